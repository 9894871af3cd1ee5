/*
 * Holds one product built from a fastjson object, for lists whose items report a view type.
 */
package com.garrolix.libs.android.plugins.weixin.model;

import com.alibaba.fastjson.JSONObject;
import com.garrolix.libs.android.common.adapter.ViewTypeItem;

public class Product implements ViewTypeItem {

    /**
     * The boxed fields are null only with the no-arg constructor; the JSON constructor sets each
     * to a value.
     */
    private Long id;

    private String icon;

    private Integer price;

    private String content;

    private Integer postageFee;

    private String title;

    private Integer score;

    private Integer inventory;

    /**
     * No setter exists, so every product reports view type 1.
     */
    private int viewType = 1;

    public Product(){

    }

    public Product(JSONObject pd){
        // getLongValue and getIntValue return 0 for a missing or null key, so an absent price or
        // score becomes 0, not null; getString gives null.
        setId(pd.getLongValue("id"));
        setTitle(pd.getString("title"));
        setContent(pd.getString("content"));
        setIcon(pd.getString("icon"));

        setPrice(pd.getIntValue("price"));

        setScore(pd.getIntValue("score"));
        setInventory(pd.getIntValue("inventory"));
        // discount and seq are read but their setters store nothing.
        setDiscount(pd.getIntValue("discount"));
        setPostageFee(pd.getIntValue("postageFee"));
        setSeq(pd.getIntValue("seq"));
    }

    @Override
    public int getViewType() {
        return viewType;
    }

    public String getContent() {
        return content;
    }

    public String getIcon() {
        return icon;
    }

    public Long getId() {
        return id;
    }

    public Integer getInventory() {
        return inventory;
    }

    public Integer getPostageFee() {
        return postageFee;
    }

    public Integer getPrice() {
        return price;
    }

    public Integer getScore() {
        return score;
    }

    public String getTitle() {
        return title;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setDiscount(Integer discount) {
        //无用字段
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setInventory(Integer inventory) {
        this.inventory = inventory;
    }

    public void setPostageFee(Integer postageFee) {
        this.postageFee = postageFee;
    }

    public void setPrice(Integer price) {
        this.price = price;
    }

    public void setScore(Integer score) {
        this.score = score;
    }

    public void setSeq(Integer seq) {
        //无用字段
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
