/*
 * Keeps typed values in one private SharedPreferences file, running both key and value through
 * BunkerCodec.encryptString before storage. Every value is stored as the encrypted form of its
 * toString text, and the typed getters decrypt it with decryptToString and parse it back. Reads
 * and removals recompute the encrypted key, so they find an entry only if encryptString gives the
 * same output for the same key each time.
 */
package com.garrolix.libs.android.plugins.utils;

import android.content.Context;
import android.content.SharedPreferences;

import app.util.StringUtils;

public class EncryptedPrefs {

    /**
     * Created by the first getInstance call and returned by every later one.
     */
    private static EncryptedPrefs sInstance;
    private SharedPreferences prefs = null;

    private EncryptedPrefs(Context context) {
        // For a package named org.sample the file is org.sample.enc.dic.
        String prefsName = context.getPackageName() + ".enc.dic";
        prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
    }

    public static EncryptedPrefs getInstance(Context ctx) {
        if (sInstance == null) {
            // The application context is kept, so the singleton does not hold on to an Activity
            // passed in; the Context given to later calls is not used.
            sInstance = new EncryptedPrefs(ctx.getApplicationContext());
        }
        return sInstance;
    }

    /**
     * Returns null for an empty key, or when no non-empty string is stored. Otherwise the stored
     * text goes through decryptToString before the typed getters parse it.
     */
    private String readValue(String key) {
        if (StringUtils.isEmpty(key)) {
            return null;
        }

        String encryptedKey = BunkerCodec.encryptString(key);
        String result = prefs.getString(encryptedKey, null);

        if (StringUtils.isEmpty(result)) {
            return null;
        }

        return BunkerCodec.decryptToString(result);
    }

    /**
     * A null value deletes the entry instead of storing it. Otherwise putInt(k, 42), for example,
     * stores the encrypted text of "42", which getInt parses back to 42. With asyn true the edit
     * goes through apply and is written in the background; with false, commit writes before
     * returning, and its success flag is dropped.
     */
    private void writeValue(String key, Object value, boolean asyn) {
        if (StringUtils.isEmpty(key)) {
            return;
        }

        if (value == null) {
            removeKey(key, asyn);
            return;
        }

        String encryptedKey = BunkerCodec.encryptString(key);
        String encryptedValue = BunkerCodec.encryptString(value.toString());

        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(encryptedKey, encryptedValue);
        if (asyn) {
            editor.apply();
        } else {
            editor.commit();
        }
    }

    public Boolean getBoolean(String key, Boolean defaultValue) {
        String strValue = readValue(key);
        if (StringUtils.isEmpty(strValue)) {
            return defaultValue;
        }
        // Boolean.parseBoolean yields true only for "true" in any letter case, so any other stored
        // text reads as false rather than as the default.
        return Boolean.parseBoolean(strValue);
    }

    public Integer getInt(String key, Integer defaultValue) {
        String strValue = readValue(key);
        if (StringUtils.isEmpty(strValue)) {
            return defaultValue;
        }
        // Throws NumberFormatException when the stored text is not an int, such as 3000000000
        // written through putLong.
        return Integer.parseInt(strValue);
    }

    public Long getLong(String key, Long defaultValue) {
        String strValue = readValue(key);
        if (StringUtils.isEmpty(strValue)) {
            return defaultValue;
        }
        return Long.parseLong(strValue);
    }

    public String getString(String key, String defaultValue) {
        String strValue = readValue(key);
        // Empty decrypted text counts as missing and returns defaultValue.
        if (StringUtils.isEmpty(strValue)) {
            return defaultValue;
        }
        return strValue;
    }

    /**
     * The overloads without asyn always write through apply.
     */
    public void putBoolean(String key, Boolean value) {
        putBoolean(key, value, true);
    }

    public void putBoolean(String key, Boolean value, boolean asyn) {
        writeValue(key, value, asyn);
    }

    public void putInt(String key, Integer value) {
        putInt(key, value, true);
    }

    public void putInt(String key, Integer value, boolean asyn) {
        writeValue(key, value, asyn);
    }

    public void putLong(String key, Long value) {
        putLong(key, value, true);
    }

    public void putLong(String key, Long value, boolean asyn) {
        writeValue(key, value, asyn);
    }

    public void putString(String key, String value) {
        putString(key, value, true);
    }

    public void putString(String key, String value, boolean asyn) {
        writeValue(key, value, asyn);
    }

    public void remove(String key) {
        removeKey(key, true);
    }

    public void removeKey(String key, boolean asyn) {
        if (StringUtils.isEmpty(key)) {
            return;
        }
        SharedPreferences.Editor editor = prefs.edit();
        String encryptedKey = BunkerCodec.encryptString(key);
        editor.remove(encryptedKey);
        if (asyn) {
            editor.apply();
        } else {
            editor.commit();
        }
    }
}
