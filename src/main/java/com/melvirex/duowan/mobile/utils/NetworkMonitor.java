package com.melvirex.duowan.mobile.utils;

/**
 * Network state callbacks of the HTTP service.
 */
public class NetworkMonitor {

    public interface NetworkListener {
        void onDisconnected(int state);

        void onConnected(int state);

        void onNetworkChanged(int state);
    }
}
