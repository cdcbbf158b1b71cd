/*
 * Connects the games and cloud-save clients together and reports each sign-in, failure and
 * sign-out to the listener that setup stores. A sign-in counts as done only when the games client
 * reports itself connected; on failure both clients are disconnected again. onStop remembers
 * whether the player was signed in so that the next onStart reconnects, and a reconnect-required
 * activity result signs the player out. setup must run before onStart or any sign-in, because
 * those call the listener.
 */
package com.garlatec;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.appstate.AppStateClient;
import com.google.android.gms.games.GamesClient;

/**
 * Signs the player in to Play Games and owns the games and cloud-save clients that the other
 * helpers reach through VuSignInHelper. Results go to the listener.
 */
public class GameHelper
{
	public interface GameHelperListener
	{
		void onSignInFailed();
		void onSignInSucceeded();
		void onSignOutComplete();
		boolean shouldAutoSignIn();
	}

	// A Play Games screen answers with this when the player signed out there.
	static final int RESULT_RECONNECT_REQUIRED = 10001;

	private final GamesClient mGamesClient;
	private final AppStateClient mAppStateClient;
	private GameHelperListener mListener;
	private boolean mConnectOnStart = false;

	public GameHelper(Activity activity)
	{
		mGamesClient = new GamesClient(activity);
		mAppStateClient = new AppStateClient(activity);
	}

	/**
	 * Both clients are made whatever clients asks for, since VuCloudDataHelper reaches the
	 * cloud-save client in any case.
	 */
	public void setup(GameHelperListener listener, int clients)
	{
		mListener = listener;
	}

	public void beginUserInitiatedSignIn()
	{
		connect();
	}

	public AppStateClient getAppStateClient()
	{
		return mAppStateClient;
	}

	public GamesClient getGamesClient()
	{
		return mGamesClient;
	}

	public boolean isSignedIn()
	{
		return mGamesClient.isConnected();
	}

	public void onActivityResult(int request, int response, Intent intent)
	{
		if (response == RESULT_RECONNECT_REQUIRED)
			signOut();
	}

	/**
	 * Signs in again a player who was signed in when the activity stopped, or anybody when the
	 * listener asks for it.
	 */
	public void onStart(Activity activity)
	{
		if (mConnectOnStart || mListener.shouldAutoSignIn())
			connect();
	}

	public void onStop()
	{
		// This is read before disconnect, which would otherwise make isSignedIn false; a player
		// signed in at stop is reconnected at the next start.
		mConnectOnStart = isSignedIn();
		disconnect();
	}

	public void signOut()
	{
		disconnect();
		mListener.onSignOutComplete();
	}

	private void connect()
	{
		mGamesClient.connect();
		mAppStateClient.connect();
		// Only the games client decides success; the state of the cloud-save client is not
		// checked.
		if (isSignedIn())
		{
			mListener.onSignInSucceeded();
		}
		else
		{
			disconnect();
			mListener.onSignInFailed();
		}
	}

	private void disconnect()
	{
		mGamesClient.disconnect();
		mAppStateClient.disconnect();
	}
}
