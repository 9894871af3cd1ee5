/*
 * Sends HTTP traffic through one static HttpClient whose OkHttpClient is built once in the static
 * initializer. downloadFile hands its arguments straight to resumeDownload. postEncryptedJson
 * turns a map into JSON text, passes it through BunkerCodec.encryptBytes and posts the resulting
 * bytes with the given headers.
 */
package com.garrolix.libs.android.plugins.utils;

import com.alibaba.fastjson.JSON;

import app.http.Callback;
import app.http.FileCallback;
import app.http.HttpClient;
import app.http.MemoryCookieJar;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;

import java.io.File;
import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class NetClient {

    /**
     * Shared by every call in this class, so one cookie jar and one set of connection settings
     * apply to all requests.
     */
    private static final HttpClient client;

    static {
        client = new HttpClient();
        client.setClient(createHttpClient());
    }

    /**
     * The returned okhttp Call lets the caller cancel the transfer; the two flags pass through
     * unchanged.
     */
    public static Call downloadFile(String url, File file, boolean isOverwrite, boolean isContinue, FileCallback fileCallback) {
        return client.resumeDownload(url, file, isOverwrite, isContinue, fileCallback);
    }

    public static <T> void postEncryptedJson(String url, Map<String, String> headMap, Map<String, Object> dataObjectMap, Callback<T> callback) {
        String dataString = JSON.toJSONString(dataObjectMap);
        byte[] reqBuf = dataString.getBytes();
        // The JSON text is run through BunkerCodec.encryptBytes, and that result becomes the body.
        // Both getBytes calls use the platform default charset.
        dataString = BunkerCodec.encryptBytes(reqBuf);
        reqBuf = dataString.getBytes();

        client.post(url, headMap, reqBuf, callback);
    }

    private static OkHttpClient createHttpClient() {
        try {
            OkHttpClient.Builder builder = new OkHttpClient.Builder();
            builder.connectTimeout(20, TimeUnit.SECONDS);
            builder.readTimeout(20, TimeUnit.SECONDS);
            builder.writeTimeout(20, TimeUnit.SECONDS);
            // Restricting protocols to HTTP/1.1 keeps okhttp from negotiating HTTP/2.
            builder.protocols(Arrays.asList(Protocol.HTTP_1_1));
            builder.cookieJar(new MemoryCookieJar());
            return builder.build();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
