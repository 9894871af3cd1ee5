/*
 * Parses an ad's click action from a fastjson object and then performs it. The constructor reads
 * title, actionType, pkgName, actionUrl and imageUrls, and falls back to a misspelled URL key when
 * the normal one is empty. performAction dispatches on actionType to open a link, an in-app web
 * view, or another app by package name. A null action and any unhandled type do nothing.
 */
package com.garrolix.libs.android.plugins.ad.model;

import android.content.Context;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.garrolix.libs.android.common.util.DeviceMediaUtils;
import com.garrolix.libs.android.plugins.activity.AdWebViewActivity;
import com.garrolix.libs.android.plugins.login.AccountManager;

import app.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class AdAction {

    private int actionType = 0;// int 0表示无动作 1表示打开一个网址 2表示打开一个webview 3表示打开按理商店 4表示打开一个应用
    private String title = null;
    private String pkgName = null;// 一个Android包名
    private String actionUrl = null;// 一个网址
    /**
     * Left as the empty list when the JSON has no imageUrls array or the array is empty.
     */
    private List<String> imageUrls = new ArrayList<>();

    public AdAction(JSONObject json) {
        title = json.getString("title");

        // A missing actionType reads as 0 through getIntValue, which performAction treats as no
        // action.
        actionType = json.getIntValue("actionType");
        pkgName = json.getString("pkgName");
        actionUrl = json.getString("actionUrl");
        // 兼容拼写错误的键名
        if (StringUtils.isEmpty(actionUrl)) {
            actionUrl = json.getString("acionUrl");
        }

        JSONArray jsonArray = json.getJSONArray("imageUrls");
        if (jsonArray != null && jsonArray.size() > 0) {
            imageUrls = jsonArray.toJavaList(String.class);
        }
    }

    public static void performAction(Context context, AdAction action) {
        if (action == null) {
            return;
        }
        // Types 1 and 3 share the plain URL path; 0 and any other value match no case and fall
        // through silently.
        switch (action.getActionType()) {
            case 1:
            case 3:
                openLink(context, action);
                break;
            case 2:
                openWebView(context, action);
                break;
            case 4:
                openAppByPackage(context, action);
                break;
        }
    }

    private static void openLink(Context context, AdAction action) {
        DeviceMediaUtils.openUrl(context, action.getActionUrl());
    }

    private static void openWebView(Context context, AdAction action) {
        try {
            // Nothing opens without a URL, and the titled start is used only when a title exists;
            // any exception from launching is printed and swallowed.
            if (StringUtils.isNotEmpty(action.actionUrl)) {
                if (StringUtils.isNotEmpty(action.title)) {
                    AdWebViewActivity.start(context, action.actionUrl, action.title);
                } else {
                    AdWebViewActivity.startWebView(context, action.actionUrl);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private static void openAppByPackage(Context context, AdAction action) {
        String pkgName = action.pkgName;
        String actionUrl = action.actionUrl;
        // Both the package name and the URL must be non-empty, otherwise the call is skipped.
        if (StringUtils.isNoneEmpty(pkgName, actionUrl)) {
            // The last argument to wechatOpenApp is always null here.
            AccountManager.getInstance().wechatOpenApp(context, pkgName, actionUrl, null);
        }
    }

    public int getActionType() {
        return actionType;
    }

    public String getActionUrl() {
        return actionUrl;
    }

    public String getTitle() {
        return title;
    }
}
