package com.pelmevex.android.service.impl;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.pelmevex.android.service.AdViewActivity;
import com.pelmevex.android.service.PelmeVexService;
import com.pelmevex.android.service.mdos.local.Utils;
import com.pelmevex.android.service.mdos.network.AdController;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public class AdControllerImpl implements AdController {

	/**
	 * The ad starts in CREATED with no reward confirmation, and records its creation time in
	 * wall-clock milliseconds for getTimeCreated.
	 */
	public AdControllerImpl(PelmeVexService context) {
		this.context = context;
		state = State.CREATED;
		rewardedConfirmation = false;
		socialVars = new HashMap<String, String>();
		substitutions = new Hashtable<String, String>();
		created = System.currentTimeMillis();
	}
	
	@Override
	public void decrementTotalAssets() {
		// Only lowers the expected count and does not itself trigger loading; the next successful
		// fetchDone compares the map size against the lowered total.
		totalAssets.decrementAndGet();
	}

	@Override
	synchronized public void fetchDone(String assetUrl, String localPath, int mapEntryStatus, int errorCount) {
		// A status of -1 fails the whole ad; because notifyFailed ignores repeat calls once in
		// DID_FAIL, several failing assets produce one failure event.
		if (mapEntryStatus == -1){
			// oh.. this is bad.  we're going to fail now
			notifyFailed();
		} else {
			// The map is keyed by asset URL, so fetching the same URL twice overwrites its entry
			// and does not bring loading any closer.
			substitutions.put(assetUrl, "file://" + localPath);
			// With totalAssets at 3, the third distinct asset triggers loadHTML, once: a later
			// fetch finds the ad past CREATED. With a total of 0, the first fetch triggers it.
			if (state == State.CREATED && substitutions.size() >= totalAssets.get()){
				loadHTML();
			}
		}
	}

	@Override
	public String getHtml() {
		return html;
	}

	@Override
	public String getLineItemId() {
		return lineItemId;
	}

	@Override
	public String getLocalAdId() {
		return localAdId;
	}

	@Override
	public String getLocalUrl() {
		return localUrl;
	}

	@Override
	public String getOrderId() {
		return orderId;
	}
	@Override
	public String getProductType() {
		return targets.get("adunit");
	}

	@Override
	public String getReplacedHtml() {
		if(replacedHtml == null){
			String replaced = this.html;
			for (String original: substitutions.keySet()) {
				String replacement = substitutions.get(original);
				replaced = replaced.replace(original,replacement);
			}
			replacedHtml = replaced;
			return replacedHtml;
		}
		return replacedHtml;
	}

	@Override
	public HashMap<String, String> getSocialVars() {
		return socialVars;
	}

	@Override
	public Map<String, String> getSubstitutions() {
		return substitutions;
	}

	@Override
	public String getTarget() {
		HashMap<String, String> currentTargets = getTargets();
		if (currentTargets == null){
			return null;
		}
		return currentTargets.get("adunit");
	}

	@Override
	public HashMap<String, String> getTargets() {
		return targets;
	}

	@Override
	public long getTimeCreated() {
		return created;
	}

	@Override
	public String getURL() {
		return getLocalUrl();
	}

	@Override
	public boolean hasRewardedConfirmation() {
		return rewardedConfirmation;
	}

	@Override
	public boolean isClosed() {
		Loggy.controller("url: " + getLocalUrl() + ", isClosed: " + ((state == State.CLOSE) || (state == State.WILL_CLEANUP) || (state == State.DESTROYED)));
		return (state == State.CLOSE) || (state == State.WILL_CLEANUP) || (state == State.DESTROYED);
	}

	@Override
	public boolean isFailed() {
		Loggy.controller("url: " + getLocalUrl() + ", isFailed: " + (state == State.DID_FAIL));
		return (state == State.DID_FAIL);
	}

	@Override
	public boolean isLoaded() {
		Loggy.controller("url: " + getLocalUrl() + ", isReady: " + ((state == State.DID_LOAD) || (state == State.READY)));
		// DID_LOAD and READY both count as loaded here, although show accepts only READY.
		return (state == State.DID_LOAD) || (state == State.READY);
	}

	@Override
	public boolean loadDone() {
		return true;
	}

	@Override
	public void loadHTML() {
		Loggy.controller("loadHTML(" + substitutions + ")");
		// With storage present, the ad passes through DID_LOAD to READY in this one call and
		// AdReady is tracked. Without it, the listener gets onAdDidFail but the state is left
		// unchanged, the service engine is stopped, and error code 10 is reported.
		if (Utils.isSdCardPresent()){
			notifyLoaded(true);
			notifyReady();
		} else {
			if (listener != null){
				listener.onAdDidFail();
			}
			context.engineStop();
			context.notifyError(10, "SD card is not available");
		}
	}

	@Override
	public void notifyClose() {
		Loggy.controller("notifyClose");
		state = State.CLOSE;
		if (listener != null){
			listener.onAdClose();
		}
	}

	@Override
	public void notifyDestroy() {
		Loggy.controller("notifyDestroy");
		state = State.DESTROYED;
		if (listener != null){
			listener.onAdDestroy();
		}
	}

	@Override
	synchronized public  void  notifyFailed() {
		// notifyFailed is synchronized, like fetchDone, so this check and the state change below
		// happen together and the listener is told of a failure only once.
		if( state == State.DID_FAIL ){
			Loggy.controller("ad already failed. dropping additional - notifyFailed call");
			return;
		}
		state = State.DID_FAIL;
		Loggy.controller("notifyFailed");
		if (listener != null){
			listener.onAdDidFail();
		}
		Bundle bundle = new Bundle();
		bundle.putString("url", localUrl);
		context.notify("ad-did-fail", bundle);
	}

	@Override
	public void notifyLoaded(boolean trackReady) {
		Loggy.controller("notifyLoaded");
		state = State.DID_LOAD;
		if (trackReady){
			AppTrak.trackURL(AppTrak.createURL("AdReady"));
		}
		if (listener != null){
			listener.onAdDidLoad();
		}
		Bundle bundle = new Bundle();
		bundle.putString("url", localUrl);
		// targets must be set before loading completes, since the adunit value is read from it
		// here without a null check.
		bundle.putString("adunit", targets.get("adunit"));
		context.notify("ad-did-load", bundle);
	}

	@Override
	public void notifyReady() {
		Loggy.controller("notifyReady");
		state = State.READY;
		if (listener != null){
			listener.onAdReady();
		}
	}

	@Override
	public void notifyRewardConfirmation() {
		Loggy.controller("notifyRewardConfirmation");
		// The flag stays true, so setListener can replay the confirmation to a listener attached
		// after this call.
		rewardedConfirmation = true;
		if (listener != null){
			listener.onRewardConfirmation(targets);
		}
		// The event Bundle carries every target entry plus the local URL.
		Bundle bundle = Utils.hashMapToBundle(targets);
		bundle.putString("url", localUrl);
		context.notify("reward-confirmation", bundle);
	}

	@Override
	public void notifyShow() {
		Loggy.controller("notifyShow");
		state = State.SHOW;
		if (listener != null){
			listener.onAdShow();
		}
	}

	@Override
	public void notifyWillCleanup() {
		Loggy.controller("notifyWillCleanup");
		state = State.WILL_CLEANUP;
		if (listener != null){
			listener.onAdWillCleanup();
		}
	}

	@Override
	public void setAd(String localAdId) {
		setLocalAdId(localAdId);
	}

	@Override
	public void setHtml(String html) {
		this.html = html;
	}

	@Override
	public void setLineItemId(String lineItemId) {
		this.lineItemId = lineItemId;
	}

	@Override
	public void setListener(AdControllerListener listener) {
		this.listener = listener;
		Loggy.controller("adLoaded: " + (state == State.READY));
		if (listener != null) {
			// since we have a listener, send it any missed event callbacks
			if(state != State.DESTROYED &&  rewardedConfirmation) {
				listener.onRewardConfirmation(targets);
			}
			Loggy.controller("setListener:" + listener + ":" + state);
			// Only the callback for the current state is replayed, not the path that led to it. A
			// listener attached in READY gets onAdReady but not onAdDidLoad, and one attached in
			// CREATED gets nothing.
			switch (state){
			case DID_LOAD:
				listener.onAdDidLoad();
				break;
			case DID_FAIL:
				listener.onAdDidFail();
				break;
			case READY:
				listener.onAdReady();
				break;
			case SHOW:
				listener.onAdShow();
				break;
			case CLOSE:
				listener.onAdClose();
				break;
			case WILL_CLEANUP:
				listener.onAdWillCleanup();
				break;
			case DESTROYED:
				listener.onAdDestroy();
				break;
			
			}
		}
	}

	@Override
	public void setLocalAdId(String localAdId) {
		this.localAdId = localAdId;
	}

	@Override
	public void setLocalUrl(String localUrl) {
		this.localUrl = localUrl;
	}

	@Override
	public void setMbrixVars(HashMap<String, String> vars) {
		// A null argument clears every variable; otherwise entries are merged in, overwriting
		// matching keys and keeping the rest.
		if (vars == null){
			socialVars.clear();
			return;
		}
		for (String key: vars.keySet()){
			socialVars.put(key, vars.get(key));
		}
	}

	@Override
	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	@Override
	public void setReplacedHtml(String replacedHtml) {
		this.replacedHtml = replacedHtml;
	}

	@Override
	public void setTarget(HashMap<String, String> target) {
		setTargets(target);
	}

	@Override
	public void setTargets(HashMap<String, String> targets) {
		this.targets = targets;
	}

	@Override
	public void setTotalNumberOfAsset(int totalAssets) {
		// This must be set before fetches report, because fetchDone compares against it; at the
		// default of 0 the first successful fetch triggers loading.
		this.totalAssets.set(totalAssets);
	}

	@Override
	public void show(Context context) {
		show(context, false);
	}

	@Override
	public void show(Context context, boolean newTask) {
		// Any state other than READY, including an ad already shown or closed, turns a show
		// request into a failure, as does missing storage.
		if (state != State.READY) {
			notifyFailed();
		} else if ( ! Utils.isSdCardPresent() ){
			notifyFailed();
		} else {
			AppTrak.trackURL(AppTrak.createURL("AdShowing"));
			Loggy.controller("show");
			Intent show = new Intent(context, AdViewActivity.class);
			show.putExtra("url", localUrl);
			if (newTask){
				// Pass newTask as true when the context is not an Activity, because Android
				// requires a new-task flag to start an activity from such a context.
				show.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			}
			if (targets != null)
				show.putExtra("adunit",targets.get("adunit"));

			show.putExtra("socialrewards", true);

			context.startActivity(show);
		}
	}


    /**
     * Each state carries an int code from getValue, with CREATED at -1 and the rest numbered 0 to
     * 6 in lifecycle order; the controller compares the enum constants themselves, not these
     * codes.
     */
    enum State {
        CREATED(-1),
        DID_LOAD(0),
        DID_FAIL(1),
        READY(2),
        SHOW(3),
        CLOSE(4),
        WILL_CLEANUP(5),
        DESTROYED(6);


        final int state;

        private State(int state) {
            this.state = state;
        }

        public final int getValue() {
            return this.state;
        }

    }
	private final PelmeVexService context;
	private volatile String html;
	private AdControllerListener listener;
	private volatile State state;
	private final AtomicInteger totalAssets = new AtomicInteger(0); // counter for assets to download
	private String lineItemId;
	private String localAdId;
	private String localUrl;
	private String orderId;
	private HashMap<String, String> targets;
	private long created;
	private boolean rewardedConfirmation; 
	
	/**
	 * getSocialVars returns this map itself, so callers and setMbrixVars share the same instance.
	 */
	private final HashMap<String,String> socialVars;

	/**
	 * Cache for getReplacedHtml; null means it has not yet been computed.
	 */
	private String replacedHtml;

	// substitutions
	private Map<String, String> substitutions;
}
