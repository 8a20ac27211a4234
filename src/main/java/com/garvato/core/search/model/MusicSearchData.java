/*
 * Plain data holder for one music search hit: public fields only, with no behaviour of its own.
 */
package com.garvato.core.search.model;

public class MusicSearchData {
    public long resId;
    public long ownerId;
    public String ownername;
    public String resurl;
    public String lyricUrl;
    public String picUrl;
    public String snapshoturl;
    public String avatarUrl;
    public String genre;
    public String albumName;
    public String songname;
    public String artistName;
    public int margin;
}
