/*
 * Robolectric checks of WebViewActivity. The static starter's intent is captured from the
 * application and replayed into a built activity, and then its WebView and toolbar are read. An
 * intent with no URL must finish the activity and leave a custom toast behind.
 */
package com.garrolix.libs.android.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.garrolix.libs.android.common.activity.WebViewActivity;
import com.obvonor.tools.filebatch.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class WebViewActivityTest {

    @Test
    public void loadsTheUrlUnderItsTitle() {
        Application app = RuntimeEnvironment.getApplication();
        WebViewActivity.start(app, "http://127.0.0.1/terms.html", "用户协议");
        // start() only records the launch on the shadow application, so the URL and title reach
        // the activity built below through this captured intent.
        Intent intent = shadowOf(app).getNextStartedActivity();
        WebViewActivity activity = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();

        // The shadow WebView remembers the last loadUrl argument, so the exact string given to
        // start() must come back unchanged.
        assertEquals("http://127.0.0.1/terms.html", shadowOf((WebView) activity.findViewById(R.id.webView)).getLastLoadedUrl());
        assertEquals("用户协议", ((Toolbar) activity.findViewById(R.id.toolbar)).getTitle().toString());
    }

    /** No URL: the icon toast with the parameter-error text, and the screen closes. */
    @Test
    public void withoutUrlShowsTheErrorToastAndCloses() {
        // Built by hand so that it carries no extras at all.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class);
        WebViewActivity activity = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();

        assertTrue(activity.isFinishing());
        // The toast has its own layout, so its tip text and icon text are looked up by id inside
        // the latest toast's view.
        TextView tips = ShadowToast.getLatestToast().getView().findViewById(R.id.tv_tips);
        assertEquals("参数错误", tips.getText().toString());
        TextView icon = ShadowToast.getLatestToast().getView().findViewById(R.id.itv_icon);
        assertEquals(activity.getString(R.string.ion_ios_information_circle_outline), icon.getText().toString());
    }
}
