package com.braretor.utils_adapters;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Tells whether the device has a connected network, and shows a message on the given activity.
 */
public class isconnect {
	Context mContext;
	Activity mActivity;

	public isconnect(Context context, Activity activity) {
		mContext = context;
		mActivity = activity;
	}

	public boolean isConnected() {
		ConnectivityManager connectivityManager = (ConnectivityManager) mContext
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
		return networkInfo != null && networkInfo.isConnected();
	}

	/**
	 * The button only closes the message.
	 */
	public void msg(String message, String buttonText) {
		new AlertDialog.Builder(mActivity).setMessage(message)
				.setPositiveButton(buttonText, null).create().show();
	}
}
