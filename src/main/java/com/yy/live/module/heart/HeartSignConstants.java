/*
 * Holds string keys for sign-in data passed between components, plus SignDate, a year, month and
 * day triple read in the fixed GMT+8 zone. A SignDate can come from a yyyyMMdd string or from the
 * current time, and it orders field by field with compareDate.
 */
package com.yy.live.module.heart;

import com.yy.mobile.util.DateFormatUtil;
import com.yy.mobile.util.log.MLogger;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

/**
 * 签到相关常量及签到日期(HeartSignConstants)
 */
public class HeartSignConstants {

    public static final String KEY_CLIENT_TIME = "bundle_key_client_time";
    public static final String KEY_SIGN_DATA = "EXTRA_KEY_SIGN_DATA";
    public static final String SIGN_SERVER_TIME = "sign_server_time";
    public static final String SIGN_CLIENT_TIME = "sign_client_time";
    public static final String SIGN_IS_SIGNED = "sign_is_signed";
    public static final String SIGN_GIFT_COUNT = "sign_gift_count";
    public static final String ACTION_DO_SIGN_SUCCESS = "action_do_sign_success";
    public static final String BUNDLE_KEY_IS_SIGNED = "bundle_key_is_signed";
    public static final String BUNDLE_KEY_SERVER_TIME = "bundle_key_server_time";

    /**
     * Raw Comparable: compareTo casts its argument, so any non-SignDate object throws
     * ClassCastException, and null gives -1.
     */
    public static class SignDate implements Comparable {
        public static final String FORMAT = "yyyyMMdd";
        /**
         * 日期的年、月、日
         */
        int year, month, day;

        /**
         * 通过String
         */
        public SignDate(String formatString) {
            // A null string or a failed parse leaves all three fields at zero, and toDateString
            // then returns "00000".
            if (formatString != null) {
                SimpleDateFormat formatter = DateFormatUtil.getDateFormat(FORMAT);
                try {
                    setFromDate(formatter.parse(formatString));
                } catch (ParseException e) {
                    MLogger.error(this, "yyyyMMdd transform error"
                            + " and formatString=" + formatString);
                }
            }
        }

        /**
         * 通过系统时间
         */
        public SignDate() {
            setFromDate(null);
        }

        public String toDateString() {
            // The year is not padded, while month and day are padded to two digits to match
            // FORMAT.
            return String.format("%d%02d%02d", year, month, day);
        }

        /**
         * 用date设置年月日，date为空时取当前时间(GMT+8)
         */
        private void setFromDate(Date date) {
            // The zone is fixed to GMT+8, so the day read from the calendar does not follow the
            // device's zone.
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeZone(TimeZone.getTimeZone("GMT+8"));
            if (date != null) {
                calendar.setTime(date);
            }
            year = calendar.get(Calendar.YEAR);
            // Calendar months start at 0, so adding 1 makes January 1, as FORMAT expects.
            month = calendar.get(Calendar.MONTH) + 1;
            day = calendar.get(Calendar.DATE);
        }

        /**
         * 比较两个日期之间的先后
         */
        public int compareDate(SignDate dst) {
            // It returns the raw difference of the first field that differs, not just -1, 0 or 1;
            // for example, the same year with months 3 and 1 gives 2, and a null argument puts
            // this date first.
            if (dst == null) {
                return -1;
            } else if (year != dst.year) {
                return year - dst.year;
            } else if (month != dst.month) {
                return month - dst.month;
            } else {
                return day - dst.day;
            }
        }

        /**
         * A positive result means this date is after today in GMT+8, and 0 means it is today.
         */
        public int compareToToday() {
            return compareDate(new SignDate());
        }

        @Override
        public int compareTo(Object o) {
            return compareDate((SignDate) o);
        }
    }
}
