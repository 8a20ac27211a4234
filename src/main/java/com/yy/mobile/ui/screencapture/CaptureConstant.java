/*
 * Process-wide mutable static capture settings: the target capture size, display metrics that
 * ScreenCaptureService.initData fills in at service creation, a retry limit, and encoder frame and
 * bit rates. describeConfig turns the capture settings into a one-line summary.
 */
package com.yy.mobile.ui.screencapture;

import com.dodola.rocoo.Hack;

/**
 * Wrapper for constant values
 */
public class CaptureConstant {
    //抓取视频的分辨率
    public static int captureWidth = 480;
    public static int captureHeight = 864;
    public static int screenHeight;
    public static int screenWidth;
    public static int screenDensityDpi;
    //状态栏
    public static int statusBarHeight;
    public static int captureBarHeight;

    public static int retryLimit = 10;
    // parameters for the encoder

    public static int frameRate = 30;
    public static int bitRate = 1228800;

    public CaptureConstant() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    /**
     * The body is empty, so a call only forces the class to load and its static defaults to be
     * assigned.
     */
    public static void ensureLoaded() {

    }

    /**
     * Fields follow each other with no separator. With the defaults the result is
     * CaptureConstant{WIDTH_PEX='480'HEIGHT_PEX='864'FRAME_RATE='30'BIT_RATE='1228800'}.
     */
    public static String describeConfig() {
        StringBuffer sb = new StringBuffer();
        sb.append("CaptureConstant{");
        sb.append("WIDTH_PEX='");
        sb.append(captureWidth);
        sb.append("'");
        sb.append("HEIGHT_PEX='");
        sb.append(captureHeight);
        sb.append("'");
        sb.append("FRAME_RATE='");
        sb.append(frameRate);
        sb.append("'");
        sb.append("BIT_RATE='");
        sb.append(bitRate);
        sb.append("'");
        sb.append("}");
        return sb.toString();
    }

}
