/*
 * Defines the video package's data records and integer code tables as static nested classes of one
 * holder class. Each record is a set of public mutable fields. Records have no methods beyond
 * constructors, and those constructors only copy their arguments in, with no checks or locking.
 * The creator of a record fills the fields and the receiver reads them directly. The code tables
 * are int fields; some are final and some are plain static. Those non-final statics are the only
 * state shared across objects, and any code can reassign them for every reader. The classes from
 * Ack onward have no constructor block at all.
 */
package com.norletix.video;

import com.dodola.rocoo.Hack;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds no fields of its own. Every nested class is static, so code writes new
 * StreamConstants.UserRate(uid, value) without first creating a StreamConstants.
 */
public class StreamConstants {
    public StreamConstants() {
        // Never runs; only keeps a reference to Hack in every class.
        if (Boolean.FALSE) {
            // Boolean.FALSE unboxes to false, so this println is skipped on every construction.
            // The class literal must still resolve at compile time, so dropping the Hack import
            // breaks the build while any of these blocks remain.
            System.out.println(Hack.class);
        }
    }

    /**
     * STATE_0 to STATE_2 are not final, so they are not compile-time constants. A switch cannot
     * use them as case labels, and an assignment anywhere changes the value every reader sees.
     * Reading them never requires creating a LinkState.
     */
    public static class LinkState {
        public static int STATE_0 = 0;
        public static int STATE_1 = 1;
        public static int STATE_2 = 2;

        public LinkState() {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }
    }

    public static class TimeSync {
        public int reserved = 0;

        public TimeSync() {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }
    }

    /**
     * Every field named streamId in this file is a long. An int id widens into it without loss,
     * but casting it back to int keeps only the low 32 bits.
     */
    public static class StreamValue {
        public long streamId = 0;
        public int value = 0;

        public StreamValue() {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }
    }

    public static class StringProperties {
        /**
         * Starts as an empty map, so callers can put entries at once. HashMap allows one null key
         * and null values. get returns null both for a missing key and for a key mapped to null,
         * so only containsKey tells the two apart.
         */
        public Map<String, String> properties = new HashMap();

        /**
         * Package-private: only code in com.norletix.video can create this type, even though all
         * of its fields are public once it exists.
         */
        StringProperties() {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }
    }

    public static class ValueInfo {
        public int value = 0;

        public ValueInfo() {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }
    }

    public static class EmptyMessage {
        public EmptyMessage() {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }
    }

    public static class StreamInfoHolder {
        /**
         * The qualified VideoStructs name is required here. Inside this class a bare StreamInfo
         * resolves to the nested StreamConstants.StreamInfo declared further down, which is a
         * different type. The object is created eagerly, so info is non-null right after
         * construction and can be filled in place.
         */
        public com.norletix.video.VideoStructs.StreamInfo info = new com.norletix.video.VideoStructs.StreamInfo();

        public StreamInfoHolder() {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }
    }

    public static class StreamStats {
        public long streamId = 0;
        /** The play delay reported by the encoder event. */
        public int frameCount = 0;
        /**
         * Starts empty. values.get(k) returns null for a key never put, and assigning that result
         * straight to an int throws NullPointerException on unboxing. Readers check for null
         * first.
         */
        public Map<Integer, Integer> values = new HashMap();

        public StreamStats() {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        /**
         * KEY_0 to KEY_4 are final int constants, 0 to 4. They autobox to Integer, so
         * values.get(Key.KEY_2) finds an entry put under the Integer 2 without any cast.
         */
        public static class Key {
            public static final int KEY_0 = 0;
            public static final int KEY_1 = 1;
            public static final int KEY_2 = 2;
            public static final int KEY_3 = 3;
            public static final int KEY_4 = 4;

            public Key() {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }
        }
    }

    public static class StreamStatus {
        public long streamId = 0;
        public int status = 0;
        public Map<String, String> properties = new HashMap();

        public StreamStatus() {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        /**
         * STATUS_4 is declared first, but the values are just 0 to 4, and declaration order has no
         * effect on int constants. This class shares the simple name Status with
         * ChannelStatus.Status. Code using both must qualify each by its outer class, because
         * importing both as Status does not compile.
         */
        public static class Status {
            public static final int STATUS_4 = 4;
            public static final int STATUS_0 = 0;
            public static final int STATUS_1 = 1;
            public static final int STATUS_2 = 2;
            public static final int STATUS_3 = 3;

            public Status() {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }
        }
    }

    public static class ChannelStatus {
        /**
         * A short holds -32768 to 32767. An int cast into it keeps only the low 16 bits, so 40000
         * becomes -25536. The same limit applies to VideoLinkState.channel, StateDef.channel and
         * AppFlow.mark.
         */
        public short channel = 0;
        public int status = 0;

        public ChannelStatus() {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        public static class Status {
            public static final int STATUS_0 = 0;
            public static final int STATUS_1 = 1;
            public static final int STATUS_2 = 2;
            public static final int STATUS_3 = 3;
            public static final int STATUS_4 = 4;

            public Status() {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }
        }
    }

    /**
     * CODE_0 to CODE_4 are static and belong to no instance. status is a separate instance field
     * that starts at 0, the same number as CODE_0, until someone assigns it.
     */
    public static class PublishInfo {
        public static final int CODE_0 = 0;
        public static final int CODE_1 = 1;
        public static final int CODE_2 = 2;
        public static final int CODE_3 = 3;
        public static final int CODE_4 = 4;
        public int appId = 0;
        public int status = 0;
        public long subSid = 0;
        public int publishId = 0;

        public PublishInfo() {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }
    }

    public static class AppStatus {
        public int appId = 0;
        public int status = 0;

        public AppStatus() {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }
    }

    public static class UserMeta {
        public int publishId = 0;
        public long streamId = 0;
        public long userGroupId = 0;
        /**
         * The keys are Byte, so a lookup must pass a byte. metaDatas.get(3) boxes 3 to Integer,
         * which never equals a Byte key, so it returns null even when key 3 is present. The
         * working form is metaDatas.get((byte) 3). The int constants such as EventCode.VIDEO_SIZE
         * need the same cast before use as keys.
         */
        public Map<Byte, Integer> metaDatas = new HashMap();

        public UserMeta() {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }
    }

    /**
     * Adds subChannels to whatever MediaMessage carries.
     */
    public static class SubChannelList extends com.norletix.video.MediaMessage {
        /**
         * Keys are boxed Long. get(7) boxes the literal to Integer and misses every entry, so a
         * lookup needs get(7L) or a long variable.
         */
        public Map<Long, SubChannelInfo> subChannels = new HashMap();

        public SubChannelList() {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }
    }

    /**
     * Forms a two-level table. entries maps an int to a TypedValues, which tags an int type onto
     * its own Integer-to-Integer map. Reading one number therefore takes two lookups, and either
     * one can return null.
     */
    public static class SubChannelInfo {
        public long subSid = 0;
        public int appId = 0;
        public Map<Integer, TypedValues> entries = new HashMap();

        public SubChannelInfo() {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }
    }

    public static class TypedValues {
        public int type = 0;
        public Map<Integer, Integer> values = new HashMap();

        public TypedValues() {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }
    }

    public static class AppFlow {
        public int appId = 0;
        public short mark = 0;
        /**
         * Keyed by String, unlike the int-keyed maps in the neighbouring records. A lookup must
         * use the exact string, since HashMap compares keys with equals and does not ignore case.
         */
        public Map<String, Integer> flows = new HashMap();

        public AppFlow() {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }
    }

    public static class AppRate {
        public int appId = 0;
        public int mode = 0;

        public AppRate() {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }
    }

    /**
     * UserQuota and UserQuotaLite have identical fields but are separate classes whose only common
     * supertype is Object. One cannot be passed where the other is declared, so code that treats
     * them alike copies uid and values across by hand. UserRoute and UserRouteLite stand in the
     * same relation.
     */
    public static class UserQuota {
        public long uid = 0;
        public Map<Integer, Integer> values = new HashMap();

        public UserQuota() {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }
    }

    public static class UserQuotaLite {
        public long uid = 0;
        public Map<Integer, Integer> values = new HashMap();

        public UserQuotaLite() {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }
    }

    /**
     * Two levels: values is flat, while dataMaps needs a long key and then an int key inside the
     * DataMap. For stream key 42 the read is dataMaps.get(42L), which is null when absent,
     * followed by .dataMap.get(k), which can also be null.
     */
    public static class UserRoute {
        public long uid = 0;
        public Map<Integer, Integer> values = new HashMap();
        public Map<Long, DataMap> dataMaps = new HashMap();

        public UserRoute() {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }
    }

    public static class UserRouteLite {
        public long uid = 0;
        public Map<Integer, Integer> values = new HashMap();
        public Map<Long, DataMap> dataMaps = new HashMap();

        public UserRouteLite() {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }
    }

    /**
     * Wraps one map so that it can sit as the value of another map. dataMap is created with the
     * wrapper, so it is non-null unless someone reassigns it.
     */
    public static class DataMap {
        public Map<Integer, Integer> dataMap = new HashMap();

        public DataMap() {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }
    }

    /**
     * This is the only constructor, so the zero initializers are always replaced by the arguments.
     * new BitrateRequest() with no arguments does not compile.
     */
    public static class BitrateRequest {
        public int appid = 0;
        public long uid = 0;
        public int bitrate = 0;

        public BitrateRequest(int appid, long uid, int bitrate) {
            this.uid = uid;
            this.appid = appid;
            this.bitrate = bitrate;
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }
    }

    /**
     * businessId and programId start as empty strings rather than null, so calling string methods
     * on them before they are set does not throw. The package-private constructor means only code
     * in com.norletix.video can create one.
     */
    public static class ProgramInfo {
        public int appId = 0;
        public String businessId = "";
        public String programId = "";

        ProgramInfo() {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }
    }

    public static class EmptyNotice {
        public EmptyNotice() {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }
    }

    /**
     * first and second are both int, so swapping the two arguments at a call site compiles without
     * complaint. PairInfo, KeyValue and ResultCode have the same shape and the same risk.
     */
    public static class IntPair {
        public int first;
        public int second;

        public IntPair(int first, int second) {
            this.first = first;
            this.second = second;
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }
    }

    public static class UserRate {
        public long uid;
        public int value;

        public UserRate(long uid, int value) {
            this.uid = uid;
            this.value = value;
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }
    }

    public static class RateValue {
        public int value;

        public RateValue(int value) {
            this.value = value;
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }
    }

    public static class UserLevel {
        public long uid;
        public int level;

        public UserLevel(long uid, int level) {
            this.uid = uid;
            this.level = level;
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }
    }

    /**
     * Same Byte-keyed shape as UserMeta.metaDatas, so lookups here also need a byte argument such
     * as get((byte) 1).
     */
    public static class MetaDataMap {
        public Map<Byte, Integer> metaDatas = new HashMap();

        public MetaDataMap() {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }
    }

    /**
     * Six final constants, 0 to 5, which a switch can use as case labels. The non-final tables
     * further down, such as Phase, cannot be used that way.
     */
    public static class StageCode {
        public static final int STAGE_0 = 0;
        public static final int STAGE_1 = 1;
        public static final int STAGE_2 = 2;
        public static final int STAGE_3 = 3;
        public static final int STAGE_4 = 4;
        public static final int STAGE_5 = 5;

        public StageCode() {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }
    }

    public static class StepCode {
        public static final int STEP_0 = 0;
        public static final int STEP_1 = 1;
        public static final int STEP_2 = 2;
        public static final int STEP_3 = 3;
        public static final int STEP_4 = 4;

        public StepCode() {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }
    }

    /**
     * The package-private constructor limits creation to com.norletix.video, while values stays
     * open to any code that holds an instance.
     */
    public static class AppRoute {
        public int appId = 0;
        public Map<Integer, Integer> values = new HashMap();

        AppRoute() {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }
    }

    /**
     * The constructor takes uid, publishId, flvId and status in declaration order. Three of them
     * are int, so swapping publishId and flvId at a call site compiles silently. status is stored
     * as given, so a value such as 9 that matches none of STATUS_0 to STATUS_2 is kept unchanged.
     */
    public static class FlvStatus {
        public static final int STATUS_0 = 0;
        public static final int STATUS_1 = 1;
        public static final int STATUS_2 = 2;
        public long uid = 0;
        public int publishId = 0;
        public int flvId = 0;
        public int status = 0;

        public FlvStatus(long uid, int publishId, int flvId, int status) {
            this.uid = uid;
            this.publishId = publishId;
            this.flvId = flvId;
            this.status = status;
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }
    }

    public static class StreamData {
        public long uid = 0;
        public long userGroupId = 0;
        public long streamId = 0;
        /**
         * intDatas and stringDatas are separate maps, so one Integer key can hold both a number
         * and a string for the same record. Reading one map says nothing about the other. Both
         * maps are created with the object, unlike UserData's, which start null.
         */
        public Map<Integer, Integer> intDatas = new HashMap();
        public Map<Integer, String> stringDatas = new HashMap();

        StreamData() {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }
    }

    public static class KeyValue {
        public int key;
        public int value;

        public KeyValue(int key, int value) {
            this.key = key;
            this.value = value;
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }
    }

    public static class SwitchStatus {
        public static final int STATUS_0 = 0;
        public static final int STATUS_1 = 1;
        public int status;

        /**
         * The constructor stores any int unchecked, so a SwitchStatus can hold 7 even though only
         * STATUS_0 and STATUS_1 are named.
         */
        public SwitchStatus(int status) {
            this.status = status;
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }
    }

    public static class ByteFlag {
        public static final int FLAG_0 = 0;
        public static final int FLAG_1 = 1;
        /**
         * 255 is the largest unsigned byte value, but a Java byte with those bits reads as -1. A
         * signed byte b therefore never equals FLAG_255, so the comparison has to be (b & 0xFF) ==
         * FLAG_255.
         */
        public static final int FLAG_255 = 255;

        public ByteFlag() {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }
    }

    /**
     * Two value ranges share one int. One range is 0 to 9 plus 255; the other is 100 to 102. 7 and
     * 8 have no name. Declaration order is not numeric order: kVideoFrameNodeYV12 is 100 yet is
     * declared after NV21 at 102. kVideoFrameType255 follows the same signed-byte rule as
     * ByteFlag.FLAG_255.
     */
    public static class VideoFrameType {
        public static final int kVideoFrameType255 = 255;
        public static final int kVideoFrameType0 = 0;
        public static final int kVideoBFrame = 2;
        public static final int kVideoFrameNodeNV12 = 101;
        public static final int kVideoFrameNodeNV21 = 102;
        public static final int kVideoFrameNodeYV12 = 100;
        public static final int kVideoH265HeadFrame = 9;
        public static final int kVideoIDRFrame = 4;
        public static final int kVideoPFrame = 1;
        public static final int kVideoPFrameSEI = 3;
        public static final int kVideoPPSFrame = 6;
        public static final int kVideoSPSFrame = 5;

        public VideoFrameType() {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }
    }

    /**
     * Ten distinct values spread from 8001 to 15012002. CODE_15012 and CODE_15012002 are different
     * numbers, so a check against one never matches the other.
     */
    public static class ServerCode {
        public static final int CODE_10057 = 10057;
        public static final int CODE_15012 = 15012;
        public static final int CODE_10039 = 10039;
        public static final int CODE_50020 = 50020;
        public static final int CODE_8001 = 8001;
        public static final int CODE_8002 = 8002;
        public static final int CODE_8003 = 8003;
        public static final int CODE_8004 = 8004;
        public static final int CODE_8005 = 8005;
        public static final int CODE_15012002 = 15012002;

        public ServerCode() {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }
    }

    public static class PairMode {
        public static final int MODE_1 = 1;
        public static final int MODE_2 = 2;

        public PairMode() {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }
    }

    public static class FrameStat {
        public int firstValue;
        public int secondValue;
        public int thirdValue;
        public int duration;
        public int frameRate;
        public long streamId;

        public FrameStat() {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }
    }

    /**
     * sourceId, streamId and userGroupId are all long, so assigning one to another compiles
     * without any warning. Callers keep them apart by field name alone.
     */
    public static class StreamEvent {
        public long sourceId;
        public int code;
        public long happenTime;
        public long streamId;
        public long userGroupId;

        public StreamEvent() {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }
    }

    /**
     * No constructor takes arguments, so all four flags start false, and setting one leaves the
     * others false. FlagSet has the same shape with differently named fields.
     */
    public static class FeatureFlags {
        public boolean firstFlag;
        public boolean secondFlag;
        public boolean thirdFlag;
        public boolean fourthFlag;

        public FeatureFlags() {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }
    }

    public static class FloatValue {
        /**
         * A float keeps about seven significant digits. An int above 2^24 = 16777216 may lose its
         * low digits when stored here; for example, 16777217 reads back as 16777216.
         * UserRatio.ratio, AppFloat.rate and FloatHolder.ratio share this limit.
         */
        public float value;

        public FloatValue() {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }
    }

    /**
     * bitRate and frameRate also appear in StreamRate, RateInfo and StreamParam. Each is a
     * separate class with no shared supertype, so moving data between them is done field by field.
     */
    public static class VideoStreamInfo {
        public int type;
        public int bitRate;
        public int frameRate;
        public int height;
        public long streamId;
        public int width;

        public VideoStreamInfo() {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }
    }

    public static class StreamReason {
        public int reason;
        public long streamId;

        public StreamReason() {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }
    }

    public static class StreamRate {
        public int bitRate;
        public int frameRate;
        public long streamId;

        public StreamRate() {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }
    }

    public static class EmptyRecord {
        public EmptyRecord() {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }
    }

    /**
     * STATE_1 to STATE_3 start at 1, so a state of 0 matches none of them. The constructor stores
     * whatever state it is given, and sid and subSid are both long, so swapping them at a call
     * site compiles.
     */
    public static class ChannelState {
        public static final int STATE_1 = 1;
        public static final int STATE_2 = 2;
        public static final int STATE_3 = 3;
        public long sid;
        public long subSid;
        public int state;

        public ChannelState(long sid, long subSid, int state) {
            this.sid = sid;
            this.subSid = subSid;
            this.state = state;
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }
    }

    /**
     * STATE_1 and STATE_2 leave 0 unnamed, as in ChannelState. UserState follows the same pattern.
     */
    public static class SimpleState {
        public static final int STATE_1 = 1;
        public static final int STATE_2 = 2;
        public int state;

        public SimpleState(int state) {
            this.state = state;
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }
    }

    public static class UserRateLite {
        public long uid;
        public int value;

        public UserRateLite(long uid, int value) {
            this.uid = uid;
            this.value = value;
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }
    }

    public static class UserChannel {
        public long uid;
        public long sid;

        public UserChannel(long uid, long sid) {
            this.uid = uid;
            this.sid = sid;
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }
    }

    public static class UserState {
        public static final int STATE_1 = 1;
        public static final int STATE_2 = 2;
        public long uid;
        public int state;

        public UserState(long uid, int state) {
            this.uid = uid;
            this.state = state;
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }
    }

    /**
     * This is the only constructor and it always assigns result, so the -1 initializer never
     * survives construction. Every instance holds the caller's value, which may be one other than
     * RESULT_0 or RESULT_1.
     */
    public static class AppParamResult {
        public static final int RESULT_0 = 0;
        public static final int RESULT_1 = 1;
        public int appId = 0;
        public int firstParam = 0;
        public int secondParam = 0;
        public int value = 0;
        public int result = -1;

        public AppParamResult(int appId, int firstParam, int secondParam, int value, int result) {
            this.appId = appId;
            this.firstParam = firstParam;
            this.secondParam = secondParam;
            this.value = value;
            this.result = result;
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }
    }

    /**
     * result is stored unchecked, so callers compare it against RESULT_0 or RESULT_1 themselves.
     * Any other number falls outside both named outcomes.
     */
    public static class CodeRateResult {
        public static final int RESULT_0 = 0;
        public static final int RESULT_1 = 1;
        public int appid;
        public int codeRate;
        public int result;

        public CodeRateResult(int appid, int codeRate, int result) {
            this.appid = appid;
            this.codeRate = codeRate;
            this.result = result;
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }
    }

    public static class AppIntMap {
        public int appid;
        public Map<Integer, Integer> values;

        /**
         * Keeps the caller's map reference rather than a copy, so later changes by the caller show
         * through. A null map is stored as-is, and reading it later throws NullPointerException.
         * AppRouteMap behaves the same way.
         */
        public AppIntMap(int appid, Map<Integer, Integer> values) {
            this.appid = appid;
            this.values = values;
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }
    }

    public static class SubChannelType {
        public int appid;
        public long subsid;
        public int type;

        public SubChannelType(int appid, long subsid, int type) {
            this.appid = appid;
            this.subsid = subsid;
            this.type = type;
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }
    }

    /**
     * H264 is 0, and 0 is also the default of any unset int. A codec field left at its default,
     * such as StreamParam.codec, therefore reads as H264.
     */
    public static class VideoCodec {
        public static final int H264 = 0;
        public static final int CODEC_MINUS_1 = -1;
        public static final int CODEC_1 = 1;

        public VideoCodec() {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }
    }

    public static class OnOffState {
        public static final int STATE_0 = 0;
        public static final int STATE_1 = 1;
        public int state;

        public OnOffState(int state) {
            this.state = state;
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }
    }

    public static class UserRatio {
        public int appid;
        public long uid;
        public float ratio;

        public UserRatio(int appid, long uid, float ratio) {
            this.appid = appid;
            this.uid = uid;
            this.ratio = ratio;
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }
    }

    public static class StreamSize {
        public long userGroupId = 0;
        public long streamId = 0;
        public int width = 0;
        public int height = 0;

        public StreamSize() {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }
    }

    public static class StreamTypeValue {
        public long userGroupId = 0;
        public long streamId = 0;
        public int type = 0;
        public int value = 0;

        public StreamTypeValue() {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }
    }

    /**
     * The constants are declared in the order 2, 3, 1. state starts at 0, which matches none of
     * them until it is set. metaDatas takes Byte keys, so lookups need a byte cast, as in
     * UserMeta.
     */
    public static class StreamPublishState {
        public static final int STATE_2 = 2;
        public static final int STATE_3 = 3;
        public static final int STATE_1 = 1;
        public long userGroupId = 0;
        public long streamId = 0;
        public int publishId = 0;
        public int state = 0;
        public Map<Byte, Integer> metaDatas = new HashMap();

        public StreamPublishState() {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }
    }

    public static class StreamKind {
        public static final int KIND_0 = 0;
        public static final int KIND_1 = 1;
        public static final int KIND_2 = 2;
        public static final int KIND_3 = 3;
        public static final int KIND_4 = 4;

        public StreamKind() {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }
    }

    public static class StreamLevel {
        public static final int LEVEL_0 = 0;
        public static final int LEVEL_1 = 1;
        public static final int LEVEL_2 = 2;
        public static final int LEVEL_3 = 3;
        public static final int LEVEL_4 = 4;

        public StreamLevel() {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }
    }

    /**
     * state starts at 0, the same value as STATE_0. A freshly built VideoLinkState therefore
     * already matches STATE_0 before anything assigns it. StateDef behaves the same way.
     */
    public static class VideoLinkState {
        public static final int STATE_0 = 0;
        public static final int STATE_1 = 1;
        public static final int STATE_2 = 2;
        public int appId = 0;
        public int state = 0;
        public int mode = 0;
        public short channel = 0;
        public int channelId = 0;

        public VideoLinkState() {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }
    }

    public static class SessionInfo {
        public long sid = 0;
        public long subSid = 0;
        public long timestamp = 0;
        public int sampleRate = 0;
        public int channels = 0;
        public int depth = 0;
        public int duration = 0;

        public SessionInfo() {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }
    }

    public static class StateDef {
        public static final int STATE_0 = 0;
        public static final int STATE_1 = 1;
        public static final int STATE_2 = 2;
        public static final int STATE_3 = 3;
        public int state = 0;
        public int mode = 0;
        public short channel = 0;

        public StateDef() {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }
    }

    /**
     * The package-private constructor keeps creation inside com.norletix.video. state starts at 0,
     * the same number as KIND_0.
     */
    public static class SessionMark {
        public static final int KIND_0 = 0;
        public long sid = 0;
        public long subSid = 0;
        public int state = 0;

        SessionMark() {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }
    }

    /**
     * The EVENT_ fields are not final, so a switch cannot use them as case labels, and an
     * assignment changes them for every reader. The final meta-data keys declared below can serve
     * as case labels. Their values 1 to 7, 84 and 85 equal EVENT_1 to EVENT_7, EVENT_84 and
     * EVENT_85, so a check against either name matches the same int.
     */
    public static class EventCode {
        public static int EVENT_1 = 1;
        public static int EVENT_2 = 2;
        public static int EVENT_3 = 3;
        public static int EVENT_4 = 4;
        public static int EVENT_5 = 5;
        public static int EVENT_6 = 6;
        public static int EVENT_7 = 7;
        public static int EVENT_80 = 80;
        public static int EVENT_81 = 81;
        public static int EVENT_82 = 82;
        public static int EVENT_83 = 83;
        public static int EVENT_84 = 84;
        public static int EVENT_85 = 85;
        public static int EVENT_86 = 86;
        public static int EVENT_87 = 87;
        public static int EVENT_88 = 88;
        public static int EVENT_89 = 89;
        public static int EVENT_90 = 90;
        public static int EVENT_91 = 91;
        public static int EVENT_92 = 92;
        public static int EVENT_93 = 93;
        public static int EVENT_94 = 94;
        public static int EVENT_95 = 95;
        public static int EVENT_96 = 96;
        public static int EVENT_97 = 97;
        public static int EVENT_98 = 98;
        public static int EVENT_99 = 99;
        public static int EVENT_100 = 100;
        public static int EVENT_101 = 101;
        public static int EVENT_102 = 102;
        public static int EVENT_103 = 103;
        public static int EVENT_104 = 104;
        public static int EVENT_105 = 105;
        public static int EVENT_111 = 111;

        /**
         * The meta-data keys that VideoStreamInfo reads, by name: the first seven codes in order,
         * VR_STREAM an otherwise unread one. The pairing is the app's own.
         */
        public static final int STREAM_FLAG = 1;
        public static final int PUBLISHER_CLIENT_TYPE = 2;
        public static final int VIDEO_SIZE = 3;
        public static final int BIT_RATE = 4;
        public static final int FRAME_RATE = 5;
        public static final int ENCODE_TYPE = 6;
        public static final int AUTO_SUBSCRIBE = 7;
        public static final int VR_STREAM = 84;
        /** The publisher's extra stream info (VideoStreamInfo.streamExtraInfo), an otherwise unread key. */
        public static final int STREAM_EXTRA_INFO = 85;

        public EventCode() {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }
    }

    /**
     * LevelCode, ModeCode, SingleCode, FlagCode, ReturnCode, CmdCode, Phase, ProtoCode and
     * LevelEnum all use non-final static ints. None of their entries can serve as a switch case
     * label, and reassigning any of them takes effect for every reader.
     */
    public static class LevelCode {
        public static int LEVEL_1 = 1;
        public static int LEVEL_2 = 2;
        public static int LEVEL_3 = 3;
        public static int LEVEL_4 = 4;
        public static int LEVEL_5 = 5;

        public LevelCode() {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }
    }

    public static class ModeCode {
        public static int MODE_0 = 0;
        public static int MODE_1 = 1;
        public static int MODE_2 = 2;
        public static int MODE_3 = 3;
        public static int MODE_4 = 4;

        public ModeCode() {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }
    }

    public static class SingleCode {
        public static int MODE_0 = 0;

        public SingleCode() {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }
    }

    public static class FlagCode {
        public static int FLAG_0 = 0;

        public FlagCode() {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }
    }

    public static class ReturnCode {
        public static int TYPE_22 = 22;
        public static int TYPE_101 = 101;
        public static int TYPE_102 = 102;
        public static int TYPE_103 = 103;
        public static int TYPE_104 = 104;
        public static int TYPE_105 = 105;
        public static int TYPE_106 = 106;
        public static int TYPE_107 = 107;
        public static int TYPE_108 = 108;
        public static int TYPE_109 = 109;

        public ReturnCode() {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }
    }

    /**
     * CMD_0 is followed directly by the 564 to 572 block, so a range check from 564 to 572 leaves
     * out CMD_0.
     */
    public static class CmdCode {
        public static int CMD_0 = 0;
        public static int CMD_564 = 564;
        public static int CMD_565 = 565;
        public static int CMD_566 = 566;
        public static int CMD_567 = 567;
        public static int CMD_568 = 568;
        public static int CMD_569 = 569;
        public static int CMD_570 = 570;
        public static int CMD_571 = 571;
        public static int CMD_572 = 572;

        public CmdCode() {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }
    }

    public static class Phase {
        public static int PHASE_0 = 0;
        public static int PHASE_1 = 1;
        public static int PHASE_2 = 2;
        public static int PHASE_3 = 3;
        public static int PHASE_4 = 4;
        public static int PHASE_5 = 5;
        public static int PHASE_6 = 6;

        public Phase() {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }
    }

    /**
     * PROTO_311 and PROTO_312 lie between the 49 to 51 group and the 523/528 pair. The numbers do
     * not form one contiguous range.
     */
    public static class ProtoCode {
        public static int PROTO_0 = 0;
        public static int PROTO_49 = 49;
        public static int PROTO_50 = 50;
        public static int PROTO_51 = 51;
        public static int PROTO_311 = 311;
        public static int PROTO_312 = 312;
        public static int PROTO_523 = 523;
        public static int PROTO_528 = 528;

        public ProtoCode() {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }
    }

    public static class LevelEnum {
        public static int LEVEL_0 = 0;
        public static int LEVEL_1 = 1;
        public static int LEVEL_2 = 2;

        public LevelEnum() {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }
    }

    /**
     * Three final values with gaps: 1, 3 and 34. A 2 or anything from 4 to 33 has no name here.
     */
    public static class MarkerCode {
        public static final int MARK_1 = 1;
        public static final int MARK_3 = 3;
        public static final int MARK_34 = 34;

        public MarkerCode() {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }
    }

    public static class FlagEnum {
        public static final int FLAG_0 = 0;
        public static final int FLAG_1 = 1;
        public static final int FLAG_2 = 2;
        public static final int FLAG_3 = 3;
        public static final int FLAG_4 = 4;
        public static final int FLAG_5 = 5;

        public FlagEnum() {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }
    }

    /**
     * MsgCode and MsgIdCode both hold 101 to 109, 127 and 201 to 205. A bare number does not
     * reveal which table it was taken from, so callers must know the table from context.
     */
    public static class MsgCode {
        public static final int MSG_1 = 1;
        public static final int MSG_100 = 100;
        public static final int MSG_101 = 101;
        public static final int MSG_102 = 102;
        public static final int MSG_103 = 103;
        public static final int MSG_104 = 104;
        public static final int MSG_105 = 105;
        public static final int MSG_106 = 106;
        public static final int MSG_107 = 107;
        public static final int MSG_108 = 108;
        public static final int MSG_109 = 109;
        public static final int MSG_127 = 127;
        public static final int MSG_200 = 200;
        public static final int MSG_201 = 201;
        public static final int MSG_202 = 202;
        public static final int MSG_203 = 203;
        public static final int MSG_204 = 204;
        public static final int MSG_205 = 205;

        public MsgCode() {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }
    }

    public static class ResultEnum {
        public static final int RESULT_0 = 0;
        public static final int RESULT_1 = 1;
        public static final int RESULT_2 = 2;

        public ResultEnum() {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }
    }

    /**
     * Declared out of numeric order and with gaps. 44, 48 and 116 have no name, even though 80 to
     * 118 is otherwise complete, so a range check from 80 to 118 also accepts 116. CODE_NEG1 is
     * the only negative entry.
     */
    public static class ErrorCodeA {
        public static final int CODE_36 = 36;
        public static final int CODE_37 = 37;
        public static final int CODE_38 = 38;
        public static final int CODE_39 = 39;
        public static final int CODE_40 = 40;
        public static final int CODE_41 = 41;
        public static final int CODE_42 = 42;
        public static final int CODE_43 = 43;
        public static final int CODE_45 = 45;
        public static final int CODE_46 = 46;
        public static final int CODE_47 = 47;
        public static final int CODE_49 = 49;
        public static final int CODE_50 = 50;
        public static final int CODE_51 = 51;
        public static final int CODE_52 = 52;
        public static final int CODE_80 = 80;
        public static final int CODE_81 = 81;
        public static final int CODE_82 = 82;
        public static final int CODE_83 = 83;
        public static final int CODE_84 = 84;
        public static final int CODE_85 = 85;
        public static final int CODE_86 = 86;
        public static final int CODE_87 = 87;
        public static final int CODE_88 = 88;
        public static final int CODE_89 = 89;
        public static final int CODE_90 = 90;
        public static final int CODE_7 = 7;
        public static final int CODE_8 = 8;
        public static final int CODE_9 = 9;
        public static final int CODE_10 = 10;
        public static final int CODE_11 = 11;
        public static final int CODE_12 = 12;
        public static final int CODE_13 = 13;
        public static final int CODE_14 = 14;
        public static final int CODE_15 = 15;
        public static final int CODE_16 = 16;
        public static final int CODE_17 = 17;
        public static final int CODE_31 = 31;
        public static final int CODE_32 = 32;
        public static final int CODE_33 = 33;
        public static final int CODE_34 = 34;
        public static final int CODE_35 = 35;
        public static final int CODE_118 = 118;
        public static final int CODE_200 = 200;
        public static final int CODE_201 = 201;
        public static final int CODE_202 = 202;
        public static final int CODE_NEG1 = -1;
        public static final int CODE_91 = 91;
        public static final int CODE_92 = 92;
        public static final int CODE_93 = 93;
        public static final int CODE_94 = 94;
        public static final int CODE_95 = 95;
        public static final int CODE_96 = 96;
        public static final int CODE_97 = 97;
        public static final int CODE_98 = 98;
        public static final int CODE_99 = 99;
        public static final int CODE_100 = 100;
        public static final int CODE_101 = 101;
        public static final int CODE_102 = 102;
        public static final int CODE_103 = 103;
        public static final int CODE_104 = 104;
        public static final int CODE_105 = 105;
        public static final int CODE_111 = 111;
        public static final int CODE_106 = 106;
        public static final int CODE_107 = 107;
        public static final int CODE_108 = 108;
        public static final int CODE_109 = 109;
        public static final int CODE_110 = 110;
        public static final int CODE_112 = 112;
        public static final int CODE_113 = 113;
        public static final int CODE_114 = 114;
        public static final int CODE_115 = 115;
        public static final int CODE_117 = 117;

        public ErrorCodeA() {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }
    }

    /**
     * EventCodeA and EventCodeB both define 101, 201 and 203. Comparing against
     * EventCodeA.EVENT_201 or EventCodeB.EVENT_201 gives the same result.
     */
    public static class EventCodeA {
        public static final int EVENT_100 = 100;
        public static final int EVENT_101 = 101;
        public static final int EVENT_200 = 200;
        public static final int EVENT_201 = 201;
        public static final int EVENT_202 = 202;
        public static final int EVENT_203 = 203;
        public static final int EVENT_220 = 220;
        public static final int EVENT_221 = 221;
        public static final int EVENT_222 = 222;
        public static final int EVENT_223 = 223;

        public EventCodeA() {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }
    }

    /**
     * Declared out of numeric order: EVENT_203 comes first, and EVENT_201 appears near the end.
     * The values skip numbers such as 207, 303 and 306, so contiguous ranges do not cover this
     * table.
     */
    public static class EventCodeB {
        public static final int EVENT_203 = 203;
        public static final int EVENT_204 = 204;
        public static final int EVENT_205 = 205;
        public static final int EVENT_206 = 206;
        public static final int EVENT_208 = 208;
        public static final int EVENT_301 = 301;
        public static final int EVENT_302 = 302;
        public static final int EVENT_304 = 304;
        public static final int EVENT_305 = 305;
        public static final int EVENT_307 = 307;
        public static final int EVENT_308 = 308;
        public static final int EVENT_309 = 309;
        public static final int EVENT_311 = 311;
        public static final int EVENT_312 = 312;
        public static final int EVENT_313 = 313;
        public static final int EVENT_314 = 314;
        public static final int EVENT_315 = 315;
        public static final int EVENT_316 = 316;
        public static final int EVENT_317 = 317;
        public static final int EVENT_320 = 320;
        public static final int EVENT_333 = 333;
        public static final int EVENT_334 = 334;
        public static final int EVENT_335 = 335;
        public static final int EVENT_336 = 336;
        public static final int EVENT_337 = 337;
        public static final int EVENT_338 = 338;
        public static final int EVENT_101 = 101;
        public static final int EVENT_102 = 102;
        public static final int EVENT_103 = 103;
        public static final int EVENT_105 = 105;
        public static final int EVENT_106 = 106;
        public static final int EVENT_107 = 107;
        public static final int EVENT_108 = 108;
        public static final int EVENT_201 = 201;
        public static final int EVENT_339 = 339;
        public static final int EVENT_340 = 340;
        public static final int EVENT_341 = 341;
        public static final int EVENT_342 = 342;
        public static final int EVENT_351 = 351;

        public EventCodeB() {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }
    }

    public static class PacketType {
        public static final int TYPE_0 = 0;
        public static final int TYPE_1 = 1;
        public static final int TYPE_2 = 2;
        public static final int TYPE_3 = 3;
        public static final int TYPE_4 = 4;
        public static final int TYPE_5 = 5;
        /**
         * 127 is the largest signed byte value. All seven types, 0 to 5 and 127, fit in a Java
         * byte without wrapping, unlike ByteFlag.FLAG_255.
         */
        public static final int TYPE_127 = 127;

        public PacketType() {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }
    }

    /**
     * Declared in blocks out of numeric order, with 115 to 134 appearing after 400. 135, 136, 210
     * and 211 have no name, so a range check from 101 to 137 accepts the two unnamed values 135
     * and 136.
     */
    public static class MsgIdCode {
        public static final int MSG_101 = 101;
        public static final int MSG_102 = 102;
        public static final int MSG_103 = 103;
        public static final int MSG_104 = 104;
        public static final int MSG_105 = 105;
        public static final int MSG_106 = 106;
        public static final int MSG_107 = 107;
        public static final int MSG_108 = 108;
        public static final int MSG_109 = 109;
        public static final int MSG_110 = 110;
        public static final int MSG_111 = 111;
        public static final int MSG_112 = 112;
        public static final int MSG_113 = 113;
        public static final int MSG_114 = 114;
        public static final int MSG_206 = 206;
        public static final int MSG_207 = 207;
        public static final int MSG_208 = 208;
        public static final int MSG_209 = 209;
        public static final int MSG_212 = 212;
        public static final int MSG_213 = 213;
        public static final int MSG_220 = 220;
        public static final int MSG_221 = 221;
        public static final int MSG_222 = 222;
        public static final int MSG_301 = 301;
        public static final int MSG_302 = 302;
        public static final int MSG_303 = 303;
        public static final int MSG_304 = 304;
        public static final int MSG_305 = 305;
        public static final int MSG_306 = 306;
        public static final int MSG_307 = 307;
        public static final int MSG_308 = 308;
        public static final int MSG_309 = 309;
        public static final int MSG_400 = 400;
        public static final int MSG_115 = 115;
        public static final int MSG_116 = 116;
        public static final int MSG_117 = 117;
        public static final int MSG_118 = 118;
        public static final int MSG_119 = 119;
        public static final int MSG_120 = 120;
        public static final int MSG_121 = 121;
        public static final int MSG_122 = 122;
        public static final int MSG_123 = 123;
        public static final int MSG_124 = 124;
        public static final int MSG_125 = 125;
        public static final int MSG_126 = 126;
        public static final int MSG_127 = 127;
        public static final int MSG_128 = 128;
        public static final int MSG_129 = 129;
        public static final int MSG_130 = 130;
        public static final int MSG_131 = 131;
        public static final int MSG_132 = 132;
        public static final int MSG_133 = 133;
        public static final int MSG_134 = 134;
        public static final int MSG_137 = 137;
        public static final int MSG_201 = 201;
        public static final int MSG_202 = 202;
        public static final int MSG_203 = 203;
        public static final int MSG_204 = 204;
        public static final int MSG_205 = 205;

        public MsgIdCode() {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }
    }

    // The events below are the media engine's notices as MediaEventCallback and MediaVideoImp
    // hand them to the handlers; each holds the fields the engine's message carries.

    public static class Ack {
    }

    /**
     * Without an explicit constructor, the implicit one leaves counters null. Code filling an
     * AppConfig must assign a map before calling put or get on it.
     */
    public static class AppConfig {
        public int appId;
        public int type;
        public Map<String, Integer> counters;
    }

    public static class AppFloat {
        public int appId;
        public long uid;
        public float rate;

        /**
         * Stores its three arguments directly. uid is long while appId is int, so passing them in
         * the wrong order fails to compile only when the long value cannot narrow to int.
         */
        public AppFloat(int appId, long uid, float rate) {
            this.appId = appId;
            this.uid = uid;
            this.rate = rate;
        }
    }

    public static class AppRouteMap {
        public int appid;
        public Map<Integer, Integer> map;

        public AppRouteMap(int appid, Map<Integer, Integer> map) {
            this.appid = appid;
            this.map = map;
        }
    }

    /**
     * attributes is null until assigned. AudioInfo, ChannelStat, MetaMap, ExtraParams, StreamInfo,
     * PublishState and UserData all declare their maps without creating them.
     */
    public static class AudioInfo {
        public long streamId;
        public Map<Integer, Integer> attributes;
    }

    public static class LowDelayModeInfo {
        public int channelType;
    }

    public static class ChannelStat {
        public int count;
        public Map<Integer, Integer> attributes;
    }

    public static class ConfigHolder {
        /**
         * The qualified ProtocolMessages name is required. A bare StreamStats here resolves to the
         * nested StreamConstants.StreamStats, which is a different class.
         */
        public ProtocolMessages.StreamStats config;
    }

    public static class DeviceInfo {
        public int channel;
        public int status;
    }

    public static class EmptyReport {
    }

    public static class ExtraParams {
        public Map<String, String> extraParams;
    }

    public static class FlagSet {
        public boolean flagA;
        public boolean flagB;
        public boolean flagC;
        public boolean flagD;
    }

    public static class FloatHolder {
        public float ratio;
    }

    /**
     * Byte keys again, so counts.get((byte) 1) finds an entry while counts.get(1) does not. counts
     * also starts null.
     */
    public static class MetaMap {
        public Map<Byte, Integer> counts;
    }

    public static class PairInfo {
        public int primary;
        public int secondary;

        public PairInfo(int primary, int secondary) {
            this.primary = primary;
            this.secondary = secondary;
        }
    }

    public static class Placeholder {
    }

    public static class PublishEvent {
        public long uid;
        public int publishId;
        public int flvId;
        public int status;

        /**
         * Same four fields and argument order as FlvStatus, but the two classes are unrelated
         * types. A value built as one cannot be passed where the other is declared.
         */
        public PublishEvent(long uid, int publishId, int flvId, int status) {
            this.uid = uid;
            this.publishId = publishId;
            this.flvId = flvId;
            this.status = status;
        }
    }

    /**
     * Same fields as StreamPublishState, except that metaDatas starts null here instead of as an
     * empty map.
     */
    public static class PublishState {
        public long userGroupId;
        public long streamId;
        public int publishId;
        public int state;
        public Map<Byte, Integer> metaDatas;
    }

    public static class QualityInfo {
        public int level;
    }

    public static class RateInfo {
        public long streamId;
        public int bitRate;
        public int frameRate;
    }

    public static class ReasonEvent {
        public long streamId;
        public int reason;
    }

    public static class ResultCode {
        public int bpm;
        public int power;

        public ResultCode(int bpm, int power) {
            this.bpm = bpm;
            this.power = power;
        }
    }

    public static class ResultInfo {
        public int appId;
        public int recvNum;
        public int recvRange;
        public int rtt;
        public int result;

        /**
         * The five int arguments are stored in the order given. A call that swaps recvNum and
         * recvRange, or rtt and result, compiles without any warning.
         */
        public ResultInfo(int appId, int recvNum, int recvRange, int rtt, int result) {
            this.appId = appId;
            this.recvNum = recvNum;
            this.recvRange = recvRange;
            this.rtt = rtt;
            this.result = result;
        }
    }

    public static class SessionState {
        public long sid;
        public long subSid;
        public int state;

        /**
         * Same fields and argument order as ChannelState, but without its state constants. sid and
         * subSid are both long, so swapping them compiles.
         */
        public SessionState(long sid, long subSid, int state) {
            this.sid = sid;
            this.subSid = subSid;
            this.state = state;
        }
    }

    public static class SingleValue {
        public int value;

        public SingleValue(int value) {
            this.value = value;
        }
    }

    public static class SizeInfo {
        public long userGroupId;
        public long streamId;
        public int width;
        public int height;
    }

    public static class StateCode {
        public int state;

        public StateCode(int state) {
            this.state = state;
        }
    }

    public static class StateHolder {
        public int state;

        public StateHolder(int state) {
            this.state = state;
        }
    }

    public static class StatsReport {
        /**
         * Three lookups reach one number. subscribes.get(subSid) requires a long key, then
         * channels.get(k) requires an Integer, then attributes.get(n). The attributes map may
         * still be null, since ChannelStat never creates it.
         */
        public Map<Long, SubscribeInfo> subscribes = new HashMap<Long, SubscribeInfo>();
    }

    public static class StatusHolder {
        public int status;

        public StatusHolder(int status) {
            this.status = status;
        }
    }

    public static class StreamInfo {
        public long streamId;
        public int status;
        public Map<String, String> extras;
    }

    public static class StreamParam {
        public long streamId;
        public int bitRate;
        public int frameRate;
        /**
         * codec defaults to 0, which equals VideoCodec.H264. A StreamParam whose codec was never
         * set therefore reads as H264.
         */
        public int codec;
        public int width;
        public int height;
    }

    public static class SubRate {
        public int appid;
        public long subsid;
        public int level;

        public SubRate(int appid, long subsid, int level) {
            this.appid = appid;
            this.subsid = subsid;
            this.level = level;
        }
    }

    public static class SubscribeInfo {
        public long subSid;
        public int appId;
        /**
         * channels is created eagerly, so a new SubscribeInfo can take entries at once. Each
         * ChannelStat stored in it still has a null attributes map until assigned.
         */
        public Map<Integer, ChannelStat> channels = new HashMap<Integer, ChannelStat>();
    }

    public static class TimeEvent {
        public long userGroupId;
        public long streamId;
        public long happenTime;
        /**
         * durationMs and happenTime are both long, so assigning one to the other compiles without
         * any check.
         */
        public long durationMs;
        public int eventCode;
    }

    public static class TypeInfo {
        public long userGroupId;
        public long streamId;
        public int type;
        public int count;
    }

    public static class UidCount {
        public long uid;
        public int count;

        /**
         * Each constructor below takes uid first and a second value after it. uid is long and the
         * other is int, so swapping an int uid and the count compiles.
         */
        public UidCount(long uid, int count) {
            this.uid = uid;
            this.count = count;
        }
    }

    public static class UidIndex {
        public long uid;
        public int index;

        public UidIndex(long uid, int index) {
            this.uid = uid;
            this.index = index;
        }
    }

    public static class UidLevel {
        public long uid;
        public int level;

        public UidLevel(long uid, int level) {
            this.uid = uid;
            this.level = level;
        }
    }

    public static class UidSid {
        public long uid;
        public long sid;

        public UidSid(long uid, long sid) {
            this.uid = uid;
            this.sid = sid;
        }
    }

    public static class UidState {
        public long uid;
        public int state;

        public UidState(long uid, int state) {
            this.uid = uid;
            this.state = state;
        }
    }

    public static class UserData {
        public long uid;
        public long userGroupId;
        public long streamId;
        /**
         * Both maps start null, unlike StreamData's otherwise matching maps, which are created
         * with the object. Callers assign a map before any put.
         */
        public Map<Integer, Integer> intDatas;
        public Map<Integer, String> strings;
    }

    public static class VideoPlayCounters {
        public long streamId;
        public int duration;
        public int frameRate;
        public int width;
        public int height;
        /**
         * All six fields default to 0 until set, so codec reads as VideoCodec.H264 by default.
         */
        public int codec;
    }

    /** Keys of a stream's own data map in the viewer and anchor stats (UserRoute/UserRouteLite.dataMaps). */
    public static class VideoStatKey {
        public static final int VIDEO_LOAD_COST = 1;
        public static final int VIDEO_DELAY = 2;
        public static final int RECEIVE_FRAME_COUNT = 3;
        public static final int NETWORK_FRAME_LOSS_COUNT = 4;
        public static final int DECODE_FRAME_LOSS_COUNT = 5;
        /**
         * The six keys run 1 to 6 with no gap, so a loop from VIDEO_LOAD_COST to
         * RENDER_FRAME_LOSS_COUNT visits each key exactly once.
         */
        public static final int RENDER_FRAME_LOSS_COUNT = 6;
    }

    /**
     * Keys of the anchor stat: IS_MUL_MIC sits in a stream's data map beside the VideoStatKey
     * keys (so it does not reuse their numbers), the other two in the route-wide values.
     */
    public static class StreamStatKey {
        public static final int IS_MUL_MIC = 7;
        /**
         * Shares its name with BatchStatKey.VIDEO_LOSS_RATE but has a different value, 8 instead
         * of 1. The same holds for RTT, 9 instead of 2, so code must name the outer class to pick
         * the right key.
         */
        public static final int VIDEO_LOSS_RATE = 8;
        public static final int RTT = 9;
    }

    /** Keys of the route-wide values of the viewer stat (UserRoute.values). */
    public static class BatchStatKey {
        /**
         * 1 and 2 also appear in VideoStatKey. There is no clash only as long as these keys stay
         * in the route-wide values map and out of the per-stream data maps.
         */
        public static final int VIDEO_LOSS_RATE = 1;
        public static final int RTT = 2;
    }
}
