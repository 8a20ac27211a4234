package com.garvato.core.gallery.module;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The photos a person page shows and the person's photo count (read with Gson).
 */
public class PersonPagePhotoInfo implements Serializable {
    private int totalNum;
    private List<PhotoInfo> photos = new ArrayList<PhotoInfo>();

    public int getTotalNum() {
        return totalNum;
    }

    public List<PhotoInfo> getPhotos() {
        return photos;
    }
}
