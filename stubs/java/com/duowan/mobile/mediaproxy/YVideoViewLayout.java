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

    /** Drops the views in this layout and puts a new render surface in (software decoding). */
    public YSpVideoView clearAndCreateNewView() {
        return clearAndCreateNewView(0);
    }

    /** As clearAndCreateNewView(), of the kind the decode type asks for: 1 hardware, 0 software. */
    public YSpVideoView clearAndCreateNewView(int decodeType) {
        removeAllViews();
        YVideoView view = new YVideoView(getContext(),
                decodeType == 1 ? YSpVideoView.ViewType.SFHardView : YSpVideoView.ViewType.SFView);
        addView(view);
        existingView = view;
        return view;
    }
}
