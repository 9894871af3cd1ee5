/*
 * Reports an operation's success flag together with one typed result.
 */
package com.garrolix.libs.android.plugins.callback;

public interface ResultCallback<T> {

    void onResult(boolean success, T data);
}
