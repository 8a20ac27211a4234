/*
 * Shows a dialog with an hour wheel from 0 to 23, preset to the current hour. On confirm it writes
 * the chosen two-digit hour into the given TextView only if the given date at that hour is not
 * later than now; otherwise it shows a toast and leaves the view unchanged. The date must be in
 * the form MusicFileUtil.parseTime accepts once " HH:00:00" is appended.
 */
package com.garvato.core.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.NumberPicker;
import android.widget.TextView;
import android.widget.Toast;

import com.yy.mobile.util.TimeUtils;
import com.garvato.core.shenqu.MusicFileUtil;
import com.ixnofen.R;

/**
 * Desc:小时数选择 对话框
 *
 */
public final class HourPickerDialog {

    public static void showHourPicker(final Context context, final TextView textView, final String date) {

        final NumberPicker picker = new NumberPicker(context);
        // Pads single digits so the wheel shows 07 rather than 7; values 10 to 23 pass through
        // unchanged.
        picker.setFormatter(new NumberPicker.Formatter() {
            @Override
            public String format(int value) {
                String tmpStr = String.valueOf(value);
                if (value < 10) {
                    tmpStr = "0" + tmpStr;
                }
                return tmpStr;
            }
        });

        int curHour = TimeUtils.getHourOfDay(System.currentTimeMillis());
        picker.setMinValue(0);
        picker.setMaxValue(23);
        picker.setValue(curHour);
        new AlertDialog.Builder(context).setTitle("设置时间（单位小时）").setView(picker)
                .setPositiveButton("完成", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        // Now is formatted to text and parsed back, so both sides of the
                        // comparison come from MusicFileUtil.parseTime and are on the same scale.
                        long curTime = MusicFileUtil.parseTime(TimeUtils.formatTime(System.currentTimeMillis(), "year-mon-day hour:min:sec"));

                        String hour = String.valueOf(picker.getValue());
                        if (picker.getValue() < 10) {
                            hour = "0" + hour;
                        }
                        // Example: picking 9 gives hour "09" and parses date + " 09:00:00".
                        long selectTime = MusicFileUtil.parseTime(date + " " + hour + ":00:00");
                        // Equal times are accepted. On today's date the current hour at :00 always
                        // passes and any later hour shows the toast.
                        if (selectTime > curTime) {
                            Toast.makeText(context, context.getString(R.string.str_set_invalid_date), Toast.LENGTH_SHORT).show();
                        } else {
                            textView.setText(hour);
                        }

                    }
                }).create().show();

    }
}
