/*
 * Shows a bottom-anchored dialog where the user picks a birth date on three wheels (year, month,
 * day) and returns it as a yyyyMMdd integer inside a Bundle. onCreate reads the starting value
 * from the arguments or the saved state. onCreateView builds the wheels, wires their listeners and
 * calls restoreSelection to fill and position them. Year and month changes recompute the month's
 * day count and pull the day selection back if it lies past that count, and day changes are
 * checked against the same cached count. Confirm rejects dates after today with a toast; otherwise
 * it hands the value to the listener and dismisses.
 */
package com.yy.mobile.ui.social.nearby.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.duowan.mobile.R;
import com.yy.mobile.ui.widget.datetimepicker.DatePickerUtils;
import com.yy.mobile.ui.widget.wheelview.WheelView;
import com.yy.mobile.util.log.MLogger;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class BirthdaySelectDialog extends DialogFragment {

    private View rootView;
    public static final String TAG = "Birthday_Select_Dialog";
    public static final String BIRTHDAY_TYPE_KEY = "birthday_type";

    /**
     * May stay null; confirming then only dismisses the dialog without reporting the chosen date.
     */
    private OnBirthdaySelectListener listener;

    public void setOnBirthdaySelectListener(OnBirthdaySelectListener listener) {
        this.listener = listener;
    }

    /**
     * Shared by all instances and used only to turn today's date into the same yyyyMMdd integer
     * form as the chosen date, so the two can be compared as plain numbers.
     */
    private static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());

    /**
     * The int stored here is what restoreSelection decodes as yyyyMMdd; any value that is not
     * eight digits long, such as 0, makes the wheels open on their default first items.
     */
    public static BirthdaySelectDialog newInstance(int birthdayType) {

        BirthdaySelectDialog dialog = new BirthdaySelectDialog();
        Bundle bundle = new Bundle();
        bundle.putInt(BIRTHDAY_TYPE_KEY, birthdayType);
        dialog.setArguments(bundle);
        return dialog;
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        // A fragment already registered under the same tag blocks a second copy.
        // commitAllowingStateLoss lets the add go through even after the host saved its state, and
        // any exception is logged and swallowed, so the dialog simply does not appear.
        if (manager.findFragmentByTag(tag) == null) {
            try {
                FragmentTransaction addTransaction = manager.beginTransaction();
                addTransaction.add(this, tag);
                addTransaction.commitAllowingStateLoss();
            } catch (IllegalStateException e) {
                MLogger.error(this, "checkFragmentManager IllegalStateException " + e.toString());
            } catch (Exception ex) {
                MLogger.error(this, "checkFragmentManager Exception " + ex.toString());
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NORMAL, android.R.style.Theme_Black_NoTitleBar_Fullscreen);

        // Arguments take priority and saved state is only consulted when there are none; either
        // source defaults to 0, which restoreSelection treats as no stored date.
        if (getArguments() != null) {
            birthdayValue = getArguments().getInt(BIRTHDAY_TYPE_KEY, 0);
        } else {
            if (savedInstanceState != null) {
                birthdayValue = savedInstanceState.getInt(BIRTHDAY_TYPE_KEY, 0);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        this.rootView = inflater.inflate(R.layout.layout_gender_select_dialog, null);
        daySelector = (WheelView) rootView.findViewById(R.id.birthday_day_selector);
        daySelector.setOffset(3);
        daySelector.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
            @Override
            public void onItemSelected(int id, String item) {
                // Compares the new day against maxDayOfMonth as last set by restoreSelection or
                // refreshMaxDay.
                clampDay(item);
            }
        });
        yearSelector = (WheelView) rootView.findViewById(R.id.birthday_year_selector);
        yearSelector.setOffset(3);
        yearSelector.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
            @Override
            public void onItemSelected(int id, String item) {
                refreshMaxDay();
            }
        });
        monthSelector = (WheelView) rootView.findViewById(R.id.birthday_month_selector);
        monthSelector.setOffset(3);
        monthSelector.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
            @Override
            public void onItemSelected(int id, String item) {
                refreshMaxDay();
            }
        });
        rootView.findViewById(R.id.birthday_cencel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissAllowingStateLoss();
            }
        });
        rootView.findViewById(R.id.birthday_query).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                try {
                    // Labels carry a unit suffix added by the populate methods, so every non-digit
                    // is stripped before parsing.
                    String day = daySelector.getSeletedItem().replaceAll("[^0-9]", "");
                    String month = monthSelector.getSeletedItem().replaceAll("[^0-9]", "");
                    String year = yearSelector.getSeletedItem().replaceAll("[^0-9]", "");
                    int dayValue = Integer.parseInt(day);
                    int monthValue = Integer.parseInt(month);
                    int yearValue = Integer.parseInt(year);
                    // Month and day are zero-padded so numeric order matches calendar order, e.g.
                    // month 5 and day 3 become the trailing digits 0503. A fixed locale keeps the
                    // formatted digits plain ASCII for parseInt.
                    int dateValue = Integer.parseInt(String.format(Locale.CANADA, "%d%02d%02d", yearValue, monthValue, dayValue));
                    int nowDate = Integer.parseInt(dateFormat.format(Calendar.getInstance().getTime()));
                    // A future date keeps the dialog open and leaves birthdayValue unchanged so
                    // the user can correct it.
                    if (dateValue > nowDate) {
                        Toast.makeText(getActivity(), R.string.str_set_invalid_date, Toast.LENGTH_SHORT).show();
                        return;
                    } else {
                        birthdayValue = dateValue;
                    }
                } catch (NumberFormatException e) {
                    // An unparsable wheel label closes the dialog without calling the listener.
                    MLogger.error(this, "NumberFormatException = " + e.toString());
                    dismissAllowingStateLoss();
                    return;
                }

                // The result travels under the same key that newInstance uses for the initial
                // value.
                if (listener != null) {
                    Bundle bundle = new Bundle();
                    bundle.putInt(BIRTHDAY_TYPE_KEY, birthdayValue);
                    listener.onBirthdaySelected(bundle);
                }
                dismissAllowingStateLoss();
            }
        });
        restoreSelection();
        return rootView;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.setCanceledOnTouchOutside(true);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setWindowAnimations(com.prinoto.R.style.DialogAnimation);
        dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Full width with content height, and bottom gravity, makes the window sit as a sheet
        // along the bottom edge.
        dialog.getWindow().setLayout(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        // FLAG_DIM_BEHIND turns dimming on; this sets how strongly the content behind the dialog
        // is darkened.
        lp.dimAmount = 0.55f;
        dialog.getWindow().setAttributes(lp);
        return dialog;

    }

    public interface OnBirthdaySelectListener {

        /**
         * The Bundle holds the selected date as a yyyyMMdd int under BIRTHDAY_TYPE_KEY.
         */
        void onBirthdaySelected(Bundle args);
    }

    /**
     * Day count of the currently selected month and year; it stays 0 until restoreSelection sets
     * it, and clampDay uses it as the upper bound.
     */
    private int maxDayOfMonth;
    private int selectedMonth;
    private int selectedYear;
    private int birthdayValue;
    private WheelView daySelector;
    private WheelView yearSelector;
    private WheelView monthSelector;

    /**
     * DatePickerUtils.getDaysInMonth takes a zero-based month, hence selectedMonth - 1. Only the
     * day selection is adjusted here; the day wheel keeps the items it was filled with.
     */
    private void refreshMaxDay() {
        String year = yearSelector.getSeletedItem().replaceAll("[^0-9]", "");
        String month = monthSelector.getSeletedItem().replaceAll("[^0-9]", "");
        try {
            selectedYear = Integer.parseInt(year);
            selectedMonth = Integer.parseInt(month);
            maxDayOfMonth = DatePickerUtils.getDaysInMonth(selectedMonth - 1, selectedYear);
            // A valid month has at least 28 days, so a lower result skips clamping. For example, a
            // non-leap February gives 28 and a selected 31 moves to 28.
            if (maxDayOfMonth >= 28) {
                clampDay(daySelector.getSeletedItem());
            }
        } catch (NumberFormatException e) {
            MLogger.error(BirthdaySelectDialog.this, "NumberFormatException = " + e.toString());
        }
    }

    /**
     * Only moves the selection downward; a day at or below maxDayOfMonth is left alone.
     */
    private void clampDay(String item) {
        try {
            int selectedDay = Integer.parseInt(item.replaceAll("[^0-9]", ""));
            // Example: with maxDayOfMonth 30, an item "31日" parses to 31 and the wheel is set to
            // "30日".
            if (selectedDay > maxDayOfMonth) {
                daySelector.setSeletion(String.valueOf(maxDayOfMonth) + "日");
            }
        } catch (NumberFormatException e) {
            MLogger.error(BirthdaySelectDialog.this, "NumberFormatException = " + e.toString());
        }
    }

    private void restoreSelection() {
        // birthdayValue is encoded as yyyyMMdd
        String dateStr = String.valueOf(birthdayValue);
        // Only an eight-digit value positions the wheels at that date. Any other value, including
        // the default 0, fills them with January of the current year's day count and selects
        // their first items.
        if (dateStr.length() == 8) {
            try {
                // Characters 0-3 are the year, 4-5 the month and 6-7 the day.
                int year = Integer.parseInt(dateStr.substring(0, 4));
                int month = Integer.parseInt(dateStr.substring(4, 6));
                int day = Integer.parseInt(dateStr.substring(6));
                // The wheels are filled before their labels are selected, and the labels are built
                // with the same suffixes the populate methods use.
                populateYears();
                populateMonths();
                // The day wheel is sized for the stored month and year, not for the current date.
                populateDays(month, year);
                yearSelector.setSeletion(String.valueOf(year) + "年");
                monthSelector.setSeletion(String.valueOf(month) + "月");
                daySelector.setSeletion(String.valueOf(day) + "日");
                selectedYear = year;
                selectedMonth = month;
                maxDayOfMonth = DatePickerUtils.getDaysInMonth(month - 1, year);
            } catch (NumberFormatException e) {
                MLogger.error(BirthdaySelectDialog.this, "NumberFormatException = " + e.toString());
            }
        } else {
            int curYear = Calendar.getInstance().get(Calendar.YEAR);
            populateYears();
            populateMonths();
            populateDays(1, curYear);
            yearSelector.setSeletion(0);
            monthSelector.setSeletion(0);
            daySelector.setSeletion(0);
            // Month index 0 is January in the zero-based form, matching populateDays(1, curYear)
            // above.
            maxDayOfMonth = DatePickerUtils.getDaysInMonth(0, curYear);
        }
    }

    private void populateDays(int month, int year) {
        try {
            // If getDaysInMonth throws IllegalArgumentException, the day wheel keeps whatever
            // items it had before and the inputs are logged.
            int maxDays = DatePickerUtils.getDaysInMonth(month - 1, year);
            List<String> items = new ArrayList<>();
            for (int i = 1; i <= maxDays; i++) {
                items.add(String.valueOf(i) + "日");
            }
            daySelector.setItems(items);
        } catch (IllegalArgumentException e) {
            MLogger.error(BirthdaySelectDialog.this, "year = " + year, "month = " + month);
        }
    }

    /**
     * Index i - 1 holds month i, so index 0 is January.
     */
    private void populateMonths() {
        List<String> items = new ArrayList<>();
        for (int i = 1; i <= 12; i++) {
            items.add(String.valueOf(i) + "月");
        }
        monthSelector.setItems(items);
    }

    /**
     * Lists years in ascending order from 1970 to the current year inclusive, so index 0, which
     * the default path selects, is 1970.
     */
    private void populateYears() {
        int youngest = 1970;
        Calendar calendar = Calendar.getInstance();
        String curYear = String.valueOf(calendar.get(Calendar.YEAR));
        int realCurrentYear = 0;
        try {
            realCurrentYear = Integer.parseInt(curYear);
        } catch (NumberFormatException e) {
            MLogger.error(BirthdaySelectDialog.this, "NumberFormatException = " + e.toString());
            return;
        }
        List<String> items = new ArrayList<>();
        for (int i = youngest; i <= realCurrentYear; i++) {
            items.add(String.valueOf(i) + "年");
        }
        yearSelector.setItems(items);
    }
}
