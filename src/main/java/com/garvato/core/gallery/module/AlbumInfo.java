package com.garvato.core.gallery.module;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * An anchor's album as the gallery server's JSON gives it (read with Gson by field name), with the
 * photos loaded so far.
 */
public class AlbumInfo implements Serializable {
    public long albumId;
    public long anchorId;
    public String albumName;
    public String albumDesc;
    public int albumType;
    public int totalNum;
    public PhotoInfo cover;
    public String isComposed;
    public int sysAlbum;
    public long lastUpdateTime;
    public List<PhotoInfo> photos = new ArrayList<PhotoInfo>();

    @Override
    public String toString() {
        return "AlbumInfo{albumId=" + albumId + ", anchorId=" + anchorId + ", albumName=" + albumName
                + ", totalNum=" + totalNum + "}";
    }
}
