/*
 * Fetches and submits leaderboard scores and opens the leaderboard screen. Each request is posted
 * onto the UI thread of the activity given to initialize and goes through the games client held by
 * VuSignInHelper; this singleton also receives the results. A fetch reports to native code as
 * Begin, up to 25 AddRow calls and End, or as a single Failure; a submission reports one boolean.
 * A disconnected client triggers the failure callback at once, except in showLeaderboards, which
 * then does nothing.
 */
package com.garlatec;

import android.app.Activity;
import android.util.Log;

import com.google.android.gms.games.leaderboard.Leaderboard;
import com.google.android.gms.games.leaderboard.LeaderboardScore;
import com.google.android.gms.games.leaderboard.LeaderboardScoreBuffer;
import com.google.android.gms.games.leaderboard.OnLeaderboardScoresLoadedListener;
import com.google.android.gms.games.leaderboard.OnScoreSubmittedListener;
import com.google.android.gms.games.leaderboard.SubmitScoreResult;

public class VuLeaderboardHelper implements OnLeaderboardScoresLoadedListener, OnScoreSubmittedListener
{
	static final int RC_UNUSED = 9999;
	
	private static VuLeaderboardHelper smInstance = new VuLeaderboardHelper();
	private boolean mDebugLog = false;
	private String mDebugTag = "Leaderboard";
	private Activity mActivity = null;
	
	public static VuLeaderboardHelper getInstance()
	{
		return smInstance;
	} 

	protected void debugLog(String message)
	{
		if (mDebugLog)
			Log.d(mDebugTag, message);
	}

	/**
	 * Scope 0 loads top social scores, 1 loads public scores centred on the player, and 2 loads
	 * top public scores; any other value, such as 3, fails at once. Each query asks for 25
	 * all-time rows with no forced reload.
	 */
	public void getScores(final String leaderboardName, final int scope)
	{
		debugLog("VuLeaderboardHelper::getScores(" + leaderboardName + "," + scope + ")");
		mActivity.runOnUiThread(new Runnable()
		{
			public void run()
			{
				if (VuSignInHelper.getInstance().getGamesClient().isConnected())
				{
					// time span 2 = all time; collection 1 = social, 0 = public
					if (scope == 0)
						VuSignInHelper.getInstance().getGamesClient().loadTopScores(VuLeaderboardHelper.getInstance(), leaderboardName, 2, 1, 25, false);
					else if (scope == 1)
						VuSignInHelper.getInstance().getGamesClient().loadPlayerCenteredScores(VuLeaderboardHelper.getInstance(), leaderboardName, 2, 0, 25, false);
					else if (scope == 2)
						VuSignInHelper.getInstance().getGamesClient().loadTopScores(VuLeaderboardHelper.getInstance(), leaderboardName, 2, 0, 25, false);
					else
						onGetScoresFailure();						
				}
				else
				{
					onGetScoresFailure();				
				}
			}
		});	
	}

	public void initialize(Activity activity)
	{
		mActivity = activity;
	}
	
	public void onLeaderboardScoresLoaded(int statusCode, Leaderboard leaderboard, LeaderboardScoreBuffer buffer)
	{
		// The count is read while building the message even when debug logging is off, because the
		// string is built before debugLog checks the flag.
		debugLog("VuLeaderboardHelper::onLeaderboardScoresLoaded(" + statusCode + ", " + buffer.getCount() + " scores)");
		if (statusCode == 0) 
		{
			int count = buffer.getCount();
			// Caps the rows at 25, the size requested, so native code never receives more even if
			// the buffer holds extra entries.
			if (count > 25) 
				count = 25;
			
			onGetScoresSuccessBegin();
			for (int i = 0; i < count; i++) 
			{
		        LeaderboardScore entry = buffer.get(i);
		        // Rank and raw score are narrowed from long to int, so values outside the int
		        // range do not keep their value.
		        onGetScoresSuccessAddRow((int) entry.getRank(), (int) entry.getRawScore(), entry.getScoreHolderDisplayName());
		    }
			onGetScoresSuccessEnd();
		}
		else 
		{
			onGetScoresFailure();
		}
		// Closed on both paths, and only after every row has been read, since the entries come
		// from the buffer.
		buffer.close();
	}

	/**
	 * Any nonzero status counts as failure; unlike achievements, no status is treated as already
	 * done.
	 */
	public void onScoreSubmitted(int statusCode, SubmitScoreResult result) 
	{
		debugLog("VuLeaderboardHelper::onScoreSubmitted(" + statusCode + ")");
		if (statusCode == 0) 
			onSubmitResult(true);	
		else 
			onSubmitResult(false);	
	}
	
	public void showLeaderboards()
	{
		debugLog("VuLeaderboardHelper::showLeaderboards()");
		mActivity.runOnUiThread(new Runnable()
		{
			public void run()
			{
				if (VuSignInHelper.getInstance().getGamesClient().isConnected())
					mActivity.startActivityForResult(VuSignInHelper.getInstance().getGamesClient().getAllLeaderboardsIntent(), RC_UNUSED);
			}
		});	
	}

	/**
	 * The result arrives through onScoreSubmitted, or immediately as false when the client is
	 * disconnected.
	 */
	public void submitScore(final String leaderboardName, final int score)
	{
		debugLog("VuLeaderboardHelper::submitScore(" + leaderboardName + "," + score + ")");
		mActivity.runOnUiThread(new Runnable()
		{
			public void run()
			{
		        if (VuSignInHelper.getInstance().getGamesClient().isConnected())
		            VuSignInHelper.getInstance().getGamesClient().submitScoreImmediate(VuLeaderboardHelper.getInstance(), leaderboardName, score);
		        else
		        	onSubmitResult(false);	
			}
		});	
	}
	
	public static native void onGetScoresSuccessBegin();
	public static native void onGetScoresSuccessAddRow(int rank, int score, String name);
	public static native void onGetScoresSuccessEnd();
	public static native void onGetScoresFailure();
	public static native void onSubmitResult(boolean success);
}
