/*
 * Wraps the SdkFacade subscriber in three static calls, each building one packet from its
 * arguments and sending it. Any Exception from building or sending is logged with its stack
 * instead of being thrown. Only sendData reports an outcome, through its return value.
 */
package com.garvato.core.utils;

import com.yy.mobile.util.log.MLogger;
import com.bratevik.outlet.OutletSvcPackets;
import com.bratevik.outlet.SdkFacade;

public class SvcUtils {
    /**
     * 订阅多个用户信息. 订阅后，网络返回的时候会返回已经订阅的用户的用户的信息。
     *
     * @param pUuids
     */
    public static void subscribe(int... pUuids) {
        try {
            // The uid varargs go straight into the packet; an empty call still builds and sends a
            // packet.
            OutletSvcPackets.UidListPacket uidListPacket = new OutletSvcPackets.UidListPacket(pUuids);
            SdkFacade.getInstance().getSubscriber().sendSubscribe(uidListPacket);
        } catch (Exception e) {
            MLogger.errorWithStack("SvcUtils", "Subscribe error", e);
        }
    }

    /**
     * 取消订阅多个用户信息，网络回调的时候不会返回多个用户信息。
     *
     * @param pUuids the UUID
     */
    public static void cancelSubscribe(int... pUuids) {
        try {
            OutletSvcPackets.UidRequestPacket uidRequestPacket = new OutletSvcPackets.UidRequestPacket(pUuids);
            SdkFacade.getInstance().getSubscriber().sendCancelSubscribe(uidRequestPacket);
        } catch (Exception e) {
            MLogger.errorWithStack("SvcUtils", "CancelSubscribe error", e);
        }
    }

    /**
     * 发送二进制数据帧到服务器
     *
     * @param sid  服务ID
     * @param coid 命令ID
     * @param dat  数据缓冲区
     * @return 发送结果，出错时为-1
     */
    public static int sendData(byte[] dat, int sid, int coid) {
        // -1 is kept when building or sending throws; otherwise the subscriber's own return value
        // is passed through unchanged.
        int sendDataRet = -1;
        try {
            // The argument order differs: this method takes the data first, while the packet
            // constructor takes sid, coid and then the data.
            OutletSvcPackets.DataPacket dataPacket = new OutletSvcPackets.DataPacket(sid, coid, dat);
            sendDataRet = SdkFacade.getInstance().getSubscriber().sendData(dataPacket);
        } catch (Exception e) {
            MLogger.errorWithStack("SvcUtils", "SendData error", e);
        }
        return sendDataRet;
    }
}
