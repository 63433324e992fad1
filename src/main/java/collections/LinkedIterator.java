package collections;

import java.util.Iterator;

/**
 * Assumes it is a ForwardIterator; any other subclass fails the casts below.
 */
public abstract class LinkedIterator implements Iterator, NodeRemovalListener {
	
	public Node cursor;

	public Node last;

	public LinkedIterator(Node first, Node last) {
		this.last = last;
		cursor = first;
	}

	// Keeps the iteration valid when a node is unlinked from the map
	@Override
	public final void onNodeRemoved(Node node) {
		// When the removed node is both the cursor and the end, iteration stops.
		if ((last == node) && (cursor == node)) {
			cursor = null;
			last = null;
		}
		if (last == node) {
			// mode 0 walks towards the tail, any other mode towards the head
			last = ((ForwardIterator) this).mode == 0
					? node.prev
					: node.next;
		}
		// Runs after last has moved, so computeNext sees the new end.
		if (cursor == node) {
			cursor = computeNext();
		}
	}

	@Override
	public final boolean hasNext() {
		return cursor != null;
	}

	@Override
	public final Object next() {
		// Past the end this returns null and leaves the cursor null.
		Node node = cursor;
		cursor = computeNext();
		return node;
	}

	public final Node computeNext() {
		// A null last means an empty range, as when the map was empty at creation.
		return ((cursor == last) || (last == null))
				? null
				: ((ForwardIterator) this).mode == 0
					? cursor.next
					: cursor.prev;
	}

}
