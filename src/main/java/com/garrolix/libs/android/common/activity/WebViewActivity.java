/*
 * Opens the URL passed in intent extras in a WebView with JavaScript and DOM storage on. A
 * progress bar tracks loading and hides at 100 percent. The toolbar title comes from the title
 * extra, or from the page's own title when that extra is empty. start builds the launching intent,
 * and back first walks the WebView's history before closing the activity.
 */
package com.garrolix.libs.android.common.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import androidx.annotation.Nullable;

import com.obvonor.tools.filebatch.R;

import app.util.StringUtils;

public class WebViewActivity extends BaseActivity {

    protected WebView webView = null;
    private ProgressBar progressBar = null;
    protected ViewGroup adContainer = null;

    /**
     * Holds KEY_TITLE. While it is empty, each finished page load sets the toolbar title to the
     * page title.
     */
    private String title = null;

    /**
     * Subclasses may supply another layout. It must still contain the toolbar, ll_ad, pb_progress
     * and webView ids that onCreate looks up.
     */
    protected int getLayoutId() {
        return R.layout.lib_common_activity_webview;
    }

    private void initWebView() {
        // 配置浏览器
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);

        webSettings.setDomStorageEnabled(true);
        webSettings.setSupportMultipleWindows(false);

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);

                if (StringUtils.isEmpty(title)) {
                    setTitle(view.getTitle());
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // A null URL returns false, leaving it to the WebView's default handling. Any
                // other URL is loaded here and true is returned, so links open inside this
                // WebView.
                if (url == null) {
                    return false;
                }

                view.loadUrl(url);
                return true;
            }

        });

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);

                progressBar.setProgress(newProgress);
                // The bar is hidden only at exactly 100. Any lower value, for example a new page
                // starting, shows it again.
                if (newProgress == 100) {
                    progressBar.setVisibility(View.GONE);
                } else {
                    progressBar.setVisibility(View.VISIBLE);
                }
            }

        });
    }

    public static void start(Context context, String url, String title) {
        Intent intent = new Intent(context, WebViewActivity.class);
        // Starting an activity from a context that is not an Activity needs
        // FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        intent.putExtra("KEY_URL", url);
        intent.putExtra("KEY_TITLE", title);
        context.startActivity(intent);
    }

    @Override
    public void onBackPressed() {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(getLayoutId());

        initToolbar();

        adContainer = findView(R.id.ll_ad);

        progressBar = findView(R.id.pb_progress);

        webView = findView(R.id.webView);

        String url = getIntent().getStringExtra("KEY_URL");
        title = getIntent().getStringExtra("KEY_TITLE");
        if (StringUtils.isNotEmpty(title)) {
            setTitle(title);
        }

        initWebView();

        // With an empty URL, a message is shown and the activity finishes. onCreate still runs to
        // the end, because finish does not return early.
        if (StringUtils.isNotEmpty(url)) {
            this.webView.loadUrl(url);
        } else {
            showInfoRes(R.string.lib_common_cscw);
            finish();
        }

        // Shown from the start and hidden once onProgressChanged reports 100.
        progressBar.setVisibility(View.VISIBLE);
    }
}
