/*
 * Stores config entries as files in one directory, one file per key: put serializes an entry and
 * get deserializes it. initialize must create the directory before put can write into it. Every
 * method locks the cache instance, so reads and writes through one instance do not overlap. Read
 * and write failures are logged, not thrown; get then returns null, as for a missing entry.
 */
package com.garvato.core.config.cache;

import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Keeps each config entry in its own file under one directory, so configs survive a restart.
 */
public class DiskConfigCache implements ConfigCache {
    private static final String TAG = "DiskConfigCache";
    private final File dir;

    public DiskConfigCache(File dir) {
        this.dir = dir;
    }

    /**
     * Every character outside letters, digits, dot, underscore and hyphen becomes an underscore,
     * e.g. "ui/theme v2" maps to "ui_theme_v2". Keys that differ only in such characters therefore
     * share one file.
     */
    private File fileOf(String key) {
        return new File(dir, key.replaceAll("[^A-Za-z0-9._-]", "_"));
    }

    @Override
    public synchronized CacheEntry get(String key) {
        File file = fileOf(key);
        if (!file.isFile()) return null;
        byte[] data = new byte[(int) file.length()];
        try (InputStream in = new FileInputStream(file)) {
            int read = 0;
            while (read < data.length) {
                int n = in.read(data, read, data.length - read);
                if (n < 0) break;
                read += n;
            }
            return new CacheEntry().deserialize(data);
        } catch (Exception e) {
            Log.e(TAG, "cannot read config " + key, e);
            return null;
        }
    }

    @Override
    public synchronized void put(String key, CacheEntry entry) {
        try (OutputStream out = new FileOutputStream(fileOf(key))) {
            out.write(entry.serialize());
        } catch (IOException e) {
            Log.e(TAG, "cannot write config " + key, e);
        }
    }

    @Override
    public synchronized void initialize() {
        if (!dir.isDirectory() && !dir.mkdirs()) Log.e(TAG, "cannot create " + dir);
    }

    @Override
    public synchronized void clear() {
        File[] files = dir.listFiles();
        if (files != null) {
            for (File file : files) file.delete();
        }
    }

    @Override
    public synchronized void remove(String key) {
        fileOf(key).delete();
    }
}
