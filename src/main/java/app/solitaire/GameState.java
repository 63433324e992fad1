/*
 * Holds a solitaire table model: seven tableau piles, four ascending foundations, a stock and a
 * waste, plus score, move count, recycle count, start time and an undo stack. The constructor
 * builds the piles once and reset() only empties them; because the fields are final, other code
 * can keep references to the piles. Query methods locate cards by point, by identity or by suit
 * and rank, collect grayed cards as the current selection, and report whether animation has
 * finished or the game is won. serialize() writes piles and counters to text under this object's
 * lock, which findFirstAce also takes.
 */
package app.solitaire;

import com.badlogic.gdx.math.Vector2;

import java.util.Collections;
import java.util.ConcurrentModificationException;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Stack;

public final class GameState {
    public final GameSettings settings;
    public final LinkedList<Pile> tableau;
    public final LinkedList<Pile> foundations;
    public final Pile stock;
    public final Pile waste;
    /**
     * Can go negative unless scoring is 1; see addScore and reset.
     */
    public int score;
    public final Stack<Move> undoStack;
    public long startTime;
    public int moveCount;
    public int recycles;
    public final LinkedList<PileSlot> slots;

    public GameState() {
        tableau = new LinkedList();
        foundations = new LinkedList();
        stock = new Pile();
        waste = new Pile();
        undoStack = new Stack();
        startTime = System.currentTimeMillis();
        slots = new LinkedList();
        score = 0;
        moveCount = 0;
        recycles = 0;

        int i = 0;
        // settings must exist before the reset() call below, which reads settings.scoring.
        settings = new GameSettings();
        while (i < 7) {
            tableau.add(new Pile());
            i += 1;
        }
        i = 0;
        while (i < 4) {
            Pile p = new Pile();
            // ascending marks a foundation pile; CardDragListener checks it on a rejected drop to
            // send the card back with foundationMove.
            p.ascending = true;
            foundations.add(p);
            i += 1;
        }
        waste.isWaste = true;
        stock.isStock = true;
        reset();
    }
    /**
     * Format is "suit:rank:stackIndex:flag", where flag is 1 if face up or turning up. Example:
     * suit 2, rank 11, index 3, face up gives "2:11:3:1".
     */
    public static String serializeCard(Card c) {
        // turningUp counts as face up, so a card that is part way through flipping is saved face
        // up.
        int b = (c.faceUp || c.turningUp) ? 1 : 0;
        return String.valueOf(c.suit) + ":"
                + String.valueOf(c.rank) + ":"
                + String.valueOf(c.stackIndex) + ":"
                + String.valueOf(b);
    }

    public final void addScore(int delta) {
        // With scoring 1 the score is floored at zero: 5 plus -10 gives 0, while any other mode
        // keeps -5.
        score += delta;
        if (score < 0 && settings.scoring == 1) {
            score = 0;
        }
    }

    /**
     * Returns true when no card on the table is still running an action.
     */
    public final boolean isIdle() {
        int i;
        // Only the top waste card is checked here, while every card of the stock, tableau and
        // foundations is checked below.
        if (waste.size() > 0 && waste.getLast().getActions().size > 0) {
            return false;
        }
        // flag2 turns false at the first busy card, and every later loop then stops at once.
        boolean flag2 = true;
        Iterator it = stock.iterator();
        while (true) {
            if (it.hasNext()) {
                if (((Card) it.next()).getActions().size > 0) {
                    flag2 = false;
                    break;
                }
            } else {
                break;
            }
        }
        for (i = 0; i < tableau.size(); i++) {
            if (!flag2) { break; }
            Iterator it2 = tableau.get(i).iterator();
            while (it2.hasNext()) {
                if (((Card) it2.next()).getActions().size > 0) {
                    flag2 = false;
                    break;
                }
            }
        }
        for (i = 0; i < foundations.size(); i++) {
            if (!flag2) { break; }
            Iterator it3 = foundations.get(i).iterator();
            while (it3.hasNext()) {
                if (((Card) it3.next()).getActions().size > 0) {
                    flag2 = false;
                    break;
                }
            }
        }
        return flag2;
    }

    public final Card findCardAt(float x, float y) {
        int i;
        for (i = 0; i < tableau.size(); i++) {
            Iterator it = tableau.get(i).iterator();
            while (it.hasNext()) {
                Card c = (Card) it.next();
                // The point is converted into each card's local space so hit() can test it.
                // Tableau piles are searched before foundations, each pile from its first card on,
                // and the first hit wins; stock and waste are not searched.
                Vector2 xy = c.parentToLocalCoordinates(new Vector2(x, y));
                if (c.hit(xy.x, xy.y, true) != null) {
                    return c;
                }
            }
        }
        for (i = 0; i < foundations.size(); i++) {
            Iterator it2 = foundations.get(i).iterator();
            while (it2.hasNext()) {
                Card c = (Card) it2.next();
                Vector2 xy = c.parentToLocalCoordinates(new Vector2(x, y));
                if (c.hit(xy.x, xy.y, true) != null) {
                    return c;
                }
            }
        }
        return null;
    }

    public final boolean isWon() {
        int i = 0;
        while (i < foundations.size()) {
            // The game is won when each foundation ends in rank 12; an empty foundation fails at
            // once.
            if (foundations.get(i).size() == 0 || foundations.get(i).getLast().rank != 12) {
                return false;
            }
            i++;
        }
        return true;
    }

    /**
     * Returns the first card with suit 0 and rank 0, searching stock, waste,
     * tableau and foundations in that order.
     */
    public final Card findFirstAce() {
        Card c;
        // Holds the same lock as serialize, so the two never overlap. If a pile changes during the
        // scan, the resulting ConcurrentModificationException yields null.
        synchronized (this) {
            try {
                Iterator it = stock.iterator();
                while (true) {
                    if (!it.hasNext()) {
                        it = waste.iterator();
                        while (true) {
                            if (!it.hasNext()) {
                                for (int i = 0; i < tableau.size(); i++) {
                                    Iterator it2 = tableau.get(i).iterator();
                                    while (true) {
                                        if (!it2.hasNext()) {
                                            break;
                                        }
                                        c = (Card) it2.next();
                                        if (c.suit == 0 && c.rank == 0) {
                                            return c;
                                        }
                                    }
                                }
                                for (int i2 = 0; i2 < foundations.size(); i2++) {
                                    Iterator it3 = foundations.get(i2).iterator();
                                    while (true) {
                                        if (!it3.hasNext()) {
                                            break;
                                        }
                                        c = (Card) it3.next();
                                        if (c.suit == 0 && c.rank == 0) {
                                            return c;
                                        }
                                    }
                                }
                                return null;
                            }
                            c = (Card) it.next();
                            if (c.suit == 0) {
                                // The break leaves c on the found card, which is returned just
                                // below; the stock loop does the same and returns c at the end.
                                if (c.rank == 0) { break; }
                            }
                        }
                        return c;
                    }
                    c = (Card) it.next();
                    if (c.suit == 0 && c.rank == 0) { break; }
                }
            } catch (ConcurrentModificationException e) {
                return null;
            }
        }
        return c;
    }

    public final Pile findPileOf(Card c) {
        // The waste is matched by identity, the tableau and foundations through indexOf.
        Iterator it = waste.iterator();
        while (it.hasNext()) {
            if (((Card) it.next()) == c) {
                return waste;
            }
        }
        int i = 0;
        while (i < tableau.size()) {
            if (tableau.get(i).indexOf(c) >= 0) {
                return tableau.get(i);
            }
            i += 1;
        }
        i = 0;
        while (i < foundations.size()) {
            if (foundations.get(i).indexOf(c) >= 0) {
                return foundations.get(i);
            }
            i += 1;
        }
        // Any card found in none of the other piles is reported as belonging to the stock, even
        // one that is not in it.
        return stock;
    }

    public final Card findCard(int suit, int rank) {
        // Only the stock is searched, so a card that has already been dealt out returns null.
        for (Card card : this.stock) {
            if (card.suit == suit && card.rank == rank) {
                return card;
            }
        }
        return null;
    }

    /**
     * The selection is every grayed card in the waste, tableau and foundations, never the stock.
     * They are gathered into a new Pile and sorted by Card's natural order; an empty Pile means
     * nothing is selected.
     */
    public final Pile getSelectedCards() {
        Pile pile = new Pile();
        Iterator it = this.waste.iterator();
        while (it.hasNext()) {
            Card card = (Card) it.next();
            if (card.grayed) {
                pile.add(card);
            }
        }
        for (int i = 0; i < this.tableau.size(); i++) {
            Iterator it2 = this.tableau.get(i).iterator();
            while (it2.hasNext()) {
                Card card2 = (Card) it2.next();
                if (card2.grayed) {
                    pile.add(card2);
                }
            }
        }
        for (int i2 = 0; i2 < this.foundations.size(); i2++) {
            Iterator it3 = this.foundations.get(i2).iterator();
            while (it3.hasNext()) {
                Card card3 = (Card) it3.next();
                if (card3.grayed) {
                    pile.add(card3);
                }
            }
        }
        Collections.sort(pile);
        return pile;
    }


    /**
     * The whole deck while it still lies undealt in the stock, else null.
     */
    public final Pile getDeck() {
        return stock.size() == 52 ? stock : null;
    }

    public final void reset() {
        undoStack.clear();
        for (int i = 0; i < tableau.size(); i++) {
            tableau.get(i).clear();
        }
        for (int i2 = 0; i2 < foundations.size(); i2++) {
            foundations.get(i2).clear();
        }
        stock.clear();
        waste.clear();
        // Scoring mode 2 starts at -52 and every other mode at 0.
        score = settings.scoring == 2 ? -52 : 0;
        moveCount = 0;
        recycles = 0;
        // The clock restarts here, so the elapsed time in serialize counts from the last reset.
        startTime = System.currentTimeMillis();
    }

    /**
     * Only the top card of each nonempty tableau and foundation pile is reset, and those are the
     * only cards drag tints.
     */
    public final void clearFlags() {
        for (int i = 0; i < tableau.size(); i++) {
            if (tableau.get(i).size() > 0) {
                tableau.get(i).getLast().tinted = false;
            }
        }
        for (int i2 = 0; i2 < foundations.size(); i2++) {
            if (foundations.get(i2).size() > 0) {
                foundations.get(i2).getLast().tinted = false;
            }
        }
    }

    /**
     * Output is five sections split by blank lines: waste, stock, tableau, foundations, then the
     * header. Cards within a section are joined with '|'.
     */
    public final String serialize() {
        synchronized (this) {
            String wData = "";
            Iterator it = waste.iterator();
            while (it.hasNext()) {
                Card c = (Card) it.next();
                if (wData.length() > 0) {
                    wData = wData + "|";
                }
                wData = wData + serializeCard(c);
            }
            String sData = "";
            it = stock.iterator();
            while (it.hasNext()) {
                Card c = (Card) it.next();
                if (sData.length() > 0) {
                    sData = sData + "|";
                }
                sData = sData + serializeCard(c);
            }
            String tData = "";
            for (int i = 0; i < tableau.size(); i++) {
                it = tableau.get(i).iterator();
                while (it.hasNext()) {
                    Card c = (Card) it.next();
                    if (tData.length() > 0) {
                        tData = tData + "|";
                    }
                    tData = tData + serializeCard(c);
                }
                // Each pile ends with '*'. Because the '|' test looks at the whole string, the
                // first card of a pile after a nonempty string still gets '|': piles [A,B] and [C]
                // give "A|B*|C*", and two empty piles followed by [X] give "**|X*".
                tData = tData + "*";
            }
            String fData = "";
            for (int i2 = 0; i2 < foundations.size(); i2++) {
                it = foundations.get(i2).iterator();
                while (it.hasNext()) {
                    Card c = (Card) it.next();
                    if (fData.length() > 0) {
                        fData = fData + "|";
                    }
                    fData = fData + serializeCard(c);
                }
                fData = fData + "*";
            }
            // Header fields: elapsed ms, score, moves, drawMode, scoring, timed
            // ("true"/"false"), recycles, then the current time in ms.
            String data = ((String.valueOf(System.currentTimeMillis() - startTime) + ":"
                    + String.valueOf(score) + ":"
                    + String.valueOf(moveCount))
                    + ":" + String.valueOf(settings.drawMode) + ":"
                    + String.valueOf(settings.scoring) + ":"
                    + String.valueOf(settings.timed))
                    + ":" + String.valueOf(recycles) + ":"
                    + String.valueOf(System.currentTimeMillis());
            return ((((wData + "\n\n" + sData) + "\n\n" + tData) + "\n\n" + fData) + "\n\n" + data);
        }
    }

}
