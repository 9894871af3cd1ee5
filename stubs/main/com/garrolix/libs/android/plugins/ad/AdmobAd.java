// Stand-in for the AdMob ad network's provider (its SDK is not served): reports no ad, see UnavailableAdProvider.
package com.garrolix.libs.android.plugins.ad;

public class AdmobAd extends UnavailableAdProvider {

    public AdmobAd() {
        super(1);
    }
}
