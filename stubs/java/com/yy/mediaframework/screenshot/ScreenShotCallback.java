/* Stand-in for the YY media framework (camera, encoder and renderer SDK; not served, not rebuilt). */
package com.yy.mediaframework.screenshot;

import android.graphics.Bitmap;

/** Gets a preview frame as a picture, or why there is none. */
public interface ScreenShotCallback {
    void onTaked(Bitmap bitmap);

    void onError(Throwable e);
}
