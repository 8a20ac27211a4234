/*
 * Defines the wire format of report service 3300: ReportRequest (command 1) is marshalled and
 * sent, and ReportResult (command 2) is unmarshalled from replies. Each class returns the shared
 * service id and its own command id, which is how receivers such as ReportCore recognise a packet.
 * registerProtocols pairs the two classes in ProtoRegistry.
 */
package com.garvato.core.report;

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

public class ReportProtocol {

    public static void registerProtocols() {
        ProtoRegistry.register(ReportRequest.class, ReportResult.class);
    }

    public final static class ReportService {
        public static final Uint32 SERVICE_ID = new Uint32(3300);

        public ReportService() {
        }
    }

    public static class ReportCommands {
        public static final Uint32 REQUEST_COMMAND = new Uint32(1);
        public static final Uint32 RESPONSE_COMMAND = new Uint32(2);

        public ReportCommands() {
        }
    }

    public static class ReportRequest implements ProtoHeaderBase {

        public static final Uint32 SERVICE_ID = ReportService.SERVICE_ID;
        public static final Uint32 COMMAND_ID = ReportCommands.REQUEST_COMMAND;

        public Uint32 type;
        public Uint32 targetId;
        public Uint32 subType;
        public Uint32 extraId;
        /**
         * The empty defaults give pushString and the map writer non-null values whenever
         * ReportCore leaves an argument null.
         */
        public String content = "";
        public String reason = "";
        public String description = "";
        public Map<String, String> extendInfo = new HashMap<String, String>();

        @Override
        public Uint32 getAppId() {
            return SERVICE_ID;
        }

        @Override
        public Uint32 getSubAppId() {
            return COMMAND_ID;
        }

        @Override
        public void marshall(Bytes buffer) {
            // The push order is the byte layout: four Uint32 values, three strings, then the
            // string map. Reordering these pushes changes the packet the server receives.
            Packer packer = new Packer();
            packer.pushUint32(type);
            packer.pushUint32(targetId);
            packer.pushUint32(subType);
            packer.pushUint32(extraId);
            packer.pushString(content);
            packer.pushString(reason);
            packer.pushString(description);
            CollectionPacker.writeStringStringMap(packer, extendInfo);
            buffer.setBytes(packer.toBytes());

        }

        @Override
        public void unmarshall(Bytes buffer) {

        }
    }

    public static class ReportResult implements ProtoHeaderBase {

        public static final Uint32 SERVICE_ID = ReportService.SERVICE_ID;
        public static final Uint32 COMMAND_ID = ReportCommands.RESPONSE_COMMAND;

        /**
         * Stays -1 if unmarshall never runs, so it differs from any code a decoded reply sets.
         */
        public int code = -1;
        public String msg = "";
        public Map<String, String> extendInfo = new HashMap<String, String>();

        @Override
        public Uint32 getAppId() {
            return SERVICE_ID;
        }

        @Override
        public Uint32 getSubAppId() {
            return COMMAND_ID;
        }

        @Override
        public void marshall(Bytes buffer) {
        }

        @Override
        public void unmarshall(Bytes buffer) {
            // Reads in the reply's layout: an int code, a string message, then a string-to-string
            // map filled into the existing extendInfo.
            ProtocolInputStream pis = new ProtocolInputStream(buffer.getBytes());
            code = pis.popInt();
            msg = pis.popString();
            ProtocolCodec.readStringStringMap(pis, extendInfo);
        }
    }

}
