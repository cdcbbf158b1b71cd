/*
 * Runs an HTTP server on a random loopback port and serves ad content through ProxyRequestHandler.
 * The constructor binds the socket and builds the HttpService, registering the handler for every
 * path. start() then runs the accept loop, which serves one request per connection in turn until
 * close() shuts the socket. The handler calls back into this class for URL helpers and shared
 * state: the page cache adCache, the baseUrl used to resolve relative links and the last cached
 * MIME type. The encodeUrl methods build the localhost URLs that send clients back to this server,
 * and the handler reverses that encoding on each request.
 */
package com.pelmevex.android.service.proxy;

import android.text.TextUtils;

import com.pelmevex.android.service.PelmeVexService;
import com.pelmevex.android.service.impl.Loggy;

import java.io.File;
import java.io.IOException;
import java.io.InterruptedIOException;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.atomic.AtomicBoolean;

import org.apache.http.ConnectionClosedException;
import org.apache.http.HttpException;
import org.apache.http.impl.DefaultConnectionReuseStrategy;
import org.apache.http.impl.DefaultHttpResponseFactory;
import org.apache.http.impl.DefaultHttpServerConnection;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.params.CoreProtocolPNames;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.BasicHttpProcessor;
import org.apache.http.protocol.HttpRequestHandler;
import org.apache.http.protocol.HttpRequestHandlerRegistry;
import org.apache.http.protocol.HttpService;
import org.apache.http.protocol.ResponseConnControl;
import org.apache.http.protocol.ResponseContent;
import org.apache.http.protocol.ResponseDate;
import org.apache.http.protocol.ResponseServer;

public class PelmeVexProxyServer extends Thread  {
	
	private static final int SOCKET_BUFFER_SIZE = 8 * 1024;
	private static final String ORIGIN_SERVER = "PelmeVex proxy server/0.1";
	private static final int SOCKET_TIMEOUT = 5000;
	private static final boolean STALE_CONNECTION_CHECK = false;
	private static final boolean TCP_NODELAY = true;
	public static final String SHOW_AD_URL = "showAd";
	
	private static final String ENCODED_URL_PATTERN = "http://localhost:%d/%s";
	private static final String REQUEST_PATTERN = "*";
	private static final String SCHEME_HTTP = "http://";
	private static final String SCHEME_FILE = "file://";
	private static final String AD_URL_PARAM = "adUrl";
	/**
	 * Positions within each substitutions list given to getVideoUrl; element 0 is the local file
	 * name.
	 */
	private static final int FILE_NAME_INDEX = 0;
	private static final int MIME_TYPE_INDEX = 1;
	
	private final ServerSocket serverSocket;
	private HttpService httpService;
	private HttpParams params;
	/**
	 * A field initialiser runs before the constructor body, so the handler already exists when
	 * setupHttpService registers it.
	 */
	private final HttpRequestHandler requestHandler = new ProxyRequestHandler(this);

	/**
	 * Read and written by ProxyRequestHandler; it holds rewritten ad pages keyed by their decoded,
	 * query-free URL.
	 */
	final AdCache adCache;
	
	private final AtomicBoolean running;
	/**
	 * Set by the handler after an ad page loads and used to resolve relative links on later
	 * requests; volatile makes each write visible to any thread that reads it.
	 */
	volatile String baseUrl;
	/**
	 * Overwritten on each cache hit with the MIME type stored beside the cached page.
	 */
	String cachedAdMimeType;
	final PelmeVexService context;
	 
	public PelmeVexProxyServer(PelmeVexService context) throws IOException {
		this.context = context;
		//Create a server socket on the loopback interface, telling it to choose any available port
		serverSocket = new ServerSocket(0, 0, InetAddress.getByName("localhost"));
		//Look up default HTTP parameters and set some extras, e.g. timeout
		setDefaultHttpParams();
		// params must exist first, because setupHttpService hands this.params to the HttpService.
		setupHttpService();
		adCache = new AdCache();
		// Stays false until run() starts; close() clears it again.
		running = new AtomicBoolean(false);
	}
	  
	/**
	 * Create an HTTP protocol processor.
	 * Add some simple interceptors for easy adding of HTTP headers
	 * @return the protocol processor
	 */
	private BasicHttpProcessor createHttpProtocolProcessor() {
		// These add the Date, Server (taken from the ORIGIN_SERVER parameter), content length or
		// transfer encoding, and Connection headers to every response.
		final BasicHttpProcessor httpproc = new BasicHttpProcessor();
		httpproc.addInterceptor(new ResponseDate());
		httpproc.addInterceptor(new ResponseServer());
		httpproc.addInterceptor(new ResponseContent());
		httpproc.addInterceptor(new ResponseConnControl());
		return httpproc;
	}
	
	/**
	 * Decode the requested URL
	 * @param url The encoded URL which was matched with a RequestHandler
	 * @return A decoded string URL complete with Schema
	 * @throws UnsupportedEncodingException
	 */
	
	private String decodeAdUrl(String url) throws UnsupportedEncodingException {
		return URLDecoder.decode(url, "UTF-8");
	}
	
	
	
	/**
	 * Extract the Ad html file location from inside the URL
	 * @param url The fully qualified URL from the HTTP Request
	 * @return
	 * @throws UnsupportedEncodingException
	 */

	final String extractAdUrl(String url) throws UnsupportedEncodingException {
		String result = null;
		String query = getQuery(url);
		if (query != null) {
			String[] qparams = query.split("=");
			if (qparams.length == 2) {
				result = decodeAdUrl(qparams[1]);
			}
		}
		return result;
	}
	  
	/**
	 * Check to see if the filename pointed to by the URL exists
	 * 
	 * @param file The fileUrl returned from the adControllers substitutions ArrayList
	 * @return true If the file actually exists, false otherwise
	 */
	private boolean fileExists(String file) {
		boolean ret;
		if (TextUtils.isEmpty(file)) {
			ret = false;
		} else {
			if (file.startsWith(SCHEME_FILE)) {
				file = file.substring(SCHEME_FILE.length());
			}
			Loggy.proxy("FileCheck: " + file);
			File f = new File(file);
				ret = f.exists();
		}
		
		
		return ret;
		
	}
	
	/**
	 * Extract the Query and return it as a String to be processed
	 * 
	 * @param url UTF-8 encoded URL to its destination 
	 * @return The part after the first "?", or null if there is none
	 */
	private String getQuery(String url) {
		String result = null;
		if (url != null) {
			int qpos = url.indexOf("?");
			// qpos > 0 ignores a '?' at index 0, so "?x=1" gives null.
			if ( qpos > 0) {
				result = url.substring(qpos + 1);
			}
		}
		return result;
	}
	  
	/**
	 * Turn a hash map into a query string of pairs, e.g. key=value&otherkey=othervalue&
	 * 
	 * @param targets String kv pairs from the target hash map 
	 * @return The String representation of the target query string 
	 */
	private static String hashMapToParams(HashMap<String, String> targets) {
		// Values are not encoded, a trailing '&' is always left and pair order follows HashMap
		// iteration; {a=1} gives "a=1&".
		StringBuffer buf = new StringBuffer();
		for (String key : targets.keySet()) {
			buf.append(key).append("=").append(targets.get(key)).append("&");
		}
		return buf.toString();
	}
	  
	/**
	 * Turn a query string (key=value&key=value ...) into a Hashmap
	 * 
	 * @param query Query string that can be parsed
	 * @return A map of key value pairs parsed from the query string
	 */
	private static HashMap<String, String> paramsToHashMap(String query) {
		HashMap<String, String> result = new HashMap<String, String>();
		String [] params = query.split("&");
		for (int i = 0; i < params.length; i++) {
			// Pieces without exactly one '=' are dropped, and a repeated key keeps its last value.
			String[] pair = params[i].split("=");
			if (pair.length == 2) {
				result.put(pair[0], pair[1]);
			}
		}
		return result;
	}
	  
	/**
	 * Instantiate and configure the HttpParams object to be used with the HttpService
	 */
	private void setDefaultHttpParams() {
		this.params = new BasicHttpParams();
		// SO_TIMEOUT applies to reads on each connection bound with these params, so a client idle
		// for 5000 ms makes handleRequest fail with an IOException.
		this.params
			.setIntParameter(CoreConnectionPNames.SO_TIMEOUT, SOCKET_TIMEOUT)
			.setIntParameter(CoreConnectionPNames.SOCKET_BUFFER_SIZE, SOCKET_BUFFER_SIZE)
			.setBooleanParameter(CoreConnectionPNames.STALE_CONNECTION_CHECK, STALE_CONNECTION_CHECK)
			.setBooleanParameter(CoreConnectionPNames.TCP_NODELAY, TCP_NODELAY)
			.setParameter(CoreProtocolPNames.ORIGIN_SERVER, ORIGIN_SERVER);
	}
	  
	/**
	 * Sets up the HttpService
	 * The HttpService will handle inbound requests and use the ProxyRequestHandler class to match and resolve the requests to their respective locations
	 */
	private void setupHttpService() {
		final HttpRequestHandlerRegistry registry = new HttpRequestHandlerRegistry();
		// Register the default handler for all URIs
		registry.register(REQUEST_PATTERN, requestHandler);
		this.httpService = new HttpService(
				createHttpProtocolProcessor(),
				new DefaultConnectionReuseStrategy(),
				new DefaultHttpResponseFactory());
		httpService.setParams(this.params);
		httpService.setHandlerResolver(registry);
	}
	  
	/**
	 * Strip off the query string from a URL
	 * @param url URL to be stripped
	 * @return The cleaned URL
	 */
	final String stripQuery(String url) {
		String result = null;
		if (url == null) {
			result = url;
		} else {
			int qpos;
			result = url;
			qpos = url.indexOf("?");
			// Uses the same rule as getQuery: "/ad.html?adUrl=x" gives "/ad.html", and a leading
			// '?' is kept.
			if (qpos > 0) {
				result = url.substring(0, qpos);
			}
		}
		return result;
	}
	  
	/**
	* Pull the query string from a URL and use it to initialize a HashMap object
	* @param url Url from which to extract the query string
	* @return
	*/
	private static HashMap<String, String> targetsFromUrl(String url) {
		HashMap<String, String> result;
		String parts[] = url.split("?");
		if (parts.length == 2) {
			result = paramsToHashMap(parts[1]);
		} else {
			result = new HashMap<String, String>();
		}
		return result;
	}
	
	/**
	 * Stop the proxy server
	 */
	public void close() {
		// Closing the socket makes a blocked accept() in run() throw, after which the loop sees
		// isClosed() and ends; if close() throws, running stays true.
		if (!this.serverSocket.isClosed()) {
			try {
				this.serverSocket.close();
				this.running.compareAndSet(true, false);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	  
	/**
	* Encode a URL destined to be routed via the proxy
	* @param url URL to be encoded
	* @return The encoded URL
	* @throws UnsupportedEncodingException
	*/
	public String encodeUrl(String url) throws UnsupportedEncodingException {
		return String.format(ENCODED_URL_PATTERN, this.getPort(), URLEncoder.encode(url, "UTF-8"));
	}

	/**
	* Encoded the requested URL so that things get played 
	* @param adHtmlFile Location of the HTML file 
	* @param link
	* @return
	* @throws UnsupportedEncodingException
	*/
	public String encodeUrl(String adHtmlFile, String link) throws UnsupportedEncodingException {
		// The link is encoded here and then again as part of the whole query string, so it
		// survives two decodes. The handler's decodeUrl restores "file?adUrl=<encoded link>", and
		// extractAdUrl then decodes the link itself.
		String encodedLink = URLEncoder.encode(link, "UTF-8");
		String queryString = adHtmlFile + "?" + AD_URL_PARAM + "=" + encodedLink;
		return String.format(
			ENCODED_URL_PATTERN,
			this.getPort(),
			URLEncoder.encode(queryString, "UTF-8"),
			URLEncoder.encode(link, "UTF-8"));
	}
	  
	/**
	* Convert an ad controllers substitutions into a URL
	* @param targets
	* @return
	*/
	public String getAdShowUrl(HashMap<String, String> targets) {	
		// {id=7} gives "showAd?id=7&", a relative path with no host or port.
		String params = hashMapToParams(targets); 
		return SHOW_AD_URL + "?" + params;
	}

	/**
	* Returns the port number upon which the proxy server is listening
	* @return The port upon which the server is listening
	*/
	public synchronized int getPort() {
		return serverSocket == null ? -1 : serverSocket.getLocalPort();
	}
	  
	/**
	* Get the local filesystem URL of the requested video file
	*  
	* @param rules HashMap of substitutions for the required Ad controller
	* @param url URL for which we need to retrieve a local file
	* @return The local file of the matching substitution if it exists, null otherwise
	*/  
	public String getVideoUrl(HashMap<String, ArrayList<String>> rules, String url) {
		Loggy.proxy("getVideoUrl(" + url + ")");
		final String prepend = "http://localhost:" + getPort() + "/";
		String videoUrl;
		try {
			videoUrl = stripQuery(URLDecoder.decode(url.substring(prepend.length()), "UTF-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			return null;
		}
		Loggy.proxy("videoUrl: " + videoUrl);
	
		String result = null;
	
		if (rules.containsKey(videoUrl)) {
			ArrayList<String> substitutions = rules.get(videoUrl);
			String file = substitutions.get(FILE_NAME_INDEX);
			Loggy.proxy("videoFile: " + file);
			// The file is returned only if it exists on disk, so a missing download gives null
			// rather than a dead path.
			if (fileExists(file)) {
				result = file;
			}
		}
	
		return result;
	}
	  
	/**
	* The main thread of execution of the proxy server
	* This must be called with start.
	*/
	@Override
	public void run() {
		// close() clears this flag and closes the socket; either one ends the loop.
		this.running.compareAndSet(false, true);
		while (this.running.get() && !this.serverSocket.isClosed()) {
			try {
				// Set up HTTP connection
				Socket socket = this.serverSocket.accept();
				
				// Each accepted connection serves exactly one request and is then shut down, so
				// requests are handled one at a time on this thread and connections are never
				// reused.
				DefaultHttpServerConnection conn = new DefaultHttpServerConnection();
			
				conn.bind(socket, params);
				
				// A fresh context with no parent, so no attributes carry over between requests.
				BasicHttpContext context = new BasicHttpContext(null);
				try {
					this.httpService.handleRequest(conn, context);
				} catch (ConnectionClosedException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				} catch (HttpException e) {
					e.printStackTrace();
				} finally {
					try {
						// Shutting down in finally closes the socket even when handling threw; a
						// failure here is ignored.
						conn.shutdown();
					} catch (IOException ignore) { }
				}
			} catch (InterruptedIOException ex) {
				// Socket timeouts arrive as InterruptedIOException; these and other I/O errors,
				// including accept() failing after close(), are logged before the loop checks its
				// condition again.
				ex.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
}
