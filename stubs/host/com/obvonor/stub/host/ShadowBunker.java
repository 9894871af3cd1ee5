/*
 * Every method maps null to null. Methods that take and return byte arrays hand back the same
 * array they were given, and the key arguments are ignored. __staticInitializer__ is empty, so
 * Bunker loads without its library.
 */
package com.obvonor.stub.host;

import android.app.Application;

import com.garrolix.libs.android.plugins.utils.Bunker;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.nio.charset.StandardCharsets;

/**
 * Stand-in for the native library "bunker" under Robolectric (registered in robolectric.properties).
 * It passes bytes and text through unchanged, as UTF-8: nothing is encoded or decoded, so the wire,
 * EncryptedPrefs, the _fycfg asset and lib_plugins_api_url are plain text.
 */
@Implements(Bunker.class)
public class ShadowBunker {

    @Implementation
    protected static void __staticInitializer__() {
        // the real class loads the native library here
    }

    private static byte[] bytes(String s) {
        return s == null ? null : s.getBytes(StandardCharsets.UTF_8);
    }

    private static String text(byte[] b) {
        return b == null ? null : new String(b, StandardCharsets.UTF_8);
    }

    @Implementation
    protected static byte[] b6tb(String str) {
        return bytes(str);
    }

    @Implementation
    protected static String btb6(byte[] data) {
        return text(data);
    }

    @Implementation
    protected static String bth(byte[] data) {
        return text(data);
    }

    @Implementation
    protected static byte[] htb(String hex) {
        return bytes(hex);
    }

    @Implementation
    protected static void ii(Application application) {
    }

    @Implementation
    protected static byte[] mdf(byte[] data) {
        return data;
    }

    @Implementation
    protected static String mdfs(byte[] data) {
        return text(data);
    }

    @Implementation
    protected static byte[] xtdc(byte[] data) {
        return data;
    }

    @Implementation
    protected static byte[] xtdc2(byte[] data, String key) {
        return data;
    }

    @Implementation
    protected static byte[] xtdcbs(String str) {
        return bytes(str);
    }

    @Implementation
    protected static byte[] xtdcbs2(String str, String key) {
        return bytes(str);
    }

    @Implementation
    protected static byte[] xtec(byte[] data) {
        return data;
    }

    @Implementation
    protected static byte[] xtec2(byte[] data, String key) {
        return data;
    }

    @Implementation
    protected static String xtecbs(byte[] data) {
        return text(data);
    }

    @Implementation
    protected static String xtecbs2(byte[] data, String key) {
        return text(data);
    }
}
