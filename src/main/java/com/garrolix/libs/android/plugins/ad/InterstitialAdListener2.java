package com.garrolix.libs.android.plugins.ad;

import com.garrolix.libs.android.common.util.Logger2;

/**
 * Same idea as RewardAdListener but with no ready or reward events; each default only logs.
 */
public class InterstitialAdListener2 {

    private static Logger2 log = Logger2.forClass(InterstitialAdListener2.class);

    public void onFailed(int adsName) {
        log.verbose("onFailed");
    }

    public void onClick(int adsName) {
        log.verbose("onClick");
    }

    public void onShow(int adsName) {
        log.verbose("onShow");
    }

    public void onDismissed(int adsName) {
        log.verbose("onDismissed");
    }
}
