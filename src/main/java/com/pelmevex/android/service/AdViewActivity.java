/*
 * Displays one ad in a WebView with JavaScript enabled and keeps the ad's controller informed. The
 * controller comes from PelmeVexService by the "url" extra, so that extra must match a
 * controller's local URL, and the page loads through the service's proxy, which must already be
 * running. A broadcast with the action "ad-closed" closes the screen; on destruction the receiver
 * is unregistered and the controller is sent will-cleanup and then destroy.
 */
package com.pelmevex.android.service;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.webkit.WebView;

import com.pelmevex.android.service.mdos.network.AdController;

import java.io.UnsupportedEncodingException;

/**
 * Shows the ad at the "url" extra, loaded through the running proxy of PelmeVexService, and tells
 * its controller when it is shown, closed (the proxy's "ad-closed" broadcast) and destroyed.
 */
public class AdViewActivity extends Activity {

	private AdController controller;

	private final BroadcastReceiver closed = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			controller.notifyClose();
			finish();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String url = getIntent().getStringExtra("url");
		controller = PelmeVexService.getByUrl(url);
		WebView view = new WebView(this);
		view.getSettings().setJavaScriptEnabled(true);
		setContentView(view);
		try {
			view.loadUrl(PelmeVexService.getProxyServer().encodeUrl(url));
		} catch (UnsupportedEncodingException e) {
			// A URL that the proxy cannot encode ends creation with an unchecked exception.
			throw new IllegalStateException(e);
		}
		registerReceiver(closed, new IntentFilter("ad-closed"), RECEIVER_NOT_EXPORTED);
		controller.notifyShow();
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(closed);
		controller.notifyWillCleanup();
		controller.notifyDestroy();
		super.onDestroy();
	}
}
