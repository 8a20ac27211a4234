/*
 * Answers login state from the auth core and routes login, kickoff and moment-login requests to
 * the app's login screens and kickoff handler.
 */
package com.yy.mobile.ui.ylink.bridge;

import android.content.Context;
import android.content.Intent;

import com.yy.mobile.ui.login.LoginActivity;
import com.yy.mobile.ui.utils.KickoffHelper;
import com.yy.mobile.ui.utils.NavigationUtils;
import com.yy.mobile.ylink.bridge.CoreApiManager;
import com.yy.mobile.ylink.bridge.coreapi.LoginApi;
import com.garvato.core.CoreManager;
import com.garvato.core.moment.MomentInfo;

public class LoginApiBridge extends LoginApi {
    @Override
    public boolean isLogined() {
        return CoreManager.getAuthCore().isLogined();
    }

    @Override
    public void goToLogin(Context context) {
        // The activity tracked by CoreApiManager is preferred over the given context, which is
        // used only when no activity is tracked.
        NavigationUtils.toLogin(CoreApiManager.getInstance().getActivity() != null?CoreApiManager.getInstance().getActivity():context, true, false);
    }

    @Override
    public void dokickoff(Context context, byte[] kickoffText, int timeout, long viewerId, boolean kickoffFromSdk, boolean clearUserInfo, String reportKickoffFromServer) {
        // The last flag is always passed as false, whatever the caller supplied.
        KickoffHelper.handleKickoff(context, kickoffText, timeout, viewerId, kickoffFromSdk, clearUserInfo, false);
    }

    @Override
    public void toLogin(Context context, MomentInfo momentInfo) {
        Intent intent = new Intent(context, LoginActivity.class);
        intent.putExtra("moment_info", momentInfo);
        // Navigation is done by NavigationUtils with the moment info.
        NavigationUtils.toLogin(context, momentInfo);
    }
}
