package com.yy.mobile.util;

import android.content.Context;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Unpacking zip archives, and whole-file reads, writes and deletes.
 */
public class ZipUtils {
    private static final String INVALID_NAME_CHARS = "\\/:*?\"<>|";

    /**
     * Unpacks the zip at zipPath into destDir. The archives the app unpacks are not encrypted;
     * an encrypted entry fails with a ZipException, whatever the key. Returns the files written.
     */
    public static File[] unzip(String zipPath, String destDir, String key) throws IOException {
        return unzip(new File(zipPath), destDir, key);
    }

    public static File[] unzip(File zip, String destDir, String key) throws IOException {
        InputStream in = new FileInputStream(zip);
        try {
            return unzip(in, new File(destDir));
        } finally {
            in.close();
        }
    }

    public static File[] unzipAsset(Context context, String assetName, String destDir) throws IOException {
        InputStream in = context.getAssets().open(assetName);
        try {
            return unzip(in, new File(destDir));
        } finally {
            in.close();
        }
    }

    private static File[] unzip(InputStream source, File destDir) throws IOException {
        java.util.List<File> written = new java.util.ArrayList<File>();
        ZipInputStream zin = new ZipInputStream(source);
        ZipEntry entry;
        byte[] buf = new byte[8192];
        String destPath = destDir.getCanonicalPath();
        while ((entry = zin.getNextEntry()) != null) {
            File out = new File(destDir, entry.getName());
            String outPath = out.getCanonicalPath();
            if (!outPath.equals(destPath) && !outPath.startsWith(destPath + File.separator)) {
                throw new IOException("Zip entry outside target directory: " + entry.getName());
            }
            if (entry.isDirectory()) {
                out.mkdirs();
                continue;
            }
            out.getParentFile().mkdirs();
            written.add(out);
            OutputStream os = new BufferedOutputStream(new FileOutputStream(out));
            try {
                int n;
                while ((n = zin.read(buf)) > 0) {
                    os.write(buf, 0, n);
                }
            } finally {
                os.close();
            }
        }
        return written.toArray(new File[0]);
    }

    /** Deletes the directory or file at path with all it holds. */
    public static void removeDir(String path) {
        if (path != null) {
            deleteRecursively(new File(path));
        }
    }

    public static boolean deleteRecursively(File file) {
        if (file == null || !file.exists()) {
            return false;
        }
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteRecursively(child);
            }
        }
        return file.delete();
    }

    public static boolean deleteFile(String dir, String name) {
        return dir != null && name != null && new File(dir, name).delete();
    }

    /** Writes data to dir/name, replacing it. */
    public static boolean writeFile(String dir, String name, byte[] data) {
        FileOutputStream out = null;
        try {
            new File(dir).mkdirs();
            out = new FileOutputStream(new File(dir, name));
            out.write(data);
            return true;
        } catch (IOException e) {
            return false;
        } finally {
            FileUtils.closeQuietly(out);
        }
    }

    /** The whole file; null when it is missing or can't be read. */
    public static byte[] readFile(File file) {
        if (file == null || !file.isFile()) {
            return null;
        }
        FileInputStream in = null;
        try {
            in = new FileInputStream(file);
            return FileUtils.toByteArray(in);
        } catch (IOException e) {
            return null;
        } finally {
            FileUtils.closeQuietly(in);
        }
    }

    /** A non-empty name without any of \ / : * ? " < > |. */
    public static boolean isValidFileName(String name) {
        if (name == null || name.trim().length() == 0) {
            return false;
        }
        for (int i = 0; i < name.length(); i++) {
            if (INVALID_NAME_CHARS.indexOf(name.charAt(i)) >= 0) {
                return false;
            }
        }
        return true;
    }

    /** name with each character that isValidFileName refuses replaced by '_'. */
    public static String toValidFileName(String name) {
        StringBuilder sb = new StringBuilder(name == null ? "" : name);
        for (int i = 0; i < sb.length(); i++) {
            if (INVALID_NAME_CHARS.indexOf(sb.charAt(i)) >= 0) {
                sb.setCharAt(i, '_');
            }
        }
        return sb.toString();
    }
}
