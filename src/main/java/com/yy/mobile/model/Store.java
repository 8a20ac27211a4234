/*
 * Store contract: dispatch actions, read the current state, and observe changes through a
 * StateListener subscription that ends when the returned Disposable is disposed, or as an
 * Observable of StateChange.
 */
package com.yy.mobile.model;

import android.support.annotation.NonNull;

import com.yy.mobile.model.store.State;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;

public interface Store<TState extends State> {

    Disposable subscribe(@NonNull StateListener<TState> stateListener);

    <TAction extends Action> boolean dispatch(@NonNull TAction action);

    TState getState();


    Observable<StateChange<TState>> getStateObservable();
}
