/*
 * Converts a JSON object into the Map type a field declares. It picks or instantiates the map
 * class, takes the key and value types from the type arguments, and sends each entry through
 * JsonConverter.convert unless that type is Object.
 */
package json.convert;

import lib.json.core.util.TypeUtils;
import org.json.JSONObject;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TreeMap;

/** A JSON object into a Map; keys and values convert to the map's type arguments. */
public final class MapConverter implements TypeConverter {
    @Override
    public final boolean supports(Class<?> cls) {
        return Map.class.isAssignableFrom(cls);
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    @Override
    public final Object deserialize(Object obj, Type type) {
        // Exact class equality, so anything that is not exactly a JSONObject, subclasses included,
        // gives null.
        if (!(obj.getClass().equals(JSONObject.class))) {
            return null;
        }
        JSONObject json = (JSONObject) obj;
        Class<?> cls = TypeUtils.rawClass(type);
        Map map;
        // A target that LinkedHashMap fits, such as Map, AbstractMap or HashMap, gets a
        // LinkedHashMap that keeps JSON key order. SortedMap and NavigableMap targets get a
        // TreeMap. Any other class is built through its public no-argument constructor, and
        // failure throws IllegalArgumentException.
        if (cls.isAssignableFrom(LinkedHashMap.class)) {
            map = new LinkedHashMap();
        } else if (cls.isAssignableFrom(TreeMap.class)) {
            map = new TreeMap();
        } else {
            try {
                map = (Map) cls.newInstance();
            } catch (Exception e) {
                throw new IllegalArgumentException("create instance error, class " + cls.getName());
            }
        }
        Type keyType = Object.class;
        Type valueType = Object.class;
        // A raw Map has no type arguments, so both types stay Object.
        if (type instanceof ParameterizedType) {
            keyType = ((ParameterizedType) type).getActualTypeArguments()[0];
            valueType = ((ParameterizedType) type).getActualTypeArguments()[1];
        }
        // With no type arguments (or Object) keys and values stay as org.json gave them.
        for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
            String key = keys.next();
            // Keys are always strings in JSON. For example, Map<Integer, String> turns the key "7"
            // into 7 through JsonConverter.
            Object k = keyType == Object.class ? key : JsonConverter.convert(key, keyType);
            // opt returns the value as stored, so a JSON null arrives as JSONObject.NULL.
            Object v = json.opt(key);
            map.put(k, valueType == Object.class ? v : JsonConverter.convert(v, valueType));
        }
        return map;
    }
}
