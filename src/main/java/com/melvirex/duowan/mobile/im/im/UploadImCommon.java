/*
 * Builds the HTTP addresses used to upload IM media and to refer to it afterwards, all derived
 * from the file's md5 string. getUploadUrl picks a server host from the last md5 characters, or
 * the fixed fallbackHost, and appends a per-type script path. buildUploadUrl builds the returned
 * address from the same hash, the type's path name and buildFileName. Lookups use
 * MediaType.number() as key, with tables filled once by the static block at class load.
 */
package com.melvirex.duowan.mobile.im.im;

import android.util.SparseArray;

import com.melvirex.duowan.mobile.utils.FileUtils;
import com.melvirex.duowan.mobile.utils.Logger;
import com.melvirex.duowan.mobile.utils.Md5Utils;

import java.io.File;

public class UploadImCommon {
    private static final String httpPrefix = "http://";
    private static final int defaultPort = 80;

    private static final String uploadUrlFormat = "http://%c.dx%s/%s_%c%c/%c%c/%c%c/%s";
    private static final SparseArray<String> domainSuffixes = new SparseArray<String>();
    private static final SparseArray<String> uploadPaths = new SparseArray<String>();
    private static final SparseArray<String> pathPrefixes = new SparseArray<String>();
    private static final String fallbackHost = "imscreenshot9.chat.chatstatic.example";

    /**
     * Each constant's number is the key into uploadPaths and the index into pathNames, so a new
     * type needs entries in both, or lookups return null or throw ArrayIndexOutOfBoundsException.
     */
    public static enum MediaType {
        SCREEN_SHOT(0),
        SMILEY(1),
        AUDIO(2);

        private int mNumber;

        private MediaType(int num) {
            mNumber = num;
        }

        public int number() {
            return mNumber;
        }
    }

    public static final int hostTypeDx = 0;
    public static final int hostTypeWt = 1;

    private static final String[] hostPool = {
            "imscreenshot1.chat.chatstatic.example", "imscreenshot2.chat.chatstatic.example", "imscreenshot3.chat.chatstatic.example",
            "imscreenshot4.chat.chatstatic.example", "imscreenshot5.chat.chatstatic.example", "imscreenshot6.chat.chatstatic.example",
            "imscreenshot7.chat.chatstatic.example", "imscreenshot8.chat.chatstatic.example",
    };

    static {
        domainSuffixes.put(hostTypeDx, ".dx");
        domainSuffixes.put(hostTypeWt, ".wt");

        uploadPaths.put(MediaType.SCREEN_SHOT.number(), "/user_upl.php");
        uploadPaths.put(MediaType.SMILEY.number(), "/user_sml.php");
        uploadPaths.put(MediaType.AUDIO.number(), "/user_snd.php");

        pathPrefixes.put(MediaType.SCREEN_SHOT.number(), "/upl");
        pathPrefixes.put(MediaType.SMILEY.number(), "/sml");
        pathPrefixes.put(MediaType.AUDIO.number(), "/snd");
    }

    // path names, indexed by MediaType number
    private static final String[] pathNames = {"upl", "sml", "snd"};

    /**
     * Result is buildBaseUrl plus the type's script, e.g. a SMILEY file with isSpecifiedHost false
     * gives the base on fallbackHost followed by "/user_sml.php".
     */
    public static String getUploadUrl(String filePath, MediaType type, boolean isSpecifiedHost) {
        String md5FileName = Md5Utils.fileMd5(filePath);

        Logger.info("UploadImCommon", "getUploadUrl: file path: %s", filePath);
        Logger.info("UploadImCommon", "getUploadUrl: file md5 name: %s", md5FileName);

        return buildBaseUrl(
                md5FileName,
                hostTypeDx, // only use dx servers
                isSpecifiedHost // fallback to default host 9 if isSpecifiedHost is false
        ) + uploadPaths.get(type.number());
    }


    /**
     * charAt(30) and charAt(31) need an md5 string of at least 32 characters, or
     * StringIndexOutOfBoundsException is thrown.
     */
    private static String buildBaseUrl(String fileNameMd5, int hostType, boolean isSpecifiedHost) {
        StringBuilder sb = new StringBuilder();

        sb.append(httpPrefix); // "http://"
        sb.append(fileNameMd5.charAt(30));
        sb.append(domainSuffixes.get(hostType)); // ".dx", ".wt"

        if (isSpecifiedHost) {
            // Example: char 31 'f' parses to 15, 15 % 8 = 7, so hostPool[7] is used.
            sb.append(hostPool[hashToIndex(fileNameMd5.charAt(31))]);
        } else {
            sb.append(fallbackHost); // if isSpecifiedHost is false
        }

        sb.append(":").append(defaultPort); // ":80"

        return sb.toString();
    }

    /**
     * Reads the character as one hex digit (0..15) and reduces it modulo the pool size, giving
     * 0..7 for the eight hosts; a non-hex character makes Integer.valueOf throw
     * NumberFormatException.
     */
    private static int hashToIndex(char ch) {
        return Integer.valueOf(String.valueOf(ch), 16).intValue() % hostPool.length;
    }

    public static String buildUploadUrl(String filePath, MediaType type, boolean isSpecifiedHost) {
        String md5FileName = Md5Utils.fileMd5(filePath);
        int index = hashToIndex(md5FileName.charAt(31));

        String host = hostPool[index].replace("chatstatic", "chatmirror");

        return String.format(uploadUrlFormat,
                md5FileName.charAt(30),
                host,
                pathNames[type.number()],
                md5FileName.charAt(28), md5FileName.charAt(29),
                md5FileName.charAt(26), md5FileName.charAt(27),
                md5FileName.charAt(24), md5FileName.charAt(25),
                buildFileName(filePath, md5FileName)
        );
    }

    /**
     * Name is "<size>-<md5>" followed by whatever FileUtils.getFileExt returns; File.length()
     * gives 0 for a missing file, so the size part is then "0".
     */
    public static String buildFileName(String filePath, String md5FileName) {
        File file = new File(filePath);
        StringBuilder sb = new StringBuilder();
        sb.append(file.length()).append("-").append(md5FileName);
        sb.append(FileUtils.getFileExt(filePath));

        return sb.toString();
    }
}
