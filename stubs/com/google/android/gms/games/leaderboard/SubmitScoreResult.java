package com.google.android.gms.games.leaderboard;

/**
 * Stand-in for Google Play Games services, which no registry here serves and which is not rebuilt.
 * The app reads nothing of it.
 */
public class SubmitScoreResult {
}
