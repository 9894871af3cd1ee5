/*
 * Answers /api/app/config/info with whatever object the Store holds as config at that moment;
 * defaultConfig builds one from fixed JSON whose URLs all point at the local Backend port.
 */
package com.obvonor.stub.backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

/** Backend stand-in: /api/app/config/info, the server config the welcome screen applies. */
final class ConfigApi {

    private ConfigApi() {
    }

    static void register(Backend backend) {
        backend.route("/api/app/config/info", (body, token) -> Backend.ok(backend.store.config));
    }

    /** A config under which the start passes: min_version is the app's versionName. */
    static JSONObject defaultConfig() {
        return JSON.parseObject("{"
                + "\"min_version\":\"1.0.0\",\"current_version\":\"1.0.0\",\"version_tips\":\"有新版本，请更新\","
                + "\"apk_url\":\"http://127.0.0.1:" + Backend.PORT + "/files/update.apk\","
                + "\"menu_support\":true,\"log\":true,\"ad_round\":0,"
                + "\"feedback_url\":\"http://127.0.0.1:" + Backend.PORT + "/feedback\","
                + "\"share_content\":\"文件批量重命名，一键整理文件名\","
                + "\"tutorial_url\":\"http://127.0.0.1:" + Backend.PORT + "/tutorial\","
                + "\"custom_data\":{\"currency_mark\":\"￥\"},"
                + "\"gdt_splash_keys\":\"gdt-app@splash-1@1\",\"gdt_interstitial_keys\":\"gdt-app@inter-1@1\","
                + "\"gdt_banner_keys\":\"gdt-app@banner-1@1\",\"gdt_reward_keys\":\"gdt-app@reward-1@1\","
                + "\"gdt_flow_keys\":\"gdt-app@flow-1@1\",\"gdt_area_keys\":\"gdt-app@area-1@1\","
                + "\"recommend_apps\":[{\"type\":2,\"title\":\"文件管理助手\",\"info\":\"整理手机里的文件\",\"bgColor\":\"#FFF3E0\","
                + "\"iconUrl\":\"http://127.0.0.1:" + Backend.PORT + "/files/icon1.png\",\"linkUrl\":\"http://127.0.0.1:" + Backend.PORT + "/apps/1\"},"
                + "{\"type\":1,\"title\":\"图片压缩\",\"info\":\"批量压缩图片\",\"bgColor\":\"#E3F2FD\",\"pkgName\":\"com.example.imagezip\"}],"
                + "\"can_qq_login\":true,\"can_wx_login\":true,\"can_google_login\":false,\"can_facebook_login\":false,"
                + "\"can_ali_pay\":true,\"can_wx_pay\":true,\"can_google_pay\":false}");
    }
}
