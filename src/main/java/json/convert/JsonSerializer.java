/*
 * Entry point of the serializer. Scalars pass through unchanged, enums become their names and maps
 * are rebuilt recursively. Collections, arrays and any other object go to CollectionConverter,
 * ArrayConverter and BeanConverter.
 */
package json.convert;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Turns an object into plain JSON values: String, Number, Boolean, Map and List, which
 * org.json.JSONObject(Map) writes out as text.
 */
public final class JsonSerializer {
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static Object serialize(Object obj) {
        // Null is returned as null, not as a JSON null marker.
        if (obj == null || obj instanceof String || obj instanceof Number || obj instanceof Boolean) {
            return obj;
        }
        if (obj instanceof Enum) {
            return ((Enum) obj).name();
        }
        if (obj instanceof Map) {
            Map result = new LinkedHashMap();
            for (Map.Entry entry : ((Map<?, ?>) obj).entrySet()) {
                // Keys are serialized and then made strings, so an enum key gives its name and a
                // null key gives "null". LinkedHashMap keeps the source map's order.
                result.put(String.valueOf(serialize(entry.getKey())), serialize(entry.getValue()));
            }
            return result;
        }
        if (obj instanceof Collection) {
            return new CollectionConverter().serialize(obj);
        }
        if (obj.getClass().isArray()) {
            return new ArrayConverter().serialize(obj);
        }
        // Every other type is treated as a bean.
        return new BeanConverter().serialize(obj);
    }
}
