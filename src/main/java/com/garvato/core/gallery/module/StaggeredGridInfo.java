package com.garvato.core.gallery.module;

/**
 * One page of an anchor's photo wall: the album's photos of that page, and whether it is the last
 * (isEnd 1) or more follow (isEnd 0).
 */
public class StaggeredGridInfo extends AlbumInfo {
    public int isEnd;
}
