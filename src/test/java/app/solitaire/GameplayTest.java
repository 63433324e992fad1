package app.solitaire;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.preference.PreferenceManager;

import com.garralio.solitaire.MainActivity;
import com.garralio.solitaire.NoMovesDialog;
import com.garralio.solitaire.WinDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import host.Host;

/** Draw, move, undo, auto-move and win, and the status line, played as a player does. */
@RunWith(RobolectricTestRunner.class)
public class GameplayTest {
    // K♠ | 4♦ Q♥ | J♣ | 2♣ | empty | 10♥ K♦ | 7♠, A♣ on a foundation, 6♦ on the waste
    static final String[] TABLEAU = {"0:12u", "2:3 1:11u", "3:10u", "3:1u", "", "1:9 2:12u", "0:6u"};
    static final String[] FOUNDATIONS = {"3:0u", "", "", ""};

    static MainActivity table(String header) {
        return Tables.start(TABLEAU, FOUNDATIONS, "2:5u", false, header);
    }

    @Test
    public void drawTurnsDrawModeCardsFaceUp() {
        for (int drawMode : new int[] {1, 3}) {
            MainActivity activity = table("5000:0:0:" + drawMode + ":1:true:0");
            GameState model = activity.game.model;
            int stock = model.stock.size();
            Host.tap(model.stock.getLast());
            Host.settle(activity);
            assertEquals(stock - drawMode, model.stock.size());
            assertEquals(1 + drawMode, model.waste.size());
            for (Card card : model.waste)
                assertTrue(card.faceUp);
            assertEquals(1, model.moveCount);
            if (drawMode == 3) {
                // Restored at the next start, the three keep their fan: a refused drop of the top
                // one flies back to its own slot, and the slots are saved again.
                String waste = model.serialize().split("\n\n")[0];
                MainActivity restored = Host.start();
                Host.settle(restored);
                Card top = restored.game.model.waste.getLast();
                Host.drag(restored, top, Tables.card(restored.game.model, 2, 12));
                Host.settle(restored);
                assertTrue(top.getX() > restored.game.model.waste.get(2).getX());
                assertEquals(waste, restored.game.model.serialize().split("\n\n")[0]);
            }
        }
    }

    @Test
    public void emptyStockRecyclesWasteAndOpensNoMovesWhenNoneLeft() {
        // Aces buried under the twos, threes under the fours: nothing in the waste goes anywhere.
        String[] blocked = {"0:0 1:1u", "1:0 0:1u", "2:0 3:1u", "3:0 2:1u", "1:2 2:2 0:3u", "0:2 3:2 1:3u", "3:3u"};
        MainActivity activity = Tables.start(blocked, new String[] {"", "", "", ""}, "", true, "0:0:0:1:1:true:0");
        GameState model = activity.game.model;
        String waste = model.serialize().split("\n\n")[0];
        Host.tap(activity.game.topSlot);
        Host.settle(activity);
        assertTrue(Host.started(activity, NoMovesDialog.class));
        assertEquals(waste.split("\\|").length, model.stock.size());
        assertEquals(0, model.waste.size());
        assertEquals(1, model.recycles);
        for (Card card : model.stock)
            assertFalse(card.faceUp);

        // Undo puts the waste back as it was.
        Host.tap(activity.game.stage.undoButton);
        Host.settle(activity);
        assertEquals(waste, model.serialize().split("\n\n")[0]);
        assertEquals(0, model.stock.size());
    }

    @Test
    public void vegasScoresAndHidesStockSlotAfterLastPass() {
        MainActivity activity = Tables.start(TABLEAU, FOUNDATIONS, "", true, "5000:-52:0:3:2:true:1");
        assertTrue(activity.game.topSlot.isVisible());
        Host.tap(activity.game.topSlot);
        Host.settle(activity);
        assertEquals(2, activity.game.model.recycles);
        assertFalse(Host.started(activity, NoMovesDialog.class));
        // Vegas pays 5 for a card to a foundation and nothing for turning one over.
        Host.doubleTap(Tables.card(activity.game.model, 3, 1));
        Host.tap(Tables.card(activity.game.model, 1, 11));
        Host.tap(Tables.card(activity.game.model, 0, 12));
        Host.settle(activity);
        assertEquals(-47, activity.game.model.score);
        Host.tap(activity.game.model.stock.getLast());
        Host.settle(activity);
        assertFalse(activity.game.topSlot.isVisible());
    }

    @Test
    public void tapDragAndDoubleTapMoveCardsByTheRules() {
        MainActivity activity = table("5000:0:0:1:1:true:0");
        GameState model = activity.game.model;
        Card kingSpades = Tables.card(model, 0, 12), queenHearts = Tables.card(model, 1, 11), kingDiamonds = Tables.card(model, 2, 12);

        // A red queen on the red king is refused and changes nothing.
        Host.tap(queenHearts);
        Host.tap(kingDiamonds);
        Host.settle(activity);
        assertSame(queenHearts, model.tableau.get(1).getLast());
        assertEquals(0, model.moveCount);

        // Tap then target: the queen goes on the black king and the card under it turns up.
        Host.tap(queenHearts);
        Host.tap(kingSpades);
        Host.settle(activity);
        assertSame(queenHearts, model.tableau.get(0).getLast());
        assertTrue(model.tableau.get(1).getLast().faceUp);
        assertEquals(5, model.score);

        // Drag: the jack of clubs onto the queen; a drop on the seven flies back.
        Card jackClubs = Tables.card(model, 3, 10);
        Host.drag(activity, jackClubs, Tables.card(model, 0, 6));
        Host.settle(activity);
        assertSame(jackClubs, model.tableau.get(2).getLast());
        com.badlogic.gdx.math.Vector2 held = Host.dragOver(activity, jackClubs, queenHearts);
        assertTrue(queenHearts.tinted);
        activity.game.stage.touchUp((int) held.x, (int) held.y, 0, 0);
        Host.settle(activity);
        assertSame(jackClubs, model.tableau.get(0).getLast());

        // Double tap: the two of clubs goes up on its ace (+10).
        Card twoClubs = Tables.card(model, 3, 1);
        Host.doubleTap(twoClubs);
        Host.settle(activity);
        assertSame(twoClubs, model.foundations.get(0).getLast());
        assertEquals(15, model.score);

        // A king to the empty slot; the waste's six onto the seven (+5).
        Host.tap(kingDiamonds);
        Host.tap(model.slots.get(5 + 4));
        Host.settle(activity);
        assertSame(kingDiamonds, model.tableau.get(4).getLast());
        assertTrue(model.tableau.get(5).getLast().faceUp);
        Host.tap(model.waste.getLast());
        Host.tap(Tables.card(model, 0, 6));
        Host.settle(activity);
        assertEquals(2, model.tableau.get(6).getLast().suit);
        assertEquals(5, model.moveCount);
        assertEquals(PreferenceManager.getDefaultSharedPreferences(activity).getString("laststate", "").split("\n\n")[2],
                model.serialize().split("\n\n")[2]);
    }

    @Test
    public void undoTakesBackMoveAndDraw() {
        MainActivity activity = table("5000:0:0:1:1:true:0");
        GameState model = activity.game.model;
        Host.tap(activity.game.stage.undoButton);
        assertEquals(0, model.moveCount);

        Card queenHearts = Tables.card(model, 1, 11);
        Host.tap(queenHearts);
        Host.tap(Tables.card(model, 0, 12));
        Host.settle(activity);
        Host.tap(model.stock.getLast());
        Host.settle(activity);
        assertEquals(2, model.moveCount);

        Host.tap(activity.game.stage.undoButton);
        Host.settle(activity);
        assertEquals(1, model.waste.size());
        assertEquals(1, model.moveCount);
        Host.tap(activity.game.stage.undoButton);
        Host.settle(activity);
        assertSame(queenHearts, model.tableau.get(1).getLast());
        assertFalse(model.tableau.get(1).getFirst().faceUp);
        assertEquals(0, model.score);
        assertEquals(0, model.moveCount);
        // What is stored is the score set back.
        assertEquals("0", PreferenceManager.getDefaultSharedPreferences(activity).getString("laststate", "").split("\n\n")[4].split(":")[1]);
    }

    /** All but the king of spades on the foundations, the king in the stock. */
    static String nearWon(String header) {
        String[] foundations = new String[4];
        for (int s = 0; s < 4; s++) {
            foundations[s] = "";
            for (int r = 0; r < (s == 0 ? 12 : 13); r++)
                foundations[s] += (r > 0 ? " " : "") + s + ":" + r + "u";
        }
        return Tables.state(new String[] {"", "", "", "", "", "", ""}, foundations, "", false, header);
    }

    /** Starts on the near-won table; tapping the stock draws the king, and it wins. */
    static MainActivity winByDrawingLastKing(String header) {
        MainActivity activity = Tables.start(nearWon(header));
        Host.tap(activity.game.model.stock.getLast());
        Host.settle(activity);
        return activity;
    }

    @Test
    public void lastKingGoesUpByItselfAndWins() {
        MainActivity activity = winByDrawingLastKing("104000:50:80:1:1:true:0");
        GameState model = activity.game.model;
        assertTrue(model.isWon());
        assertEquals(50 + 10 + Math.round(700000f / activity.game.bridge.time), model.score);
        assertTrue(Host.started(activity, WinDialog.class));
        assertEquals(1, PreferenceManager.getDefaultSharedPreferences(activity).getInt("win", 0));
        assertEquals(model.serialize().split("\n\n")[3],
                PreferenceManager.getDefaultSharedPreferences(activity).getString("laststate", "").split("\n\n")[3]);

        // After the win dialog's new game, the same table restored (as a cloud load does it): a
        // tap on the table 3 s into the bounce opens the win dialog at once.
        activity.onActivityResult(1, android.app.Activity.RESULT_OK, new android.content.Intent().putExtra("new", true));
        Host.settle(activity);
        activity.game.savedState = nearWon("104000:50:80:1:1:true:0");
        new LoadSnapshotTask(activity).onPostExecute(0);
        Host.settle(activity);
        Host.tap(model.stock.getLast());
        for (int i = 0; i < 100 && activity.game.lastAutoMoveMillis == 0; i++)
            Host.frames(activity, 1, 0.05f);
        activity.game.lastAutoMoveMillis -= 3001;
        while (org.robolectric.Shadows.shadowOf(activity).getNextStartedActivity() != null);
        Host.tap(activity.game.stage.tableObject);
        assertTrue(Host.started(activity, WinDialog.class));
    }

    @Test
    public void statusLineShowsTimeScoreMovesAndTimedGameCostsTwoPerTenSeconds() {
        MainActivity activity = table("0:20:3:1:1:true:0");
        GameState model = activity.game.model;
        // The first second costs 2 once, however many frames it draws.
        assertEquals(18, model.score);
        model.startTime = System.currentTimeMillis() - 20000;
        Host.frames(activity, 1, 0.05f);
        assertEquals(16, model.score);
        assertEquals("Time: 20", activity.game.stage.timeLabel.getText().toString());
        assertEquals("Score: 16", activity.game.stage.scoreLabel.getText().toString());
        assertEquals("Moves: 3", activity.game.stage.movesLabel.getText().toString());
    }
}
