package com.google.android.gms.games.achievement;

/**
 * Stand-in for Google Play Games services, which no registry here serves and which is not rebuilt.
 */
public interface OnAchievementsLoadedListener {
    void onAchievementsLoaded(int statusCode, AchievementBuffer buffer);
}
