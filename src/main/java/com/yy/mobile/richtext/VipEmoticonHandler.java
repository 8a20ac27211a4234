package com.yy.mobile.richtext;

import android.content.Context;
import android.text.Spannable;
import android.text.TextUtils;

import com.dodola.rocoo.Hack;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class VipEmoticonHandler extends RichTextRenderer {
    public static final String PREFIX = "yy://yyvip-";
    public static final String MEMBER_EMOTICON_LABEL = "[会员表情]";
    public static final String TAG_OPEN="[=";
    public static final String TAG_CLOSE="]";
    protected static final String ANY_CONTENT=".*?";

    public static final Pattern VIP_PATTERN = buildVipPattern();

    public VipEmoticonHandler() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public void render(Context context, Spannable spannable, int limitLength) {
        renderWithArg(context, spannable, limitLength, null);
    }

    @Override
    public void renderWithArg(Context context, Spannable spannable, int limitLength, Object arg) {
        //do nothing
    }

    /**
     * Escapes only square brackets, so the lazy wildcard .*? still works as regex.
     */
    private static String escapeRegex(String src) {
        return src.replace("[", "\\[").replace("]", "\\]");
    }

    private static Pattern buildVipPattern() {
        return Pattern.compile(new StringBuilder(PREFIX)
                .append(escapeRegex(TAG_OPEN))
                .append(escapeRegex(ANY_CONTENT))
                .append(escapeRegex(TAG_CLOSE))
                .toString());
    }
    
    /**
     * Text must not be null, since Pattern.matcher rejects null.
     */
    public static boolean containsVipEmoticon(String text) {
        Matcher m = VIP_PATTERN.matcher(text);

        return m.find();
    }

    public static String replaceVipEmoticon(String text, String label) {
        if(containsVipEmoticon(text)) {
            text = VIP_PATTERN.matcher(text).replaceAll(label).trim().replaceAll(escapeRegex(label), "").trim();
            // A message made only of tags ends up empty, so it is shown as a single label.
            if(TextUtils.isEmpty(text)) {
                text = label;
            }
        }
        return text;
    }
}
