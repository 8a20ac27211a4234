/*
 * Turns a view's window detaches into an Rx stream. Each detach emits the shared DETACH_EVENT,
 * attach events are ignored, and onComplete is never called. Every subscriber gets its own
 * listener, which is added to the view on subscribe and removed on dispose.
 */
package com.trello.rxlifecycle2.android;

import android.view.View;

import com.dodola.rocoo.Hack;

import io.reactivex.android.MainThreadDisposable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

final class ViewDetachObservable implements ObservableOnSubscribe<Object> {

    final View view;

    static final Object DETACH_EVENT = new Object();

    public ViewDetachObservable(View view) {
        this.view = view;
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override public void subscribe(ObservableEmitter<Object> emitter) {
        // Subscribing off the main thread fails here, before any listener is added.
        MainThreadDisposable.verifyMainThread();

        DetachListener listener = new DetachListener(emitter);
        // Registered as the disposable before attaching, so disposing the subscription runs
        // onDispose and removes the listener from the view.
        emitter.setDisposable(listener);
        view.addOnAttachStateChangeListener(listener);
    }

    class DetachListener extends MainThreadDisposable implements View.OnAttachStateChangeListener {

        final ObservableEmitter<Object> emitter;

        public DetachListener(ObservableEmitter<Object> emitter) {
            this.emitter = emitter;
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override public void onViewAttachedToWindow(View view) {
            // Ignore this event.
        }

        @Override public void onViewDetachedFromWindow(View view) {
            emitter.onNext(DETACH_EVENT);
        }

        @Override protected void onDispose() {
            view.removeOnAttachStateChangeListener(this);
        }
    }
}
