/*
 * Serializable pair of screen width and video height, both public and starting at 0 until a caller
 * sets them.
 */
package com.yy.mobile.ui.meidabasicvideoview;

import java.io.Serializable;

public class MediaVideoViewSize implements Serializable {

    public int screenWidth;

    /**
     * view高度
     */
    public int videoHeight;

    @Override
    public String toString() {
        return "MediaVideoViewSize{" +
                "screenWidth=" + screenWidth +
                ", videoHeight=" + videoHeight +
                '}';
    }
}
