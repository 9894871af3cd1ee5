/*
 * Registers four routes on Backend that share one Store: deduct resolves the token's account and
 * refuses a score that is not positive or exceeds the balance, then calls change, which updates
 * the balance and appends a ledger row numbered by the ledger's size. The list route pages that
 * ledger newest first, ten rows a page, so page 1 of 23 rows gives the 11th to 20th newest and
 * totalPages 3. The goods and detail routes read scoreGoods, which seed fills.
 */
package com.obvonor.stub.backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** Backend stand-in: the Score paths under /api/app (ledger, deduct, score goods). */
final class ScoreApi {

    static final int PAGE_SIZE = 10;

    private ScoreApi() {
    }

    static void register(Backend backend) {
        Store store = backend.store;
        backend.route("/api/app/score/deduct", (body, token) -> {
            JSONObject acc = store.account(token);
            if (acc == null) {
                return Backend.fail(100002, "请先登录");
            }
            int score = body.getIntValue("score");
            if (score <= 0 || acc.getIntValue("score") < score) {
                return Backend.fail(100003, "积分不足");
            }
            change(store, acc, -score, body.getString("info"));
            return Backend.ok(null);
        });
        backend.route("/api/app/account/score/list", (body, token) -> {
            JSONObject acc = store.account(token);
            if (acc == null) {
                return Backend.fail(100002, "请先登录");
            }
            List<JSONObject> rows = new ArrayList<>(store.scoreLedger.getOrDefault(acc.getString("id"), new ArrayList<>()));
            Collections.reverse(rows);
            int page = Math.max(0, body.getIntValue("page"));
            int from = Math.min(rows.size(), page * PAGE_SIZE);
            JSONObject data = new JSONObject();
            data.put("number", page);
            data.put("totalPages", (rows.size() + PAGE_SIZE - 1) / PAGE_SIZE);
            data.put("totalElements", rows.size());
            data.put("content", new JSONArray(new ArrayList<>(rows.subList(from, Math.min(rows.size(), from + PAGE_SIZE)))));
            return Backend.ok(data);
        });
        backend.route("/api/app/score/goods", (body, token) -> Backend.ok(new JSONArray(new ArrayList<>(store.scoreGoods))));
        backend.route("/api/app/score/goods/detail", (body, token) -> {
            JSONObject goods = goods(store, body.getLongValue("id"));
            return goods == null ? Backend.fail(100006, "商品不存在") : Backend.ok(goods);
        });
    }

    /** The score good with this id, or null. */
    static JSONObject goods(Store store, long id) {
        return PayApi.find(store.scoreGoods, String.valueOf(id));
    }

    /** Adds change (negative to take) to the account's points and writes a ledger row. */
    static void change(Store store, JSONObject acc, int change, String info) {
        acc.put("score", acc.getIntValue("score") + change);
        List<JSONObject> ledger = store.scoreLedger.computeIfAbsent(acc.getString("id"), k -> new ArrayList<>());
        JSONObject row = new JSONObject();
        row.put("id", ledger.size() + 1);
        row.put("accountId", acc.getLongValue("id"));
        row.put("score", acc.getIntValue("score"));
        row.put("type", change >= 0 ? "ADD" : "DEDUCT");
        row.put("info", info);
        row.put("created", System.currentTimeMillis());
        row.put("chage", change);
        ledger.add(row);
    }

    static void seed(Store store) {
        store.scoreGoods.add(JSON.parseObject("{\"id\":1,\"title\":\"定制笔记本\",\"content\":\"A5 横线笔记本一本\","
                + "\"icon\":\"\",\"price\":1990,\"score\":100,\"inventory\":50,\"postageFee\":500,\"discount\":100,\"seq\":1}"));
        store.scoreGoods.add(JSON.parseObject("{\"id\":2,\"title\":\"数据线\",\"content\":\"USB-C 数据线 1 米\","
                + "\"icon\":\"\",\"price\":2990,\"score\":300,\"inventory\":8,\"postageFee\":0,\"discount\":100,\"seq\":2}"));
        store.scoreGoods.add(JSON.parseObject("{\"id\":3,\"title\":\"会员月卡\",\"content\":\"30 天会员\","
                + "\"icon\":\"\",\"price\":990,\"score\":500,\"inventory\":0,\"postageFee\":0,\"discount\":100,\"seq\":3}"));
    }
}
