/*
 * Wraps a ShippedOrder as a SectionListAdapter item whose view type is the mode field, mirroring
 * OrderCopy for the shipped-order model. The copy constructor moves values over through the
 * setters inherited from ShippedOrder and Order and fixes mode at 0. The int constructor yields an
 * empty order that only reports a view type.
 */
package com.garrolix.libs.android.plugins.wxpay.orders;

import com.garrolix.libs.android.common.adapter.SectionListAdapter;

public class ShippedOrderCopy extends ShippedOrder implements SectionListAdapter.ViewTypeProvider
{
    /**
     * Returned unchanged by getViewType; there is no setter, so it is fixed at construction.
     */
    private int mode = 0;

    public ShippedOrderCopy()
    {
    }

    public ShippedOrderCopy(int mode)
    {
        this.mode = mode;
    }

    /**
     * Every ShippedOrder field is copied. Of Order's own fields, aliPayInfo and the three Google
     * fields are left null, the same set OrderCopy leaves out. appId, status and successTime are
     * copied, yet an order built from JSON by ShippedOrder has them null.
     */
    public ShippedOrderCopy(ShippedOrder order)
    {
        mode = 0;

        setId(order.getId());
        setAccountId(order.getAccountId());
        setAppId(order.getAppId());
        setContent(order.getContent());
        setExpireTime(order.getExpireTime());
        setFee(order.getFee());

        setRefundedFee(order.getRefundedFee());
        setGoodsFee(order.getGoodsFee());
        setScore(order.getScore());
        setPostageFee(order.getPostageFee());
        setPostageCode(order.getPostageCode());
        setPostageName(order.getPostageName());
        setDeliverName(order.getDeliverName());
        setDeliverCell(order.getDeliverCell());
        setDeliverAddress(order.getDeliverAddress());
        setDeliverTime(order.getDeliverTime());
        setOrderStatus(order.getOrderStatus());
        setPayStatus(order.getPayStatus());
        setPayTime(order.getPayTime());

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
