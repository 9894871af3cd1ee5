/*
 * Reduces any reflective Type to a plain Class by recursing through parameterized, generic-array,
 * variable and wildcard forms until a Class is reached.
 */
package lib.json.core.util;

import java.lang.reflect.Array;
import java.lang.reflect.GenericArrayType;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.lang.reflect.TypeVariable;
import java.lang.reflect.WildcardType;

public final class TypeUtils {
    /** The Class behind a type: List<String> gives List, T[] gives Object[] for an unbounded T. */
    public static Class<?> rawClass(Type type) {
        if (type instanceof Class) {
            return (Class<?>) type;
        } else if (type instanceof ParameterizedType) {
            return rawClass(((ParameterizedType) type).getRawType());
        } else if (type instanceof GenericArrayType) {
            // An empty array of the resolved component class is made only to get its array Class,
            // so a List<String>[] gives List[].
            return Array.newInstance(rawClass(((GenericArrayType) type).getGenericComponentType()), 0).getClass();
        } else if (type instanceof TypeVariable) {
            // Only the first bound counts, so T extends Number & Comparable<T> resolves to Number.
            return rawClass(((TypeVariable<?>) type).getBounds()[0]);
        } else if (type instanceof WildcardType) {
            return rawClass(((WildcardType) type).getUpperBounds()[0]);
        }
        throw new IllegalArgumentException("Unknown type: " + type);
    }
}
