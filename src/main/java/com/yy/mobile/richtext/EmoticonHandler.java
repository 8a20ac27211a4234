/*
 * Recognises a fixed set of emoticon codes in text. One regex, built from the code table, drives
 * every operation: counting, and measuring length with each code worth one character. It also
 * drives replacing, cutting text without splitting a code, drawing or measuring on a Canvas with
 * each code as a square image, and putting ImageSpans over codes in a Spannable. The many
 * same-result public methods delegate to these few helpers.
 */
package com.yy.mobile.richtext;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.Spanned;
import android.text.style.ImageSpan;

import com.yy.mobile.framework.R;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The basic emoticons: a code such as "/{wx" in a message stands for the emoticon's image. Renders
 * each code as an ImageSpan, and counts, replaces and cuts text with the codes kept whole.
 */
public class EmoticonHandler extends RichTextRenderer {
    /**
     * Insertion order is kept, so getEmoticons lists the panel in this order and the regex tries
     * the codes in this order.
     */
    private static final Map<String, Integer> EMOTICONS = new LinkedHashMap<String, Integer>();

    static {
        EMOTICONS.put("/{wx", R.drawable.emoticon_wx);
        EMOTICONS.put("/{dx", R.drawable.emoticon_dx);
        EMOTICONS.put("/{ku", R.drawable.emoticon_ku);
        EMOTICONS.put("/{se", R.drawable.emoticon_se);
        EMOTICONS.put("/{hx", R.drawable.emoticon_hx);
        EMOTICONS.put("/{fn", R.drawable.emoticon_fn);
        EMOTICONS.put("/{jy", R.drawable.emoticon_jy);
        EMOTICONS.put("/{yw", R.drawable.emoticon_yw);
    }

    /**
     * Must come after the static block, since static initialisers run in text order; placed above
     * it, the pattern would be built from an empty table and match only the empty string.
     */
    private static final Pattern EMOTICON_PATTERN = buildPattern();

    private static Pattern buildPattern() {
        StringBuilder regex = new StringBuilder();
        for (String code : EMOTICONS.keySet()) {
            if (regex.length() > 0) {
                regex.append('|');
            }
            // Quoted so characters such as { in a code are matched literally.
            regex.append(Pattern.quote(code));
        }
        return Pattern.compile(regex.toString());
    }

    /**
     * An emoticon of the panel: its code and its image.
     */
    public static class EmoticonItem {
        private final String text;
        private final int resId;

        public EmoticonItem(String text, int resId) {
            this.text = text;
            this.resId = resId;
        }

        public String getText() {
            return text;
        }

        public int getResId() {
            return resId;
        }
    }

    /**
     * context is not used; a new list is built on each call.
     */
    public static List<EmoticonItem> getEmoticons(Context context) {
        List<EmoticonItem> items = new ArrayList<EmoticonItem>();
        for (Map.Entry<String, Integer> e : EMOTICONS.entrySet()) {
            items.add(new EmoticonItem(e.getKey(), e.getValue()));
        }
        return items;
    }

    public static List<EmoticonItem> getBasicEmoticons(Context context) {
        return getEmoticons(context);
    }

    public static String[] getEmoticonKeys() {
        return EMOTICONS.keySet().toArray(new String[0]);
    }

    public static boolean containsEmoticon(CharSequence text) {
        return text != null && EMOTICON_PATTERN.matcher(text).find();
    }

    public static boolean hasEmoticon(CharSequence text, Context context) {
        return containsEmoticon(text);
    }

    public static int countEmoticons(CharSequence text) {
        int count = 0;
        if (text != null) {
            Matcher m = EMOTICON_PATTERN.matcher(text);
            while (m.find()) {
                count++;
            }
        }
        return count;
    }

    /**
     * The length of the text as shown: each emoticon counts as one character.
     */
    public static int countLength(CharSequence text) {
        if (text == null) {
            return 0;
        }
        int length = text.length();
        Matcher m = EMOTICON_PATTERN.matcher(text);
        while (m.find()) {
            // A code of length L counts as one. For example, "a/{wxb" has length 6 and its code
            // takes 4, so the result is 6 - 3 = 3.
            length -= m.end() - m.start() - 1;
        }
        return length;
    }

    public static int parseEmoticons(CharSequence text) {
        return countLength(text);
    }

    public static int getTextLength(CharSequence text) {
        return countLength(text);
    }

    public static String replaceEmoticons(String text, String replacement) {
        return text == null ? null : EMOTICON_PATTERN.matcher(text).replaceAll(Matcher.quoteReplacement(replacement));
    }

    /**
     * The text cut to at most maxLength characters, without cutting through an emoticon code.
     */
    public static String truncate(String text, int maxLength) {
        // Text already within maxLength is returned as is, and null stays null.
        if (text == null || text.length() <= maxLength) {
            return text;
        }
        int end = maxLength;
        Matcher m = EMOTICON_PATTERN.matcher(text);
        while (m.find()) {
            // Matches come in order: the first that straddles the cut moves the cut to its start,
            // and one starting at or past the cut ends the search. For "ab/{wx" with maxLength 4,
            // the code spans 2..6, so the result is "ab".
            if (m.start() < end && m.end() > end) {
                end = m.start();
                break;
            }
            if (m.start() >= end) {
                break;
            }
        }
        return text.substring(0, end);
    }

    /**
     * Draws (canvas not null) or measures the text from x on the baseline: plain runs with the
     * paint, each emoticon as its image, height px high (the text size when height is 0).
     * Returns the x after the text.
     */
    private static float layoutText(Context context, Canvas canvas, String text, float x, float baseline, int height,
                                    Paint paint) {
        if (text == null) {
            return x;
        }
        // The emoticon is a square of this size with its bottom on the baseline.
        int size = height > 0 ? height : (int) paint.getTextSize();
        Matcher m = EMOTICON_PATTERN.matcher(text);
        int last = 0;
        while (m.find()) {
            x = drawRun(canvas, text.substring(last, m.start()), x, baseline, paint);
            if (canvas != null) {
                // m.group() is always a table key, because the pattern is built only from the
                // keys.
                Drawable d = context.getResources().getDrawable(EMOTICONS.get(m.group()));
                d.setBounds((int) x, (int) baseline - size, (int) x + size, (int) baseline);
                d.draw(canvas);
            }
            // x advances by the image size when only measuring too, so measured and drawn widths
            // agree.
            x += size;
            last = m.end();
        }
        return drawRun(canvas, text.substring(last), x, baseline, paint);
    }

    private static float drawRun(Canvas canvas, String run, float x, float baseline, Paint paint) {
        if (canvas != null && run.length() > 0) {
            canvas.drawText(run, x, baseline, paint);
        }
        // An empty run still goes through measureText and adds zero width.
        return x + paint.measureText(run);
    }

    /**
     * The width the emoticons of the text take when drawn height px high.
     */
    public static float getEmoticonWidth(Context context, String text, int x, float baseline, int width, int height,
                                         Paint paint, int mode) {
        // Counts codes only: each adds height, or the paint's text size when height is 0 or less;
        // x, baseline, width and mode are not used.
        return countEmoticons(text) * (height > 0 ? height : paint.getTextSize());
    }

    public static float measureEmoticonText(Context context, String text, float x, int baseline, int width, int height,
                                            Paint paint, int mode) {
        // A null canvas makes layoutText only measure, and the result is the x after the text, not
        // its width.
        return layoutText(context, null, text, x, baseline, height, paint);
    }

    public static void drawText(Context context, Canvas canvas, String text, int x, float baseline, int width, int height,
                                Paint paint, int mode) {
        layoutText(context, canvas, text, x, baseline, height, paint);
    }

    public static void drawEmoticonText(Context context, Canvas canvas, String text, float x, int baseline, int width,
                                        int height, Paint paint, int mode) {
        layoutText(context, canvas, text, x, baseline, height, paint);
    }

    @Override
    public void render(Context context, Spannable src, int maxLength) {
        renderRange(context, src, maxLength, 0);
    }

    @Override
    public void renderWithArg(Context context, Spannable src, int maxLength, Object arg) {
        // arg is not used, and the images keep their own size.
        renderRange(context, src, maxLength, 0);
    }

    /**
     * Puts an ImageSpan over each code within the first maxLength characters; the image is
     * size px high (its own size when size is 0).
     */
    @Override
    public void renderRange(Context context, Spannable src, int maxLength, int size) {
        Matcher m = EMOTICON_PATTERN.matcher(src);
        // Stops at the first code ending past maxLength, so no later code is spanned.
        while (m.find() && m.end() <= maxLength) {
            Integer resId = EMOTICONS.get(m.group());
            Drawable drawable = context.getResources().getDrawable(resId);
            int h = size > 0 ? size : drawable.getIntrinsicHeight();
            // The width keeps the image's aspect ratio: an intrinsic 40x32 image at size 24 gives
            // 24 * 40 / 32 = 30. With no intrinsic height the image is square.
            int w = drawable.getIntrinsicHeight() > 0 ? h * drawable.getIntrinsicWidth() / drawable.getIntrinsicHeight() : h;
            drawable.setBounds(0, 0, w, h);
            applySpan(new ImageSpan(drawable, ImageSpan.ALIGN_BOTTOM), src, m.start(), m.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }
}
