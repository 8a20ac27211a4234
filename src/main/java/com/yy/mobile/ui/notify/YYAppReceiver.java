package com.yy.mobile.ui.notify;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.yy.hiidostatis.api.HiidoSDK;
import com.yy.hiidostatis.defs.obj.Property;
import com.yy.mobile.ui.BaseActivity;
import com.yy.mobile.util.log.MLogger;
import com.yy.mobile.util.EmptyUtils;
import com.yy.mobile.util.valid.ValidUtils;
import com.garvato.core.CoreManager;
import com.garvato.core.auth.IAuthCore;

public class YYAppReceiver extends BroadcastReceiver {
    public static String TAG = "YYAppReceiver";

    public YYAppReceiver() {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        MLogger.info(TAG, "-----YYAppReceiver onReceive-----");

        if (intent != null && !EmptyUtils.empty(intent.getAction())) {
            String action = intent.getAction();
            MLogger.info(TAG, "YYAppReceiver onReceive/action:" + action);

            if ("com.duowan.mobile.CLEAR_IM_MSG".equals(action)) {//客户端清理IM消息数
                MLogger.info(this, "YYAppReceiver clear imcount");
                NotifyManager.getInstance().unreadCount = 0;
                NotifyManager.getInstance().paused = false;
            } else if (intent.hasExtra("payload")) {
                Bundle bundle = intent.getExtras();

                Boolean isAbortBroadcast = false;
                NotifyInfo notifyInfo = null;

                if(intent.hasExtra("payload")) {
                    MLogger.info(TAG, "intent contens payload...");
                    try {
                        notifyInfo = (NotifyInfo) intent.getSerializableExtra("payload");
                        MLogger.info(TAG, "got msg in YYAppReceiver : msgbody = " + notifyInfo);
                    } catch (Exception e) {
                        MLogger.error(TAG, "get intent playload error:" + e);
                    }

                    //非法消息都不通知到界面
                    if(notifyInfo!=null) {
                        if ((ValidUtils.isEmpty(notifyInfo) || ValidUtils.isEmpty(notifyInfo.skiptype) || 
                                notifyInfo.skiptype > 10 || notifyInfo.type > 1)//非法的skiptype和type丢弃
                                || (!ValidUtils.isBlank(notifyInfo.imtype) && !notifyInfo.imtype.equals("yy3_0"))) //过滤除私聊/群聊以外的IM推送
                            isAbortBroadcast = true;
                        
                        if ((!BaseActivity.isForeground() && !ValidUtils.isBlank(notifyInfo.imtype) &&
                                !intent.hasExtra(PushSetup.clientName))) {//do not notify interface if app not in foreground
                                isAbortBroadcast = true;
                        }
                        
                        if(isAbortBroadcast)
                            MLogger.info(TAG, "AbortBroadcast this push....");
                        else 
                            CoreManager.notifyClients(INotifyClient.class, "onNotify", notifyInfo);
                    } else {
                        MLogger.info(TAG, "NotifyInfo null...");
                        isAbortBroadcast = true;
                    }
                } else {
                    MLogger.info(TAG, "intent have not YY_PUSH_KEY_PAYLOAD...");
                    isAbortBroadcast = true;
                }

                try {
                    String hiiotag = null;
                    if(!ValidUtils.isEmpty(notifyInfo)){
                        if(notifyInfo.type==0)
                            hiiotag = "LiveNotice_" + String.valueOf(notifyInfo.pushId);//开播提醒
                        else if(!ValidUtils.isBlank(notifyInfo.imtype))
                            hiiotag = "IM_" + String.valueOf(notifyInfo.pushId);//收到IM消息
                        else if(notifyInfo.type==1)
                            hiiotag = "Activities_" + String.valueOf(notifyInfo.pushId);//官方通知
                        
                        if(notifyInfo.skiptype == 9)//直播预览
                           hiiotag = "LivePreviewAudience_" + String.valueOf(notifyInfo.pushId);
                    } else {
                        hiiotag = "Activities_" + String.valueOf(Integer.MAX_VALUE); 
                    }
                    Property pro = new Property();
                    pro.putString("key1",hiiotag);
                    HiidoSDK.BL().a(CoreManager.getCore(IAuthCore.class).getUserId(),"51201","0006", pro);
                    MLogger.info(TAG, "Hiido report:" + hiiotag);
                } catch (Exception e) {
                    MLogger.error("HiidoSDK", e);
                }

                bundle.putString("IF_REVERTCOUNT", String.valueOf(NotifyManager.getInstance().exiting));
                bundle.putBoolean("IS_ABORT_BROADCAST", isAbortBroadcast);
                bundle.putString("IS_FOREGROUND",String.valueOf(BaseActivity.isForeground()));
                MLogger.info(TAG, "IS_FOREGROUND:"+String.valueOf(BaseActivity.isForeground())+" isAbortBroadcast:"+isAbortBroadcast+" IF_REVERTCOUNT:"+String.valueOf(NotifyManager.getInstance().exiting));
                NotifyManager.getInstance().exiting = false;
                this.setResultExtras(bundle);

            } else if (intent.hasExtra("RevertImCount")) {
                //IM Count 数量恢复
                NotifyManager.getInstance().unreadCount = 0;
                NotifyManager.getInstance().paused = false;
            }
        } else {
            MLogger.info(TAG, "intent null or action null");
        }
    }
}
