/*
 * Sends the gallery's HTTP requests (album lists, album edits, photo pages and details, praises,
 * comments, shares, QR codes and uploads) and turns each JSON reply into a broadcast to
 * IGalleryClient listeners through notifyClients, naming the client method as a string. Each
 * request method builds default params, adds anchor, album, user and token fields, and gives a
 * fresh callback object that carries the request's ids, so a reply is matched to its call without
 * shared state. Successful replies also update in-memory caches: albums by anchor and album id,
 * photo lists by list type, auth codes by anchor, and the current user's comment praises. Hot-list
 * paging reuses the randomSeed from the previous reply. Photo-detail requests for most list types
 * are debounced on the main looper. Batch uploads share one counting queue whose counters reset
 * when its last pending item finishes.
 */
package com.garvato.core.gallery;

import android.os.Handler;
import android.os.Looper;
import android.support.v4.util.LongSparseArray;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.google.gson.reflect.TypeToken;
import com.yy.mobile.http.RequestError;
import com.yy.mobile.http.TimeoutError;
import com.yy.mobile.http.ErrorListener;
import com.yy.mobile.http.HttpManager;
import com.yy.mobile.http.ProgressInfo;
import com.yy.mobile.http.ProgressListener;
import com.yy.mobile.http.RequestParams;
import com.yy.mobile.http.ResponseListener;
import com.yy.mobile.util.FileUtils;
import com.yy.mobile.util.asynctask.ScheduledTaskExecutor;
import com.yy.mobile.util.asynctask.WorkerThreadExecutor;
import com.yy.mobile.util.log.MLogger;
import com.yy.udbauth.AuthSDK;
import com.garvato.core.AbstractBaseCore;
import com.garvato.core.CoreManager;
import com.garvato.core.UrlConfig;
import com.garvato.core.gallery.module.AlbumInfo;
import com.garvato.core.gallery.module.BatchDeletePhotoInfo;
import com.garvato.core.gallery.module.CommentInfo;
import com.garvato.core.gallery.module.CommentPraiseInfo;
import com.garvato.core.gallery.module.PersonPagePhotoInfo;
import com.garvato.core.gallery.module.PhotoDetail;
import com.garvato.core.gallery.module.PhotoInfo;
import com.garvato.core.gallery.module.ShareInfo;
import com.garvato.core.gallery.module.StaggeredGridInfo;
import com.garvato.core.gallery.module.UploadStatus;
import com.garvato.core.utils.ClientNotifier;
import com.garvato.core.utils.RequestParamsFactory;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Callbacks fill the caches held by this instance, and the getters read them back, so cached
 * AlbumInfo and PhotoInfo objects are shared and edited in place rather than replaced. A caller
 * that keeps a returned object sees later updates.
 */
public class GalleryCoreImpl extends AbstractBaseCore implements IGalleryCore {
	
	/**
	 * Wire names for request and response fields. Some constants share a name on the wire:
	 * KEY_DATA and KEY_RESPONSE_DATA are both "data", KEY_SYMBOL and KEY_SYMBOL_REQ are both
	 * "symbol", and KEY_UID and KEY_UID_PARAM are both "uid". Either constant of a pair reads or
	 * writes the same JSON member.
	 */
	public static final String KEY_DATA="data";
    public static final String KEY_WITH_COMMENT = "withComment";
	public static final String KEY_WITH_TOTAL_NUM = "withTotalNum";
	public static final String KEY_TITLE = "title";
	public static final String KEY_CONTENT = "content";
	public static final String KEY_URL = "url";
	public static final String KEY_CODE = "code";
	public static final String KEY_SOURCE_PHOTO_ID = "sourcePhotoId";
	public static final String KEY_COVERS = "covers";
	/**
	 * Compared with the "result" field of a reply. FAILURE_CODE is what the discovery,
	 * person-gallery and single-upload paths send to clients when they fail.
	 */
	public static final int SUCCESS_CODE = 0;
	public static final int FAILURE_CODE = -1;
	public static final String KEY_ERR_MSG = "errMsg";
	public static final String KEY_ANCHOR_ID = "anchorId";
	public static final String KEY_PAGE_NO = "pageNo";
	public static final String KEY_PAGE_SIZE = "pageSize";
	public static final String KEY_ALBUMS = "albums";
	public static final String KEY_IS_END = "isEnd";
	public static final String KEY_TOTAL_NUM = "totalNum";
	public static final String KEY_PHOTO_PAGE_SIZE = "photoPageSize";
	public static final String KEY_ALBUM_NAME = "albumName";
	public static final String KEY_ALBUM_DESC = "albumDesc";
	public static final String KEY_ALBUM_ID = "albumId";
	public static final String KEY_ALBUM_TYPE = "albumType";
	public static final String KEY_LAST_ID = "lastId";
	public static final String KEY_PHOTO_NAME = "photoName";
	public static final String KEY_PHOTO_URL = "photoUrl";
	public static final String KEY_SYMBOL = "symbol";
	public static final String KEY_UID = "uid";
	public static final String KEY_TOKEN = "token";
	public static final String KEY_PHOTO_ID = "photoId";
	public static final String KEY_PHOTO_IDS = "photoIds";
    public static final String KEY_COMMENT_ID = "commentId";
	public static final String KEY_TYPE = "type";
	public static final String KEY_SYMBOL_REQ = "symbol";
	public static final String KEY_RANDOM_SEED = "randomSeed";
	public static final String KEY_PHOTOS = "photos";
	public static final String KEY_UID_PARAM = "uid";
	public static final String KEY_RESULT = "result";
	public static final String KEY_RESPONSE_DATA = "data";
	/**
	 * Static, so it is shared by every instance. Only likePhoto sets it true and only unlikePhoto
	 * sets it false, and nothing in this class reads it.
	 */
	public static boolean commentOpen = true;
	/**
	 * Maps a user id to the comment praises the server returned for that user. Each successful
	 * MyPraiseListCallback reply replaces the whole list for its uid. Static, so it outlives any
	 * one core instance.
	 */
	public static Map<Long, List<CommentPraiseInfo>> myCommentPraises = new HashMap<Long, List<CommentPraiseInfo>>();

	/**
	 * Bound to the main looper. setPhotoStatus uses it to delay and cancel detail requests, and
	 * the discovery path uses it to post cache writes back to the main thread.
	 */
	private Handler mHandler = new Handler(Looper.getMainLooper());

	/**
	 * Maps an anchor id to the list of string codes returned by the rule query in clearAlbum.
	 * deletePhotos and isAlbumOwner parse each code as an int, so the codes must be numeric
	 * strings.
	 */
	public Map<Long, List<String>> galleryAuthTypes = new HashMap<Long, List<String>>();

	/**
	 * Two-level cache: anchor id maps to a map from album id to AlbumInfo. Entries are created
	 * lazily by the cache* and merge methods, and inner maps are never removed, only emptied one
	 * album at a time by removeAlbum.
	 */
	private LongSparseArray<LongSparseArray<AlbumInfo>> albumsByAnchor = new LongSparseArray<LongSparseArray<AlbumInfo>>();
	/**
	 * Holds the first album of the most recent successful main-list reply for each anchor.
	 * getAlbum falls back to it when no cached album has sysAlbum 0.
	 */
	private LongSparseArray<AlbumInfo> defaultAlbumByAnchor = new LongSparseArray<AlbumInfo>();

	/**
	 * Batch uploads go through this counting queue. addPhotoUpload uses singlePhotoUploader
	 * instead, which keeps no counters and does not delete files.
	 */
	private PhotoUploadQueue photoUploadQueue = new PhotoUploadQueue();
	private SinglePhotoUploader singlePhotoUploader = new SinglePhotoUploader();
	private LongSparseArray<AlbumInfo> albumCache = new LongSparseArray<AlbumInfo>();

	/**
	 * Read back from each successful hot-list reply and sent with the next queryPersonGallery
	 * call. It starts at 0, so the first hot request sends "0".
	 */
	public long randomSeed = 0;

	/**
	 * Set true when the main album list fails or comes back without albums, and when a batch photo
	 * delete succeeds. Set false when the main list returns albums. isUploading returns it and
	 * setAuthState writes it.
	 */
	public boolean mainListFailed = false;

	/**
	 * Accumulated pages per list type. Only types 101 and 102 are stored: the hot-list reply
	 * writes 101 and the recent-list reply writes 102. A page-1 write replaces the list and later
	 * pages append to it.
	 */
	public Map<Integer, List<PhotoInfo>> photoListsByType = new HashMap<Integer, List<PhotoInfo>>();

	/**
	 * One reusable Runnable. Because setPhotoStatus posts the same instance every time,
	 * mHandler.removeCallbacks can cancel a post that is still pending before the new one is
	 * scheduled.
	 */
	private DelayedPhotoRequest delayedRequest = new DelayedPhotoRequest();

	/**
	 * Asks GalleryConfigManager for the gallery configuration as soon as the core is built, before
	 * any other request.
	 */
	public GalleryCoreImpl() {
		GalleryConfigManager.getInstance().reqGalleryConfig();
	}

	@Override
	public List<String> getPhotoUrls(long anchorId) {
		// Returns the cached list itself, so a caller that edits it changes the cache. When the
		// anchor has no entry it returns a new empty list, never null, which lets the loop in
		// isAlbumOwner run without a null check.
		if (galleryAuthTypes != null && galleryAuthTypes.get(anchorId) != null) {
			return galleryAuthTypes.get(anchorId);
		} else {
			return new ArrayList<String>();
		}
	}

	@Override
	public void removePhotoUrls(long anchorId, List<String> photoUrls) {
		if (photoUrls != null && galleryAuthTypes != null) {
			if (galleryAuthTypes.get(anchorId) != null) {
				galleryAuthTypes.get(anchorId).clear();
			}
			galleryAuthTypes.put(anchorId, photoUrls);
		}
	}

	@Override
	public boolean isUploading() {
		return mainListFailed;
	}

	@Override
	public void setAuthState(boolean isAuthed) {
		mainListFailed = isAuthed;
	}

	@Override
	public void clearAlbum(long anchorId) {
		MLogger.debug(this, "queryGalleryRule, anchorId:%d", anchorId);
		GalleryRuleCallback callback = new GalleryRuleCallback();
		callback.anchorId = anchorId;
		String url = UrlConfig.FindAlbumAuthsUrl;
		RequestParams params = RequestParamsFactory.defaultParams();
		if (!CoreManager.getAuthCore().isLogined()) {
			params.put(KEY_ANCHOR_ID, String.valueOf(anchorId));
		} else {
			params.put(KEY_ANCHOR_ID, String.valueOf(anchorId));
			params.put(KEY_UID, String.valueOf(CoreManager.getAuthCore().getUserId()));
			String token = AuthSDK.getToken();
			if(token!=null) {
				params.put(KEY_TOKEN, token);
			}
		}

		HttpManager.getInstance().submitStringRequest(url, params, callback, callback);
	}

	@Override
	public void queryStaggeredGrid(long anchorId, int pageNo, int pageSize) {
		MLogger.debug(this, "queryGalleryMainList, anchorId:%d, pageNo:%d, pageSize:%d", anchorId, pageNo, pageSize);
		GalleryMainListCallback callback = new GalleryMainListCallback();
		callback.pageNo = pageNo;
		callback.anchorId = anchorId;
		String url = UrlConfig.FindAlbumsUrl;
		RequestParams params = RequestParamsFactory.defaultParams();
		params.put(KEY_ANCHOR_ID, String.valueOf(anchorId));
		if(CoreManager.getAuthCore().isLogined()){
			params.put(KEY_UID, String.valueOf(CoreManager.getAuthCore().getUserId()));
		}
		params.put(KEY_PAGE_NO, String.valueOf(pageNo));
		params.put(KEY_PAGE_SIZE, String.valueOf(pageSize));
		params.put(KEY_PHOTO_PAGE_SIZE, String.valueOf(8));
		HttpManager.getInstance().submitStringRequest(url, params, callback, callback);
	}

	@Override
	public void queryComments(long anchorId, long albumId, int pageNo, int pageSize, int lastPhotoId) {
		StaggerListCallback callback = new StaggerListCallback();
		callback.anchorId = anchorId;
		callback.pageNo = pageNo;
		callback.albumId = albumId;
		String url = UrlConfig.FindAlbumPhotosUrl;
		RequestParams params = RequestParamsFactory.defaultParams();
		if(CoreManager.getAuthCore().isLogined()){
			params.put(KEY_UID, String.valueOf(CoreManager.getAuthCore().getUserId()));
		}
		params.put(KEY_ANCHOR_ID, String.valueOf(anchorId));
		params.put(KEY_ALBUM_ID, String.valueOf(albumId));
		params.put(KEY_PAGE_NO, String.valueOf(pageNo));
		params.put(KEY_PAGE_SIZE, String.valueOf(pageSize));
		params.put(KEY_LAST_ID, String.valueOf(lastPhotoId));
		HttpManager.getInstance().submitStringRequest(url, params, callback, callback);
	}

	@Override
	public void addPhotos(long anchorId, long albumId, long photoId, List<PhotoInfo> photos) {
		BatchDeletePhotoCallback callback = new BatchDeletePhotoCallback();
		callback.anchorId = anchorId;
		callback.albumId = albumId;
		callback.photoId = photoId;
		String url = UrlConfig.DeletePhotosUrl;
		RequestParams params = RequestParamsFactory.defaultParams();
		if(CoreManager.getAuthCore().isLogined()){
			params.put(KEY_ANCHOR_ID, String.valueOf(anchorId));
			params.put(KEY_ALBUM_ID, String.valueOf(albumId));
			params.put(KEY_UID, String.valueOf(CoreManager.getAuthCore().getUserId()));
			String token = AuthSDK.getToken();
			if (token != null) {
				params.put(KEY_TOKEN, token);
			}
			// The ids are joined with commas. For photos with ids 5, 7 and 9 the buffer holds
			// "5,7,9," and the final comma is cut off. A null or empty list sends no photoIds
			// field at all.
			if (photos != null && photos.size() > 0) {
				StringBuffer stringBuffer = new StringBuffer();
				for (PhotoInfo info : photos) {
					stringBuffer.append(info.photoId);
					stringBuffer.append(",");
				}
				// 去掉末尾的逗号
				String photoIds = stringBuffer.substring(0, stringBuffer.length() - 1);
				params.put(KEY_PHOTO_IDS, photoIds);
			}
		}
		HttpManager.getInstance().submitStringRequest(url, params, callback, callback);

	}

	@Override
	public void queryPhotoDetail(long anchorId, long albumId, long photoId) {
		PhotoDecCallback decCallback = new PhotoDecCallback();
		decCallback.anchorId = anchorId;
		decCallback.albumId = albumId;
		decCallback.photoId = photoId;
		String url = UrlConfig.FindPhotoInfoUrl;
		RequestParams params = RequestParamsFactory.defaultParams();
		params.put(KEY_ANCHOR_ID, String.valueOf(anchorId));
		params.put(KEY_ALBUM_ID, String.valueOf(albumId));
		params.put(KEY_PHOTO_ID, String.valueOf(photoId));
		HttpManager.getInstance().submitStringRequest(url,params,decCallback,decCallback);
	}

	@Override
	public void savePhotoPath(long anchorId, String albumName, String albumDesc, int albumType) {
		if (albumName == null) {
			albumName = "";
		}
		if (albumDesc == null) {
			albumDesc = "";
		}
		MLogger.debug(this, "createAlbum, anchorId:%d, albumName:%s, albumDesc:%s", anchorId, albumName, albumDesc);
		CreateAlbumCallback callback = new CreateAlbumCallback();
		callback.anchorId = anchorId;
		callback.albumType = albumType;
		String url = UrlConfig.AddAlbumUrl;
		RequestParams params = RequestParamsFactory.defaultParams();
		params.put(KEY_ANCHOR_ID, String.valueOf(anchorId));
		params.put(KEY_ALBUM_NAME, albumName);
		params.put(KEY_ALBUM_DESC, albumDesc);
		String token = AuthSDK.getToken();
		if(token!=null) {
			params.put(KEY_TOKEN, token);
		}
		HttpManager.getInstance().submitRequest(url, params, callback, callback);
	}

	@Override
	public void setAlbumName(long albumId, long anchorId, String albumName, String albumDesc) {
		if (albumName == null) {
			albumName = "";
		}
		if (albumDesc == null) {
			albumDesc = "";
		}
		MLogger.debug(this, "modifyAlbum, albumId:%d anchorId:%d, albumName:%s, albumDesc:%s", albumId, anchorId,
				albumName, albumDesc);
		ModifyAlbumCallback callback = new ModifyAlbumCallback();
		callback.anchorId = anchorId;
		callback.albumId = albumId;
		String url = UrlConfig.UpdateAlbumInfoUrl;
		RequestParams params = RequestParamsFactory.defaultParams();
		params.put(KEY_ALBUM_ID, String.valueOf(albumId));
		params.put(KEY_ANCHOR_ID, String.valueOf(anchorId));
		params.put(KEY_ALBUM_NAME, albumName);
		params.put(KEY_ALBUM_DESC, albumDesc);
		String token = AuthSDK.getToken();
		if(token!=null) {
			params.put(KEY_TOKEN, token);
		}
		HttpManager.getInstance().submitRequest(url, params, callback, callback);
	}

	@Override
	public void setAlbumCover(long albumId, long anchorId) {
		MLogger.debug(this, "deleteAlbum, albumId:%d anchorId:%d", albumId, anchorId);
		DeleteAlbumCallback callback = new DeleteAlbumCallback();
		callback.albumId = albumId;
		callback.anchorId = anchorId;
		String url = UrlConfig.DeleteAlbumUrl;
		RequestParams params = RequestParamsFactory.defaultParams();
		params.put(KEY_ALBUM_ID, String.valueOf(albumId));
		params.put(KEY_ANCHOR_ID, String.valueOf(anchorId));
		String token = AuthSDK.getToken();
		if(token!=null) {
			params.put(KEY_TOKEN, token);
		}
		HttpManager.getInstance().submitStringRequest(url, params, callback, callback);
	}

	@Override
	public void deleteAlbum(long anchorId) {
		MLogger.debug(this, "queryAlbumInfos, anchorId:%d", anchorId);
		AlbumListCallback callback = new AlbumListCallback();
		callback.anchorId = anchorId;
		String url = UrlConfig.FindAlbumsUrl;
		RequestParams params = RequestParamsFactory.defaultParams();
		params.put(KEY_ANCHOR_ID, String.valueOf(anchorId));
		params.put(KEY_PAGE_NO, String.valueOf(1));// 全部返回
		params.put(KEY_PAGE_SIZE, String.valueOf(100));
		params.put(KEY_PHOTO_PAGE_SIZE, String.valueOf(1));// 每个返回一张封面
		HttpManager.getInstance().submitStringRequest(url, params, callback, callback);
	}

	@Override
	public void batchUploadPhotos(List<IGalleryCore.PhotoUploadItem> photos, long anchorId, long albumId, String desc, int albumType) {
		if (photos != null && !photos.isEmpty()) {
			ArrayList<PhotoUploadItem> photoUploadItems = new ArrayList<PhotoUploadItem>(photos.size());
			for (IGalleryCore.PhotoUploadItem photo : photos) {
				PhotoUploadItem photoUploadItem = new PhotoUploadItem();
				photoUploadItem.photoFile = new File(photo.path);
				photoUploadItem.anchorId = anchorId;
				photoUploadItem.albumId = albumId;
				photoUploadItem.albumType = albumType;
				photoUploadItem.desc = desc;
				photoUploadItem.photoSymbol = photo.localKey;
				photoUploadItems.add(photoUploadItem);
			}
			photoUploadQueue.enqueue(photoUploadItems);
		}
	}

	@Override
	public boolean hasPendingUpload() {
		return photoUploadQueue.hasPendingItems();
	}

	@Override
	public UploadStatus getUploadStatus() {
		return photoUploadQueue.buildUploadStatus();
	}

	/**
	 * 以下方法为 分离出来的缓存管理方法
	 */

	@Override
	public AlbumInfo getAlbumInfo(long anchorId, long albumId) {
		LongSparseArray<AlbumInfo> albumCaches = albumsByAnchor.get(anchorId);
		if (albumCaches == null)
			return null;
		else
			return albumCaches.get(albumId);
	}

	@Override
	public List<AlbumInfo> getAlbumList(long anchorId) {
		LongSparseArray<AlbumInfo> albumCaches = albumsByAnchor.get(anchorId);
		if (albumCaches == null)
			return null;
		else {
			int size = albumCaches.size();
			List<AlbumInfo> albumInfos = new ArrayList<AlbumInfo>(size);
			for (int i = 0; i < size; i++) {
				albumInfos.add(albumCaches.valueAt(i));
			}
			return albumInfos;
		}
	}

	@Override
	public AlbumInfo getAlbum(long anchorId) {
		LongSparseArray<AlbumInfo> albumCaches = albumsByAnchor.get(anchorId);
		if (albumCaches != null) {
			int size = albumCaches.size();
			for (int i = 0; i < size; i++) {
				AlbumInfo info = albumCaches.valueAt(i);
				if (info.sysAlbum == 0) {
					return info;
				}
			}
			AlbumInfo albumInfo = defaultAlbumByAnchor.get(anchorId);
			if (albumInfo != null) {
				return albumInfo;
			}
		}
		return null;
	}

	@Override
	public PhotoInfo getPhoto(int photoListType, long anchorId, long albumId, long photoId) {
		MLogger.debug("qtw", "getPhotoInfo");
		List<PhotoInfo> photos = new ArrayList<PhotoInfo>();
		PhotoInfo info = new PhotoInfo();
		if (photoListType == 101 || photoListType == 102) {
			if (photos.size() > 0) {
				photos.clear();
			}
			List<PhotoInfo> photoInfos = getRecentPhotos(photoListType);
			if (photoInfos != null && photoInfos.size() > 0) {
				photos.addAll(photoInfos);
				for (int i = 0; i < photos.size(); i++) {
					if (photos.get(i).photoId == photoId) {
						info = photos.get(i);
						MLogger.debug("qtw", "getPhotoInfo photoInfo1=" + info);
						return info;
					}
				}
			}
		} else {
			if (photos.size() > 0) {
				photos.clear();
			}
			AlbumInfo albumInfo = getAlbumInfo(anchorId, albumId);
			List<PhotoInfo> albumPhotos = albumInfo.photos;
			if (albumPhotos != null && albumPhotos.size() > 0) {
				photos.addAll(albumPhotos);
				for (int i = 0; i < photos.size(); i++) {
					if (photos.get(i).photoId == photoId) {
						info = photos.get(i);
						MLogger.debug("qtw", "getPhotoInfo photoInfo2=" + info);
						return info;
					}
				}
			}
		}
		MLogger.debug("qtw", "getPhotoInfo photoInfo=" + info);
		return info;
	}

	/**
	 * Copies the fresh fields onto every cached entry in that list type whose photoId matches.
	 * Comments are replaced only when the cached entry already has a comments list. A list type
	 * with no cache gets an empty list from getRecentPhotos, so nothing happens.
	 */
	public void updatePhotoInCache(int photoListType, PhotoInfo newPhotoInfo) {
		List<PhotoInfo> photoInfos = getRecentPhotos(photoListType);
		if (photoInfos != null) {
			for (PhotoInfo info : photoInfos) {
				if (newPhotoInfo.photoId == info.photoId) {
					if (info.comments != null) {
						info.comments.clear();
						info.comments.addAll(newPhotoInfo.comments);
					}
					info.creator = newPhotoInfo.creator;
					info.height = newPhotoInfo.height;
					info.width = newPhotoInfo.width;
					info.isCreatorAnchor = newPhotoInfo.isCreatorAnchor;
					info.praiseNum = newPhotoInfo.praiseNum;
					info.createUid = newPhotoInfo.createUid;
					info.photoName = newPhotoInfo.photoName;
					info.createTime = newPhotoInfo.createTime;
					info.photoAuthorLogo = newPhotoInfo.photoAuthorLogo;
					info.creator = newPhotoInfo.creator;
					info.myPraiseNum = newPhotoInfo.myPraiseNum;
				}
			}
		}
	}

	@Override
	public List<PhotoInfo> getRecentPhotos(int photoListType) {
		Map<Integer, List<PhotoInfo>> photoInfos = photoListsByType;
		if (photoInfos != null && photoInfos.get(photoListType) != null)
			return photoInfos.get(photoListType);
		else
			return new ArrayList<PhotoInfo>();
	}

	@Override
	public boolean deletePhotos(long anchorId, int[] anchorTypes) {
		List<String> galleryTypes = getPhotoUrls(anchorId);
		boolean isContain = false;
		if (galleryTypes == null || galleryTypes.size() <= 0 || anchorTypes == null || anchorTypes.length <= 0) {
		} else {
			for (String galleryType : galleryTypes) {
				for (int i = 0; i < anchorTypes.length; i++) {
					if (Integer.parseInt(galleryType) == anchorTypes[i]) {
						isContain = true;
						return isContain;
					}
				}
			}
		}
		return isContain;
	}

	@Override
	public boolean isAlbumOwner(long anchorId) {
		boolean isOwner = false;
		List<String> types = getPhotoUrls(anchorId);
		for (String type : types) {
			int anchorType = Integer.parseInt(type);
			if (anchorType == 3 || anchorType == 4) {
				isOwner = true;
				break;
			}
		}
		return isOwner;
	}

	/**
	 * Adds only albums whose id is not cached yet. An existing AlbumInfo keeps its object and
	 * fields, so in-place edits survive a re-list, and newer server data for an already known id
	 * is not applied.
	 */
	void cacheAlbums(long anchorId, Collection<? extends AlbumInfo> albums) {
		if (albums != null) {
			LongSparseArray<AlbumInfo> albumCaches = albumsByAnchor.get(anchorId);
			if (albumCaches == null) {
				albumCaches = new LongSparseArray<AlbumInfo>();
				albumsByAnchor.put(anchorId, albumCaches);
			}
			for (AlbumInfo albumInfo : albums) {
				AlbumInfo anchorAlbumInfo = albumCaches.get(albumInfo.albumId);
				if (anchorAlbumInfo == null) {
					albumCaches.put(albumInfo.albumId, albumInfo);
				}
			}
		}
	}

	/**
	 * If the album is not cached, it creates one holding just this photo. If the album has photos,
	 * only the entries with the same photoId get their fields overwritten, and a photo that is not
	 * found is not added. If the album's photo list is empty, the photo is appended.
	 */
	void cachePhoto(long anchorId, long albumId, PhotoInfo photoInfo, int photoListType) {
		if (photoInfo != null) {
			LongSparseArray<AlbumInfo> albumCaches = albumsByAnchor.get(anchorId);
			if (albumCaches == null) {
				albumCaches = new LongSparseArray<AlbumInfo>();
				albumsByAnchor.put(anchorId, albumCaches);
			}
			AlbumInfo albumInfo = albumCaches.get(albumId);
			if (albumInfo == null) {
				AlbumInfo info = new AlbumInfo();
				info.albumId = albumId;
				info.photos.add(photoInfo);
				albumCaches.put(albumId, info);
			} else {
				if (albumInfo.photos != null) {
					if (albumInfo.photos.size() > 0) {
						for (int i = 0; i < albumInfo.photos.size(); i++) {
							if (albumInfo.photos.get(i).photoId == photoInfo.photoId) {
								albumInfo.photos.get(i).comments.clear();
								albumInfo.photos.get(i).comments.addAll(photoInfo.comments);
								albumInfo.photos.get(i).myPraiseNum = photoInfo.myPraiseNum;
								albumInfo.photos.get(i).praiseNum = photoInfo.praiseNum;
								albumInfo.photos.get(i).isCreatorAnchor = photoInfo.isCreatorAnchor;
								albumInfo.photos.get(i).createUid = photoInfo.createUid;
								albumInfo.photos.get(i).totalNum = photoInfo.totalNum;
								albumInfo.photos.get(i).permission = photoInfo.permission;
								albumInfo.photos.get(i).commentNum = photoInfo.commentNum;
								albumInfo.photos.get(i).photoName = photoInfo.photoName;
								albumInfo.photos.get(i).isComposed = photoInfo.isComposed;
								albumInfo.photos.get(i).photoAuthorName = photoInfo.photoAuthorName;
								albumInfo.photos.get(i).photoAuthorLogo = photoInfo.photoAuthorLogo;
								albumInfo.photos.get(i).createTime = photoInfo.createTime;
							}
						}
					} else {
						albumInfo.photos.add(photoInfo);
					}
				}
			}
		}
	}

	/**
	 * Only types 101 and 102 are stored, and a null list or a pageNo below 1 is ignored. Page 1
	 * stores the given list itself. Later pages build a new list of old plus new entries: 20
	 * cached items plus a 20-item page 2 gives a new 40-item list. A page after the first
	 * therefore needs an earlier page already stored.
	 */
	void cachePhotoList(int photoListType, int pageNo, List<PhotoInfo> list) {
		if (photoListType == 101) {// 101 是热门
			if (list != null) {
				if (pageNo == 1) {
					photoListsByType.put(photoListType, list);
				} else if (pageNo > 1) {
					List<PhotoInfo> newList = new ArrayList<PhotoInfo>();
					newList.addAll(photoListsByType.get(photoListType));
					newList.addAll(photoListsByType.get(photoListType).size(), list);
					photoListsByType.put(photoListType, newList);
				}
			}
		} else if (photoListType == 102) {
			if (list != null) {
				if (pageNo == 1) {
					photoListsByType.put(photoListType, list);
				} else if (pageNo > 1) {
					List<PhotoInfo> newList = new ArrayList<PhotoInfo>();
					newList.addAll(photoListsByType.get(photoListType));
					newList.addAll(photoListsByType.get(photoListType).size(), list);
					photoListsByType.put(photoListType, newList);
				}
			}
		}

	}

	/**
	 * Unlike cacheAlbums, this overwrites existing entries with the new objects. The first album
	 * in the collection's iteration order becomes the anchor's default album.
	 */
	void cacheDefaultAlbum(long anchorId, Collection<? extends AlbumInfo> albums) {
		if (albums != null && !albums.isEmpty()) {
			LongSparseArray<AlbumInfo> albumCaches = albumsByAnchor.get(anchorId);
			if (albumCaches == null) {
				albumCaches = new LongSparseArray<AlbumInfo>();
				albumsByAnchor.put(anchorId, albumCaches);
			}
			for (AlbumInfo album : albums) {
				albumCaches.put(album.albumId, album);
			}
			defaultAlbumByAnchor.put(anchorId, albums.iterator().next());
		}

	}

	/**
	 * Stores the album under its albumId, replacing any earlier object with that id.
	 */
	void cacheAlbum(long anchorId, AlbumInfo albumInfo) {
		LongSparseArray<AlbumInfo> albumCaches = albumsByAnchor.get(anchorId);
		if (albumCaches == null) {
			albumCaches = new LongSparseArray<AlbumInfo>();
			albumsByAnchor.put(anchorId, albumCaches);
			albumCaches.put(albumInfo.albumId, albumInfo);
		}
		if (albumInfo != null) {
			albumCaches.put(albumInfo.albumId, albumInfo);
		}
	}

	/**
	 * When the anchor has no inner map yet, the incoming album is stored as is. Otherwise it only
	 * merges into an album that is already cached and has a photo list: page 1 replaces the photos
	 * and later pages append. An album not yet cached under a known anchor is dropped.
	 */
	void mergeAlbumPhotos(long anchorId, AlbumInfo albumInfo, int pageNo) {
		LongSparseArray<AlbumInfo> albumCaches = albumsByAnchor.get(anchorId);
		if (albumCaches == null) {
			albumCaches = new LongSparseArray<AlbumInfo>();
			albumsByAnchor.put(anchorId, albumCaches);
			albumCaches.put(albumInfo.albumId, albumInfo);
		} else if (albumInfo != null && (albumCaches.get(albumInfo.albumId) != null)
				&& (albumCaches.get(albumInfo.albumId).photos != null)) {
			if (pageNo == 1) {
				albumCaches.get(albumInfo.albumId).photos.clear();
				albumCaches.get(albumInfo.albumId).photos.addAll(albumInfo.photos);
			} else {
				albumCaches.get(albumInfo.albumId).photos.addAll(albumInfo.photos);
			}

		}
	}

	/**
	 * Matching photos are collected first and removed afterwards with removeAll, so the list is
	 * not changed while the index loop runs over it. The int ids are widened and compared with
	 * each long photoId. Ids not found in the album are skipped.
	 */
	void removePhotosFromAlbum(long anchorId, long albumId, int[] photoIds) {
		LongSparseArray<AlbumInfo> albumCaches = albumsByAnchor.get(anchorId);
		PhotoInfo photo;
		if (albumCaches != null) {
			List<PhotoInfo> toDeletedPhotos = new ArrayList<PhotoInfo>();
			AlbumInfo album = albumCaches.get(albumId);
			if (album != null && photoIds != null && photoIds.length > 0) {
				for (int id : photoIds) {
					for (int i = 0; i < album.photos.size(); i++) {
						if (id == album.photos.get(i).photoId) {
							photo = album.photos.get(i);
							toDeletedPhotos.add(photo);
						}
					}
				}
				album.photos.removeAll(toDeletedPhotos);
			}
		}
	}

	/**
	 * Removes only the album entry; the anchor's inner map stays even if it ends up empty.
	 */
	void removeAlbum(long anchorId, long albumId) {
		LongSparseArray<AlbumInfo> albumCaches = albumsByAnchor.get(anchorId);
		if (albumCaches != null) {
			albumCaches.remove(albumId);
		}
	}

	@Override
	public void setPhotoStatus(int photoListType, long anchorId, long albumId, long photoId, int withComment,
			int withTotalNum) {
		NewPhotoDecCallback decCallback = new NewPhotoDecCallback();
		decCallback.photoId = photoId;
		decCallback.anchorId = anchorId;
		decCallback.albumId = albumId;
		decCallback.queryType = photoListType;
		String url = UrlConfig.PhotoInfoWithCommentUrl;
		RequestParams params = RequestParamsFactory.defaultParams();
		params.put(KEY_ANCHOR_ID, String.valueOf(anchorId));
		params.put(KEY_ALBUM_ID, String.valueOf(albumId));
		if(CoreManager.getAuthCore().isLogined()){
			params.put(KEY_UID, String.valueOf(CoreManager.getAuthCore().getUserId()));
		}
		String token = AuthSDK.getToken();
		if(token!=null) {
			params.put(KEY_TOKEN, token);
		}
		params.put(KEY_PHOTO_ID, String.valueOf(photoId));
		params.put(KEY_WITH_COMMENT, String.valueOf(withComment));
		params.put(KEY_WITH_TOTAL_NUM, String.valueOf(withTotalNum));
		if (photoListType == 103 || photoListType == 104) {
			HttpManager.getInstance().submitStringRequest(url, params, decCallback, decCallback);
		} else {
			// 连续请求时只发送最后一次
			delayedRequest.setParams(params);
			delayedRequest.setUrl(url);
			delayedRequest.setCallback(decCallback);
			// Cancels the still-pending post of the same Runnable before posting again, and the
			// setters above have already replaced its params and callback. Calls at 0 ms and 100
			// ms therefore produce one request at 400 ms that carries the second call's params.
			mHandler.removeCallbacks(delayedRequest);
			mHandler.postDelayed(delayedRequest, 300);
		}
	}

	@Override
	public void queryAlbumDetail(long anchorId, long photoId, long uid) {
		PhotoPraiseCallback callback = new PhotoPraiseCallback();
		callback.photoId = photoId;
		String url = UrlConfig.AddPhotoPraiseUrl;
		RequestParams params = RequestParamsFactory.defaultParams();
		params.put(KEY_ANCHOR_ID, String.valueOf(anchorId));
		params.put(KEY_PHOTO_ID, String.valueOf(photoId));
		String token = AuthSDK.getToken();
		if(CoreManager.getAuthCore().isLogined() && token!=null) {
			params.put(KEY_TOKEN, token);
			params.put(KEY_UID, "" + CoreManager.getAuthCore().getUserId());
		}
		params.put(KEY_SYMBOL, String.valueOf(uid));
		HttpManager.getInstance().submitStringRequest(url, params, callback, callback);
	}

	@Override
	public void updateCommentStatus(long anchorId, long photoId, int withTotalNum) {
		SharePhotoUrlCallback callback = new SharePhotoUrlCallback();
		callback.photoId = photoId;
		String url = UrlConfig.FindShareContentUrl;
		RequestParams params = RequestParamsFactory.defaultParams();
		params.put(KEY_ANCHOR_ID, String.valueOf(anchorId));
		params.put(KEY_PHOTO_ID, String.valueOf(photoId));
		if(CoreManager.getAuthCore().isLogined()){
			params.put(KEY_UID, String.valueOf(CoreManager.getAuthCore().getUserId()));
		}else{
			params.put(KEY_UID, String.valueOf(""));
		}
		params.put(KEY_TYPE, String.valueOf(withTotalNum));
		HttpManager.getInstance().submitStringRequest(url, params, callback, callback);

	}

	@Override
	public void queryPersonGallery(int pageNo, long uid) {
		HotPhotoListCallback callback = new HotPhotoListCallback();
		callback.pageNo = pageNo;
		String url = UrlConfig.FindHotPhotosUrl;
		RequestParams params = RequestParamsFactory.defaultParams();
		params.put(KEY_PAGE_NO, String.valueOf(pageNo));
		params.put(KEY_RANDOM_SEED, String.valueOf(randomSeed));
		HttpManager.getInstance().submitStringRequest(url, params, callback, callback);
	}

	@Override
	public void refreshRecentPhotos(int pageNo) {
		RecentPhotoListCallback callback = new RecentPhotoListCallback();
		callback.pageNo = pageNo;
		String url = UrlConfig.FindRecentPhotosUrl;
		RequestParams params = RequestParamsFactory.defaultParams();
		params.put(KEY_PAGE_NO, String.valueOf(pageNo));
		HttpManager.getInstance().submitStringRequest(url, params, callback, callback);
	}

	@Override
	public void uploadPhoto(long albumId, long photoId, long symbol, int type, String path, long photoAuthorId,
			long albumType) {
		EmptyResponseCallback callback = new EmptyResponseCallback();
		RequestParams params = RequestParamsFactory.defaultParams();
		String url = UrlConfig.ReportShareResultUrl;
		params.put(KEY_ANCHOR_ID, String.valueOf(albumId));
		params.put(KEY_ALBUM_ID, String.valueOf(photoId));
		params.put(KEY_PHOTO_ID, String.valueOf(symbol));
		String token = AuthSDK.getToken();
		if(CoreManager.getAuthCore().isLogined() && token!=null) {
			params.put(KEY_TOKEN, token);
		}
        if(photoAuthorId==-1){
            params.put(KEY_SOURCE_PHOTO_ID,"");
        }else{
            params.put(KEY_SOURCE_PHOTO_ID, String.valueOf(photoAuthorId));
        }
		params.put(KEY_TYPE, String.valueOf(type));
		params.put(KEY_UID, String.valueOf(albumType));
		params.put("model", String.valueOf(path));
		HttpManager.getInstance().submitStringRequest(url, params, callback, callback);
	}

	@Override
	public void updatePhotoInfo(long anchorId, long albumId, long photoId, String commentCount, int commentTxtColor,
			int commentBgColor, int commentOffset) {
		AddPhotoCommentCallback callback = new AddPhotoCommentCallback();
		callback.anchorId = anchorId;
		callback.photoId = photoId;
		String url = UrlConfig.AddPhotoCommentUrl;
		RequestParams params = RequestParamsFactory.defaultParams();
		params.put(KEY_ANCHOR_ID, String.valueOf(anchorId));
		params.put(KEY_UID, String.valueOf(CoreManager.getAuthCore().getUserId()));
		params.put(KEY_TOKEN, AuthSDK.getToken());
		params.put(KEY_ALBUM_ID, String.valueOf(albumId));
		params.put(KEY_PHOTO_ID, String.valueOf(photoId));
		params.put("content", commentCount);
		params.put("left", String.valueOf(commentTxtColor));
		params.put("top", String.valueOf(commentBgColor));
		params.put("imlogoLoc", String.valueOf(commentOffset));
		params.put(KEY_SYMBOL, String.valueOf(System.currentTimeMillis()));
		HttpManager.getInstance().submitRequest(url, params, callback, callback);
	}

	@Override
	public void deleteComment(long anchorId, long albumId, long photoId, long commentId) {
		CommentPraiseCallback callback = new CommentPraiseCallback();
		callback.uid = CoreManager.getAuthCore().getUserId();
		callback.anchorId = anchorId;
		callback.photoId = photoId;
		callback.commentId = commentId;
		String url = UrlConfig.AddCommentPraiseUrl;
		RequestParams params = RequestParamsFactory.defaultParams();
		params.put(KEY_ANCHOR_ID, String.valueOf(anchorId));
		params.put(KEY_UID, String.valueOf(callback.uid));
		params.put(KEY_TOKEN, AuthSDK.getToken());
		params.put(KEY_PHOTO_ID, String.valueOf(photoId));
		params.put(KEY_ALBUM_ID, String.valueOf(albumId));
		params.put(KEY_COMMENT_ID, String.valueOf(commentId));
		params.put(KEY_SYMBOL, String.valueOf(System.currentTimeMillis()));
		MLogger.debug("qtw", "commentPraise");
		HttpManager.getInstance().submitRequest(url, params, callback, callback);
	}

	@Override
	public void likePhoto(long anchorId, long albumId) {
		commentOpen = true;
		notifyClients(IGalleryClient.class, "onOpenComment", ApiResult.RESULT_SUCCESS, anchorId,
				albumId);
	}

	@Override
	public void unlikePhoto(long anchorId, long albumId) {
		commentOpen = false;
		notifyClients(IGalleryClient.class, "onCloseComment", ApiResult.RESULT_SUCCESS, anchorId,
				albumId);
	}

	@Override
	public void addComment(long anchorId, long albumId, String photoInfo) {
		notifyClients(IGalleryClient.class, "onSendComment",photoInfo,anchorId,albumId);
	}

	@Override
	public void followAlbum(long anchorId, long albumId) {
		notifyClients(IGalleryClient.class,"onCancelSendComment",ApiResult.RESULT_SUCCESS,anchorId,albumId);
	}

	@Override
	public void unfollowAlbum(long anchorId, long albumId) {
		notifyClients(IGalleryClient.class,"onPublishComment",ApiResult.RESULT_SUCCESS,anchorId,albumId);
	}

	@Override
	public void startUpload() {
		notifyClients(IGalleryClient.class,"onClearComment",ApiResult.RESULT_SUCCESS);
	}

	@Override
	public void cancelUpload() {
		MyPraiseListCallback callback = new MyPraiseListCallback();
		callback.uid = CoreManager.getAuthCore().getUserId();
		String url = UrlConfig.FindMyCommentPraisesUrl;
		try {
			RequestParams params = RequestParamsFactory.defaultParams();
			params.put(KEY_TOKEN, AuthSDK.getToken());
			MLogger.debug("qtw", "getMyCommentPraise");
			HttpManager.getInstance().submitRequest(url, params, callback, callback);
		} catch (Throwable e) {
			MLogger.info(this, e.getMessage());
		}
	}

    @Override
    public void praiseComment(long anchorId, long albumId, long photoId, long uid) {
        CombinePhotoCodeCallback callback = new CombinePhotoCodeCallback();
        RequestParams params = RequestParamsFactory.defaultParams();
        String url = UrlConfig.AlbumQrCodeUrl;
        params.put(KEY_ANCHOR_ID, String.valueOf(anchorId));
        params.put(KEY_ALBUM_ID, String.valueOf(albumId));
        params.put(KEY_PHOTO_ID, String.valueOf(photoId));
		String token = AuthSDK.getToken();
		if(CoreManager.getAuthCore().isLogined() && token!=null) {
			params.put(KEY_TOKEN, token);
		}
		params.put(KEY_UID, String.valueOf(uid));
        HttpManager.getInstance().submitStringRequest(url, params, callback, callback);
    }

    @Override
    public void addPhotoUpload(IGalleryCore.PhotoUploadItem uploadItem, long anchorId, long albumId, String albumName, long albumType, long photoId) {
        if (uploadItem != null) {
            PhotoUploadItem photo = new PhotoUploadItem();
            photo.photoFile = new File(uploadItem.path);
            photo.anchorId = anchorId;
            photo.albumId = albumId;
            photo.desc = albumName;
            photo.photoSymbol = uploadItem.localKey;
            singlePhotoUploader.upload(photo, photoId, albumType);
        }
    }



    /**
     * Uploads a single file and reports through uploadCombinePhotoFinish. A missing or zero-length
     * file is skipped without any notification. The local file is not deleted afterwards, unlike
     * in the batch queue.
     */
    private class SinglePhotoUploader {

		private void upload(PhotoUploadItem photoItem, long photoAuthorId, long albumType) {
			if (photoItem != null && photoItem.photoFile.exists() && photoItem.photoFile.length() > 0) {
				MLogger.verbose("PhotoUploadManager", "uploading :" + photoItem);

				// Files without an extension are sent with the image/jpg MIME type.
				String extension = FileUtils.getFileExtension(photoItem.photoFile.getAbsolutePath());
				if (TextUtils.isEmpty(extension)) {
					extension = "jpg";
				}

				PhotoUploadCallback callback = new PhotoUploadCallback();
				callback.photoItem = photoItem;
				RequestParams requestParams = RequestParamsFactory.defaultParams();
				String token = AuthSDK.getToken();
				if(token!=null) {
					requestParams.put(KEY_TOKEN, token);
				}
				requestParams.put(KEY_ANCHOR_ID, String.valueOf(photoItem.anchorId));
				requestParams.put(KEY_ALBUM_ID, String.valueOf(photoItem.albumId));
				requestParams.put(KEY_PHOTO_NAME, photoItem.desc);
				// The symbol is the item's localKey, an underscore and the current millisecond
				// time, so two uploads of the same key still send different values.
				requestParams.put(KEY_SYMBOL, photoItem.photoSymbol + "_" + System.currentTimeMillis());
				requestParams.putFile(KEY_PHOTO_URL, new RequestParams.FilePart(photoItem.photoFile, photoItem.photoFile.getName(), "image/"
						+ extension));
				requestParams.put(KEY_SOURCE_PHOTO_ID, String.valueOf(photoAuthorId));
				requestParams.put(KEY_UID, String.valueOf(albumType));
				HttpManager.getInstance().submitUploadWithProgress(UrlConfig.AddComposePhotoUrl, requestParams, callback, callback, callback);
			}
		}

		/**
		 * Progress events are ignored, so clients only hear about the end of the upload.
		 */
		private class PhotoUploadCallback implements ProgressListener, ErrorListener, ResponseListener<String> {

			PhotoUploadItem photoItem;

			@Override
			public void onProgress(final ProgressInfo progressTask) {
			}

			@Override
			public void onErrorResponse(RequestError error) {
				MLogger.debug("PhotoUploadManager", " upload onErrorResponse");
				// On a network error the three ids are sent as -1 together with FAILURE_CODE.
				notifyClients(IGalleryClient.class, "uploadCombinePhotoFinish",FAILURE_CODE,-1,-1,-1);
			}

			@Override
			public void onResponse(String response) {
				try {
					JSONObject jsonObject = new JSONObject(response);
					// optInt gives 0 when "result" is absent. The album, anchor and photo ids are
					// read from data.photo only when the code is 0 and otherwise stay -1.
					int resultCode = jsonObject.optInt(KEY_RESULT);
					long photoId = -1L;
					long anchorId = -1L;
					long albumId = -1L;
                    if(resultCode==0){
                        JSONObject dataJson = jsonObject.optJSONObject(KEY_RESPONSE_DATA);
                        JSONObject photoJson = dataJson.optJSONObject("photo");
                        albumId = photoJson.optLong(KEY_ALBUM_ID);
                        anchorId = photoJson.optLong(KEY_ANCHOR_ID);
                        photoId = photoJson.optLong(KEY_PHOTO_ID);
                    }
					// Arguments go in the order result code, albumId, anchorId, photoId. A
					// JSONException is only printed, and no client is notified then.
					notifyClients(IGalleryClient.class, "uploadCombinePhotoFinish",resultCode,albumId,anchorId,photoId);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

		}

	}


	/**
	 * 二维码回调信息
	 */
	protected class CombinePhotoCodeCallback implements ErrorListener, ResponseListener<String> {

		/**
		 * Timeouts and HTTP status codes are only logged. Listeners always get two empty strings
		 * so they can stop waiting.
		 */
		@Override
		public void onErrorResponse(RequestError error) {
			if (error instanceof TimeoutError) {
				MLogger.warn(this, "request time out.");
			}
			if (error.responseData != null) {
				MLogger.warn(this, "request fail. code:%d", (error.responseData.statusCode));
			}
			notifyClients(IGalleryClient.class, "onCombinePhotoCodeImage","","");
		}

		@Override
		public void onResponse(String response) {
			ApiResult apiResult = ApiResult.parse(response);
			if (!apiResult.isSuccess()) {
				notifyClients(IGalleryClient.class, "onCombinePhotoCodeImage","","");
				return;
			}
			JsonObject dataJson = apiResult.getData();
			String code = "";
			String url = "";
			// The code and the url are read one after the other. If the code parses but the url is
			// missing, the code is still delivered and the url stays empty.
			try {
				JsonPrimitive codeNode = dataJson.getAsJsonPrimitive("code");
				JsonPrimitive urlNode = dataJson.getAsJsonPrimitive("url");
				code = codeNode.getAsString();
				url = urlNode.getAsString();
			} catch (Throwable e) {
				MLogger.error("pxr", "获取相册活动，服务器二维码和URL出错");
			}
			notifyClients(IGalleryClient.class, "onCombinePhotoCodeImage",code,url);
		}

	}


	/**
	 * 获取我的点赞信息
	 *
	 */
	private class MyPraiseListCallback implements ErrorListener, ResponseListener<String> {
		/**
		 * Copied from the current user when the request is sent, so the result is stored under the
		 * user who asked even if the login changes before the reply.
		 */
		long uid = 0;

		@Override
		public void onErrorResponse(RequestError error) {
			if (error instanceof TimeoutError) {
				MLogger.warn(this, "request time out.");
			}
			if (error.responseData != null) {
				MLogger.warn(this, "request fail. code:%d", (error.responseData.statusCode));
			}
		}

		@Override
		public void onResponse(String response) {
			try {
				JsonObject json = new JsonParser().parse(response).getAsJsonObject();
				JsonPrimitive resultNode = json.getAsJsonPrimitive("result");
				int resultCode = resultNode.getAsInt();
				// On success the parsed list replaces this uid's entry. No listener is notified,
				// so readers must look in myCommentPraises themselves.
				if (resultCode == 0) {
					MLogger.debug("qtw", "onMyPraiseListResponse json=" + json.toString());
					JsonObject dataJson = json.getAsJsonObject(KEY_RESPONSE_DATA);
					if (dataJson != null) {
						JsonArray myPraiseListJson = dataJson.getAsJsonArray("commentPraises");
						List<CommentPraiseInfo> myPraiseList = new Gson().fromJson(
								myPraiseListJson, new TypeToken<List<CommentPraiseInfo>>() {
								}.getType());
						myCommentPraises.put(uid, myPraiseList);
						MLogger.debug("qtw", "getMyCommentPraise myPraiseList=" + myCommentPraises + " data=" + dataJson.toString());
					}
				} else {
					if (json.getAsJsonPrimitive(KEY_ERR_MSG) != null) {
						MLogger.warn(this, "MyPraiseListResponse resultCode is " + resultCode + " errorMsg:" + json.getAsJsonPrimitive(KEY_ERR_MSG));
					}
				}
			} catch (Exception e) {
				MLogger.info("qtw", "MyPraiseListResponse Exception:" + e);
			}
		}
	}

	/**
	 * 评论点赞回调信息
	 */
	private class CommentPraiseCallback implements ErrorListener, ResponseListener {
		/**
		 * Echoed back unchanged in onCommentPraise so listeners can find the praised comment.
		 */
		long uid = 0;
		long anchorId = 0;
		long photoId = 0;
		long commentId = 0;

		@Override
		public void onErrorResponse(RequestError error) {
			if (error instanceof TimeoutError) {
				MLogger.warn(this, "request time out.");
			}
			if (error.responseData != null) {
				MLogger.warn(this, "request fail. code:%d", (error.responseData.statusCode));
			}
		}

		@Override
		public void onResponse(Object response) {
			try {
				JsonObject json = new JsonParser().parse(response.toString()).getAsJsonObject();
				JsonPrimitive resultNode = json.getAsJsonPrimitive(KEY_RESULT);
				int resultCode = resultNode.getAsInt();
				// Listeners hear about code 0 and code 10202. Any other non-zero code is only
				// logged, as is any parsing exception.
				if (resultCode == 0) {
					MLogger.debug("qtw", "onCommentPraise json=" + json.toString());
					notifyClients(IGalleryClient.class, "onCommentPraise", resultCode,
							uid, anchorId, photoId, commentId);
				} else {
					if (resultCode == 10202) {
						notifyClients(IGalleryClient.class, "onCommentPraise", resultCode,
								uid, anchorId, photoId, commentId);
					}
					if (json.getAsJsonPrimitive(KEY_ERR_MSG) != null) {
						MLogger.warn(this, "CommentPraiseResponse resultCode is " + resultCode + " errorMsg:" + json.getAsJsonPrimitive(KEY_ERR_MSG));
					}
				}
			} catch (Exception e) {
				MLogger.info("qtw", "CommentPraiseResponse Exception:" + e);
			}
		}
	}

	private class AddPhotoCommentCallback implements ErrorListener, ResponseListener {
		long anchorId = 0;
		long photoId = 0;
		@Override
		public void onErrorResponse(RequestError error) {
			if (error instanceof TimeoutError) {
				MLogger.warn(this, "request time out.");
			}
			if (error.responseData != null) {
				MLogger.warn(this, "request fail. code:%d", (error.responseData.statusCode));
			}
		}

		@Override
		public void onResponse(Object response) {
			try {
				JsonObject json = new JsonParser().parse(response.toString()).getAsJsonObject();
				JsonPrimitive resultNode = json.getAsJsonPrimitive(KEY_RESULT);
				int resultCode = resultNode.getAsInt();
				JsonObject dataJson = json.getAsJsonObject(KEY_RESPONSE_DATA);
				JsonObject commentJson = dataJson != null ? dataJson.getAsJsonObject("comment") : null;
				CommentInfo info = new Gson().fromJson(
						commentJson,
						new TypeToken<CommentInfo>() {
						}.getType());
				// A success without a data object sends no notification, while every failure code
				// notifies with whatever info was parsed.
				if (resultCode == 0) {
					if (dataJson != null) {
					MLogger.debug("qtw", "AddPhotoComment data=" + dataJson.toString());
						notifyClients(IGalleryClient.class, "onAddPhotoComment", resultCode,info,anchorId,photoId);
					}
				} else {
					notifyClients(IGalleryClient.class, "onAddPhotoComment", resultCode,info,anchorId,photoId);
					if (json.getAsJsonPrimitive(KEY_ERR_MSG) != null) {
						MLogger.warn(this, "AddPhotoCommentResponse resultCode is " + resultCode + " errorMsg:" + json.getAsJsonPrimitive(KEY_ERR_MSG));
					}
				}
			} catch (Exception e) {
				MLogger.info("qtw", "AddPhotoCommentResponse Exception:" + e);
			}
		}
	}

	private class EmptyResponseCallback implements ErrorListener, ResponseListener {

		/**
		 * Errors are only logged and successful replies are ignored, so the caller gets no
		 * feedback either way.
		 */
		@Override
		public void onErrorResponse(RequestError error) {
			if (error instanceof TimeoutError) {
				MLogger.warn(this, "request time out.");
			}
			if (error.responseData != null) {
				MLogger.warn(this, "request fail. code:%d", (error.responseData.statusCode));
			}
		}

		@Override
		public void onResponse(Object response) {

		}
	}

	/**
	 * 最新图集列表回调
	 */
	protected class RecentPhotoListCallback implements ErrorListener, ResponseListener<String> {
		/**
		 * Echoed to listeners so they know which page arrived, and passed to cachePhotoList to
		 * choose between replace and append.
		 */
		int pageNo;

		@Override
		public void onErrorResponse(RequestError error) {
			if (error instanceof TimeoutError) {
				MLogger.warn(this, "request time out.");
			}
			if (error.responseData != null) {
				MLogger.warn(this, "request fail. code:%d", (error.responseData.statusCode));
			}
		}

		@Override
		public void onResponse(String response) {
			ApiResult apiResult = ApiResult.parse(response);
			if (!apiResult.isSuccess()) {
				notifyClients(IGalleryClient.class, "onBatchRecentPhotoList", null, pageNo, true);
			} else {
				JsonObject dataJson = apiResult.getData();
				// The flag sent to listeners is true when the reply's isEnd value is 0. Failure
				// replies and replies without a photos array send a null list with the flag true.
				boolean isEnd = dataJson.getAsJsonPrimitive(KEY_IS_END).getAsInt() == 0;
				JsonArray photosJson = dataJson.getAsJsonArray(KEY_PHOTOS);
				if (photosJson == null) {
					notifyClients(IGalleryClient.class, "onBatchRecentPhotoList", null, pageNo, true);
					return;
				}
				List<PhotoInfo> list = new Gson().fromJson(
						photosJson, new TypeToken<List<PhotoInfo>>() {
				}.getType());
				MLogger.debug(this, "RecentPhotoResonse onResponse, list: %d", list.size());
				notifyClients(IGalleryClient.class, "onBatchRecentPhotoList", list, pageNo,
						isEnd);
				if (apiResult.isSuccess()) {
					// The list is cached as type 102 only after listeners have been notified with
					// it.
					cachePhotoList(102, pageNo, list);
				}
			}
		}
	}

	/**
	 * 热门图集列表回调
	 *
	 */
	protected class HotPhotoListCallback implements ErrorListener, ResponseListener<String> {
		int pageNo;

		@Override
		public void onErrorResponse(RequestError error) {
			if (error instanceof TimeoutError) {
				MLogger.warn(this, "request time out.");
			}
			if (error.responseData != null) {
				MLogger.warn(this, "request fail. code:%d", (error.responseData.statusCode));
			}
		}

		@Override
		public void onResponse(String response) {
			ApiResult apiResult = ApiResult.parse(response);
			if (!apiResult.isSuccess()) {
				notifyClients(IGalleryClient.class, "onBatchHotPhotoList", null, pageNo, true);
			} else {
				JsonObject dataJson = apiResult.getData();
				// The seed is saved before anything else in the reply is read, so the next hot
				// page request sends it even if this reply later proves to have no photos.
				randomSeed = dataJson.getAsJsonPrimitive(KEY_RANDOM_SEED).getAsLong();
				boolean isEnd = dataJson.getAsJsonPrimitive(KEY_IS_END).getAsInt() == 0;
				JsonArray photosJson = dataJson.getAsJsonArray(KEY_PHOTOS);
				if (photosJson == null) {
					notifyClients(IGalleryClient.class, "onBatchHotPhotoList", null, pageNo, true);
					return;
				}
				List<PhotoInfo> list = new Gson().fromJson(
						photosJson, new TypeToken<List<PhotoInfo>>() {
				}.getType());
				MLogger.debug(this, "HotPhotoResonse onResponse, list: %d", list.size());
				notifyClients(IGalleryClient.class, "onBatchHotPhotoList", list, pageNo,
						isEnd);
				if (apiResult.isSuccess()) {
					// The list is cached as type 101 after the notification. Page 1 replaces
					// whatever discovery covers were stored there earlier.
					cachePhotoList(101, pageNo, list);
				}
			}
		}
	}

	/**
	 * 点赞图集回调信息
	 *
	 */
	protected class PhotoPraiseCallback implements ErrorListener, ResponseListener<String> {

		long photoId;

		@Override
		public void onErrorResponse(RequestError error) {
			if (error instanceof TimeoutError) {
				MLogger.warn(this, "request time out.");
			}
			if (error.responseData != null) {
				MLogger.warn(this, "request fail. code:%d", (error.responseData.statusCode));
			}
		}

		@Override
		public void onResponse(String response) {

			ApiResult apiResult = ApiResult.parse(response);

			// Both branches send the same arguments: result code, error message and photoId.
			// Listeners must check the code themselves, and network errors are only logged.
			if (!apiResult.isSuccess()) {
				notifyClients(IGalleryClient.class, "onPhotoPrase", apiResult.getResultCode(),
						apiResult.getErrorMsg(), photoId);
			} else {
				notifyClients(IGalleryClient.class, "onPhotoPrase", apiResult.getResultCode(),
						apiResult.getErrorMsg(), photoId);
			}
		}
	}

	/**
	 * 分享图集回调信息
	 */
	protected class SharePhotoUrlCallback implements ErrorListener, ResponseListener<String> {

		long photoId;

		@Override
		public void onErrorResponse(RequestError error) {
			if (error instanceof TimeoutError) {
				MLogger.warn(this, "request time out.");
			}
			if (error.responseData != null) {
				MLogger.warn(this, "request fail. code:%d", (error.responseData.statusCode));
			}
		}

		@Override
		public void onResponse(String response) {
			ApiResult apiResult = ApiResult.parse(response);
			if (!apiResult.isSuccess()) {
				notifyClients(IGalleryClient.class, "onSharePhotoUrl", apiResult.getResultCode(),
						apiResult.getErrorMsg(), null, photoId);
			} else {
				JsonObject dataJson = apiResult.getData();
				Gson gson = new Gson();
				// 拿到集合
				JsonArray modelsJson = dataJson.getAsJsonArray("models");
				// A failure reply, a missing models array or an empty one all reach listeners with
				// a null list.
				if (modelsJson == null || modelsJson.size() == 0) {
					notifyClients(IGalleryClient.class, "onSharePhotoUrl",
							apiResult.getResultCode(), apiResult.getErrorMsg(), null, photoId);
					return;
				}
				List<ShareInfo> list = gson.fromJson(modelsJson,
						new TypeToken<List<ShareInfo>>() {
						}.getType());
				notifyClients(IGalleryClient.class, "onSharePhotoUrl", apiResult.getResultCode(),
						apiResult.getErrorMsg(), list, photoId);
			}
		}
	}

	/**
	 * 图片详情（含评论）回调信息
	 *
	 */
	protected class NewPhotoDecCallback implements ErrorListener, ResponseListener<String> {

		long photoId;
		int queryType;
		long anchorId, albumId;

		@Override
		public void onErrorResponse(RequestError error) {
			if (error instanceof TimeoutError) {
				MLogger.warn(this, "request time out.");
			}
			if (error.responseData != null) {
				MLogger.warn(this, "request fail. code:%d", (error.responseData.statusCode));
			}
		}

		@Override
		public void onResponse(String response) {
			ApiResult apiResult = ApiResult.parse(response);
			// A failure notifies at once with an empty PhotoInfo. A success is parsed again on a
			// worker thread, so nothing large is parsed on the thread that delivered the reply.
			if (!apiResult.isSuccess()) {
				notifyClients(IGalleryClient.class, "onNewQueryPhotoDec",
						apiResult.getResultCode(), apiResult.getErrorMsg(), new PhotoInfo());
			} else {
				new WorkerThreadExecutor().execute(new PhotoDecParseTask(response, queryType));
			}
		}

		/**
		 * Holds its own copy of the response and list type. The anchor and album ids are read from
		 * the enclosing callback when the result is posted.
		 */
		private class PhotoDecParseTask implements Runnable {
			String response;
			int queryType;

			public PhotoDecParseTask(String response, int queryType) {
				this.response = response;
				this.queryType = queryType;
			}

			@Override
			public void run() {
				final ApiResult apiResult = ApiResult.parse(response);
				JsonObject dataJson = apiResult.getData();
				final PhotoInfo photoInfo = new Gson().fromJson(
						dataJson, new TypeToken<PhotoInfo>() {
						}.getType());
				if (photoInfo != null) {
					MLogger.verbose(this, "onNewQueryPhotoDec onResponse, photoInfo " ,photoInfo.totalNum);
				}
				// Switches back to the main looper, so the notification and any cache changes
				// happen on the main thread, the same thread that runs the debounced requests.
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						// Type 103 only notifies. Types 100 and 104 update the album cache through
						// cachePhoto, types 101 and 102 update the list cache, and other types
						// only notify. Caching runs only for a successful result and after the
						// notification.
						if (queryType == 103) {
							notifyClients(IGalleryClient.class, "onNewQueryPhotoDec",
									apiResult.getResultCode(), "", photoInfo);
						} else {
							notifyClients(IGalleryClient.class, "onNewQueryPhotoDec",
									apiResult.getResultCode(), "", photoInfo);
							if (apiResult.isSuccess()) {
								if (queryType == 100 || queryType == 104) {
									cachePhoto(anchorId, albumId, photoInfo, queryType);
								} else if (queryType == 102 || queryType == 101) {
									updatePhotoInCache(queryType, photoInfo);
								}

							}
						}

					}
				});

			}
		}

	}

	/**
	 * A single shared instance. Each setPhotoStatus call overwrites its fields before reposting,
	 * so run sends whatever url, params and callback were set last.
	 */
	private class DelayedPhotoRequest implements Runnable {

		RequestParams params;
		NewPhotoDecCallback callback;
		String url = "";

		public void setParams(RequestParams params) {
			this.params = params;
		}

		public void setUrl(String url) {
			this.url = url;
		}

		public void setCallback(NewPhotoDecCallback callback) {
			this.callback = callback;
		}

		@Override
		public void run() {
			MLogger.verbose("lmk", "RencentTask ");
			HttpManager.getInstance().submitStringRequest(url, params, callback, callback);
		}

	}

	// -----------> 以下是 上传队列管理 部分 <----------------
	private class PhotoUploadQueue {
		private int uploadingCount;
		private int successCount;
		private int failCount;

		private List<PhotoUploadItem> pendingItems = new ArrayList<PhotoUploadItem>();

		/**
		 * Items are started in order. The first item whose file is missing or empty ends the loop
		 * with return, so the rest are skipped and no progress notification follows: for [good,
		 * missing, good] only the first file uploads.
		 */
		void enqueue(List<PhotoUploadItem> photos) {
			for (PhotoUploadItem photoItem : photos) {
				if (photoItem != null && photoItem.photoFile.exists() && photoItem.photoFile.length() > 0) {
					startUpload(photoItem);
					// onUploadStart is sent only when nothing was uploading before, so adding a
					// batch while another is running does not restart the session for listeners.
					boolean isStart = uploadingCount == 0;
					uploadingCount++;
					pendingItems.add(photoItem);
					if (isStart) {
						notifyClients(IGalleryClient.class, "onUploadStart");
					}
				} else {
					return;
				}
			}
			// Reports finished versus total after the batch is queued. With 3 items started and 3
			// pending, listeners get 0 of 3 and the marker "end".
			notifyClients(IGalleryClient.class, "onUploadProgress", uploadingCount
					- pendingItems.size(), uploadingCount,null,"end");
		}

		/**
		 * Unlike the single uploader, this also sends albumType and no symbol, and it posts to
		 * AddPhotoUrl.
		 */
		private void startUpload(PhotoUploadItem photoItem) {
			MLogger.verbose("PhotoUploadManager", "uploading :" + photoItem);

			String extension = FileUtils.getFileExtension(photoItem.photoFile.getAbsolutePath());
			if (TextUtils.isEmpty(extension)) {
				extension = "jpg";
			}

			QueueUploadCallback callback = new QueueUploadCallback();
			callback.photoItem = photoItem;
			RequestParams requestParams = RequestParamsFactory.defaultParams();

			String token = AuthSDK.getToken();
			if(token!=null) {
				requestParams.put(KEY_TOKEN, token);
			}
			requestParams.put(KEY_ANCHOR_ID, String.valueOf(photoItem.anchorId));
			requestParams.put(KEY_ALBUM_ID, String.valueOf(photoItem.albumId));
			requestParams.put(KEY_ALBUM_TYPE, String.valueOf(photoItem.albumType));
			requestParams.put(KEY_PHOTO_NAME, photoItem.desc);
			requestParams.putFile(KEY_PHOTO_URL, new RequestParams.FilePart(photoItem.photoFile, photoItem.photoFile.getName(), "image/" + extension));
			HttpManager.getInstance().submitUploadWithProgress(UrlConfig.AddPhotoUrl, requestParams, callback, callback, callback);
		}

		public boolean hasPendingItems() {
			return !pendingItems.isEmpty();
		}

		/**
		 * currentUploadingIndex is started minus pending. With 5 started and 2 still pending the
		 * snapshot reports index 3 of 5.
		 */
		public UploadStatus buildUploadStatus() {
			UploadStatus uploadStatus = new UploadStatus();
			uploadStatus.successCount = successCount;
			uploadStatus.failCount = failCount;
			uploadStatus.currentUploadingIndex = uploadingCount - pendingItems.size();
			uploadStatus.uploadingCount = uploadingCount;
			return uploadStatus;
		}

		private class QueueUploadCallback implements ProgressListener, ErrorListener, ResponseListener<String> {
			PhotoUploadItem photoItem;

			@Override
			public void onProgress(final ProgressInfo progressTask) {
			}

			@Override
			public void onErrorResponse(RequestError error) {
				MLogger.debug("PhotoUploadManager", " upload onErrorResponse");
				// A network error counts as one failure, removes the item, deletes its file and
				// reports with the message "RequestError" and no data.
				failCount++;
				removeItemAndFile();
				String errMsg = "RequestError";
				notifyUploadResult(errMsg, null);
			}

			@Override
			public void onResponse(String response) {
				ApiResult apiResult = ApiResult.parse(response);
				MLogger.debug("PhotoUploadManager", " upload onResponse :" + photoItem.photoFile);
				if (apiResult.isSuccess()) {
					successCount++;
				} else {
					// Result 10104 sets failCount to 10000, which notifyUploadResult takes as the
					// signal to report onUploadFinish and reset the counters while other items may
					// still be pending. Only the counters are reset; items still in pendingItems
					// stay there.
					if (apiResult.getResultCode() == 10104) {
						failCount = 10000;
					} else {
						failCount++;
					}

				}
				// The item is removed before reporting, so a finishing last item leaves
				// pendingItems empty and takes the finish branch.
				removeItemAndFile();
				notifyUploadResult(apiResult.getErrorMsg(), apiResult.getData());
			}

			/**
			 * Three outcomes: the 10000 signal finishes with null data, an empty pendingItems
			 * finishes with this reply's data, and otherwise a progress event is sent. For 3
			 * items, after the first reply listeners get progress 1 of 3; after the third they get
			 * onUploadFinish.
			 */
			private void notifyUploadResult(String errMsg, JsonObject array) {
				if (failCount == 10000) {
					notifyClients(IGalleryClient.class, "onUploadFinish", successCount,
							failCount, errMsg,null);
					uploadingCount = 0;
					successCount = 0;
					failCount = 0;
				} else if (pendingItems.isEmpty()) {
					notifyClients(IGalleryClient.class, "onUploadFinish", successCount,
							failCount, errMsg, array);
					uploadingCount = 0;
					successCount = 0;
					failCount = 0;
				} else {
					notifyClients(IGalleryClient.class, "onUploadProgress", uploadingCount
							- pendingItems.size(), uploadingCount, array, errMsg);
				}
			}

			/**
			 * The local file is deleted after every reply, success or failure, so files passed to
			 * batchUploadPhotos are consumed by the upload.
			 */
			private void removeItemAndFile() {
				pendingItems.remove(photoItem);
				if (photoItem.photoFile.exists()) {
					photoItem.photoFile.delete();
				}
			}
		}

	}

	/**
	 * The upload unit for both uploaders. photoSymbol is left out of toString, so the upload log
	 * lines do not show it.
	 */
	static class PhotoUploadItem {
		File photoFile;
		long anchorId;
		long albumId;
		int albumType;
		String desc;
		String photoSymbol;

		@Override
		public String toString() {
			return "Photo{" + "photoFile=" + photoFile + ", anchorId=" + anchorId + ", albumId=" + albumId
					+ ", albumType=" + albumType + ", desc='" + desc + '\'' + '}';
		}
	}

	/**
	 * Holds the common reply envelope of result, errMsg and data. Fields keep their defaults when
	 * a member is absent: code -1, an empty message and null data. isSuccess compares the code
	 * with 0.
	 */
	public static class ApiResult {

		public static final int RESULT_SUCCESS = 0;

		private int resultCode = -1;

		private String errorMsg = "";

		private JsonObject data;

		private ApiResult() {
		}

		/**
		 * Throws when the response is not a JSON object or when data is not an object. parse
		 * catches those cases.
		 */
		private ApiResult(String response) {
			JsonObject dataJson = new JsonParser().parse(response).getAsJsonObject();
			JsonPrimitive resultNode = dataJson.getAsJsonPrimitive(KEY_RESULT);
			if (resultNode != null) {
				this.resultCode = resultNode.getAsInt();
			}
			JsonPrimitive errMsgNode = dataJson.getAsJsonPrimitive(KEY_ERR_MSG);
			if (errMsgNode != null) {
				this.errorMsg = errMsgNode.getAsString();
			}
			data = dataJson.getAsJsonObject(KEY_DATA);
		}

		public boolean isSuccess() {
			return RESULT_SUCCESS == resultCode;
		}

		public int getResultCode() {
			return resultCode;
		}

		public String getErrorMsg() {
			return errorMsg;
		}

		public JsonObject getData() {
			return data;
		}

		/**
		 * Catches any exception from the constructor, logs it with the response, and returns an
		 * instance with code -1, null data and a fixed message, so callers can call isSuccess
		 * without a try block.
		 */
		public static ApiResult parse(String response) {
			MLogger.debug("Result", "parseResult. response:" + response);
			ApiResult result;
			try {
				result = new ApiResult(response);
			} catch (Exception e) {
				MLogger.errorWithStack("Result", "parseResult failed. response:" + response, e);
				result = new ApiResult();
				result.errorMsg = "数据获取失败";
			}
			return result;
		}
	}

	/*
	 * ------------------------------------------Callback实现定义部分----------
	 * ----------------------------------------------
	 */
	private class AlbumListCallback implements ErrorListener, ResponseListener<String> {

		long anchorId;

		@Override
		public void onErrorResponse(RequestError error) {
			// On error or failure listeners get false, an empty message and an empty AlbumInfo. On
			// success the same position holds the parsed list, so listeners must handle both
			// types.
			notifyClients(IGalleryClient.class, "onQueryAlbumInfos", false, "", new AlbumInfo());
		}

		@Override
		public void onResponse(String response) {
			ApiResult apiResult = ApiResult.parse(response);
			if (!apiResult.isSuccess()) {
				notifyClients(IGalleryClient.class, "onQueryAlbumInfos", apiResult.isSuccess(),
						apiResult.getErrorMsg(), new AlbumInfo());
			} else {
				JsonObject dataJson = apiResult.getData();
				JsonArray albumsJson = dataJson.getAsJsonArray(KEY_ALBUMS);
				if (albumsJson == null) {
					notifyClients(IGalleryClient.class, "onQueryAlbumInfos",
							apiResult.isSuccess(), apiResult.getErrorMsg(), new AlbumInfo());
					return;
				}
				List<AlbumInfo> list = new Gson().fromJson(
						albumsJson, new TypeToken<List<AlbumInfo>>() {
				}.getType());
				MLogger.debug(this, "queryAlbumInfos onResponse, list: %d", list.size());
				notifyClients(IGalleryClient.class, "onQueryAlbumInfos",
						apiResult.isSuccess(), apiResult.getErrorMsg(), list);

				if (apiResult.isSuccess()) {
					cacheAlbums(anchorId, list);
				}
			}
		}
	}

	private class DeleteAlbumCallback implements ErrorListener, ResponseListener<String> {

		public long albumId;
		public long anchorId;

		@Override
		public void onErrorResponse(RequestError error) {
			notifyClients(IGalleryClient.class, "onDeleteAlbum", false, "", anchorId, albumId);
		}

		@Override
		public void onResponse(String response) {
			ApiResult apiResult = ApiResult.parse(response);
			notifyClients(IGalleryClient.class, "onDeleteAlbum", apiResult.isSuccess(),
					apiResult.getErrorMsg(), anchorId, albumId);
			if (apiResult.isSuccess()) {
				removeAlbum(anchorId, albumId);
			}
		}
	}

	private class ModifyAlbumCallback implements ErrorListener, ResponseListener<String> {

		long albumId;
		long anchorId;

		@Override
		public void onErrorResponse(RequestError error) {
			// The error path sends 0 as the album id and empty name and description; the failure
			// path sends the requested album id.
			notifyClients(IGalleryClient.class, "onModifyAlbum", false, "", 0, anchorId, "", "");
		}

		@Override
		public void onResponse(String response) {
			ApiResult apiResult = ApiResult.parse(response);

			if (!apiResult.isSuccess()) {
				notifyClients(IGalleryClient.class, "onModifyAlbum", apiResult.isSuccess(),
						apiResult.getErrorMsg(), albumId, anchorId, "", "");
			} else {
				JsonObject dataJson = apiResult.getData();
				AlbumInfo info = new Gson().fromJson(
						dataJson, new TypeToken<AlbumInfo>() {
				}.getType());
				notifyClients(IGalleryClient.class, "onModifyAlbum", apiResult.isSuccess(),
						apiResult.getErrorMsg(), info.albumId, anchorId, info.albumName, info.albumDesc);

				// The cached album is found by the id in the reply, not by the requested id, and
				// gets the reply's name and description in place.
				AlbumInfo albumInfo = getAlbumInfo(anchorId, info.albumId);
				if (apiResult.isSuccess() && albumInfo != null) {
					albumInfo.albumName = info.albumName;
					albumInfo.albumDesc = info.albumDesc;
				}
			}
		}
	}

	private class CreateAlbumCallback implements ErrorListener, ResponseListener<String> {

		long anchorId;
		int albumType;

		@Override
		public void onErrorResponse(RequestError error) {
			// Listeners get a null album on error or failure. On success the parsed album is
			// cached after the notification, replacing any entry with the same id.
			notifyClients(IGalleryClient.class, "onCreateAlbum", false, "", null, albumType);
		}

		@Override
		public void onResponse(String response) {
			ApiResult apiResult = ApiResult.parse(response);
			if (!apiResult.isSuccess()) {
				notifyClients(IGalleryClient.class, "onCreateAlbum", apiResult.isSuccess(),
						apiResult.getErrorMsg(), null, albumType);
			} else {
				JsonObject dataJson = apiResult.getData();
				AlbumInfo albumInfo = new Gson().fromJson(
						dataJson, new TypeToken<AlbumInfo>() {
				}.getType());
				notifyClients(IGalleryClient.class, "onCreateAlbum", apiResult.isSuccess(), "",
						albumInfo, albumType);
				cacheAlbum(anchorId, albumInfo);
			}
		}

	}

	protected class PhotoDecCallback implements ErrorListener, ResponseListener {
		/**
		 * The ids from the request, used to find the cached album and photo that the reply
		 * updates.
		 */
		long anchorId, albumId, photoId;

		@Override
		public void onResponse(Object response) {
			try {
				JsonObject json = new JsonParser().parse(response.toString()).getAsJsonObject();
				JsonPrimitive resultNode = json.getAsJsonPrimitive(KEY_RESULT);
				int resultCode = resultNode.getAsInt();
				if (resultCode != 0) {
					if (json.getAsJsonPrimitive(KEY_ERR_MSG) != null) {
						MLogger.warn(this,
								"QueryPhotoDecResonse resultCode not zero is " + resultCode + " errorMsg "
										+ json.getAsJsonPrimitive(KEY_ERR_MSG));

						notifyClients(IGalleryClient.class, "onQueryPhotoDec", resultCode,
								json.getAsJsonPrimitive(KEY_ERR_MSG).getAsString(), new AlbumInfo());
					} else {
						MLogger.warn(this, "QueryPhotoDecResonse resultCode not zero is " + resultCode);
						notifyClients(IGalleryClient.class, "onQueryPhotoDec", resultCode, "",
								new AlbumInfo());
					}

				} else {
					JsonObject dataJson = json.getAsJsonObject(KEY_DATA);
					PhotoDetail photoDetail = new Gson().fromJson(
							dataJson, new TypeToken<PhotoDetail>() {
					}.getType());
					// Listeners hear of a successful reply only when the anchor already has a
					// cache entry; for an unknown anchor the reply is dropped without a
					// notification.
					LongSparseArray<AlbumInfo> anchorAlbums = albumsByAnchor.get(anchorId);
					if (anchorAlbums != null) {
						AlbumInfo albumInfo = anchorAlbums.get(albumId);
						if (albumInfo != null && albumInfo.photos != null && albumInfo.photos.size() > 0) {
							List<PhotoInfo> list = albumInfo.photos;
							for (PhotoInfo photoInfo : list) {
								// Only the photos whose id matches the request are updated. A
								// shareContent such as "Title_Body_x" is split at its first
								// underscore into the title "Title" and the content "Body_x";
								// without an underscore the whole text stays as the content.
								if (photoInfo.photoId == photoId) {
									photoInfo.photoId = photoDetail.photoId;
									photoInfo.photoName = photoDetail.photoName;
									photoInfo.thumbsUrl = photoDetail.thumbsUrl;
									photoInfo.photoUrl = photoDetail.photoUrl;
									photoInfo.shareContent = photoDetail.shareContent;
									// 分享内容格式为 "标题_内容"
									if (photoDetail.shareContent != null && photoDetail.shareContent.length() > 0
											&& photoDetail.shareContent.contains("_")) {
										photoInfo.shareTitle = photoDetail.shareContent.substring(0, photoDetail.shareContent.indexOf("_"));
										photoInfo.shareContent = photoDetail.shareContent.substring(photoDetail.shareContent.indexOf("_") + 1, photoDetail.shareContent.length());
									}
									photoInfo.permission = photoDetail.permission;
									photoInfo.width = photoDetail.width;
									photoInfo.height = photoDetail.height;
									photoInfo.creator = photoDetail.creator;
								}
							}
							// The album takes its id, name, description and total from the reply
							// and is then stored again under the reply's albumId.
							albumInfo.albumId = photoDetail.albumId;
							albumInfo.albumDesc = photoDetail.albumDesc;
							albumInfo.albumName = photoDetail.albumName;
							albumInfo.totalNum = photoDetail.totalNum;
							cacheAlbum(anchorId, albumInfo);
						} else {
							// An album with no photos is returned unchanged. A missing album is
							// replaced by an empty AlbumInfo so listeners never get null here.
							if (albumInfo == null) {
								albumInfo = new AlbumInfo();
							}
						}
						notifyClients(IGalleryClient.class, "onQueryPhotoDec", resultCode, "",
								albumInfo);
					}
				}
			} catch (Exception e) {
				MLogger.warn(this, "lmk -- jason " + e);
			}
		}

		@Override
		public void onErrorResponse(RequestError error) {
			if (error instanceof TimeoutError) {
				MLogger.warn(this, "request time out.");
			}
			if (error.responseData != null) {
				MLogger.warn(this, "request fail. code:%d", (error.responseData.statusCode));
			}
			// Network errors reach listeners with code 1001 and an empty album.
			notifyClients(IGalleryClient.class, "onQueryPhotoDec", 1001, "", new AlbumInfo());
		}

	}

	private class BatchDeletePhotoCallback implements ErrorListener, ResponseListener {
		long anchorId;
		long albumId;
		long photoId;

		@Override
		public void onResponse(Object response) {
			try {
				JsonObject json = new JsonParser().parse(response.toString()).getAsJsonObject();
				JsonPrimitive resultNode = json.getAsJsonPrimitive(KEY_RESULT);
				int resultCode = resultNode.getAsInt();
				if (resultCode != 0) {
					if (json.getAsJsonPrimitive(KEY_ERR_MSG) != null) {
						MLogger.warn(this,
								"QueryStaggerListResponse resultCode not zero is " + resultCode + " errorMsg "
										+ json.getAsJsonPrimitive(KEY_ERR_MSG));
						// Arguments go in the order anchorId, albumId, photoId, success count,
						// success ids, fail count, fail ids, result code, message. Failures send
						// zeros and nulls for the counts and ids.
						notifyClients(IGalleryClient.class, "onBatchDetelePhoto", anchorId,
								albumId, photoId, 0, null, 0, null, resultCode, json.getAsJsonPrimitive(KEY_ERR_MSG).getAsString());
					} else {
						MLogger.warn(this, "QueryStaggerListResponse resultCode not zero is " + resultCode);
						notifyClients(IGalleryClient.class, "onBatchDetelePhoto", anchorId,
								albumId, photoId, 0, null, 0, null, resultCode, "");
					}

				} else {
					JsonObject dataJson = json.getAsJsonObject(KEY_DATA);
					Gson gson = new Gson();
					// A successful delete sets the flag that isUploading returns to true. Only ids
					// the server reports as deleted are removed from the cached album.
					setAuthState(true);
					BatchDeletePhotoInfo batchDelete = gson.fromJson(dataJson,
							new TypeToken<BatchDeletePhotoInfo>() {
							}.getType());
					removePhotosFromAlbum(anchorId, albumId, batchDelete.succPhotoIds);
					notifyClients(IGalleryClient.class, "onBatchDetelePhoto", anchorId,
							albumId, photoId, batchDelete.succCount, batchDelete.succPhotoIds, batchDelete.failCount,
							batchDelete.failPhotoIds, resultCode, "");
				}
			} catch (Exception e) {
				MLogger.warn(this, "lmk -- json " + e);
			}
		}

		@Override
		public void onErrorResponse(RequestError error) {
			if (error instanceof TimeoutError) {
				MLogger.warn(this, "request time out.");
			}
			if (error.responseData != null) {
				MLogger.warn(this, "request fail. code:%d", (error.responseData.statusCode));
			}
			notifyClients(IGalleryClient.class, "onBatchDetelePhoto", anchorId, albumId,
					photoId, 0, null, 0, null, 1001, "");
		}

	}

	private class StaggerListCallback implements ErrorListener, ResponseListener {

		long anchorId;
		int pageNo;
		long albumId;

		@Override
		public void onResponse(Object response) {
			try {
				JsonObject json = new JsonParser().parse(response.toString()).getAsJsonObject();
				JsonPrimitive resultNode = json.getAsJsonPrimitive(KEY_RESULT);
				int resultCode = resultNode.getAsInt();
				if (resultCode != 0) {
					if (json.getAsJsonPrimitive(KEY_ERR_MSG) != null) {
						MLogger.warn(this,
								"QueryStaggerListResponse resultCode not zero is " + resultCode + " errorMsg "
										+ json.getAsJsonPrimitive(KEY_ERR_MSG));
					} else {
						MLogger.warn(this, "QueryStaggerListResponse resultCode not zero is " + resultCode);
					}
					// A non-zero result notifies with a null page; a parsing exception is only
					// logged and sends nothing.
					notifyClients(IGalleryClient.class, "onQueryStaggerList", null,
							pageNo);
				} else {
					JsonObject dataJson = json.getAsJsonObject(KEY_DATA);
					StaggeredGridInfo info = new Gson().fromJson(
							dataJson, new TypeToken<StaggeredGridInfo>() {
					}.getType());
					// The page is merged into the cache before listeners are notified, so they
					// read the updated photo list. A StaggeredGridInfo is passed where an
					// AlbumInfo is expected, so it must stay a subtype of AlbumInfo.
					mergeAlbumPhotos(anchorId, info, pageNo);
					notifyClients(IGalleryClient.class, "onQueryStaggerList", info, pageNo);
				}
			} catch (Exception e) {
				MLogger.warn(this, "lmk -- json " + e);
			}
		}

		@Override
		public void onErrorResponse(RequestError error) {
			if (error instanceof TimeoutError) {
				MLogger.warn(this, "request time out.");
			}
			if (error.responseData != null) {
				MLogger.warn(this, "request fail. code:%d", (error.responseData.statusCode));
			}
			notifyClients(IGalleryClient.class, "onQueryStaggerList", null, pageNo);
		}

	}

	/**
	 * 个人首页主相册回调类
	 */
	private class GalleryMainListCallback implements ErrorListener, ResponseListener<String> {

		long anchorId;
		int pageNo;

		@Override
		public void onResponse(String response) {
			ApiResult apiResult = ApiResult.parse(response);
			if (!apiResult.isSuccess()) {
				// The flag is set through the IGalleryCore registered in CoreManager. A failure
				// reply or a reply without albums sets it true, a reply with albums sets it false,
				// and network errors leave it as it was.
				CoreManager.getCore(IGalleryCore.class).setAuthState(true);
				notifyClients(IGalleryClient.class, "onQueryGalleryMainList", null, pageNo,
						true, anchorId);
			} else {
				JsonObject dataJson = apiResult.getData();
				// The flag sent to listeners is true when the server's isEnd value is 0.
				boolean isEnd = dataJson.getAsJsonPrimitive(KEY_IS_END).getAsInt() == 0;
				JsonArray albumsJson = dataJson.getAsJsonArray(KEY_ALBUMS);
				if (albumsJson == null) {
					CoreManager.getCore(IGalleryCore.class).setAuthState(true);
					notifyClients(IGalleryClient.class, "onQueryGalleryMainList", null, pageNo,
							true, anchorId);
					return;
				}
				Gson gson = new Gson();
				CoreManager.getCore(IGalleryCore.class).setAuthState(false);
				List<AlbumInfo> list = gson.fromJson(albumsJson,
						new TypeToken<List<AlbumInfo>>() {
						}.getType());

				MLogger.debug(this, "queryGalleryMainList onResponse, list: %d", list.size());
				notifyClients(IGalleryClient.class, "onQueryGalleryMainList", list,
						pageNo, isEnd, anchorId);

				if (apiResult.isSuccess()) {
					// Albums are written into the cache only after listeners have the list, and
					// the first album becomes the anchor's default.
					cacheDefaultAlbum(anchorId, list);
				}

			}

		}

		@Override
		public void onErrorResponse(RequestError error) {
			if (error instanceof TimeoutError) {
				MLogger.warn(this, "request time out.");
			}
			if (error.responseData != null) {
				MLogger.warn(this, "request fail. code:%d", (error.responseData.statusCode));
			}
			notifyClients(IGalleryClient.class, "onQueryGalleryMainList", null, pageNo, true,
					anchorId);
		}

	}

	/**
	 * 个人相册规则回调
	 *
	 */
	private class GalleryRuleCallback implements ErrorListener, ResponseListener {

		/**
		 * The anchor whose auth codes are stored when the reply arrives.
		 */
		long anchorId;

		@Override
		public void onResponse(Object response) {
			try {
				JsonObject json = new JsonParser().parse(response.toString()).getAsJsonObject();
				JsonPrimitive resultNode = json.getAsJsonPrimitive(KEY_RESULT);
				int resultCode = resultNode.getAsInt();
				// A non-zero result is only logged, so listeners waiting for onGetAuthFinish hear
				// nothing; network errors notify false.
				if (resultCode != 0) {
					if (json.getAsJsonPrimitive(KEY_ERR_MSG) != null) {
						MLogger.warn(this,
								"QueryGalleryAuthResponse resultCode not zero is " + resultCode + " errorMsg "
										+ json.getAsJsonPrimitive(KEY_ERR_MSG));
					} else {
						MLogger.warn(this, "QueryGalleryAuthResponse resultCode not zero is " + resultCode);
					}
				} else {
					// Here data is a JSON array of strings rather than an object, which is why
					// this callback reads the reply without ApiResult.
					JsonArray dataJson = json.getAsJsonArray(KEY_DATA);
					Gson gson = new Gson();
					List<String> photoUrls = gson.fromJson(dataJson,
							new TypeToken<List<String>>() {
							}.getType());
					removePhotoUrls(anchorId, photoUrls);
					notifyClients(IGalleryClient.class, "onGetAuthFinish", resultCode == 0);
				}
			} catch (Exception e) {
				MLogger.warn(this, "QueryGalleryAuthResponse is  " + e);
			}
		}

		@Override
		public void onErrorResponse(RequestError error) {
			if (error instanceof TimeoutError) {
				MLogger.warn(this, "request fail. TimeoutError");
			}
			if (error.responseData != null) {
				MLogger.warn(this, "request fail. code:%d", (error.responseData.statusCode));
			}
			notifyClients(IGalleryClient.class, "onGetAuthFinish", false);
		}

	}

	/**
	 * 发现频道获取图集封面信息
	 */
	/** IGalleryCore names the discovery request pauseUpload, as it names its replies savePhotoList and resumeUpload. */
	@Override
	public void pauseUpload() {
		getDiscoveryPhotoInfo();
	}

	/**
	 * Fetches the hot-list covers. The reply is parsed on ScheduledTaskExecutor with no delay, off
	 * the thread that delivered it. Success notifies through savePhotoList from that thread, then
	 * posts a write of the covers as page 1 of list 101 to the main handler.
	 */
	public void getDiscoveryPhotoInfo() {
		ResponseListener<String> callback = new ResponseListener<String>() {
			@Override
			public void onResponse(final String response) {
				ScheduledTaskExecutor.getInstance().postDelayed(new Runnable() {
					@Override
					public void run() {
						try {
							JsonObject json = new JsonParser().parse(response).getAsJsonObject();
							if (json.getAsJsonPrimitive(KEY_RESULT).getAsInt() != SUCCESS_CODE) {
								resumeUpload();
							} else {
								JsonObject data = json.getAsJsonObject(KEY_DATA);
								if (data == null) {
									resumeUpload();
								} else {
									// A reply without a covers array gives a null list, which is
									// sent with the success code and then ignored by
									// cachePhotoList.
									final List<PhotoInfo> list = new Gson().fromJson(data.getAsJsonArray(KEY_COVERS),
											new TypeToken<List<PhotoInfo>>() {
											}.getType());
									savePhotoList(list);
									mHandler.post(new Runnable() {
										@Override
										public void run() {
											cachePhotoList(101, 1, list);
										}
									});
								}
							}
						} catch (Throwable e) {
							MLogger.error(this, "yufan, exception is GalleryCoreImpl class getDiscoveryPhotoInfo method,e = " + e);
							// Any exception while parsing or notifying falls back to a failure
							// notification, so listeners always get an answer.
							resumeUpload();
						}
					}
				}, 0);
			}
		};

		ErrorListener errorListener = new ErrorListener() {
			@Override
			public void onErrorResponse(final RequestError error) {
				// A network error sends the failure notification with no logging.
				resumeUpload();
			}
		};
		String url = UrlConfig.FindHotPhotoCoversUrl;
		RequestParams params = RequestParamsFactory.defaultParams();
		HttpManager.getInstance().submitStringRequest(url, params, callback, errorListener);
	}

	@Override
	public void setPhotoList(int type, int pageNo, List<PhotoInfo> result) {
		cachePhotoList(type, pageNo, result);
	}

	@Override
	public void savePhotoList(List<PhotoInfo> result){
		CoreManager.getCore(ClientNotifier.class).notifyClients(IGalleryClient.class,
				"onGetDiscoveryPhotoInfo",
				ApiResult.RESULT_SUCCESS, result);
	}

	@Override
	public void resumeUpload(){
		CoreManager.getCore(ClientNotifier.class).notifyClients(IGalleryClient.class,
				"onGetDiscoveryPhotoInfo",
				FAILURE_CODE, null);
	}

	@Override
	public void refreshAlbum(final long anchorId){
		ResponseListener<String> callback = new ResponseListener<String>() {
			@Override
			public void onResponse(final String response) {
				ScheduledTaskExecutor.getInstance().postDelayed(new Runnable() {
					@Override
					public void run() {
						try {
							JsonObject json = new JsonParser().parse(response).getAsJsonObject();
							JsonPrimitive resultNode = json.getAsJsonPrimitive(KEY_RESULT);
							//为0表示没有错误
							int result = resultNode.getAsInt();
							if (result == GalleryCoreImpl.SUCCESS_CODE) {
								JsonObject data = json.getAsJsonObject(KEY_DATA);
								if (data==null){
									notifyPersonGalleryInfoError(anchorId);
								}else {
									Gson gson = new Gson();
									final PersonPagePhotoInfo info = gson.fromJson(data, PersonPagePhotoInfo.class);
									notifyPersonGalleryInfo(info,anchorId);
								}
							}else {
								notifyPersonGalleryInfoError(anchorId);
							}
						} catch (Throwable e) {
							MLogger.error(this, "yufan, exception is GalleryCoreImpl class getDiscoveryPhotoInfo method,e = " + e);
							notifyPersonGalleryInfoError(anchorId);
						}
					}
				}, 0);
			}
		};

		ErrorListener errorListener = new ErrorListener() {
			@Override
			public void onErrorResponse(final RequestError error) {
				notifyPersonGalleryInfoError(anchorId);
			}
		};
		String url = UrlConfig.FindLatestPhotosUrl;
		RequestParams params = RequestParamsFactory.defaultParams();
		params.put("pageNo", String.valueOf(1));
		params.put("pageSize", String.valueOf(8));
		params.put(KEY_ANCHOR_ID, String.valueOf(anchorId));
		HttpManager.getInstance().submitStringRequest(url, params, callback,
				errorListener);
	}

	/**
	 * 通知个人相册信息获取成功
	 */
	private void notifyPersonGalleryInfo(PersonPagePhotoInfo info,long anchorId) {
		MLogger.info(this, "yufan, sendQueryPersonGalleryInfoSuccess");

		CoreManager.getCore(ClientNotifier.class).notifyClients(IGalleryClient.class, "onQueryPersonGalleryInfo", ApiResult.RESULT_SUCCESS, info,anchorId);
	}

	/**
	 * Carries FAILURE_CODE and a null info for the anchor, letting listeners clear a loading
	 * state.
	 */
	private void notifyPersonGalleryInfoError(long anchorId) {
		MLogger.info(this, "yufan, sendQueryPersonGalleryInfoError");

		CoreManager.getCore(ClientNotifier.class).notifyClients(IGalleryClient.class, "onQueryPersonGalleryInfo", FAILURE_CODE, null,anchorId);
	}

}
