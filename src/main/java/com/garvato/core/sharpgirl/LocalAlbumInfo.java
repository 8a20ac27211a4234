/*
 * Plain holder for one local photo folder: its name, image count, thumbnail, bucket id, and one
 * image with its id.
 */
package com.garvato.core.sharpgirl;

public class LocalAlbumInfo {
    /**目录名称*/
    public String folder;
    /**图片数量*/
    public int count;
    /**缩略图*/
    public String thumb;
    /**图片目录ID*/
    public String bucketId;
    
    /**图片*/
    public String image;
    /**图片ID*/
    public int imageId;
    
    @Override
    public String toString() {
    	// imageId is not included in this text.
    	return "[folder = "+folder+", count = "+count+", thumb = "+thumb+", bucketId = "+bucketId+", image = "+image+"]";
    }
}
