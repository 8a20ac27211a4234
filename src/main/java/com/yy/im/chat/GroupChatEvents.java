/*
 * Event classes for group chat that unpack positional Object[] arrays into fields. Constructors
 * read fixed indexes, and several skip values[1], so the indexes here must match whoever builds
 * the arrays. Integer.valueOf((Integer) x) only casts and unboxes, so a null or differently typed
 * element throws. With a null array every field keeps its default, and getEventId gives each class
 * a fixed number.
 */
package com.yy.im.chat;

import com.dodola.rocoo.Hack;
import com.im.protocol.base.ProtocolStructs;
import com.yy.im.YYImEvent;

import java.util.ArrayList;
import java.util.Map;

public class GroupChatEvents {

    public GroupChatEvents() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public static class SendGroupMsgEvent extends YYImEvent {
        public int result;
        public int groupId;
        public long seqId;
        public int sendTime;
        public long timeStamp;

        /**
         * Layout: [0] result, [1] group id, [2] seqId as Long, [3] sendTime as Integer, [4]
         * timeStamp as Long.
         */
        public SendGroupMsgEvent(Object[] values) {
            if (values != null) {
                result = Integer.valueOf((Integer) values[0]);
                groupId = Integer.valueOf((Integer) values[1]);
                seqId = Long.valueOf((Long) values[2]);
                sendTime = Integer.valueOf((Integer) values[3]);
                // timeStamp stays a long while sendTime is an int; neither is converted between
                // units here.
                timeStamp = Long.valueOf((Long) values[4]);
            }
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public int getEventId() {
            return 41004;
        }

        @Override
        public String toString() {
            return "SendGroupMsgEvent{" +
                    "result=" + result +
                    ", groupId=" + groupId +
                    ", seqId=" + seqId +
                    ", sendTime=" + sendTime +
                    ", timeStamp=" + timeStamp +
                    '}';
        }
    }

    public static class GetGroupChatMsgEvent extends YYImEvent {

        public int result;
        public int groupId;
        public ArrayList<ProtocolStructs.MessageRecord> msgs;

        /**
         * msgs is the list from values[2], cast unchecked; a null list is stored as null.
         */
        public GetGroupChatMsgEvent(Object[] values) {
            if (values != null) {
                result = Integer.valueOf((Integer) values[0]);
                groupId = Integer.valueOf((Integer) values[1]);
                msgs = (ArrayList<ProtocolStructs.MessageRecord>) values[2];
            }
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public int getEventId() {
            return 41035;
        }
    }


    public static class GetGroupChatCountInfoEvent extends YYImEvent {
        public int groupId;
        public int sumMsgNum;
        public int updateTime;

        /**
         * values[1] is skipped; sumMsgNum and updateTime come from indexes 2 and 3.
         */
        public GetGroupChatCountInfoEvent(Object[] values) {
            if (values != null) {
                groupId = Integer.valueOf((Integer) values[0]);
                sumMsgNum = Integer.valueOf((Integer) values[2]);
                updateTime = Integer.valueOf((Integer) values[3]);
            }
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public int getEventId() {
            return 41013;
        }

        @Override
        public String toString() {
            return "GetGroupChatCountInfoEvent{" +
                    "groupId=" + groupId +
                    ", sumMsgNum=" + sumMsgNum +
                    ", updateTime=" + updateTime +
                    '}';
        }
    }

    public static class GetGroupChatUnreadMsgCntEvent extends YYImEvent {
        public int groupId;
        public int unreadCnt;
        public int sumMsgNum;
        public int updateTime;

        /**
         * Same layout as the count event with the unread count added: index 1 skipped, then [2]
         * unread count, [3] total, [4] update time.
         */
        public GetGroupChatUnreadMsgCntEvent(Object[] values) {
            if (values != null) {
                groupId = Integer.valueOf((Integer) values[0]);
                unreadCnt = Integer.valueOf((Integer) values[2]);
                sumMsgNum = Integer.valueOf((Integer) values[3]);
                updateTime = Integer.valueOf((Integer) values[4]);
            }
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public int getEventId() {
            return 41011;
        }

        @Override
        public String toString() {
            return "GetGroupChatUnreadMsgCntEvent{" +
                    "groupId=" + groupId +
                    ", unreadCnt=" + unreadCnt +
                    ", sumMsgNum=" + sumMsgNum +
                    ", updateTime=" + updateTime +
                    '}';
        }
    }

    public static class GetGroupChatUnreadMsgEvent extends YYImEvent {
        public int groupId;
        public int unreadCnt;
        public ArrayList<ProtocolStructs.MessageRecord> msgs;

        /**
         * Index 1 is skipped; [2] is the unread count and [3] the message list, whose size is not
         * checked against unreadCnt.
         */
        public GetGroupChatUnreadMsgEvent(Object[] values) {
            if (values != null) {
                groupId = Integer.valueOf((Integer) values[0]);
                unreadCnt = Integer.valueOf((Integer) values[2]);
                msgs = (ArrayList<ProtocolStructs.MessageRecord>) values[3];
            }
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public int getEventId() {
            return 41012;
        }

        @Override
        public String toString() {
            return "GetGroupChatUnreadMsgEvent{" +
                    "groupId=" + groupId +
                    ", unreadCnt=" + unreadCnt +
                    ", msgs=" + msgs +
                    '}';
        }
    }

    public static class RecvGroupMsgEvent extends YYImEvent {
        public int result;
        public ImGroupMessageInfo groupMessageInfo;

        /**
         * values[1] must already be an ImGroupMessageInfo; it is stored without conversion.
         */
        public RecvGroupMsgEvent(Object[] values) {
            if (values != null) {
                result = Integer.valueOf((Integer) values[0]);
                groupMessageInfo = (ImGroupMessageInfo) values[1];
            }
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public int getEventId() {
            return 60004;
        }

        @Override
        public String toString() {
            return "RecvGroupMsgEvent{" +
                    "result=" + result +
                    ", ImGroupMessageInfo=" + groupMessageInfo +
                    '}';
        }
    }

 public static class GetGroupsMsgReadCountEvent extends YYImEvent {
        public int result;
        public Map<Integer, ProtocolStructs.InfoItem> groupsCountInfo;

        public GetGroupsMsgReadCountEvent(Object[] values) {
            if (values != null) {
                // result is fixed at 0; only values[0], a map keyed by Integer, is read.
                result = 0;
                groupsCountInfo = (Map<Integer, ProtocolStructs.InfoItem>) values[0];
            }
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public int getEventId() {
            return 41015;
        }

        @Override
        public String toString() {
            return "GetGroupsMsgReadCountEvent{" +
                    "result=" + result +
                    ", groupsCountInfo=" + groupsCountInfo +
                    '}';
        }
    }
}
