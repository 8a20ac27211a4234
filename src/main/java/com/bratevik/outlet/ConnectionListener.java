/*
 * Registration contract for event listeners, in which addEventListener is only a second name for
 * register.
 */
package com.bratevik.outlet;

import com.bratevik.base.EventListener;

public abstract interface ConnectionListener {
  public abstract void register(EventListener eventListener);

  public abstract void unregister(EventListener eventListener);

  public default void addEventListener(EventListener listener) {
    register(listener);
  }
}
