/*
 * Converter contract: supports picks target classes and deserialize builds the value.
 */
package json.convert;

import java.lang.reflect.Type;

/** Turns a value read by org.json into an object of the given type, or null to pass it on. */
public interface TypeConverter {
    boolean supports(Class<?> cls);

    Object deserialize(Object obj, Type type);
}
