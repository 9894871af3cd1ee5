/*
 * Album picker screen that reports pause and resume to the analytics manager. On every resume, if
 * the user is not VIP, it asks the ad manager to show a banner in the inherited adContainer.
 */
package com.garrolix.libs.android.plugins.activity;

import com.garrolix.libs.android.common.imagepicker.activity.AlbumPickerActivity;
import com.garrolix.libs.android.plugins.ad.AdManager;
import com.garrolix.libs.android.plugins.analytics.AnalyticsManager;
import com.garrolix.libs.android.plugins.login.AccountManager;

public class AdAlbumPickerActivity extends AlbumPickerActivity {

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
            AdManager.getInstance().showBannerAd(this, adContainer);
        }
    }
}
