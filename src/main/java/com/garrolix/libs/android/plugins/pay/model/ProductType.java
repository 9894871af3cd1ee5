package com.garrolix.libs.android.plugins.pay.model;

// 充值类型
public enum ProductType
{
    /**
     * Constant order fixes ordinal(); reordering changes each constant's ordinal value.
     */
    VIP,    //VIP充值
    DONATE  //捐赠充值
}
