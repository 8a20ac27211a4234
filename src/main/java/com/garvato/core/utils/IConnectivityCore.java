/*
 * Declares a core that reports current connectivity as one of four states: no network, mobile,
 * Wi-Fi or another link.
 */
package com.garvato.core.utils;

import com.dodola.rocoo.Hack;
import com.garvato.core.CoreMarker;

public interface IConnectivityCore extends CoreMarker {

    public static enum ConnectivityState {
        NetworkUnavailable, ConnectedViaMobile, ConnectedViaWifi, ConnectedViaOther;

        ConnectivityState() {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }
    }

    public ConnectivityState getConnectivityState();
}
