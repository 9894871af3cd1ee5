// Stand-in for the Tencent GDT ad SDK (com.qq.e): a splash that puts a placeholder in the container,
// presents it, counts down and dismisses itself (removing the placeholder). No network.
package com.qq.e.ads.splash;

import android.app.Activity;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.qq.e.comm.util.AdPlaceholder;
import com.qq.e.comm.util.AdTask;

public class SplashAD {

    private final Activity activity;
    private final SplashADListener listener;
    private final AdTask task = new AdTask();

    /**
     * The skip container, placement id and fetch delay are ignored in this stub, while the real
     * SDK requests an ad for the given placement id.
     */
    public SplashAD(Activity activity, View skipContainer, String placeId, SplashADListener listener, int fetchDelay) {
        this.activity = activity;
        this.listener = listener;
    }

    public void fetchAndShowIn(ViewGroup container) {
        TextView view = AdPlaceholder.create(activity, "开屏广告", 200);
        task.post(() -> listener.onADLoaded(SystemClock.elapsedRealtime() + 30 * 60 * 1000L),
                () -> container.addView(view),
                listener::onADPresent, listener::onADExposure, () -> listener.onADTick(0),
                () -> container.removeView(view), listener::onADDismissed);
    }
}
