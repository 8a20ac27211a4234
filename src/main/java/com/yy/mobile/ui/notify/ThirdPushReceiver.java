package com.yy.mobile.ui.notify;

import android.content.Context;
import android.content.Intent;

import com.yy.mobile.ui.home.MainActivity;
import com.yy.mobile.util.log.MLogger;
import com.yy.mobile.util.json.JsonParser;
import com.yy.pushsvc.YYPushMsgBroadcastReceiver;

public class ThirdPushReceiver extends YYPushMsgBroadcastReceiver {

	public static String TAG = "ThridPushReceiver";
	public static String PREF_KEY_DEFAULT_UID = "PREF_DEFAULT_UID";
	
	public ThirdPushReceiver() {
	}

	@Override
	public void onNotificationArrived(long msgid, byte[] msgbody, Context context) {
		MLogger.info(TAG, "thirdpush-onNotificationArrived msgid   msgid=" + msgid);
	}
	
	@Override
	public void onNotificationClicked(long msgid, byte[] msgbody, Context context) {
        MLogger.info(TAG, "thirdpush-onNotificationClicked msgid=" + msgid);
        if (msgbody != null && msgbody.length > 0) {
			try {

                String msg = new String(msgbody, "UTF-8");

                // skiptype 为 "IM" 时替换为 -1
                msg = msg.replace("\"skiptype\":\"IM\"", "\"skiptype\":-1");

                MLogger.info(TAG, "thirdpush-onNotificationClicked got msg msgbody = " + msg);
                NotifyInfo info = JsonParser.fromJson(msg, NotifyInfo.class);
                info.pushFromThird = true;
				 
				MLogger.info(TAG, "thirdpush-onNotificationClicked info = " + info);
				Intent i = new Intent(context,MainActivity.class);
				i.putExtra("info", info);
				i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(i);
			} catch (Exception e) {
				MLogger.error(TAG, "parseJson notifyInfo error:" + e);
			}
		} else {
			MLogger.warn(TAG, "msgBody null");
		}
	}

}
