/*
 * Shared base for presenters that hold the application object and a UI callback.
 * `checkEnvironment` runs two network checks and either shows a message on the view or clears its
 * state. `isSuccess` reads the server's status field. `buildHeaders` and `buildCommonParams`
 * assemble the headers and device parameters that subclasses attach to requests. The device
 * parameters are read once into a static map shared by every presenter, and each call returns a
 * copy of it.
 */
package com.garrolix.libs.android.plugins.presenter;

import com.alibaba.fastjson.JSONObject;
import com.garrolix.libs.android.common.util.DeviceMediaUtils;
import com.garrolix.libs.android.plugins.AdApplication;
import com.obvonor.tools.filebatch.R;
import com.garrolix.libs.android.plugins.weixin.model.UserInfo;
import com.garrolix.libs.android.plugins.pluginui.PluginCallback;
import com.garrolix.libs.android.plugins.utils.NetworkChecker;

import app.util.ThreadUtils;

import java.util.HashMap;
import java.util.Map;

public class BasePresenter implements Presenter
{

    protected AdApplication context = null;
    protected PluginCallback view = null;

    public BasePresenter(AdApplication context, PluginCallback view)
    {
        this.context = context;
        this.view = view;
    }

    @Override
    public void checkEnvironment()
    {
        // The checks run inside the `Runnable` given to `ThreadUtils.execute`, and the view
        // methods are called from there.
        ThreadUtils.execute(new Runnable()
        {
            @Override
            public void run()
            {
                // The first check that fails shows its message and stops. The view's state is
                // cleared only when both checks pass.
                if (!NetworkChecker.isAvailable())
                {
                    view.showMessage(context.getString(R.string.wfcqnr));
                    return;
                }
                if (!NetworkChecker.checkNetwork())
                {
                    view.showMessage(context.getString(R.string.lib_plugins_jzsjsb));
                    return;
                }
                view.clearState();
            }
        });
    }

    /**
     * Returns true only when `status` is present and equals 0. A reply without the key gives
     * false, rather than the 0 that `getIntValue` would return for a missing key.
     */
    public boolean isSuccess(JSONObject json)
    {
        if (!json.containsKey("status"))
        {
            return false;
        }
        return json.getIntValue("status") == 0;
    }

    /**
     * Static cache filled on the first `buildCommonParams` call and never refreshed afterwards.
     */
    private static Map<String, Object> commonParams = null;

    public Map<String, String> buildHeaders()
    {
        UserInfo loginRecord = context.getAdManager();

        Map<String, String> headers = new HashMap<>();
        headers.put("xgm-package-name", context.getPackageName());
        // The `token` header is added only when `getAdManager` returns a record. Otherwise the
        // headers carry just the package name.
        if (loginRecord != null)
        {
            headers.put("token", loginRecord.getToken());
        }

        return headers;
    }

    public Map<String, Object> buildCommonParams()
    {
        if (commonParams == null)
        {
            commonParams = new HashMap<>();
            commonParams.put("deviceId", DeviceMediaUtils.getUniqueDeviceId(context));
            commonParams.put("deviceName", DeviceMediaUtils.getDeviceModel(context));
            commonParams.put("channel", context.getChannelId());
            commonParams.put("netType", DeviceMediaUtils.getDeviceImei(context));
            commonParams.put("operator", DeviceMediaUtils.getDeviceSerial(context));
            commonParams.put("version", DeviceMediaUtils.getAppVersionName(context));
            commonParams.put("platform", "android");
            commonParams.put("phone", "");
            commonParams.put("pkgName", context.getPackageName());
        }
        // Callers receive a copy, so keys they add do not leak into the shared cache.
        Map<String, Object> params = new HashMap<>();
        params.putAll(commonParams);
        return params;
    }
}
