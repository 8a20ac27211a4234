/*
 * Metadata read from an LRC file's header tags.
 */
package com.garvato.core.lyric.lrc;

/**
 * 类目
 *
 */
public class LrcTags {
    public String album;
    public String title;
    public String artist;
    public String author;
}
