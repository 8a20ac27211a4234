/*
 * Declares the callbacks a listener implements to receive camera and short-video events: camera
 * permission answers, screenshots and snapshots, transcoding, concatenation, filter and
 * picture-to-video results carried in SDKEventResult, upload progress and status, and view refresh
 * requests. Every method returns void, so information flows only from the caller into the
 * implementer, and an implementer must provide all of them because none has a body.
 */
package com.garvato.core.camera;

import com.garvato.core.ICoreClient;

import java.util.List;
import java.util.Map;

public interface ICameraClient extends ICoreClient {
	/**
	 * 主播是否可使用相机回调
	 */
	public void onGetAnchorCanUseCamera(int code, String reason);
	
	/**
	 * 视频截图回调
	 */
	public void onVideoScreenShot(String filename, String filePath);
	
	/**
	 * 获取到当前本地所有短视频
	 */
	public void onQueryLocalVideos(boolean success);

	/**
	 *上传主播banner接口回调
	 **/
	public void uploadBannerImageSuccess();

	public void showCameraUploadLogin(String webName);
	
	/**
	 * Passes a single message string; no code or severity accompanies it.
	 */
	public void alertCameraUploadMsg(String msg);

	/**
	 *更新视频页
	 **/
	public void notifyUpdateView(String path);

	public void onNotiyMoveToCare();
	/**
	 * 转码音频文件
	 * **/
	public void onTranscodeMusic(SDKEventResult result);
	/**
	 * 视频转码
	 * **/
	public void onTranscodeVideo(SDKEventResult result);
	/**
	 * 视频列表状态通知
	 * **/
	public void onVideoListStatusNotify(final List<VideoInfo> vInfoList);
	/**
	 * 取消进度
	 * **/
	public void onCancalProgress(String videoPath);
	/**
	 * 更新进度
	 * **/
	public void onUpdateProgress(String videoPath, long current, long total);
	/**
	 * 视频拼接回调
	 * **/
	public void onConcatVideo(SDKEventResult result);
	/**
	 * 本地视频文件丢失
	 * **/
	public void onLocalVideoFileMiss(String taskInfo,long extentid);
	/**
	 * 删除短视频请求回调
	 * **/
	public void onPTinyVideoDeleteReq(int type, long videoId);
	/**
	 * 视频滤镜回调
	 * **/
	public void onExportFilterVideo(SDKEventResult result);
	
	/**
	 * 更新卡片列表
	 */
	public void updateCardList();
	
	/**
	 * Identifies a video by path, id and an int status, whereas onUpdateProgress and
	 * onCancalProgress carry only the path.
	 */
	public void onVideoStatusNotify(String videoPath,long videoId,int status);
	
	/**
	 * 删除短视频回调
	 */
	public void deleteVideoNotify();
	
	/**
	 * 保存本地视频信息
	 */
	public void saveLocalVideoInfo();

	/**
	 * 更新热门话题
	 * **/
	public void updateHotTopic();
	
	public void videoReleaseStatus(boolean is);
	
	/**
	 * 销毁弹窗
	 * **/
	public void destoryPopupDialog();
	
	/**
	 * 多张截图回调
	 * **/
	public void onCaputureMultiSnapshot(SDKEventResult result,long videoId,int preparingVideoindex,String firstSnapPath);
	/**
	 * 提交相机视频结果回调
	 */
	public void onPostCameraVideoResult(long videoId,long length,boolean success);
	/**
	 * 文本合法检测回调
	 */
	public void onCheckTextLegality(Map<Integer,Boolean> supportTypes,Map<Integer,String> hints);
	/**
	 * 截图成功回调
	 */
	public void onCaptureSnapshotSuccess(VideoInfo vinfo);
	/**
	 * 截图更新回调
	 */
	public void onCaptureSnapshotUpdate(VideoInfo vinfo);
	
	/**
	 * 图片转视频回调
	 * **/
	public void onConvertPicToVideo(SDKEventResult result);
}
