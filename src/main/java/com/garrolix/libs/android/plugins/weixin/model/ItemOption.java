/*
 * Holds one option entry (int id, int icon, title) for a typed list, and reports the constructor's
 * type as its view type.
 */
package com.garrolix.libs.android.plugins.weixin.model;

import com.garrolix.libs.android.common.adapter.ViewTypeItem;

public class ItemOption implements ViewTypeItem {

    private int icon;

    private String title;

    private int id;

    /**
     * The only constructor overwrites this default.
     */
    private int type = 1;

    //构造函数
    public ItemOption(int id,int icon,String title,int type){
        this.id = id;
        this.icon = icon;
        this.title = title;
        this.type = type;
    }

    @Override
    public int getViewType() {
        return type;
    }

    public int getIcon() {
        return icon;
    }

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }
}
