package com.yy.mobile.util;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * File names, the app's cache files, copying, reading and writing. Failures give false or null.
 */
public class FileUtils {

    public static boolean isFileExisted(String path) {
        return path != null && path.length() > 0 && new File(path).exists();
    }

    public static boolean removeFile(String path) {
        return path != null && new File(path).delete();
    }

    /** ".jpg" for "/a/b.jpg", with its dot (its callers compare it with ".gif" and end file names with it); "" when the name has no dot. */
    public static String getExtension(String path) {
        if (path == null) {
            return "";
        }
        String name = getFileName(path);
        int dot = name.lastIndexOf('.');
        return dot < 0 ? "" : name.substring(dot);
    }

    /** "jpg" for "/a/b.jpg", without the dot (the upload's "image/" type); "" when the name has no dot. */
    public static String getFileExtension(String path) {
        String ext = getExtension(path);
        return ext.length() == 0 ? "" : ext.substring(1);
    }

    /** The last part of path, after the last '/'. */
    public static String getFileName(String path) {
        if (path == null) {
            return "";
        }
        int slash = path.lastIndexOf('/');
        return slash < 0 ? path : path.substring(slash + 1);
    }

    /** The directory part of path, without the trailing '/'; "" when there is none. */
    public static String getDirOfFilePath(String path) {
        if (path == null) {
            return "";
        }
        int slash = path.lastIndexOf('/');
        return slash < 0 ? "" : path.substring(0, slash);
    }

    private static File cacheDir(Context context) {
        File dir = context.getExternalCacheDir();
        return dir != null ? dir : context.getCacheDir();
    }

    /** name in the app's cache directory (the path may not exist yet). */
    public static File getCacheFile(Context context, String name) {
        return new File(cacheDir(context), name);
    }

    public static File getTempFile(Context context, String name) {
        return getCacheFile(context, name);
    }

    public static File getFile(Context context, String name) {
        return getCacheFile(context, name);
    }

    public static boolean isCacheFile(Context context, String path) {
        return path != null && path.startsWith(cacheDir(context).getAbsolutePath());
    }

    /** Creates name in the cache directory, replacing an old file of that name. */
    public static File createFile(Context context, String name) {
        return createFile(getCacheFile(context, name).getAbsolutePath());
    }

    /** Creates the file and its directories, replacing an old file; null on failure. */
    public static File createFile(String path) {
        File file = new File(path);
        try {
            File parent = file.getParentFile();
            if (parent != null && !parent.exists()) {
                parent.mkdirs();
            }
            if (file.exists()) {
                file.delete();
            }
            return file.createNewFile() ? file : null;
        } catch (IOException e) {
            return null;
        }
    }

    /** Where a picked file is copied before it is renamed: the app's cache directory, under its own name. */
    public static String getCopyDestPath(String path) {
        return getCacheFile(com.yy.mobile.config.AppConfig.getInstance().getAppContext(), getFileName(path)).getPath();
    }

    public static boolean copyFile(String from, String to) {
        InputStream in = null;
        OutputStream out = null;
        try {
            File dest = new File(to);
            if (dest.getParentFile() != null) {
                dest.getParentFile().mkdirs();
            }
            in = new FileInputStream(from);
            out = new FileOutputStream(dest);
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            return true;
        } catch (IOException e) {
            return false;
        } finally {
            closeQuietly(in);
            closeQuietly(out);
        }
    }

    public static boolean copyFile(File from, File to) {
        return copyFile(from.getAbsolutePath(), to.getAbsolutePath());
    }

    static void closeQuietly(java.io.Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException e) {
                // nothing to do
            }
        }
    }

    public static byte[] toByteArray(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    /** The whole file as UTF-8 text; null when it can't be read. */
    public static String readFile(String path) {
        FileInputStream in = null;
        try {
            in = new FileInputStream(path);
            return new String(toByteArray(in), "UTF-8");
        } catch (IOException e) {
            return null;
        } finally {
            closeQuietly(in);
        }
    }

    /** Writes text as UTF-8 to path, replacing it. */
    public static boolean writeToFile(String text, String path) {
        if (text == null) {
            return false;
        }
        FileOutputStream out = null;
        try {
            File file = new File(path);
            if (file.getParentFile() != null) {
                file.getParentFile().mkdirs();
            }
            out = new FileOutputStream(file);
            out.write(text.getBytes("UTF-8"));
            return true;
        } catch (IOException e) {
            return false;
        } finally {
            closeQuietly(out);
        }
    }

    public static boolean saveBitmap(Bitmap bitmap, String path, Bitmap.CompressFormat format, int quality) {
        if (bitmap == null || path == null) {
            return false;
        }
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(path);
            return bitmap.compress(format, quality, out);
        } catch (IOException e) {
            return false;
        } finally {
            closeQuietly(out);
        }
    }

    /** As JPEG of quality 100. */
    public static boolean saveBitmap(Bitmap bitmap, String path) {
        return saveBitmap(bitmap, path, Bitmap.CompressFormat.JPEG, 100);
    }

    public static boolean saveBitmapToFile(Bitmap bitmap, String path, Bitmap.CompressFormat format, int quality) {
        return saveBitmap(bitmap, path, format, quality);
    }

    /** The file path of a file:// or media content:// uri; null when there is none. */
    public static String getPathFromUri(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(0);
            }
        } catch (RuntimeException e) {
            // no such column or provider
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    public static void removeDir(String path) {
        ZipUtils.removeDir(path);
    }

    /** ".png" for "/a/b.png": the extension with its dot, "" when there is none. */
    public static String getFileExt(String path) {
        return getExtension(path);
    }

    /** Creates dir/name on external storage; null when it can't. */
    public static File createFileOnSD(String dir, String name) {
        File root = Environment.getExternalStorageDirectory();
        return createFile(new File(new File(root, dir), name).getAbsolutePath());
    }
}
