/*
 * Receives callbacks from the push service and turns them into app-level actions. A push message
 * is decoded as UTF-8 JSON into NotifyInfo and reported to Hiido as "PushReceiveSucceed" with an
 * element built from its type. It is then re-sent as an ordered broadcast on
 * PushSetup.MSG_RECEIVE_ACTION within this app's package. Bind and unbind results store or reset
 * the account under uidPrefKey in default SharedPreferences, and message reports are credited to
 * that stored uid. Tokens go out as a plain broadcast on PushSetup.TOKEN_RECEIVE_ACTION with the
 * extras that YYTokenReceiver reads.
 */
package com.yy.mobile.ui.notify;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.yy.hiidostatis.api.HiidoSDK;
import com.yy.mobile.util.StringUtils;
import com.yy.mobile.util.json.JsonParser;
import com.yy.mobile.util.log.MLogger;
import com.yy.mobile.util.valid.ValidUtils;
import com.yy.pushsvc.YYPushMsgBroadcastReceiver;

/**
 * proxy for push receiver
 *
 */

public class YYPushReceiverProxy extends YYPushMsgBroadcastReceiver {
    public static String TAG = "YYPushReceiverProxy";
    /**
     * Key in default SharedPreferences holding the bound account as a string; "0" means no
     * account.
     */
    public static String uidPrefKey = "PREF_DEFAULT_UID";

    @Override
    public void onPushMessageReceived(long msgid, byte[] msgBody, Context context) {
        MLogger.info(TAG, "onPushMessageReceived msgid=" + msgid);
        NotifyInfo notifyInfo = null;

        if (msgBody != null && msgBody.length > 0) {
                try {
                    String msgBodyStr = new String(msgBody, "UTF-8");
                    // Turns the string skiptype "IM" into the number -1 so the numeric field can
                    // parse it; {"skiptype":"IM"} becomes {"skiptype":-1}. Only this exact
                    // spelling, with no spaces, matches.
                    msgBodyStr = msgBodyStr.replace("\"skiptype\":\"IM\"", "\"skiptype\":-1");
                    MLogger.info(TAG, "got msg in YYPushReceiverProxy msgbody = " + msgBodyStr);
                    notifyInfo = JsonParser.parseJsonObject(msgBodyStr, NotifyInfo.class);
                    // If parsing yields null, this line throws and the catch clears notifyInfo, so
                    // the message is reported and dropped like an unparseable one.
                    notifyInfo.pushFromThird = false;
                } catch (Exception ex) {
                    MLogger.error(TAG, "parseJson notifyInfo error:" + ex);
                    notifyInfo = null;
                }
        } else {
            MLogger.warn(TAG, "msgBody null");
        }

        // hiido report as soon as msg received
        try {
            String reportElement = "";
            // The element is chosen in this order: type 0 gives LiveNotice_<pushId>, a non-blank
            // imtype gives IM_<pushId>, type 1 gives Activities_<pushId>, and anything else gives
            // Activities_ with Integer.MAX_VALUE. skiptype 9 then overrides all of these; for
            // example type 1, imtype "chat", skiptype 9 gives LivePreviewAudience_<pushId>.
            if (!ValidUtils.isNullOrEmpty(notifyInfo)) {
                if (notifyInfo.type == 0) {
                    reportElement = "LiveNotice_" + String.valueOf(notifyInfo.pushId);
                } else if (!ValidUtils.isBlank(notifyInfo.imtype)) {
                    reportElement = "IM_" + String.valueOf(notifyInfo.pushId);
                } else if (notifyInfo.type == 1) {
                    reportElement = "Activities_" + String.valueOf(notifyInfo.pushId);
                } else {
                    reportElement = "Activities_" + String.valueOf(Integer.MAX_VALUE);//other types
                }

                if (notifyInfo.skiptype == 9) {
                    reportElement = "LivePreviewAudience_" + String.valueOf(notifyInfo.pushId);
                }
            } else {
                // Missing or empty payloads share the same catch-all element as unknown types.
                reportElement = "Activities_" + String.valueOf(Integer.MAX_VALUE);
            }

            long uid = 0;
            try {
                if (context != null) {
                    SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
                    if (sharedPref != null) {
                        // Defaults to "0" when no bind result has been stored yet.
                        String uidStr = sharedPref.getString(uidPrefKey, "0");
                        uid = StringUtils.safeParseLong(uidStr);
                    }
                } else {
                    MLogger.warn(TAG, " get uid ctx == null");
                }
            } catch (Throwable t) {
                MLogger.warn(TAG, "get uid error:" + t);
            }
            MLogger.info(TAG, "Hiido report:" + reportElement + " uidLong:" + uid);
            // The report happens before the broadcast and whether or not a payload could be
            // parsed.
            HiidoSDK.instance().reportEvent(uid, "PushReceiveSucceed", reportElement);
        } catch (Exception e) {
            MLogger.error(TAG, "Hiido report error:" + e);
        }

        if (context != null && !ValidUtils.isNullOrEmpty(notifyInfo)) {
            Intent intent = new Intent();
            // setPackage limits delivery to receivers inside this app.
            intent.setPackage(context.getApplicationContext().getPackageName());
            intent.putExtra("MsgID", msgid);
            intent.putExtra("payload", notifyInfo);
            intent.setAction(PushSetup.MSG_RECEIVE_ACTION);

            // An ordered broadcast runs receivers one at a time by priority, so a higher-priority
            // receiver can abort it before the others see it.
            context.getApplicationContext().sendOrderedBroadcast(intent, null);
            MLogger.info(TAG, "sendOrderedBroadcast:" + intent.toString());
        } else {
            MLogger.warn(TAG, "NotifyInfo is null or context null,context=" + context);
        }
    }

    @Override
    public void onAppBindRes(int resCode, String account, Context context) {
        try {
            MLogger.info(TAG, "onAppBindRes account=" + account + " resCode=" + resCode);
            // The account string is converted with StringUtils.toLong so the report carries a
            // numeric uid.
            HiidoSDK.instance().reportEvent(StringUtils.toLong(account), "51201", "0003"); //bind

            if (context != null) {
                SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
                // A null account leaves any previously stored uid in place.
                if (sp != null && account != null) {
                    sp.edit().putString(uidPrefKey, account).apply();
                } else {
                    MLogger.warn(TAG, "onAppBindRes  Not set uid");
                }
            } else {
                MLogger.warn(TAG, "onAppBindRes  ctx == null");
            }
        } catch (Throwable e) {
            MLogger.error(TAG, e);
        }
    }

    @Override
    public void onAppUnbindRes(int resCode, String account, Context context) {
        try {
            MLogger.info(TAG, "onAppUnbindRes account=" + account + " resCode=" + resCode);
            HiidoSDK.instance().reportEvent(StringUtils.toLong(account), "51201", "0004"); //un-bind

            if (context != null) {
                SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
                if (sp != null && account != null) {
                    // Writes "0" instead of removing the key, matching the default used when the
                    // uid is read for reports.
                    sp.edit().putString(uidPrefKey, "0").apply();
                } else {
                    MLogger.warn(TAG, "onAppUnbindRes  Not set uid");
                }
            } else {
                MLogger.warn(TAG, "onAppUnbindRes  ctx == null");
            }
        } catch (Throwable e) {
            MLogger.error(TAG, e);
        }
    }

    @Override
    public void onTokenReceived(String type, byte[] token, boolean silentPush, Context context) {
        // Both type and token are required; if either is missing, no broadcast is sent.
        if (type == null || token == null) {
            MLogger.info(TAG, "onTokenReceived type or token null..");
            return;
        }
        if (context != null) {
            Intent intent = new Intent();
            intent.setPackage(context.getApplicationContext().getPackageName());
            intent.putExtra("token", token);
            intent.putExtra("PushType", type);
            intent.setAction(PushSetup.TOKEN_RECEIVE_ACTION);
            // Unlike messages, tokens go out as a normal unordered broadcast.
            context.getApplicationContext().sendBroadcast(intent, null);
            MLogger.info(TAG, "sendBroadcast:" + intent.toString());
        } else {
            MLogger.warn(TAG, " context null,context=" + context);
        }
    }
}
