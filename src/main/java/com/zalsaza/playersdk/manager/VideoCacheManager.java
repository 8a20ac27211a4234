/*
 * Caches one video's bytes in a file under external storage, named by the cache key derived from
 * its URL, and records in shared preferences whether that file holds the whole content.
 * initCacheThread starts a background looper whose handler first opens or creates the buffer file,
 * then, for each MSG_WRITE_DATA message carrying "pos" and "data", writes the bytes at that offset
 * and records the written interval. When the intervals merge into one span from 0 to
 * contentLength, the URL's flag is set to true, so isCacheValid and getCachedFilePath report a
 * playable file. quitCacheThread closes the file, stops the looper and deletes an incomplete file,
 * while cleanCache and the static helpers keep the directory's size bounded.
 */
package com.zalsaza.playersdk.manager;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.zalsaza.playersdk.log.PlayerLogger;
import com.zalsaza.playersdk.utils.UrlUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class VideoCacheManager {

    /**
     * Each key in this preferences file is a cache key from UrlUtils.toCacheKey, which is also the
     * cache file's name, so a file name can be used directly to remove its flag.
     */
    public static final String PREFS_NAME = "video_cache";

    // 0表示删除所有缓存，1表示删除当前缓存，2表示删除修改时间较老的缓存
    public final static int CLEAN_ALL = 0;
    public final static int CLEAN_CURRENT = 1;
    public final static int CLEAN_OLDEST = 2;

    /**
     * 200 MiB, i.e. 209,715,200 bytes; used both as the per-video content limit and as the
     * directory total that triggers CLEAN_OLDEST trimming.
     */
    private static final long MAX_CACHE_SIZE = 200 * 1024 * 1024L;

    /**
     * Evaluated once when the class loads; every cache file sits directly in this directory.
     */
    private static final String CACHE_DIR = Environment.getExternalStorageDirectory().getPath() + "/yy_video/";

    private String videoUrl = "";
    private HandlerThread cacheThread = null;
    private Handler cacheHandler = null;
    /**
     * Guarded by synchronizing on this instance in writeData and releaseBufferFile; null means no
     * writes will be stored or recorded.
     */
    private RandomAccessFile bufferFile = null;
    private Context mContext;

    /**
     * Holds a written interval; callers pass end as start plus byte count, so end is exclusive and
     * touching intervals count as contiguous.
     */
    private class CacheRange {
        public CacheRange(long start, long end) {
            mStart = start;
            mEnd = end;
        }

        public long mStart;
        public long mEnd;
    }

    /**
     * Set on the cache thread once full coverage is reached; later writes are then ignored, and
     * quitCacheThread keeps the file only when this is true.
     */
    private boolean cacheComplete = false;
    /**
     * Zero means unknown: createBufferFile still opens the file, but addRange can never report
     * completion.
     */
    private long contentLength = 0;
    /**
     * Kept sorted by start and merged after every addition, so completion is a single range check.
     */
    private List<CacheRange> ranges = new ArrayList<CacheRange>();

    public static final int MSG_CREATE_BUFFER_FILE = 1;
    public static final int MSG_WRITE_DATA = 2;

    public VideoCacheManager(Context context, String videoUrl) {
        this.videoUrl = videoUrl;
        mContext = context;
    }

    /**
     * Null before initCacheThread and after quitCacheThread; producers send MSG_WRITE_DATA with a
     * Bundle holding the long "pos" and the byte array "data".
     */
    public Handler getCacheHandler() {
        return cacheHandler;
    }

    // 判断缓存时候可以直接播放
    public boolean isCacheValid() {
        // Requires both a non-empty file and a true flag; when the file is gone, the flag is reset
        // to false so a stale entry does not report success.
        boolean ret = false;
        String videoPlayUrlMd5 = UrlUtils.toCacheKey(videoUrl);
        SharedPreferences settings = mContext.getSharedPreferences(PREFS_NAME, 0);
        String cacheFilePath = getCacheFilePath();
        File cacheFile = new File(cacheFilePath);
        // 判断缓存文件是否存在
        if (cacheFile == null || !cacheFile.exists() || cacheFile.length() == 0) {
            settings.edit().putBoolean(videoPlayUrlMd5, false).commit();
            PlayerLogger.debug(this, "cache valid:false,file is not exists,videoURL:" + videoUrl);
            return false;
        }

        ret = settings.getBoolean(videoPlayUrlMd5, false);
        PlayerLogger.debug(this, "cache valid:" + ret + ",videoURL:" + videoUrl);

        return ret;
    }

    public void markCacheValid() {
        String videoPlayUrlMd5 = UrlUtils.toCacheKey(videoUrl);
        SharedPreferences settings = mContext.getSharedPreferences(PREFS_NAME, 0);
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean(videoPlayUrlMd5, true);

        // commit writes synchronously and returns whether the write succeeded, which is only
        // logged.
        boolean apply = editor.commit();
        PlayerLogger.debug(this, "update cache url:" + videoUrl + ",result:" + apply);
    }

    /**
     * A length above the limit set after the file is opened makes the next writeData close and
     * delete it.
     */
    public void setContentLength(long length) {
        this.contentLength = length;
    }

    /**
     * The path is CACHE_DIR followed by the cache key; null is returned when the key is null or
     * empty, or when anything throws.
     */
    public String getCacheFilePath() {
        try {
            String videoPlayUrlMd5 = UrlUtils.toCacheKey(videoUrl);

            if (videoPlayUrlMd5 != null && !videoPlayUrlMd5.equals("")) {
                StringBuilder cacheFile = new StringBuilder(CACHE_DIR);
                if (cacheFile != null) {
                    cacheFile.append(videoPlayUrlMd5);
                    PlayerLogger.debug(this, "video cache dir:" + CACHE_DIR + ",name:"+ videoPlayUrlMd5);
                    return cacheFile.toString();
                }
            }

            PlayerLogger.error(this, "video cache path is null,video url:" + videoUrl);
            return null;
        } catch (Exception e) {
        }

        return null;
    }

    /**
     * Runs on the cache thread as the first queued message. Opening with "rw" keeps existing
     * bytes, so a partly written file is continued. Before a new file is created the directory is
     * trimmed with CLEAN_OLDEST. Any exception leaves bufferFile null, which turns later writes
     * into no-ops.
     */
    public void createBufferFile() {
        try {
            // 大于200M时，不需要生成缓存文件
            if (this.contentLength <= MAX_CACHE_SIZE) {
                String cacheFilePath = getCacheFilePath();
                File cacheFile = new File(cacheFilePath);

                if (cacheFile != null && !cacheFile.exists()) {
                    cleanCache(CLEAN_OLDEST);
                    PlayerLogger.debug(VideoCacheManager.this, "video cache file is not exist, create new file");
                    File parentFile = cacheFile.getParentFile();
                    parentFile.mkdirs();
                    cacheFile.createNewFile();
                }

                bufferFile = new RandomAccessFile(cacheFile, "rw");
            }
        } catch (Exception e) {
            PlayerLogger.error(VideoCacheManager.this, "video cache createBufferFile failed.");
            e.printStackTrace();
        }
    }

    /**
     * Seeks to an absolute offset, so chunks may arrive in any order; writing past the current end
     * extends the file.
     */
    public void writeData(byte[] data, long writePos) {

        try {

            if (bufferFile == null) {
                PlayerLogger.error(VideoCacheManager.this, "video cache mBufferFile is null,randomSaveFile exit.");
                return;
            }

            synchronized (VideoCacheManager.this) {
                // Checked on every write because the content length can change after the file was
                // opened; dropping the file here also stops range tracking in the handler.
                if (contentLength > MAX_CACHE_SIZE) {
                    if (bufferFile != null) {
                        // 大于200M时，删除本次缓存内容，不再进行缓存
                        bufferFile.close();
                        cleanCache(CLEAN_CURRENT);
                        bufferFile = null;
                    }
                    return;
                } else if (bufferFile != null) {
                    bufferFile.seek(writePos);
                    bufferFile.write(data);
                }
            }

        } catch (FileNotFoundException e) {
            PlayerLogger.error(VideoCacheManager.this, "video cache FileNotFoundException,randomSaveFile exit.");
        } catch (IOException e) {
            PlayerLogger.error(VideoCacheManager.this, "video cache IOException,randomSaveFile exit.");
            // Closing on an IO error nulls bufferFile, so the handler stops recording ranges for
            // later chunks.
            releaseBufferFile();
        }
    }

    /**
     * Returns true only when, after merging, one range covers 0 to contentLength. Example: length
     * 100, chunks (0,40), (60,100), then (40,60); after the third, the sorted list
     * [0,40],[40,60],[60,100] merges to [0,100] and the result is true.
     */
    private boolean addRange(long start, long end) {
        ranges.add(new CacheRange(start, end));

        Collections.sort(ranges, new Comparator() {
            @Override
            public int compare(Object lhs, Object rhs) {
                return compareRanges((CacheRange) lhs, (CacheRange) rhs);
            }

            public int compareRanges(CacheRange lhs, CacheRange rhs) {
                return (int) (lhs.mStart - rhs.mStart);
            }
        });

        mergeRanges();

        if (contentLength != 0 && ranges != null && ranges != null && ranges.size() == 1 &&
                        ((ranges.get(0).mStart == 0) && (ranges.get(0).mEnd == contentLength))) {
            return true;
        }

        return false;
    }

    // 合并重叠的区间
    private void mergeRanges() {
        List<CacheRange> newRanges = new ArrayList<CacheRange>();
        if (ranges != null && ranges.size() >= 2) {
            CacheRange preOne = null;
            for (CacheRange r : ranges) {
                if (preOne != null && preOne.mEnd >= r.mStart) {
                    if (preOne.mEnd < r.mEnd) {
                        preOne.mEnd = r.mEnd;
                    }
                } else {

                    newRanges.add(r);
                    preOne = r;
                }
            }

            ranges = newRanges;
        }
    }

    /**
     * Repeated calls are harmless because the field is nulled after closing; a close failure is
     * only logged.
     */
    public void releaseBufferFile() {
        if (bufferFile != null) {
            synchronized (VideoCacheManager.this) {
                try {
                    bufferFile.close();
                } catch (IOException e) {
                    PlayerLogger.debug(VideoCacheManager.this, "video cache releaseBufferFile exception.");
                }
                bufferFile = null;
            }
        }
    }

    /**
     * Only the first call creates the thread. MSG_CREATE_BUFFER_FILE is queued before this
     * returns, so the file is opened before any write message posted afterwards is handled.
     */
    public void initCacheThread() {
        if (cacheThread == null) {
            cacheThread = new HandlerThread("cacheThread", android.os.Process.THREAD_PRIORITY_URGENT_DISPLAY);
            cacheThread.start();

            cacheHandler = new Handler(cacheThread.getLooper()) {
                public void handleMessage(final Message msg) {
                    switch (msg.what) {
                        case MSG_CREATE_BUFFER_FILE:
                            createBufferFile();
                            break;

                        case MSG_WRITE_DATA:
                            if (!cacheComplete) {
                                Bundle b = msg.getData();
                                long skip = b.getLong("pos");
                                byte[] payload = b.getByteArray("data");
                                if (payload != null) {

                                    writeData(payload, skip);
                                    // A null file after writing means caching was abandoned or
                                    // never started, so the interval is not recorded and
                                    // completion can't be reached.
                                    if (bufferFile == null) {
                                        break;
                                    }

                                    boolean complete = addRange(skip, skip + payload.length);
                                    if (complete) {
                                        markCacheValid();
                                        cacheComplete = true;
                                    }
                                }
                            }
                            break;

                        default:
                            break;
                    }

                }
            };

            cacheHandler.sendEmptyMessage(MSG_CREATE_BUFFER_FILE);
            PlayerLogger.debug(VideoCacheManager.this, "video cache initCacheThread success.");
        }
    }

    /**
     * The file is closed first, then queued messages are dropped and the looper quit. An
     * incomplete file is deleted on a separate thread, which also removes its flag.
     */
    public void quitCacheThread() {
        releaseBufferFile();

        if (cacheHandler != null) {
            cacheHandler.removeCallbacksAndMessages(null);
            cacheHandler = null;
        }

        if (cacheThread != null) {
            cacheThread.quit();
            cacheThread = null;
        }

        PlayerLogger.debug(VideoCacheManager.this, "video cache quitCacheThread success.");
        if (!cacheComplete) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    cleanCache(CLEAN_CURRENT);
                }
            }).start();
        }

    }

    /**
     * CLEAN_ALL and CLEAN_OLDEST work on the whole directory and return early when it can't be
     * listed; CLEAN_CURRENT touches only this URL's file and flag.
     */
    public void cleanCache(int cacheType) {
        if (cacheType == CLEAN_ALL || cacheType == CLEAN_OLDEST) {
            File dir = new File(CACHE_DIR);
            File[] files = dir.listFiles();
            if (files == null) {
                return;
            }
            if (cacheType == CLEAN_ALL) {
                // Every non-directory entry is deleted, and then every flag is cleared.
                for (File f : files) {
                    // 只删除缓存文件,不删除文件夹
                    if (f != null && !f.isDirectory()) {
                        f.delete();
                    }
                }

                mContext.getSharedPreferences(PREFS_NAME, 0).edit().clear().commit();
                PlayerLogger.debug(VideoCacheManager.this, "video cache removeAllFile");
            } else if (cacheType == CLEAN_OLDEST) {
                long cacheSize = 0;
                for (int i = 0; i < files.length; i++) {
                    if (files[i] != null && files[i].isFile()) {
                        cacheSize += files[i].length();
                    }
                }

                // Trimming happens only when the total of regular files exceeds the 200 MiB limit.
                if (cacheSize > MAX_CACHE_SIZE) {
                    // Example: 10 entries gives (int)(4.0 + 1) = 5 oldest entries removed; 1 entry
                    // gives 1. Directories count toward this number but are skipped, not replaced.
                    int count = (int) (files.length * 0.4 + 1);
                    // Ascending last-modified order puts the oldest files first.
                    Arrays.sort(files, new Comparator<File>() {
                        @Override
                        public int compare(File o1, File o2) {
                            return Long.valueOf(o1.lastModified()).compareTo(o2.lastModified());
                        }
                    });
                    for (int i = 0; i < count; i++) {
                        // 只删除缓存文件,不删除文件夹
                        if (files[i].isFile()) {
                            files[i].delete();
                            mContext.getSharedPreferences(PREFS_NAME, 0).edit().remove(files[i].getName()).commit();
                        }
                    }

                    PlayerLogger.debug(VideoCacheManager.this, "video cache removeFile success,remove num is " + count);
                }
            }
        } else if (cacheType == CLEAN_CURRENT) {
            // The flag is removed by file name, which equals this URL's cache key.
            String cacheFilePath = getCacheFilePath();
            File cacheFile = new File(cacheFilePath);
            if (cacheFile != null) {
                cacheFile.delete();
            }
            mContext.getSharedPreferences(PREFS_NAME, 0).edit().remove(cacheFile.getName()).commit();
            PlayerLogger.debug(VideoCacheManager.this, "video cache deleted:" + videoUrl);
        }

    }

    /**
     * Same effect as CLEAN_ALL without an instance; flags are cleared only when the directory
     * could be listed.
     */
    public static void clearAllCache(Context context) {
        File dir = new File(CACHE_DIR);
        File[] files = dir.listFiles();
        if (files != null) {
            for (File f : files) {
                // 只删除缓存文件,不删除文件夹
                if (f != null && !f.isDirectory()) {
                    f.delete();
                }
            }

            context.getSharedPreferences(VideoCacheManager.PREFS_NAME, 0).edit().clear().commit();
        }
    }

    /**
     * Returns the path only when the flag is true and the file exists and is non-empty; unlike
     * isCacheValid it never resets a stale flag.
     */
    public static String getCachedFilePath(Context context, String videoUrl) {
        if (videoUrl == null || videoUrl.equals("")) {
            return null;
        }
        String videoPlayUrlMd5 = UrlUtils.toCacheKey(videoUrl);
        // 判断缓存文件时候已经存在
        SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, 0);
        boolean cacheValid = settings.getBoolean(videoPlayUrlMd5, false);

        if (!cacheValid) {
            return null;
        }

        StringBuilder cacheFile = new StringBuilder(CACHE_DIR);

        if (cacheFile == null) {
            return null;
        }

        cacheFile.append(videoPlayUrlMd5);

        File file = new File(cacheFile.toString());

        if (file == null || !file.exists() || file.length() == 0) {
            return null;
        } else {
            return cacheFile.toString();
        }
    }

    // 获取视频缓存文件夹的文件总大小
    public static long getCacheFileSize() {
        long cacheSize = 0;
        File dir = new File(CACHE_DIR);
        File[] files = dir.listFiles();
        if (files != null) {
            for (int i = 0; i < files.length; i++) {
                if (files[i] != null && files[i].isFile()) {
                    cacheSize += files[i].length();
                }
            }
        }

        return cacheSize;
    }

    // 判断url是否可以被加入缓存,m3u8不能缓存
    public static boolean isCacheable(String url) {
        if (!url.contains("m3u8") && url.contains("http")) {
            return true;
        }

        return false;
    }
}
