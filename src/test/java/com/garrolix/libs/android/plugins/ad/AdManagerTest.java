/*
 * Robolectric tests of AdManager and NativeAdManager. Every listener callback is turned into a
 * string in the shared events list, so each test can assert the whole order of callbacks, ids
 * included, after it idles the main looper. The tests configure the AdManager singleton from
 * config keys, call its show and load methods, and then check both the views added to containers
 * and the recorded sequence.
 */
package com.garrolix.libs.android.plugins.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.FrameLayout;

import com.alibaba.fastjson.JSON;
import com.garrolix.libs.android.plugins.AdApplication;
import com.qq.e.ads.banner2.UnifiedBannerView;
import com.qq.e.ads.nativ.ADSize;
import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeExpressADView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AdManagerTest {

    /**
     * Each test starts with an empty list, because JUnit 4 creates a new test object for every
     * test method.
     */
    private final List<String> events = new ArrayList<>();

    /**
     * Turns every callback into "<ad> <event> <id>"; for example, record("inter").onReady(4) adds
     * "inter ready 4".
     */
    private RewardAdListener record(String ad) {
        return new RewardAdListener() {
            public void onFailed(int id) { events.add(ad + " failed " + id); }
            public void onReady(int id) { events.add(ad + " ready " + id); }
            public void onShow(int id) { events.add(ad + " show " + id); }
            public void onReward(int id) { events.add(ad + " reward " + id); }
            public void onDismissed(int id) { events.add(ad + " dismissed " + id); }
        };
    }

    /**
     * Splash callbacks go through record("splash"), so they share the format and the list with the
     * other ads.
     */
    private InterstitialAdListener2 recordSplash() {
        RewardAdListener r = record("splash");
        return new InterstitialAdListener2() {
            public void onFailed(int id) { r.onFailed(id); }
            public void onShow(int id) { r.onShow(id); }
            public void onDismissed(int id) { r.onDismissed(id); }
        };
    }

    private void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void configuredGdtAdsRunTheirListenerChains() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AdManager ads = AdManager.getInstance();
        // Each *_keys entry configures one ad kind. recommend_apps is a JSON array inside a
        // string, and it ends up in the application's ad items, as the next assert shows.
        ads.applyConfig(activity, JSON.parseObject("{gdt_banner_keys:'app@b1@1',gdt_interstitial_keys:'app@i1@1',"
                + "gdt_splash_keys:'app@s1@1',gdt_reward_keys:'app@r1@1',"
                + "recommend_apps:'[{\"type\":2,\"title\":\"A\",\"linkUrl\":\"http://a\"}]'}"));
        assertEquals("A", ((AdApplication) activity.getApplication()).getAdItems().get(0).getTitle());

        FrameLayout banner = new FrameLayout(activity);
        ads.showBannerAd(activity, banner);
        FrameLayout splash = new FrameLayout(activity);
        ads.showSplashAd(activity, splash, null, recordSplash());
        // Banner and splash loading are posted to the main looper, so nothing is added or reported
        // until it is idled.
        idle();
        assertTrue(banner.getChildAt(0) instanceof UnifiedBannerView);
        assertEquals(1, ((UnifiedBannerView) banner.getChildAt(0)).getChildCount());
        // By the time of this idle, the splash has already gone through show and dismiss, as the
        // expected events show, and its container is left empty.
        assertEquals(0, splash.getChildCount());
        ads.loadInterstitialAd(activity, record("inter"));
        idle();
        ads.loadRewardVideo(activity, record("reward"));
        idle();
        // The list fixes the order: splash first, then the interstitial, then the reward video,
        // with id 4 in every callback.
        assertEquals(Arrays.asList("splash show 4", "splash dismissed 4",
                "inter ready 4", "inter show 4", "inter dismissed 4",
                "reward ready 4", "reward show 4", "reward reward 4", "reward dismissed 4"), events);
    }

    @Test
    public void withoutProvidersSplashAndRewardFailAtOnce() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AdManager ads = AdManager.getInstance();
        // With only gdt_splash_keys set to the text 'null', each call below must report failure
        // with id -1 at once. No idle runs before the assert, so the failures have to be
        // synchronous.
        ads.applyConfig(activity, JSON.parseObject("{gdt_splash_keys:'null'}"));
        ads.showSplashAd(activity, new FrameLayout(activity), null, recordSplash());
        ads.loadRewardVideo(activity, record("reward"));
        ads.loadInterstitialAd(activity, record("inter"));
        assertEquals(Arrays.asList("splash failed -1", "reward failed -1", "inter failed -1"), events);
    }

    @Test
    public void aShownGdtBannerReportsNoFailure() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AdManager ads = AdManager.getInstance();
        ads.applyConfig(activity, JSON.parseObject("{gdt_banner_keys:'app@b1@1'}"));
        FrameLayout banner = new FrameLayout(activity);
        // This uses the overload that takes an AdCallback. A shown banner that is clicked must
        // report exactly one click and no failure or dismissal.
        ads.showBannerAd(activity, banner, new AdCallback() {
            public void onDismissed(int id) { events.add("banner dismissed " + id); }
            public void onFailed(int id) { events.add("banner failed " + id); }
            public void onClick(int id) { events.add("banner click " + id); }
        });
        idle();
        banner.getChildAt(0).performClick();
        assertEquals(Arrays.asList("banner click 4"), events);
    }

    @Test
    public void destroyedNativeAdsNoLongerReachTheirListeners() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        NativeAdManager manager = new NativeAdManager(activity.getApplicationContext());
        // The NativeAdManager is passed as the load listener; it collects the loaded views that
        // getAds() returns after the idle.
        new NativeExpressAD(activity, new ADSize(ADSize.FULL_WIDTH, ADSize.AUTO_HEIGHT), "n1", manager).loadAD(2);
        idle();
        NativeExpressADView view = manager.getAds().get(0);
        manager.bindListener(view, new NativeAdListenerAdapter() {
            public void onADClicked(NativeExpressADView v) { events.add("native click"); }
        });
        view.performClick();
        // Once destroyAds has run, the second click must not reach the bound listener, so only one
        // event is recorded.
        manager.destroyAds();
        view.performClick();
        assertEquals(Arrays.asList("native click"), events);
    }
}
