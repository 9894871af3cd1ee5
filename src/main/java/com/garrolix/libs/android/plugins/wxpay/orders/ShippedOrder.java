/*
 * Extends Order with shipping and payment details, all read from a fastjson JSONObject: fees,
 * score, postage, delivery contact, delivery and pay times, and two status enums. Its JSON
 * constructor repeats most of Order's key mapping itself rather than calling the Order JSON
 * constructor. Because of that, appId, status and successTime are never set here and stay null.
 * The extra fields are plain getters and setters, and ShippedOrderCopy copies them across for list
 * display.
 */
package com.garrolix.libs.android.plugins.wxpay.orders;

import com.alibaba.fastjson.JSONObject;
import com.garrolix.libs.android.plugins.pay.model.BillingMode;
import com.garrolix.libs.android.plugins.pay.model.DeliveryStatus;
import com.garrolix.libs.android.plugins.pay.model.PayChannel;
import com.garrolix.libs.android.plugins.pay.model.PayStatus;

import java.util.Date;

public class ShippedOrder extends Order
{
    public ShippedOrder()
    {
    }

    /**
     * orderStatus and payStatus go through valueOf, so each must hold a constant name of its enum:
     * a missing key throws NullPointerException and an unknown name throws
     * IllegalArgumentException. Boxed getters leave the other fields null when their keys are
     * absent.
     */
    public ShippedOrder(JSONObject order)
    {
        this.setId(order.getLong("id"));
        this.setTradeId(order.getString("tradeId"));
        this.setOutTradeId(order.getString("outTradeId"));
        this.setTitle(order.getString("title"));
        this.setIcon(order.getString("icon"));
        // As in Order, getIntValue turns a missing vipDays into 0.
        this.setVipDays(order.getIntValue("vipDays"));
        this.setFee(order.getInteger("fee"));

        this.setRefundedFee(order.getInteger("refundedFee"));
        this.setGoodsFee(order.getInteger("goodsFee"));
        this.setScore(order.getInteger("score"));
        this.setPostageFee(order.getInteger("postageFee"));
        this.setPostageCode(order.getString("postageCode"));
        this.setPostageName(order.getString("postageName"));
        this.setDeliverName(order.getString("deliverName"));
        this.setDeliverCell(order.getString("deliverCell"));
        this.setDeliverAddress(order.getString("deliverAddress"));
        this.setOrderStatus(DeliveryStatus.valueOf(order.getString("orderStatus")));
        this.setPayStatus(PayStatus.valueOf(order.getString("payStatus")));

        this.setAccountId(order.getLong("accountId"));
        this.setGoodsId(order.getLong("goodsId"));
        this.setPayType(PayChannel.valueOf(order.getString("payType")));
        this.setContent(order.getString("content"));
        this.setWxAppId(order.getString("wxAppId"));
        this.setWxMchId(order.getString("wxMchId"));
        this.setWxPackage(order.getString("wxPackage"));
        this.setWxPrepayId(order.getString("wxPrepayId"));
        this.setWxNoncestr(order.getString("wxNoncestr"));
        this.setWxTimestamp(order.getString("wxTimestamp"));
        this.setWxSign(order.getString("wxSign"));
        this.setAliPayInfo(order.getString("aliPayInfo"));
        this.setRemark(order.getString("remark"));
        this.setGoogleSku(order.getString("googleSku"));
        this.setGoogleCallbackUrl(order.getString("googleCallbackUrl"));
        if (order.containsKey("googleSkuType"))
        {
            this.setGoogleSkuType(BillingMode.valueOf(order.getString("googleSkuType")));
        }

        // Unlike Order, expireTime is read with fastjson's getDate, which converts the stored
        // value itself, and only the presence of the key is checked.
        if (order.containsKey("expireTime"))
        {
            this.setExpireTime(order.getDate("expireTime"));
        }
        // deliverTime and payTime are epoch milliseconds, so a value of 1000 becomes new
        // Date(1000), one second after the epoch. A key that is present but null reads as 0
        // through getLongValue, giving new Date(0).
        if (order.containsKey("deliverTime"))
        {
            this.setDeliverTime(new Date(order.getLongValue("deliverTime")));
        }
        if (order.containsKey("payTime"))
        {
            this.setPayTime(new Date(order.getLongValue("payTime")));
        }
    }

    /**
     * These amounts are Integers read with getInteger, so each one is null when its key is absent.
     */
    private Integer refundedFee;
    private Integer goodsFee;
    private Integer score;

    private Integer postageFee;
    private String postageCode;
    private String postageName;
    /**
     * Built from epoch milliseconds by the constructor; null when the key is absent.
     */
    private Date deliverTime;
    private Date payTime;
    private String deliverName;
    private String deliverCell;
    private String deliverAddress;
    /**
     * A DeliveryStatus, kept apart from the inherited TradeStatus status field, which this
     * constructor never sets.
     */
    private DeliveryStatus orderStatus;
    private PayStatus payStatus;

    public void setPostageName(String postageName)
    {
        this.postageName = postageName;
    }

    public void setRefundedFee(Integer refundedFee)
    {
        this.refundedFee = refundedFee;
    }

    public void setScore(Integer score)
    {
        this.score = score;
    }

    public String getDeliverAddress()
    {
        return deliverAddress;
    }

    public String getDeliverCell()
    {
        return deliverCell;
    }

    public String getDeliverName()
    {
        return deliverName;
    }

    public Date getDeliverTime()
    {
        return deliverTime;
    }

    public Integer getGoodsFee()
    {
        return goodsFee;
    }

    public DeliveryStatus getOrderStatus()
    {
        return orderStatus;
    }

    public PayStatus getPayStatus()
    {
        return payStatus;
    }

    public Date getPayTime()
    {
        return payTime;
    }

    public String getPostageCode()
    {
        return postageCode;
    }

    public Integer getPostageFee()
    {
        return postageFee;
    }

    public String getPostageName()
    {
        return postageName;
    }

    public Integer getRefundedFee()
    {
        return refundedFee;
    }

    public Integer getScore()
    {
        return score;
    }

    public void setDeliverAddress(String deliverAddress)
    {
        this.deliverAddress = deliverAddress;
    }

    public void setDeliverCell(String deliverCell)
    {
        this.deliverCell = deliverCell;
    }

    public void setDeliverName(String deliverName)
    {
        this.deliverName = deliverName;
    }

    public void setDeliverTime(Date deliverTime)
    {
        this.deliverTime = deliverTime;
    }

    public void setGoodsFee(Integer goodsFee)
    {
        this.goodsFee = goodsFee;
    }

    public void setOrderStatus(DeliveryStatus orderStatus)
    {
        this.orderStatus = orderStatus;
    }

    public void setPayStatus(PayStatus payStatus)
    {
        this.payStatus = payStatus;
    }

    public void setPayTime(Date payTime)
    {
        this.payTime = payTime;
    }

    public void setPostageCode(String postageCode)
    {
        this.postageCode = postageCode;
    }

    public void setPostageFee(Integer postageFee)
    {
        this.postageFee = postageFee;
    }
}
