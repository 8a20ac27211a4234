/*
 * Shows a popup for new short-video notifications (classify id 6) and throttles how often the
 * server is queried for them. One lazily created instance registers with CoreClientManager, so its
 * @CoreEvent methods receive core events. It keeps a main-looper Handler for delayed queries. When
 * a create-or-update completes, it queries the status count and the newest message of classify 6,
 * tagged with its own name. The reply opens DuanpaiMsgPopup only if the registered
 * MsgAllowListener allows it and the message id differs from the last one seen.
 */
package com.yy.mobile.ui.shenqu.videocommunity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.yy.mobile.ui.utils.NavigationUtils;
import com.yy.mobile.util.log.MLogger;
import com.yy.mobile.util.valid.ValidUtils;
import com.yy.mobile.yyprotocol.core.Uint64;
import com.garvato.core.CoreClientManager;
import com.garvato.core.CoreError;
import com.garvato.core.CoreEvent;
import com.garvato.core.CoreManager;
import com.garvato.core.ICoreClient;
import com.garvato.core.MainThreadRunner;
import com.garvato.core.messagenotifycenter.IMessageNotifyCenterClient;
import com.garvato.core.messagenotifycenter.IMessageNotifyCenterCore;
import com.garvato.core.messagenotifycenter.templetmessage.ContentTemplateMessage;
import com.garvato.core.shenqu.IShenquClient;

import java.util.List;
import java.util.Map;

public class DnpMsgHelper implements Handler.Callback, ICoreClient {
    private static final String TAG = "DnpMsgHelper";
    private static final int MSG_QUERY_SERVER = 1073741814;
    private static final int CLASSIFY_ID = 6;
    private static final long INTERVAL = 1 * 60 * 1000;

    private Handler mHandler;
    private MsgAllowListener msgAllowListener;
    private long lastQueryTime, lastMessageId;

    private static DnpMsgHelper sInstance;

    /**
     * Registering here is what lets the annotated callbacks below receive events. The Handler uses
     * this class as its callback, on the main thread.
     */
    private DnpMsgHelper(){
        CoreClientManager.addClient(this);
        mHandler = new Handler(Looper.getMainLooper(), this);
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Returning true marks every message as handled, so the Handler's own handleMessage is
        // never called.
        if (msg.what == MSG_QUERY_SERVER){
            queryServerMsg();
        }
        return true;
    }

    /**
     * Double-checked creation: the lock is taken only while sInstance is still null. Later calls
     * return the same object.
     */
    public static DnpMsgHelper getInstance(){
        if (sInstance == null){
            synchronized (DnpMsgHelper.class){
                if (sInstance == null){
                    sInstance = new DnpMsgHelper();
                }
            }
        }
        return sInstance;
    }

    public void queryServerMsg() {
    }

    private void queryNotifyStatus(){
        CoreManager.getCore(IMessageNotifyCenterCore.class).querySingleMessageNotifyCenterStatusNum(CLASSIFY_ID);
        // Asks for page 0 with size 1, so only the newest message comes back. The tag lets the
        // reply handler ignore answers to other callers' queries.
        CoreManager.getCore(IMessageNotifyCenterCore.class).queryMessageNotifyCenterByClassifyId(CLASSIFY_ID, 0, 1, "DnpMsgHelper");
    }

    @CoreEvent(clientClass = IMessageNotifyCenterClient.class)
    public void onQuerySingleMessageNotifyCenterStatusNum(int msgCount, CoreError coreError) {
    }

    public void notifyWhenMsgClick() {
    }

    public void setMsgAllowListener(MsgAllowListener msgAllowListener) {
        this.msgAllowListener = msgAllowListener;
    }

    public interface MsgAllowListener {
        /**
         * 是否允许展示弹窗
         */
        boolean isAllowed();

        /**
         * 获取上下文
         */
        Context getContext();
    }

    @CoreEvent(clientClass = IMessageNotifyCenterClient.class)
    public void onQueryMessageNotifyCenterByClassifyId(List<ContentTemplateMessage> data, CoreError coreError, String fromTag) {
        // Replies tagged by other callers, and replies with an error, are ignored.
        if (fromTag.equals("DnpMsgHelper") && coreError == null) {
            if (!ValidUtils.isEmpty(data)){
                ContentTemplateMessage msg = data.get(0);
                // Needs the right classify id, a registered listener that currently allows popups,
                // and a message id different from the last one processed.
                if (msg.classifyId == CLASSIFY_ID && msgAllowListener != null && msgAllowListener.isAllowed() && msg.messageId != lastMessageId){
                    //show popup
                    DuanpaiMsgPopup.getInstance().showMsgPopup(msgAllowListener.getContext(), msg);
                }
                // Updated even when no popup is shown. A message that is skipped because popups
                // were not allowed will not pop up on a later query either.
                lastMessageId = msg.messageId;
            }
        }
    }

    @CoreEvent(clientClass = IMessageNotifyCenterClient.class)
    public void onCreateOrUpdateMessageNotifyCenterComplete(List<Uint64> messageNotifyCenterStatusInfos, CoreError errorInfo) {
        queryNotifyStatus();
    }

    @CoreEvent(clientClass = IShenquClient.class)
    public void onDuanpaiMsgComing(int result, Map<String, String> map){
        MLogger.debug(TAG, "== onDuanpaiMsgComing result == ");
        if (result == 0){
            //统一做延迟，过几秒再查消息
            MainThreadRunner.executeDelayed(new Runnable() {
                @Override
                public void run() {
                    long now = System.currentTimeMillis();
                    long duration = now - lastQueryTime;
                    // Example: if 20 s have passed since lastQueryTime, duration is 20000. That is
                    // not over the 60000 ms INTERVAL, so the query is scheduled 40000 ms later.
                    if (duration > INTERVAL){
                        MainThreadRunner.postToMain(new Runnable() {
                            @Override
                            public void run() {
                                queryServerMsg();
                            }
                        });
                    } else{
                        // Keeps at most one delayed query pending. Several events arriving within
                        // the interval all share one scheduled query.
                        if (!mHandler.hasMessages(MSG_QUERY_SERVER)){
                            mHandler.sendEmptyMessageDelayed(MSG_QUERY_SERVER, INTERVAL-duration);
                        }
                    }
                }
            }, 4000);
        }
    }

    /**
     * Opens the message history screen, filtered to classify 6 and given a fixed title.
     */
    public static void toMessageHistory(Context context){
        Bundle bundle = new Bundle();
        bundle.putString("title", "短拍消息");
        bundle.putInt("classifyId", CLASSIFY_ID);
        NavigationUtils.toMessageHistory(context, bundle);
    }
}
