package util;

/**
 * The callback a card carries: its owner is the game that the card's taps and drags act on.
 */
public final class ActionCallback {
	public final Object owner;

	public final int action;

	public ActionCallback(Object owner, int action) {
		this.action = action;
		this.owner = owner;
	}
}
