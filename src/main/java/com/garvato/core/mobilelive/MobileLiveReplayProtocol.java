package com.garvato.core.mobilelive;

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
import java.util.List;
import java.util.Map;

/**
 * Wire messages of the replay service that MobileLiveReplayCore uses: the recorded event flow of a
 * program (chat, gift and subscribe events by their appid/max/min types) and its snapshots. The
 * replay service's module is the one of MobileLiveExtendProtocol.ReplayExtendProtocol, whose
 * notice stands beside these messages. The sub ids and the field order of each body are the app's
 * own: no file of the app fixes them. The order in marshall and unmarshall is the byte layout.
 */
public class MobileLiveReplayProtocol {

    public static final class MsgMaxType {
        public static final Uint32 MOBILE_LIVE_REPLAY = MobileLiveExtendProtocol.ReplayFlowIds.MAX_TYPE_ID;
    }

    /**
     * Distinct from each other and from ReplaySnapIds.MIN_TYPE_ID (1203) under the same module.
     */
    public static final class MsgMinType {
        public static final Uint32 FLOW_REQ = new Uint32(1);
        public static final Uint32 FLOW_RES = new Uint32(2);
        public static final Uint32 SNAP_REQ = new Uint32(3);
        public static final Uint32 SNAP_RES = new Uint32(4);
    }

    public static void registerProtocol() {
        ProtoRegistry.register(PMobileLiveReplayFlowReq.class, PMobileLiveReplayFlowRes.class,
                PMobileLiveReplaySnapReq.class, PMobileLiveReplaySnapRes.class);
        MobileLiveExtendProtocol.registerProtocol();
    }

    /**
     * One event type asked for in a flow request. Layout: appid, max, min.
     */
    public static class MobileLiveReplayTypeMarshall implements Marshallable {
        public String appid = "";
        public Uint32 max = new Uint32(0);
        public Uint32 min = new Uint32(0);

        public MobileLiveReplayTypeMarshall() {
        }

        public MobileLiveReplayTypeMarshall(String appid, Uint32 max, Uint32 min) {
            this.appid = appid;
            this.max = max;
            this.min = min;
        }

        @Override
        public void marshall(Packer p) {
            p.push(appid);
            p.push(max);
            p.push(min);
        }

        @Override
        public void unmarshall(ProtocolInputStream pis) {
            appid = pis.popString();
            max = pis.popUint32();
            min = pis.popUint32();
        }

        @Override
        public String toString() {
            return "MobileLiveReplayTypeMarshall{appid=" + appid + ", max=" + max + ", min=" + min + '}';
        }
    }

    /**
     * One recorded event of the flow. Layout: appid, max, min, ctime (seconds), then the event's
     * own packed bytes, which the handler for its appid/max/min decodes.
     */
    public static class MobileLiveReplayFlowMarshall implements Marshallable {
        public String appid = "";
        public Uint32 max = new Uint32(0);
        public Uint32 min = new Uint32(0);
        public Uint32 ctime = new Uint32(0);
        public byte[] content = new byte[0];

        @Override
        public void marshall(Packer p) {
            p.push(appid);
            p.push(max);
            p.push(min);
            p.push(ctime);
            p.push(content);
        }

        @Override
        public void unmarshall(ProtocolInputStream pis) {
            appid = pis.popString();
            max = pis.popUint32();
            min = pis.popUint32();
            ctime = pis.popUint32();
            content = pis.popBytes();
        }
    }

    /**
     * One snapshot of a program. Layout: type, then content as a string.
     */
    public static class MobileLiveReplaySnapMarshall implements Marshallable {
        public Uint32 type = new Uint32(0);
        public String content = "";

        @Override
        public void marshall(Packer p) {
            p.push(type);
            p.push(content);
        }

        @Override
        public void unmarshall(ProtocolInputStream pis) {
            type = pis.popUint32();
            content = pis.popString();
        }
    }

    /**
     * Request body layout: the type list, tid, sid, pid, ctime, until, then the map.
     */
    public static class PMobileLiveReplayFlowReq implements ProtoHeaderBase {
        public List<MobileLiveReplayTypeMarshall> types = new ArrayList<MobileLiveReplayTypeMarshall>();
        public Uint32 tid = new Uint32(0);
        public Uint32 sid = new Uint32(0);
        public String pid = "";
        public Uint32 ctime = new Uint32(0);
        public Uint32 until = new Uint32(0);
        public Map<String, String> extendInfo = new HashMap<String, String>();

        @Override
        public void marshall(Bytes bytes) {
            Packer p = new Packer();
            CollectionPacker.writeMarshallableList(p, types);
            p.push(tid);
            p.push(sid);
            p.push(pid);
            p.push(ctime);
            p.push(until);
            CollectionPacker.writeStringStringMap(p, extendInfo);
            bytes.setBytes(p.toBytes());
        }

        @Override
        public void unmarshall(Bytes bytes) {
        }

        @Override
        public Uint32 getAppId() {
            return MsgMaxType.MOBILE_LIVE_REPLAY;
        }

        @Override
        public Uint32 getSubAppId() {
            return MsgMinType.FLOW_REQ;
        }

        @Override
        public String toString() {
            return "PMobileLiveReplayFlowReq{types=" + types + ", tid=" + tid + ", sid=" + sid + ", pid=" + pid
                    + ", ctime=" + ctime + ", until=" + until + ", extendInfo=" + extendInfo + '}';
        }
    }

    /**
     * Reply body layout: result, the flow list, then the map.
     */
    public static class PMobileLiveReplayFlowRes implements ProtoHeaderBase {
        public Uint32 result = new Uint32(0);
        public List<MobileLiveReplayFlowMarshall> flowList = new ArrayList<MobileLiveReplayFlowMarshall>();
        public Map<String, String> extendInfo = new HashMap<String, String>();

        @Override
        public void marshall(Bytes bytes) {
        }

        @Override
        public void unmarshall(Bytes bytes) {
            ProtocolInputStream pis = new ProtocolInputStream(bytes.getBytes());
            result = pis.popUint32();
            ProtocolCodec.readMarshallableList(pis, flowList, MobileLiveReplayFlowMarshall.class);
            ProtocolCodec.readStringStringMap(pis, extendInfo);
        }

        @Override
        public Uint32 getAppId() {
            return MsgMaxType.MOBILE_LIVE_REPLAY;
        }

        @Override
        public Uint32 getSubAppId() {
            return MsgMinType.FLOW_RES;
        }

        @Override
        public String toString() {
            return "PMobileLiveReplayFlowRes{result=" + result + ", flows=" + flowList.size() + ", extendInfo=" + extendInfo + '}';
        }
    }

    /**
     * Request body layout: the snapshot type list, tid, sid, pid, ctime, until, then the map.
     */
    public static class PMobileLiveReplaySnapReq implements ProtoHeaderBase {
        public List<Uint32> types = new ArrayList<Uint32>();
        public Uint32 tid = new Uint32(0);
        public Uint32 sid = new Uint32(0);
        public String pid = "";
        public Uint32 ctime = new Uint32(0);
        public Uint32 until = new Uint32(0);
        public Map<String, String> extendInfo = new HashMap<String, String>();

        @Override
        public void marshall(Bytes bytes) {
            Packer p = new Packer();
            CollectionPacker.writeUint32List(p, types);
            p.push(tid);
            p.push(sid);
            p.push(pid);
            p.push(ctime);
            p.push(until);
            CollectionPacker.writeStringStringMap(p, extendInfo);
            bytes.setBytes(p.toBytes());
        }

        @Override
        public void unmarshall(Bytes bytes) {
        }

        @Override
        public Uint32 getAppId() {
            return MsgMaxType.MOBILE_LIVE_REPLAY;
        }

        @Override
        public Uint32 getSubAppId() {
            return MsgMinType.SNAP_REQ;
        }

        @Override
        public String toString() {
            return "PMobileLiveReplaySnapReq{types=" + types + ", tid=" + tid + ", sid=" + sid + ", pid=" + pid
                    + ", ctime=" + ctime + ", until=" + until + ", extendInfo=" + extendInfo + '}';
        }
    }

    /**
     * Reply body layout: result, the snapshot list, then the map.
     */
    public static class PMobileLiveReplaySnapRes implements ProtoHeaderBase {
        public Uint32 result = new Uint32(0);
        public List<MobileLiveReplaySnapMarshall> snapList = new ArrayList<MobileLiveReplaySnapMarshall>();
        public Map<String, String> extendInfo = new HashMap<String, String>();

        @Override
        public void marshall(Bytes bytes) {
        }

        @Override
        public void unmarshall(Bytes bytes) {
            ProtocolInputStream pis = new ProtocolInputStream(bytes.getBytes());
            result = pis.popUint32();
            ProtocolCodec.readMarshallableList(pis, snapList, MobileLiveReplaySnapMarshall.class);
            ProtocolCodec.readStringStringMap(pis, extendInfo);
        }

        @Override
        public Uint32 getAppId() {
            return MsgMaxType.MOBILE_LIVE_REPLAY;
        }

        @Override
        public Uint32 getSubAppId() {
            return MsgMinType.SNAP_RES;
        }

        @Override
        public String toString() {
            return "PMobileLiveReplaySnapRes{result=" + result + ", snaps=" + snapList.size() + ", extendInfo=" + extendInfo + '}';
        }
    }

    /**
     * A recorded public chat event, the content of a flow entry of the chat type. Layout: from,
     * sid, nick, then the text chat.
     */
    public static class PTextChatServiceMarshall implements Marshallable {
        public Uint32 from = new Uint32(0);
        public Uint32 sid = new Uint32(0);
        public String nick = "";
        public TextChat textChat = new TextChat();

        @Override
        public void marshall(Packer p) {
            p.push(from);
            p.push(sid);
            p.push(nick);
            textChat.marshall(p);
        }

        @Override
        public void unmarshall(ProtocolInputStream pis) {
            from = pis.popUint32();
            sid = pis.popUint32();
            nick = pis.popString();
            textChat.unmarshall(pis);
        }
    }

    /**
     * The text of a chat event. Layout: msg.
     */
    public static class TextChat implements Marshallable {
        public String msg = "";

        @Override
        public void marshall(Packer p) {
            p.push(msg);
        }

        @Override
        public void unmarshall(ProtocolInputStream pis) {
            msg = pis.popString();
        }
    }
}
