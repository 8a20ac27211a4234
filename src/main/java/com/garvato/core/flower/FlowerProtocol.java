/*
 * Defines the binary messages of the flower feature, and registerEntities hands the five header
 * message classes to ProtoRegistry. All five share service id 3111 and each has its own
 * sub-command. Request classes only encode, because their decode is empty, and response classes
 * only decode, because their encode is empty. Each one writes or reads its fields in a fixed
 * sequence that forms the wire layout, so the field order in encode, decode or marshall must never
 * change on one side alone. SendFlwBroadCastMsgV2 carries a list of SendFlwBcEvent records, either
 * plain or deflate-compressed, and checks sizes before it inflates the compressed form.
 */
package com.garvato.core.flower;

import com.dodola.rocoo.Hack;
import com.yy.mobile.yyprotocol.core.Bytes;
import com.yy.mobile.yyprotocol.core.CollectionPacker;
import com.yy.mobile.yyprotocol.core.Marshallable;
import com.yy.mobile.yyprotocol.core.Packer;
import com.yy.mobile.yyprotocol.core.ProtocolCodec;
import com.yy.mobile.yyprotocol.core.ProtocolInputStream;
import com.yy.mobile.yyprotocol.core.Uint32;
import com.yy.mobile.util.log.MLogger;
import com.garvato.core.ent.ProtoRegistry;
import com.garvato.core.ent.protos.ProtoHeaderBase;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.Inflater;
import java.util.zip.InflaterInputStream;

public class FlowerProtocol {

    public FlowerProtocol() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    /**
     * SendFlwBcEvent is not registered, since in this file it appears only as an element of the
     * broadcast's event list.
     */
    public static void registerEntities(){
        ProtoRegistry.register(FlowerInfoReq.class,
                               FlowerInfoRsp.class,
                               FlowerSendReq.class,
                               FlowerSendRsp.class,
                               SendFlwBroadCastMsgV2.class);
    }

    /**
     * Holds the service id that every ProtoHeaderBase message here exposes as SERVICE_TYPE and
     * returns from getAppId.
     */
    public static final class FlowerServiceType {
        public FlowerServiceType(){
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }
        public static final Uint32 SERVICE_ID = new Uint32(3111);
    }

    /**
     * Sub-command ids paired with SERVICE_ID, and each message class returns exactly one of them
     * from getSubAppId.
     */
    public static final class FlowerSubCmd {

        public FlowerSubCmd(){
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }
        public static final Uint32 INFO_REQ = new Uint32(0x01);
        public static final Uint32 INFO_RSP = new Uint32(0x02);
        public static final Uint32 SEND_REQ = new Uint32(0x03);
        public static final Uint32 SEND_RSP = new Uint32(0x04);
        public static final Uint32 BROADCAST = new Uint32(0x06);
    }


    /**
     * Outgoing info request whose whole body is the extendInfo string map, and its decode is left
     * empty, so the class is used only for encoding.
     */
    public static class FlowerInfoReq implements ProtoHeaderBase{

        public FlowerInfoReq(){
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        public static final Uint32 SERVICE_TYPE = FlowerServiceType.SERVICE_ID;
        public static final Uint32 SUB_CMD = FlowerSubCmd.INFO_REQ;

        @Override
        public Uint32 getAppId() {
            return SERVICE_TYPE;
        }

        @Override
        public Uint32 getSubAppId() {
            return SUB_CMD;
        }

        /**
         * Written as the entire request body and empty by default.
         */
        public Map<String, String> extendInfo = new HashMap<String, String>();


        @Override
        public void encode(Bytes out) {
            Packer paker = new Packer();
            CollectionPacker.writeStringStringMap(paker,extendInfo);
            out.setBytes(paker.toBytes());
        }

        @Override
        public void decode(Bytes data) {

        }

        @Override
        public String toString() {

            return "FlowerInfoReq[" + "extendInfo = " + extendInfo +
                    "]";
        }

    }

    /**
     * Incoming info response that decode fills from six uint32 values followed by a string map,
     * while encode writes nothing.
     */
    public static class FlowerInfoRsp implements ProtoHeaderBase{

        public FlowerInfoRsp(){
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        public static final Uint32 SERVICE_TYPE = FlowerServiceType.SERVICE_ID;
        public static final Uint32 SUB_CMD = FlowerSubCmd.INFO_RSP;

        /**
         * These fields stay at zero until decode replaces them with values popped from the stream.
         */
        public Uint32 result = new Uint32(0);
        public Uint32 flwNumMax = new Uint32(0);
        public Uint32 flwIncSecs = new Uint32(0);
        public Uint32 flwIncNum = new Uint32(0);
        public Uint32 flwOwnedNums = new Uint32(0);
        public Uint32 flwRemainSecs = new Uint32(0);
        public Map<String, String> extendInfo = new HashMap<String, String>();

        @Override
        public Uint32 getAppId() {
            return SERVICE_TYPE;
        }

        @Override
        public Uint32 getSubAppId() {
            return SUB_CMD;
        }

        @Override
        public void encode(Bytes out) {

        }

        @Override
        public void decode(Bytes data) {
            // Each pop advances the same stream, so the six reads must keep this order to line up
            // with the incoming bytes.
            ProtocolInputStream in = new ProtocolInputStream(data.getBytes());
            result = in.popUint32();
            flwNumMax = in.popUint32();
            flwIncSecs = in.popUint32();
            flwIncNum = in.popUint32();
            flwOwnedNums = in.popUint32();
            flwRemainSecs = in.popUint32();
            // The map is read last and is passed the existing extendInfo instance instead of a new
            // one.
            ProtocolCodec.readStringStringMap(in, extendInfo);
        }

        @Override
        public String toString() {

            return "FlowerInfoRsp[" + "result = " + result +
                    ", flwNumMax = " + flwNumMax +
                    ", flwIncSecs = " +flwIncSecs+
                    ", flwIncNum = " +flwIncNum+
                    ", flwOwnedNums = " +flwOwnedNums+
                    ", flwRemainSecs = " +flwRemainSecs+
                    "]";
        }

    }

    /**
     * Outgoing send request whose body is number, then toUid, both as uint32, then the extendInfo
     * map, and decode is empty.
     */
    public static class FlowerSendReq implements ProtoHeaderBase{

        public FlowerSendReq(){
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        public static final Uint32 SERVICE_TYPE = FlowerServiceType.SERVICE_ID;
        public static final Uint32 SUB_CMD = FlowerSubCmd.SEND_REQ;
        public Uint32 number = new Uint32(0);
        public Uint32 toUid = new Uint32(0);
        public Map<String, String> extendInfo = new HashMap<String, String>();

        @Override
        public Uint32 getAppId() {
            return SERVICE_TYPE;
        }

        @Override
        public Uint32 getSubAppId() {
            return SUB_CMD;
        }

        @Override
        public void encode(Bytes out) {
            // The push order here is the wire order: swapping number and toUid would still encode,
            // but the receiver would read the two values swapped.
            Packer paker = new Packer();
            paker.pushUint32(number);
            paker.pushUint32(toUid);
            CollectionPacker.writeStringStringMap(paker,extendInfo);
            out.setBytes(paker.toBytes());
        }

        @Override
        public void decode(Bytes data) {

        }

        @Override
        public String toString() {

            return "FlowerSendReq{" +
                    "number=" + number +
                    ", toUid=" + toUid +
                    ", extendInfo=" + extendInfo +
                    '}';
        }
    }

    /**
     * Incoming send response decoded as five uint32 values and then the extendInfo map, while
     * encode writes nothing.
     */
    public static class FlowerSendRsp implements ProtoHeaderBase{

        public FlowerSendRsp(){
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        public static final Uint32 SERVICE_TYPE = FlowerServiceType.SERVICE_ID;
        public static final Uint32 SUB_CMD = FlowerSubCmd.SEND_RSP;
        public Uint32 result = new Uint32(0);
        public Uint32 sendedNum = new Uint32(0);
        public Uint32 flwOwnedNums = new Uint32(0);
        public Uint32 flwRemainSecs = new Uint32(0);
        public Uint32 toUid = new Uint32(0);
        public Map<String, String> extendInfo = new HashMap<String, String>();

        @Override
        public Uint32 getAppId() {
            return SERVICE_TYPE;
        }

        @Override
        public Uint32 getSubAppId() {
            return SUB_CMD;
        }

        @Override
        public void encode(Bytes out) {

        }

        @Override
        public void decode(Bytes data) {
            // Five sequential pops from one stream, where reordering them would assign each value
            // to the wrong field.
            ProtocolInputStream in = new ProtocolInputStream(data.getBytes());
            result = in.popUint32();
            sendedNum = in.popUint32();
            flwOwnedNums = in.popUint32();
            flwRemainSecs = in.popUint32();
            toUid = in.popUint32();
            ProtocolCodec.readStringStringMap(in, extendInfo);
        }

        @Override
        public String toString() {
            return "FlowerSendRsp{" +
                    "result = " + result +
                    ", sendedNum = " + sendedNum +
                    ", flwOwnedNums = " +flwOwnedNums+
                    ", flwRemainSecs = " +flwRemainSecs+
                    ", toUid = " + toUid +
                    ", extendInfo = "+ extendInfo +
                    "}";
        }
    }

    /**
     * One broadcast record, not a top-level message, read as an element of
     * SendFlwBroadCastMsgV2.events. marshall and unmarshall handle three uint32 values, two
     * strings and the map in the same order, so a record written by one reads back field for field
     * through the other.
     */
    public static class  SendFlwBcEvent implements Marshallable {

        public Uint32       num          = new Uint32(0);
        public Uint32       fromId       = new Uint32(0);
        public Uint32       toId         = new Uint32(0);
        public String       fromName     = "";
        public String       toName       = "";
        public Map<String, String> extendInfo   = new HashMap<String, String>();

        public SendFlwBcEvent() {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public void marshall(Packer paker) {
            paker.pushUint32(num);
            paker.pushUint32(fromId);
            paker.pushUint32(toId);
            paker.pushString(fromName);
            paker.pushString(toName);
            CollectionPacker.writeStringStringMap(paker,extendInfo);
        }

        @Override
        public void unmarshall(ProtocolInputStream in) {
            // Mirrors the order used by marshall, so any change to one must be made to the other
            // as well.
            num = in.popUint32();
            fromId = in.popUint32();
            toId = in.popUint32();
            fromName = in.popString();
            toName = in.popString();
            ProtocolCodec.readStringStringMap(in, extendInfo);
        }


        @Override
        public String toString() {

            return " SSendFlwBcEvent {" + " fromId = " + fromId + " toId = " + toId +
                    " fromName = " + fromName + " toName= " + toName + " num = " + num +
                    " extendInfo = " + extendInfo  + " }";
        }
    }

    /**
     * Broadcast that is only received, since encode is empty, and decode fills events from one of
     * two body layouts selected by broadcastType.
     */
    public static class SendFlwBroadCastMsgV2 implements ProtoHeaderBase {

        public SendFlwBroadCastMsgV2() {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        public static final Uint32 SERVICE_TYPE = FlowerServiceType.SERVICE_ID;
        public static final Uint32 SUB_CMD = FlowerSubCmd.BROADCAST;

        // deflate 格式的最大压缩比
        private static final long MAX_DEFLATE_RATIO = 1032L;

        /**
         * Filled by decode in either layout, and it stays empty whenever decode returns early.
         */
        public List<SendFlwBcEvent> events = new ArrayList<SendFlwBcEvent>();
        public Uint32 broadcastType = new Uint32(0);           // 0:广播数据没有压缩， 1:压缩
        public Uint32 uncompressedSize  = new Uint32(0);       // 如果压缩，未压缩前大小
        /**
         * Starts as a one-byte array and is replaced by popBytes32 only in the compressed layout.
         */
        public byte[] compressedData    = new byte[1];         // 压缩后的数据

        @Override
        public Uint32 getAppId() {
            return SERVICE_TYPE;
        }

        @Override
        public Uint32 getSubAppId() {
            return SUB_CMD;
        }

        @Override
        public void encode(Bytes out) {

        }

        @Override
        public void decode(Bytes data) {
            ProtocolInputStream in = new ProtocolInputStream(data.getBytes());
            broadcastType = in.popUint32();
            // A null flag returns at once, leaving events and the size fields at their defaults.
            if (broadcastType == null)
                return;
            // Type 0 reads the event list straight from the rest of the stream, and any Throwable
            // is logged rather than thrown. A flag other than 0 or 1 falls through with nothing
            // more read.
            if (broadcastType.intValue() == 0) {
                try {
                    ProtocolCodec.readMarshallableList(in, events, SendFlwBcEvent.class);
                } catch (Throwable th) {
                    MLogger.error(this, th);
                }
            } else if (broadcastType.intValue() == 1) {
                // The size is read as uint32 but used through intValue, so any value that becomes
                // zero or a negative int is rejected here before any allocation.
                uncompressedSize = in.popUint32();
                if (uncompressedSize == null || uncompressedSize.intValue() <= 0) {
                    MLogger.error(this, "PSendFlwBroadCastMsgV2 size = " + uncompressedSize);
                    return;
                }
                compressedData = in.popBytes32();
                if (compressedData == null
                        || (long) uncompressedSize.intValue() > (long) compressedData.length * MAX_DEFLATE_RATIO) {
                    MLogger.error(this, "PSendFlwBroadCastMsgV2 size = " + uncompressedSize + ", compressed = "
                            + (compressedData == null ? 0 : compressedData.length));
                    return;
                }
                // Sized exactly to the declared size, which the checks above have bounded by the
                // compressed length.
                byte[] tempBytes = new byte[uncompressedSize.intValue()];
                Inflater inflater = new Inflater();
                // The buffer size is clamped to at least 1 because InflaterInputStream rejects a
                // size of zero, which an empty compressedData would otherwise produce.
                InflaterInputStream iis = new InflaterInputStream(new ByteArrayInputStream(compressedData)
                        , inflater, Math.max(1, compressedData.length));
                int read;
                int total = 0;
                try {
                    // Each read continues where the previous one ended, and the whole buffer is
                    // then parsed once as an event list. The loop ends when the buffer is full or
                    // the stream returns -1. A short total is logged as a warning, not rejected.
                    while (total < uncompressedSize.intValue()
                            && (read = iis.read(tempBytes, total, uncompressedSize.intValue() - total)) != -1) {
                        total += read;
                    }
                    if (uncompressedSize.intValue() != total) {
                        MLogger.warn(this, "PSendFlwBroadCastMsgV2 diff size = " + uncompressedSize.intValue() + ", read = " + total);
                    }else{
                        MLogger.debug(this, "PSendFlwBroadCastMsgV2 size = " + uncompressedSize.intValue());
                    }
                    // The whole buffer is parsed even after a short read, so any unfilled tail is
                    // still zero bytes when the list reader reaches it.
                    ProtocolCodec.readMarshallableList(new ProtocolInputStream(tempBytes),
                            events, SendFlwBcEvent.class);
                } catch (Throwable th) {
                    MLogger.error(this, th);
                } finally {
                    try {
                        iis.close();
                    } catch (Throwable th) {
                        MLogger.error(this, th);
                    }
                    // Closing the stream does not end an Inflater that was passed in explicitly,
                    // so end() is needed here to release its native memory.
                    inflater.end();
                }
            }
        }

        @Override
        public String toString() {

            return " PSendFlwBroadCastMsgV2 {" + " sSendFlwBcEvents = " + events + " }";
        }

    }

}
