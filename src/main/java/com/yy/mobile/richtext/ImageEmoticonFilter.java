/*
 * Finds and strips [Image]...[/Image] markers in plain strings; render and renderWithArg leave the
 * Spannable unchanged. IMAGE_PATTERN is built once at class load from an escaped [Image], a lazy
 * .*? and an escaped [/Image], so each marker pair matches on its own rather than one match
 * spanning several.
 */
package com.yy.mobile.richtext;

import android.content.Context;
import android.text.Spannable;
import android.text.TextUtils;

import com.dodola.rocoo.Hack;
import com.yy.mobile.util.log.MLogger;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 只过滤图片表情标示相关标示， [Image]url[/Image]
 */
public class ImageEmoticonFilter extends RichTextRenderer {
    public static final String IMAGE_TAG_START = "[Image]";
    public static final String IMAGE_TAG_END = "[/Image]";
    public static final String IMAGE_TAG_CN = "[图片]";
    protected static final String ANY_CONTENT_REGEX = ".*?";
    public static final Pattern IMAGE_PATTERN = buildImagePattern();

    public ImageEmoticonFilter() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public void render(Context context, Spannable src, int maxLength) {
        renderWithArg(context, src, maxLength, null);
    }

    @Override
    public void renderWithArg(Context context, Spannable src, int maxLength, Object arg) {
    }

    /**
     * Escapes only square brackets, so ".*?" passes through unchanged and stays a regex.
     */
    private static String escapeRegex(String reg) {
        return reg.replace("[", "\\[").replace("]", "\\]");
    }

    private static Pattern buildImagePattern() {
        String startRegex = escapeRegex(IMAGE_TAG_START);
        String anyRegex = escapeRegex(ANY_CONTENT_REGEX);
        String endRegex = escapeRegex(IMAGE_TAG_END);
        // Gives \[Image\].*?\[/Image\]. The dot does not match a line break, so a marker split
        // across lines is not found.
        String matchString = startRegex + anyRegex + endRegex;
        return Pattern.compile(matchString);
    }

    public static boolean containsImage(String source) {
        return IMAGE_PATTERN.matcher(source).find();
    }

    /**
     * 将文本中的[Image]Url[/Image]去除，去除后为空时返回messageReplce
     */
    public static String filterImages(final String source, String messageReplce) {
        String message = source;
        MLogger.debug("ChannelImageEmoticonFilter start ", " message = " + message);
        if (containsImage(message)) {
            Matcher matcher = IMAGE_PATTERN.matcher(message);
            // Example with the replacement "[图片]": "hi [Image]a[/Image]" becomes "hi [图片]" and
            // then "hi", which is returned. A source holding only a marker ends up empty, so the
            // replacement text itself is returned. messageReplce is a regex replacement here, so a
            // $ or a backslash in it is treated specially.
            message = matcher.replaceAll(messageReplce).trim();
            // Removes every occurrence of the replacement text, including any that was already in
            // the source.
            message = message.replaceAll(escapeRegex(messageReplce), "").trim();
            if (!TextUtils.isEmpty(message)) {
                messageReplce = message;
            }
            MLogger.debug("ChannelImageEmoticonFilter end", " messageReplce = " + messageReplce);
            return messageReplce;
        }
        // Without markers, the source is returned unchanged.
        return message;
    }
}
