/*
 * Converts between Java collections and JSON arrays. serialize walks any Iterable and collects
 * each element's JsonSerializer result in a List. deserialize requires a parameterized target type
 * such as List<Integer>. It picks a concrete collection for the raw class in createCollection and
 * adds each JSONArray entry, converted to the element type by JsonConverter.
 */
package json.convert;

import lib.json.core.util.TypeUtils;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.AbstractCollection;
import java.util.ArrayList;
import java.util.Collection;
import java.util.EnumSet;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.TreeSet;

public final class CollectionConverter implements TypeConverter, ValueSerializer {
    @SuppressWarnings("rawtypes")
    private static Collection<Object> createCollection(Class cls, Type type) {
        Collection<Object> coll;
        // Takes the first listed class that can be assigned to cls: Set gets HashSet, SortedSet
        // gets TreeSet and List gets ArrayList. A concrete class such as LinkedList is made
        // through its no-argument constructor.
        if (cls == AbstractCollection.class || cls == Collection.class) {
            coll = new ArrayList<Object>();
        } else if (cls.isAssignableFrom(HashSet.class)) {
            coll = new HashSet<Object>();
        } else if (cls.isAssignableFrom(LinkedHashSet.class)) {
            coll = new LinkedHashSet<Object>();
        } else if (cls.isAssignableFrom(TreeSet.class)) {
            coll = new TreeSet<Object>();
        } else if (cls.isAssignableFrom(ArrayList.class)) {
            coll = new ArrayList<Object>();
        } else if (cls.isAssignableFrom(EnumSet.class)) {
            Type itemType;
            if (type instanceof ParameterizedType) {
                itemType = ((ParameterizedType) type).getActualTypeArguments()[0];
            } else {
                itemType = Object.class;
            }
            coll = EnumSet.noneOf((Class) itemType);
        } else {
            try {
                coll = (Collection) cls.newInstance();
            } catch (Exception e) {
                throw new IllegalArgumentException("create instane error, class "
                        + cls.getName());
            }
        }
        return coll;
    }

    @Override
    public final Object serialize(Object obj) {
        Iterable<?> items = (Iterable<?>) obj;
        List result = new ArrayList();
        for (Object object : items) {
            result.add(JsonSerializer.serialize(object));
        }
        return result;
    }

    @Override
    public final boolean supports(Class<?> cls) {
        // Matches interfaces too, which is why createCollection must choose an implementation.
        return Collection.class.isAssignableFrom(cls);
    }

    @Override
    public final Object deserialize(Object obj, Type type) {
        if (!(obj.getClass().equals(org.json.JSONArray.class))) {
            return null;
        }
        Class<?> rawClass = TypeUtils.rawClass(type);
        org.json.JSONArray array = (org.json.JSONArray) obj;
        Type itemType;
        Collection<Object> result = createCollection(rawClass, type);
        if (type instanceof ParameterizedType) {
            itemType = ((ParameterizedType) type).getActualTypeArguments()[0];
        } else {
            // A raw type such as List.class has no element type and is refused here, after the
            // collection was already created.
            throw new IllegalArgumentException("Does not support the implement for generics.");
        }
        for (int i = 0; i < array.length(); i++) {
            result.add(JsonConverter.convert(array.opt(i), itemType));
        }
        return result;
    }
}
