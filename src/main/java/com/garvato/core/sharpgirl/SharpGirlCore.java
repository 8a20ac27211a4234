/*
 * Compresses local images and posts them, with optional audio or video files, as multipart
 * requests through HttpManager, then reports each result to registered client interfaces via
 * notifyClients. It also keeps in-memory photo lists for the photo screens. Several HTTP queries
 * (navigation tabs, message counts, praise) parse a JSON body of the form code plus data and fall
 * back to defaults or failure notifications when the body is empty or malformed. Three JSONP
 * requests go out through IEntJSONPService, and their replies come back through onReceiveJSONP;
 * the constructor makes this possible by registering this core as a client and registering the
 * response classes. Compression writes JPEG data into the app cache through compressImage and
 * saveBitmapToTemp on AsyncTask background threads, and the upload step of each task runs in
 * onPostExecute after that background step finishes.
 */
package com.garvato.core.sharpgirl;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Build;
import android.widget.Toast;

import com.yy.mobile.config.AppConfig;
import com.yy.mobile.http.DefaultRetryPolicy;
import com.yy.mobile.http.ErrorListener;
import com.yy.mobile.http.HttpManager;
import com.yy.mobile.http.ProgressInfo;
import com.yy.mobile.http.ProgressListener;
import com.yy.mobile.http.RequestError;
import com.yy.mobile.http.RequestParams;
import com.yy.mobile.http.DefaultRequestParams;
import com.yy.mobile.http.ResponseListener;
import com.yy.mobile.image.DecodeOptions;
import com.yy.mobile.image.ImageRequest;
import com.yy.mobile.util.AppInfo;
import com.yy.mobile.util.FileUtils;
import com.yy.mobile.util.PhoneInfoUtil;
import com.yy.mobile.util.ResponseUtil;
import com.yy.mobile.util.StringUtils;
import com.yy.mobile.util.EmptyUtils;
import com.yy.mobile.util.json.JsonParser;
import com.yy.mobile.util.log.MLogger;
import com.yy.mobile.util.valid.ValidUtils;
import com.yy.udbauth.AuthSDK;
import com.garvato.core.AbstractBaseCore;
import com.garvato.core.CoreEvent;
import com.garvato.core.CoreManager;
import com.garvato.core.UrlConfig;
import com.garvato.core.auth.IAuthCore;
import com.garvato.core.community.CommunityState;
import com.garvato.core.jsonp.EntJSONPRegistry;
import com.garvato.core.jsonp.IEntJSONPClient;
import com.garvato.core.jsonp.IEntJSONPService;
import com.garvato.core.jsonp.JsonpProtocol;
import com.garvato.core.jsonp.protocols.channel1931.ReqArtistList;
import com.garvato.core.jsonp.protocols.channel1931.ReqIncreaseGift;
import com.garvato.core.jsonp.protocols.channel1931.ReqSubscriptionList;
import com.garvato.core.jsonp.protocols.channel1931.RespArtistList;
import com.garvato.core.jsonp.protocols.channel1931.RespSubscriptionList;
import com.garvato.core.live.gson.NavConfig;
import com.garvato.core.sharpgirl.entity.CachedFile;
import com.garvato.core.utils.RequestParamsFactory;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Holds unsynchronized mutable state (the three photo lists, the selection flag, the last query
 * time and the praised ids), which is touched from callers and request callbacks. The AsyncTask
 * background steps here only compress files and never touch these fields.
 */
public class SharpGirlCore extends AbstractBaseCore implements ISharpGirlCore {
    public static final String RESULT_CODE = "code";
    public static final String DATA = "data";
    public static final int CODE_UNKNOWN = -1;
    public static final int DEFAULT_NAV_ID = 1000001;
    private static final String TEMP_FILE_PREFIX = "photo_compress_temp";

    /**
     * Minimum gap between two message-count requests sent by clearSelection: 30 * 1000 = 30000 ms.
     */
    public static final long QUERY_INTERVAL_MS = 30 * 1000;

    /**
     * Public and static, so one map is shared by every instance and any class can change it.
     */
    public static Map<String, String> extraParams = new HashMap<String, String>();

    /**
     * Photos collected through setPhotos; getPhotos returns this same list object, so callers see
     * later additions and the clearing done by refreshPhotos.
     */
    private List<LocalPhotoInfo> photoInfos;
    /**
     * Photos whose upload shareImages started and has not finished; each entry is removed on
     * compression failure, upload success or upload error, and getSelectedPhotos exposes this live
     * list.
     */
    private List<LocalPhotoInfo> uploadingPhotos;
    /**
     * Starts empty here and is handed out as the same object by getAllPhotos.
     */
    private List<LocalPhotoInfo> savedPhotos;
    private boolean selected;

    public static boolean uploadInProgress = false;
    public static String cachedValue ="";

    /**
     * Time in ms of the last message-count request sent by clearSelection; the initial 0 lets the
     * first call through.
     */
    private long lastQueryTime;
    /**
     * Ids recorded by handlePraiseResult; created lazily on the first record, so it stays null
     * until a praise reply arrives, and hasPhoto treats null as not praised.
     */
    private Set<String> praisedPhotoIds;

    private static final String UPLOAD_PHOTOS_NAME = "UPLOAD_PHOTOS";

    public SharpGirlCore() {
        photoInfos = new ArrayList<LocalPhotoInfo>();
        uploadingPhotos  = new ArrayList<LocalPhotoInfo>();
        savedPhotos = new ArrayList<LocalPhotoInfo>();
        selected = false;

        // Registering as a client is what lets CoreManager deliver the @CoreEvent onReceiveJSONP
        // callback to this instance.
        CoreManager.addClient(this);

        // Registers the response classes that onReceiveJSONP later casts the matching replies to.
        EntJSONPRegistry.register(RespArtistList.class);
        EntJSONPRegistry.register(RespSubscriptionList.class);
    }

    @Override
    public void setPhotos(List<LocalPhotoInfo> photos) {
        // Appends rather than replaces; null or empty input leaves the current list untouched, so
        // refreshPhotos must be called first to start over.
        if (photos != null && photos.size() > 0) {
            photoInfos.addAll(photos);
        }
    }

    @Override
    public List<LocalPhotoInfo> getPhotos() {
        return photoInfos;
    }

    @Override
    public void refreshPhotos() {
        photoInfos.clear();
    }

    /**
     * Keeps only entries with a non-empty image path, in input order; the others are logged and
     * dropped. The parameter shadows the field of the same name, so the field is not read here.
     */
    private List<LocalPhotoInfo> filterValidPhotos(List<LocalPhotoInfo> photoInfos) {
        List<LocalPhotoInfo> result = new ArrayList<LocalPhotoInfo>();
        for (LocalPhotoInfo info : photoInfos) {
            if (!EmptyUtils.empty(info.image)) {
                result.add(info);
            } else {
                MLogger.warn(this, "sgdev ,info is INVALID, info = " + info);
            }
        }
        return result;
    }

    @Override
    public List<LocalPhotoInfo> getSelectedPhotos() {
        return uploadingPhotos;
    }

    @Override
    public void shareImages(final Activity activity, final String url, final String uid, final String hash, List<LocalPhotoInfo> photos) {
        if (EmptyUtils.empty(url) || EmptyUtils.empty(uid)
                || EmptyUtils.empty(hash) || EmptyUtils.empty(photos)) {

            return;
        }

        // Clearing first means uploadingPhotos tracks only this batch; entries from an earlier
        // batch still in flight drop out, and their later remove calls find nothing to remove.
        uploadingPhotos.clear();
        uploadingPhotos.addAll(filterValidPhotos(photos));

        for (int i = 0; i < uploadingPhotos.size(); i++) {
            LocalPhotoInfo photo = uploadingPhotos.get(i);

            // Each photo gets its own task; with AsyncTask's default serial executor the compress
            // steps run one after another, and each upload starts as soon as its own compression
            // returns.
            AsyncTask<String, Void, String> task = new AsyncTask<String, Void, String>() {
                @Override
                protected String doInBackground(String... params) {
                    return compress(params);
                }

                @Override
                protected void onPostExecute(String result) {
                    upload(result);
                }

                protected String compress(String... params) {
                    return compressImage(activity, params[0]);
                }

                protected void upload(String path) {
                    // The base onPostExecute does nothing by default, so this call adds no
                    // behavior before the upload logic.
                    super.onPostExecute(path);
                    // compressImage returns null for a missing file, an undecodable image or any
                    // exception; the photo is then dropped from the pending list without notifying
                    // clients.
                    if (EmptyUtils.empty(path)) {
                        uploadingPhotos.remove(photo);
                        String error = "sgdev, compress bitmap onPostExecute path is null";
                        MLogger.error(this, error);
                        return;
                    }

                    // The compressed path replaces the original path on the shared LocalPhotoInfo, so
                    // the caller's object points at the temp file from here on.
                    photo.image = path;

                    RequestParams params = new DefaultRequestParams();
                    params.put("uid", uid);
                    params.put("hash", hash);

                    File img = new File(path);
                    // Files under 150 KB reach this point with their original path and format;
                    // larger ones arrive as the JPEG temp file written by compressImage.
                    params.getFileParams().put("Filedata", new RequestParams.FilePart(img, img.getName(), "image/png", null));

                    HttpManager.getInstance().submitPostRequest(url, params, new ResponseListener<String>() {
                        @Override
                        public void onResponse(String response) {
                            MLogger.info(this, "sgdev, upload photo response = " + response + ", path = " + photo.image);
                            uploadingPhotos.remove(photo);
                            // Success is reported per photo, so a batch of three valid photos
                            // produces up to three onImageFormSubmitSuccess calls.
                            notifyClients(IPhotoSubmitClient.class, "onImageFormSubmitSuccess", response);
                        }
                    }, new ErrorListener() {
                        @Override
                        public void onErrorResponse(RequestError error) {
                            uploadingPhotos.remove(photo);
                            // Shows the request error message to the user, then reports the
                            // failure for this single photo.
                            Toast.makeText(getContext(), error.getMessage(), Toast.LENGTH_LONG).show();
                            notifyClients(IPhotoSubmitClient.class, "onImageFormSubmitError");
                        }
                    }, new ProgressListener() {
                        @Override
                        public void onProgress(ProgressInfo progressInfo) {}
                    });
                }
            };
            task.execute(photo.image);
        }
    }

    @Override
    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    @Override
    public boolean isSelected() {
        return selected;
    }

    /**
     * Returns a path to upload: null for an empty path, a missing file, a failed decode or any
     * exception; the original path when the file is under 150 KB; otherwise a new cache file
     * holding the decoded bitmap re-encoded as JPEG at quality 80. The size test uses integer
     * division by 1024, so 153599 bytes gives 149 and the file is kept, while 153600 bytes gives
     * 150 and it is re-encoded.
     */
    public static String compressImage(Context context, String path) {
        try {
            if (EmptyUtils.empty(path)) {
                return null;
            }

            File f = new File(path);
            if (!f.exists()) {
                return null;
            }

            if (f.length()/1024 < 150) {
                return path;
            }

            // A null bitmap ends the method with null before any cache file is created.
            Bitmap bitmap = ImageRequest.decodeBitmap(path, DecodeOptions.getDefaultOptions(), true);
            if (bitmap == null) {
                return null;
            }

            // The millisecond timestamp keeps names distinct between calls; two calls in the same
            // millisecond get the same name, and the existing file is deleted and recreated.
            File cacheFile = FileUtils.getCacheFile(context, TEMP_FILE_PREFIX + System.currentTimeMillis() + ".png");
            if (cacheFile.exists()) {
                cacheFile.delete();
            }

            cacheFile.createNewFile();
            FileOutputStream fos = new FileOutputStream(cacheFile);
            BufferedOutputStream bos = new BufferedOutputStream(fos);
            // Closing the buffered stream flushes it and closes the underlying FileOutputStream;
            // the bitmap is recycled afterwards, so nothing may draw it after this point.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, bos);
            bos.close();
            if (!bitmap.isRecycled()) {
                bitmap.recycle();
            }
            return cacheFile.getPath();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Writes the given bitmap to a fresh cache file as JPEG at quality 80 and returns its path, or
     * null for a null bitmap or any exception. On success the bitmap is recycled, so the caller's
     * Bitmap becomes unusable; shareWithBitmap uses this as the fallback when its thumb path
     * yields no file.
     */
    public static String saveBitmapToTemp(Context context, Bitmap bitmap) {
        if (bitmap != null) {
            try {
                File cacheFile = FileUtils.getCacheFile(context, TEMP_FILE_PREFIX + System.currentTimeMillis() + ".png");
                if (cacheFile.exists()) {
                    cacheFile.delete();
                }

                cacheFile.createNewFile();
                FileOutputStream fos = new FileOutputStream(cacheFile);
                BufferedOutputStream bos = new BufferedOutputStream(fos);
                bitmap.compress(Bitmap.CompressFormat.JPEG, 80, bos);
                bos.close();
                if (!bitmap.isRecycled()) {
                    bitmap.recycle();
                }
                return cacheFile.getPath();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Maps the operator name to the ispType request value: CMCC gives 1, UNICOM 2, CTL 3, and any
     * other name 4.
     */
    private int getIspType() {
        String operatorName = ResponseUtil
                .getOperator(AppConfig.getInstance()
                        .getAppContext());
        int ispType = 4;
        if(operatorName.equals("CMCC")){// 移动
            ispType=1;
        }else if(operatorName.equals("UNICOM")){
            ispType=2;
        }else if(operatorName.equals("CTL")){
            ispType=3;
        }
        return ispType;
    }

    /**
     * Maps the library net type to the request value: a net type of 1 becomes 2, and every other
     * value becomes 1.
     */
    private int getNetworkType() {
        int netType = ResponseUtil.getNetType(AppConfig.getInstance()
                .getAppContext());
        int type = netType == 1 ? 2 :1;
        return type;
    }

    /**
     * Requests the navigation tab configuration and reports it through
     * ISharpTabsClient.onSharpTabs with a code and a non-empty tab list; each failure path
     * substitutes defaultTabs().
     */
    @Override
    public void loadPhotos() {
        MLogger.verbose(this, "sgdev, getSharpTabs begin-----");
        ResponseListener responseListener = new ResponseListener<String>() {
            @Override
            public void onResponse(String response) {
                MLogger.verbose(this, "sgdev, parseSharpTabs response = " + response);
                // Starts at -1, so an empty body or one that is not valid JSON reports
                // CODE_UNKNOWN, while a parsed body without a code field yields 0 from optInt.
                int code = CODE_UNKNOWN;
                if (EmptyUtils.empty(response)) {
                    MLogger.error(this, "sgdev parseSharpTabs result.content is empty or result.mResult is not Success!");
                    notifyClients(ISharpTabsClient.class, "onSharpTabs", code, defaultTabs());
                } else {
                    List<NavConfig> tabs = null;
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        code = jsonObject.optInt(RESULT_CODE);
                        JSONArray dataArray = jsonObject.optJSONArray(DATA);
                        MLogger.info(this, "sgdev, parseSharpTabs json = " + jsonObject);
                        if (dataArray != null) {
                            tabs = JsonParser.parseList(dataArray.toString(), NavConfig.class);
                            // An empty parsed list also falls back, so clients never receive an
                            // empty tab list from this path.
                            if (EmptyUtils.empty(tabs)) {
                                tabs = defaultTabs();
                            }
                        } else {
                            tabs = defaultTabs();
                        }
                    } catch (Exception e) {
                        MLogger.error(this, "sgdev, parseSharpTabs error, e = " + e);
                        tabs = defaultTabs();
                    }
                    notifyClients(ISharpTabsClient.class, "onSharpTabs", code, tabs);
                }
            }
        };
        ErrorListener errorListener = new ErrorListener() {
            @Override
            public void onErrorResponse(RequestError error) {
                // Network errors report code 0, unlike the -1 used for an empty body, together
                // with the default tabs.
                notifyClients(ISharpTabsClient.class, "onSharpTabs", 0, defaultTabs());
            }
        };

        String url = UrlConfig.NavTabsUrl;
        RequestParams params = RequestParamsFactory.createParams();

        // The request carries device and user context: OS and version, app version, ispType and
        // netType from the helpers above, model, a fixed appid of 1, the current user id, and the
        // IMEI and IMSI.
        params.put("os", "android");
        params.put("osVersion", Build.VERSION.RELEASE);
        params.put("yyVersion",
                AppInfo.getInstance(
                        AppConfig.getInstance().getAppContext())
                        .getVersionName());//yy版本
        params.put("ispType", String.valueOf(getIspType()));
        params.put("netType",String.valueOf(getNetworkType()));
        params.put("model", Build.MODEL);
        params.put("appid", "1");
        params.put("uid",""+CoreManager.getCore(IAuthCore.class).getUserId());
        params.put("imei", PhoneInfoUtil.getImei(AppConfig.getInstance().getAppContext()));
        params.put("imsi", PhoneInfoUtil.getImsi(AppConfig.getInstance().getAppContext()));

        HttpManager.getInstance().submitStringRequest(url, params, responseListener,errorListener);
    }

    /**
     * Builds the fallback configuration: a single NavConfig with navId 1000001, equal to
     * DEFAULT_NAV_ID, holding three tabs with ids 100000101 to 100000103, of which only the first
     * opens by default. A new list is built on each call, so callers may modify the result without
     * affecting later calls.
     */
    public static ArrayList<NavConfig> defaultTabs() {
        ArrayList<NavConfig> tabs = new ArrayList<NavConfig>();

        NavConfig config = new NavConfig();
        config.navId = 1000001;

        NavConfig.NavTab tab1 = new NavConfig.NavTab();
        tab1.tabId = 100000101;
        tab1.actionUrl = "https://www.portal.example/mobile/index.html?yybridgev2=true";
        tab1.tabName = "新闻";
        tab1.defaultOpen = true;
        config.tabs.add(tab1);

        NavConfig.NavTab tab2 = new NavConfig.NavTab();
        tab2.tabId = 100000102;
        tab2.actionUrl = "https://bbs.portal.example/forum.php?mod=forumdisplay&fid=2&yybridgev2=true";
        tab2.tabName = "论坛";
        tab2.defaultOpen = false;
        config.tabs.add(tab2);

        NavConfig.NavTab tab3 = new NavConfig.NavTab();
        tab3.tabId = 100000103;
        tab3.actionUrl = "https://www.portal.example/dream/member.html?yybridgev2=true";
        tab3.tabName = "成员";
        tab3.defaultOpen = false;
        config.tabs.add(tab3);

        tabs.add(config);
        return tabs;
    }

    /**
     * Returns the first config whose navId equals tabId, or null for a null or empty list or no
     * match; for example findTabById(DEFAULT_NAV_ID, defaultTabs()) returns the single default
     * config.
     */
    public static NavConfig findTabById(int tabId, List<NavConfig> tabs) {
        if (tabs != null && tabs.size() > 0) {
            for (NavConfig config : tabs) {
                if (config.navId == tabId) {
                    return config;
                }
            }
        }
        return null;
    }

    /**
     * Sends a throttled message-count request with the current auth ticket. It returns without a
     * request when the native ticket call is unavailable, when the user is not logged in or the
     * ticket is empty, or when the last request was less than QUERY_INTERVAL_MS ago.
     */
    @Override
    public void clearSelection() {
        String token = "";
        try {
            // AuthSDK.getTicket can throw UnsatisfiedLinkError when its native code is not loaded,
            // so the error is caught here and the query is skipped.
            token = AuthSDK.getTicket();
        } catch (UnsatisfiedLinkError error) {
            MLogger.error(this, "queryNewMessageCount error = " + error);
            return;
        }

        if (!CoreManager.getCore(IAuthCore.class).isLogined() || StringUtils.isNullOrEmpty(token)) {
            return;
        }

        // Throttle example: with lastQueryTime at T, a call at T + 29999 ms is skipped and a call
        // at T + 30000 ms goes ahead; a zero or negative lastQueryTime always allows the request.
        boolean needQuery = false;
        if (lastQueryTime <= 0) {
            needQuery = true;
        } else {
            if (System.currentTimeMillis() - lastQueryTime >= QUERY_INTERVAL_MS) {
                needQuery = true;
            }
        }

        if (!needQuery) {
            return;
        }

        MLogger.verbose(this, "sgdev, queryNewMessageCount begin-----");
        ResponseListener responseListener = new ResponseListener<String>() {
            @Override
            public void onResponse(String response) {
                MLogger.verbose(this, "sgdev, queryNewMessageCount response = " + response);
                if (EmptyUtils.empty(response)) {
                    MLogger.error(this, "sgdev queryNewMessageCount result.content is empty or result.mResult is not Success!");
                } else {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        MLogger.info(this, "sgdev, queryNewMessageCount json = " + jsonObject);
                        int code = jsonObject.optInt(RESULT_CODE);
                        // Only code 1 is read further; its data object supplies a count that is
                        // copied into a new CommunityState. A missing data object makes
                        // data.optInt throw, and the catch below logs it.
                        if (code == 1) {
                            JSONObject data = jsonObject.optJSONObject(DATA);
                            MLogger.verbose(this, "sgdev, queryNewMessageCount data = " + data);
                            int count = data.optInt("count");
                            CommunityState state = new CommunityState();
                            state.sortOrder = count;
                        }
                    } catch (Exception e) {
                        MLogger.debug(this, "sgdev, queryNewMessageCount error, e = ", e);
                    }
                }
            }
        };
        ErrorListener errorListener = new ErrorListener() {
            @Override
            public void onErrorResponse(RequestError error) {
                MLogger.errorWithStack(this, "sgdev, queryNewMessageCount error, e = ", error);
            }
        };
        String url = UrlConfig.DreamMessageOperateUrl;
        RequestParams params = new DefaultRequestParams();
        params.put("ticket", token);
        MLogger.debug(this, "jj, queryNewMessageCount request----- url = " + url + " uuid = " + CoreManager.getAuthCore().getUserId());
        HttpManager.getInstance().submitStringRequest(url, params, responseListener, errorListener);
        // The timestamp is set when the request is sent, not when it answers, so a failed or slow
        // request still holds off the next one for 30 seconds.
        lastQueryTime = System.currentTimeMillis();
    }

    /**
     * Fetches an unread message count and reports it through
     * ISharpTabsClient.onQueryUnReadMessageCount; the request is sent whether or not the user is
     * logged in.
     */
    @Override
    public void loadAlbums() {
        MLogger.verbose(this, "sgdev, queryUnReadMessageCount begin-----");
        ResponseListener responseListener = new ResponseListener<String>() {
            @Override
            public void onResponse(String response) {
                MLogger.verbose(this, "sgdev, queryUnReadMessageCount response = " + response);
                if (EmptyUtils.empty(response)) {
                    MLogger.error(this, "sgdev queryUnReadMessageCount result.content is empty or result.mResult is not Success!");
                } else {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        MLogger.info(this, "sgdev, queryUnReadMessageCount json = " + jsonObject);
                        int code = jsonObject.optInt(RESULT_CODE);
                        // Code 1 reads data as a plain integer; other codes send no notification,
                        // while a parse exception reports a count of 0. Network errors are only
                        // logged.
                        if (code == 1) {
                            int count = jsonObject.optInt(DATA);
                            notifyClients(ISharpTabsClient.class, "onQueryUnReadMessageCount", count);
                            MLogger.verbose(this, "sgdev, queryUnReadMessageCount count = " + count);
                        }
                    } catch (Exception e) {
                        MLogger.errorWithStack(this, "sgdev, queryUnReadMessageCount error, e = ", e);
                        notifyClients(ISharpTabsClient.class, "onQueryUnReadMessageCount", 0);
                    }
                }
            }
        };
        ErrorListener errorListener = new ErrorListener() {
            @Override
            public void onErrorResponse(RequestError error) {
                MLogger.verbose(this, "sgdev, queryUnReadMessageCount error:" + error);
            }
        };
        String url = UrlConfig.DreamMessageNumUrl;
        RequestParams params = new DefaultRequestParams();
        // Logged-out users send uid 0, so the request still goes out.
        if (CoreManager.getCore(IAuthCore.class).isLogined()) {
            params.put("uid", "" + CoreManager.getCore(IAuthCore.class).getUserId());
        } else {
            params.put("uid", "0");
        }
        HttpManager.getInstance().submitStringRequest(url, params, responseListener, errorListener);
    }

    /**
     * Posts a praise request for photoId with the auth ticket, and routes both the reply and any
     * error through handlePraiseResult, with an error passed as a null response.
     */
    @Override
    public void shareToWeibo(final String photoId, String anchorId, String typeId) {
        ResponseListener responseListener = new ResponseListener<String>() {
            @Override
            public void onResponse(String response) {
                MLogger.verbose("SharpGirlCoreImpl", "praisePhoto response = " + response);
                handlePraiseResult(photoId, response);
            }
        };
        ErrorListener errorListener = new ErrorListener() {
            @Override
            public void onErrorResponse(RequestError error) {
                MLogger.verbose("SharpGirlCoreImpl", "praisePhoto error:" + error);
                handlePraiseResult(photoId, null);
            }
        };
        RequestParams params = new DefaultRequestParams();
        params.put("typeId", typeId);
        params.put("anchorId", anchorId);
        params.put("id", photoId);
        params.put("ticket", AuthSDK.getTicket());

        HttpManager.getInstance().submitStringRequest(UrlConfig.DreamLoveIncUrl, params, responseListener, errorListener);
    }

    /**
     * Reports onPraisePhoto with a success flag, a code and a praise count. A code above 0 is
     * success with the count taken from data; -2 records the id as praised but reports failure; 0
     * and any other value report failure with that code; an empty body or a parse exception
     * reports -10. For example, {"code":1,"data":5} gives true, 1, 5 and marks the photo, while a
     * body with no code field reads as 0.
     */
    private void handlePraiseResult(String photoId, String response) {
        MLogger.info(this, "onPraiseResult : response =  " + response);
        if (EmptyUtils.empty(response)) {
            MLogger.error(this, "praisePhoto result.content is empty or result.mResult is not Success!");
            notifyClients(ISharpTabsClient.class, "onPraisePhoto", false, -10, 0);
        } else {
            try {
                JSONObject jsonObject = new JSONObject(response);
                int code = jsonObject.optInt(RESULT_CODE);
                if (code > 0) {
                    int praiseTimes = jsonObject.optInt(DATA);
                    recordPraised(photoId);
                    notifyClients(ISharpTabsClient.class, "onPraisePhoto", true, code, praiseTimes);
                    MLogger.info(this, "praisePhoto json praisetimes= " + praiseTimes);
                } else if (code == -2) {
                    MLogger.info(this, "praisePhoto json alreadypraised");
                    recordPraised(photoId);
                    notifyClients(ISharpTabsClient.class, "onPraisePhoto", false, code, 0);
                } else if (code == 0) {
                    MLogger.info(this, "praisePhoto json error");
                    notifyClients(ISharpTabsClient.class, "onPraisePhoto", false, code, 0);
                } else {
                    notifyClients(ISharpTabsClient.class, "onPraisePhoto", false, code, 0);
                }
            } catch (Exception e) {
                MLogger.errorWithStack(this, "onPraisePhoto error, e = ", e);
                notifyClients(ISharpTabsClient.class, "onPraisePhoto", false, -10, 0);
            }
        }
    }

    /**
     * A set keeps one copy per id, so recording the same photo twice changes nothing.
     */
    private void recordPraised(String id) {
        if (praisedPhotoIds == null) {
            praisedPhotoIds = new HashSet<String>();
        }
        praisedPhotoIds.add(id);
    }

    /**
     * Answers from the praised-id set only, so it reflects praises recorded by this instance:
     * blank ids and a set not yet created both give false.
     */
    @Override
    public boolean hasPhoto(String photoId) {
        if (ValidUtils.isBlank(photoId) || praisedPhotoIds == null) {
            return false;
        }
        return praisedPhotoIds.contains(photoId);
    }

    /**
     * Posts content with the ticket to the url named in json, adds every key of json's sendParam
     * object as a string parameter, and adds an audio file with its length when cachedAudio is
     * set. The background step does no work, so the task only moves request building to
     * onPostExecute.
     */
    @Override
    public void publishJson(final Activity activity, final JSONObject json, final String strContent, final CachedFile cachedAudio) {

        // The ticket is read before the null check, so a null json still triggers the ticket call.
        final String token = AuthSDK.getTicket();

        if (null == json) {
            return;
        }

        AsyncTask<Void, Void, Void> task = new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                return prepare(params);
            }

            @Override
            protected void onPostExecute(Void result) {
                submit(result);
            }

            protected Void prepare(Void... params) {
                return null;
            }

            protected void submit(Void param) {
                super.onPostExecute(param);
                String url = null;
                RequestParams params = new DefaultRequestParams();
                params.put("ticket", token);
                params.put("content", strContent);
                // url is read first; if url or sendParam is missing, the exception is printed and
                // the request goes on with whatever was collected, so a missing sendParam sends
                // only ticket, content and any audio.
                try {
                    url = json.getString("url");
                    JSONObject sendParam = json.getJSONObject("sendParam");
                    if (null != sendParam) {
                        Iterator<?> it = sendParam.keys();
                        while (it.hasNext()) {
                            String key = it.next().toString();
                            String value = sendParam.getString(key);
                            params.put(key, value);
                        }

                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Both audio steps use the same null check: audioLen carries cachedAudio.time, and
                // the audioFile part is the file at cachedAudio.filePath.
                if (null != cachedAudio) {
                    params.put("audioLen", "" + cachedAudio.time);
                }

                if (null != cachedAudio) {
                    File audioFile = new File(cachedAudio.filePath);
                    params.getFileParams().put("audioFile", new RequestParams.FilePart(audioFile, audioFile.getName(), "audio/mp3", null));
                }

                HttpManager
                        .getInstance()
                        .submitPostRequest(
                                url,
                                params,
                                new ResponseListener<String>() {
                                    @Override
                                    public void onResponse(String response) {
                                        notifyClients(IPhotoSubmitClient.class, "onImageFormSubmitSuccess", response);
                                    }
                                },
                                new ErrorListener() {
                                    @Override
                                    public void onErrorResponse(RequestError error) {
                                        // describeUploadErrorCode turns a numeric error message
                                        // into a known description and returns any non-numeric
                                        // message unchanged.
                                        Toast.makeText(getContext(), "服务器出错,error:" + describeUploadErrorCode(error.getMessage()),
                                                Toast.LENGTH_LONG).show();
                                        notifyClients(IPhotoSubmitClient.class, "onImageFormSubmitError");
                                    }
                                },
                                new ProgressListener() {

                                    @Override
                                    public void onProgress(ProgressInfo progressInfo) {
                                    }
                                }, new DefaultRetryPolicy(60000, 1, 0.4f));
            }
        };
        task.execute();
    }

    /**
     * Posts the non-empty photoPaths as parts data0, data1 and so on, together with ticket, desc
     * and optional audio. With flag set, non-GIF images go through compressImage and any that
     * return null are left out; GIF paths, and every path when flag is clear, are sent as given.
     */
    @Override
    public void publishImages(final Activity activity, final List<String> photoPaths, final String strPutPhotoUrl, final String strContent,
                              final CachedFile cachedAudio, final boolean flag) {

        final String token = AuthSDK.getTicket();

        if (EmptyUtils.empty(photoPaths)) {
            return;
        }

        // Empty entries are removed before the task starts; for example, [a.jpg, empty, b.gif]
        // with flag set becomes data0 for a.jpg or its compressed copy, and data1 for b.gif.
        List<String> tmpPhotoList = new ArrayList<String>();
        for (String info : photoPaths) {
            if (!EmptyUtils.empty(info)) {
                tmpPhotoList.add(info);
            } else {
                MLogger.warn(this, "sgdev ,info is INVALID, info = " + info);
            }
        }
        String[] photoPathArray = new String[tmpPhotoList.size()];
        for (int i = 0; i < tmpPhotoList.size(); i++) {
            photoPathArray[i] = tmpPhotoList.get(i);
        }

        AsyncTask<String, Void, List<String>> task = new AsyncTask<String, Void, List<String>>() {
            @Override
            protected List<String> doInBackground(String... params) {
                return compressAll(params);
            }

            @Override
            protected void onPostExecute(List<String> result) {
                submit(result);
            }

            protected List<String> compressAll(String... params) {
                List<String> result = new ArrayList<String>();
                if (flag) {
                    for (int i = 0; i < params.length; i++) {
                        if (EmptyUtils.empty(params[i])) {
                            continue;
                        }
                        // GIFs are kept as given; everything else goes through compressImage, and
                        // a null result drops that image.
                        if (params[i].endsWith(".gif")) {
                            result.add(params[i]);
                        } else if (!EmptyUtils.empty(params[i])) {
                            String path = compressImage(activity, params[i]);
                            if (path != null) {
                                result.add(path);
                            }
                        }
                    }
                } else {
                    for (int i = 0; i < params.length; i++) {
                        if (EmptyUtils.empty(params[i])) {
                            continue;
                        } else {
                            result.add(params[i]);
                        }
                    }
                }
                return result;
            }

            protected void submit(List<String> result) {
                super.onPostExecute(result);
                RequestParams params = new DefaultRequestParams();
                params.put("ticket", token);
                params.put("desc", strContent);

                if (null != cachedAudio) {
                    params.put("audioLen", "" + cachedAudio.time);
                }

                // Part names come from the position in the result list, so dropped images leave no
                // gaps: two surviving images are always data0 and data1.
                for (int i = 0; i < result.size(); i++) {
                    File forumPhoto = new File(result.get(i));
                    params.getFileParams().put("data" + i, new RequestParams.FilePart(forumPhoto, forumPhoto.getName(), "image/png", null));
                }
                if (null != cachedAudio) {
                    File audioFile = new File(cachedAudio.filePath);
                    params.getFileParams().put("audioFile", new RequestParams.FilePart(audioFile, audioFile.getName(), "audio/mp3", null));
                }

                HttpManager
                        .getInstance()
                        .submitPostRequest(
                                strPutPhotoUrl,
                                params,
                                new ResponseListener<String>() {
                                    @Override
                                    public void onResponse(String response) {
                                        notifyClients(IPhotoSubmitClient.class, "onImageFormSubmitSuccess", response);
                                    }
                                },
                                new ErrorListener() {
                                    @Override
                                    public void onErrorResponse(RequestError error) {
                                        Toast.makeText(getContext(), "服务器出错,error:" + describeUploadErrorCode(error.getMessage()),
                                                Toast.LENGTH_LONG).show();
                                        notifyClients(IPhotoSubmitClient.class, "onImageFormSubmitError");
                                    }
                                },
                                new ProgressListener() {

                                    @Override
                                    public void onProgress(ProgressInfo progressInfo) {
                                    }
                                }, new DefaultRetryPolicy(60000, 1, 0.40F));
            }
        };

        task.execute(photoPathArray);
    }

    /**
     * Uploads a video with a thumbnail. The background step compresses thumbPath or, failing that,
     * writes the thumb bitmap to a temp file. The upload step then posts ticket, cdnPath as name,
     * desc, duration, the video, the thumbnail and optional audio. When neither thumbnail source
     * gives a file, a toast is shown and nothing is sent.
     */
    @Override
    public void shareWithBitmap(final Activity activity, final String videoFilePath,
                                final String thumbPath, final String strPutPhotoUrl,
                                final String strContent, final String cdnPath,
                                final Bitmap thumb, final int duration, final CachedFile cachedAudio) {

        // The ticket is captured before the task starts, so the request uses the ticket current at
        // call time.
        final String token = AuthSDK.getTicket();

        AsyncTask<String, Void, String> task = new AsyncTask<String, Void, String>() {
            @Override
            protected String doInBackground(String... params) {
                return compress(params);
            }

            @Override
            protected void onPostExecute(String result) {
                upload(result);
            }

            protected String compress(String... params) {
                // fall back to the given bitmap when the thumb path yields no file
                String photoPath = compressImage(activity, params[0]);
                // saveBitmapToTemp recycles thumb on success, so the caller's bitmap cannot be
                // drawn afterwards.
                if (photoPath == null) {
                    photoPath = saveBitmapToTemp(activity, thumb);
                }
                return photoPath;
            }

            protected void upload(String photoPath) {
                super.onPostExecute(photoPath);

                if (null == photoPath) {
                    Toast.makeText(getContext(), "截图不能为空", Toast.LENGTH_LONG).show();
                    return;
                }

                RequestParams params = new DefaultRequestParams();
                params.put("ticket", token);
                params.put("name", cdnPath);
                params.put("desc", strContent);
                // duration is divided by 1000 with integer division: 65400 becomes 65, and
                // anything under 1000 becomes 0.
                params.put("duration", String.valueOf(duration / 1000));

                if (null != cachedAudio) {
                    params.put("audioLen", "" + cachedAudio.time);
                }

                File videoFile = new File(videoFilePath);
                params.getFileParams().put("videoFile", new RequestParams.FilePart(videoFile, videoFile.getName(), "application/octet-stream", null));

                File thumbFile = new File(photoPath);
                params.getFileParams().put("thumbFile", new RequestParams.FilePart(thumbFile, thumbFile.getName(), "image/png", null));


                if (null != cachedAudio) {
                    File audioFile = new File(cachedAudio.filePath);
                    params.getFileParams().put("audioFile", new RequestParams.FilePart(audioFile, audioFile.getName(), "audio/mp3", null));
                }

                HttpManager
                        .getInstance()
                        .submitPostRequest(
                                strPutPhotoUrl,
                                params,
                                new ResponseListener<String>() {
                                    @Override
                                    public void onResponse(String response) {
                                        notifyClients(IPhotoSubmitClient.class, "onImageFormSubmitSuccess", response);
                                    }
                                },
                                new ErrorListener() {
                                    @Override
                                    public void onErrorResponse(RequestError error) {
                                        Toast.makeText(getContext(), "服务器出错,error:" + describeUploadErrorCode(error.getMessage()),
                                                Toast.LENGTH_LONG).show();
                                        notifyClients(IPhotoSubmitClient.class, "onImageFormSubmitError");
                                    }
                                },
                                new ProgressListener() {
                                    @Override
                                    public void onProgress(ProgressInfo progressInfo) {
                                    }
                                }, new DefaultRetryPolicy(60000, 1, 0.4f));
            }
        };
        task.execute(thumbPath);
    }

    @Override
    public List<LocalPhotoInfo> getAllPhotos() {
        return savedPhotos;
    }

    /**
     * Maps known upload error codes to messages and returns the default message for any other
     * code; only 2003 maps to its own digits, so describeUploadError(2003) returns the string
     * 2003.
     */
    public static String describeUploadError(int errorCode) {
        String msg = "空返回!";
        switch (errorCode) {
            case 1003:
                msg = "非法用户!";
                break;
            case 1010:
                msg = "非法成员!";
                break;
            case 2001:
                msg = "格式非法!";
                break;
            case 2002:
                msg = "文件过大!";
                break;
            case 2003:
                msg  = 2003 + "";
                break;
            case 2004:
                msg = "文件入库失败!";
                break;
            case 10000:
                msg = "个别图片大于5M,不能上传!";
                break;
        }
        return msg;
    }

    /**
     * Uses the same table as describeUploadError, applied to a string: 2002 gives the same text as
     * describeUploadError(2002), and 500 gives the default message. A non-numeric or null string,
     * such as timeout, makes parseInt throw and is returned unchanged.
     */
    public static String describeUploadErrorCode(String errorCode) {
        String msg = "空返回!";
        try {
            int code = Integer.parseInt(errorCode);
            switch (code) {
                case 1003:
                    msg = "非法用户!";
                    break;
                case 1010:
                    msg = "非法成员!";
                    break;
                case 2001:
                    msg = "格式非法!";
                    break;
                case 2002:
                    msg = "文件过大!";
                    break;
                case 2003:
                    msg  = 2003 + "";
                    break;
                case 2004:
                    msg = "文件入库失败!";
                    break;
                case 10000:
                    msg = "个别图片大于5M,不能上传!";
                    break;
            }
        } catch (Exception e) {
            return errorCode;
        }
        return msg;
    }


    /**
     * Sends a subscription-list JSONP request; onReceiveJSONP forwards replies with the subscribe
     * list URI as RespSubscriptionList.
     */
    @Override
    public void refreshTabs() {
        ReqSubscriptionList req = new ReqSubscriptionList();
        MLogger.debug("jpdev", "queryMysubscription === > = " + req.toString());
        CoreManager.getCore(IEntJSONPService.class).sendJSONP(req);
    }

    /**
     * Sends an artist-list JSONP request; onReceiveJSONP forwards replies with the show init URI
     * as RespArtistList.
     */
    @Override
    public void queryUnreadCount() {
        ReqArtistList req1931 = new ReqArtistList();
        MLogger.debug("jpdev", "queryNow1931ArtistList === > = " + req1931.toString());
        CoreManager.getCore(IEntJSONPService.class).sendJSONP(req1931);
    }

    /**
     * Sends a gift-increase JSONP request with the five string fields copied as given;
     * onReceiveJSONP handles no reply URI for it.
     */
    @Override
    public void publishPhoto(String fromUid, String toUid, String giftType, String price, String count) {
        ReqIncreaseGift req = new ReqIncreaseGift();
        req.setFromUid(fromUid);
        req.setToUid(toUid);
        req.setGiftType(giftType);
        req.setPrice(price);
        req.setCount(count);
        CoreManager.getCore(IEntJSONPService.class).sendJSONP(req);
    }

    /**
     * Dispatches JSONP replies by URI: the show init URI goes to onQuery1931ArtistSuccess, the
     * subscribe list URI goes to onQueryMySubsriptionSuccess, and a null reply or any other URI is
     * ignored. The casts require each of these URIs to arrive as the class registered in the
     * constructor.
     */
    @CoreEvent(clientClass = IEntJSONPClient.class)
    public void onReceiveJSONP(JsonpProtocol respPT) {
        if (respPT != null) {
            if (respPT.getUri().equals("/mobile/show/init")) {
                MLogger.debug("jpdev", "1931 list is back---------------");
                notifyClients(ISharpGirlSendToClient.class, "onQuery1931ArtistSuccess", (RespArtistList)respPT);
            } else if (respPT.getUri().equals("/mobile/show/subscribe/list")) {
                MLogger.debug("jpdev", "19subscription1 list is back---------------");
                notifyClients(ISharpGirlSendToClient.class, "onQueryMySubsriptionSuccess", (RespSubscriptionList)respPT);
            }
        }
    }
}
