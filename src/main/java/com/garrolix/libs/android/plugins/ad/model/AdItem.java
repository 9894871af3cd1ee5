/*
 * Holds one ad entry for a typed list. It is built either empty and filled through setters, or
 * from a fastjson object whose keys match the field names. The type field is stored as read and is
 * independent of the list view type.
 */
package com.garrolix.libs.android.plugins.ad.model;

import com.alibaba.fastjson.JSONObject;
import com.garrolix.libs.android.common.adapter.ViewTypeItem;

public class AdItem implements ViewTypeItem {

    private int type = 0;
    private String title = null;// 标题
    private String info = null;// 描述
    private String iconUrl = null;// 广告图标
    private String bgUrl = null;// 广告背景图
    /**
     * Kept as the raw JSON string; it is neither parsed nor validated here.
     */
    private String bgColor = null;// 广告背景色
    private String pkgName = null;// 广告包名
    private String linkUrl = null;// 广告链接地址

    public AdItem() {

    }

    public AdItem(JSONObject jsonObject) {
        // Missing keys leave the string fields null and type 0, because getIntValue returns 0 for
        // an absent value.
        setType(jsonObject.getIntValue("type"));
        setTitle(jsonObject.getString("title"));
        setInfo(jsonObject.getString("info"));
        setIconUrl(jsonObject.getString("iconUrl"));
        setBgColor(jsonObject.getString("bgColor"));
        setBgUrl(jsonObject.getString("bgUrl"));
        setPkgName(jsonObject.getString("pkgName"));
        setLinkUrl(jsonObject.getString("linkUrl"));
    }

    /**
     * Fixed at 1 for every instance, whatever the type field holds, so all AdItems share one view
     * type in a list.
     */
    @Override
    public int getViewType() {
        return 1;
    }

    public String getBgColor() {
        return bgColor;
    }

    public String getBgUrl() {
        return bgUrl;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getInfo() {
        return info;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    public String getPkgName() {
        return pkgName;
    }

    public String getTitle() {
        return title;
    }

    public int getType() {
        return type;
    }

    public void setBgColor(String bgColor) {
        this.bgColor = bgColor;
    }

    public void setBgUrl(String bgUrl) {
        this.bgUrl = bgUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public void setLinkUrl(String linkUrl) {
        this.linkUrl = linkUrl;
    }

    public void setPkgName(String pkgName) {
        this.pkgName = pkgName;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setType(int type) {
        this.type = type;
    }
}
