/*
 * Immutable key-value entry that also serves as a doubly linked list link. Equality compares the
 * key and value of another Node, and the hash combines the same two hashes, ignoring prev and
 * next.
 */
package collections;

import base.Key;
import base.Value;

import java.util.Map;

public final class Node implements Map.Entry {
	
	// Node chain references
	public Node prev, next;

	public final Object key;
	public final Object value;

	public Node(Key key, Value value) {
		this.key = key;
		this.value = value;
	}

	@Override
	public final boolean equals(Object obj) { // throws NullPointerException
		if (obj == this) {
			return true;
		}
		if (!(obj instanceof Node)) {
			return false;
		}
		Node ent = (Node) obj;
		Object k2 = ent.getKey();
		Object v2 = ent.getValue();
		return key.equals(k2) && value.equals(v2);
	}

	@Override
	public final Object getKey() {
		return key;
	}

	@Override
	public final Object getValue() {
		return value;
	}

	@Override
	public final int hashCode() {
		// Example: a key hash of 6 and a value hash of 3 give 6 ^ 3 = 5;
		// IterableLinkedMap.hashCode sums this value over every iterated node.
		return key.hashCode() ^ value.hashCode();
	}

	@Override
	public final Object setValue(Object value) { // throws UnsupportedOperationException
		throw new UnsupportedOperationException("An entry modification is not supported");
	}

	@Override
	public final String toString() {
		return key + "=" + value;
	}

}
