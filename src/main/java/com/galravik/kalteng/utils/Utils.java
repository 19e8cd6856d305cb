/*
 * Provides a static check for whether the device reports an active network.
 */
package com.galravik.kalteng.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class Utils {
    private static final String TAG = Utils.class.getSimpleName();
    private static final boolean SHOW_LOGS = false;
    public static boolean isNetworkConnected(Context ctx) {
        ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(
                Context.CONNECTIVITY_SERVICE);
        NetworkInfo ni = cm.getActiveNetworkInfo();
        // getActiveNetworkInfo gives null when no default network exists, which yields false here.
        return ni != null;
    }
}
