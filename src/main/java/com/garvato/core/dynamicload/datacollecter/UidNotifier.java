/*
 * Tracks the logged-in user id from auth events and sends it to DownloadCenterManager, together
 * with whether the environment is Dev or Test.
 */
package com.garvato.core.dynamicload.datacollecter;

import android.os.Bundle;

import com.yy.mobile.backgroundprocess.services.downloadcenter.base.DownloadCodes;
import com.yy.mobile.backgroundprocess.services.downloadcenter.wrapper.DownloadCenterManager;
import com.garvato.core.CoreEvent;
import com.garvato.core.CoreManager;
import com.garvato.core.Env;
import com.garvato.core.EnvUriSetting;
import com.garvato.core.auth.IAuthClient;

public class UidNotifier {

    private long mUid;

    public UidNotifier(){
        CoreManager.addClient(this);
        // Seeds the id from the auth core so that the first push from WrapperStrategy carries the
        // current user.
        mUid = CoreManager.getAuthCore().getUserId();
    }

    @CoreEvent(clientClass = IAuthClient.class)
    public void onLoginSucceed(final long myUid) {
        // Pushes only when the id really changes, so a repeated login event for the same user
        // sends nothing.
        if (mUid != myUid) {
            mUid = myUid;
            pushUidState();
        }
    }

    @CoreEvent(clientClass = IAuthClient.class)
    public void onLogout() {
        if (0 != mUid) {
            mUid = 0;
            pushUidState();
        }
    }

    @CoreEvent(clientClass = IAuthClient.class)
    public void onKickOff(byte[] userId, final int reason) {
        if (0 != mUid) {
            mUid = 0;
            pushUidState();
        }
    }

    /**
     * The payload is a Bundle with uid and devver, sent as message 0 with status STATE_DONE. It is
     * also called directly by WrapperStrategy after it registers its listeners.
     */
    public void pushUidState(){
        final boolean devVer = Env.getInstance().getUriSetting() == EnvUriSetting.Dev ||
                Env.getInstance().getUriSetting() == EnvUriSetting.Test;
        Bundle data = new Bundle();
        data.putLong("uid", mUid);
        data.putBoolean("devver", devVer);
        DownloadCenterManager.getInstance().sendMessage(0, DownloadCodes.StatusCode.STATE_DONE, data);
    }

}
