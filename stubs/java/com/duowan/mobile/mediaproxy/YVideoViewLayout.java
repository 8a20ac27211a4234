// Stand-in for the media SDK's video view container (a renderer: the native library can't be had).
package com.duowan.mobile.mediaproxy;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/** The layout the app's video views extend; it renders nothing without the native renderer. */
public class YVideoViewLayout extends FrameLayout {

    private static boolean windowsSurfaceSupported = false;

    public YVideoViewLayout(Context context) {
        super(context);
    }

    public YVideoViewLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public YVideoViewLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /** Probes for native window surfaces; without the renderer there are none. */
    public static boolean checkWindowsSurfaceSupport() {
        return windowsSurfaceSupported;
    }

    /** The renderer's view now in this layout; none without the native renderer. */
    private YSpVideoView existingView;

    public YSpVideoView getExistingView() {
        return existingView;
    }
}
