package com.yy.mobile.ui.basicgunview.danmucanvas.controller;

import android.os.SystemClock;

import com.yy.mobile.ui.basicgunview.danmucanvas.Bean.BaseDanmaku;
import com.yy.mobile.ui.basicgunview.danmucanvas.model.android.DanmakuConfig;
import com.yy.mobile.ui.basicgunview.newgunpower.SelectionListener;

import java.util.HashMap;

/**
 * Keeps which lines of a danmaku view can take a new item. A line is busy from the moment an item
 * is put on it until that item's right edge has passed the view's right edge by the release gap
 * (a negative offset moves that mark left, leaving room behind the item).
 */
public class LineController {

    private DanmakuConfig config;
    private float releaseOffset;
    private int lineCount = 3;
    private volatile boolean open;
    private final HashMap<Integer, Boolean> lineStatus = new HashMap<>();
    private final HashMap<Integer, BaseDanmaku> lastOnLine = new HashMap<>();
    private SelectionListener selectionListener;
    private static final long REPORT_INTERVAL = 500;
    private long lastReport = -1;

    public void setup(DanmakuConfig config, float releaseOffset) {
        this.config = config;
        this.releaseOffset = releaseOffset;
        resetLines();
    }

    public void setOpen(boolean open) {
        this.open = open;
        if (!open) {
            resetLines();
        }
    }

    public boolean isOpen() {
        return open;
    }

    public synchronized void setLineCount(int lineCount) {
        this.lineCount = lineCount;
        resetLines();
    }

    private synchronized void resetLines() {
        lineStatus.clear();
        lastOnLine.clear();
        for (int i = 0; i < lineCount; i++) {
            lineStatus.put(i, true);
        }
    }

    public synchronized boolean isLineFree(int line) {
        Boolean free = lineStatus.get(line);
        return free != null && free;
    }

    public synchronized void setLineFree(int line, boolean free) {
        if (line >= 0 && line < lineCount) {
            lineStatus.put(line, free);
        }
    }

    public synchronized void addToLine(int line, BaseDanmaku danmaku) {
        lastOnLine.put(line, danmaku);
    }

    /**
     * Frees each line whose last item has moved far enough, and tells the listener the lines'
     * state when a line turned free, and every REPORT_INTERVAL ms besides (as the OpenGL view
     * does), so that lines free from the start take the queued items.
     */
    public void updateLines() {
        HashMap<Integer, Boolean> state = null;
        synchronized (this) {
            boolean changed = false;
            for (int i = 0; i < lineCount; i++) {
                if (isLineFree(i)) {
                    continue;
                }
                BaseDanmaku last = lastOnLine.get(i);
                if (last == null || isReleased(last)) {
                    lineStatus.put(i, true);
                    lastOnLine.remove(i);
                    changed = true;
                }
            }
            long now = SystemClock.uptimeMillis();
            if (changed || lastReport < 0 || now - lastReport >= REPORT_INTERVAL) {
                lastReport = now;
                state = new HashMap<>(lineStatus);
            }
        }
        if (state != null && selectionListener != null) {
            selectionListener.onSelectionChanged(state);
        }
    }

    private boolean isReleased(BaseDanmaku danmaku) {
        if (danmaku.isTimeOut()) {
            return true;
        }
        // x stays 0 until the item's first layout.
        if (danmaku.getX() == 0 || config == null) {
            return false;
        }
        return danmaku.getRight() < config.getViewWidth() + releaseOffset;
    }

    public void setSelectionListener(SelectionListener selectionListener) {
        this.selectionListener = selectionListener;
    }

    public void destroy() {
        selectionListener = null;
        open = false;
        resetLines();
    }
}
