package com.pelmevex.android.service;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

import java.io.UnsupportedEncodingException;

/**
 * Shows the ad at the "url" extra, loaded through the running proxy of PelmeVexService.
 */
public class AdViewActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		WebView view = new WebView(this);
		view.getSettings().setJavaScriptEnabled(true);
		setContentView(view);
		try {
			view.loadUrl(PelmeVexService.getProxyServer().encodeUrl(getIntent().getStringExtra("url")));
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}
}
