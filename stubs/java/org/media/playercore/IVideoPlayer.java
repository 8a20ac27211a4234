/* Stand-in for the player core's video output callbacks (outside native player core, not served). */
package org.media.playercore;

import android.view.Surface;

public interface IVideoPlayer {
    void setSurfaceLayout(int width, int height, int visibleWidth, int visibleHeight, int sarNum, int sarDen);

    int configureSurface(Surface surface, int width, int height, int chroma);

    void eventHardwareAccelerationError();
}
