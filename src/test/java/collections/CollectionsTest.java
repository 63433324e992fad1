/*
 * Tests IterableLinkedMap and HashIndexedMap by building their node chains directly through link,
 * then checking lookup, printing, equality, removal under a live iterator, and lookups through the
 * index. Keys and values are small records, so equal text or points compare equal and a fresh Name
 * finds the stored node.
 */
package collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import base.Key;
import base.Value;

import org.junit.Test;

import java.util.Iterator;

/** IterableLinkedMap and HashIndexedMap, with nodes linked as their callers link them. */
public class CollectionsTest {
    record Name(String text) implements Key {
        public String toString() {
            return text;
        }
    }

    record Points(int points) implements Value {
        public String toString() {
            return String.valueOf(points);
        }
    }

    /**
     * Appends each name at the tail, keeping head, tail, prev, next and size consistent, and for a
     * HashIndexedMap also puts the node in its index. The value is the name's length, so "ann"
     * maps to 3.
     */
    static <M extends IterableLinkedMap> M link(M map, String... names) {
        for (String name : names) {
            Node node = new Node(new Name(name), new Points(name.length()));
            if (map.tail == null)
                map.head = node;
            else
                map.tail.next = node;
            node.prev = map.tail;
            map.tail = node;
            map.size++;
            if (map instanceof HashIndexedMap)
                ((HashIndexedMap) map).index.put(node.key, node);
        }
        return map;
    }

    @Test
    public void walksFindsPrintsAndCompares() {
        IterableLinkedMap map = link(new IterableLinkedMap(), "ann", "bo", "cy");
        assertEquals("[ann=3, bo=2, cy=2]", map.toString());
        assertSame(map.head.next, map.find(new Name("bo")));
        assertNull(map.find(new Name("dee")));
        assertFalse(new IterableLinkedMap().iterator().hasNext());

        // Equality follows order and length: the same names in the same order are equal and hash
        // alike, while reordered or shorter lists are not equal.
        assertEquals(link(new IterableLinkedMap(), "ann", "bo", "cy"), map);
        assertEquals(link(new IterableLinkedMap(), "ann", "bo", "cy").hashCode(), map.hashCode());
        assertNotEquals(link(new IterableLinkedMap(), "bo", "ann", "cy"), map);
        assertNotEquals(link(new IterableLinkedMap(), "ann", "bo"), map);
    }

    @Test
    public void removeKeepsLiveIteratorsValid() {
        IterableLinkedMap map = link(new IterableLinkedMap(), "a", "b", "c", "d");
        Iterator it = map.iterator();
        assertEquals("a=1", it.next().toString());
        // The cursor's node: the iterator skips it.
        assertEquals(new Points(1), map.remove(new Name("b")));
        // Removal lowers the size at once, from 4 to 3.
        assertEquals(3, map.size);
        assertEquals("c=1", it.next().toString());
        // The last node: the iterator ends before it.
        map.remove(new Name("d"));
        assertFalse(it.hasNext());
        assertSame(map.tail, map.find(new Name("c")));
        assertEquals("[a=1, c=1]", map.toString());
        // A key that isn't present removes nothing and returns null.
        assertNull(map.remove(new Name("x")));

        // Removing the only node leaves head and tail null and its iterator exhausted.
        IterableLinkedMap one = link(new IterableLinkedMap(), "z");
        Iterator only = one.iterator();
        one.remove(new Name("z"));
        assertFalse(only.hasNext());
        assertNull(one.head);
        assertNull(one.tail);
    }

    @Test
    public void hashIndexedMapFindsThroughIndexAndRefusesRemoval() {
        HashIndexedMap map = link(new HashIndexedMap(), "ann", "bo");
        // "cy" sits only in the index, not in the links, so finding it shows that find looks up
        // the index.
        Node unlinked = new Node(new Name("cy"), new Points(7));
        map.index.put(unlinked.key, unlinked);
        assertSame(unlinked, map.find(new Name("cy")));
        assertSame(map.tail, map.find(new Name("bo")));
        assertNull(map.find(new Name("dee")));
        // remove must throw NullPointerException and leave the size at 2.
        try {
            map.remove(new Name("ann"));
            throw new AssertionError("removed");
        } catch (NullPointerException refused) {
            assertEquals(2, map.size);
        }
        // Printing still starts with the first linked node.
        assertTrue(map.toString().startsWith("[ann=3"));
    }
}
