/*
 * Tag-prefixed wrapper over android.util.Log with a per-instance on/off switch, plus a
 * process-wide crash hook. Loading the class replaces the default uncaught-exception handler with
 * one that prints the stack trace, appends it with a timestamp to fileWriter when that is set, and
 * then passes the crash to the handler installed before it.
 */
package com.garrolix.libs.android.common.util;

import android.util.Log;

import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;

public class Logger2 {

    private static boolean debugEnabled = true;
    private static String defaultTag = "Log";

    /**
     * Static fields initialize in textual order before the static block runs, so this holds the
     * previous handler rather than this class's own.
     */
    private final static Thread.UncaughtExceptionHandler defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
    private final static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    private static PrintWriter fileWriter;

    static {
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread t, Throwable e) {
                e.printStackTrace();
                if (fileWriter != null) {
                    fileWriter.println("异常时间：" + dateFormat.format(new Date()));
                    e.printStackTrace(fileWriter);
                    fileWriter.flush();
                }

                if (defaultHandler != null) {
                    defaultHandler.uncaughtException(t, e);
                }
            }
        });
    }

    private String tag = "Log";
    /**
     * Instances made by the constructor start disabled; error and verbose print nothing until
     * setEnabled(true) is called. forClass and forTag apply their enabled flag.
     */
    private boolean enabled = false;
    private PrintWriter writer = null;

    public Logger2(String tag) {
        this.tag = tag;
    }

    /**
     * Uses the class's simple name as tag and the global debugEnabled flag as the starting state.
     */
    public static Logger2 forClass(Class clazz) {
        return forClass(clazz, debugEnabled);
    }

    public static Logger2 forClass(Class clazz, boolean enabled) {
        Logger2 logger = new Logger2(clazz.getSimpleName());
        logger.setEnabled(enabled);
        return logger;
    }

    public static Logger2 forTag(String tag) {
        return forTag(tag, debugEnabled);
    }

    public static Logger2 forTag(String tag, boolean enabled) {
        Logger2 logger = new Logger2(tag);
        logger.setEnabled(enabled);
        return logger;
    }

    /**
     * Every message goes out under the shared defaultTag with this instance's tag folded into the
     * text: tag DeviceMediaUtils and "scan file /x" log as "DeviceMediaUtils：scan file /x" under
     * tag Log.
     */
    public void error(String s) {
        if (!enabled) return;
        s = tag + "：" + s;

        Log.e(defaultTag, s);
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void verbose(String s) {
        if (!enabled) return;
        s = tag + "：" + s;

        Log.v(defaultTag, s);
    }
}
