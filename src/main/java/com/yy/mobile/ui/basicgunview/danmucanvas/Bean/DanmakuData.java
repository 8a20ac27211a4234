/*
 * Carries one comment's display settings (text, colours, size, line, flags, duration, tag) and
 * orders items by priority. Fields start at defaults such as a yellow text colour, size 16,
 * priority 0 and duration 5000, and each constructor overwrites only the fields it receives.
 */
package com.yy.mobile.ui.basicgunview.danmucanvas.Bean;

import android.graphics.Color;
import android.text.Spannable;

public class DanmakuData implements Comparable {
    public int type;
    public Spannable text;
    public int textColor = Color.rgb(240, 202, 3);
    public int textSize = 16;
    public int strokeColor = 0xcc252525;
    public boolean isSticky, isReplay = false, hasBackground = false;
    public boolean highlighted = false;
    public int lineNum, priority = 0, mDuration = 5000;
    public String tag;

    protected DanmakuData() {
    }

    public DanmakuData(Spannable text, int lineNum, boolean isSticky, int priority, int textColor) {
        this.text = text;
        this.lineNum = lineNum;
        this.isSticky = isSticky;
        this.priority = priority;
        this.textColor = textColor;
    }

    public DanmakuData(Spannable text, int lineNum, boolean isSticky, boolean isReplay) {
        this.text = text;
        this.lineNum = lineNum;
        this.isSticky = isSticky;
        this.isReplay = isReplay;
    }

    public DanmakuData(Spannable text, int priority, int textColor, int lineNum, boolean isSticky, boolean isReplay, String tag, int strokeColor) {
        this.text = text;
        this.priority = priority;
        this.textColor = textColor;
        this.lineNum = lineNum;
        this.isSticky = isSticky;
        this.isReplay = isReplay;
        this.tag = tag;
        this.strokeColor = strokeColor;
    }

    /**
     * Assigns the same fields as the first constructor with the arguments in another order;
     * isReplay and hasBackground stay false.
     */
    public DanmakuData(Spannable text, int priority, int textColor, int lineNum, boolean isSticky) {
        this.text = text;
        this.lineNum = lineNum;
        this.isSticky = isSticky;
        this.priority = priority;
        this.textColor = textColor;
    }

    @Override
    public int compareTo(Object o) {
        // The cast throws for arguments that are not DanmakuData; a null argument passes through
        // and gives this item's own priority.
        DanmakuData another = (DanmakuData) o;
        return comparePriority(another);
    }

    public int comparePriority(DanmakuData danmakuData) {
        // Subtracts this priority from the other's, so higher priority sorts first; with this at 3
        // and the other at 5 the result is 2, which places this item after the other.
        return danmakuData == null ? priority : danmakuData.priority - priority;
    }
}
