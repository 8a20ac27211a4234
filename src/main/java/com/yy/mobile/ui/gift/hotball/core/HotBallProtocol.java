/*
 * Defines the wire messages for the lottery animation exchange. The request goes to service 8808
 * with method 43, and the response is matched by method 44. Each message reports its IDs through
 * getAppId and getSubAppId. registerEntities hands both classes to ProtoRegistry and is called
 * from the HotBallCoreImpl constructor.
 */
package com.yy.mobile.ui.gift.hotball.core;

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

public class HotBallProtocol {

    public static final class ServiceIds {
        /**
         * 抽奖服务
         */
        public static final Uint32 LOTTERY_SERVICE_ID = new Uint32(8808);
    }

    public static final class MethodIds {
        public static final Uint32 LOTTERY_REQ_METHOD_ID = new Uint32(43);
        public static final Uint32 LOTTERY_RSP_METHOD_ID = new Uint32(44);
    }

    public static void registerEntities() {
        ProtoRegistry.register(LotteryAnimationReq.class, LotteryAnimationRsp.class);
    }

    /**
     *  请求抽奖动画
     */
    public static class LotteryAnimationReq implements ProtoHeaderBase {
        /**
         * These repeat the shared IDs, so a caller can compare a packet's IDs against the message
         * class's own constants.
         */
        public final static Uint32 LOTTERY_SERVICE_ID = ServiceIds.LOTTERY_SERVICE_ID;
        public final static Uint32 LOTTERY_REQ_METHOD_ID = MethodIds.LOTTERY_REQ_METHOD_ID;

        /**
         * Requests go out with platform 4 and an empty extendInfo unless a caller sets them before
         * sending.
         */
        public Uint32 platform = new Uint32(4);
        public Map<String, String> extendInfo = new HashMap<>();

        @Override
        public Uint32 getAppId() {
            return LOTTERY_SERVICE_ID;
        }

        @Override
        public Uint32 getSubAppId() {
            return LOTTERY_REQ_METHOD_ID;
        }

        @Override
        public void encode(Bytes out) {
            // Writes platform first, then extendInfo as a string map; changing this order changes
            // the byte layout of the request.
            Packer packer = new Packer();
            packer.push(platform);
            CollectionPacker.packStringMap(packer, extendInfo);
            out.setBytes(packer.toBytes());
        }

        @Override
        public void decode(Bytes in) {

        }

        @Override
        public String toString() {
            return "LotteryAnimationReq{" +
                    "platform=" + platform +
                    ", extendInfo=" + extendInfo +
                    '}';
        }
    }

    /**
     *  抽奖动画响应
     */
    public static class LotteryAnimationRsp implements ProtoHeaderBase {
        public final static Uint32 LOTTERY_SERVICE_ID = ServiceIds.LOTTERY_SERVICE_ID;
        public final static Uint32 LOTTERY_RSP_METHOD_ID = MethodIds.LOTTERY_RSP_METHOD_ID;

        public Uint32 platform;
        public Uint32 result;
        /**
         * Created here so decode can fill it in place; it stays empty when no map entries are
         * unpacked.
         */
        public Map<String, String> extendInfo = new HashMap<>();

        @Override
        public Uint32 getAppId() {
            return LOTTERY_SERVICE_ID;
        }

        @Override
        public Uint32 getSubAppId() {
            return LOTTERY_RSP_METHOD_ID;
        }

        @Override
        public void encode(Bytes out) {
        }

        @Override
        public void decode(Bytes in) {
            // Reads fields in a fixed order: platform, then result, then the string map into
            // extendInfo. Reordering these pops would assign bytes to the wrong fields.
            ProtocolInputStream pis = new ProtocolInputStream(in.getBytes());
            this.platform = pis.popUint32();
            this.result = pis.popUint32();
            ProtocolCodec.unpackStringMap(pis, extendInfo);
        }

        @Override
        public String toString() {
            return "LotteryAnimationRsp{" +
                    "platform=" + platform +
                    ", result=" + result +
                    ", extendInfo=" + extendInfo +
                    '}';
        }
    }
}
