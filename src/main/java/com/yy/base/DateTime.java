/*
 * Plain date-time holder whose ordering compares fields from year down to second and stops at the
 * first field that differs.
 */
package com.yy.base;

public class DateTime implements Comparable<DateTime> {

    public int year;

    public int month;

    public int day;

    public int hour;

    public int minute;

    public int second;

    public DateTime() {
    }

    public DateTime(int year, int month, int day, int hour, int minute,
            int second) {
        super();
        this.year = year;
        this.month = month;
        this.day = day;
        this.hour = hour;
        this.minute = minute;
        this.second = second;
    }
    
    private int signum(int diff) {
        return diff == 0 ? 0 : (diff > 0 ? 1 : -1);
    }

    /**
     * Returns -1, 0 or 1 from the first differing field, e.g. equal years with months 4 and 6 give
     * signum(4 - 6) = -1. A null argument yields -2, and fields are compared raw without range
     * checks, so month 13 simply sorts after 12.
     */
    public int compareFields(DateTime date) {
        if (date == null) {
            return -2;
        }

        if (this.year != date.year) {
            return signum(this.year - date.year);
        } else if (this.month != date.month) {
            return signum(this.month - date.month);
        } else if (this.day != date.day) {
            return signum(this.day - date.day);
        } else if (this.hour != date.hour) {
            return signum(this.hour - date.hour);
        } else if (this.minute != date.minute) {
            return signum(this.minute - date.minute);
        } else if (this.second != date.second) {
            return signum(this.second - date.second);
        }

        return 0;
    }

    /**
     * Passes straight through, so comparing against null gives -2 instead of throwing.
     */
    @Override
    public int compareTo(DateTime date) {
        return compareFields(date);
    }

}
