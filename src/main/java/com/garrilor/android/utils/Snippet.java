/*
 * Reports whether the device currently has a usable network, asking the system connectivity
 * service for its active network and checking that it is available.
 */
package com.garrilor.android.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class Snippet {
	
	public static boolean isNetAvailable(Context context) {
		ConnectivityManager connMgr = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo mNetworkInfo = connMgr.getActiveNetworkInfo();
		// No active network counts as unavailable.
		boolean hasAvailable = mNetworkInfo == null ? false : mNetworkInfo
				.isAvailable();

		return hasAvailable;
	}

}
