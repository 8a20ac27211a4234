/*
 * Immutable pair of an Action and the state value tied to it, handed to StateListener callbacks.
 */
package com.yy.mobile.model;

import com.dodola.rocoo.Hack;

public final class StateChange<TState> {
    public final Action action;
    public final TState state;

    public StateChange(Action action, TState state) {
        this.action = action;
        this.state = state;
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }
}
