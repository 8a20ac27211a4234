/*
 * A lazily created singleton that holds two app cache locations: a Cache built over one named
 * directory and a plain directory handle for another. init must run first, because getRequestQueue
 * returns null and ensureCacheDir throws NullPointerException until init has set both fields.
 * ensureCacheDir then creates the second directory on demand.
 */
package com.yy.mobile.richtext.media;

import com.yy.mobile.config.AppConfig;
import com.yy.mobile.http.Cache;
import com.yy.mobile.http.CacheDirs;
import com.yy.mobile.util.log.MLogger;

import java.io.File;

public class MediaCacheManager {

    protected static MediaCacheManager instance;

    protected Cache requestQueue;

    protected File cacheDir;

    protected MediaCacheManager() {
    }

    public static synchronized MediaCacheManager getInstance() {
        if (instance == null) {
            instance = new MediaCacheManager();
        }
        return instance;
    }

    /**
     * 初始化图片Filter
     */
    public void init(String cacheImageFilterDirName, String cacheDirName) {
        File imageFileterCache = CacheDirs.getCacheDir(
                AppConfig.getInstance().getAppContext(), cacheImageFilterDirName);
        MLogger.verbose(this, "Init Image Filter, cache = %s", imageFileterCache);
        requestQueue = new CacheDirs(imageFileterCache, Integer.MAX_VALUE, 1);
        // initialize() runs right after construction, so the Cache is ready by the time
        // getRequestQueue hands it out.
        requestQueue.initialize();
        cacheDir = CacheDirs.getCacheDir(AppConfig.getInstance().getAppContext(), cacheDirName);
    }

    public Cache getRequestQueue() {
        return requestQueue;
    }

    /**
     * 确认缓存目录存在
     *
     * @return
     */
    public File ensureCacheDir() {
        if (!cacheDir.exists()) {
            boolean success = cacheDir.mkdirs();
            if (!success) {
                MLogger.error(this, "create voice cache dir failed");
                // A failed mkdirs is logged and yields null rather than an exception, so callers
                // must check the result before using it.
                return null;
            }
        }
        return cacheDir;
    }
}
