/*
 * A plugin callback that can also show an update dialog, exit the app, hide progress and expose
 * the hosting activity.
 */
package com.garrolix.libs.android.plugins.pluginui;

import com.garrolix.libs.android.plugins.activity.BaseAppActivity;

public interface PluginUi extends PluginCallback {
    void showUpdateDialog(String title, String msg);

    void exitApp();

    BaseAppActivity getActivityHolder();

    void hideProgress();
}
