/*
 * After a win, submits the current score to a Google Play Games leaderboard when the API client is
 * connected. It then reads the stored win count to decide on a follow-up prompt.
 */
package app.solitaire;

import android.preference.PreferenceManager;

import com.google.android.gms.games.Games;
import com.garralio.solitaire.R;

public final class PostWinTask implements Runnable {

	public final GameFlow host;
	public PostWinTask(GameFlow host) {
		this.host = host;
	}
	@Override
	public void run() {
		if (host.activity.googleApiClient.isConnected()) {
			Games.Leaderboards.submitScoreImmediate(host.activity.googleApiClient, 
		    		host.activity.getResources().getString(R.string.leaderboard_1), 
		    		host.activity.game.model.score).setResultCallback(new SubmitScoreCallback(this));
		}
        NaggerDialog n = new NaggerDialog(host.activity, 
        		PreferenceManager.getDefaultSharedPreferences(host.activity));
        int win = PreferenceManager.getDefaultSharedPreferences(host.activity).
        		getInt("win", 0);
        // Nagging needs an even count of at least 4 (4, 6, 8...), and interstitials need an odd
        // count above 1 (3, 5, 7...). So at most one appears per win, and counts 0 to 2 show
        // neither.
        if (!n.prefs.getBoolean("naggingDismissed", false)
        		&& win >= 4 && (win % 2 == 0)) {
        	n.show();
        }
        if (win%2 == 1 && 
        		win > 1) {
        		host.activity.showInterstitial();
        }
	}
}
