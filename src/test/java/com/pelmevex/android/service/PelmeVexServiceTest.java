/*
 * Tests PelmeVexService, its AdController objects, its local proxy server and AdViewActivity
 * against a loopback HttpServer. The server serves an ad page, a script and an image, and records
 * the query of each tracking request to /trak. requestAd starts the service with url and adunit
 * extras and waits for one broadcast, whose local url finds the AdController through getByUrl.
 * Fetches and tracking run off the main thread while broadcasts go out through the main looper, so
 * the waits both sleep and idle the looper.
 */
package com.pelmevex.android.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.pelmevex.android.service.impl.AdControllerImpl;
import com.pelmevex.android.service.mdos.network.AdController;
import com.pelmevex.android.service.proxy.PelmeVexProxyServer;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.Socket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PelmeVexServiceTest {
	private static final String PAGE = "<html id=\"ad-7\">\n<a href=\"javascript:go('mbrix://close')\">close \u2715</a></html>";
	/**
	 * Three URLs in double and single quotes, one of them a file URL. When the script is served
	 * through the proxy, each is replaced by its encodeUrl form.
	 */
	private static final String SCRIPT = "load(\"http://cdn.test/a.png\", 'http://cdn.test/b.js', \"file:///c.png\");";

	private final Application app = RuntimeEnvironment.getApplication();
	private final List<String> tracked = new ArrayList<>();
	private HttpServer server;
	private String base;
	private ServiceController<PelmeVexService> service;

	@Before
	public void serveAnAd() throws IOException {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		serve("/ad.html", "text/html", PAGE);
		serve("/lib.js", "application/javascript", SCRIPT);
		serve("/img.png", "image/png", "PNG");
		server.createContext("/trak", exchange -> {
			tracked.add(exchange.getRequestURI().getQuery());
			exchange.sendResponseHeaders(204, -1);
			exchange.close();
		});
		server.start();
		base = "http://127.0.0.1:" + server.getAddress().getPort();
		// Tracking events go to this URL, so they land in tracked. stop clears it so later tests
		// do not inherit it.
		System.setProperty("pelmevex.trak.url", base + "/trak");
	}

	private void serve(String path, String type, String body) {
		server.createContext(path, exchange -> {
			byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
			exchange.getResponseHeaders().set("Content-Type", type);
			exchange.sendResponseHeaders(200, bytes.length);
			exchange.getResponseBody().write(bytes);
			exchange.close();
		});
	}

	@After
	public void stop() {
		System.clearProperty("pelmevex.trak.url");
		service.destroy();
		server.stop(0);
	}

	/** Starts the service with a request for the ad at page and waits for the event. */
	private Intent requestAd(String page, String event) throws InterruptedException {
		Intent request = new Intent(app, PelmeVexService.class).putExtra("url", base + page).putExtra("adunit", "unit-1");
		service = Robolectric.buildService(PelmeVexService.class, request).create().startCommand(0, 1);
		return awaitBroadcast(event);
	}

	private List<Intent> broadcasts(String event) {
		List<Intent> found = new ArrayList<>();
		for (Intent intent : shadowOf(app).getBroadcastIntents()) {
			if (event.equals(intent.getAction())) {
				found.add(intent);
			}
		}
		return found;
	}

	/** Waits for the event, which must be broadcast once. */
	private Intent awaitBroadcast(String event) throws InterruptedException {
		// Polls for up to 5 seconds, idling the main looper each round so broadcasts queued there
		// are sent. The assertion then fails both on a timeout and on a second broadcast of the
		// same event.
		long end = System.currentTimeMillis() + 5000;
		while (broadcasts(event).isEmpty() && System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		assertEquals(1, broadcasts(event).size());
		return broadcasts(event).get(0);
	}

	private static HttpURLConnection get(String url) throws IOException {
		// NO_PROXY keeps the request direct to the loopback address whatever proxy the JVM is set
		// to use. Any answer other than 200 fails the test here.
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection(Proxy.NO_PROXY);
		connection.setReadTimeout(5000);
		assertEquals(200, connection.getResponseCode());
		return connection;
	}

	private static String body(HttpURLConnection connection) throws IOException {
		return new String(connection.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
	}

	/** The socket is closed once the proxy's accept has let go of it. */
	private static void assertRefused(int port) throws Exception {
		long end = System.currentTimeMillis() + 5000;
		// Each connect that succeeds is closed by try-with-resources and retried after 10 ms. The
		// first ConnectException means the port is closed, and 5 seconds without one fail the
		// test.
		while (System.currentTimeMillis() < end) {
			try (Socket socket = new Socket(InetAddress.getLoopbackAddress(), port)) {
				Thread.sleep(10);
			} catch (ConnectException expected) {
				return;
			}
		}
		fail("port " + port + " is still open");
	}

	@Test
	public void proxyListensOnLocalhostUntilTheEngineStops() throws Exception {
		// Creating the service alone starts the proxy, which answers an unknown path with 200 and
		// an empty body; engineStop must close its port.
		service = Robolectric.buildService(PelmeVexService.class).create();
		PelmeVexProxyServer proxy = PelmeVexService.getProxyServer();
		assertEquals("", body(get("http://localhost:" + proxy.getPort() + "/nothing")));
		service.get().engineStop();
		assertRefused(proxy.getPort());
	}

	@Test
	public void readyAdIsTrackedAndShownThroughTheProxy() throws Exception {
		Intent loaded = requestAd("/ad.html", "ad-did-load");
		String url = loaded.getStringExtra("url");
		assertEquals("unit-1", loaded.getStringExtra("adunit"));
		AdController ad = PelmeVexService.getByUrl(url);
		assertTrue(ad.isLoaded());
		// The stored html is the page as fetched; the close link is rewritten only when the proxy
		// serves it.
		assertEquals(PAGE, ad.getReplacedHtml());

		// With true, show starts AdViewActivity carrying the url, the adunit and socialrewards set
		// to true.
		ad.show(app, true);
		Intent shown = shadowOf(app).getNextStartedActivity();
		assertEquals(AdViewActivity.class.getName(), shown.getComponent().getClassName());
		assertEquals(url, shown.getStringExtra("url"));
		assertEquals("unit-1", shown.getStringExtra("adunit"));
		assertTrue(shown.getBooleanExtra("socialrewards", false));

		AdViewActivity screen = Robolectric.buildActivity(AdViewActivity.class, shown).setup().get();
		WebView view = (WebView) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
		// The screen's WebView loads the ad through the proxy, not from its local file.
		assertEquals(PelmeVexService.getProxyServer().encodeUrl(url), shadowOf(view).getLastLoadedUrl());

		long end = System.currentTimeMillis() + 5000;
		// Tracking requests reach the server on its own threads, so the test polls until both
		// AdReady and AdShowing have arrived, in that order.
		while (tracked.size() < 2 && System.currentTimeMillis() < end) {
			Thread.sleep(10);
		}
		assertEquals(List.of("event=AdReady", "event=AdShowing"), tracked);
	}

	@Test
	public void adThatCannotBeFetchedOrIsNotReadyFails() throws Exception {
		// No context serves /missing.html, so HttpServer answers 404 and the ad fails. Calling
		// show on the failed ad then broadcasts nothing more.
		Intent failed = requestAd("/missing.html", "ad-did-fail");
		AdController ad = PelmeVexService.getByUrl(failed.getStringExtra("url"));
		assertTrue(ad.isFailed());
		ad.show(app);
		assertEquals(1, broadcasts("ad-did-fail").size());

		// A controller that never loaded fails on show, broadcasts ad-did-fail once more and
		// starts no screen.
		AdControllerImpl created = new AdControllerImpl(service.get());
		created.show(app);
		assertTrue(created.isFailed());
		assertEquals(2, broadcasts("ad-did-fail").size());
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	@Test
	public void unmountedStorageStopsTheProxyWithAnError() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
		Intent error = requestAd("/ad.html", "error");
		// Unmounted storage is reported as code 10 with this message, and the proxy's port is
		// closed.
		assertEquals(10, error.getIntExtra("code", 0));
		assertEquals("SD card is not available", error.getStringExtra("message"));
		assertRefused(PelmeVexService.getProxyServer().getPort());
	}

	@Test
	public void proxyServesThePageThenItsCachedCopyAndHearsTheClose() throws Exception {
		String url = requestAd("/ad.html", "ad-did-load").getStringExtra("url");
		PelmeVexProxyServer proxy = PelmeVexService.getProxyServer();
		HttpURLConnection first = get(proxy.encodeUrl(url));
		String page = body(first);
		assertEquals("text/html", first.getContentType());
		assertEquals("PelmeVex proxy server/0.1", first.getHeaderField("Server"));
		assertEquals("ad-7", PelmeVexService.getByUrl(url).getLocalAdId());
		Matcher close = Pattern.compile("go\\('(.*)'\\)").matcher(page);
		assertTrue(close.find());
		// The close link becomes localhost on the proxy's port with the URL-encoded original as
		// its path, so following it reaches the proxy.
		assertEquals("http://localhost:" + proxy.getPort() + "/mbrix%3A%2F%2Fclose", close.group(1));

		assertTrue(new File(url.substring("file://".length())).delete());
		HttpURLConnection second = get(proxy.encodeUrl(url));
		assertEquals("text/html", second.getContentType());
		assertEquals(page, body(second));

		assertFalse(broadcasts("ad-closed").size() > 0);
		// Fetching the rewritten close link through the proxy is what broadcasts ad-closed.
		body(get(close.group(1)));
		awaitBroadcast("ad-closed");
	}

	@Test
	public void assetsComeFromTheirLocalCopyOrAreFetched() throws Exception {
		String url = requestAd("/ad.html", "ad-did-load").getStringExtra("url");
		PelmeVexProxyServer proxy = PelmeVexService.getProxyServer();
		// With the origin stopped the page still comes back, rewritten. A request tied to the ad's
		// local url by encodeUrl's second argument is therefore answered from the local copy.
		server.stop(0);
		assertEquals(PAGE.replace("mbrix://close", "http://localhost:" + proxy.getPort() + "/mbrix%3A%2F%2Fclose"),
				body(get(proxy.encodeUrl(base + "/ad.html", url))));

		// serveAnAd starts a new origin on a new port and resets base. The script is not held
		// locally, so it is fetched and each quoted URL in it is rewritten, while the image passes
		// through unchanged.
		serveAnAd();
		HttpURLConnection js = get(proxy.encodeUrl(base + "/lib.js", url));
		assertEquals("application/javascript", js.getContentType());
		assertEquals("load(\"" + proxy.encodeUrl("http://cdn.test/a.png") + "\", '" + proxy.encodeUrl("http://cdn.test/b.js")
				+ "', \"" + proxy.encodeUrl("file:///c.png") + "\");", body(js));
		HttpURLConnection image = get(proxy.encodeUrl(base + "/img.png", url));
		assertEquals("image/png", image.getContentType());
		assertEquals("PNG", body(image));
	}

	/** Sets a listener on ad and gives what it hears, in order. */
	private static List<String> listen(AdController ad) {
		List<String> heard = new ArrayList<>();
		ad.setListener(new AdController.AdControllerListener() {
			public void onAdClose() { heard.add("close"); }
			public void onAdDestroy() { heard.add("destroy"); }
			public void onAdDidFail() { heard.add("fail"); }
			public void onAdDidLoad() { heard.add("load"); }
			public void onAdReady() { heard.add("ready"); }
			public void onAdShow() { heard.add("show"); }
			public void onAdWillCleanup() { heard.add("cleanup"); }
			public void onRewardConfirmation(HashMap<String, String> targets) { heard.add("reward " + targets); }
		});
		return heard;
	}

	@Test
	public void listenerHearsTheCurrentStateAndTheRewardConfirmation() throws Exception {
		AdController ad = PelmeVexService.getByUrl(requestAd("/ad.html", "ad-did-load").getStringExtra("url"));
		List<String> heard = listen(ad);
		// Setting the listener replays the current state, ready. The reward confirmation reaches
		// the listener with the adunit as a map and is also broadcast with the adunit and the ad's
		// local url.
		ad.notifyRewardConfirmation();
		assertEquals(List.of("ready", "reward {adunit=unit-1}"), heard);
		Intent reward = awaitBroadcast("reward-confirmation");
		assertEquals("unit-1", reward.getStringExtra("adunit"));
		assertEquals(ad.getLocalUrl(), reward.getStringExtra("url"));
	}

	@Test
	public void adScreenTellsItsControllerShowCloseAndDestroy() throws Exception {
		AdController ad = PelmeVexService.getByUrl(requestAd("/ad.html", "ad-did-load").getStringExtra("url"));
		List<String> heard = listen(ad);
		ad.show(app, true);
		ActivityController<AdViewActivity> screen = Robolectric.buildActivity(AdViewActivity.class,
				shadowOf(app).getNextStartedActivity()).setup();
		assertEquals(List.of("ready", "show"), heard);

		// The close link reaches the proxy directly through encodeUrl. Once ad-closed is out and
		// the looper has been idled, the screen has finished itself.
		body(get(PelmeVexService.getProxyServer().encodeUrl("mbrix://close")));
		awaitBroadcast("ad-closed");
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(screen.get().isFinishing());
		assertTrue(ad.isClosed());
		// Destroying the screen adds cleanup and destroy after close.
		screen.destroy();
		assertEquals(List.of("ready", "show", "close", "cleanup", "destroy"), heard);
	}
}
