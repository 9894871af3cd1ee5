/*
 * Callback for file downloads: results arrive through onSuccess and onError, and onStart and
 * onProgress report byte counts. The OkHttp and parse hooks are final, so subclasses supply only
 * the app-level methods, which HttpClient.resumeDownload drives.
 */
package app.http;

import okhttp3.Call;
import okhttp3.Response;

import java.io.File;
import java.io.IOException;

public abstract class FileCallback implements Callback<File> {

    @Override
    public final void onResponse(final Call call, final Response response) {

    }

    @Override
    public final void onFailure(final Call call, IOException e) {
        onError(-999, e.getMessage(), null);
        e.printStackTrace();
    }

    // 下载直接写入文件，不解析响应体
    @Override
    public final File parseBody(byte[] bodyData) {
        return null;
    }

    public abstract void onStart(long totalSize);

    public abstract void onProgress(long currentProgress, long totalSize);
}
