package com.garrolix.libs.android.plugins.pay.model;

// 交易状态
public enum TradeStatus
{
    CREATING("创建中"),     //创建中
    NOTPAY("未支付"),       //未支付
    PAYED("已支付"),        //已支付
    SUCCESS("已完成"),      //已完成
    REFUNDING("退款中"),    //退款中
    REFUNDED("已退款"),     //已退款
    CLOSED("已关闭"),       //已关闭
    REVOKED("已撤销"),      //已撤销
    PAYERROR("支付错误");   //支付错误

    /**
     * The Chinese label is discarded; name() still returns the identifier, e.g. PAYED.
     */
    TradeStatus(String name)
    {
    }
}
