package com.bratevik.outlet;

import com.bratevik.base.EventListener;
import com.bratevik.base.ProtoRequest;

/**
 * Listener registry that also maps a ProtoRequest to its status code.
 */
public abstract interface MessageListener
{
  public abstract void addListener(EventListener paramEventListener);

  public abstract void removeListener(EventListener paramEventListener);

  public abstract int getStatusCode(ProtoRequest protoRequest);
}
