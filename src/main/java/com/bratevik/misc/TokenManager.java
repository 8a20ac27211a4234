/*
 * Keeps one process-wide device ID and push token, and reports them through the bound Outlet as an
 * AuthPacket with flags 0 after login and 1 after logout. Login can come from onLogin, or from the
 * main-looper handler that bind registers for message 110004 with kind 200; logout comes only from
 * onLogout. A token set before either state is held and sent when the state arrives, and a token
 * set afterwards is sent at once. Nothing is sent until bind has supplied an outlet.
 */
package com.bratevik.misc;

import android.os.Looper;
import android.util.Log;

import com.dodola.rocoo.Hack;
import com.yy.mobile.SdkEventDispatcher;
import com.yy.mobile.YYHandler;
import com.bratevik.outlet.Outlet;
import com.bratevik.outlet.OutletMessages;
import com.bratevik.outlet.PacketCodec;

public class TokenManager {
    private static TokenManager instance = null;
    private Outlet outlet;
    private boolean loggedIn = false;
    private boolean loggedOut = false;
    private byte[] deviceID;
    private byte[] token;

    public static TokenManager getInstance() {
        if (instance == null) {
            instance = new TokenManager();
        }
        return instance;
    }

    private TokenManager() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public void init(byte[] deviceID) {
        this.deviceID = deviceID;
    }

    public void bind(Outlet outlet, SdkEventDispatcher sdkEventDispatcher) {
        this.outlet = outlet;
        sdkEventDispatcher.addHandler(new YYHandler(Looper.getMainLooper()) {
            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @MessageHandler(message = 110004)
            public void onLogin(OutletMessages.ConfigResponse config) {
                // This path sets loggedIn without clearing loggedOut; setToken checks loggedIn
                // first, so that state still sends a login packet.
                if (config != null && config.kind == 200) {
                    loggedIn = true;
                    if (token != null) {
                        sendToken(true);
                    }
                }
            }
        });
    }

    public void setToken(byte[] token) {
        this.token = token;
        if (this.token != null) {
            if (loggedIn) {
                sendToken(true);
            } else if (loggedOut) {
                sendToken(false);
            }
        }
    }

    public void onLogin() {
        loggedOut = false;
        loggedIn = true;
        if (token != null) {
            sendToken(true);
        }
    }

    public void onLogout() {
        loggedIn = false;
        loggedOut = true;
        if (token != null) {
            sendToken(false);
        }
    }

    private void sendToken(boolean login) {
        if (outlet != null) {
            PacketCodec.AuthPacket authPacket = new PacketCodec.AuthPacket();
            authPacket.tokenA = deviceID;
            authPacket.tokenB = token;

            if (login) {
                authPacket.flags = 0;
            } else {
                authPacket.flags = 1;
            }
            outlet.sendRequest(authPacket);
            // new String(deviceID) needs init to have run before the first packet goes out.
            Log.i(getClass().getName(), "token sent. token = <hidden>, deviceid = " + new String(deviceID) + ", cmd = " + authPacket.flags);
        }
    }
}
