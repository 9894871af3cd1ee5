/*
 * Sends third-party login requests to the app's API and reports each outcome through a
 * LoginCallback. Each public login method starts from buildCommonParams, adds its provider's
 * credentials at the top level, and passes a numeric type to postLogin: 1 for loginWx, 2 for
 * loginQq, 4 for Google and 5 for Facebook. postLogin posts the map as encrypted JSON. On a
 * successful response it stores the returned token and account id through AccountManager and
 * updates the application's ad manager before it notifies the listener. Errors from the network,
 * the response body or blank required fields all arrive as onLoginError with the same type number.
 */
package com.garrolix.libs.android.plugins.login.impl;

import com.alibaba.fastjson.JSONObject;
import com.garrolix.libs.android.plugins.AdApplication;
import com.garrolix.libs.android.plugins.login.AccountManager;
import com.garrolix.libs.android.plugins.login.listener.LoginCallback;
import com.garrolix.libs.android.plugins.weixin.model.UserInfo;
import com.garrolix.libs.android.plugins.login2.ThirdPartyLogin;
import com.garrolix.libs.android.plugins.presenter.BasePresenter;
import com.garrolix.libs.android.plugins.presenter.EncryptedJsonParser;
import com.garrolix.libs.android.plugins.utils.NetClient;
import app.util.StringUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 第三方登录实现
 */
public class ThirdPartyLoginImpl extends BasePresenter implements ThirdPartyLogin {

    private LoginCallback listener = null;

    public ThirdPartyLoginImpl(AdApplication context, LoginCallback listener) {
        super(context, listener);
        this.listener = listener;
    }

    private void postLogin(int type, String url, Map<String, Object> params) {
        // Headers come from a fresh BasePresenter with no listener, and the token header is
        // dropped, so the login request goes out without the stored token.
        Map<String, String> headers = new BasePresenter(context, null).buildHeaders();
        headers.remove("token");
        NetClient.postEncryptedJson(url, headers, params, new EncryptedJsonParser() {
            @Override
            public void onError(int code, String msg, JSONObject object) {
                // Transport or parse errors reuse the caller's type, so the listener can tell
                // which provider failed.
                listener.onLoginError(type, msg);
            }

            @Override
            public void onSuccess(JSONObject object) {
                // isSuccess, inherited from BasePresenter, decides from the response body. A
                // well-formed reply can still land in the else branch with the server's msg.
                if (isSuccess(object)) {
                    JSONObject jsonObject = object.getJSONObject("data");
                    UserInfo userInfo = new UserInfo(jsonObject);
                    // Token and account id are saved before onLoginSuccess fires, so the listener
                    // can already read them from AccountManager.
                    AccountManager.getInstance().saveToken(context, userInfo.getToken());
                    AccountManager.getInstance().saveAccountId(context, userInfo.getId());
                    context.setAdManager(userInfo);
                    listener.onLoginSuccess(type, userInfo);
                } else {
                    listener.onLoginError(type, object.getString("msg"));
                }
            }
        });
    }

    @Override
    public void loginGoogle(String googleId, String googleName, String googleAvatar, String googleIdToken, String googleServerAuthCode) {
        // googleAvatar is not checked, so a blank avatar is allowed. A blank required field
        // reports type 4 at once, and no request is made.
        if (StringUtils.isAnyBlank(googleId, googleName, googleIdToken, googleServerAuthCode)) {
            if (listener != null) listener.onLoginError(4, "lost param");
            return;
        }

        Map<String, Object> map = buildCommonParams();
        map.put("googleId", googleId);
        map.put("googleName", googleName);
        map.put("googleAvatar", googleAvatar);
        map.put("googleIdToken", googleIdToken);
        map.put("googleServerAuthCode", googleServerAuthCode);

        postLogin(4, context.getApiUrl() + "/api/app/account/login/google", map);
    }

    @Override
    public void loginQq(String code) {
        // loginQq and loginWx check nothing and send the code as given.
        Map<String, Object> map = buildCommonParams();
        map.put("code", code);
        postLogin(2, context.getApiUrl() + "/api/app/account/login/qq", map);
    }

    @Override
    public void loginWx(String code) {
        Map<String, Object> map = buildCommonParams();
        map.put("code", code);
        postLogin(1, context.getApiUrl() + "/api/app/account/login/wx", map);
    }

    @Override
    public void loginFacebook(String facebookId, String facebookName, String facebookAvatar, String facebookGender, String facebookAccessToken) {
        // Avatar and gender are optional. A blank id, name or access token reports type 5 without
        // a request.
        if (StringUtils.isAnyBlank(facebookId, facebookName, facebookAccessToken)) {
            if (listener != null) listener.onLoginError(5, "lost param");
            return;
        }

        Map<String, Object> map = buildCommonParams();
        map.put("facebookId", facebookId);
        map.put("facebookName", facebookName);
        map.put("facebookAvatar", facebookAvatar);
        map.put("facebookGender", facebookGender);
        map.put("facebookAccessToken", facebookAccessToken);

        postLogin(5, context.getApiUrl() + "/api/app/account/login/facebook", map);
    }

    @Override
    public Map<String, Object> buildCommonParams() {
        Map<String, Object> map = new HashMap<>();
        map.put("deviceInfo", super.buildCommonParams());
        return map;
    }
}
