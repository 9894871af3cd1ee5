package com.garrolix.libs.android.plugins.ad;

import com.garrolix.libs.android.common.util.Logger2;

/**
 * Every event only logs at verbose level, so subclasses override just the events they care about.
 */
public class RewardAdListener {

    private static Logger2 log = Logger2.forClass(RewardAdListener.class);

    /**
     * adsName is ignored here, so an override must use it if it needs to tell ads apart.
     */
    public void onFailed(int adsName) {
        log.verbose("onFailed");
    }

    public void onClick(int adsName) {
        log.verbose("onClick");
    }

    public void onReady(int adsName) {
        log.verbose("onReady");
    }

    public void onShow(int adsName) {
        log.verbose("onShow");
    }

    public void onReward(int adsName) {
        log.verbose("onReward");
    }

    public void onDismissed(int adsName) {
        log.verbose("onDismissed");
    }
}
