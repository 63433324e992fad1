/*
 * Background task that opens the "SolitaireSave" Play Games snapshot, settles a conflict by
 * keeping the newer of the two versions, and reads its text. The part before the first "%" becomes
 * the game's savedState, with the "laststate" preference as a fallback, and the next part goes to
 * MainActivity.loadFromCloud. onPostExecute then runs on the UI thread, restores that state or
 * starts a new game, and closes the progress dialog.
 */
package app.solitaire;

import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.util.Log;

import com.badlogic.gdx.Gdx;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.GamesStatusCodes;
import com.google.android.gms.games.snapshot.Snapshot;
import com.google.android.gms.games.snapshot.Snapshots;
import com.garralio.solitaire.MainActivity;

import java.nio.charset.Charset;

public final class LoadSnapshotTask extends AsyncTask<Void, Void, Integer> {
	public final MainActivity activity;

	public LoadSnapshotTask(MainActivity activity) {
		super();
		this.activity = activity;
	}
	
	public final Integer doInBackground(Void... params) {
		Snapshot snapshot = null;
		Snapshots.OpenSnapshotResult result = null;
		try {
			// await() blocks, which is allowed because doInBackground runs off the UI thread;
			// passing true creates the snapshot if it does not exist.
			result =
                Games.Snapshots.open(activity.googleApiClient, "SolitaireSave", true).await();
            if (!result.getStatus().isSuccess()) {
                if (result.getStatus().getStatusCode() == GamesStatusCodes.STATUS_SNAPSHOT_CONFLICT) {
                    Log.e("spider", "Snapshot conflict!");
                    Snapshot localSnapshot = result.getSnapshot();
                    Snapshot conflictSnapshot = result.getConflictingSnapshot();
                    snapshot = localSnapshot;

                    // Resolve with the more recently modified snapshot
                    try {
                        // With equal timestamps the conflicting snapshot is kept: both at 1000
                        // gives 1000 <= 1000, so conflictSnapshot is chosen.
                        if (snapshot.getMetadata().getLastModifiedTimestamp() <=
                                conflictSnapshot.getMetadata().getLastModifiedTimestamp()) {
                            snapshot = conflictSnapshot;
                        }

                        // A failed resolution is ignored, and the chosen snapshot is still read
                        // below.
                        Games.Snapshots.resolveConflict(activity.googleApiClient,
                            result.getConflictId(), snapshot).await();
                    } catch (Exception e) { }
                }
                else {
                    Log.e("spider", "Error while loading: " + result.getStatus().getStatusCode());
                }
            }
            else snapshot = result.getSnapshot();
		} catch (Exception e) { Log.e("spider", "Error while opening Snapshot.", e); }

		// Load contents from the chosen snapshot
		if (snapshot != null && snapshot.getSnapshotContents() != null) {
			try {
				byte[] ba = snapshot.getSnapshotContents().readFully();
				// Decoded with the platform default charset, the same one that String.getBytes()
				// in SaveSnapshotTask uses when writing.
				String s = new String(ba, Charset.defaultCharset());
				Gdx.app.log("spider", "cloud state load ...");
				if (s.length() > 0) {
					// For "A%B" parts is {"A", "B"}; text without "%" yields one part, so
					// loadFromCloud is skipped.
					String[] parts = s.split("%");
					activity.game.savedState = parts[0];

					if(activity.game.savedState == null || activity.game.savedState.length() == 0)
						activity.game.savedState = PreferenceManager.getDefaultSharedPreferences(activity).
								getString("laststate", null);
					if (parts.length > 1) {
						MainActivity.loadFromCloud(activity, parts[1]);
					}
				}
				// Closed without committing, since nothing was changed; reached only when reading
				// succeeded.
				Games.Snapshots.discardAndClose(activity.googleApiClient, snapshot);
			}
			catch (Exception e) { Log.e("spider","Error while reading Snapshot.", e); }
		}
		// Returns 0 when open() threw before result was set; onPostExecute does not use this
		// value.
		return result != null ? result.getStatus().getStatusCode() : 0;
	}
	
	public final void onPostExecute(Integer statusCode) {
		Log.i("spider", "Snapshot Loaded");
		SolitaireGame game = activity.game;
		// A state counts as loaded only when savedState is set and the model already has a deck.
		boolean alreadyLoaded = game.savedState != null && game.model.getDeck() != null;
		try {
			if (!alreadyLoaded) {
				SolitaireGame current = activity.game;
				String state = current.savedState;
				// A new game starts when there is no state or when loadState() returns
				// false.
				if (state == null || state.length() == 0 || !current.loadState()) {
					current.startNewGame();
				}
			}

			// Any exception from loading, starting a game or dismissing is swallowed, so the
			// dialog may stay open after a failure.
			if (activity.progressDialog != null && activity.progressDialog.isShowing()) {
                activity.progressDialog.dismiss();
            }
		} catch (Exception e) { }
	}
}
