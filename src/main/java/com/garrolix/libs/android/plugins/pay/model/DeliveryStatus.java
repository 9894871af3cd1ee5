/*
 * Delivery states of a recharge order, from creation to delivered or cancelled.
 */
package com.garrolix.libs.android.plugins.pay.model;

// 充值状态
public enum DeliveryStatus
{
    CREATING("创建中"),
    WAITING_DELIVERED("待发货"),
    DELIVERED("已发货"),
    CANCEL("已取消");

    DeliveryStatus(String name)
    {
    }
}
