/*
 * Uploads local media files as HTTP multipart requests. Each method first checks that the file
 * exists and returns false or an empty string without sending anything if it does not. Image
 * uploads take their target name and download URL from UrlGenerator. The file part is sent under
 * that generated name rather than the local one. Video uploads go to UrlConfig.UploadVideoUrl with
 * metadata and an MD5 in the body. Results reach the caller's listeners or are only logged.
 */
package com.garvato.core.uploadMedia.media;

import android.text.TextUtils;
import android.util.Pair;

import com.dodola.rocoo.Hack;
import com.yy.mobile.http.ErrorListener;
import com.yy.mobile.http.HttpManager;
import com.yy.mobile.http.ProgressListener;
import com.yy.mobile.http.RequestError;
import com.yy.mobile.http.RequestParams;
import com.yy.mobile.http.DefaultRequestParams;
import com.yy.mobile.http.ResponseListener;
import com.yy.mobile.util.FileUtils;
import com.yy.mobile.util.MD5Utils;
import com.yy.mobile.util.log.MLogger;
import com.yy.udbauth.AuthSDK;
import com.garvato.core.CoreManager;
import com.garvato.core.UrlConfig;
import com.garvato.core.camera.VideoInfo;

import java.io.File;
import java.io.IOException;

public class UploadMediaUtils {

	public UploadMediaUtils() {
		// never true; only keeps a reference to Hack
		if (Boolean.FALSE) {
			System.out.println(Hack.class);
		}
	}

	/**
	 * Uses the uid and cookie the caller passes in. It returns true as soon as the request is
	 * submitted, not when the upload succeeds, and the outcome is only logged.
	 */
	public static boolean uploadPhotoWithCookie(final String filePath, final UrlGenerator.MediaType mediaType, final String uid, final String cookie) {
		if (FileUtils.isFileExisted(filePath)) {
			// The target host is derived from the file's MD5 through buildUploadPath.
			final String post = UrlGenerator.buildUploadPath(filePath, mediaType);
			RequestParams params = new DefaultRequestParams();
			params.put("uid", uid);
			params.put("cookie", cookie);
			File file = new File(filePath);
			// first is the download URL and second is the generated "<length>-<md5><ext>" name.
			Pair<String, String> pair = UrlGenerator.buildDownloadUrlAndName(filePath, mediaType);
			String downloadUrl = pair.first;
			String fileName = pair.second;
			// The part is always named "screenshot" with type image/jpg, whatever the media type.
			params.putFile("screenshot", new RequestParams.FilePart(file, fileName,
					"image/jpg"));
			HttpManager.getInstance().submitMultipartRequest(post, params,  new ResponseListener<String>(){
						{
							if (Boolean.FALSE) {
								System.out.println(Hack.class);
							}
						}

						@Override
						public void onResponse(String response) {
							MLogger.info("jdoe", " upload photo response = " + response + ", path = " + filePath);
						}
			}, new ErrorListener(){
				{
					if (Boolean.FALSE) {
						System.out.println(Hack.class);
					}
				}

				@Override
				public void onErrorResponse(RequestError error) {
					MLogger.debug("jdoe", "error = " + error);
				}
			});
			MLogger.debug("jdoe", "downloadUrl = " + downloadUrl + "; post = " + post);
			return true;
		}
		return false;
	}

	/**
	 * Returns the download URL worked out before the upload is submitted, so it is known at once.
	 * It returns an empty string if the file is missing or no upload was sent. The uid and cookie
	 * come from the auth core, and the listeners receive the server result and progress.
	 */
	public static String uploadFileByHttp(final String filePath, final UrlGenerator.MediaType mediaType, final ResponseListener<String> responseListener,
	                                      final ErrorListener errorListener,
	                                      final ProgressListener progressListener) {
		String downloadUrl = "";
		if (FileUtils.isFileExisted(filePath)) {
			// A fixed base URL plus the per-type php path; unlike buildUploadPath it does not
			// depend on the file.
			String post = UrlGenerator.getUploadBaseUrl(mediaType);
			RequestParams params = new DefaultRequestParams();
			params.put("uid", String.valueOf(CoreManager.getAuthCore().getUserId()) );
			params.put("cookie", CoreManager.getAuthCore().getCookie());
			File file = new File(filePath);
			Pair<String, String> pair = UrlGenerator.buildDownloadUrlAndName(filePath, mediaType);
			downloadUrl = pair.first;
			String fileName = pair.second;
			params.putFile("screenshot", new RequestParams.FilePart(file, fileName,
					"image/jpg"));
			MLogger.debug("UploadMediaUtils", "downloadUrl = " + downloadUrl + "; " +
					"post = " + post + "; fileName = " + fileName);
			if (!TextUtils.isEmpty(post)) {
				HttpManager.getInstance().submitUploadWithProgress(post, params,
						responseListener, errorListener, progressListener);
				MLogger.debug("UploadMediaUtils",  "downloadUrl = " + downloadUrl);
			} else {
				// Cleared so that the caller gets an empty string whenever nothing was submitted.
				downloadUrl = "";
			}
		} else {
			MLogger.error("UploadMediaUtils", "uploadByHttp path error: " + filePath);
		}
		return downloadUrl;
	}

	/**
	 * Returns false for a null videoInfo or a missing file. Otherwise it submits the upload with
	 * the given listeners and returns true without waiting for the result.
	 */
	public static boolean uploadVideoByHttp(VideoInfo videoInfo, final UrlGenerator.MediaType mediaType, final ResponseListener<String> responseListener,
	                                        final ErrorListener errorListener,
	                                        final ProgressListener progressListener) {
		if (videoInfo == null) {
			return false;
		}
		String videoUrl;
		String filePath = videoInfo.url;
		if (FileUtils.isFileExisted(filePath)) {
			MLogger.info("asmith uploadVideoByHttp", "file path = " + filePath);
			RequestParams uploadUrlParams = new DefaultRequestParams();
			// The token and uid are appended to the upload URL by appendParams, while the video's
			// metadata goes in the multipart body.
			uploadUrlParams.put("token", AuthSDK.aHl());
			uploadUrlParams.put("uid", String.valueOf(CoreManager.getAuthCore().getUserId()) );
			videoUrl = HttpManager.appendParams(UrlConfig.UploadVideoUrl, uploadUrlParams);
			MLogger.info("asmith uploadVideoByHttp", "uploadUrl = " + UrlConfig.UploadVideoUrl);
			File file = new File(filePath);
			RequestParams params = new DefaultRequestParams();
			params.put("name", videoInfo.name);
			params.put("title", videoInfo.title);
			params.put("desc", videoInfo.describe);
			params.put("axis", videoInfo.axis);
			// The length is read from the file at send time; "videoId" and the file part both use
			// the local file name.
			params.put("fileLength", String.valueOf(file.length()));
			try {
				// A failed MD5 read is logged and sent as an empty string instead of stopping the
				// upload.
				params.put("filemd5", MD5Utils.getFileMd5(file));
			} catch (IOException e) {
				MLogger.error("CameraCoreImpl","asmith getFileMD5String error=" + e);
				params.put("filemd5", "");
			}
			params.put("videoId", file.getName());
			params.putFile("workFile", new RequestParams.FilePart(file, file.getName(),
					"application/octet-stream"));
			MLogger.info("asmith uploadVideoByHttp", "RequestParam=" + params);
			HttpManager.getInstance().submitUploadWithProgress(videoUrl, params,
					responseListener, errorListener, progressListener);
			return true;
		}
		return false;
	}
}
