/*
 * Generic web view screen. Its static start helpers put the URL and an optional title into intent
 * extras. It reports pause and resume to the analytics manager and shows a banner ad on each
 * resume for non-VIP users; AdFeedbackActivity extends it and inherits this lifecycle.
 */
package com.garrolix.libs.android.plugins.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;

import com.garrolix.libs.android.common.activity.WebViewActivity;
import com.garrolix.libs.android.plugins.ad.AdManager;
import com.garrolix.libs.android.plugins.analytics.AnalyticsManager;
import com.garrolix.libs.android.plugins.login.AccountManager;

public class AdWebViewActivity extends WebViewActivity {
    /**
     * Starts the screen with a null title extra.
     */
    public static void startWebView(Context context, String url) {
        start(context, url, null);
    }

    public static void start(Context context, String url, String title) {
        Intent intent = new Intent(context, AdWebViewActivity.class);
        intent.putExtra("KEY_URL", url);
        intent.putExtra("KEY_TITLE", title);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    protected void onPause() {
        // Analytics hears about a pause before the base class and about a resume after it.
        AnalyticsManager.getInstance().onPause(this);
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        AnalyticsManager.getInstance().onResume(this);

        boolean isVip = AccountManager.isVipUser(getCommonApp());
        if (!isVip) {
            AdManager.getInstance().showBannerAd(this, adContainer);
        }
    }
}
