/*
 * Models one short video for listing, snapshot handling and upload: metadata fields, a shallow
 * copy, file-system helpers and two static lookups that turn an int state code into a display
 * label and a visibility flag. Fields such as state, videoId, url and uploadType are inherited
 * from DefaultUploadInfo and are read and copied here with the declared ones. The snapshot helpers
 * build paths from MusicFileUtil roots and create directories on demand, so calling a getter can
 * touch the disk. Instances sort by descending videoId, and resolution is kept as a "width*height"
 * dpi string that getAspectRatio and checkDPI both parse.
 */
package com.garvato.core.camera;

import android.text.TextUtils;

import com.dodola.rocoo.Hack;
import com.yy.mobile.util.FileUtils;
import com.yy.mobile.util.StringUtils;
import com.garvato.core.shenqu.MusicFileUtil;
import com.garvato.core.shenqu.ShenquMarker;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class VideoInfo extends DefaultUploadInfo  implements ShenquMarker,Serializable,Comparable<VideoInfo>{

	public static final String LABEL_SNAPSHOT_EXT = "jpg";

	/**
	 * State codes fall into 0 to 15 and 99 to 105; mapStateString and shouldShowState switch on
	 * them, and any other int reaches their default branches.
	 */
	public static final int STATE_DELETED = 1;

	public static final int STATE_PENDING = 0;
	
    public static final int STATE_NOT_AUDITTING = 2;
    
    public static final int STATE_REJECTED = 3;
    
    public static final int STATE_NOT_AUDITTED = 4;
    
    public static final int STATE_STAND_BY = 5;
    
    public static final int STATE_WHILE_LIST_ACCEPTED = 6;
    
    public static final int STATE_NOT_TRANSCODING = 7;
    
    public static final int STATE_CTS_FAIL = 8;
    
    public static final int STATE_NOT_UPLOAD = 9;
    
    public static final int STATE_NOT_UPLOADING = 10;
    
    public static final int STATE_UPLOADED = 11;
    
    public static final int STATE_UPLOAD_ERROR = 12;
    
    public static final int STATE_EXPIRE = 13;
    
    public static final int STATE_POST_WEB_ERROR = 14;
    
    public static final int STATE_POST_WEB_SUCCESS = 15;
    /**
     * 自动审核通过
     */
    public static final int STATE_CHECK_SUCCESS = 99;
    /**
     * 自动审核中
     */
    public static final int STATE_AUTO_PENDING = 100;
    /**
     * 自动审核——人工待审核
     */
    public static final int STATE_AUTO_PENDING_NOPASS = 102;
    /**
     * 自动审核——人工审核通过
     */
    public static final int STATE_AUTO_PENDING_PASS = 103;
    /**
     * 上报审核中
     */
    public static final int STATE_REPORT_PENDING = 101;
    /**
     * 上报审核——人工审核通过
     */
    public static final int STATE_REPORT_PENDING_PASS = 104;
    /**
     * 上报审核——人工审核不通过
     */
    public static final int STATE_REPORT_PENDING_FAIL = 105;
    
	public static String mapStateString(int state){
		// Logs every lookup, then maps the code to a label. Worked cases: 14 and 12 give "上传失败",
		// 10 and 11 give "上传中", 7 gives "转码中"; unlisted codes such as STATE_DELETED (1),
		// STATE_EXPIRE (13) or STATE_AUTO_PENDING_PASS (103) take the default "审核中", the same
		// label as the initial value.
		com.yy.mobile.util.log.LogUtil.info("VideoInfo", "jdoe-videoinfo mapStateString state="+state);
		String show = "审核中";
		switch (state) {
		case STATE_NOT_UPLOAD:
			show = "未上传";
			break;
		case STATE_NOT_UPLOADING:
		case STATE_UPLOADED:
			show = "上传中";
			break;
		case STATE_POST_WEB_ERROR:
		case STATE_UPLOAD_ERROR:
			show = "上传失败";
			break;
		case STATE_POST_WEB_SUCCESS:
			show = "上传完成";
			break;
		case STATE_CHECK_SUCCESS:
		case STATE_PENDING:
		case STATE_NOT_AUDITTING:
		case STATE_AUTO_PENDING:
		case STATE_AUTO_PENDING_NOPASS:
		case STATE_REPORT_PENDING:
		case STATE_REPORT_PENDING_PASS:
		case STATE_REPORT_PENDING_FAIL:
		// Rejected and not-audited codes are grouped with the pending ones, so they share the
		// "审核中" label too.
		case STATE_REJECTED:
		case STATE_NOT_AUDITTED:
		case STATE_STAND_BY:
		case STATE_WHILE_LIST_ACCEPTED:
			show = "审核中";
			break;
		case STATE_CTS_FAIL:
			show = "转码失败";
			break;
		case STATE_NOT_TRANSCODING:
			show = "转码中";
			break;
		default:
			show = "审核中";
			break;
		}
		return show;
	}
	public static boolean shouldShowState(int state){
		// Returns true for every listed code and false for anything else. Examples: 13 and 1 give
		// false, 103 gives true, and 99 (STATE_CHECK_SUCCESS) is not listed, so it gives false
		// even though mapStateString labels it.
		com.yy.mobile.util.log.LogUtil.info("VideoInfo", "jdoe-videoinfo shouldShowState state="+state);
		switch (state) {
		case STATE_AUTO_PENDING_PASS:
		case STATE_AUTO_PENDING_NOPASS:
		case STATE_AUTO_PENDING:
		case STATE_REPORT_PENDING:
		case STATE_REPORT_PENDING_PASS:
		case STATE_REPORT_PENDING_FAIL:
		case STATE_POST_WEB_SUCCESS:
		case STATE_NOT_UPLOAD:
		case STATE_NOT_UPLOADING:
		case STATE_UPLOADED:
		case STATE_POST_WEB_ERROR:
		case STATE_UPLOAD_ERROR:
		case STATE_CTS_FAIL:
		case STATE_NOT_TRANSCODING:
		case STATE_PENDING:
		case STATE_NOT_AUDITTING:
		case STATE_REJECTED:
		case STATE_NOT_AUDITTED:
		case STATE_STAND_BY:
		case STATE_WHILE_LIST_ACCEPTED:
			return true;

		case STATE_EXPIRE:
		default:
			return false;
		}
	}
	
	/**
	 * Video types are numeric strings, not ints; the default videoType is VALUE_VIDEOTYPE_YY
	 * ("1").
	 */
	public static final String VALUE_VIDEOTYPE_YY = "1";
	public static final String VALUE_VIDEOTYPE_LOCAL = "3";
	public static final String VALUE_VIDEOTYPE_LOCAL_MP4 = "2";
	public static final String VALUE_VIDEOTYPE_LOCAL_PHOTO = "5";
	public static final String VALUE_VIDEOTYPE_LOCAL_TRANSCODED = "4";
	
    public long ownerId;
    public String ownername = "";
    public int shareIndex = -1;

    public long resId;
    public String name;
    public String title;

    public String describe;
    public String axis = "0.5,0.5";    // 封面位置0~1
    public String dpi ;//视频分辨率
    public String videoType = VALUE_VIDEOTYPE_YY;
    public int duration; // 时长
    public int Bitrate;
    public long size;// 文件大小
    public String coords;
    public String snapshotaddr;// snapshot address
    public String sha1;// 校验码
    public String imageSha1;//截图sha1
    public String finalsign;//新签名
    public String orisign;//原签名
    public String topicName;
    public boolean shouldDelete = false;
    public String screenShot;
    public String yyVersion = "";
    public String recordSnapshotDir = "";
	/**
	 * Both lists start empty rather than null, so size checks such as the one in
	 * deleteVideoSnapshot need no null guard.
	 */
	public List<String> snapshots = new ArrayList<String>();
	public List<Long> mSnapshotTimes = new ArrayList<Long>();
	public String mSnapshotDir;
	public boolean hasAllSnapshot = false;
	
	public JSONObject uploadInfo = new JSONObject();//审核需要传的相关信息
	public VideoShareInfo mVideoShareType = VideoShareInfo.video;
	
	public enum VideoShareInfo {
		topic_group,video;

		VideoShareInfo() {
			if (Boolean.FALSE) {
				System.out.println(Hack.class);
			}
		}
	}
	public long topicId;
	public int play_from = 0;
	
	//滤镜
	public static final String KEY_FILTER_EFFECT = "filterEffect";
	//美白
	public static final String KEY_IS_WHITENING = "isWhitening";
	
    public VideoInfo() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }
    
    /**
     * Shallow copy: strings and primitives are copied by value, but snapshots, mSnapshotTimes and
     * uploadInfo are assigned by reference, so adding a snapshot or a JSON key through the copy
     * also changes the original. Of the inherited fields, those assigned here are state, resurl,
     * videoId, url, cvodid, contentType and uploadType.
     */
    public VideoInfo copy() {
    	VideoInfo copy = new VideoInfo();
    
    	copy.ownerId = ownerId;
    	copy.ownername = ownername;
    	copy.shareIndex = shareIndex;

    	copy.resId = resId;
    	copy.name = name;
    	copy.title = title;

    	copy.describe = describe;
    	copy.state = state;
    	copy.axis = axis;    
    	copy.dpi = dpi;
    	copy.resurl = resurl;
    	copy.videoType=videoType;
    	copy.duration = duration; 
    	copy.Bitrate = Bitrate;
    	copy.size = size;
    	copy.coords = coords;
    	copy.topicName = topicName;
    	copy.shouldDelete = shouldDelete;
    	copy.screenShot = screenShot;
    	copy.mSnapshotDir = mSnapshotDir;
    	copy.mSnapshotTimes =mSnapshotTimes;
    	copy.hasAllSnapshot=hasAllSnapshot;
    	copy.videoId = videoId;
    	copy.url = url;
    	
    	copy.cvodid = cvodid;
    	copy.snapshotaddr = snapshotaddr;
    	copy.sha1 = sha1;
    	copy.contentType = contentType;
    	
    	copy.finalsign = finalsign;
    	copy.orisign = orisign;
    	copy.play_from = play_from;
    	
    	copy.topicId =topicId;
    	copy.snapshots = snapshots;
    	copy.mVideoShareType = mVideoShareType;
    	
    	copy.uploadType = uploadType;
    	copy.imageSha1 = imageSha1;
    	copy.uploadInfo = uploadInfo;
    	copy.yyVersion = yyVersion;
    	copy.recordSnapshotDir = recordSnapshotDir;
    	return copy;
    }

    public double getAspectRatio(){
		if(!TextUtils.isEmpty(dpi)){
			// dpi is read as "width*height" and the result is height divided by width: "720*1280"
			// gives 1280 / 720 ≈ 1.778. An empty dpi, a string without '*', or a width parsed as 0
			// falls back to 4/3 ≈ 1.333, while a height of 0 yields 0.0.
			String[] tmp = dpi.split("\\*");
			if(tmp.length > 1){
				int width = StringUtils.safeParseInt(tmp[0]);
				int height = StringUtils.safeParseInt(tmp[1]);
				return width == 0? 4.0/3.0 : (double)height / (double) width;
			}
		}
		
		return 4.0/3.0;
    }

	public void deleteVideoSnapshot() {
		// Removal happens only when snapshot times were recorded; getSnapshotDir runs first, so it
		// creates the directory for this videoId just before it is removed.
		if (mSnapshotTimes.size() > 0) {
			FileUtils.removeDir(getSnapshotDir());
		}
	}

	
	/**
	 * 获取录制截图目录，不存在时创建
	 */
	public String getShenquRecordSnapshotDir(){
		// The path depends only on MusicFileUtil.getShenquDir(), not on videoId, so every
		// VideoInfo returns the same directory and deleteRecordSnapshot on any instance clears it
		// for all of them.
		String recordScreenShot = MusicFileUtil.getShenquDir() + File.separator + "recordsnapshot";
		File dirFile = new File(recordScreenShot);
		if (!dirFile.exists()) dirFile.mkdirs();
		return dirFile.getAbsolutePath();
	}
	/**
	 * 删除录制截图
	 */
	public void deleteRecordSnapshot(){
		// Uses the same path as getShenquRecordSnapshotDir but never creates it; nothing happens
		// when it is absent.
		File dirFile = new File(MusicFileUtil.getShenquDir() + File.separator + "recordsnapshot");
		if(dirFile.exists()){
			FileUtils.removeDir(dirFile.getAbsolutePath());
		}
	}
	
	public String getSnapshotDirName(final int i) {
		// Zero-pads the index to five digits: 7 gives "00007.jpg", so indexes 0 to 99999 sort the
		// same as text and as numbers, while 123456 gives "123456.jpg" and -3 gives "-0003.jpg".
		return String.format("%05d", i) + "." + LABEL_SNAPSHOT_EXT;
	}
	
	public String getSnapshotDir() {
		// Rebuilt and stored in mSnapshotDir on every call, ending with a separator; a null
		// videoId is concatenated as the text "null", giving a directory named "null".
		mSnapshotDir = MusicFileUtil.getSnapshotRootDir() + File.separator + videoId + File.separator;
		final File dirFile = new File(mSnapshotDir);
		if (!dirFile.exists()) dirFile.mkdirs();
		return mSnapshotDir;
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("VideoInfo{");
		// Prefixes the inherited fields through super.toString(); play_from is printed under the
		// label topic_play_from.
		sb.append(super.toString());
		sb.append(", ownerId=").append(ownerId);
		sb.append(", ownername='").append(ownername).append('\'');
		sb.append(", shareIndex=").append(shareIndex);
		sb.append(", resId=").append(resId);
		sb.append(", name='").append(name).append('\'');
		sb.append(", title='").append(title).append('\'');
		sb.append(", describe='").append(describe).append('\'');
		sb.append(", axis='").append(axis).append('\'');
		sb.append(", dpi='").append(dpi).append('\'');
		sb.append(", videoType='").append(videoType).append('\'');
		sb.append(", duration=").append(duration);
		sb.append(", Bitrate=").append(Bitrate);
		sb.append(", size=").append(size);
		sb.append(", coords='").append(coords).append('\'');
		sb.append(", snapshotaddr='").append(snapshotaddr).append('\'');
		sb.append(", sha1='").append(sha1).append('\'');
		sb.append(", imageSha1='").append(imageSha1).append('\'');
		sb.append(", finalsign='").append(finalsign).append('\'');
		sb.append(", orisign='").append(orisign).append('\'');
		sb.append(", topicName='").append(topicName).append('\'');
		sb.append(", shouldDelete=").append(shouldDelete);
		sb.append(", screenShot='").append(screenShot).append('\'');
		sb.append(", yyVersion='").append(yyVersion).append('\'');
		sb.append(", snapshots=").append(snapshots);
		sb.append(", mSnapshotTimes=").append(mSnapshotTimes);
		sb.append(", mSnapshotDir='").append(mSnapshotDir).append('\'');
		sb.append(", hasAllSnapshot=").append(hasAllSnapshot);
		sb.append(", uploadInfo=").append(uploadInfo);
		sb.append(", mVideoShareType=").append(mVideoShareType);
		sb.append(", topicId=").append(topicId);
		sb.append(", topic_play_from=").append(play_from);
		sb.append('}');
		return sb.toString();
	}
	
	/**
	 * Sorts by videoId in descending order. Returns 0 when other, its videoId or this videoId is null.
	 */
	@Override
	public int compareTo(VideoInfo other) {
		return other != null && other.videoId != null && this.videoId != null ? other.videoId.compareTo(this.videoId) : 0;
	}

	/**
	 * 检查是否符合DPI的定义规则
	 * @param value
	 * @return
	 */
	public static boolean checkDPI(String value){
		if(!TextUtils.isEmpty(value)){
			// Needs at least two '*'-separated parts with the first two positive, and ignores
			// extra parts: "720*1280" and "720*1280*x" pass, "0*720" and "720" fail. This is
			// stricter than getAspectRatio, which accepts a zero width by falling back to 4/3.
			String[] values = value.split("\\*");
			if(values.length >= 2){
				int w = StringUtils.safeParseInt(values[0]);
				int h = StringUtils.safeParseInt(values[1]);
				if(w > 0 && h > 0){
					return true;
				}
			}
		}
		
		return false;
	}
}
