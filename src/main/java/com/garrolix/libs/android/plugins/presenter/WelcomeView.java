/*
 * Adds loading the remote app config and logging in to the presenter contract.
 */
package com.garrolix.libs.android.plugins.presenter;

public interface WelcomeView extends Presenter
{
    void loadConfig(int channelId);
    void login();
}
