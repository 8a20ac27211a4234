/*
 * Decodes user-info notification packets into typed objects. All classes here except CommandTypes
 * derive from BaseUserInfo. Its unmarshall reads the OutletSessionMessages.BaseRes header, then a
 * result code and an info key. Then, if the subclass's needsMicInfo or needsUserInfo returns true,
 * it asks YYSdk.queryInfo for extra bytes under that key and decodes them with
 * SessionInfos.MicInfo or MutiMicInfo into micUids or userUids. Each subclass calls
 * super.unmarshall first and only then pops its own fields, so those fields must follow the base
 * fields on the wire in the order they are popped.
 */
package com.bratevik.outlet;

import android.util.SparseIntArray;

import com.dodola.rocoo.Hack;
import com.bratevik.jni.YYSdk;

import java.util.ArrayList;
import java.util.List;

public class OutletUserInfoMessages {

    public OutletUserInfoMessages() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    /**
     * Plain int constants numbered 0 to 23, each equal to its name suffix.
     */
    public static class CommandTypes {
        public static final int ACTION_0 = 0;
        public static final int ACTION_1 = 1;
        public static final int ACTION_2 = 2;
        public static final int ACTION_3 = 3;
        public static final int ACTION_4 = 4;
        public static final int ACTION_5 = 5;
        public static final int ACTION_6 = 6;
        public static final int ACTION_7 = 7;
        public static final int ACTION_8 = 8;
        public static final int ACTION_9 = 9;
        public static final int ACTION_10 = 10;
        public static final int ACTION_11 = 11;
        public static final int ACTION_12 = 12;
        public static final int ACTION_13 = 13;
        public static final int ACTION_14 = 14;
        public static final int ACTION_15 = 15;
        public static final int ACTION_16 = 16;
        public static final int ACTION_17 = 17;
        public static final int ACTION_18 = 18;
        public static final int ACTION_19 = 19;
        public static final int ACTION_20 = 20;
        public static final int ACTION_21 = 21;
        public static final int ACTION_22 = 22;
        public static final int ACTION_23 = 23;

        public CommandTypes() {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }
    }

    /**
     * Common parent of the user-info messages: it holds the result code, the key used for SDK
     * lookups, and the two uid lists that unmarshall fills when the needs hooks ask for them.
     */
    public static class BaseUserInfo extends OutletSessionMessages.BaseRes {
        /**
         * Starts as an empty list and is replaced wholesale by MicInfo.uidList when a mic query
         * succeeds; the shown code never sets it to null.
         */
        public List<Long> micUids;
        /**
         * Starts empty and is replaced by MutiMicInfo.uidList when a user query succeeds, so a
         * failed or skipped query leaves it empty on a new object.
         */
        public List<Long> userUids;
        public int resCode;
        /**
         * Key read from the packet; it is narrowed to int when passed to YYSdk.queryInfo, so only
         * its low 32 bits reach the SDK.
         */
        public long infoKey;

        public BaseUserInfo() {
            micUids = new ArrayList();
            userUids = new ArrayList();
            infoKey = 0L;
            // Overwrites the event code inherited from BaseRes; no subclass here sets it again, so
            // every message in this file reports this value.
            eventCode = 10002;
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        /**
         * Hook: a subclass returns true to make unmarshall fetch and decode the mic uid list; the
         * base answers false, so no query is made.
         */
        public boolean needsMicInfo() {
            return false;
        }

        /**
         * Hook for the user uid query; false here, so only subclasses that override it trigger the
         * second SDK call.
         */
        public boolean needsUserInfo() {
            return false;
        }

        public int getResCode() {
            return resCode;
        }

        /**
         * Reads the header, then resCode and infoKey, then runs the optional queries. Subclasses
         * call this before popping their own fields, so the queries finish first; they use only
         * infoKey and never pop from this packet, so the read position is left where subclass
         * fields begin.
         */
        public void unmarshall(byte[] bytes) {
            super.unmarshall(bytes);
            resCode = popInt();
            infoKey = popInt2Long();
            // The uid lists are fetched from the SDK by info key when a subclass asks for them.
            if (needsMicInfo()) {
                // Reusing the bytes parameter for the reply only rebinds the local variable; the
                // array already handed to super.unmarshall is unaffected. The second argument
                // equals SessionInfos.TYPE_MIC.
                bytes = YYSdk.queryInfo(1, 1, (int) infoKey);
                // A null reply or one under 10 bytes is skipped, and micUids keeps its prior
                // value, an empty list on a fresh object; MicInfo applies the same 10-byte floor.
                if (bytes != null && bytes.length >= 10) {
                    SessionInfos.MicInfo micinfo = new SessionInfos.MicInfo();
                    micinfo.unmarshall(bytes);
                    micUids = micinfo.uidList;
                }
            }
            if (needsUserInfo()) {
                // Second argument equals SessionInfos.TYPE_USER; the reply is decoded with
                // MutiMicInfo, which reads no time field.
                byte[] userinfo_bytes = YYSdk.queryInfo(1, 2, (int) infoKey);
                if (userinfo_bytes != null && userinfo_bytes.length >= 10) {
                    SessionInfos.MutiMicInfo muticinfo = new SessionInfos.MutiMicInfo();
                    muticinfo.unmarshall(userinfo_bytes);
                    userUids = muticinfo.uidList;
                }
            }

        }
    }

    /**
     * Adds no fields; it only turns on the mic query, so after unmarshall micUids holds the SDK
     * list and userUids stays empty.
     */
    public static class PlainInfo extends BaseUserInfo {

        public PlainInfo() {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

		@Override
		public boolean needsMicInfo() {
			return true;
		}
        
        public void unmarshall(byte[] bytes) {
			super.unmarshall(bytes);
		}
    }

    /**
     * Parses exactly like PlainInfo: base fields plus the mic query, nothing more.
     */
    public static class EmptyInfo extends BaseUserInfo {
        public EmptyInfo() {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        public boolean needsMicInfo() {
            return true;
        }

        public void unmarshall(byte[] bytes) {
            super.unmarshall(bytes);
        }
    }

    /**
     * Base fields and mic query, followed by one uid read with popInt2Long.
     */
    public static class UidInfo extends BaseUserInfo {
        public long uid = 0;

        public UidInfo() {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        public boolean needsMicInfo() {
            return true;
        }

        public void unmarshall(byte[] bytes) {
            super.unmarshall(bytes);
            uid = popInt2Long();
        }
    }

    /**
     * After the base fields and mic query, reads uid then an int time; swapping the two pops would
     * misread both.
     */
    public static class UidTimeInfo extends BaseUserInfo {
        public long uid;
        public int time;

        public UidTimeInfo() {
            uid = 0L;
            time = 0;
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        public boolean needsMicInfo() {
            return true;
        }

        public void unmarshall(byte[] bytes) {
            super.unmarshall(bytes);
            uid = popInt2Long();
            time = popInt();
        }
    }

    /**
     * Wire order after the base: uid, then a boolean stored in the boxed isMuted.
     */
    public static class UidFlagInfo extends BaseUserInfo {
        public long uid;
        public Boolean isMuted;

        public UidFlagInfo() {
            uid = 0L;
            isMuted = false;
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        public boolean needsMicInfo() {
            return true;
        }

        public void unmarshall(byte[] bytes) {
            super.unmarshall(bytes);
            uid = popInt2Long();
            isMuted = popBool();
        }
    }

    /**
     * Does not override either hook, so no SDK query runs and both uid lists stay empty; it reads
     * uid, a boolean, then time.
     */
    public static class UidFlagTimeInfo extends BaseUserInfo {
        public long uid;
        public Boolean isBanned;
        public int time;

        public UidFlagTimeInfo() {
            uid = 0L;
            isBanned = false;
            time = 0;
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        public void unmarshall(byte[] bytes) {
            super.unmarshall(bytes);
            uid = popInt2Long();
            isBanned = popBool();
            time = popInt();
        }
    }

    /**
     * No SDK queries; reads subId, uid and time in that order.
     */
    public static class SubUidTimeInfo extends BaseUserInfo {
        public long subId;
        public long uid;
        public int time;

        public SubUidTimeInfo() {
            subId = 0L;
            uid = 0L;
            time = 0;
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        public void unmarshall(byte[] bytes) {
            super.unmarshall(bytes);
            subId = popInt2Long();
            uid = popInt2Long();
            time = popInt();
        }
    }

    /**
     * Turns on both queries, so unmarshall makes two YYSdk calls with the same key before subId is
     * read.
     */
    public static class SubInfo extends BaseUserInfo {
        public long subId = 0;

        public SubInfo() {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        public boolean needsMicInfo() {
            return true;
        }

        public boolean needsUserInfo() {
            return true;
        }

        public void unmarshall(byte[] bytes) {
            super.unmarshall(bytes);
            subId = popInt2Long();
        }
    }

    /**
     * Mic query only; subId is popped before uid.
     */
    public static class SubUidInfo extends BaseUserInfo {
        public long subId = 0L;
        public long uid = 0L;

        public SubUidInfo() {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        public boolean needsMicInfo() {
            return true;
        }

        public void unmarshall(byte[] bytes) {
            super.unmarshall(bytes);
            subId = popInt2Long();
            uid = popInt2Long();
        }
    }

    /**
     * After the mic query, reads a uid array into uidList, which is a separate list from micUids.
     */
    public static class UidListInfo extends BaseUserInfo {
        public List<Long> uidList;

        public UidListInfo() {
            uidList = new ArrayList();
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        public boolean needsMicInfo() {
            return true;
        }

        public void unmarshall(byte[] bytes) {
            super.unmarshall(bytes);
            // uidList is appended to, not replaced, so unmarshalling the same instance twice
            // accumulates both arrays; an empty array leaves it unchanged.
            long[] uids = popIntArray2Long();
            long[] values = uids;
            int count = uids.length;

            for (int index = 0; index < count; ++index) {
                long uid = values[index];
                uidList.add(Long.valueOf(uid));
            }

        }
    }

    public static class UidSimpleInfo extends BaseUserInfo {
        public long uid = 0L;

        public UidSimpleInfo() {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        public boolean needsMicInfo() {
            return true;
        }

        public void unmarshall(byte[] bytes) {
            super.unmarshall(bytes);
            uid = popInt2Long();
        }
    }

    /**
     * Same layout and handling as UidListInfo: mic query, then a uid array appended to uidList.
     */
    public static class MicLeaveInfo extends BaseUserInfo {
        public List<Long> uidList;

        public MicLeaveInfo() {
            uidList = new ArrayList();
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        public boolean needsMicInfo() {
            return true;
        }

        public void unmarshall(byte[] bytes) {
            super.unmarshall(bytes);
            long[] uids = popIntArray2Long();
            long[] values = uids;
            int count = uids.length;

            for (int index = 0; index < count; ++index) {
                long uid = values[index];
                uidList.add(Long.valueOf(uid));
            }

        }
    }

    /**
     * Same wire layout as SubUidInfo: subId then uid, with the mic query.
     */
    public static class SubUidPairInfo extends BaseUserInfo {
        public long subId = 0L;
        public long uid = 0L;

        public SubUidPairInfo() {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        public boolean needsMicInfo() {
            return true;
        }

        public void unmarshall(byte[] bytes) {
            super.unmarshall(bytes);
            subId = popInt2Long();
            uid = popInt2Long();
        }
    }

    /**
     * Asks only for the user list, so userUids is filled and micUids stays empty; it then reads
     * one uid.
     */
    public static class UidOnlyNotify extends BaseUserInfo {
        public long uid;

        public UidOnlyNotify() {
            uid = 0L;
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        public boolean needsUserInfo() {
            return true;
        }

        public void unmarshall(byte[] bytes) {
            super.unmarshall(bytes);
            uid = popInt2Long();
        }
    }

    /**
     * User query only; reads uid, then the isAdmin boolean.
     */
    public static class UidFlagNotify extends BaseUserInfo {
        public long uid;
        public boolean isAdmin;

        public UidFlagNotify() {
            uid = 0L;
            isAdmin = false;
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        public boolean needsUserInfo() {
            return true;
        }

        public void unmarshall(byte[] bytes) {
            super.unmarshall(bytes);
            uid = popInt2Long();
            isAdmin = popBool();
        }
    }

    /**
     * User query only; reads sessionId, then the isOwner boolean.
     */
    public static class TimedNotify extends BaseUserInfo {
        public long sessionId;
        public boolean isOwner;

        public TimedNotify() {
            sessionId = 0L;
            isOwner = false;
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        public boolean needsUserInfo() {
            return true;
        }

        public void unmarshall(byte[] bytes) {
            super.unmarshall(bytes);
            sessionId = popInt2Long();
            isOwner = popBool();
        }
    }

    /**
     * No SDK queries; reads a single groupId after the base fields.
     */
    public static class UidNotify extends BaseUserInfo {
        public long groupId;

        public UidNotify() {
            groupId = 0L;
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        public void unmarshall(byte[] bytes) {
            super.unmarshall(bytes);
            groupId = popInt2Long();
        }
    }

    /**
     * Same layout as UidNotify, but with the user query enabled, so userUids gets filled.
     */
    public static class GroupNotify extends BaseUserInfo {
        public long groupId;

        public GroupNotify() {
            groupId = 0L;
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        public boolean needsUserInfo() {
            return true;
        }

        public void unmarshall(byte[] bytes) {
            super.unmarshall(bytes);
            groupId = popInt2Long();
        }
    }

    /**
     * Parses only the base fields, with no SDK queries.
     */
    public static class SparseInfo extends BaseUserInfo {
        public SparseIntArray levels;

        public SparseInfo() {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        public void unmarshall(byte[] data) {
            super.unmarshall(data);
        }
    }

    /**
     * Mic query, then sessionId, uid, micIndex and micCount in that order; the two ints are taken
     * as sent, with no range check.
     */
    public static class RoomInfo extends BaseUserInfo {
        public long sessionId;
        public long uid;
        public int micIndex;
        public int micCount;

        public RoomInfo() {
            sessionId = 0L;
            uid = 0L;
            micIndex = 0;
            micCount = 0;
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        public boolean needsMicInfo() {
            return true;
        }

        public void unmarshall(byte[] data) {
            super.unmarshall(data);
            sessionId = popInt2Long();
            uid = popInt2Long();
            micIndex = popInt();
            micCount = popInt();
        }
    }

    /**
     * Keeps the base unmarshall and enables both queries, so its content is just resCode, infoKey
     * and the two SDK-provided lists.
     */
    public static class FlagOnlyInfo extends BaseUserInfo {
        public FlagOnlyInfo() {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        public boolean needsMicInfo() {
            return true;
        }

        public boolean needsUserInfo() {
            return true;
        }
    }

    /**
     * No SDK queries; reads subId, then a boolean into the boxed flag.
     */
    public static class SubFlagInfo extends BaseUserInfo {
        public long subId;
        public Boolean flag;

        public SubFlagInfo() {
            subId = 0L;
            flag = false;
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        public void unmarshall(byte[] bytes) {
            super.unmarshall(bytes);
            subId = popInt2Long();
            flag = popBool();
        }
    }

    /**
     * Mic query, then one sessionId.
     */
    public static class SessionIdInfo extends BaseUserInfo {
        public long sessionId;

        public SessionIdInfo() {
            sessionId = 0L;
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        public boolean needsMicInfo() {
            return true;
        }

        public void unmarshall(byte[] data) {
            super.unmarshall(data);
            sessionId = popInt2Long();
        }
    }

    /**
     * No queries; here the int pageIndex comes before uid, the reverse of the uid-first layouts
     * above, so the pop order must match the sender.
     */
    public static class PageUidNotify extends BaseUserInfo {
        public int pageIndex;
        public long uid;

        public PageUidNotify() {
            pageIndex = 0;
            uid = 0L;
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        public void unmarshall(byte[] data) {
            super.unmarshall(data);
            pageIndex = popInt();
            uid = popInt2Long();
        }
    }

    /**
     * No queries; reads seqNo then cmd, and both stay at the int default of 0 until unmarshall
     * runs.
     */
    public static class CmdAck extends BaseUserInfo {
        public int seqNo;
        public int cmd;

        public CmdAck() {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        public void unmarshall(byte[] bytes) {
            super.unmarshall(bytes);
            seqNo = popInt();
            cmd = popInt();
        }
    }

    /**
     * Parses only the base fields; no hook is overridden, so neither uid list is queried.
     */
    public static class BaseNotify extends BaseUserInfo {
        public BaseNotify() {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        public void unmarshall(byte[] bytes) {
            super.unmarshall(bytes);
        }
    }
}
