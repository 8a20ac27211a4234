/*
 * Defines the wire messages for three services. Each service has one app id in MsgAppId, and each
 * message has its own sub id; requests take odd sub ids and their replies the next even one. Every
 * message extends ArtistMsg, which holds the two ids and has empty encode and decode bodies. A
 * request overrides only encode, pushing its public fields into a Packer, and a reply overrides
 * only decode, popping fields from a ProtocolInputStream in a fixed order. That push and pop order
 * is the wire layout, so a field cannot be moved, added or dropped without breaking decoding on
 * the other side.
 */
package com.garvato.core.artist;

import com.yy.mobile.yyprotocol.core.Bytes;
import com.yy.mobile.yyprotocol.core.CollectionPacker;
import com.yy.mobile.yyprotocol.core.Marshallable;
import com.yy.mobile.yyprotocol.core.Packer;
import com.yy.mobile.yyprotocol.core.ProtocolCodec;
import com.yy.mobile.yyprotocol.core.ProtocolInputStream;
import com.yy.mobile.yyprotocol.core.Uint32;
import com.garvato.core.ent.ProtoRegistry;
import com.garvato.core.ent.protos.ProtoHeaderBase;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Messages of the artist sign-in, fan intimacy and user fans services that ArtistCore sends and
 * handles. Requests only encode and replies only decode.
 */
public class ArtistProtocol {

    /**
     * Passes all sixteen classes of this file, the eight request and reply pairs, to ProtoRegistry
     * in one call. A message class left out of this list is not handed to the registry.
     */
    public static void registerProtocols() {
        ProtoRegistry.register(IsSignin2Req.class, IsSignin2Rsp.class, Signin2Req.class, Signin2Rsp.class,
                QueryAnchorDaySign2CountReq.class, QueryAnchorDaySign2CountRsp.class,
                MyFanIntimacyRankReq.class, MyFanIntimacyRankRsp.class, FanIntimacyRangeReq.class,
                FanIntimacyRangeRsp.class, QueryUserFansNumReq.class, QueryUserFansNumRsp.class,
                QueryUserFansListReq.class, QueryUserFansListRsp.class, BatchQueryFansNumReq.class,
                BatchQueryFansNumRsp.class);
    }

    /**
     * Sub ids repeat across these app ids: IsSignin2Req, MyFanIntimacyRankReq and
     * QueryUserFansNumReq all use 1. A message is therefore identified only by the pair of app id
     * and sub id.
     */
    public static final class MsgAppId {
        public static final Uint32 SIGN_IN = new Uint32(3344);
        public static final Uint32 FAN_INTIMACY = new Uint32(3345);
        public static final Uint32 USER_FANS = new Uint32(3346);
    }

    /** The app and command ids of one message. */
    public abstract static class ArtistMsg implements ProtoHeaderBase {
        /**
         * Both ids are fixed at construction. Each subclass passes its service's app id and its
         * own SUB_APP_ID from its no-argument constructor.
         */
        private final Uint32 appId;
        private final Uint32 subAppId;

        ArtistMsg(Uint32 appId, Uint32 subAppId) {
            this.appId = appId;
            this.subAppId = subAppId;
        }

        /**
         * Left empty so that replies, which never encode, inherit a no-op. Calling encode on a
         * reply writes nothing to out.
         */
        @Override
        public void encode(Bytes out) {
        }

        /**
         * Left empty for requests, so decoding bytes into a request leaves all of its fields at
         * their current values.
         */
        @Override
        public void decode(Bytes in) {
        }

        @Override
        public Uint32 getAppId() {
            return appId;
        }

        @Override
        public Uint32 getSubAppId() {
            return subAppId;
        }
    }

    /** One anchor's sign-in figures for the user. */
    public static class SignInEntValue implements Marshallable {
        /**
         * Every field starts at zero, so a value that is marshalled before anything is set writes
         * seven zeros.
         */
        public Uint32 seq = new Uint32(0);
        public Uint32 contCount = new Uint32(0);
        public Uint32 userExperience = new Uint32(0);
        public Uint32 anchorDaySignCount = new Uint32(0);
        public Uint32 userForAnchorTotalCount = new Uint32(0);
        public Uint32 maxContSignCount = new Uint32(0);
        public Uint32 rank = new Uint32(0);

        /**
         * Pushes the seven fields in exactly the order unmarshall pops them, so a value written
         * here reads back field for field. Both methods must change together.
         */
        @Override
        public void marshall(Packer pk) {
            pk.push(seq).push(contCount).push(userExperience).push(anchorDaySignCount)
                    .push(userForAnchorTotalCount).push(maxContSignCount).push(rank);
        }

        /**
         * Each field is replaced by a newly popped Uint32 rather than updated in place.
         */
        @Override
        public void unmarshall(ProtocolInputStream in) {
            seq = in.popUint32();
            contCount = in.popUint32();
            userExperience = in.popUint32();
            anchorDaySignCount = in.popUint32();
            userForAnchorTotalCount = in.popUint32();
            maxContSignCount = in.popUint32();
            rank = in.popUint32();
        }
    }

    /**
     * Sent under SIGN_IN with sub id 1 and paired by sub id with IsSignin2Rsp (2). It carries a
     * uid, a set of anchor uids, a date and four counters.
     */
    public static class IsSignin2Req extends ArtistMsg {
        public static final Uint32 SUB_APP_ID = new Uint32(1);
        public Uint32 uid = new Uint32(0);
        /**
         * This is a HashSet, so encoding writes the uids in hash order rather than insertion
         * order, and a uid added twice is sent once.
         */
        public Set<Uint32> uidSet = new HashSet<Uint32>();
        public String date = "";
        public Uint32 anchorSigninDays = new Uint32(0);
        public Uint32 anchorSigninInfo = new Uint32(0);
        public Uint32 userAnchorTotal = new Uint32(0);
        public Uint32 userAnchorRank = new Uint32(0);

        public IsSignin2Req() {
            super(MsgAppId.SIGN_IN, SUB_APP_ID);
        }

        @Override
        public void encode(Bytes out) {
            // The layout is uid, then the uid list, then date and the four counters. The chain is
            // split here because CollectionPacker writes the set into the same packer between the
            // scalars.
            Packer pk = new Packer().push(uid);
            CollectionPacker.writeUint32List(pk, uidSet);
            pk.push(date).push(anchorSigninDays).push(anchorSigninInfo).push(userAnchorTotal).push(userAnchorRank);
            // out receives the bytes only after every field has been pushed, so it is set once
            // with the complete message.
            out.setBytes(pk.toBytes());
        }
    }

    /**
     * Repeats the request's fields and adds result and resCode in front, followed at the end by
     * userSigninInfo, the per-anchor map, sessionKey and extendInfo.
     */
    public static class IsSignin2Rsp extends ArtistMsg {
        public static final Uint32 SUB_APP_ID = new Uint32(2);
        public Uint32 result = new Uint32(0);
        public Uint32 resCode = new Uint32(0);
        public Uint32 uid = new Uint32(0);
        public Set<Uint32> uidSet = new HashSet<Uint32>();
        public String date = "";
        public Uint32 anchorSigninDays = new Uint32(0);
        public Uint32 anchorSigninInfo = new Uint32(0);
        public Uint32 userAnchorTotal = new Uint32(0);
        public Uint32 userAnchorRank = new Uint32(0);
        public Uint32 userSigninInfo = new Uint32(0);
        /**
         * Maps an anchor uid to that anchor's sign-in figures. The key type is the same Uint32
         * used in uidSet.
         */
        public Map<Uint32, SignInEntValue> signinInfoMap = new HashMap<Uint32, SignInEntValue>();
        public String sessionKey = "";
        public Map<String, String> extendInfo = new HashMap<String, String>();

        public IsSignin2Rsp() {
            super(MsgAppId.SIGN_IN, SUB_APP_ID);
        }

        @Override
        public void decode(Bytes in) {
            // Reads in strict wire order: result, resCode, uid, the uid set, date, five counters,
            // the per-anchor map, sessionKey and then extendInfo. The set and the maps are passed
            // to the codec rather than assigned, so they keep the instances created with the
            // object.
            ProtocolInputStream pis = new ProtocolInputStream(in.getBytes());
            result = pis.popUint32();
            resCode = pis.popUint32();
            uid = pis.popUint32();
            ProtocolCodec.readUint32List(pis, uidSet);
            date = pis.popString();
            anchorSigninDays = pis.popUint32();
            anchorSigninInfo = pis.popUint32();
            userAnchorTotal = pis.popUint32();
            userAnchorRank = pis.popUint32();
            userSigninInfo = pis.popUint32();
            // SignInEntValue.class is passed as the value type, so each map value is read with the
            // seven-field layout of SignInEntValue.
            ProtocolCodec.readUint32MarshallableMap(pis, signinInfoMap, SignInEntValue.class);
            sessionKey = pis.popString();
            ProtocolCodec.readStringStringMap(pis, extendInfo);
        }
    }

    /**
     * SIGN_IN sub id 3, paired with Signin2Rsp (4). It names one anchorId rather than a set of
     * anchors.
     */
    public static class Signin2Req extends ArtistMsg {
        public static final Uint32 SUB_APP_ID = new Uint32(3);
        public Uint32 uid = new Uint32(0);
        public Uint32 anchorId = new Uint32(0);
        public Uint32 userSigninDays = new Uint32(0);
        public Uint32 userAnchorTotal = new Uint32(0);
        public Uint32 userAnchorRank = new Uint32(0);
        public Uint32 userSigninInfo = new Uint32(0);
        public Uint32 userSigninTotal = new Uint32(0);
        public Map<String, String> extendInfo = new HashMap<String, String>();

        public Signin2Req() {
            super(MsgAppId.SIGN_IN, SUB_APP_ID);
        }

        @Override
        public void encode(Bytes out) {
            Packer pk = new Packer().push(uid).push(anchorId).push(userSigninDays).push(userAnchorTotal)
                    .push(userAnchorRank).push(userSigninInfo).push(userSigninTotal);
            // extendInfo is written last, after the seven Uint32 scalars.
            CollectionPacker.writeStringStringMap(pk, extendInfo);
            out.setBytes(pk.toBytes());
        }
    }

    /**
     * After result, resCode, uid and anchorId, this reply carries the same seven counters as
     * SignInEntValue, in the same order.
     */
    public static class Signin2Rsp extends ArtistMsg {
        public static final Uint32 SUB_APP_ID = new Uint32(4);
        public Uint32 result = new Uint32(0);
        public Uint32 resCode = new Uint32(0);
        public Uint32 uid = new Uint32(0);
        public Uint32 anchorId = new Uint32(0);
        public Uint32 seq = new Uint32(0);
        public Uint32 contCount = new Uint32(0);
        public Uint32 userExperience = new Uint32(0);
        public Uint32 anchorDaySignCount = new Uint32(0);
        public Uint32 userForAnchorTotalCount = new Uint32(0);
        public Uint32 maxContSignCount = new Uint32(0);
        public Uint32 rank = new Uint32(0);

        public Signin2Rsp() {
            super(MsgAppId.SIGN_IN, SUB_APP_ID);
        }

        @Override
        public void decode(Bytes in) {
            // Eleven Uint32 values in a row, with no string or collection. For example, the fifth
            // value read is seq and the last is rank.
            ProtocolInputStream pis = new ProtocolInputStream(in.getBytes());
            result = pis.popUint32();
            resCode = pis.popUint32();
            uid = pis.popUint32();
            anchorId = pis.popUint32();
            seq = pis.popUint32();
            contCount = pis.popUint32();
            userExperience = pis.popUint32();
            anchorDaySignCount = pis.popUint32();
            userForAnchorTotalCount = pis.popUint32();
            maxContSignCount = pis.popUint32();
            rank = pis.popUint32();
        }
    }

    /**
     * SIGN_IN sub id 5, paired with QueryAnchorDaySign2CountRsp (6). Like IsSignin2Req, it takes a
     * HashSet of uids, so order and duplicates are not kept.
     */
    public static class QueryAnchorDaySign2CountReq extends ArtistMsg {
        public static final Uint32 SUB_APP_ID = new Uint32(5);
        public Uint32 uid = new Uint32(0);
        public Set<Uint32> uidSet = new HashSet<Uint32>();
        public String date = "";

        public QueryAnchorDaySign2CountReq() {
            super(MsgAppId.SIGN_IN, SUB_APP_ID);
        }

        @Override
        public void encode(Bytes out) {
            Packer pk = new Packer().push(uid);
            CollectionPacker.writeUint32List(pk, uidSet);
            // date comes after the list in the layout, so it is pushed here on the same packer
            // just before toBytes.
            out.setBytes(pk.push(date).toBytes());
        }
    }

    public static class QueryAnchorDaySign2CountRsp extends ArtistMsg {
        public static final Uint32 SUB_APP_ID = new Uint32(6);
        public Uint32 result = new Uint32(0);
        public Uint32 resCode = new Uint32(0);
        public Uint32 uid = new Uint32(0);
        public Set<Uint32> uidSet = new HashSet<Uint32>();
        public String date = "";
        /** Sign-in count of the day by anchor uid. */
        public Map<Uint32, Uint32> daySignCount = new HashMap<Uint32, Uint32>();
        public String sessionKey = "";

        public QueryAnchorDaySign2CountRsp() {
            super(MsgAppId.SIGN_IN, SUB_APP_ID);
        }

        @Override
        public void decode(Bytes in) {
            // daySignCount is read after date and before sessionKey. This reply has no extendInfo,
            // unlike IsSignin2Rsp.
            ProtocolInputStream pis = new ProtocolInputStream(in.getBytes());
            result = pis.popUint32();
            resCode = pis.popUint32();
            uid = pis.popUint32();
            ProtocolCodec.readUint32List(pis, uidSet);
            date = pis.popString();
            ProtocolCodec.readUint32Map(pis, daySignCount);
            sessionKey = pis.popString();
        }
    }

    /**
     * FAN_INTIMACY sub id 1, paired with MyFanIntimacyRankRsp (2). Only uid and anchorId are sent.
     */
    public static class MyFanIntimacyRankReq extends ArtistMsg {
        public static final Uint32 SUB_APP_ID = new Uint32(1);
        public Uint32 uid = new Uint32(0);
        public Uint32 anchorId = new Uint32(0);

        public MyFanIntimacyRankReq() {
            super(MsgAppId.FAN_INTIMACY, SUB_APP_ID);
        }

        @Override
        public void encode(Bytes out) {
            out.setBytes(new Packer().push(uid).push(anchorId).toBytes());
        }
    }

    public static class MyFanIntimacyRankRsp extends ArtistMsg {
        public static final Uint32 SUB_APP_ID = new Uint32(2);
        public Uint32 result = new Uint32(0);
        public Uint32 uid = new Uint32(0);
        public Uint32 anchorId = new Uint32(0);
        /** The user's own fan entry (ArtistKeys). */
        public Map<String, String> fansInfo = new HashMap<String, String>();
        public Map<String, String> extendInfo = new HashMap<String, String>();

        public MyFanIntimacyRankRsp() {
            super(MsgAppId.FAN_INTIMACY, SUB_APP_ID);
        }

        @Override
        public void decode(Bytes in) {
            // Unlike the sign-in replies, there is no resCode. result is followed directly by uid
            // and anchorId, then by the two string maps.
            ProtocolInputStream pis = new ProtocolInputStream(in.getBytes());
            result = pis.popUint32();
            uid = pis.popUint32();
            anchorId = pis.popUint32();
            ProtocolCodec.readStringStringMap(pis, fansInfo);
            ProtocolCodec.readStringStringMap(pis, extendInfo);
        }
    }

    public static class FanIntimacyRangeReq extends ArtistMsg {
        public static final Uint32 SUB_APP_ID = new Uint32(3);
        public Uint32 anchorId = new Uint32(0);
        public Uint32 offset = new Uint32(0);
        public Uint32 count = new Uint32(0);

        public FanIntimacyRangeReq() {
            super(MsgAppId.FAN_INTIMACY, SUB_APP_ID);
        }

        @Override
        public void encode(Bytes out) {
            // Pushes anchorId, offset and count as three Uint32 values, in that order.
            out.setBytes(new Packer().push(anchorId).push(offset).push(count).toBytes());
        }
    }

    public static class FanIntimacyRangeRsp extends ArtistMsg {
        public static final Uint32 SUB_APP_ID = new Uint32(4);
        public Uint32 result = new Uint32(0);
        public Uint32 anchorId = new Uint32(0);
        public Uint32 offset = new Uint32(0);
        public Uint32 count = new Uint32(0);
        /** One entry a fan, keyed by ArtistKeys. */
        public List<Map<String, String>> fansList = new ArrayList<Map<String, String>>();

        public FanIntimacyRangeRsp() {
            super(MsgAppId.FAN_INTIMACY, SUB_APP_ID);
        }

        @Override
        public void decode(Bytes in) {
            // offset and count are taken from the reply itself, not copied from the request, and
            // nothing checks them against fansList.size().
            ProtocolInputStream pis = new ProtocolInputStream(in.getBytes());
            result = pis.popUint32();
            anchorId = pis.popUint32();
            offset = pis.popUint32();
            count = pis.popUint32();
            // Each list entry is a String-keyed map, so this list uses the string-map list reader.
            ProtocolCodec.readStringMapList(pis, fansList);
        }
    }

    /**
     * USER_FANS sub id 1, paired with QueryUserFansNumRsp (2). It is the smallest request here, a
     * single uid.
     */
    public static class QueryUserFansNumReq extends ArtistMsg {
        public static final Uint32 SUB_APP_ID = new Uint32(1);
        public Uint32 uid = new Uint32(0);

        public QueryUserFansNumReq() {
            super(MsgAppId.USER_FANS, SUB_APP_ID);
        }

        @Override
        public void encode(Bytes out) {
            out.setBytes(new Packer().push(uid).toBytes());
        }
    }

    public static class QueryUserFansNumRsp extends ArtistMsg {
        public static final Uint32 SUB_APP_ID = new Uint32(2);
        public Uint32 result = new Uint32(0);
        public Uint32 uid = new Uint32(0);
        public Uint32 fansNum = new Uint32(0);

        public QueryUserFansNumRsp() {
            super(MsgAppId.USER_FANS, SUB_APP_ID);
        }

        @Override
        public void decode(Bytes in) {
            // Three Uint32 values: result, uid and fansNum.
            ProtocolInputStream pis = new ProtocolInputStream(in.getBytes());
            result = pis.popUint32();
            uid = pis.popUint32();
            fansNum = pis.popUint32();
        }
    }

    public static class QueryUserFansListReq extends ArtistMsg {
        public static final Uint32 SUB_APP_ID = new Uint32(3);
        public Uint32 uid = new Uint32(0);
        public Uint32 offset = new Uint32(0);
        public Uint32 count = new Uint32(0);

        public QueryUserFansListReq() {
            super(MsgAppId.USER_FANS, SUB_APP_ID);
        }

        @Override
        public void encode(Bytes out) {
            // Same layout as FanIntimacyRangeReq, with uid in place of anchorId.
            out.setBytes(new Packer().push(uid).push(offset).push(count).toBytes());
        }
    }

    public static class QueryUserFansListRsp extends ArtistMsg {
        public static final Uint32 SUB_APP_ID = new Uint32(4);
        public Uint32 result = new Uint32(0);
        public Uint32 uid = new Uint32(0);
        public Uint32 offset = new Uint32(0);
        public Uint32 count = new Uint32(0);
        /** One entry a fan, keyed by ArtistUintConstants (1 uid, 5 rank, 6 fans count). */
        public List<Map<Uint32, String>> userList = new ArrayList<Map<Uint32, String>>();

        public QueryUserFansListRsp() {
            super(MsgAppId.USER_FANS, SUB_APP_ID);
        }

        @Override
        public void decode(Bytes in) {
            ProtocolInputStream pis = new ProtocolInputStream(in.getBytes());
            result = pis.popUint32();
            uid = pis.popUint32();
            offset = pis.popUint32();
            count = pis.popUint32();
            ProtocolCodec.readUint32StringMapList(pis, userList);
        }
    }

    public static class BatchQueryFansNumReq extends ArtistMsg {
        public static final Uint32 SUB_APP_ID = new Uint32(5);
        public Uint32 uid = new Uint32(0);
        /**
         * This is a List, so unlike the sets in the sign-in requests, the order of uids and any
         * duplicates are kept when written.
         */
        public List<Uint32> uidList = new ArrayList<Uint32>();

        public BatchQueryFansNumReq() {
            super(MsgAppId.USER_FANS, SUB_APP_ID);
        }

        @Override
        public void encode(Bytes out) {
            Packer pk = new Packer().push(uid);
            CollectionPacker.writeUint32List(pk, uidList);
            out.setBytes(pk.toBytes());
        }
    }

    public static class BatchQueryFansNumRsp extends ArtistMsg {
        public static final Uint32 SUB_APP_ID = new Uint32(6);
        public Uint32 result = new Uint32(0);
        public Uint32 uid = new Uint32(0);
        /** Fans count by uid. */
        public Map<Uint32, Uint32> fansNumList = new HashMap<Uint32, Uint32>();

        public BatchQueryFansNumRsp() {
            super(MsgAppId.USER_FANS, SUB_APP_ID);
        }

        @Override
        public void decode(Bytes in) {
            ProtocolInputStream pis = new ProtocolInputStream(in.getBytes());
            result = pis.popUint32();
            uid = pis.popUint32();
            // A uid sent in the request but absent from this map gives null from get, not zero.
            ProtocolCodec.readUint32Map(pis, fansNumList);
        }
    }
}
