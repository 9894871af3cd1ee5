/*
 * Defines the contract for an ad backend: activity lifecycle hooks, init with a config map, and
 * requests for reward video, interstitial, area and flow native express, splash and banner ads.
 * Results come back through the listener or callback passed with each request. Apart from
 * isAdReady, every method returns void.
 */
package com.garrolix.libs.android.plugins.ad;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import java.util.Map;

public interface AdProvider {

    void onCreate(Activity context);

    void init(Context context, Map<String, Object> config);

    void onStart(Activity context);

    void onResume(Activity context);

    void onPause(Activity context);

    void onStop(Activity context);

    void onDestroy(Activity context);

    void loadRewardVideo(Activity context, RewardAdListener listener);

    void preload(Activity context);

    boolean isAdReady(Activity context);

    void showAreaNativeExpressAd(Activity activity, ViewGroup container, AdSource adSource, InterstitialAdListener2 listener);

    void showFlowNativeExpressAd(Activity activity, ViewGroup container, AdSource adSource, InterstitialAdListener2 listener);

    void loadInterstitialAd(Activity activity, RewardAdListener listener);

    void showSplashAd(Activity activity, ViewGroup adContainer, View skipContainer, InterstitialAdListener2 listener);

    void showBannerAd(Activity activity, ViewGroup adContainer, AdCallback callback);
}
