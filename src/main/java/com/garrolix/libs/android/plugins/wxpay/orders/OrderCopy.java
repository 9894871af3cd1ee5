/*
 * Wraps an Order as a list item for SectionListAdapter, with the view type taken from the mode
 * field. The copy constructor carries an order's values over through the inherited setters and
 * fixes mode at 0. The int constructor makes an order with no data that reports only the given
 * view type.
 */
package com.garrolix.libs.android.plugins.wxpay.orders;

import com.garrolix.libs.android.common.adapter.SectionListAdapter;

public class OrderCopy extends Order implements SectionListAdapter.ViewTypeProvider
{
    private int mode = 0;

    public OrderCopy()
    {
    }

    public OrderCopy(int mode)
    {
        this.mode = mode;
    }

    /**
     * Only the fields set below are carried over; aliPayInfo, googleSku, googleSkuType and
     * googleCallbackUrl keep their null defaults.
     */
    public OrderCopy(Order order)
    {
        mode = 0;

        setId(order.getId());
        setAccountId(order.getAccountId());
        setAppId(order.getAppId());
        setContent(order.getContent());
        setExpireTime(order.getExpireTime());
        setFee(order.getFee());
        setIcon(order.getIcon());
        setGoodsId(order.getGoodsId());
        setOutTradeId(order.getOutTradeId());
        setPayType(order.getPayType());
        setStatus(order.getStatus());
        setSuccessTime(order.getSuccessTime());
        setTitle(order.getTitle());
        setTradeId(order.getTradeId());
        setVipDays(order.getVipDays());
        setRemark(order.getRemark());
        setWxAppId(order.getWxAppId());
        setWxMchId(order.getWxMchId());
        setWxNoncestr(order.getWxNoncestr());
        setWxPackage(order.getWxPackage());
        setWxPrepayId(order.getWxPrepayId());
        setWxSign(order.getWxSign());
        setWxTimestamp(order.getWxTimestamp());
    }

    @Override
    public int getViewType()
    {
        return mode;
    }
}
