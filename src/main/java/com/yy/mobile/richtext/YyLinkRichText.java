package com.yy.mobile.richtext;

import android.content.Context;
import android.text.Spannable;

import com.dodola.rocoo.Hack;

import java.util.regex.Pattern;

public class YyLinkRichText extends DrawableEmoticon {
    private static final String PREFIX = "";

    private static final String numberRegex = "[0-9]+";

    private static final String linkRegex = "(((?i)yy)://(\\w+)-((\\[([^\\]]+)\\])|(\\w+))(/\\[([^\\]]+)\\])?)";
    private static final Pattern linkPattern = Pattern.compile(linkRegex);
    private static final Pattern numberPattern = Pattern.compile(numberRegex);

    public YyLinkRichText(int resourceId) {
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
    }

    public static boolean containsLink(CharSequence inputString) {
        return linkPattern.matcher(inputString).find();
    }

    public static String replaceLinks(String text, String replacement) {
        // As in the group helper, '$' and '\' in the replacement are read as group references and
        // escapes, and the result is trimmed.
        return linkPattern.matcher(text).replaceAll(replacement).trim();
    }

}
