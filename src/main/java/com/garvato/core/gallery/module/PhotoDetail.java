package com.garvato.core.gallery.module;

import java.io.Serializable;

/**
 * One photo's details with its album's (read with Gson); shareContent is "title_content".
 */
public class PhotoDetail implements Serializable {
    public long photoId;
    public String photoName;
    public String thumbsUrl;
    public String photoUrl;
    public String shareContent;
    public int permission;
    public int width;
    public int height;
    public String creator;
    public long albumId;
    public String albumDesc;
    public String albumName;
    public int totalNum;
}
