package com.garrolix.libs.android.plugins.ad;

import com.garrolix.libs.android.common.util.Logger2;

/**
 * Every event only logs at verbose level, so subclasses override just the events they care about.
 */
public class RewardAdListener {

    private static Logger2 log = Logger2.forClass(RewardAdListener.class);

    /**
     * platformId is ignored here, so an override must use it if it needs to tell ads apart.
     */
    public void onFailed(int platformId) {
        log.verbose("onFailed");
    }

    public void onClick(int platformId) {
        log.verbose("onClick");
    }

    public void onReady(int platformId) {
        log.verbose("onReady");
    }

    public void onShow(int platformId) {
        log.verbose("onShow");
    }

    public void onReward(int platformId) {
        log.verbose("onReward");
    }

    public void onDismissed(int platformId) {
        log.verbose("onDismissed");
    }
}
