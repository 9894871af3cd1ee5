/*
 * A lazily created singleton keeps a list of analytics plugins built from a JSON config and
 * forwards lifecycle and event calls to each one. preInit empties the list, then tries Umeng and
 * then Baidu. Each of these adds a plugin only when its app key is present and createPlugin
 * returns an instance, and it configures the plugin before adding it. init then starts every
 * registered plugin, and the Activity callbacks and onEvent forward to each plugin in list order.
 * Before preInit the list is empty, so these calls do nothing.
 */
package com.garrolix.libs.android.plugins.analytics;

import android.app.Activity;
import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.garrolix.libs.android.common.util.Logger2;

import app.util.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AnalyticsManager {
    private static Logger2 logger = Logger2.forClass(AnalyticsManager.class);

    private static AnalyticsManager instance = null;

    /**
     * Created on the first call; the constructor is private, so this is the only way to obtain a
     * manager.
     */
    public static AnalyticsManager getInstance() {
        if (instance == null) {
            instance = new AnalyticsManager();
        }
        return instance;
    }

    /**
     * Holds the plugins registered by the most recent preInit, in registration order; every
     * forwarding method walks it in that order.
     */
    private List<AnalyticsPlugin> plugins = null;

    // only code 1 (Umeng) has an implementation; other codes yield null
    private static AnalyticsPlugin createPlugin(int pluginCode) {
        AnalyticsPlugin plugin = null;
        if (pluginCode == 1) {
            // Any Throwable from building UmengPlugin, including a linkage error, is printed and
            // null is returned, so the caller skips registration instead of crashing.
            try {
                plugin = new UmengPlugin();
            } catch (Throwable t) {
                t.printStackTrace();
            }
        }
        return plugin;
    }

    private AnalyticsManager() {
        plugins = new ArrayList<>();
    }

    private void preInitBaidu(Context app, JSONObject configData) {
        //---------------初始化百度
        String appKey = configData.getString("baidutj_appkey");
        String channel = configData.getString("baidutj_channel");

        Map<String, String> meta = new HashMap<>();
        // Baidu is skipped when the key is empty or is the text "null" in any letter case.
        if (StringUtils.isEmpty(appKey) || "null".equalsIgnoreCase(appKey)) {
            return;
        }

        AnalyticsPlugin plugin = createPlugin(2);
        if (plugin != null) {
            meta.put("appkey", appKey);
            meta.put("channel", channel);

            // The plugin is configured before it is added, so it already holds its keys when init
            // runs.
            plugin.configure(app, configData);

            plugins.add(plugin);
        }
    }

    private void preInitUmeng(Context app, JSONObject configData) {
        //---------------初始化友盟
        String appKey = configData.getString("umeng_appkey");

        Map<String, String> meta = new HashMap<>();
        // Only emptiness is checked here, so a key of "null" still goes on to configure.
        if (StringUtils.isEmpty(appKey)) {
            return;
        }

        AnalyticsPlugin plugin = createPlugin(1);
        if (plugin != null) {
            plugin.configure(app, configData);

            plugins.add(plugin);
        }
    }

    public void onEvent(Context context, String eventName) {
        for (AnalyticsPlugin plugin : plugins) {
            plugin.onEvent(context, eventName);
        }
    }

    /**
     * Must follow preInit, because init only starts plugins already in the list; it returns true
     * even when the list is empty.
     */
    public boolean init(Context applicationContext) {
        if (plugins == null) {
            return false;
        }

        for (AnalyticsPlugin plugin : plugins) {
            plugin.init(applicationContext);
        }
        return true;
    }

    public void onCreate(Activity activity) {
        logger.verbose("onCreate size = " + plugins.size());
        for (AnalyticsPlugin plugin : plugins) {
            plugin.onCreate(activity);
        }
    }

    public void onDestroy(Activity activity) {
        logger.verbose("onDestroy size = " + plugins.size());
        for (AnalyticsPlugin plugin : plugins) {
            plugin.onDestroy(activity);
        }
    }

    public void onPause(Activity activity) {
        logger.verbose("onPause size = " + plugins.size());
        for (AnalyticsPlugin plugin : plugins) {
            plugin.onPause(activity);
        }
    }

    public void onResume(Activity activity) {
        logger.verbose("onResume size = " + plugins.size());
        for (AnalyticsPlugin plugin : plugins) {
            plugin.onResume(activity);
        }
    }

    public void onStart(Activity activity) {
        logger.verbose("onStart size = " + plugins.size());
        for (AnalyticsPlugin plugin : plugins) {
            plugin.onStart(activity);
        }
    }

    public void onStop(Activity activity) {
        logger.verbose("onStop size = " + plugins.size());
        for (AnalyticsPlugin plugin : plugins) {
            plugin.onStop(activity);
        }
    }

    public boolean preInit(Context applicationContext, JSONObject configData) {
        // Clearing first makes a repeated preInit replace the plugins rather than duplicate them;
        // calling it twice with a Umeng key still leaves one plugin.
        plugins.clear();
        logger.verbose("preInit clear");
        preInitUmeng(applicationContext, configData);
        preInitBaidu(applicationContext, configData);
        logger.verbose("preInit size = " + plugins.size());

        return true;
    }

}
