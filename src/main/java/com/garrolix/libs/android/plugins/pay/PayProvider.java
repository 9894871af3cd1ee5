package com.garrolix.libs.android.plugins.pay;

import android.content.Context;
import android.content.Intent;

import com.garrolix.libs.android.common.activity.BaseActivity;
import com.garrolix.libs.android.plugins.pay.callback.PayCallback;
import com.garrolix.libs.android.plugins.pay.model.PayChannel;

import java.util.Map;

/**
 * One implementation per payment channel. The keys expected in init and pay params differ by
 * channel, e.g. ALIPAY_PAYMENT_PARAMS for Alipay.
 */
public interface PayProvider {

    /**
     * 获取支付通道
     */
    PayChannel getChannel();

    /**
     * 初始化支付
     * @param context 上下文
     * @param params 初始化参数，与具体的支付相关
     */
    void init(Context context, Map<String, Object> params);

    /**
     * 执行支付
     * @param params 支付参数，与具体的支付相关
     * @param callback 支付结果回调
     */
    void pay(BaseActivity activity, Map<String, Object> params, PayCallback callback);

    /**
     * 处理intent
     */
    boolean onActivityResult(int requestCode, int resultCode, Intent intent);
}
