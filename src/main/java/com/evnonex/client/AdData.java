/*
 * Base holder for the values every ad type shares: the impression and click URLs, whether the
 * click should follow a redirect, an app-or-site tag and whether to open inside the app. The
 * constructor sets them once and getters expose them; PopupData adds its own fields on top.
 */
package com.evnonex.client;

/**
 * Ad data.
 * 
 */
public abstract class AdData {
	
	protected String impressionUrl;
	protected String clickUrl;
	protected boolean followRedirect;
	protected String appOrSite;
	protected boolean openInside;

	protected AdData(final String impressionUrl, final String clickUrl, final boolean followRedirect, String appOrSite,
					 boolean openInside) {
		this.impressionUrl = impressionUrl;
		this.clickUrl = clickUrl;
		this.followRedirect = followRedirect;
		this.appOrSite = appOrSite;
		this.openInside = openInside;
	}

	public String getImpressionUrl() {
		return impressionUrl;
	}

	public String getClickUrl() {
		return clickUrl;
	}

	public boolean shouldFollowRedirect() {
		return followRedirect;
	}

	public String getAppOrSite() {
		return appOrSite;
	}

	public boolean isOpenInside() {
		return openInside;
	}
}
