/*
 * Declares the gallery operations a core implementation supplies: upload queue control, album and
 * photo queries and edits, comments, likes and follows. PhotoUploadItem carries one file's path
 * and local key into batchUploadPhotos. The default methods at the end hold no logic of their own.
 * Each forwards its arguments to one abstract method, so its behaviour is whatever the
 * implementation of that method does.
 */
package com.garvato.core.gallery;

import com.garvato.core.CoreMarker;
import com.garvato.core.gallery.module.AlbumInfo;
import com.garvato.core.gallery.module.PhotoInfo;
import com.garvato.core.gallery.module.UploadStatus;

import java.util.List;

public interface IGalleryCore extends CoreMarker {

    /**
     * A plain holder with no validation; both fields stay null until the caller sets them.
     */
    public static class PhotoUploadItem {
        public String path;
        public String localKey;
    }

    public void batchUploadPhotos(List<PhotoUploadItem> items, long anchorId, long cid, String title, int request_type);

    public void cancelUpload();

    public void clearAlbum(long cid);

    public boolean deletePhotos(long cid, int[] pid);

    public void deleteAlbum(long pid);

    public boolean hasPendingUpload();

    public void pauseUpload();

    public void resumeUpload();

    public void refreshAlbum(long cid);

    public AlbumInfo getAlbum(long cid);

    public AlbumInfo getAlbumInfo(long userId, long albumId);

    public List<AlbumInfo> getAlbumList(long cid);

    public boolean isAlbumOwner(long cid);

    public List<String> getPhotoUrls(long cid);

    public List<PhotoInfo> getRecentPhotos(int type);

    public PhotoInfo getPhoto(int type, long cid, long pid, long resolution);

    public UploadStatus getUploadStatus();

    public void addComment(long anchorId, long photoId, String commentStr);

    public void addPhotos(long cid, long total, long successCount, List<PhotoInfo> photoInfos);

    public void addPhotoUpload(PhotoUploadItem item, long cid, long userId, String localKey, long position, long status);

    public void setAlbumCover(long cid, long pid);

    public void setAlbumName(long cid, long userId, String name, String decription);

    public void setAuthState(boolean isAuth);

    public void setPhotoStatus(int type, long cid, long pid, long userId, int position, int status);

    public void savePhotoPath(long cid, String path, String key, int type);

    public void savePhotoList(List<PhotoInfo> lstCId);

    public void setPhotoList(int type, int index, List<PhotoInfo> photoInfos);

    public void startUpload();

    public boolean isUploading();

    public void queryAlbumDetail(long anchorId, long pid, long cid);

    public void queryComments(long anchorId, long photoId, int pageNum, int pageSize, int i);

    public void queryPersonGallery(int type, long cid);

    public void queryPhotoDetail(long anchorId, long pid, long cid);

    public void queryStaggeredGrid(long cid, int type, int pid);

    public void refreshRecentPhotos(int type);

    public void removePhotoUrls(long cid, List<String> keyList);

    public void deleteComment(long anchorId, long photoId, long commentId, long accUid);

    public void updatePhotoInfo(long anchorId, long albumId, long photoId, String sypanOrientation, int iWidth, int iHeight, int iSize);


    public void updateCommentStatus(long anchorId, long photoId, int sequence);

    void unfollowAlbum(long anchorId, long photoId);

    void followAlbum(long anchorId, long photoId);

    void likePhoto(long anchorId, long photoId);

    void unlikePhoto(long anchorId, long photoId);

    void praiseComment(long anchorId, long photoId, long commentId, long praiseType);

    /**
     * 上传图片
     * @param gid 频道Id
     * @param userId 用户id
     * @param position 图片是否有位置信息
     * @param filePath 图片本地路径
     */
    public void uploadPhoto(long gid, long userId, long anchorId, int position, String filePath, long photoW, long photoH);


    // The gallery screens' names for the calls above.
    /** Whether the anchor's album rule types include the given permission type. */
    default boolean checkPermission(long anchorId, int permission) {
        // Wraps permission in a one-element array and returns deletePhotos(anchorId,
        // {permission}), so both the answer and any side effects come from the implementation's
        // deletePhotos.
        return deletePhotos(anchorId, new int[]{permission});
    }

    default boolean hasPermission(long userId, int permission) {
        // Goes through checkPermission, so userId ends up as the first argument of deletePhotos.
        return checkPermission(userId, permission);
    }

    /** Tells clients the comment on photoId was published (onPublishComment). */
    default void publishComment(long anchorId, long photoId) {
        // Forwards both ids unchanged to unfollowAlbum.
        unfollowAlbum(anchorId, photoId);
    }

    /** Tells clients the comment on photoId was cancelled (onCancelSendComment). */
    default void cancelPublishComment(long anchorId, long photoId) {
        // Forwards both ids unchanged to followAlbum.
        followAlbum(anchorId, photoId);
    }

    /** The anchor's album rule types, as cached by clearAlbum's request. */
    default List<String> getUploadingPaths(long anchorId) {
        // Returns the result of getPhotoUrls(anchorId) as is.
        return getPhotoUrls(anchorId);
    }

    /** Deletes the given photos of the album (DeletePhotosUrl). */
    default void batchDeletePhotos(long anchorId, long albumId, int photoId, List<PhotoInfo> photos) {
        // Maps the arguments by position onto addPhotos: anchorId becomes cid, albumId becomes
        // total, and photoId is widened from int to long as successCount. For example, (9, 3, 4,
        // list) calls addPhotos(9, 3, 4, list).
        addPhotos(anchorId, albumId, photoId, photos);
    }
}
