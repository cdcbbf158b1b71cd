package com.google.android.gms.games.leaderboard;

/**
 * Stand-in for Google Play Games services, which no registry here serves and which is not rebuilt.
 */
public class LeaderboardScore {
    private final long mRank;
    private final long mRawScore;
    private final String mScoreHolderDisplayName;

    public LeaderboardScore(long rank, long rawScore, String scoreHolderDisplayName) {
        mRank = rank;
        mRawScore = rawScore;
        mScoreHolderDisplayName = scoreHolderDisplayName;
    }

    public long getRank() {
        return mRank;
    }

    public long getRawScore() {
        return mRawScore;
    }

    public String getScoreHolderDisplayName() {
        return mScoreHolderDisplayName;
    }
}
