package com.garrolix.libs.android.plugins.pay.model;

// 订单类型
public enum OrderType
{
    /**
     * Same constants in the same order as ProductType: VIP, then DONATE.
     */
    VIP,    // VIP产品
    DONATE  // 捐赠
}
