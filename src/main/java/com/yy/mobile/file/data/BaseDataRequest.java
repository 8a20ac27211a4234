/*
 * Gives data-file requests a way to find where their data lives. getDataDir builds, once per
 * request, a directory named by the spec under the external storage root, and getDataFile places a
 * hashed file name inside it. Subclasses supply the spec and do the actual reading or writing,
 * reusing readFully and the shared buffer pool.
 */
package com.yy.mobile.file.data;

import android.os.Build;
import android.os.Environment;

import com.yy.mobile.file.BaseFileRequest;
import com.yy.mobile.file.NoExternalStorageException;
import com.yy.mobile.http.ByteArrayPool;
import com.yy.mobile.util.log.MLogger;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/**
 * FileRequest base class;
 * 为获取数据文件相关做一些支持
 * 1. 根据spec设定文件目录
 * 2. 获取对应的数据File
 *
 */
public abstract class BaseDataRequest<T> extends BaseFileRequest<T> {

    public static final int BUFFER_SIZE = 4096;
    /** Shared buffer pool to use for multiple allocations. */
    protected static final ByteArrayPool BUFFER_POOL = new ByteArrayPool(BUFFER_SIZE);

    protected DataSpec spec;

    /**
     * Cached after the first getDataDir call, so changing the spec's directory later does not move
     * this request's files.
     */
    protected File dataDir;

    /**
     * Guards the lazy creation of dataDir, so two callers on one request cannot both run
     * createDataDir.
     */
    protected final Object mSync = new Object();

    public File getDataDir() throws NoExternalStorageException {
        synchronized (mSync) {
            if(null == dataDir) {
                dataDir = createDataDir(spec.getDataDir());
            }
            return dataDir;
        }
    }


    public File getDataFile(final String key) throws NoExternalStorageException {
        MLogger.verbose(TAG, "Data file key=" + key);

        return makeFilename(getDataDir(), key);
    }

    /**
     * 使用{@link #splitHashName(String)}切分Name
     * @param dir 父目录
     * @param key 文件名称
     * @return 返回文件 {@link java.io.File}
     */
    protected File makeFilename(File dir, String key) {
        return new File(dir, splitHashName(key));
    }


    protected static byte[] readFully(InputStream in, int size) throws IOException {
        ByteArrayPool pool = BUFFER_POOL;
        byte[] buf = pool.getBuf(size);

        int read;
        int totalRead = 0;
        // read may return fewer bytes than asked, so the loop keeps filling from totalRead until
        // size bytes arrive or the stream ends with -1.
        while (totalRead < size && (read = in.read(buf, totalRead, size - totalRead)) != -1) {
            totalRead += read;
        }
        if (totalRead != size) {
            throw new IOException("Expected " + size + " bytes, read " + totalRead + " bytes");
        }
        return buf;
    }


    /**
     * Splits the key into parts to help limit the number of files in a single
     * directory.
     *
     * @param key The full key.
     * @return The path to store the entry.
     */
    protected String splitHashName(String key) {

        // For the key "abcd", middle is 2, giving "ab".hashCode() 3105 and "cd".hashCode() 3169,
        // so the name is "31053169". An odd-length key puts the extra character in the second
        // half.
        int middle = key.length() / 2;
        return String.valueOf(key.substring(0, middle).hashCode()) + String.valueOf(key.substring(middle).hashCode());
    }

    public static File createDataDir(String popDir) throws NoExternalStorageException {
        // Fails only when storage is not mounted and is also removable.
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) && isExternalStorageRemovable()) {
            throw new NoExternalStorageException();
        }

        String cacheDirPath = getExternalCacheDir().getPath();

        File dir = new File(cacheDirPath + File.separator + popDir);

        if(dir != null && !dir.exists()) {
            if (!dir.mkdirs()) {
                MLogger.error(TAG, "Can't create data dir : %s", dir.getAbsolutePath());
                throw new NoExternalStorageException();
            }
        }

        return dir;
    }

    protected static boolean isExternalStorageRemovable() {
        // The removable check is not available before API 9, so storage is then assumed removable.
        if (Build.VERSION.SDK_INT >= 9) {
            return Environment.isExternalStorageRemovable();
        }
        return true;
    }

    protected static File getExternalCacheDir() {
        return new File(Environment.getExternalStorageDirectory().getPath());
    }
}
