/*
 * Declares the one-to-one chat callback set in the same pattern: every abstract method carries a
 * YYHandler.MessageHandler number and a subclass implements the handling, with the Looper
 * forwarded to YYHandler. Several replies come in pairs that differ only in message number or in
 * the type of one map, so a subclass must implement each variant separately.
 */
package com.im.outlet.imchat;

import android.os.Looper;
import android.util.Pair;

import com.dodola.rocoo.Hack;
import com.im.protocol.base.ProtocolStructs;
import com.yy.mobile.YYHandler;

import java.util.Collection;
import java.util.Map;

public abstract class ImChatHandler extends YYHandler {

    /**
     * The Boolean.FALSE branch is never taken; it only names Hack.class.
     */
    public ImChatHandler(Looper looper) {
        super(looper);
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    /**
     * 1:1单聊, 有新信息
     */
    @YYHandler.MessageHandler(message = 41008)
    public abstract void onNewMsgNotify(long uid, long msgId);

    /**
     * 发送IM信息的ACK
     *
     * @param uid       对方uid
     * @param ncookie   串号
     * @param errCode   错误码
     * @param msgErr    错误信息
     * @param dwResid   信息id
     * @param timestamp 时间戳
     */
    @YYHandler.MessageHandler(message = 41007)
    public abstract void onSendChatMsgRes(long uid, long ncookie, byte errCode, int dwResid, String msgErr, long seqUid, long timestamp);

    /**
     * 登录拉取IM消息的回复
     */
    @YYHandler.MessageHandler(message = 41010)
    public abstract void onPullLoginImChatMsgRes(long uid, long seqId, Map<Long, ProtocolStructs.MemberInfo> tmpMsg, Map<Long, Pair<Long, Long>> extraMsg);

    /**
     * Same as onPullLoginImChatMsgRes except that the second map's values are
     * ProtocolStructs.MemberState instead of a Pair of two longs, delivered under 41023.
     */
    @YYHandler.MessageHandler(message = 41023)
    public abstract void onPullLoginImChatMsgResV2(long uid, long seqId, Map<Long, ProtocolStructs.MemberInfo> tmpMsg, Map<Long, ProtocolStructs.MemberState> extraMsg);

    /**
     * The 41022 counterpart of onPullLoginImChatMsgRes with identical parameter types; it and
     * onPullLoginImChatAppMsgResV2 (41024) repeat the same Pair-versus-MemberState split.
     */
    @YYHandler.MessageHandler(message = 41022)
    public abstract void onPullLoginImChatAppMsgRes(long uid, long seqId, Map<Long, ProtocolStructs.MemberInfo> tmpMsg, Map<Long, Pair<Long, Long>> extraMsg);

    @YYHandler.MessageHandler(message = 41024)
    public abstract void onPullLoginImChatAppMsgResV2(long uid, long seqId, Map<Long, ProtocolStructs.MemberInfo> tmpMsg, Map<Long, ProtocolStructs.MemberState> extraMsg);

    /**
     * 拉取IM消息的回复
     */
    @YYHandler.MessageHandler(message = 41009)
    public abstract void onPullImChatMsgRes(long uid, long seqId, Map<Long, ProtocolStructs.MemberInfo> tmpMsg);

    /**
     * Same three values as onPullImChatMsgRes under message 41021; unlike the login variants it
     * carries no second map.
     */
    @YYHandler.MessageHandler(message = 41021)
    public abstract void onPullImChatAppMsgRes(long uid, long seqId, Map<Long, ProtocolStructs.MemberInfo> tmpMsg);

    /**
     * 拉取IM历史消息的回复
     */
    @YYHandler.MessageHandler(message = 41025)
    public abstract void onPullImChatHistoryMsgRes(int errCode, long offlineUid, Collection<ProtocolStructs.ChannelEntry> chatMsgList);

    /**
     * @param lastSeqID 跟peerUid的聊天记录的最新seqID
     * @param uid       聊天的人的Uid
     */
    @YYHandler.MessageHandler(message = 42031)
    public abstract void onMutualLoginSyncReadInfo(long lastSeqID, long uid);

    /**
     * IM消息超时
     */
    @YYHandler.MessageHandler(message = 41018)
    public abstract void onSendImChatTimeout(long msgId, long seq, long targetUid);

    @YYHandler.MessageHandler(message = 41020)
    public abstract void onNewMsgAndReadInfoNotify(long uid, long topSeq, long peerUid, long msgObjId);

    /**
     * Only an error code arrives; the SuppressWarnings mark lets implementations ignore it without
     * a lint warning.
     */
    @YYHandler.MessageHandler(message = 41028)
    public abstract void onImResetStrangerTextType(@SuppressWarnings("unused") int errCode);

    /**
     * Receives a map from uid to a single byte per user.
     */
    @YYHandler.MessageHandler(message = 41027)
    public abstract void onImChatStrangerTextType(Map<Long, Byte> mapUidTextalType);

    /**
     * IM消息验证的返回
     */
    @YYHandler.MessageHandler(message = 41031)
    public abstract void onImMsgVerifyCaRes(long appSeqId, int respCode, Map<Integer, String> args);


    /**
     * 获取IM客服状态的返回
     */
    @YYHandler.MessageHandler(message = 41034)
    public abstract void onImGetKeFuStatusRes(long appSeqId, long uid, int state, Map<Integer, String> args);


    @YYHandler.MessageHandler(message = 41033)
    public abstract void onImAppForwardStatus(long appSeqId, long uid, int result);


    /**
     * 异常用户文本监控告警
     */
    @YYHandler.MessageHandler(message = 41029)
    public abstract void onImAnalyzerMsgAlert(byte msgType, long sender, long receiver, long msgId
            , int seq, String msgText, long sendtime, long msgType2);


    /**
     * Shares the shape of onImRevertImMsgNotify (three longs, then an int error code) but is
     * tagged 41036; the third value is named sendUid here and seqUid there.
     */
    @YYHandler.MessageHandler(message = 41036)
    public abstract void onImRevertImMsgRes(long appSeq, long seqId, long sendUid, int errCode);

    @YYHandler.MessageHandler(message = 41040)
    public abstract void onImRevertImMsgNotify(long appSeq, long seqId, long seqUid, int errCode);
}
