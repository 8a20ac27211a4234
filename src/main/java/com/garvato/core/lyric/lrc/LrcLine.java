/*
 * Plain holder for one LRC lyric line's text and its position in the order of parsing.
 */
package com.garvato.core.lyric.lrc;

import com.garvato.core.lyric.LyricLine;

public class LrcLine implements LyricLine {
    private String text;
    /**
     * Set from the count of lines parsed so far, so it follows file order rather than time order.
     */
    private int mLineNumber;

    @Override
    public String getText() {
        return text;
    }

    @Override
    public void setText(String text) {
        this.text = text;
    }

    @Override
    public void setLineNumber(int number) {
        mLineNumber = number;
    }

    @Override
    public int getLineNumber() {
        return mLineNumber;
    }

    @Override
    public String toString() {
        // Used in the parse log output.
        return "LRCLine { mText:"+ text +", mLineNumber:"+ mLineNumber +" }";
    }
}
