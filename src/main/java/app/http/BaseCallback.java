/*
 * Adapts OkHttp's raw callback to the app-level Callback by reading the whole body into bytes,
 * handing them to parseBody, and routing the outcome to onSuccess or onError. Transport failures
 * reach onError with -999 and parse failures with -998. The response is closed after dispatch.
 */
package app.http;

import okhttp3.Call;
import okhttp3.Response;
import okhttp3.ResponseBody;

import java.io.IOException;

/**
 * 回调基类
 * 将返回的数据交给parseBody解析
 * 请求不成功时一律调用onError
 * parseBody抛出异常时记录异常，onError收到的code为-998
 */
public abstract class BaseCallback<T> implements Callback<T> {

    @Override
    public void onResponse(final Call call, final Response response) throws IOException {
        int code = response.code();
        String msg = response.message();
        T body = null;
        if (null != response.body()) {
            ResponseBody responseBody = response.body();
            byte[] bytes = responseBody.bytes();
            // Parse errors are caught here so the response is still dispatched; body stays null in
            // that case.
            try {
                body = parseBody(bytes);
            } catch (Exception e) {
                e.printStackTrace();
                code = -998;
                msg = "process data error";
            }
        }
        // A successful response whose parsing failed goes to onError with -998.
        if (response.isSuccessful() && code != -998) {
            onSuccess(body);
        } else {
            onError(code, msg, body);
        }
        if (response.body() != null) {
            response.close();
        }
    }

    @Override
    public void onFailure(final Call call, IOException e) {
        onError(-999, e.getMessage(), null);
        e.printStackTrace();
    }


}
