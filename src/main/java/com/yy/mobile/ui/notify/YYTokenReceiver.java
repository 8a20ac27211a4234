/*
 * Binds a push token received by broadcast to the current user. It reads the "token" byte array
 * and calls PushMgr.appBind with the current uid as the account, then logs the push type and
 * token. Any failure is logged.
 */
package com.yy.mobile.ui.notify;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.yy.mobile.util.log.MLogger;
import com.yy.pushsvc.PushMgr;
import com.garvato.core.CoreManager;

public class YYTokenReceiver extends BroadcastReceiver {
    private final static String TAG = "YYTokenReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        MLogger.debug(TAG, "onReceive");
        if (intent.hasExtra("token")) {
            try {
                byte[] token = intent.getByteArrayExtra("token");
                long curUid = CoreManager.getAuthCore().getUserId();
                String account = String.valueOf(curUid);
                // Binding is skipped when getUserId is not positive, and this receiver does not
                // retry it later.
                if (token != null && curUid > 0) {
                    PushMgr.getInstace().appBind(account, token);
                }
                String pushType = intent.getStringExtra("PushType");
                MLogger.info(TAG, "YYTokenReceiver intent contains type:" + pushType + "  token =" + new String(token, "UTF-8") + " account:" + account);
            } catch (Throwable e) {
                MLogger.error(TAG, e);
            }
        }
    }
}
