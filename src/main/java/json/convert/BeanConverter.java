/*
 * Maps objects to and from JSON by reflection on declared fields, walking from the class up
 * through each superclass and stopping before Object. serialize collects non-static, non-null
 * fields into a map keyed by field name, with values run through JsonSerializer. deserialize
 * creates the target with its no-argument constructor and sets each field whose name is a key in
 * the JSONObject, converted by JsonConverter for the field's generic type.
 */
package json.convert;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.Type;
import java.util.Map;
import java.util.TreeMap;

public final class BeanConverter implements TypeConverter, ValueSerializer {
    @SuppressWarnings({"unchecked", "rawtypes"})
    @Override
    public final Object serialize(Object obj) {
        try {
            // TreeMap sorts keys, so fields name and age come out as age, then name.
            Map map = new TreeMap();
            for (Class cl = obj.getClass(); ; ) {
                Field[] fields = cl.getDeclaredFields();
                if (cl.equals(Object.class)) {
                    break;
                }
                if (fields != null && fields.length > 0) {
                    for (Field f : fields) {
                        Object value = null;
                        // Null and static fields are left out. "this$0" is skipped so an
                        // inner-class object does not pull in its enclosing instance. When names
                        // repeat, the superclass field is put later and wins.
                        if (f != null && obj != null && !"this$0".equals(f.getName())
                                && !Modifier.isStatic(f.getModifiers())) {
                            boolean wasAccessible = f.isAccessible();
                            // Lifted so that private fields can be read.
                            f.setAccessible(true);
                            Object o = f.get(obj);
                            if (o != null) {
                                f.setAccessible(wasAccessible);
                                value = JsonSerializer.serialize(o);
                            }
                        }
                        if (value != null) {
                            map.put(f.getName(), value);
                        }
                    }
                }
                cl = cl.getSuperclass();

            }
            return map;
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    @Override
    public final boolean supports(Class<?> cls) {
        // Always true, so this must stay last in JsonConverter's list, or it would claim types
        // meant for other converters.
        return true;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    @Override
    public final Object deserialize(Object obj, Type type) {
        try {
            if (!(obj.getClass().equals(org.json.JSONObject.class))) {
                return null;
            }

            org.json.JSONObject json = (org.json.JSONObject) obj;
            Class clazz = (Class) type;
            // Needs an accessible no-argument constructor; otherwise the reflection exception is
            // rethrown through sneakyThrow.
            Object object = clazz.newInstance();
            for (Class cl = clazz; !cl.equals(Object.class); cl = cl.getSuperclass()) {
                Field[] fields = cl.getDeclaredFields();
                if (fields != null && fields.length > 0) {
                    for (Field field : fields) {
                        String name = field.getName();
                        Type fieldType = field.getGenericType();
                        // With JSON {"age":3,"x":1} and fields age and name, age is set, name
                        // keeps its constructed value, and x is ignored.
                        if (json.has(name)) {
                            field.setAccessible(true);
                            field.set(object, JsonConverter.convert(json.opt(name), fieldType));
                        }
                    }
                }
            }

            return object;
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    // Rethrows checked reflection exceptions unchanged without declaring them
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // Erasure makes the cast a no-op, so the original throwable is thrown as is. The
        // RuntimeException return type lets callers write throw sneakyThrow(t) so the compiler
        // sees the branch end.
        throw (T) thrown;
    }
}
