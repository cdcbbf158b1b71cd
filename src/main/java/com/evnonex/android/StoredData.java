/*
 * Persists one boolean flag in private SharedPreferences so it survives app restarts;
 * markAsTracked sets it and isAlreadyTracked reads it, returning false until the first mark.
 */
package com.evnonex.android;

import android.content.Context;
import android.content.SharedPreferences;

public class StoredData {

	private final static String BASE_KEY = "gin";
	private Context context;

	public StoredData(Context aContext) {
		this.context = aContext;
	}

	public void markAsTracked() {
		final SharedPreferences.Editor editor = context.getSharedPreferences(BASE_KEY, Context.MODE_PRIVATE).edit();
		editor.putBoolean("Registered", true);
		// commit writes to disk synchronously before returning.
		editor.commit();
	}

	public boolean isAlreadyTracked() {
		return context.getSharedPreferences(BASE_KEY, Context.MODE_PRIVATE).getBoolean("Registered", false);
	}
}
