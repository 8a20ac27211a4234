/*
 * Wraps one directory, either under the app's internal cache or directly under the external
 * storage root, and creates it on construction. listFiles returns every regular file beneath it,
 * recursively. clear deletes only the immediate entries, so any subdirectory that still holds
 * files stays in place, because a non-empty directory cannot be deleted.
 */
package com.yy.mobile.ui.gamecenter.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.util.ArrayList;

public class CacheDirectory {
    public static final String IMAGE_PATH = "YYGameCenter/image";
    public static final String APK_PATH = "YYGameCenter/apk";

    private File cacheDir;

    public CacheDirectory(Context context, boolean useCachePath, String childPath) {
        if (useCachePath) {
            String parent = context.getCacheDir().getPath();
            cacheDir = new File(parent, childPath);
        } else {
            cacheDir = new File(Environment.getExternalStorageDirectory(), childPath);
        }

        if (!cacheDir.exists()) {
            // The result of mkdirs is not checked; if creation fails, listFiles later returns an
            // empty array because collectFiles treats a null listing as empty.
            cacheDir.mkdirs();
        }
    }

    public File[] listFiles() {
        ArrayList<File> files = new ArrayList<File>();
        collectFiles(cacheDir, files);

        return files.toArray(new File[files.size()]);
    }

    public void clear() {
        // 注意: 这里不递归删除目录
        File[] files = cacheDir.listFiles();
        if (files != null) {
            for (File f : files) {
                f.delete();
            }
        }
    }

    private void collectFiles(File directory, ArrayList<File> files) {
        File[] subs = directory.listFiles();
        if (subs != null) {
            for (File f : subs) {
                if (f.isDirectory()) {
                    collectFiles(f, files);
                } else {
                    files.add(f);
                }
            }
        }
    }
}
