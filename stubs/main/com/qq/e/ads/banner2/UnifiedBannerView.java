// Stand-in for the Tencent GDT ad SDK (com.qq.e): a banner view that shows a placeholder when loaded
// and reports loaded, exposed, and a click when tapped. No network, no refresh.
package com.qq.e.ads.banner2;

import android.app.Activity;
import android.widget.FrameLayout;

import com.qq.e.comm.util.AdPlaceholder;
import com.qq.e.comm.util.AdTask;

public class UnifiedBannerView extends FrameLayout {

    private final UnifiedBannerADListener listener;
    private final AdTask task = new AdTask();

    public UnifiedBannerView(Activity activity, String placeId, UnifiedBannerADListener listener) {
        super(activity);
        this.listener = listener;
        setOnClickListener(v -> listener.onADClicked());
    }

    /**
     * The interval is ignored here; the GDT SDK reloads the banner on that period.
     */
    public void setRefresh(int seconds) {
    }

    public void loadAD() {
        task.post(() -> addView(AdPlaceholder.create(getContext(), "横幅广告", 50)),
                listener::onADReceive, listener::onADExposure);
    }

    public void destroy() {
        task.destroy();
        removeAllViews();
    }
}
