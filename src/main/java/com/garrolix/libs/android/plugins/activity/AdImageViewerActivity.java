/*
 * Image viewer screen that reports pause and resume to the analytics manager and shows a bottom
 * banner on each resume for non-VIP users. For users who are not VIP at creation, it starts an
 * interstitial loop 15 s later through scheduleAdReload.
 */
package com.garrolix.libs.android.plugins.activity;

import android.os.Bundle;

import androidx.annotation.Nullable;

import com.garrolix.libs.android.common.activity.ImageViewerActivity;
import com.garrolix.libs.android.plugins.ad.AdManager;
import com.garrolix.libs.android.plugins.analytics.AnalyticsManager;
import com.garrolix.libs.android.plugins.login.AccountManager;

public class AdImageViewerActivity extends ImageViewerActivity {

    /**
     * While isInactive is false and the user is not VIP, this shows an interstitial and re-posts
     * itself every 60 s. Becoming VIP, or isInactive turning true, ends the loop.
     */
    private void scheduleAdReload() {
        if (!isInactive) {
            if (!AccountManager.isVipUser(getCommonApp())) {
                AdManager.getInstance().showInterstitialAd(this);
            } else {
                return;
            }
            // The next round is posted through the container's handler. Example: created at 0 s,
            // ads appear at 15 s, 75 s and 135 s while the conditions hold.
            adBottomContainer.postDelayed(() -> scheduleAdReload(), 60 * 1000);
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (!AccountManager.isVipUser(getCommonApp())) {
            adBottomContainer.postDelayed(() -> scheduleAdReload(), 15 * 1000);
        }
    }

    @Override
    protected void onPause() {
        AnalyticsManager.getInstance().onPause(this);
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        AnalyticsManager.getInstance().onResume(this);

        boolean isVip = AccountManager.isVipUser(getCommonApp());
        if (!isVip) {
            AdManager.getInstance().showBannerAd(this, adBottomContainer);
        }
    }
}
