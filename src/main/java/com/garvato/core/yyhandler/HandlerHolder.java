/*
 * Generic getter and setter pair for a handler object; SdkHandlerManager implements it with the
 * raw type.
 */
package com.garvato.core.yyhandler;

public interface HandlerHolder<TSdkHandlerManager> {
    void setHandler(TSdkHandlerManager mgr);
    TSdkHandlerManager getHandler();
}
