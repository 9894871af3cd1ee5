/*
 * Drives the welcome screen. `loadConfig` posts device info and the channel id to the config
 * endpoint, and on a zero status passes the reply's data to `applyConfig`. `applyConfig` stores a
 * new API base URL and hands log, ad-round, feedback, share, QR code, tutorial, APK and extra
 * settings to the application. It then compares the local version with the server's, initialises
 * the ad, account and pay plugins, and either shows an update dialog or starts login. A failed
 * request or a non-zero status puts a network error text on the view.
 */
package com.garrolix.libs.android.plugins.presenter;

import com.alibaba.fastjson.JSONObject;
import com.garrolix.libs.android.common.util.DeviceMediaUtils;
import com.garrolix.libs.android.common.util.Logger2;
import com.garrolix.libs.android.plugins.AdApplication;
import com.obvonor.tools.filebatch.R;
import com.garrolix.libs.android.plugins.ad.AdManager;
import com.garrolix.libs.android.plugins.login.AccountManager;
import com.garrolix.libs.android.plugins.callback2.ResultCallback;
import com.garrolix.libs.android.plugins.pay.PayManager;
import com.garrolix.libs.android.plugins.pluginui.PluginUi;
import com.garrolix.libs.android.plugins.utils.EncryptedPrefs;
import com.garrolix.libs.android.plugins.utils.NetClient;

import app.util.StringUtils;

import java.util.HashMap;
import java.util.Map;

public class WelcomePresenter extends BasePresenter implements WelcomeView
{

    private static final Logger2 LOG = Logger2.forTag("WelcomePresenter");

    /**
     * Kept as `PluginUi` so that screen methods such as `exitApp`, `showUpdateDialog`, `setStatus`
     * and `hideProgress` are reachable, which the inherited `PluginCallback` field does not offer.
     */
    private PluginUi welcomeView = null;

    public WelcomePresenter(AdApplication context, PluginUi view)
    {
        super(context, view);
        welcomeView = view;
    }

    /**
     * A null `data` or any exception thrown inside is caught below, so the rest of the setup is
     * skipped and login is never started.
     */
    private void applyConfig(JSONObject data)
    {
        try
        {
            LOG.error("json = " + data.toJSONString());
            // Version checks below compare plain strings character by character. For example,
            // "1.10" sorts before "1.9", because '1' is less than '9'.
            String localVersion = DeviceMediaUtils.getAppVersionName(context).toLowerCase().trim();
            String currentVersion = data.getString("current_version");
            String minVersion = data.getString("min_version");
            String versionTips = data.getString("version_tips");
            String apkUrl = data.getString("apk_url");
            String apiUrl = data.getString("api_url");
            // `api_url` is saved only when, after trimming and lower-casing, it starts with
            // "http". Otherwise the stored value is left as it was.
            if (StringUtils.isNotEmpty(apiUrl) && apiUrl.trim().toLowerCase().startsWith("http"))
            {
                EncryptedPrefs.getInstance(context).putString("api_url", apiUrl);
            }
            // `getBoolean` returns a `Boolean`, so a missing `menu_support` or `log` key fails on
            // unboxing. The exception is caught and every step after this line is skipped.
            boolean ad_support = data.getBoolean("menu_support");
            boolean log_enabled = data.getBoolean("log");
            int ad_round = data.getIntValue("ad_round");
            String feedback_url = data.getString("feedback_url");
            String share_content = data.getString("share_content");
            String qrcode_url = data.getString("qrcode_url");
            String tutorial_url = data.getString("tutorial_url");
            JSONObject extraJsonObject = data.getJSONObject("custom_data");
            context.setLogEnabled(log_enabled);
            context.onAdRoundChanged(ad_round);
            context.setFeedbackUrl(feedback_url);
            context.setShareText(share_content);
            context.onQrcodeUrlChanged(qrcode_url);
            context.setTutorialUrl(tutorial_url);
            context.onApkUrlChanged(apkUrl);
            // A missing `custom_data` is replaced by an empty object, so the application always
            // receives a non-null value.
            if (extraJsonObject != null)
            {
                context.setExtraInfo(extraJsonObject);
            }
            else
            {
                context.setExtraInfo(new JSONObject());
            }
            context.setShowSplash(true);
            // If the local version sorts after `current_version` (for example, local "2.0" against
            // "1.9"), the privacy flag is set to true, the app exits, and nothing further runs.
            if (StringUtils.isNotBlank(currentVersion) && localVersion.compareTo(currentVersion) > 0)
            {
                context.onPrivacyChanged(true);
                LOG.error("version error");
                welcomeView.exitApp();
                return;
            }
            // `min_version` must be present here, because a null argument makes
            // `compareToIgnoreCase` throw. For example, local "1.0" with min "1.2" enters this
            // branch, sets the ads flag and applies the ad config.
            if (localVersion.compareToIgnoreCase(minVersion) <= 0)
            {
                context.onPrivacyChanged(false);
                context.setAdsEnabled(ad_support);
                AdManager.getInstance().applyConfig(context,data);
            }
            // Account and pay plugins are initialised whatever the version outcome, unless the app
            // exited above.
            AccountManager.getInstance().initPlugins(context,data);
            PayManager.getInstance().initChannels(context,data);
            // Local "1.0" with min "1.2" shows the update dialog and skips login. Equal versions,
            // such as "1.2" and "1.2", go on to login.
            if (!StringUtils.isEmpty(minVersion) && localVersion.compareTo(minVersion.toLowerCase().trim()) < 0)
            {
                context.onPrivacyChanged(true);
                welcomeView.showUpdateDialog(versionTips, apkUrl);
            }
            else
            {
                login(); // 登录操作
            }
        }
        catch (Exception e)
        {
            // Errors are only printed, and the view is not told.
            e.printStackTrace();
        }
    }

    @Override
    public void loadConfig(int channelId)
    {
        LOG.error("loading cfg....");
        String url = context.getApiUrl() + "/api/app/config/info";
        Map<String, Object> params = new HashMap<>();
        // Device details travel nested under `deviceInfo`, built from the shared cache in
        // `BasePresenter`.
        params.put("deviceInfo", buildCommonParams());
        params.put("channelId", channelId);
        // The reply is decrypted by `EncryptedJsonParser` before either callback receives it.
        NetClient.postEncryptedJson(url, buildHeaders(), params, new EncryptedJsonParser()
        {
            @Override
            public void onError(int code, String errorMsg, JSONObject errorObj)
            {
                LOG.error("loading cfg faild");
                if (welcomeView != null)
                {
                    welcomeView.setStatus(R.string.lib_plugins_wlcxyc);
                }
            }

            @Override
            public void onSuccess(JSONObject jsonObject)
            {
                // `getIntValue` gives 0 for a missing `status`, so unlike `isSuccess` a reply
                // without the field is treated as success.
                int status = jsonObject.getIntValue("status");
                if (status == 0)
                {
                    LOG.error("loading cfg ok");
                    JSONObject data = jsonObject.getJSONObject("data");
                    applyConfig(data);
                }
                else
                {
                    LOG.error("loading cfg error");
                    if (welcomeView != null)
                    {
                        welcomeView.setStatus(R.string.lib_plugins_wlcxyc);
                    }
                }
            }
        });
    }

    @Override
    public void login()
    {
        // Both outcomes only hide the progress indicator, and a failure also logs its error code.
        AccountManager.getInstance().login(welcomeView.getActivityHolder(), 3 , new HashMap<>(), new ResultCallback()
        {
            @Override
            public void onFailure(int code,int errorCode, String message)
            {
                LOG.error("login faild " + errorCode);
                welcomeView.hideProgress();
            }

            @Override
            public void onSuccess(int code,Map<String, Object> params)
            {
                welcomeView.hideProgress();
            }
        });
    }
}
