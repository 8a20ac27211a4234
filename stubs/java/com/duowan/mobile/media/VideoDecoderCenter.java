// Stand-in for the media SDK's video decoder center (a renderer: the native decoders can't be had).
package com.duowan.mobile.media;

import com.duowan.mobile.mediaproxy.YSpVideoView;

/**
 * Binds a view to the decoder ahead of its stream, so the first frame has a surface waiting.
 * Without the native decoders it only holds the view until it is unset.
 */
public class VideoDecoderCenter {
    private static YSpVideoView presetView;

    public static synchronized void PreSetVideoView(YSpVideoView view, YSpVideoView.PlayListener listener) {
        presetView = view;
        if (view != null) {
            view.setPlayListner(listener);
        }
    }

    public static synchronized void UnSetVideoView() {
        presetView = null;
    }
}
