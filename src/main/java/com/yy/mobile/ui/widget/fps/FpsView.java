/*
 * Shows a frame-rate counter in a system overlay window. The first getInstance call creates the
 * one shared instance. show adds a text view as an overlay that takes no focus or touches and
 * starts a Choreographer frame callback. doFrame counts frames and writes the count each time a
 * second has passed, and dismiss removes both the window and the callback.
 */
package com.yy.mobile.ui.widget.fps;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.Choreographer;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.TextView;

/**
 * The debug frame-rate overlay (environment settings): a small window that shows the frames drawn
 * in the last second, counted from the display's frame callbacks.
 */
public class FpsView implements Choreographer.FrameCallback {
    private static FpsView instance;
    private final Context context;
    private final String tag;
    private TextView textView;
    private int frames;
    private long secondStartNanos;

    private FpsView(Context context, String tag) {
        this.context = context.getApplicationContext();
        this.tag = tag;
    }

    /**
     * The context and tag of later calls are ignored once the instance exists; the application
     * context is kept, so no activity is held.
     */
    public static synchronized FpsView getInstance(Context context, String tag) {
        if (instance == null) {
            instance = new FpsView(context, tag);
        }
        return instance;
    }

    public static FpsView attach(Context context, String tag) {
        return getInstance(context, tag);
    }

    /** Shows the overlay at x, y with the given size, in pixels. */
    public void show(int x, int y, int width, int height) {
        // A second show while the overlay is visible does nothing, so the callback is never posted
        // twice.
        if (textView != null) {
            return;
        }
        textView = new TextView(context);
        textView.setTextColor(Color.GREEN);
        textView.setBackgroundColor(0x88000000);
        textView.setText(tag);
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(width, height,
                Build.VERSION.SDK_INT >= 26 ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                        : WindowManager.LayoutParams.TYPE_PHONE,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                PixelFormat.TRANSLUCENT);
        params.gravity = Gravity.TOP | Gravity.START;
        params.x = x;
        params.y = y;
        try {
            ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).addView(textView, params);
        } catch (RuntimeException e) {
            // Without the overlay permission the window is refused and nothing is shown.
            textView = null;
            return;
        }
        frames = 0;
        // 0 marks the counting window as not started; the next frame sets it.
        secondStartNanos = 0;
        Choreographer.getInstance().postFrameCallback(this);
    }

    public void dismiss() {
        if (textView == null) {
            return;
        }
        Choreographer.getInstance().removeFrameCallback(this);
        ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).removeView(textView);
        textView = null;
    }

    @Override
    public void doFrame(long frameTimeNanos) {
        if (textView == null) {
            return;
        }
        if (secondStartNanos == 0) {
            secondStartNanos = frameTimeNanos;
        }
        frames++;
        // The count includes the frame that started the window. Once a frame lands a second or
        // more after that start, the count is shown and a new window starts from that frame.
        if (frameTimeNanos - secondStartNanos >= 1000000000L) {
            textView.setText(frames + " fps");
            frames = 0;
            secondStartNanos = frameTimeNanos;
        }
        // A frame callback runs only once, so it is posted again for the next frame.
        Choreographer.getInstance().postFrameCallback(this);
    }
}
