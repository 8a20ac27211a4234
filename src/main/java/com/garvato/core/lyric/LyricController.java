/*
 * Contract for a lyric timeline tied to an audio player: set the player and listener, load a lyric
 * file, then start and stop scrolling, query neighbouring lines and finally destroy.
 */
package com.garvato.core.lyric;

import com.duowan.mobile.media.AudioFilePlayer;

/**
 * 歌词控制器
 *
 */
public interface LyricController {

    /**
     * 加载歌词
     */
    void load(String musicFilePath, String lyricPath);

    /**
     * 设置播放器
     */
    void setAudioPlayer(AudioFilePlayer player);

    /**
     * 播放歌词
     */
    void start();

    /**
     * 终止播放歌词
     */
    void stop();

    /**
     * 建立监听回调
     */
    void setListener(LyricListener listener);

    /**
     * The three line getters may return null when there is no such line.
     */
    LyricLine getPreviousLine();

    LyricLine getCurrentLine();

    LyricLine getNextLine();

    /**
     * 播放器销毁
     */
    void destroy();
}
