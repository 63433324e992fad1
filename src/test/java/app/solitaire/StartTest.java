/*
 * Robolectric tests of the app's start: the terms dialog on first run and what its buttons and
 * cancel do, the initial deal, and restoring the game kept in the "laststate" preference. They
 * include stored states that fail to parse, whole or part-way, which must both lead to a fresh
 * deal.
 */
package app.solitaire;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Intent;
import android.preference.PreferenceManager;

import com.garralio.solitaire.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;

import host.Host;

/** The start, the terms dialog, the deal, and a stored game restored. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    /**
     * Checks a fresh deal: pile i holds i + 1 cards with only its top card face up, so 1 + 2 + ...
     * + 7 = 28 cards are on the tableau and the other 24 lie in stock and waste. The waste holds
     * as many cards as drawMode turns, with its top card face up.
     */
    static void assertDealt(GameState model) {
        for (int i = 0; i < 7; i++) {
            Pile pile = model.tableau.get(i);
            assertEquals(i + 1, pile.size());
            for (Card card : pile)
                assertEquals(card == pile.getLast(), card.faceUp);
        }
        assertEquals(24, model.stock.size() + model.waste.size());
        assertEquals(model.settings.drawMode, model.waste.size());
        assertTrue(model.waste.getLast().faceUp);
    }

    @Test
    public void firstRunAsksTermsAndDealsTable() {
        MainActivity activity = Host.start();
        Host.settle(activity);
        assertDealt(activity.game.model);
        assertEquals(0, activity.game.model.moveCount);

        AlertDialog terms = ShadowAlertDialog.getLatestAlertDialog();
        // The neutral button opens the privacy page as an ACTION_VIEW intent and leaves the dialog
        // up, so the terms can still be accepted.
        terms.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        Intent privacy = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, privacy.getAction());
        assertTrue(terms.isShowing());

        // Accepting closes the dialog, stores termsAccepted and keeps the app running.
        terms.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertFalse(terms.isShowing());
        assertTrue(PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("termsAccepted", false));
        assertFalse(activity.isFinishing());
    }

    @Test
    public void termsDismissedUnacceptedClosesApp() {
        MainActivity activity = Host.start();
        // Cancelling without accepting finishes the activity once the main looper has run.
        ShadowAlertDialog.getLatestAlertDialog().cancel();
        Shadows.shadowOf(activity.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void storedGameIsRestoredAndCorruptOneDealsAnew() {
        MainActivity first = Host.start();
        Host.settle(first);
        // One tap makes the move count rise above zero and writes "laststate", so the next start
        // has a game to restore.
        Host.tap(first.game.model.stock.getLast());
        Host.settle(first);
        String saved = PreferenceManager.getDefaultSharedPreferences(first).getString("laststate", "");
        int moves = first.game.model.moveCount;
        assertTrue(moves > 0);

        MainActivity second = Host.start();
        Host.settle(second);
        String restored = second.game.model.serialize();
        // Everything but the header after the last blank line must match; the move count is
        // compared separately.
        assertEquals(saved.substring(0, saved.lastIndexOf("\n\n")), restored.substring(0, restored.lastIndexOf("\n\n")));
        assertEquals(moves, second.game.model.moveCount);

        // These sections can't be read as cards, so the app must deal anew rather than fail.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putString("laststate", "1:2\n\nx:y:z:w\n\n\n\n\n\n").commit();
        MainActivity third = Host.start();
        Host.settle(third);
        assertDealt(third.game.model);

        // One that breaks part-way, handed to the game before its table is built, deals anew too.
        MainActivity fourth = Robolectric.buildActivity(MainActivity.class).setup().get();
        fourth.game.savedState = "\n\n\n\n0:0:0:1|x:y:z:w\n\n\n\n0:0";
        Host.surface(fourth);
        Host.settle(fourth);
        assertDealt(fourth.game.model);
    }
}
