/*
 * Bridges the YY service API to the service SDK in both directions. Outgoing data is sent through
 * SvcUtils or as an OutletSvcPackets.DataPacket on the SDK subscriber. Incoming data and channel
 * state reach svcHandler, which the constructor registers with SdkAdapter. svcHandler runs on the
 * main looper and passes each result to every registered OnDateReceiveListener.
 */
package com.yy.mobile.yyapi;

import android.os.Looper;

import com.dodola.rocoo.Hack;
import com.yy.mobile.YYHandler;
import com.yy.mobile.util.log.MLogger;
import com.yy.mobile.ylink.bridge.yyapi.YYServiceApi;
import com.garvato.core.CoreManager;
import com.garvato.core.ent.v2.EntConfig;
import com.garvato.core.sdkadapt.SdkAdapter;
import com.garvato.core.utils.SvcUtils;
import com.bratevik.outlet.OutletSvcPackets;
import com.bratevik.outlet.ResInfos;
import com.bratevik.outlet.SdkFacade;

import java.util.ArrayList;
import java.util.List;

public class YYServiceApiImpl extends YYServiceApi {

    private static final String TAG = "YYServiceApiImpl";
    /**
     * Plain ArrayList holding each listener once; svcHandler iterates it on the main thread.
     */
    private final List<OnDateReceiveListener> dataReceiveListeners;

    public YYServiceApiImpl() {
        dataReceiveListeners = new ArrayList<>();
        // svcHandler is already set here, because Java runs field initializers before the
        // constructor body.
        SdkAdapter.getListener().addHandler(svcHandler);
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public void addOnDataReceiveListener(OnDateReceiveListener onDateReceiveListener) {
        // Duplicates are detected with equals and skipped, so one listener never gets the same
        // callback twice.
        if (!dataReceiveListeners.contains(onDateReceiveListener)) {
            MLogger.info(TAG, "addOnDataReceiveListener: %s", onDateReceiveListener);
            dataReceiveListeners.add(onDateReceiveListener);

        }
    }

    @Override
    public void removeOnDataReceiveListener(OnDateReceiveListener onDateReceiveListener) {
        MLogger.info(TAG, "removeOnDataReceiveListener: %s", onDateReceiveListener);

        // Removing a listener that was never added has no effect.
        dataReceiveListeners.remove(onDateReceiveListener);

    }

    @Override
    public void subscribe(int uri) {
        SvcUtils.subscribe(uri);
    }


    @Override
    public void cancelSubscribe(int uri) {
        SvcUtils.cancelSubscribe(uri);
    }


    @Override
    public void sendData(byte[] data, int uri) {
        // The timeout passed to SvcUtils is the EntConfig tick interval, cast from long to int.
        int tickInterval = (int) CoreManager.getCore(EntConfig.class).getTickInterval();
        SvcUtils.sendData(data, uri, tickInterval);

    }

    /**
     * sendData
     *
     * @param data    数据
     * @param uri     连接的uri
     * @param timeout 发包超时时间
     */
    @Override
    public void sendData(byte[] data, int uri, long timeout) {
        // Any exception while building or sending is logged and swallowed, so the caller gets no
        // failure signal.
        try {
            OutletSvcPackets.DataPacket dataPacket = new OutletSvcPackets.DataPacket(uri, timeout, data);
            SdkFacade.getInstance().getSubscriber().sendRequest(dataPacket);
        } catch (Exception e) {
            MLogger.error("SvcUtils", "SendData error", e);
        }
    }

    /**
     * sendData
     *
     * @param data    数据
     * @param uri     连接的uri
     * @param timeout 发包超时时间
     */
    @Override
    public void sendData(byte[] data, int uri, long timeout, long appId) {
        try {
            // Same as the three-argument overload, except that appId is also placed in the packet.
            OutletSvcPackets.DataPacket dataPacket = new OutletSvcPackets.DataPacket(uri, timeout, appId, data);
            SdkFacade.getInstance().getSubscriber().sendRequest(dataPacket);
        } catch (Exception e) {
            MLogger.error("SvcUtils", "SendData error", e);
        }
    }

    YYHandler svcHandler = new YYHandler(Looper.getMainLooper()) {
        {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @MessageHandler(message = 1)
        public void onSvcData(final ResInfos.DataRes dataRes) {
            // A null data result is logged and dropped without notifying anyone.
            if (dataRes == null) {
                MLogger.error(TAG, "OnSvcData is null!");
                return;
            }
            // Each listener gets the version and payload in the order it was added. Listeners must
            // not add or remove listeners inside this callback, or the for-each iterator throws
            // ConcurrentModificationException.
            for (OnDateReceiveListener listener : dataReceiveListeners) {
                listener.onDateReceive(dataRes.version, dataRes.mData);
            }

        }

        @MessageHandler(message = 3)
        public void onChannelState(final ResInfos.StateRes stateRes) {
            for (OnDateReceiveListener listener : dataReceiveListeners) {
                // Every listener receives the same state value.
                listener.onChannelState(stateRes.state);
            }
        }
    };


}
