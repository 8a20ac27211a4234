/*
 * Listener and request contract in which all six send variants are defaults that pass the request
 * to getStatusCode and return its result unchanged. An implementation therefore supplies only
 * getStatusCode plus listener add and remove, and overriding getStatusCode changes every send path
 * at once.
 */
package com.bratevik.outlet;

import com.bratevik.base.EventListener;
import com.bratevik.base.ProtoRequest;

public abstract interface MessageListener
{
  public abstract void addListener(EventListener eventListener);

  public abstract void removeListener(EventListener eventListener);

  /**
   * Sends the request and returns the SDK's result, -1 when it could not be sent.
   */
  public abstract int getStatusCode(ProtoRequest protoRequest);

  public default int sendRequest(ProtoRequest request) {
    return getStatusCode(request);
  }

  public default int sendServiceRequest(ProtoRequest request) {
    return getStatusCode(request);
  }

  public default int send(ProtoRequest request) {
    return getStatusCode(request);
  }

  public default int sendData(ProtoRequest request) {
    return getStatusCode(request);
  }

  public default int sendSubscribe(ProtoRequest request) {
    return getStatusCode(request);
  }

  public default int sendCancelSubscribe(ProtoRequest request) {
    return getStatusCode(request);
  }
}
