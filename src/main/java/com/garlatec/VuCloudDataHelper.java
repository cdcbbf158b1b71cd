/*
 * Loads and saves a single cloud state blob under key 0 through the app state client held by
 * VuSignInHelper, with each request posted onto the activity's UI thread. Load outcomes reach
 * native code through onLoadResult as a status name plus data. Conflicts are settled by taking the
 * server copy.
 */
package com.garlatec;

import android.app.Activity;

import com.google.android.gms.appstate.OnStateLoadedListener;

public class VuCloudDataHelper implements OnStateLoadedListener
{
	private static final String LOGTAG = "CloudData";
	
	private static VuCloudDataHelper smInstance = new VuCloudDataHelper();
	private Activity mActivity = null;
	
	public static VuCloudDataHelper getInstance()
	{
		return smInstance;
	} 

	public void initialize(Activity activity)
	{
		mActivity = activity;
	}

	/**
	 * Resolves each conflict with serverData, so localData is discarded and any local changes not
	 * yet synced are lost.
	 */
	public void onStateConflict(int stateKey, String resolvedVersion, byte[] localData, byte[] serverData)
	{
		VuSignInHelper.getInstance().getAppStateClient().resolveState(this, stateKey, resolvedVersion, serverData);
	}
	
	/**
	 * Maps status codes to names that native code reads; only status 0 passes the loaded data, and
	 * each failure sends an empty array; any unlisted code, such as 5, becomes UNKNOWN_ERROR.
	 */
	public void onStateLoaded(int statusCode, int stateKey, byte[] localData)
	{
		if (statusCode == 0)
			onLoadResult("OK", localData);
		else if (statusCode == 4)
			onLoadResult("NETWORK_ERROR_NO_DATA", new byte[0]);
		else if (statusCode == 3)
			onLoadResult("NETWORK_ERROR_STALE_DATA", new byte[0]);
		else if (statusCode == 2)
			onLoadResult("CLIENT_RECONNECT_REQUIRED", new byte[0]);
		else if (statusCode == 1)
			onLoadResult("INTERNAL_ERROR", new byte[0]);
		else if (statusCode == 2002)
			onLoadResult("STATE_KEY_NOT_FOUND", new byte[0]);
		else if (statusCode == 2003)
			onLoadResult("STATE_KEY_LIMIT_EXCEEDED", new byte[0]);
		else
			onLoadResult("UNKNOWN_ERROR", new byte[0]);
	}

	public void startCloudLoad()
	{
		mActivity.runOnUiThread(new Runnable()
		{
			public void run()
			{
				if (VuSignInHelper.getInstance().getAppStateClient().isConnected())
					VuSignInHelper.getInstance().getAppStateClient().loadState(VuCloudDataHelper.getInstance(), 0);
				else
					onLoadResult("NOT_CONNECTED", new byte[0]);
			}
		});	
	}
	
	/**
	 * Nothing reports whether the save succeeded, and when the client is not connected the blob is
	 * dropped without a callback.
	 */
	public void startCloudSave(final byte[] blob)
	{
		mActivity.runOnUiThread(new Runnable()
		{
			public void run()
			{
		        if (VuSignInHelper.getInstance().getAppStateClient().isConnected())
		            VuSignInHelper.getInstance().getAppStateClient().updateState(0, blob);
			}
		});	
	}

	public static native void onLoadResult(String resultString, byte[] data);
}
