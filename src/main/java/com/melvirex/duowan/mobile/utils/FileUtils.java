package com.melvirex.duowan.mobile.utils;

import android.content.Context;
import android.os.Environment;

import com.melvirex.duowan.mobile.framework.SdkRuntime;

import java.io.File;
import java.util.HashMap;
import java.util.Locale;

/**
 * File names, types and removal for uploads and downloads.
 */
public class FileUtils {
    private static final HashMap<String, String> MIME = new HashMap<String, String>();

    static {
        MIME.put("zip", "application/zip");
        MIME.put("jpg", "image/jpeg");
        MIME.put("jpeg", "image/jpeg");
        MIME.put("png", "image/png");
        MIME.put("gif", "image/gif");
        MIME.put("amr", "audio/amr");
        MIME.put("aac", "audio/aac");
        MIME.put("mp3", "audio/mpeg");
        MIME.put("mp4", "video/mp4");
        MIME.put("txt", "text/plain");
        MIME.put("log", "text/plain");
    }

    /** The extension after the last dot of the name, without the dot; "" when there is none. */
    public static String getFileExt(String path) {
        String name = getFileName(path);
        int dot = name.lastIndexOf('.');
        return dot < 0 ? "" : name.substring(dot + 1);
    }

    /** The part after the last '/', or the whole path. */
    public static String getFileName(String path) {
        if (path == null) {
            return "";
        }
        int slash = path.lastIndexOf('/');
        return slash < 0 ? path : path.substring(slash + 1);
    }

    /** MIME type by extension, "application/octet-stream" for unknown ones. */
    public static String getFileMime(String path) {
        String type = MIME.get(getFileExt(path).toLowerCase(Locale.US));
        return type == null ? "application/octet-stream" : type;
    }

    public static boolean isFileExisted(String path) {
        return path != null && new File(path).isFile();
    }

    public static boolean removeFile(String path) {
        return path != null && new File(path).delete();
    }

    public static boolean deleteFile(String path) {
        return removeFile(path);
    }

    /** The app's files directory, or external storage when no context is set. */
    public static String getRootDir() {
        Context context = SdkRuntime.getInstance().getContext();
        File dir = context != null ? context.getFilesDir() : Environment.getExternalStorageDirectory();
        return dir.getAbsolutePath();
    }
}
