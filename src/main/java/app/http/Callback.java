package app.http;

import java.io.UnsupportedEncodingException;

/**
 * 应用层使用的请求回调
 */
public interface Callback<T> extends okhttp3.Callback {

    // 应用层处理数据的地方，请求不成功时不会被调用
    void onSuccess(T body);

    // 将响应体的字节解析为T
    T parseBody(byte[] bodyData) throws UnsupportedEncodingException;

    // 不把整个response传给onError，只传状态码和错误信息
    void onError(int status, String errMsg, T body);
}
