/* Stand-in for the YY media framework (camera, encoder and renderer SDK; not served, not rebuilt). */
package com.yy.mediaframework.watermark;

import android.graphics.Bitmap;

/** A picture stamped on the encoded video at an offset from one corner. */
public class WaterMark {
    public enum Align {
        LeftTop, LeftBottom, RightTop, RightBottom
    }

    public WaterMark(Bitmap bitmap, int videoWidth, int videoHeight, int offsetX, int offsetY, Align align) {
    }
}
