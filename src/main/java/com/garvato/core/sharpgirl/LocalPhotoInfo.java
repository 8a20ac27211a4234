/*
 * Holds one local image path, its thumbnail and a selection flag, and its identity is the image
 * path alone.
 */
package com.garvato.core.sharpgirl;

public class LocalPhotoInfo {
    public String image;
    public String thumb;
    public boolean selected;

    public String toString() {
        return "[image = " + image + ", thumb = " + thumb + ", selected = " + selected + "]";
    }

    /**
     * 资源是否一样
     */
    @Override
    public boolean equals(Object o) {
        // Two instances with the same image path are equal even if thumb or selected differ, so
        // list lookups ignore selection. Two null paths also compare equal.
        if (this == o)
            return true;
        if (o == null || getClass() != o.getClass())
            return false;

        LocalPhotoInfo photoInfo = (LocalPhotoInfo) o;

        return !(image != null ? !image.equals(photoInfo.image) : photoInfo.image != null);
    }

    @Override
    public int hashCode() {
        // Consistent with equals: hashes only image, and returns 0 when it is null.
        return image != null ? image.hashCode() : 0;
    }
}
