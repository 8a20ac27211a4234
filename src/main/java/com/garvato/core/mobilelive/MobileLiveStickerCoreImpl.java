/*
 * Keeps the sticker catalogue for mobile live broadcasts: clearInvites fetches the list over HTTP,
 * replaces stickerList with the parsed entries and hands them to a background pass that checks
 * files already under the data directory's stickers folder and deletes anything not listed.
 * sendInvite downloads a sticker archive into that folder and unpacks it into a folder named by
 * id. acceptInvite verifies an archive's MD5, unzips it into a temp folder, reads sticker.json,
 * decodes its thumbnails and notifies IMobileLiveStickerClient listeners, and refreshInvites later
 * empties that temp folder. A SparseArray keyed by getCacheKey holds one sticker per key;
 * unlockSeat and occupySeat fill it, and hasSeat, refreshSeats and reset empty it. The remaining
 * overrides read and write selectedIndex and three boolean flags, and all file work is posted to
 * ScheduledTaskExecutor.
 */
package com.garvato.core.mobilelive;

import android.graphics.Bitmap;
import android.util.SparseArray;

import com.yy.mobile.config.AppConfig;
import com.yy.mobile.http.ErrorListener;
import com.yy.mobile.http.HttpManager;
import com.yy.mobile.http.ProgressInfo;
import com.yy.mobile.http.ProgressListener;
import com.yy.mobile.http.RequestError;
import com.yy.mobile.http.RequestParams;
import com.yy.mobile.http.ResponseListener;
import com.yy.mobile.image.DecodeOptions;
import com.yy.mobile.image.ImageRequest;
import com.yy.mobile.util.MD5Utils;
import com.yy.mobile.util.ZipUtils;
import com.yy.mobile.util.asynctask.ScheduledTaskExecutor;
import com.yy.mobile.util.log.MLogger;
import com.garvato.core.AbstractBaseCore;
import com.garvato.core.CoreManager;
import com.garvato.core.UrlConfig;
import com.garvato.core.utils.RequestParamsFactory;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MobileLiveStickerCoreImpl extends AbstractBaseCore implements MobileLiveInviteList, MobileLiveSeatQueue {
    /**
     * occupySeat stores one-based positions here, clearSeats writes -1 and reset writes 0;
     * setSeatCount and getSeatCount read and write it directly.
     */
    private int selectedIndex;
    private StickerInfo currentSticker;
    /**
     * Only written by setInviteEnabled and returned by isInviteOpen; no other code in the class
     * reads it.
     */
    private boolean enabled = false;
    /**
     * Written by setSeatEnabled and returned by isSeatFull.
     */
    private boolean ready = false;
    /**
     * Written by setSeatAutoFill and returned by isSeatEmpty.
     */
    private boolean paused = false;
    /**
     * clearInvites replaces this list rather than changing it in place, so a list obtained earlier
     * from getInvites keeps its old contents after a refresh.
     */
    private List<StickerInfo> stickerList = new ArrayList<StickerInfo>();
    /**
     * Keyed by getCacheKey, so putting a second sticker with the same key replaces the first one.
     */
    private SparseArray<StickerInfo> stickerCache;
    private static final String STICKERS_DIR_NAME = "stickers";
    public static final String STICKER_ROOT_PATH;
    public static final String SHANGTANG_AUTH_PATH;
    public static final int TAB_NONE = 0;
    public static final int TAB_FIRST = 1;
    public static final int TAB_SECOND = 2;
    public static final String TEMP_DIR_NAME = "temp";
    public static final String STICKER_JSON_FILE_NAME = "sticker.json";

    /**
     * Source-retained annotation with no members; the compiler drops it, so it has no effect at
     * run time.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface StickerTab {
    }

    public MobileLiveStickerCoreImpl() {
        this.stickerCache = new SparseArray();
    }

    static {
        // Both paths are built once, when the class loads, from the data directory at that moment;
        // STICKER_ROOT_PATH ends in a separator, so appending an id or md5 names an entry directly
        // inside the stickers folder.
        STICKER_ROOT_PATH = AppConfig.getInstance().getDataDir() + File.separator + STICKERS_DIR_NAME + File.separator;
        SHANGTANG_AUTH_PATH = AppConfig.getInstance().getDataDir() + File.separator + STICKERS_DIR_NAME + File.separator + "shangtang_auth";
    }

    @Override
    public void setInviteEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * Returns the current list object itself, so a caller sees a later refresh only by calling
     * again.
     */
    @Override
    public List<StickerInfo> getInvites() {
        return stickerList;
    }

    /**
     * Only stores the sticker as currentSticker; getCurrentInvite returns it and clearSeats
     * removes it from the cache.
     */
    @Override
    @Deprecated
    public void rejectInvite(StickerInfo invite) {
        currentSticker = invite;
    }

    @Override
    @Deprecated
    public StickerInfo getCurrentInvite() {
        return currentSticker;
    }

    @Override
    public boolean isInviteOpen() {
        return enabled;
    }

    @Override
    public void clearInvites() {
        // The list is replaced by an empty one before the request goes out and stays empty until a
        // response arrives. Parsed entries are appended to a new list object that replaces it.
        stickerList = new ArrayList<StickerInfo>();
        RequestParams requestParams = RequestParamsFactory.getDefaultRequestParams();
        HttpManager.getInstance().submitStringRequest(UrlConfig.StickerListUrl + "," + 3, requestParams, new ResponseListener<String>() {
            @Override
            public void onResponse(String s) {
                MLogger.info(MobileLiveStickerCoreImpl.this, "requestStickerContent onResponse:" + s);
                // A null or empty body leaves stickerList as the empty list set before the
                // request.
                if (s == null || s.length() == 0) {
                    return;
                }
                try {
                    JSONObject reply = new JSONObject(s);
                    // A non-zero code also returns before stickerList is replaced, so the empty
                    // list stays.
                    if (reply.getInt("code") != 0) {
                        return;
                    }
                    List<StickerInfo> newList = new ArrayList<StickerInfo>();
                    // The new list is published before it is filled: if a later item fails to
                    // parse, the catch below logs the error, stickerList keeps only the items
                    // added before it, and syncStickerFiles is skipped.
                    stickerList = newList;
                    // optJSONArray returns null when "data" is missing; the length call in the
                    // loop then throws and the catch below logs it.
                    JSONArray items = reply.optJSONArray("data");
                    for (int i = 0; i < items.length(); i++) {
                        JSONObject item = (JSONObject) items.get(i);
                        StickerInfo sticker = new StickerInfo();
                        // Each field is read with getInt or getString, which throw on a missing
                        // key, so one incomplete item ends parsing at that point.
                        sticker.id = item.getInt("id");
                        sticker.name = item.getString("name");
                        sticker.type = item.getInt("type");
                        sticker.horizontalThumb = item.getString("horizontalthumb");
                        sticker.verticalThumb = item.getString("verticalthumb");
                        sticker.url = item.getString("url");
                        sticker.md5 = item.getString("md5");
                        newList.add(sticker);
                    }
                    // The disk checks are posted to the executor, so this callback returns without
                    // waiting for them.
                    syncStickerFiles(newList);

                } catch (Throwable e) {
                    MLogger.error(MobileLiveStickerCoreImpl.this, "requestStickerContent onResponse error! " + e);
                }
            }
        }, new ErrorListener() {
            public void onErrorResponse(RequestError error) {
                MLogger.error(this, "requestStickerContent onErrorResponse! " + error);
            }
        });
        return;
    }

    /**
     * Runs once on the executor with no delay: it makes sure the stickers folder exists as a
     * directory, sets downloadState to 3 on stickers whose files already check out, deletes
     * entries that fail their check, then removes each folder entry whose name is neither the md5
     * of a type 1 or 2 sticker nor the id of a type 3 sticker.
     */
    private void syncStickerFiles(final List<StickerInfo> stickerList) {
        ScheduledTaskExecutor.getInstance().postDelayed(new Runnable() {
            public void run() {
                try {
                    File stickerFile = new File(AppConfig.getInstance().getDataDir() + File.separator + STICKERS_DIR_NAME);
                    if (!stickerFile.exists()) {
                        stickerFile.mkdir();
                    }
                    // If a plain file sits at the folder path, it is deleted and replaced by a
                    // directory so listFiles below lists folder entries.
                    if (!stickerFile.isDirectory()) {
                        stickerFile.delete();
                        stickerFile.mkdir();
                    }
                    // 记录需要保留的文件名
                    Set<String> fileNameList = new HashSet<String>();
                    for (StickerInfo sticker : stickerList) {
                        if (sticker.type == 1 || sticker.type == 2) {
                            String filePath = null;
                            // The md5 is added to the keep-set before the path check, so a name
                            // that resolves outside the folder is skipped but not deleted by the
                            // cleanup loop.
                            fileNameList.add(sticker.md5);
                            File decompressPathFile = new File(stickerFile.getAbsolutePath() + File.separator + sticker.md5);
                            // isInsideDir compares canonical paths, so an md5 value containing
                            // separators or ".." that would point outside the stickers folder is
                            // skipped.
                            if (!isInsideDir(stickerFile, decompressPathFile)) {
                                continue;
                            }
                            if (decompressPathFile.exists()) {
                                // On a match the path and state 3 are recorded; on a mismatch the
                                // file is deleted, so the next sendInvite for this sticker finds
                                // no file and downloads it again.
                                if (sticker.md5.equals(MD5Utils.getFileMd5(decompressPathFile))) {
                                    filePath = decompressPathFile.getAbsolutePath();
                                    sticker.filePath = filePath;
                                    sticker.downloadState = 3;
                                } else {
                                    decompressPathFile.delete();
                                }
                            }
                        } else if (sticker.type == 3) {
                            // Type 3 stickers are kept by id, matching the folder sendInvite
                            // unpacks into (STICKER_ROOT_PATH + id).
                            fileNameList.add("" + sticker.id);
                            File decompressPathFile = new File(STICKER_ROOT_PATH + sticker.id);
                            File stickerPath = new File(STICKER_ROOT_PATH + sticker.id + File.separator + STICKER_JSON_FILE_NAME);
                            // The folder counts as ready only when it, its sticker.json and every
                            // image that file names exist; otherwise the whole folder is removed.
                            // If verifyStickerFiles throws, the outer catch ends the pass, so
                            // later stickers are not checked and the cleanup loop does not run.
                            if (decompressPathFile.exists() && stickerPath.exists() && verifyStickerFiles(sticker.id, stickerPath)) {
                                sticker.downloadState = 3;
                            } else {
                                ZipUtils.deleteRecursively(decompressPathFile);
                            }
                        }
                    }

                    // Example: with a type 1 sticker of md5 "ab12" and a type 3 sticker of id 7,
                    // the entries "ab12" and "7" stay, and "temp" and "shangtang_auth" are removed
                    // along with any other entry.
                    for (File f : stickerFile.listFiles()) {
                        if (!fileNameList.contains(f.getName())) {
                            ZipUtils.deleteRecursively(f);
                        }
                    }
                } catch (Exception e) {
                    MLogger.error(this, e);
                }
            }
        }, 0);
    }

    /**
     * Reads sticker.json as a JSON array of objects that each hold an images array, and returns
     * false if any path built by buildImagePaths does not exist; it keeps checking after the first
     * miss. An empty array yields true, and a parse error or an entry without images throws to the
     * caller.
     */
    private boolean verifyStickerFiles(int stickerId, File stickerPath) throws IOException, JSONException {
        boolean filesExist = true;
        BufferedReader reader = new BufferedReader(new FileReader(stickerPath));
        StringBuffer sb = new StringBuffer("");
        String line = null;
        while ((line = reader.readLine()) != null) {
            sb.append(line);
        }
        reader.close();
        JSONArray animations = new JSONArray(sb.toString());

        for (int count = 0; count < animations.length(); count++) {
            JSONArray images = animations.getJSONObject(count).getJSONArray("images");
            String[] imagePaths = buildImagePaths(stickerId, images);
            for (String imagePath : imagePaths) {
                if (!new File(imagePath).exists()) {
                    filesExist = false;
                }
            }
        }

        return filesExist;
    }

    /**
     * Downloads the archive to stickers/<md5> and, in the success callback, unzips it into
     * STICKER_ROOT_PATH + id before calling responseListener. When the archive already exists, no
     * request is made and none of the listeners is called; when md5 resolves outside the folder,
     * it logs and returns, also without a callback.
     */
    @Override
    public void sendInvite(final StickerInfo sticker, final ResponseListener responseListener, final ErrorListener errorListener,
                           final ProgressListener progressListener) {
        File dataDir = AppConfig.getInstance().getDataDir();
        if (!dataDir.exists()) {
            dataDir.mkdir();
        }
        File downloadFile = new File(dataDir.getAbsolutePath() + File.separator + STICKERS_DIR_NAME);
        if (!downloadFile.exists()) {
            downloadFile.mkdir();
        }
        File targetFile = new File(downloadFile.getAbsolutePath() + File.separator + sticker.md5);
        if (!isInsideDir(downloadFile, targetFile)) {
            MLogger.error(this, "sendInvite invalid sticker file name: " + sticker.md5);
            return;
        }
        // filePath is set even when no download follows; acceptInvite reads the archive from it.
        sticker.filePath = downloadFile.getAbsolutePath() + File.separator + sticker.md5;
        if (!new File(sticker.filePath).exists()) {
            // 下载文件
            HttpManager.getInstance().submitFileDownloadRequest(sticker.url, sticker.filePath, new ResponseListener<String>() {
                @Override
                public void onResponse(String response) {
                    String stickerPackagePath = STICKER_ROOT_PATH + sticker.id;
                    File zipFile = new File(STICKER_ROOT_PATH + sticker.md5);
                    // responseListener is called in finally, so it runs whether or not unzipping
                    // threw IOException.
                    try {
                        ZipUtils.unzip(zipFile, stickerPackagePath, "");
                    } catch (IOException e) {
                        e.printStackTrace();
                    } finally {
                        if (responseListener != null) {
                            responseListener.onResponse(response);
                        }
                    }
                }
            }, errorListener, progressListener, false);
        }
    }


    /**
     * On the executor, checks the archive at sticker.filePath against sticker.md5, unzips it into
     * stickers/temp, copies the sizes, timing and type from sticker.json into the sticker and
     * decodes each listed thumb into stickerBitmaps. Listeners get decompressStickerFileSuccess
     * with true only when all of this finishes; a missing file, an MD5 mismatch or any caught
     * exception sends false. filePath must be set first, as sendInvite does.
     */
    @Override
    public void acceptInvite(final StickerInfo sticker) {
        ScheduledTaskExecutor.getInstance().postDelayed(new Runnable() {
            @Override
            public void run() {
                boolean compressSuccess = false;
                BufferedReader reader = null;
                File demoFile = new File(sticker.filePath);
                try {
                    if (demoFile.exists()) {
                        if (sticker.md5.equals(MD5Utils.getFileMd5(demoFile))) {
                            String tempFilePath = AppConfig.getInstance().getDataDir() + File.separator + STICKERS_DIR_NAME + File.separator + TEMP_DIR_NAME;
                            ZipUtils.unzip(demoFile, tempFilePath, "");
                            File configFile = new File(tempFilePath + File.separator + STICKER_JSON_FILE_NAME);
                            reader = new BufferedReader(new FileReader(configFile));
                            StringBuffer sb = new StringBuffer("");
                            String line = null;
                            while ((line = reader.readLine()) != null) {
                                sb.append(line);
                            }
                            reader.close();
                            MLogger.info(this, "sticker.json = " + sb.toString());
                            JSONObject obj = new JSONObject(sb.toString());
                            sticker.forTims = obj.getInt("fortims");
                            sticker.highHorizontal = obj.getInt("highHorizontal");
                            sticker.highVertical = obj.getInt("highVertical");
                            sticker.timeInterval = obj.getInt("timeinterval");
                            // type is overwritten with the value from sticker.json, which can move
                            // the sticker to another group for getSeatsByType and getCacheKey.
                            sticker.type = obj.getInt("type");
                            sticker.widthHorizontal = obj.getInt("widthHorizontal");
                            sticker.widthVertical = obj.getInt("widthVertical");
                            JSONArray thumbs = obj.getJSONArray("thumb");
                            // A new list replaces any bitmaps from an earlier call on the same
                            // sticker.
                            sticker.stickerBitmaps = new ArrayList<Bitmap>();
                            for (int i = 0; i < thumbs.length(); i++) {
                                String thumb = thumbs.getString(i);
                                Bitmap fpsBitmap = ImageRequest.decodeBitmap(tempFilePath + File.separator + thumb, DecodeOptions.getFullSizeArgbOptions());
                                sticker.stickerBitmaps.add(fpsBitmap);
                            }
                            compressSuccess = true;
                        } else {
                            // 文件MD5不匹配
                            demoFile.delete();
                            compressSuccess = false;
                        }
                    }
                } catch (Exception e) {
                    MLogger.error(this, e);
                } finally {
                    // Closing here also releases the reader when reading fails midway; after
                    // success it is closed a second time, which has no effect on a BufferedReader.
                    if (reader != null)
                        try {
                            reader.close();
                        } catch (Exception e) {
                            MLogger.error(this, e);
                        }
                }
                // Sent after every run that reaches this point, with the result flag and the
                // sticker.
                CoreManager.notifyClients(IMobileLiveStickerClient.class, "decompressStickerFileSuccess", compressSuccess, sticker);
            }
        }, 0);
    }

    /**
     * Half a second later on the executor, deletes the entries directly inside stickers/temp;
     * File.delete removes only files and empty directories, so non-empty subfolders stay.
     */
    @Override
    public void refreshInvites() {
        ScheduledTaskExecutor.getInstance().postDelayed(new Runnable() {
            @Override
            public void run() {
                File tempDir = new File(AppConfig.getInstance().getDataDir() + File.separator + STICKERS_DIR_NAME + File.separator + TEMP_DIR_NAME);
                if (tempDir.exists() && tempDir.isDirectory()) {
                    for (File f : tempDir.listFiles()) {
                        f.delete();
                    }
                }
            }
        }, 500);
    }

    /**
     * Builds a new list of the current stickerList entries whose type equals the argument, in list
     * order; before any list is parsed the result is empty.
     */
    @Override
    public List<StickerInfo> getSeatsByType(int type) {
        List<StickerInfo> returnList = new ArrayList<>();
        if (stickerList != null || stickerList.size() > 0) {
            for (StickerInfo info : stickerList) {
                if (info.type == type) {
                    returnList.add(info);
                }
            }
        }
        return returnList;
    }

    /**
     * 获取属于两种类型之一的贴纸
     */
    @Override
    public List<StickerInfo> getSeatRange(int from, int to) {
        // from and to are two exact type values, not a span: getSeatRange(1, 3) returns types 1
        // and 3 but not type 2.
        List<StickerInfo> returnList = new ArrayList<>();
        if (stickerList != null || stickerList.size() > 0) {
            for (StickerInfo info : stickerList) {
                if (info.type == from || info.type == to) {
                    returnList.add(info);
                }
            }
        }
        return returnList;
    }


    @Override
    public void freeSeat(StickerInfo sticker) {

    }

    @Override
    public void lockSeat(StickerInfo sticker) {

    }

    @Override
    public void setSeatCount(int count) {
        selectedIndex = count;
    }

    @Override
    public int getSeatCount() {
        return selectedIndex;
    }

    @Override
    public boolean isSeatFull() {
        return ready;
    }

    @Override
    public void setSeatEnabled(boolean enabled) {
        ready = enabled;
    }

    @Override
    public void setSeatAutoFill(boolean enabled) {
        paused = enabled;
    }

    @Override
    public boolean isSeatEmpty() {
        return paused;
    }

    /**
     * Returns the counter and both flags to their initial values and empties the sticker cache;
     * stickerList, currentSticker and the invite flag are left as they are.
     */
    @Override
    public void reset() {
        setSeatCount(0);
        setSeatEnabled(false);
        setSeatAutoFill(false);
        refreshSeats();
        return;
    }

    /**
     * Splits on commas and parses each piece, so "1,-2,3" gives {1, -2, 3}; an empty piece, a
     * non-numeric piece or a value outside the short range throws NumberFormatException.
     */
    private short[] parseShortArray(String value) {
        String[] list = value.split(",");
        short[] mergeList = new short[list.length];
        for (int i = 0; i < list.length; i++) {
            mergeList[i] = Short.parseShort(list[i]);
        }
        return mergeList;
    }

    /**
     * Same splitting as parseShortArray but into floats, so "0.5,2" gives {0.5f, 2.0f}; a piece
     * that is not a number throws NumberFormatException.
     */
    private float[] parseFloatArray(String value) {
        String[] list = value.split(",");
        float[] mergeList = new float[list.length];
        for (int i = 0; i < list.length; i++) {
            mergeList[i] = Float.parseFloat(list[i]);
        }
        return mergeList;
    }

    /**
     * Maps each name to STICKER_ROOT_PATH + stickerId + separator + name; for example, id 7 and
     * "a.png" give .../stickers/7/a.png. An entry that getString rejects is logged and leaves a
     * null slot in the result.
     */
    private String[] buildImagePaths(int stickerId, JSONArray mJsonImages) {
        String baseDir = STICKER_ROOT_PATH + stickerId;
        String[] imageList = new String[mJsonImages.length()];
        for (int i = 0; i < mJsonImages.length(); i++) {
            try {
                imageList[i] = baseDir + File.separator + mJsonImages.getString(i);
            } catch (JSONException e) {
                MLogger.error(this, "FaceSticker Json parse error : " + e.toString());
            }
        }
        return imageList;
    }

    /**
     * 准备面具贴纸
     */
    private void prepareFaceSticker(final StickerInfo sticker) {
        // Caches the sticker first, then acts on downloadState: 1 moves to 2 and starts
        // sendInvite, 3 moves straight to 4 and calls lockSeat, and other states change nothing.
        // In the download callback the state becomes 4, and freeSeat runs only if the cache still
        // holds this sticker under its key; otherwise the state becomes 3 and listeners get
        // decompressFaceStickerFileSuccess with false. A download error sets the state back to 1,
        // and if the archive already exists sendInvite calls no listener, so the state stays 2.
        unlockSeat(sticker);
        if (sticker != null) {
            switch (sticker.downloadState) {
                case 1:
                    sticker.downloadState = 2;
                    sendInvite(sticker, new ResponseListener() {
                        @Override
                        public void onResponse(Object o) {
                            sticker.downloadState = 4;
                            // This compares object identity: the cache must hold this same
                            // instance, not another one with equal fields.
                            if (getSeat(getCacheKey(sticker)) == sticker) {
                                freeSeat(sticker);
                            } else {
                                sticker.downloadState = 3;
                                CoreManager.notifyClients(IMobileLiveStickerClient.class,
                                        "decompressFaceStickerFileSuccess", false, null);
                            }
                        }
                    }, new ErrorListener() {
                        @Override
                        public void onErrorResponse(RequestError error) {
                            sticker.downloadState = 1;
                        }
                    }, new ProgressListener() {
                        @Override
                        public void onProgress(ProgressInfo progressInfo) {
                        }
                    });
                    break;
                case 3:
                    sticker.downloadState = 4;
                    lockSeat(sticker);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Caches the sticker, then sets selectedIndex to the one-based position of the last type 3
     * sticker with the same id; for type 3 ids 5, 9 and 12 and seat.id 9, selectedIndex becomes 2.
     * With no match, it keeps its old value.
     */
    @Override
    public void occupySeat(StickerInfo seat) {
        unlockSeat(seat);
        List<StickerInfo> faceSticker = getSeatsByType(3);
        for (int i = 0; i < faceSticker.size(); i++) {
            if (faceSticker.get(i).id == seat.id) {
                selectedIndex = i + 1;
            }
        }
    }

    /**
     * Removes currentSticker from the cache if it is there, ignoring hasSeat's result, then sets
     * selectedIndex to -1.
     */
    @Override
    public void clearSeats() {
        hasSeat(currentSticker);
        selectedIndex = -1;
    }

    /**
     * Returns a new list in ascending key order: key 0 first, then key 1 (type 3), then key 2
     * (types 1 and 2).
     */
    @Override
    public List<StickerInfo> getSeats() {
        List<StickerInfo> seats = new ArrayList<>();
        for (int i = 0; i < stickerCache.size(); i++) {
            seats.add(stickerCache.valueAt(i));
        }
        return seats;
    }

    @Override
    public void unlockSeat(StickerInfo seat) {
        int cacheKey = getCacheKey(seat);
        stickerCache.put(cacheKey, seat);
    }

    /**
     * Removes the first cache entry whose value is this object and reports whether one was found;
     * SparseArray.indexOfValue compares with ==, so an equal but separate StickerInfo is not
     * matched.
     */
    @Override
    public boolean hasSeat(StickerInfo seat) {
        boolean ret;
        int index = stickerCache.indexOfValue(seat);
        if (index != -1) {
            stickerCache.removeAt(index);
            ret = true;
        } else {
            ret = false;
        }
        return ret;
    }

    /**
     * Returns null when nothing is cached under the key.
     */
    @Override
    public StickerInfo getSeat(int id) {
        return stickerCache.get(id);
    }

    @Override
    public void refreshSeats() {
        stickerCache.clear();
    }

    /**
     * The directory's canonical path gets a trailing separator before the prefix test, so
     * /data/stickers2/x is not inside /data/stickers and the directory does not count as inside
     * itself; an IOException while resolving counts as outside.
     */
    private static boolean isInsideDir(File dir, File file) {
        try {
            String base = dir.getCanonicalPath() + File.separator;
            return file.getCanonicalPath().startsWith(base);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Types 1 and 2 share key 2, type 3 uses key 1 and every other type uses 0, so the cache holds
     * at most three stickers, and a type 1 sticker replaces a cached type 2 sticker and the
     * reverse.
     */
    private int getCacheKey(StickerInfo sticker) {
        int cacheKey = 0;
        if (sticker.type == 1 || sticker.type == 2) {
            cacheKey = 2;
        } else if (sticker.type == 3) {
            cacheKey = 1;
        }
        return cacheKey;
    }

    /**
     * Writes the same field as rejectInvite; clearSeats removes this sticker from the cache.
     */
    @Override
    public void setCurrentSticker(StickerInfo sticker) {
        currentSticker = sticker;
    }
}
