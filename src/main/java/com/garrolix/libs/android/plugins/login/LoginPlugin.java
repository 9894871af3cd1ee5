/*
 * Defines a third-party login provider. init configures it from a parameter map, login starts
 * sign-in from an activity, and openApp and callMethod run extra actions. The host forwards
 * activity results through onActivityResult so the provider can finish. Outcomes come back through
 * the callback2 listener types rather than through return values.
 */
package com.garrolix.libs.android.plugins.login;

import android.content.Context;
import android.content.Intent;

import com.garrolix.libs.android.common.activity.BaseActivity;
import com.garrolix.libs.android.plugins.callback2.ResultCallback;
import com.garrolix.libs.android.plugins.callback2.ResultHandler;
import com.garrolix.libs.android.plugins.callback2.ResultListener;

import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.util.Map;

public interface LoginPlugin {

    void openApp(Context context, Map<String, Object> params, ResultListener result);

    void init(Context context, Map<String, Object> params) throws KeyStoreException, NoSuchAlgorithmException, NoSuchProviderException;

    void login(BaseActivity activity, Map<String, Object> params, ResultCallback result);

    void callMethod(Context context, Map<String, Object> params, ResultHandler result);

    boolean onActivityResult(int requestCode, int resultCode, Intent data);
}
