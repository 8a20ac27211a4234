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

    private final ViewType viewType;

    public YVideoView(Context context) {
        this(context, ViewType.SFView);
    }

    /** A surface of the given kind (SFHardView for hardware decoding). */
    public YVideoView(Context context, ViewType viewType) {
        super(context);
        this.viewType = viewType;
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
        return viewType;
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

    private PlayListener playListener;
    private long linkedGroupId;
    private long linkedStreamId;
    private boolean vrStream;
    private boolean paused;
    private boolean released;

    @Override
    public void setPlayListner(PlayListener listener) {
        playListener = listener;
    }

    @Override
    public void linkToStream(long userGroupId, long streamId) {
        linkedGroupId = userGroupId;
        linkedStreamId = streamId;
    }

    @Override
    public void unLinkFromStream(long userGroupId, long streamId) {
        if (linkedGroupId == userGroupId && linkedStreamId == streamId) {
            linkedGroupId = 0;
            linkedStreamId = 0;
        }
    }

    /** The stream this surface is linked to (0 when none). */
    public long getLinkedStreamId() {
        return linkedStreamId;
    }

    @Override
    public void setVrStream(boolean vrStream) {
        this.vrStream = vrStream;
    }

    @Override
    public void onPause() {
        paused = true;
    }

    @Override
    public void onResume() {
        paused = false;
    }

    @Override
    public void release() {
        released = true;
        linkedGroupId = 0;
        linkedStreamId = 0;
    }

    /** Nothing is drawn without the native renderer, so there is no picture to take. */
    @Override
    public android.graphics.Bitmap getVideoScreenshot() {
        return null;
    }
}
