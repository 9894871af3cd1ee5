/*
 * Helpers a test calls between screens to play the system's part: granting a pending permission
 * request, waiting for the next explicit start and building the activity it names. A start
 * typically runs grantRequestedPermissions, then awaitStarted, then launch on the intent it
 * returned.
 */
package com.obvonor.tools;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;

import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;

/** What the Android system does around the app in tests: answers permission requests, starts the next screen. */
public final class AppHost {

    private AppHost() {
    }

    /** Grants what the activity last asked for and hands it the answer, as the system dialog would. */
    public static void grantRequestedPermissions(Activity activity) {
        ShadowActivity.PermissionsRequest request = Shadows.shadowOf(activity).getLastRequestedPermission();
        // No pending request means the activity asked for nothing, so nothing is granted or
        // delivered.
        if (request == null) {
            return;
        }
        // Grants in the shadow application first, so checks the activity makes inside
        // onRequestPermissionsResult already see the permissions.
        Shadows.shadowOf(activity.getApplication()).grantPermissions(request.requestedPermissions);
        // One PERMISSION_GRANTED for each requested permission, the same length as the request.
        int[] results = new int[request.requestedPermissions.length];
        Arrays.fill(results, PackageManager.PERMISSION_GRANTED);
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
    }

    /** Waits (running the main looper) until the activity starts an explicit intent; null after the timeout. */
    public static Intent awaitStarted(Activity activity, long timeoutMillis) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMillis;
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            // getNextStartedActivity takes the intent off the queue, so an intent with no
            // component is dropped and the loop looks for the next one.
            Intent started = Shadows.shadowOf(activity).getNextStartedActivity();
            if (started != null && started.getComponent() != null) {
                return started;
            }
            Thread.sleep(50);
        }
        return null;
    }

    /** Creates, starts and resumes the activity an intent names. */
    public static Activity launch(Intent intent) throws ClassNotFoundException {
        // The class the intent names must be an Activity, or asSubclass throws ClassCastException.
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(type, intent).setup().get();
    }
}
