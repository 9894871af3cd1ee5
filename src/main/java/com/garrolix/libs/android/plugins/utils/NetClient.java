package com.garrolix.libs.android.plugins.utils;

import com.alibaba.fastjson.JSON;

import lib.base.common.core.http.Callback;
import app.http.FileCallback;
import app.http.HttpClient;
import app.http.MemoryCookieJar;

import h.c0;
import h.d0;

import java.io.File;
import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class NetClient {

    /**
     * A single client shared by every call, built once when the class loads.
     */
    private static final HttpClient client;

    static {
        client = new HttpClient();
        // If building the client throws, createHttpClient returns null, and null is installed
        // here.
        client.setClient(createHttpClient());
    }

    public static h.f_2 downloadFile(String url, File file, boolean check, boolean override, FileCallback fileCallback) {
        return client.resumeDownload(url, file, check, override, fileCallback);
    }

    public static <T> void postEncryptedJson(String url, Map<String, String> headMap, Map<String, Object> dataObjectMap, Callback<T> callback) {
        String dataString = JSON.toJSONString(dataObjectMap);
        byte[] reqBuf = dataString.getBytes();
        // The JSON text is run through BunkerCodec.decryptBytes, and that result becomes the body.
        // Both getBytes calls use the platform default charset.
        dataString = BunkerCodec.decryptBytes(reqBuf);
        reqBuf = dataString.getBytes();

        client.post(url, headMap, reqBuf, callback);
    }

    private static c0 createHttpClient() {
        try {
            c0.a builder = new c0.a();
            builder.d(20, TimeUnit.SECONDS);
            builder.L(20, TimeUnit.SECONDS);
            builder.N(20, TimeUnit.SECONDS);
            builder.K(Arrays.asList(d0.HTTP_1_1));
            builder.f(new MemoryCookieJar());
            return builder.b();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
