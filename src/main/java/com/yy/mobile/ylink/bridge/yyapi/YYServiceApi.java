package com.yy.mobile.ylink.bridge.yyapi;

import com.yy.mobile.ylink.bridge.coreapi.BaseApi;

/**
 * The service channel of the host app as an api: subscribe to a service uri, send data to it,
 * and hear what arrives and how the channel stands.
 */
public abstract class YYServiceApi extends BaseApi {

    public interface OnDateReceiveListener {
        void onDateReceive(int version, byte[] data);

        void onChannelState(int state);
    }

    public abstract void addOnDataReceiveListener(OnDateReceiveListener listener);

    public abstract void removeOnDataReceiveListener(OnDateReceiveListener listener);

    public abstract void subscribe(int uri);

    public abstract void cancelSubscribe(int uri);

    public abstract void sendData(byte[] data, int uri);

    public abstract void sendData(byte[] data, int uri, long timeout);

    public abstract void sendData(byte[] data, int uri, long timeout, long appId);
}
