// Stand-in for the Bytedance ad network's provider (its SDK is not served): reports no ad, see UnavailableAdProvider.
package com.garrolix.libs.android.plugins.ad;

public class BytedanceAd extends UnavailableAdProvider {

    public BytedanceAd() {
        super(15);
    }
}
