/*
 * Declares the core service for the Sharp Girl feature. It covers listing and selecting local
 * photos, querying tabs and unread counts, and publishing or sharing images, JSON and bitmaps,
 * where an attached recording travels as a CachedFile. The photo list has a setter and getter plus
 * refresh, load, selection and clear calls. Publishing and sharing need the calling Activity.
 */
package com.garvato.core.sharpgirl;

import android.app.Activity;
import android.graphics.Bitmap;

import java.util.List;

import org.json.JSONObject;

import com.garvato.core.CoreMarker;
import com.garvato.core.sharpgirl.entity.CachedFile;

public interface ISharpGirlCore extends CoreMarker {

    void setPhotos(List<LocalPhotoInfo> photos);

    List<LocalPhotoInfo> getPhotos();

    void refreshPhotos();

    /**
     * 查询未读消息记录
     */
    void queryUnreadCount();

    /**
     * 取Sharp Girl的Tab
     */
    void refreshTabs();

    /**
     * 加载所有相册的资源
     */
    void loadAlbums();

    /**
     * 加载图片资源
     */
    void loadPhotos();

    /**
     * 已经添加的资源没
     */
    boolean hasPhoto(String path);

    /**
     * 获取已经选择的资源
     */
    List<LocalPhotoInfo> getSelectedPhotos();

    /**
     * 清除已经添加资源的标记
     */
    void clearSelection();

    /**
     * 获取所有资源
     */
    List<LocalPhotoInfo> getAllPhotos();

    /**
     * 发布图片分享
     */
    void publishPhoto(String title, String tag, String path, String cityName, String json);

    // 发送图片
    void shareWithBitmap(Activity activity, String content, String msgJson,
                         String avatarUrl, String nickName, String uid, Bitmap bitmap,
                         int showFlags, final CachedFile cachedFile);

    void publishImages(Activity activity, List<String> images,
                       String content, String msgJson, final CachedFile cachedFile, boolean keepTopicAndAtUsers);

    void publishJson(Activity activity, JSONObject json, String city,
                     final CachedFile cachedFile);

    void shareImages(Activity activity, String content, String msgJson,
                     String uid, List<LocalPhotoInfo> localPaths);

    /**
     * Setter paired with isSelected for a single flag on the core.
     */
    void setSelected(boolean b);

    boolean isSelected();

    void shareToWeibo(String content, String title, String picUrl);


    /** The upload screen's name for publishImages: uploads the photos to uploadUrl with desc. */
    default void uploadPhotos(Activity activity, List<String> images, String uploadUrl, String desc,
                              CachedFile cachedFile, boolean compressed) {
        // Passes its six arguments on to publishImages in the same order, so uploadUrl arrives as
        // content, desc as msgJson and compressed as keepTopicAndAtUsers.
        publishImages(activity, images, uploadUrl, desc, cachedFile, compressed);
    }
}
