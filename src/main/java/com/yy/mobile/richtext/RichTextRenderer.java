/*
 * Base class for every rich-text renderer. Subclasses implement render and renderWithArg, may
 * override renderRange, and attach spans through applySpan or applySpans. Those helpers clamp the
 * end to the text length and skip ranges that cross an existing CharacterStyle span. clickListener
 * is shared state set by setClickListener and read by subclass click handlers.
 */
package com.yy.mobile.richtext;

import android.content.Context;
import android.text.Spannable;
import android.text.style.CharacterStyle;
import android.view.View;

import com.dodola.rocoo.Hack;

import java.util.List;

/**
 * 基本的表情解析操作类，每个带style的对象都应该继承自该类， 该类会有render操作本模块增加style样式信息。
 */
public abstract class RichTextRenderer {

    public interface ClickListener {
        void onClick(View widget, Object what);
    }

    protected ClickListener clickListener;

    public RichTextRenderer() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    /**
     * 设置点击事件的监听
     */
    public void setClickListener(ClickListener listener) {
        this.clickListener = listener;
    }

    public abstract void render(Context context, Spannable src, int maxLength);

    public abstract void renderWithArg(Context context, Spannable src, int maxLength, Object arg);

    /**
     * if a complex range exceeds the limit, the range may set maxLength of limit
     */
    public void renderRange(Context context, Spannable src, int maxLength, int limitLength) {

    }

    protected void applySpans(List<Object> spans, Spannable src, int start, int end, int flag) {
        // hasOverlap can remove an existing span as a side effect, even though it then allows this
        // one.
        if (src == null || hasOverlap(src, start, end)) {
            return;
        }

        for (Object span : spans) {
            // A range that is reversed or starts past the text is skipped. Otherwise the end is
            // clamped, so on a 10-character text, 8..15 becomes 8..10.
            if (start > end || start > src.length()) {
                continue;
            }

            int realEnd = end;

            if (realEnd > src.length()) {
                realEnd = src.length();
            }

            src.setSpan(span, start, realEnd, flag);
        }
    }

    protected void applySpan(Object span, Spannable src, int start, int end, int flag) {
        if (src == null || hasOverlap(src, start, end)) {
            return;
        }

        if (start > end || start > src.length()) {
            return;
        }

        int realEnd = end;

        if (realEnd > src.length()) {
            realEnd = src.length();
        }
        src.setSpan(span, start, realEnd, flag);
    }

    /**
     * Goes through the CharacterStyle spans in getSpans order and stops at the first one that
     * decides. A span starting inside [start, end) is removed and false is returned, so the new
     * span replaces it. A span that strictly contains start or end returns true. Example with an
     * existing span 5..10: a new 3..12 removes it, and a new 7..12 is refused.
     */
    protected boolean hasOverlap(Spannable src, int start, int end) {
        CharacterStyle[] csss = src.getSpans(0, src.length(), CharacterStyle.class);
        for (CharacterStyle span : csss) {
            int spanStart = src.getSpanStart(span);
            int spanEnd = src.getSpanEnd(span);

            if (start <= spanStart && end > spanStart) {
                src.removeSpan(span);
                return false;
            } else if ((start > spanStart && start < spanEnd) || (end > spanStart && end < spanEnd)) {
                return true;
            }
        }
        return false;
    }
}
