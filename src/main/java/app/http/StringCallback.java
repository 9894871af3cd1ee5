/*
 * Decodes the whole response body as a UTF-8 string before it reaches onSuccess or onError.
 */
package app.http;

import java.io.UnsupportedEncodingException;

public abstract class StringCallback extends BaseCallback<String> {

    private String charset = "UTF-8";

    @Override
    public String parseBody(byte[] bytes) throws UnsupportedEncodingException {
        return new String(bytes, charset);
    }
}
