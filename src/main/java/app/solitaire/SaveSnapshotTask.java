/*
 * Background task that writes snapshotData into the "SolitaireSave" snapshot and commits it. After
 * a successful write, MainActivity.saveToCloud is called again with reloadAfter if the activity
 * set cloudSaveDeferred in the meantime; otherwise the activity finishes if exitPending is set.
 * onPostExecute clears cloudSaveInProgress on the UI thread.
 */
package app.solitaire;

import android.os.AsyncTask;
import android.util.Log;

import com.badlogic.gdx.Gdx;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.snapshot.Snapshot;
import com.google.android.gms.games.snapshot.SnapshotMetadataChange;
import com.google.android.gms.games.snapshot.Snapshots;
import com.garralio.solitaire.MainActivity;

public final class SaveSnapshotTask extends AsyncTask<Void, Void, Integer> {
	public final MainActivity activity;
    public final String snapshotData;

    public final boolean reloadAfter;


    public SaveSnapshotTask(MainActivity activity, String snapshotData, boolean reloadAfter) {
		super();
		this.activity = activity;
        this.snapshotData = snapshotData;
        this.reloadAfter = reloadAfter;
	}

	public final Integer doInBackground(Void... params) {
		try {
			Snapshots.OpenSnapshotResult result =
					Games.Snapshots.open(activity.googleApiClient, "SolitaireSave", true).await();
			if (result.getStatus().isSuccess()) {
				Snapshot snapshot = result.getSnapshot();
				// String.getBytes() uses the default charset, matching how LoadSnapshotTask
				// decodes the text.
				snapshot.getSnapshotContents().writeBytes(snapshotData.getBytes());
				SnapshotMetadataChange metadataChange = new SnapshotMetadataChange.Builder().build();
                // An empty metadata change updates only the contents; the commit is not awaited.
                Games.Snapshots.commitAndClose(activity.googleApiClient, snapshot, metadataChange);

                if(activity.cloudSaveDeferred)
                {
                    MainActivity.saveToCloud(activity, reloadAfter);

                    Gdx.app.log("sol", "cloud updateagain");
                    // The flag is cleared only after the follow-up save call has returned.
                    activity.cloudSaveDeferred = false;
                }
				else
				if(activity.exitPending)
					activity.finish();
			}
			else {
				Log.e("sol","Error while loading: " + result.getStatus().getStatusCode());
			}
            Log.i("sol", "Snapshot Written");
            return result.getStatus().getStatusCode();
		} catch (Exception e) {
        	Log.e("sol","Error while reading Snapshot.", e);
        }
        // Null when opening or writing throws; the caller ignores the value either way.
        return null;
	}

	public final void onPostExecute(Integer result){
        // Runs after every outcome, including failures, so a new save is never blocked for good.
        activity.cloudSaveInProgress = false;
	}
}
