/*
 * Opens an ad's click target from a background task. doInBackground tells the publisher about the
 * click, then either resolves the click URL through MarketRedirector or uses it as is. The target
 * goes to FullscreenActivity, to a web view that POSTs to it and sends the loaded page to the
 * browser, or straight to the device browser. Which one depends on the ad's redirect, app-or-site
 * and open-inside values. An optional listener is told before and after the task runs.
 */
package com.evnonex.internal;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.webkit.WebView;

import com.evnonex.ads.fullscreen.FullscreenActivity;
import com.evnonex.ads.fullscreen.internal.FullscreenWebview;
import com.evnonex.client.AdData;
import com.evnonex.ginAdsListener;

/**
 * AsyncTask used for opening a market redirect URL after resolving it.
 */
public class MarketAsyncManager extends AsyncTask<Void, Void, Void> {

	private Activity activity;
	private ginAdsListener publisherListener;
	private AdData data;
	/**
	 * Null when built with the three-argument constructor, in which case the pre and post hooks do
	 * nothing.
	 */
	private MarketAsyncManagerListener listener;

	public MarketAsyncManager(Activity aActivity, AdData aData, ginAdsListener aListener) {
		this(aActivity, aData, aListener, null);
	}

	public MarketAsyncManager(Activity aActivity, AdData aData, ginAdsListener aListener, MarketAsyncManagerListener listener) {
		activity = aActivity;
		publisherListener = aListener;
		data = aData;
		this.listener = listener;
	}

	@Override
	protected Void doInBackground(Void... params) {
		// The click callback runs on the background thread, not the UI thread.
		if (publisherListener != null) {
			publisherListener.onginAdClicked();
		}

		openAdvertisement();

		return null;
	}

	/**
	 * Opens advertisement depending on desired redirect and target based on the data object.
	 * 
	 */
	public void openAdvertisement() {
		// followRedirect true resolves the click URL first; false opens it as is, in a web view or
		// the browser.
		if (data.shouldFollowRedirect()) {
			openClickUrlFollowingRedirect(data.getClickUrl());
		} else {
			openClickUrlDirectly(data.getClickUrl());
		}
	}

	/**
	 * Gets the actioned content url following the redirect.
	 * 
	 * @param aClickURL
	 *            the click url
	 */
	public void openClickUrlFollowingRedirect(String aClickURL) {
		MarketRedirector marketRedirector = new MarketRedirector(aClickURL);
		String marketUrl = marketRedirector.getMarketUrl();

		// If the resolved URL is null or equal to the click URL, nothing is opened and no error is
		// reported.
		if (marketUrl != null && !aClickURL.equals(marketUrl)) {
			boolean activityAvailable = FullscreenActivity.isFullscreenActivityAvailable(activity);

			// In-app display needs all three: a "site" ad, open-inside set, and FullscreenActivity
			// reported available; otherwise the browser is used.
			if ("site".equals(data.getAppOrSite()) && data.isOpenInside() && activityAvailable) {
				openUrlInTheWebView(marketUrl);
			} else {
				openUrlInTheBrowser(marketUrl);
			}
		}
	}

	/**
	 * Opens advertisement directly.
	 * 
	 * @param aClickURL
	 *            the click url
	 */
	public void openClickUrlDirectly(String aClickURL) {
		// The aClickURL parameter is not used; both branches read the click URL from data again.
		if (data.isOpenInside()) {
			openUrlInTheWebViewWithPost(data.getClickUrl());
		} else {
			openUrlInTheBrowser(data.getClickUrl());
		}
	}

	public void openUrlInTheWebView(final String aUrl) {
		// Starting the activity is posted to the UI thread because this method is reached from
		// doInBackground.
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Intent i = new Intent(activity, FullscreenActivity.class);
				i.putExtra("marketURL", aUrl);
				activity.startActivityForResult(i, 0);
			}
		});
	}

	public void openUrlInTheWebViewWithPost(final String aUrl) {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// When a page finishes loading, its URL is opened in the browser, so the web view
				// handles the POST and its redirects first.
				FullscreenWebview webview = new FullscreenWebview(activity, new ginWebViewClient(null, null) {

					@Override
					public void onPageFinished(WebView view, String url) {
						openUrlInTheBrowser(url);
					}
				});
				// The POST is sent with an empty body.
				webview.postUrl(aUrl, "".getBytes());
			}
		});
	}

	/**
	 * Unlike the web-view paths, this is not posted to the UI thread. If no app can handle
	 * ACTION_VIEW for the URI, startActivity throws ActivityNotFoundException, which is not caught
	 * here.
	 */
	public void openUrlInTheBrowser(final String aUrl) {
		final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(aUrl));
		activity.startActivity(intent);
	}

	@Override
	protected void onPreExecute() {
		// AsyncTask runs onPreExecute and onPostExecute on the UI thread, so the listener's hooks
		// run there too.
		if (listener != null) {
			listener.onPreExecute();
		}
	}

	@Override
	protected void onPostExecute(Void result) {
		// Called once doInBackground returns; for the web-view paths that can be before the work
		// posted with runOnUiThread has run.
		if (listener != null) {
			listener.onPostExecute();
		}
	}

	/**
	 * Interface definition for callback to be invoked.
	 * 
	 */
	public interface MarketAsyncManagerListener {

		/**
		 * Notification called before {@link MarketAsyncManager} open market URL.
		 */
		public void onPreExecute();

		/**
		 * Notification called after {@link MarketAsyncManager} open market URL.
		 */
		public void onPostExecute();
	}
}
