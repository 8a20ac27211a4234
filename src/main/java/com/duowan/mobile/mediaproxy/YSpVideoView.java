package com.duowan.mobile.mediaproxy;

/**
 * A view the media engine renders a video stream into, of one of the engine's view kinds.
 */
public interface YSpVideoView {

    /** How the view renders: GL (the engine's or a custom one), a plain surface, or hardware decoding. */
    enum ViewType {
        GLView, CustomGLView, SFView, SFHardView, TXHardView
    }

    /** Whether the picture keeps its orientation, follows the view's, or is forced. */
    enum OrientationType {
        Normal, Auto, Force
    }

    ViewType getViewType();

    /** The buffer a GL view's frames are rendered from. */
    RenderFrameBuffer getRenderFrameBuffer();

    void stopRender();

    /** How the picture fills the view (the basic and PK video views set it per stream). */
    void setScaleMode(com.duowan.mobile.Constant.ScaleMode scaleMode);

    /** Told when the view shows a frame of its stream. */
    interface PlayListener {
        void onFrameShown(long streamId);
    }

    void setPlayListner(PlayListener listener);

    /** Shows the stream of this user group and id (the media core links and unlinks its views). */
    void linkToStream(long userGroupId, long streamId);

    void unLinkFromStream(long userGroupId, long streamId);

    /** A VR stream is drawn as a panorama. */
    void setVrStream(boolean vrStream);

    void onPause();

    void onResume();

    /** Frees the view's render resources; it shows nothing after. */
    void release();

    /** The picture now shown, or null when none is. */
    android.graphics.Bitmap getVideoScreenshot();
}
