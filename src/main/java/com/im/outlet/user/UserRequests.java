/*
 * Builds user-info and friend-related protocol requests and sends each one through the push
 * manager of the shared ImSdkRuntime instance. Most methods follow the same path: convert any long
 * uids with UnsignedBitUtils.toUint32, wrap the arguments in one UserInfoProtocol request, and
 * call send. requestFriendOnlineStatus may send several requests, and requestBaseUserInfo may send
 * none. The class keeps no state of its own, so its methods can be called in any order. Only
 * requestUserInfo checks that the runtime and push manager exist; the others dereference both
 * directly and throw a NullPointerException if either is missing.
 */
package com.im.outlet.user;

import com.dodola.rocoo.Hack;
import com.duowan.mobile.utils.LogUtils;
import com.im.base.CollectionSplitter;
import com.im.base.UnsignedBitUtils;
import com.im.outlet.ImSdkRuntime;
import com.im.protocol.channel.uinfo.UserInfoProtocol;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Map;
import java.util.TreeMap;
import java.util.TreeSet;

/**
 * Static senders. Each converts uids with UnsignedBitUtils.toUint32 and hands one UserInfoProtocol
 * request to the push manager of ImSdkRuntime.getInstance().
 */
public class UserRequests {

    public UserRequests() {
        // Never runs; only references the hotfix Hack class.
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    /**
     * Checks the runtime, then its push manager, logging a warning and returning without sending
     * if either is null. getInstance is called again for each check and again for the send, so
     * every call reads the current shared instance.
     */
    public static void requestUserInfo(long uid) {
        if (ImSdkRuntime.getInstance() == null) {
            LogUtils.warn("ImModule", "error im module null");
            return;
        }

        if (ImSdkRuntime.getInstance().getPushManager() == null) {
            LogUtils.warn("ImModule", "error im channel null");
            return;
        }
        // CodeRequest carries only this converted uid.
        int puid = UnsignedBitUtils.toUint32(uid);
        UserInfoProtocol.CodeRequest codeRequest = new UserInfoProtocol.CodeRequest(puid);
        ImSdkRuntime.getInstance().getPushManager().send(codeRequest);
    }

    /**
     * Sends one GroupMapRequest holding the uids and an optional nick per uid. It returns with
     * only a log line when there are more than 100 uids or the rough payload reaches 8172.
     */
    public static void requestBaseUserInfo(Collection<Long> uids, Map<Long, String> nickMap) {
        // Rough payload size: 4 per uid, plus 4 and the nick length per map entry.
        int osize = 0;
        // A null uids collection counts as zero uids here and yields an empty uid list later. So a
        // call with both arguments null still sends a request with nothing in it.
        if (uids != null) {
            osize += uids.size() * 4;
        }

        // The limit is inclusive: 100 uids pass and 101 return early. This check runs before the
        // nick map is read, so nothing is built when it rejects.
        if (uids != null && uids.size() > 100) {
            LogUtils.warn("ImModule", "getBaseUserInfo too many uids(%d)", uids.size());
            return;
        }
        // The TreeMap orders nicks by converted uid. If two map keys convert to the same int, the
        // entry iterated later replaces the earlier one, although both were counted in osize.
        TreeMap<Integer, String> args = new TreeMap<Integer, String>();
        if (nickMap != null) {
            for (Map.Entry<Long, String> e : nickMap.entrySet()) {
                osize += 4;
                // A null nick is still stored as null in args and adds only the 4 already counted
                // for its entry.
                if (e.getValue() != null) {
                    // length() counts UTF-16 chars, so a nick is measured in characters, not
                    // encoded bytes.
                    osize += e.getValue().length();
                }

                args.put(UnsignedBitUtils.toUint32(e.getKey()), e.getValue());
            }
        }
        // Worked example: 100 uids give 400, and 10 nicks of 20 characters add 10 × 24 = 240, so
        // osize is 640 and the request is sent. Any mix that reaches 8172 returns with a warning
        // and sends nothing.
        if (osize >= 8172) {
            LogUtils.warn("ImModule", "error args overload");
            return;
        }
        // The uids keep their given order, and duplicates stay in the list. Only the nick map is
        // keyed and ordered.
        ArrayList<Integer> uidInts = new ArrayList<Integer>();
        if (uids != null) {
            for (Long e : uids) {
                uidInts.add(UnsignedBitUtils.toUint32(e));
            }
        }

        UserInfoProtocol.GroupMapRequest request = new UserInfoProtocol.GroupMapRequest(uidInts, args);
        ImSdkRuntime.getInstance().getPushManager().send(request);

    }

    /**
     * Takes no arguments, so the request carries no user id; the same holds for the other
     * no-argument senders below.
     */
    public static void requestFriendList() {
        UserInfoProtocol.FriendListRequest request = new UserInfoProtocol.FriendListRequest();
        ImSdkRuntime.getInstance().getPushManager().send(request);
    }

    public static void searchBuddy(long uid, String keyName, String keyValue) {
        int puid = UnsignedBitUtils.toUint32(uid);
        // keyName and keyValue go into the request unchanged; only the uid is converted.
        UserInfoProtocol.SearchBuddyRequest packet = new UserInfoProtocol.SearchBuddyRequest(puid, keyName, keyValue);
        ImSdkRuntime.getInstance().getPushManager().send(packet);
    }

    public static void requestAddFriendStrategy(long uid) {
        int puid = UnsignedBitUtils.toUint32(uid);
        UserInfoProtocol.AddFriendStrategyRequest request = new UserInfoProtocol.AddFriendStrategyRequest(puid);
        ImSdkRuntime.getInstance().getPushManager().send(request);
    }

    public static void requestUserDetail(long uid, int short1, String keyName) {
        int puid = UnsignedBitUtils.toUint32(uid);

        // short1 and keyName are passed through as given.
        UserInfoProtocol.IndexedTextRequest request = new UserInfoProtocol.IndexedTextRequest(puid, short1, keyName);
        ImSdkRuntime.getInstance().getPushManager().send(request);
    }

    public static void requestAddFriendVerify(long uid, int i, String a, String b, String c) {

        int puid = UnsignedBitUtils.toUint32(uid);
        UserInfoProtocol.AddFriendVerifyRequest packet = new UserInfoProtocol.AddFriendVerifyRequest(puid, i, a, b, c);
        ImSdkRuntime.getInstance().getPushManager().send(packet);
    }

    public static void requestVerifyCode(int i) {
        UserInfoProtocol.VerifyCodeRequest request = new UserInfoProtocol.VerifyCodeRequest(i);
        ImSdkRuntime.getInstance().getPushManager().send(request);
    }

    public static void addFriendWithVerify(long uid, int cat, String keyName, String keyValue, String phoneInfo, boolean exten1,
            String exten2) {
        int puid = UnsignedBitUtils.toUint32(uid);

        // Only uid is converted; cat, the three strings and both extension values are forwarded as
        // given.
        UserInfoProtocol.AddFriendWithVerifyRequest packet = new UserInfoProtocol.AddFriendWithVerifyRequest(puid, cat, keyName, keyValue, phoneInfo, exten1, exten2);
        ImSdkRuntime.getInstance().getPushManager().send(packet);
    }

    public static void handleAddMeRequest(long uid, int cat, String name, String keyName, String keyValue, byte short1) {
        int puid = UnsignedBitUtils.toUint32(uid);

        // The byte short1 is passed through without widening or conversion.
        UserInfoProtocol.HandleAddMeRequest request = new UserInfoProtocol.HandleAddMeRequest(puid, cat, name, keyName, keyValue, short1);
        ImSdkRuntime.getInstance().getPushManager().send(request);
    }

    public static void requestUserRelation(long uid) {
        int puid = UnsignedBitUtils.toUint32(uid);
        UserInfoProtocol.SimpleIdRequest request = new UserInfoProtocol.SimpleIdRequest(puid);
        ImSdkRuntime.getInstance().getPushManager().send(request);
    }

    public static void addFriendByScoreVerify(long uid, String uname, String chname) {
        int puid = UnsignedBitUtils.toUint32(uid);
        UserInfoProtocol.AddFriendByScoreVerifyRequest request = new UserInfoProtocol.AddFriendByScoreVerifyRequest(puid, uname, chname);
        ImSdkRuntime.getInstance().getPushManager().send(request);
    }

    public static void requestAddMeResultList() {
        UserInfoProtocol.AddMeResultListRequest request = new UserInfoProtocol.AddMeResultListRequest();
        ImSdkRuntime.getInstance().getPushManager().send(request);
    }

    public static void requestAddMeReqList() {
        UserInfoProtocol.AddMeReqListRequest request = new UserInfoProtocol.AddMeReqListRequest();
        ImSdkRuntime.getInstance().getPushManager().send(request);
    }

    public static void requestPeerHandleMyAddFriendReq() {
        UserInfoProtocol.PeerHandleMyAddFriendReqRequest request = new UserInfoProtocol.PeerHandleMyAddFriendReqRequest();
        ImSdkRuntime.getInstance().getPushManager().send(request);
    }

    /**
     * Sends one FriendOnlineStatusRequest per batch returned by CollectionSplitter. When it returns
     * null, one request with an empty list still goes out.
     */
    public static void requestFriendOnlineStatus(Collection<Long> uids) {
        // The splitter does the conversion and batching here, so this method never calls toUint32
        // itself.
        ArrayList<ArrayList<Integer>> uidsArray = CollectionSplitter.splitUidCollection(uids);
        if (uidsArray == null) {
            UserInfoProtocol.FriendOnlineStatusRequest request = new UserInfoProtocol.FriendOnlineStatusRequest(new ArrayList<Integer>());
            ImSdkRuntime.getInstance().getPushManager().send(request);
        } else {
            // Each batch becomes its own request, and requests are sent in the order of the
            // returned list.
            for (ArrayList<Integer> puids : uidsArray) {
                UserInfoProtocol.FriendOnlineStatusRequest request = new UserInfoProtocol.FriendOnlineStatusRequest(puids);
                ImSdkRuntime.getInstance().getPushManager().send(request);
            }
        }

    }

    public static void setUserRemark(long uid, int cat, String remark) {
        int puid = UnsignedBitUtils.toUint32(uid);

        // cat and remark go out unchanged beside the converted uid.
        UserInfoProtocol.ReferencedTextRequest request = new UserInfoProtocol.ReferencedTextRequest(puid, cat, remark);
        ImSdkRuntime.getInstance().getPushManager().send(request);
    }

    public static void addFriendByQuestion(long uid, int short1, String userFlag) {
        int puid = UnsignedBitUtils.toUint32(uid);

        UserInfoProtocol.AddFriendByQuestionRequest request = new UserInfoProtocol.AddFriendByQuestionRequest(puid, short1, userFlag);
        ImSdkRuntime.getInstance().getPushManager().send(request);
    }

    public static void deleteFriend(long uid) {
        int puid = UnsignedBitUtils.toUint32(uid);

        UserInfoProtocol.DeleteFriendRequest packet = new UserInfoProtocol.DeleteFriendRequest(puid);
        ImSdkRuntime.getInstance().getPushManager().send(packet);
    }

    public static void setUserOption(long uid, int toby, boolean isBlack) {
        int puid = UnsignedBitUtils.toUint32(uid);

        // toby and isBlack are forwarded as given, so one request both names the target and sets
        // the flag.
        UserInfoProtocol.FlagUpdateRequest request = new UserInfoProtocol.FlagUpdateRequest(puid, toby, isBlack);
        ImSdkRuntime.getInstance().getPushManager().send(request);
    }

    public static void addToBlackList(long vid) {
        int puid = UnsignedBitUtils.toUint32(vid);

        UserInfoProtocol.AddToBlackListRequest request = new UserInfoProtocol.AddToBlackListRequest(puid);
        ImSdkRuntime.getInstance().getPushManager().send(request);
    }

    public static void requestBuddyChannelList(Collection<Long> uids) {
        ArrayList<Integer> uidInts = new ArrayList<Integer>();
        // The for-each needs a non-null collection. An empty one still sends a request with an
        // empty list, and order and duplicates are kept as given.
        for (Long e : uids) {
            uidInts.add(UnsignedBitUtils.toUint32(e));
        }

        UserInfoProtocol.BuddyChannelListRequest request = new UserInfoProtocol.BuddyChannelListRequest(uidInts);
        ImSdkRuntime.getInstance().getPushManager().send(request);
    }

    public static void updateMyChannelInfo(long uid, String country, String province, boolean onlyProv, long gender, boolean age,
            long city) {
        int puid = UnsignedBitUtils.toUint32(uid);
        // gender is narrowed through toUint32, like the uid, before it goes into the request.
        int genderValue = UnsignedBitUtils.toUint32(gender);
        // cityValue holds the converted city. The boolean age is passed on unchanged.
        int cityValue = UnsignedBitUtils.toUint32(city);

        UserInfoProtocol.UpdateMyChannelInfoRequest request = new UserInfoProtocol.UpdateMyChannelInfoRequest(puid, country, province, onlyProv, genderValue, age, cityValue);
        ImSdkRuntime.getInstance().getPushManager().send(request);
    }

    public static void requestRemarkList() {
        UserInfoProtocol.RemarkListRequest request = new UserInfoProtocol.RemarkListRequest();
        ImSdkRuntime.getInstance().getPushManager().send(request);
    }

    public static void updateRemark(long userId, String signature) {
        int puid = UnsignedBitUtils.toUint32(userId);

        UserInfoProtocol.UpdateRemarkRequest request = new UserInfoProtocol.UpdateRemarkRequest(puid, signature);
        ImSdkRuntime.getInstance().getPushManager().send(request);
    }

    public static void requestUserRemarks(Collection<Long> uids) {
        ArrayList<Integer> uidInts = new ArrayList<Integer>();
        // Same conversion as requestBuddyChannelList: order and duplicates are kept, and null uids
        // cannot be iterated.
        for (Long e : uids) {
            uidInts.add(UnsignedBitUtils.toUint32(e));
        }

        UserInfoProtocol.UserRemarksRequest request = new UserInfoProtocol.UserRemarksRequest(uidInts);
        ImSdkRuntime.getInstance().getPushManager().send(request);
    }

    public static void setAddFriendNeedVerify() {
        UserInfoProtocol.AddFriendNeedVerifyRequest request = new UserInfoProtocol.AddFriendNeedVerifyRequest();
        ImSdkRuntime.getInstance().getPushManager().send(request);
    }

    public static void setAddFriendScoreLimit(int i) {
        // The int goes straight into the request without toUint32, because it is not a uid.
        UserInfoProtocol.AddFriendScoreLimitRequest request = new UserInfoProtocol.AddFriendScoreLimitRequest(i);
        ImSdkRuntime.getInstance().getPushManager().send(request);
    }

    public static void setAddFriendQuestionLimit(String phone, String code) {
        UserInfoProtocol.AddFriendQuestionLimitRequest request = new UserInfoProtocol.AddFriendQuestionLimitRequest(phone, code);
        ImSdkRuntime.getInstance().getPushManager().send(request);
    }

    public static void setTwoAddFriendVerify(String phone, String avatarPstid) {
        UserInfoProtocol.TwoAddFriendVerifyRequest request = new UserInfoProtocol.TwoAddFriendVerifyRequest(phone, avatarPstid);
        ImSdkRuntime.getInstance().getPushManager().send(request);
    }

    public static void setAddFriendRejectVerify() {
        UserInfoProtocol.AddFriendRejectVerifyRequest request = new UserInfoProtocol.AddFriendRejectVerifyRequest();
        ImSdkRuntime.getInstance().getPushManager().send(request);
    }

    public static void requestMyAddFriendTactics() {
        UserInfoProtocol.MyAddFriendTacticsRequest request = new UserInfoProtocol.MyAddFriendTacticsRequest();
        ImSdkRuntime.getInstance().getPushManager().send(request);
    }

    public static void requestMyYYId() {
        UserInfoProtocol.MyYYIdRequest request = new UserInfoProtocol.MyYYIdRequest();
        ImSdkRuntime.getInstance().getPushManager().send(request);
    }

    public static void requestBlackList(int type, int from, int to) {
        // type, from and to are passed unchanged; no range check is done here.
        UserInfoProtocol.BlackListRequest request = new UserInfoProtocol.BlackListRequest(type, from, to);
        ImSdkRuntime.getInstance().getPushManager().send(request);
    }

    public static void removeFromBlackList(int g, Collection<Long> uids) {
        ArrayList<Integer> uidInts = new ArrayList<Integer>();
        // uids are converted in iteration order into a list. g is passed on as given.
        for (Long e : uids) {
            uidInts.add(UnsignedBitUtils.toUint32(e));
        }
        UserInfoProtocol.RemoveFromBlackListRequest request = new UserInfoProtocol.RemoveFromBlackListRequest(g, uidInts);
        ImSdkRuntime.getInstance().getPushManager().send(request);
    }

    public static void checkInBlackList(int i, Long uid) {
        // The uid arrives boxed as a Long and is passed straight to toUint32.
        UserInfoProtocol.CheckInBlackListRequest request = new UserInfoProtocol.CheckInBlackListRequest(i, UnsignedBitUtils.toUint32(uid));
        ImSdkRuntime.getInstance().getPushManager().send(request);
    }

    public static void updateMyLocation(String loc, String lac, String mcc, String mnc, double lat, double log) {
        // The coordinates stay doubles and the cell fields stay strings; nothing is converted
        // before sending.
        UserInfoProtocol.LocationReport request = new UserInfoProtocol.LocationReport(loc, lac, mcc, mnc, lat, log);
        ImSdkRuntime.getInstance().getPushManager().send(request);
    }

    public static void deleteMyLocation() {
        UserInfoProtocol.DeleteMyLocationRequest request = new UserInfoProtocol.DeleteMyLocationRequest();
        ImSdkRuntime.getInstance().getPushManager().send(request);
    }

    public static void requestUserScore(int from, int count, int monthTime) {
        // from, count and monthTime are plain ints and are passed unchanged.
        UserInfoProtocol.TripleIntRequest request = new UserInfoProtocol.TripleIntRequest(from, count, monthTime);
        ImSdkRuntime.getInstance().getPushManager().send(request);
    }

    public static void requestUserAvatars(Collection<Long> uids) {
        ArrayList<Integer> args = new ArrayList<Integer>();
        // ArrayList keeps the caller's order and any duplicate uids.
        for (Long e : uids) {
            args.add(UnsignedBitUtils.toUint32(e));
        }
        UserInfoProtocol.IdCollectionRequest request = new UserInfoProtocol.IdCollectionRequest(args);
        ImSdkRuntime.getInstance().getPushManager().send(request);
    }

    public static void requestUserLinkmanState(int group, Collection<Long> uids) {
        // TreeSet drops duplicate converted uids and orders the rest by signed int value, so the
        // request sees each id once, in ascending order.
        TreeSet<Integer> args = new TreeSet<Integer>();
        for (Long e : uids) {
            args.add(UnsignedBitUtils.toUint32(e));
        }

        UserInfoProtocol.UserLinkmanStateRequest request = new UserInfoProtocol.UserLinkmanStateRequest(group, args);
        ImSdkRuntime.getInstance().getPushManager().send(request);
    }

    public static void requestUserVersion(int uper) {
        // The second value of the pair is always 0; only uper varies between calls.
        UserInfoProtocol.IntPairRequest request = new UserInfoProtocol.IntPairRequest(uper, 0);
        ImSdkRuntime.getInstance().getPushManager().send(request);
    }

    public static void sendUserSettings(int uper, Map<Integer, Byte> infos) {
        // The flag map is passed as is; its Integer keys are not run through toUint32.
        UserInfoProtocol.UserFlagMapRequest request = new UserInfoProtocol.UserFlagMapRequest(uper, infos);
        ImSdkRuntime.getInstance().getPushManager().send(request);
    }

    public static void requestUserSet(int sort, Collection<Long> uids) {
        // HashSet also drops duplicates but, unlike requestUserLinkmanState, gives no defined
        // order.
        HashSet<Integer> args = new HashSet<Integer>();
        for (Long e : uids) {
            args.add(UnsignedBitUtils.toUint32(e));
        }

        UserInfoProtocol.UserIdListRequest reg = new UserInfoProtocol.UserIdListRequest(sort, args);
        ImSdkRuntime.getInstance().getPushManager().send(reg);
    }

    public static void reportLocationResult(int mode, String parent, byte level) {
        // mode, parent and level are forwarded unchanged.
        UserInfoProtocol.LocationResultReport request = new UserInfoProtocol.LocationResultReport(mode, parent, level);
        ImSdkRuntime.getInstance().getPushManager().send(request);
    }
}
