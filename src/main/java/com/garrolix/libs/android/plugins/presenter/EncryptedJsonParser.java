/*
 * Parses response bodies that arrive encrypted: the raw bytes become a string, `BunkerCodec`
 * decrypts that string to bytes, and those bytes are parsed as a JSON object.
 */
package com.garrolix.libs.android.plugins.presenter;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.garrolix.libs.android.plugins.utils.BunkerCodec;

import app.http.JsonCallback;
import app.util.StringUtils;

public abstract class EncryptedJsonParser extends JsonCallback
{

    @Override
    public JSONObject parseBody(byte[] body)
    {
        return JSON.parseObject(StringUtils.bytesToString(BunkerCodec.decryptToBytes(StringUtils.bytesToString(body))));
    }
}
