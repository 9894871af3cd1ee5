// Stand-in for the Chartboost ad network's provider (its SDK is not served): reports no ad, see UnavailableAdProvider.
package com.garrolix.libs.android.plugins.ad;

public class ChartboostAd extends UnavailableAdProvider {

    public ChartboostAd() {
        super(2);
    }
}
