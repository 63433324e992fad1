package com.garralio.solitaire;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.android.AndroidApplication;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;
import com.google.android.ump.UserMessagingPlatform;

import app.solitaire.ConsentLoadListener;
import app.solitaire.GameFlow;
import app.solitaire.GameSettings;
import app.solitaire.GameState;
import app.solitaire.InterstitialContentCallback;
import app.solitaire.InterstitialLoadCallback;
import app.solitaire.LeaderboardScoreCallback;
import app.solitaire.PostWinTask;
import app.solitaire.SaveSnapshotTask;
import app.solitaire.SignInCallbacks;
import app.solitaire.SignInFailedListener;
import app.solitaire.SolitaireGame;
import app.solitaire.SubmitScoreCallback;
import app.solitaire.TermsAcceptListener;
import app.solitaire.TermsDismissListener;
import dialog.DialogHost;

/**
 * The launcher activity: it hosts the game on libGDX, keeps the statistics, and joins the game to
 * the menu screens, sign-in, cloud save, leaderboard, ads and consent.
 */
public class MainActivity extends AndroidApplication {
	/**
	 * The statistics keys, in the order the cloud part of a save carries them.
	 */
	public static final String[] STATS = {"win", "loss", "streak", "winstreak", "lossstreak", "besttime", "bestmove", "bestscore", "gamesstarted"};

	public SolitaireGame game;
	public GoogleApiClient googleApiClient;
	public InterstitialAd interstitialAd;
	public ProgressDialog progressDialog;
	public boolean signingIn = false;
	public boolean cloudSaveDeferred = false;
	public boolean cloudSaveInProgress = false;
	public boolean exitPending = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		googleApiClient = new GoogleApiClient.Builder(this)
				.addConnectionCallbacks(new SignInCallbacks(this))
				.addOnConnectionFailedListener(new SignInFailedListener(this)).build();
		game = new SolitaireGame();
		game.bridge = new GameFlow(this);
		applyGameSettings();
		initialize(game);

		if (!PreferenceManager.getDefaultSharedPreferences(this).getBoolean("termsAccepted", false))
			showTerms();
		UserMessagingPlatform.loadConsentForm(this, new ConsentLoadListener(this));
		InterstitialAd.load(this, "ca-app-pub-0000000000000000/0000000000",
				new AdRequest.Builder().build(), new InterstitialLoadCallback(this));
	}

	/**
	 * The terms dialog: accept stores "termsAccepted", the privacy button opens the privacy page
	 * and leaves the dialog open, and a dismissal without acceptance closes the app.
	 */
	public final void showTerms() {
		final AlertDialog terms = new AlertDialog.Builder(this).setTitle(R.string.terms_title)
				.setMessage(R.string.terms_message).setPositiveButton(R.string.accept, null)
				.setNeutralButton(R.string.privacy, null).create();
		terms.setOnDismissListener(new TermsDismissListener(this));
		terms.show();
		final DialogHost host = new DialogHost() {
			@Override
			public void dismiss(boolean accepted) {
				terms.dismiss();
			}
		};
		terms.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(v -> new TermsAcceptListener(this, 0).onAction(host));
		terms.getButton(AlertDialog.BUTTON_NEUTRAL).setOnClickListener(v -> new TermsAcceptListener(this, 1).onAction(host));
	}

	/**
	 * Reads the options into the game's settings; the card style takes effect when the table is
	 * built, the others with the next game.
	 */
	public final void applyGameSettings() {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
		GameSettings settings = game.model.settings;
		settings.drawMode = Integer.parseInt(prefs.getString("drawmode", "1"));
		settings.scoring = Integer.parseInt(prefs.getString("scoring", "1"));
		settings.timed = prefs.getBoolean("timed", true);
		settings.sound = prefs.getBoolean("sound", true);
		GameSettings.cardStyle = prefs.getInt("cardstyle", 0);
		if (prefs.contains("bkr"))
			settings.tableColor.set(prefs.getInt("bkr", 0) / 255f, prefs.getInt("bkg", 0) / 255f, prefs.getInt("bkb", 0) / 255f, 1f);
	}

	/**
	 * Counts a finished game: wins and losses, the current streak (above 0 for wins, below 0 for
	 * losses), the longest streaks, and the best time, moves and score of a won game.
	 */
	public final void recordGameResult(int score, int moves, long time, boolean won) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
		SharedPreferences.Editor edit = prefs.edit();
		int streak = prefs.getInt("streak", 0);
		if (won) {
			streak = streak > 0 ? streak + 1 : 1;
			edit.putInt("win", prefs.getInt("win", 0) + 1);
			edit.putInt("winstreak", Math.max(prefs.getInt("winstreak", 0), streak));
			edit.putLong("besttime", Math.min(prefs.getLong("besttime", 99999), time));
			edit.putInt("bestmove", Math.min(prefs.getInt("bestmove", 99999), moves));
			edit.putInt("bestscore", Math.max(prefs.getInt("bestscore", 0), score));
		} else {
			streak = streak < 0 ? streak - 1 : -1;
			edit.putInt("loss", prefs.getInt("loss", 0) + 1);
			edit.putInt("lossstreak", Math.max(prefs.getInt("lossstreak", 0), -streak));
		}
		edit.putInt("streak", streak);
		edit.commit();
	}

	/**
	 * Saves "state%statistics" (the game as it stands now) to the cloud while signed in. A save
	 * asked for while one runs is deferred, and the running SaveSnapshotTask replays it with the
	 * same reload flag.
	 */
	public static void saveToCloud(MainActivity act, boolean reload) {
		if (act.googleApiClient == null || !act.googleApiClient.isConnected())
			return;
		if (act.cloudSaveInProgress && !act.cloudSaveDeferred) {
			act.cloudSaveDeferred = true;
			return;
		}
		act.cloudSaveInProgress = true;
		act.cloudSaveDeferred = false;
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(act);
		String state = act.game.model.serialize();
		StringBuilder cloud = new StringBuilder();
		for (String key : STATS)
			cloud.append(key.equals("besttime") ? prefs.getLong(key, 99999) : prefs.getInt(key, key.equals("bestmove") ? 99999 : 0)).append(':');
		new SaveSnapshotTask(act, state + "%" + cloud, reload).execute();
	}

	/**
	 * Restores the statistics from the cloud part of a save.
	 */
	public static void loadFromCloud(MainActivity act, String cloudPart) {
		String[] values = cloudPart.split(":");
		SharedPreferences.Editor edit = PreferenceManager.getDefaultSharedPreferences(act).edit();
		for (int i = 0; i < STATS.length && i < values.length; i++) {
			if (STATS[i].equals("besttime"))
				edit.putLong(STATS[i], Long.parseLong(values[i]));
			else
				edit.putInt(STATS[i], Integer.parseInt(values[i]));
		}
		edit.commit();
	}

	public final void showInterstitial() {
		if (interstitialAd != null) {
			interstitialAd.setFullScreenContentCallback(new InterstitialContentCallback(this));
			interstitialAd.show(this);
		}
	}

	public final void loadLeaderboardScore() {
		if (googleApiClient.isConnected())
			Games.Leaderboards.loadCurrentPlayerLeaderboardScore(googleApiClient, getString(R.string.leaderboard_1))
					.setResultCallback(new LeaderboardScoreCallback(this));
	}

	/**
	 * A back press during a cloud save waits for the save; SaveSnapshotTask then finishes.
	 */
	@Override
	public void onBackPressed() {
		if (cloudSaveInProgress)
			exitPending = true;
		else
			super.onBackPressed();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 123) {
			// The sign-in resolution: connect again, or remember that the user cancelled.
			if (resultCode == RESULT_OK) {
				googleApiClient.connect();
			} else {
				PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean("signinCanceled", true).commit();
				signingIn = false;
			}
			return;
		}
		if (requestCode != 1 || data == null)
			return;
		if (data.getBooleanExtra("new", false)) {
			GameState model = game.model;
			if (!model.isWon())
				recordGameResult(model.score, model.moveCount, (System.currentTimeMillis() - model.startTime) / 1000, false);
			applyGameSettings();
			Gdx.app.postRunnable(game::startNewGame);
		}
		if (data.getBooleanExtra("signin", false)) {
			signingIn = false;
			googleApiClient.connect();
		}
		if (data.getBooleanExtra("signout", false))
			googleApiClient.disconnect();
		if (data.getBooleanExtra("scores", false) || data.getBooleanExtra("achis", false)) {
			if (!googleApiClient.isConnected())
				googleApiClient.connect();
			else if (data.getBooleanExtra("scores", false))
				startActivityForResult(Games.Leaderboards.getLeaderboardIntent(googleApiClient, getString(R.string.leaderboard_1)), 2);
			else
				startActivityForResult(Games.Achievements.getAchievementsIntent(googleApiClient), 3);
		}
		if (data.hasExtra("submitscore") && googleApiClient.isConnected())
			Games.Leaderboards.submitScoreImmediate(googleApiClient, getString(R.string.leaderboard_1), data.getIntExtra("submitscore", 0))
					.setResultCallback(new SubmitScoreCallback(new PostWinTask(game.bridge)));
	}
}
