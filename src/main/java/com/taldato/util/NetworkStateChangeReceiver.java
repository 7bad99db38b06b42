/*
 * Re-broadcasts any received broadcast inside the app as NETWORK_AVAILABLE_ACTION, with a boolean
 * extra that carries the current online state read from NetworkUtils.
 */
package com.taldato.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

public class NetworkStateChangeReceiver extends BroadcastReceiver {
    public static final String NETWORK_AVAILABLE_ACTION = "com.taldato.NetworkAvailable";
    public static final String IS_NETWORK_AVAILABLE = "isNetworkAvailable";

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.e("BroadcastReceiver", "Received");
        Intent networkStateIntent = new Intent(NETWORK_AVAILABLE_ACTION);
        // The no-argument getInstance throws unless getInstance(Context) has been called earlier.
        networkStateIntent.putExtra(IS_NETWORK_AVAILABLE, NetworkUtils.getInstance().isOnline());
        LocalBroadcastManager.getInstance(context).sendBroadcast(networkStateIntent);
    }
}
