/*
 * Receives push broadcasts and turns their extras into calls on empty public hook methods that an
 * app subclass overrides. onReceive first sets up the file helper and the log. It then sends a
 * "payload" message through a filter: the filter comes from the push service's "ForceChannel"
 * value, or from the channel derived from the service's push type when that value is null. An
 * accepted message is acknowledged through sendMsgReceivedToPushService before
 * onPushMessageReceived runs. Token, bind, unbind, tag and notification extras are then checked
 * one by one, so a single intent can trigger several hooks, and bAppHandled records whether any of
 * them ran.
 */
package com.yy.pushsvc;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

import com.dodola.rocoo.Hack;
import com.yy.pushsvc.util.AppPackageUtil;
import com.yy.pushsvc.util.PushLog;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;

/**
 * onReceive is final, so subclasses change behaviour only through the hook methods at the end of
 * the class, each of which does nothing unless overridden.
 */
public class YYPushMsgBroadcastReceiver extends BroadcastReceiver {

	/**
	 * Used only by the android Log calls in initLog, which run before PushLog may exist.
	 */
	private static final String TAG = "YYPushMsgBroadcastReceiver";

	public YYPushMsgBroadcastReceiver() {
		// Boolean.FALSE unboxes to false, so the println never executes and the constructor has no
		// other effect.
		if (Boolean.FALSE) {
			System.out.println(Hack.class);
		}
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		boolean bAppHandled = false;

		// file helper is used by PushLog
		PushFileHelper.instance().init(context.getApplicationContext());
		// Must follow PushFileHelper.init, because initLog asks the file helper for the log config
		// path.
		initLog(context.getApplicationContext());

		// Every accepted path below does the same two steps in the same order: acknowledge the
		// MsgID, then pass the payload to the hook; MsgID defaults to 0 when the extra is absent.
		if (intent.hasExtra("payload")) {
			PushLog.inst().log("YYPushMsgBroadcastReceiver.onReceive intent contens payload.");
			// With no PushService or no DB there is no routing value to read, so the message is
			// accepted whatever its MsgType, even when the MsgType extra is missing; the logged
			// channel is -1.
			if(PushService.instance() ==  null)
			{
				PushLog.inst().log("YYPushMsgBroadcastReceiver.onReceive PushService is null");
				bAppHandled = true;
				
				sendMsgReceivedToPushService(context, intent.getLongExtra("MsgID", 0));
				onPushMessageReceived(intent.getLongExtra("MsgID", 0),
						intent.getByteArrayExtra("payload"), context);
				PushLog.inst().log("YYPushMsgBroadcastReceiver.onReceive get message from umeng or thirdparty or yy, mPushChannel= "+(-1));
				PushLog.inst().log("YYPushMsgBroadcastReceiver.onReceive intent app finish handling");
			}
			else if(PushService.instance().getDB() ==  null)
			{
				PushLog.inst().log("YYPushMsgBroadcastReceiver.onReceive getDB is null");
				bAppHandled = true;
				
				sendMsgReceivedToPushService(context, intent.getLongExtra("MsgID", 0));
				onPushMessageReceived(intent.getLongExtra("MsgID", 0),
						intent.getByteArrayExtra("payload"), context);
				PushLog.inst().log("YYPushMsgBroadcastReceiver.onReceive get message from umeng or thirdparty or yy, mPushChannel= "+(-1));
				PushLog.inst().log("YYPushMsgBroadcastReceiver.onReceive intent app finish handling");
			}
			else if(PushService.instance().getDB().getStrVal("ForceChannel") ==  null)
			{
				// For example, channel 2 accepts MsgType "HUAWEI" or "yypush", while a message
				// with MsgType "Umeng" is only logged as intercepted.
				int pushChannel = CommonHelper.thirdPartyPushType2Channel(PushService
						.instance().getMPushType());
				// Channel 0 accepts only MsgType "yypush". A message without a MsgType extra is
				// dropped here without any log line.
				if (pushChannel == 0) {//yy信道
					if (intent.hasExtra("MsgType")) {
						if ("yypush".equals(intent.getStringExtra("MsgType")))
						{
							//如果是yy消息，则处理;否则记录
							sendMsgReceivedToPushService(context,
								intent.getLongExtra("MsgID", 0));
							bAppHandled = true;
							onPushMessageReceived(intent.getLongExtra("MsgID", 0),
								intent.getByteArrayExtra("payload"), context);
							PushLog.inst().log("YYPushMsgBroadcastReceiver.onReceive get message from yy, mPushChannel= "+pushChannel);
							PushLog.inst().log("YYPushMsgBroadcastReceiver.onReceive intent app finish handling");								
						}
						else
						{
							PushLog.inst().log("YYPushMsgBroadcastReceiver.onReceive intercept message from umeng or thirdparty or yy which msgtype not 300, mPushChannel= "+pushChannel);							
						}
					}
				} 
				else if (pushChannel == 1) //如果是小米
				{
					if (intent.hasExtra("MsgType")) {
						if ("Xiaomi".equals(intent.getStringExtra("MsgType")))//通道一致直接处理
						{
							sendMsgReceivedToPushService(context,
								intent.getLongExtra("MsgID", 0));
							bAppHandled = true;
							onPushMessageReceived(intent.getLongExtra("MsgID", 0),
								intent.getByteArrayExtra("payload"), context);
							PushLog.inst().log("YYPushMsgBroadcastReceiver.onReceive get message from xiaomi, mPushChannel= "+pushChannel);
							PushLog.inst().log("YYPushMsgBroadcastReceiver.onReceive intent app finish handling");							
						}
						else if ("yypush".equals(intent.getStringExtra("MsgType")))//通道不一致，yy的所有通道都响应
						{
							sendMsgReceivedToPushService(context,
								intent.getLongExtra("MsgID", 0));
							bAppHandled = true;
							onPushMessageReceived(intent.getLongExtra("MsgID", 0),
								intent.getByteArrayExtra("payload"), context);
							PushLog.inst().log("YYPushMsgBroadcastReceiver.onReceive get message from yy which msgtype 300, mPushChannel= "+pushChannel);
							PushLog.inst().log("YYPushMsgBroadcastReceiver.onReceive intent app finish handling");								
						}
						else
						{
							PushLog.inst().log("YYPushMsgBroadcastReceiver.onReceive intercept message from umeng or huawei or yy which msgtype not 300, mPushChannel= "+pushChannel);
						}
						
					}
				} 
				else if (pushChannel == 2) //如果是华为
				{
					if (intent.hasExtra("MsgType")) {
						if ("HUAWEI".equals(intent.getStringExtra("MsgType"))) {
							sendMsgReceivedToPushService(context,
									intent.getLongExtra("MsgID", 0));
							bAppHandled = true;
							onPushMessageReceived(intent.getLongExtra("MsgID", 0),
									intent.getByteArrayExtra("payload"), context);
							PushLog.inst().log("YYPushMsgBroadcastReceiver.onReceive get message from huawei, mPushChannel= "+pushChannel);
							PushLog.inst().log("YYPushMsgBroadcastReceiver.onReceive intent app finish handling");	
						}
						else if ("yypush".equals(intent.getStringExtra("MsgType")))//通道不一致，yy的所有通道都响应
						{
							sendMsgReceivedToPushService(context,
								intent.getLongExtra("MsgID", 0));
							bAppHandled = true;
							onPushMessageReceived(intent.getLongExtra("MsgID", 0),
								intent.getByteArrayExtra("payload"), context);
							PushLog.inst().log("YYPushMsgBroadcastReceiver.onReceive get message from yy which msgtype 300, mPushChannel= "+pushChannel);
							PushLog.inst().log("YYPushMsgBroadcastReceiver.onReceive intent app finish handling");								
						}
						else
						{
							PushLog.inst().log("YYPushMsgBroadcastReceiver.onReceive intercept message from umeng , xiaomi or yy which msgtype not 300, mPushChannel= "+pushChannel);
						}
					}
				} 
				else if (pushChannel == 3) //如果是umeng
				{
					if (intent.hasExtra("MsgType")) {
						if ("Umeng".equals(intent.getStringExtra("MsgType"))) {
							sendMsgReceivedToPushService(context,
									intent.getLongExtra("MsgID", 0));
							bAppHandled = true;
							onPushMessageReceived(intent.getLongExtra("MsgID", 0),
									intent.getByteArrayExtra("payload"), context);
							PushLog.inst().log("YYPushMsgBroadcastReceiver.onReceive get message from umeng, mPushChannel= "+pushChannel);
							PushLog.inst().log("YYPushMsgBroadcastReceiver.onReceive intent app finish handling");								
						}
						else if ("yypush".equals(intent.getStringExtra("MsgType")))//通道不一致，yy的所有通道都响应
						{
							sendMsgReceivedToPushService(context,
								intent.getLongExtra("MsgID", 0));
							bAppHandled = true;
							onPushMessageReceived(intent.getLongExtra("MsgID", 0),
								intent.getByteArrayExtra("payload"), context);
							PushLog.inst().log("YYPushMsgBroadcastReceiver.onReceive get message from yy, mPushChannel= "+pushChannel);
							PushLog.inst().log("YYPushMsgBroadcastReceiver.onReceive intent app finish handling");		
						}
						else
						{
							PushLog.inst().log("YYPushMsgBroadcastReceiver.onReceive intercept message from thirdparty or yy which msgtype not 300, mPushChannel= "+pushChannel);							
						}
						
						
					}	
				} 
				else if (pushChannel == 100) //yy信道全开
				{
					if (intent.hasExtra("MsgType")) {
						sendMsgReceivedToPushService(context,
								intent.getLongExtra("MsgID", 0));
						bAppHandled = true;
						onPushMessageReceived(intent.getLongExtra("MsgID", 0),
								intent.getByteArrayExtra("payload"), context);
						PushLog.inst().log("YYPushMsgBroadcastReceiver.onReceive get message from umeng or thirdparty or yy, mPushChannel= "+pushChannel);
						PushLog.inst().log("YYPushMsgBroadcastReceiver.onReceive intent app finish handling");								
					}	
					else
					{
						PushLog.inst().log("YYPushMsgBroadcastReceiver.onReceive intent has no MsgType!");	
					}
				}
			}
			else if(PushService.instance().getDB().getStrVal("ForceChannel").equals("level-0")) //如果是level-0则开yy信道
			{
				if (intent.hasExtra("MsgType")) {
					if ("yypush".equals(intent.getStringExtra("MsgType")))//通道不一致，yy的所有通道都响应
					{
						sendMsgReceivedToPushService(context,
							intent.getLongExtra("MsgID", 0));
						bAppHandled = true;
						onPushMessageReceived(intent.getLongExtra("MsgID", 0),
							intent.getByteArrayExtra("payload"), context);
						PushLog.inst().log("YYPushMsgBroadcastReceiver.onReceive get message from yy, mPushChannel= "+0);
						PushLog.inst().log("YYPushMsgBroadcastReceiver.onReceive intent app finish handling");							
					}
					else
					{
						PushLog.inst().log("YYPushMsgBroadcastReceiver.onReceive intercept message from umeng or thirdparty or yy which msgtype not 300, mPushChannel= "+0);							
					}
				}
			}
			else if(PushService.instance().getDB().getStrVal("ForceChannel").equals("level-1")) //如果是level-1则优先开小米/华为信道,其次开yy
			{
				if(Build.MANUFACTURER != null && Build.MANUFACTURER.equals("Xiaomi"))//如果是小米，优先开小米信道
				{
					if (intent.hasExtra("MsgType")) {
						if ("Xiaomi".equals(intent.getStringExtra("MsgType")))
						{
							sendMsgReceivedToPushService(context,
								intent.getLongExtra("MsgID", 0));
							bAppHandled = true;
							onPushMessageReceived(intent.getLongExtra("MsgID", 0),
								intent.getByteArrayExtra("payload"), context);
							PushLog.inst().log("YYPushMsgBroadcastReceiver.onReceive get message from xiaomi, mPushChannel= "+1);
							PushLog.inst().log("YYPushMsgBroadcastReceiver.onReceive intent app finish handling");							
						}
						else if ("yypush".equals(intent.getStringExtra("MsgType")))//其次开yy
						{
							sendMsgReceivedToPushService(context,
								intent.getLongExtra("MsgID", 0));
							bAppHandled = true;
							onPushMessageReceived(intent.getLongExtra("MsgID", 0),
								intent.getByteArrayExtra("payload"), context);
							PushLog.inst().log("YYPushMsgBroadcastReceiver.onReceive get message from yy which msgtype 300, mPushChannel= "+1);
							PushLog.inst().log("YYPushMsgBroadcastReceiver.onReceive intent app finish handling");							
						}
						else
						{
							PushLog.inst().log("YYPushMsgBroadcastReceiver.onReceive intercept message from umeng or huawei or yy, mPushChannel= "+1);							
						}
					}
				}
				else if(Build.MANUFACTURER != null && Build.MANUFACTURER.equals("HUAWEI"))//如果是华为，优先开华为信道
				{
					if (intent.hasExtra("MsgType")) {
						if ("HUAWEI".equals(intent.getStringExtra("MsgType"))) {
							sendMsgReceivedToPushService(context,
									intent.getLongExtra("MsgID", 0));
							bAppHandled = true;
							onPushMessageReceived(intent.getLongExtra("MsgID", 0),
									intent.getByteArrayExtra("payload"), context);
							PushLog.inst().log("YYPushMsgBroadcastReceiver.onReceive get message from huawei, mPushChannel= "+2);
							PushLog.inst().log("YYPushMsgBroadcastReceiver.onReceive intent app finish handling");	
						}
						else if ("yypush".equals(intent.getStringExtra("MsgType")))//其次开yy
						{
							sendMsgReceivedToPushService(context,
								intent.getLongExtra("MsgID", 0));
							bAppHandled = true;
							onPushMessageReceived(intent.getLongExtra("MsgID", 0),
								intent.getByteArrayExtra("payload"), context);
							PushLog.inst().log("YYPushMsgBroadcastReceiver.onReceive get message from yy which msgtype 300, mPushChannel= "+2);
							PushLog.inst().log("YYPushMsgBroadcastReceiver.onReceive intent app finish handling");								
						}
						else
						{
							PushLog.inst().log("YYPushMsgBroadcastReceiver.onReceive intercept message from umeng or xiaomi or yy, mPushChannel= "+2);
						}
					}		
				}
				else //如果是其他模式则直接开yy信道
				{
					if (intent.hasExtra("MsgType")) {
						if ("yypush".equals(intent.getStringExtra("MsgType")))//通道不一致，yy的所有通道都响应
						{
							sendMsgReceivedToPushService(context,
								intent.getLongExtra("MsgID", 0));
							bAppHandled = true;
							onPushMessageReceived(intent.getLongExtra("MsgID", 0),
								intent.getByteArrayExtra("payload"), context);
							PushLog.inst().log("YYPushMsgBroadcastReceiver.onReceive get message from yy, mPushChannel= "+0);
							PushLog.inst().log("YYPushMsgBroadcastReceiver.onReceive intent app finish handling");							
						}
						else
						{
							PushLog.inst().log("YYPushMsgBroadcastReceiver.onReceive intercept message from umeng or thirdparty or yy which msgtype not 300, mPushChannel= "+0);							
						}
					}
				}
					
			}
			else if(PushService.instance().getDB().getStrVal("ForceChannel").equals("level-2")) //如果是level-2则优先开umeng信道,其次开yy
			{
				if (intent.hasExtra("MsgType")) {
					if ("Umeng".equals(intent.getStringExtra("MsgType")))
					{
						sendMsgReceivedToPushService(context,
							intent.getLongExtra("MsgID", 0));
						bAppHandled = true;
						onPushMessageReceived(intent.getLongExtra("MsgID", 0),
							intent.getByteArrayExtra("payload"), context);
						PushLog.inst().log("YYPushMsgBroadcastReceiver.onReceive get message from umeng, mPushChannel= "+3);
						PushLog.inst().log("YYPushMsgBroadcastReceiver.onReceive intent app finish handling");							
					}
					else if ("yypush".equals(intent.getStringExtra("MsgType")))//其次开yy
					{
						sendMsgReceivedToPushService(context,
							intent.getLongExtra("MsgID", 0));
						bAppHandled = true;
						onPushMessageReceived(intent.getLongExtra("MsgID", 0),
							intent.getByteArrayExtra("payload"), context);
						PushLog.inst().log("YYPushMsgBroadcastReceiver.onReceive get message from yy, mPushChannel= "+3);
						PushLog.inst().log("YYPushMsgBroadcastReceiver.onReceive intent app finish handling");							
					}
					else
					{
						PushLog.inst().log("YYPushMsgBroadcastReceiver.onReceive intercept message from thirdparty or yy, mPushChannel= "+3);							
					}
				}
			}
			else if(PushService.instance().getDB().getStrVal("ForceChannel").equals("level-100")) //yy信道全开
			{
				if (intent.hasExtra("MsgType")) {
					sendMsgReceivedToPushService(context,
							intent.getLongExtra("MsgID", 0));
					bAppHandled = true;
					onPushMessageReceived(intent.getLongExtra("MsgID", 0),
							intent.getByteArrayExtra("payload"), context);
					PushLog.inst().log("YYPushMsgBroadcastReceiver.onReceive get message from umeng or thirdparty or yy, mPushChannel= "+100);
					PushLog.inst().log("YYPushMsgBroadcastReceiver.onReceive intent app finish handling");								
				}	
				else
				{
					PushLog.inst().log("YYPushMsgBroadcastReceiver.onReceive intent has no MsgType!");	
				}
			}
			
		}

		// Both the token bytes and PushType are required. If either is null the method returns
		// here, so bind, tag and notification extras on the same intent are never processed and
		// the unhandled-intent log is not written.
		if (intent.hasExtra("token")) {
			byte[] token = intent.getByteArrayExtra("token");

			String pushType = intent.getStringExtra("PushType");
			if (token == null || pushType == null) {
				PushLog.inst()
						.log("YYPushMsgBroadcastReceiver.onReceive invalid token or push type");
				return;
			}

			// The token is stored in PushConfig before the subclass hook sees it.
			PushConfig.getPushConfig().setToken(token);

			PushLog.inst().log(
					"YYPushMsgBroadcastReceiver.onReceive intent contains token, token="
							+ (token == null ? "null" : new String(token)));

			// hasReged is false only when PushType is exactly "yypush"; for example, "yypush"
			// passes false and any other string passes true.
			onTokenReceived(pushType, token,
					!pushType.equals("yypush"), context);
			bAppHandled = true;
		}

		// getIntExtra returns -1 if the value is not an int, so hooks can receive -1 as a result
		// code; the account extra may be null.
		if (intent.hasExtra("RegPushAppRes")) {
			PushLog.inst()
					.log("YYPushMsgBroadcastReceiver.onReceive intent contains reg push app res.");
			onAppBindRes(intent.getIntExtra("RegPushAppRes", -1),
					intent.getStringExtra("account"), context);
			bAppHandled = true;
		}

		// Each of these result extras is checked separately, so one intent can carry several
		// results and call several hooks.
		if (intent.hasExtra("UnregPushAppRes")) {
			PushLog.inst()
					.log("YYPushMsgBroadcastReceiver.onReceive intent contains unreg push app res.");
			onAppUnbindRes(intent.getIntExtra("UnregPushAppRes", -1),
					intent.getStringExtra("account"), context);
			bAppHandled = true;
		}

		if (intent.hasExtra("SetTagRes")) {
			PushLog.inst()
					.log("YYPushMsgBroadcastReceiver.onReceive intent contains set tag res.");
			onSetTagRes(intent.getIntExtra("SetTagRes", -1), context);
			bAppHandled = true;
		}

		if (intent.hasExtra("DelTagRes")) {
			PushLog.inst()
					.log("YYPushMsgBroadcastReceiver.onReceive intent contains del tag res.");
			onDelTagRes(intent.getIntExtra("DelTagRes", -1), context);
			bAppHandled = true;
		}

		// Notification events are keyed by the PushBroadcastType value rather than by a dedicated
		// extra. Here MsgID defaults to -1 rather than the 0 used for payloads, and any other
		// broadcast type is ignored.
		String broadcastType = intent.getStringExtra("PushBroadcastType");
		if (broadcastType != null) {
			if (broadcastType.equals("ClickedNotificationMsgID")) {
				long msgID = intent.getLongExtra("MsgID", -1);
				byte[] payload = intent.getByteArrayExtra("NotificationPayload");
				PushLog.inst().log(
						"YYPushMsgBroadcastReceiver.onReceive notification is clicked="
								+ msgID);
				onNotificationClicked(msgID, payload, context);
				bAppHandled = true;
			} else if (broadcastType.equals("NotificationArrived")) {
				long msgID = intent.getLongExtra("MsgID", -1);
				byte[] payload = intent.getByteArrayExtra("NotificationPayload");
				PushLog.inst().log(
						"YYPushMsgBroadcastReceiver.onReceive notification is arrived="
								+ msgID);
				onNotificationArrived(msgID, payload, context);
				bAppHandled = true;
			}
		}

		// An intent that called no hook only produces this log line.
		if (!bAppHandled) {
			PushLog.inst().log(
					"YYPushMsgBroadcastReceiver.onReceive received invalid msg, intent action="
							+ (intent == null ? "null" : intent.getAction()));
		}
	}

	/**
	 * Acknowledges a message. It broadcasts PushBroadcastType "AppMsgReceived" with the MsgID,
	 * limited to this app's package by setPackage, on an action built from the app key. It then
	 * reports the same MsgID to PushMgr.
	 */
	private final void sendMsgReceivedToPushService(Context ctx, long msgID) {
		Intent intent = new Intent();
		intent.setPackage(ctx.getApplicationContext().getPackageName());
		intent.putExtra("PushBroadcastType", "AppMsgReceived");
		intent.putExtra("MsgID", msgID);

		String appKey = AppPackageUtil.getAppKey(ctx.getApplicationContext());

		// The action string comes from CommonHelper.getPushServiceAction, using the app key that
		// AppPackageUtil reads from the application context.
		intent.setAction(CommonHelper.getPushServiceAction(appKey));
		ctx.getApplicationContext().sendBroadcast(intent);
		PushMgr.getInstace().onMsgReceived(msgID);
	}

	/**
	 * Does nothing when PushLog reports it is already created. Otherwise it reads the config file
	 * whose path PushFileHelper supplies. If the file is missing, PushLog stays uninitialised and
	 * only an android Log line is written. Any Exception while reading is caught and ignored.
	 */
	private final void initLog(Context ctx) {
		boolean bLogCreated = PushLog.inst().isLogCreated();

		try {
			if (!bLogCreated) {

				String logCfgPath = PushFileHelper.instance()
						.getPushLogConfigFilePath();
				Log.i(TAG, "YYPushMsgBroadcastReceiver.initLog log path="
						+ logCfgPath);

				File logCfgFile = new File(logCfgPath);

				if (!logCfgFile.exists()) {
					Log.i(TAG,
							"YYPushMsgBroadcastReceiver.initLog log file not exist");
				} else {
					BufferedReader reader = new BufferedReader(new FileReader(
							logCfgFile));

					try {
						// the first line of the config file holds the log directory
						String logDir = reader.readLine();
						// An empty file makes readLine return null, so no directory is set, but
						// PushLog.init still runs below.
						if (logDir != null) {
							PushLog.inst().setupLogDir(logDir);
						}
					} finally {
						// Closed in finally so the reader is released even when readLine throws.
						reader.close();
					}

					PushLog.inst().init(ctx);
				}
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Called after PushConfig has stored the token; hasReged is false only for the "yypush" push
	 * type.
	 */
	public void onTokenReceived(String pushType, byte[] token,
			boolean hasReged, Context ctx) {
		// overide in app
	}

	/**
	 * Called only after the acknowledgement for the same msgID has been broadcast and reported to
	 * PushMgr.
	 */
	public void onPushMessageReceived(long msgID, byte[] payload, Context ctx) {
		// overide in app
	}

	/**
	 * retCode is -1 when the RegPushAppRes value is not an int.
	 */
	public void onAppBindRes(int retCode, String account, Context ctx) {

	}

	/**
	 * retCode is -1 when the UnregPushAppRes value is not an int.
	 */
	public void onAppUnbindRes(int retCode, String account, Context ctx) {

	}

	/**
	 * msgID is -1 when absent; payload comes from NotificationPayload and may be null.
	 */
	public void onNotificationArrived(long msgID, byte[] payload, Context ctx) {

	}

	/**
	 * Same arguments as onNotificationArrived, triggered by the ClickedNotificationMsgID broadcast
	 * type.
	 */
	public void onNotificationClicked(long msgID, byte[] payload, Context ctx) {

	}

	/**
	 * retCode is -1 when the SetTagRes value is not an int.
	 */
	public void onSetTagRes(int retCode, Context ctx) {

	}

	/**
	 * retCode is -1 when the DelTagRes value is not an int.
	 */
	public void onDelTagRes(int retCode, Context ctx) {

	}
}
