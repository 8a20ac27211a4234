package com.yy.live.module.giftdanmu;

import android.content.Context;
import android.text.Spannable;

import com.yy.mobile.richtext.ChannelAirTicketParser;
import com.yy.mobile.ui.widget.CenteredImageSpan;
import com.yy.mobile.util.EmptyUtils;
import com.yy.mobile.util.log.MLogger;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The richtext of channel air tickets in danmu ("yy://pd-sid/[subSid]", "yy://sid"): each ticket
 * is drawn as the plane icon, and a clicked danmu gives the channels it leads to.
 */
public class ChannelDanMuParser extends ResourceRichText {

    private static final Pattern numberPattern = Pattern.compile("[0-9]+");

    public ChannelDanMuParser(int resId) {
        super(resId);
    }

    /**
     * One entry per ticket in input, in order. The first digit run is the top sid, the second,
     * when present, the sub sid (else the top sid). A ticket whose sids do not fit a long is
     * logged and skipped.
     */
    public static List<ChannelTicket> parseChannels(String input) {
        List<ChannelTicket> results = new ArrayList<ChannelTicket>();
        String complete = String.valueOf(ChannelAirTicketParser.parseCompleteFormat(input));
        Matcher m = ChannelAirTicketParser.PD_URL_PATTERN.matcher(complete);
        while (m.find()) {
            Matcher d = numberPattern.matcher(complete.substring(m.start(), m.end()));
            try {
                if (d.find()) {
                    long sid = Long.parseLong(d.group());
                    long subSid = d.find() ? Long.parseLong(d.group()) : sid;
                    results.add(new ChannelTicket(m.start(), m.end(), sid, subSid));
                }
            } catch (NumberFormatException e) {
                MLogger.logFormat("danmu_dev", "parse Channel sid or subSid error :%s", e);
            }
        }
        return results;
    }

    public static class ChannelTicket {
        public int start;
        public int end;
        public long sid;
        public long subSid;

        public ChannelTicket(int start, int end, long sid, long subSid) {
            this.start = start;
            this.end = end;
            this.sid = sid;
            this.subSid = subSid;
        }
    }

    @Override
    public Spannable buildSpan(Context context, Spannable spannable) {
        if (ChannelAirTicketParser.isChannelAirTicket(spannable) && drawable == null) {
            drawable = createDrawable(context);
        }
        return spannable;
    }

    @Override
    public void render(Context context, Spannable spannable, int width) {
        this.renderWithArg(context, spannable, width, null);
    }

    /**
     * Draws the plane icon in place of each ticket written in the pd form; the span is tagged
     * with the ticket's top sid.
     */
    @Override
    public void renderWithArg(Context context, Spannable text, int width, Object argument) {
        if (!ChannelAirTicketParser.isChannelAirTicket(text)) {
            return;
        }
        if (drawable == null) {
            drawable = createDrawable(context);
        }
        Matcher m = ChannelAirTicketParser.PD_URL_PATTERN.matcher(text);
        while (m.find()) {
            Matcher d = numberPattern.matcher(text.subSequence(m.start(), m.end()));
            String tag = d.find() ? d.group() : "";
            List<Object> span = EmptyUtils.toList(new CenteredImageSpan(drawable, tag));
            applySpans(span, text, m.start(), m.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }
}
