package com.yy.mobile.ui.basicgunview.danmucanvas.controller;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;

public class DanmakuDrawHelper {

    private static boolean clearWithColor = true;
    private static boolean clearWithMode = false;

    /**
     * useDrawColor: a frame is wiped by a plain transparent fill, as on a view's canvas, which the
     * views below have drawn into. useClearMode (or no colour fill): it is wiped with PorterDuff
     * CLEAR, which only a canvas of the danmu's own (a surface) may take.
     */
    public static void setClearMode(boolean useDrawColor, boolean useClearMode) {
        clearWithColor = useDrawColor;
        clearWithMode = useClearMode;
    }

    public static void clearCanvas(Canvas canvas) {
        if (clearWithColor && !clearWithMode) {
            canvas.drawColor(Color.TRANSPARENT);
        } else {
            canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        }
    }
}
