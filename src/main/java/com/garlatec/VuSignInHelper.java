/*
 * Owns the GameHelper that signs the player into Play Games and hands its games and app state
 * clients to the other helpers. initialize must run first, and the activity must then forward
 * onStart, onStop and onActivityResult to this object. Sign-in changes reach native code through
 * onSignIn and onSignOut only after native code is ready. mGameInitialized holds these reports
 * back until either native isInitialized returns true during initialize or gameInitialize runs.
 */
package com.garlatec;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.google.android.gms.appstate.AppStateClient;
import com.google.android.gms.games.GamesClient;

public class VuSignInHelper implements GameHelper.GameHelperListener
{
	static final int RC_UNUSED = 9999;
	
	private static VuSignInHelper smInstance = new VuSignInHelper();

	protected GameHelper mHelper;
	private Activity mActivity = null;
	/**
	 * Gates every sign-in and sign-out report sent to native code.
	 */
	private boolean mGameInitialized = false;
	private boolean mDebugLog = false;
	private String mDebugTag = "SignIn";
	
	public static VuSignInHelper getInstance()
	{
		return smInstance;
	} 

	protected void beginUserInitiatedSignIn()
	{
		mHelper.beginUserInitiatedSignIn();
	}
	
	protected void debugLog(String message)
	{
		if (mDebugLog)
			Log.d(mDebugTag, message);
	}
	
	public void enableDebugLog(boolean enabled, String tag)
	{
		mDebugLog = enabled;
		mDebugTag = tag;
	}

	/**
	 * Reports a sign-in that finished before native code was ready; when already initialized it
	 * reports nothing, because onSignInSucceeded has already done so.
	 */
	public void gameInitialize()
	{
		debugLog("gameInitialize()");
		if (!mGameInitialized && isSignedIn())
		{
			onSignIn(getGamesClient().getCurrentPlayer().getPlayerId(),
				getGamesClient().getCurrentPlayer().getDisplayName());
		}
			
		mGameInitialized = true;
	}

	protected AppStateClient getAppStateClient()
	{
		return mHelper.getAppStateClient(); 
	}
	
	protected GamesClient getGamesClient()
	{
		return mHelper.getGamesClient(); 
	}
	
	public void initialize(Activity activity)
	{
		debugLog("initialize()");

		mActivity = activity;
		mGameInitialized = isInitialized();
		mHelper = new GameHelper(mActivity);
		// Registers this object as the listener, so the sign-in callbacks below are called from
		// GameHelper.
		mHelper.setup(this, 1);
	}
	
	protected boolean isSignedIn()
	{
		return mHelper.isSignedIn();
	}

	public void onActivityResult(int request, int response, Intent intent) 
	{
		mHelper.onActivityResult(request, response, intent);
	}
	
	/**
	 * A failed sign-in is reported to native code as a sign-out, so native code only ever sees
	 * signed-in or signed-out.
	 */
	public void onSignInFailed()
	{
		debugLog("onSignInFailed()");
		if (mGameInitialized)
			onSignOut();
	}

	public void onSignInSucceeded()
	{
		debugLog("onSignInSucceeded()");
		if (mGameInitialized)
		{
			onSignIn(getGamesClient().getCurrentPlayer().getPlayerId(),
				getGamesClient().getCurrentPlayer().getDisplayName());
		}
	}

	public void onSignOutComplete()
	{
		debugLog("onSignOutComplete()");
		if (mGameInitialized)
			onSignOut();
	}

	public void onStart()
	{
		debugLog("onStart()");
		mHelper.onStart(mActivity);
	}

	public void onStop()
	{
		debugLog("onStop()");
		mHelper.onStop();
	}

	public boolean shouldAutoSignIn()
	{
		return false;
	}

	public void showDashboard()
	{
		mActivity.runOnUiThread(new Runnable()
		{
			public void run()
			{
				Intent intent = getGamesClient().getSettingsIntent();
				mActivity.startActivityForResult(intent, RC_UNUSED);
			}
		});	
	}
	
	protected void signOut()
	{
		mHelper.signOut();
	}
	
	/**
	 * Posted to the UI thread, as with the other calls that native code makes into the helpers
	 * here.
	 */
	public void startSignIn()
	{
		mActivity.runOnUiThread(new Runnable()
		{
			public void run()
			{
				beginUserInitiatedSignIn();
			}
		});	
	}
	
	public void startSignOut()
	{
		mActivity.runOnUiThread(new Runnable()
		{
			public void run()
			{
				signOut();
			}
		});	
	}

	public static native boolean isInitialized();
	public static native void onSignIn(String id, String name);
	public static native void onSignOut();	
	public static native void showMessage(String message);	
}
