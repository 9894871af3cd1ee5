/*
 * Keeps one shared list of payment providers and wraps the backend calls for goods, orders and
 * score orders. initChannels fills the list from server feature flags and app string resources,
 * and nothing can be paid or found until it has run. The create*Order methods post encrypted JSON
 * and hand back an Order or ShippedOrder built from the response. pay then routes that order to
 * the registered provider for its pay type, packing order fields into a string-keyed map. Every
 * backend call reports through callback.onResult, with false and null on HTTP failure or a
 * non-zero status.
 */
package com.garrolix.libs.android.plugins.pay;

import app.util.StringUtils;
import android.content.Context;
import android.content.Intent;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.garrolix.libs.android.common.util.Logger2;
import com.garrolix.libs.android.plugins.AdApplication;
import com.obvonor.tools.filebatch.R;
import com.garrolix.libs.android.plugins.activity.BaseAppActivity;
import com.garrolix.libs.android.plugins.callback.ListResultCallback;
import com.garrolix.libs.android.plugins.callback.ResultCallback;
import com.garrolix.libs.android.plugins.callback.ResultWithIndexCallback;
import com.garrolix.libs.android.plugins.pay.GooglePay;
import com.garrolix.libs.android.plugins.pay.callback.PayCallback;
import com.garrolix.libs.android.plugins.wxpay.orders.Goods;
import com.garrolix.libs.android.plugins.wxpay.orders.Order;
import com.garrolix.libs.android.plugins.wxpay.orders.ShippedOrder;
import com.garrolix.libs.android.plugins.pay.model.OrderType;
import com.garrolix.libs.android.plugins.pay.model.PayChannel;
import com.garrolix.libs.android.plugins.pay.model.ProductType;
import com.garrolix.libs.android.plugins.presenter.BasePresenter;
import com.garrolix.libs.android.plugins.presenter.EncryptedJsonParser;
import com.garrolix.libs.android.plugins.utils.NetClient;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class PayManager
{
    private static final Logger2 LOG = Logger2.forClass(PayManager.class);

    /**
     * Created on the first getInstance call; the constructor is private, so getInstance is the
     * only way to obtain a PayManager.
     */
    private static PayManager instance = null;

    /**
     * Appended to by the init* methods and only read elsewhere. Lookups return the first match, so
     * a second initChannels call adds duplicate providers that are never reached by findChannel
     * but still receive every dispatchActivityResult.
     */
    private List<PayProvider> channels = new ArrayList<>();

    private PayManager()
    {
    }

    /**
     * Falls back to "￥" when the app has no extra info, the key is absent, or its value is empty.
     * For example, {"currency_mark":"$"} gives "$", {"currency_mark":""} gives "￥", and {} gives
     * "￥".
     */
    public static String getCurrencyMark(AdApplication app)
    {
        JSONObject extra_info = app.getExtraInfo();
        String currency_mark = "￥";
        if (extra_info != null && extra_info.containsKey("currency_mark"))
        {
            currency_mark = extra_info.getString("currency_mark");
            if (StringUtils.isEmpty(currency_mark)) currency_mark = "￥";
        }
        return currency_mark;
    }

    public static PayManager getInstance()
    {
        if (instance == null)
        {
            instance = new PayManager();
        }

        return instance;
    }

    /**
     * Returns null for any enum value not listed here, and also when constructing the provider
     * throws. Catching Throwable rather than Exception also covers Errors raised while loading a
     * provider class. Every caller checks for null before registering.
     */
    private static PayProvider createChannel(PayChannel channel_type)
    {
        PayProvider channel = null;
        try
        {
            switch (channel_type)
            {
                case WECHAT_APP:
                    channel = new WeChatPayPlugin();
                    break;
                case ALIPAY_APP:
                    channel = new AlipayProvider();
                    break;
                case GOOGLE_PLAY:
                    channel = new GooglePay();
                    break;
            }
        }
        catch (Throwable ex)
        {
            LOG.error("login type " + channel_type + " not found");
        }

        return channel;
    }

    /**
     * The map key is the contract with the provider's pay method, which reads the Alipay
     * parameters under this exact name. If Alipay was never registered, the callback gets error
     * code 1 and no payment starts.
     */
    private void payWithAlipay(BaseAppActivity activity, Order order, PayCallback callback)
    {
        PayChannel channel = PayChannel.ALIPAY_APP;
        PayProvider provider = findChannel(channel);
        if (provider == null)
        {
            if (callback != null) callback.onError(channel, 1, "不支持支付宝支付");
            return;
        }
        Map<String, Object> data = new HashMap<>();
        data.put("ALIPAY_PAYMENT_PARAMS", order.getAliPayInfo());
        provider.pay(activity, data, callback);
    }

    /**
     * Passes the SKU, its type, the server callback URL and the backend trade id to the Google
     * Play provider under fixed keys. Error code 1 is reported when Google Play was not enabled in
     * initChannels.
     */
    private void payWithGooglePlay(BaseAppActivity activity, Order order, PayCallback callback)
    {
        PayChannel channel = PayChannel.GOOGLE_PLAY;
        PayProvider provider = findChannel(channel);
        if (provider == null)
        {
            if (callback != null) callback.onError(channel, 1, "不支持谷歌支付");
            return;
        }
        Map<String, Object> data = new HashMap<>();
        data.put("GOOGLE_SKU", order.getGoogleSku());
        data.put("GOOGLE_SKU_TYPE", order.getGoogleSkuType());
        data.put("GOOGLE_CALL_BACK_URL", order.getGoogleCallbackUrl());
        data.put("GOOGLE_TRADE_ID", order.getTradeId());
        provider.pay(activity, data, callback);
    }

    /**
     * All seven WeChat prepay fields come from the Order returned by the backend; the provider
     * reads them by these key names. Error code 1 is reported when WeChat was not registered,
     * which happens when the flag was off or the app id resource was empty.
     */
    private void payWithWechat(BaseAppActivity activity, Order order, PayCallback callback)
    {
        PayChannel channel = PayChannel.WECHAT_APP;
        PayProvider provider = findChannel(channel);
        if (provider == null)
        {
            if (callback != null) callback.onError(channel, 1, "不支持微信支付");
            return;
        }
        Map<String, Object> data = new HashMap<>();
        data.put("WEIXIN_MCH_ID", order.getWxMchId());
        data.put("WEIXIN_PREPAY_ID", order.getWxPrepayId());
        data.put("WEIXIN_APP_ID", order.getWxAppId());
        data.put("WEIXIN_NONCE_STR", order.getWxNoncestr());
        data.put("WEIXIN_PACKAGE_VALUE", order.getWxPackage());
        data.put("WEIXIN_TIMESTAMP", order.getWxTimestamp());
        data.put("WEIXIN_SIGN", order.getWxSign());
        provider.pay(activity, data, callback);
    }

    /**
     * Success is reported only for a response status of 0, and the ShippedOrder argument is null
     * in both outcomes, so callers learn only whether the cancel was accepted. orderId and
     * accountId are sent as Long values, unlike the create methods, which send them as strings.
     */
    public void cancelOrder(AdApplication app, Long orderId, Long accountId, ResultCallback<ShippedOrder> callback)
    {
        String orders_url = app.getApiUrl() + "/api/app/score/order/cancel";
        BasePresenter presenter = new BasePresenter(app, null);
        Map<String, Object> params = new HashMap<>();
        params.put("deviceInfo", presenter.buildCommonParams());
        params.put("orderId", orderId);
        //#  accountId - long，帐号id
        params.put("accountId", accountId);

        NetClient.postEncryptedJson(orders_url, presenter.buildHeaders(), params, new EncryptedJsonParser()
        {
            @Override
            public void onError(int code, String httpMessage, JSONObject headers)
            {
                LOG.error("cancel orders error " + code + " " + httpMessage);
                if (callback != null) callback.onResult(false, null);
            }

            @Override
            public void onSuccess(JSONObject jsonObject)
            {
                // A status of 0 is the only value treated as success; any other value, or a
                // missing key read as 0 by getIntValue, decides the boolean passed on.
                int status = jsonObject.getIntValue("status");
                String msg = jsonObject.getString("msg");
                if (callback != null) callback.onResult(status == 0, null);
            }
        });
    }

    /**
     * Builds a DONATE order on the same endpoint as createVipOrder, adding title, icon and fee.
     * fee and payType must be non-null because toString is called on them. accountId and goodsId
     * go through string concatenation, so 42 becomes "42" and a null becomes "null".
     */
    public void createDonateOrder(BaseAppActivity activity, Long goodsId, Long accountId, Integer fee, String title, String icon,
                                  PayChannel payType,
                                  ResultCallback<Order> callback)
    {
        AdApplication app = activity.getCommonApp();
        String create_url = app.getApiUrl() + "/api/app/order/create";

        BasePresenter presenter = new BasePresenter(app, null);
        Map<String, Object> params = new HashMap<>();
        params.put("deviceInfo", presenter.buildCommonParams());
        //# - string,标题
        params.put("title", title);
        //# - string,图标
        params.put("icon", icon);
        //# fee - int,金额
        params.put("fee", fee.toString());
        params.put("payType", payType.toString());
        params.put("type", OrderType.DONATE.toString());
        //#  accountId - long，帐号id
        params.put("accountId", "" + accountId);
        //# goodsId - long，商品ID
        params.put("goodsId", "" + goodsId);
        // The response is handled asynchronously through the parser callbacks, so this method
        // returns before the order exists; the resulting Order is what pay later consumes.
        NetClient.postEncryptedJson(create_url, presenter.buildHeaders(), params, new EncryptedJsonParser()
        {
            @Override
            public void onError(int code, String httpMessage, JSONObject headers)
            {
                LOG.error("pay error " + code + " " + httpMessage);
                if (callback != null) callback.onResult(false, null);
            }

            @Override
            public void onSuccess(JSONObject jsonObject)
            {
                // Logs the whole response at error level whatever its status.
                LOG.error(jsonObject.toJSONString());
                int status = jsonObject.getIntValue("status");
                String msg = jsonObject.getString("msg");
                if (status == 0)
                {
                    // The data object is wrapped as-is in an Order, whose pay type and channel
                    // fields drive pay.
                    JSONObject data = jsonObject.getJSONObject("data");
                    Order order = new Order(data);
                    if (callback != null) callback.onResult(true, order);
                }
                else
                {
                    if (callback != null) callback.onResult(false, null);
                }
            }
        });
    }

    /**
     * Uses the index-style callback whose third argument is the HTTP code on transport failure and
     * the server status otherwise, so 0 means success. For example, a 500 reply gives (false,
     * null, 500) and a status of 3 gives (false, null, 3). The type is sent as VIP on this score
     * endpoint, and goodsId must be non-null for toString.
     */
    public void createScoreOrder(BaseAppActivity activity, Long accountId, Long goodsId, boolean useScore, String cell, String name, String address, PayChannel payType, ResultWithIndexCallback<ShippedOrder> callback)
    {
        AdApplication app = activity.getCommonApp();
        String create_url = app.getApiUrl() + "/api/app/score/order/create";

        BasePresenter presenter = new BasePresenter(app, null);
        Map<String, Object> params = new HashMap<>();
        params.put("deviceInfo", presenter.buildCommonParams());
        //#  accountId - long，帐号id
        params.put("accountId", "" + accountId);
        // useScore is sent as a boolean, while the ids are sent as strings.
        params.put("useScore", useScore);
        // cell string 手机号码
        params.put("cell",cell);
        // name string 姓名
        params.put("name", name);
        // address string 收货地址
        params.put("address", address);
        //# goodsId - long，商品ID
        params.put("goodsId", goodsId.toString());
        params.put("payType", payType.toString());
        params.put("type", OrderType.VIP.toString());
        NetClient.postEncryptedJson(create_url, presenter.buildHeaders(), params, new EncryptedJsonParser()
        {
            @Override
            public void onError(int code, String httpMessage, JSONObject headers)
            {
                LOG.error("pay error " + code + " " + httpMessage);
                // The HTTP code is forwarded so callers can tell transport errors from server-side
                // refusals.
                if (callback != null) callback.onResult(false, null, code);
            }

            @Override
            public void onSuccess(JSONObject jsonObject)
            {
                LOG.error(jsonObject.toJSONString());
                int status = jsonObject.getIntValue("status");
                String msg = jsonObject.getString("msg");
                if (status == 0)
                {
                    JSONObject data = jsonObject.getJSONObject("data");
                    // Score orders are parsed into ShippedOrder, which carries the shipping
                    // details rather than the payment fields pay reads.
                    ShippedOrder order = new ShippedOrder(data);
                    if (callback != null) callback.onResult(true, order, status);
                }
                else
                {
                    if (callback != null) callback.onResult(false, null, status);
                }
            }
        });
    }

    /**
     * Creates a VIP order on the shared order endpoint; only goodsId, payType and accountId
     * identify it, with no fee or title. On status 0 the Order built from data is ready to pass to
     * pay.
     */
    public void createVipOrder(BaseAppActivity activity, Long accountId, Long goodsId, PayChannel payType, ResultCallback<Order> callback)
    {
        AdApplication app = activity.getCommonApp();
        String create_url = app.getApiUrl() + "/api/app/order/create";

        BasePresenter presenter = new BasePresenter(app, null);
        Map<String, Object> params = new HashMap<>();
        params.put("deviceInfo", presenter.buildCommonParams());
        //# goodsId - long，商品ID
        params.put("goodsId", goodsId.toString());
        params.put("payType", payType.toString());
        params.put("type", OrderType.VIP.toString());
        //#  accountId - long，帐号id
        params.put("accountId", "" + accountId);
        NetClient.postEncryptedJson(create_url, presenter.buildHeaders(), params, new EncryptedJsonParser()
        {
            @Override
            public void onError(int code, String httpMessage, JSONObject headers)
            {
                LOG.error("pay error " + code + " " + httpMessage);
                if (callback != null) callback.onResult(false, null);
            }

            @Override
            public void onSuccess(JSONObject jsonObject)
            {
                LOG.error(jsonObject.toJSONString());
                int status = jsonObject.getIntValue("status");
                String msg = jsonObject.getString("msg");
                if (status == 0)
                {
                    JSONObject data = jsonObject.getJSONObject("data");
                    Order order = new Order(data);
                    if (callback != null) callback.onResult(true, order);
                }
                else
                {
                    if (callback != null) callback.onResult(false, null);
                }
            }
        });
    }

    /**
     * Linear scan comparing enum identity, returning the first registered provider for the
     * channel. The result is null when initChannels has not run or the channel's flag was off. The
     * null check skips null entries in the list.
     */
    public PayProvider findChannel(PayChannel payChannel)
    {
        for (PayProvider channel : channels)
        {
            if (channel != null)
            {
                if (channel.getChannel() == payChannel) return channel;
            }
        }
        return null;
    }

    /**
     * The HashSet removes duplicates left by repeated initialisation. The returned list's order
     * follows HashSet iteration, not registration order. Before initChannels, the list is empty.
     */
    public List<PayChannel> getPayTypes()
    {
        Set<PayChannel> payChannels = new HashSet<>();
        for (PayProvider channel : channels)
        {
            if (channel != null)
            {
                payChannels.add(channel.getChannel());
            }
        }

        return new ArrayList<>(payChannels);
    }

    /**
     * Registers providers in the order Alipay, WeChat, Google Play, and each one is appended
     * independently. serverConfig must be non-null because every init method reads flags from it
     * directly.
     */
    public void initChannels(Context context, JSONObject serverConfig)
    {
        initAlipay(context, serverConfig);
        initWechat(context, serverConfig);
        initGooglePay(context, serverConfig);
    }

    /**
     * serverConfig must not be null. A missing "can_ali_pay" key reads as false and leaves Alipay
     * unregistered.
     */
    public void initAlipay(Context context, JSONObject serverConfig)
    {
        boolean can_ali_pay = serverConfig.getBooleanValue("can_ali_pay");
        // The app id resource is read before the flag is checked, so it is looked up even when
        // Alipay is disabled. Unlike WeChat, an empty id does not stop registration.
        String lib_plugins_ali_app_id = context.getString(R.string.lib_plugins_ali_app_id);
        if (can_ali_pay)
        {
            PayProvider channel = createChannel(PayChannel.ALIPAY_APP);
            if (channel != null)
            {
                Map<String, Object> data = new HashMap<>();
                data.put("ALIPAY_APP_ID", lib_plugins_ali_app_id);
                // init runs before the provider is added, so no lookup can return a provider that
                // has not been initialised.
                channel.init(context, data);
                channels.add(channel);
            }
        }
    }

    /**
     * Only the can_google_pay flag gates registration, and the provider is initialised with an
     * empty map because no resource value is passed to it.
     */
    public void initGooglePay(Context context, JSONObject serverConfig)
    {
        boolean can_google_pay = serverConfig.getBooleanValue("can_google_pay");
        if (can_google_pay)
        {
            PayProvider channel = createChannel(PayChannel.GOOGLE_PLAY);
            if (channel != null)
            {
                Map<String, Object> data = new HashMap<>();
                channel.init(context, data);
                channels.add(channel);
            }
        }
    }

    /**
     * Registration needs both the server flag and a non-empty WeChat app id resource. If either is
     * missing, payWithWechat and supportsPayType treat WeChat as unsupported.
     */
    public void initWechat(Context context, JSONObject serverConfig)
    {
        boolean can_wx_pay = serverConfig.getBooleanValue("can_wx_pay");
        String lib_plugins_wx_app_id = context.getString(R.string.lib_plugins_wx_app_id);

        if (can_wx_pay && StringUtils.isNotEmpty(lib_plugins_wx_app_id))
        {
            PayProvider channel = createChannel(PayChannel.WECHAT_APP);
            if (channel != null)
            {
                Map<String, Object> data = new HashMap<>();
                // The same app id key is also sent per payment in payWithWechat, where the value
                // comes from the order instead of the resource.
                data.put("WEIXIN_APP_ID", lib_plugins_wx_app_id);
                channel.init(context, data);
                channels.add(channel);
            }
        }
    }

    /**
     * Fetches the goods list for a channel and product type. type is put in as the enum object and
     * channelId as a Long, so their wire form depends on NetClient's serialisation.
     */
    public void loadGoods(AdApplication app, Long channelId, ProductType type, ListResultCallback<Goods>
            callback)
    {
        String goods_url = app.getApiUrl() + "/api/app/goods";

        BasePresenter presenter = new BasePresenter(app, null);
        Map<String, Object> params = new HashMap<>();
        params.put("deviceInfo", presenter.buildCommonParams());
        params.put("channelId", channelId);
        params.put("type", type);
        NetClient.postEncryptedJson(goods_url, presenter.buildHeaders(), params, new EncryptedJsonParser()
        {
            @Override
            public void onError(int code, String httpMessage, JSONObject headers)
            {
                LOG.error("load goods error " + code + " " + httpMessage);
                if (callback != null) callback.onResult(false, null);
            }

            @Override
            public void onSuccess(JSONObject jsonObject)
            {
                int status = jsonObject.getIntValue("status");
                String msg = jsonObject.getString("msg");
                if (status == 0)
                {
                    // When status is 0 the data field is read as an array. An empty array yields
                    // success with an empty list, and each element becomes one Goods in server
                    // order.
                    JSONArray data = jsonObject.getJSONArray("data");
                    List<Goods> goodsList = new ArrayList<Goods>();
                    for (int i = 0; i < data.size(); i++)
                    {
                        Goods goods = new Goods(data.getJSONObject(i));
                        goodsList.add(goods);
                    }
                    if (callback != null) callback.onResult(true, goodsList);
                }
                else
                {
                    if (callback != null) callback.onResult(false, null);
                }
            }
        });
    }

    /**
     * Loads the account's orders from the lastyear endpoint, sending both appId and accountId.
     * Each array element becomes an Order in response order.
     */
    public void loadOrders(AdApplication app, Integer appId, Long accountId, ListResultCallback<Order>
            callback)
    {
        String orders_url = app.getApiUrl() + "/api/app/order/lastyear";

        BasePresenter presenter = new BasePresenter(app, null);
        Map<String, Object> params = new HashMap<>();
        params.put("deviceInfo", presenter.buildCommonParams());
        //# appId - int,应用ID
        params.put("appId", appId);
        //#  accountId - long，帐号id
        params.put("accountId", accountId);

        NetClient.postEncryptedJson(orders_url, presenter.buildHeaders(), params, new EncryptedJsonParser()
        {
            @Override
            public void onError(int code, String httpMessage, JSONObject headers)
            {
                LOG.error("load orders error " + code + " " + httpMessage);
                if (callback != null) callback.onResult(false, null);
            }

            @Override
            public void onSuccess(JSONObject jsonObject)
            {
                LOG.error(jsonObject.toJSONString());
                int status = jsonObject.getIntValue("status");
                String msg = jsonObject.getString("msg");
                if (status == 0)
                {
                    List<Order> orders = new ArrayList<>();
                    JSONArray data = jsonObject.getJSONArray("data");
                    for (int i = 0; i < data.size(); i++)
                    {
                        Order order = new Order(data.getJSONObject(i));
                        orders.add(order);
                    }
                    if (callback != null) callback.onResult(true, orders);
                }
                else
                {
                    if (callback != null) callback.onResult(false, null);
                }
            }
        });
    }

    /**
     * Loads the account's score orders from the score lastyear endpoint. Only deviceInfo and
     * accountId are sent in the request.
     */
    public void loadScoreOrders(AdApplication app, Integer appId, Long accountId, ListResultCallback<ShippedOrder>
            callback)
    {
        String orders_url = app.getApiUrl() + "/api/app/score/order/lastyear";

        BasePresenter presenter = new BasePresenter(app, null);
        Map<String, Object> params = new HashMap<>();
        params.put("deviceInfo", presenter.buildCommonParams());

        params.put("accountId", accountId);

        NetClient.postEncryptedJson(orders_url, presenter.buildHeaders(), params, new EncryptedJsonParser()
        {
            @Override
            public void onError(int code, String httpMessage, JSONObject headers)
            {
                LOG.error("load orders error " + code + " " + httpMessage);
                if (callback != null) callback.onResult(false, null);
            }

            @Override
            public void onSuccess(JSONObject jsonObject)
            {
                LOG.error(jsonObject.toJSONString());
                int status = jsonObject.getIntValue("status");
                String msg = jsonObject.getString("msg");
                if (status == 0)
                {
                    // The list is built only on status 0; any other status returns null rather
                    // than an empty list.
                    List<ShippedOrder> orders = new ArrayList<>();
                    JSONArray data = jsonObject.getJSONArray("data");
                    for (int i = 0; i < data.size(); i++)
                    {
                        ShippedOrder order = new ShippedOrder(data.getJSONObject(i));
                        orders.add(order);
                    }
                    if (callback != null) callback.onResult(true, orders);
                }
                else
                {
                    if (callback != null) callback.onResult(false, null);
                }
            }
        });
    }

    /**
     * Looks up one order by its order number string. A status of 0 gives an Order rebuilt from
     * data, which callers can re-check after a payment completes.
     */
    public void queryOrderStatus(AdApplication app, String orderNo, Long accountId, ResultCallback<Order>
            callback)
    {
        String orders_url = app.getApiUrl() + "/api/app/order/status";

        BasePresenter presenter = new BasePresenter(app, null);
        Map<String, Object> params = new HashMap<>();
        params.put("deviceInfo", presenter.buildCommonParams());
        //# orderNo - string,订单号
        params.put("orderNo", orderNo);
        //#  accountId - long，帐号id
        params.put("accountId", accountId);

        NetClient.postEncryptedJson(orders_url, presenter.buildHeaders(), params, new EncryptedJsonParser()
        {
            @Override
            public void onError(int code, String httpMessage, JSONObject headers)
            {
                LOG.error("load orders error " + code + " " + httpMessage);
                if (callback != null) callback.onResult(false, null);
            }

            @Override
            public void onSuccess(JSONObject jsonObject)
            {
                int status = jsonObject.getIntValue("status");
                String msg = jsonObject.getString("msg");
                if (status == 0)
                {
                    Order order = new Order(jsonObject.getJSONObject("data"));
                    if (callback != null) callback.onResult(true, order);
                }
                else
                {
                    if (callback != null) callback.onResult(false, null);
                }
            }
        });
    }

    /**
     * Fetches one score order by orderId, passed as a string here even though cancelOrder takes a
     * Long.
     */
    public void queryScoreOrder(AdApplication app, String orderId, Long accountId, ResultCallback<ShippedOrder>
            callback)
    {
        String orders_url = app.getApiUrl() + "/api/app/score/order/detail";

        BasePresenter presenter = new BasePresenter(app, null);
        Map<String, Object> params = new HashMap<>();
        params.put("deviceInfo", presenter.buildCommonParams());
        //# orderId - string,订单号
        params.put("orderId", orderId);
        //#  accountId - long，帐号id
        params.put("accountId", accountId);

        NetClient.postEncryptedJson(orders_url, presenter.buildHeaders(), params, new EncryptedJsonParser()
        {
            @Override
            public void onError(int code, String httpMessage, JSONObject headers)
            {
                LOG.error("load orders error " + code + " " + httpMessage);
                if (callback != null) callback.onResult(false, null);
            }

            @Override
            public void onSuccess(JSONObject jsonObject)
            {
                int status = jsonObject.getIntValue("status");
                String msg = jsonObject.getString("msg");
                if (status == 0)
                {
                    ShippedOrder order = new ShippedOrder(jsonObject.getJSONObject("data"));
                    if (callback != null) callback.onResult(true, order);
                }
                else
                {
                    if (callback != null) callback.onResult(false, null);
                }
            }
        });
    }

    /**
     * Forwards the result to every registered provider without filtering on requestCode, leaving
     * each provider to ignore codes it did not start. The return value is false in every case,
     * whatever the providers do.
     */
    public boolean dispatchActivityResult(int requestCode, int resultCode, Intent data)
    {
        for (PayProvider channel : channels)
        {
            if (channel != null)
            {
                channel.onActivityResult(requestCode, resultCode, data);
            }
        }
        return false;
    }

    /**
     * Dispatches on the pay type stored in the order, not on what is registered; the payWith*
     * method then checks registration. Any other type reaches the default branch with error code 1
     * and no provider call.
     */
    public void pay(BaseAppActivity activity, Order order, PayCallback callback)
    {
        switch (order.getPayType())
        {
            case WECHAT_APP:
                payWithWechat(activity, order, callback);
                break;
            case ALIPAY_APP:
                payWithAlipay(activity, order, callback);
                break;
            case GOOGLE_PLAY:
                payWithGooglePlay(activity, order, callback);
                break;
            default:
                if (callback != null) callback.onError(order.getPayType(), 1, "不支持的支付方式");
                break;
        }
    }

    /**
     * Gives the same answer as findChannel(payChannel) != null. It is false for every channel
     * until initChannels has registered providers.
     */
    public boolean supportsPayType(PayChannel payChannel)
    {
        for (PayProvider channel : channels)
        {
            if (channel != null)
            {
                if (payChannel == channel.getChannel())
                {
                    return true;
                }
            }
        }
        return false;
    }
}
