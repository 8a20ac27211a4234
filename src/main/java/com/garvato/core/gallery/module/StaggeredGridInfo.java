package com.garvato.core.gallery.module;

/**
 * One page of an album's photos as the gallery server gives it (read with Gson by field name):
 * the album with this page's photos; isEnd is 1 on the last page, 0 while more follow.
 */
public class StaggeredGridInfo extends AlbumInfo {
    public int isEnd;
}
