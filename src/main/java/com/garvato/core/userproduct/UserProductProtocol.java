/*
 * Defines the wire messages for the anchor artistic-works query and registers them with
 * ProtoRegistry. Both messages share one service id and differ only by command id, which is how
 * UserProductCore tells the reply apart from other headers. The request only packs itself and the
 * response only unpacks itself; the opposite codec method in each is empty.
 */
package com.garvato.core.userproduct;

import com.dodola.rocoo.Hack;
import com.yy.mobile.yyprotocol.core.Bytes;
import com.yy.mobile.yyprotocol.core.CollectionPacker;
import com.yy.mobile.yyprotocol.core.Packer;
import com.yy.mobile.yyprotocol.core.ProtocolCodec;
import com.yy.mobile.yyprotocol.core.ProtocolInputStream;
import com.yy.mobile.yyprotocol.core.Uint32;
import com.garvato.core.ent.ProtoRegistry;
import com.garvato.core.ent.protos.ProtoHeaderBase;
import com.garvato.core.shenqu.ShenquDetailMarshall;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UserProductProtocol {

    public UserProductProtocol() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    /**
     * Called from the UserProductCore constructor; it registers the request class and its response
     * class together in one call.
     */
    public static void registerProtocols() {
        ProtoRegistry.register(AnchorArtisticWorksReq.class, AnchorArtisticWorksRsp.class);

    }


    public static final class ServiceIds {
        /**
         * Both message classes below share this id, and UserProductCore's receive check compares
         * incoming headers against it.
         */
        public static final Uint32 SERVICE_ID = new Uint32(3110);

        public ServiceIds() {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }
    }

    public static class CommandIds {
        public static final Uint32 REQ_COMMAND_ID = new Uint32(901);
        /**
         * UserProductCore matches incoming headers against this value to recognise the reply.
         */
        public static final Uint32 RSP_COMMAND_ID = new Uint32(902);

        public CommandIds() {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }
    }

    /**
     * Outgoing query; unmarshall is empty, so this class can be sent but not decoded.
     */
    public static class AnchorArtisticWorksReq implements ProtoHeaderBase {

        public static final Uint32 SERVICE_ID = UserProductProtocol.ServiceIds.SERVICE_ID;
        public static final Uint32 COMMAND_ID = UserProductProtocol.CommandIds.REQ_COMMAND_ID;

        public Uint32 anchorId;

        public Uint32 count;

        public Uint32 sortType;

        public String serverCtx;

        /**
         * Starts empty so marshall always has a map to write; UserProductCore never adds entries
         * to it.
         */
        public Map<String, String> extendInfo = new HashMap<String, String>();

        public AnchorArtisticWorksReq() {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public Uint32 getAppId() {
            return SERVICE_ID;
        }

        @Override
        public Uint32 getSubAppId() {
            return COMMAND_ID;
        }

        @Override
        public void marshall(Bytes os) {
            // The fields are packed in a fixed order (anchorId, count, sortType, serverCtx,
            // extendInfo), and the receiver reads them in that order; reordering these lines
            // changes the wire layout.
            Packer p = new Packer();

            p.pushUint32(anchorId);
            p.pushUint32(count);
            p.pushUint32(sortType);
            p.pushString(serverCtx);
            CollectionPacker.writeStringStringMap(p, extendInfo);

            os.setBytes(p.toBytes());
        }

        @Override
        public void unmarshall(Bytes arg0) {

        }

        @Override
        public String toString() {
            return "PQueryAnchorArtisticWorksReq{" +
                    "anchorId=" + anchorId +
                    ", count=" + count +
                    ", sortType=" + sortType +
                    ", serverCtx='" + serverCtx + '\'' +
                    ", extendInfo=" + extendInfo +
                    '}';
        }
    }

    /**
     * Incoming reply; marshall is empty, so this class can be decoded but not sent.
     */
    public static class AnchorArtisticWorksRsp implements ProtoHeaderBase {
        public static final Uint32 SERVICE_ID = UserProductProtocol.ServiceIds.SERVICE_ID;
        public static final Uint32 COMMAND_ID = UserProductProtocol.CommandIds.RSP_COMMAND_ID;

        public Uint32 result;

        public Uint32 anchorId;

        public Uint32 endFlag;

        public String serverCtx;

        /**
         * Both collections are created empty at construction, and the codec helpers in unmarshall
         * fill these same instances.
         */
        public List<ShenquDetailMarshall> recordList = new ArrayList<ShenquDetailMarshall>();

        public Map<String, String> extendInfo = new HashMap<String, String>();

        public AnchorArtisticWorksRsp() {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public Uint32 getAppId() {
            return SERVICE_ID;
        }

        @Override
        public Uint32 getSubAppId() {
            return COMMAND_ID;
        }

        @Override
        public void marshall(Bytes arg0) {

        }

        @Override
        public void unmarshall(Bytes os) {
            ProtocolInputStream p = new ProtocolInputStream(os.getBytes());

            // anchorId is read before result, unlike the field declaration order; the pops follow
            // the wire layout, so swapping them would put each value in the other field.
            anchorId = p.popUint32();
            result = p.popUint32();
            endFlag = p.popUint32();
            serverCtx = p.popString();
            // The record list and then the string map follow the fixed fields, so they must be
            // read last and in this order.
            ProtocolCodec.unmarshalList(p, recordList, ShenquDetailMarshall.class);
            ProtocolCodec.unmarshalStringMap(p, extendInfo);
        }

        @Override
        public String toString() {
            return "PQueryAnchorArtisticWorksRsp{" +
                    "anchorId=" + anchorId +
                    ", result=" + result +
                    ", endflag=" + endFlag +
                    ", serverCtx='" + serverCtx + '\'' +
                    ", recordlist=" + recordList +
                    ", extendInfo=" + extendInfo +
                    '}';
        }
    }
}
