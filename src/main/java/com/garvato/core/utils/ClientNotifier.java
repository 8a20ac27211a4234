/*
 * Declares a notification call that takes a client interface, a method name and arguments. Every
 * default method here forwards its arguments unchanged to notifyClients, so an implementer
 * supplies only that one method and all the aliases behave the same.
 */
package com.garvato.core.utils;

import com.garvato.core.CoreMarker;
import com.garvato.core.ICoreClient;

public interface ClientNotifier extends CoreMarker {

    public void notifyClients(Class<? extends ICoreClient> clientCls, String methodName, Object... args);

    // Other names callers use for notifyClients.
    default void notifyClient(Class<? extends ICoreClient> clientCls, String methodName, Object... args) { notifyClients(clientCls, methodName, args); }
    default void c(Class<? extends ICoreClient> clientCls, String methodName, Object... args) { notifyClients(clientCls, methodName, args); }
    default void dispatch(Class<? extends ICoreClient> clientCls, String methodName, Object... args) { notifyClients(clientCls, methodName, args); }
    default void fireEvent(Class<? extends ICoreClient> clientCls, String methodName, Object... args) { notifyClients(clientCls, methodName, args); }
}
