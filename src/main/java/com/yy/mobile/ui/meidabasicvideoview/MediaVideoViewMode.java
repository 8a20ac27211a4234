package com.yy.mobile.ui.meidabasicvideoview;

/**
 * How the video views share the screen, as noted on each constant.
 */
public enum MediaVideoViewMode {
    BIGSCREEN, // 大屏模式
    SMALLSCREEN, // 小屏模式，两个小屏并列
    RIGHTANDLEFTSCREEN,
    BIGANDSMALLSCREEEN // 一个占3 一个奖1
}
