package com.pelmevex.android.service;

import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.pelmevex.android.service.impl.AdControllerImpl;
import com.pelmevex.android.service.impl.Loggy;
import com.pelmevex.android.service.mdos.network.AdController;
import com.pelmevex.android.service.proxy.PelmeVexProxyServer;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Serves PelmeVex ads. It runs the local proxy that the ad screen loads ads through and keeps the
 * ad controllers by their local URL. A start Intent with the extras "url" (the ad's page) and
 * "adunit" asks for an ad; its events are broadcast within the app, the event as the action.
 */
public class PelmeVexService extends Service {

	/**
	 * The map is static, so activities reach controllers without binding to the service; an entry
	 * stays until removeByUrl drops it.
	 */
	private static final Map<String, AdController> controllers = new ConcurrentHashMap<String, AdController>();
	/**
	 * This is null until onCreate has run, and it stays set after engineStop closes the proxy.
	 */
	private static PelmeVexProxyServer proxyServer;

	public static AdController getByUrl(String url) {
		return controllers.get(url);
	}

	public static void removeByUrl(String url) {
		controllers.remove(url);
	}

	public static PelmeVexProxyServer getProxyServer() {
		return proxyServer;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		try {
			proxyServer = new PelmeVexProxyServer(this);
		} catch (IOException e) {
			throw new IllegalStateException("the ad proxy could not open its socket", e);
		}
		proxyServer.start();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (intent != null && intent.hasExtra("url")) {
			requestAd(intent.getStringExtra("url"), intent.getStringExtra("adunit"));
		}
		// A killed service is not restarted unless start intents are still pending.
		return START_NOT_STICKY;
	}

	/**
	 * The ad's page is fetched into the app's storage off the main thread; its controller hears
	 * of it on the main thread.
	 */
	private void requestAd(final String url, String adUnit) {
		// The file name joins the URL's hash in hex with its last path segment, so a page ending
		// in "page.html" is stored as "<hex>-page.html". The same URL always maps to the same
		// file, which a new request overwrites.
		final File page = new File(getFilesDir(), Integer.toHexString(url.hashCode()) + "-" + Uri.parse(url).getLastPathSegment());
		final AdControllerImpl controller = new AdControllerImpl(this);
		HashMap<String, String> targets = new HashMap<String, String>();
		targets.put("adunit", adUnit);
		controller.setTargets(targets);
		controller.setLocalUrl("file://" + page.getPath());
		// The controller is registered before the download starts, so it can be found while its
		// page is still loading.
		controllers.put(controller.getLocalUrl(), controller);

		final Handler main = new Handler(Looper.getMainLooper());
		new Thread(new Runnable() {
			public void run() {
				int status = 0;
				try (InputStream in = new URL(url).openStream()) {
					Files.copy(in, page.toPath(), StandardCopyOption.REPLACE_EXISTING);
					controller.setHtml(new String(Files.readAllBytes(page.toPath()), StandardCharsets.UTF_8));
				} catch (IOException e) {
					Loggy.controller("fetching " + url + " failed: " + e);
					status = -1;
				}
				final int fetchStatus = status;
				main.post(new Runnable() {
					public void run() {
						// On success the status and the error count are both 0; after any
						// IOException the status is -1 and the error count is 1.
						controller.fetchDone(url, page.getPath(), fetchStatus, fetchStatus == -1 ? 1 : 0);
					}
				});
			}
		}).start();
	}

	public void notify(String event, Bundle bundle) {
		sendBroadcast(new Intent(event).setPackage(getPackageName()).putExtras(bundle));
	}

	public void notifyError(int code, String message) {
		Bundle bundle = new Bundle();
		bundle.putInt("code", code);
		bundle.putString("message", message);
		notify("error", bundle);
	}

	public void engineStop() {
		proxyServer.close();
	}

	@Override
	public void onDestroy() {
		engineStop();
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
