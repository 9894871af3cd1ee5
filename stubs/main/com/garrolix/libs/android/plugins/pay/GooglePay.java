// Stand-in for the Google Play billing provider (no billing library is served here): every
// payment reports the channel as unsupported (code 1).
package com.garrolix.libs.android.plugins.pay;

import android.content.Context;
import android.content.Intent;

import com.garrolix.libs.android.common.activity.BaseActivity;
import com.garrolix.libs.android.plugins.pay.callback.PayCallback;
import com.garrolix.libs.android.plugins.pay.model.PayChannel;

import java.util.Map;

public class GooglePay implements PayProvider {

    @Override
    public PayChannel getChannel() {
        return PayChannel.GOOGLE_PLAY;
    }

    @Override
    public void init(Context context, Map<String, Object> params) {
    }

    @Override
    public void pay(BaseActivity activity, Map<String, Object> params, PayCallback callback) {
        if (callback != null) callback.onError(getChannel(), 1, "unsupported");
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent intent) {
        return false;
    }
}
