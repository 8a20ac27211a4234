/*
 * Defines the request and response messages of one profile service for a binary protocol. Every
 * message reports service id 3110 and is told apart by its own uri. Request classes only write:
 * marshal packs their fields into a Packer in a fixed order and hands the result to the given
 * Bytes, while their unmarshal does nothing. Response classes only read: unmarshal pops fields
 * from a ProtocolInputStream in the same fixed order, and their marshal does nothing.
 * registerProtocols passes all six message classes to ProtoRegistry in one call.
 */
package com.garvato.core.profile;

import com.dodola.rocoo.Hack;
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

public class ProfileProtocols {
    public ProfileProtocols() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    /**
     * Holds the service id that every message below returns from getAppId.
     */
    public static final class ServiceConstants {
        public static final Uint32 profileService = new Uint32(3110);

        public ServiceConstants() {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }
    }

    /**
     * Holds the sub ids returned by getSubAppId. The request and the response of one exchange use
     * separate values, for example 3 and 4 for ext info, and 209 and 210 for anchor info.
     */
    public static class UriConstants {
        public static final Uint32 uidUri = new Uint32(1);
        public static final Uint32 multiInfoUri = new Uint32(2);
        public static final Uint32 extInfoRequestUri = new Uint32(3);
        public static final Uint32 extInfoResponseUri = new Uint32(4);
        public static final Uint32 anchorInfoRequestUri = new Uint32(209);
        public static final Uint32 anchorInfoResponseUri = new Uint32(210);

        public UriConstants() {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }
    }

    /**
     * Outgoing message made of a uid and string pairs. The constructor sets uid to 0 and creates
     * an empty map, so marshal works even when the caller sets neither.
     */
    public static class UidRequest implements ProtoHeaderBase {
        public static final Uint32 serviceId = ServiceConstants.profileService;
        public static final Uint32 uri = UriConstants.uidUri;
        public Uint32 uid;
        public Map<String, String> extendInfo;

        public UidRequest() {
            this.uid = new Uint32(0);
            this.extendInfo = new HashMap<>();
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
            return uri;
        }

        @Override
        public void marshal(Bytes bytes) {
            // The wire order is the uid first and then the map, and the receiving side must read
            // them in that same order.
            Packer packer = new Packer();
            packer.pushUint32(this.uid);
            CollectionPacker.marshalMap(packer, this.extendInfo);
            // The packed frame leaves this method only through the caller's Bytes object. Nothing
            // is returned.
            bytes.setBytes(packer.toBytes());
        }

        /**
         * Decoding is a no-op, so an instance built from bytes keeps its constructor defaults.
         */
        @Override
        public void unmarshal(Bytes bytes) {
        }
    }

    /**
     * Incoming message holding a result code, a version and two string maps. All fields start at
     * zero or empty before decoding.
     */
    public static class MultiInfoResponse implements ProtoHeaderBase {
        public static final Uint32 serviceId = ServiceConstants.profileService;
        public static final Uint32 uri = UriConstants.multiInfoUri;
        public Uint32 resultCode;
        public Uint32 version;
        public Map<String, String> attrsMap;
        public Map<String, String> extendInfo;

        public MultiInfoResponse() {
            this.resultCode = new Uint32(0);
            this.version = new Uint32(0);
            this.attrsMap = new HashMap<>();
            this.extendInfo = new HashMap<>();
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
            return uri;
        }

        @Override
        public void marshal(Bytes bytes) {
        }

        @Override
        public void unmarshal(Bytes bytes) {
            // Fields are read strictly in the order resultCode, version, attrsMap, extendInfo.
            // Reordering these pops would shift every later field and misread the frame.
            ProtocolInputStream input = new ProtocolInputStream(bytes.getBytes());
            this.resultCode = input.popUint32();
            this.version = input.popUint32();
            // unmarshalMap fills the map object passed to it. That is why the constructor creates
            // both maps before any decode can happen.
            ProtocolCodec.unmarshalMap(input, this.attrsMap);
            ProtocolCodec.unmarshalMap(input, this.extendInfo);
        }
    }



    /**
     * Outgoing message made only of two string maps, written as attrsMap and then extendInfo, with
     * no numeric field.
     */
    public static class ExtInfoRequest implements ProtoHeaderBase {
        public static final Uint32 serviceId = ServiceConstants.profileService;
        public static final Uint32 uri = UriConstants.extInfoRequestUri;
        public Map<String, String> attrsMap;
        public Map<String, String> extendInfo;

        public ExtInfoRequest() {
            this.attrsMap = new HashMap<>();
            this.extendInfo = new HashMap<>();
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
            return uri;
        }

        @Override
        public void marshal(Bytes bytes) {
            Packer packer = new Packer();
            CollectionPacker.marshalMap(packer, this.attrsMap);
            CollectionPacker.marshalMap(packer, this.extendInfo);
            bytes.setBytes(packer.toBytes());
        }

        @Override
        public void unmarshal(Bytes bytes) {
        }
    }

    /**
     * Incoming message with a result code and one map. Unlike the other responses, the constructor
     * leaves resultCode null, so reading it before unmarshal runs yields null.
     */
    public static class ExtInfoResponse implements ProtoHeaderBase {
        public static final Uint32 serviceId = ServiceConstants.profileService;
        public static final Uint32 uri = UriConstants.extInfoResponseUri;
        public Uint32 resultCode;
        public Map<String, String> extendInfo;

        public ExtInfoResponse() {
            this.extendInfo = new HashMap<>();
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
            return uri;
        }

        @Override
        public void marshal(Bytes bytes) {
        }

        @Override
        public void unmarshal(Bytes bytes) {
            // The result code comes first and the map follows, matching the field order of the
            // other responses.
            ProtocolInputStream input = new ProtocolInputStream(bytes.getBytes());
            this.resultCode = input.popUint32();
            ProtocolCodec.unmarshalMap(input, this.extendInfo);
        }
    }

    /**
     * Outgoing message keyed by an anchor id, which defaults to 0, plus string pairs.
     */
    public static class AnchorInfoRequest implements ProtoHeaderBase {
        public static final Uint32 serviceId = ServiceConstants.profileService;
        public static final Uint32 uri = UriConstants.anchorInfoRequestUri;
        public Uint32 anchorId;
        public Map<String, String> extendInfo;

        public AnchorInfoRequest() {
            this.anchorId = new Uint32(0);
            this.extendInfo = new HashMap<>();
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
            return uri;
        }

        @Override
        public void marshal(Bytes bytes) {
            Packer packer = new Packer();
            // The anchor id is pushed before the map, the same layout that UidRequest uses for its
            // uid.
            packer.pushUint32(this.anchorId);
            CollectionPacker.marshalMap(packer, this.extendInfo);
            bytes.setBytes(packer.toBytes());
        }

        @Override
        public void unmarshal(Bytes bytes) {
        }
    }

    /**
     * Incoming message that returns a result code, an anchor id, a sequence number and string
     * pairs.
     */
    public static class AnchorInfoResponse implements ProtoHeaderBase {
        public static final Uint32 serviceId = ServiceConstants.profileService;
        public static final Uint32 uri = UriConstants.anchorInfoResponseUri;
        public Uint32 resultCode;
        public Uint32 anchorId;
        public Uint32 seqNo;
        public Map<String, String> extendInfo;

        public AnchorInfoResponse() {
            this.resultCode = new Uint32(0);
            this.anchorId = new Uint32(0);
            this.seqNo = new Uint32(0);
            this.extendInfo = new HashMap<>();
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
            return uri;
        }

        @Override
        public void marshal(Bytes bytes) {
        }

        @Override
        public void unmarshal(Bytes bytes) {
            // The three 32-bit values are read in the order resultCode, anchorId, seqNo, and then
            // the map.
            ProtocolInputStream input = new ProtocolInputStream(bytes.getBytes());
            this.resultCode = input.popUint32();
            this.anchorId = input.popUint32();
            this.seqNo = input.popUint32();
            ProtocolCodec.unmarshalMap(input, this.extendInfo);
        }
    }

    /**
     * A message class left out of this list is not passed to ProtoRegistry by this method.
     */
    public static void registerProtocols() {
        ProtoRegistry.register(
                UidRequest.class,
                MultiInfoResponse.class,
                ProfileProtocols.ExtInfoRequest.class,
                ProfileProtocols.ExtInfoResponse.class,
                AnchorInfoRequest.class,
                AnchorInfoResponse.class
        );
    }
}
