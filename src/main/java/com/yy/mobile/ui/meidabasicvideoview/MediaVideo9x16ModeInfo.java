/*
 * Presets the mode flags opposite to the 4:3 variant: vertical style and original-screen set to 1
 * and horizontal style to 0, with base size and position kept. toString lists the same fields in
 * another order.
 */
package com.yy.mobile.ui.meidabasicvideoview;

/**
 * 9:16
 */
public class MediaVideo9x16ModeInfo extends MediaVideoModeInfo {

    public MediaVideo9x16ModeInfo() {
        super();
        verticalStyle = 1;
        horizontalStyle = 0;
        originalScreen = 1;
    }

    @Override
    public String toString() {
        return "9x16MediaVideoModeInfo{" +
                ", height=" + height +
                ", width=" + width +
                ", verticalStyle=" + verticalStyle +
                ", horizontalStyle=" + horizontalStyle +
                ", originalScreen =" + originalScreen +
                ", x=" + x +
                ", y=" + y + '}';
    }
}
