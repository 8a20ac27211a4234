/*
 * A CoreMarker contract for registering video and audio callbacks, each taking a route type from
 * StreamConstants.
 */
package com.garvato.core.media;

import com.norletix.video.StreamConstants;
import com.garvato.core.CoreMarker;

public interface MediaRenderCallback extends CoreMarker {
    void registerVideoCallback(StreamConstants.UserRoute userRoute);

    void registerAudioCallback(StreamConstants.UserRouteLite userRouteLite);
}
