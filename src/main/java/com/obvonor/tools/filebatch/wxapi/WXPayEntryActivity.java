/*
 * Screen that WeChat opens with a payment answer. It passes the launching intent to PayManager's
 * dispatch with request and result codes 0, then finishes at once so nothing stays on screen.
 */
package com.obvonor.tools.filebatch.wxapi;

import android.app.Activity;
import android.os.Bundle;

import com.garrolix.libs.android.plugins.pay.PayManager;

/**
 * WeChat answers a payment by starting this screen; the intent goes to the pay providers
 * (WeChatPayPlugin hands it to the SDK, which calls onResp).
 */
public class WXPayEntryActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PayManager.getInstance().dispatchActivityResult(0, 0, getIntent());
        finish();
    }
}
