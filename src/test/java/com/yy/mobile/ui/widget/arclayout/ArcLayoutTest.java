/*
 * Builds an ArcLayout with three 40x40 children in a set-up activity and lays it out at its own
 * measured size. It checks where the first and last children land on the 0 to 90 degree arc. It
 * then toggles the layout open and shut with switchState, running the main looper for a second
 * after each call so the animations end. Finally it checks that the last-hide listener fires only
 * after the collapse.
 */
package com.yy.mobile.ui.widget.arclayout;

import com.ixnofen.host.AppRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Robolectric;

import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/**
 * The like lamp's menu: children sit on the arc between the two degrees (0 to the right, 90
 * below), expanding brings them out, and collapsing tells the last-hide listener once they are
 * back.
 */
@RunWith(RobolectricTestRunner.class)
public class ArcLayoutTest {
    /** Closes the screens the test built, so they do not hear later tests' events. */
    @After
    public void closeScreens() {
        AppRunner.closeScreens();
    }

    @Test
    public void childrenSitOnTheArcAndCollapsingTellsTheListener() {
        Activity activity = AppRunner.screen(Robolectric.buildActivity(Activity.class)).setup().get();
        ArcLayout arc = new ArcLayout(activity);
        for (int i = 0; i < 3; i++) {
            View child = new View(arc.getContext());
            child.setLayoutParams(new ViewGroup.LayoutParams(40, 40));
            arc.addView(child);
        }
        arc.setArc(0, 90);
        activity.setContentView(arc);
        // A spec value of 0 is MeasureSpec.UNSPECIFIED with size 0, so the layout chooses its own
        // size from its children and its arc. The test then uses half the measured width as both
        // the horizontal and the vertical center.
        arc.measure(0, 0);
        arc.layout(0, 0, arc.getMeasuredWidth(), arc.getMeasuredHeight());
        int center = arc.getMeasuredWidth() / 2;
        View right = arc.getChildAt(0);
        View below = arc.getChildAt(2);
        // Child 0 sits at 0 degrees, so its vertical middle equals the center and its horizontal
        // middle lies to the right of it.
        assertEquals(center, (right.getTop() + right.getBottom()) / 2);
        assertTrue((right.getLeft() + right.getRight()) / 2 > center);
        // Child 2 sits at 90 degrees, which is straight below the center. Its horizontal middle
        // equals the center, and its vertical middle is larger because y grows downward.
        assertEquals(center, (below.getLeft() + below.getRight()) / 2);
        assertTrue((below.getTop() + below.getBottom()) / 2 > center);

        // A one-slot array lets the anonymous listener raise a flag the test can read, since
        // locals captured by an inner class must be effectively final.
        final boolean[] hidden = {false};
        arc.setOnLastHideListener(new ArcLayout.OnLastHideListener() {
            @Override
            public void onLastHide() {
                hidden[0] = true;
            }
        });
        // Both calls pass the same argument, yet the first expands the layout and the second
        // collapses it, so the call toggles from the current state.
        arc.switchState(true);
        assertTrue(arc.isExpanded());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // After the expand animation has had a second to run, the flag must still be false:
        // nothing has been hidden yet.
        assertFalse(hidden[0]);
        arc.switchState(true);
        assertFalse(arc.isExpanded());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(hidden[0]);
    }
}
