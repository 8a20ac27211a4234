/*
 * Serializable holder of a video window's size, position and layout flags; every field is public
 * and mutable, and the 4:3 and 9:16 subclass constructors set only the three style flags. Defaults
 * are a 140-wide, 240-high box at (0, 56) with an 80 top margin taken from the shared constant.
 */
package com.yy.mobile.ui.meidabasicvideoview;

import java.io.Serializable;

public class MediaVideoModeInfo implements Serializable {
    public static final int defaultVideoHeightMarginTop = 80;
    public int height = 240;//240
    public int width = 140;
    public int x = 0;
    public int y = 56;
    public int videoHeightMarginTop = defaultVideoHeightMarginTop;
    public int verticalStyle = 0;
    public int horizontalStyle = 0;
    public int originalScreen = 0;

    public boolean mNeedSpecialDeal = false;  // 是否需要特殊处理

    public int isConneectorLive = 0; //0表示不是连麦直播  1表示连麦直播

    @Override
    public String toString() {
        return "default MediaVideoModeInfo{ " +
                " height=" + height +
                ", width=" + width +
                ", x=" + x +
                ", y=" + y +
                ", verticalStyle=" + verticalStyle +
                ", horizontalStyle=" + horizontalStyle +
                ", originalScreen =" + originalScreen +
                ", mNeedSpecialDeal =" + mNeedSpecialDeal +
                ", isConneectorLive =" + isConneectorLive +
                '}';
    }
}
