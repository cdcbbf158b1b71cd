/*
 * Holds the activity and the app version in one shared instance, for use from native code.
 * initialize must run first, because handleError and showToast post to the UI thread through the
 * stored activity, which is null until then. handleError shows a dialog that cannot be cancelled,
 * and its only button closes the activity.
 */
package com.garlatec;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.Toast;

public class VuSysHelper
{
	public static VuSysHelper getInstance() {
		return smInstance;
	}

	public String getVersion() {
		return mVersion;
	}

	public void handleError(final String msg) {
		mActivity.runOnUiThread(new Runnable() {
			public void run() {
				// Because the dialog cannot be cancelled, the user can only dismiss it with Ok,
				// which finishes the activity.
				new AlertDialog.Builder(mActivity)
						.setMessage(msg)
						.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int whichButton) {
								mActivity.finish();
							}
						})
						.setCancelable(false)
						.show();
			}
		});
	}

    public void initialize(Activity activityInstance) {
    	mActivity = activityInstance;

    	try {
        	// If the lookup throws, the exception is swallowed and getVersion returns the default
        	// "0000.00.00".
        	mVersion = activityInstance.getPackageManager().getPackageInfo(activityInstance.getPackageName(), 0).versionName;
        }
        catch (Exception ex) { }
    }

    public void showToast(final String message) {
		mActivity.runOnUiThread(new Runnable() {
			public void run() {
				Toast.makeText(mActivity, message, Toast.LENGTH_LONG).show();
			}
		});
    }

    private static VuSysHelper smInstance = new VuSysHelper();
    private static final String LOGTAG = "Sys";

	private String mVersion = "0000.00.00";
	private Activity mActivity = null;
}
