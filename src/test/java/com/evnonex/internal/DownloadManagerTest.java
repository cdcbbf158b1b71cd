/*
 * Tests DownloadManager against a local HTTP server. Each download runs once, and the test waits
 * up to five seconds for its single callback, which must arrive on the main thread. A successful
 * download writes the body to the app's files directory under the given name and logs four lines
 * under "RMLog". A second request for the same name reuses that file, and a failed download leaves
 * no file behind.
 */
package com.evnonex.internal;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import com.garlatec.AppTest;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;

public class DownloadManagerTest extends AppTest {
	private final List<String> results = new ArrayList<>();

	/** Runs the download and waits for its callback, which must come on the main thread. */
	private DownloadManager download(String url, String name) throws InterruptedException {
		DownloadManager download = new DownloadManager(activity, url, name, result -> {
			assertEquals(Looper.getMainLooper(), Looper.myLooper());
			results.add(result);
		});
		int before = results.size();
		download.execute();
		await(() -> results.size() > before);
		assertEquals(before + 1, results.size());
		// The callback's argument is null on success and on failure alike; getIsSuccessful tells
		// the two apart.
		assertNull(results.get(before));
		return download;
	}

	@Test
	public void savesTheBodyOnceThenReusesTheFile() throws Exception {
		byte[] body = new byte[5000];
		for (int i = 0; i < body.length; i++) {
			// The cast wraps every 256 values, so the body holds every byte value and any altered
			// or truncated copy fails the comparison.
			body[i] = (byte) i;
		}
		AtomicInteger requests = new AtomicInteger();
		// Port 0 lets the system choose a free port on the loopback address.
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/clip", exchange -> {
			requests.incrementAndGet();
			exchange.sendResponseHeaders(200, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		server.start();
		String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/clip";
		try {
			DownloadManager first = download(url, "clip.ogg");
			File file = new File(activity.getFilesDir(), "clip.ogg");
			assertTrue(first.getIsSuccessful());
			assertEquals(file.getAbsolutePath(), first.getFilePath());
			assertArrayEquals(body, Files.readAllBytes(file.toPath()));
			assertEquals(List.of("Download begining", "Download url:" + url, "Downloaded file name:clip.ogg"),
					log("RMLog").subList(0, 3));
			assertTrue(log("RMLog").get(3).startsWith("Download ready in "));

			assertTrue(download(url, "clip.ogg").getIsSuccessful());
			// The second download of the same name made no new request, so the saved file was
			// reused.
			assertEquals(1, requests.get());
		} finally {
			server.stop(0);
		}
	}

	@Test
	public void unreachableHostOrBadUrlSavesNothing() throws Exception {
		int closed;
		try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
			// The socket closes when the block ends, which leaves a port with no listener for the
			// failing download.
			closed = socket.getLocalPort();
		}
		DownloadManager download = download("http://127.0.0.1:" + closed + "/clip", "clip.ogg");
		assertFalse(download.getIsSuccessful());
		assertFalse(new File(activity.getFilesDir(), "clip.ogg").exists());
		assertTrue(log("RMLog").get(3).startsWith("Download Error: "));

		// A URL without a scheme or host also fails and saves nothing.
		DownloadManager malformed = download("clip", "song.ogg");
		assertFalse(malformed.getIsSuccessful());
		assertFalse(new File(activity.getFilesDir(), "song.ogg").exists());
	}
}
