/*
 * Reports whether the system's active network exists and is connected. A null active network, as
 * with no connection at all, gives false.
 */
package org.normelor.dev.sleephygeine.extra;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Tells whether the device has a connected network before a screen calls the API.
 */
public class CheckNetworkConnection {

	public boolean isNetworkFound(Context context) {
		ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
		return activeNetwork != null && activeNetwork.isConnected();
	}
}
