/*
 * Reports an operation's success flag together with a list of results.
 */
package com.garrolix.libs.android.plugins.callback;

import java.util.List;

public interface ListResultCallback<T> {

    void onResult(boolean success, List<T> data);
}
