/*
 * Resets the library's static singletons by reflection before the real onCreate, so each test's
 * Application builds them anew. Each SINGLETONS entry names a class and one of its static fields:
 * the instance fields are set to null, while FileProvider's sCache map is emptied in place. The
 * public-directory root is set before super.onCreate, so whatever the app sets up at start already
 * sees it inside this test's external storage.
 */
package com.obvonor.tools;

import java.lang.reflect.Field;

/**
 * Robolectric uses this in place of RNOApp (Test + the manifest's application name): it clears the
 * library's process-wide singletons (and FileProvider's cached roots) first, since every test gets a
 * new Application and storage in one JVM.
 */
public class TestRNOApp extends RNOApp {

    /**
     * Pairs of class name and static field name; a class or field that cannot be found makes
     * Class.forName or getDeclaredField throw, which onCreate rethrows as IllegalStateException.
     */
    private static final String[][] SINGLETONS = {
            {"com.garrolix.libs.android.plugins.ad.AdManager", "instance"},
            {"com.garrolix.libs.android.plugins.notification.PushManager", "instance"},
            {"com.garrolix.libs.android.plugins.pay.PayManager", "instance"},
            {"com.garrolix.libs.android.plugins.login.AccountManager", "instance"},
            {"com.garrolix.libs.android.plugins.analytics.AnalyticsManager", "instance"},
            {"com.garrolix.libs.android.plugins.utils.EncryptedPrefs", "sInstance"},
            {"com.garrolix.libs.android.plugins.presenter.BasePresenter", "commonParams"},
            {"androidx.core.content.FileProvider", "sCache"},
    };

    @Override
    public void onCreate() {
        try {
            for (String[] s : SINGLETONS) {
                Field field = Class.forName(s[0]).getDeclaredField(s[1]);
                field.setAccessible(true);
                if ("sCache".equals(s[1])) {
                    ((java.util.Map<?, ?>) field.get(null)).clear(); // paths of an earlier test's storage
                } else {
                    field.set(null, null); // as the program starts with it
                }
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        // on a device the public folders (Download, ...) lie inside external storage
        org.robolectric.shadows.ShadowEnvironment.setExternalStoragePublicDirectory(
                android.os.Environment.getExternalStorageDirectory().toPath());
        // Runs only after the statics are cleared and the public folder is set.
        super.onCreate();
    }
}
