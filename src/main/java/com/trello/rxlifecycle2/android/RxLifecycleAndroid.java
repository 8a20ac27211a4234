package com.trello.rxlifecycle2.android;

import android.view.View;

import com.trello.rxlifecycle2.LifecycleTransformer;
import com.trello.rxlifecycle2.RxLifecycle;

import io.reactivex.Observable;

/**
 * Binds a stream to a view's attachment: the stream completes when the view is detached.
 */
public class RxLifecycleAndroid {

    public static <T> LifecycleTransformer<T> bindView(View view) {
        return RxLifecycle.bind(Observable.create(new ViewDetachObservable(view)));
    }
}
