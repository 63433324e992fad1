/*
 * Statistics screen that reads game counters from the default SharedPreferences, shows each one as
 * its label string plus a space and the number, and computes a win percentage from wins and a
 * derived game count.
 */
package com.garralio.solitaire;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.widget.TextView;

public class SolStatsAct extends Activity {
	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.stats);

		setTitle(R.string.stats);

		SharedPreferences prefers = PreferenceManager.getDefaultSharedPreferences(this);
		// Missing keys read as 0, so a fresh install shows zero for all of these counters.
		int streak = prefers.getInt("streak", 0),
			wstreak = prefers.getInt("winstreak", 0),
			lstreak = prefers.getInt("lossstreak", 0),
			losses = prefers.getInt("loss", 0),
			wins = prefers.getInt("win", 0);
		// When nothing is stored, best time and best moves default to 99999, and that number is
		// displayed as it is.
		long btime = prefers.getLong("besttime", 99999);
		int bscore = prefers.getInt("bestscore", 0),
			bmoves = prefers.getInt("bestmove", 99999),
			gstart = prefers.getInt("gamesstarted", 0),
			games = losses + wins;
		// The game count is the larger of games started and wins plus losses. With 3 wins, 2
		// losses and 7 started, it is 7; with 0 started, it is 5.
		if (gstart >= games)
			games = gstart;

		TextView lstreaktv = (TextView) findViewById(R.id.txtStreak);
		lstreaktv.setText(getResources().getString(R.string.stats_streak) + " " + String.valueOf(streak));

		TextView wlstreaktv = (TextView) findViewById(R.id.txtLStreak);
		wlstreaktv.setText(getResources().getString(R.string.stats_lstreak) + " " + String.valueOf(lstreak));

		TextView wwstreaktv = (TextView) findViewById(R.id.txtWStreak);
		wwstreaktv.setText(getResources().getString(R.string.stats_wstreak) + " " + String.valueOf(wstreak));

		TextView losstv = (TextView) findViewById(R.id.txtLosses);
		losstv.setText(getResources().getString(R.string.stats_loss) + " " + String.valueOf(losses));

		TextView winstv = (TextView) findViewById(R.id.txtWins);
		winstv.setText(getResources().getString(R.string.stats_wins) + " " + String.valueOf(wins));

		TextView bmovestv = (TextView) findViewById(R.id.txtMoves);
		bmovestv.setText(getResources().getString(R.string.stats_moves) + " " + String.valueOf(bmoves));

		TextView btimetv = (TextView) findViewById(R.id.txtTime);
		btimetv.setText(getResources().getString(R.string.stats_time) + " " + String.valueOf(btime));

		TextView bscoretv = (TextView) findViewById(R.id.txtScore);
		bscoretv.setText(getResources().getString(R.string.stats_score) + " " + String.valueOf(bscore));

		// Example: 3 wins over 7 games gives 100 * 3 / 7 = 42.857, formatted with two decimals and
		// a literal percent sign as 42.86%.
		TextView bwinp = (TextView) findViewById(R.id.txtWinPerc);
		// no games played yet counts as 0%
		bwinp.setText(getResources().getString(R.string.stats_winperc) + " " + String.format("%.02f%%", Float.valueOf(games > 0 ? 100f * (float) wins / (float) games : 0f)));
	}
}
