package com.yy.mobile.ui.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

/**
 * A user's level from the credits of the profile, and the small badge shown beside it.
 */
public class LevelHelper {
    private static final int BADGE_WIDTH = 48;
    private static final int BADGE_HEIGHT = 24;

    /**
     * Level for a credit total: floor((sqrt(16 * credits + 1) - 1) / 2 + 1), as the anchor
     * document computes it; 0 credits is level 1.
     */
    public static int getLevel(int credits) {
        return (int) ((Math.sqrt(16.0 * Math.max(0, credits) + 1) - 1.0) / 2.0 + 1.0);
    }

    /** A badge with the level number; large draws it twice the size. */
    public Bitmap getLevelBitmap(int credits, boolean large) {
        int scale = large ? 2 : 1;
        int w = BADGE_WIDTH * scale;
        int h = BADGE_HEIGHT * scale;
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(0xFFFAC200);
        canvas.drawRoundRect(0, 0, w, h, h / 2f, h / 2f, paint);
        paint.setColor(Color.WHITE);
        paint.setTextSize(h * 0.6f);
        paint.setTextAlign(Paint.Align.CENTER);
        canvas.drawText("Lv" + getLevel(credits), w / 2f, h * 0.72f, paint);
        return bitmap;
    }
}
