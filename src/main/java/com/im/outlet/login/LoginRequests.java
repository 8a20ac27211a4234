/*
 * Maps login, logout, visibility, auto-login and network-type changes onto one request object each
 * and passes it to the runtime's login module; the first call may create the runtime and load its
 * native libraries.
 */
package com.im.outlet.login;

import com.im.base.UnsignedBitUtils;
import com.im.outlet.ImSdkRuntime;
import com.im.protobase.ProtoRequest;
import com.im.protocol.login.LoginRequests.CredentialsRequest;
import com.im.protocol.login.LoginRequests.FlagRequest;
import com.im.protocol.login.LoginRequests.LogoutRequest;
import com.im.protocol.login.LoginRequests.ModeRequest;
import com.im.protocol.login.LoginRequests.StatusRequest;

/**
 * Static builders for the login requests; each one goes out through ImSdkRuntime's login module.
 */
public class LoginRequests {

    public static void login(long uid, String account, byte[] token, byte loginType, byte[] cookie, byte[] ticket,
                             int clientType, boolean autoLogin, int appId, boolean isDebug) {
        // The uid is narrowed to the 32-bit form the request carries; the other arguments are
        // passed as given.
        send(new CredentialsRequest(UnsignedBitUtils.toUint32(uid), account, token, loginType, cookie, ticket,
                clientType, autoLogin, appId, isDebug));
    }

    public static void logout() {
        send(new LogoutRequest());
    }

    /** 1 goes invisible, 0 online. */
    public static void changeOnlineState(byte state) {
        send(new ModeRequest(state));
    }

    public static void setAutoLogin(boolean autoLogin) {
        send(new FlagRequest(autoLogin));
    }

    /** 0 Wi-Fi, 1 mobile, 2 none. */
    public static void onNetworkChanged(int netType) {
        send(new StatusRequest(netType));
    }

    private static void send(ProtoRequest req) {
        // Every builder ends here, so each request goes to the same login module.
        ImSdkRuntime.getInstance().getLoginManager().sendRequest(req);
    }
}
