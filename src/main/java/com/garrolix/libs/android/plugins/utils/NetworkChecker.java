/*
 * Probes connectivity by starting a GET to each of three public sites, each on its own HttpClient
 * with 10-second connect and read timeouts. Any one success sets a shared flag. The calling thread
 * then polls that flag every 200 ms for up to 30 seconds and returns it. isAvailable performs no
 * check at all.
 */
package com.garrolix.libs.android.plugins.utils;

import com.garrolix.libs.android.common.util.DeviceMediaUtils;
import com.garrolix.libs.android.common.util.Logger2;

import app.http.HttpClient;
import app.http.StringCallback;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

public class NetworkChecker {

    private final static Logger2 LOG = Logger2.forTag("PermissionChecker");

    public static boolean isAvailable() {
        return true;
    }

    /**
     * Every request is started before any waiting, so order does not matter and one reply from any
     * site is enough.
     */
    private static final String[] urls = new String[]{
            "https://www.wechat.com", "https://www.google.com", "https://developer.huawei.com"
    };

    public static boolean checkNetwork() {
        // An AtomicBoolean, because the anonymous callbacks can only capture effectively final
        // locals, and they set it on another thread than the polling loop below.
        final AtomicBoolean done = new AtomicBoolean(false);
        for (String url : urls) {
            try {
                HttpClient httpClient = new HttpClient();
                httpClient.setConnectTimeout(10, TimeUnit.SECONDS);
                httpClient.setReadTimeout(10, TimeUnit.SECONDS);
                httpClient.get(url, null, new StringCallback() {
                    @Override
                    public void onSuccess(String result) {
                        LOG.verbose(result);
                        done.set(true);
                        LOG.error("check network " + url + " " + done.get());
                    }

                    // A failure only logs, so if all three fail, the wait below runs its full 30
                    // seconds before false is returned.
                    @Override
                    public void onError(int status, String errorMsg, String allResult) {
                        LOG.error("status = " + status + "  errorMsg = " + errorMsg + " " + url);
                    }
                });
            } catch (Exception e) {
                // A request that cannot be started is printed and skipped, and the remaining URLs
                // are still tried.
                e.printStackTrace();
            }
        }
        // The worst case is about 150 sleeps of 200 ms, blocking the caller for roughly 30
        // seconds.
        long startTime = System.currentTimeMillis();
        while (true) {
            if (done.get()) {
                break;
            }
            long now = System.currentTimeMillis();
            if (now - startTime < 1000 * 30) {
                DeviceMediaUtils.sleep(200);
            } else {
                break;
            }
        }
        LOG.error("check network done " + done.get());
        return done.get();
    }
}
