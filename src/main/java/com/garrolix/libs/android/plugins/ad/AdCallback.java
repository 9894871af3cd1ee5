package com.garrolix.libs.android.plugins.ad;

/**
 * Subclasses must implement all three events; platformId is passed through unchanged from the caller.
 */
public abstract class AdCallback {

    public abstract void onDismissed(int platformId);

    public abstract void onFailed(int platformId);

    public abstract void onClick(int platformId);
}
