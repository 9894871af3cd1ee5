/*
 * Registers the goods and order routes and keeps the Backend in a static field, so that markPaid,
 * called by a test rather than over HTTP, reaches the same Store; register must have run first.
 * Both kinds of order draw ids from one counter starting after 1000, and markPaid looks an id up
 * in orders before scoreOrders. A VIP order costs price * discount / 100 in integer arithmetic
 * (9800 * 80 / 100 = 7840), while a DONATE order takes its fee from the body. createScoreOrder
 * checks stock and points but deducts neither; markPaid does that later. markPaid adds VIP days
 * from the later of now and the current expiry, so 30 days on an expiry ten days away ends forty
 * days from now.
 */
package com.obvonor.stub.backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Backend stand-in: the Pay paths under /api/app (goods, VIP/donate orders, score-mall orders).
 * Every order is created unpaid and stays so; only a test's own call to {@link #markPaid} pays it.
 */
public final class PayApi {

    private static final AtomicLong NEXT_ID = new AtomicLong(1000);
    private static Backend backend;

    private PayApi() {
    }

    static void register(Backend b) {
        backend = b;
        Store store = b.store;
        b.route("/api/app/goods", (body, token) -> {
            JSONArray list = new JSONArray();
            for (JSONObject g : store.goods) {
                if (g.getString("type").equals(body.getString("type"))) list.add(g);
            }
            return Backend.ok(list);
        });
        b.route("/api/app/order/create", (body, token) -> createOrder(store, body));
        b.route("/api/app/order/status", (body, token) -> {
            JSONObject order = store.orders.get(body.getString("orderNo"));
            return order == null ? Backend.fail(100004, "订单不存在") : Backend.ok(order);
        });
        b.route("/api/app/order/lastyear", (body, token) ->
                Backend.ok(ofAccount(store.orders.values(), body.getString("accountId"))));
        b.route("/api/app/score/order/create", (body, token) -> createScoreOrder(store, body));
        b.route("/api/app/score/order/cancel", (body, token) -> {
            JSONObject order = store.scoreOrders.get(body.getString("orderId"));
            if (order == null || !"CREATING".equals(order.getString("orderStatus"))) {
                return Backend.fail(100004, "订单不可取消");
            }
            order.put("orderStatus", "CANCEL");
            order.put("payStatus", "CLOSED");
            return Backend.ok(null);
        });
        b.route("/api/app/score/order/detail", (body, token) -> {
            JSONObject order = store.scoreOrders.get(body.getString("orderId"));
            return order == null ? Backend.fail(100004, "订单不存在") : Backend.ok(order);
        });
        b.route("/api/app/score/order/lastyear", (body, token) ->
                Backend.ok(ofAccount(store.scoreOrders.values(), body.getString("accountId"))));
    }

    static void seed(Store store) {
        store.goods.add(goods(1, "VIP月卡", 1200, 100, 30, "VIP"));
        store.goods.add(goods(2, "VIP年卡", 9800, 80, 365, "VIP"));
        store.goods.add(goods(3, "请喝一杯咖啡", 600, 100, 0, "DONATE"));
        store.goods.add(goods(4, "请吃一顿午餐", 2000, 100, 0, "DONATE"));
    }

    /**
     * A test's own call: the order is paid. A VIP order makes its account VIP for the goods' days;
     * a score order takes the points and the stock, and then waits for delivery.
     */
    public static void markPaid(long orderId) {
        Store store = backend.store;
        String id = String.valueOf(orderId);
        synchronized (store) {
            String now = format(new Date());
            JSONObject order = store.orders.get(id);
            if (order != null) {
                order.put("status", "SUCCESS");
                order.put("successTime", now);
                JSONObject account = store.accounts.get(order.getString("accountId"));
                int days = order.getIntValue("vipDays");
                if (account != null && "VIP".equals(order.getString("type"))) {
                    Date expire = account.getBooleanValue("vip") ? parse(account.getString("vipExpireDate")) : null;
                    long from = Math.max(System.currentTimeMillis(), expire == null ? 0 : expire.getTime());
                    account.put("vip", true);
                    account.put("vipDays", account.getIntValue("vipDays") + days);
                    account.put("vipExpireDate", format(new Date(from + days * 86400000L)));
                }
                return;
            }
            order = store.scoreOrders.get(id);
            order.put("orderStatus", "WAITING_DELIVERED");
            order.put("payStatus", "PAYED");
            order.put("payTime", System.currentTimeMillis());
            JSONObject account = store.accounts.get(order.getString("accountId"));
            int score = order.getIntValue("score");
            if (score > 0) {
                ScoreApi.change(store, account, -score, "兑换" + order.getString("title"));
            }
            JSONObject goods = find(store.scoreGoods, order.getString("goodsId"));
            goods.put("inventory", goods.getIntValue("inventory") - 1);
        }
    }

    private static JSONObject createOrder(Store store, JSONObject body) {
        String type = body.getString("type");
        JSONObject goods = find(store.goods, body.getString("goodsId"));
        if (!"DONATE".equals(type) && goods == null) {
            return Backend.fail(100004, "商品不存在");
        }
        JSONObject order = newOrder(body);
        order.put("type", type);
        if ("DONATE".equals(type)) {
            order.put("title", body.getString("title"));
            order.put("icon", body.getString("icon"));
            order.put("remark", body.getString("title"));
            order.put("fee", body.getIntValue("fee"));
        } else {
            order.put("title", goods.getString("title"));
            order.put("icon", goods.getString("icon"));
            order.put("vipDays", goods.getIntValue("vipDays"));
            order.put("fee", goods.getIntValue("price") * goods.getIntValue("discount") / 100);
        }
        order.put("status", "NOTPAY");
        store.orders.put(order.getString("id"), order);
        return Backend.ok(order);
    }

    private static JSONObject createScoreOrder(Store store, JSONObject body) {
        JSONObject account = store.accounts.get(body.getString("accountId"));
        JSONObject goods = find(store.scoreGoods, body.getString("goodsId"));
        if (account == null || goods == null) {
            return Backend.fail(100004, "账号或商品不存在");
        }
        if (goods.getIntValue("inventory") <= 0) {
            return Backend.fail(100005, "库存不足");
        }
        boolean useScore = body.getBooleanValue("useScore");
        int score = useScore ? goods.getIntValue("score") : 0;
        if (account.getIntValue("score") < score) {
            return Backend.fail(100003, "积分不足");
        }
        int goodsFee = useScore ? 0 : goods.getIntValue("price");
        int postageFee = goods.getIntValue("postageFee");
        JSONObject order = newOrder(body);
        order.put("title", goods.getString("title"));
        order.put("icon", goods.getString("icon"));
        order.put("score", score);
        order.put("goodsFee", goodsFee);
        order.put("postageFee", postageFee);
        order.put("fee", goodsFee + postageFee);
        order.put("deliverName", body.getString("name"));
        order.put("deliverCell", body.getString("cell"));
        order.put("deliverAddress", body.getString("address"));
        order.put("orderStatus", "CREATING");
        order.put("payStatus", "NOT_PAY");
        store.scoreOrders.put(order.getString("id"), order);
        return Backend.ok(order);
    }

    /** The fields every order has, plus what the chosen channel's SDK is handed. */
    private static JSONObject newOrder(JSONObject body) {
        long id = NEXT_ID.incrementAndGet();
        String payType = body.getString("payType");
        JSONObject order = new JSONObject();
        order.put("id", id);
        order.put("accountId", body.getLong("accountId"));
        order.put("goodsId", body.getLong("goodsId"));
        order.put("payType", payType);
        order.put("tradeId", "T" + id);
        order.put("deviceInfo", body.getJSONObject("deviceInfo"));
        if ("ALIPAY_APP".equals(payType)) {
            order.put("aliPayInfo", "out_trade_no=T" + id + "&total_amount=0");
        } else if ("WECHAT_APP".equals(payType)) {
            order.put("wxAppId", "wx0000000000000000");
            order.put("wxMchId", "1900000000");
            order.put("wxPrepayId", "wx_prepay_" + id);
            order.put("wxNoncestr", "n" + id);
            order.put("wxTimestamp", String.valueOf(System.currentTimeMillis() / 1000));
            order.put("wxPackage", "Sign=WXPay");
            order.put("wxSign", "sign" + id);
        } else if ("GOOGLE_PLAY".equals(payType)) {
            order.put("googleSku", "sku_" + body.getString("goodsId"));
            order.put("googleSkuType", "INAPP");
            order.put("googleCallbackUrl", "http://127.0.0.1:" + Backend.PORT + "/google/callback");
        }
        return order;
    }

    private static JSONObject goods(long id, String title, int price, int discount, int days, String type) {
        JSONObject g = new JSONObject();
        g.put("id", id);
        g.put("title", title);
        g.put("icon", "");
        g.put("price", price);
        g.put("discount", discount);
        g.put("vipDays", days);
        g.put("type", type);
        g.put("content", title);
        g.put("inventory", 999);
        g.put("seq", id);
        return g;
    }

    static JSONObject find(Iterable<JSONObject> list, String id) {
        for (JSONObject g : list) {
            if (g.getString("id").equals(id)) return g;
        }
        return null;
    }

    private static JSONArray ofAccount(Iterable<JSONObject> orders, String accountId) {
        JSONArray list = new JSONArray();
        for (JSONObject o : orders) {
            if (java.util.Objects.equals(o.getString("accountId"), accountId)) list.add(o);
        }
        return list;
    }

    private static String format(Date date) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(date);
    }

    private static Date parse(String text) {
        try {
            return text == null ? null : new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(text);
        } catch (java.text.ParseException e) {
            return null;
        }
    }
}
