/*
 * Exercises HttpClient against an in-process JDK HttpServer on a free loopback port, started fresh
 * before each test and stopped after it. Handlers record the last Content-Type and Range request
 * headers in volatile fields, so the test thread sees what server threads wrote. Callbacks
 * complete CompletableFutures, and each test blocks on them with a ten-second timeout, which turns
 * asynchronous replies into plain assertions. The text helper puts a new callback in a one-slot
 * array and returns its future, so every request needs its own call to it.
 */
package app.http;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

/** The HTTP client's GET, POST and downloads against a server on this machine. */
public class HttpClientTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private HttpServer server;
    private String base;
    /**
     * Each byte is the low eight bits of its index, so the values repeat every 256 bytes and a
     * truncated or shifted download fails the byte-for-byte comparison.
     */
    private final byte[] payload = new byte[10000];
    private volatile String lastRange;
    private volatile String lastContentType;

    @Before
    public void setUp() throws Exception {
        for (int i = 0; i < payload.length; i++) {
            payload[i] = (byte) i;
        }
        // Port 0 lets the system choose a free port; base is then built from the port actually
        // bound.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/text", ex -> reply(ex, 200, "你好".getBytes(StandardCharsets.UTF_8)));
        server.createContext("/echo", ex -> {
            lastContentType = ex.getRequestHeaders().getFirst("Content-Type");
            reply(ex, 200, ex.getRequestBody().readAllBytes());
        });
        server.createContext("/file", ex -> {
            lastRange = ex.getRequestHeaders().getFirst("Range");
            reply(ex, 200, payload);
        });
        server.createContext("/missing", ex -> reply(ex, 404, new byte[0]));
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    private static void reply(com.sun.net.httpserver.HttpExchange ex, int code, byte[] body) throws java.io.IOException {
        // A length of -1 tells HttpServer there is no body, which the empty 404 reply needs; 0
        // would mean a chunked body of unknown length.
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(body);
        }
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    /**
     * holder is an out-parameter: the callback goes into holder[0], and the returned future
     * completes with the body or with "error <status>", so success and failure reach the same
     * assertEquals.
     */
    private static CompletableFuture<String> text(StringCallback[] holder) {
        CompletableFuture<String> f = new CompletableFuture<>();
        holder[0] = new StringCallback() {
            @Override
            public void onSuccess(String body) {
                f.complete(body);
            }

            @Override
            public void onError(int status, String errMsg, String body) {
                f.complete("error " + status);
            }
        };
        return f;
    }

    @Test
    public void getAndPostDeliverTheBodyAsText() throws Exception {
        HttpClient client = new HttpClient();
        StringCallback[] cb = new StringCallback[1];
        CompletableFuture<String> got = text(cb);
        client.get(base + "/text", Collections.emptyMap(), cb[0]);
        assertEquals("你好", got.get(10, TimeUnit.SECONDS));

        CompletableFuture<String> posted = text(cb);
        client.post(base + "/echo", Collections.singletonMap("token", "t1"), "{\"a\":1}".getBytes(StandardCharsets.UTF_8), cb[0]);
        assertEquals("{\"a\":1}", posted.get(10, TimeUnit.SECONDS));
        // This value was captured by the echo handler from the real request, so the client must
        // send this JSON content type even though the caller passed only a token header.
        assertEquals("application/json; charset=utf-8", lastContentType);

        CompletableFuture<String> missing = text(cb);
        client.get(base + "/missing", Collections.emptyMap(), cb[0]);
        assertEquals("error 404", missing.get(10, TimeUnit.SECONDS));
    }

    @Test
    public void aSuccessfulReplyThatDoesNotParseIsAnError() throws Exception {
        CompletableFuture<String> got = new CompletableFuture<>();
        new HttpClient().get(base + "/text", Collections.emptyMap(), new JsonCallback() {
            @Override
            public JSONObject parseBody(byte[] bytes) {
                return JSON.parseObject(new String(bytes, StandardCharsets.UTF_8));
            }

            @Override
            public void onSuccess(JSONObject body) {
                got.complete("success " + body);
            }

            @Override
            public void onError(int status, String errMsg, JSONObject body) {
                got.complete("error " + status);
            }
        });
        // The server answers 200, but the body is not JSON, so parseBody fails and the client has
        // to report onError with status -998 instead of onSuccess.
        assertEquals("error -998", got.get(10, TimeUnit.SECONDS));
    }

    /**
     * startedAndProgress is an out-array: slot 0 receives the total from onStart and slot 1 the
     * last progress value. An onError call fails the returned future with an AssertionError.
     */
    private File download(File target, boolean isContinue, long[] startedAndProgress) throws Exception {
        CompletableFuture<File> done = new CompletableFuture<>();
        new HttpClient().resumeDownload(base + "/file", target, true, isContinue, new FileCallback() {
            @Override
            public void onStart(long totalSize) {
                startedAndProgress[0] = totalSize;
            }

            @Override
            public void onProgress(long currentProgress, long totalSize) {
                startedAndProgress[1] = currentProgress;
            }

            @Override
            public void onSuccess(File body) {
                done.complete(body);
            }

            @Override
            public void onError(int status, String errMsg, File body) {
                done.completeExceptionally(new AssertionError("error " + status));
            }
        });
        return done.get(10, TimeUnit.SECONDS);
    }

    @Test
    public void resumeDownloadWritesTheFileAndReportsProgress() throws Exception {
        File target = new File(tmp.getRoot(), "dl/app.apk");
        long[] startedAndProgress = {0, 0};
        File file = download(target, false, startedAndProgress);
        assertEquals(target, file);
        // With no temp file on disk, the download asks for the range starting at byte 0.
        assertEquals("bytes=0-", lastRange);
        assertEquals(10000, startedAndProgress[0]);
        assertEquals(10000, startedAndProgress[1]);
        assertArrayEquals(payload, Files.readAllBytes(target.toPath()));
        // The temp file path is derived from the URL and the target's folder; after a successful
        // download that file must no longer exist.
        File temp = HttpClient.getTempFile(base + "/file", target.getParentFile());
        assertFalse(temp.exists());

        // an earlier try left 1000 bytes; this server ignores Range and sends the whole file again
        Files.write(temp.toPath(), new byte[1000]);
        download(target, true, startedAndProgress);
        // The resume asks for bytes from 1000 on, but the 200 reply carries all 10000. The totals
        // must therefore be 10000, not 11000, and the target must equal the payload, not 1000 zero
        // bytes followed by the payload.
        assertEquals("bytes=1000-", lastRange);
        assertEquals(10000, startedAndProgress[0]);
        assertEquals(10000, startedAndProgress[1]);
        assertArrayEquals(payload, Files.readAllBytes(target.toPath()));
    }

    @Test
    public void blockingDownloadKeepsAnExistingFileUnlessOverwritten() throws Exception {
        HttpClient client = new HttpClient();
        File target = tmp.newFile("kept.bin");
        // Without overwrite, an existing target is refused, so the empty file from newFile keeps
        // length 0.
        assertFalse(client.downloadFile(base + "/file", target));
        assertEquals(0, target.length());
        assertTrue(client.downloadFileOverwrite(base + "/file", target, true));
        assertArrayEquals(payload, Files.readAllBytes(target.toPath()));
        // A 404 gives false even with overwrite on.
        assertFalse(client.downloadFileOverwrite(base + "/missing", tmp.newFile("m.bin"), true));
    }
}
