/*
 * Handles an operation's result: success with a data map, or failure with a code and reason.
 */
package com.garrolix.libs.android.plugins.callback2;

import java.util.Map;

public interface ResultHandler {
    void onSuccess(int type, Map<String, Object> data);
    void onFailure(int type, int errorCode, String reason);
}
