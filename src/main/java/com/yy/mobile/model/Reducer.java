package com.yy.mobile.model;

import android.support.annotation.NonNull;

import com.yy.mobile.model.store.State;

/**
 * Turns a state and an action of getActionClass() into the next state, without changing the old
 * one.
 */
public interface Reducer<TAction extends Action, TState extends State> {

    @NonNull
    Class<TAction> getActionClass();

    @NonNull
    TState reduce(Action action, TState state);
}
