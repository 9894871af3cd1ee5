/*
 * Single-method contract mapping an object to its serialized form.
 */
package json.convert;

public interface ValueSerializer {
    Object serialize(Object obj);
}
