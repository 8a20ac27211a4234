/*
 * Sets up a five-item WheelPicker with item space 64 and item 2 selected, then sends down, move
 * and up events straight to onTouchEvent and reads the current position after each drag. An upward
 * drag moves forward one item and tells the listener that item's data and position. Long drags
 * either way stop at the first or last item.
 */
package com.yy.mobile.ui.widget.wheelpicker;

import static org.junit.Assert.assertEquals;

import android.os.SystemClock;
import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

/**
 * The level wheel: a drag turns it by whole items, up to the next ones and never past the ends,
 * and letting go tells the listener the item now in the middle.
 */
@RunWith(RobolectricTestRunner.class)
public class WheelPickerTest {

    /**
     * All events use x = 50 and differ only in y. The move and the up share one y, so the finger
     * does not travel between them.
     */
    private int drag(WheelPicker picker, float from, float to) {
        long t = SystemClock.uptimeMillis();
        picker.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, from, 0));
        picker.onTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 50, to, 0));
        picker.onTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 50, to, 0));
        return picker.getCurrentItemPosition();
    }

    @Test
    public void dragTurnsByWholeItemsAndStopsAtTheEnds() {
        WheelPicker picker = new WheelPicker(RuntimeEnvironment.getApplication());
        picker.setItemSpace(64);
        picker.setData(Arrays.asList("L1", "L2", "L3", "L4", "L5"));
        picker.setSelectedItemPosition(2);
        final Object[] told = new Object[2];
        picker.setOnItemSelectedListener(new WheelPicker.OnItemSelectedListener() {
            @Override
            public void onItemSelected(WheelPicker p, Object data, int position) {
                told[0] = data;
                told[1] = position;
            }
        });
        // Dragging up by 300 - 236 = 64 px moves from position 2 to 3, which is L4. The listener
        // receives both the data and the position.
        assertEquals(3, drag(picker, 300, 236));
        assertEquals("L4", told[0]);
        assertEquals(3, told[1]);
        // Dragging 500 px down from position 3 is expected to stop at 0, the first index. The 600
        // px drag up that follows stops at 4, the last index.
        assertEquals(0, drag(picker, 100, 600));
        assertEquals(4, drag(picker, 600, 0));
    }
}
