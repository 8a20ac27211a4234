/*
 * Event classes that unpack the positional Object[] arrays delivered for one-to-one chat into
 * typed fields. Each constructor reads fixed indexes with casts, so a value of the wrong type at
 * an index throws ClassCastException, and a null array leaves every field at its default. The
 * online and offline events turn protocol records into ImSingleChatMessageInfo objects by the same
 * rules, filling in sender and receiver from the current user. SendMsgEvent swaps its partly built
 * message for the pending one kept by PrivateChatImpl when their keys match. getEventId returns a
 * fixed number for each class.
 */
package com.yy.im.chat;

import android.util.Pair;

import com.dodola.rocoo.Hack;
import com.im.base.UnsignedBitUtils;
import com.im.protocol.base.IDontDisturbCore;
import com.im.protocol.base.ProtocolStructs;
import com.yy.im.YYImEvent;
import com.yy.im.YYimImpl;
import com.yy.im.chat.impl.PrivateChatImpl;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ChatMsgEvents {
  /**
   * 此处为收到消息
   */
    public static class GetOnlineMsgEvent extends YYImEvent {
        /**
         * Set to 0 whenever values is non-null; this constructor takes no result from its input.
         */
        public int result;
        public long peerUid;          // 收到消息的uid || 对方uid || ..
        public ImSingleChatMessageInfo newMsg;        // 收到的新消息

        public GetOnlineMsgEvent(Object[] values) {
            if (values != null) {
                result = 0;
                peerUid = (Long) values[0];  // 对方uid
                // values[1] holds one record exchanged with the peer in values[0].
                IDontDisturbCore.Record pmsg = (IDontDisturbCore.Record) values[1];
                newMsg = new ImSingleChatMessageInfo();
                newMsg.localSeqId = UnsignedBitUtils.toUnsignedLong(pmsg.seqId);
                // The record's millisecond time is multiplied by 1000, so 1500 ms becomes 1500000.
                newMsg.timeStamp = pmsg.timeMs * 1000;
                // When enabled is true the record is treated as sent by the current user to the
                // peer; when false, as sent by the peer to the current user. Both lines read the
                // current user's uid from YYimImpl.
                newMsg.sendUid = pmsg.enabled ? YYimImpl.getInstance().getUserInfo().mUid : peerUid;
                newMsg.toUid = pmsg.enabled ? peerUid : YYimImpl.getInstance().getUserInfo().mUid;
                newMsg.msgText = pmsg.text;
                newMsg.extra1 = pmsg.extras;
                newMsg.extra2 = pmsg.mParam;
                newMsg.msgFlag = pmsg.mode;
                newMsg.messageType = ImMessageInfo.MessageType.FRIEND_CHAT;
            }
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public int getEventId() {
            return 60003;
        }

        @Override
        public String toString() {
            return "GetOnlineMsgEvent{" +
                    "result=" + result +
                    ", peerUid=" + peerUid +
                    ", newMsg=" + newMsg +
                    '}';
        }
    }

    /**
     * Carries offline messages grouped by peer uid, plus per-peer ranges taken as given from
     * values[3].
     */
    public static class GetOfflineMsgsEvent extends YYImEvent {
        public int result;
        public long seqId;
        public long cursor;
        public Map<Long, List<ImSingleChatMessageInfo>> msgsByPeer;
        public Map<Long, Pair<Long, Long>> peerRange;


        public GetOfflineMsgsEvent(Object[] values) {
            if (values != null) {
                result = 0;
                seqId = (Long) values[0];
                cursor = (Long) values[1];
                msgsByPeer = new HashMap<Long, List<ImSingleChatMessageInfo>>();
                // values[2] maps peer uid to member info; the cast is unchecked, so wrong element
                // types surface only when entries are read.
                Map<Long, ProtocolStructs.MemberInfo> srcMsgs = (Map<Long, ProtocolStructs.MemberInfo>) values[2];
                // 遍历对方更新信息
                for (Map.Entry<Long, ProtocolStructs.MemberInfo> entry : srcMsgs.entrySet()) {
                    Long peerUid = entry.getKey();
                    ArrayList<ImSingleChatMessageInfo> msgs = new ArrayList<ImSingleChatMessageInfo>();

                    // 添加到数组之中
                    for (IDontDisturbCore.Record smsg : entry.getValue().records) {
                        ImSingleChatMessageInfo minfo = new ImSingleChatMessageInfo();
                        minfo.localSeqId = UnsignedBitUtils.toUnsignedLong(smsg.seqId);
                        minfo.timeStamp = smsg.timeMs * 1000;
                        minfo.sendUid = smsg.enabled ? YYimImpl.getInstance().getUserInfo().mUid : peerUid;
                        minfo.toUid = smsg.enabled ? peerUid : YYimImpl.getInstance().getUserInfo().mUid;
                        minfo.msgText = smsg.text;
                        minfo.extra1 = smsg.extras;
                        minfo.extra2 = smsg.mParam;
                        minfo.msgFlag = smsg.mode;
                        minfo.messageType = ImMessageInfo.MessageType.FRIEND_CHAT;

                        msgs.add(minfo);
                    }
                    // A peer with no records still gets an empty list in msgsByPeer.
                    msgsByPeer.put(peerUid, msgs);
                }

                peerRange = (Map<Long, Pair<Long, Long>>) values[3];
            }
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public int getEventId() {
            return 41010;
        }
    }

    public ChatMsgEvents() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    /*
    * 发送消息
    * */
    public static class SendMsgEvent extends YYImEvent {
        public int result;
        public ImSingleChatMessageInfo msgInfo;
        public String text;

        /**
         * Expected layout: values[0] peer uid, [1] local sequence id, [2] flag as Byte, [3] result
         * as Integer, [4] text.
         */
        public SendMsgEvent(Object[] values) {
            if (values != null) {
                result = (Integer) values[3];
                msgInfo = new ImSingleChatMessageInfo();
                msgInfo.toUid = (Long) values[0];
                msgInfo.sendUid = YYimImpl.getInstance().getUserInfo().mUid;
                msgInfo.localSeqId = (Long) values[1];
                msgInfo.msgFlag = (Byte) values[2];
                // text is kept on the event only; it is not copied into msgInfo.
                text = (String) values[4];

                // getKey() is called only after toUid, sendUid, localSeqId and msgFlag are filled.
                // If a pending message matches, it replaces the partial one and is marked SENDED
                // only when the result is zero.
                ImSingleChatMessageInfo tempInfo = PrivateChatImpl.getInstance().takePendingMsg(msgInfo.getKey());
                // Without a pending match, msgInfo stays the partial object built above, whatever
                // the result.
                if (tempInfo != null) {
                    msgInfo = tempInfo;
                    // A non-zero result leaves the pending message's existing status as it was.
                    if (result == 0) {
                        msgInfo.status = ImMessageInfo.Status.SENDED;
                    }
                }
            }
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public int getEventId() {
            return 41007;
        }

        @Override
        public String toString() {
            return "SendMsgEvent{" +
                    "result=" + result +
                    ", msgInfo=" + msgInfo +
                    '}';
        }
    }

    public static class SendMsgTimeOutEvent extends YYImEvent {
        public int result;

        /**
         * These three fields are package-private, so only code in com.yy.im.chat reads them
         * directly; toString shows them.
         */
        long peerUid;
        long localSeqId;
        long timestamp;

        public SendMsgTimeOutEvent(Object[] values) {
            if (values != null) {
                result = 0;
                peerUid = (Long) values[0];
                localSeqId = (Long) values[1];
                timestamp = (Long) values[2];
            }
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public int getEventId() {
            return 41018;
        }

        @Override
        public String toString() {
            return "SendMsgTimeOutEvent{" +
                    "result=" + result +
                    ", peerUid=" + peerUid +
                    ", localSeqId=" + localSeqId +
                    ", timestamp=" + timestamp +
                    '}';
        }
    }

    /**
     * 补发消息的范围
     */
    public static class GetMsgRangeEvent extends YYImEvent {
        public int result;
        public long peerUid;
        public Collection<ProtocolStructs.ChannelEntry> messages;

        /**
         * Unlike the online and offline events, result is read from values[0]; messages is the
         * caller's collection, cast and stored as is.
         */
        public GetMsgRangeEvent(Object[] values) {
            if (values != null) {
                result = (Integer) values[0];
                peerUid = (Long) values[1];
                messages = (Collection<ProtocolStructs.ChannelEntry>) values[2];
            }
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public int getEventId() {
            return 41025;
        }
    }

    /**
     * 返回的文本查询结果
     */
    public static class GetMsgTextEvent extends YYImEvent {
        public int result;
        public long seqId;
        public Map<Integer, String> texts;

        /**
         * texts is the map from values[2] as given; its Integer keys are not interpreted here.
         */
        public GetMsgTextEvent(Object[] values) {
            if (values != null) {
                result = (Integer) values[0];
                seqId = (Long) values[1];
                texts = (Map<Integer, String>) values[2];
            }
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public int getEventId() {
            return 41031;
        }

    }
}
