/*
 * Protocol service that can also load bytes from a raw password string. send and sendPacket are
 * extra names for sendRequest and return its int result.
 */
package com.bratevik.outlet;

import com.bratevik.base.EventCallback;
import com.bratevik.base.EventListener;
import com.bratevik.base.ProtoRequest;
import com.bratevik.base.ProtoService;

public abstract interface Outlet extends ProtoService {
  @Override
  public abstract void addListener(EventListener eventListener);

  @Override
  public abstract int sendRequest(ProtoRequest protoRequest);

  @Override
  public abstract void removeListener(EventListener eventListener);

  public abstract byte[] loadBytes(String rawPwd);

  public default int send(ProtoRequest request) {
    return sendRequest(request);
  }

  public default int sendPacket(ProtoRequest request) {
    return sendRequest(request);
  }

  /**
   * The dispatcher hears this outlet's events like any other listener.
   */
  public default void setEventDispatcher(EventCallback dispatcher) {
    // Nothing is stored here; how long the dispatcher stays a listener depends only on addListener
    // and removeListener.
    addListener(dispatcher);
  }
}
