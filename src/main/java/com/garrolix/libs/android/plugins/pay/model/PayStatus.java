package com.garrolix.libs.android.plugins.pay.model;

// 支付状态
public enum PayStatus
{
    CREATING("创建中"),     //创建中
    NOT_PAY("未支付"),      //未支付
    WAITING_PAY("等待支付"),//等待支付
    PAYING("付款中"),       //付款中
    PAYED("已支付"),        //已支付
    REFUNDING("退款中"),    //退款中
    /**
     * REFUNDED marks a partial refund; a full refund is REFUNDED_ALL.
     */
    REFUNDED("部分退款"),   //部分退款
    REFUNDED_ALL("全额退款"),   //全额退款
    PAY_FAILED("失败"),     //失败
    CLOSED("已关闭"),       //关闭
    REVOKED("已撤销"),      //撤销
    ABNORMAL("异常");       //异常

    PayStatus(String name)
    {
    }
}
