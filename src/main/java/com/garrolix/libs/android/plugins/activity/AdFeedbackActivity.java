/*
 * Web view screen for feedback pages. The start helpers pack the URL, title and optional user
 * details into intent extras, and onCreate turns them into a key=value string joined with & that
 * is posted to the URL. The chrome client stores the page's file-chooser callback and starts
 * AlbumPickerProvider. The pick result comes back through onActivityResult and onFilesPicked, is
 * turned into URIs, and is handed back to the page. Back steps through web history before leaving.
 */
package com.garrolix.libs.android.plugins.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSONObject;
import com.garrolix.libs.android.common.filepicker.FilePickLauncher;
import com.garrolix.libs.android.common.model.FileItem;
import com.garrolix.libs.android.common.util.DeviceMediaUtils;
import com.garrolix.libs.android.common.util.Logger2;
import com.garrolix.libs.android.plugins.utils.AlbumPickerProvider;

import app.util.StringUtils;

public class AdFeedbackActivity extends AdWebViewActivity implements FilePickLauncher.PickCallback {

    private static final Logger2 LOG = Logger2.forClass(AdFeedbackActivity.class);

    /**
     * onCreate registers this activity as its callback, and onActivityResult offers every result
     * to it first.
     */
    private AlbumPickerProvider fileChooserHelper = new AlbumPickerProvider();
    /**
     * Set in onShowFileChooser and answered once per pick, with either URIs or null.
     */
    private ValueCallback<Uri[]> filePathCallback = null;

    /**
     * Passes null for openid, nickname, avatar and contact, so onCreate skips the nickname, avatar
     * and openid pairs.
     */
    public static void startFeedback(Context context, String url, String title, String channelId) {
        startFeedbackWithDetails(context, url, title, channelId, null, null, null, null);
    }

    /**
     * channelId and contact are not posted as their own pairs; onCreate places them, with the
     * package name, inside the customInfo JSON.
     */
    public static void startFeedbackWithDetails(Context context, String url, String title, String channelId, String openid, String nickname, String avatar, String contact) {
        Intent intent = new Intent(context, AdFeedbackActivity.class);
        intent.putExtra("KEY_URL", url);
        intent.putExtra("KEY_TITLE", title);
        intent.putExtra("KEY_ACCOUNT_ID", openid);
        intent.putExtra("KEY_NICK_NAME", nickname);
        intent.putExtra("KEY_AVATAR", avatar);
        intent.putExtra("KEY_CHANNEL_ID", channelId);
        intent.putExtra("KEY_CONTACT", contact);
        context.startActivity(intent);
    }

    /**
     * Starts the helper's pick with request code 1; the result returns through onActivityResult.
     */
    private void openFileChooser() {
        fileChooserHelper.startPick(this, 1);
    }

    private void initWebView() {
        // Scripts and DOM storage are enabled for the page. Multiple windows are disabled, so the
        // page cannot open new windows.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setSupportMultipleWindows(false);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, @Nullable String url) {
                if (url == null) {
                    return false;
                }
                try {
                    if (url.startsWith("weixin://")) {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        view.getContext().startActivity(intent);
                        return true;
                    }
                } catch (Exception e) {
                    return false;
                }
                if (url.contains("support.qq.com")) {
                    // only feedback pages are loaded in this view
                    view.loadUrl(url);
                    return true;
                }
                return true;
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {

            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                AdFeedbackActivity.this.filePathCallback = filePathCallback;
                AdFeedbackActivity.this.openFileChooser();
                return true;
            }
        });
    }

    @Override
    public void onFilesPicked(boolean success, boolean cancelled, FileItem[] fileItems) {
        if (success) {
            onFilesSelected(fileItems);
        } else {
            filePathCallback.onReceiveValue(null);
        }
    }

    /**
     * Maps each picked item to its URI, in order. Null or empty input becomes a null array, which
     * WebView takes as no selection. Exceptions are printed, not thrown.
     */
    public void onFilesSelected(FileItem[] fileItems) {
        try {
            Uri[] fileUris = null;
            if (fileItems != null && fileItems.length > 0) {
                fileUris = new Uri[fileItems.length];
                for (int i = 0; i < fileItems.length; i++) {
                    fileUris[i] = fileItems[i].getUri();
                }
            }
            filePathCallback.onReceiveValue(fileUris);

            LOG.error("onReceiveValue");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        if (fileChooserHelper.onActivityResult(requestCode, resultCode, data)) {
            return;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void showProgressText(String text) {
    }

    @Override
    protected void navigateBack() {
        finish();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Any of these extras may be null; startFeedback leaves every user detail unset.
        String url = getIntent().getStringExtra("KEY_URL");
        String title = getIntent().getStringExtra("KEY_TITLE");
        String openid = getIntent().getStringExtra("KEY_ACCOUNT_ID");
        String nickname = getIntent().getStringExtra("KEY_NICK_NAME");
        String avatar = getIntent().getStringExtra("KEY_AVATAR");
        String channelId = getIntent().getStringExtra("KEY_CHANNEL_ID");
        String contact = getIntent().getStringExtra("KEY_CONTACT");

        if (StringUtils.isNotEmpty(title)) {
            setTitle(title);
        }
        // Must be set before any pick starts, because onFilesPicked is reached through this
        // callback.
        fileChooserHelper.setCallback(this);

        initWebView();

        // clientVersion, os, osVersion,clientInfo,customInfo

        StringBuilder params = new StringBuilder();
        // Optional fields are appended only when StringUtils.isNotEmpty accepts them. Every pair, including the last,
        // ends with "&".
        if (StringUtils.isNotEmpty(nickname)) {
            params.append("nickname=");
            params.append(nickname);
            params.append("&");
        }
        if (StringUtils.isNotEmpty(avatar)) {
            params.append("avatar=");
            params.append(avatar);
            params.append("&");
        }
        if (StringUtils.isNotEmpty(openid)) {
            params.append("openid=");
            params.append(openid);
            params.append("&");
        }

        // These fields are always added after the optional ones. Example: version 1.2.0 on Android
        // 13, brand B, model M1 gives
        // clientVersion=1.2.0&os=android&osVersion=Android-13&clientInfo=B-M1&.
        params.append("clientVersion=" + DeviceMediaUtils.getAppVersionName(this)).append("&")
                .append("os=android").append("&")
                .append("osVersion=Android-").append(Build.VERSION.RELEASE).append("&")
                .append("clientInfo=").append(Build.BRAND).append("-").append(Build.MODEL).append("&");

        // Package name, channel id and contact travel together as one JSON object under
        // customInfo.
        JSONObject extraInfo = new JSONObject();
        extraInfo.put("pkgName", getPackageName());
        extraInfo.put("channelId", channelId);
        extraInfo.put("contact", contact);
        params.append("customInfo=").append(extraInfo.toJSONString()).append("&");

        // The assembled string goes through StringUtils.stringToBytes and is sent as the POST body to url.
        webView.postUrl(url, StringUtils.stringToBytes(params.toString()));
    }
}
