/*
 * reset clears every collection, restores the default config, restarts account ids at 10001 and
 * reseeds goods through PayApi and ScoreApi. account goes from token to id to record and gives
 * null when either lookup misses.
 */
package com.obvonor.stub.backend;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** The backend stand-in's in-memory data: server config, accounts, goods and orders. */
public final class Store {

    /** data of /api/app/config/info; tests may change it before the app starts */
    public JSONObject config;
    /** account id -> account record (the JSON the app reads as UserInfo) */
    public final Map<String, JSONObject> accounts = new LinkedHashMap<>();
    /** token -> account id */
    public final Map<String, String> tokens = new LinkedHashMap<>();
    /** account id -> score ledger rows, newest last */
    public final Map<String, List<JSONObject>> scoreLedger = new LinkedHashMap<>();
    public final List<JSONObject> goods = new ArrayList<>();
    public final List<JSONObject> scoreGoods = new ArrayList<>();
    /** order id -> order, VIP/donate orders */
    public final Map<String, JSONObject> orders = new LinkedHashMap<>();
    /** order id -> order, score-mall orders */
    public final Map<String, JSONObject> scoreOrders = new LinkedHashMap<>();
    /** login key ("qq:" + code, "wx:" + code, ...) -> account id */
    public final Map<String, String> logins = new LinkedHashMap<>();
    /** id the next new account gets */
    public long nextAccountId;

    /** path -> bytes served as they are (e.g. "/files/update.apk") */
    public final Map<String, byte[]> files = new LinkedHashMap<>();

    void reset() {
        files.clear();
        config = ConfigApi.defaultConfig();
        accounts.clear();
        tokens.clear();
        scoreLedger.clear();
        goods.clear();
        scoreGoods.clear();
        orders.clear();
        scoreOrders.clear();
        logins.clear();
        nextAccountId = 10001;
        PayApi.seed(this);
        ScoreApi.seed(this);
    }

    /** the account a token names, or null */
    public JSONObject account(String token) {
        String id = token == null ? null : tokens.get(token);
        return id == null ? null : accounts.get(id);
    }
}
