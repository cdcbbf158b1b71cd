/*
 * Bridges native game code to the Play Games achievement service. Each request is posted onto the
 * UI thread of the activity given to initialize, so initialize must run before any request.
 * Requests go through the games client held by VuSignInHelper, and this singleton is also the
 * listener for the results. Results are passed to native callbacks: loaded achievements arrive one
 * row at a time followed by a done call, and each unlock is reduced to a success flag.
 */
package com.garlatec;

import android.app.Activity;
import android.util.Log;

import com.google.android.gms.games.achievement.Achievement;
import com.google.android.gms.games.achievement.AchievementBuffer;
import com.google.android.gms.games.achievement.OnAchievementUpdatedListener;
import com.google.android.gms.games.achievement.OnAchievementsLoadedListener;

public class VuAchievementHelper implements OnAchievementUpdatedListener, OnAchievementsLoadedListener
{
	/**
	 * Request code passed when launching the achievements screen.
	 */
	static final int RC_UNUSED = 9999;
	
	private static VuAchievementHelper smInstance = new VuAchievementHelper();
	private boolean mDebugLog = false;
	private String mDebugTag = "Achievement";
	private Activity mActivity = null;
	
	public static VuAchievementHelper getInstance()
	{
		return smInstance;
	} 

	protected void debugLog(String message)
	{
		if (mDebugLog)
			Log.d(mDebugTag, message);
	}
	
	public void initialize(Activity activity)
	{
		mActivity = activity;
	}

	/**
	 * Listener callback for unlockAchievementImmediate; native code gets only a boolean, so it
	 * cannot tell a fresh unlock from one that was already unlocked.
	 */
	public void onAchievementUpdated(int statusCode, String achievementId)
	{
		debugLog("onAchievementUpdated(" + statusCode + ")");
		// 0 is success, 3003 means the achievement was already unlocked
		if (statusCode == 0 || statusCode == 3003)
			onUnlockResult(true);	
		else
			onUnlockResult(false);	
	}

	/**
	 * Rows and the done call are sent only on status 0; on any other status native code receives
	 * neither, and the buffer is closed in both cases.
	 */
	public void onAchievementsLoaded(int statusCode, AchievementBuffer buffer)
	{
		debugLog("onAchievementsLoaded(" + statusCode + ")");
		if (statusCode == 0)
		{
			for (int i = 0; i < buffer.getCount(); i++)
			{
				Achievement achievement = buffer.get(i);
				// Only STATE_UNLOCKED counts as true; every other state reports false.
				onRefreshAchievementResult(achievement.getAchievementId(), achievement.getState() == Achievement.STATE_UNLOCKED);
			}
			
			onRefreshAchievementsDone();
		}
		buffer.close();
	}

	public void refreshAchievements()
	{
		debugLog("refreshAchievements()");
		mActivity.runOnUiThread(new Runnable()
		{
			public void run()
			{
				// Passing false means no forced reload, so the client may answer from cached data;
				// results return through onAchievementsLoaded.
				VuSignInHelper.getInstance().getGamesClient().loadAchievements(VuAchievementHelper.getInstance(), false);
			}
		});	
	}

	public void showAchievements()
	{
		debugLog("showAchievements()");
		mActivity.runOnUiThread(new Runnable()
		{
			public void run()
			{
				// When the client is not connected, nothing happens and no callback is sent.
				if (VuSignInHelper.getInstance().getGamesClient().isConnected())
					mActivity.startActivityForResult(VuSignInHelper.getInstance().getGamesClient().getAchievementsIntent(), RC_UNUSED);
			}
		});	
	}
	
	/**
	 * The name is passed as the achievement ID; a disconnected client answers at once with
	 * onUnlockResult(false), otherwise the answer comes through onAchievementUpdated.
	 */
	public void unlockAchievement(final String achievementName)
	{
		debugLog("unlockAchievement(" + achievementName + ")");
		mActivity.runOnUiThread(new Runnable()
		{
			public void run()
			{
		        if (VuSignInHelper.getInstance().getGamesClient().isConnected())
		            VuSignInHelper.getInstance().getGamesClient().unlockAchievementImmediate(VuAchievementHelper.getInstance(), achievementName);
		        else
		        	onUnlockResult(false);	
			}
		});	
	}
	
	public static native void onRefreshAchievementResult(String achievementName, boolean unlocked);
	public static native void onRefreshAchievementsDone();
	public static native void onUnlockResult(boolean success);
}
