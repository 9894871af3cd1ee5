/*
 * Checks JsonConverter.parse against the Item bean: a JSON object fills public fields of
 * primitive, enum, List, Collection, Map, array and nested-bean types, a JSON array becomes a
 * typed array of beans, and text that is not JSON is converted straight to the target type. The
 * last test turns an Item into a Map with JsonSerializer, writes that map out through org.json and
 * parses it back, so the serializer and the parser must agree on field names and value shapes.
 */
package json.convert;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;

public class JsonConverterTest {
    public enum Kind { FILE, FOLDER }

    public static class Child {
        public String label;
    }

    public static class Item {
        /**
         * A static field, which the round-trip test requires JsonSerializer to leave out of the
         * map it builds.
         */
        public static final String TYPE = "item";
        public String name;
        public int count;
        public double size;
        public boolean done;
        public Kind kind;
        public List<String> tags;
        /**
         * Declared as the Collection interface, so parse has to pick a concrete class itself; the
         * test copies it into an ArrayList and expects the order and the repeated "y" to be kept.
         */
        public Collection<String> notes;
        public Map<String, Integer> sizes;
        public Integer[] codes;
        public Child child;
    }

    @Test
    public void parsesEveryFieldKindAndArraysOfBeans() throws Exception {
        // The spaces before and after the JSON show that parse must accept whitespace around it.
        Item item = (Item) JsonConverter.parse(" {\"name\":\"a.txt\",\"count\":3,\"size\":1.5,\"done\":true,"
                + "\"kind\":\"FOLDER\",\"tags\":[\"x\",\"y\"],\"notes\":[\"y\",\"x\",\"y\"],\"sizes\":{\"k\":7},\"codes\":[1,2],"
                + "\"child\":{\"label\":\"c\"}} ", Item.class);
        assertEquals("a.txt", item.name);
        assertEquals(3, item.count);
        assertEquals(1.5, item.size, 0);
        assertTrue(item.done);
        assertEquals(Kind.FOLDER, item.kind);
        assertEquals(Arrays.asList("x", "y"), item.tags);
        assertEquals(Arrays.asList("y", "x", "y"), new ArrayList<>(item.notes));
        assertEquals(Collections.singletonMap("k", 7), item.sizes);
        assertArrayEquals(new Integer[] {1, 2}, item.codes);
        assertEquals("c", item.child.label);

        // Keys an element lacks, such as count in the first one, leave that field at its default.
        Item[] items = (Item[]) JsonConverter.parse("[{\"name\":\"a\"},{\"name\":\"b\",\"count\":2}]", Item[].class);
        assertEquals(2, items.length);
        assertEquals("b", items[1].name);
        assertEquals(2, items[1].count);
    }

    @Test
    public void textThatIsNotJsonGoesThroughAsString() throws Exception {
        assertEquals("hello", JsonConverter.parse(" hello ", String.class));
        // Passes only if parse returns an Integer for int.class, because a Long holding 42 would
        // not equal the boxed int literal.
        assertEquals(42, JsonConverter.parse(" 42 ", int.class));
        assertEquals(Kind.FILE, JsonConverter.parse("FILE", Kind.class));
    }

    @Test
    public void serializeThenParseBackKeepsFields() throws Exception {
        Item item = new Item();
        item.name = "b.png";
        item.count = 9;
        item.kind = Kind.FILE;
        item.tags = Arrays.asList("p");
        item.sizes = Collections.singletonMap("w", 4);
        item.codes = new Integer[] {5};
        item.child = new Child();
        item.child.label = "d";
        Map<?, ?> map = (Map<?, ?>) JsonSerializer.serialize(item);
        assertFalse(map.containsKey("TYPE"));
        // The JSON text comes from org.json rather than from this package, so parse must read
        // another library's output, including the nested child object and the codes array.
        String text = new JSONObject(map).toString();
        Item back = (Item) JsonConverter.parse(text, Item.class);
        assertEquals(item.name, back.name);
        assertEquals(item.count, back.count);
        assertEquals(item.kind, back.kind);
        assertEquals(item.tags, back.tags);
        assertEquals(item.sizes, back.sizes);
        assertArrayEquals(item.codes, back.codes);
        assertEquals(item.child.label, back.child.label);
    }
}
