/*
 * Wraps a platform DatePicker in a DialogFragment that opens when the anchor view given to init is
 * clicked. The earliest allowed date is the first instant of minYear and the latest is the last
 * second of maxYear. The stored date, with its year clamped to that range, is where the picker
 * opens. On OK the picked date is stored back through setDate, so the next opening starts there,
 * and the listener gets it with the month changed to count from 1.
 */
package com.yy.mobile.ui.widget.datetimepicker;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.DatePicker;

import java.util.Calendar;

/**
 * A date picker bound to a row of a screen: a tap on the row opens it, limited to the given years,
 * and the date confirmed with OK goes to the listener, its month counted from 1 as every listener reads it.
 */
public class DatePickerDialog extends DialogFragment {

    public interface OnDateSetListener {
        void onDateSet(DatePickerDialog dialog, int year, int monthOfYear, int dayOfMonth);
    }

    public interface OnDateChangedListener {
        void onDateChanged();
    }

    private static final String TAG = "DatePickerDialog";

    private OnDateSetListener listener;
    private int minYear = 1900;
    private int maxYear = 2100;
    private int year;
    private int month;
    private int day;

    public DatePickerDialog() {
        Calendar today = Calendar.getInstance();
        // The picker opens on today until setDate is called.
        setDate(today.get(Calendar.YEAR), today.get(Calendar.MONTH), today.get(Calendar.DAY_OF_MONTH));
    }

    public void init(OnDateSetListener listener, View anchor, int minYear, int maxYear) {
        // The anchor's context must be a FragmentActivity, or the cast fails.
        init(listener, (FragmentActivity) anchor.getContext(), anchor, minYear, maxYear);
    }

    public void init(OnDateSetListener listener, final FragmentActivity activity, View anchor, int minYear,
                     int maxYear) {
        this.listener = listener;
        this.minYear = minYear;
        this.maxYear = maxYear;
        anchor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The show is skipped while the fragment is already added, so a second tap does
                // not stack another copy.
                if (!isAdded()) {
                    show(activity.getSupportFragmentManager(), TAG);
                }
            }
        });
    }

    /**
     * Does the same as the four-argument init.
     */
    public void attachToView(OnDateSetListener listener, View anchor, int minYear, int maxYear) {
        init(listener, anchor, minYear, maxYear);
    }

    /** The date the picker opens on (month counted from 0, as in Calendar). */
    public void setDate(int year, int month, int day) {
        this.year = year;
        this.month = month;
        this.day = day;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Context context = getActivity();
        final DatePicker picker = new DatePicker(context);
        Calendar min = Calendar.getInstance();
        min.set(minYear, Calendar.JANUARY, 1, 0, 0, 0);
        Calendar max = Calendar.getInstance();
        max.set(maxYear, Calendar.DECEMBER, 31, 23, 59, 59);
        picker.setMinDate(min.getTimeInMillis());
        picker.setMaxDate(max.getTimeInMillis());
        // Only the year is clamped: a stored 2150 with maxYear 2100 opens on 2100 with the stored
        // month and day.
        picker.updateDate(Math.max(minYear, Math.min(maxYear, year)), month, day);
        return new AlertDialog.Builder(context)
                .setView(picker)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        setDate(picker.getYear(), picker.getMonth(), picker.getDayOfMonth());
                        if (listener != null) {
                            // The stored month counts from 0, as Calendar gives it; adding 1 turns
                            // March (2) into 3.
                            listener.onDateSet(DatePickerDialog.this, year, month + 1, day);
                        }
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .create();
    }
}
