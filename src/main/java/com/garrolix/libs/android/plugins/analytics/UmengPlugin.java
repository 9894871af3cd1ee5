/*
 * Umeng backend: configure reads the key, the channel and the message secret and runs Umeng's
 * pre-init, and init starts the SDK with automatic page collection. onEvent records named events,
 * and the Activity callbacks do nothing.
 */
package com.garrolix.libs.android.plugins.analytics;

import android.app.Activity;
import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;
import com.garrolix.libs.android.common.util.Logger2;

import app.util.StringUtils;

public class UmengPlugin implements AnalyticsPlugin {
    private static Logger2 logger = Logger2.forClass(UmengPlugin.class);

    /**
     * Set by configure and read by init, so configure must run first or init returns without
     * starting the SDK.
     */
    private String appKey = null;
    private String channel = null;
    private String messageSecret = null;

    @Override
    public void onCreate(Activity activity) {

    }

    @Override
    public void init(Context applicationContext) {
        // nothing to do until both key and channel are configured
        if (StringUtils.isAnyEmpty(appKey, channel)) {
            return;
        }

        logger.error("umeng init... ");
        UMConfigure.init(applicationContext, appKey, channel, UMConfigure.DEVICE_TYPE_PHONE, messageSecret);
        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.AUTO);
        logger.error("umeng inited ");
    }

    @Override
    public void onStart(Activity activity) {

    }

    @Override
    public void onResume(Activity activity) {

    }

    @Override
    public void onPause(Activity activity) {

    }

    @Override
    public void onStop(Activity activity) {

    }

    @Override
    public void onDestroy(Activity activity) {

    }

    @Override
    public void onEvent(Context context, String eventName) {
        // Forwards straight to MobclickAgent, whether or not init has started the SDK.
        MobclickAgent.onEvent(context, eventName);
    }

    @Override
    public void configure(Context context, JSONObject configData) {
        appKey = configData.getString("umeng_appkey");
        // The channel comes from the plain "channel" key, not a Umeng-prefixed one.
        channel = configData.getString("channel");
        messageSecret = configData.getString("umeng_message_secret");
        logger.verbose("umeng appkey:" + appKey);
        logger.verbose("umeng channel:" + channel);
        // The secret is masked, so the log shows only whether it is present.
        logger.verbose("umeng pushSecret:" + (messageSecret == null ? null : "******"));
        if (StringUtils.isEmpty(appKey)) {
            logger.error("there is no umeng keys");
            return;
        }
        // A missing channel becomes "default", but the return skips UMConfigure.preInit; init
        // still proceeds, because the channel is no longer empty.
        if (StringUtils.isEmpty(channel)) {
            channel = "default";
            return;
        }
        logger.error("umeng preInit... ");
        UMConfigure.preInit(context, appKey, channel);
        logger.error("umeng preInited ");
    }
}
