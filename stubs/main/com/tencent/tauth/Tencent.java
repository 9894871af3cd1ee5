// Stand-in for the QQ sign-in SDK's com.tencent.tauth.Tencent (not served by any registry):
// loginServerSide completes at once with an access_token and openid made for that call; no network.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.UUID;

public class Tencent {

    private final String appId;

    private Tencent(String appId) {
        this.appId = appId;
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId);
    }

    public int loginServerSide(Activity activity, String scope, IUiListener listener) {
        JSONObject answer = new JSONObject();
        try {
            // The token and openid are fresh random hex on every call, so the openid is not stable
            // across logins as a real account's is.
            answer.put("access_token", UUID.randomUUID().toString().replace("-", "").toUpperCase());
            answer.put("expires_in", "7776000");
            answer.put("openid", UUID.randomUUID().toString().replace("-", "").toUpperCase());
        } catch (JSONException e) {
            listener.onError(new UiError(-1, e.getMessage(), appId));
            return -1;
        }
        listener.onComplete(answer);
        return 0;
    }

    /** The stand-in answers inside loginServerSide, so no activity result carries a login. */
    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        return false;
    }
}
