/*
 * Acts as the single SDK listener for a native express batch. onADLoaded stores the delivered
 * views; GdtAdProvider later picks views from getAds() and binds a per-view listener with
 * bindListener. Each per-view callback sends a "gdt-"-prefixed analytics event through
 * GdtAdProvider.trackEvent, then forwards the call to the listener bound to that view, if one
 * exists. onADLoaded and onNoAD are tracked but not forwarded. destroyAds tears the batch down,
 * and an empty list is what tells the provider to load a new batch.
 */
package com.garrolix.libs.android.plugins.ad;

import android.content.Context;
import android.view.ViewGroup;

import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.comm.util.AdError;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NativeAdManager extends NativeAdListenerAdapter {

    /**
     * Used only to send analytics events; GdtAdProvider passes the application context.
     */
    private Context context = null;

    /**
     * getAds returns this field itself, and onADLoaded replaces it. GdtAdProvider therefore calls
     * getAds() again each time rather than keeping a reference.
     */
    private List<NativeExpressADView> ads = new ArrayList<>();
    /**
     * Keyed by view. A view that was never bound has no entry, so its callbacks are tracked but
     * not forwarded.
     */
    private Map<NativeExpressADView,NativeExpressAD.NativeExpressADListener> listeners = new HashMap<>();

    public NativeAdManager(Context context) {
        this.context = context;
    }

    public List<NativeExpressADView> getAds() {
        return ads;
    }

    /**
     * Views are detached before they are destroyed, and their bound listeners are dropped. Clearing
     * the list makes its size 0, which makes GdtAdProvider reload on its next call.
     */
    public void destroyAds(){
        if (ads != null && ads.size() > 0) {
            for (NativeExpressADView ad : ads) {
                if (ad.getParent() != null) {
                    ((ViewGroup) ad.getParent()).removeView(ad);
                }
                ad.destroy();
            }
            ads.clear();
            listeners.clear();
        }
    }

    /**
     * put replaces any earlier listener for the same view, so the most recent display receives
     * that view's callbacks.
     */
    public void bindListener(NativeExpressADView adView,NativeExpressAD.NativeExpressADListener listener){
        listeners.put(adView,listener);
    }

    @Override
    public void onADClicked(NativeExpressADView nativeExpressADView) {
        GdtAdProvider.trackEvent(context,"nea-click");
        NativeExpressAD.NativeExpressADListener listener = listeners.get(nativeExpressADView);
        if (listener != null) {
            listener.onADClicked(nativeExpressADView);
        }
    }

    @Override
    public void onADCloseOverlay(NativeExpressADView nativeExpressADView) {
        GdtAdProvider.trackEvent(context,"nea-cv");
        NativeExpressAD.NativeExpressADListener listener = listeners.get(nativeExpressADView);
        if (listener != null) {
            listener.onADCloseOverlay(nativeExpressADView);
        }
    }

    @Override
    public void onADClosed(NativeExpressADView nativeExpressADView) {
        GdtAdProvider.trackEvent(context,"nea-close");
        NativeExpressAD.NativeExpressADListener listener = listeners.get(nativeExpressADView);
        if (listener != null) {
            listener.onADClosed(nativeExpressADView);
        }
    }

    @Override
    public void onADExposure(NativeExpressADView nativeExpressADView) {
        GdtAdProvider.trackEvent(context,"nea-sok");
        NativeExpressAD.NativeExpressADListener listener = listeners.get(nativeExpressADView);
        if (listener != null) {
            listener.onADExposure(nativeExpressADView);
        }
    }

    @Override
    public void onADLeftApplication(NativeExpressADView nativeExpressADView) {
        GdtAdProvider.trackEvent(context,"nea-lapp");
        NativeExpressAD.NativeExpressADListener listener = listeners.get(nativeExpressADView);
        if (listener != null) {
            listener.onADLeftApplication(nativeExpressADView);
        }
    }

    @Override
    public void onADLoaded(List<NativeExpressADView> list) {
        // A manager starts with an empty list, and GdtAdProvider destroys the old manager's views
        // before making a new one. So this assignment takes the SDK's list as the whole batch.
        this.ads = list;
        GdtAdProvider.trackEvent(context,"nea-loaded");
    }

    @Override
    public void onADOpenOverlay(NativeExpressADView nativeExpressADView) {
        GdtAdProvider.trackEvent(context,"nea-ov");
        NativeExpressAD.NativeExpressADListener listener = listeners.get(nativeExpressADView);
        if (listener != null) {
            listener.onADOpenOverlay(nativeExpressADView);
        }
    }

    @Override
    public void onNoAD(AdError adError) {
        // Leaves the batch as it was. For a fresh manager it stays empty, so the provider's next
        // call starts another load.
        GdtAdProvider.trackEvent(context,"nea-nad");
    }

    @Override
    public void onRenderFail(NativeExpressADView nativeExpressADView) {
        GdtAdProvider.trackEvent(context,"nea-rfaild");
        NativeExpressAD.NativeExpressADListener listener = listeners.get(nativeExpressADView);
        if (listener != null) {
            listener.onRenderFail(nativeExpressADView);
        }
    }

    @Override
    public void onRenderSuccess(NativeExpressADView nativeExpressADView) {
        GdtAdProvider.trackEvent(context,"nea-rok");
        NativeExpressAD.NativeExpressADListener listener = listeners.get(nativeExpressADView);
        if (listener != null) {
            listener.onRenderSuccess(nativeExpressADView);
        }
    }
}
