/*
 * Holds parsed lyric lines as a map from start time in milliseconds to line, plus a list of those
 * start times that loaders fill and sort. currentIndex points into that list and is -1 before the
 * first line is reached. The base player's timer drives it by asking hasNext and getNextLineTime,
 * then calling advanceLine when that time arrives. init must run before lines are added, since it
 * empties both collections.
 */
package com.garvato.core.lyric;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 带有歌词索引的歌词播放器
 *
 */
public class ListLyricPlayer extends LyricPlayer {

    /* 歌词 时间 - 对象一对一 */
    protected Map<Integer, LyricLine> linesByTime;

    /* 歌词排列 时间 */
    protected List<Integer> lineTimes;

    /**
     * Position in lineTimes of the line now showing; -1 means no line has been reached yet.
     */
    protected int currentIndex;

    @Override
    public LyricLine getPreviousLine() {
        return currentIndex > 0 ? linesByTime.get(lineTimes.get(currentIndex - 1)) : null;
    }

    @Override
    public LyricLine getCurrentLine() {
        // Returns null until the first advanceLine moves the index from -1 to 0.
        return currentIndex > -1 ? linesByTime.get(lineTimes.get(currentIndex)) : null;
    }

    @Override
    public LyricLine getNextLine() {
        return (currentIndex + 1) < lineTimes.size() ? linesByTime.get(lineTimes.get(currentIndex + 1)) : null;
    }

    @Override
    protected void advanceLine() {
        // The listener receives the line at the new index, after the increment.
        currentIndex++;
        if (listener != null){
            listener.onLineChange(getCurrentLine());
        }
    }

    @Override
    protected int getNextLineTime() {
        // Gives the absolute start time in ms of the following line, or -1 when the current line
        // is the last.
        return (currentIndex + 1) < lineTimes.size() ? lineTimes.get(currentIndex + 1) : -1;
    }

    @Override
    protected boolean hasNext() {
        return (currentIndex + 1) < lineTimes.size();
    }

    @Override
    protected void init() {
        super.init();
        if(linesByTime == null){
            linesByTime = new HashMap<>();
        }
        linesByTime.clear();
        if(lineTimes == null){
            lineTimes = new ArrayList<>();
        }
        lineTimes.clear();
        // Starting at -1 makes the first advanceLine land on index 0, the earliest line.
        currentIndex = -1;
    }

    @Override
    public void destroy() {
        super.destroy();
        if (linesByTime != null) {
            linesByTime.clear();
            linesByTime = null;
        }
        if (lineTimes != null) {
            lineTimes.clear();
            lineTimes = null;
        }
    }
}
