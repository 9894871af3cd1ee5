/*
 * Receives an operation's outcome: a data map, or an error code with a reason.
 */
package com.garrolix.libs.android.plugins.callback2;

import java.util.Map;

public interface ResultCallback {
    void onSuccess(int type, Map<String, Object> data);
    void onFailure(int type, int errorCode, String reason);
}
