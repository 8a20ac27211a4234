/*
 * Describes one sticker: id, name, type, thumbnails for horizontal and vertical display, download
 * url and md5, and a download state. It also carries per-orientation size fields, a list of
 * Bitmaps with a timeInterval value, and a local file path. All fields are public and set
 * directly, and toString prints every one of them.
 */
package com.garvato.core.mobilelive;

import android.graphics.Bitmap;

import java.util.List;

/**
 * 贴纸信息
 */
public class StickerInfo {

    /**
     * Allowed values for type, as listed in the type field's comment.
     */
    public static final int TYPE_1 = 1;
    public static final int TYPE_2 = 2;
    public static final int TYPE_3 = 3;
    public static final int TYPE_4 = 4;

    /**
     * Values for downloadState.
     */
    public static final int STATE_1 = 1;
    public static final int STATE_2 = 2;

    /**
     * 贴纸id
     */
    public int id;
    /**
     * 贴纸名称
     */
    public String name;
    /**
     * 贴纸类型{@link #TYPE_1},{@link #TYPE_2},{@link #TYPE_3},{@link #TYPE_4}
     */
    public int type;
    /**
     * 贴纸横屏显示缩略图
     */
    public String horizontalThumb;
    public String verticalThumb;
    /**
     * 贴纸url地址
     */
    public String url;
    /**
     * 贴纸md5
     */
    public String md5;
    /**
     * Starts at STATE_1, so an instance that has never been updated reports the first state.
     */
    public int downloadState = STATE_1;

    public int forTims;
    public int highHorizontal;
    public int highVertical;
    public int widthHorizontal;
    public int widthVertical;

    /**
     * toString appends this list directly, so each Bitmap prints through its own toString and a
     * null list prints as null.
     */
    public List<Bitmap> stickerBitmaps;
    public int timeInterval;

    public String filePath;

    @Override
    public String toString() {
        // Some labels are lower-cased, such as horizontalthumb, fortims and timeinterval, so log
        // searches must use these spellings.
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("StickerInfo {");
        stringBuilder.append("id = ").append(id).append(", ");
        stringBuilder.append("name = ").append(name).append(", ");
        stringBuilder.append("type = ").append(type).append(", ");
        stringBuilder.append("horizontalthumb = ").append(horizontalThumb).append(", ");
        stringBuilder.append("verticalthumb = ").append(verticalThumb).append(", ");
        stringBuilder.append("url = ").append(url).append(", ");
        stringBuilder.append("md5 = ").append(md5).append(", ");
        stringBuilder.append("downloadState = ").append(downloadState).append(", ");
        stringBuilder.append("fortims = ").append(forTims).append(", ");
        stringBuilder.append("highHorizontal = ").append(highHorizontal).append(", ");
        stringBuilder.append("highVertical = ").append(highVertical).append(", ");
        stringBuilder.append("widthHorizontal = ").append(widthHorizontal).append(", ");
        stringBuilder.append("widthVertical = ").append(widthVertical).append(", ");
        stringBuilder.append("stickerBitmaps = ").append(stickerBitmaps).append(", ");
        stringBuilder.append("timeinterval = ").append(timeInterval).append(", ");
        stringBuilder.append("filePath = ").append(filePath).append("}");

        return stringBuilder.toString();
    }

}
