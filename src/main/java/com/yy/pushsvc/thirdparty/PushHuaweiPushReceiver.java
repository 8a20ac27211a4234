/*
 * Receives callbacks from the Huawei push agent library and turns each one into a broadcast
 * limited by setPackage to this app's own package. A token goes out three ways: as a broadcast on
 * the app key action, as a direct call into PushMgr, and as a broadcast on the PushMgr token
 * receiver action. Message and notification-click callbacks parse a JSON body that must hold a
 * long "msgid" and a string "payload", then rebroadcast them on the app key action. Every callback
 * catches and logs its exceptions, so a bad message produces a log line and no broadcast.
 */
package com.yy.pushsvc.thirdparty;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.dodola.rocoo.Hack;
import com.huawei.android.pushagent.PushReceiver;
import com.huawei.android.pushagent.api.PushEventReceiver;
import com.yy.pushsvc.CommonHelper;
import com.yy.pushsvc.PushMgr;
import com.yy.pushsvc.util.AppPackageUtil;
import com.yy.pushsvc.util.PushLog;
import com.yy.pushsvc.util.StringUtil;

import org.json.JSONObject;

public class PushHuaweiPushReceiver extends PushEventReceiver {

    public PushHuaweiPushReceiver() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public final void onToken(Context context, String token, Bundle ext) {
        try
        {
            // A null token is only logged; nothing is broadcast or passed to PushMgr.
            if (token == null)
            {
                PushLog.inst().log("PushHuaweiPushReceiver.onToken token is null");
            }
            else
            {
                if (token.getBytes() == null)
                {
                    PushLog.inst().log("PushHuaweiPushReceiver.onToken token.bytes is null");
                }
                else
                {
                    PushLog.inst().log("PushHuaweiPushReceiver.onToken token is " + token);
                }

                // The broadcast action is the app key string resolved from this package's app key.
                String appKey = AppPackageUtil.getAppKey(context.getApplicationContext());
                appKey = CommonHelper.getAppKeyStringByAppID(appKey);
                Intent intent = new Intent(appKey);
                intent.setPackage(context.getApplicationContext().getPackageName());
                intent.putExtra("token", token.getBytes());

                // PushType is PUSH_TYPE_UMENG whenever PushMgr's GetmRegisterUmeng flag is set,
                // otherwise PUSH_TYPE_HUAWEI; TokenType below follows the same rule.
                if (PushMgr.getInstace().GetmRegisterUmeng()) {
                    intent.putExtra("PushType", ThirdPartyPushType.PUSH_TYPE_UMENG);
                } else {
                    intent.putExtra("PushType", ThirdPartyPushType.PUSH_TYPE_HUAWEI);
                }

                context.sendBroadcast(intent);
                PushMgr.getInstace().sendThirdPartyPushToken2PushMgr(token);

                // 把第三方token广播给PushMgr
                Intent tokenIntent = new Intent(CommonHelper.getPushMgrTokenReceiverAction());
                tokenIntent.setPackage(context.getApplicationContext().getPackageName());
                tokenIntent.putExtra("ThirdPartyToken", token.getBytes());
                if (PushMgr.getInstace().GetmRegisterUmeng()) {
                    tokenIntent.putExtra("TokenType", ThirdPartyPushType.PUSH_TYPE_UMENG);
                } else {
                    tokenIntent.putExtra("TokenType", ThirdPartyPushType.PUSH_TYPE_HUAWEI);
                }
                context.sendBroadcast(tokenIntent);
            }
        }
        catch (Exception e)
        {
            PushLog.inst().log("PushHuaweiPushReceiver.onToken error: " + StringUtil.exception2String(e));
        }

    }

    @Override
    public final boolean onPushMsg(Context context, byte[] msg, Bundle bundle) {

        // A null body is ignored, and the method returns false in every case.
        if (msg != null)
        {//正常業務推送
            try
            {
                // The bytes are decoded with the platform default charset; a body that is not JSON
                // or lacks "msgid" or "payload" throws and is only logged. For example
                // {"msgid":7,"payload":"hi"} broadcasts the bytes of "hi" with MsgID 7.
                String message = new String(msg);
                JSONObject json = new JSONObject(message);
                long msgId = json.getLong("msgid");
                String payload = json.getString("payload");
                PushLog.inst().log("PushHuaweiPushReceiver.onPushMsg from json msgid=" + msgId);
                String appKey = AppPackageUtil.getAppKey(context.getApplicationContext());
                appKey = CommonHelper.getAppKeyStringByAppID(appKey);
                Intent intent = new Intent(appKey);
                intent.putExtra("payload", payload.getBytes());
                intent.putExtra("MsgID", msgId);
                intent.putExtra("MsgType", ThirdPartyPushType.PUSH_TYPE_HUAWEI);
                intent.setPackage(context.getApplicationContext().getPackageName());
                context.sendBroadcast(intent);
            }
            catch (Exception e)
            {
                PushLog.inst().log("PushHuaweiPushReceiver.onPushMsg error: " + StringUtil.exception2String(e));
            }
        }

        return false;
    }

    @Override
    public final void onEvent(Context context, PushReceiver.Event event, Bundle extras) {
        try
        {
            // A null event or null extras throw here and end in the catch below.
            if (event.equals(PushReceiver.Event.NOTIFICATION_OPENED))
            {//点击通知消息才执行
                String str = extras.getString("pushMsg");
                // The "pushMsg" string may arrive wrapped in square brackets, which are removed
                // before parsing; a null string makes the copy inside getStrInSquareBrackets
                // throw.
                String msgString = getStrInSquareBrackets(str);
                JSONObject json = new JSONObject(msgString);
                long msgId = json.getLong("msgid");
                String payload = json.getString("payload");
                PushLog.inst().log("PushHuaweiPushReceiver.onEvent notification is clicked, msgID=" + msgId);
                String appKey = AppPackageUtil.getAppKey(context.getApplicationContext());
                appKey = CommonHelper.getAppKeyStringByAppID(appKey);
                Intent intent = new Intent(appKey);
                intent.putExtra("PushBroadcastType", "ClickedNotificationMsgID");
                intent.putExtra("NotificationPayload", payload.getBytes());
                intent.putExtra("MsgID", msgId);
                intent.setPackage(context.getApplicationContext().getPackageName());
                context.sendBroadcast(intent);
            }
            else
            {//点击非通知消息,只打印log
                PushLog.inst().log("PushHuaweiPushReceiver.onEvent notification is clicked, invalid event=" + event);
            }
        }
        catch (Exception e)
        {
            PushLog.inst().log("PushHuaweiPushReceiver.onEvent error: " + StringUtil.exception2String(e));
        }

    }

    /**
     * True only for a non-null string that starts with '[' and ends with ']', so any match has
     * length at least 2.
     */
    private final boolean isStrInSquareBrackets(String rawStr) {
        return rawStr != null && rawStr.startsWith("[") && rawStr.endsWith("]");
    }

    private final String getStrInSquareBrackets(String rawStr) {
        // Strips one outer bracket pair: "[{\"msgid\":1}]" gives "{\"msgid\":1}" and "[]" gives
        // ""; unbracketed input comes back as a copy.
        return !isStrInSquareBrackets(rawStr) ? new String(rawStr) : new String(rawStr.substring(1, rawStr.length() - 1));
    }
}
