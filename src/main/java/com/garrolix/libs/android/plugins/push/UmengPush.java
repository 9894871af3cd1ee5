/*
 * Push channel that starts the Umeng SDK when init is called. It reads the app key, channel and
 * message secret from the config object and registers the device as a phone.
 */
package com.garrolix.libs.android.plugins.push;

import android.app.Activity;
import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.garrolix.libs.android.plugins.notification.PushChannel;
import com.umeng.commonsdk.UMConfigure;

/**
 * Umeng push: hands the configured keys to UMConfigure.init.
 */
public class UmengPush implements PushChannel {

    /**
     * No per-activity work.
     */
    @Override
    public void onActivity(Activity activity) {
    }

    @Override
    public void init(Context context, JSONObject config) {
        // All three values come from the config keys "umeng_appkey", "channel" and
        // "umeng_message_secret".
        UMConfigure.init(context, config.getString("umeng_appkey"), config.getString("channel"),
                UMConfigure.DEVICE_TYPE_PHONE, config.getString("umeng_message_secret"));
    }
}
