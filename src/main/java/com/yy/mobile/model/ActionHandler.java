/*
 * Reports whether it accepts an Action, then turns that action into an Observable of actions.
 */
package com.yy.mobile.model;

import io.reactivex.Observable;

public interface ActionHandler {
    boolean canHandle(Action action);
    Observable<? extends Action> dispatch(Action action);
}
