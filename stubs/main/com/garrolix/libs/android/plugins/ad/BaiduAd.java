// Stand-in for the Baidu ad network's provider (its SDK is not served): reports no ad, see UnavailableAdProvider.
package com.garrolix.libs.android.plugins.ad;

public class BaiduAd extends UnavailableAdProvider {

    public BaiduAd() {
        super(7);
    }
}
