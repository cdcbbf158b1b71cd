/*
 * Declares the life of one ad, from the download of its page through display to cleanup.
 * PelmeVexService creates an implementation, sets its targets and local URL, and calls fetchDone
 * on the main thread when the page download ends. AdViewActivity calls notifyShow, notifyClose,
 * notifyWillCleanup and notifyDestroy as the screen opens, closes and is destroyed.
 */
package com.pelmevex.android.service.mdos.network;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/**
 * One ad: its page and assets, its targets, and the state it moves through from fetched to
 * destroyed. Its events go to its listener and are broadcast by the service.
 */
public interface AdController {

	/**
	 * The callbacks of an ad's state changes.
	 */
	interface AdControllerListener {
		void onAdClose();
		void onAdDestroy();
		void onAdDidFail();
		void onAdDidLoad();
		void onAdReady();
		void onAdShow();
		void onAdWillCleanup();
		void onRewardConfirmation(HashMap<String, String> targets);
	}

	void decrementTotalAssets();
	/**
	 * PelmeVexService passes the page URL, the file path, a status of 0 or -1, and an error count
	 * of 0 or 1.
	 */
	void fetchDone(String assetUrl, String localPath, int mapEntryStatus, int errorCount);
	String getHtml();
	String getLineItemId();
	String getLocalAdId();
	String getLocalUrl();
	String getOrderId();
	String getProductType();
	String getReplacedHtml();
	HashMap<String, String> getSocialVars();
	/** Asset URL -> "file://" path of its local copy. */
	Map<String, String> getSubstitutions();
	String getTarget();
	HashMap<String, String> getTargets();
	long getTimeCreated();
	String getURL();
	boolean hasRewardedConfirmation();
	boolean isClosed();
	boolean isFailed();
	boolean isLoaded();
	boolean loadDone();
	void loadHTML();
	void notifyClose();
	void notifyDestroy();
	void notifyFailed();
	void notifyLoaded(boolean trackReady);
	void notifyReady();
	void notifyRewardConfirmation();
	void notifyShow();
	/**
	 * AdViewActivity always calls this just before notifyDestroy.
	 */
	void notifyWillCleanup();
	void setAd(String localAdId);
	void setHtml(String html);
	void setLineItemId(String lineItemId);
	void setListener(AdControllerListener listener);
	void setLocalAdId(String localAdId);
	/**
	 * PelmeVexService stores the controller under this URL as its key.
	 */
	void setLocalUrl(String localUrl);
	void setMbrixVars(HashMap<String, String> vars);
	void setOrderId(String orderId);
	void setReplacedHtml(String replacedHtml);
	void setTarget(HashMap<String, String> target);
	void setTargets(HashMap<String, String> targets);
	void setTotalNumberOfAsset(int totalAssets);
	void show(Context context);
	void show(Context context, boolean newTask);
}
