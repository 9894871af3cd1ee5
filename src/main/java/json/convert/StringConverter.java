/*
 * Converts any JSON value to text for String targets.
 */
package json.convert;

import org.json.JSONObject;

import java.lang.reflect.Type;

public final class StringConverter implements TypeConverter {
    @Override
    public final boolean supports(Class<?> cls) {
        // Only String itself matches, not CharSequence or other text types.
        return String.class.equals(cls);
    }

    @Override
    public final Object deserialize(Object obj, Type type) {
        // JSON null stays null; any other value is written as its text.
        return JSONObject.NULL.equals(obj) ? null : obj.toString();
    }
}
