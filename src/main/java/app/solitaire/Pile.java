/*
 * A card list that decides, through canAccept, which card may go on its last card, and through
 * canAcceptPile, whether a whole run may be moved onto it.
 */
package app.solitaire;

import java.util.LinkedList;

/**
 * Pile
 *
 */
public final class Pile extends LinkedList<Card> {

	public boolean ascending = false;
	public boolean isWaste = false;
	public boolean isStock = false;

	public boolean canAccept(Card c) {
		boolean result = false;
		if (!this.ascending) {
			if (this.size() == 0) {
				if (c.rank == 12) {
					result = true;
				}
			} else {
				Card last = this.get(this.size() - 1);
				boolean cond1 = false;
				// Descending rule: suits 0 and 3 form one group and 1 and 2 the other. The new
				// card must come from the other group and be one rank lower, so a last card of
				// suit 0 rank 7 takes suit 1 rank 6.
				if (last.suit == 0 || last.suit == 3) {
					cond1 = (c.suit == 2 || c.suit == 1);
				} else {
					cond1 = (c.suit == 0 || c.suit == 3);
				}
				boolean cond2 = (last.rank == (c.rank + 1)); 
				
				if (cond1 && cond2) {
					result = true;
				}
			}			
		} else {
			// Ascending rule: an empty pile takes rank 0 only, then the same suit one rank higher,
			// so rank 3 is followed by rank 4.
			if (this.size() == 0) {
				if (c.rank == 0) {
					result = true;
				}
			} else {
				Card last = this.get(this.size() - 1);
				if (last.suit == c.suit) {
					if (last.rank == (c.rank - 1)) {
						result = true;
					}
				} else {
					//wrong suit
				}
			}
		}
		return result;	
	}

	public boolean canAcceptPile(Pile i) {
		// Descending piles take any non-empty run whose first card fits, and ascending piles take
		// only a single card. An empty run is refused before get(0) is reached.
		return ((!this.ascending && i.size() >= 1) || i.size() == 1) && canAccept(i.get(0)); 
	}

}
