// Stand-in for the media SDK's native surface renderer view (a renderer: the native library can't be had).
package com.duowan.mobile.mediaproxy;

import android.content.Context;
import android.view.SurfaceView;

/**
 * A surface the native engine draws one video stream into. Without the native renderer it holds no
 * render context (0) and its load test reports failure.
 */
public class YVideoView extends SurfaceView implements YSpVideoView {

    private long viewContext = 0;

    public YVideoView(Context context) {
        super(context);
    }

    /** 0 when the native renderer loads; it can't be had here, so this reports 1. */
    public static int LoadTest() {
        return 1;
    }

    public long getViewContext() {
        return viewContext;
    }

    @Override
    public ViewType getViewType() {
        return ViewType.SFView;
    }

    @Override
    public RenderFrameBuffer getRenderFrameBuffer() {
        return null;
    }

    @Override
    public void stopRender() {
    }

    private com.duowan.mobile.Constant.ScaleMode scaleMode = com.duowan.mobile.Constant.ScaleMode.AspectFit;

    @Override
    public void setScaleMode(com.duowan.mobile.Constant.ScaleMode scaleMode) {
        this.scaleMode = scaleMode;
    }
}
