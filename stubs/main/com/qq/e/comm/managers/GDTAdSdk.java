// Stand-in for the Tencent GDT ad SDK (com.qq.e), which no registry serves: no network, every ad is a local placeholder.
package com.qq.e.comm.managers;

import android.content.Context;

public class GDTAdSdk {

    private static String appId = null;

    public static void init(Context context, String appId) {
        GDTAdSdk.appId = appId;
    }
}
