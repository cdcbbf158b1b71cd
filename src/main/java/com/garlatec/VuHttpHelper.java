/*
 * Runs HTTP requests for native code. openConnection creates a connection, setRequestProperty and
 * setTimeoutMS configure it, and sendRequest starts an AsyncTask that writes the body and streams
 * the response back. The caller chooses an int id for each request, and every native callback
 * carries it. onDataReceived runs on the background thread, while onSuccess or onFailure arrives
 * on the UI thread after all the data.
 */
package com.garlatec;

import android.app.Activity;
import android.os.AsyncTask;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class VuHttpHelper
{
	private static final String LOGTAG = "Http";

	private static VuHttpHelper smInstance = new VuHttpHelper();
	private Activity mActivity = null;

	public static VuHttpHelper getInstance()
	{
		return smInstance;
	}
	
	public void initialize(Activity activity)
	{
		mActivity = activity;
	}
	
	/**
	 * Returns null when the URL is malformed or opening fails, so callers must check the result
	 * before configuring the connection.
	 */
	public HttpURLConnection openConnection(String url)
	{
		HttpURLConnection connection = null;

		try
		{
			connection = (HttpURLConnection)new URL(url).openConnection();
			connection.setUseCaches(false);
			connection.setDoInput(true);
		}
		catch (Exception ex)
		{
			connection = null;
		}
		
		return connection;
	}
	
    private class AsyncHttpRequest extends AsyncTask<Void, Void, Boolean> 
    {
    	private HttpURLConnection mConnection = null;
    	private String mMethod = null;
    	private byte[] mData = null;
    	private int mId;
    	
    	public AsyncHttpRequest(HttpURLConnection connection, String method, byte[] data, int id)
    	{
        	mConnection = connection;
        	mMethod = method;
        	mData = data;
        	mId = id;
    	}
    	
        @Override
        protected Boolean doInBackground(Void... params) 
        {
        	boolean success = false;
        	InputStream stream = null;
        	
        	try
        	{
            	// Any exception here, including one from a null connection or null data, lands in
            	// the catch block and makes the request fail.
            	mConnection.setRequestMethod(mMethod);

            	// An empty body skips output entirely, so a GET request passes a zero-length
            	// array.
            	if (mData.length > 0)
            	{
            		mConnection.setDoOutput(true);
            		OutputStream postStream = mConnection.getOutputStream();
                	postStream.write(mData, 0, mData.length);
            		postStream.flush();
            		postStream.close();
            	}

    			stream = mConnection.getInputStream();
    			
    			// Fills a 4096-byte buffer across reads and hands it to native code only when it
    			// is full or the stream ends; a 10000-byte response arrives as 4096, 4096 and 1808
    			// bytes. The same array is reused, so native code must copy each chunk before
    			// returning.
    			byte[] buffer = new byte[4096];
    			int cursor = 0;
            	while (true)
            	{
            		int actual = stream.read(buffer, cursor, buffer.length - cursor);
            		if (actual == -1)
            		{
            			if (cursor > 0)
                			onDataReceived(mId, buffer, cursor);
            			break;
            		}
            		
            		cursor += actual;
            		if (cursor == buffer.length)
            		{
            			onDataReceived(mId, buffer, cursor);
            			cursor = 0;
            		}
            	}
            	
            	// Success requires a 2xx status after the whole body has been read;
            	// HttpURLConnection.getInputStream throws on error statuses, so those requests end
            	// in the catch block.
            	if (mConnection.getResponseCode() / 100 == 2)
            		success = true;
        	}
			catch (Exception ex)
			{
				// failure is reported through onPostExecute
			}
        	finally
        	{
        		if (mConnection != null)
        			mConnection.disconnect();
        	}
    		
    		return success;
        }
 
        /**
         * Runs on the UI thread after doInBackground returns, so this final callback comes after
         * every onDataReceived call for the same id.
         */
        @Override
        protected void onPostExecute(Boolean success)
        {
        	if (success)
        		onSuccess(mId);
        	else
        		onFailure(mId);
        }       
    }

	/**
	 * The AsyncTask is created and executed on the UI thread, as AsyncTask expects.
	 */
	public void sendRequest(final HttpURLConnection connection, final String method, final byte[] data, final int id)
	{
		mActivity.runOnUiThread(new Runnable()
		{
			public void run()
			{
				AsyncHttpRequest request = new AsyncHttpRequest(connection, method, data, id);
				request.execute();
			}
		});
	}
	
	public void setRequestProperty(HttpURLConnection connection, String property, String value)
	{
		connection.setRequestProperty(property, value);
	}
	
	public void setTimeoutMS(HttpURLConnection connection, int timeout)
	{
		connection.setConnectTimeout(timeout);
		connection.setReadTimeout(timeout);
	}
	
	public static native void onDataReceived(int id, byte[] data, int numBytes);
	public static native void onFailure(int id);
	public static native void onSuccess(int id);
}
