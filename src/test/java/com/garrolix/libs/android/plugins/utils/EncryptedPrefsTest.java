/*
 * Writes a string, boolean, int and long through EncryptedPrefs, reads each back, checks the raw
 * shared-preferences file for the int, then removes an entry by writing null.
 */
package com.garrolix.libs.android.plugins.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** EncryptedPrefs through the pass-through Bunker codec. */
@RunWith(RobolectricTestRunner.class)
public class EncryptedPrefsTest {

    @Test
    public void storesAndReadsEachTypeAndNullRemoves() {
        Context context = RuntimeEnvironment.getApplication();
        EncryptedPrefs prefs = EncryptedPrefs.getInstance(context);
        prefs.putString("name", "张三", false);
        prefs.putBoolean("flag", true, false);
        prefs.putInt("count", 42, false);
        // The long is past the int range, so it only reads back if stored as a long.
        prefs.putLong("time", 1700000000000L, false);

        assertEquals("张三", prefs.getString("name", null));
        assertEquals(Boolean.TRUE, prefs.getBoolean("flag", false));
        assertEquals(Integer.valueOf(42), prefs.getInt("count", 0));
        assertEquals(Long.valueOf(1700000000000L), prefs.getLong("time", 0L));
        // A key never written returns the default passed in.
        assertEquals(Integer.valueOf(7), prefs.getInt("missing", 7));
        // the file holds the codec's form of key and value: plain text with the stand-in
        assertEquals("42", context.getSharedPreferences(context.getPackageName() + ".enc.dic", Context.MODE_PRIVATE)
                .getString("count", null));

        // Writing null removes the key, so the read falls back to its default.
        prefs.putString("name", null, false);
        assertNull(prefs.getString("name", null));
    }
}
