/*
 * Base service that listens for connectivity broadcasts between onCreate and onDestroy. Each
 * broadcast calls refreshConnectivity, which derives a connected state, honouring the subclass's
 * Wi-Fi-only setting. Subclasses are told through onConnectivityChanged only on the first check
 * and when that state changes.
 */
package com.rendania.client;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public abstract class NetworkMonitoringService extends Service {

    public ConnectivityReceiver networkReceiver;

    public abstract void onConnectivityChanged(boolean isConnected);

    /**
     * null means no state has been reported yet, so the first refresh always calls
     * onConnectivityChanged.
     */
    public Boolean lastConnected = null;

    public abstract boolean isWifiOnly();

    public void refreshConnectivity() {
        NetworkInfo ni = ((ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        // With Wi-Fi-only set, a connected non-Wi-Fi network counts as disconnected. For example,
        // a switch from Wi-Fi to mobile data reports false.
        boolean networkConnected = ni != null && ni.isConnected();
        final boolean newConnected;

        if (networkConnected) {

            if (isWifiOnly()) {
                newConnected = ni.getType() == ConnectivityManager.TYPE_WIFI;
            } else {
                newConnected = true;
            }
        } else {
            newConnected = false;
        }

        if (lastConnected == null) {
            // The assignment inside the call stores the new state before the callback runs, so a
            // refresh triggered from the callback sees no change.
            onConnectivityChanged(lastConnected = newConnected);
        } else if (lastConnected.booleanValue() != newConnected) {
            onConnectivityChanged(lastConnected = newConnected);
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        final IntentFilter filters = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        networkReceiver = new ConnectivityReceiver();
        registerReceiver(networkReceiver, filters);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering the receiver that onCreate registered stops broadcasts from reaching this
        // destroyed service.
        unregisterReceiver(networkReceiver);
    }

    public final class ConnectivityReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            refreshConnectivity();
        }
    }
}
