/* Stand-in for the YY media framework (camera, encoder and renderer SDK; not served, not rebuilt). */
package com.yy.mediaframework.inteligence.dynamictexture;

/** A texture drawn over the camera picture each frame. */
public interface IDynamicTexture {
    void onDoFrame();

    /** The GL texture to draw, -1 for none. */
    int getDynamicTextureId();

    void onRelease();
}
