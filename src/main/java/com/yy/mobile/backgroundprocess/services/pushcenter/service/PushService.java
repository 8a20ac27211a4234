/*
 * Handles messages for a background service process. Each non-null message has its what code and
 * data bundle logged under the bgprocess:PushService tag and is then passed to the base class
 * handler. A null message is dropped without logging or dispatch.
 */
package com.yy.mobile.backgroundprocess.services.pushcenter.service;

import android.os.Message;

import com.dodola.rocoo.Hack;
import com.yy.mobile.backgroundprocess.services.AbstractBackgroundService;
import com.yy.mobile.backgroundprocess.services.BackgroundServiceCallback;
import com.yy.mobile.util.log.MLogger;

/**
 * Push后台进程：推送服务进程
 */
public class PushService extends AbstractBackgroundService {
    private static final String TAG = "bgprocess:PushService";	
	
	public PushService(int pid, BackgroundServiceCallback callback) {
		super(pid, callback);
		if (Boolean.FALSE) {
			System.out.println(Hack.class);
		}
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg != null) {
			MLogger.debug(TAG, "handleMessage:"+ msg.what + " data:" + msg.getData());			
			super.handleMessage(msg);
		}
	}
}
