/*
 * Screen that WeChat opens with its login reply. It forwards the launching intent to
 * AccountManager with request and result codes 0, then finishes at once so it never stays visible.
 */
package com.obvonor.tools.filebatch.wxapi;

import android.app.Activity;
import android.os.Bundle;

import com.garrolix.libs.android.plugins.login.AccountManager;

/**
 * WeChat delivers its login reply to this activity; the WeChat login plugin reads it from the
 * intent.
 */
public class WXEntryActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AccountManager.getInstance().onActivityResult(0, 0, getIntent());
        finish();
    }
}
