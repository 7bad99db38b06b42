/*
 * Lazily created singleton wrapping the ConnectivityManager, with Wi-Fi and active-network checks.
 * getInstance(Context) must run once before the no-argument getInstance can be used.
 */
package com.taldato.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkUtils {

    private static NetworkUtils networkUtils;
    private ConnectivityManager connectivityManager;

    public static NetworkUtils getInstance(Context context) {
        // The application context is kept, so the singleton does not hold on to the Activity or
        // Service that first asked for it.
        if(networkUtils == null)
            networkUtils = new NetworkUtils(context.getApplicationContext());
        return networkUtils;
    }

    public static NetworkUtils getInstance(){
        if(networkUtils == null){
            throw new IllegalArgumentException("Should use getInstance(Context) at least once before using this method.");
        }
        else
            return networkUtils;
    }

    private NetworkUtils(Context context){
        connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    public boolean isWifiConnected(){
        // Reports only the Wi-Fi network's state, whatever network is currently active.
        NetworkInfo networkInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        Logger.debug("Is wifiContected", String.valueOf(networkInfo != null && networkInfo.isConnected()));
        return networkInfo != null && networkInfo.isConnected();
    }

    public boolean isOnline() {
        // Null when there is no active network, which counts as offline.
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }
}
