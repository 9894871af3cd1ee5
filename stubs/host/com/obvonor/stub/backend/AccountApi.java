/*
 * Registers the account routes on the given Backend, all reading and changing its Store's maps. A
 * login looks up "type:code" in logins and makes the account, token and user record only the first
 * time, so later logins with that pair answer the same account. The other routes find the account
 * by token, or for reward verification by userId as the account id; sign-in and ad rewards credit
 * score through ScoreApi.change, and unregister drops the account with every token and login
 * pointing at it.
 */
package com.obvonor.stub.backend;

import com.alibaba.fastjson.JSONObject;

import java.time.LocalDate;
import java.util.UUID;

/**
 * Backend stand-in: the Account paths under /api/app. A login code makes or finds an account, the
 * account's token identifies it afterwards; sign-in adds signScore once a day, a verified reward ad
 * rewardAdScore.
 */
final class AccountApi {

    static final int SIGN_SCORE = 10;
    static final int REWARD_AD_SCORE = 5;
    static final String REWARD_VERIFY_PATH = "/api/app/ad/reward/verify";

    private AccountApi() {
    }

    static void register(Backend backend) {
        Store store = backend.store;
        backend.route("/api/app/account/login/token", (body, token) -> {
            JSONObject acc = store.account(body.getString("token"));
            if (acc == null || acc.getLongValue("id") != body.getLongValue("accountId")) {
                return Backend.fail(100001, "登录已失效");
            }
            return Backend.ok(view(acc));
        });
        backend.route("/api/app/account/login/wx", (body, token) -> login(store, "wx", body.getString("code")));
        backend.route("/api/app/account/login/qq", (body, token) -> login(store, "qq", body.getString("code")));
        backend.route("/api/app/account/login/google", (body, token) -> login(store, "google", body.getString("googleId")));
        backend.route("/api/app/account/login/facebook", (body, token) -> login(store, "facebook", body.getString("facebookId")));
        backend.route("/api/app/account/info", (body, token) -> {
            JSONObject acc = store.account(token);
            return acc == null ? Backend.fail(100002, "请先登录") : Backend.ok(view(acc));
        });
        backend.route("/api/app/account/signin", (body, token) -> {
            JSONObject acc = store.account(token);
            if (acc == null) {
                return Backend.fail(100002, "请先登录");
            }
            String today = LocalDate.now().toString();
            if (today.equals(acc.getString("signInDay"))) {
                return Backend.fail(100004, "今天已签到");
            }
            acc.put("signInDay", today);
            ScoreApi.change(store, acc, acc.getIntValue("signScore"), "每日签到");
            return Backend.ok(null);
        });
        // Called by the ad network's server (server-side verification of a reward video), not the app.
        backend.route(REWARD_VERIFY_PATH, (body, token) -> {
            JSONObject acc = store.accounts.get(body.getString("userId"));
            if (acc == null) {
                return Backend.fail(100002, "账号不存在");
            }
            ScoreApi.change(store, acc, acc.getIntValue("rewardAdScore"), "看广告奖励");
            return Backend.ok(null);
        });
        backend.route("/api/app/account/unregister", (body, token) -> {
            JSONObject acc = store.account(body.getString("token"));
            if (acc == null) {
                return Backend.fail(100002, "请先登录");
            }
            String id = acc.getString("id");
            store.accounts.remove(id);
            store.scoreLedger.remove(id);
            store.tokens.values().removeIf(id::equals);
            store.logins.values().removeIf(id::equals);
            return Backend.ok(null);
        });
    }

    /** Finds the account of this login code, or makes one. */
    private static JSONObject login(Store store, String type, String code) {
        if (code == null || code.isEmpty()) {
            return Backend.fail(100001, "登录参数缺失");
        }
        String id = store.logins.get(type + ":" + code);
        if (id == null) {
            id = String.valueOf(store.nextAccountId++);
            String token = UUID.randomUUID().toString().replace("-", "");
            JSONObject user = new JSONObject();
            user.put("id", Long.parseLong(id));
            user.put("token", token);
            user.put("name", type.toUpperCase() + "用户" + id);
            user.put("avatar", "");
            user.put("gender", "");
            user.put("status", "NORMAL");
            user.put("username", type + "_" + id);
            JSONObject acc = new JSONObject();
            acc.put("id", Long.parseLong(id));
            acc.put("vip", false);
            acc.put("score", 0);
            acc.put("signScore", SIGN_SCORE);
            acc.put("rewardAdScore", REWARD_AD_SCORE);
            acc.put("vipDays", 0);
            acc.put("vipExpireDate", "");
            acc.put("continueSignInCount", 0);
            acc.put("user", user);
            store.accounts.put(id, acc);
            store.tokens.put(token, id);
            store.logins.put(type + ":" + code, id);
        }
        return Backend.ok(view(store.accounts.get(id)));
    }

    /** The account as the app reads it (UserInfo), with today's sign-in state. */
    static JSONObject view(JSONObject acc) {
        JSONObject v = (JSONObject) acc.clone();
        v.put("signIned", LocalDate.now().toString().equals(acc.getString("signInDay")));
        return v;
    }
}
