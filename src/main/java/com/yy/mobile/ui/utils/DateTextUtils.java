package com.yy.mobile.ui.utils;

/**
 * Birthdays as the profile screens show them. The user core keeps a birthday as a yyyyMMdd
 * integer, e.g. 19900307, shown as "1990-03-07".
 */
public class DateTextUtils {

    /** A yyyyMMdd birthday as "yyyy-MM-dd"; 0 or a value of another length gives "". */
    public static String formatBirthday(int birthday) {
        String text = String.valueOf(birthday);
        if (birthday <= 0 || text.length() != 8) {
            return "";
        }
        return formatDate(text.substring(0, 4), text.substring(4, 6), text.substring(6, 8));
    }

    /** Year, zero-padded month and day as "yyyy-MM-dd". */
    public static String formatDate(Object year, String month, String day) {
        return year + "-" + month + "-" + day;
    }
}
