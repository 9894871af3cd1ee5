package com.garrolix.libs.android.plugins.utils;

import android.app.Application;

import app.util.StringUtils;

/**
 * Static front for the Bunker natives. decodeBase64, encryptToBytes and encryptWithKey trim their
 * text first, so a null text there throws NullPointerException. Keys are passed through untrimmed.
 */
public class BunkerCodec {

    public static byte[] decodeBase64(String str) {
        str = str.trim();
        return Bunker.b6tb(str);
    }

    public static String normalizeBase64(String base64) {
        return StringUtils.bytesToString(decodeBase64(base64));
    }

    public static byte[] encryptToBytes(String input) {
        input = input.trim();
        return Bunker.xtdcbs(input);
    }

    public static byte[] encryptWithKey(String text, String key) {
        text = text.trim();
        return Bunker.xtdcbs2(text, key);
    }

    public static String encryptToBase64(String input) {
        byte[] result = encryptToBytes(input);
        return StringUtils.bytesToString(result);
    }

    public static String decryptHex(String hexString) {
        byte[] bytes = StringUtils.stringToBytes(hexString);
        return decryptBytes(bytes);
    }

    public static String decryptBytes(byte[] rawData) {
        return Bunker.xtecbs(rawData);
    }

    public static String decryptWithKey(byte[] rawData, String key) {
        return Bunker.xtecbs2(rawData, key);
    }

    public static void init(Application application){
        Bunker.ii(application);
    }

}
