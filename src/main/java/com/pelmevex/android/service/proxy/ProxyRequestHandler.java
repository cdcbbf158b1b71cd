/*
 * Serves every proxy request by decoding its path back into a target URL, finding that URL's
 * AdController and returning rewritten content. A close link gets an empty page and an "ad-closed"
 * notification. A page already in the server's adCache is returned with each substitution key
 * swapped for a proxy URL. Otherwise the content is fetched directly, bypassing any proxy, and
 * handled by MIME type. HTML records the ad id, is rewritten, and is cached and sets baseUrl once
 * loadDone succeeds; JavaScript has its links rewritten to go through the proxy; anything else is
 * streamed unchanged.
 */
package com.pelmevex.android.service.proxy;

import android.os.Bundle;
import android.text.TextUtils;

import com.pelmevex.android.service.PelmeVexService;
import com.pelmevex.android.service.impl.Loggy;
import com.pelmevex.android.service.mdos.local.Utils;
import com.pelmevex.android.service.mdos.network.AdController;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.HttpRequest;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.entity.InputStreamEntity;
import org.apache.http.entity.StringEntity;
import org.apache.http.protocol.HttpContext;
import org.apache.http.protocol.HttpRequestHandler;

class ProxyRequestHandler implements HttpRequestHandler {
	
	private static final int AD_ID_MATCHER_GROUP = 1;
	/**
	 * Each pattern captures in group 1 the URL inside its quotes, so substituteHyperlinks replaces
	 * only the URL and leaves the quotes in place.
	 */
	private static final String JS_URL_MATCHER_PATTERN = "'(http://[^\"']+)'";
	private static final String FILE_MATCHER_PATTERN = "\"(file:///[^\"]+)\"";
	/**
	 * The lookahead skips URLs that start with localhost:, which stops already-rewritten links
	 * from being wrapped a second time.
	 */
	private static final String URL_MATCHER_PATTERN = "\"(http://(?!localhost:)[^\"]+)\"";
	private static final String MBRIX_CLOSE_MATCHER_PATTERN = "'(mbrix://close)'";
	/**
	 * Matched case-insensitively; the greedy group runs to the last quote before '>', so <html
	 * id="ad42"> gives ad42.
	 */
	private static final String AD_ID_MATCHER_PATTERN = "<html\\s*id=\"(.*)\"\\s*>";
	private static final String MIME_TYPE_HTML = "text/html";
	private static final String MIME_TYPE_JS = "application/javascript";
	private static final String MIME_TYPE_XJS = "application/x-javascript";
	private static final String HEADER_CONTENT_TYPE = "Content-Type";
	private static final String NO_CACHE = "no-cache";
	private static final String HEADER_CACHE_CONTROL = "Cache-Control";
	private static final int CONTENT_BUFFER_SIZE = 1024;
	private static final String MBRIX_CLOSE = "mbrix://close";
	private static final String SLASH = "/";

	final PelmeVexProxyServer proxyServer;
	
	ProxyRequestHandler(PelmeVexProxyServer server) {
		proxyServer = server;
	}
	
	private String decodeUrl(String url) throws UnsupportedEncodingException {
		return URLDecoder.decode(url, "UTF-8").substring(1);
	}

	private String getAdId(String content) {
		Pattern adIdPattern = Pattern.compile(AD_ID_MATCHER_PATTERN, Pattern.CASE_INSENSITIVE);
		Matcher adIdMatcher = adIdPattern.matcher(content); 
		String adId = null;
		if (adIdMatcher.find()) {
			adId = adIdMatcher.group(AD_ID_MATCHER_GROUP);
		}
		return adId;
	}

	private String getBaseUrl(String url) {
		String result;
		int lio = url.lastIndexOf("/");
		if (lio <= 0) {
			result = null;
		} else {
			result = url.substring(0, lio);
		}
		return result;
	}
	
	private String getExtension(String url) {
		String extension = null;
		int io = url.lastIndexOf(".");
		if (io > 0 && io < url.length()) {
			extension = url.substring(io);
		}
		return extension;
	}
	
	private String getMimeType(String url) {
		String extension = getExtension(url);
		String mimeType;
		if (TextUtils.isEmpty(extension)) {
			mimeType = "content/unknown";
		} else {
			// The comparison is case-sensitive, so ".HTML" falls through to content/unknown.
			if (extension.equals(".html") || extension.equals(".htm")) {
				mimeType = MIME_TYPE_HTML;
			} else if (extension.equals(".js")) {
				mimeType = MIME_TYPE_XJS;
			} else {
				mimeType = "content/unknown";
			}
		}
		return mimeType;
	}

	/**
	 * Check that we don't need to prepend a baseUrl when fetching a URL
	 * @param url The url to be checked
	 * @return true if the url has neither an http:// nor a file:// scheme
	 */
	private boolean isRelative(String url) {
		return !url.startsWith("http://") && !url.startsWith("file://");
	}
	
	private String prependBaseUrl(String url) {
		return url.startsWith(SLASH)
			? proxyServer.baseUrl + url
			: proxyServer.baseUrl + SLASH + url;
	}

	private String readContent(InputStreamReader reader) throws IOException {
		StringBuffer buf = new StringBuffer();
		char[] cbuf = new char[CONTENT_BUFFER_SIZE];
		int size = -1;
		try {
			do {
				// read returns -1 only at end of stream; the finally block closes the reader even
				// if read throws.
				size = reader.read(cbuf);
				if (size > 0) {
					buf.append(cbuf, 0, size);
				}
			} while (size != -1);
		} finally {
			reader.close();
		}
		return buf.toString();
	}
	
	/**
	 * Returns a stream of data from the request URL
	 * @param conn
	 * @param mimeType
	 * @param resp
	 */
	private void returnStream(URLConnection conn, String mimeType, HttpResponse resp) throws IOException {
		if (conn instanceof HttpURLConnection) {
			HttpURLConnection httpConnection = (HttpURLConnection) conn;
			resp.setStatusCode(httpConnection.getResponseCode());
			resp.setReasonPhrase(httpConnection.getResponseMessage());
		} else {
			resp.setStatusCode(HttpStatus.SC_OK);
		}
		resp.setHeader(HEADER_CACHE_CONTROL, NO_CACHE);
		resp.setHeader(HEADER_CONTENT_TYPE, mimeType);
		// The body streams from the open connection rather than being buffered; getContentLength
		// is -1 when the length is unknown.
		InputStreamEntity entity = new InputStreamEntity(conn.getInputStream(), conn.getContentLength());
		resp.setEntity(entity);
	}
	
	private void returnString(String out, String mimeType, HttpResponse resp) throws UnsupportedEncodingException {
		resp.setStatusCode(HttpStatus.SC_OK);
		resp.setHeader(HEADER_CACHE_CONTROL, NO_CACHE);
		resp.setHeader(HEADER_CONTENT_TYPE, mimeType);
		// The body is encoded as UTF-8, but the Content-Type header carries no charset.
		StringEntity sentity = new StringEntity(out, "UTF-8");
		resp.setEntity(sentity);
	}

	private String substituteHyperlinks(String content, String pattern) throws UnsupportedEncodingException {
		StringBuffer sb = new StringBuffer();
		Pattern p = Pattern.compile(pattern);
		Matcher m = p.matcher(content);

		int lastEnd = 0;
		while (m.find()) {
			int start = m.start(1);
			int end = m.end(1);
			Loggy.proxy("start: " + start);
			Loggy.proxy("end: " + end);
			sb.append(content.substring(lastEnd, start));
			String wholeJsUrlMatch = m.group(1);
			String substitutedUrl = proxyServer.encodeUrl(wholeJsUrlMatch);
			sb.append(substitutedUrl);
			lastEnd = end;
		}
		sb.append(content.substring(lastEnd));
		return sb.toString();
	}

	@Override
	public void handle(HttpRequest req, HttpResponse resp, HttpContext ctx) throws IOException {

		// Handles close requests, cached ads, fresh HTML, and JS files or other resources
		Loggy.proxy("new Request");
		String url = req.getRequestLine().getUri();
		Loggy.proxy(url);
		String decodedUrl;
		InputStreamReader isr;
		decodedUrl = decodeUrl(url);
		Loggy.proxy(decodedUrl);
	
		String adUrl = proxyServer.extractAdUrl(decodedUrl);
		if (adUrl != null) {
			Loggy.proxy(adUrl);
		}

		// The query is removed only after extractAdUrl has read it; the stripped path is the key
		// for the controller, the cache and the substitutions.
		decodedUrl = proxyServer.stripQuery(decodedUrl);
		Loggy.proxy(decodedUrl);
	
		//Hijack mbrix://close requests
		if (decodedUrl.startsWith(MBRIX_CLOSE)) {
			Loggy.proxy("MBRIX_CLOSE"); 
			Bundle extra = new Bundle();
			proxyServer.context.notify("ad-closed", extra);
		
			returnString("", MIME_TYPE_HTML, resp);
		} else {
			AdController adController;
			// A proxied substitution carries its page URL in adUrl, so it resolves to the same
			// controller as the page that holds it.
			if (adUrl != null) {
				adController = PelmeVexService.getByUrl(adUrl);
			} else {
				adController = PelmeVexService.getByUrl(decodedUrl);
			}
			// When no controller is found, this method sets nothing on the response.
			if (adController == null) {
				Loggy.proxy("adController null");
			} else {

				Map<String, String> substitutions = adController.getSubstitutions();
				Loggy.proxy("substitutions: " + substitutions);

				if (proxyServer.adCache.isCached(decodedUrl)) {
					Loggy.proxy("ad cached: " + decodedUrl);
	
					ArrayList<String> cachedAdv = proxyServer.adCache.get(decodedUrl);
					String cachedOut = cachedAdv.get(0);
					proxyServer.cachedAdMimeType = cachedAdv.get(1);
	
					for (String rule : substitutions.keySet()) {
						cachedOut = cachedOut.replace(rule,
						proxyServer.encodeUrl(rule, decodedUrl));
					}
					Loggy.proxy("replacedContent: "); 
					Loggy.proxy(cachedOut);
					returnString(cachedOut, proxyServer.cachedAdMimeType, resp);
					return;
				}

				String fetchUrl = decodedUrl;
				String mimeType = null;
				// Use the substituted location, if any
				if (substitutions.containsKey(decodedUrl)) {
					// A substitution value replaces the path as the location to fetch.
					fetchUrl = substitutions.get(decodedUrl);
				}
				
				if (isRelative(fetchUrl)) {
					fetchUrl = prependBaseUrl(fetchUrl);
				}
				Loggy.proxy(fetchUrl);

				URL fetcher = new URL(fetchUrl);
				URLConnection conn;
				try {
					// Proxy.NO_PROXY bypasses system proxies. If opening fails, the unsubstituted
					// decoded URL is tried once, and a second failure propagates.
					conn = fetcher.openConnection(Proxy.NO_PROXY);
				} catch (IOException e) {
					e.printStackTrace();
					conn = new URL(decodedUrl).openConnection(Proxy.NO_PROXY);
				}
				BufferedInputStream bis = new BufferedInputStream(conn.getInputStream());
				String content = null;

				if (mimeType == null) {
					mimeType = conn.getContentType();
				}
				
				// The connection's own type is used first; the file extension is only a fallback.
				if (mimeType == null || mimeType.equals("content/unknown")) {
					mimeType = getMimeType(fetchUrl);
				}

				Loggy.proxy(mimeType);

				// startsWith also accepts types with parameters, such as "text/html;
				// charset=utf-8".
				if (mimeType.startsWith(MIME_TYPE_HTML)) {
					isr = new InputStreamReader(bis);
					content = readContent(isr);
					String adId = getAdId(content);
					adController.setAd(adId);
					adController.setLocalAdId(adId);

					content = substituteHyperlinks(content, MBRIX_CLOSE_MATCHER_PATTERN);

					Loggy.proxy(content);
					// The body is set before the loadDone check, so the page is still returned
					// when loading fails.
					returnString(content, mimeType, resp);
					
					if (adController.loadDone()) {
						// Caching and baseUrl happen only after loadDone, and later requests for
						// this path take the cached branch above.
						proxyServer.adCache.put(decodedUrl, content, mimeType);
						proxyServer.baseUrl = getBaseUrl(fetchUrl);
						// Without an SD card the controller is failed and unregistered, the engine
						// is stopped and error 10 is reported.
						if (!Utils.isSdCardPresent()) {
						  adController.notifyFailed();
						  PelmeVexService.removeByUrl(adController.getLocalUrl());
						  proxyServer.context.engineStop(); 
						  proxyServer.context.notifyError(
							10, 
							"SD card is not available"
						  );
						}
					} else {
						Loggy.proxy("loadDone() failed");
						Bundle args = new Bundle();
						proxyServer.context.notify("ad-did-fail", args);
					}
				} else if (mimeType.startsWith(MIME_TYPE_JS) || mimeType.startsWith(MIME_TYPE_XJS)) {
					String out;
					isr = new InputStreamReader(bis);
					content = readContent(isr);
					out = substituteHyperlinks(content, FILE_MATCHER_PATTERN);
					out = substituteHyperlinks(out, URL_MATCHER_PATTERN);
					out = substituteHyperlinks(out, JS_URL_MATCHER_PATTERN);
					returnString(out, mimeType, resp);
				} else {
					// Any other type is passed through as a stream without rewriting.
					returnStream(conn, mimeType, resp);
				}
				return;
			}
		}
	}
}
