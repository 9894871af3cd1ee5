// Stand-in for the Facebook sign-in plugin, whose Facebook SDK no registry serves: every request
// reports "not supported" through its callback.
package com.garrolix.libs.android.plugins.login;

import android.content.Context;
import android.content.Intent;

import com.garrolix.libs.android.common.activity.BaseActivity;
import com.garrolix.libs.android.plugins.callback2.ResultCallback;
import com.garrolix.libs.android.plugins.callback2.ResultHandler;
import com.garrolix.libs.android.plugins.callback2.ResultListener;

import java.util.Map;

public class FacebookLogin implements LoginPlugin {

    @Override
    public void openApp(Context context, Map<String, Object> params, ResultListener result) {
        // Fails inside the call, before returning, so the callback runs on the caller's thread. A
        // null callback gets nothing.
        if (result != null) result.onFailure(5, 1, "not supported");
    }

    @Override
    public void init(Context context, Map<String, Object> params) {
    }

    @Override
    public void login(BaseActivity activity, Map<String, Object> params, ResultCallback result) {
        if (result != null) result.onFailure(5, 1, "not supported");
    }

    @Override
    public void callMethod(Context context, Map<String, Object> params, ResultHandler result) {
        if (result != null) result.onFailure(5, 1, "not supported");
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }
}
