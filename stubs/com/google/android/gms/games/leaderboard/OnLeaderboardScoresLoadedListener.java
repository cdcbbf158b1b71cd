package com.google.android.gms.games.leaderboard;

/**
 * Stand-in for Google Play Games services, which no registry here serves and which is not rebuilt.
 */
public interface OnLeaderboardScoresLoadedListener {
    void onLeaderboardScoresLoaded(int statusCode, Leaderboard leaderboard, LeaderboardScoreBuffer buffer);
}
