package com.im.protocol.base;

import com.im.protobase.Marshallable;

import java.nio.ByteBuffer;

/**
 * The structures nested in chat packets, under the names the chat packets and their handlers use.
 * Their layouts are the ones IDontDisturbCore decodes.
 */
public class ProtocolStructs {

    /** A peer's messages. */
    public static class MemberInfo extends IDontDisturbCore.RecordList {
    }

    /** A peer's read state. */
    public static class MemberState extends IDontDisturbCore.FlagInfo {
    }

    public static class MemberEntry extends IDontDisturbCore.TimedRecord {
    }

    public static class ChannelItem extends IDontDisturbCore.DetailInfo {
    }

    /** A message of the one-to-one history. */
    public static class ChannelEntry extends IDontDisturbCore.MessageInfo {
    }

    /** A group chat message. */
    public static class MessageRecord extends IDontDisturbCore.Record {
    }

    /** The message that ends a group chat message push. */
    public static class ExtraData extends IDontDisturbCore.Record {
    }

    /** Read position of one group folder. */
    public static class ListItem extends IDontDisturbCore.CountSummary {
    }

    /** Message count and update time of one group folder. */
    public static class InfoItem extends com.im.protocol.base.groupchat.GroupMsgReadCount {
    }

    /** Read sequence pair of one peer. */
    public static class MapValue extends IDontDisturbCore.SeqIdPair {
    }

    /** Two 32-bit values. */
    public static class ValuePair extends Marshallable {
        public int first;
        public int second;

        @Override
        public void unmarshall(ByteBuffer data) {
            super.unmarshall(data);
            first = popInt();
            second = popInt();
        }
    }
}
