/*
 * Holds the data for one popup ad: the impression, click, redirect, app-or-site and open-inside
 * values kept by AdData, plus a message and two sound URLs. All are set once in the constructor
 * and read only through getters.
 */
package com.evnonex.ads.popup.client;

import com.evnonex.client.AdData;

/**
 * Interstitial ad data.
 * 
 */
public class PopupData extends AdData {

	/**
	 * Fixed caption strings shared by every instance, independent of the per-ad message.
	 */
	public final static String NO_MESSAGE = "No, thanks.";
	public final static String YES_MESSAGE = "Yes, sure!";

	private String message;
	private String showSoundURL;
	private String clickSoundURL;

	public PopupData(final String impressionUrl, final String clickUrl, final boolean followRedirect, String message,
					 String appOrSite, boolean openInside, String showSoundURL, String clickSoundURL) {
		super(impressionUrl, clickUrl, followRedirect, appOrSite, openInside);
		this.message = message;
		this.showSoundURL = showSoundURL;
		this.clickSoundURL = clickSoundURL;
	}

	public String getMessage() {
		return message;
	}

	public String getShowSoundURL() {
		return showSoundURL;
	}

	public String getClickSoundURL() {
		return clickSoundURL;
	}
}
