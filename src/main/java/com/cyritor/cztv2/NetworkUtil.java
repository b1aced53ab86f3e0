/*
 * Maps the active network to a short label.
 */
package com.cyritor.cztv2;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/** The active connection: "wifi", "eth", "mobile" or "none". */
public class NetworkUtil {

    public static String getConnectivityStatusString(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        // A missing connectivity service, no active network and a network not yet connected all
        // read as "none".
        if (info == null || !info.isConnected())
            return "none";
        if (info.getType() == ConnectivityManager.TYPE_WIFI)
            return "wifi";
        // Any type other than wifi or ethernet, not only cellular, is reported as "mobile".
        return info.getType() == ConnectivityManager.TYPE_ETHERNET ? "eth" : "mobile";
    }
}
