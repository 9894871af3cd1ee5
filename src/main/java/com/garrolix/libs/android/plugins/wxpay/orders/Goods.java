/*
 * Holds a product entry read from a fastjson JSONObject, keeping only id, title, icon, price and
 * discount. The JSON constructor passes every key through a setter, but the content, inventory,
 * vipDays, seq and type setters drop their values. As a result, only those five fields come back
 * through the getters.
 */
package com.garrolix.libs.android.plugins.wxpay.orders;

import com.alibaba.fastjson.JSONObject;
import com.garrolix.libs.android.plugins.pay.model.ProductType;

public class Goods
{
    public Goods()
    {
    }

    /**
     * Missing numeric keys give null fields. The type key is still parsed with valueOf, so a
     * missing or unknown name throws here even though the result is dropped.
     */
    public Goods(JSONObject goods)
    {
        this.setId(goods.getLong("id"));
        this.setTitle(goods.getString("title"));
        this.setContent(goods.getString("content"));
        this.setIcon(goods.getString("icon"));
        this.setPrice(goods.getInteger("price"));
        this.setInventory(goods.getInteger("inventory"));
        this.setDiscount(goods.getInteger("discount"));
        this.setVipDays(goods.getInteger("vipDays"));
        this.setSeq(goods.getInteger("seq"));
        this.setType(ProductType.valueOf(goods.getString("type")));
    }

    private Long id;

    private String title;

    private String icon;

    /**
     * Read with getInteger, so it is null when the JSON has no price.
     */
    private Integer price;

    private Integer discount;

    public Integer getDiscount()
    {
        return discount;
    }

    public String getIcon()
    {
        return icon;
    }

    public Long getId()
    {
        return id;
    }

    public Integer getPrice()
    {
        return price;
    }

    public String getTitle()
    {
        return title;
    }

    public void setContent(String content)
    {
        // not stored
    }

    public void setDiscount(Integer discount)
    {
        this.discount = discount;
    }

    public void setIcon(String icon)
    {
        this.icon = icon;
    }

    public void setId(Long id)
    {
        this.id = id;
    }

    public void setInventory(Integer inventory)
    {
        // not stored
    }

    public void setPrice(Integer price)
    {
        this.price = price;
    }

    public void setSeq(Integer seq)
    {
        // not stored
    }

    public void setTitle(String title)
    {
        this.title = title;
    }

    public void setType(ProductType type)
    {
        // not stored
    }

    public void setVipDays(Integer vipDays)
    {
        // not stored
    }

}
