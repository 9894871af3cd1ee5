/*
 * Models a payment order built from a fastjson JSONObject, carrying shared order data plus
 * channel-specific fields for WeChat (the wx* fields), Alipay and Google billing. The JSON
 * constructor maps each key to its setter; the rest of the class is plain getters and setters with
 * no checks. OrderCopy copies an instance field by field through these setters. ShippedOrder
 * extends the class with delivery and payment fields that its own constructor reads.
 */
package com.garrolix.libs.android.plugins.wxpay.orders;

import app.util.StringUtils;
import com.alibaba.fastjson.JSONObject;
import com.garrolix.libs.android.plugins.pay.model.BillingMode;
import com.garrolix.libs.android.plugins.pay.model.PayChannel;
import com.garrolix.libs.android.plugins.pay.model.TradeStatus;

import java.util.Date;

public class Order
{
    public Order()
    {
    }

    /**
     * Boxed getters such as getLong and getString leave a field null when its key is missing. The
     * enum keys status and payType must hold a constant name, since valueOf rejects anything else.
     */
    public Order(JSONObject order)
    {
        this.setId(order.getLong("id"));
        this.setTradeId(order.getString("tradeId"));
        this.setOutTradeId(order.getString("outTradeId"));
        this.setTitle(order.getString("title"));
        this.setIcon(order.getString("icon"));
        // getIntValue yields a primitive, so a missing vipDays becomes 0 rather than null, unlike
        // fee just below.
        this.setVipDays(order.getIntValue("vipDays"));
        this.setFee(order.getInteger("fee"));
        // For example, a status text that is not a TradeStatus constant name throws
        // IllegalArgumentException, and a missing status throws NullPointerException; either one
        // aborts the whole constructor.
        this.setStatus(TradeStatus.valueOf(order.getString("status")));
        this.setAppId(order.getInteger("appId"));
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
        // The key check only guards against absence: a present key whose value is null, or not a
        // BillingMode name, still makes valueOf throw.
        if (order.containsKey("googleSkuType"))
        {
            this.setGoogleSkuType(BillingMode.valueOf(order.getString("googleSkuType")));
        }

        // times are only parsed when the text is present
        String expireTimeS = order.getString("expireTime");
        // Empty text counts the same as missing here, so the Date stays null instead of reaching
        // parseDate with the pattern below.
        if (StringUtils.isNotEmpty(expireTimeS))
        {
            this.setExpireTime(StringUtils.parseDate(expireTimeS, "yyyy-MM-dd HH:mm:ss"));
        }

        String successTimeS = order.getString("successTime");
        if (StringUtils.isNotEmpty(successTimeS))
        {
            this.setSuccessTime(StringUtils.parseDate(successTimeS, "yyyy-MM-dd HH:mm:ss"));
        }
    }

    private Long id;

    private String tradeId;

    private String outTradeId;

    private String title;

    private String icon;

    /**
     * Boxed, so a default-constructed order can leave it null, though the JSON constructor always
     * fills it through getIntValue.
     */
    private Integer vipDays;

    /**
     * Read with getInteger, so it stays null when fee is absent.
     */
    private Integer fee;

    private TradeStatus status;

    /**
     * An Integer read from the JSON key appId, separate from the String wxAppId field.
     */
    private Integer appId;

    private Long accountId;

    private Long goodsId;

    private PayChannel payType;

    private String content;

    /**
     * The wx* strings from here through wxSign are copied as-is from the JSON, with no check that
     * they are present.
     */
    private String wxAppId;

    private String wxMchId;

    private String wxPackage;

    private String wxPrepayId;

    private String wxNoncestr;

    private String wxTimestamp;

    private String wxSign;

    private String aliPayInfo;

    private String googleSku;

    /**
     * Stays null unless the JSON has a googleSkuType key.
     */
    private BillingMode googleSkuType;

    private String googleCallbackUrl;

    /**
     * Set only from non-empty successTime text; an order without that text keeps it null.
     */
    private Date successTime;

    /**
     * Set only from non-empty expireTime text, parsed with the same pattern as successTime.
     */
    private Date expireTime;

    private String remark;

    public String getWxSign()
    {
        return wxSign;
    }

    public String getWxTimestamp()
    {
        return wxTimestamp;
    }

    public void setAccountId(Long accountId)
    {
        this.accountId = accountId;
    }

    public void setAliPayInfo(String aliPayInfo)
    {
        this.aliPayInfo = aliPayInfo;
    }

    public void setAppId(Integer appId)
    {
        this.appId = appId;
    }

    public void setContent(String content)
    {
        this.content = content;
    }

    public void setExpireTime(Date expireTime)
    {
        this.expireTime = expireTime;
    }

    public void setFee(Integer fee)
    {
        this.fee = fee;
    }

    public void setGoodsId(Long goodsId)
    {
        this.goodsId = goodsId;
    }

    public void setGoogleCallbackUrl(String googleCallbackUrl)
    {
        this.googleCallbackUrl = googleCallbackUrl;
    }

    public void setGoogleSku(String googleSku)
    {
        this.googleSku = googleSku;
    }

    public void setGoogleSkuType(BillingMode googleSkuType)
    {
        this.googleSkuType = googleSkuType;
    }

    public void setIcon(String icon)
    {
        this.icon = icon;
    }

    public void setId(Long id)
    {
        this.id = id;
    }

    public void setOutTradeId(String outTradeId)
    {
        this.outTradeId = outTradeId;
    }

    public void setPayType(PayChannel payType)
    {
        this.payType = payType;
    }

    public void setRemark(String remark)
    {
        this.remark = remark;
    }

    public void setStatus(TradeStatus status)
    {
        this.status = status;
    }

    public void setSuccessTime(Date successTime)
    {
        this.successTime = successTime;
    }

    public void setTitle(String title)
    {
        this.title = title;
    }

    public void setTradeId(String tradeId)
    {
        this.tradeId = tradeId;
    }

    public void setVipDays(Integer vipDays)
    {
        this.vipDays = vipDays;
    }

    public void setWxAppId(String wxAppId)
    {
        this.wxAppId = wxAppId;
    }

    public void setWxMchId(String wxMchId)
    {
        this.wxMchId = wxMchId;
    }

    public void setWxNoncestr(String wxNoncestr)
    {
        this.wxNoncestr = wxNoncestr;
    }

    public void setWxPackage(String wxPackage)
    {
        this.wxPackage = wxPackage;
    }

    public void setWxPrepayId(String wxPrepayId)
    {
        this.wxPrepayId = wxPrepayId;
    }

    public Long getAccountId()
    {
        return accountId;
    }

    public void setWxSign(String wxSign)
    {
        this.wxSign = wxSign;
    }

    public void setWxTimestamp(String wxTimestamp)
    {
        this.wxTimestamp = wxTimestamp;
    }

    public String getAliPayInfo()
    {
        return aliPayInfo;
    }

    public Integer getAppId()
    {
        return appId;
    }

    public String getContent()
    {
        return content;
    }

    public Date getExpireTime()
    {
        return expireTime;
    }

    public Integer getFee()
    {
        return fee;
    }

    public Long getGoodsId()
    {
        return goodsId;
    }

    public String getGoogleCallbackUrl()
    {
        return googleCallbackUrl;
    }

    public String getGoogleSku()
    {
        return googleSku;
    }

    public BillingMode getGoogleSkuType()
    {
        return googleSkuType;
    }

    public String getIcon()
    {
        return icon;
    }

    public Long getId()
    {
        return id;
    }

    public String getOutTradeId()
    {
        return outTradeId;
    }

    public PayChannel getPayType()
    {
        return payType;
    }

    public String getRemark()
    {
        return remark;
    }

    public TradeStatus getStatus()
    {
        return status;
    }

    public Date getSuccessTime()
    {
        return successTime;
    }

    public String getTitle()
    {
        return title;
    }

    public String getTradeId()
    {
        return tradeId;
    }

    public Integer getVipDays()
    {
        return vipDays;
    }

    public String getWxAppId()
    {
        return wxAppId;
    }

    public String getWxMchId()
    {
        return wxMchId;
    }

    public String getWxNoncestr()
    {
        return wxNoncestr;
    }

    public String getWxPackage()
    {
        return wxPackage;
    }

    public String getWxPrepayId()
    {
        return wxPrepayId;
    }

}
