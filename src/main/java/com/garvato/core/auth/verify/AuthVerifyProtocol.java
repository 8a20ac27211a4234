/*
 * Defines the request and response for the verification query on module 3124. AuthVerifyRequest
 * marshals a Uint32 list of uids followed by a string map and carries command 343.
 * AuthVerifyResponse unmarshals a Uint32 result code, a Uint32-to-Uint32 map, then a string map.
 * It carries command 344, which AuthVerifyCore matches in onReceive. Each class encodes only one
 * direction and leaves the other method empty. Ids are assigned in static initialisers from the
 * module and command constants.
 */
package com.garvato.core.auth.verify;

import com.dodola.rocoo.Hack;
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

public class AuthVerifyProtocol {
    public AuthVerifyProtocol() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public static void registerProtocols() {
        ProtoRegistry.register(AuthVerifyProtocol.AuthVerifyRequest.class, AuthVerifyProtocol.AuthVerifyResponse.class);
    }

    public static final class AuthVerifyModule {
        public static final Uint32 moduleId = new Uint32(3124L);

        public AuthVerifyModule() {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }
    }

    public static class AuthVerifyCommands {
        /**
         * Request and response use consecutive ids within module 3124: 343 outgoing, 344 incoming.
         */
        public static final Uint32 queryCommandId = new Uint32(343L);
        public static final Uint32 responseCommandId = new Uint32(344L);

        public AuthVerifyCommands() {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }
    }

    public static class AuthVerifyRequest implements ProtoHeaderBase {
        public static final Uint32 serviceId;
        public static final Uint32 commandId;
        public List<Uint32> uids;
        public Map<String, String> extendInfo;

        /**
         * Both collections start non-null because marshall passes them to the packer without a
         * null check; AuthVerifyCore replaces them only with non-null values.
         */
        public AuthVerifyRequest() {
            this.uids = new ArrayList();
            this.extendInfo = new HashMap();
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public void marshall(Bytes body) {
            Packer pk = new Packer();
            // The wire order is the uid list first, then the string map.
            CollectionPacker.marshalUint32List(pk, this.uids);
            CollectionPacker.marshalStringMap(pk, this.extendInfo);
            body.setBytes(pk.toBytes());
        }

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
            return "PQuerySingersIsAuthVReq{, uids=" + this.uids + ", extendInfo=" + this.extendInfo + '}';
        }

        static {
            serviceId = AuthVerifyProtocol.AuthVerifyModule.moduleId;
            commandId = AuthVerifyProtocol.AuthVerifyCommands.queryCommandId;
        }
    }

    public static class AuthVerifyResponse implements ProtoHeaderBase {
        public static final Uint32 serviceId;
        public static final Uint32 commandId;
        public Uint32 resultCode;
        /**
         * Keyed by uid, with the value reported for that uid; AuthVerifyCore converts the keys to
         * long before notifying listeners.
         */
        public Map<Uint32, Uint32> authData;
        public Map<String, String> extendInfo;

        public AuthVerifyResponse() {
            this.authData = new HashMap();
            this.extendInfo = new HashMap();
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public void marshall(Bytes body) {
        }

        @Override
        public void unmarshall(Bytes body) {
            ProtocolInputStream in = new ProtocolInputStream(body.getBytes());
            // The result code comes first, and AuthVerifyCore passes it to listeners as the
            // callback's code.
            this.resultCode = in.popUint32();
            // Entries go into the maps made in the constructor, so a body with no entries leaves
            // these fields empty but not null.
            ProtocolCodec.unmarshalUint32Map(in, this.authData);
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
            return "IAuthVRsp{resultCode=" + this.resultCode + ", authData=" + this.authData + ", extendInfo=" + this.extendInfo + '}';
        }

        static {
            serviceId = AuthVerifyProtocol.AuthVerifyModule.moduleId;
            commandId = AuthVerifyProtocol.AuthVerifyCommands.responseCommandId;
        }
    }
}
