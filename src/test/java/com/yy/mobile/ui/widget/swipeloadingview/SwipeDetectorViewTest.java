/*
 * Inflates the touch layout into a FrameLayout and takes its SwipeDetectorView, laid out at
 * 500x1000. It gives that view a plain View as the layer to translate and a landscape threshold of
 * 50. Every listener callback except the distance one is recorded as a string. Each test drags
 * with a down, two moves and an up, runs the main looper for a second so animations and posted
 * callbacks finish, and then checks the recorded order and the layer's translationX.
 */
package com.yy.mobile.ui.widget.swipeloadingview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Looper;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.ixnofen.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * The live room's swipe layer, inflated from the touch layout: a long vertical swipe switches
 * rooms, a short one is cancelled, and a horizontal swipe moves the room's layer out to the right
 * unless that is disabled.
 */
@RunWith(RobolectricTestRunner.class)
public class SwipeDetectorViewTest {
    private SwipeDetectorView view;
    private View layer;
    /**
     * Holds strings such as start 1 or landscape 2 in callback order, so the tests can check both
     * the first and the last event.
     */
    private final List<String> events = new ArrayList<>();

    @Before
    public void setUp() {
        FrameLayout root = new FrameLayout(RuntimeEnvironment.getApplication());
        LayoutInflater.from(root.getContext()).inflate(R.layout.fragment_basic_touch, root, true);
        view = (SwipeDetectorView) root.findViewById(R.id.swipe_loading);
        view.layout(0, 0, 500, 1000);
        layer = new View(root.getContext());
        // The horizontal-swipe tests read this layer's translationX after each drag.
        view.setmTranslateView(layer);
        // With a threshold of 50, the 300 px horizontal drags below are well beyond it.
        view.setMinimumLandScapeThreshold(50);
        view.setOnSwipeListener(new OnSwipeListener() {
            public void onSwipeStart(int d) { events.add("start " + d); }
            public void onSwipeDistance(float x) { }
            public void onPostSwipe(int d) { events.add("post " + d); }
            public void onSwipeFinished(int d) { events.add("finished " + d); }
            public void onSwipeCanceled(int d) { events.add("canceled " + d); }
            public void onSwipeLandScape(int p) { events.add("landscape " + p); }
        });
    }

    /**
     * Sends a down, a move to the midpoint, a move to the end point and an up, each 10 ms apart.
     */
    private void drag(float fromX, float fromY, float toX, float toY) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, fromY, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, (fromX + toX) / 2, (fromY + toY) / 2, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, toX, toY, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, toX, toY, 0));
        // One second of idle time lets settle animations and their end callbacks run before the
        // events are read.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
    }

    @Test
    public void longSwipeUpSwitchesToTheNextRoom() {
        // An upward drag of 800 - 300 = 500 px, half the 1000 px height, is expected to start,
        // post and finish with direction 1.
        drag(250, 800, 250, 300);
        assertEquals("start 1", events.get(0));
        assertTrue(events.contains("post 1"));
        assertEquals("finished 1", events.get(events.size() - 1));
    }

    @Test
    public void shortSwipeDownIsCancelled() {
        // A downward drag of only 100 px is expected to start with direction -1 and end cancelled,
        // with no post event.
        drag(250, 300, 250, 400);
        assertEquals("start -1", events.get(0));
        assertEquals("canceled -1", events.get(events.size() - 1));
        assertTrue(!events.contains("post -1"));
    }

    @Test
    public void horizontalSwipeMovesTheLayerOutAndBack() {
        // A 300 px drag to the right is expected to report landscape 2 and move the layer out by
        // 500, the view's width. Dragging back reports landscape 0 and returns the layer to 0.
        drag(100, 500, 400, 500);
        assertEquals("landscape 2", events.get(0));
        assertEquals(500f, layer.getTranslationX(), 0.01f);
        drag(400, 500, 100, 500);
        assertEquals("landscape 0", events.get(1));
        assertEquals(0f, layer.getTranslationX(), 0.01f);
    }

    @Test
    public void swipeToTheRightCanBeDisabled() {
        // With swipe-to-right disabled, the same rightward drag records no event and leaves the
        // layer where it was.
        view.setDisableSwipeToRight(true);
        drag(100, 500, 400, 500);
        assertTrue(events.isEmpty());
        assertEquals(0f, layer.getTranslationX(), 0.01f);
    }
}
