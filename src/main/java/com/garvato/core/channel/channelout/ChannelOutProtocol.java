/*
 * Builds the wire messages for one channel-out exchange, identified by service id 3110. The
 * request encodes a list of ChannelSidInfo entries followed by a string-to-string map. The
 * response decodes a uint32 result code, then a list of string maps, then one string map. Each
 * class reports the shared service id as its app id and its own command as its sub-app id, which
 * is how a received packet is matched to its class. register() hands both classes to
 * ProtoRegistry.
 */
package com.garvato.core.channel.channelout;

import com.yy.mobile.yyprotocol.core.Bytes;
import com.yy.mobile.yyprotocol.core.CollectionPacker;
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

public class ChannelOutProtocol {

    public static void register() {
        ProtoRegistry.register(ChannelOutInfoReq.class, ChannelOutInfoRsp.class);
    }

    public static final class ChannelOutService {
        public static final Uint32 channelOutServiceId = new Uint32(3110);
    }

    /**
     * The request and the response use different command ids, so code that filters incoming
     * replies must compare against infoRspCmd, not infoReqCmd.
     */
    public static class ChannelOutCmd {  // subService
        public static final Uint32 infoReqCmd  = new Uint32(0x103);
        public static final Uint32 infoRspCmd  = new Uint32(0x12c);
    }

    public static class ChannelOutInfoReq implements ProtoHeaderBase {

        public static final Uint32 serviceId = ChannelOutService.channelOutServiceId;
        public static final Uint32 cmdId     = ChannelOutCmd.infoReqCmd;

        public List<ChannelSidInfo> channelOutList = new ArrayList<ChannelSidInfo>();
        public Map<String, String> extendInfo = new HashMap<String, String>();

        @Override
        public Uint32 getAppId() { return serviceId; }

        @Override
        public Uint32 getSubAppId() { return cmdId; }

        @Override
        public void marshall(Bytes appHead) {
            Packer packer = new Packer();
            // Packing order is list first, then map; that order is the whole body layout, so
            // swapping these two calls changes the bytes sent.
            CollectionPacker.marshalList(packer, channelOutList);
            CollectionPacker.marshalMap(packer, extendInfo);
            appHead.setBytes(packer.toBytes());
        }

        @Override
        public void unmarshall(Bytes appBody) {
        }
    }

    public static class ChannelOutInfoRsp implements ProtoHeaderBase {

        public static final Uint32 serviceId = ChannelOutService.channelOutServiceId;
        public static final Uint32 cmdId     = ChannelOutCmd.infoRspCmd;

        /**
         * Holds 0 until unmarshall overwrites it with the first uint32 of the reply body.
         */
        public Uint32              resultCode          = new Uint32(0);

        public List<Map<String, String>> channelOutList = new ArrayList<Map<String, String>>();
        public Map<String, String> extendInfo = new HashMap<String, String>();

        @Override
        public Uint32 getAppId() { return serviceId; }

        @Override
        public Uint32 getSubAppId() { return cmdId; }

        @Override
        public void marshall(Bytes appHead) {

        }

        @Override
        public void unmarshall(Bytes appBody) {
            // Fields are read strictly in wire order: the result code, then the list of maps, then
            // the trailing map; the two collections are filled in place into the existing fields.
            ProtocolInputStream input = new ProtocolInputStream(appBody.getBytes());
            resultCode = input.popUint32();
            ProtocolCodec.unmarshalMapList(input, channelOutList);
            ProtocolCodec.unmarshalMap(input, extendInfo);
        }
    }
}
