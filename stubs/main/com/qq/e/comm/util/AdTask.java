// Stand-in for the Tencent GDT ad SDK (com.qq.e): runs an ad's callbacks in order on the main thread, as the SDK does; dropped once the ad is destroyed.
package com.qq.e.comm.util;

import android.os.Handler;
import android.os.Looper;

public class AdTask {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean destroyed = false;

    public void post(Runnable... steps) {
        for (Runnable step : steps) {
            handler.post(() -> {
                if (!destroyed) step.run();
            });
        }
    }

    public void destroy() {
        destroyed = true;
    }
}
