/*
 * Implements AdProvider on the com.qq.e ad SDK. init reads the app and placement ids from the
 * config map and starts GDTAdSdk, and every ad request then uses that placement id. Reward video,
 * interstitial, splash and banner requests each build a new SDK object and translate its callbacks
 * into the caller's listener, tagged with getPlatformId(). Interstitial, splash and banner also
 * send analytics events through trackEvent. Native express requests go through
 * loadNativeExpressAd, which keeps a batch of views in a NativeAdManager and rotates through them.
 * The interstitial and banner fields hold the live ad, so the next request, or onStop for the
 * interstitial, can destroy it first.
 */
package com.garrolix.libs.android.plugins.ad;

import android.app.Activity;
import android.content.Context;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSON;
import com.qq.e.ads.banner2.UnifiedBannerADListener;
import com.qq.e.ads.banner2.UnifiedBannerView;
import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.interstitial2.UnifiedInterstitialAD;
import com.qq.e.ads.interstitial2.UnifiedInterstitialADListener;
import com.qq.e.ads.nativ.ADSize;
import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.ads.rewardvideo.RewardVideoAD;
import com.qq.e.ads.rewardvideo.RewardVideoADListener;
import com.qq.e.ads.rewardvideo.ServerSideVerificationOptions;
import com.qq.e.ads.splash.SplashAD;
import com.qq.e.ads.splash.SplashADListener;
import com.qq.e.comm.managers.GDTAdSdk;
import com.qq.e.comm.util.AdError;

import com.garrolix.libs.android.common.util.Logger2;
import com.garrolix.libs.android.plugins.AdApplication;
import com.garrolix.libs.android.plugins.analytics.AnalyticsManager;
import com.garrolix.libs.android.plugins.weixin.model.UserInfo;

import java.util.List;
import java.util.Map;

public class GdtAdProvider implements AdProvider {

    private static Logger2 logger = Logger2.forClass(GdtAdProvider.class);

    /**
     * Both ids are set in init and stay null until then; placeId is passed to the SDK by every ad
     * request.
     */
    private String appId = null;
    private String placeId = null;

    /**
     * Current banner and interstitial ads. Each one is destroyed before its replacement is built,
     * so only one of each is live.
     */
    private UnifiedBannerView bannerView = null;
    private UnifiedInterstitialAD interstitialAd = null;
    /**
     * The last reward ad created. Its load callback reads this field to check the ad and show it,
     * so the field must still hold that ad when the callback runs.
     */
    private RewardVideoAD rewardVideoAd = null;

    /**
     * The loader for the native batch. It is recreated together with nativeAdManager whenever the
     * cached batch is empty.
     */
    private NativeExpressAD nativeExpressAd = null;

    private NativeAdManager nativeAdManager = null;
    /**
     * Position of the native view shown last. It starts at -1 so that the first increment lands on
     * 0.
     */
    private int nativeAdIndex = -1;

    /**
     * Prefixes every event id with "gdt-", so "iti-loaded" is sent as "gdt-iti-loaded";
     * NativeAdManager reports through this method too.
     */
    public static void trackEvent(Context context, String id) {
        AnalyticsManager.getInstance().onEvent(context, "gdt-" + id);
    }

    @Override
    public void onCreate(Activity context) {
        // preload only logs, so creation starts no request.
        preload(context);
    }

    @Override
    public void init(Context context, Map<String, Object> config) {
        // The casts expect string values. A missing key leaves the id null, and a non-string value
        // throws ClassCastException.
        appId = (String) config.get("appid");
        placeId = (String) config.get("placeid");
        GDTAdSdk.init(context, appId);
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
        // Releases the current interstitial when the activity stops; nulling the field makes the
        // next loadInterstitialAd start from nothing.
        if (interstitialAd != null) {
            interstitialAd.close();
            interstitialAd.destroy();
            interstitialAd = null;
        }
    }

    @Override
    public void onDestroy(Activity context) {

    }

    @Override
    public void loadRewardVideo(Activity activity, RewardAdListener listener) {
        // A new reward ad is built on every call and kept in rewardVideoAd. Its listener turns SDK
        // events into calls on the caller's listener, each tagged with getPlatformId().
        rewardVideoAd = new RewardVideoAD(activity, placeId, new RewardVideoADListener() {

            @Override
            public void onADClick() {
                logger.error("reward clicked");
                if (listener != null)
                    listener.onClick(getPlatformId());
            }

            @Override
            public void onADClose() {
                logger.error("reward close");
                if (listener != null)
                    listener.onDismissed(getPlatformId());
            }

            @Override
            public void onADExpose() {
                logger.error("reward expose");
            }

            @Override
            public void onADLoad() {
                logger.error("reward loaded");

                // onReady is reported before the checks below, so a caller can receive onReady
                // followed by onFailed for the same load.
                if (listener != null)
                    listener.onReady(getPlatformId());

                // An ad that has already been shown is not shown again and is reported as failed.
                if (rewardVideoAd.hasShown()) {
                    logger.error("reward hasShown");
                    if (listener != null)
                        listener.onFailed(getPlatformId());
                    return;
                }
                // Shows the ad only while at least one second remains before expiry. With an
                // expire timestamp of 50000 ms of elapsed realtime, a load seen at 48500 shows the
                // ad; one seen at 49200 fails, because 49200 is not below 49000.
                long delta = 1000;
                if (SystemClock.elapsedRealtime() < (rewardVideoAd.getExpireTimestamp() - delta)) {
                    logger.error("reward showing");
                    rewardVideoAd.showAD();
                } else {
                    logger.error("reward expired");
                    if (listener != null)
                        listener.onFailed(getPlatformId());
                }
            }

            @Override
            public void onADShow() {
                logger.error("reward showed");
                if (listener != null)
                    listener.onShow(getPlatformId());
            }

            @Override
            public void onError(AdError error) {
                logger.error("reward error");
                if (listener != null)
                    listener.onFailed(getPlatformId());
            }

            @Override
            public void onReward(Map<String, Object> map) {
                logger.error("reward success " + JSON.toJSONString(map));
                if (listener != null)
                    listener.onReward(getPlatformId());
            }

            @Override
            public void onVideoCached() {
                logger.error("reward cached");
            }

            @Override
            public void onVideoComplete() {
                logger.error("reward video complete");
            }
        });

        // The user id sent for server-side reward verification stays an empty string unless the
        // application is an AdApplication whose getAdManager() returns a UserInfo.
        String userId = "";
        if (activity.getApplication() != null && activity.getApplication() instanceof AdApplication) {
            UserInfo userInfo = ((AdApplication) activity.getApplication()).getAdManager();
            if (userInfo != null) {
                userId = userInfo.getId().toString();
            }
        }
        logger.error("reward user id = " + userId);
        // The verification options are set before loadAD below, so they are in place when the load
        // starts.
        ServerSideVerificationOptions.Builder builder = new ServerSideVerificationOptions.Builder();
        builder.setUserId(userId);
        builder.setCustomData("reward ad");
        ServerSideVerificationOptions options = builder.build();
        rewardVideoAd.setServerSideVerificationOptions(options);


        rewardVideoAd.loadAD();
    }

    @Override
    public void preload(Activity activity) {
        logger.verbose("preload");
    }

    @Override
    public boolean isAdReady(Activity activity) {
        return false;
    }

    @Override
    public void showAreaNativeExpressAd(Activity activity, ViewGroup container, AdSource adSource, InterstitialAdListener2 listener) {
        // Passing true makes the first call with no cached ads show one as soon as loading
        // finishes; the flow variant below passes false, so that first call only loads.
        loadNativeExpressAd(activity, container, adSource, new NativeAdListenerAdapter() {
            @Override
            public void onADClicked(NativeExpressADView nativeExpressADView) {
                if (listener != null)
                    listener.onClick(getPlatformId());
            }

            @Override
            public void onADClosed(NativeExpressADView nativeExpressADView) {
                if (listener != null)
                    listener.onDismissed(getPlatformId());
            }

            @Override
            public void onRenderFail(NativeExpressADView nativeExpressADView) {
                if (listener != null)
                    listener.onFailed(getPlatformId());
            }

            @Override
            public void onRenderSuccess(NativeExpressADView nativeExpressADView) {
                if (listener != null)
                    listener.onShow(getPlatformId());
            }
        }, true);
    }

    @Override
    public void showFlowNativeExpressAd(Activity activity, ViewGroup container, AdSource adSource, InterstitialAdListener2 listener) {
        // Uses the same mapping as the area variant: click, close, render failure and render
        // success become onClick, onDismissed, onFailed and onShow.
        loadNativeExpressAd(activity, container, adSource, new NativeAdListenerAdapter() {
            @Override
            public void onADClicked(NativeExpressADView nativeExpressADView) {
                if (listener != null)
                    listener.onClick(getPlatformId());
            }

            @Override
            public void onADClosed(NativeExpressADView nativeExpressADView) {
                if (listener != null)
                    listener.onDismissed(getPlatformId());
            }

            @Override
            public void onRenderFail(NativeExpressADView nativeExpressADView) {
                if (listener != null)
                    listener.onFailed(getPlatformId());
            }

            @Override
            public void onRenderSuccess(NativeExpressADView nativeExpressADView) {
                if (listener != null)
                    listener.onShow(getPlatformId());
            }
        }, false);
    }

    @Override
    public void loadInterstitialAd(Activity activity, RewardAdListener listener) {
        // Any earlier interstitial is closed and destroyed first, so only the ad created here can
        // reach the show call below.
        if (interstitialAd != null) {
            interstitialAd.close();
            interstitialAd.destroy();
            interstitialAd = null;
        }
        interstitialAd = new UnifiedInterstitialAD(activity, placeId, new UnifiedInterstitialADListener() {
            @Override
            public void onADReceive() {
                trackEvent(activity, "iti-loaded");
                if (listener != null)
                    listener.onReady(getPlatformId());

                // Activity.isDestroyed exists only from API 17 (JELLY_BEAN_MR1), so older devices
                // check isFinishing alone. No show is attempted on a finishing or destroyed
                // activity.
                boolean isBlocking = false;
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    isBlocking = activity.isFinishing() || activity.isDestroyed();
                } else {
                    isBlocking = activity.isFinishing();
                }

                // The ad is shown as soon as it arrives. Anything thrown by show() is caught and
                // ignored here.
                if (!isBlocking) {
                    try {
                        interstitialAd.show();
                    } catch (Throwable e) {
                    }
                }
            }

            @Override
            public void onVideoCached() {
            }

            @Override
            public void onNoAD(AdError adError) {
                logger.error(adError.getErrorMsg());
                trackEvent(activity, "iti-no");
                if (listener != null)
                    listener.onFailed(getPlatformId());
            }

            @Override
            public void onADOpened() {
                trackEvent(activity, "iti-show");
                if (listener != null)
                    listener.onShow(getPlatformId());
            }

            @Override
            public void onADExposure() {

            }

            @Override
            public void onADClicked() {
                trackEvent(activity, "iti-click");
                if (listener != null)
                    listener.onClick(getPlatformId());
            }

            @Override
            public void onADLeftApplication() {

            }

            @Override
            public void onADClosed() {
                if (listener != null)
                    listener.onDismissed(getPlatformId());
            }

            @Override
            public void onRenderSuccess() {

            }

            @Override
            public void onRenderFail() {
                if (listener != null)
                    listener.onFailed(getPlatformId());
            }
        });
        interstitialAd.setVideoPlayPolicy(VideoOption.VideoPlayPolicy.AUTO);
        interstitialAd.loadAD();
        trackEvent(activity, "iti-loading");
    }

    @Override
    public void showSplashAd(Activity activity, ViewGroup adContainer, View skipContainer, InterstitialAdListener2 listener) {
        // The SDK both loads and shows the splash: fetchAndShowIn places it in adContainer, and
        // skipContainer is handed to the SDK. Only dismiss, no-ad, present and click events reach
        // the listener; tick, exposure and load are ignored.
        SplashAD splashAD = new SplashAD(activity, skipContainer, placeId, new SplashADListener() {
            @Override
            public void onADDismissed() {
                if (listener != null)
                    listener.onDismissed(getPlatformId());
            }

            @Override
            public void onNoAD(AdError adError) {
                trackEvent(activity, "spl-no");
                if (listener != null)
                    listener.onFailed(getPlatformId());
            }

            @Override
            public void onADPresent() {
                trackEvent(activity, "spl-show");
                if (listener != null)
                    listener.onShow(getPlatformId());
            }

            @Override
            public void onADClicked() {
                trackEvent(activity, "spl-click");
                if (listener != null)
                    listener.onClick(getPlatformId());
            }

            @Override
            public void onADTick(long millisUntilFinished) {
            }

            @Override
            public void onADExposure() {
            }

            @Override
            public void onADLoaded(long expireTimestamp) {
            }
        }, 0);
        splashAD.fetchAndShowIn(adContainer);
        trackEvent(activity, "spl-loading");
    }

    @Override
    public void showBannerAd(Activity activity, ViewGroup container, AdCallback callback) {
        // The container is emptied and the previous banner destroyed before a new one is made, so
        // repeated calls never stack banners.
        container.removeAllViews();
        if (bannerView != null) {
            bannerView.destroy();
            bannerView = null;
        }
        bannerView = new UnifiedBannerView(activity, placeId, new UnifiedBannerADListener() {
            @Override
            public void onNoAD(AdError error) {
                trackEvent(activity, "bnr-no");
                if (callback != null)
                    callback.onFailed(getPlatformId());
            }

            @Override
            public void onADReceive() {
                trackEvent(activity, "bnr-loaded");
            }

            @Override
            public void onADExposure() {
                trackEvent(activity, "bnr-show");
            }

            @Override
            public void onADClosed() {
                if (callback != null)
                    callback.onDismissed(getPlatformId());
            }

            @Override
            public void onADClicked() {
                trackEvent(activity, "bnr-click");
                if (callback != null)
                    callback.onClick(getPlatformId());
            }

            @Override
            public void onADLeftApplication() {

            }

            @Override
            public void onADOpenOverlay() {

            }

            @Override
            public void onADCloseOverlay() {

            }
        });
        // The banner is put in the container before loadAD. A failed load reaches the callback as
        // onFailed, and closing reaches it as onDismissed.
        bannerView.setRefresh(30);
        container.addView(bannerView);
        bannerView.loadAD();
        trackEvent(activity, "bnr-loading");
    }

    /**
     * A fixed id passed with every callback, so callers can tell which provider reported it.
     */
    public int getPlatformId() {
        return 4;
    }

    /**
     * Acts only when a batch exists; destroyAds then detaches, destroys and clears every view.
     */
    private void destroyNativeAds() {
        if (nativeAdManager != null && nativeAdManager.getAds().size() > 0) {
            nativeAdManager.destroyAds();
        }
    }

    /**
     * Shows one cached native view in container, or starts a batch load when there is none. The
     * listener receives the shown view's click, close and render callbacks through the manager.
     */
    public void loadNativeExpressAd(Activity activity, ViewGroup container, AdSource adSource, NativeExpressAD.NativeExpressADListener listener, boolean render) {


        // With no loader, no manager or an empty batch, this branch destroys any old views and
        // builds a new manager and loader. It requests 6 ads muted with autoplay, then returns
        // without showing anything on this call.
        if (nativeExpressAd == null || nativeAdManager == null || nativeAdManager.getAds().size() <= 0) {
            destroyNativeAds();
            nativeAdManager = new NativeAdManager(activity.getApplicationContext()) {
                @Override
                public void onADLoaded(List<NativeExpressADView> list) {
                    super.onADLoaded(list);
                    logger.error("native ad count = " + list.size());
                    // Re-entering with render false finds the batch that super.onADLoaded just
                    // stored, so it shows a view instead of loading again and cannot recurse a
                    // second time. An empty list shows nothing and leaves the batch empty, so the
                    // next call reloads.
                    if (render && list.size() > 0) {
                        loadNativeExpressAd(activity, container, adSource, listener, false);
                    }
                }
            };
            ADSize adSize = new ADSize(ADSize.FULL_WIDTH, ADSize.AUTO_HEIGHT);
            nativeExpressAd = new NativeExpressAD(activity, adSize, placeId, nativeAdManager);

            VideoOption.Builder builder = new VideoOption.Builder();
            builder.setAutoPlayPolicy(VideoOption.AutoPlayPolicy.ALWAYS);
            builder.setAutoPlayMuted(true);
            nativeExpressAd.setVideoOption(builder.build());
            nativeExpressAd.setVideoPlayPolicy(VideoOption.VideoPlayPolicy.AUTO);
            nativeExpressAd.loadAD(6);
            trackEvent(activity, "nea-loading");
            return;
        }

        // With no container, nothing is shown and the listener gets onRenderFail(null).
        if (container == null) {
            if (listener != null) {
                listener.onRenderFail(null);
            }
            return;
        }

        // Rotates through the batch: with 6 ads the index goes 0, 1, up to 5, and then 6 % 6 = 0.
        // The modulo also pulls the index back into range if a later batch is smaller.
        nativeAdIndex++;
        nativeAdIndex = nativeAdIndex % nativeAdManager.getAds().size();
        container.removeAllViews();
        NativeExpressADView adView = nativeAdManager.getAds().get(nativeAdIndex);
        // Binding lets NativeAdManager forward this view's callbacks to the caller's listener.
        // Rebinding the same view on a later call replaces the earlier listener.
        nativeAdManager.bindListener(adView, listener);
        // A view reused from the batch may still sit in another container, and Android refuses to
        // add a view that already has a parent.
        if (adView.getParent() != null) {
            ((ViewGroup) adView.getParent()).removeView(adView);
        }

        container.addView(adView);
        if (adSource != null) {
            adSource.getType();
        }
        // render() makes the SDK report onRenderSuccess or onRenderFail for this view, and that
        // result reaches the listener through the manager.
        adView.render();
    }
}
