/*
 * Receives callbacks from the Xiaomi push SDK and rebroadcasts them on an action built from the
 * app key, with setPackage limiting delivery to this app's own package. Pass-through, arrived and
 * clicked messages all parse the content as JSON with a long "msgid" and a string "payload". They
 * differ only in the extras they attach, which is how a listener can tell them apart. A successful
 * "register" result supplies the registration id, which is forwarded as a token the same way as in
 * the Huawei receiver. The three message callbacks log and swallow every exception; the register
 * callback has no try/catch.
 */
package com.yy.pushsvc.thirdparty;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.dodola.rocoo.Hack;
import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;
import com.yy.pushsvc.CommonHelper;
import com.yy.pushsvc.PushMgr;
import com.yy.pushsvc.util.AppPackageUtil;
import com.yy.pushsvc.util.PushLog;
import com.yy.pushsvc.util.StringUtil;

import java.util.List;

import org.json.JSONObject;

public class PushXiaomiPushReceiver extends PushMessageReceiver {
    public PushXiaomiPushReceiver() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public final void onReceivePassThroughMessage(Context context, MiPushMessage message) {
    	try
    	{
	        // Content that is not JSON or lacks "msgid" or "payload" throws here and is only
	        // logged, so nothing is broadcast.
	        JSONObject json = new JSONObject(message.getContent());
	        long msgId = json.getLong("msgid");
	        String payload = json.getString("payload");
	        PushLog.inst().log("PushXiaomiPushReceiver.onReceivePassThroughMessage from json msgid=" + msgId);
	        String appKey = AppPackageUtil.getAppKey(context.getApplicationContext());
	        appKey = CommonHelper.getAppKeyStringByAppID(appKey);
	        Intent intent = new Intent(appKey);
	        // Pass-through messages carry "payload" and "MsgType" rather than the
	        // "PushBroadcastType" and "NotificationPayload" pair used by the two notification
	        // callbacks.
	        intent.putExtra("payload", payload.getBytes());
	        intent.putExtra("MsgID", msgId);
            intent.putExtra("MsgType", ThirdPartyPushType.PUSH_TYPE_XIAOMI);
	        intent.setPackage(context.getApplicationContext().getPackageName());
            context.sendBroadcast(intent);
    	}
    	catch (Exception e)
    	{
    		PushLog.inst().log("PushXiaomiPushReceiver.onReceivePassThroughMessage unmarshall failed: " + StringUtil.exception2String(e));
    	}
    }

    @Override
    public final void onNotificationMessageArrived(Context context, MiPushMessage message) {
    	try
    	{
	        JSONObject json = new JSONObject(message.getContent());
	        long msgId = json.getLong("msgid");
	        String payload = json.getString("payload");
	        PushLog.inst().log("PushXiaomiPushReceiver.onNotificationMessageArrived from json msgid=" + msgId);
	        String appKey = AppPackageUtil.getAppKey(context.getApplicationContext());
	        appKey = CommonHelper.getAppKeyStringByAppID(appKey);
	        Intent intent = new Intent(appKey);
	        // "NotificationArrived" marks delivery of a notification; the click callback below
	        // sends the same extras with "ClickedNotificationMsgID" instead.
	        intent.putExtra("PushBroadcastType", "NotificationArrived");
	        intent.putExtra("NotificationPayload", payload.getBytes());
	        intent.putExtra("MsgID", msgId);
	        intent.setPackage(context.getApplicationContext().getPackageName());
	        context.sendBroadcast(intent);
    	}
    	catch (Exception e)
    	{
    		PushLog.inst().log("PushXiaomiPushReceiver.onNotificationMessageArrived unmarshall failed: " + StringUtil.exception2String(e));
    	}

    }

    /* 用于当通知栏消息被点击时*/
    @Override
    public final void onNotificationMessageClicked(Context context, MiPushMessage message) {
    	try
    	{
	        JSONObject json = new JSONObject(message.getContent());
	        long msgId = json.getLong("msgid");
	        String payload = json.getString("payload");
	        PushLog.inst().log("PushXiaomiPushReceiver.onNotificationMessageClicked from json msgid=" + msgId);
	        String appKey = AppPackageUtil.getAppKey(context.getApplicationContext());
	        appKey = CommonHelper.getAppKeyStringByAppID(appKey);
	        Intent intent = new Intent(appKey);
	        intent.putExtra("PushBroadcastType", "ClickedNotificationMsgID");
	        intent.putExtra("NotificationPayload", payload.getBytes());
	        intent.putExtra("MsgID", msgId);
	        intent.setPackage(context.getApplicationContext().getPackageName());
	        context.sendBroadcast(intent);
    	}
    	catch (Exception e)
    	{
    		PushLog.inst().log("PushXiaomiPushReceiver.onNotificationMessageClicked unmarshall failed: " + StringUtil.exception2String(e));
    	}

    }

    @Override
    public final void onReceiveRegisterResult(Context context, MiPushCommandMessage message)
    {
        String command = message.getCommand();
        List<String> arguments = message.getCommandArguments();
        // Takes the first command argument, which serves as the registration id; a null or empty
        // list leaves it null, and the register branch then sends nothing.
        String cmdArg1 = ((arguments != null && arguments.size() > 0) ? arguments.get(0) : null);
        if ("register".equals(command))
        {
            // Only result code 0 counts as success; any other code is just logged.
            if (message.getResultCode() == 0L)
            {
                PushLog.inst().log("PushXiaomiPushReceiver.onReceiveRegisterResult regid is " + cmdArg1);
                if (cmdArg1 != null)
                {
                    if (cmdArg1.getBytes() == null)
                    {
                        PushLog.inst().log("PushXiaomiPushReceiver.onReceiveRegisterResult regid.bytes is null");
                    }
                    String appKey = AppPackageUtil.getAppKey(context.getApplicationContext());
                    appKey = CommonHelper.getAppKeyStringByAppID(appKey);
                    Intent intent = new Intent(appKey);
                    intent.setPackage(context.getApplicationContext().getPackageName());
                    intent.putExtra("token", cmdArg1.getBytes());

                    // PushType is PUSH_TYPE_UMENG when PushMgr's GetmRegisterUmeng flag is set,
                    // otherwise PUSH_TYPE_XIAOMI; TokenType below follows the same rule.
                    if (PushMgr.getInstace().GetmRegisterUmeng()) {
                        intent.putExtra("PushType", ThirdPartyPushType.PUSH_TYPE_UMENG);
                    } else {
                        intent.putExtra("PushType", ThirdPartyPushType.PUSH_TYPE_XIAOMI);
                    }

                    context.sendBroadcast(intent);

                    // Besides the app key broadcast, the id goes to PushMgr directly and again as
                    // a broadcast on the PushMgr token receiver action.
                    PushMgr.getInstace().sendThirdPartyPushToken2PushMgr(cmdArg1);
                    Intent tokenIntent = new Intent(CommonHelper.getPushMgrTokenReceiverAction());
                    tokenIntent.setPackage(context.getApplicationContext().getPackageName());
                    tokenIntent.putExtra("ThirdPartyToken", cmdArg1.getBytes());
                    Log.e("RegisterUmeng", Boolean.toString(PushMgr.getInstace().GetmRegisterUmeng()));
                    if (PushMgr.getInstace().GetmRegisterUmeng()) {
                        tokenIntent.putExtra("TokenType", ThirdPartyPushType.PUSH_TYPE_UMENG);
                    } else {
                        tokenIntent.putExtra("TokenType", ThirdPartyPushType.PUSH_TYPE_XIAOMI);
                    }
                    context.sendBroadcast(tokenIntent);
                }
            }
            else
            {
                PushLog.inst().log("PushXiaomiPushReceiver.onReceiveRegisterResult failed!");
            }
        }
        else
        {
            // Any command other than "register" ends here with only a log line.
            PushLog.inst().log("PushXiaomiPushReceiver.onReceiveRegisterResult command failed!");
        }
    }
}
