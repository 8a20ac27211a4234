/* Stand-in for the YY media framework (camera, encoder and renderer SDK; not served, not rebuilt). */
package com.yy.mediaframework.inteligence.dynamictexture;

import android.graphics.Bitmap;

/**
 * Base of the app's overlay textures. The GL side is not rebuilt: there is no GL context here, so
 * no texture is made (-1).
 */
public abstract class AbstractDynamicTexture implements IDynamicTexture {

    /** Uploads bitmap placed at left/top of a viewWidth x viewHeight frame; the texture id, -1 here. */
    protected int createTexture(Bitmap bitmap, int viewWidth, int viewHeight, int left, int top) {
        return -1;
    }

    protected void deleteTexture(int textureId) {
    }

    /** Width cut from each side when a videoWidth x videoHeight frame is shown as 720x1280. */
    protected int getXVisibleoffset(int videoWidth, int videoHeight) {
        float horizontalScale = (float) (1280.0 / videoHeight);
        float verticalScale = (float) (720.0 / videoWidth);
        return horizontalScale > verticalScale ? (int) ((videoWidth - 720.0f / horizontalScale) / 2.0f) : 0;
    }
}
