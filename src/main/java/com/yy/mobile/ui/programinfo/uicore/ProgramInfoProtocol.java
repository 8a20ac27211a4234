/*
 * Defines the next-broadcast schedule packet and the service and command ids it is routed by, and
 * registers its class with ProtoRegistry. ScheduleNextResp.unmarshall reads its fields from the
 * payload bytes in a fixed order. ProgramInfoCore.onReceive matches the same ids before casting an
 * incoming packet to it.
 */
package com.yy.mobile.ui.programinfo.uicore;

import com.dodola.rocoo.Hack;
import com.yy.mobile.yyprotocol.core.Bytes;
import com.yy.mobile.yyprotocol.core.ProtocolCodec;
import com.yy.mobile.yyprotocol.core.ProtocolInputStream;
import com.yy.mobile.yyprotocol.core.Uint32;
import com.garvato.core.ent.ProtoRegistry;
import com.garvato.core.ent.protos.ProtoHeaderBase;

import java.util.HashMap;
import java.util.Map;

public class ProgramInfoProtocol {

    public ProgramInfoProtocol() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    /**
     * ProgramInfoCore calls this from its constructor, so it runs once for each core instance
     * created.
     */
    public static void registerProtocols() {
        ProtoRegistry.register(ScheduleNextResp.class);
    }

    public static final class ScheduleService {
        /**
         * Compared with a packet's app id in ProgramInfoCore.onReceive.
         */
        public static final Uint32 SCHEDULE_SERVICE = new Uint32(7110);

        public ScheduleService() {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }
    }

    public static class ScheduleCommand {
        /**
         * Compared with a packet's sub-app id in ProgramInfoCore.onReceive.
         */
        public static final Uint32 SCHEDULE_CMD = new Uint32(1005);

        public ScheduleCommand() {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }
    }


    public static class ScheduleNextResp implements ProtoHeaderBase {

        /**
         * Static aliases of the two ids; getAppId and getSubAppId return them for every instance.
         */
        public static final Uint32 serviceId = ScheduleService.SCHEDULE_SERVICE;
        public static final Uint32 commandId = ScheduleCommand.SCHEDULE_CMD;

        /**
         * 主播uid
         */
        public Uint32 uid;
        /**
         * 下一场主播名称
         */
        public String name;

        /**
         * 距离接下来的直播时间
         */
        public Uint32 timeLeft;
        /**
         * 每场直播间间隔
         */
        public Uint32 timeInterval;

        /**
         * 轮播状态
         */
        public Integer type;

        /**
         * 扩展字段
         */
        public Map<String, String> extendInfo = new HashMap<String, String>();

        public ScheduleNextResp() {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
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
        public void marshall(Bytes out) {

        }

        @Override
        public void unmarshall(Bytes in) {
            // Reads uid, name, timeLeft, timeInterval, a signed int type and then the string map
            // from a stream over the payload bytes. Each pop consumes the next bytes, so this
            // order must match how the packet was written; moving one read shifts every later
            // field.
            Bytes payload = in;
            ProtocolInputStream is = new ProtocolInputStream(payload.getBytes());
            uid = is.popUint32();
            name = is.popString();
            timeLeft = is.popUint32();
            timeInterval = is.popUint32();

            type = is.popInt();

            // readStringMap fills the map this instance created at construction, so entries go
            // into extendInfo without replacing its reference.
            ProtocolCodec.readStringMap(is, extendInfo);
        }

        @Override
        public String toString() {
            return "ScheduleNextReq{" +
                    "uid=" + uid +
                    ", name='" + name + '\'' +
                    ", timeLeft=" + timeLeft +
                    ", timeInterval=" + timeInterval +
                    ", type=" + type +
                    ", extendInfo=" + extendInfo +
                    '}';
        }
    }
}
