/*
 * Forwards push extras to the PushAppMsgHandler singleton with no channel filtering and no
 * acknowledgement broadcast. A payload goes to onPushMsgReceived with the uid extra, which
 * defaults to 0, and then PushMgr is told its MsgID. A token is passed on as raw bytes.
 */
package com.yy.pushsvc;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.dodola.rocoo.Hack;

public class YYPushReceiver extends BroadcastReceiver {

	public YYPushReceiver() {
		if (Boolean.FALSE) {
			System.out.println(Hack.class);
		}
	}

	@Override
	public void onReceive(Context ctx, Intent intent) {

		Log.i("YYPushTest", "received msg in receiver.");
		
		if (intent.hasExtra("payload")) {
			Log.i("YYPushTest", "intent contens payload.");
			
			long uid = intent.getLongExtra("uid", 0);
			
			PushAppMsgHandler.getInstance().onPushMsgReceived(uid,
					intent.getByteArrayExtra("payload"));
			
			PushMgr.getInstace().onMsgReceived(intent.getLongExtra("MsgID", 0));
		}

		if (intent.hasExtra("token")) {
			Log.i("YYPushTest", "intent contains token.");

			PushAppMsgHandler.getInstance().onTokenReceived(
					intent.getByteArrayExtra("token"));
		}
	}
}
