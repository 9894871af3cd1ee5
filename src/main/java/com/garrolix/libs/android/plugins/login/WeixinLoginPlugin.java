/*
 * Connects the app's login-plugin interface to the WeChat Open SDK. init builds and registers the
 * shared api object from an app id in the map, and registers it again whenever WeChat sends a
 * refresh broadcast. login, openApp and callMethod each check their inputs and api, store their
 * callback in a field and send one request. Replies come back through handleIntent (from login or
 * onActivityResult) into onResp, which routes each command type to its own handler, and that
 * handler reports to the stored callback. init must run first; until then every request fails with
 * "not supported".
 */
package com.garrolix.libs.android.plugins.login;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.tencent.mm.opensdk.constants.Build;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelbiz.WXOpenCustomerServiceChat;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.garrolix.libs.android.common.activity.BaseActivity;
import com.garrolix.libs.android.common.util.Logger2;
import com.obvonor.tools.filebatch.R;
import com.garrolix.libs.android.plugins.callback2.ResultCallback;
import com.garrolix.libs.android.plugins.callback2.ResultHandler;
import com.garrolix.libs.android.plugins.callback2.ResultListener;
import app.util.StringUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 微信开放平台登录插件
 */
public class WeixinLoginPlugin implements LoginPlugin, IWXAPIEventHandler {

    private final static Logger2 LOG = Logger2.forClass(WeixinLoginPlugin.class);
    /**
     * Stays null unless init finds WEIXIN_APP_ID; each request method checks it before use.
     */
    private IWXAPI api = null;
    /**
     * The nonce sent with the latest auth request; onLoginResp rejects a reply whose state differs
     * from it.
     */
    private String state = null;
    /**
     * One pending callback per kind: a second call replaces the first, and the earlier caller is
     * then never answered.
     */
    private ResultCallback loginCallback = null;
    private ResultListener openAppCallback = null;
    private ResultHandler customerServiceCallback = null;

    @Override
    public void openApp(Context context, Map<String,Object> map, ResultListener callback) {
        // Each value is cast to String, so a value of another type in the map throws
        // ClassCastException.
        String openAppType = (String) map.get("WXOAT01");
        String userName = (String) map.get("WXMAOI02");
        String path = (String) map.get("WXMAP03");

        // userName is required but path is not; a missing argument fails with code 2 and a
        // localized message.
        if(StringUtils.isAnyEmpty(openAppType, userName)){
            if(callback!=null)  callback.onFailure(getType(), 2, context.getString(R.string.lib_login_weixin_csqs));
            return;
        }

        // Only this one open-app type is accepted, compared ignoring case; any other type fails
        // with code 1.
        if(!"WXOATMA04".equalsIgnoreCase(openAppType)){
            if(callback!=null)
                callback.onFailure(getType(), 1, "open app type " + openAppType + " is not supported yet");
            return;
        }

        // The api check runs after the argument checks, so bad arguments are reported even before
        // init.
        if (api==null) {
            if(callback!=null)  callback.onFailure(getType(), 2, "openApp method is not supported yet");
            return;
        }

        // Stored only after every check passes, so a rejected call leaves an earlier pending
        // callback in place.
        this.openAppCallback = callback;
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = userName; // 填小程序原始id
        // When path is empty, req.path keeps its default value.
        if(StringUtils.isNotEmpty(path)){
            req.path = path; //拉起小程序页面的可带参路径
        }
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 可选打开 开发版，体验版和正式版
        // Unlike login, the result of sendReq is not checked here; the callback is answered only
        // from onOpenAppResp.
        api.sendReq(req);
    }

    @Override
    public void init(Context context, Map<String,Object> map) {
        // Without the key, api stays null and login, openApp and callMethod all fail.
        if(map.containsKey("WEIXIN_APP_ID")){
            String appId = (String) map.get("WEIXIN_APP_ID");
            api = WXAPIFactory.createWXAPI(context, appId, true);
            api.registerApp(appId);
            LOG.error("init weixin login appid = "+appId);
            // The receiver captures appId and registers it again on each ACTION_REFRESH_WXAPP
            // broadcast sent to this context.
            context.registerReceiver(new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    // 将该app注册到微信
                    api.registerApp(appId);
                }
            }, new IntentFilter(ConstantsAPI.ACTION_REFRESH_WXAPP));
        }else{
            LOG.error("init weixin login faild");
        }
    }

    @Override
    public void login(BaseActivity activity, Map<String,Object> map, ResultCallback callback) {

        // A missing api gives code 1 here, while openApp gives code 2 for the same case.
        if(api==null){
            if(callback!=null)  callback.onFailure(getType(), 1, "Login method is not supported yet");
            return;
        }

        this.loginCallback = callback;

        // A new value per call, e.g. a clock of 1000 gives "ts_1000", so a reply to an older
        // request fails the state check.
        state = "ts_" + System.currentTimeMillis();

        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = state;
        // sendReq fails when WeChat is not installed; the caller hears so instead of waiting.
        if (!api.sendReq(req)) {
            if(callback!=null)  callback.onFailure(getType(), 1, "weixin is not installed");
            return;
        }
        // Passes the activity's current intent to the SDK with this as handler, so a reply already
        // carried by it reaches onResp.
        api.handleIntent(activity.getIntent(), this);
    }

    @Override
    public void callMethod(Context context, Map<String, Object> map, ResultHandler callback) {
        String corpId = (String) map.get("WXCCCID");
        String url = (String) map.get("WXCCCURL");
        // Both corpId and url must be non-empty.
        if(StringUtils.isAnyEmpty(corpId, url)){
            if(callback!=null)  callback.onFailure(getType(), 2, context.getString(R.string.lib_login_weixin_csqs));
            return;
        }

        if (api==null) {
            if(callback!=null)  callback.onFailure(getType(), 1, "open customer service method is not supported yet");
            return;
        }

        int openCsSupported = api.getWXAppSupportAPI();
        // Code 4 tells the caller the installed WeChat reports an API level below the one
        // customer-service chat needs.
        if (openCsSupported < Build.SUPPORT_OPEN_CUSTOMER_SERVICE_CHAT) {
            if(callback!=null)  callback.onFailure(getType(), 4, "wx version is not supported, need upgrade");
            return;
        }

        // Set only after every check passes, as in openApp.
        this.customerServiceCallback = callback;

        WXOpenCustomerServiceChat.Req req = new WXOpenCustomerServiceChat.Req();
        req.corpId = corpId; // 企业ID
        req.url = url; // 客服URL
        api.sendReq(req);
    }

    /**
     * Passed as the first argument of every callback, so a receiver can tell which plugin
     * answered.
     */
    public int getType() {
        return 1;
    }

    /**
     * Requests coming from WeChat are ignored.
     */
    @Override
    public void onReq(BaseReq baseReq) {

    }

    public void onLoginResp(BaseResp baseResp){

        // Repeats the dispatch check in onResp so the method stays correct if called directly.
        if (baseResp.getType() != ConstantsAPI.COMMAND_SENDAUTH) {
            return;
        }

        // Cancel maps to code 3 and any other error to code 2; with no stored callback the reply
        // is dropped.
        if (baseResp.errCode != BaseResp.ErrCode.ERR_OK) {
            if(loginCallback!=null){
                if (baseResp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
                    loginCallback.onFailure(getType(), 3, "login cancel");
                } else {
                    loginCallback.onFailure(getType(), 2, "login faild");
                }
            }
            return;
        }

        // The cast relies on the type check above.
        SendAuth.Resp newResp = (SendAuth.Resp) baseResp;
        // The check is skipped only while state is blank, which holds until login in this instance
        // has set it.
        if (StringUtils.isNotBlank(state)) {
            //校验是不是正常的返回包
            if (!state.equals(newResp.state)) {
                LOG.error("weixin login faild request token check faild");
                //做下异常处理
                if(loginCallback!=null){
                    loginCallback.onFailure(getType(), 2, "login faild");
                }
                return;
            }
        }

        // On success the callback gets a map holding only the auth code under WEIXIN_LOGIN_CODE.
        String code = newResp.code;
        Map<String,Object> map = new HashMap<>();
        map.put("WEIXIN_LOGIN_CODE", code);

        if(loginCallback!=null){
            loginCallback.onSuccess(getType(), map);
        }
    }

    public void onOpenAppResp(BaseResp baseResp){

        if(baseResp.getType()!=ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM){
            return;
        }
        // Same mapping as login: cancel gives 3, other errors give 2.
        if (baseResp.errCode != BaseResp.ErrCode.ERR_OK) {
            if(openAppCallback!=null){
                if (baseResp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
                    openAppCallback.onFailure(getType(), 3, "open app cancel");
                } else {
                    openAppCallback.onFailure(getType(), 2, "open app faild");
                }
            }
            return;
        }

        WXLaunchMiniProgram.Resp newResp = (WXLaunchMiniProgram.Resp) baseResp;
        // Passed through under "extMsg" even when null.
        String extMsg = newResp.extMsg;
        Map<String,Object> map = new HashMap<>();
        map.put("extMsg", extMsg);

        if(openAppCallback!=null){
            openAppCallback.onSuccess(getType(), map);
        }
    }

    public void onCustomerServiceResp(BaseResp baseResp){

        if(baseResp.getType()!=ConstantsAPI.COMMAND_OPEN_CUSTOMER_SERVICE_CHAT){
            return;
        }

        if (baseResp.errCode != BaseResp.ErrCode.ERR_OK) {
            if(customerServiceCallback!=null){
                if (baseResp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
                    customerServiceCallback.onFailure(getType(), 3, "open customer chat cancel");
                } else {
                    customerServiceCallback.onFailure(getType(), 2, "open customer chat faild");
                }
            }
            return;
        }

        // The success map is always empty.
        Map<String,Object> map = new HashMap<>();

        if(customerServiceCallback!=null){
            customerServiceCallback.onSuccess(getType(), map);
            // Cleared after success only; a failure leaves it set, and the other two callbacks are
            // never cleared.
            customerServiceCallback = null;
        }
    }

    @Override
    public void onResp(BaseResp baseResp) {

        if(baseResp==null) return;

        // Types other than these three are ignored.
        if(baseResp.getType() == ConstantsAPI.COMMAND_SENDAUTH){
            onLoginResp(baseResp);
        }
        else if(baseResp.getType()==ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM){
            onOpenAppResp(baseResp);
        }
        else if(baseResp.getType()==ConstantsAPI.COMMAND_OPEN_CUSTOMER_SERVICE_CHAT){
            onCustomerServiceResp(baseResp);
        }
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {

        // Any non-null result intent goes to the SDK whatever the requestCode, and the method
        // returns false in every case.
        if (api!=null && data != null) {
            api.handleIntent(data, this);
        }
        return false;
    }
}
