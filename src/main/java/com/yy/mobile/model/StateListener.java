/*
 * Callback that receives a StateChange pairing an action with a state.
 */
package com.yy.mobile.model;

public interface StateListener<TState> {
    void onStateChanged(StateChange<TState> stateChange);
}
