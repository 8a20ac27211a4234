/*
 * Holds one server-side music entry: id, title, singer, an accompaniment flag stored as an int,
 * download url, file size and md5. All fields are public and set directly, and toString prints
 * them for logging.
 */
package com.garvato.core.mobilelive;

public class MobileLiveServerMusicInfo {

    /**
     * 音乐id
     */
    public int id;
    /**
     * 音乐名称
     */
    public String title;
    /**
     * 歌手名
     */
    public String singerName;
    /**
     * 是否可以伴奏
     */
    public int isAccompaniable;
    /**
     * 文件url地址
     */
    public String fileUrl;
    /**
     * 文件大小
     */
    public int fileSize;
    /**
     * 文件md5
     */
    public String md5;

    @Override
    public String toString() {
        // Prints every field in declaration order, with null strings shown as the text null.
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("StickerInfo {");
        stringBuilder.append("id = ").append(id).append(", ");
        stringBuilder.append("title = ").append(title).append(", ");
        stringBuilder.append("singerName = ").append(singerName).append(", ");
        stringBuilder.append("isAccompaniable = ").append(isAccompaniable).append(", ");
        stringBuilder.append("fileUrl = ").append(fileUrl).append(", ");
        stringBuilder.append("fileSize = ").append(fileSize).append(", ");
        stringBuilder.append("md5 = ").append(md5).append("}");

        return stringBuilder.toString();
    }

}
