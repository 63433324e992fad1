/*
 * Checks the pile rules, the score floor and the save text on bare objects with no activity: Card
 * and Pile are built directly, and GameState is used on its own.
 */
package app.solitaire;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The Klondike rules and the score and save formats that the game rests on. */
public class RulesTest {
    /**
     * Arguments come in suit, rank pairs; ascending chooses the foundation rules (true) or the
     * tableau rules (false).
     */
    static Pile pile(boolean ascending, int... suitRank) {
        Pile pile = new Pile();
        pile.ascending = ascending;
        for (int i = 0; i < suitRank.length; i += 2)
            pile.add(new Card(suitRank[i], suitRank[i + 1], null, null));
        return pile;
    }

    @Test
    public void tableauBuildsDownInAlternatingColoursFromKing() {
        // The base is suit 0, rank 7. Suits 1 and 2 are accepted on it and suit 3 is not, so suits
        // 0 and 3 share a colour.
        Pile tableau = pile(false, 0, 7);
        assertTrue(tableau.canAccept(pile(false, 1, 6).getFirst()));
        assertTrue(tableau.canAccept(pile(false, 2, 6).getFirst()));
        assertFalse(tableau.canAccept(pile(false, 3, 6).getFirst()));
        assertFalse(tableau.canAccept(pile(false, 1, 5).getFirst()));
        assertTrue(pile(false).canAccept(pile(false, 2, 12).getFirst()));
        assertFalse(pile(false).canAccept(pile(false, 2, 11).getFirst()));
        assertTrue(tableau.canAcceptPile(pile(false, 1, 6, 3, 5)));
        assertFalse(tableau.canAcceptPile(pile(false)));
    }

    @Test
    public void foundationBuildsUpBySuitFromAceOneCardAtATime() {
        Pile foundation = pile(true, 2, 0);
        assertTrue(foundation.canAccept(pile(true, 2, 1).getFirst()));
        assertFalse(foundation.canAccept(pile(true, 1, 1).getFirst()));
        assertFalse(foundation.canAccept(pile(true, 2, 2).getFirst()));
        assertTrue(pile(true).canAccept(pile(true, 3, 0).getFirst()));
        assertFalse(pile(true).canAccept(pile(true, 3, 1).getFirst()));
        // Its first card (suit 2, rank 1) would fit, but a two-card pile is still refused.
        assertFalse(foundation.canAcceptPile(pile(false, 2, 1, 1, 0)));
    }

    @Test
    public void standardScoreStopsAtZeroVegasGoesBelow() {
        GameState state = new GameState();
        // Standard scoring clamps at zero, so 0 − 5 stays 0.
        state.addScore(-5);
        assertEquals(0, state.score);
        state.settings.scoring = 2;
        // With scoring 2, reset starts at −52, and −52 − 5 gives −57 with no floor.
        state.reset();
        assertEquals(-52, state.score);
        state.addScore(-5);
        assertEquals(-57, state.score);
    }

    @Test
    public void serializeWritesPilesAndHeader() {
        GameState state = new GameState();
        Card turning = pile(false, 1, 4).getFirst();
        turning.turningUp = true;
        state.waste.add(turning);
        state.tableau.get(1).add(pile(false, 0, 12).getFirst());
        state.moveCount = 4;
        state.score = 30;
        // Sections are split on blank lines: 0 is the waste, 2 the seven tableau piles, 3 the four
        // foundations, 4 the header.
        String[] sections = state.serialize().split("\n\n");
        // The card is not face up but turning up, and comes out as suit 1, rank 4, then 0 and 1.
        assertEquals("1:4:0:1", sections[0]);
        // Only tableau 1 holds a card (the king of suit 0). The other six piles are bare "*"
        // marks.
        assertEquals("*|0:12:0:0******", sections[2]);
        assertEquals("****", sections[3]);
        assertTrue(sections[4].matches("\\d+:30:4:1:1:true:0:\\d+"));
    }
}
