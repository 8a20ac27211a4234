/*
 * Defines the messages that the lamp feature exchanges with the server, and the numeric ids that
 * route them. Each message class implements ProtoHeaderBase. getAppId returns a service type and
 * getSubAppId returns a message id, both taken from the shared constants in LampServiceIds and
 * LampMessageIds. Request classes carry one string, which marshall writes into the outgoing Bytes
 * with a Packer. Response classes read one string back in unmarshall through a
 * ProtocolInputStream. Lamp requests use an even message id and their matching response uses the
 * next odd one, as with 1048 and 1049. registerProtocols passes the lamp message classes to
 * ProtoRegistry in a single call.
 */
package com.yy.mobile.ui.likelamp.core;

import com.dodola.rocoo.Hack;
import com.yy.mobile.yyprotocol.core.Bytes;
import com.yy.mobile.yyprotocol.core.CollectionPacker;
import com.yy.mobile.yyprotocol.core.Packer;
import com.yy.mobile.yyprotocol.core.ProtocolInputStream;
import com.yy.mobile.yyprotocol.core.Uint32;
import com.garvato.core.ent.ProtoRegistry;
import com.garvato.core.ent.protos.ProtoHeaderBase;

import java.util.HashMap;
import java.util.Map;

/**
 * 与服务器交互的协议
 *
 */
public class LampProtocols {
    public LampProtocols() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    /**
     * Passes 19 classes to ProtoRegistry.register in one varargs call. They are the nine lamp
     * request and response pairs plus LampActiveRsp, which has no request beside it. Each listed
     * class exposes a static serviceType and messageType, which its getAppId and getSubAppId
     * return unchanged.
     */
    public static void registerProtocols() {
        ProtoRegistry.register(LampReq.class,
                LampRsp.class,
                LampMonthState.class,
                LampMonthStateRsp.class,
                LampConfig.class,
                LampConfigRsp.class,
                LampRenewReq.class,
                LampRenewRsp.class,
                LampRenewQueryReq.class,
                LampRenewQueryRsp.class,
                LampActiveRsp.class,
                LampTryReq.class,
                LampTryRsp.class,
                LampTryUploadReq.class,
                LampTryUploadRsp.class,
                LampNewUpdateReq.class,
                LampNewUpdateRsp.class,
                LampBuyReq.class,
                LampBuyRsq.class);
    }

    /**
     * Holds the service types that getAppId returns: 5000 for every Lamp message in this file, and
     * 9000 for FansSendBallotReq. Each message class assigns these instances by reference to its
     * static serviceType. So LampReq.serviceType and LampRsp.serviceType, for example, are the
     * very same Uint32 object.
     */
    public static final class LampServiceIds {
        public static final Uint32 lampServiceType = new Uint32(5000);
        public static final Uint32 fansServiceType = new Uint32(9000);

        public LampServiceIds() {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }
    }

    /**
     * Holds the message ids that getSubAppId returns, read together with a service type from
     * LampServiceIds. The lamp ids come in request and reply pairs N and N+1: 1048/1049,
     * 1056/1057, 1072/1073, 1084/1085, 1086/1087, 1090/1091, 1092/1093, 1094/1095 and 1096/1097.
     * The id 7 is paired with service 9000 instead of 5000.
     */
    public static class LampMessageIds {
        public static final Uint32 lampReqMessageId = new Uint32(1048);
        public static final Uint32 lampRspMessageId = new Uint32(1049);
        public static final Uint32 fansSendBallotMessageId = new Uint32(7);
        public static final Uint32 lampMonthStateMessageId = new Uint32(1056);
        public static final Uint32 lampMonthStateRspMessageId = new Uint32(1057);
        public static final Uint32 lampConfigMessageId = new Uint32(1072);
        public static final Uint32 lampConfigRspMessageId = new Uint32(1073);
        /**
         * Its reply uses 1085. The renewal query pair follows directly at 1086 and 1087.
         */
        public static final Uint32 lampRenewReqMessageId = new Uint32(1084); //用户续期请求
        public static final Uint32 lampRenewRspMessageId = new Uint32(1085);
        public static final Uint32 lampRenewQueryReqMessageId = new Uint32(1086);
        public static final Uint32 lampRenewQueryRspMessageId = new Uint32(1087);
        /**
         * Serves only as a reply id. No request class in this file uses 9003, and LampActiveRsp,
         * which carries it, only decodes.
         */
        public static final Uint32 lampActiveRspMessageId = new Uint32(9003);

        public static final Uint32 lampTryReqMessageId = new Uint32(1090);
        public static final Uint32 lampTryRspMessageId = new Uint32(1091);
        public static final Uint32 lampTryUploadReqMessageId = new Uint32(1092);
        public static final Uint32 lampTryUploadRspMessageId = new Uint32(1093);
        public static final Uint32 lampNewUpdateReqMessageId = new Uint32(1094);
        public static final Uint32 lampNewUpdateRspMessageId = new Uint32(1095);
        public static final Uint32 lampBuyReqMessageId = new Uint32(1096); //购买灯
        public static final Uint32 lampBuyRsqMessageId = new Uint32(1097);


        public LampMessageIds() {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }
    }

    /**
     * The outbound request under service 5000 with message 1048. Its whole payload is jsonStr, and
     * by id it pairs with LampRsp at 1049.
     */
    public static class LampReq implements ProtoHeaderBase {
        public static final Uint32 serviceType = LampServiceIds.lampServiceType;
        public static final Uint32 messageType = LampMessageIds.lampReqMessageId;

        /**
         * Defaults to an empty string, so a request marshalled without setting it still hands
         * pushString a non-null value. Callers assign the payload before calling marshall.
         */
        public String jsonStr = "";

        public LampReq() {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public Uint32 getAppId() {
            return serviceType;
        }

        @Override
        public Uint32 getSubAppId() {
            return messageType;
        }

        @Override
        public void marshall(Bytes out) {
            // Builds a fresh Packer on each call and writes jsonStr as its only field. It then
            // passes the packed bytes to out through setBytes, so repeated calls with an unchanged
            // jsonStr produce the same bytes.
            Packer packer = new Packer();
            packer.pushString(jsonStr);
            out.setBytes(packer.toBytes());
        }

        /**
         * Has an empty body, so decoding into a LampReq leaves jsonStr as it was. Only marshall
         * moves data for this class.
         */
        @Override
        public void unmarshall(Bytes in) {

        }

        @Override
        public String toString() {
            return "LampReq{" +
                    "jsonStr='" + jsonStr + '\'' +
                    '}';
        }
    }


    /**
     * The inbound reply under service 5000 with message 1049. It holds the single string that
     * unmarshall reads into result.
     */
    public static class LampRsp implements ProtoHeaderBase {
        public static final Uint32 serviceType = LampServiceIds.lampServiceType;
        public static final Uint32 messageType = LampMessageIds.lampRspMessageId;

        /**
         * Stays an empty string until unmarshall runs, so reading it before decoding gives the
         * empty default, not null.
         */
        public String result = "";

        public LampRsp() {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public Uint32 getAppId() {
            return serviceType;
        }

        @Override
        public Uint32 getSubAppId() {
            return messageType;
        }

        /**
         * Writes nothing to out, so this class carries data only inbound, through unmarshall.
         */
        @Override
        public void marshall(Bytes out) {

        }

        @Override
        public void unmarshall(Bytes in) {
            // Wraps the raw bytes of in and reads exactly one string with popString. Any bytes
            // after that first string are left unread, so the payload must begin with a string in
            // the same encoding that Packer.pushString writes.
            ProtocolInputStream is = new ProtocolInputStream(in.getBytes());
            this.result = is.popString();
        }

        @Override
        public String toString() {
            return "LampRsp{" +
                    "result='" + result + '\'' +
                    '}';
        }
    }


    /**
     * The request for message 1056 under service 5000. Its layout matches LampReq, one string
     * taken from jsonStr, and it differs only in the id that getSubAppId reports.
     */
    public static class LampMonthState implements ProtoHeaderBase {
        public static final Uint32 serviceType = LampServiceIds.lampServiceType;
        public static final Uint32 messageType = LampMessageIds.lampMonthStateMessageId;

        public String jsonStr = "";

        public LampMonthState() {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public Uint32 getAppId() {
            return serviceType;
        }

        @Override
        public Uint32 getSubAppId() {
            return messageType;
        }

        @Override
        public void marshall(Bytes out) {
            // Packs jsonStr as the single field, so the server receives one string, with 1056 as
            // the id that routes it.
            Packer packer = new Packer();
            packer.pushString(jsonStr);
            out.setBytes(packer.toBytes());
        }

        @Override
        public void unmarshall(Bytes in) {

        }

        @Override
        public String toString() {
            return "LampMonthState{" +
                    "jsonStr='" + jsonStr + '\'' +
                    '}';
        }
    }

    /**
     * The reply for 1057. Unlike the other replies, it stores the decoded string in jsonStr, not
     * in result, so code that reads this reply must use jsonStr.
     */
    public static class LampMonthStateRsp implements ProtoHeaderBase {
        public static final Uint32 serviceType = LampServiceIds.lampServiceType;
        public static final Uint32 messageType = LampMessageIds.lampMonthStateRspMessageId;

        public String jsonStr = "";

        public LampMonthStateRsp() {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public Uint32 getAppId() {
            return serviceType;
        }

        @Override
        public Uint32 getSubAppId() {
            return messageType;
        }

        @Override
        public void marshall(Bytes out) {

        }

        @Override
        public void unmarshall(Bytes in) {
            ProtocolInputStream is = new ProtocolInputStream(in.getBytes());
            // Overwrites the empty default of jsonStr with the first string in the buffer. Nothing
            // after it is read.
            this.jsonStr = is.popString();
        }

        @Override
        public String toString() {
            return "LampMonthStateRsp{" +
                    "jsonStr='" + jsonStr + '\'' +
                    '}';
        }
    }


    /**
     * The request for message 1072. Its single string field is named sid instead of jsonStr, but
     * the bytes on the wire have the same one-string layout as the other lamp requests.
     */
    public static class LampConfig implements ProtoHeaderBase {
        public static final Uint32 serviceType = LampServiceIds.lampServiceType;
        public static final Uint32 messageType = LampMessageIds.lampConfigMessageId;

        /**
         * This is the only value marshall sends for this message. It defaults to an empty string
         * if the caller never sets it.
         */
        public String sid = "";

        public LampConfig() {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public Uint32 getAppId() {
            return serviceType;
        }

        @Override
        public Uint32 getSubAppId() {
            return messageType;
        }

        @Override
        public void marshall(Bytes out) {
            Packer packer = new Packer();
            // Pushes sid as the whole payload. Adding another push here would change the layout
            // that the 1072 message carries.
            packer.pushString(sid);
            out.setBytes(packer.toBytes());
        }

        @Override
        public void unmarshall(Bytes in) {

        }

        @Override
        public String toString() {
            return "LampConfig{" +
                    "sid='" + sid + '\'' +
                    '}';
        }
    }

    /**
     * The reply for 1073 under service 5000. It decodes one string into result, the same way
     * LampRsp does.
     */
    public static class LampConfigRsp implements ProtoHeaderBase {
        public static final Uint32 serviceType = LampServiceIds.lampServiceType;
        public static final Uint32 messageType = LampMessageIds.lampConfigRspMessageId;
        public String result = "";

        public LampConfigRsp() {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public Uint32 getAppId() {
            return serviceType;
        }

        @Override
        public Uint32 getSubAppId() {
            return messageType;
        }

        @Override
        public void marshall(Bytes out) {

        }

        @Override
        public void unmarshall(Bytes in) {
            ProtocolInputStream is = new ProtocolInputStream(in.getBytes());
            // Reads only the leading string of the buffer into result, replacing its empty
            // default.
            this.result = is.popString();
        }


        @Override
        public String toString() {
            return "LampConfigRsp{" +
                    "result='" + result + '\'' +
                    '}';
        }
    }


    /**
     * The request for message 1084, packed as the single string jsonStr. Its reply id is 1085,
     * which LampRenewRsp carries.
     */
    public static class LampRenewReq implements ProtoHeaderBase {
        public static final Uint32 serviceType = LampServiceIds.lampServiceType;
        public static final Uint32 messageType = LampMessageIds.lampRenewReqMessageId;

        public String jsonStr = "";

        public LampRenewReq() {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public Uint32 getAppId() {
            return serviceType;
        }

        @Override
        public Uint32 getSubAppId() {
            return messageType;
        }

        @Override
        public void marshall(Bytes out) {
            Packer packer = new Packer();
            // Writes jsonStr as the only field of the 1084 payload, then passes the packed bytes
            // to out.
            packer.pushString(jsonStr);
            out.setBytes(packer.toBytes());
        }

        @Override
        public void unmarshall(Bytes in) {

        }

        @Override
        public String toString() {
            return "LampRenewReq{" +
                    "jsonStr='" + jsonStr + '\'' +
                    '}';
        }
    }


    /**
     * The reply for 1085. It takes one string from the server into result and encodes nothing
     * outbound.
     */
    public static class LampRenewRsp implements ProtoHeaderBase {
        public static final Uint32 serviceType = LampServiceIds.lampServiceType;
        public static final Uint32 messageType = LampMessageIds.lampRenewRspMessageId;

        public String result = "";

        public LampRenewRsp() {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public Uint32 getAppId() {
            return serviceType;
        }

        @Override
        public Uint32 getSubAppId() {
            return messageType;
        }

        @Override
        public void marshall(Bytes out) {

        }

        @Override
        public void unmarshall(Bytes in) {
            ProtocolInputStream is = new ProtocolInputStream(in.getBytes());
            // Replaces result with the first string in the buffer. Trailing bytes are left unread.
            this.result = is.popString();
        }

        @Override
        public String toString() {
            return "LampRenewRsp{" +
                    "result='" + result + '\'' +
                    '}';
        }
    }


    /**
     * The request for message 1086, the query next to the renewal request. It carries one string
     * from jsonStr, and its reply id is 1087.
     */
    public static class LampRenewQueryReq implements ProtoHeaderBase {
        public static final Uint32 serviceType = LampServiceIds.lampServiceType;
        public static final Uint32 messageType = LampMessageIds.lampRenewQueryReqMessageId;

        public String jsonStr = "";

        public LampRenewQueryReq() {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public Uint32 getAppId() {
            return serviceType;
        }

        @Override
        public Uint32 getSubAppId() {
            return messageType;
        }

        @Override
        public void marshall(Bytes out) {
            Packer packer = new Packer();
            // Packs jsonStr alone, with the same layout as the other lamp requests. Only the
            // message id from getSubAppId tells it apart.
            packer.pushString(jsonStr);
            out.setBytes(packer.toBytes());
        }

        @Override
        public void unmarshall(Bytes in) {

        }

        @Override
        public String toString() {
            return "LampRenewReq{" +
                    "jsonStr='" + jsonStr + '\'' +
                    '}';
        }
    }

    /**
     * The reply for 1087. It reads one string into result.
     */
    public static class LampRenewQueryRsp implements ProtoHeaderBase {
        public static final Uint32 serviceType = LampServiceIds.lampServiceType;
        public static final Uint32 messageType = LampMessageIds.lampRenewQueryRspMessageId;

        public String result = "";

        public LampRenewQueryRsp() {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public Uint32 getAppId() {
            return serviceType;
        }

        @Override
        public Uint32 getSubAppId() {
            return messageType;
        }

        @Override
        public void marshall(Bytes out) {

        }

        @Override
        public void unmarshall(Bytes in) {
            ProtocolInputStream is = new ProtocolInputStream(in.getBytes());
            // Decodes the leading string into result. The class is left unchanged if unmarshall is
            // never called.
            this.result = is.popString();
        }

        @Override
        public String toString() {
            return "LampRenewRsp{" +
                    "result='" + result + '\'' +
                    '}';
        }
    }

    /**
     * The reply for message 9003 under service 5000. It sits outside the paired 1048 to 1097
     * range, and nothing in this file sends a request with that id.
     */
    public static class LampActiveRsp implements ProtoHeaderBase {
        public static final Uint32 serviceType = LampServiceIds.lampServiceType;
        public static final Uint32 messageType = LampMessageIds.lampActiveRspMessageId;
        public String result = "";

        public LampActiveRsp() {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public Uint32 getAppId() {
            return serviceType;
        }

        @Override
        public Uint32 getSubAppId() {
            return messageType;
        }

        @Override
        public void marshall(Bytes out) {

        }

        @Override
        public void unmarshall(Bytes in) {
            ProtocolInputStream is = new ProtocolInputStream(in.getBytes());
            // Reads the single string payload into result, just as the paired replies do.
            this.result = is.popString();
        }

        @Override
        public String toString() {
            return "LampActiveRsp{" +
                    "result='" + result + '\'' +
                    '}';
        }
    }


    /**
     * The request routed under service 9000 with message 7, and the only message here with more
     * than one field. Its ids come straight from LampServiceIds and LampMessageIds instead of
     * static fields on the class.
     */
    public static class FansSendBallotReq implements ProtoHeaderBase {
        /**
         * Defaults to zero, so marshall sends 0 if the caller never sets it.
         */
        public Uint32 anchorUid = new Uint32(0);
        public Uint32 count = new Uint32(0);
        /**
         * Starts as an empty HashMap and is written as string-to-string pairs by
         * CollectionPacker.writeStringStringMap. With no entries added, only the encoding of an
         * empty map follows the two numbers.
         */
        public Map<String, String> extend = new HashMap<String, String>();

        public FansSendBallotReq() {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public Uint32 getAppId() {
            return LampServiceIds.fansServiceType;
        }

        @Override
        public Uint32 getSubAppId() {
            return LampMessageIds.fansSendBallotMessageId;
        }

        @Override
        public void marshall(Bytes out) {
            Packer packer = new Packer();
            // The order of these pushes is the byte layout: anchorUid first, count second, then
            // the map. Swapping any two changes what the receiver finds at each position. With
            // default values, the payload is 0, 0 and an empty map.
            packer.pushUint32(anchorUid);
            packer.pushUint32(count);
            CollectionPacker.writeStringStringMap(packer, extend);
            out.setBytes(packer.toBytes());
        }

        /**
         * Has an empty body, so decoding leaves anchorUid, count and extend untouched. The class
         * only encodes.
         */
        @Override
        public void unmarshall(Bytes in) {

        }

        @Override
        public String toString() {
            return "FansSendBallotReq{" +
                    "anchorUid=" + anchorUid +
                    ", count=" + count +
                    ", extend=" + extend +
                    '}';
        }
    }

    /**
     * The request for message 1090 under service 5000. It uses the one-string layout, with jsonStr
     * as the payload, and by id it pairs with LampTryRsp at 1091.
     */
    public static class LampTryReq implements ProtoHeaderBase {
        public static final Uint32 serviceType = LampServiceIds.lampServiceType;
        public static final Uint32 messageType = LampMessageIds.lampTryReqMessageId;

        public String jsonStr = "";

        public LampTryReq() {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public Uint32 getAppId() {
            return serviceType;
        }

        @Override
        public Uint32 getSubAppId() {
            return messageType;
        }

        @Override
        public void marshall(Bytes out) {
            Packer packer = new Packer();
            // Writes jsonStr as the sole field, then passes the packed bytes to out through
            // setBytes.
            packer.pushString(jsonStr);
            out.setBytes(packer.toBytes());
        }

        @Override
        public void unmarshall(Bytes in) {

        }

        @Override
        public String toString() {
            return "LampTryReq{" +
                    "jsonStr='" + jsonStr + '\'' +
                    '}';
        }
    }


    /**
     * The reply for 1091. It holds one decoded string in result.
     */
    public static class LampTryRsp implements ProtoHeaderBase {
        public static final Uint32 serviceType = LampServiceIds.lampServiceType;
        public static final Uint32 messageType = LampMessageIds.lampTryRspMessageId;

        public String result = "";

        public LampTryRsp() {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public Uint32 getAppId() {
            return serviceType;
        }

        @Override
        public Uint32 getSubAppId() {
            return messageType;
        }

        @Override
        public void marshall(Bytes out) {

        }

        @Override
        public void unmarshall(Bytes in) {
            ProtocolInputStream is = new ProtocolInputStream(in.getBytes());
            // Reads the first string of the buffer into result. Any bytes after it are ignored.
            this.result = is.popString();
        }

        @Override
        public String toString() {
            return "LampTryRsp{" +
                    "result='" + result + '\'' +
                    '}';
        }
    }



    /**
     * The request for message 1092. It has the same single-string layout as LampTryReq and differs
     * only in the id, which pairs it with LampTryUploadRsp at 1093.
     */
    public static class LampTryUploadReq implements ProtoHeaderBase {
        public static final Uint32 serviceType = LampServiceIds.lampServiceType;
        public static final Uint32 messageType = LampMessageIds.lampTryUploadReqMessageId;

        public String jsonStr = "";

        public LampTryUploadReq() {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public Uint32 getAppId() {
            return serviceType;
        }

        @Override
        public Uint32 getSubAppId() {
            return messageType;
        }

        @Override
        public void marshall(Bytes out) {
            Packer packer = new Packer();
            // Packs jsonStr alone, so the 1092 payload is one string in the Packer's encoding.
            packer.pushString(jsonStr);
            out.setBytes(packer.toBytes());
        }

        @Override
        public void unmarshall(Bytes in) {

        }

        @Override
        public String toString() {
            return "LampTryUploadReq{" +
                    "jsonStr='" + jsonStr + '\'' +
                    '}';
        }
    }


    /**
     * The reply for 1093. It decodes one string into result and writes nothing in marshall.
     */
    public static class LampTryUploadRsp implements ProtoHeaderBase {
        public static final Uint32 serviceType = LampServiceIds.lampServiceType;
        public static final Uint32 messageType = LampMessageIds.lampTryUploadRspMessageId;

        public String result = "";

        public LampTryUploadRsp() {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public Uint32 getAppId() {
            return serviceType;
        }

        @Override
        public Uint32 getSubAppId() {
            return messageType;
        }

        @Override
        public void marshall(Bytes out) {

        }

        @Override
        public void unmarshall(Bytes in) {
            ProtocolInputStream is = new ProtocolInputStream(in.getBytes());
            // Replaces the empty default of result with the leading string of the payload.
            this.result = is.popString();
        }

        @Override
        public String toString() {
            return "LampTryUploadRsp{" +
                    "result='" + result + '\'' +
                    '}';
        }
    }

    /**
     * The request for message 1094. It carries one string from jsonStr, and its reply uses 1095.
     */
    public static class LampNewUpdateReq implements ProtoHeaderBase {
        public static final Uint32 serviceType = LampServiceIds.lampServiceType;
        public static final Uint32 messageType = LampMessageIds.lampNewUpdateReqMessageId;

        public String jsonStr = "";

        public LampNewUpdateReq() {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public Uint32 getAppId() {
            return serviceType;
        }

        @Override
        public Uint32 getSubAppId() {
            return messageType;
        }

        @Override
        public void marshall(Bytes out) {
            Packer packer = new Packer();
            // Writes jsonStr as the single field for the 1094 message, then passes the bytes to
            // out.
            packer.pushString(jsonStr);
            out.setBytes(packer.toBytes());
        }

        @Override
        public void unmarshall(Bytes in) {

        }

        @Override
        public String toString() {
            return "LampNewUpdateReq{" +
                    "jsonStr='" + jsonStr + '\'' +
                    '}';
        }
    }


    /**
     * The reply for 1095. It reads one string into result.
     */
    public static class LampNewUpdateRsp implements ProtoHeaderBase {
        public static final Uint32 serviceType = LampServiceIds.lampServiceType;
        public static final Uint32 messageType = LampMessageIds.lampNewUpdateRspMessageId;

        public String result = "";

        public LampNewUpdateRsp() {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public Uint32 getAppId() {
            return serviceType;
        }

        @Override
        public Uint32 getSubAppId() {
            return messageType;
        }

        @Override
        public void marshall(Bytes out) {

        }

        @Override
        public void unmarshall(Bytes in) {
            ProtocolInputStream is = new ProtocolInputStream(in.getBytes());
            // Takes only the first string from the buffer. Bytes after it stay unread.
            this.result = is.popString();
        }

        @Override
        public String toString() {
            return "LampNewUpdateRsp{" +
                    "result='" + result + '\'' +
                    '}';
        }
    }


    /**
     * The request for message 1096 under service 5000. It carries jsonStr as its one string, and
     * the reply comes back under 1097 in LampBuyRsq.
     */
    public static class LampBuyReq implements ProtoHeaderBase {
        public static final Uint32 serviceType = LampServiceIds.lampServiceType;
        public static final Uint32 messageType = LampMessageIds.lampBuyReqMessageId;

        public String jsonStr = "";

        public LampBuyReq() {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public Uint32 getAppId() {
            return serviceType;
        }

        @Override
        public Uint32 getSubAppId() {
            return messageType;
        }

        @Override
        public void marshall(Bytes out) {
            Packer packer = new Packer();
            // Packs jsonStr as the whole 1096 payload. Like the other requests, it builds a new
            // Packer on each call, so no state carries over between sends.
            packer.pushString(jsonStr);
            out.setBytes(packer.toBytes());
        }

        @Override
        public void unmarshall(Bytes in) {

        }

        @Override
        public String toString() {
            return "LampBuyReq{" +
                    "jsonStr='" + jsonStr + '\'' +
                    '}';
        }
    }


    /**
     * The reply for 1097, the last pair in LampMessageIds. It decodes one string into result.
     */
    public static class LampBuyRsq implements ProtoHeaderBase {
        public static final Uint32 serviceType = LampServiceIds.lampServiceType;
        public static final Uint32 messageType = LampMessageIds.lampBuyRsqMessageId;

        public String result = "";

        public LampBuyRsq() {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public Uint32 getAppId() {
            return serviceType;
        }

        @Override
        public Uint32 getSubAppId() {
            return messageType;
        }

        @Override
        public void marshall(Bytes out) {

        }

        @Override
        public void unmarshall(Bytes in) {
            ProtocolInputStream is = new ProtocolInputStream(in.getBytes());
            // Reads the leading string of the buffer into result. Until this runs, result keeps
            // its empty default.
            this.result = is.popString();
        }

        @Override
        public String toString() {
            return "LampBuyRsq{" +
                    "result='" + result + '\'' +
                    '}';
        }
    }
}
