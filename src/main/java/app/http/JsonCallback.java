package app.http;

import com.alibaba.fastjson.JSONObject;

/**
 * Base for callbacks whose body is a fastjson JSONObject; subclasses supply parseBody.
 */
public abstract class JsonCallback extends BaseCallback<JSONObject> {

}
