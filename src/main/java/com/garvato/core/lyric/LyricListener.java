package com.garvato.core.lyric;

/**
 * 歌词控制器回调
 *
 */
public interface LyricListener {

    /**
     * 歌词开始
     */
    void onLyricStart();

    /**
     * 解析完成，歌词可以展示了
     */
    void onParseComplete();

    /**
     * 解析失败
     */
    void onParseError();

    /**
     * 行变
     */
    void onLineChange(LyricLine l);

    /**
     * 终止歌词
     */
    void onLyricStop();

}
