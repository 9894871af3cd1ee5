package com.obvonor.stub.backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the app's backend: a small HTTP server on this machine (the string
 * lib_plugins_api_url points the app at it) answering every /api/app/... path the code posts to.
 * Bodies are plain JSON, as the pass-through Bunker stand-in sends them; every answer is
 * {status, msg, data}. Accounts, scores, goods and orders live in memory in {@link Store}; files a
 * test puts in Store.files (the update APK, images) are served as they are.
 */
public final class Backend {

    public static final int PORT = 18080;

    /** One API path: takes the posted JSON and the caller's token header, answers {status, data}. */
    public interface Api {
        JSONObject handle(JSONObject body, String token);
    }

    private static Backend instance;

    private final HttpServer server;
    private final Map<String, Api> routes = new ConcurrentHashMap<>();
    public final Store store = new Store();

    private Backend() throws IOException {
        server = HttpServer.create();
        bind(server, PORT);
        server.createContext("/", this::serve);
        ConfigApi.register(this);
        AccountApi.register(this);
        ScoreApi.register(this);
        PayApi.register(this);
        server.start();
        // the reward-verification address the ad network's console holds (GDT stand-in, RewardVideoAD)
        System.setProperty("com.qq.e.reward.verifyUrl", "http://127.0.0.1:" + PORT + AccountApi.REWARD_VERIFY_PATH);
    }

    /** Starts the server once per JVM; each call gives a fresh store. */
    public static synchronized Backend start() {
        try {
            if (instance == null) {
                instance = new Backend();
            }
            instance.store.reset();
            return instance;
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Binds the port, waiting while another test run on this machine holds it. */
    public static void bind(com.sun.net.httpserver.HttpServer server, int port) throws IOException {
        for (int i = 0; ; i++) {
            try {
                server.bind(new InetSocketAddress("127.0.0.1", port), 0);
                return;
            } catch (java.net.BindException e) {
                if (i >= 600) {
                    throw e;
                }
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException ie) {
                    throw new IOException(ie);
                }
            }
        }
    }

    public void route(String path, Api api) {
        routes.put(path, api);
    }

    public static JSONObject ok(Object data) {
        JSONObject r = new JSONObject();
        r.put("status", 0);
        r.put("msg", "ok");
        r.put("data", data);
        return r;
    }

    public static JSONObject fail(int status, String msg) {
        JSONObject r = new JSONObject();
        r.put("status", status);
        r.put("msg", msg);
        return r;
    }

    private void serve(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        byte[] out;
        int code = 200;
        Api api = routes.get(path);
        byte[] file = store.files.get(path);
        if (file != null) {
            out = file;
        } else if (api == null) {
            code = 404;
            out = new byte[0];
        } else {
            String text = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            JSONObject body = text.isEmpty() ? new JSONObject() : JSON.parseObject(text);
            // The answer is written out under the lock too, so that a test's markPaid cannot
            // change an order while it is being written.
            synchronized (store) {
                out = JSON.toJSONString(api.handle(body, ex.getRequestHeaders().getFirst("token")))
                        .getBytes(StandardCharsets.UTF_8);
            }
        }
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(code, out.length == 0 ? -1 : out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }
}
