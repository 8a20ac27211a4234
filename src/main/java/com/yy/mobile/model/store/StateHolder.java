/*
 * Keeps one current state and turns dispatched actions into new states. dispatch offers the action
 * to the middlewares under the object's lock, then threads the state through every reducer whose
 * action class matches, and swaps in the result. A changed state goes out on one shared subject,
 * which subscribe and the observable accessors all expose. Actions that middlewares emit re-enter
 * dispatch after the lock is released.
 */
package com.yy.mobile.model.store;

import android.support.annotation.NonNull;
import android.util.Log;

import com.yy.mobile.model.Action;
import com.yy.mobile.model.ActionAwareListener;
import com.yy.mobile.model.ActionHandler;
import com.yy.mobile.model.Reducer;
import com.yy.mobile.model.StateChange;
import com.yy.mobile.model.StateListener;
import com.yy.mobile.model.Store;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Predicate;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;

/**
 * A store: holds the current state, and on dispatch hands the action to the middlewares that can
 * handle it (they see the state before the action), then to the reducers of its class. A new state
 * is published to subscribers with the action. Actions a middleware emits are dispatched in turn.
 */
public class StateHolder<TState extends State> implements Store<TState> {
    private static final String TAG = "StateHolder";

    /**
     * Volatile so getState can read it without taking the lock that dispatch and init hold.
     */
    private volatile TState state;
    private final List<ActionHandler> middlewares = new ArrayList<ActionHandler>();
    private final List<Reducer> reducers = new ArrayList<Reducer>();
    /**
     * Serialized so onNext from several dispatching threads is delivered one at a time; a
     * PublishSubject gives subscribers only changes made after they subscribe.
     */
    private final Subject<StateChange<TState>> changes = PublishSubject.<StateChange<TState>>create().toSerialized();

    protected void setState(TState state) {
        this.state = state;
    }

    protected void initState(TState state) {
        setState(state);
    }

    /** Sets the state and the middlewares and reducers that dispatch uses. */
    public synchronized void init(TState state, List<? extends ActionHandler> middlewares, List<? extends Reducer> reducers) {
        setState(state);
        // Both lists are replaced, not extended; a null list leaves that list empty.
        this.middlewares.clear();
        if (middlewares != null) {
            this.middlewares.addAll(middlewares);
        }
        this.reducers.clear();
        if (reducers != null) {
            this.reducers.addAll(reducers);
        }
    }

    @Override
    public TState getState() {
        return state;
    }

    /** True when a middleware or a reducer took the action. */
    @SuppressWarnings("unchecked")
    @Override
    public <TAction extends Action> boolean dispatch(@NonNull TAction action) {
        List<Observable<? extends Action>> emitted = new ArrayList<Observable<? extends Action>>();
        boolean handled = false;
        StateChange<TState> change = null;
        synchronized (this) {
            for (ActionHandler handler : middlewares) {
                // Middlewares run in list order, and all of them see the state from before this
                // action, since the reducers run afterwards.
                if (handler.canHandle(action)) {
                    handled = true;
                    Observable<? extends Action> out = handler.dispatch(action);
                    if (out != null) {
                        emitted.add(out);
                    }
                }
            }
            TState next = state;
            // Reducers chain: each matching reducer gets the previous match's result, so with two
            // matches the second reduces the first one's output.
            for (Reducer reducer : reducers) {
                if (reducer.getActionClass().isInstance(action)) {
                    handled = true;
                    next = (TState) reducer.reduce(action, next);
                }
            }
            // Compared by reference: a reducer that returns the same object publishes nothing,
            // while one that returns an equal copy still publishes.
            if (next != state) {
                state = next;
                change = new StateChange<TState>(action, next);
            }
        }
        // Publishing and subscribing to middleware output happen outside the synchronized block,
        // so other threads can dispatch while listeners run.
        if (change != null) {
            changes.onNext(change);
        }
        for (Observable<? extends Action> out : emitted) {
            // Each emitted action is dispatched in turn, on whatever thread the observable emits;
            // a failure is only logged and does not change the returned value.
            out.subscribe(new Consumer<Action>() {
                @Override
                public void accept(Action next) {
                    dispatch(next);
                }
            }, new Consumer<Throwable>() {
                @Override
                public void accept(Throwable t) {
                    Log.e(TAG, "middleware failed for " + action.getActionTypeName(), t);
                }
            });
        }
        // True even when no state changed, as with a middleware that only emits actions.
        return handled;
    }

    /** Calls the listener with each state change; an ActionAwareListener only for its action types. */
    @Override
    public Disposable subscribe(@NonNull final StateListener<TState> stateListener) {
        Observable<StateChange<TState>> source = changes;
        if (stateListener instanceof ActionAwareListener) {
            final List<Class<? extends Action>> types = ((ActionAwareListener<TState>) stateListener).getActionTypes();
            source = source.filter(new Predicate<StateChange<TState>>() {
                @Override
                public boolean test(StateChange<TState> change) {
                    // Matches the exact class, so an action of a subclass of a listed type is
                    // filtered out; null types filter out every change.
                    return types != null && types.contains(change.action.getClass());
                }
            });
        }
        return source.subscribe(new Consumer<StateChange<TState>>() {
            @Override
            public void accept(StateChange<TState> change) {
                stateListener.onStateChanged(change);
            }
        });
    }

    @Override
    public Observable<StateChange<TState>> getStateObservable() {
        // getObservable and observeState return this same subject.
        return changes;
    }

    public Observable<StateChange<TState>> getObservable() {
        return changes;
    }

    public Observable<StateChange<TState>> observeState() {
        return changes;
    }
}
