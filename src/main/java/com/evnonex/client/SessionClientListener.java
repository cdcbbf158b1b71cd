/*
 * Handles the server's session response. It reads a custom user agent and a list of endpoint links
 * from the JSON, then registers each endpoint with the shared ginClient. If that was requested at
 * construction, it then registers the install with an InstallClientListener. Errors reported
 * through handleError are only logged.
 */
package com.evnonex.client;

import android.app.Activity;

import com.evnonex.ads.internal.AdginClientListener;
import com.evnonex.android.ginContext;
import com.evnonex.internal.HTTPHelper;
import com.evnonex.internal.RMLog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Listener called ins case if session registration was successful.
 * 
 */
public class SessionClientListener implements ginClientListener {

	private Activity myActivityContext;
	/**
	 * Fixed at construction; decides whether handleResponse also starts install registration after
	 * storing the endpoints.
	 */
	private boolean needToRegisterInstall;

	/**
	 * Creates new SessionClientListener object.
	 * 
	 * @param aContext
	 *            activity context
	 * @param aNeedToRegisterInstall
	 *            true indicate to post/register install if needed
	 */
	public SessionClientListener(Activity aContext, boolean aNeedToRegisterInstall) {
		myActivityContext = aContext;
		needToRegisterInstall = aNeedToRegisterInstall;
	}

	public void handleResponse(String aResponse) throws JSONException {
		// A malformed response or a missing links array throws JSONException to the caller before
		// any endpoint is stored.
		JSONObject httpResponseObject = new JSONObject(aResponse);

		// Get all ginClient endpoints provided by server
		JSONArray links = httpResponseObject.getJSONArray("links");

		String customUserAgent = AdginClientListener.getCustomUserAgent(httpResponseObject);
		// The user agent is updated before any endpoint is added or the install is registered.
		HTTPHelper.setUserAgent(customUserAgent, null);

		for (int i = 0; i < links.length(); i++) {
			// A link missing rel or href is skipped silently, so one bad entry does not stop the
			// others from being added.
			try {
				String endPointType = links.getJSONObject(i).getString("rel");
				String endPointURLEncoded = links.getJSONObject(i).getString("href");
				ginClient.getInstance().addServerEndPoint(endPointType, endPointURLEncoded);
			} catch (JSONException e) {
			}
		}
		// Install registration runs only after the endpoint loop has finished.
		if (needToRegisterInstall) {
			ginClient.getInstance().registerInstall(ginContext.toPayload(myActivityContext),
					new InstallClientListener(myActivityContext));
		}
	}

	public void handleError(String anError) {
		RMLog.d(anError);
	}
}
