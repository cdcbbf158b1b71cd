package com.google.android.gms.games;

import android.content.Context;
import android.content.Intent;

import com.google.android.gms.common.GooglePlayServicesClient;
import com.google.android.gms.games.achievement.Achievement;
import com.google.android.gms.games.achievement.AchievementBuffer;
import com.google.android.gms.games.achievement.OnAchievementUpdatedListener;
import com.google.android.gms.games.achievement.OnAchievementsLoadedListener;
import com.google.android.gms.games.leaderboard.Leaderboard;
import com.google.android.gms.games.leaderboard.LeaderboardScore;
import com.google.android.gms.games.leaderboard.LeaderboardScoreBuffer;
import com.google.android.gms.games.leaderboard.OnLeaderboardScoresLoadedListener;
import com.google.android.gms.games.leaderboard.OnScoreSubmittedListener;
import com.google.android.gms.games.leaderboard.SubmitScoreResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for Google Play Games services, which no registry here serves and which is not rebuilt.
 * A local player; the achievements it unlocks and the scores it submits are kept in memory and
 * loads answer from them. The screens are plain Intents.
 */
public class GamesClient extends GooglePlayServicesClient {
    private final Player mPlayer = new Player("local", "Local Player");
    private final Set<String> mUnlocked = new LinkedHashSet<>();
    private final Map<String, List<Long>> mScores = new HashMap<>();

    public GamesClient(Context context) {
        super(context);
    }

    public Player getCurrentPlayer() {
        return mPlayer;
    }

    public Intent getSettingsIntent() {
        return new Intent("com.google.android.gms.games.SHOW_SETTINGS");
    }

    public Intent getAchievementsIntent() {
        return new Intent("com.google.android.gms.games.SHOW_ACHIEVEMENTS");
    }

    public Intent getAllLeaderboardsIntent() {
        return new Intent("com.google.android.gms.games.SHOW_LEADERBOARDS");
    }

    /** Answers status 0, or 3003 when the achievement was unlocked already. */
    public void unlockAchievementImmediate(OnAchievementUpdatedListener listener, String achievementId) {
        // Answers before returning; the real client sends unlocks to the Play Games servers and
        // answers later.
        listener.onAchievementUpdated(mUnlocked.add(achievementId) ? 0 : 3003, achievementId);
    }

    /**
     * Lists only unlocked achievements; the real load returns all of the game's achievements,
     * locked ones too.
     */
    public void loadAchievements(OnAchievementsLoadedListener listener, boolean forceReload) {
        List<Achievement> achievements = new ArrayList<>();
        for (String id : mUnlocked) {
            achievements.add(new Achievement(id, Achievement.STATE_UNLOCKED));
        }
        listener.onAchievementsLoaded(0, new AchievementBuffer(achievements));
    }

    public void submitScoreImmediate(OnScoreSubmittedListener listener, String leaderboardId, long score) {
        mScores.computeIfAbsent(leaderboardId, id -> new ArrayList<>()).add(score);
        listener.onScoreSubmitted(0, new SubmitScoreResult());
    }

    /** Every score was submitted by the local player, so all collections hold the same rows. */
    public void loadTopScores(OnLeaderboardScoresLoadedListener listener, String leaderboardId, int span,
                              int leaderboardCollection, int maxResults, boolean forceReload) {
        // Span is ignored as well; the real client filters scores by a daily, weekly or all-time
        // span.
        List<Long> scores = new ArrayList<>(mScores.getOrDefault(leaderboardId, new ArrayList<>()));
        scores.sort((a, b) -> Long.compare(b, a));
        List<LeaderboardScore> rows = new ArrayList<>();
        for (int i = 0; i < scores.size() && i < maxResults; i++) {
            rows.add(new LeaderboardScore(i + 1, scores.get(i), mPlayer.getDisplayName()));
        }
        listener.onLeaderboardScoresLoaded(0, new Leaderboard(), new LeaderboardScoreBuffer(rows));
    }

    public void loadPlayerCenteredScores(OnLeaderboardScoresLoadedListener listener, String leaderboardId, int span,
                                         int leaderboardCollection, int maxResults, boolean forceReload) {
        // Returns the top scores; the real call returns the scores around the player's own rank.
        loadTopScores(listener, leaderboardId, span, leaderboardCollection, maxResults, forceReload);
    }
}
