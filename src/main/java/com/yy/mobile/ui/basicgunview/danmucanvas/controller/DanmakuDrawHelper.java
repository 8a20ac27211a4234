package com.yy.mobile.ui.basicgunview.danmucanvas.controller;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;

public class DanmakuDrawHelper {

    private static boolean clearWithMode = true;
    private static boolean clearOnlyWithColor = false;

    /**
     * useClearMode wipes the canvas with PorterDuff CLEAR; otherwise it is filled transparent.
     */
    public static void setClearMode(boolean useClearMode, boolean onlyWithColor) {
        clearWithMode = useClearMode;
        clearOnlyWithColor = onlyWithColor;
    }

    public static void clearCanvas(Canvas canvas) {
        if (clearWithMode && !clearOnlyWithColor) {
            canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        } else {
            canvas.drawColor(Color.TRANSPARENT);
        }
    }
}
