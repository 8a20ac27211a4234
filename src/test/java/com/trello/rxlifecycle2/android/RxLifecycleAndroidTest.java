/*
 * Checks that a stream composed with bindView on a child view stops as soon as the child leaves
 * its parent: values pass while the child is attached, and removing it completes the stream
 * without delivering later values.
 */
package com.trello.rxlifecycle2.android;

import com.ixnofen.host.AppRunner;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import io.reactivex.observers.TestObserver;
import io.reactivex.subjects.PublishSubject;

@RunWith(RobolectricTestRunner.class)
public class RxLifecycleAndroidTest {
    /** Closes the screens the test built, so they do not hear later tests' events. */
    @After
    public void closeScreens() {
        AppRunner.closeScreens();
    }

    @Test
    public void streamEndsWhenTheViewIsDetached() {
        // The activity is built through AppRunner.screen so that closeScreens can find it after
        // the test.
        Activity activity = AppRunner.screen(Robolectric.buildActivity(Activity.class)).setup().get();
        FrameLayout root = new FrameLayout(activity);
        View child = new View(activity);
        root.addView(child);
        activity.setContentView(root);

        PublishSubject<String> events = PublishSubject.create();
        TestObserver<String> observer = events.compose(RxLifecycleAndroid.<String>bindView(child)).test();
        events.onNext("a");
        observer.assertValue("a").assertNotComplete();

        // Removing the child from root detaches it. The observer then holds only "a" and is
        // complete, so "b", sent after the removal, never reaches it.
        root.removeView(child);
        events.onNext("b");
        observer.assertValue("a").assertComplete();
    }
}
