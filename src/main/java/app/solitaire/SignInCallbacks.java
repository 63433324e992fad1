/*
 * Handles Google API client connection events for MainActivity. On connecting it confirms with a
 * toast and reloads the leaderboard score. Unless a sign-in resolution is in progress, it then
 * shows a loading dialog and starts LoadSnapshotTask. The signingIn flag it checks is set by
 * SignInFailedListener when that listener launches a resolution.
 */
package app.solitaire;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.badlogic.gdx.Gdx;
import com.google.android.gms.common.api.GoogleApiClient;
import com.garralio.solitaire.MainActivity;
import com.garralio.solitaire.R;

public final class SignInCallbacks implements
		GoogleApiClient.ConnectionCallbacks {
	public final MainActivity activity;
	public SignInCallbacks(MainActivity a) {
		activity = a;
	}
	@Override
	public void onConnected(Bundle connectionHint) {
		Toast.makeText(activity, R.string.sign_in_success, Toast.LENGTH_SHORT).show();
		activity.loadLeaderboardScore();
		Gdx.app.log("sol", "CONNECTED!!");
		if (activity.googleApiClient != null && activity.googleApiClient.isConnected()) {
			if (!activity.signingIn) {
				try {
					activity.progressDialog = ProgressDialog.show(activity, activity.getResources().getString(R.string.loading_title),
							activity.getResources().getString(R.string.loading_message));
				} catch(Exception e) {
					// If the dialog fails, progressDialog is left null and the snapshot load still
					// goes ahead.
					activity.progressDialog = null;
					e.printStackTrace();
				}
		        Log.i("spider", "Loading Snapshot");
		        LoadSnapshotTask loadSnapshotTask = new LoadSnapshotTask(activity);
		        // The connection is checked again right before the task is executed.
		        if (activity.googleApiClient != null && activity.googleApiClient.isConnected()) {
		        	loadSnapshotTask.execute();
		        }								
			}
		}
	}
	@Override
	public void onConnectionSuspended(int cause) {
		Gdx.app.log("sol", "Connection suspended");
	}

}
