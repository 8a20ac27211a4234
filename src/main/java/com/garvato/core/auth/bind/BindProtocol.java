/*
 * Defines the wire messages for the bind query on module 3306. BindRequest writes uid, appId and
 * then its string map through a Packer. BindResponse reads a result string followed by a string
 * map. Each class encodes only its own direction and leaves the opposite method empty. Service and
 * command ids are set in static initialisers from BindModule and BindCommands: 9 for the request
 * and 10 for the response. BindCore compares incoming messages against these same constants, and
 * registerProtocols hands both classes to ProtoRegistry together.
 */
package com.garvato.core.auth.bind;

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

public class BindProtocol {
    public BindProtocol() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public static void registerProtocols() {
        ProtoRegistry.register(BindRequest.class, BindResponse.class);
    }

    public static final class BindModule {
        public static final Uint32 moduleId = new Uint32(3306L);

        public BindModule() {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }
    }

    /**
     * Command ids within module 3306: requests carry 9, responses carry 10.
     */
    public static class BindCommands {
        public static final Uint32 errorCommandId = new Uint32(9L);
        public static final Uint32 successCommandId = new Uint32(10L);

        public BindCommands() {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }
    }

    public static class BindRequest implements ProtoHeaderBase {
        /**
         * Both ids are assigned in the static block at the end of the class, copied from the
         * module and command constants.
         */
        public static final Uint32 serviceId;
        public static final Uint32 commandId;
        public Uint32 uid;
        public Uint32 appId;
        public Map<String, String> extendInfo;

        /**
         * Fields start at zero and an empty map, so a request whose fields were never set still
         * marshals without a null value.
         */
        public BindRequest() {
            this.uid = new Uint32(0L);
            this.appId = new Uint32(0L);
            this.extendInfo = new HashMap();
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public void marshall(Bytes body) {
            Packer pk = new Packer();
            pk.push(this.uid);
            pk.push(this.appId);
            // The wire order is uid, appId, then the map; when extendInfo is null the map is not
            // written at all.
            if (this.extendInfo != null) {
                CollectionPacker.marshalStringMap(pk, this.extendInfo);
            }

            body.setBytes(pk.toBytes());
        }

        /**
         * Requests are only sent, so nothing is decoded here.
         */
        @Override
        public void unmarshall(Bytes body) {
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
        public String toString() {
            return "IAuthBindReq{uid=" + this.uid + ", appId=" + this.appId + ", extendInfo=" + this.extendInfo + '}';
        }

        static {
            serviceId = BindProtocol.BindModule.moduleId;
            commandId = BindProtocol.BindCommands.errorCommandId;
        }
    }

    public static class BindResponse implements ProtoHeaderBase {
        public static final Uint32 serviceId;
        public static final Uint32 commandId;
        /**
         * JSON text that BindCore parses for a code field and a data object holding bind_state and
         * third_sub_sys.
         */
        public String resultMsg;
        public Map<String, String> extendInfo = new HashMap();

        public BindResponse() {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public void marshall(Bytes body) {
        }

        @Override
        public void unmarshall(Bytes body) {
            // Reads in the order the body is laid out: the result string first, then the string
            // map into the map created at construction.
            ProtocolInputStream in = new ProtocolInputStream(body.getBytes());
            this.resultMsg = in.popString();
            ProtocolCodec.unmarshalStringMap(in, this.extendInfo);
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
        public String toString() {
            return "IAuthBindRsp{, resultMsg='" + this.resultMsg + '\'' + ", extendInfo=" + this.extendInfo + '}';
        }

        static {
            serviceId = BindProtocol.BindModule.moduleId;
            commandId = BindProtocol.BindCommands.successCommandId;
        }
    }
}
