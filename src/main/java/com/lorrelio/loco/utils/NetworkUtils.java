/*
 * Looks up the connectivity system service from the context and asks it for information on all
 * networks.
 */
package com.lorrelio.loco.utils;

import android.content.Context;
import android.net.ConnectivityManager;

public class NetworkUtils {
    public static void queryNetworkInfo(Context context){
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        connectivityManager.getAllNetworkInfo();
    }
}
