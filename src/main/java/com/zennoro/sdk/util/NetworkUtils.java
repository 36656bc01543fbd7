package com.zennoro.sdk.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Network status utility
 */
public final class NetworkUtils {

    /**
     * Get the NetworkInfo with the currently active default data network.
     *
     * @param context
     *            Android Context
     * @return Check if the network is available
     */
    public static boolean isNetworkAvailable(Context context) {
        // No context means the network is reported unavailable.
        if (context == null) {
            return false;
        }

        ConnectivityManager mgr = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = mgr.getActiveNetworkInfo();

        // There is no active network when the info is null. isAvailable means a connection is
        // possible, not that one is established.
        return activeNetworkInfo != null && activeNetworkInfo.isAvailable();
    }

}
