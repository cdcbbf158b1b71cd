/*
 * Downloads a file from a URL into the app's private files directory on a background thread, and
 * skips the network when a file of that name already exists. doInBackground fills filePath,
 * audioFile and isSuccessful. onPostExecute then passes the task result, which is always null, to
 * the callback on the main thread. The getters reflect a download only after the task has run.
 */
package com.evnonex.internal;

import android.app.Activity;
import android.os.AsyncTask;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;

import org.apache.http.util.ByteArrayBuffer;

public class DownloadManager extends AsyncTask<String, Void, String> {
	private Activity activity;
	private String filePath, filename;
	private File audioFile;
	private URL url;
	private boolean isSuccessful;
	private AsyncTaskCompleteListener callback;
	public DownloadManager(Activity aActivity, String aURL, String aFileName, AsyncTaskCompleteListener aCallback) {
		activity = aActivity;
		filename = aFileName;
		callback = aCallback;
		// A malformed URL leaves url null. The failure surfaces in doInBackground, which throws
		// and records an unsuccessful download.
		try {
			url = new URL(aURL);
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
	}

	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		callback.onTaskComplete(result);
	}

	/**
	 * The varargs argument is ignored; the URL always comes from the constructor.
	 */
	protected String doInBackground(String... aURL) {
		try {
			createFilePath(activity);
			// Until here filePath holds the directory; it is then replaced by the file's absolute
			// path, which getFilePath returns.
			audioFile = new File(filePath, filename);
			filePath = audioFile.getAbsolutePath();
			// An existing file counts as a success with no download.
			if (!audioFile.exists()) {
				/* Open a connection to that URL. */
				long startTime = System.currentTimeMillis();
				RMLog.i("Download begining");
				RMLog.i("Download url:" + url);
				RMLog.i("Downloaded file name:" + filename);
				if (url == null) {
					throw new MalformedURLException("no valid download url");
				}
				URLConnection ucon = url.openConnection();

				/*
				 * Define InputStreams to read from the URLConnection.
				 */
				InputStream is = ucon.getInputStream();
				BufferedInputStream bis = new BufferedInputStream(is);

				/*
				 * Read bytes to the Buffer until there is nothing more to read(-1).
				 */
				ByteArrayBuffer baf = new ByteArrayBuffer(50);
				int current = 0;
				try {
					while ((current = bis.read()) != -1) {
						baf.append((byte) current);
					}
				} finally {
					bis.close();
				}

				// The output file is created only after the full read, so a failure while reading
				// leaves no file behind.
				FileOutputStream fos = new FileOutputStream(audioFile);
				try {
					fos.write(baf.toByteArray());
				} finally {
					fos.close();
				}
				// Elapsed time is integer seconds, so a download under one second logs 0.
				RMLog.i("Download ready in " + ((System.currentTimeMillis() - startTime) / 1000) + " sec");
			}
		    isSuccessful = true;
		} catch (IOException e) {
			isSuccessful = false;
			RMLog.i("Download Error: " + e);
			e.printStackTrace();
		}

		// Success is reported only through getIsSuccessful, not through the return value.
		return null;
	}

	private void createFilePath(Activity activity) {
		filePath = activity.getApplicationContext().getFilesDir().getPath();
	}

	public String getFilePath() {
		return filePath;
	}
	
	public File getAudioFile() {
		return audioFile;
	}

	public boolean getIsSuccessful() {
	    return isSuccessful;
	}
	
}
