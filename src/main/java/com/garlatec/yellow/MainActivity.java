/*
 * Starts the app. The native library loads once with the class, onCreate sets up each helper
 * singleton in a fixed order, and the lifecycle callbacks are passed on to the helpers that use
 * them. The activity is also a LifecycleOwner whose registry moves in step with its own callbacks.
 * On start and resume the registry event goes first and the helper follows; on pause, stop and
 * destroy the helpers act first, before the event and the superclass call.
 */
package com.garlatec.yellow;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;

import com.garlatec.VuAchievementHelper;
import com.garlatec.VuAdHelper;
import com.garlatec.VuAnalyticsHelper;
import com.garlatec.VuBillingHelper;
import com.garlatec.VuCloudDataHelper;
import com.garlatec.VuGamePadHelper;
import com.garlatec.VuHttpHelper;
import com.garlatec.VuLeaderboardHelper;
import com.garlatec.VuSignInHelper;
import com.garlatec.VuSysHelper;

/**
 * The launcher activity. It loads the native engine, hands itself to every helper and passes its
 * lifecycle calls on to the helpers that define them.
 */
public class MainActivity extends Activity implements LifecycleOwner
{
	static
	{
		// A static block runs when the class loads, so the native code is ready before onCreate
		// hands the activity to the helpers.
		System.loadLibrary("yellow");
	}

	private final LifecycleRegistry mLifecycle = new LifecycleRegistry(this);

	@Override
	public Lifecycle getLifecycle()
	{
		return mLifecycle;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);

		// Each helper gets the activity before ON_CREATE is dispatched, so observers of the
		// registry find the helpers already set up; billing is started through onCreate rather
		// than initialize.
		VuSysHelper.getInstance().initialize(this);
		VuHttpHelper.getInstance().initialize(this);
		VuGamePadHelper.getInstance().initialize(this);
		VuAnalyticsHelper.getInstance().initialize(this);
		VuSignInHelper.getInstance().initialize(this);
		VuAchievementHelper.getInstance().initialize(this);
		VuLeaderboardHelper.getInstance().initialize(this);
		VuCloudDataHelper.getInstance().initialize(this);
		VuAdHelper.getInstance().initialize(this);
		VuBillingHelper.getInstance().onCreate(this);

		mLifecycle.handleLifecycleEvent(Lifecycle.Event.ON_CREATE);
	}

	@Override
	protected void onStart()
	{
		super.onStart();
		mLifecycle.handleLifecycleEvent(Lifecycle.Event.ON_START);
		VuSignInHelper.getInstance().onStart();
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		mLifecycle.handleLifecycleEvent(Lifecycle.Event.ON_RESUME);
		VuGamePadHelper.getInstance().onResume();
	}

	@Override
	protected void onPause()
	{
		VuGamePadHelper.getInstance().onPause();
		mLifecycle.handleLifecycleEvent(Lifecycle.Event.ON_PAUSE);
		super.onPause();
	}

	@Override
	protected void onStop()
	{
		VuSignInHelper.getInstance().onStop();
		mLifecycle.handleLifecycleEvent(Lifecycle.Event.ON_STOP);
		super.onStop();
	}

	@Override
	protected void onDestroy()
	{
		VuBillingHelper.getInstance().onDestroy();
		VuGamePadHelper.getInstance().onDestroy();
		mLifecycle.handleLifecycleEvent(Lifecycle.Event.ON_DESTROY);
		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// Sign-in screens answer here, and the result is passed on after the superclass has
		// handled it.
		VuSignInHelper.getInstance().onActivityResult(requestCode, resultCode, data);
	}
}
