/*
 * Returns the app's private SharedPreferences file named after its package name, shared by every
 * caller of this helper.
 */
package com.garrolix.libs.android.common.util;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferencesUtils {

    public static SharedPreferences getDefaultPreferences(Context context) {
        return context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
    }

}
