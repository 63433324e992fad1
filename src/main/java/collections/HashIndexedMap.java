/*
 * Linked map whose find does a HashMap lookup instead of the inherited list walk, so a Node is
 * findable only if it is stored in index under its key.
 */
package collections;

import base.Key;

import java.util.HashMap;

public final class HashIndexedMap extends IterableLinkedMap {
	
	@SuppressWarnings("CollectionWithoutInitialCapacity")
	public final HashMap index;

	public HashIndexedMap() {
		super();
		index = new HashMap();
	}

	@Override
	@SuppressWarnings("element-type-mismatch")
	public final Node find(Key key) {
		return (Node) index.get(key);
	}
	
	@Override
	public final Object remove(Object key) { // always fails, removal is not available on this map
		throw new NullPointerException();
	}
	
}
