/*
 * Holds one score change with its text and creation time, built from a fastjson object or as a
 * bare row with a view type.
 */
package com.garrolix.libs.android.plugins.weixin.model;

import com.alibaba.fastjson.JSONObject;
import com.garrolix.libs.android.common.adapter.SectionListAdapter;

public class ScoreRecord implements SectionListAdapter.ViewTypeProvider {

    private Integer change;

    private String info;

    private Long created;

    private int viewType = 0;

    public ScoreRecord(){

    }

    /**
     * Used for rows carrying no record data; the JSON constructor leaves the view type at 0.
     */
    public ScoreRecord(int viewType){
        this.viewType = viewType;
    }

    public ScoreRecord(JSONObject sr){
        //无用字段
        sr.getLongValue("id");
        sr.getLongValue("accountId");
        sr.getIntValue("score");
        //无用字段
        sr.getString("type");
        this.info = sr.getString("info");
        this.created = sr.getLongValue("created");

        //变化积分
        this.change = sr.getIntValue("chage");
    }

    @Override
    public int getViewType() {
        return viewType;
    }

    public Integer getChange() {
        return change;
    }

    //获取日期
    public Long getCreated() {
        return created;
    }

    public String getInfo() {
        return info;
    }
}
