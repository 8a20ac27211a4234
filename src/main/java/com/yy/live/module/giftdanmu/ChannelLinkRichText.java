package com.yy.live.module.giftdanmu;

import android.content.Context;
import android.text.Spannable;

import com.yy.mobile.ui.widget.CenteredImageSpan;
import com.yy.mobile.util.EmptyUtils;
import com.yy.mobile.util.log.MLogger;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 专用于解析频道链接的richtext，该链接的内容是分组信息
 */
public class ChannelLinkRichText extends ResourceRichText {

    /**
     * The yy scheme matches case-insensitively, and the third group captures the group id digits.
     */
    private static final String channelLinkRegex = "(((?i)yy)://qun-\\[gaid=([0-9]+)&action=add])";
    private static final String digitsRegex = "[0-9]+";
    
    private static final Pattern channelLinkPattern = Pattern.compile(channelLinkRegex);
    private static final Pattern numberPattern = Pattern.compile(digitsRegex);
    
    private static final String PREFIX = "Y群";
    
    public ChannelLinkRichText(int resId) {
        super(resId);
    }
    
    public static List<ChannelLinkMatch> parseChannelLinks(String input) {
        List<ChannelLinkMatch> results = new ArrayList<ChannelLinkMatch>();
        Matcher m = channelLinkPattern.matcher(input);
        while (m.find()) {
            String target = input.substring(m.start(), m.end());
            Matcher d = numberPattern.matcher(target);
            try {
                if (d.find()) {
                    results.add(new ChannelLinkMatch(m.start(), m.end(), Long.parseLong(target.substring(d.start(),
                            d.end()))));
                }
            } catch (NumberFormatException e) {
                // A digit run too long for a long makes Long.parseLong throw. That link is logged
                // and left out of the results, and scanning continues with the next match.
                MLogger.logFormat("danmu_dev", "parse Channel sid or subSid error :%s", e);
            }
        }

        return results;
    }
    
    /**
     * Holds one match: the start offset (inclusive) and end offset (exclusive) in the scanned
     * string, plus the parsed group id.
     */
    public static class ChannelLinkMatch {
        public int start = 0;
        public int end = 0;
        public long groupId = 0;
        
        public ChannelLinkMatch(int start, int end, long groupId) {
            this.start = start;
            this.end = end;
            this.groupId = groupId;
        }
        
        @Override
        public String toString() {
            return "[start = " + start+"; end = " + end+"; groupId = " + groupId + "]";
        }
    }
    
    public static boolean containsChannelLink(CharSequence input) {
        return channelLinkPattern.matcher(input).find();
    }
    
    public static String replaceChannelLinks(String input, String replaceContext) {
        return channelLinkPattern.matcher(input).replaceAll(replaceContext).trim();
    }

    @Override
    public Spannable buildSpan(Context context, Spannable spannable) {
        // This only makes sure the drawable exists. No span is attached here, and the same object
        // is returned.
        if (containsChannelLink(spannable)) {

            if (drawable == null) {
                drawable = createDrawable(context);
            }
        }
        return spannable;
    }


    @Override
    public void render(Context context, Spannable spannable, int width) {
        this.renderWithArg(context, spannable, width, null);
    }


    @Override
    public void renderWithArg(Context context, Spannable text, int width, Object argument) {
        // The drawable is created once per renderer and reused on later calls. The width passed in
        // does not change where the spans go.
        if (containsChannelLink(text)) {
            if (drawable == null) {
                drawable = createDrawable(context);
            }

            applyLinks(text, width);
        }
    }
    
    private void applyLinksDefault(Spannable text) {
        applyLinks(text, Integer.MAX_VALUE);
    }
    
    private void applyLinks(Spannable text, int width) {
        List<ChannelLinkMatch> channels = parseChannelLinks(text.toString());

        // Each match gets its own span object, but every span shares the one drawable and carries
        // the group id as a string. The offsets come from text.toString(), so they line up with
        // the Spannable.
        for (ChannelLinkMatch twin : channels) {
            @SuppressWarnings("unchecked")
            List<Object> span = EmptyUtils.toList(new CenteredImageSpan(drawable,
                    String.valueOf(twin.groupId)));
            applySpans(span, text, twin.start, twin.end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }
}
