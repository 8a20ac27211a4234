/* Stand-in for the YY media framework (camera, encoder and renderer SDK; not served, not rebuilt). */
package com.yy.mediaframework.screenlive;

import android.view.Surface;

/** The surface the screen is captured into. */
public interface ScreenSurfaceCallback {
    void surfaceCreated(Surface surface);

    void surfaceDestroyed(Surface surface);
}
