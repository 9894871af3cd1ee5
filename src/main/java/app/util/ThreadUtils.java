/*
 * Runs tasks on one shared cached pool: threads are created as needed, reused when idle, and
 * marked daemon so they never keep the JVM alive.
 */
package app.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 后台线程工具
 */
public final class ThreadUtils {

    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool(r -> {
        // Every pool thread gets the same name, "bg-worker".
        Thread t = new Thread(r, "bg-worker");
        t.setDaemon(true);
        return t;
    });

    private ThreadUtils() {
    }

    public static void execute(Runnable task) {
        EXECUTOR.execute(task);
    }
}
