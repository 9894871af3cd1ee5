/*
 * Declares static native entry points whose bodies live in the native library "bunker", which the
 * static initializer loads the first time the class is initialized. None of them has Java code,
 * and BunkerCodec in this package is the code here that calls them.
 */
package com.garrolix.libs.android.plugins.utils;

import android.app.Application;

import com.garrolix.libs.java.annotations.NotProguard;

@NotProguard
public class Bunker {
    static {
        // Runs once, before any native method here can be reached; if the library cannot be found,
        // System.loadLibrary throws UnsatisfiedLinkError and the class fails to initialize.
        System.loadLibrary("bunker");
    }

    protected native static byte[] b6tb(String str);

    protected native static String btb6(byte[] data);

    protected native static String bth(byte[] bytes);

    protected native static byte[] htb(String hex);

    protected native static void ii(Application application);

    protected native static byte[] mdf(byte[] data);

    protected native static String mdfs(byte[] data);

    protected native static byte[] xtdc(byte[] data);

    protected native static byte[] xtdc2(byte[] data, String key);

    protected native static byte[] xtdcbs(String str);

    protected native static byte[] xtdcbs2(String string, String key);

    protected native static byte[] xtec(byte[] data);

    protected native static byte[] xtec2(byte[] data, String key);

    protected native static String xtecbs(byte[] data);

    protected native static String xtecbs2(byte[] data, String key);
}
