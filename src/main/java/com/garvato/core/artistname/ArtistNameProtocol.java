/*
 * Defines the four messages of the artist-name service and their byte layouts: two requests the
 * client marshals and sends, and two responses it unmarshals. Each message reports service id 6001
 * and its own command id. Requests only write and responses only read, so the opposite method of
 * each class is empty. ArtistNameCore calls registerProtocols in its constructor and then tells
 * messages apart by comparing getAppId and getSubAppId with these constants.
 */
package com.garvato.core.artistname;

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
import java.util.Vector;

public class ArtistNameProtocol {
    public ArtistNameProtocol() {
        // Never runs; only keeps a reference to Hack.
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public static void registerProtocols() {
        // All four message classes are handed to ProtoRegistry together, and onReceive recognises
        // only the two response classes listed here.
        ProtoRegistry.register(QueryUserArtistNameInfoReq.class, QueryUserArtistNameInfoRsp.class, SetUserArtistPropReq.class, SetUserArtistPropRsp.class);
    }

    public static class QueryUserArtistNameInfoReq
            implements ProtoHeaderBase {
        public static final Uint32 COMMAND_ID = ArtistNameProtocol.ArtistNameCommand.CMD_QUERY_REQ;
        public static final Uint32 SERVICE_TYPE = ArtistNameProtocol.ArtistNameService.SERVICE_ID;
        /**
         * Starts empty, so marshall always has a map to write even when the caller passes none.
         */
        public Map<String, String> extendInfo = new HashMap<>();

        public QueryUserArtistNameInfoReq() {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public void unmarshall(Bytes bytes) {
        }

        @Override
        public void marshall(Bytes bytes) {
            Packer packer = new Packer();
            // The whole request body is this one map; the query carries no other field.
            CollectionPacker.writeStringStringMap(packer, this.extendInfo);
            bytes.setBytes(packer.toBytes());
        }

        @Override
        public Uint32 getAppId() {
            return SERVICE_TYPE;
        }

        @Override
        public Uint32 getSubAppId() {
            return COMMAND_ID;
        }
    }

    public static class QueryUserArtistNameInfoRsp
            implements ProtoHeaderBase {
        public static final Uint32 COMMAND_ID = ArtistNameProtocol.ArtistNameCommand.CMD_QUERY_RSP;
        public static final String KEY_STYLE_EDITABLE = "bArtistStyleEditable";
        public static final Uint32 SERVICE_TYPE = ArtistNameProtocol.ArtistNameService.SERVICE_ID;
        public String artistName = "";
        public Uint32 artistNameDate = new Uint32(0);
        public Map<String, String> extendInfo = new HashMap<>();
        public String guild = "";
        public int styleId = 0;
        public Vector<String> styleList = new Vector<>();
        public Uint32 uid = new Uint32(0);
        /**
         * 0 means success, and it is the only value on which ArtistNameCore caches the record.
         */
        public Uint32 result = new Uint32(0);

        public QueryUserArtistNameInfoRsp() {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public void marshall(Bytes bytes) {
        }

        @Override
        public void unmarshall(Bytes bytes) {
            // Fields are read strictly in the sender's order. Reordering or dropping any pop
            // shifts every later value.
            ProtocolInputStream inputStream = new ProtocolInputStream(bytes.getBytes());
            this.result = inputStream.popUint32();
            this.uid = inputStream.popUint32();
            this.artistName = inputStream.popString();
            this.artistNameDate = inputStream.popUint32();
            // Read as a signed int, unlike the other numeric fields, which are unsigned 32-bit
            // values.
            this.styleId = inputStream.popInt();
            this.guild = inputStream.popString();
            // Both collections are read into the fields' own existing instances rather than into
            // new ones.
            ProtocolCodec.readStringCollection(inputStream, this.styleList);
            ProtocolCodec.readStringStringMap(inputStream, this.extendInfo);
        }

        @Override
        public Uint32 getAppId() {
            return SERVICE_TYPE;
        }

        @Override
        public Uint32 getSubAppId() {
            return COMMAND_ID;
        }
    }

    public static class SetUserArtistPropRsp
            implements ProtoHeaderBase {
        public static final Uint32 COMMAND_ID = ArtistNameProtocol.ArtistNameCommand.CMD_SET_PROP_RSP;
        public static final Uint32 SERVICE_TYPE = ArtistNameProtocol.ArtistNameService.SERVICE_ID;
        public Map<String, String> extendInfo = new HashMap<>();
        public Uint32 result = new Uint32(0);

        public SetUserArtistPropRsp() {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public void marshall(Bytes bytes) {
        }

        @Override
        public void unmarshall(Bytes bytes) {
            ProtocolInputStream inputStream = new ProtocolInputStream(bytes.getBytes());
            // The body is just the result code and a string map. ArtistNameCore expects the
            // changed uid under "uid" in that map.
            this.result = inputStream.popUint32();
            ProtocolCodec.readStringStringMap(inputStream, this.extendInfo);
        }

        @Override
        public Uint32 getAppId() {
            return SERVICE_TYPE;
        }

        @Override
        public Uint32 getSubAppId() {
            return COMMAND_ID;
        }
    }

    /**
     * Each request takes an odd id and its response the next even id: query 1 to 2, set-property 3
     * to 4.
     */
    public static class ArtistNameCommand {
        public static final Uint32 CMD_QUERY_REQ = new Uint32(1);
        public static final Uint32 CMD_QUERY_RSP = new Uint32(2);
        public static final Uint32 CMD_SET_PROP_REQ = new Uint32(3);
        public static final Uint32 CMD_SET_PROP_RSP = new Uint32(4);

        public ArtistNameCommand() {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }
    }

    public static final class ArtistNameService {
        /**
         * Shared by all four messages as their getAppId, and it is the first thing onReceive
         * checks.
         */
        public static final Uint32 SERVICE_ID = new Uint32(6001);

        public ArtistNameService() {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }
    }

    public static class SetUserArtistPropReq
            implements ProtoHeaderBase {
        public static final Uint32 ARTIST_PROP_1001 = new Uint32(1001);
        public static final Uint32 ARTIST_PROP_1002 = new Uint32(1002);
        public static final Uint32 COMMAND_ID = ArtistNameProtocol.ArtistNameCommand.CMD_SET_PROP_REQ;
        public static final Uint32 SERVICE_TYPE = ArtistNameProtocol.ArtistNameService.SERVICE_ID;
        public Map<Uint32, String> artistProps = new HashMap<>();
        public Map<String, String> extendInfo = new HashMap<>();

        public SetUserArtistPropReq() {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public void unmarshall(Bytes bytes) {
        }

        @Override
        public void marshall(Bytes bytes) {
            Packer packer = new Packer();
            // Properties are written first and extendInfo second; the receiver must read them in
            // this order.
            CollectionPacker.writeUint32StringMap(packer, this.artistProps);
            CollectionPacker.writeStringStringMap(packer, this.extendInfo);
            bytes.setBytes(packer.toBytes());
        }

        @Override
        public Uint32 getAppId() {
            return SERVICE_TYPE;
        }

        @Override
        public Uint32 getSubAppId() {
            return COMMAND_ID;
        }
    }
}
