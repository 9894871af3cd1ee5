/*
 * Accepts Boolean values and the texts "true" and "false" in any case for boolean or Boolean
 * targets. Anything else gives null.
 */
package json.convert;

import java.lang.reflect.Type;

public final class BooleanConverter implements TypeConverter {
    @Override
    public final boolean supports(Class<?> cls) {
        return cls == Boolean.class || cls == boolean.class;
    }

    @Override
    public final Object deserialize(Object obj, Type type) {
        // Text counts only when it is "true" or "false".
        String s = String.valueOf(obj);
        if (obj instanceof Boolean || "true".equalsIgnoreCase(s) || "false".equalsIgnoreCase(s)) {
            // Boolean.valueOf ignores case, so "TRUE" gives true. A null obj becomes the text
            // "null" and so yields null.
            return Boolean.valueOf(s);
        }
        return null;
    }
}
