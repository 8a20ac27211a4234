package com.yy.mobile.model;

import io.reactivex.w;

public interface ActionHandler {
    boolean canHandle(Action action);
    /**
     * Pairs with canHandle. The result may carry any subtype of Action.
     */
    w<? extends Action> dispatch(Action action);
}
