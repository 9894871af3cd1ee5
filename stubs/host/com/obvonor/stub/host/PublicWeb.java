/*
 * start is synchronized and runs once: the first call loads the PKCS12 key from
 * target/web-standin.p12, binds port 443 through Backend.bind and starts serving. Later calls
 * return at once, and setup errors are rethrown as IllegalStateException.
 */
package com.obvonor.stub.host;

import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Stand-in for the public web sites that NetworkChecker probes (www.wechat.com, www.google.com,
 * developer.huawei.com). The test JVM maps those names to this machine (stubs/hosts through
 * -Djdk.net.hosts.file) and trusts this server's certificate, which build/webcert.sh makes with
 * keytool. Every path answers 200 with a short page.
 */
public final class PublicWeb {

    private static HttpsServer server;

    private PublicWeb() {
    }

    public static synchronized void start() {
        if (server != null) {
            return;
        }
        try {
            char[] pass = "changeit".toCharArray();
            KeyStore ks = KeyStore.getInstance("PKCS12");
            try (FileInputStream in = new FileInputStream("target/web-standin.p12")) {
                ks.load(in, pass);
            }
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(ks, pass);
            SSLContext ssl = SSLContext.getInstance("TLS");
            ssl.init(kmf.getKeyManagers(), null, null);
            server = HttpsServer.create();
            com.obvonor.stub.backend.Backend.bind(server, 443);
            server.setHttpsConfigurator(new HttpsConfigurator(ssl));
            server.createContext("/", ex -> {
                byte[] page = "<html><body>ok</body></html>".getBytes(StandardCharsets.UTF_8);
                ex.sendResponseHeaders(200, page.length);
                try (OutputStream os = ex.getResponseBody()) {
                    os.write(page);
                }
            });
            server.start();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
