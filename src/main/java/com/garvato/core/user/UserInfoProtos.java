/*
 * Defines the binary messages for five service app ids and registers them with ProtoRegistry. Each
 * message extends Message, which fixes its app id and sub app id at construction and runs the
 * shared marshall and unmarshall around the write and read hooks. Requests override only write and
 * responses only read. Within a service, a request and its response use consecutive sub app ids,
 * either 1 and 2 or 3 and 4.
 */
package com.garvato.core.user;

import com.garvato.core.ent.ProtoRegistry;
import com.garvato.core.ent.protos.ProtoHeaderBase;
import com.yy.mobile.yyprotocol.core.Bytes;
import com.yy.mobile.yyprotocol.core.CollectionPacker;
import com.yy.mobile.yyprotocol.core.Packer;
import com.yy.mobile.yyprotocol.core.ProtocolCodec;
import com.yy.mobile.yyprotocol.core.ProtocolInputStream;
import com.yy.mobile.yyprotocol.core.Uint32;
import com.yy.mobile.yyprotocol.core.Uint64;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The messages UserInfoCore sends for a user's profile pages over the ent channel: the posts
 * (tiezi), live posts, short videos (qupai, shenqu) and gallery entries of a user, the
 * certificate and real-name status of users, and whether a singer is a star. Requests write their
 * fields in declaration order followed by extendInfo; responses read theirs the same way.
 */
public class UserInfoProtos {

    public static void registerProtocols() {
        // Registers all sixteen message classes; any message left out of this list is not
        // registered.
        ProtoRegistry.register(TieziInfoReq.class, TieziInfoRsp.class, LiveTieziInfoReq.class, LiveTieziInfoRsp.class,
                QupaiInfoReq.class, QupaiInfoRsp.class, ShenquInfoReq.class, ShenquInfoRsp.class, GalleryInfoReq.class,
                GalleryInfoRsp.class, FindCertificateStatusReq.class, FindCertificateStatusRsp.class,
                FindRealNameCertificateStatusReq.class, FindRealNameCertificateStatusRsp.class,
                QuerySingerIsStarReq.class, PQuerySingerIsStarRsp.class);
    }

    public static class ServiceType {
        /**
         * App ids shared by each request and its response. Tiezi and live tiezi share one id, as
         * do qupai and shenqu, so only the sub app id tells those pairs apart.
         */
        public static final Uint32 tiezi = new Uint32(3120);
        public static final Uint32 shenqu = new Uint32(3121);
        public static final Uint32 gallery = new Uint32(3122);
        public static final Uint32 certificate = new Uint32(3123);
        public static final Uint32 singerStar = new Uint32(3124);
    }

    /** One message of a service: its command numbers and the extendInfo that ends it. */
    abstract static class Message implements ProtoHeaderBase {
        public Map<String, String> extendInfo = new HashMap<String, String>();
        private final Uint32 appId;
        private final Uint32 subAppId;

        Message(Uint32 appId, int subAppId) {
            this.appId = appId;
            // Wraps the int sub app id once, so getSubAppId returns the same Uint32 on every call.
            this.subAppId = new Uint32(subAppId);
        }

        @Override
        public Uint32 getAppId() {
            return appId;
        }

        @Override
        public Uint32 getSubAppId() {
            return subAppId;
        }

        /**
         * Empty by default, so a message with no fields of its own carries only extendInfo.
         * Subclasses push their fields here in wire order.
         */
        void write(Packer packer) {
        }

        void read(ProtocolInputStream in) {
        }

        @Override
        public void marshall(Bytes out) {
            Packer packer = new Packer();
            write(packer);
            // The map follows the subclass fields, so a receiver must read those fields before it
            // reaches the map.
            CollectionPacker.writeStringStringMap(packer, extendInfo);
            out.setBytes(packer.toBytes());
        }

        @Override
        public void unmarshall(Bytes content) {
            ProtocolInputStream in = new ProtocolInputStream(content.getBytes());
            read(in);
            // extendInfo is filled in place rather than replaced, and only after read has consumed
            // the subclass fields.
            ProtocolCodec.readStringStringMap(in, extendInfo);
        }
    }

    /** Asks for one kind of a user's contents (uid as text). */
    abstract static class InfoReq extends Message {
        /**
         * Sent as a string, and it is the only field before extendInfo.
         */
        public String uid = "";

        InfoReq(Uint32 appId, int subAppId) {
            super(appId, subAppId);
        }

        @Override
        void write(Packer packer) {
            packer.push(uid);
        }

        @Override
        public String toString() {
            return getClass().getSimpleName() + "{uid=" + uid + ", extendInfo=" + extendInfo + "}";
        }
    }

    /** The answer to an InfoReq: result code and uid as text, the page url and the content facts. */
    abstract static class InfoRsp extends Message {
        public String result = "0";
        public String uid = "0";
        public String url = "";
        public Map<String, String> contentInfo = new HashMap<String, String>();

        InfoRsp(Uint32 appId, int subAppId) {
            super(appId, subAppId);
        }

        @Override
        void read(ProtocolInputStream in) {
            // Reads result, uid and url as strings and then contentInfo, in this wire order;
            // extendInfo follows in Message.unmarshall.
            result = in.popString();
            uid = in.popString();
            url = in.popString();
            ProtocolCodec.readStringStringMap(in, contentInfo);
        }

        @Override
        public String toString() {
            return getClass().getSimpleName() + "{result=" + result + ", uid=" + uid + ", url=" + url + ", contentInfo="
                    + contentInfo + "}";
        }
    }

    public static class TieziInfoReq extends InfoReq {
        public TieziInfoReq() {
            // On the tiezi app id, sub app ids 1 and 2 are the TieziInfo pair and 3 and 4 the
            // LiveTieziInfo pair.
            super(ServiceType.tiezi, 1);
        }
    }

    public static class TieziInfoRsp extends InfoRsp {
        /**
         * Repeats, as a static constant, the sub app id passed to the constructor, so a change to
         * one must be made to the other.
         */
        public static final Uint32 subAppId = new Uint32(2);

        public TieziInfoRsp() {
            super(ServiceType.tiezi, 2);
        }
    }

    public static class LiveTieziInfoReq extends InfoReq {
        public LiveTieziInfoReq() {
            super(ServiceType.tiezi, 3);
        }
    }

    public static class LiveTieziInfoRsp extends InfoRsp {
        public static final Uint32 subAppId = new Uint32(4);

        public LiveTieziInfoRsp() {
            super(ServiceType.tiezi, 4);
        }
    }

    public static class QupaiInfoReq extends InfoReq {
        public QupaiInfoReq() {
            // Qupai uses 1 and 2 on the shenqu app id, leaving 3 and 4 to ShenquInfo.
            super(ServiceType.shenqu, 1);
        }
    }

    public static class QupaiInfoRsp extends InfoRsp {
        public static final Uint32 subAppId = new Uint32(2);

        public QupaiInfoRsp() {
            super(ServiceType.shenqu, 2);
        }
    }

    public static class ShenquInfoReq extends InfoReq {
        public ShenquInfoReq() {
            super(ServiceType.shenqu, 3);
        }
    }

    public static class ShenquInfoRsp extends InfoRsp {
        public static final Uint32 subAppId = new Uint32(4);

        public ShenquInfoRsp() {
            super(ServiceType.shenqu, 4);
        }
    }

    public static class GalleryInfoReq extends InfoReq {
        public GalleryInfoReq() {
            super(ServiceType.gallery, 1);
        }
    }

    public static class GalleryInfoRsp extends InfoRsp {
        public static final Uint32 subAppId = new Uint32(2);

        public GalleryInfoRsp() {
            super(ServiceType.gallery, 2);
        }
    }

    /** One user's certificate status. */
    public static class CertificateStatusItem {
        public Uint64 uid = new Uint64(0);
        public Uint32 status = new Uint32(0);

        @Override
        public String toString() {
            return "{uid=" + uid + ", status=" + status + "}";
        }
    }

    /** Asks for the status of several users. */
    abstract static class StatusReq extends Message {
        /**
         * Uids are 64-bit here, unlike the 32-bit uid of QuerySingerIsStarReq.
         */
        public List<Uint64> uids = new ArrayList<Uint64>();

        StatusReq(int subAppId) {
            super(ServiceType.certificate, subAppId);
        }

        @Override
        void write(Packer packer) {
            CollectionPacker.writeCollection(packer, uids);
        }

        @Override
        public String toString() {
            return getClass().getSimpleName() + "{uids=" + uids + "}";
        }
    }

    /** The answer to a StatusReq: the result code and one status per user. */
    abstract static class StatusRsp extends Message {
        public Uint32 resultCode = new Uint32(0);
        public List<CertificateStatusItem> statusList = new ArrayList<CertificateStatusItem>();

        /**
         * Every status message uses the certificate app id; only the sub app id varies.
         */
        StatusRsp(int subAppId) {
            super(ServiceType.certificate, subAppId);
        }

        @Override
        void read(ProtocolInputStream in) {
            resultCode = in.popUint32();
            // The count read from the wire sets how many uid and status pairs follow; with a count
            // of 0 the list stays as it was.
            int count = in.popUint32().intValue();
            for (int i = 0; i < count; i++) {
                CertificateStatusItem item = new CertificateStatusItem();
                item.uid = in.popUint64();
                item.status = in.popUint32();
                // Appends to statusList, so reading into an object that already holds items keeps
                // the old ones ahead of the new ones.
                statusList.add(item);
            }
        }

        @Override
        public String toString() {
            return getClass().getSimpleName() + "{resultCode=" + resultCode + ", statusList=" + statusList + "}";
        }
    }

    public static class FindCertificateStatusReq extends StatusReq {
        public FindCertificateStatusReq() {
            // FindCertificateStatus uses sub app ids 1 and 2 and the real-name pair uses 3 and 4,
            // both on the certificate app id.
            super(1);
        }
    }

    public static class FindCertificateStatusRsp extends StatusRsp {
        public static final Uint32 subAppId = new Uint32(2);

        public FindCertificateStatusRsp() {
            super(2);
        }
    }

    public static class FindRealNameCertificateStatusReq extends StatusReq {
        public FindRealNameCertificateStatusReq() {
            super(3);
        }
    }

    public static class FindRealNameCertificateStatusRsp extends StatusRsp {
        public static final Uint32 subAppId = new Uint32(4);

        public FindRealNameCertificateStatusRsp() {
            super(4);
        }
    }

    public static class QuerySingerIsStarReq extends Message {
        public Uint32 uid = new Uint32(0);

        public QuerySingerIsStarReq() {
            super(ServiceType.singerStar, 1);
        }

        @Override
        void write(Packer packer) {
            packer.push(uid);
        }

        @Override
        public String toString() {
            return "QuerySingerIsStarReq{uid=" + uid + "}";
        }
    }

    public static class PQuerySingerIsStarRsp extends Message {
        public static final Uint32 subAppId = new Uint32(2);
        public Uint32 resultCode = new Uint32(0);
        public Uint32 uid = new Uint32(0);
        public Uint32 starStatus = new Uint32(0);

        public PQuerySingerIsStarRsp() {
            super(ServiceType.singerStar, 2);
        }

        @Override
        void read(ProtocolInputStream in) {
            resultCode = in.popUint32();
            uid = in.popUint32();
            // Three Uint32 values in this order, followed by extendInfo.
            starStatus = in.popUint32();
        }

        @Override
        public String toString() {
            return "PQuerySingerIsStarRsp{resultCode=" + resultCode + ", uid=" + uid + ", starStatus=" + starStatus + "}";
        }
    }
}
