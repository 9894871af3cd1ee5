package com.garrolix.libs.android.plugins.ad;

/**
 * Subclasses must implement all three events; adsName is passed through unchanged from the caller.
 */
public abstract class AdCallback {

    public abstract void onDismissed(int adsName);

    public abstract void onFailed(int adsName);

    public abstract void onClick(int adsName);
}
