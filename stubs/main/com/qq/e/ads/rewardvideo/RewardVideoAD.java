// Stand-in for the Tencent GDT ad SDK (com.qq.e): a reward video that loads at once, and when shown
// plays through (shown, exposed, completed), grants its reward and closes. No network, no video.
package com.qq.e.ads.rewardvideo;

import android.content.Context;
import android.os.SystemClock;

import com.qq.e.comm.util.AdTask;

import java.util.HashMap;
import java.util.Map;

public class RewardVideoAD {

    private final RewardVideoADListener listener;
    private final AdTask task = new AdTask();
    private ServerSideVerificationOptions options = null;
    private long expireTimestamp = 0L;
    private boolean shown = false;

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
        task.post(listener::onADShow, listener::onADExpose, listener::onVideoComplete,
                () -> listener.onReward(reward), listener::onADClose);
    }

    public boolean hasShown() {
        return shown;
    }

    public long getExpireTimestamp() {
        return expireTimestamp;
    }
}
