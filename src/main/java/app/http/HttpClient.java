/*
 * Wraps one OkHttpClient to send asynchronous GET and JSON POST requests through app-level
 * Callbacks and to download files. Downloads are written to a temp file in the target's directory,
 * named from the URL, and renamed onto the target only on success. resumeDownload continues a
 * partial temp file with a Range header and reports progress to a FileCallback.
 * downloadFileOverwrite blocks the caller and restarts from zero. The timeout setters rebuild the
 * client, so only calls made afterwards see the new settings.
 */
package app.http;

import app.util.IOUtils;
import app.util.FileNameHasher;

import com.alibaba.fastjson.JSON;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.logging.Logger;

public class HttpClient {

    private static final Logger LOGGER = Logger.getLogger(HttpClient.class.getSimpleName());

    /**
     * Content type used for every post body, whatever bytes it holds.
     */
    public static final MediaType JSON_MEDIA_TYPE = MediaType.get("application/json; charset=utf-8");
    /**
     * Replaced wholesale by setClient and the timeout setters rather than changed in place.
     */
    private OkHttpClient client;

    /**
     * Uses addHeader, so a key already on the builder gets a second value instead of being
     * replaced; a null or empty map adds nothing.
     */
    private void addHeaders(Request.Builder requestBuilder, Map<String, String> headers) {
        if (headers != null && headers.size() > 0) {
            Iterator<String> it = headers.keySet().iterator();
            while (it.hasNext()) {
                String key = it.next();
                requestBuilder.addHeader(key, headers.get(key));
            }
        }

    }

    /**
     * The temp file lies in tmpdir, so the later rename stays within one directory. Its name is
     * built only from the URL through FileNameHasher, so repeated downloads of one URL look for
     * the same temp file.
     */
    public static File getTempFile(String url, File tmpdir) {
        final String tempFileName = tmpdir.getAbsolutePath() + "/tmp_ljc_dl_" + FileNameHasher.hash(url);
        return new File(tempFileName);
    }

    /**
     * Sets 20-second timeouts for connect, read and write, and keeps cookies in memory per host;
     * any exception while building is printed and null is returned.
     */
    public static OkHttpClient createClient() {
        try {
            OkHttpClient.Builder builder = new OkHttpClient.Builder();
            builder.connectTimeout(20, TimeUnit.SECONDS);
            builder.readTimeout(20, TimeUnit.SECONDS);
            builder.writeTimeout(20, TimeUnit.SECONDS);

            // OkHttp requires HTTP_1_1 in this list; HTTP_2 is used where the server negotiates
            // it.
            builder.protocols(Arrays.asList(Protocol.HTTP_1_1, Protocol.HTTP_2));

            builder.cookieJar(new MemoryCookieJar());

            return builder.build();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public HttpClient() {
        this.client = createClient();
    }

    /**
     * When the file exists and isOverwrite is false, no request is made: callback.onSuccess gets
     * the existing file and null is returned. Otherwise the request runs on OkHttp's dispatcher
     * thread, so the callback methods run off the calling thread. The returned Call can cancel the
     * request, and that cancellation reaches callback.onError as -999.
     */
    public Call resumeDownload(String url, final File file, final boolean isOverwrite, final boolean isContinue, final FileCallback callback) {
        if (file.exists()) {
            LOGGER.info("下载的文件已存在("+file.getAbsolutePath()+")");
            if (!isOverwrite) {
                LOGGER.info("文件存在，不再下载("+file.getAbsolutePath()+")");
                if(callback!=null){
                    callback.onSuccess(file);
                }
                return null;
            }
            LOGGER.info("删除已经下载的文件("+file.getAbsolutePath()+")");
            file.delete();
        }
        // file needs a parent path; a bare name would make getParentFile return null.
        if(!file.getParentFile().exists()){
            file.getParentFile().mkdirs();
        }
        final File tempFile = getTempFile(url, file.getParentFile());
        // With isContinue false, any partial temp file is discarded and the download starts at
        // byte 0.
        if (tempFile.exists() && !isContinue) {
            LOGGER.info("临时文件存在，删除已经下载的临时文件("+tempFile.getAbsolutePath()+")");
            tempFile.delete();
        }
        // The temp file's size is the resume offset; for example, 1000 bytes already on disk sends
        // a RANGE value of bytes=1000-.
        final long downloaded = tempFile.exists() ? tempFile.length() : 0L;
        LOGGER.info("从" + downloaded + "断点开始下载");
        Map<String, String> headers = new HashMap<>();
        // Header names are case-insensitive, so RANGE is read as Range; an offset of 0 asks for
        // the whole file.
        headers.put("RANGE", "bytes=" + downloaded + "-");

        Request.Builder requestBuilder = new Request.Builder().url(url);
        addHeaders(requestBuilder, headers);

        Request request = requestBuilder.build();

        Call call = client.newCall(request);

        // This BaseCallback overrides onResponse itself, so its parseBody and onSuccess go unused.
        // Its onError only serves onFailure and forwards transport errors as -999.
        call.enqueue(new BaseCallback<File>() {
            @Override
            public File parseBody(byte[] bytes) {
                return null;
            }

            @Override
            public void onError(int status, String errMsg, File body) {
                if (callback != null) {
                    callback.onError(-999, errMsg, null);
                }
            }

            @Override
            public void onSuccess(File body) {

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                final byte[] buf = new byte[1024 * 4];
                if (response.isSuccessful()) {
                    // Only a 206 answer continues the temp file; a server that ignores Range sends
                    // the whole file with 200, which then replaces the temp file.
                    long resumed = response.code() == HttpURLConnection.HTTP_PARTIAL ? downloaded : 0L;
                    long currentProgress = resumed;
                    ResponseBody body = response.body();
                    // contentLength counts only the remaining bytes. For example, 1000 resumed
                    // plus 4000 remaining gives 5000. An unknown length yields -1, making
                    // totalSize one less than the resumed bytes.
                    long totalSize = resumed + body.contentLength();
                    LOGGER.info("文件总大小：" + totalSize);
                    if (callback != null) {
                        callback.onStart(totalSize);
                    }
                    boolean success = true;
                    InputStream is = null;
                    OutputStream os = null;
                    try {
                        // Appends only when resuming from a 206 with a nonzero offset; otherwise
                        // the temp file is truncated.
                        os = new FileOutputStream(tempFile, resumed > 0);
                        is = body.byteStream();

                        //遍历数据流中是数据
                        while (true) {
                            int len = is.read(buf);
                            if (len == -1) {
                                break;
                            }
                            os.write(buf, 0, len);
                            // currentProgress starts at the resumed offset, so progress counts the
                            // whole file, not only this response.
                            currentProgress += len;
                            if (callback != null) {
                                callback.onProgress(currentProgress, totalSize);
                            }
                        }
                        os.flush();
                    } catch (Exception e) {
                        e.printStackTrace();
                        success = false;
                        if (callback != null) {
                            callback.onError(-998, e.getMessage(), null);
                        }
                    } finally {
                        if (is != null) {
                            is.close();
                        }
                        if (os != null) {
                            os.close();
                        }
                    }
                    if (success) {
                        // Any existing file was deleted earlier, so the rename target is free.
                        tempFile.renameTo(file);
                        if (callback != null) {
                            callback.onSuccess(file);
                        }
                    }
                } else {
                    // Non-2xx codes, including 416 when the range starts past the end, go straight
                    // to callback.onError with the server's code and message.
                    LOGGER.info("下载文件失败 code = " + response.code());
                    response.close();
                    if (callback != null) {
                        callback.onError(response.code(), response.message(), null);
                    }
                }
            }
        });
        return call;
    }

    /**
     * Asynchronous: the callback runs on OkHttp's dispatcher thread; headers may be null.
     */
    public <T> void get(String url, Map<String, String> headers, Callback<T> callback) {
        Request.Builder requestBuilder = new Request.Builder().url(url);
        addHeaders(requestBuilder, headers);
        requestBuilder.get();
        Call call = client.newCall(requestBuilder.build());
        call.enqueue(callback);
    }

    /**
     * bodyData is sent as given under the JSON media type; no serialization happens here.
     */
    public <T> void post(String url, Map<String, String> headers, byte[] bodyData, Callback<T> callback) {
        RequestBody body = RequestBody.create(bodyData, JSON_MEDIA_TYPE);
        Request.Builder requestBuilder = new Request.Builder().url(url).post(body);
        addHeaders(requestBuilder, headers);
        Call call = client.newCall(requestBuilder.build());
        call.enqueue(callback);
    }

    /**
     * Blocks on call.execute and returns true only when a 2xx body was fully copied into
     * outputStream. A non-2xx code is logged with its headers and returns false, as does a printed
     * IOException. outputStream is flushed but left open for the caller to close.
     */
    public boolean downloadToStream(String url, OutputStream outputStream) {
        final byte[] buf = new byte[1024 * 4];
        InputStream is = null;
        Response response = null;
        try {
            boolean success;
            Request.Builder requestBuilder = new Request.Builder().url(url);
            Request request = requestBuilder.build();
            Call call = client.newCall(request);
            response = call.execute();
            if (response.isSuccessful()) {
                is = response.body().byteStream();
                while (true) {
                    int len = is.read(buf);
                    if (len == -1) {
                        break;
                    }
                    outputStream.write(buf, 0, len);
                }
                outputStream.flush();
                success = true;
            } else {
                LOGGER.info("下载文件失败 " + response.code() + " -> " + response.message());
                LOGGER.info("headers " + JSON.toJSONString(response.headers()));
                success = false;
            }
            return success;
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            IOUtils.closeQuietly(is);
            IOUtils.closeQuietly(response);
        }
        return false;
    }

    /**
     * Never overwrites: an existing target makes it return false without sending a request.
     */
    public boolean downloadFile(String url, File target) {
        return downloadFileOverwrite(url, target, false);
    }

    /**
     * Unlike resumeDownload, it opens the temp file without append, so earlier partial data is
     * truncated and the download restarts from zero. The temp file is deleted whether or not the
     * copy succeeded; after a successful rename it is already gone.
     */
    public boolean downloadFileOverwrite(String url, File target, boolean overwrite) {
        if (target.exists()) {
            if (!overwrite) {
                LOGGER.info("文件存在，不再下载");
                return false;
            } else {
                target.delete();
            }
        }
        if (!target.getParentFile().exists()) {
            target.getParentFile().mkdirs();
        }
        File download = getTempFile(url, target.getParentFile());
        OutputStream fileOutputStream = null;
        boolean success = false;
        try {
            if(!download.exists()){
                download.createNewFile();
            }
            fileOutputStream = new FileOutputStream(download);
            success = downloadToStream(url, fileOutputStream);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (fileOutputStream != null) {
                try {
                    fileOutputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        if (success) {
            download.renameTo(target);
        }
        if (download.exists()) {
            download.delete();
        }
        return success;
    }

    /**
     * Replaces the client used by later requests, for example one with other interceptors or
     * cookie handling.
     */
    public void setClient(OkHttpClient client) {
        this.client = client;
    }

    /**
     * newBuilder keeps the current client's other settings, so only the connect timeout changes;
     * this body throws none of the declared checked exceptions.
     */
    public void setConnectTimeout(int timeout, TimeUnit unit) throws KeyStoreException, NoSuchAlgorithmException,
            NoSuchProviderException {
        OkHttpClient.Builder builder = this.client.newBuilder();
        builder.connectTimeout(timeout, unit);
        this.client = builder.build();
    }

    /**
     * Rebuilds the client the same way as setConnectTimeout, but for the read timeout;
     * createClient sets it to 20 seconds.
     */
    public void setReadTimeout(int timeout, TimeUnit unit) throws KeyStoreException, NoSuchAlgorithmException,
            NoSuchProviderException {
        OkHttpClient.Builder builder = this.client.newBuilder();
        builder.readTimeout(timeout, unit);
        this.client = builder.build();
    }

}
