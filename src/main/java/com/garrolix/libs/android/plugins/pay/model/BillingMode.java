package com.garrolix.libs.android.plugins.pay.model;

// 交易类型
public enum BillingMode
{
    /**
     * Ordinal follows declaration order: INAPP is 0, SUBSCRIPTION is 1.
     */
    INAPP, //一次性
    SUBSCRIPTION  // 订阅
}
