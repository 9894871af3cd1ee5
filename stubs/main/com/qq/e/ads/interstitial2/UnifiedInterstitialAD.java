// Stand-in for the Tencent GDT ad SDK (com.qq.e): an interstitial that loads at once and, when
// shown, opens, is exposed and closes. No network, nothing drawn.
package com.qq.e.ads.interstitial2;

import android.app.Activity;

import com.qq.e.comm.util.AdTask;

public class UnifiedInterstitialAD {

    private final UnifiedInterstitialADListener listener;
    private final AdTask task = new AdTask();
    private boolean open = false;

    public UnifiedInterstitialAD(Activity activity, String placeId, UnifiedInterstitialADListener listener) {
        this.listener = listener;
    }

    public void setVideoPlayPolicy(int policy) {
    }

    public void loadAD() {
        task.post(listener::onRenderSuccess, listener::onADReceive);
    }

    /**
     * The ad closes on its own right after exposure, whereas the GDT SDK keeps it open until the
     * user closes it.
     */
    public void show() {
        open = true;
        task.post(listener::onADOpened, listener::onADExposure, this::close);
    }

    public void close() {
        if (open) {
            open = false;
            listener.onADClosed();
        }
    }

    public void destroy() {
        task.destroy();
    }
}
