/*
 * Gives Robolectric tests one polling helper that checks a condition, drains the main looper and
 * sleeps in turn, so callbacks posted from worker threads get delivered.
 */
package com.garrolix.libs.android.common;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.function.BooleanSupplier;

/** Runs the main looper until work of background threads has come back, or fails after 10 s. */
public final class Waits {
    public static void until(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // One last idle delivers anything posted during the final sleep before the condition is
        // asserted.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(done.getAsBoolean());
    }
}
