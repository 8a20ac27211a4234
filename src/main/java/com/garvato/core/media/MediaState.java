/*
 * Three video control commands: start video, stop video, and stop video automatically.
 */
package com.garvato.core.media;

import com.dodola.rocoo.Hack;

/**
 * 媒体控制
 */
public enum MediaState {
    /**
     * 开启视频
     */
    Start_Video,
    /**
     * 关闭视频
     */
    Stop_Video,
    /**
     * 自动关闭视频
     */
    Auto_Stop_Video;

    MediaState() { if (Boolean.FALSE) System.out.println(Hack.class); }
}
