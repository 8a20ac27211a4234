/*
 * Contract for the video upload service: callers register VideoInfo records, queue them for
 * upload, move them through status changes, retries and finishing, and look them up by key, path
 * or name. Uploads run in a primary or a secondary flow chosen by an int argument, and results
 * come back through UploadCallback or ResultCallback. Failures can be reported as alert events,
 * and settings such as error messages, retry switching and an upload limit are set through the
 * same interface.
 */
package com.garvato.core.camera;

import com.garvato.core.CoreMarker;
import com.garvato.core.alertmonitor.AlertEvent;
import com.garvato.core.ent.EntError;

import java.io.File;
import java.util.List;
import java.util.Map;

public interface IVideoUploadClient extends CoreMarker {
    //设置错误信息
    public void setErrorMessages(Map<Integer, String> map);

    //直接添加官方资源
    public void addOfficialResource(OfficialResourceInfo info);

    //添加视频信息
    public void addVideo(VideoInfo vInfo);

    //secondary 区分主流程上传和次要流程上传
    public void startUpload(VideoInfo info, int secondary);

    //secondary 区分主流程上传和次要流程上传
    public void startUploadWithRetry(VideoInfo info, int retryCount, int retryInterval, int secondary);

    /**
     * Variant of the upload call that reports back through ResultCallback, which separates success
     * from error, whereas uploadVideo takes an UploadCallback that has only onFinish.
     */
    public void uploadWithCallback(VideoInfo vInfo, int secondary, ResultCallback callback);

    public void updateVideoLocation(VideoInfo videoInfo, String dsp, int first, int second, int third, int fourth, double longitude, double latitude);


    /**
     * Registers a VideoInfo under a file path string, the same kind of String key used by the maps
     * returned from getAllVideoInfos and the lookups below.
     */
    public void putVideoInfo(String filePath, VideoInfo videoInfo);


    public void recordLocation(String path, String address, double longitude, double latitude);

    //添加视频到上传队列
    public boolean uploadVideo(VideoInfo mVideoInfo, UploadCallback callback);

    public boolean submitUpload(DefaultUploadInfo mUploadInfo);

    public void clearUploadCache();

    public Map<String, VideoInfo> getAllVideoInfos();

    public boolean isUploading();

    /**
     * 取消视频上传
     */
    public void cancelUploads();

    public void resumeUploads();

    public boolean hasPendingUploads();

    public void deleteTempFiles();

    public File getTempFile();

    public void addFuncAlertEvent(AlertEvent.AlertEventErrorType pageId, int eventType, String desc);

    public void addProtocolEntTimeoutAlertEvent(int uid, int errorCode, EntError entError, String description);

    public String getUploadPath(String name, int type);

    public String getUploadUrl(String path, int uploadFlag);


    public void removeVideo(VideoInfo vInfo);

    public void updateVideoStatus(VideoInfo vInfo, int status);

    public void reportUploadProgress(VideoInfo vInfo, int aliveSec, int code, int reason);

    public void finishVideo(VideoInfo vInfo);

    public void retryVideo(VideoInfo vInfo);

    /**
     * Takes a source list and returns a List of the videos that pass the implementation's filter;
     * the argument type matches the result so calls can be chained.
     */
    public List<VideoInfo> filterVideos(List<VideoInfo> srcList);

    public Map<String, VideoInfo> getUploadedVideos(boolean getAll);

    public void setRetryEnabled(boolean isRetryState);

    public Map<String, List<LocalMediaInfo>> getLocalMediaInfos(boolean refresh);

    public void markVideosUploaded(List<String> keys, int taskType);

    public Map<String, VideoInfo> getFilteredVideos(boolean ignoreStatus, boolean includeHidden);

    /**
     * Two-outcome callback: onSuccess or onError, neither with arguments, so details of a failure
     * are not passed through it.
     */
    public interface ResultCallback {
        public void onSuccess();

        public void onError();
    }

    /**
     * Looks up by key; findVideo looks up by upload path and getVideoByName by name, so a caller
     * must use the lookup that matches the string it holds.
     */
    VideoInfo getVideoInfo(String key);

    public VideoInfo findVideo(String uploadPath);


    boolean hasVideo(String key);

    boolean isVideoUploaded(String key);

    VideoFileInfo getMediaInfo(String path);

    VideoInfo getVideoByName(String path);

    void removeVideosBefore(long subTime);
    void setUploadLimit(int count);
}
