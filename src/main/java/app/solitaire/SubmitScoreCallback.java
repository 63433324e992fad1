package app.solitaire;

import android.widget.Toast;

import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.games.leaderboard.Leaderboards;
import com.garralio.solitaire.R;

public final class SubmitScoreCallback implements
		ResultCallback<Leaderboards.SubmitScoreResult> {
	public final PostWinTask owner;
	public SubmitScoreCallback(PostWinTask host) {
		this.owner = host;
	}
	/**
	 * Runs once the submit finishes. It reloads the leaderboard score, then confirms a successful
	 * submit with a toast.
	 */
	@Override
	public void onResult(Leaderboards.SubmitScoreResult result) {
		//show a toast
		owner.host.activity.loadLeaderboardScore();
		if (result.getStatus().isSuccess())
			Toast.makeText(owner.host.activity, R.string.submitted, Toast.LENGTH_SHORT).show();
		
	}
}
