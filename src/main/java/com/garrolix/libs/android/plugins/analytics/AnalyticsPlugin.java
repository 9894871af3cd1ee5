/*
 * Contract for an analytics backend: configure takes the context and the JSON config, init starts
 * the backend, and the Activity callbacks and onEvent are forwarded to it.
 */
package com.garrolix.libs.android.plugins.analytics;

import android.app.Activity;
import android.content.Context;

import com.alibaba.fastjson.JSONObject;

public interface AnalyticsPlugin {
    void onCreate(Activity activity);

    void onStart(Activity activity);

    void onResume(Activity activity);

    void onPause(Activity activity);

    void onStop(Activity activity);

    void onDestroy(Activity activity);

    void configure(Context context, JSONObject configData);

    void init(Context applicationContext);

    void onEvent(Context context, String eventName);
}
