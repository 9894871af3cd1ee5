// Stand-in for the Tencent GDT ad SDK (com.qq.e): a reward video that loads at once, and when shown
// plays through (shown, exposed, completed), grants its reward and closes. No video. When the system
// property com.qq.e.reward.verifyUrl names an address (the ad network's console holds it; the backend
// stand-in sets it to its own) and the verification options carry a user id, the ad network's server
// part is played too: it posts {userId, customData} there before the reward is reported.
package com.qq.e.ads.rewardvideo;

import android.content.Context;
import android.os.SystemClock;

import com.alibaba.fastjson.JSONObject;
import com.qq.e.comm.util.AdTask;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public class RewardVideoAD {

    private final RewardVideoADListener listener;
    private final AdTask task = new AdTask();
    private ServerSideVerificationOptions options = null;
    private long expireTimestamp = 0L;
    private boolean shown = false;

    /**
     * context and placeId are ignored, so no request reaches the ad network.
     */
    public RewardVideoAD(Context context, String placeId, RewardVideoADListener listener) {
        this.listener = listener;
    }

    public void setServerSideVerificationOptions(ServerSideVerificationOptions options) {
        this.options = options;
    }

    public void loadAD() {
        // A loaded video stays valid for 30 minutes.
        expireTimestamp = SystemClock.elapsedRealtime() + 30 * 60 * 1000L;
        task.post(listener::onADLoad, listener::onVideoCached);
    }

    public void showAD() {
        shown = true;
        Map<String, Object> reward = new HashMap<>();
        if (options != null) {
            reward.put("userId", options.userId);
            reward.put("customData", options.customData);
        }
        task.post(listener::onADShow, listener::onADExpose, listener::onVideoComplete);
        String verifyUrl = System.getProperty("com.qq.e.reward.verifyUrl");
        if (verifyUrl == null || options == null || options.userId == null || options.userId.isEmpty()) {
            task.post(() -> listener.onReward(reward), listener::onADClose);
            return;
        }
        // The post runs on its own thread because Android refuses network calls on the main
        // thread, so onReward and onADClose come only after it ends.
        new Thread(() -> {
            verify(verifyUrl, reward);
            task.post(() -> listener.onReward(reward), listener::onADClose);
        }).start();
    }

    /** The ad network's server-side verification: tells the app's backend of the reward. */
    private static void verify(String verifyUrl, Map<String, Object> reward) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(verifyUrl).openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            try (OutputStream os = connection.getOutputStream()) {
                os.write(new JSONObject(reward).toJSONString().getBytes(StandardCharsets.UTF_8));
            }
            connection.getResponseCode();
            connection.disconnect();
        } catch (IOException e) {
            // The reward is reported all the same; only the backend misses it.
        }
    }

    public boolean hasShown() {
        return shown;
    }

    public long getExpireTimestamp() {
        return expireTimestamp;
    }
}
