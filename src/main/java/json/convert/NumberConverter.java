/*
 * Converts numbers and numeric text into the boxed or primitive number type asked for.
 */
package json.convert;

import lib.json.core.util.TypeUtils;

import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.math.BigInteger;

/** Numbers and numeric text into the boxed or primitive number type asked for. */
public final class NumberConverter implements TypeConverter {
    @Override
    public final boolean supports(Class<?> cls) {
        // Takes every primitive except boolean, char and void.
        return Number.class.isAssignableFrom(cls) || (cls.isPrimitive() && cls != boolean.class
                && cls != char.class && cls != void.class);
    }

    @Override
    public final Object deserialize(Object obj, Type type) {
        BigDecimal n;
        try {
            if (obj instanceof Number || obj instanceof String) {
                // The value is parsed from its text, so surrounding spaces are allowed, as in " 12
                // ". Booleans, nulls and non-numeric text give null.
                n = new BigDecimal(obj.toString().trim());
            } else {
                return null;
            }
        } catch (NumberFormatException e) {
            return null;
        }
        Class<?> cls = TypeUtils.rawClass(type);
        if (cls == int.class || cls == Integer.class) {
            // BigDecimal narrowing drops any fraction and keeps only the low bits, so "3.9" gives
            // 3 and "2147483648" gives -2147483648.
            return n.intValue();
        } else if (cls == long.class || cls == Long.class) {
            return n.longValue();
        } else if (cls == double.class || cls == Double.class) {
            return n.doubleValue();
        } else if (cls == float.class || cls == Float.class) {
            return n.floatValue();
        } else if (cls == short.class || cls == Short.class) {
            return n.shortValue();
        } else if (cls == byte.class || cls == Byte.class) {
            return n.byteValue();
        } else if (cls == BigInteger.class) {
            return n.toBigInteger();
        } else if (cls == BigDecimal.class) {
            return n;
        }
        // Other Number types, such as AtomicInteger, are returned only when the input already is
        // one. Otherwise the result is null.
        return cls.isInstance(obj) ? obj : null;
    }
}
