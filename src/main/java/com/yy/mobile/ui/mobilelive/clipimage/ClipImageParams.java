package com.yy.mobile.ui.mobilelive.clipimage;

/**
 * What a crop is asked for: the image file, the frame's ratio, the view and output widths and a tip.
 */
public class ClipImageParams {
    public int aspectX;
    public int aspectY;
    public int viewWidth;
    public int maxWidth;
    public String tip;
    public String imagePath;
}
