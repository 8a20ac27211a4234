/*
 * Keeps each cached HTTP answer as one binary file under root, named from the key's hash and
 * length. A file holds, in order, the key, an optional etag, the server date, ttl, soft ttl, the
 * header map and the body. put writes these with a DataOutputStream and get reads them back in the
 * same order. put prunes by total size after each write, and invalidate rewrites an entry with its
 * expiry fields zeroed. The instance methods are synchronized, so reads, writes and pruning on one
 * CacheDirs do not interleave. getCacheDir picks the folder on storage for a named cache.
 */
package com.yy.mobile.http;

import android.content.Context;
import android.os.Environment;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;

/**
 * The disk cache of http answers: one file per key in a folder. When the folder grows past
 * maxSize, the oldest files go until it is below (1 - shrinkRatio) of it.
 */
public class CacheDirs implements Cache {
    private final File root;
    private final long maxSize;
    private final float shrinkRatio;

    public CacheDirs(File root, long maxSize, float shrinkRatio) {
        this.root = root;
        this.maxSize = maxSize;
        this.shrinkRatio = shrinkRatio;
    }

    /**
     * The folder name under the app's external cache folder when storage is mounted, else under
     * its internal cache folder; made when missing.
     */
    public static File getCacheDir(Context context, String name) {
        File base = null;
        // The external cache folder is used only while storage is mounted; the internal one is
        // used too when getExternalCacheDir returns null.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            base = context.getExternalCacheDir();
        }
        if (base == null) {
            base = context.getCacheDir();
        }
        File dir = new File(base, name);
        if (!dir.exists()) {
            // The result of mkdirs is not checked; the File is returned either way.
            dir.mkdirs();
        }
        return dir;
    }

    public static File getDir(Context context, String name) {
        return getCacheDir(context, name);
    }

    @Override
    public synchronized void initialize() {
        if (!root.exists()) {
            root.mkdirs();
        }
    }

    private File fileFor(String key) {
        String name = String.valueOf(key);
        // Gives names like hex(hashCode)_length: key "a" has hashCode 97, so its file is "61_1".
        // Different keys can map to one name, which is why get compares the stored key; a null key
        // is handled as "null".
        return new File(root, Integer.toHexString(name.hashCode()) + "_" + name.length());
    }

    @Override
    public synchronized Entry get(String key) {
        File file = fileFor(key);
        if (!file.exists()) {
            return null;
        }
        try (DataInputStream in = new DataInputStream(new BufferedInputStream(new FileInputStream(file)))) {
            // A file written for another key with the same name reads as a miss and is left in
            // place.
            if (!String.valueOf(key).equals(in.readUTF())) {
                return null;
            }
            Entry entry = new Entry();
            // The boolean says whether an etag string follows.
            entry.etag = in.readBoolean() ? in.readUTF() : null;
            entry.serverDate = in.readLong();
            entry.ttl = in.readLong();
            entry.softTtl = in.readLong();
            int headerCount = in.readInt();
            Map<String, String> headers = new HashMap<String, String>();
            for (int i = 0; i < headerCount; i++) {
                headers.put(in.readUTF(), in.readUTF());
            }
            entry.responseHeaders = headers;
            entry.data = new byte[in.readInt()];
            in.readFully(entry.data);
            return entry;
        } catch (IOException e) {
            HttpLog.error(e, "Cache read error %s", key);
            // Any read failure, a truncated file included, deletes the file, so the next get is a
            // plain miss.
            file.delete();
            return null;
        }
    }

    @Override
    public synchronized void put(String key, Entry entry) {
        // Makes the folder again in case it was removed since it was first set up.
        initialize();
        File file = fileFor(key);
        // Overwrites any file already under this name, even one stored for a colliding key.
        try (DataOutputStream out = new DataOutputStream(new BufferedOutputStream(new FileOutputStream(file)))) {
            out.writeUTF(String.valueOf(key));
            out.writeBoolean(entry.etag != null);
            if (entry.etag != null) {
                out.writeUTF(entry.etag);
            }
            out.writeLong(entry.serverDate);
            out.writeLong(entry.ttl);
            out.writeLong(entry.softTtl);
            // Null headers or data are written as empty, so get reads back an empty map or array
            // rather than null.
            Map<String, String> headers = entry.responseHeaders != null ? entry.responseHeaders : new HashMap<String, String>();
            out.writeInt(headers.size());
            for (Map.Entry<String, String> header : headers.entrySet()) {
                out.writeUTF(header.getKey());
                out.writeUTF(header.getValue());
            }
            byte[] data = entry.data != null ? entry.data : new byte[0];
            out.writeInt(data.length);
            out.write(data);
        } catch (IOException e) {
            HttpLog.error(e, "Cache write error %s", key);
            file.delete();
        }
        // Prunes after every write, including one that failed.
        prune();
    }

    @Override
    public synchronized void shrink() {
        prune();
    }

    private void prune() {
        // listFiles returns null when root is missing or cannot be listed.
        File[] files = root.listFiles();
        if (files == null) {
            return;
        }
        long total = 0;
        for (File f : files) {
            total += f.length();
        }
        // Nothing is deleted while the total is within maxSize.
        if (total <= maxSize) {
            return;
        }
        // Sorted so the files modified longest ago come first.
        Arrays.sort(files, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                return Long.compare(a.lastModified(), b.lastModified());
            }
        });
        // With maxSize 1000 and shrinkRatio 0.25 the target is 750: the oldest files are deleted
        // until the total is 750 bytes or less.
        long target = (long) (maxSize * (1 - shrinkRatio));
        for (File f : files) {
            if (total <= target) {
                break;
            }
            total -= f.length();
            f.delete();
        }
    }

    @Override
    public synchronized void invalidate(String key, boolean fullExpire) {
        // Goes through get, so a broken file or one stored for a colliding key is not rewritten.
        Entry entry = get(key);
        if (entry != null) {
            // Zeroes the soft ttl, and with fullExpire the ttl as well, then writes the entry
            // back; that write prunes again.
            entry.softTtl = 0;
            if (fullExpire) {
                entry.ttl = 0;
            }
            put(key, entry);
        }
    }

    @Override
    public synchronized void remove(String key) {
        fileFor(key).delete();
    }

    @Override
    public synchronized void clear() {
        File[] files = root.listFiles();
        if (files != null) {
            for (File f : files) {
                f.delete();
            }
        }
    }

    @Override
    public synchronized void invalidateAll() {
        File[] files = root.listFiles();
        if (files == null) {
            return;
        }
        for (File f : files) {
            // Reads only the leading key of each file to call invalidate with it; invalidate takes
            // the same monitor, which Java lets this thread enter again.
            try (DataInputStream in = new DataInputStream(new FileInputStream(f))) {
                invalidate(in.readUTF(), true);
            } catch (IOException e) {
                // A file whose key cannot be read is deleted.
                f.delete();
            }
        }
    }
}
