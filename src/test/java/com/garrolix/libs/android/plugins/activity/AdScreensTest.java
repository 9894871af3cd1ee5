/*
 * Robolectric tests of the ad-related screens: a web view screen that hosts a banner, the app
 * recommendation list and the feedback page. PostingWebView replaces WebView.postUrl, so the URL
 * and form body that the feedback screen posts are caught in static fields. Each ad test first
 * configures the AdManager singleton from a small fastjson object, because the screens read that
 * shared state. The feedback test then drives the page's file chooser through the album picker's
 * result and back into the page's callback.
 */
package com.garrolix.libs.android.plugins.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.recyclerview.widget.RecyclerView;
import org.robolectric.RuntimeEnvironment;

import com.alibaba.fastjson.JSON;
import com.garrolix.libs.android.common.model.FileItem;
import com.garrolix.libs.android.plugins.AdApplication;
import com.garrolix.libs.android.plugins.ad.AdManager;
import com.garrolix.libs.android.plugins.ad.activity.AppRecommendActivity;
import com.garrolix.libs.android.plugins.weixin.model.UserInfo;
import com.obvonor.tools.filebatch.R;
import com.qq.e.ads.banner2.UnifiedBannerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowWebView;

import java.nio.charset.StandardCharsets;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = AdScreensTest.PostingWebView.class)
public class AdScreensTest {

    /**
     * The cast throws if the Robolectric application is not an AdApplication, and then every test
     * fails at construction.
     */
    private final AdApplication app = (AdApplication) RuntimeEnvironment.getApplication();

    @Implements(WebView.class)
    public static class PostingWebView extends ShadowWebView {
        /**
         * These fields are static because Robolectric creates the shadow instances itself. Each
         * post overwrites them, so they hold only the most recent call.
         */
        static String url;
        static String body;

        @Implementation
        protected void postUrl(String url, byte[] postData) {
            PostingWebView.url = url;
            // The body is decoded as UTF-8 so that the non-ASCII nickname can be matched as plain
            // text.
            body = new String(postData, StandardCharsets.UTF_8);
        }
    }

    /**
     * Builds a new AdWebViewActivity on every call, so the banner decision uses the config and
     * user as they are at that moment. Idling the main looper lets posted ad work finish before
     * the ll_ad container is returned.
     */
    private ViewGroup webViewAd() {
        Intent intent = new Intent(app, AdWebViewActivity.class).putExtra("KEY_URL", "http://127.0.0.1/tutorial");
        AdWebViewActivity activity = Robolectric.buildActivity(AdWebViewActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity.findViewById(R.id.ll_ad);
    }

    @Test
    public void bannerShowsForNonVipOnly() {
        AdManager.getInstance().applyConfig(app, JSON.parseObject("{gdt_banner_keys:'app@b1@1'}"));
        ViewGroup ad = webViewAd();
        assertTrue(ad.getChildAt(0) instanceof UnifiedBannerView);
        // After a user whose vip flag is true is set, a second screen must leave its ad container
        // empty.
        app.setAdManager(new UserInfo(JSON.parseObject("{id:1,vip:true,user:{id:1}}")));
        assertEquals(0, webViewAd().getChildCount());
    }

    @Test
    public void recommendListsConfiguredAppsAndOpensALink() {
        // recommend_apps holds a JSON array inside a string. Only the second entry, of type 2, has
        // a linkUrl, and that is the link the click below must open.
        AdManager.getInstance().applyConfig(app, JSON.parseObject("{recommend_apps:'["
                + "{\"type\":1,\"title\":\"A\",\"pkgName\":\"com.example.a\"},"
                + "{\"type\":2,\"title\":\"B\",\"info\":\"b\",\"linkUrl\":\"http://127.0.0.1/b\"}]'}"));
        AppRecommendActivity activity = Robolectric.buildActivity(AppRecommendActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.rv_apps);
        assertEquals(2, list.getChildCount());
        list.getChildAt(1).performClick();
        // The click starts a chooser, so the ACTION_VIEW intent is read from the chooser's
        // EXTRA_INTENT extra.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        Intent view = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("http://127.0.0.1/b", view.getDataString());
    }

    @Test
    public void feedbackPostsItsFormAndHandsAPickedImageToThePage() throws Exception {
        // An activity that is built but not set up is enough to launch from; its shadow records
        // the started intent.
        AppRecommendActivity from = Robolectric.buildActivity(AppRecommendActivity.class).get();
        AdFeedbackActivity.startFeedbackWithDetails(from, "http://127.0.0.1/feedback", "反馈", "21", "u1", "张三", null, "qq 123");
        Intent intent = shadowOf(from).getNextStartedActivity();
        AdFeedbackActivity feedback = Robolectric.buildActivity(AdFeedbackActivity.class, intent).setup().get();
        assertEquals("http://127.0.0.1/feedback", PostingWebView.url);
        String body = PostingWebView.body;
        assertTrue(body, body.startsWith("nickname=张三&openid=u1&clientVersion="));
        assertTrue(body, body.contains("&os=android&osVersion=Android-"));
        // The body is a run of key=value pairs, each followed by '&', and the last one is the
        // customInfo JSON object, so the body ends in "}&".
        assertTrue(body, body.endsWith("}&"));
        assertEquals(JSON.parseObject("{pkgName:'com.obvonor.tools.filebatch',channelId:'21',contact:'qq 123'}"),
                JSON.parseObject(body.substring(body.indexOf("&customInfo=") + 12, body.length() - 1)));

        CompletableFuture<Uri[]> page = new CompletableFuture<>();
        WebView webView = feedback.findViewById(R.id.webView);
        // The chrome client's onShowFileChooser is called directly with page::complete as the
        // value callback; the screen must answer by starting the album picker for a result.
        shadowOf(webView).getWebChromeClient().onShowFileChooser(webView, page::complete, null);
        ShadowActivity.IntentForResult pick = shadowOf(feedback).getNextStartedActivityForResult();
        assertEquals(AdAlbumPickerActivity.class.getName(), pick.intent.getComponent().getClassName());
        FileItem item = new FileItem();
        item.setUri(Uri.parse("content://media/external/images/media/7"));
        // The picker's result is the pick flag plus a JSON array of FileItems. The screen has to
        // turn it back into the picked URI for the page callback.
        Intent result = new Intent().putExtra("KEY_IS_PICK_FILE_FLAG", true)
                .putExtra("KEY_SELECTED_FILES", FileItem.toJsonString(new FileItem[]{item}));
        shadowOf(feedback).receiveResult(pick.intent, Activity.RESULT_OK, result);
        // The wait is bounded at 10 seconds, so a URI that is never delivered fails the test
        // instead of hanging it.
        assertEquals(item.getUri(), page.get(10, TimeUnit.SECONDS)[0]);
    }
}
