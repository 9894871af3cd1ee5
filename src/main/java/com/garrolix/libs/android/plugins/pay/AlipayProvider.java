/*
 * Pays through the Alipay SDK. pay reads a prepared order string from params and runs the blocking
 * SDK call on a background thread through ThreadUtils. runPay treats only resultStatus "9000" as
 * success: it parses the result JSON for the two trade numbers and passes them to onSuccess. Any
 * other status reports error code 2. Missing params report code 4 synchronously, before any thread
 * starts, so only SDK outcomes reach the callback on the worker thread.
 */
package com.garrolix.libs.android.plugins.pay;

import android.content.Context;
import android.content.Intent;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alipay.sdk.app.PayTask;
import com.garrolix.libs.android.common.activity.BaseActivity;
import com.garrolix.libs.android.common.util.Logger2;
import com.garrolix.libs.android.plugins.pay.callback.PayCallback;
import com.garrolix.libs.android.plugins.pay.model.PayChannel;
import app.util.ThreadUtils;

import java.util.HashMap;
import java.util.Map;

public class AlipayProvider implements PayProvider {

    private static final Logger2 LOGGER = Logger2.forClass(AlipayProvider.class);

    @Override
    public PayChannel getChannel() {
        return PayChannel.ALIPAY_APP;
    }

    @Override
    public void init(Context context, Map<String, Object> params) {
        String appId = null;
        if (params.containsKey("ALIPAY_APP_ID")) {
            appId = (String) params.get("ALIPAY_APP_ID");
        } else {
            LOGGER.error("init ali pay faild");
        }
    }

    @Override
    public void pay(BaseActivity activity, Map<String, Object> params, PayCallback callback) {
        String orderString = null;
        // A null map or a missing ALIPAY_PAYMENT_PARAMS key fails fast with code 4 on the caller's
        // thread.
        if (params == null || !params.containsKey("ALIPAY_PAYMENT_PARAMS")) {
            if (callback != null) callback.onError(getChannel(), 4, "params error");
            return;
        }
        orderString = (String) params.get("ALIPAY_PAYMENT_PARAMS");

        // The lambda may capture only effectively final locals, and orderString is assigned twice,
        // so it is copied first.
        String finalOrderString = orderString;
        // payV2 blocks until the payment flow ends, so it runs off the calling thread.
        ThreadUtils.execute(() -> runPay(activity, finalOrderString, callback, params));
    }

    private void runPay(BaseActivity activity, String orderString, PayCallback callback, Map params) {
        PayTask alipay = new PayTask(activity);
        Map<String, String> result = alipay.payV2(orderString, true);

        String status = result.get("resultStatus");
        String test1 = result.get("result");
        String test2 = result.get("memo");

        LOGGER.error("result = " + test1);
        LOGGER.error("memo = " + test2);
        LOGGER.error("status = " + status);

        // equalsIgnoreCase on a constant returns false for a null status, so a result without
        // resultStatus takes the failure branch.
        if ("9000".equalsIgnoreCase(status)) {
            LOGGER.error("支付成功");
            // The result field is parsed as JSON only on success. Its trade_no is stored under
            // ALIPAY_TRADE_ID and its out_trade_no under TRADE_ID.
            JSONObject jsonObject = JSON.parseObject(test1);

            String out_trade_no = jsonObject.getString("trade_no");
            String alipay_trade_id = jsonObject.getString("out_trade_no");

            if (callback != null) {
                Map<String, Object> result2 = new HashMap<>();
                result2.put("ALIPAY_TRADE_ID", out_trade_no);
                result2.put("TRADE_ID", alipay_trade_id);

                callback.onSuccess(getChannel(), result2);
            }
        } else {
            LOGGER.error("支付失败");
            if (callback != null) callback.onError(getChannel(), 2, "pay faild");
        }
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent intent) {
        // The SDK result arrives through payV2's return value, so this provider consumes no
        // activity results.
        return false;
    }
}
