/*
 * Holds the signed-in account built from a fastjson object: a top-level record with score, sign-in
 * and VIP data, and a nested "user" object with avatar, name and token.
 */
package com.garrolix.libs.android.plugins.weixin.model;

import com.alibaba.fastjson.JSONObject;
import app.util.StringUtils;

import java.util.Date;

public class UserInfo {

    private Long id;

    private boolean vip = false;

    private String avatar = null;

    private String name = null;

    private String token = null;

    /**
     * Stays null when the JSON value is missing or blank.
     */
    private Date vipExpireDate = null;

    //累计积分
    private Integer score = 0;

    /**
     * Like the other counters, the JSON constructor replaces this default, with 0 when the key is
     * missing.
     */
    private Integer signScore = 0;

    //任务奖励积分
    private Integer rewardAdScore = 0;

    private Integer vipDays = 0;

    private boolean signedIn = false;

    public UserInfo(JSONObject user) {
        // getLong keeps a missing id as null, while getIntValue and getBooleanValue turn missing
        // keys into 0 and false.
        setId(user.getLong("id"));
        //无用字段
        setDeviceId(user.getString("deviceId"));
        //无用字段
        setDeviceName(user.getString("deviceName"));
        setVip(user.getBooleanValue("vip"));
        setScore(user.getIntValue("score"));
        // The flag is read from the key "signIned".
        setSignedIn(user.getBooleanValue("signIned"));
        //无用字段
        setContinueSignInCount(user.getIntValue("continueSignInCount"));
        setSignScore(user.getIntValue("signScore"));
        setRewardAdScore(user.getIntValue("rewardAdScore"));
        setVipDays(user.getIntValue("vipDays"));
        String vipExpireDate = user.getString("vipExpireDate");
        // Parsed only when non-blank, with a pattern of date then time to seconds.
        if(StringUtils.isNotBlank(vipExpireDate)){
            setVipExpireDate(StringUtils.parseDate(vipExpireDate, "yyyy-MM-dd HH:mm:ss"));
        }

        // The nested "user" object is required; without it the next line throws
        // NullPointerException.
        JSONObject userObject = user.getJSONObject("user");

        //微信账号
        setAvatar(userObject.getString("avatar"));
        //无用字段
        setGender(userObject.getString("gender"));
        //无用字段
        setUserId(userObject.getLong("id"));
        setName(userObject.getString("name"));
        // Status, like gender, userId, tokenExpire and username, is read but its setter stores
        // nothing.
        setStatus(userObject.getString("status"));
        // The token comes from the nested object, not from the top-level record.
        setToken(userObject.getString("token"));
        //无用字段
        setTokenExpire(userObject.getDate("tokenExpire"));
        setUsername(userObject.getString("username"));
    }

    //无用字段
    public void setUsername(String username) {
    }

    public void setVip(boolean vip) {
        this.vip = vip;
    }

    public void setVipDays(Integer vipDays) {
        this.vipDays = vipDays;
    }

    public void setVipExpireDate(Date vipExpireDate) {
        this.vipExpireDate = vipExpireDate;
    }

    public String getAvatar() {
        return avatar;
    }

    public Long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public Integer getRewardAdScore() {
        return rewardAdScore;
    }

    public Integer getScore() {
        return score;
    }

    public Integer getSignScore() {
        return signScore;
    }

    public String getToken() {
        return token;
    }

    public Integer getVipDays() {
        return vipDays;
    }

    public Date getVipExpireDate() {
        return vipExpireDate;
    }

    public boolean isSignedIn() {
        return signedIn;
    }

    public boolean isVip() {
        return vip;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setContinueSignInCount(Integer continueSignInCount) {
        //无用字段
    }

    public void setDeviceId(String deviceId) {
        //无用字段
    }

    public void setDeviceName(String deviceName) {
        //无用字段
    }

    public void setGender(String gender) {
        //无用字段
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setRewardAdScore(Integer rewardAdScore) {
        this.rewardAdScore = rewardAdScore;
    }

    public void setScore(Integer score) {
        this.score = score;
    }

    public void setSignedIn(boolean signIned) {
        this.signedIn = signIned;
    }

    public void setSignScore(Integer signScore) {
        this.signScore = signScore;
    }

    public void setStatus(String status) {
        //无用字段
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setTokenExpire(Date tokenExpire) {
        //无用字段
    }

    public void setUserId(Long userId) {
        //无用字段
    }
}
