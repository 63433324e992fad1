package collections;

import base.Key;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

public class IterableLinkedMap implements Iterable {
	
	public Node head;    // the first node in list
	public Node tail;    // the last node in list
	/**
	 * Weak keys let an iterator nobody holds drop out and stop receiving removals.
	 */
	public final WeakHashMap iterators;  // live iterators, told about every removed node
	public int size;  // the number of key-value mappings

	public IterableLinkedMap() {
		super();
		size = 0;
		iterators = new WeakHashMap();
	}

	/**
	 * Linear scan from the head; the first node with an equal key wins.
	 */
	public Node find(Key key) {
		for (Node node = head; node != null; node = node.next) {
			if (node.key.equals(key)) {
				return node;
			}
		}
		return null;
	}

	public Object remove(Object key) { // throws ClassCastException
		Node node = find((Key) key); // throws ClassCastException
		if (node == null) {
			return null;
		}
		size--;
		// Listeners run before unlinking, so they can still step through node.prev and node.next.
		if (!iterators.isEmpty()) {
			// Every key must be a NodeRemovalListener. iterator() only stores ForwardIterator
			// instances here.
			Set<NodeRemovalListener> lists = iterators.keySet();
			for (NodeRemovalListener listener : lists) {
				listener.onNodeRemoved(node);
			}
		}
		Node prev = node.prev;
		// Update the pointer to previous node or the head if there isn't
		if (prev != null) {
			prev.next = node.next;
		}
		else {
			head = node.next;
		}
		Node next = node.next;
		// Update the pointer to next node or the tail if there isn't
		if (next != null) {
			next.prev = prev;
		}
		else {
			tail = prev;
		}
		// Eliminate any pointers to other nodes
		node.next = null;
		node.prev = null;
		
		return node.value;
	}

	@Override
	public final boolean equals(Object obj) {
		if (obj == this) {
			return true;
		}
		if (!(obj instanceof IterableLinkedMap)) {
			return false;
		}
		IterableLinkedMap map = (IterableLinkedMap) obj;
		if (size != map.size) {
			return false;
		}
		// Order-sensitive: the same entries in a different order are unequal.
		Iterator i1 = iterator();
		Iterator i2 = map.iterator();
		// Mutual iteration behavior
		while (i1.hasNext() && i2.hasNext()) {
			Map.Entry e1 = (Map.Entry) i1.next(); // throws ClassCastException
			Object e2 = i2.next();
			// The null checks cover next() yielding null.
			if ((e1 == null && e2 != null) || (e1 != null && !e1.equals(e2))) {
				return false;
			}
		}
		return !i1.hasNext() && !i2.hasNext();
	}

	@Override
	public final int hashCode() {
		// A sum of entry hashes ignores order, which stays consistent with the order-sensitive
		// equals.
		int h = 0;
		for (Iterator i = iterator(); i.hasNext();) {
			h += ((Map.Entry) i.next()).hashCode(); // throws ClassCastException
		}
		return h;
	}

	@Override
	public final Iterator iterator() {
		// Mode 0 walks from head to tail. Registering the iterator keeps it valid when nodes are
		// removed during iteration.
		Iterator i = new ForwardIterator(head, tail, 0);
		iterators.put(i, false);
		return i;
	}

	@Override
	public final String toString() {
		StringBuilder b = new StringBuilder("[");
		for (Iterator i = iterator(); i.hasNext();) {
			b.append(((Map.Entry) i.next()).toString()); // throws ClassCastException
			if (i.hasNext()) {
				b.append(", ");
			}
		}
		b.append("]");
		return b.toString();
	}

}
