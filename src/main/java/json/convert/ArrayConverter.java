/*
 * Converts between Java object arrays and JSON arrays. serialize runs each element through
 * JsonSerializer and collects the results in a List. deserialize builds an array of the requested
 * component type and fills it with each JSONArray entry converted by JsonConverter.convert.
 */
package json.convert;

import java.lang.reflect.Array;
import java.lang.reflect.GenericArrayType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public final class ArrayConverter implements TypeConverter, ValueSerializer {
    @Override
    public final Object serialize(Object obj) {
        Object[] array = (Object[]) obj;
        List result = new ArrayList();
        for (Object o : array) {
            result.add(JsonSerializer.serialize(o));
        }
        return result;
    }

    @Override
    public final boolean supports(Class<?> cls) {
        return cls.isArray();
    }

    @SuppressWarnings("rawtypes")
    @Override
    public final Object deserialize(Object obj, Type type) {
        // Anything but an exact JSONArray returns null, which lets JsonConverter try its next
        // converter.
        if (!(obj.getClass().equals(org.json.JSONArray.class))) {
            return null;
        }
        org.json.JSONArray array = (org.json.JSONArray) obj;

        if (type instanceof GenericArrayType) {
            // Types such as T[] or List<String>[] arrive as GenericArrayType and are refused.
            throw new IllegalArgumentException("Does not support generic array!");
        } else {
            Class componentType = ((Class) type).getComponentType();
            int length = array.length();
            Object result = Array.newInstance(componentType, length);
            for (int j = 0; j < length; j++) {
                // For example, JSONArray [1,2] with String[].class gives a String[2] holding
                // JsonConverter's String results for 1 and 2.
                Object item = JsonConverter.convert(array.opt(j), componentType);
                Array.set(result, j, item);
            }
            return result;
        }

    }
}
