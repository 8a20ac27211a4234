/*
 * Draws one month as a grid of six rows and seven columns and maps taps back to days. The column
 * of day 1 comes from its weekday relative to weekStart, and each later day follows in reading
 * order, so a cell number splits into column cell % 7 and row cell / 7. getDayFromLocation runs
 * that mapping backwards. onTouchEvent uses it on finger-up to hand the listener a CalendarDate
 * with the month still counted from 0.
 */
package com.yy.mobile.ui.widget.datetimepicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

import java.util.Calendar;
import java.util.HashMap;

/**
 * One month of the date picker, drawn as a grid of seven columns from the week's first day, with
 * the selected day circled. A tapped day goes to the OnDayClickListener. setMonthParams takes
 * "year", "month" (0-based), "selected_day" (-1 for none) and "week_start" (Calendar's day).
 */
public class SimpleMonthView extends View {

    public interface OnDayClickListener {
        void onDayClick(SimpleMonthView simpleMonthView, MonthAdapter.CalendarDate day);
    }

    /**
     * A 31-day month whose 1st falls in the last column needs 6 + 31 = 37 cells, which fits in six
     * rows of seven.
     */
    private static final int ROWS = 6;
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint selectedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnDayClickListener onDayClickListener;
    private int year;
    private int month;
    private int selectedDay = -1;
    private int weekStart = Calendar.SUNDAY;

    public SimpleMonthView(Context context) {
        super(context);
        textPaint.setColor(Color.DKGRAY);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(14 * context.getResources().getDisplayMetrics().scaledDensity);
        selectedPaint.setColor(Color.parseColor("#FF33B5E5"));
    }

    public void setOnDayClickListener(OnDayClickListener listener) {
        onDayClickListener = listener;
    }

    /** Forgets the month drawn before, for a recycled view. */
    public void reuse() {
        selectedDay = -1;
        requestLayout();
    }

    public void setMonthParams(HashMap<String, Integer> params) {
        setTag(params);
        year = params.get("year");
        month = params.get("month");
        // year and month must be present, because their values are unboxed. A missing selected_day
        // clears the selection, while a missing week_start keeps the previous one.
        selectedDay = params.containsKey("selected_day") ? params.get("selected_day") : -1;
        if (params.containsKey("week_start")) {
            weekStart = params.get("week_start");
        }
    }

    private int daysInMonth() {
        Calendar calendar = Calendar.getInstance();
        calendar.set(year, month, 1);
        return calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
    }

    /** The column of the month's first day. */
    private int firstColumn() {
        Calendar calendar = Calendar.getInstance();
        calendar.set(year, month, 1);
        // Adding 7 before the modulo keeps the result between 0 and 6. Example: the 1st falls on a
        // Wednesday (4) and weeks start on Monday (2), so the column is (4 - 2 + 7) % 7 = 2.
        return (calendar.get(Calendar.DAY_OF_WEEK) - weekStart + 7) % 7;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cellWidth = getWidth() / 7f;
        float cellHeight = getHeight() / (float) ROWS;
        int offset = firstColumn();
        for (int day = 1; day <= daysInMonth(); day++) {
            int cell = offset + day - 1;
            float x = (cell % 7 + 0.5f) * cellWidth;
            // Example: with offset 3, day 10 is cell 12, drawn in column 5 of row 1.
            float y = (cell / 7 + 0.5f) * cellHeight;
            if (day == selectedDay) {
                canvas.drawCircle(x, y, Math.min(cellWidth, cellHeight) / 2, selectedPaint);
            }
            // Shifting the baseline by half of ascent plus descent centres the digits vertically
            // on y.
            canvas.drawText(String.valueOf(day), x, y - (textPaint.ascent() + textPaint.descent()) / 2, textPaint);
        }
    }

    /** The day under a point, or -1 outside the month's days. */
    public int getDayFromLocation(float x, float y) {
        int column = (int) (x / (getWidth() / 7f));
        int row = (int) (y / (getHeight() / (float) ROWS));
        // Inverts the cell mapping: a tap in row 1, column 5 with offset 3 gives 7 + 5 - 3 + 1 =
        // 10.
        int day = row * 7 + column - firstColumn() + 1;
        return day >= 1 && day <= daysInMonth() ? day : -1;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            int day = getDayFromLocation(event.getX(), event.getY());
            if (day > 0 && onDayClickListener != null) {
                onDayClickListener.onDayClick(this, new MonthAdapter.CalendarDate(year, month, day));
            }
        }
        // Returning true for every event keeps the gesture coming to this view, so the finger-up
        // arrives.
        return true;
    }
}
