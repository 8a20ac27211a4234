package com.yy.mobile.ui.notify;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.yy.mobile.util.log.MLogger;

public class MiuiReceiver extends BroadcastReceiver {
	
	public static final String ACTION_APPLICATION_MESSAGE_QUERY = "android.intent.action.APPLICATION_MESSAGE_QUERY";
	
	public static final String ACTION_UPDATE_MESSAGE_COUNT = "com.duowan.mobile.action.UPDATE_MESSAGE_COUNT";
	
	private int messageCount;
	
	@Override
	public void onReceive(Context context, Intent intent) {
		if(intent.getAction().equals(ACTION_APPLICATION_MESSAGE_QUERY)) {
			Intent updateIntent = new Intent("android.intent.action.APPLICATION_MESSAGE_UPDATE");
            int count = messageCount>99? 99 : messageCount;
			updateIntent.putExtra("android.intent.extra.update_application_message_text",count>0? String.valueOf(count) : null);
			updateIntent.putExtra("android.intent.extra.update_application_component_name","com.duowan.mobile/com.yy.mobile.ui.splash.SplashActivity");
			context.sendBroadcast(updateIntent);
			MLogger.debug(this, "send brocast count = "+count);
		}else if(intent.getAction().equals(ACTION_UPDATE_MESSAGE_COUNT)) {
			messageCount = (int) intent.getLongExtra("TOTAL", 0);
			MLogger.debug(this, "yy msg count update total = "+messageCount);
		}

	}

}
