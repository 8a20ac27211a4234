/*
 * Finds every run of decimal digits in a text and marks it as a clickable, underlined, magenta
 * span that carries the parsed number. findNumberIds builds start-keyed match records, and render
 * applies the three spans to each one directly on the given Spannable.
 */
package com.yy.mobile.ui.profile.anchor;

import android.content.Context;
import android.graphics.Color;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.Spannable;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;

import com.yy.mobile.util.EmptyUtils;
import com.yy.mobile.util.log.MLogger;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class NumberIdRichText extends ClickableRichText {

    /**
     * No word boundaries are used, so digits inside words match too: "abc123" yields 123.
     */
    private static final String NUMBER_REGEX = "[0-9]+";

    private static final Pattern NUMBER_PATTERN = Pattern.compile(NUMBER_REGEX);

    /**
     * A click listener can cast the span it receives to this type and read the number with
     * getNumberId.
     */
    public class NumberIdSpan extends ClickableLinkSpan {

        final long   numberId;

        public NumberIdSpan(long id) {
            super();
            this.numberId = id;
        }

        public long getNumberId() {
            return numberId;
        }
    }

    public static class NumberIdInfo implements Parcelable {

        public int  start;
        public int  end;
        public long id;

        public NumberIdInfo(int start, int end, long id) {
            this.start = start;
            this.end = end;
            this.id = id;
        }

        @Override
        public String toString() {
            return "[start = " + start + "; end = " + end + "; id = " + id + "]";
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The order id, start, end must match the reads in createFromParcel.
            dest.writeLong(id);
            dest.writeInt(start);
            dest.writeInt(end);
        }

        public static final Parcelable.Creator<NumberIdInfo> CREATOR = new Parcelable.Creator<NumberIdInfo>() {
            @Override
            public NumberIdInfo createFromParcel(Parcel in) {
                long id = in.readLong();
                int start = in.readInt();
                int end = in.readInt();
                return new NumberIdInfo(start, end, id);
            }

            @Override
            public NumberIdInfo[] newArray(int size) {
                return new NumberIdInfo[size];
            }
        };
    }

    /**
     * "room 8848 and 12" gives {5 -> [5,9,8848], 14 -> [14,16,12]}; a run above Long.MAX_VALUE
     * (9223372036854775807) makes parseLong throw, and that run is logged and skipped.
     */
    public static Map<Integer, NumberIdInfo> findNumberIds(String text) {
        Map<Integer, NumberIdInfo> map = new HashMap<Integer, NumberIdInfo>();
        final Matcher matcher = NUMBER_PATTERN.matcher(text);

        long number = 0;
        while (matcher.find()) {
            try {
                number = Long.parseLong(text.substring(matcher.start(), matcher.end()));
                map.put(matcher.start(), new NumberIdInfo(matcher.start(), matcher.end(), number));
            } catch (NumberFormatException e) {
                MLogger.errorWithStack("qa---", "parse Number id o error :%s", e);
            }
            MLogger.debug("qa---", "id = %d", number);
        }
        return map;
    }

    private void applyNumberSpans(Spannable spannable) {
        final Set<Map.Entry<Integer, NumberIdInfo>> set = findNumberIds(spannable.toString()).entrySet();
        for (final Map.Entry<Integer, NumberIdInfo> entry : set) {
            // SPAN_EXCLUSIVE_EXCLUSIVE keeps text typed at either edge of a number outside its
            // spans.
            applySpans(
                    EmptyUtils.toList(
                            new Object[]{new NumberIdSpan(entry.getValue().id), new UnderlineSpan(), new ForegroundColorSpan(Color.MAGENTA)}
                    ),
                    spannable,
                    entry.getValue().start,
                    entry.getValue().end,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            );
        }
    }

    @Override
    public void render(Context context, Spannable spannable, int pos) {
        renderWithArg(context, spannable, pos, null);
    }

    @Override
    public void renderWithArg(Context context, Spannable spannable, int pos, Object arg) {
        applyNumberSpans(spannable);
    }

    /**
     * Takes a CharSequence, so a Spannable can be checked without calling toString.
     */
    public static boolean containsNumber(CharSequence text) {
        final Matcher matcher = NUMBER_PATTERN.matcher(text);
        return matcher.find();
    }
}
