/*
 * Starts WeChat app payments through the WeChat open SDK and turns the SDK's responses into
 * PayCallback results. init must run first, because it creates the shared api object and registers
 * the app id; without it, pay reports code 1. pay stores the caller's callback in a field and
 * sends the PayReq. The response comes back through handleIntent, called from pay or from
 * onActivityResult, into onResp, which reads that stored callback. The codes used are 1 for an
 * unusable api, 4 for a missing prepay id, 3 for a user cancel and 2 for any other failure.
 */
package com.garrolix.libs.android.plugins.pay;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.tencent.mm.opensdk.constants.Build;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.garrolix.libs.android.common.activity.BaseActivity;
import com.garrolix.libs.android.common.util.Logger2;
import com.garrolix.libs.android.plugins.pay.callback.PayCallback;
import com.garrolix.libs.android.plugins.pay.model.PayChannel;

import java.util.HashMap;
import java.util.Map;

public class WeChatPayPlugin implements PayProvider, IWXAPIEventHandler
{
    private static final Logger2 log = Logger2.forClass(WeChatPayPlugin.class);

    /**
     * Null until init finds WEIXIN_APP_ID in its params; pay and onActivityResult test it before
     * use.
     */
    private IWXAPI api = null;

    private String appId = null;

    /**
     * Set by pay only when a request is actually sent, and read later by onResp; it is not cleared
     * after a response.
     */
    private PayCallback payCallback = null;

    @Override
    public PayChannel getChannel()
    {
        return PayChannel.WECHAT_APP;
    }

    @Override
    public void init(Context context, Map<String, Object> params)
    {
        // Without the key nothing is created, so api stays null and every later pay call ends in
        // error code 1.
        if (params.containsKey("WEIXIN_APP_ID"))
        {
            appId = (String) params.get("WEIXIN_APP_ID");
            api = WXAPIFactory.createWXAPI(context, appId, true);
            api.registerApp(appId);
            log.error("init weixin pay appid = " + appId);
            // re-register whenever WeChat asks the app to refresh
            context.registerReceiver(new BroadcastReceiver()
            {
                @Override
                public void onReceive(Context context, Intent intent)
                {
                    // The receiver reads the api and appId fields when the broadcast arrives, so
                    // it uses whatever values the last init left in them.
                    api.registerApp(appId);
                }
            }, new IntentFilter(ConstantsAPI.ACTION_REFRESH_WXAPP));
        }
        else
        {
            log.error("init weixin pay faild");
        }

    }

    @Override
    public void pay(BaseActivity activity, Map<String, Object> params, PayCallback payCallback)
    {
        // A missing init, and an installed WeChat whose supported API level is below
        // Build.PAY_SUPPORTED_SDK_INT, both fall to the code 1 branch.
        if (api != null && api.getWXAppSupportAPI() >= Build.PAY_SUPPORTED_SDK_INT)
        {
            // Only the prepay id is checked. The other fields go into the request as they are,
            // nulls included, and appId comes from params rather than from init.
            if (params != null && params.containsKey("WEIXIN_PREPAY_ID"))
            {
                // Stored before sendReq so the field is already in place when the response reaches
                // onResp.
                this.payCallback = payCallback;

                PayReq request = new PayReq();
                request.appId = (String) params.get("WEIXIN_APP_ID");
                request.partnerId = (String) params.get("WEIXIN_MCH_ID");
                request.prepayId = (String) params.get("WEIXIN_PREPAY_ID");
                request.nonceStr = (String) params.get("WEIXIN_NONCE_STR");
                request.timeStamp = (String) params.get("WEIXIN_TIMESTAMP");
                request.packageValue = (String) params.get("WEIXIN_PACKAGE_VALUE");
                request.sign = (String) params.get("WEIXIN_SIGN");
                api.sendReq(request);
                api.handleIntent(activity.getIntent(), this);
            }
            else
            {
                if (payCallback != null)
                {
                    payCallback.onError(getChannel(), 4, "params error");
                }
            }
        }
        else
        {
            if (payCallback != null)
            {
                payCallback.onError(getChannel(), 1, "pay method is not supported yet");
            }
        }
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Intents are passed on whatever the request and result codes are, and the method returns
        // false in every case.
        if (api != null && data != null)
        {
            api.handleIntent(data, this);
        }
        return false;
    }

    @Override
    public void onReq(BaseReq baseReq)
    {

    }

    @Override
    public void onResp(BaseResp resp)
    {
        // Null responses and responses of other types are ignored, which also keeps the PayResp
        // cast below valid.
        if (resp != null && resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX)
        {
            PayResp payResp = (PayResp) resp;
            if (resp.errCode == BaseResp.ErrCode.ERR_OK)
            {
                if (payCallback != null)
                {
                    Map<String, Object> result = new HashMap<>();
                    result.put("WEIXIN_PREPAY_ID", payResp.prepayId);
                    // The success result holds one entry, WEIXIN_PREPAY_ID, copied from the
                    // response.
                    payCallback.onSuccess(getChannel(), result);
                }
            }
            else
            {
                if (payCallback != null)
                {
                    // For example, errCode ERR_USER_CANCEL reports code 3 "pay cancel", while
                    // ERR_COMM or any other non-OK code reports code 2.
                    if (resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL)
                    {
                        payCallback.onError(getChannel(), 3, "pay cancel");
                    }
                    else
                    {
                        payCallback.onError(getChannel(), 2, "pay faild");
                    }
                }
            }
        }
    }
}
