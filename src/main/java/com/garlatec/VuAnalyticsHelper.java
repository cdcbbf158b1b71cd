/*
 * Gathers key-value parameters for one analytics event at a time and logs them through Flurry;
 * startParams must come before addParam, because mEventParams starts as null and logEvent sets it
 * back to null after each event.
 */
package com.garlatec;

import android.app.Activity;

import com.flurry.android.FlurryAgent;

import java.util.TreeMap;

public class VuAnalyticsHelper
{
	private static final String LOGTAG = "Analytics";

	private static VuAnalyticsHelper smInstance = new VuAnalyticsHelper();
	private static Activity smActivity = null;
	
	private TreeMap<String, String> mEventParams;

	public static VuAnalyticsHelper getInstance()
	{
		return smInstance;
	}

	public void addParam(String param, String value)
	{
		mEventParams.put(param, value);
	}
	
	public void initialize(Activity activity)
	{
		smActivity = activity;
	}

	public void logEvent(String event)
	{
		FlurryAgent.logEvent(event, mEventParams);
		mEventParams = null;
	}
	
	public void startParams()
	{
		mEventParams = new TreeMap<String, String>();
	}	
}
