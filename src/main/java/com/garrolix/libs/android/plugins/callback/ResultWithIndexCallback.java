/*
 * Reports success, a typed result, and an accompanying int index.
 */
package com.garrolix.libs.android.plugins.callback;

public interface ResultWithIndexCallback<T> {

    void onResult(boolean success, T data, int index);
}
