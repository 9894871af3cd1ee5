// Stand-in shared by AdmobAd, BaiduAd, BytedanceAd and ChartboostAd, whose ad SDKs are named nowhere
// and served by no registry: an AdProvider that never has an ad and reports each request as failed.
package com.garrolix.libs.android.plugins.ad;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import java.util.Map;

public abstract class UnavailableAdProvider implements AdProvider {

    private final int platformId;

    protected UnavailableAdProvider(int platformId) {
        this.platformId = platformId;
    }

    @Override
    public void onCreate(Activity context) {
    }

    /**
     * The config map is ignored here.
     */
    @Override
    public void init(Context context, Map<String, Object> config) {
    }

    @Override
    public void onStart(Activity context) {
    }

    @Override
    public void onResume(Activity context) {
    }

    @Override
    public void onPause(Activity context) {
    }

    @Override
    public void onStop(Activity context) {
    }

    @Override
    public void onDestroy(Activity context) {
    }

    @Override
    public void loadRewardVideo(Activity context, RewardAdListener listener) {
        // Reports failure inside the call, on the caller's thread, with this network's id. No
        // request is made, and a null listener gets nothing.
        if (listener != null) listener.onFailed(platformId);
    }

    @Override
    public void preload(Activity context) {
    }

    @Override
    public boolean isAdReady(Activity context) {
        return false;
    }

    @Override
    public void showAreaNativeExpressAd(Activity activity, ViewGroup container, AdSource adSource, InterstitialAdListener2 listener) {
        if (listener != null) listener.onFailed(platformId);
    }

    @Override
    public void showFlowNativeExpressAd(Activity activity, ViewGroup container, AdSource adSource, InterstitialAdListener2 listener) {
        if (listener != null) listener.onFailed(platformId);
    }

    @Override
    public void loadInterstitialAd(Activity activity, RewardAdListener listener) {
        if (listener != null) listener.onFailed(platformId);
    }

    @Override
    public void showSplashAd(Activity activity, ViewGroup adContainer, View skipContainer, InterstitialAdListener2 listener) {
        if (listener != null) listener.onFailed(platformId);
    }

    @Override
    public void showBannerAd(Activity activity, ViewGroup adContainer, AdCallback callback) {
        if (callback != null) callback.onFailed(platformId);
    }
}
