// Stand-in for Play Games' LeaderboardScore (not served here): the player's place on a board.
package com.google.android.gms.games.leaderboard;

public class LeaderboardScore {
    private final long rank;

    LeaderboardScore(long rank) {
        this.rank = rank;
    }

    public String getDisplayRank() {
        return String.valueOf(rank);
    }
}
