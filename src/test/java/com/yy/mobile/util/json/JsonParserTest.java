/*
 * Checks JsonParser. fromJson and parseJsonList fill an Item's package-private fields, and toJson
 * writes them back. Input of the wrong shape yields null or an empty list rather than throwing.
 */
package com.yy.mobile.util.json;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/**
 * Server JSON becomes objects; text that isn't JSON of the expected shape gives null or an empty
 * list instead of an exception.
 */
@RunWith(RobolectricTestRunner.class)
public class JsonParserTest {

    static class Item {
        String name;
        int count;
    }

    @Test
    public void objectsAndListsRoundTrip() {
        Item item = JsonParser.fromJson("{\"name\":\"rose\",\"count\":3}", Item.class);
        assertEquals("rose", item.name);
        assertEquals(3, item.count);

        // The first element has no count, so it keeps the int default 0; the toJson check expects
        // name before count, their declaration order.
        List<Item> items = JsonParser.parseJsonList("[{\"name\":\"a\"},{\"name\":\"b\",\"count\":2}]", Item.class);
        assertEquals(2, items.size());
        assertEquals(2, items.get(1).count);
        assertEquals("{\"name\":\"b\",\"count\":2}", JsonParser.toJson(items.get(1)));
    }

    @Test
    public void badTextGivesNullOrEmpty() {
        // A string where an int is declared makes fromJson return null, while an object where a
        // list is expected, and non-JSON text through parseList, give empty lists.
        assertNull(JsonParser.fromJson("{\"count\":\"many\"}", Item.class));
        assertTrue(JsonParser.parseJsonList("{\"name\":\"not a list\"}", Item.class).isEmpty());
        assertTrue(JsonParser.parseList("not json", Item.class).isEmpty());
    }
}
