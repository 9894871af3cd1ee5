package com.garrolix.libs.android.plugins.pluginui;

import com.garrolix.libs.android.common.callback2.Callback;

/**
 * Callback that also lets a plugin report its status and a message.
 */
public interface PluginCallback extends Callback {
    void setStatus(int status);

    void showMessage(String message);
    
    void clearState();
}
