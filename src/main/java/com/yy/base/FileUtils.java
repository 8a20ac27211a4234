/*
 * Static path helpers that check for, create, recreate and delete files, with each path built as
 * directory plus File.separator plus name. A zip helper builds on recreateFile and ZipArchiver.
 * The lookup and create helpers signal failure with a null or false return instead of an
 * exception.
 */
package com.yy.base;

import android.util.Log;

import java.io.File;

public class FileUtils {
    private static final String TAG = "FileUtils";
    
    /**
     * Null or empty paths give false without touching the file system, and any exception thrown by
     * the check is swallowed as false.
     */
    public static boolean isFileExist(String path) {
        if (path != null && path.length() > 0) {
            try {
                return (new File(path)).exists();
            } catch (Exception e) {
                // do nothing
            }
        }
        return false;
    }
    
    public static File getExistingFile(String path) {
        if (isFileExist(path)) {
            return new File(path);
        } else {
            return null;
        }
    }

    /**
     * The name is joined with File.separator, e.g. dir "/data/logs" and name "x.txt" give
     * "/data/logs/x.txt"; a null part becomes the text "null" inside the path.
     */
    public static File getExistingFileIn(String dirPath, String fileName) {
        if (isFileExist(dirPath + File.separator + fileName)) {
            return new File(dirPath + File.separator + fileName);
        } else {
            return null;
        }
    }

    /**
     * Creates missing parent directories and the file but keeps an existing file's content. A
     * false result from mkdirs or createNewFile is only logged, so the returned File may still not
     * exist, whereas an exception returns null.
     */
    public static File getOrCreateFile(String dirPath, String fileName) {
        if (dirPath == null || fileName == null) {
            Log.e(TAG, "getOrCreateFile dirPath=" + (dirPath == null ? "null" : dirPath) +
                    ", fileName=" + (fileName == null ? "null" : fileName));
            return null;
        }
        File dir = new File(dirPath);
        if (!dir.exists()) {
            try {
                Log.i(TAG, "dir " + dirPath + " not exist");
                if (!dir.mkdirs()) {
                    Log.e(TAG, "unalble to create dir " + dirPath);
                }
            } catch (Exception e) {
                Log.e(TAG, "error while create dir " + dirPath + ": " + e.getMessage());
                return null;
            }
        }
        File file = new File(dirPath + File.separator + fileName);
        if (!file.exists()) {
            try {
                Log.i(TAG, "file " + dirPath + File.separator + fileName + " not exist");
                if (!file.createNewFile()) {
                    Log.e(TAG, "unalble to create file " + dirPath + File.separator + fileName);
                }
            } catch (Exception e) {
                Log.e(TAG, "error while create file " + dirPath + File.separator + fileName + ": " + e.getMessage());
                return null;
            }
        }
        return file;
    }

    /**
     * Unlike getOrCreateFile, this deletes any existing file first, so on success the returned
     * file is new and empty.
     */
    public static File recreateFile(String dirPath, String fileName) {
        if (dirPath == null || fileName == null) {
            return null;
        }
        File dir = new File(dirPath);
        if (!dir.exists()) {
            try {
                Log.i(TAG, "dir " + dirPath + " not exist");
                if (!dir.mkdirs()) {
                    Log.e(TAG, "unalble to create dir " + dirPath);
                }
            } catch (Exception e) {
                Log.e(TAG, "error while create dir " + dirPath + ": " + e.getMessage());
                return null;
            }
        }
        File fileFile = new File(dirPath + File.separator + fileName);
        if (fileFile.exists()) {
            Log.i(TAG, "delete file " + dirPath + File.separator + fileName);
            fileFile.delete();
        }
        try {
            if (!fileFile.createNewFile()) {
                Log.e(TAG, "unalble to create file " + dirPath + File.separator + fileName);
            }
            return fileFile;
        } catch (Exception e) {
            Log.e(TAG, "error while create file " + dirPath + File.separator + fileName + ": " + e.getMessage());
        }
        return null;
    }
    
    /**
     * filePath must not be null, since the File constructor throws NullPointerException for it;
     * the boolean from delete is discarded.
     */
    public static void deleteFile(String filePath) {
        File file = new File(filePath);
        if (file != null) {
            file.delete();
        }
    }

    public static void deleteFileIn(String dirPath, String fileName) {
        File file = new File(dirPath + File.separator + fileName);
        if (file != null) {
            file.delete();
        }
    }

    /**
     * Each call rebuilds the zip from scratch through recreateFile. The single source file
     * srcDirPath/srcFileName is stored under its name after the last '/', and errors inside
     * compress are printed, not returned.
     */
    public static void zipFile(String srcDirPath, String srcFileName, String zipDirPath, String zipFileName) {
        File zipFile = recreateFile(zipDirPath, zipFileName);
        if (zipFile == null) {
            Log.e(TAG, "unable to create zip file " + zipDirPath + File.separator + zipFileName);
        } else {
            ZipArchiver zipper = new ZipArchiver(srcDirPath + File.separator + srcFileName,
                    zipDirPath + File.separator + zipFileName);
            zipper.compress();
        }
    }
}
