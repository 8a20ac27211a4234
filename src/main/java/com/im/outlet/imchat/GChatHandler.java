/*
 * Declares the group-chat callback set: each abstract method is tagged with a
 * YYHandler.MessageHandler message number, and a concrete subclass supplies the bodies that
 * receive the decoded values. The Looper given to the constructor is passed straight to YYHandler.
 * The class keeps no state of its own, so every callback works only from its arguments.
 */
package com.im.outlet.imchat;

import android.os.Looper;

import com.dodola.rocoo.Hack;
import com.im.protocol.base.ProtocolStructs;
import com.yy.mobile.YYHandler;

import java.util.ArrayList;
import java.util.Map;

public abstract class GChatHandler extends YYHandler {

    private static final String TAG = "GChatHandler";

    /**
     * Boolean.FALSE unboxes to false, so the block never runs; Hack.class is named in code but
     * nothing is printed.
     */
    public GChatHandler(Looper mainLooper) {
        super(mainLooper);
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }


    @YYHandler.MessageHandler(message = 41014)
    public abstract void onCheckTokenRes(int code);

    /**
     * Message 41016 delivers sid, msgId, uid and cookie as plain ints, whereas onRecvGChatMsg
     * receives msgId and uid as long.
     */
    @YYHandler.MessageHandler(message = 41016)
    public abstract void onGChatMsgAuthRes(int sid, int msgId, int uid, int cookie);

    @YYHandler.MessageHandler(message = 41017)
    public abstract void onGChatMsgBanRes(int sid, int msgId, int reason);

    /**
     * 本轮互踢，你在其他位置登录了，之后再推送群聊天消息
     */
    @YYHandler.MessageHandler(message = 41003)
    public abstract void onGChatMutalLoginSyncMsg(int fromSid, int clientId, int push2ClientSeq, long msgId, ProtocolStructs.ExtraData tmpText);

    /**
     * Carries the same values as onGChatMutalLoginSyncMsg plus loginFlag, which sits between
     * push2ClientSeq and msgId, so overrides must keep that parameter order.
     */
    @YYHandler.MessageHandler(message = 41038)
    public abstract void onGChatMutalLoginSyncMsgWithLoginFlag(int fromSid, int clientId, int push2ClientSeq, int loginFlag, long msgId, ProtocolStructs.ExtraData tmpText);

    /**
     * 收到推送的群聊消息
     *
     * @param sid        群id
     * @param msgId      消息id
     * @param uid        消息发送方的id
     * @param tmpText    消息内容
     * @param extraMsg   扩展消息
     */
    @YYHandler.MessageHandler(message = 41006)
    public abstract void onRecvGChatMsg(long msgId, int sid, int clientId, int msgTag, int push2ClientSeq, long uid, String tmpText, String extraMsg, int appSeq);

    /**
     * Takes the same nine values in the same order as onRecvGChatMsg, followed by an
     * Integer-to-String extras map, under message 41039; both are abstract, so a subclass must
     * implement each.
     */
    @YYHandler.MessageHandler(message = 41039)
    public abstract void onRecvGChatMsgWithExtras(long msgId, int sid, int clientId, int msgTag, int push2ClientSeq, long uid, String tmpText, String extraMsg, int appSeq, Map<Integer, String> extras);

    /**
     * 发送群消息的ack回复
     */
    @YYHandler.MessageHandler(message = 41004)
    public abstract void onSendGChatMsgRes(int sid, int clientId, long msgId, int msgTag, long appSeq);

    /**
     * 超时返回
     */
    @YYHandler.MessageHandler(message = 41005)
    public abstract void onSendGChatMsgTimeout(int sid, int clientId, long msgId);

    /**
     * 获取未读消息数
     */
    @YYHandler.MessageHandler(message = 41011)
    public abstract void onGetGrpChatUnreadMsgCntByTimestampRes(int retCode, int attrOfLength, int lenOfMacAttr, int enumGChAttr, int unreadCount);

    /**
     * 获取需要拉取的未读消息
     */
    @YYHandler.MessageHandler(message = 41012)
    public abstract void onGetGrpChatUnreadMsgByTimestampRes(int sid, int clientId, int enumGChAttr, ArrayList<ProtocolStructs.MessageRecord> tmpText);

    /**
     * 查询群聊消息基本信息(是否需要弹消息面板)
     */
    @YYHandler.MessageHandler(message = 41013)
    public abstract void onGrpChatMsgPopInfoRes(int sid, int clientId, int enumGChAttr, int res);

    /**
     * 查询群聊历史消息
     *
     * @param tmpText 历史消息列表
     */
    @YYHandler.MessageHandler(message = 41035)
    public abstract void onGetGrpChatHistoryMsgRes(int retCode, int sid, int clientId, int enumGChAttr, ArrayList<ProtocolStructs.MessageRecord> tmpText);

    /**
     * 所有群消息已读数的回复
     */
    @YYHandler.MessageHandler(message = 41015)
    public abstract void onGetAllGroupMsgReadCntRes(Map<Integer, ProtocolStructs.InfoItem> map);

    /**
     * 本轮互踢，同步消息已读模块
     */
    @YYHandler.MessageHandler(message = 41019)
    public abstract void onMutalLoginSyncGChatReadInfo(int appSeq, ArrayList<ProtocolStructs.ListItem> seqInfo);

    /**
     * Takes the same five values in the same order as onImRevertGrpMsgRes, including a long appSeq
     * and a long msgId, but is tagged 41041 instead of 41037, so the two are separate entry
     * points.
     */
    @YYHandler.MessageHandler(message = 41041)
    public abstract void onImRevertGrpMsgNotify(long appSeq, int sid, int clientId, long msgId, int seq);

    @YYHandler.MessageHandler(message = 41037)
    public abstract void onImRevertGrpMsgRes(long appSeq, int sid, int clientId, long msgId, int seq);


}
