package com.yy.mobile;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;

/**
 * The app-wide event bus: an event posted here reaches every subscriber of its class that is
 * subscribed at that moment.
 */
public class EventCenter {

    private static final EventCenter DEFAULT = new EventCenter();

    private final Subject<Object> bus = PublishSubject.create().toSerialized();

    public static EventCenter getInstance() {
        return DEFAULT;
    }

    public static EventCenter getDefault() {
        return DEFAULT;
    }

    public void post(Object event) {
        if (event != null) {
            bus.onNext(event);
        }
    }

    /** The events of the given class (and its subclasses) posted from now on. */
    public <T> Observable<T> register(Class<T> type) {
        return bus.ofType(type);
    }

    public <T> Observable<T> observe(Class<T> type) {
        return register(type);
    }

    public <T> Observable<T> getObservable(Class<T> type) {
        return register(type);
    }
}
