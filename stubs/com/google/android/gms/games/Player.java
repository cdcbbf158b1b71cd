package com.google.android.gms.games;

/**
 * Stand-in for Google Play Games services, which no registry here serves and which is not rebuilt.
 * The signed-in player.
 */
public class Player {
    private final String mPlayerId;
    private final String mDisplayName;

    Player(String playerId, String displayName) {
        mPlayerId = playerId;
        mDisplayName = displayName;
    }

    public String getPlayerId() {
        return mPlayerId;
    }

    public String getDisplayName() {
        return mDisplayName;
    }
}
