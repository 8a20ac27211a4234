/*
 * Finds channel tickets in message text and turns each into the ticket image plus a click span.
 * parseTickets completes the text with ChannelAirTicketParser and matches the parser's ticket
 * pattern. It reads the first number as the top channel and a second one, if any, as the sub
 * channel, and maps the positions back onto the given text with alignTo. render then spans each
 * ticket in order.
 */
package com.yy.mobile.richtext;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.text.style.ImageSpan;
import android.view.View;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Channel tickets ("yy://pd-[sid=1&subid=2]", or "yy://1") in a message become the ticket image,
 * and a click on one tells the listener the channel it leads to.
 */
public class ChannelTicketHandler extends ResourceEmoticonHandler {
    private static final Pattern NUMBER = Pattern.compile("[0-9]+");

    public interface ChannelTicketListener {
        void onChannelTicketClick(long topSid, long subSid);
    }

    public static class TicketInfo {
        public final int start;
        public final int end;
        public final long topSid;
        public final long subSid;

        public TicketInfo(int start, int end, long topSid, long subSid) {
            this.start = start;
            this.end = end;
            this.topSid = topSid;
            this.subSid = subSid;
        }
    }

    private final ChannelTicketListener listener;

    public ChannelTicketHandler(int resId, ChannelTicketListener listener) {
        super(resId);
        this.listener = listener;
    }

    /**
     * The tickets of the text in order; the sub channel is the top channel when the ticket names
     * none.
     */
    public static List<TicketInfo> parseTickets(String text) {
        List<TicketInfo> tickets = new ArrayList<TicketInfo>();
        if (text == null) {
            return tickets;
        }
        String complete = ChannelAirTicketParser.parseCompleteFormat(text).toString();
        int[] map = null;
        if (complete.length() != text.length()) {
            // "yy://1" is read as "yy://pd-1": positions are mapped back to the given text.
            map = alignTo(text, complete);
            text = complete;
        }
        Matcher m = ChannelAirTicketParser.PD_URL_PATTERN.matcher(text);
        while (m.find()) {
            // Only digit runs inside the match are read; a match with no digits is skipped.
            Matcher n = NUMBER.matcher(text.substring(m.start(), m.end()));
            if (!n.find()) {
                continue;
            }
            long top = Long.parseLong(n.group());
            // With sid=1&subid=2 the digit runs found in order give top 1 and sub 2; a ticket with
            // only 1 gives top 1 and sub 1.
            long sub = n.find() ? Long.parseLong(n.group()) : top;
            int start = map == null ? m.start() : map[m.start()];
            int end = map == null ? m.end() : map[m.end()];
            tickets.add(new TicketInfo(start, end, top, sub));
        }
        return tickets;
    }

    private static int[] alignTo(String text, String complete) {
        // Has one entry past the end, so map[m.end()] works for a match that ends at the end of
        // the text.
        int[] map = new int[complete.length() + 1];
        int i = 0;
        for (int j = 0; j < complete.length(); j++) {
            map[j] = i;
            if (i < text.length() && Character.toLowerCase(text.charAt(i)) == Character.toLowerCase(complete.charAt(j))) {
                i++;
            }
        }
        map[complete.length()] = i;
        return map;
    }

    @Override
    public SpannableStringBuilder buildSpannable(Context context, SpannableStringBuilder builder) {
        // Integer.MAX_VALUE sets no length limit, so every ticket is spanned.
        render(context, builder, Integer.MAX_VALUE);
        return builder;
    }

    @Override
    public void render(Context context, Spannable src, int maxLength) {
        // The image is loaded once and shared by every ImageSpan this handler creates.
        if (drawable == null) {
            loadDrawable(context);
        }
        for (final TicketInfo ticket : parseTickets(src.toString())) {
            // Tickets come in text order, so the first one ending past maxLength stops the loop
            // and no later ticket is spanned.
            if (ticket.end > maxLength) {
                break;
            }
            applySpan(new ImageSpan(drawable, ImageSpan.ALIGN_BOTTOM), src, ticket.start, ticket.end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            // The click span covers the same range as the image and keeps its own ticket's channel
            // numbers.
            src.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    if (listener != null) {
                        listener.onChannelTicketClick(ticket.topSid, ticket.subSid);
                    }
                }
            }, ticket.start, ticket.end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }

    @Override
    public void renderWithArg(Context context, Spannable src, int maxLength, Object arg) {
        render(context, src, maxLength);
    }
}
