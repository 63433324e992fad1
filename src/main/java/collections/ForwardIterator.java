package collections;

/**
 * Walks the nodes from first to last: towards the tail in mode 0, towards the head in any other
 * mode.
 */
public final class ForwardIterator extends LinkedIterator {

	public final int mode;

	public ForwardIterator(Node first, Node last, int mode) {
		super(first, last);
		this.mode = mode;
	}
}
