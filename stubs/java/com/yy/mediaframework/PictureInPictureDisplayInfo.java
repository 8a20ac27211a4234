/* Stand-in for the YY media framework (camera, encoder and renderer SDK; not served, not rebuilt). */
package com.yy.mediaframework;

/** Where the second camera's picture sits, as ratios of the frame. */
public class PictureInPictureDisplayInfo {
    public float widthRatio;
    public float heightRatio;

    public PictureInPictureDisplayInfo(float widthRatio, float heightRatio) {
        update(widthRatio, heightRatio);
    }

    public void update(float widthRatio, float heightRatio) {
        this.widthRatio = widthRatio;
        this.heightRatio = heightRatio;
    }
}
