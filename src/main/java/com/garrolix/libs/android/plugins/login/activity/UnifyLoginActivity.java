/*
 * Lets the user sign in through whichever of four third-party providers AccountManager reports as
 * available, in two stages. A button click shows progress and calls AccountManager.login with a
 * login-type number, passing this activity as the callback. Its onSuccess hands the returned map
 * fields to the ThirdPartyLogin handler built in initViews, and its onFailure shows an error. The
 * handler then answers through onLoginSuccess, which closes the screen, or through onLoginError.
 * loginHandler exists before any button can be clicked, because buttons get listeners only in
 * initViews.
 */
package com.garrolix.libs.android.plugins.login.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;

import com.obvonor.tools.filebatch.R;
import com.garrolix.libs.android.plugins.activity.BaseAppActivity;
import com.garrolix.libs.android.plugins.login.AccountManager;
import com.garrolix.libs.android.plugins.callback2.ResultCallback;
import com.garrolix.libs.android.plugins.login.listener.LoginCallback;
import com.garrolix.libs.android.plugins.login2.ThirdPartyLogin;
import com.garrolix.libs.android.plugins.login.impl.ThirdPartyLoginImpl;
import com.garrolix.libs.android.plugins.weixin.model.UserInfo;

import java.util.HashMap;
import java.util.Map;

public class UnifyLoginActivity extends BaseAppActivity implements ResultCallback, LoginCallback {
    private View weixinButton = null;
    private View qqButton = null;
    private View googleButton = null;
    private View facebookButton = null;
    /**
     * Stays null until the end of initViews, and is used only in onSuccess.
     */
    private ThirdPartyLogin loginHandler = null;

    /**
     * Each click handler passes its own login-type number with an empty parameter map: Facebook 5,
     * Google 4, QQ 2, Weixin 1. The same numbers gate the buttons in initViews and select the
     * cases in onSuccess.
     */
    private void onFacebookClick(View v) {
        showProgressRes(R.string.lib_plugins_zbdl);
        AccountManager.getInstance().login(this, 5, new HashMap<>(), this);
    }

    private void onGoogleClick(View v) {
        showProgressRes(R.string.lib_plugins_zbdl);
        AccountManager.getInstance().login(this, 4, new HashMap<>(), this);
    }

    private void onQqClick(View v) {
        showProgressRes(R.string.lib_plugins_zbdl);
        AccountManager.getInstance().login(this, 2, new HashMap<>(), this);
    }

    private void onWeixinClick(View v) {
        showProgressRes(R.string.lib_plugins_zbdl);
        AccountManager.getInstance().login(this, 1, new HashMap<>(), this);
    }

    @Override
    public void onFailure(int requestCode, int statusCode, String errorMsg) {
        // Status 2 formats the message with an empty argument, and status 1 shows a different
        // message. Any other status shows nothing. In every case the progress is hidden.
        if (statusCode == 2) {
            showError(getString(R.string.lib_plugins_dlsb, ""));
        } else if (statusCode == 1) {
            showErrorRes(R.string.lib_plugins_dlfsbzc);
        }
        dismissProgress();
    }

    @Override
    public void onSuccess(int requestCode, Map<String, Object> data) {
        // The progress text changes before the second stage starts. Each case reads its own string
        // keys from the map and casts them to String. A key that is absent is passed on as null.
        showProgressRes(R.string.lib_plugins_zzdl);
        switch (requestCode) {
            case 1:
                loginHandler.loginWx((String) data.get("WEIXIN_LOGIN_CODE"));
                break;
            case 2:
                loginHandler.loginQq((String) data.get("QQ_LOGIN_CODE"));
                break;
            case 4: {
                String idTokenString = (String) data.get("GA02");
                String email = (String) data.get("GA04");
                String photo = (String) data.get("GA07");
                String givenName = (String) data.get("GA05");
                String familyName = (String) data.get("GA06");
                loginHandler.loginGoogle(idTokenString, email, photo, givenName, familyName);
                break;
            }
            case 5: {
                String id = (String) data.get("FB01");
                String name = (String) data.get("FB02");
                String firstName = (String) data.get("FB03");
                String lastName = (String) data.get("FB05");
                String email = (String) data.get("FB04");
                // The arguments are passed in a different order from the order they are read:
                // email comes before lastName.
                loginHandler.loginFacebook(id, name, firstName, email, lastName);
                break;
            }
            // No handler call follows an unknown request code, so the progress must be dismissed
            // here or it would stay on screen.
            default: {
                showErrorRes(R.string.lib_plugins_dlfsbzc);
                dismissProgress();
                break;
            }
        }
    }

    @Override
    protected void initViews(@Nullable Bundle savedInstanceState) {
        setContentView(R.layout.lib_plugins_activity_unify_login);

        initToolbar();
        setTitle(R.string.lib_plugins_dlzc);

        weixinButton = findView(R.id.btn_login_weixin);
        qqButton = findView(R.id.btn_login_qq);
        googleButton = findView(R.id.btn_login_google);
        facebookButton = findView(R.id.btn_login_facebook);

        // All four buttons are hidden first, and each is shown and given a listener only when
        // hasLoginType accepts its number. A provider that is not offered stays invisible and has
        // no click handler.
        weixinButton.setVisibility(View.GONE);
        qqButton.setVisibility(View.GONE);
        googleButton.setVisibility(View.GONE);
        facebookButton.setVisibility(View.GONE);

        if (AccountManager.getInstance().hasLoginType(1)) {
            weixinButton.setVisibility(View.VISIBLE);
            weixinButton.setOnClickListener(this::onWeixinClick);
        }

        if (AccountManager.getInstance().hasLoginType(2)) {
            qqButton.setVisibility(View.VISIBLE);
            qqButton.setOnClickListener(this::onQqClick);
        }

        if (AccountManager.getInstance().hasLoginType(4)) {
            googleButton.setVisibility(View.VISIBLE);
            googleButton.setOnClickListener(this::onGoogleClick);
        }

        if (AccountManager.getInstance().hasLoginType(5)) {
            facebookButton.setVisibility(View.VISIBLE);
            facebookButton.setOnClickListener(this::onFacebookClick);
        }

        // Created last, with this activity as its LoginCallback, so that onLoginSuccess and
        // onLoginError receive its results.
        loginHandler = new ThirdPartyLoginImpl(getCommonApp(), this);
    }

    @Override
    public void onLoginSuccess(int loginMethod, UserInfo userInfo) {
        // The progress is dismissed before the success message and finish close the screen.
        dismissProgress();
        showSuccessRes(R.string.lib_plugins_dlcg);
        finish();
    }

    @Override
    public void onLoginError(int loginMethod, String errorDesc) {
        // The handler's error text is appended after ": " as the message argument.
        showError(getString(R.string.lib_plugins_dlsb, ": " + errorDesc));
        dismissProgress();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every activity result is forwarded to AccountManager after the base class sees it, with
        // no filtering by request code here.
        AccountManager.getInstance().onActivityResult(requestCode, resultCode, data);
    }
}
