package com.yy.pushsvc;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.yy.pushsvc.util.PushLog;

/**
 * App side of message delivery: hands a message or token that reached YYPushReceiver on to the
 * app receivers registered with PushMgr, each by an explicit broadcast.
 */
public class PushAppMsgHandler {
    private static final PushAppMsgHandler INSTANCE = new PushAppMsgHandler();

    public static PushAppMsgHandler getInstance() {
        return INSTANCE;
    }

    public void onPushMsgReceived(long uid, byte[] payload) {
        Intent intent = new Intent();
        intent.putExtra("uid", uid);
        intent.putExtra("payload", payload);
        intent.putExtra("MsgType", "yypush");
        deliver(intent);
    }

    /** The token is kept as the push token, then handed on. */
    public void onTokenReceived(byte[] token) {
        PushConfig.getPushConfig().setToken(token);
        Intent intent = new Intent();
        intent.putExtra("token", token);
        intent.putExtra("PushType", PushMgr.getInstace().getPushType());
        deliver(intent);
    }

    private void deliver(Intent template) {
        Context ctx = PushMgr.getInstace().getContext();
        if (ctx == null) {
            PushLog.inst().log("PushAppMsgHandler, PushMgr not inited, nothing delivered");
            return;
        }
        for (ComponentName receiver : PushMgr.getInstace().getAppReceivers()) {
            if (receiver.getClassName().equals(YYPushReceiver.class.getName())) {
                continue;
            }
            Intent intent = new Intent(template);
            intent.setComponent(receiver);
            ctx.sendBroadcast(intent);
        }
    }
}
