/*
 * Declares two no-argument hooks, one for beginning and one for completing.
 */
package com.garrolix.libs.android.common.callback2;

public interface Callback {
    void onBegin();

    void onComplete();
}
