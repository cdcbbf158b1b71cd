/*
 * Static helpers: one tells whether external storage is mounted for reading and writing, and the
 * other copies a string map into a new Bundle.
 */
package com.pelmevex.android.service.mdos.local;

import android.os.Bundle;
import android.os.Environment;

import java.util.HashMap;
import java.util.Map;

public class Utils {

	public static boolean isSdCardPresent() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	public static Bundle hashMapToBundle(HashMap<String, String> map) {
		Bundle bundle = new Bundle();
		for (Map.Entry<String, String> entry : map.entrySet()) {
			bundle.putString(entry.getKey(), entry.getValue());
		}
		return bundle;
	}
}
