// Stand-in for Play Games' leaderboards (not served here): each board keeps the best submitted
// score of each player, and a player's rank is one more than the players ahead.
package com.google.android.gms.games.leaderboard;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.games.GamesStatusCodes;

import java.util.HashMap;
import java.util.Map;

public class Leaderboards {
    /** Best scores, by board and player. */
    public static final Map<String, Map<String, Long>> BOARDS = new HashMap<>();

    public PendingResult<SubmitScoreResult> submitScoreImmediate(GoogleApiClient client, String leaderboardId, long score) {
        if (!client.isConnected())
            return new PendingResult<>(new SubmitScoreResult(GamesStatusCodes.STATUS_CLIENT_RECONNECT_REQUIRED));
        // The higher score is always kept, while a real board can be set so that a smaller score
        // is better.
        BOARDS.computeIfAbsent(leaderboardId, id -> new HashMap<>()).merge(client.getPlayer(), score, Math::max);
        return new PendingResult<>(new SubmitScoreResult(GamesStatusCodes.STATUS_OK));
    }

    /**
     * Unlike the real call, this takes no time span or collection and ranks over every score ever
     * kept.
     */
    public PendingResult<LoadPlayerScoreResult> loadCurrentPlayerLeaderboardScore(GoogleApiClient client, String leaderboardId) {
        Map<String, Long> board = BOARDS.getOrDefault(leaderboardId, new HashMap<>());
        Long mine = board.get(client.getPlayer());
        if (!client.isConnected() || mine == null)
            return new PendingResult<>(new LoadPlayerScoreResult(null));
        long rank = 1 + board.values().stream().filter(s -> s > mine).count();
        return new PendingResult<>(new LoadPlayerScoreResult(new LeaderboardScore(rank)));
    }

    public Intent getLeaderboardIntent(GoogleApiClient client, String leaderboardId) {
        return new Intent("com.google.android.gms.games.VIEW_LEADERBOARD").putExtra("leaderboard", leaderboardId);
    }

    public static class SubmitScoreResult implements Result {
        private final Status status;

        SubmitScoreResult(int statusCode) {
            status = new Status(statusCode);
        }

        public Status getStatus() {
            return status;
        }
    }

    public static class LoadPlayerScoreResult implements Result {
        private final LeaderboardScore score;

        LoadPlayerScoreResult(LeaderboardScore score) {
            this.score = score;
        }

        public Status getStatus() {
            return new Status(GamesStatusCodes.STATUS_OK);
        }

        public LeaderboardScore getScore() {
            return score;
        }
    }
}
