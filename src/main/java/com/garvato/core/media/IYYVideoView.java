/*
 * Interface through which a video view reports its current VideoState: null, loading or started.
 */
package com.garvato.core.media;

import com.dodola.rocoo.Hack;

public interface IYYVideoView {

    enum VideoState {
        Video_NULL,
        Video_Loading,
        Video_Start;

        VideoState() { if (Boolean.FALSE) System.out.println(Hack.class); }
    }

    VideoState getVideoState();

}
