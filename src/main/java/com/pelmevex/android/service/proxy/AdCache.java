/*
 * Keeps the ads that the proxy has served in a map guarded by the instance lock. put replaces any
 * earlier entry for the URL. get returns the stored two-element list itself, with the content at
 * index 0 and the mime type at index 1.
 */
package com.pelmevex.android.service.proxy;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * The ads that the proxy has served, by URL: [content, mime type] each.
 */
class AdCache {

	private final Map<String, ArrayList<String>> ads = new HashMap<String, ArrayList<String>>();

	synchronized boolean isCached(String url) {
		return ads.containsKey(url);
	}

	synchronized ArrayList<String> get(String url) {
		return ads.get(url);
	}

	synchronized void put(String url, String content, String mimeType) {
		ads.put(url, new ArrayList<String>(Arrays.asList(content, mimeType)));
	}
}
