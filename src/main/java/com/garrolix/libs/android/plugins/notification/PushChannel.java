/*
 * Contract for a push-notification channel, which is initialised with a context and JSON config
 * and then given activities.
 */
package com.garrolix.libs.android.plugins.notification;

import android.app.Activity;
import android.content.Context;

import com.alibaba.fastjson.JSONObject;

public interface PushChannel
{
    void onActivity(Activity activity);

    void init(Context context, JSONObject config);
}
