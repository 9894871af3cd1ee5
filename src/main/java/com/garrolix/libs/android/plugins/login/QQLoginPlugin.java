/*
 * Implements LoginPlugin with the Tencent QQ SDK, and also acts as the SDK's own UI listener. init
 * must run first with a QQ_APP_ID entry, because login fails at once while no Tencent instance
 * exists. login stores the caller's callback and starts server-side login. The host must pass
 * activity results to onActivityResult, which hands request code 11101 back to the SDK so it can
 * deliver the outcome to onComplete, onError or onCancel. Those report to the stored callback with
 * platform id 2, using failure code 2 for errors and 3 for cancellation.
 */
package com.garrolix.libs.android.plugins.login;

import android.content.Context;
import android.content.Intent;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.garrolix.libs.android.common.activity.BaseActivity;
import com.garrolix.libs.android.common.util.Logger2;
import com.garrolix.libs.android.plugins.callback2.ResultCallback;
import com.garrolix.libs.android.plugins.callback2.ResultHandler;
import com.garrolix.libs.android.plugins.callback2.ResultListener;

import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.util.HashMap;
import java.util.Map;

public class QQLoginPlugin implements LoginPlugin, IUiListener {

    private final static Logger2 log = Logger2.forClass(QQLoginPlugin.class);

    private Tencent tencent = null;
    /**
     * Holds the callback from the latest login call; a later login replaces it, so only the most
     * recent caller hears the outcome.
     */
    private ResultCallback loginCallback = null;

    @Override
    public void openApp(Context context, Map<String, Object> params, ResultListener listener) {
        if (listener != null) {
            listener.onFailure(getPlatformId(), 1, "openApp method is not supported yet");
        }
    }

    @Override
    public void init(Context context, Map<String, Object> params) throws KeyStoreException, NoSuchAlgorithmException, NoSuchProviderException {
        if (params.containsKey("QQ_APP_ID")) {
            // The value must be a String; any other type throws ClassCastException here.
            String appId = (String) params.get("QQ_APP_ID");
            tencent = Tencent.createInstance(appId, context.getApplicationContext());
        } else {
            log.error("init qq login faild");
        }
    }

    @Override
    public void login(BaseActivity activity, Map<String, Object> params, ResultCallback result) {
        // Failure code 1 marks an unavailable feature, matching openApp and callMethod.
        if (tencent == null) {
            if (result != null) {
                result.onFailure(getPlatformId(), 1, "Login method is not supported yet");
            }
            return;
        }
        loginCallback = result;
        String scope = "all";
        tencent.loginServerSide(activity, scope, this);
    }

    @Override
    public void callMethod(Context context, Map<String, Object> params, ResultHandler result) {
        if (result != null) {
            result.onFailure(getPlatformId(), 1, "method is not supported yet");
        }
    }

    public int getPlatformId() {
        return 2;
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        // QQ登录请求码
        if (requestCode == 11101) {
            Tencent.onActivityResultData(requestCode, resultCode, data, this);
            return true;
        }
        return false;
    }

    @Override
    public void onComplete(Object response) {
        log.error("onComplete");
        if (response == null) {
            if (loginCallback != null) {
                loginCallback.onFailure(getPlatformId(), 2, "login faild");
            }
            return;
        }

        // The SDK response is cast to an org.json object and re-parsed with fastjson to read
        // access_token and openid; a response of any other type throws ClassCastException.
        org.json.JSONObject jsonObject = (org.json.JSONObject) response;
        String text = jsonObject.toString();
        JSONObject json = JSON.parseObject(text);
        String code = json.getString("access_token");
        String openid = json.getString("openid");
        if (loginCallback != null) {
            Map<String, Object> result = new HashMap<>();
            // The access token itself is passed under the QQ_LOGIN_CODE key.
            result.put("QQ_LOGIN_CODE", code);
            result.put("QQ_OPEN_ID", openid);
            loginCallback.onSuccess(getPlatformId(), result);
        }
    }

    @Override
    public void onError(UiError uiError) {
        log.error("onError " + uiError);
        if (loginCallback != null) {
            loginCallback.onFailure(getPlatformId(), 2, "login faild");
        }
    }

    @Override
    public void onCancel() {
        log.error("onCancel ");
        if (loginCallback != null) {
            loginCallback.onFailure(getPlatformId(), 3, "login cancel");
        }
    }

    @Override
    public void onWarning(int i) {

    }
}
