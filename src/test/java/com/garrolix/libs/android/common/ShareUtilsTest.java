/*
 * Checks ShareUtils and DeviceMediaUtils through the intents Robolectric records on the
 * application. Each call must start a chooser that wraps the real intent, and a missing file must
 * be refused and logged.
 */
package com.garrolix.libs.android.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;

import com.garrolix.libs.android.common.util.DeviceMediaUtils;
import com.garrolix.libs.android.common.util.ShareUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class ShareUtilsTest {

    @Test
    public void shareTextStartsAChooserWithTheText() {
        Application app = RuntimeEnvironment.getApplication();
        ShareUtils.shareText(app, "看看这个 https://example.com");

        Intent chooser = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The wrapped intent is the chooser's EXTRA_INTENT, and the action and text are checked on
        // it.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("看看这个 https://example.com", send.getStringExtra(Intent.EXTRA_TEXT));
    }

    /** Opened from the application context, the chooser itself starts in a new task. */
    @Test
    public void openUriFromTheAppStartsAChooserInANewTask() {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(DeviceMediaUtils.openUri(app, Uri.parse("content://media/external/images/media/5"), "image/jpeg"));

        Intent chooser = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // An application context is not an activity, so an activity started from it needs
        // FLAG_ACTIVITY_NEW_TASK on the chooser.
        assertTrue((chooser.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }

    /** The class loggers are on while debugging: a missing file to open is logged. */
    @Test
    public void openingAMissingFileIsLogged() {
        Application app = RuntimeEnvironment.getApplication();
        assertFalse(DeviceMediaUtils.openFile(app, new File(app.getFilesDir(), "missing.pdf"), "application/pdf"));

        // Matches only the end of the message, under the tag "Log".
        assertTrue(ShadowLog.getLogsForTag("Log").stream().anyMatch(l -> l.msg.endsWith("file is null or not exists")));
    }
}
