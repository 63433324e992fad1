/*
 * Keeps the current round's counters (timed flag, time, moves, score, scoring mode) and moves game
 * state out of the activity. saveState stores the serialized model under the "laststate"
 * preference and then asks the activity for a cloud save. showWinDialog copies the same counters,
 * plus the rank held in settings, into the intent that starts the win dialog.
 */
package app.solitaire;

import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.garralio.solitaire.MainActivity;
import com.garralio.solitaire.WinDialog;

public final class GameFlow {
    public final MainActivity activity;

    public boolean timed;
    public long time;
    public int moves;
    public int score;
    public int scoring;

    public GameFlow(MainActivity activity) {
        this.activity = activity;
    }

    public final void saveState()
    {
        final GameState gameModel = activity.game.model;
        final String saveState = gameModel.serialize();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
        SharedPreferences.Editor state = prefs.edit();
        state.putString("laststate", saveState);
        // commit writes synchronously, so the preference is stored before the cloud save is
        // requested.
        state.commit();
        MainActivity.saveToCloud(activity, true);
    }

    /**
     * Request code 1; "rank" carries the leaderboard display rank kept in settings.rank.
     */
    public final void showWinDialog(){
        final Intent i = new Intent(activity, WinDialog.class);
        i.putExtra("scoring", scoring);
        i.putExtra("timed", timed);
        i.putExtra("score", score);
        i.putExtra("time", time);
        i.putExtra("moves", moves);
        final GameState model = activity.game.model;
        i.putExtra("rank", model.settings.rank);
        activity.startActivityForResult(i, 1);
        activity.applyGameSettings();
    }
}
