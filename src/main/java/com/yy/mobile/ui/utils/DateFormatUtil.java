/*
 * Builds year-month-day display strings and a rough age from dates held as integers. The year,
 * month and day suffixes are read from the GarvaToApp.context string resources, so that context
 * must be set before any call.
 */
package com.yy.mobile.ui.utils;

import com.duowan.mobile.R;
import com.yy.mobile.GarvaToApp;

import java.util.Calendar;

public class DateFormatUtil {


    /**
     * 日期转换
     */
    public static String formatDate(Object y, Object m, Object d){
        StringBuffer buffer = new StringBuffer();
        // The parts are joined as year, year suffix, month, month suffix, day, day suffix, with no
        // separators added.
        buffer.append(y).append(GarvaToApp.context.getResources().getString(R.string.str_year)).append(m).append(GarvaToApp.context.getResources().getString(R.string.str_month)).append(d).append(GarvaToApp.context.getResources().getString(R.string.str_day));
        return buffer.toString();
    }

    /**
     * 日期转换
     */
    public static String formatDateNumber(int date){
        String dateStr = String.valueOf(date);
        // Only eight-character values are split, into pieces of four, two and two characters. Any
        // other length, including 0, gives an empty string.
        if(dateStr.length() == 8){
            return formatDate(dateStr.substring(0,4), dateStr.substring(4,6), dateStr.substring(6));
        }
        return "";
    }

    /**
     * 根据出生日期返回年龄
     */

    public static String calculateAge(int date){
        String dateStr = String.valueOf(date);
        // Values below 1000 give a fixed age of 18. Otherwise the first four digits are read as
        // the birth year and subtracted from the current calendar year.
        if(date>=1000) {
            Calendar calendar = Calendar.getInstance();
            int currentYear = calendar.get(Calendar.YEAR);
            return String.valueOf(currentYear - Integer.valueOf(dateStr.substring(0,4)));
        }
        return String.valueOf(18);

    }

}
