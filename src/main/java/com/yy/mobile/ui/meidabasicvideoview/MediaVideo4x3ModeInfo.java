/*
 * Presets the mode flags for a 4:3 layout: horizontal style on, vertical style and original-screen
 * off, while size and position keep the base defaults. toString tags its output with a 4x3 prefix.
 */
package com.yy.mobile.ui.meidabasicvideoview;

/**
 * 4x3 Mode
 */
public class MediaVideo4x3ModeInfo extends MediaVideoModeInfo {
    public MediaVideo4x3ModeInfo() {
        super();
        verticalStyle = 0;
        horizontalStyle = 1;
        originalScreen = 0;
    }

    @Override
    public String toString() {
        return "4x3MediaVideoModeInfo{ " +
                " height=" + height +
                ", width=" + width +
                ", x=" + x +
                ", y=" + y +
                ", verticalStyle=" + verticalStyle +
                ", horizontalStyle=" + horizontalStyle +
                ", originalScreen =" + originalScreen +
                '}';
    }
}
