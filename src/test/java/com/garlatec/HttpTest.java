/*
 * Tests VuHttpHelper against a loopback HttpServer rebuilt before each test. There, "/data"
 * records the method, the X-Game header and the UTF-8 body of a request and answers with a fixed
 * 10000-byte body, and "/missing" answers 404. Requests finish off the test thread, so each test
 * waits for the engine callback that AppTest records, then compares what the server saw with what
 * the engine was handed.
 */
package com.garlatec;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class HttpTest extends AppTest {
	private final byte[] body = new byte[10000];
	private final AtomicReference<String> received = new AtomicReference<>();
	private HttpServer server;
	private String base;

	@Before
	public void startServer() throws Exception {
		for (int i = 0; i < body.length; i++) {
			// The (byte) cast wraps i * 7 modulo 256, so neighbouring bytes differ and a chunk
			// delivered at the wrong offset changes the array compared at the end.
			body[i] = (byte) (i * 7);
		}
		// Port 0 lets the system pick a free port, which is read back into base once the server
		// has started.
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/data", exchange -> {
			received.set(exchange.getRequestMethod() + " " + exchange.getRequestHeaders().getFirst("X-Game") + " "
					+ new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
			exchange.sendResponseHeaders(200, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		server.createContext("/missing", exchange -> {
			// A length of -1 sends the 404 with no response body.
			exchange.sendResponseHeaders(404, -1);
			exchange.close();
		});
		server.start();
		base = "http://127.0.0.1:" + server.getAddress().getPort();
	}

	@After
	public void stopServer() {
		server.stop(0);
	}

	@Test
	public void postSendsBodyAndHeaderAndDeliversTheResponseInChunks() throws Exception {
		VuHttpHelper http = VuHttpHelper.getInstance();
		HttpURLConnection connection = http.openConnection(base + "/data");
		http.setRequestProperty(connection, "X-Game", "yellow");
		http.setTimeoutMS(connection, 5000);
		http.sendRequest(connection, "POST", "score=5".getBytes(StandardCharsets.UTF_8), 7);
		awaitEngine("VuHttpHelper.onSuccess(7)");

		assertEquals("POST yellow score=5", received.get());
		List<String> chunks = engine("VuHttpHelper.onDataReceived(7, ");
		assertEquals(3, chunks.size());
		ByteArrayOutputStream delivered = new ByteArrayOutputStream();
		// The 10000 bytes arrive as 4096 + 4096 + 1808. Each engine line carries the chunk as two
		// hex digits per byte in its second argument, and the byte count followed by ")" in its
		// third.
		int[] sizes = {4096, 4096, 1808};
		for (int i = 0; i < 3; i++) {
			String[] args = chunks.get(i).split(", ");
			assertEquals(sizes[i] + ")", args[2]);
			for (int b = 0; b < sizes[i]; b++) {
				delivered.write(Integer.parseInt(args[1].substring(2 * b, 2 * b + 2), 16));
			}
		}
		assertArrayEquals(body, delivered.toByteArray());
	}

	@Test
	public void failuresReachTheEngine() throws Exception {
		VuHttpHelper http = VuHttpHelper.getInstance();
		http.sendRequest(http.openConnection(base + "/missing"), "GET", new byte[0], 8);
		awaitEngine("VuHttpHelper.onFailure(8)");

		// Binding port 0 and closing the socket at once leaves a local port with nothing
		// listening, so the request is refused and must end in onFailure.
		ServerSocket closed = new ServerSocket(0, 0, InetAddress.getLoopbackAddress());
		closed.close();
		http.sendRequest(http.openConnection("http://127.0.0.1:" + closed.getLocalPort() + "/"), "GET", new byte[0], 9);
		awaitEngine("VuHttpHelper.onFailure(9)");

		// A malformed address gives null rather than a connection.
		assertNull(http.openConnection("not a url"));
	}
}
