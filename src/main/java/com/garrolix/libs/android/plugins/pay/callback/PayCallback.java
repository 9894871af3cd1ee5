/*
 * Reports a payment result: the channel and result parameters on success, or an error code and
 * message.
 */
package com.garrolix.libs.android.plugins.pay.callback;

import com.garrolix.libs.android.plugins.pay.model.PayChannel;

import java.util.Map;

public interface PayCallback
{
    void onSuccess(PayChannel payChannel, Map<String, Object> payParams);

    void onError(PayChannel payChannel, int code, String message);
}
