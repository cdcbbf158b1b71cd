/*
 * Serves as a base for ad source providers: it holds the AdSource properties passed to
 * setAdSourceProperties and offers retrieve, which downloads a URL's body as a string without
 * using a proxy. Every failure is logged and turned into a null result instead of an exception.
 */
package com.pelmevex.android.service.impl;

import com.pelmevex.android.service.manifest.AdSource;
import com.pelmevex.android.service.mdos.network.AdSourceProvider;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.Proxy;
import java.net.URL;
import java.net.URLConnection;

abstract public class AdProviderBase implements AdSourceProvider {
	
	protected AdSource props = null;
	
	/**
	 * Reads in chunks of 1024 characters until read returns -1; a read that returns zero simply
	 * loops again. Text is decoded with the platform default charset.
	 */
	private String readContent(InputStreamReader reader) throws IOException {
		StringBuffer contentBuffer = new StringBuffer();
		char[] charArray = new char[1024];
		while (true){
			int count = reader.read(charArray);
			if (count > 0){
				contentBuffer.append(charArray,0, count);
			}
			if (count == -1){
				break;
			}
		}
		return contentBuffer.toString();
	}

	/**
	 *
	 * Retrieve the content of a specific URL.. 
	 * 
	 * @param aURL the {@link URL}
	 * @return the {@link String}
	 */
	protected String retrieve(String aURL) {
		URL url = null;
		try {
			// A malformed URL leaves url null, so the method returns null without opening a
			// connection.
			url = new URL(aURL);
		} catch (MalformedURLException e1) {
			Loggy.adprovider("unable to retrieve creative... malformed url " + aURL, e1);
		}
		String content = null;
		if (url != null){
			InputStreamReader reader = null;
			try{
				URLConnection conn;
				conn = url.openConnection (Proxy.NO_PROXY);
				conn.setRequestProperty("User-Agent", "");
				reader = new InputStreamReader(
						new BufferedInputStream(conn.getInputStream())
				);
				content = readContent(reader);
				// The finally block closes the reader again on every path, including when reading
				// throws; closing an already closed reader has no effect.
				reader.close();
			} catch (IOException e) {
				// Any I/O failure during connect or read yields null, so callers must check the
				// result.
				content = null;
				Loggy.adprovider("problem encountered retrieving creative html for " + aURL);
			}finally{
				if (reader != null){
					try {
						reader.close();
					} catch (IOException e) {
					}
				}
			}
		}
		return content;
	}
	
	/**
	 * Set of properties for this {@link AdSource}.  
	 */
	@Override
	public void setAdSourceProperties(AdSource props) {
		this.props = props;
	}
}
