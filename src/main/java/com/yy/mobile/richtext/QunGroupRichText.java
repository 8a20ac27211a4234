package com.yy.mobile.richtext;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.Spanned;

import com.dodola.rocoo.Hack;
import com.yy.mobile.util.EmptyUtils;
import com.yy.mobile.util.log.MLogger;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class QunGroupRichText extends DrawableEmoticon {

    private static final String PREFIX = "Y群";

    private static final String numberRegex = "[0-9]+";
    /**
     * Only the scheme letters are matched without regard to case; the digits after gaid= are what
     * parseGroupSpans later turns into the group id.
     */
    private static final String qunRegex = "(((?i)yy)://qun-\\[gaid=([0-9]+)&action=add])";

    private static final Pattern qunPattern = Pattern.compile(qunRegex);
    private static final Pattern numberPattern = Pattern.compile(numberRegex);

    public QunGroupRichText(int resourceId) {
        super(resourceId);
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }


    @Override
    public void render(Context context, Spannable spannable, int textSize) {
        renderWithArg(context, spannable, textSize, null);
    }

    @Override
    public void renderWithArg(Context context, Spannable spannable, int textSize, Object arg) {
        // Text with no group link is left untouched and no drawable is loaded for it.
        if (containsLink(spannable)) {
            // The drawable is kept in the field, so it is loaded on the first render that finds a
            // link and reused after that.
            if (drawable == null) drawable = loadNinePatch(context);
            applyGroupSpans(spannable, textSize);
        }
    }

    private void applyDefaultSpans(Spannable spannable) {
        applyGroupSpans(spannable, Integer.MAX_VALUE);
    }

    private void applyGroupSpans(Spannable spannable, int textSize) {
        // Offsets come from the plain string, which holds the same characters as the spannable, so
        // they can be applied to the spannable directly.
        List<GroupSpanInfo> spanInfoList = parseGroupSpans(spannable.toString());
        for (GroupSpanInfo spanInfo : spanInfoList) {
            // Each image gets its own copy of the drawable, at the loaded size.
            Drawable image = drawable.getConstantState().newDrawable();
            image.setBounds(drawable.getBounds());
            // The image span is labelled "Y群" followed by the id, and the id span covers the same
            // range, so a range can be traced back to its group; for id 123 the label is "Y群123".
            applySpans(EmptyUtils.toList(new Object[]{new EmoticonImageSpan(image, PREFIX + String.valueOf(spanInfo.groupId), textSize),
                            new GroupIdSpan(spanInfo.groupId)}),
                    spannable, spanInfo.start, spanInfo.end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }

    public static boolean containsLink(CharSequence inputString) {
        return qunPattern.matcher(inputString).find();
    }

    /**
     * Matcher.replaceAll reads '$' and '\' in the replacement as group references and escapes, and
     * the result is trimmed at both ends.
     */
    public static String replaceLinks(String text, String replacement) {
        return qunPattern.matcher(text).replaceAll(replacement).trim();
    }

    /**
     * Holds one match: start is inclusive and end is exclusive, as returned by Matcher.start() and
     * Matcher.end().
     */
    public static class GroupSpanInfo {
        public int start;
        public int end;
        public long groupId;

        public GroupSpanInfo(int start, int end, long groupId) {
            this.start = start;
            this.end = end;
            this.groupId = groupId;
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public String toString() {
            return "[start = " + start + "; end = " + end + "; groupId = " + groupId + "]";
        }
    }

    public static List<GroupSpanInfo> parseGroupSpans(String text) {
        List<GroupSpanInfo> spanInfoList = new ArrayList<>();
        Matcher linkInfo = qunPattern.matcher(text);
        while (linkInfo.find()) {
            String qun = text.substring(linkInfo.start(), linkInfo.end());
            Matcher groupId = numberPattern.matcher(qun);
            try {
                if (groupId.find()) {
                    String gid = qun.substring(groupId.start(), groupId.end());
                    GroupSpanInfo spanInfo = new GroupSpanInfo(linkInfo.start(), linkInfo.end(),
                            Long.parseLong(gid));
                    spanInfoList.add(spanInfo);
                }
            } catch (NumberFormatException e) {
                // A digit run too long for a long, such as 20 nines, ends up here; only that link
                // is skipped and the remaining matches are still parsed.
                MLogger.errorWithStack("jdoe", "parse Channel sid or subSid error :%s", e);
            }
        }
        return spanInfoList;
    }

    /**
     * Inner class, so each instance is tied to a QunGroupRichText instance; it stores the id so
     * the clickable range can report which group it points to.
     */
    public class GroupIdSpan extends ClickableEmoticonSpan {

        public final long groupId;

        public GroupIdSpan(long groupId) {
            super();
            this.groupId = groupId;
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }
    }


}
