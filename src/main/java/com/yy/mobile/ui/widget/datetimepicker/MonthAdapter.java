/*
 * Backs a scrolling list with one SimpleMonthView per month across the controller's year range,
 * mapping each list position to a year and a 0-based month. Each bind fills a parameter map
 * (selected day, year, month, week start) and hands it to the view. A day tap goes through
 * selectDay, which tells the controller first and then stores the new day and refreshes every row.
 * CalendarDate is the small year, month and day holder shared with the controller.
 */
package com.yy.mobile.ui.widget.datetimepicker;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import java.util.Calendar;
import java.util.HashMap;

/**
 * An adapter for a list of SimpleMonthViews.
 */
public class MonthAdapter extends BaseAdapter implements SimpleMonthView.OnDayClickListener {

    private final Context mContext;
    private final DatePickerController controller;
    private CalendarDate selectedDay;
    /**
     * Only month positions are computed here; this value is not read in this class.
     */
    protected static int DAYS_PER_WEEK = 7;
    protected static final int MONTHS_IN_YEAR = 12;

    public MonthAdapter(Context context, DatePickerController controller) {
        super();
        mContext = context;
        this.controller = controller;
        init();
        // Replaces the "today" value set by init with the controller's day. getView later reads
        // it, so the controller must not return null here.
        setSelectedDay(this.controller.getSelectedDay());
    }

    private boolean isSelectedMonth(int year, int month) {
        return selectedDay.year == year && selectedDay.month == month;
    }

    @Override
    public int getCount() {
        // Example: a min year of 2000 and a max year of 2001 give a range of 2, so 24 rows.
        final int range = (controller.getMaxYear() - controller.getMinYear()) + 1;
        return range * MONTHS_IN_YEAR;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SimpleMonthView v;
        HashMap<String, Integer> drawingParams = null;
        if (convertView != null) {
            v = (SimpleMonthView) convertView;
            // A recycled view's tag is cast back to the parameter map, so the tag must hold a
            // HashMap or be null.
            drawingParams = (HashMap<String, Integer>) v.getTag();
        } else {
            v = new SimpleMonthView(mContext);
            v.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                    AbsListView.LayoutParams.MATCH_PARENT));
            v.setClickable(true);
            v.setOnDayClickListener(this);
        }
        if (drawingParams == null) {
            drawingParams = new HashMap<String, Integer>();
        }
        drawingParams.clear();
        // Example: position 14 with a min year of 2000 gives month 2 (March, 0-based) and year
        // 2001.
        final int month = position % MONTHS_IN_YEAR;
        final int year = position / MONTHS_IN_YEAR + controller.getMinYear();

        // -1 marks that this month holds no selected day.
        int selectedDay = -1;
        if (isSelectedMonth(year, month)) {
            selectedDay = this.selectedDay.day;
        }

        // Clears the recycled view's earlier month state before the new parameters are applied.
        v.reuse();

        drawingParams.put("selected_day", selectedDay);
        drawingParams.put("year", year);
        drawingParams.put("month", month);
        drawingParams.put("week_start", controller.getFirstDayOfWeek());
        v.setMonthParams(drawingParams);
        v.invalidate();
        return v;
    }

    protected void init() {
        selectedDay = new CalendarDate(System.currentTimeMillis());
    }

    @Override
    public void onDayClick(SimpleMonthView simpleMonthView, CalendarDate day) {
        // A null day means the tap did not land on a day, so it is ignored.
        if (day != null) {
            selectDay(day);
        }
    }

    protected void selectDay(CalendarDate day) {
        // The controller hears about the interaction and the new date before the adapter updates
        // its own selection and redraws.
        controller.onUserInteraction();
        controller.onDaySelected( day.year, day.month, day.day);
        setSelectedDay(day);
    }

    public void setSelectedDay(CalendarDate day) {
      this.selectedDay = day;
        notifyDataSetChanged();
    }

    /**
     * Holds year, month and day of month, with the month 0-based as in Calendar.
     */
    public static class CalendarDate {
        private Calendar calendar;
        int year;
        int month;
        int day;

        /**
         * Construct CalendarDate from milliseconds
         *
         * @param timeInMillis
         */
        public CalendarDate(long timeInMillis) {
            setTime(timeInMillis);
        }

        public CalendarDate(int year, int month, int day) {
            setDate(year, month, day);
        }

        /**
         * Copies the three fields only, so no Calendar is kept inside this object.
         */
        public CalendarDate(Calendar cal) {
            year = cal.get(Calendar.YEAR);
            month = cal.get(Calendar.MONTH);
            day = cal.get(Calendar.DAY_OF_MONTH);
        }

        private void setTime(long timeInMillis) {
            // The Calendar is created once, in the default time zone, and reused on later calls.
            if (calendar == null) {
                calendar = Calendar.getInstance();
            }
            calendar.setTimeInMillis(timeInMillis);
            month = calendar.get(Calendar.MONTH);
            year = calendar.get(Calendar.YEAR);
            day = calendar.get(Calendar.DAY_OF_MONTH);
        }

        /**
         * Set calendar as today's date (without time)
         */
        public CalendarDate() {
            setTime(System.currentTimeMillis());
        }

        /**
         * Copies only the three date fields, not the Calendar.
         */
        public void copyFrom(CalendarDate source) {
            year = source.year;
            month = source.month;
            day = source.day;
        }

        public void setDate(int year, int month, int day) {
            this.year = year;
            this.month = month;
            this.day = day;
        }

    }
}
