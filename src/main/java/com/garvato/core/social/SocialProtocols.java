/*
 * Defines the request and reply messages of one service. Every message reports app id 3500 and is
 * told apart by a sub id from 1 to 8, held in its protoId. Each message packs its fields into
 * Bytes with Packer in a fixed order, and replies read them back with ProtocolInputStream in that
 * same order, because the body carries no field names. Two package-private bases hold the shape
 * shared by bodyless requests and by single-number replies. Their subclasses add only a sub id
 * and, for replies, a field that copies the number.
 */
package com.garvato.core.social;

import com.garvato.core.ent.ProtoRegistry;
import com.garvato.core.ent.protos.ProtoHeaderBase;
import com.garvato.core.social.data.NearbyUser;
import com.yy.mobile.yyprotocol.core.Bytes;
import com.yy.mobile.yyprotocol.core.Packer;
import com.yy.mobile.yyprotocol.core.ProtocolInputStream;
import com.yy.mobile.yyprotocol.core.Uint32;

import java.util.ArrayList;
import java.util.List;

/**
 * Messages of the social (nearby) service that NearbyCore sends and receives. The tree names no
 * numbers for this service, so the app id and sub ids below are this file's own: one app id, and a
 * sub id for each message.
 */
public class SocialProtocols {

    /**
     * getAppId returns this one value for every message in the file, so messages differ only by
     * protoId.
     */
    public static final class AppIds {
        public static final Uint32 socialService = new Uint32(3500);
    }

    /** Registers every message so that replies arrive as their own class. */
    public static void registerProtocols() {
        // All eight concrete messages appear here. A new message class needs an entry in this list
        // as well as an unused protoId.
        ProtoRegistry.register(UpdateLocationProto.class, SocialListProto.class, RefreshProto.class, StatusProto.class,
                ExtendInfoProto.class, TotalCountProto.class, ClearRequestProto.class, UnreadCountProto.class);
    }

    /** A request with no body. */
    abstract static class EmptyRequest implements ProtoHeaderBase {
        @Override
        public Uint32 getAppId() {
            return AppIds.socialService;
        }

        @Override
        public void marshall(Bytes bytes) {
            // The body is whatever an untouched Packer produces, so subclasses such as
            // RefreshProto supply only getSubAppId.
            bytes.setBytes(new Packer().toBytes());
        }

        @Override
        public void unmarshall(Bytes bytes) {
        }
    }

    /** A reply whose body is one number. */
    abstract static class NumberReply implements ProtoHeaderBase {
        /**
         * The body's single Uint32. unmarshall replaces it, and each subclass copies it into its
         * own named field after calling super.unmarshall.
         */
        Uint32 value = new Uint32(0);

        @Override
        public Uint32 getAppId() {
            return AppIds.socialService;
        }

        @Override
        public void marshall(Bytes bytes) {
            bytes.setBytes(new Packer().pushUint32(value).toBytes());
        }

        @Override
        public void unmarshall(Bytes bytes) {
            // Pops one Uint32 from the start of the body and reads no further.
            value = new ProtocolInputStream(bytes.getBytes()).popUint32();
        }
    }

    /** Asks for nearby people around the given place, one page at a time. */
    public static class UpdateLocationProto implements ProtoHeaderBase {
        public static final Uint32 protoId = new Uint32(1);
        /**
         * Every String field starts as "", so an unset one still goes out as an empty string
         * rather than null.
         */
        public Uint32 sourceType = new Uint32(0);
        public String context = "";
        public Uint32 pageIndex = new Uint32(0);
        public Uint32 pageSize = new Uint32(0);
        public String userKey = "";
        public String latitude = "";
        public String longitude = "";
        public String country = "";
        public String province = "";
        public String city = "";
        public String district = "";

        @Override
        public Uint32 getAppId() {
            return AppIds.socialService;
        }

        @Override
        public Uint32 getSubAppId() {
            return protoId;
        }

        @Override
        public void marshall(Bytes bytes) {
            Packer p = new Packer();
            // The wire order is sourceType, context, pageIndex, pageSize and userKey, then the six
            // place strings from latitude to district. The receiver can go only by position, so
            // reordering or inserting a field changes the message.
            p.pushUint32(sourceType).pushString(context).pushUint32(pageIndex).pushUint32(pageSize).pushString(userKey);
            p.pushString(latitude).pushString(longitude).pushString(country).pushString(province).pushString(city)
                    .pushString(district);
            bytes.setBytes(p.toBytes());
        }

        @Override
        public void unmarshall(Bytes bytes) {
        }
    }

    /** The nearby people of one request: total 0 is success, flag 1 means no more pages. */
    public static class SocialListProto implements ProtoHeaderBase {
        public static final Uint32 protoId = new Uint32(2);
        public Uint32 total = new Uint32(0);
        public String msg = "";
        public String context = "";
        public Uint32 flag = new Uint32(0);
        public List<NearbyUser> items = new ArrayList<>();

        @Override
        public Uint32 getAppId() {
            return AppIds.socialService;
        }

        @Override
        public Uint32 getSubAppId() {
            return protoId;
        }

        @Override
        public void marshall(Bytes bytes) {
            Packer p = new Packer();
            // The item count goes out as a signed int right after flag, matching the popInt in
            // unmarshall. The two methods must change together.
            p.pushUint32(total).pushString(msg).pushString(context).pushUint32(flag).pushInt(items.size());
            for (NearbyUser user : items) {
                p.pushMarshallable(user);
            }
            bytes.setBytes(p.toBytes());
        }

        @Override
        public void unmarshall(Bytes bytes) {
            ProtocolInputStream in = new ProtocolInputStream(bytes.getBytes());
            total = in.popUint32();
            msg = in.popString();
            context = in.popString();
            flag = in.popUint32();
            // A count of 0 or below pops no users.
            int count = in.popInt();
            // A fresh list replaces items, so unmarshalling into a reused instance does not keep
            // users from an earlier page.
            items = new ArrayList<>();
            for (int i = 0; i < count; i++) {
                // Each NearbyUser fills itself from the stream, so its own field order decides
                // where the next user starts.
                items.add(in.popMarshallable(new NearbyUser()));
            }
        }
    }

    /**
     * The requests with sub ids 3, 5 and 7 (this class, ExtendInfoProto and ClearRequestProto)
     * have no body and differ only in getSubAppId.
     */
    public static class RefreshProto extends EmptyRequest {
        public static final Uint32 protoId = new Uint32(3);

        @Override
        public Uint32 getSubAppId() {
            return protoId;
        }
    }

    public static class StatusProto extends NumberReply {
        public static final Uint32 protoId = new Uint32(4);
        public Uint32 status = new Uint32(0);

        @Override
        public Uint32 getSubAppId() {
            return protoId;
        }

        @Override
        public void unmarshall(Bytes bytes) {
            super.unmarshall(bytes);
            // status is only a copy made here. The inherited marshall packs value, so setting
            // status alone does not change what is written.
            status = value;
        }
    }

    public static class ExtendInfoProto extends EmptyRequest {
        public static final Uint32 protoId = new Uint32(5);

        @Override
        public Uint32 getSubAppId() {
            return protoId;
        }
    }

    public static class TotalCountProto extends NumberReply {
        public static final Uint32 protoId = new Uint32(6);
        public Uint32 totalCount = new Uint32(0);

        @Override
        public Uint32 getSubAppId() {
            return protoId;
        }

        @Override
        public void unmarshall(Bytes bytes) {
            super.unmarshall(bytes);
            totalCount = value;
        }
    }

    public static class ClearRequestProto extends EmptyRequest {
        public static final Uint32 protoId = new Uint32(7);

        @Override
        public Uint32 getSubAppId() {
            return protoId;
        }
    }

    public static class UnreadCountProto extends NumberReply {
        public static final Uint32 protoId = new Uint32(8);
        public Uint32 result = new Uint32(0);

        @Override
        public Uint32 getSubAppId() {
            return protoId;
        }

        @Override
        public void unmarshall(Bytes bytes) {
            super.unmarshall(bytes);
            result = value;
        }
    }
}
