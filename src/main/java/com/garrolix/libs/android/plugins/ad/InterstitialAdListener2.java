/*
 * Default interstitial ad event handlers that log each event name at verbose level and ignore
 * platformId; subclasses can override only the events they need.
 */
package com.garrolix.libs.android.plugins.ad;

import com.garrolix.libs.android.common.util.Logger2;

public class InterstitialAdListener2 {

    private static Logger2 log = Logger2.forClass(InterstitialAdListener2.class);

    public void onFailed(int platformId) {
        log.verbose("onFailed");
    }

    public void onClick(int platformId) {
        log.verbose("onClick");
    }

    public void onShow(int platformId) {
        log.verbose("onShow");
    }

    public void onDismissed(int platformId) {
        log.verbose("onDismissed");
    }
}
