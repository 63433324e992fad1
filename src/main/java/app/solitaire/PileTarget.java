package app.solitaire;

/**
 * The target of an empty-slot tap: the game, a slot index, and a kind that TapListener
 * reads as the top row (0) or the tableau.
 */
public final class PileTarget {
	
	public final SolitaireGame game;
	
	public final int index;
	
	public final int kind;
	
	public PileTarget(SolitaireGame owner, int index, int kind) {
		this.kind = kind;
		this.game = owner;
		this.index = index;
	}
}
