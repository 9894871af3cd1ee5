/*
 * Sets up push notifications through one lazily created instance that itself implements the
 * channel contract and forwards to the channels it has registered. `init` must run first. It
 * empties the channel list and registers the Umeng channel only when the config holds both Umeng
 * keys, after initialising that channel with the same context and config. `onActivity` then passes
 * each activity to every registered channel. Before `init`, or when either key is missing, the
 * list is empty and `onActivity` does nothing.
 */
package com.garrolix.libs.android.plugins.notification;

import android.app.Activity;
import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.garrolix.libs.android.common.util.Logger2;
import com.garrolix.libs.android.plugins.push.UmengPush;

import app.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class PushManager implements PushChannel
{
    private static Logger2 LOG = Logger2.forClass(PushManager.class);

    /**
     * Shared across the process and created on the first `getInstance` call.
     */
    private static PushManager instance = null;

    private List<PushChannel> channels = new ArrayList<>();

    private PushManager()
    {

    }

    public static PushManager getInstance()
    {
        if (instance == null)
        {
            instance = new PushManager();
        }
        return instance;
    }

    /**
     * Code 1 is the only code handled. It reuses an `UmengPush` already in `channels` or builds a
     * new one; any other code returns null.
     */
    private PushChannel findChannel(int channelCode)
    {
        PushChannel channel = null;
        try
        {
            if (channelCode == 1)
            {
                for (PushChannel ch : channels)
                {
                    if (ch instanceof UmengPush)
                    {
                        channel = ch;
                        break;
                    }
                }

                if (channel == null)
                {
                    channel = new UmengPush();
                }
            }
        }
        catch (Throwable t)
        {
            LOG.error("ad type " + channelCode + " not found");
        }

        return channel;
    }

    @Override
    public void onActivity(Activity activity)
    {
        for (PushChannel channel : channels)
        {
            channel.onActivity(activity);
        }
    }

    @Override
    public void init(Context context, JSONObject config)
    {
        // Because the list is cleared here first, the `findChannel(1)` call below never finds an
        // existing instance and always constructs a fresh `UmengPush`.
        channels.clear();

        String appKey = config.getString("umeng_appkey");
        String messageSecret = config.getString("umeng_message_secret");
        PushChannel pushChannel = null;

        // Both `umeng_appkey` and `umeng_message_secret` must be non-empty; if either is missing,
        // no channel is registered.
        if (!StringUtils.isEmpty(appKey) && !StringUtils.isEmpty(messageSecret))
        {
            pushChannel = findChannel(1);
            if (pushChannel != null)
            {
                pushChannel.init(context, config);
                channels.add(pushChannel);
            }
        }

    }
}
