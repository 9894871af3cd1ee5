/*
 * Dispatches JSON-to-Java conversion across a fixed, ordered list of converters. convert asks each
 * converter whose supports accepts the raw class of the type and returns the first non-null
 * result, or null when every candidate declines. parse turns trimmed text into a JSONArray or
 * JSONObject by its outer brackets and hands anything else to convert as the plain string.
 */
package json.convert;

import lib.json.core.util.TypeUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public final class JsonConverter {

    /**
     * Order decides precedence; BeanConverter accepts every class and must stay last.
     */
    static List<TypeConverter> converters;

    static {
        converters = new ArrayList<TypeConverter>();
        converters.add(new StringConverter());
        converters.add(new NumberConverter());
        converters.add(new BooleanConverter());
        converters.add(new MapConverter());
        converters.add(new EnumConverter());
        converters.add(new CollectionConverter());
        converters.add(new ArrayConverter());
        converters.add(new BeanConverter());
    }

    public static final <T> T convert(Object value, Type type) {
        for (TypeConverter converter : JsonConverter.converters) {
            if (converter.supports(TypeUtils.rawClass(type))) {
                T result = (T) converter.deserialize(value, type);
                if (result != null) {
                    return result;
                }
            }
        }
        return null;
    }

    public static final Object parse(String json, Type type) throws org.json.JSONException {
        Object target = null;
        if (json == null || json.length() == 0) {
            return null;
        }
        json = json.trim();
        // Only the outer characters are checked, and malformed inner text makes the org.json
        // constructor throw JSONException.
        if (json.startsWith("[") && json.endsWith("]")) {
            target = new org.json.JSONArray(json);
        } else if (json.startsWith("{") && json.endsWith("}")) {
            target = new org.json.JSONObject(json);
        } else {
            return JsonConverter.convert(json, type);
        }
        return JsonConverter.convert(target, type);
    }

}
