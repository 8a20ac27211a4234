/*
 * Decodes responses whose moduleType is 4 into typed events and maps outlet result codes to local
 * ones. The response classes extend BaseRes, a ProtoEvent whose unmarshall reads the event type
 * right after the parent header; each subclass then pops its own fields in a fixed order. Each
 * subclass constructor presets msgType so eventType has an answer before parsing, but unmarshall
 * overwrites it with the value on the wire. CodeTypes, StateRes and ChannelResult carry named
 * integer constants.
 */
package com.bratevik.outlet;

import android.util.SparseArray;

import com.dodola.rocoo.Hack;
import com.bratevik.base.ProtoEvent;

import java.io.UnsupportedEncodingException;

public class ResInfos {
    public ResInfos() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    /**
     * Maps outlet results to local codes: 4 becomes 3, 1, 2 and 5 to 10 pass through unchanged,
     * and everything else, including 3, becomes 0.
     */
    public static int toResultCode(int outletRes) {
        // Traced: 4 gives 3, 3 falls to the default and gives 0, 7 gives 7, and -1 or 11 give 0; 4
        // itself is never returned.
        int code = 0;
        switch (outletRes) {
            case 1:
                code = 1;
                break;
            case 2:
                code = 2;
                break;
            case 4:
                code = 3;
                break;
            case 5:
                code = 5;
                break;
            case 6:
                code = 6;
                break;
            case 7:
                code = 7;
                break;
            case 8:
                code = 8;
                break;
            case 9:
                code = 9;
                break;
            case 10:
                code = 10;
                break;
            default:
                code = 0;
                break;
        }

        return code;
    }

    /**
     * Common parent: moduleType is fixed and eventType reports msgType, a package-private field
     * that only classes in this package can preset.
     */
    public static class BaseRes extends ProtoEvent {
        int msgType;

        public BaseRes() {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public int moduleType() {
            // No subclass overrides this, so every response here reports the same module.
            return 4;
        }

        @Override
        public int eventType() {
            // Before unmarshall this is the constructor's preset; afterwards it is the int read
            // from the packet.
            return this.msgType;
        }

        @Override
        public void unmarshall(byte[] data) {
            super.unmarshall(data);
            // Read before any subclass field, so it replaces the preset; a packet carrying a
            // different type is still parsed with this subclass's layout.
            this.msgType = this.popInt();
        }
    }

    /**
     * Reads an int version followed by a byte block taken with popBytes32.
     */
    public static class DataRes extends BaseRes {
        public byte[] mData;
        public int version;

        public DataRes() {
            this.msgType = 1;
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        public void unmarshall(byte[] data) {
            super.unmarshall(data);
            this.version = this.popInt();
            this.mData = this.popBytes32();
        }
    }

    /**
     * state is stored as sent; values outside the 0 to 5 constants are not rejected.
     */
    public static class StateRes extends BaseRes {
        public static final int STATE_INIT = 0;
        public static final int STATE_CONNECTING = 1;
        public static final int STATE_READY = 2;
        public static final int STATE_CLOSED = 3;
        public static final int STATE_ERROR = 4;
        public static final int STATE_CONNECTED = 5;
        public int state;

        public StateRes() {
            this.msgType = 4;
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        public void unmarshall(byte[] data) {
            super.unmarshall(data);
            this.state = this.popInt();
        }
    }

    public static class ListRes extends BaseRes {
        public int[] successTypes;
        public int[] failTypes;

        public ListRes() {
            this.msgType = 2;
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        public void unmarshall(byte[] data) {
            super.unmarshall(data);
            // Two int arrays back to back: the service types subscribed, then those that failed.
            this.successTypes = this.popIntArray();
            this.failTypes = this.popIntArray();
        }
    }

    /**
     * Reads one int into mResCode, which only same-package code can reach.
     */
    public static class ErrorRes extends BaseRes {
        int mResCode;

        public ErrorRes() {
            this.msgType = 3;
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        public void unmarshall(byte[] data) {
            super.unmarshall(data);
            this.mResCode = this.popInt();
        }
    }

    /**
     * Wire order is the context string first, then resCode; the constants name resCode values 0 to
     * 2, but the parsed value is not checked against them.
     */
    public static class ChannelContextRes extends BaseRes {
        public static final int SUCCESS = 0;
        public static final int RESULT_ERROR = 1;
        public static final int RESULT_TIMEOUT = 2;
        public String context;
        public int resCode;

        public ChannelContextRes() {
            this.msgType = 5;
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        public void unmarshall(byte[] data) {
            super.unmarshall(data);
            this.context = this.popString16UTF8();
            this.resCode = this.popInt();
        }
    }

    /**
     * The pops run topSid, subSid, resCode, payload, extra, which differs from the field
     * declaration order; follow unmarshall when changing the layout.
     */
    public static class ChannelPayloadRes extends BaseRes {
        public int resCode;
        public byte[] payload;
        public int extra;
        public long subSid;
        public long topSid;

        public ChannelPayloadRes() {
            this.msgType = 6;
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        public void unmarshall(byte[] data) {
            super.unmarshall(data);
            this.topSid = this.popInt2Long();
            this.subSid = this.popInt2Long();
            this.resCode = this.popInt();
            this.payload = this.popBytes();
            this.extra = this.popInt();
        }
    }

    /**
     * Reuses the whole ChannelPayloadRes layout and appends extraSid after extra.
     */
    public static class ExtraSidRes extends ChannelPayloadRes {
        public long extraSid;

        public ExtraSidRes() {
            // Runs after the parent constructor has set 6 and replaces it with 7.
            this.msgType = 7;
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        public void unmarshall(byte[] data) {
            super.unmarshall(data);
            this.extraSid = this.popInt2Long();
        }
    }

    /**
     * Reads uid, sid, top sid and resultCode in that order.
     */
    public static class ChannelResult extends BaseRes {
        public static final int RESCODE_SUCCESS = 0;
        public static final int RESCODE_1 = 1;
        public static final int RESCODE_2 = 2;
        public static final int RESCODE_3 = 3;
        public static final int RESCODE_4 = 4;
        public static final int RESCODE_5 = 5;
        public static final int RESCODE_6 = 6;
        public static final int RESCODE_7 = 7;
        public static final int RESCODE_8 = 8;
        public static final int RESCODE_9 = 9;
        public static final int RESCODE_1100 = 1100;
        public static final int RESCODE_1101 = 1101;
        public static final int RESCODE_1102 = 1102;
        public static final int RESCODE_1103 = 1103;
        public static final int RESCODE_1104 = 1104;
        public static final int RESCODE_1105 = 1105;
        public static final int RESCODE_1106 = 1106;
        public static final int RESCODE_1107 = 1107;
        public static final int RESCODE_1108 = 1108;
        public int resultCode;
        public long mSid;
        public long mTopSid;
        public long mUid;

        public ChannelResult() {
            this.msgType = 8;
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        public void unmarshall(byte[] data) {
            super.unmarshall(data);
            this.mUid = this.popInt2Long();
            this.mSid = this.popInt2Long();
            this.mTopSid = this.popInt2Long();
            this.resultCode = this.popInt();
        }
    }

    public static class ChannelJoinRes extends BaseRes {
        public long mUid;
        public long mSid;
        public long mTopSid;
        public long channelId;
        public String topName;
        public String nickname;
        public SparseArray<byte[]> extraData;

        public ChannelJoinRes() {
            // Created once per object, so repeated unmarshall calls add to it; put replaces an
            // existing key, so with duplicate keys the last value wins.
            this.extraData = new SparseArray();
            this.msgType = 9;
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        public void unmarshall(byte[] data) {
            super.unmarshall(data);
            this.mUid = this.popInt2Long();
            this.mSid = this.popInt2Long();
            this.mTopSid = this.popInt2Long();
            this.channelId = this.popInt2Long();
            byte[] topname_bytes = this.popBytes();
            byte[] nickname_bytes = this.popBytes();

            // The two names use different encodings, UTF-8 for nickname and UTF-16LE for topName.
            // Nickname is decoded first, so if the second decode threw, nickname would be filled
            // and topName left unset.
            try {
                this.nickname = new String(nickname_bytes, "utf-8");
                this.topName = new String(topname_bytes, "utf-16LE");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

            // Entry count; zero or a negative value skips the loop.
            int max = this.popInt();

            for (int i = 0; i < max; ++i) {
                int key = this.popInt();
                byte[] value = this.popBytes();
                // Entries whose bytes come back null are still consumed from the packet but not
                // stored.
                if (value != null) {
                    this.extraData.put(key, value);
                }
            }

        }
    }

    /**
     * The uid here is read with popInt64, unlike the popInt2Long reads elsewhere in this file.
     */
    public static class ChannelInfoRes extends BaseRes {
        public MemberInfo[] members;
        public String channelName;
        public int channelType;
        public long mUid;
        public String ownerName;

        public ChannelInfoRes() {
            this.msgType = 10;
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        public void unmarshall(byte[] data) {
            super.unmarshall(data);
            this.channelName = this.popString16UTF8();
            this.channelType = this.popInt();
            this.ownerName = this.popString16UTF8();
            this.mUid = this.popInt64();
            int count = this.popInt();
            // Each member carries at least an int64 uid and a 16-bit string length.
            if (count < 0 || count > data.length / 10) {
                count = 0;
            }
            this.members = new MemberInfo[count];

            for (int i = 0; i < count; ++i) {
                this.members[i] = new MemberInfo();
                this.members[i].uid = this.popInt64();
                this.members[i].mobile = this.popString16UTF8();
            }

        }
    }

    /**
     * Plain holder filled by ChannelInfoRes, one per member entry.
     */
    public static class MemberInfo {
        public long uid;
        public String mobile;

        public MemberInfo() {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }
    }

    /**
     * Constants 1 to 10; toResultCode can return each of them except 4, and also 0.
     */
    public static class CodeTypes {
        public static final int TYPE_1 = 1;
        public static final int TYPE_2 = 2;
        public static final int TYPE_3 = 3;
        public static final int TYPE_4 = 4;
        public static final int TYPE_5 = 5;
        public static final int TYPE_6 = 6;
        public static final int TYPE_7 = 7;
        public static final int TYPE_8 = 8;
        public static final int TYPE_9 = 9;
        public static final int TYPE_10 = 10;

        public CodeTypes() {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }
    }
}
