package com.yy.mobile.ui.widget;

import android.content.Context;
import android.widget.Toast;

/**
 * A short tip shown as a toast at a given place on the screen (gravity and offsets), long or short.
 */
public class TipToast {

    public static void showTipOrToast(Context context, String tip, int gravity, int xOffset, int yOffset,
                                      boolean longDuration) {
        if (context == null) {
            return;
        }
        Toast toast = Toast.makeText(context, tip, longDuration ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
        toast.setGravity(gravity, xOffset, yOffset);
        toast.show();
    }
}
