/*
 * Package-private callback that receives the string result of a finished background task, as
 * DownloadManager passes it from onPostExecute.
 */
package com.evnonex.internal;

interface AsyncTaskCompleteListener {
     void onTaskComplete(String result);
}
