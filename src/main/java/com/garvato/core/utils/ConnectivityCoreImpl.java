/*
 * Keeps a cached ConnectivityState, which getConnectivityState returns without querying the
 * system. A receiver registered in the constructor refreshes the cached state on every
 * connectivity broadcast.
 */
package com.garvato.core.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.garvato.core.CoreManager;

/**
 * Follows the system's connectivity broadcasts and tells IConnectivityClient of each change.
 */
public class ConnectivityCoreImpl implements IConnectivityCore {

    /**
     * Written by the receiver and read by getConnectivityState; the reading from the latest
     * broadcast wins.
     */
    private ConnectivityState state;

    public ConnectivityCoreImpl() {
        Context context = CoreManager.getContext();
        state = readState(context);
        // Without a context no receiver is registered, so state stays NetworkUnavailable for the
        // life of this object.
        if (context != null) {
            context.registerReceiver(new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    ConnectivityState previous = state;
                    state = readState(context);
                    // Broadcasts that leave the state unchanged send nothing; on a change, clients
                    // receive the previous state and then the current one.
                    if (previous != state) {
                        CoreManager.notifyClients(IConnectivityClient.class, "onConnectivityChange", previous, state);
                    }
                }
            }, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        }
    }

    private static ConnectivityState readState(Context context) {
        ConnectivityManager manager = context == null ? null
                : (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        // A missing manager, no active network, or a network that is not connected counts as
        // unavailable. Connected networks map wifi and mobile to their own states and any other
        // type to ConnectedViaOther.
        if (info == null || !info.isConnected()) return ConnectivityState.NetworkUnavailable;
        if (info.getType() == ConnectivityManager.TYPE_WIFI) return ConnectivityState.ConnectedViaWifi;
        if (info.getType() == ConnectivityManager.TYPE_MOBILE) return ConnectivityState.ConnectedViaMobile;
        return ConnectivityState.ConnectedViaOther;
    }

    @Override
    public ConnectivityState getConnectivityState() {
        return state;
    }
}
