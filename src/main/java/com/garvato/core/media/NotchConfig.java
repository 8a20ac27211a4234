package com.garvato.core.media;

import android.content.Context;
import android.os.Build;
import android.view.Display;
import android.view.WindowManager;

/**
 * What the live room's tag textures ask about the screen's notch: whether the display has a cutout,
 * and whether the system already keeps the app's content out of it (it does from Android 9 on).
 */
public class NotchConfig {
    private final Context context;

    public NotchConfig(Context context) {
        this.context = context;
    }

    public boolean hasNotch() {
        if (context == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            return false;
        }
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager == null ? null : windowManager.getDefaultDisplay();
        return display != null && display.getCutout() != null;
    }

    public boolean isNotchAdapted() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.P;
    }
}
