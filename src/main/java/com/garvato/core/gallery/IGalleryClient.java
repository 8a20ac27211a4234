package com.garvato.core.gallery;

import com.google.gson.JsonObject;
import com.garvato.core.ICoreClient;
import com.garvato.core.gallery.module.AlbumInfo;
import com.garvato.core.gallery.module.CommentInfo;
import com.garvato.core.gallery.module.PersonPagePhotoInfo;
import com.garvato.core.gallery.module.PhotoInfo;
import com.garvato.core.gallery.module.ShareInfo;
import com.garvato.core.gallery.module.StaggeredGridInfo;

import java.util.List;

/**
 * 相册发现页接口.
 */
public interface IGalleryClient extends ICoreClient {
    /**
     * 上传操作开始.
     */
    public void onUploadStart();

    /**
     * 上传成功完成.
     *
     * @param index     第几张图片
     * @param photoInfo 图片信息
     * @param type      request 类型
     * @param desc      描述
     */
    public void onUploadFinish(int type, int index, String desc, JsonObject photoInfo);

    /**
     * 上传进度.
     *
     * @param index         正要上传的第几张图片
     * @param progress      正在上传的图片的进度
     * @param file          图片文件
     * @param progressCount 正要上传的第几张图片
     */
    public void onUploadProgress(int index, int progress, JsonObject file, String progressCount);

    /**
     * 根据cid和albumid检测用户是否有权限上传图片.
     *
     * @param success true检测成功
     */
    void onGetAuthFinish(boolean success);

    /**
     * 查询图片广告，发现页第一张图片.
     *
     * @param photoInfos .
     */
    public void onGetDiscoveryPhotoInfo(int type, List<PhotoInfo> photoInfos);

    /**
     * 首页个人信息返回.
     *
     * @param type .
     * @param info .
     */
    public void onQueryPersonGalleryInfo(int type, PersonPagePhotoInfo info);

    /**
     * 查询图片详细内容
     *
     * @param type  .
     * @param desc  .
     * @param photo .
     */
    public void onNewQueryPhotoDec(int type, String desc, PhotoInfo photo);

    /**
     * Takes the same type and desc arguments as onNewQueryPhotoDec, but the result arrives as an
     * AlbumInfo rather than a PhotoInfo.
     */
    public void onQueryPhotoDec(int type, String desc, AlbumInfo albumInfo);

    /**
     * 删除相册
     *
     * @param isSuccess 是否成功
     * @param desc      描述
     * @param albumId   相册id
     * @param userId    用户id
     */
    void onDeleteAlbum(boolean isSuccess, String desc, long albumId, long userId);

    /**
     * 修改相册 (相册名，相册描述)
     *
     * @param isSuccess 是否成功
     * @param desc      描述
     * @param albumId   相册id
     * @param userId    用户id
     * @param name      相册名
     * @param descrip   相册描述
     */
    void onModifyAlbum(boolean isSuccess, String desc, long albumId, long userId, String name, String descrip);

    /**
     * 创建相册成功
     *
     * @param isSuccess 是否成功
     * @param desc     描述
     * @param albumInfo 相册信息
     */
    void onCreateAlbum(boolean isSuccess, String desc, AlbumInfo albumInfo, int request_type);

    /**
     * 查询相册
     *
     * @param isSuccess  是否成功
     * @param desc      描述
     * @param albumInfos 用户相册信息
     */
    void onQueryAlbumInfos(boolean isSuccess, String desc, List<AlbumInfo> albumInfos);

    /**
     * 举报/点赞返回
     *
     * @param isSuccess 是否成功
     * @param desc     描述
     */
    void onPhotoPrase(int type, String desc, long isSuccess);

    /**
     * 点赞，分享返回url
     *
     * @param type
     * @param desc     描述
     */
    void onSharePhotoUrl(int type, String desc, List<ShareInfo> shareInfos, long share);

    /**
     * 狒狒查询图片列表
     *
     * @param staggeredGridInfo .
     * @param request_type 请求type
     */
    void onQueryStaggerList(StaggeredGridInfo staggeredGridInfo, int request_type);

    /**
     * @param staggeredGridInfos
     */
    void onQueryGalleryMainList(List<AlbumInfo> staggeredGridInfos, int request_type, boolean map_cover, long cid);

    /**
     * 相册增加或减少观看人数.
     *
     * @param anchorId 主播号
     * @param errorDesc   错误代码
     * @param action   观众数(变化值)
     */
    void photoWatchCountRespMsg(int anchorId, String errorDesc, long action);

    /**
     * 发表评论，响应.
     *
     * @param anchorId 主播号
     * @param commentInfo 评论信息
     * @param size     分页条目数
     * @param page     页码
     */
    void onAddPhotoComment(int anchorId, CommentInfo commentInfo, long size, long page);

    /**
     * 批量删除图片.
     *
     * @param anchorId       主播号
     * @param albumId        相册号
     * @param size           分页条目数
     * @param index          页码
     * @param photovids      删除图片id列表
     * @param result         删除结果
     * @param photoSize      图片数量
     * @param returnCode     结果代码
     * @param returnCodeDesc 结果描述
     */
    void onBatchDetelePhoto(long anchorId, long albumId, long size, int index, int[] photovids,
                            int result, int[] photoSize, int returnCode, String returnCodeDesc);

    /**
     * 热门图片批量返回.
     *
     * @param staggeredGridInfos .
     * @param request_type       请求type
     * @param map_cover          是否有封面
     */
    void onBatchHotPhotoList(List<PhotoInfo> staggeredGridInfos, int request_type, boolean map_cover);

    /**
     * 最近图片批量返回.
     *
     * @param staggeredGridInfos .
     * @param request_type       请求type
     * @param map_cover          是否有封面
     */
    void onBatchRecentPhotoList(List<PhotoInfo> staggeredGridInfos, int request_type, boolean map_cover);

    /**
     * 评论点赞回调.
     *
     * @param task         task uuid
     * @param anchorId     anchorId
     * @param photoId      photoId
     */
    void onCommentPraise(int task, long anchorId, long photoId, long cmtUid, long cmtId);

    /**
     * 清除评论回调.
     *
     * @param task         task uuid
     */
    void onClearComment(int task);

    /**
     * 关闭评论回调.
     *
     * @param task         task uuid
     * @param anchorId     anchorId
     * @param photoId      photoId
     */
    void onCloseComment(int task, long anchorId, long photoId);

    /**
     * 打开评论回调.
     *
     * @param task         task uuid
     * @param anchorId     anchorId
     * @param photoId      photoId
     */
    void onOpenComment(int task, long anchorId, long photoId);

    /**
     * 取消发送评论回调.
     *
     * @param task         task uuid
     * @param anchorId     anchorId
     * @param photoId      photoId
     */
    void onCancelSendComment(int task, long anchorId, long photoId);

    /**
     * 发布评论回调.
     *
     * @param task         task uuid
     * @param anchorId     anchorId
     * @param photoId      photoId
     */
    void onPublishComment(int task, long anchorId, long photoId);

    /**
     * 发送评论回调.
     *
     * @param msg          内容
     */
    void onSendComment(String msg, long taskId, long error);

}
