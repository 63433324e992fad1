/*
 * Drives each secondary screen the way the app reaches it. open reads the intent the parent
 * started last and builds that screen from it, the test clicks the screen's views, and answer
 * hands the screen's result back to MainActivity.onActivityResult, then lets posted game work run.
 * Tables come from GameplayTest.table, Tables.start or Host.start, and the assertions read the
 * shared preferences, the game model and the screens' views.
 */
package app.solitaire;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.preference.ListPreference;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.garralio.solitaire.ColorActivity;
import com.garralio.solitaire.HelpActivity;
import com.garralio.solitaire.MainActivity;
import com.garralio.solitaire.MenuDialog;
import com.garralio.solitaire.NoMovesDialog;
import com.garralio.solitaire.R;
import com.garralio.solitaire.SolOptions;
import com.garralio.solitaire.SolStatsAct;
import com.garralio.solitaire.WinDialog;
import com.larswerkman.holocolorpicker.ColorPicker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import host.Host;

/** The screens, each opened where the app opens it, its result acted on. */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

    /** Starts the screen that the activity sent last, as Android would. */
    static <T extends Activity> T open(Activity from, Class<T> screen) {
        // This takes the intent off the started-activity queue, so each started screen can be
        // opened only once.
        Intent intent = Shadows.shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        // The screen is built from the parent's own intent so its extras (such as gamewon) arrive;
        // setup runs it through to resumed.
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** Hands the screen's result back to the activity that started it. */
    static void answer(MainActivity main, Activity screen) {
        // Pending clicks and finish calls run before the result code and intent are read.
        ShadowLooper.idleMainLooper();
        // receiveResult matches the screen's intent to its request code, so MainActivity sees
        // request 1 for the menu.
        Shadows.shadowOf(main).receiveResult(screen.getIntent(), Shadows.shadowOf(screen).getResultCode(), Shadows.shadowOf(screen).getResultIntent());
        // Work posted with Gdx.app.postRunnable, such as startNewGame, runs only here.
        Host.settle(main);
    }

    static MenuDialog menu(MainActivity main) {
        Host.tap(main.game.stage.menuButton);
        // One zero-length frame runs before open looks for the started MenuDialog intent.
        Host.frames(main, 1, 0);
        return open(main, MenuDialog.class);
    }

    static SharedPreferences prefs(Activity activity) {
        return PreferenceManager.getDefaultSharedPreferences(activity);
    }

    @Test
    public void menuNewGameAsksUnlessWonAndCountsUnfinishedGameAsLoss() {
        // The header's third field is 7, so the game has moves and is not won.
        MainActivity main = GameplayTest.table("5000:0:7:1:1:true:0");
        MenuDialog menu = menu(main);
        assertFalse(menu.gameWon);
        // The game client is not connected in the test, so the sign-out button stays hidden.
        assertEquals(View.GONE, menu.findViewById(R.id.signout_button).getVisibility());
        menu.findViewById(R.id.new_game_button).performClick();
        // On an unwon game, new game asks for confirmation first instead of finishing the menu.
        assertFalse(menu.isFinishing());
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        answer(main, menu);
        StartTest.assertDealt(main.game.model);
        assertEquals(0, main.game.model.moveCount);
        // After the deal, the stored header's move field reads 0.
        assertEquals("0", prefs(main).getString("laststate", "").split("\n\n")[4].split(":")[2]);
        // From empty statistics, one loss leaves loss 1 and streak −1 (recordGameResult).
        assertEquals(1, prefs(main).getInt("loss", 0));
        assertEquals(-1, prefs(main).getInt("streak", 0));

        // Each suit's rank-12 card is put on a foundation, so the model counts as won and the menu
        // gets gamewon true.
        main.game.model.foundations.get(0).add(Tables.card(main.game.model, 0, 12));
        for (int s = 1; s < 4; s++)
            main.game.model.foundations.get(s).add(Tables.card(main.game.model, s, 12));
        menu = menu(main);
        menu.findViewById(R.id.new_game_button).performClick();
        // On a won game, new game finishes at once with no question.
        assertTrue(menu.isFinishing());
        answer(main, menu);
        // onActivityResult records a result only for an unwon game, so the loss count stays at 1.
        assertEquals(1, prefs(main).getInt("loss", 0));
    }

    @Test
    public void optionsChangeNextGameCardStyleAndColour() throws Exception {
        MainActivity main = GameplayTest.table("5000:0:7:1:1:true:0");
        MenuDialog menu = menu(main);
        menu.findViewById(R.id.options_button).performClick();
        SolOptions options = open(menu, SolOptions.class);
        // The fragment is found where SolOptions placed it, at android.R.id.content.
        OptionsFragment fragment = (OptionsFragment) options.getFragmentManager().findFragmentById(android.R.id.content);
        ((ListPreference) fragment.findPreference("drawmode")).setValue("3");
        ((ListPreference) fragment.findPreference("scoring")).setValue("2");

        fragment.findPreference("cardstyle").performClick(fragment.getPreferenceScreen());
        Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
        // Picking list item 2 stores card style 3. The toast follows because the style only
        // applies when the table is built.
        assertEquals(3, prefs(main).getInt("cardstyle", 0));
        assertEquals("Please restart the game!", ShadowToast.getTextOfLatestToast());

        fragment.findPreference("color").performClick(fragment.getPreferenceScreen());
        // The colour screen is opened from the options screen, not from MainActivity.
        ColorActivity color = open(options, ColorActivity.class);
        ((ColorPicker) color.findViewById(R.id.picker)).setColor(Color.rgb(51, 102, 204));
        color.findViewById(R.id.save_button).performClick();
        assertTrue(color.isFinishing());
        // The picked rgb(51, 102, 204) is stored by channel; blue 204 is checked here.
        assertEquals(204, prefs(main).getInt("bkb", 0));

        fragment.findPreference("stats").performClick(fragment.getPreferenceScreen());
        // The statistics screen is only checked to open from the options.
        open(options, SolStatsAct.class);

        menu = menu(main);
        menu.findViewById(R.id.new_game_button).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        answer(main, menu);
        // Draw mode 3 now applies to the newly dealt game.
        assertEquals(3, main.game.model.waste.size());
        assertEquals(-52, main.game.model.score);
        // The table colour's red channel is 51 / 255 = 0.2, read from bkr by applyGameSettings.
        assertEquals(0.2f, main.game.model.settings.tableColor.r, 0.001f);

        // Only a fresh start builds the table again, and with it card style 3's card back.
        MainActivity restarted = Host.start();
        assertEquals(112, restarted.game.stage.cardBackRegion.getRegionWidth());
    }

    @Test
    public void statisticsShowStoredResults() {
        MainActivity main = Host.start();
        Activity stats = Robolectric.buildActivity(SolStatsAct.class).setup().get();
        // With no games, the win rate reads 0.00%.
        assertEquals("Won: 0.00%", ((TextView) stats.findViewById(R.id.txtWinPerc)).getText().toString());
        // Results are win, win, loss, win. The streak goes 1, 2, −1, 1, so the current streak is
        // 1, the longest winning streak 2 and the longest losing streak 1. Only wins update the
        // bests: time min(300, 200, 400) = 200, moves min(120, 150, 100) = 100, score 1200. The
        // win rate is 3 / 4 = 75.00%.
        main.recordGameResult(900, 120, 300, true);
        main.recordGameResult(1200, 150, 200, true);
        main.recordGameResult(0, 10, 50, false);
        main.recordGameResult(800, 100, 400, true);
        stats = Robolectric.buildActivity(SolStatsAct.class).setup().get();
        String[] expected = {"txtWins:Wins: 3", "txtLosses:Losses: 1", "txtStreak:Current streak: 1", "txtWStreak:Longest winning streak: 2",
                "txtLStreak:Longest losing streak: 1", "txtTime:Best time: 200", "txtMoves:Best moves: 100", "txtScore:Best score: 1200", "txtWinPerc:Won: 75.00%"};
        for (String e : expected) {
            // A limit of 2 keeps the colons inside the expected text.
            String[] idText = e.split(":", 2);
            // View ids are looked up by name so the expected table can stay as plain strings.
            int id = stats.getResources().getIdentifier(idText[0], "id", stats.getPackageName());
            assertEquals(idText[1], ((TextView) stats.findViewById(id)).getText().toString());
        }
    }

    @Test
    public void winDialogShowsResultSubmitsAndShares() {
        MainActivity main = Host.start();
        GameFlow flow = main.game.bridge;
        // The win dialog shows GameFlow's fields, which are set directly here; the rank comes from
        // the model's settings.
        flow.score = 1234;
        flow.moves = 99;
        flow.time = 321;
        flow.scoring = 1;
        flow.timed = true;
        main.game.model.settings.rank = "7";
        flow.showWinDialog();
        WinDialog win = open(main, WinDialog.class);
        assertEquals("Score: 1234\nMoves: 99\nTime: 321 s", ((TextView) win.findViewById(R.id.message)).getText().toString());
        assertEquals("Leaderboard rank: 7", ((TextView) win.findViewById(R.id.rank_message)).getText().toString());
        win.findViewById(R.id.share_button).performClick();
        Intent chooser = Shadows.shadowOf(win).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertTrue(((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT).contains("1234"));
        win.findViewById(R.id.submit_button).performClick();
        // The submit button returns the score as submitscore, which onActivityResult submits to
        // the leaderboard when connected.
        assertEquals(1234, Shadows.shadowOf(win).getResultIntent().getIntExtra("submitscore", 0));

        // Both cases are tried: Vegas scoring with timing on, and standard scoring with timing
        // off. Submit is hidden in each.
        for (boolean vegas : new boolean[] {true, false}) {
            flow.scoring = vegas ? 2 : 1;
            flow.timed = vegas;
            flow.showWinDialog();
            assertEquals(View.GONE, open(main, WinDialog.class).findViewById(R.id.submit_button).getVisibility());
        }
    }

    @Test
    public void noMovesButtonDealsNewGame() {
        // Aces are buried under twos and threes under fours, so once the stock is tapped nothing
        // can move and the no-moves dialog opens.
        String[] blocked = {"0:0 1:1u", "1:0 0:1u", "2:0 3:1u", "3:0 2:1u", "1:2 2:2 0:3u", "0:2 3:2 1:3u", "3:3u"};
        MainActivity main = Tables.start(blocked, new String[] {"", "", "", ""}, "", true, "5000:0:0:1:1:true:0");
        Host.tap(main.game.topSlot);
        Host.settle(main);
        NoMovesDialog dialog = open(main, NoMovesDialog.class);
        // The button returns "new", and MainActivity deals a fresh game from it.
        dialog.findViewById(R.id.newgame_button).performClick();
        answer(main, dialog);
        StartTest.assertDealt(main.game.model);
    }

    @Test
    public void helpTogglesSwitchTextAndStayOpposite() {
        MainActivity main = Host.start();
        MenuDialog menu = menu(main);
        menu.findViewById(R.id.help_button).performClick();
        Activity help = open(menu, HelpActivity.class);
        ToggleButton gameplay = help.findViewById(R.id.gameplay_toggle), scoring = help.findViewById(R.id.scoring_toggle);
        TextView text = help.findViewById(R.id.help_text);
        scoring.performClick();
        assertFalse(gameplay.isChecked());
        assertEquals(help.getString(R.string.help_scoring), text.getText().toString());
        gameplay.performClick();
        assertFalse(scoring.isChecked());
        assertEquals(help.getString(R.string.help_gameplay), text.getText().toString());
    }

    @Test
    public void naggerOnEvenWinsFromFour() {
        MainActivity main = Host.start();
        prefs(main).edit().putInt("win", 4).commit();
        int[] buttons = {R.id.button_later, R.id.button_yes, R.id.button_never};
        for (int button : buttons) {
            // The flag is cleared before each pass so the rating dialog appears again for every
            // button.
            prefs(main).edit().putBoolean("naggingDismissed", false).commit();
            new PostWinTask(main.game.bridge).run();
            Dialog nagger = ShadowDialog.getLatestDialog();
            nagger.findViewById(button).performClick();
            assertFalse(nagger.isShowing());
            // "Later" leaves naggingDismissed false; "yes" and "never" set it true.
            assertEquals(button != R.id.button_later, prefs(main).getBoolean("naggingDismissed", false));
        }
        assertTrue(Shadows.shadowOf(main).getNextStartedActivity().getData().toString().startsWith("market://"));
        prefs(main).edit().putInt("win", 5).putBoolean("naggingDismissed", false).commit();
        Dialog last = ShadowDialog.getLatestDialog();
        // With five wins and the flag cleared, no new dialog is shown: the latest dialog is still
        // the old one.
        new PostWinTask(main.game.bridge).run();
        assertEquals(last, ShadowDialog.getLatestDialog());
    }
}
