/*
 * Application subclass that, on creation, reads an asset through BunkerCodec into a JSON config,
 * hands that config to the analytics and push managers, and resolves the API base URL. It then
 * counts started activities to detect foreground and background transitions, and offers a splash
 * ad on each return to the foreground. The config's channelId feeds the privacy and terms URLs and
 * the domestic-channel check, which suppresses the splash ad. Until onCreate runs, config is null
 * and channelId is -1, so showSplashAd does nothing and both URL getters embed -1. The
 * onXxxChanged and onAppBackground hooks are empty here, so a subclass may override them.
 */
package com.garrolix.libs.android.plugins;

import com.obvonor.tools.filebatch.R;
import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.garrolix.libs.android.common.CommonApplication;
import com.garrolix.libs.android.plugins.activity.BaseAgreementActivity;
import com.garrolix.libs.android.plugins.ad.AdManager;
import com.garrolix.libs.android.plugins.ad.InterstitialAdListener2;
import com.garrolix.libs.android.plugins.ad.model.AdItem;
import com.garrolix.libs.android.plugins.analytics.AnalyticsManager;
import com.garrolix.libs.android.plugins.login.AccountManager;
import com.garrolix.libs.android.plugins.weixin.model.UserInfo;
import com.garrolix.libs.android.plugins.notification.PushManager;
import com.garrolix.libs.android.plugins.utils.BunkerCodec;
import com.garrolix.libs.android.plugins.utils.EncryptedPrefs;

import app.util.IOUtils;
import app.util.StringUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class AdApplication extends CommonApplication {

    /**
     * Null until loadConfig succeeds, and it stays null if the read fails. In that case analytics
     * and push setup are skipped and showSplashAd never shows anything.
     */
    protected JSONObject config = null;

    /**
     * Stays -1 until loadConfig runs. With fastjson's getIntValue, a missing channelId key gives 0
     * rather than -1.
     */
    private int channelId = -1;

    private String apiUrl = null;
    private boolean logEnabled = false;
    private boolean adsEnabled = false;

    private String feedbackUrl = null;

    private String shareText = null;

    private boolean showSplash = false;

    private String tutorialUrl = null;

    /**
     * Starts as an empty object, but setExtraInfo replaces the reference with whatever is passed,
     * null included.
     */
    private JSONObject extraInfo = new JSONObject();

    private List<AdItem> adItems = new ArrayList<>();

    /**
     * isAdManagerMissing only reports whether this is still null.
     */
    private UserInfo adManager = null;

    /**
     * Reads the whole asset as UTF-8 text, passes it through BunkerCodec.decryptToString, parses
     * the result as JSON and takes channelId from it. Only an IOException is caught and printed,
     * which leaves config null and channelId at -1.
     */
    private void loadConfig() {
        try {
            InputStream is = getAssets().open("_fycfg");
            String encoded = IOUtils.toString(is, "UTF-8");
            String json = BunkerCodec.decryptToString(encoded);
            config = JSON.parseObject(json);
            channelId = config.getIntValue("channelId");
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void onApkUrlChanged(String apkUrl) {

    }

    public void setAdItems(List<AdItem> adItems) {
        this.adItems = adItems;
    }

    public void setLogEnabled(boolean logEnabled) {
        this.logEnabled = logEnabled;
    }

    public void setExtraInfo(JSONObject extraInfo) {
        this.extraInfo = extraInfo;
    }

    public void setFeedbackUrl(String feedbackUrl) {
        this.feedbackUrl = feedbackUrl;
    }

    public void onPrivacyChanged(boolean agreed) {

    }

    public void setShowSplash(boolean showSplash) {
        this.showSplash = showSplash;
    }

    public void onQrcodeUrlChanged(String qrcodeUrl) {

    }

    public void setShareText(String shareText) {
        this.shareText = shareText;
    }

    public void setAdsEnabled(boolean adsEnabled) {
        this.adsEnabled = adsEnabled;
    }

    public void setTutorialUrl(String tutorialUrl) {
        this.tutorialUrl = tutorialUrl;
    }

    public void setAdManager(UserInfo adManager) {
        this.adManager = adManager;
    }

    public String getApiUrl() {
        return apiUrl;
    }

    public List<AdItem> getAdItems() {
        return adItems;
    }

    public int getChannelId() {
        return channelId;
    }

    public JSONObject getExtraInfo() {
        return extraInfo;
    }

    public String getFeedbackUrl() {
        return feedbackUrl;
    }

    /**
     * The language segment comes from Locale.toString: any value beginning with zh (zh, zh_CN,
     * zh_TW) gives zh, and everything else gives en. Example: channelId 21 with locale zh_CN gives
     * .../privacy/21/zh.
     */
    public String getPrivacyUrl() {
        String lang = getResources().getConfiguration().locale.toString();
        String defUrl = StringUtils.format("https://api.appvendor.example/app/protocol/privacy/%s/%s", channelId, "en");
        if (lang.startsWith("zh")) {
            return StringUtils.format("https://api.appvendor.example/app/protocol/privacy/%s/%s", channelId, "zh");
        } else {
            return defUrl;
        }
    }

    public String getShareText() {
        return shareText;
    }

    /**
     * Uses the same locale rule as getPrivacyUrl. Example: locale en_US before the config loads
     * gives .../terms/-1/en.
     */
    public String getTermsUrl() {
        String lang = getResources().getConfiguration().locale.toString();
        String defUrl = StringUtils.format("https://api.appvendor.example/app/protocol/terms/%s/%s", channelId, "en");
        if (lang.startsWith("zh")) {
            return StringUtils.format("https://api.appvendor.example/app/protocol/terms/%s/%s", channelId, "zh");
        } else {
            return defUrl;
        }
    }

    public String getTutorialUrl() {
        return tutorialUrl;
    }

    public JSONObject getConfig() {
        return config;
    }

    /**
     * Reads the stored agreement flag; it is false when nothing was ever written.
     */
    public boolean isAccepted() {
        return EncryptedPrefs.getInstance(this).getBoolean("APP_USER_AGREEMENT", false);
    }

    public UserInfo getAdManager() {
        return adManager;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Runs before loadConfig and initApiUrl, both of which call BunkerCodec.decryptToString.
        BunkerCodec.init(this);
        // A config value that is already set is kept; loadConfig only runs while config is null.
        if (config == null) {
            loadConfig();
        }
        // Both managers take the config, so both are skipped when loading failed.
        if (config != null) {
            AnalyticsManager.getInstance().preInit(this, config);
            PushManager.getInstance().init(this, config);
        }

        initApiUrl();

        // startedCount counts activities between onStart and onStop across the app. Going from 0
        // to 1 means the app came to the foreground, and going from 1 to 0 means it went to the
        // background. Moving between the app's own activities never reaches 0, because the next
        // activity starts before the previous one stops.
        registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {

            }

            @Override
            public void onActivityStarted(@NonNull Activity activity) {
                // Checked before the increment, so only the first started activity of a foreground
                // session calls showSplashAd.
                if (startedCount == 0) {
                    showSplashAd(activity);
                }
                startedCount++;
            }

            @Override
            public void onActivityResumed(@NonNull Activity activity) {

            }

            @Override
            public void onActivityPaused(@NonNull Activity activity) {

            }

            @Override
            public void onActivityStopped(@NonNull Activity activity) {
                startedCount--;
                if (startedCount == 0) {
                    // showSplashAd measures the 60 s gap from this time.
                    lastStopTime = System.currentTimeMillis();
                    onAppBackground(activity);
                }
            }

            @Override
            public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {

            }

            @Override
            public void onActivityDestroyed(@NonNull Activity activity) {

            }
        });

        // Seeding this with the launch time means a cold start whose first activity starts within
        // 60 s gets no splash ad.
        lastStopTime = System.currentTimeMillis();
    }

    public void initApiUrl() {
        String defApiUrl = BunkerCodec.decryptToString(getString(R.string.lib_plugins_api_url));
        String spApiUrl = EncryptedPrefs.getInstance(this).getString("api_url", null);
        if (StringUtils.isEmpty(spApiUrl) || !spApiUrl.toLowerCase().trim().startsWith("http")) {
            spApiUrl = defApiUrl;
            EncryptedPrefs.getInstance(this).putString("api_url", spApiUrl);
        }
        setApiUrl(spApiUrl);
    }

    public boolean isLogEnabled() {
        return logEnabled;
    }

    /**
     * Example: channelId 11 or 21 gives true and 12 gives false. The default -1 gives -1 % 10 ==
     * -1, so it is false.
     */
    public boolean isDomesticChannel() {
        return channelId % 10 == 1;
    }

    public boolean isShowSplash() {
        return showSplash;
    }

    public boolean isAdsEnabled() {
        return adsEnabled;
    }

    public boolean isAdManagerMissing() {
        return adManager == null;
    }

    public void onAdRoundChanged(int adRound) {

    }

    public void setApiUrl(String apiUrl) {
        this.apiUrl = apiUrl;
    }

    /**
     * startedCount is the number of currently started activities. lastStopTime is in epoch millis
     * and is set in onCreate and on each move to the background.
     */
    private int startedCount = 0;
    private long lastStopTime = 0;

    public void onAppBackground(Activity activity) {
    }

    /**
     * Shows an ad only when every check passes: a non-domestic channel, a non-VIP user, at least
     * 60 s since lastStopTime, a loaded config, and a non-null activity that isn't a
     * BaseAgreementActivity. It also needs a window, splash_at_foreground set to true, and a
     * ViewGroup decor view. Any exception is caught and printed so it cannot escape into
     * onActivityStarted.
     */
    public void showSplashAd(Activity activity) {
        try {
            long curTime = System.currentTimeMillis();


            // Example: going to the background at t and returning at t+45 s gives 45000 < 60000,
            // so no ad; returning at t+90 s passes this check.
            boolean betweenTime = (curTime - lastStopTime) >= 60 * 1000;
            boolean isVip = AccountManager.isVipUser(this);

            if (!isDomesticChannel() && !isVip && betweenTime && config != null && activity != null && !(activity instanceof BaseAgreementActivity)) {
                Window window = activity.getWindow();
                if (window != null) {
                    // getBooleanValue gives false when the key is absent, so the overlay only
                    // appears when the config sets it.
                    boolean splashAtForeground = config.getBooleanValue("splash_at_foreground");
                    View decorView = window.getDecorView();
                    if (splashAtForeground && decorView instanceof ViewGroup) {
                        // A full-size overlay is added on the decor view, so
                        // the ad covers the activity without changing its own layout.
                        FrameLayout container = new FrameLayout(activity);
                        container.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
                        ((ViewGroup) decorView).addView(container);

                        // The overlay is removed on both dismissal and failure, so it does not
                        // remain over the activity; each override calls super first.
                        AdManager.getInstance().showSplashAd(activity, container, null, new InterstitialAdListener2() {

                            @Override
                            public void onDismissed(int platformId) {
                                super.onDismissed(platformId);
                                ((ViewGroup) decorView).removeView(container);
                            }

                            @Override
                            public void onFailed(int platformId) {
                                super.onFailed(platformId);
                                ((ViewGroup) decorView).removeView(container);
                            }
                        });


                    }
                }
            }
        } catch (Exception ee) {
            ee.printStackTrace();
        }
    }
}
