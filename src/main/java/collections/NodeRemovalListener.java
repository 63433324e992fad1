package collections;

/**
 * Told of each node that the map removes, before the node is unlinked.
 */
public interface NodeRemovalListener {
	void onNodeRemoved(Node node);
}
