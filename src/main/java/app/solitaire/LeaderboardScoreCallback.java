/*
 * Serves as the completion handler of a player-score request: the untyped Result is cast to the
 * player-score result and only its display rank is kept.
 */
package app.solitaire;

import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.games.leaderboard.LeaderboardScore;
import com.google.android.gms.games.leaderboard.Leaderboards;
import com.garralio.solitaire.MainActivity;

/**
 * Copies the player's display rank into settings.rank, where the win dialog picks it up.
 */
public final class LeaderboardScoreCallback implements ResultCallback {
    public final MainActivity activity;
    public LeaderboardScoreCallback(MainActivity act){
        activity = act;
    }
    @Override
    public final void onResult(Result result) {
        // Attaching this callback to any other request type makes this cast throw
        // ClassCastException.
        Leaderboards.LoadPlayerScoreResult scoreResult = (Leaderboards.LoadPlayerScoreResult) result;
        LeaderboardScore score = scoreResult.getScore();
        // With no score in the result, the rank already stored stays as it was.
        if(score != null) {
            String rankString = score.getDisplayRank();
            final GameState gameModel = activity.game.model;
            gameModel.settings.rank = rankString;
        }
    }
}
