/*
 * Manages sign-in and account data for the app: it creates and holds the WeChat, QQ, Google and
 * Facebook login plugins, and stores the login token and account id in encrypted preferences. It
 * also calls the server for score, goods, account-info, sign-in and unregister requests.
 * initPlugins must run before login, hasLoginType or the WeChat helpers can find a plugin, and
 * onActivityResult must be forwarded from the host activity so plugins can finish their flows.
 * Each successful token login or account-info fetch replaces the app's current UserInfo and
 * rewrites the cached token and id. getCachedToken and getCachedAccountId read those cached values
 * back for the token login path.
 */
package com.garrolix.libs.android.plugins.login;

import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.garrolix.libs.android.common.activity.BaseActivity;
import com.garrolix.libs.android.common.util.DeviceMediaUtils;
import com.garrolix.libs.android.common.util.Logger2;
import com.obvonor.tools.filebatch.R;
import com.garrolix.libs.android.plugins.AdApplication;
import com.garrolix.libs.android.plugins.callback.ListResultCallback;
import com.garrolix.libs.android.plugins.callback.ResultCallback;
import com.garrolix.libs.android.plugins.callback2.ResultHandler;
import com.garrolix.libs.android.plugins.callback2.ResultListener;
import com.garrolix.libs.android.plugins.presenter.BasePresenter;
import com.garrolix.libs.android.plugins.presenter.EncryptedJsonParser;
import com.garrolix.libs.android.plugins.utils.BunkerCodec;
import com.garrolix.libs.android.plugins.utils.EncryptedPrefs;
import com.garrolix.libs.android.plugins.utils.NetClient;
import com.garrolix.libs.android.plugins.weixin.model.PageResult;
import com.garrolix.libs.android.plugins.weixin.model.Product;
import com.garrolix.libs.android.plugins.weixin.model.ScoreRecord;
import com.garrolix.libs.android.plugins.weixin.model.UserInfo;
import com.garrolix.libs.android.plugins.login.FacebookLogin;
import com.garrolix.libs.android.plugins.login.GoogleLogin;
import com.garrolix.libs.android.plugins.login.activity.UnifyLoginActivity;

import app.util.StringUtils;

import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AccountManager {
    private static final Logger2 LOG = Logger2.forClass(AccountManager.class);

    /**
     * Lazily created by getInstance; the check-then-assign there has no locking, so the first call
     * is expected to come from one thread.
     */
    private static AccountManager instance = null;

    /**
     * Each plugin field stays null until initPlugins creates it. A null field makes login and
     * hasLoginType treat that login type as unavailable.
     */
    private LoginPlugin wechatLogin = null;
    private LoginPlugin qqLogin = null;
    private LoginPlugin googleLogin = null;
    private LoginPlugin facebookLogin = null;

    private AccountManager() {
    }

    public static AccountManager getInstance() {
        if (instance == null) {
            instance = new AccountManager();
        }
        return instance;
    }

    /**
     * Returns false when the application is not an AdApplication or has no current UserInfo;
     * otherwise the VIP flag comes from that UserInfo.
     */
    public static boolean isVipUser(Application application) {
        if (!(application instanceof AdApplication)) {
            return false;
        }

        AdApplication aa = (AdApplication) application;

        if (aa.getAdManager() == null) {
            return false;
        }

        UserInfo userInfo = aa.getAdManager();
        if (userInfo == null) {
            return false;
        }

        return userInfo.isVip();
    }

    /**
     * Maps a numeric login type to a new plugin: 1 is WeChat, 2 is QQ, 4 is Google and 5 is
     * Facebook. Any other value, including 3, matches no case and returns null without logging.
     */
    private static LoginPlugin createLogin(int loginType) {
        LoginPlugin login = null;
        try {
            switch (loginType) {
                case 1: {
                    login = new WeixinLoginPlugin();
                    break;
                }
                case 2: {
                    login = new QQLoginPlugin();
                    break;
                }
                case 4: {
                    login = new GoogleLogin();
                    break;
                }
                case 5: {
                    login = new FacebookLogin();
                    break;
                }
            }
        } catch (Throwable e) {
            LOG.error("login type " + loginType + " not found");
        }
        return login;
    }

    /**
     * Performs the cached-token login (type 3). The server answer becomes the new UserInfo, and
     * the token and id it carries are persisted, so the next automatic login uses the refreshed
     * values.
     */
    private void loginWithToken(final AdApplication app, long accountId, String token, com.garrolix.libs.android.plugins.callback2.ResultCallback callback) {
        BasePresenter presenter = new BasePresenter(app, null);
        Map<String, Object> params = new HashMap<>();
        params.put("deviceInfo", presenter.buildCommonParams());
        params.put("accountId", accountId);
        params.put("token", token);

        String url = app.getApiUrl() + "/api/app/account/login/token";
        Map<String, String> headers = presenter.buildHeaders();
        // The presenter's token header is dropped here, so the credential travels only in the
        // encrypted request body.
        headers.remove("token");

        NetClient.postEncryptedJson(url, headers, params, new EncryptedJsonParser() {
            @Override
            public void onError(int respCode, String error, JSONObject data) {
                if (callback != null) {
                    // Failure codes are (loginType 3, reason 2), the same pair login reports when
                    // no cached token exists, so callers see one failure shape for this path.
                    callback.onFailure(3, 2, "login faild");
                }
            }

            @Override
            public void onSuccess(JSONObject respBody) {
                // isSuccess decides the outcome; a well-formed response that fails it still ends
                // in onFailure, not onSuccess.
                if (presenter.isSuccess(respBody)) {
                    JSONObject data = respBody.getJSONObject("data");

                    UserInfo userInfo = new UserInfo(data);
                    // Token and id are saved before the UserInfo is installed on the app, so
                    // cached values and in-memory state match by the time the callback fires.
                    saveToken(app, userInfo.getToken());
                    saveAccountId(app, userInfo.getId());
                    app.setAdManager(userInfo);

                    if (callback != null){
                        callback.onSuccess(3, new HashMap<>());
                    }
                } else {
                    if (callback != null) {
                        callback.onFailure(3, 2, "login faild");
                    }
                }
            }
        });
    }

    /**
     * Asks the server to remove ttScore points from the current account. The callback gets
     * (success, code): 100004 when no user is loaded, 0 or the server status from the response,
     * 100003 passed through from a transport error, and 999999 for any other error.
     */
    public void deductScore(AdApplication app, int ttScore, final String info, ResultCallback<Integer> callback) {
        // Returns before any request when no account is loaded, reporting 100004 without touching
        // the network.
        if (app.isAdManagerMissing()) {
            if (callback != null) {
                callback.onResult(false, 100004);
            }
            return;
        }

        String url = app.getApiUrl() + "/api/app/score/deduct";

        BasePresenter presenter = new BasePresenter(app, null);
        Map<String, Object> params = new HashMap<>();
        params.put("deviceInfo", presenter.buildCommonParams());
        params.put("accountId", app.getAdManager().getId());
        params.put("score", ttScore);
        params.put("info", info);

        NetClient.postEncryptedJson(url, presenter.buildHeaders(), params, new EncryptedJsonParser() {
            @Override
            public void onSuccess(JSONObject respBody) {
                LOG.error(respBody.toJSONString());
                int status = respBody.getIntValue("status");
                if (status == 0) {
                    // After a successful deduction the account is fetched again with no callback,
                    // which refreshes the cached UserInfo, token and id in the background. The
                    // caller's callback can fire before that refresh completes.
                    fetchAccountInfo(app, null);
                    if (callback != null) {
                        callback.onResult(true, status);
                    }
                } else {
                    if (callback != null) {
                        callback.onResult(false, status);
                    }
                }

            }

            @Override
            public void onError(int respCode, String error, JSONObject data) {
                LOG.error("deduct score error " + respCode + " " + error);
                if (respCode == 100003) {
                    if (callback != null) {
                        callback.onResult(false, respCode);
                    }
                } else {
                    if (callback != null) {
                        // All error codes other than 100003 collapse to 999999. For example,
                        // respCode 500 reaches the caller as (false, 999999).
                        callback.onResult(false, 999999);
                    }
                }
            }
        });
    }

    /**
     * Returns 0 when no id was ever saved or after unregister, because saveAccountId(0) writes the
     * same value as this default.
     */
    public Long getCachedAccountId(Context context) {
        EncryptedPrefs prefs = EncryptedPrefs.getInstance(context);
        return prefs.getLong("PLG_CACHE_ACCOUNT_ID", 0L);
    }

    /**
     * Returns the decrypted token, or an empty string when none is stored. If decryption throws or
     * yields no bytes, the raw stored string is returned unchanged.
     */
    public String getCachedToken(Context context) {
        EncryptedPrefs prefs = EncryptedPrefs.getInstance(context);
        String token = prefs.getString("PLG_CACHE_USER_TOKEN", "");
        if (StringUtils.isNotEmpty(token)) {
            // the cached token is keyed with the last 8 characters of the device id
            String uniqueDeviceId = DeviceMediaUtils.getUniqueDeviceId(context);
            // The device id must have at least 8 characters; a shorter one makes substring throw
            // outside the try block. For example, an id "abcdef1234567890" gives the key
            // "34567890".
            String deviceKey = uniqueDeviceId.substring(uniqueDeviceId.length() - 8);
            try {
                // The stored value goes through decryptWithKey on read, while saveToken applies
                // encryptWithKey before writing. The two calls must stay paired with the same key,
                // or the returned token will not match the one the server issued.
                byte[] bytes = BunkerCodec.decryptWithKey(token, deviceKey);
                if (bytes != null && bytes.length > 0) {
                    token = StringUtils.bytesToString(bytes);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return token;
    }

    /**
     * Creates each login plugin the server config enables and that has not been created yet,
     * passing each one its app id from resources. A flag that later turns false does not clear a
     * plugin created earlier, and a repeated call does not initialise an existing plugin a second
     * time.
     */
    public void initPlugins(Context context, JSONObject serverConfigs) throws KeyStoreException, NoSuchAlgorithmException, NoSuchProviderException {

        // getBooleanValue yields false for a missing key, so a config without a flag leaves that
        // login disabled.
        boolean can_wx_login = serverConfigs.getBooleanValue("can_wx_login");
        boolean can_qq_login = serverConfigs.getBooleanValue("can_qq_login");
        boolean can_google_login = serverConfigs.getBooleanValue("can_google_login");
        boolean can_facebook_login = serverConfigs.getBooleanValue("can_facebook_login");

        String WEIXIN_APP_ID = context.getString(R.string.lib_plugins_wx_app_id);
        String QQ_APP_ID = context.getString(R.string.lib_plugins_qq_app_id);
        String GOOGLE_SERVER_CLIENT_ID = context.getString(R.string.lib_plugins_google_server_client_id);

        // WeiXin微信登录
        if (can_wx_login && StringUtils.isNotEmpty(WEIXIN_APP_ID) && wechatLogin == null) {
            // WeChat and QQ also need a non-empty app id resource, while Google and Facebook below
            // are gated only by the server flag. A null result from createLogin leaves the field
            // null, so the type stays unavailable.
            LoginPlugin plugin = createLogin(1);
            if (plugin != null) {
                Map<String, Object> params = new HashMap<>();
                params.put("WEIXIN_APP_ID", WEIXIN_APP_ID);
                plugin.init(context, params);
                wechatLogin = plugin;
            }
        }

        if (can_qq_login && StringUtils.isNotEmpty(QQ_APP_ID) && qqLogin == null) {
            LoginPlugin plugin = createLogin(2);
            if (plugin != null) {
                Map<String, Object> params = new HashMap<>();
                params.put("QQ_APP_ID", QQ_APP_ID);
                plugin.init(context, params);
                qqLogin = plugin;
            }
        }

        if (can_google_login && googleLogin == null) {
            LoginPlugin plugin = createLogin(4);
            if (plugin != null) {
                Map<String, Object> params = new HashMap<>();
                // The Google server client id is passed as read from resources, even when it is
                // empty.
                params.put("GA01", GOOGLE_SERVER_CLIENT_ID);
                plugin.init(context, params);
                googleLogin = plugin;
            }
        }

        if (can_facebook_login && facebookLogin == null) {
            LoginPlugin plugin = createLogin(5);
            if (plugin != null) {
                Map<String, Object> params = new HashMap<>();
                // Facebook receives an empty parameter map.
                plugin.init(context, params);
                facebookLogin = plugin;
            }
        }
    }

    /**
     * Loads the list of goods that can be bought with score. The callback gets (true, list) on
     * status 0, and (false, null) on any other status or a transport error.
     */
    public void loadScoreGoods(AdApplication app, ListResultCallback<Product> callback) {
        String url = app.getApiUrl() + "/api/app/score/goods";

        BasePresenter presenter = new BasePresenter(app, null);
        Map<String, Object> params = new HashMap<>();
        params.put("deviceInfo", presenter.buildCommonParams());

        NetClient.postEncryptedJson(url, presenter.buildHeaders(), params, new EncryptedJsonParser() {
            @Override
            public void onSuccess(JSONObject respBody) {
                LOG.error("loadScoreGoods = " + respBody.toJSONString());
                boolean success = false;
                List<Product> products = null;
                int status = respBody.getIntValue("status");
                if (status == 0) {
                    JSONArray jsonArray = respBody.getJSONArray("data");
                    products = new ArrayList<>();
                    // Each element of the data array becomes one Product, in server order. A
                    // status-0 reply whose data array is missing would make jsonArray null here.
                    for (int i = 0; i < jsonArray.size(); i++) {
                        products.add(new Product(jsonArray.getJSONObject(i)));
                    }
                    success = true;

                    if (callback != null) {
                        callback.onResult(success, products);
                    }
                } else {
                    if (callback != null) {
                        callback.onResult(success, products);
                    }
                }
            }

            @Override
            public void onError(int respCode, String error, JSONObject data) {
                LOG.error("load orders error " + respCode + " " + error);
                if (callback != null) {
                    callback.onResult(false, null);
                }
            }
        });
    }

    /**
     * Fetches a single score product by id. The callback receives (true, product) only when status
     * is 0; every other outcome delivers (false, null).
     */
    public void loadScoreGoodsDetail(AdApplication app, Long id, ResultCallback<Product> callback) {
        String url = app.getApiUrl() + "/api/app/score/goods/detail";

        BasePresenter presenter = new BasePresenter(app, null);
        Map<String, Object> params = new HashMap<>();
        params.put("deviceInfo", presenter.buildCommonParams());
        params.put("id", id);

        NetClient.postEncryptedJson(url, presenter.buildHeaders(), params, new EncryptedJsonParser() {
            @Override
            public void onSuccess(JSONObject respBody) {
                LOG.error("loadScoreGoods = " + respBody.toJSONString());
                int status = respBody.getIntValue("status");
                if (status == 0) {
                    Product product = new Product(respBody.getJSONObject("data"));
                    if (callback != null) {
                        callback.onResult(true, product);
                    }
                } else {
                    if (callback != null) {
                        callback.onResult(false, null);
                    }
                }
            }

            @Override
            public void onError(int respCode, String error, JSONObject data) {
                LOG.error("load orders error " + respCode + " " + error);
                if (callback != null) {
                    callback.onResult(false, null);
                }
            }
        });
    }

    /**
     * Requests one page of the current account's score records. It reports (false, null) with no
     * request when no user is loaded.
     */
    public void loadScoreList(AdApplication app, int page, ResultCallback<PageResult<ScoreRecord>> callback) {
        UserInfo userInfo = app.getAdManager();
        if (userInfo == null) {
            if (callback != null) {
                callback.onResult(false, null);
            }
            return;
        }

        String url = app.getApiUrl() + "/api/app/account/score/list";

        BasePresenter presenter = new BasePresenter(app, null);
        Map<String, Object> params = new HashMap<>();
        params.put("deviceInfo", presenter.buildCommonParams());
        params.put("accountId", userInfo.getId());
        params.put("page", page);

        NetClient.postEncryptedJson(url, presenter.buildHeaders(), params, new EncryptedJsonParser() {
            @Override
            public void onSuccess(JSONObject respBody) {
                LOG.error(respBody.toJSONString());
                PageResult<ScoreRecord> pageResult = null;
                boolean success = false;

                int status = respBody.getIntValue("status");
                String msg = respBody.getString("msg");
                if (status == 0) {
                    JSONObject data = respBody.getJSONObject("data");
                    pageResult = new PageResult<ScoreRecord>();
                    // The page number and total page count come from the "number" and "totalPages"
                    // fields; each object in "content" becomes one ScoreRecord.
                    pageResult.setPage(data.getIntValue("number"));
                    pageResult.setTotal(data.getIntValue("totalPages"));
                    // Items are cleared before filling, so the result holds only this response's
                    // records.
                    pageResult.getItems().clear();

                    JSONArray docs = data.getJSONArray("content");
                    for (int i = 0; i < docs.size(); i++) {
                        pageResult.getItems().add(new ScoreRecord(docs.getJSONObject(i)));
                    }
                    success = true;

                    if (callback != null) {
                        callback.onResult(success, pageResult);
                    }
                } else {
                    if (callback != null) {
                        callback.onResult(success, null);
                    }
                }
            }

            @Override
            public void onError(int respCode, String error, JSONObject data) {
                LOG.error("load orders error " + respCode + " " + error);
                if (callback != null) {
                    callback.onResult(false, null);
                }
            }
        });
    }

    /**
     * Starts the shared login screen. The actual login is run later by that screen calling login
     * with a chosen type.
     */
    public void openLoginActivity(BaseActivity activity) {
        Intent intent = new Intent(activity, UnifyLoginActivity.class);
        activity.startActivity(intent);
    }

    /**
     * Dispatches a login request by type. Types 1, 2, 4 and 5 go to their plugin if initPlugins
     * created it, type 3 replays the cached token, and anything else fails with reason 1 and the
     * localized message.
     */
    public void login(BaseActivity activity, int loginType, Map<String, Object> params, com.garrolix.libs.android.plugins.callback2.ResultCallback listener) {
        LoginPlugin plugin = null;
        switch (loginType) {
            case 1:
                if (wechatLogin != null) {
                    plugin = wechatLogin;
                } else {
                    if (listener != null) {
                        // Reason code 1 means the login type is not available; the plugin fields
                        // are only filled by initPlugins.
                        listener.onFailure(loginType, 1, activity.getString(R.string.lib_plugins_zbzccfsdl));
                    }
                    return;
                }
                break;
            case 2:
                if (qqLogin != null) {
                    plugin = qqLogin;
                } else {
                    if (listener != null) {
                        listener.onFailure(loginType, 1, activity.getString(R.string.lib_plugins_zbzccfsdl));
                    }
                    return;
                }
                break;
            case 4:
                if (googleLogin != null) {
                    plugin = googleLogin;
                } else {
                    if (listener != null) {
                        listener.onFailure(loginType, 1, activity.getString(R.string.lib_plugins_zbzccfsdl));
                    }
                    return;
                }
                break;
            case 5:
                if (facebookLogin != null) {
                    plugin = facebookLogin;
                } else {
                    if (listener != null) {
                        listener.onFailure(loginType, 1, activity.getString(R.string.lib_plugins_zbzccfsdl));
                    }
                    return;
                }
                break;
            // Type 3 has no plugin of its own; it reads the cached token and id and sends them to
            // loginWithToken.
            case 3: {
                String token = getCachedToken(activity);
                long accountId = getCachedAccountId(activity);
                // Only the token is checked for emptiness. A zero account id is still sent when a
                // token exists.
                if (StringUtils.isAnyEmpty(token)) {
                    if (listener != null) {
                        listener.onFailure(loginType, 2, "Login faild");
                    }
                    return;
                }
                // activity.getCommonApp() is cast to AdApplication, so this path needs the app
                // object to be that type.
                loginWithToken((AdApplication) activity.getCommonApp(), accountId, token, listener);
                return;
            }
            default: {
                if (listener != null) {
                    listener.onFailure(loginType, 1, activity.getString(R.string.lib_plugins_zbzccfsdl));
                }
                return;
            }
        }
        // plugin is non-null here, because every branch that would leave it null has already
        // returned.
        plugin.login(activity, params, listener);
    }

    /**
     * Offers the result to each created plugin in turn (WeChat, QQ, Google, Facebook) and stops at
     * the first that accepts it. It returns false when none does, so the host activity can handle
     * the result itself.
     */
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        if (wechatLogin != null)
            if (wechatLogin.onActivityResult(requestCode, resultCode, data)) {
                return true;
            }
        if (qqLogin != null)
            if (qqLogin.onActivityResult(requestCode, resultCode, data)) {
                return true;
            }
        if (googleLogin != null)
            if (googleLogin.onActivityResult(requestCode, resultCode, data)) {
                return true;
            }
        if (facebookLogin != null)
            if (facebookLogin.onActivityResult(requestCode, resultCode, data)) {
                return true;
            }
        return false;
    }

    /**
     * Opens WeChat customer service through the WeChat plugin. Failure reason 1 means the plugin
     * was not created, and reason 2 means the id or URL is empty.
     */
    public void wechatCustomerService(Context context, String cccId, String cccUrl, ResultHandler listener) {
        if (wechatLogin == null) {
            if (listener != null) {
                listener.onFailure(1, 1, "not init");
            }
            return;
        }

        if (StringUtils.isAnyEmpty(cccId, cccUrl)) {
            if (listener != null) {
                listener.onFailure(1, 2, context.getString(R.string.lib_common_cscw));
            }
            return;
        }

        Map<String, Object> params = new HashMap<>();
        params.put("WXCCCID", cccId);
        params.put("WXCCCURL", cccUrl);

        // The id and URL are passed to the plugin under the WXCCCID and WXCCCURL keys; callMethod
        // receives nothing else.
        wechatLogin.callMethod(context, params, listener);
    }

    /**
     * Asks the WeChat plugin to open another app by app id and path. appId and path are not
     * checked here and are forwarded as given.
     */
    public void wechatOpenApp(Context context, String appId, String path, ResultListener listener) {
        if (wechatLogin == null) {
            if (listener != null) {
                listener.onFailure(1, 1, "not init");
            }
            return;
        }
        Map<String, Object> params = new HashMap<>();
        params.put("WXOAT01", "WXOATMA04");
        params.put("WXMAOI02", appId);
        params.put("WXMAP03", path);

        wechatLogin.openApp(context, params, listener);
    }

    /**
     * Reloads the current account from the server and replaces the app's UserInfo with the result.
     * This is also the refresh step that deductScore triggers after a successful deduction.
     */
    public void fetchAccountInfo(AdApplication app, ResultCallback<UserInfo> callback) {
        UserInfo userInfo = app.getAdManager();
        if (userInfo == null) {
            if (callback != null) {
                callback.onResult(false, null);
            }
            return;
        }

        BasePresenter presenter = new BasePresenter(app, null);
        Map<String, Object> params = new HashMap<>();
        params.put("deviceInfo", presenter.buildCommonParams());
        params.put("accountId", userInfo.getId());

        NetClient.postEncryptedJson(app.getApiUrl() + "/api/app/account/info", presenter.buildHeaders(), params, new EncryptedJsonParser() {
            @Override
            public void onSuccess(JSONObject respBody) {

                if (presenter.isSuccess(respBody)) {
                    JSONObject data = respBody.getJSONObject("data");
                    System.out.println(data.toJSONString());
                    UserInfo fetchedUserInfo = new UserInfo(data);
                    // A fresh token and id from the server overwrite the cache. If the returned
                    // token is empty, saveToken deletes the cached token instead.
                    saveToken(app, fetchedUserInfo.getToken());
                    saveAccountId(app, fetchedUserInfo.getId());
                    app.setAdManager(fetchedUserInfo);
                    if (callback != null) {
                        callback.onResult(true, fetchedUserInfo);
                    }
                } else {
                    if (callback != null) {
                        callback.onResult(false, null);
                    }
                }
            }

            @Override
            public void onError(int respCode, String error, JSONObject data) {
                if (callback != null) {
                    callback.onResult(false, null);
                }
            }
        });
    }

    /**
     * Writes the account id that getCachedAccountId and the type-3 login read back; 0 serves as
     * the "no account" value.
     */
    public void saveAccountId(Context context, long accountId) {
        EncryptedPrefs prefs = EncryptedPrefs.getInstance(context);
        prefs.putLong("PLG_CACHE_ACCOUNT_ID", accountId);
    }

    /**
     * Persists the token encrypted with a key derived from the device id. A null or empty token
     * removes the stored entry, so getCachedToken then returns "" and a type-3 login fails.
     */
    public void saveToken(Context context, String token) {
        EncryptedPrefs prefs = EncryptedPrefs.getInstance(context);
        if (StringUtils.isAnyEmpty(token)) {
            prefs.remove("PLG_CACHE_USER_TOKEN");
        } else {
            // the token is stored keyed with the last 8 characters of the device id
            String uniqueDeviceId = DeviceMediaUtils.getUniqueDeviceId(context);
            // The key derivation must stay identical to the one in getCachedToken. With different
            // keys, decryption fails and getCachedToken returns the still-encrypted string.
            String deviceKey = uniqueDeviceId.substring(uniqueDeviceId.length() - 8);
            prefs.putString("PLG_CACHE_USER_TOKEN", BunkerCodec.encryptWithKey(StringUtils.stringToBytes(token), deviceKey));
        }
    }

    /**
     * Sends a sign-in for the current account. The callback gets (true, status) on success,
     * (false, status) on a server refusal, and (false, null) when no user is loaded or the request
     * errors.
     */
    public void signIn(AdApplication app, ResultCallback<Integer> callback) {
        UserInfo userInfo = app.getAdManager();
        if (userInfo == null) {
            if (callback != null) {
                callback.onResult(false, null);
            }
            return;
        }

        BasePresenter presenter = new BasePresenter(app, null);
        Map<String, Object> params = new HashMap<>();
        params.put("deviceInfo", presenter.buildCommonParams());
        params.put("accountId", userInfo.getId());

        NetClient.postEncryptedJson(app.getApiUrl() + "/api/app/account/signin", presenter.buildHeaders(), params, new EncryptedJsonParser() {
            @Override
            public void onSuccess(JSONObject respBody) {
                boolean res = false;
                // status is read before isSuccess is checked, so the callback receives the server
                // status on both outcomes.
                int status = respBody.getIntValue("status");
                if (presenter.isSuccess(respBody)) {
                    res = true;
                    if (callback != null) {
                        callback.onResult(res, status);
                    }
                } else {
                    // Status 100004 reaches the callback exactly like any other refusal: (false,
                    // 100004).
                    if (100004 == status) {
                        if (callback != null) {
                            callback.onResult(res, status);
                        }
                    } else {
                        if (callback != null) {
                            callback.onResult(res, status);
                        }
                    }
                }
            }

            @Override
            public void onError(int respCode, String error, JSONObject data) {
                if (callback != null) {
                    callback.onResult(false, null);
                }
            }
        });
    }

    /**
     * Reports whether the plugin for a type was created by initPlugins. Type 3 and unknown types
     * always return false, even though login accepts type 3.
     */
    public boolean hasLoginType(int loginType) {
        switch (loginType) {
            case 1:
                if (wechatLogin != null) {
                    return true;
                }
                break;
            case 2:
                if (qqLogin != null) {
                    return true;
                }
                break;
            case 4:
                if (googleLogin != null) {
                    return true;
                }
                break;
            case 5:
                if (facebookLogin != null) {
                    return true;
                }
                break;
        }
        return false;
    }

    /**
     * Deletes the current account on the server and, on success, clears the in-memory UserInfo,
     * the cached token and the cached account id. No local state changes when the request fails.
     */
    public void unregister(AdApplication app, ResultCallback<Object> callback) {
        UserInfo userInfo = app.getAdManager();
        if (userInfo == null) {
            if (callback != null) {
                callback.onResult(false, null);
            }
            return;
        }

        BasePresenter presenter = new BasePresenter(app, null);
        Map<String, Object> params = new HashMap<>();
        params.put("deviceInfo", presenter.buildCommonParams());
        params.put("accountId", userInfo.getId());
        // The token is sent in the body from the in-memory UserInfo, not from the encrypted cache.
        params.put("token", userInfo.getToken());

        NetClient.postEncryptedJson(app.getApiUrl() + "/api/app/account/unregister", presenter.buildHeaders(), params, new EncryptedJsonParser() {
            @Override
            public void onSuccess(JSONObject respBody) {
                if (presenter.isSuccess(respBody)) {
                    // Clearing all three values makes isVipUser return false, makes requests that
                    // need a current user fail with no network call, and makes a type-3 login
                    // fail.
                    app.setAdManager(null);
                    saveToken(app, null);
                    saveAccountId(app, 0L);
                    if (callback != null) {
                        callback.onResult(true, null);
                    }
                } else {
                    if (callback != null) {
                        callback.onResult(false, null);
                    }
                }
            }

            @Override
            public void onError(int respCode, String error, JSONObject data) {
                if (callback != null) {
                    callback.onResult(false, null);
                }
            }
        });
    }
}
