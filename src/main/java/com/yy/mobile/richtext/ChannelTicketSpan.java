/*
 * Decorates channel tickets in public chat text and rewrites them in plain strings. containsTicket
 * guards both paths. The span path reuses ChannelTicketHandler.parseTickets for positions and
 * numbers, and the replace path runs the parser's completed text through its ticket pattern. The
 * other check and replace methods are aliases for these two.
 */
package com.yy.mobile.richtext;

import android.content.Context;
import android.text.Spannable;
import android.text.Spanned;
import android.text.TextUtils;

import com.yy.mobile.util.EmptyUtils;

/**
 * Channel tickets in public chat: each becomes the ticket image with its channel number, and a
 * ChannelTicketInfo span that the click listener gets.
 */
public class ChannelTicketSpan extends DrawableEmoticon {

    public ChannelTicketSpan(int resourceId) {
        super(resourceId);
    }

    public static boolean containsTicket(CharSequence text) {
        // Null or empty text is never a ticket; otherwise ChannelAirTicketParser decides.
        return !TextUtils.isEmpty(text) && ChannelAirTicketParser.isChannelAirTicket(text);
    }

    public static boolean isTicket(CharSequence text) {
        return containsTicket(text);
    }

    public static boolean containsChannelTicket(CharSequence text) {
        return containsTicket(text);
    }

    public static boolean isChannelAirTicket(CharSequence text) {
        return containsTicket(text);
    }

    /**
     * The text with every ticket replaced.
     */
    public static String replaceTickets(String text, String replacement) {
        if (!containsTicket(text)) {
            // Text without a ticket comes back as given, without completion.
            return text;
        }
        String complete = ChannelAirTicketParser.parseCompleteFormat(text).toString();
        // The replacement is quoted, so a $ or backslash in it is inserted literally.
        return ChannelAirTicketParser.PD_URL_PATTERN.matcher(complete).replaceAll(java.util.regex.Matcher.quoteReplacement(replacement));
    }

    public static String replaceTicket(String text, String replacement) {
        return replaceTickets(text, replacement);
    }

    public static String replaceChannelTicket(String text, String replacement) {
        return replaceTickets(text, replacement);
    }

    public static String formatChannelTicket(String text, String replacement) {
        return replaceTickets(text, replacement);
    }

    @Override
    public void render(Context context, Spannable spannable, int maxLength) {
        renderWithArg(context, spannable, maxLength, null);
    }

    @Override
    public void renderWithArg(Context context, Spannable spannable, int maxLength, Object arg) {
        // Checked first, so text without a ticket never loads the drawable.
        if (!containsTicket(spannable)) {
            return;
        }
        if (drawable == null) {
            loadNinePatch(context);
        }
        for (ChannelTicketHandler.TicketInfo ticket : ChannelTicketHandler.parseTickets(spannable.toString())) {
            // Positions from parseTickets refer to the spannable's own text, so this bound only
            // stops at a ticket that runs past its end.
            if (ticket.end > spannable.length()) {
                break;
            }
            // Two spans cover the same range: the image shows the top channel number as its text,
            // and ChannelTicketInfo carries both channel numbers for the click.
            applySpans(EmptyUtils.toList(new Object[]{
                            new EmoticonImageSpan(drawable, String.valueOf(ticket.topSid), maxLength),
                            new ChannelTicketInfo(ticket.topSid, ticket.subSid)}),
                    spannable, ticket.start, ticket.end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }

    /**
     * The clickable part of a ticket: the channel it leads to.
     */
    public class ChannelTicketInfo extends ClickableEmoticonSpan {
        private final long topSid;
        private final long subSid;

        public ChannelTicketInfo(long topSid, long subSid) {
            this.topSid = topSid;
            this.subSid = subSid;
        }

        public long getTopSid() {
            return topSid;
        }

        public long getSubSid() {
            return subSid;
        }
    }
}
