/*
 * Defines the JSON-over-binary messages for one turn-chair service and registers them with
 * ProtoRegistry. Every message class returns the shared service id from getAppId and its own
 * command id from getSubAppId. Request classes encode by building a JSONObject, turning it into
 * text and pushing that text as one string through a Packer; their decode does nothing. Response
 * classes do the reverse: they pop one string from a ProtocolInputStream, parse it as JSON and
 * copy values into public fields, logging parse failures instead of throwing them. MessageRsp
 * differs in that it keeps the popped string as is.
 */
package com.garvato.core.turnchair;

import com.yy.mobile.util.StringUtils;
import com.yy.mobile.util.TimeUtils;
import com.yy.mobile.yyprotocol.core.Bytes;
import com.yy.mobile.yyprotocol.core.Packer;
import com.yy.mobile.yyprotocol.core.ProtocolInputStream;
import com.yy.mobile.yyprotocol.core.Uint32;
import com.yy.mobile.util.log.MLogger;
import com.garvato.core.ent.ProtoRegistry;
import com.garvato.core.ent.protos.ProtoHeaderBase;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TurnChairProtocols {

    /**
     * Passes all seventeen message classes declared below to ProtoRegistry in one call. A new
     * message class needs an entry in this list as well as its own declaration, or it is never
     * handed to the registry.
     */
    public static void registerProtocols() {
        ProtoRegistry.register(InfoReq.class,
                RoundStateRsp.class, RoundStatusReq.class,
                WinnerRsp.class, UserReq.class,
                UserStatRsp.class, ProfileReq.class,
                AnchorListRsp.class, HistoryReq.class,
                HistoryRsp.class, RoundReq.class,
                RankRsp.class, QueryBettingReq.class,
                RoundBettingRsp.class, VersionReq.class,
                NoticeListRsp.class, MessageRsp.class);
    }

    /**
     * Holds the single service id that every message class here returns from getAppId.
     */
    public final static class ServiceIds {
        public static final Uint32 baseServiceId = new Uint32(168);
    }

    /**
     * Command ids returned by getSubAppId. All classes share one service id, so these values are
     * what tell the messages apart; the seventeen values are currently distinct, and a new
     * constant must not reuse one. Related requests and responses use separate ids, for example
     * historyReqCode for HistoryReq and historyCode for HistoryRsp.
     */
    public final static class ProtocolIds {
        public static final Uint32 profileCode = new Uint32(326);
        public static final Uint32 anchorListCode = new Uint32(327);
        public static final Uint32 roundCode = new Uint32(332);
        public static final Uint32 rankCode = new Uint32(333);
        public static final Uint32 historyReqCode = new Uint32(328);
        public static final Uint32 historyCode = new Uint32(329);
        public static final Uint32 queryBettingCode = new Uint32(330);
        public static final Uint32 bettingCode = new Uint32(331);

        public static final Uint32 infoCode = new Uint32(320);
        public static final Uint32 roundStateCode = new Uint32(321);
        public static final Uint32 userCode = new Uint32(304);
        public static final Uint32 userStatCode = new Uint32(305);
        public static final Uint32 roundStatusCode = new Uint32(322);
        public static final Uint32 winnerCode = new Uint32(323);

        public static final Uint32 versionCode = new Uint32(334);
        public static final Uint32 noticeCode = new Uint32(335);
        public static final Uint32 messageCode = new Uint32(336);
    }

    /**
     * Request whose body holds only platform and client version. ProfileReq and VersionReq send
     * the same two-field body and differ only in command id.
     */
    public static class InfoReq implements ProtoHeaderBase {
        public static final Uint32 serviceId = ServiceIds.baseServiceId;
        public static final Uint32 commandId = ProtocolIds.infoCode;

        /**
         * Sent as its decimal string under key pf, so a value of 2 goes out as "pf":"2" rather
         * than as a JSON number.
         */
        public int platform;
        /**
         * Sent under key version. With org.json, putting a null value removes the key, so a null
         * version is left out of the body instead of being sent as null.
         */
        public String version;

        @Override
        public Uint32 getAppId() {
            return serviceId;
        }

        @Override
        public Uint32 getSubAppId() {
            return commandId;
        }

        @Override
        public void encode(Bytes output) {
            Packer p = new Packer();
            JSONObject object = new JSONObject();
            // A JSONException is only logged, so the body is still packed and sent with whatever
            // keys were added before the failure.
            try {
                object.put("pf", String.valueOf(platform));
                object.put("version", version);
            } catch (JSONException e) {
                MLogger.error(this, "toString error " + e);
            }
            // The whole payload is a single string holding the JSON text, which is the same shape
            // the response decoders here read back with popString.
            p.pushString(object.toString());
            output.setBytes(p.toBytes());
        }

        /**
         * Left empty, so this class never fills its fields from bytes.
         */
        @Override
        public void decode(Bytes input) {
        }
    }

    /**
     * Snapshot of a round: its id, phase, time left, a list of banker entries and a list of
     * integers under infuseInfo.
     */
    public static class RoundStateRsp implements ProtoHeaderBase {
        public static final Uint32 serviceId = ServiceIds.baseServiceId;
        public static final Uint32 commandId = ProtocolIds.roundStateCode;

        public int result;
        public String roundId;
        public int phase;
        public int leftTime;
        /**
         * Each entry is a map with the keys nick, icon, rank and multiple, each holding a string.
         * decode appends to this list without clearing it, so a second decode on the same instance
         * adds to the entries already there.
         */
        public ArrayList<Map<String, String>> bankerInfo = new ArrayList<>();
        /**
         * Filled in array order and, like bankerInfo, never cleared between decodes.
         */
        public ArrayList<Integer> infuseInfo = new ArrayList<>();

        public RoundStateRsp() {}

        @Override
        public Uint32 getAppId() {
            return serviceId;
        }

        @Override
        public Uint32 getSubAppId() {
            return commandId;
        }

        @Override
        public void encode(Bytes output) {
        }

        @Override
        public void decode(Bytes input) {
            // popString runs outside the try block, so any exception raised while reading the
            // string reaches the caller instead of being logged.
            ProtocolInputStream pi = new ProtocolInputStream(input.getBytes());
            String data = pi.popString();
            try {
                // Missing scalar keys fall back to the opt defaults: 0 for numbers and an empty
                // string for roundId. A body of {} therefore decodes to result 0, phase 0,
                // leftTime 0 and roundId "".
                JSONObject all = new JSONObject(data);
                result = all.optInt("result");
                roundId = all.optString("roundId");
                phase = all.optInt("phase");
                leftTime = all.optInt("leftTime");

                // optJSONArray yields null when the key is missing or does not hold an array, and
                // the guard turns that case into an empty bankerInfo.
                JSONArray bankerInfoJson = all.optJSONArray("bankerInfo");
                if (bankerInfoJson != null && bankerInfoJson.length() > 0) {
                    int length = bankerInfoJson.length();
                    for (int i = 0; i < length; i++) {
                        // optJSONObject returns null for elements that are not objects, so those
                        // elements are skipped and the rest still decode; an array of [1, {...}]
                        // adds one map.
                        JSONObject ob = bankerInfoJson.optJSONObject(i);
                        if (ob == null)
                            continue;
                        Map<String, String> map = new HashMap<String, String>();
                        // optString turns numbers into text and gives an empty string for absent
                        // keys. Every map therefore has all four keys, and a rank of 2 is stored
                        // as "2".
                        map.put("nick", ob.optString("nick"));
                        map.put("icon", ob.optString("icon"));
                        map.put("rank", ob.optString("rank"));
                        map.put("multiple", ob.optString("multiple"));
                        bankerInfo.add(map);
                    }
                }

                JSONArray infuseInfoJson = all.optJSONArray("infuseInfo");
                if (infuseInfoJson != null && infuseInfoJson.length() > 0) {
                    int length = infuseInfoJson.length();
                    for (int i = 0; i < length; i++) {
                        // optInt converts numeric strings and gives 0 for anything it cannot read
                        // as a number, so [3, "4", "x"] becomes [3, 4, 0].
                        int number = infuseInfoJson.optInt(i);
                        infuseInfo.add(number);
                    }
                }
            } catch (Exception e) {
                MLogger.error("CavalierInfoRsp", "unString error " + e);
            }
        }

        @Override
        public String toString() {
            return "{result=" + result + ", roundId=" + roundId + ", phase=" + phase + ", leftTime=" + leftTime + ", bankerInfo=" + bankerInfo.toString() + ", infuseInfo=" + infuseInfo.toString()
                    + "}";
        }
    }

    /**
     * Request that identifies a user. uid and platform are both sent as decimal strings, so uid
     * 10001 goes out as "uid":"10001".
     */
    public static class UserReq implements ProtoHeaderBase {
        public static final Uint32 serviceId = ServiceIds.baseServiceId;
        public static final Uint32 commandId = ProtocolIds.userCode;

        public long uid;
        public int platform;
        public String version;

        @Override
        public Uint32 getAppId() {
            return serviceId;
        }

        @Override
        public Uint32 getSubAppId() {
            return commandId;
        }

        @Override
        public void encode(Bytes output) {
            Packer p = new Packer();
            JSONObject object = new JSONObject();
            try {
                object.put("uid", String.valueOf(uid));
                object.put("pf", String.valueOf(platform));
                object.put("version", version);
            } catch (JSONException e) {
                MLogger.error(this, "toString error " + e);
            }
            p.pushString(object.toString());
            output.setBytes(p.toBytes());
        }

        @Override
        public void decode(Bytes input) {
        }
    }

    /**
     * Per-user statistics: a diamond count, profit figures, a round count and a map from integer
     * keys to integer amounts under betInfo.
     */
    public static class UserStatRsp implements ProtoHeaderBase {
        public static final Uint32 serviceId = ServiceIds.baseServiceId;
        public static final Uint32 commandId = ProtocolIds.userStatCode;

        public int result;
        public long uid;
        public long diamondNum;
        public int profit;
        public int maxProfit;
        public int roundNum;
        /**
         * Cleared during each parse, after the scalar fields are read, so it holds only the
         * entries of the latest decode that got that far. It stays as it was if the JSON text
         * itself fails to parse.
         */
        public Map<Integer, Integer> betInfo = new HashMap<>();

        public UserStatRsp() {
        }

        @Override
        public Uint32 getAppId() {
            return serviceId;
        }

        @Override
        public Uint32 getSubAppId() {
            return commandId;
        }

        @Override
        public void encode(Bytes output) {
        }

        @Override
        public void decode(Bytes input) {
            ProtocolInputStream pi = new ProtocolInputStream(input.getBytes());
            String data = pi.popString();
            try {
                JSONObject all = new JSONObject(data);
                result = all.optInt("result");
                uid = all.optLong("uid");
                diamondNum = all.optLong("diamondNum");
                profit = all.optInt("profit");
                maxProfit = all.optInt("maxProfit");
                roundNum = all.optInt("roundNum");

                betInfo.clear();
                // betInfo is read with optString and then parsed again. optString returns a nested
                // object's JSON text, so this accepts both a nested object and an object encoded
                // as a string. If the key is absent, optString gives an empty string, the
                // constructor throws, and the catch leaves betInfo empty while the scalar fields
                // above are already set.
                JSONObject betInfoJson = new JSONObject(all.optString("betInfo"));
                if (betInfoJson != null) {
                    Iterator<String> it = betInfoJson.keys();
                    while (it.hasNext()) {
                        // Keys arrive as strings and are turned into Integer by
                        // StringUtils.safeParseInt, while values go through optInt, so
                        // {"1":50,"3":"20"} yields {1=50, 3=20}.
                        String key = it.next();
                        betInfo.put(StringUtils.safeParseInt(key), betInfoJson.optInt(key));
                    }
                }
            } catch (Exception e) {
                MLogger.error("CavalierInfoRsp", "unString error " + e);
            }
        }

        @Override
        public String toString() {
            // Labels profit as todayNum and maxProfit as maxNum and leaves betInfo out, so log
            // lines show those labels rather than the field names.
            return "{result=" + result + ", uid=" + uid + ", diamondNum=" + diamondNum + ", todayNum=" + profit + ", maxNum=" + maxProfit + ", roundNum=" + roundNum + "}";
        }
    }

    /**
     * Sends the same pf and version body as InfoReq, under profileCode.
     */
    public static class ProfileReq implements ProtoHeaderBase {
        public static final Uint32 serviceId = ServiceIds.baseServiceId;
        public static final Uint32 commandId = ProtocolIds.profileCode;

        public int platform;
        public String version;

        @Override
        public Uint32 getAppId() {
            return serviceId;
        }

        @Override
        public Uint32 getSubAppId() {
            return commandId;
        }

        @Override
        public void encode(Bytes output) {
            Packer p = new Packer();
            JSONObject object = new JSONObject();
            try {
                object.put("pf", String.valueOf(platform));
                object.put("version", version);
            } catch (JSONException e) {
                MLogger.error(this, "toString error " + e);
            }
            p.pushString(object.toString());
            output.setBytes(p.toBytes());
        }

        @Override
        public void decode(Bytes input) {
        }
    }

    /**
     * List of anchors, each reduced to a map of strings.
     */
    public static class AnchorListRsp implements ProtoHeaderBase {
        public static final Uint32 serviceId = ServiceIds.baseServiceId;
        public static final Uint32 commandId = ProtocolIds.anchorListCode;

        public int result;
        public ArrayList<Map<String, String>> anchorInfos = new ArrayList<>();

        public AnchorListRsp() {
        }

        @Override
        public Uint32 getAppId() {
            return serviceId;
        }

        @Override
        public Uint32 getSubAppId() {
            return commandId;
        }

        @Override
        public void encode(Bytes output) {
        }

        @Override
        public void decode(Bytes input) {
            ProtocolInputStream pi = new ProtocolInputStream(input.getBytes());
            String data = pi.popString();
            try {
                JSONObject all = new JSONObject(data);
                JSONArray recordArrayJson = all.optJSONArray("anchorInfos");
                if (recordArrayJson != null && recordArrayJson.length() > 0) {
                    int length = recordArrayJson.length();
                    for (int i = 0; i < length; i++) {
                        // getJSONObject throws on an element that is not an object instead of
                        // returning null. One bad element ends the loop through the catch below,
                        // and only the anchors added before it are kept.
                        JSONObject ob = recordArrayJson.getJSONObject(i);
                        if (ob == null)
                            continue;
                        Map<String, String> map = new HashMap<String, String>();
                        // The server keys anchorName and anchorPhoto are stored under nick and
                        // icon, the same names RoundStateRsp uses for banker maps, so both lists
                        // expose the name and picture under matching keys. These maps have no rank
                        // key.
                        map.put("nick", ob.optString("anchorName"));
                        map.put("icon", ob.optString("anchorPhoto"));
                        map.put("multiple", ob.optString("multiple"));
                        anchorInfos.add(map);
                    }
                }
            } catch (Exception e) {
                MLogger.error("CavalierInfoRsp", "unString error " + e);
            }
        }

        @Override
        public String toString() {
            // Prints the list under the label recordInfo.
            return "{recordInfo=" + anchorInfos.toString() + "}";
        }
    }

    /**
     * Paged history request for one user.
     */
    public static class HistoryReq implements ProtoHeaderBase {
        public static final Uint32 serviceId = ServiceIds.baseServiceId;
        public static final Uint32 commandId = ProtocolIds.historyReqCode;

        public long uid;
        public int platform;
        public String version;
        /**
         * page and pageNum go out as JSON numbers, unlike uid and pf, which are strings. Page 2
         * with pageNum 20 gives "page":2,"pageNum":20.
         */
        public int page;
        public int pageNum;

        @Override
        public Uint32 getAppId() {
            return serviceId;
        }

        @Override
        public Uint32 getSubAppId() {
            return commandId;
        }

        @Override
        public void encode(Bytes output) {
            Packer p = new Packer();
            JSONObject object = new JSONObject();
            try {
                object.put("uid", String.valueOf(uid));
                object.put("pf", String.valueOf(platform));
                object.put("version", version);
                object.put("page", page);
                object.put("pageNum", pageNum);
            } catch (JSONException e) {
                MLogger.error(this, "toString error " + e);
            }
            p.pushString(object.toString());
            output.setBytes(p.toBytes());
        }

        @Override
        public void decode(Bytes input) {

        }
    }

    /**
     * Each history record decodes into a display map in recordInfo, plus the anchor uid as a long
     * in anchorUids.
     */
    public static class HistoryRsp implements ProtoHeaderBase {
        public static final Uint32 serviceId = ServiceIds.baseServiceId;
        public static final Uint32 commandId = ProtocolIds.historyCode;

        public int result;
        public ArrayList<Map<String, String>> recordInfo = new ArrayList<>();
        /**
         * Kept in step with recordInfo: both lists get one entry in the same loop pass, after
         * every other read for that record. Index i in one list therefore matches index i in the
         * other, even when a later element fails. Neither list is cleared between decodes.
         */
        public ArrayList<Long> anchorUids = new ArrayList<>();

        public HistoryRsp() {
        }

        @Override
        public Uint32 getAppId() {
            return serviceId;
        }

        @Override
        public Uint32 getSubAppId() {
            return commandId;
        }

        @Override
        public void encode(Bytes output) {
        }

        @Override
        public void decode(Bytes input) {
            ProtocolInputStream pi = new ProtocolInputStream(input.getBytes());
            String data = pi.popString();
            try {
                JSONObject all = new JSONObject(data);
                result = all.optInt("result");

                JSONArray recordArrayJson = all.optJSONArray("history");
                if (recordArrayJson != null && recordArrayJson.length() > 0) {
                    int length = recordArrayJson.length();
                    for (int i = 0; i < length; i++) {
                        JSONObject object = recordArrayJson.getJSONObject(i);
                        if (object == null)
                            continue;
                        Map<String, String> map = new HashMap<String, String>();
                        // lotteryTime goes through TimeUtils.formatTime, and only the formatted
                        // text is kept, so callers never see the raw timestamp.
                        map.put("time", TimeUtils.formatTime(object.optLong("lotteryTime")));
                        int betIndex = object.optInt("betIndex");
                        int winIndex = object.optInt("anchorIndex");
                        int multiple = object.optInt("multiple");
                        long betNum = object.optLong("betNum");
                        // A record counts as a win when betIndex equals anchorIndex. The payout
                        // text is multiple times betNum with a plus sign, so multiple 3 and betNum
                        // 200 give "+600", and a lost bet shows "0". The product is computed as a
                        // long because betNum is long. If both indices are missing, both default
                        // to 0, compare equal and take the win branch.
                        if (betIndex == winIndex) {
                            map.put("resNum", "+" + multiple * betNum);
                        } else {
                            map.put("resNum", "0");
                        }
                        map.put("betNum", String.valueOf(betNum));
                        // The uid stays a string in the map, and the long copy for anchorUids is
                        // parsed separately through StringUtils.safeParseLong.
                        map.put("anchorUid", object.optString("anchorUid"));
                        map.put("multiple", String.valueOf(multiple));

                        anchorUids.add(StringUtils.safeParseLong(object.optString("anchorUid")));
                        recordInfo.add(map);
                    }
                }
            } catch (Exception e) {
                MLogger.error("CavalierInfoRsp", "unString error " + e);
            }
        }

        @Override
        public String toString() {
            return "{recordInfo=" + recordInfo.toString() + "}";
        }
    }

    /**
     * Asks about one round by roundId. roundId is sent as given, so under org.json's put rules a
     * null roundId drops the key.
     */
    public static class RoundReq implements ProtoHeaderBase {
        public static final Uint32 serviceId = ServiceIds.baseServiceId;
        public static final Uint32 commandId = ProtocolIds.roundCode;

        public String roundId;
        public int platform;
        public String version;

        @Override
        public Uint32 getAppId() {
            return serviceId;
        }

        @Override
        public Uint32 getSubAppId() {
            return commandId;
        }

        @Override
        public void encode(Bytes output) {
            Packer p = new Packer();
            JSONObject object = new JSONObject();
            try {
                object.put("roundId", roundId);
                object.put("pf", String.valueOf(platform));
                object.put("version", version);
            } catch (JSONException e) {
                MLogger.error(this, "toString error " + e);
            }
            p.pushString(object.toString());
            output.setBytes(p.toBytes());
        }

        @Override
        public void decode(Bytes input) {

        }
    }

    /**
     * Rank result for a round.
     */
    public static class RankRsp implements ProtoHeaderBase {
        public static final Uint32 serviceId = ServiceIds.baseServiceId;
        public static final Uint32 commandId = ProtocolIds.rankCode;

        public int result;
        public String roundId;
        public int rank;

        public RankRsp() {
        }

        @Override
        public Uint32 getAppId() {
            return serviceId;
        }

        @Override
        public Uint32 getSubAppId() {
            return commandId;
        }

        @Override
        public void encode(Bytes output) {
        }

        @Override
        public void decode(Bytes input) {
            ProtocolInputStream pi = new ProtocolInputStream(input.getBytes());
            String data = pi.popString();
            try {
                JSONObject all = new JSONObject(data);
                result = all.optInt("result");
                roundId = all.optString("roundId");
                // rank is read from the key index, not rank. A body of {"index":4} sets rank to 4,
                // while a body carrying only rank leaves it 0.
                rank = all.optInt("index");
            } catch (Exception e) {
                MLogger.error("CavalierInfoRsp", "unString error " + e);
            }
        }

        @Override
        public String toString() {
            return "{result=" + result + ", roundId=" + roundId + ", rank=" + rank + "}";
        }
    }

    /**
     * Betting result for a round, with per-key amounts in betInfo and a curTime value.
     */
    public static class RoundBettingRsp implements ProtoHeaderBase {
        public static final Uint32 serviceId = ServiceIds.baseServiceId;
        public static final Uint32 commandId = ProtocolIds.bettingCode;

        public int result;
        public String roundId;
        public int type;
        public int index;
        public int totalNum;
        public Map<Integer, Integer> betInfo = new HashMap<>();
        /**
         * Read with optLong, so values beyond int range keep full precision.
         */
        public long curTime;

        public RoundBettingRsp() {
        }

        @Override
        public Uint32 getAppId() {
            return serviceId;
        }

        @Override
        public Uint32 getSubAppId() {
            return commandId;
        }

        @Override
        public void encode(Bytes output) {
        }

        @Override
        public void decode(Bytes input) {
            ProtocolInputStream pi = new ProtocolInputStream(input.getBytes());
            String data = pi.popString();
            try {
                JSONObject all = new JSONObject(data);
                result = all.optInt("result");
                roundId = all.optString("roundId");
                type = all.optInt("type");
                totalNum = all.optInt("totalNum");
                curTime = all.optLong("curTime");

                betInfo.clear();
                // Uses the same two-step parse as UserStatRsp: optString, then a new JSONObject. A
                // missing betInfo makes the constructor throw after result, roundId, type,
                // totalNum and curTime are already set, and betInfo is left empty.
                JSONObject betInfoJson = new JSONObject(all.optString("betInfo"));
                if (betInfoJson != null) {
                    Iterator<String> it = betInfoJson.keys();
                    while (it.hasNext()) {
                        String key = it.next();
                        betInfo.put(StringUtils.safeParseInt(key), betInfoJson.optInt(key));
                    }
                }
                // toString leaves betInfo out, so this debug line is the only place in this class
                // that logs the map.
                MLogger.debug(this, "wwd betInfoMap " + betInfo.toString());
            } catch (Exception e) {
                MLogger.error("CavalierInfoRsp", "unString error " + e);
            }
        }

        @Override
        public String toString() {
            return "{result=" + result + ", roundId=" + roundId + ", type=" + type + ", totalNum=" + totalNum + ", curTime=" + curTime + "}";
        }
    }

    /**
     * Sends the same roundId, pf and version body as RoundReq, under roundStatusCode.
     */
    public static class RoundStatusReq implements ProtoHeaderBase {
        public static final Uint32 serviceId = ServiceIds.baseServiceId;
        public static final Uint32 commandId = ProtocolIds.roundStatusCode;

        public String roundId;
        public int platform;
        public String version;

        public RoundStatusReq() {
        }

        @Override
        public Uint32 getAppId() {
            return serviceId;
        }

        @Override
        public Uint32 getSubAppId() {
            return commandId;
        }

        @Override
        public void encode(Bytes output) {
            Packer p = new Packer();
            JSONObject object = new JSONObject();
            try {
                object.put("roundId", roundId);
                object.put("pf", String.valueOf(platform));
                object.put("version", version);
            } catch (JSONException e) {
                MLogger.error(this, "toString error " + e);
            }
            p.pushString(object.toString());
            output.setBytes(p.toBytes());
        }

        @Override
        public void decode(Bytes input) {
        }
    }

    /**
     * Flat winner record in which every field is a top-level key read with opt defaults, so absent
     * keys give 0 or an empty string.
     */
    public static class WinnerRsp implements ProtoHeaderBase {
        public static final Uint32 serviceId = ServiceIds.baseServiceId;
        public static final Uint32 commandId = ProtocolIds.winnerCode;

        public int result;
        public String roundId;
        public int rank;
        public int multiple;
        public String nick;
        public int value;

        public WinnerRsp() {
        }

        @Override
        public Uint32 getAppId() {
            return serviceId;
        }

        @Override
        public Uint32 getSubAppId() {
            return commandId;
        }

        @Override
        public void encode(Bytes output) {
        }

        @Override
        public void decode(Bytes input) {
            ProtocolInputStream pi = new ProtocolInputStream(input.getBytes());
            String data = pi.popString();
            try {
                JSONObject all = new JSONObject(data);
                result = all.optInt("result");
                roundId = all.optString("roundId");
                rank = all.optInt("rank");
                multiple = all.optInt("multiple");
                nick = all.optString("nick");
                value = all.optInt("value");
            } catch (Exception e) {
                MLogger.error("CavalierInfoRsp", "unString error " + e);
            }
        }

        @Override
        public String toString() {
            return "{result=" + result + ", roundId=" + roundId + ", rank=" + rank + ", multiple=" + multiple + ", nick=" + nick + ", value=" + value + "}";
        }
    }

    /**
     * Bet request whose body holds user, round, type, device imei and the bet map.
     */
    public static class QueryBettingReq implements ProtoHeaderBase {
        public static final Uint32 serviceId = ServiceIds.baseServiceId;
        public static final Uint32 commandId = ProtocolIds.queryBettingCode;

        public long uid;
        public String roundId;
        public int type;
        /**
         * Keys and values are both written as strings. For {2=100, 5=50} the body carries
         * "betInfo":{"2":"100","5":"50"}, with entries in HashMap iteration order.
         */
        public Map<Integer, Integer> betInfo = new HashMap<>();
        public int platform;
        public String version;
        public String imei;

        @Override
        public Uint32 getAppId() {
            return serviceId;
        }

        @Override
        public Uint32 getSubAppId() {
            return commandId;
        }

        @Override
        public void encode(Bytes output) {
            Packer p = new Packer();
            JSONObject object = new JSONObject();
            try {
                object.put("uid", String.valueOf(uid));
                // type is turned into a decimal string, like uid and pf.
                object.put("type", String.valueOf(type));
                object.put("roundId", roundId);
                object.put("pf", String.valueOf(platform));
                object.put("version", version);
                object.put("imei", imei);

                JSONObject betInfoJsonObject = new JSONObject();
                // A null or empty map leaves the betInfo key out entirely instead of sending an
                // empty object.
                if (betInfo != null && betInfo.size() > 0) {
                    for (int key : betInfo.keySet()) {
                        betInfoJsonObject.put(Integer.toString(key), Integer.toString(betInfo.get(key)));
                    }
                    object.put("betInfo", betInfoJsonObject);
                }
            } catch (JSONException e) {
                MLogger.error(this, "toString error " + e);
            }
            // The complete JSON text is logged at info level before packing, so every field that
            // is sent appears in that log line.
            MLogger.info("TurnChair", "[queryTurnChairBetting]" + object.toString());
            p.pushString(object.toString());
            output.setBytes(p.toBytes());
        }

        @Override
        public void decode(Bytes input) {
        }
    }

    /**
     * Sends the same pf and version body as InfoReq and ProfileReq, under versionCode.
     */
    public static class VersionReq implements ProtoHeaderBase {
        public static final Uint32 serviceId = ServiceIds.baseServiceId;
        public static final Uint32 commandId = ProtocolIds.versionCode;

        public int platform;
        public String version;

        @Override
        public Uint32 getAppId() {
            return serviceId;
        }

        @Override
        public Uint32 getSubAppId() {
            return commandId;
        }

        @Override
        public void encode(Bytes output) {
            Packer p = new Packer();
            JSONObject object = new JSONObject();
            try {
                object.put("pf", String.valueOf(platform));
                object.put("version", version);
            } catch (JSONException e) {
                MLogger.error(this, "toString error " + e);
            }
            p.pushString(object.toString());
            output.setBytes(p.toBytes());
        }

        @Override
        public void decode(Bytes input) {
        }
    }

    /**
     * List of notices, each kept as a map of strings with the keys msg, type and showTime.
     */
    public static class NoticeListRsp implements ProtoHeaderBase {
        public static final Uint32 serviceId = ServiceIds.baseServiceId;
        public static final Uint32 commandId = ProtocolIds.noticeCode;

        public int result;
        public ArrayList<Map<String, String>> noticeInfo = new ArrayList<>();

        public NoticeListRsp() {
        }

        @Override
        public Uint32 getAppId() {
            return serviceId;
        }

        @Override
        public Uint32 getSubAppId() {
            return commandId;
        }

        @Override
        public void encode(Bytes output) {
        }

        @Override
        public void decode(Bytes input) {
            ProtocolInputStream pi = new ProtocolInputStream(input.getBytes());
            String data = pi.popString();
            try {
                JSONObject all = new JSONObject(data);
                result = all.optInt("result");
                JSONArray recordArrayJson = all.optJSONArray("noticeInfo");
                if (recordArrayJson != null && recordArrayJson.length() > 0) {
                    int length = recordArrayJson.length();
                    for (int i = 0; i < length; i++) {
                        // As in AnchorListRsp, getJSONObject throws on an element that is not an
                        // object. That ends the loop through the catch, and the notices added
                        // earlier are kept.
                        JSONObject object = recordArrayJson.getJSONObject(i);
                        if (object == null) {
                            continue;
                        }
                        Map<String, String> map = new HashMap<String, String>();
                        map.put("msg", object.optString("msg"));
                        // type and showTime stay strings even when the server sends numbers,
                        // because optString converts them to text.
                        map.put("type", object.optString("type"));
                        map.put("showTime", object.optString("showTime"));
                        noticeInfo.add(map);
                    }
                }
            } catch (Exception e) {
                MLogger.error("CavalierInfoRsp", "unString error " + e);
            }
        }

        @Override
        public String toString() {
            return "{result=" + result + ", noticeInfo=" + noticeInfo.toString() + "}";
        }
    }

    /**
     * Carries one plain string and, unlike the other responses, does no JSON parsing.
     */
    public static class MessageRsp implements ProtoHeaderBase {
        public static final Uint32 serviceId = ServiceIds.baseServiceId;
        public static final Uint32 commandId = ProtocolIds.messageCode;

        /**
         * Starts as an empty string, so toString before any decode prints {msg=} rather than
         * {msg=null}.
         */
        public String msg = "";

        public MessageRsp() {
        }

        @Override
        public Uint32 getAppId() {
            return serviceId;
        }

        @Override
        public Uint32 getSubAppId() {
            return commandId;
        }

        @Override
        public void encode(Bytes output) {
        }

        @Override
        public void decode(Bytes input) {
            ProtocolInputStream pi = new ProtocolInputStream(input.getBytes());
            // The popped string is stored unchanged, with no try block, so any exception from
            // popString reaches the caller.
            msg = pi.popString();
        }

        @Override
        public String toString() {
            return "{msg=" + msg + "}";
        }
    }

}
