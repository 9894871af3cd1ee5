/*
 * Receives login results. The type is the provider number chosen by the login code, and the
 * UserInfo is built from the response's data object.
 */
package com.garrolix.libs.android.plugins.login.listener;

import com.garrolix.libs.android.plugins.weixin.model.UserInfo;
import com.garrolix.libs.android.plugins.pluginui.PluginCallback;

public interface LoginCallback extends PluginCallback {

    void onLoginSuccess(int type, UserInfo userInfo);
    void onLoginError(int type, String message);

}
