/*
 * Exposes Bunker's protected natives as public static calls, with each path ending in exactly one
 * native call. The variants that take or return String chain the byte variants with StringUtils
 * conversions: decryptToString runs decryptToBytes then bytesToString, and encryptString runs
 * stringToBytes then encryptBytes.
 */
package com.garrolix.libs.android.plugins.utils;

import android.app.Application;

import app.util.StringUtils;

/**
 * Static front for the Bunker natives. decodeBase64, decryptToBytes and decryptWithKey trim their
 * text first, so a null text there throws NullPointerException. Keys are passed through untrimmed.
 */
public class BunkerCodec {

    public static byte[] decodeBase64(String str) {
        str = str.trim();
        return Bunker.b6tb(str);
    }

    public static String decodeBase64ToString(String base64) {
        return StringUtils.bytesToString(decodeBase64(base64));
    }

    public static byte[] decryptToBytes(String input) {
        input = input.trim();
        return Bunker.xtdcbs(input);
    }

    public static byte[] decryptWithKey(String text, String key) {
        text = text.trim();
        return Bunker.xtdcbs2(text, key);
    }

    public static String decryptToString(String input) {
        byte[] result = decryptToBytes(input);
        return StringUtils.bytesToString(result);
    }

    public static String encryptString(String text) {
        byte[] bytes = StringUtils.stringToBytes(text);
        return encryptBytes(bytes);
    }

    public static String encryptBytes(byte[] rawData) {
        return Bunker.xtecbs(rawData);
    }

    public static String encryptWithKey(byte[] rawData, String key) {
        return Bunker.xtecbs2(rawData, key);
    }

    /**
     * Hands the Application to Bunker.ii; the first call into Bunker from any method here also
     * triggers loading its native library.
     */
    public static void init(Application application){
        Bunker.ii(application);
    }

}
