/*
 * A single lyric line: its text and its line number.
 */
package com.garvato.core.lyric;

/**
 * 歌词信息
 *
 */
public interface LyricLine {

    void setLineNumber(int number);

    int getLineNumber();

    void setText(String text);

    String getText();

}
