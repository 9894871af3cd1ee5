/*
 * Declares a single int accessor, getType, for ad source type queries.
 */
package com.garrolix.libs.android.plugins.ad;

public class AdSource {

    public int getType() {
        throw null;
    }
}
