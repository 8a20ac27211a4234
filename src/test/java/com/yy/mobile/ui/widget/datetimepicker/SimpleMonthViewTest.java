package com.yy.mobile.ui.widget.datetimepicker;

import static org.junit.Assert.assertEquals;

import android.os.SystemClock;
import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Calendar;
import java.util.HashMap;

/**
 * A month of the date picker: its grid starts on the week's first day, and a tap gives the day
 * under the finger to the listener; a tap outside the month's days gives nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class SimpleMonthViewTest {

    private SimpleMonthView month(int weekStart) {
        SimpleMonthView view = new SimpleMonthView(RuntimeEnvironment.getApplication());
        HashMap<String, Integer> params = new HashMap<>();
        params.put("year", 2024);
        params.put("month", Calendar.MAY); // 1 May 2024 is a Wednesday
        params.put("selected_day", -1);
        params.put("week_start", weekStart);
        view.setMonthParams(params);
        view.layout(0, 0, 700, 600);
        return view;
    }

    @Test
    public void tapGivesTheDayUnderTheFinger() {
        SimpleMonthView view = month(Calendar.SUNDAY);
        final int[] picked = {0};
        view.setOnDayClickListener(new SimpleMonthView.OnDayClickListener() {
            @Override
            public void onDayClick(SimpleMonthView v, MonthAdapter.CalendarDate day) {
                picked[0] = day.day;
                assertEquals(Calendar.MAY, day.month);
            }
        });
        long t = SystemClock.uptimeMillis();
        // Row 2, column 0 from Sunday: 1 May sits in column 3, so this cell is the 5th.
        view.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 50, 150, 0));
        assertEquals(5, picked[0]);
    }

    @Test
    public void weekStartMovesTheFirstDayAndEmptyCellsGiveNoDay() {
        assertEquals(-1, month(Calendar.SUNDAY).getDayFromLocation(50, 50));
        assertEquals(1, month(Calendar.WEDNESDAY).getDayFromLocation(50, 50));
        assertEquals(-1, month(Calendar.SUNDAY).getDayFromLocation(650, 550));
    }
}
