/*
 * Converts a JSON string into the enum type named by the target Type.
 */
package json.convert;

import lib.json.core.util.TypeUtils;

import java.lang.reflect.Type;

/** An enum constant from its name; an unknown name throws IllegalArgumentException. */
public final class EnumConverter implements TypeConverter {
    @Override
    public final boolean supports(Class<?> cls) {
        return cls.isEnum();
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    @Override
    public final Object deserialize(Object obj, Type type) {
        // Only strings are accepted. Numbers such as ordinals give null.
        if (!(obj instanceof String)) {
            return null;
        }
        // The name must match a constant exactly, including case.
        return Enum.valueOf((Class) TypeUtils.rawClass(type), (String) obj);
    }
}
