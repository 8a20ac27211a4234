/*
 * Defines the wire messages of four channel-revenue services. Each message is named by a service
 * id from ServiceType plus a command id, so one command number can mean different messages:
 * command 2 is NormalWebResp on WEB_ACT, ActWebSwitch on ACT_SWITCH, CompetActResp on
 * CHANNEL_REVENUE and TeamCompetResp on TEAM_COMPET. Requests pack their fields with Packer into
 * the Bytes they are given, and replies read theirs with ProtocolInputStream in a fixed field
 * order. Several replies inherit a parent's layout and change only the service or command id. init
 * registers all twenty classes with ProtoRegistry.
 */
package com.garvato.core.channel.revenue;

import com.yy.mobile.yyprotocol.core.Bytes;
import com.yy.mobile.yyprotocol.core.CollectionPacker;
import com.yy.mobile.yyprotocol.core.Packer;
import com.yy.mobile.yyprotocol.core.ProtocolCodec;
import com.yy.mobile.yyprotocol.core.ProtocolInputStream;
import com.yy.mobile.yyprotocol.core.Uint32;
import com.garvato.core.ent.ProtoRegistry;
import com.garvato.core.ent.protos.ProtoHeaderBase;

import java.util.HashMap;
import java.util.Map;

/**
 * Messages of the channel revenue (act web, compet, team compet, act switch) services that
 * ChannelRevenueCore sends and handles. Requests only encode and replies only decode. Every class
 * returns its own static service and command instances, since ChannelRevenueCore compares them by
 * reference.
 */
public class RevenueProtocol {

    /**
     * Lists all twenty message classes declared in this file, requests and replies alike.
     */
    public static void init() {
        ProtoRegistry.register(EntRequestActShow.class, EntRequestActInfo.class, ChannelInfoReq.class,
                WebActReq.class, MobileLoginReq.class, NormalWebResp.class, NewNormalWebResp.class,
                WebRefreshWithName.class, WebActRes.class, MedalInfoResp.class, WebRefreshAck.class,
                WebActUrlRes.class, CommonBroadcast.class, CompetActResp.class, CompetStop.class,
                TeamCompetResp.class, TeamCompetStop.class, TeamTirenStart.class, ActWebSwitch.class,
                WebRefreshResp.class);
    }

    /**
     * Service ids returned by each message's getAppId. They are single shared Uint32 instances, so
     * every message of one service returns the same object.
     */
    public static final class ServiceType {
        public static final Uint32 WEB_ACT = new Uint32(3340);
        public static final Uint32 CHANNEL_REVENUE = new Uint32(3341);
        public static final Uint32 TEAM_COMPET = new Uint32(3342);
        public static final Uint32 ACT_SWITCH = new Uint32(3343);
    }

    /**
     * Reads a string-to-Uint32 map at the stream's current position and returns it as a new map,
     * so it must be called exactly where that field sits in the read order.
     */
    private static Map<String, Uint32> readStringUint32Map(ProtocolInputStream in) {
        Map<String, Uint32> map = new HashMap<String, Uint32>();
        ProtocolCodec.readMap(in, map, ProtocolCodec.STRING, ProtocolCodec.UINT32);
        return map;
    }

    /** Asks whether the act web of the channel is shown (answered by ActWebSwitch). */
    public static class EntRequestActShow implements ProtoHeaderBase {
        /**
         * Command 1 on ACT_SWITCH. ChannelInfoReq also uses 1, but on WEB_ACT, so only the pair of
         * service and command identifies a message.
         */
        public static final Uint32 cmdId = new Uint32(1);
        /**
         * Filled by the caller before sending. It is the whole body, and EntRequestActInfo encodes
         * it the same way.
         */
        public Map<String, Uint32> params = new HashMap<String, Uint32>();

        @Override
        public void encode(Bytes out) {
            // Packs params alone. EntRequestActInfo inherits this encode unchanged, so both
            // commands share one body layout.
            Packer pk = new Packer();
            CollectionPacker.writeMap(pk, params);
            out.setBytes(pk.toBytes());
        }

        @Override
        public void decode(Bytes in) {
        }

        @Override
        public Uint32 getAppId() {
            return ServiceType.ACT_SWITCH;
        }

        @Override
        public Uint32 getSubAppId() {
            return cmdId;
        }
    }

    /** Asks for the act info of the channel (answered by WebRefreshResp). */
    public static class EntRequestActInfo extends EntRequestActShow {
        /**
         * Hides the parent's cmdId rather than replacing it: the parent's getSubAppId would still
         * return 1, which is why getSubAppId is overridden below to return 3.
         */
        public static final Uint32 cmdId = new Uint32(3);

        @Override
        public Uint32 getSubAppId() {
            return cmdId;
        }
    }

    /**
     * Sends the channel's ids to WEB_ACT under command 1.
     */
    public static class ChannelInfoReq implements ProtoHeaderBase {
        public static final Uint32 cmdId = new Uint32(1);
        public Uint32 topSid = new Uint32(0);
        public Uint32 subSid = new Uint32(0);

        @Override
        public void encode(Bytes out) {
            // The body is topSid then subSid as two Uint32 values; both stay 0 if the caller
            // leaves them unset.
            out.setBytes(new Packer().push(topSid).push(subSid).toBytes());
        }

        @Override
        public void decode(Bytes in) {
        }

        @Override
        public Uint32 getAppId() {
            return ServiceType.WEB_ACT;
        }

        @Override
        public Uint32 getSubAppId() {
            return cmdId;
        }
    }

    /** A web act's own json, sent on its behalf (answered by WebActRes). */
    public static class WebActReq implements ProtoHeaderBase {
        public static final Uint32 cmdId = new Uint32(3);
        /**
         * The only field of the body; it is empty unless the caller sets it.
         */
        public String jsonData = "";

        @Override
        public void encode(Bytes out) {
            out.setBytes(new Packer().push(jsonData).toBytes());
        }

        @Override
        public void decode(Bytes in) {
        }

        @Override
        public Uint32 getAppId() {
            return ServiceType.WEB_ACT;
        }

        @Override
        public Uint32 getSubAppId() {
            return cmdId;
        }
    }

    /**
     * Sends a type string with the channel ids to WEB_ACT under command 5.
     */
    public static class MobileLoginReq implements ProtoHeaderBase {
        public static final Uint32 cmdId = new Uint32(5);
        public String type = "";
        public Uint32 topSid = new Uint32(0);
        public Uint32 subSid = new Uint32(0);

        @Override
        public void encode(Bytes out) {
            // The body order is type, topSid, subSid; changing the order of these pushes changes
            // the bytes sent.
            out.setBytes(new Packer().push(type).push(topSid).push(subSid).toBytes());
        }

        @Override
        public void decode(Bytes in) {
        }

        @Override
        public Uint32 getAppId() {
            return ServiceType.WEB_ACT;
        }

        @Override
        public Uint32 getSubAppId() {
            return cmdId;
        }
    }

    /** Tells the client to show (resultCode 1) or close the act web named in tags. */
    public static class NormalWebResp implements ProtoHeaderBase {
        /**
         * Command 2 here is also used by ActWebSwitch, CompetActResp and TeamCompetResp, under
         * other service ids.
         */
        public static final Uint32 cmdId = new Uint32(2);
        public Uint32 resultCode = new Uint32(0);
        public String message = "";
        public Map<String, Uint32> params = new HashMap<String, Uint32>();
        public Map<String, String> urls = new HashMap<String, String>();
        public Map<String, String> tags = new HashMap<String, String>();

        @Override
        public void encode(Bytes out) {
        }

        /**
         * Reads the five fields in wire order. params is replaced by a fresh map, while urls and
         * tags are filled into the maps already held.
         */
        @Override
        public void decode(Bytes in) {
            ProtocolInputStream pis = new ProtocolInputStream(in.getBytes());
            resultCode = pis.popUint32();
            message = pis.popString();
            params = readStringUint32Map(pis);
            ProtocolCodec.readStringStringMap(pis, urls);
            ProtocolCodec.readStringStringMap(pis, tags);
        }

        @Override
        public Uint32 getAppId() {
            return ServiceType.WEB_ACT;
        }

        @Override
        public Uint32 getSubAppId() {
            return cmdId;
        }
    }

    /**
     * Reuses NormalWebResp's fields and decode under command 12. getAppId is inherited, so this
     * message stays on WEB_ACT.
     */
    public static class NewNormalWebResp extends NormalWebResp {
        public static final Uint32 cmdId = new Uint32(12);

        @Override
        public Uint32 getSubAppId() {
            return cmdId;
        }
    }

    /** The act-switch service's show or close of an act web, laid out as NormalWebResp. */
    public static class ActWebSwitch extends NormalWebResp {
        public static final Uint32 cmdId = new Uint32(2);

        /**
         * This override alone separates ActWebSwitch from NormalWebResp, since both use command 2
         * and the same body.
         */
        @Override
        public Uint32 getAppId() {
            return ServiceType.ACT_SWITCH;
        }

        @Override
        public Uint32 getSubAppId() {
            return cmdId;
        }
    }

    /** A json for the act web named in extendInfo (tag_ActName, tag_ActId). */
    public static class WebRefreshWithName implements ProtoHeaderBase {
        /**
         * Command 6 on WEB_ACT. Its subclasses change only the command, except WebRefreshResp,
         * which also moves to ACT_SWITCH.
         */
        public static final Uint32 cmdId = new Uint32(6);
        public String jsonData = "";
        public Map<String, String> extendInfo = new HashMap<String, String>();

        @Override
        public void encode(Bytes out) {
        }

        /**
         * Reads jsonData and then extendInfo, which is filled in place. WebActRes, WebRefreshAck,
         * WebActUrlRes and WebRefreshResp inherit this decode and so share the layout.
         */
        @Override
        public void decode(Bytes in) {
            ProtocolInputStream pis = new ProtocolInputStream(in.getBytes());
            jsonData = pis.popString();
            ProtocolCodec.readStringStringMap(pis, extendInfo);
        }

        @Override
        public Uint32 getAppId() {
            return ServiceType.WEB_ACT;
        }

        @Override
        public Uint32 getSubAppId() {
            return cmdId;
        }
    }

    public static class WebActRes extends WebRefreshWithName {
        /**
         * Command 4 on WEB_ACT. WebRefreshResp uses 4 too, but on ACT_SWITCH.
         */
        public static final Uint32 cmdId = new Uint32(4);

        @Override
        public Uint32 getSubAppId() {
            return cmdId;
        }
    }

    public static class WebRefreshAck extends WebRefreshWithName {
        /**
         * Command 8 on WEB_ACT, with the same two-field body as WebRefreshWithName.
         */
        public static final Uint32 cmdId = new Uint32(8);

        @Override
        public Uint32 getSubAppId() {
            return cmdId;
        }
    }

    public static class WebActUrlRes extends WebRefreshWithName {
        /**
         * Command 10 on WEB_ACT, with the same body as WebRefreshWithName.
         */
        public static final Uint32 cmdId = new Uint32(10);

        @Override
        public Uint32 getSubAppId() {
            return cmdId;
        }
    }

    public static class WebRefreshResp extends WebRefreshWithName {
        public static final Uint32 cmdId = new Uint32(4);

        /**
         * Overrides the service id to ACT_SWITCH, which is what separates this reply from
         * WebActRes under the same command 4.
         */
        @Override
        public Uint32 getAppId() {
            return ServiceType.ACT_SWITCH;
        }

        @Override
        public Uint32 getSubAppId() {
            return cmdId;
        }
    }

    public static class MedalInfoResp implements ProtoHeaderBase {
        /**
         * Command 14 on WEB_ACT.
         */
        public static final Uint32 cmdId = new Uint32(14);
        public Map<String, String> medalParams = new HashMap<String, String>();

        @Override
        public void encode(Bytes out) {
        }

        /**
         * The whole body is one string-to-string map, read in place into medalParams.
         */
        @Override
        public void decode(Bytes in) {
            ProtocolCodec.readStringStringMap(new ProtocolInputStream(in.getBytes()), medalParams);
        }

        @Override
        public Uint32 getAppId() {
            return ServiceType.WEB_ACT;
        }

        @Override
        public Uint32 getSubAppId() {
            return cmdId;
        }
    }

    /** A broadcast to the whole service; handled only while in a channel. */
    public static class CommonBroadcast implements ProtoHeaderBase {
        public static final Uint32 cmdId = new Uint32(16);
        public String url = "";
        public String json = "";

        @Override
        public void encode(Bytes out) {
        }

        /**
         * url is read before json; both are plain strings.
         */
        @Override
        public void decode(Bytes in) {
            ProtocolInputStream pis = new ProtocolInputStream(in.getBytes());
            url = pis.popString();
            json = pis.popString();
        }

        @Override
        public Uint32 getAppId() {
            return ServiceType.WEB_ACT;
        }

        @Override
        public Uint32 getSubAppId() {
            return cmdId;
        }
    }

    /** Show (resCode 1) or hide of a compet web; extend holds topcid, subcid and the act tags. */
    public static class CompetActResp implements ProtoHeaderBase {
        /**
         * Command 2 on CHANNEL_REVENUE, the service that CompetStop uses with command 4.
         */
        public static final Uint32 cmdId = new Uint32(2);
        public Uint32 resCode = new Uint32(0);
        public Uint32 intervalSec = new Uint32(0);
        public String json = "";
        public Map<String, String> extend = new HashMap<String, String>();

        @Override
        public void encode(Bytes out) {
        }

        /**
         * The order is resCode, intervalSec, json and then extend, which is filled in place.
         */
        @Override
        public void decode(Bytes in) {
            ProtocolInputStream pis = new ProtocolInputStream(in.getBytes());
            resCode = pis.popUint32();
            intervalSec = pis.popUint32();
            json = pis.popString();
            ProtocolCodec.readStringStringMap(pis, extend);
        }

        @Override
        public Uint32 getAppId() {
            return ServiceType.CHANNEL_REVENUE;
        }

        @Override
        public Uint32 getSubAppId() {
            return cmdId;
        }
    }

    /** Ends the running compet when result is 0. */
    public static class CompetStop implements ProtoHeaderBase {
        public static final Uint32 cmdId = new Uint32(4);
        public Uint32 result = new Uint32(0);

        @Override
        public void encode(Bytes out) {
        }

        /**
         * The body is a single Uint32, read into result.
         */
        @Override
        public void decode(Bytes in) {
            result = new ProtocolInputStream(in.getBytes()).popUint32();
        }

        @Override
        public Uint32 getAppId() {
            return ServiceType.CHANNEL_REVENUE;
        }

        @Override
        public Uint32 getSubAppId() {
            return cmdId;
        }
    }

    public static class TeamCompetResp implements ProtoHeaderBase {
        public static final Uint32 cmdId = new Uint32(2);
        public Uint32 resCode = new Uint32(0);
        public Uint32 intervalSec = new Uint32(0);
        public String url = "";
        public String json = "";
        public Map<String, String> extend = new HashMap<String, String>();

        @Override
        public void encode(Bytes out) {
        }

        /**
         * Same order as CompetActResp, with an extra url string between intervalSec and json.
         */
        @Override
        public void decode(Bytes in) {
            ProtocolInputStream pis = new ProtocolInputStream(in.getBytes());
            resCode = pis.popUint32();
            intervalSec = pis.popUint32();
            url = pis.popString();
            json = pis.popString();
            ProtocolCodec.readStringStringMap(pis, extend);
        }

        @Override
        public Uint32 getAppId() {
            return ServiceType.TEAM_COMPET;
        }

        @Override
        public Uint32 getSubAppId() {
            return cmdId;
        }
    }

    /**
     * Inherits CompetStop's one-field decode. getAppId and getSubAppId are both overridden, so the
     * TEAM_COMPET service id and this class's command 4 are returned.
     */
    public static class TeamCompetStop extends CompetStop {
        public static final Uint32 cmdId = new Uint32(4);

        @Override
        public Uint32 getAppId() {
            return ServiceType.TEAM_COMPET;
        }

        @Override
        public Uint32 getSubAppId() {
            return cmdId;
        }
    }

    /** A user kicked out of the team compet by a gift; result 0 means it happened. */
    public static class TeamTirenStart implements ProtoHeaderBase {
        public static final Uint32 cmdId = new Uint32(6);
        public Uint32 result = new Uint32(0);
        public Uint32 fromId = new Uint32(0);
        public String giftIcon = "";
        public Uint32 kickNum = new Uint32(0);
        public Uint32 giftNum = new Uint32(0);
        public String nickname = "";

        @Override
        public void encode(Bytes out) {
        }

        /**
         * Six fields in fixed order: result, fromId, giftIcon, kickNum, giftNum, nickname. Any
         * change in the sender's layout has to be mirrored here.
         */
        @Override
        public void decode(Bytes in) {
            ProtocolInputStream pis = new ProtocolInputStream(in.getBytes());
            result = pis.popUint32();
            fromId = pis.popUint32();
            giftIcon = pis.popString();
            kickNum = pis.popUint32();
            giftNum = pis.popUint32();
            nickname = pis.popString();
        }

        @Override
        public Uint32 getAppId() {
            return ServiceType.TEAM_COMPET;
        }

        @Override
        public Uint32 getSubAppId() {
            return cmdId;
        }
    }
}
