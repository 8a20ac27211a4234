/*
 * Provides static helpers for download files: cleaning and shortening file names, unpacking a
 * single-entry zip to a target path, deleting files or directory trees, and reading free space. It
 * also probes URLs over HTTP and checks the screen state. Through the nested HexEncoder it renders
 * the first or last 64 bytes of a file as uppercase hex. The methods share no mutable state and
 * each works only on its arguments.
 */
package com.yy.mobile.backgroundprocess.services.downloadcenter.base;

import android.content.Context;
import android.os.Environment;
import android.os.PowerManager;

import com.yy.mobile.backgroundprocess.services.downloadcenter.service.downloadcenter.request.error.UnzipError;
import com.yy.mobile.util.StringUtils;
import com.yy.mobile.util.ZipUtils;
import com.yy.mobile.util.log.MLogger;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * 与下载有关的一些文件的处理
 *
 */
public class DownloadFileUtils {

    /**
     * 最大文件名长度
     */
    public static final int MAX_NAME_LENGTH = 255;
    /**
     * 临时文件名后缀
     */
    public static final String TEMP_SUFFIX = ".temp";

    /**
     * 缩短后的文件名最大长度
     */
    public static final int MAX_FILENAME_LENGTH = MAX_NAME_LENGTH - TEMP_SUFFIX.length();

    /**
     * 解压成功后的目录后缀
     * */
    public static final String UNZIP_SUFFIX = "unzip";

    /**
     * 过滤文件名中非法字符区间
     */
    private static final String[] ILLEGAL_CHARS = {"'", "<", ">", "%", "\"\"", ",", ";", "||", "[", "]", "&", "*", "/", "|", "\"", ":", "\\", "?", "【", "】" };
    
    /**
     * 对文件名进行合法性过滤：
     * 用空格替换非法字符，去除首尾空白，以"."开头时加上前缀，
     * 长度超过MAX_FILENAME_LENGTH时截断。
     */
    public static String sanitizeFileName(String originName) {
        
        // Empty input is returned as it is, before any replacement runs.
        if(StringUtils.isEmpty(originName)) {
            return originName;
        }

        if(!ZipUtils.isValidFileName(originName)) {
            originName = ZipUtils.toValidFileName(originName);
        }

        // Entries are applied in array order, so the two-character entries "" and || are replaced
        // before the single " and |, turning each pair into one space instead of two.
        for (String consStr : ILLEGAL_CHARS) {
            originName = originName.replace(consStr, " ");
        }
        
        // Trimming after replacement removes spaces left where illegal characters stood at either
        // end, e.g. "<a.apk>" becomes "a.apk".
        originName = originName.trim();
        // A name still starting with a dot gets a prefix, e.g. ".apk" becomes
        // "AppDownload_temp.apk", so getExtension and truncateFileName can find its extension.
        if(originName.startsWith(".")) {
            originName = "AppDownload_temp" + originName;
        }
        
        // The limit is 255 minus the 5 characters of ".temp", i.e. 250, so the name plus the temp
        // suffix still fits in 255. A name of exactly 250 characters still goes through
        // truncateFileName, which keeps it at 250.
        int maxLength = MAX_FILENAME_LENGTH;
        if (originName.length() < maxLength) {
            return originName;
        }

        return truncateFileName(originName, maxLength);
    }

    /**
     * 限制文件名称的长度，尽量保留后缀名
     */
    public static String truncateFileName(String fileName,int maxLength){
        if (fileName == null || fileName.length() < maxLength || maxLength<=0){
            return fileName;
        }
        String extName = getExtension(fileName);
        // Names without an extension, or whose only dot is at index 0, are cut plainly to
        // maxLength characters.
        if (extName == null) {
            return fileName.substring(0, maxLength);
        }
        // The extension is kept whole and the base is cut, e.g. "abcdef.txt" with limit 8 gives
        // nameRange 8-3-1=4 and returns "abcd.txt", exactly 8 characters.
        int nameRange = maxLength - extName.length() - 1;
        // When the extension alone leaves no room, the whole name is cut plainly, so the result
        // may lose the dot and part of the extension.
        if (nameRange < 0) {
            return fileName.substring(0, maxLength);
        }
        return fileName.substring(0, nameRange) + "." + extName;
    }

    /**
     * 获取文件后缀名
     */
    public static String getExtension(String fileName) {
        String ext = null;
        if (fileName != null) {
            // Uses the last dot, so "a.tar.gz" yields "gz"; a dot at index 0 (".apk") or at the
            // end ("a.") gives null.
            int i = fileName.lastIndexOf('.');
            if (i > 0 && i != fileName.length() - 1) {
                ext = fileName.substring(i + 1);
            }
        }
        return ext;
    }

    /**
     * Expects filePath to be a zip holding exactly one regular file, which is unpacked into a
     * sibling directory and then moved to zipPath, replacing whatever is there. Every failure is
     * reported as UnzipError.
     */
    public static void unzipFile(String filePath, String zipPath) throws UnzipError {
        if (StringUtils.isEmpty(filePath) || StringUtils.isEmpty(zipPath)) {
            throw new UnzipError("filePath empty");
        }

        File unzipSrcFile = new File(filePath);
        if (!unzipSrcFile.exists()) {
            throw new UnzipError("file to unzip " + unzipSrcFile.getPath() + "not existed");
        }

        String unzipSrcFileParentPath = unzipSrcFile.getParent();
        // The scratch directory is the archive name plus "unzip" in the same folder, e.g. /d/a.zip
        // unpacks into /d/a.zipunzip.
        File tempDir = new File(unzipSrcFileParentPath, unzipSrcFile.getName() + DownloadFileUtils.UNZIP_SUFFIX);
        if (tempDir.exists()) {
            // A plain file in the way is replaced by a directory; an existing directory goes to
            // ZipUtils.removeDir first.
            if (tempDir.isFile()) {
                tempDir.delete();
                tempDir.mkdir();
            } else if (tempDir.isDirectory()) {
                ZipUtils.removeDir(tempDir.getPath());
            }
        } else {
            tempDir.mkdir();
        }

        File[] unziped = null;
        try {
            unziped = ZipUtils.unzip(filePath, tempDir.getPath(), "");
        } catch (IOException e) {
            // The scratch directory is removed before the IOException is rethrown as the cause of
            // an UnzipError.
            deleteFile(tempDir);
            MLogger.error(DownloadFileUtils.class, "DynamicLoad, unzip so error: " + e.toString());
            throw new UnzipError(null, e);
        }

        // Any count other than one, including a null result, ends in the files-count error, and a
        // null result is printed as 0.
        if (unziped != null && unziped.length == 1) {
            boolean unzipedExists = unziped[0].exists();
            boolean unzipedDirectory = unziped[0].isDirectory();
            if (unzipedExists && !unzipedDirectory) {
                File zipTargetFile = new File(zipPath);
                // The target is cleared first, whether a file or a directory tree, so the rename
                // has a free path.
                if (zipTargetFile.exists()) {
                    if (zipTargetFile.isFile()) {
                        zipTargetFile.delete();
                    } else if (zipTargetFile.isDirectory()) {
                        DownloadFileUtils.deleteFile(zipTargetFile);
                    }
                }
                boolean renameTo = unziped[0].renameTo(zipTargetFile);
                // The scratch directory is deleted whether or not the rename succeeded, so a
                // failed rename leaves neither the unpacked file nor the directory.
                deleteFile(tempDir);
                if (!renameTo) {
                    throw new UnzipError("renameTo error:" + zipTargetFile.getPath() + " origin:" + unziped[0].getPath());
                }
            } else if(!unzipedExists) {
                throw new UnzipError("unziped file not existed :" + unziped[0].getPath());
            } else {
                throw new UnzipError("unziped file is dir");
            }
        } else {
            throw new UnzipError("unziped files count " + (unziped != null ? unziped.length : "0"));
        }
    }

    /**
     * Null is ignored; for a directory ZipUtils.removeDir runs before delete, since File.delete
     * only removes empty directories.
     */
    public static void deleteFile(File directory) {
        if(directory != null) {
            if(directory.isDirectory()) {
                ZipUtils.removeDir(directory.getPath());
            }
            directory.delete();
        }
    }

    /**
     * 获取下载对应文件
     */
    public static File getTargetFile(DownloadTaskInfo info) {
        // Returns null when info is null or PATH or FILENAME is empty; getString yields "" for a
        // missing key, so missing keys count as empty.
        File file = null;
        if (info != null) {
            String path = info.getString(DownloadConstants.TaskBundleKeys.PATH);
            String filename = info.getString(DownloadConstants.TaskBundleKeys.FILENAME);
            if(!StringUtils.isEmpty(path) && !StringUtils.isEmpty(filename)) {
                file = new File(path, filename);
            }
        }
        return file;
    }

    public static String getHost(String url) {
        if(StringUtils.isEmpty(url)) {
            return "";
        }
        String host = "";
        // Any parse error, such as a missing or unknown protocol, is swallowed and the empty host
        // is returned.
        try {
            URL parsedUrl = new URL(url);
            host = parsedUrl.getHost();
        } catch (Throwable e) {
        }
        return host;
    }

    public static long getDataAvailableKb() {
        // Usable bytes are divided by 1024 with integer division, so the remainder is dropped:
        // 1536 bytes report 1 KB.
        return Environment.getDataDirectory().getUsableSpace() / 1024;
    }

    public static long getUsableKb(File file) {
        return file.getUsableSpace() / 1024;
    }

    public static long getDataTotalKb() {
        return Environment.getDataDirectory().getTotalSpace() / 1024;
    }

    /**
     * 检查URL资源是否可达
     */
    public static boolean checkUrlReachable(String url) {
        if(StringUtils.isEmpty(url)) {
            return false;
        }
        boolean isReachable = false;
        // A GET is sent with 10-second connect and socket timeouts; only status codes 200 through
        // 206 count as reachable, so redirects and errors return false.
        HttpClient httpClient = new DefaultHttpClient();
        httpClient.getParams().setIntParameter("http.connection.timeout", 10 * 1000);
        httpClient.getParams().setIntParameter("http.socket.timeout", 10 * 1000);
        HttpGet request = new HttpGet(url);
        HttpResponse response = null;
        try {
            response = httpClient.execute(request);
            if(response != null) {
                int responseCode = response.getStatusLine().getStatusCode();
                if(responseCode >= HttpURLConnection.HTTP_OK && responseCode <= HttpURLConnection.HTTP_PARTIAL) {
                    isReachable = true;
                }
            }
        } catch (Throwable e) {
        } finally {
            // The connection manager is shut down on every path, including after exceptions, which
            // are swallowed and leave false.
            httpClient.getConnectionManager().shutdown();
        }
        return isReachable;
    }

    public static boolean isScreenOn(Context context) {
        // Any exception, e.g. from a null context, is swallowed and the screen is reported as on.
        try {
            PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            return pm.isScreenOn();
        } catch (Exception e) {
        }
        return true;
    }

    /**
     * A null path, any exception and an empty first read all give null; both timeouts are 5
     * seconds.
     */
    public static String fetchUrlHead(String path) {
        HttpURLConnection conn = null;
        InputStream inStream = null;
        String result = null;
        if(path != null) {
            try {
                URL url = new URL(path);
                conn = (HttpURLConnection) url.openConnection();
                conn.setRequestMethod("GET");
                conn.setConnectTimeout(5 * 1000);
                conn.setReadTimeout(5 * 1000);
                inStream = conn.getInputStream();
                byte[] b = new byte[2500];
                // A single read call may return fewer bytes than are available, so the result can
                // be shorter than 2500 even for larger bodies; bytes are decoded with the platform
                // default charset.
                int len = inStream.read(b, 0, b.length);
                if(len > 0) {
                    result = new String(b, 0, len);
                }
            } catch (Exception e) {
            } finally {
                // Stream and connection are released in finally so a failed read does not leave
                // them open; errors while closing are ignored.
                if(inStream != null) {
                    try {
                        inStream.close();
                    } catch (IOException ex) {
                    }
                }
                if(conn != null) {
                    try {
                        conn.disconnect();
                    } catch (Exception e2) {
                    }
                }
            }
        }
        return result;
    }

    /**
     * 读取文件开头最多64字节，返回其大写十六进制字符串，读取失败时返回null
     */
    public static String getHeadMd5(File file) {
        int bufferSize = 64;
        FileInputStream fis = null;
        boolean  fileReadSucceed = false;
        if(file == null) {
            return null;
        }
        // The buffer is 64 bytes, or the whole file when shorter, so a 10-byte file yields a
        // 20-character hex string and an empty file an empty string.
        if (file.length() > bufferSize) {
            bufferSize = 64;
        } else {
            bufferSize = (int)file.length();
        }
        byte[] fileBuffer = new byte[bufferSize];
        try {
            fis = new FileInputStream(file);
            // fileReadSucceed becomes true only when opening and reading finish without an
            // exception; otherwise null is returned.
            fis.read(fileBuffer, 0, fileBuffer.length);
            fileReadSucceed = true;
        } catch (Exception e) {
            fileReadSucceed = false;
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                }
            }
        }
        return fileReadSucceed ? HexEncoder.encodeHexString(fileBuffer,false) : null;
    }

    /**
     * 读取文件末尾最多64字节，返回其大写十六进制字符串，读取失败时返回null
     */
    public static String getTailMd5(File file) {
        int bufferSize = 64;
        boolean fileReadSucceed = false;
        RandomAccessFile fis = null;
        // Null and empty files return null here, unlike getHeadMd5, which returns an empty string
        // for an empty file.
        if(file == null||file.length()<=0) {
            return null;
        }
        // The read starts 64 bytes before the end, or at 0 for shorter files: a 100-byte file is
        // read from offset 36 for 64 bytes, a 40-byte file from 0 for all 40.
        long offset = file.length();
        long tail = offset - bufferSize;
        if(tail > 0) {
            offset = tail;
        } else {
            offset = 0;
        }
        bufferSize = (int)(file.length() - offset);
        byte[] fileBuffer = new byte[bufferSize];
        try {
            fis = new RandomAccessFile(file, "r");
            fis.seek(offset);
            fis.read(fileBuffer);
            fileReadSucceed = true;
        } catch (Exception e) {
            fileReadSucceed = false;
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                }
            }
        }
        return fileReadSucceed ? HexEncoder.encodeHexString(fileBuffer,false) : null ;
    }

    /**
     * 十六进制编码
     */
    public static class HexEncoder {

        /**
         * Used to build output as Hex
         */
        private static final char[] DIGITS_LOWER = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f' };

        /**
         * Used to build output as Hex
         */
        private static final char[] DIGITS_UPPER = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F' };

        /**
         * Converts an array of bytes into an array of characters representing the hexadecimal values of each byte in order. The returned array will be double the
         * length of the passed array, as it takes two characters to represent any given byte.
         * 
         * @param data
         *            a byte[] to convert to Hex characters
         * @param toDigits
         *            the output alphabet
         * 
         * @return A char[] containing hexadecimal characters
         * 
         */
        protected static char[] encodeToChars(final byte[] data, final char[] toDigits) {
            final int dataSize = data.length;
            final char[] out = new char[dataSize << 1];
            for (int i = 0, j = 0, len = dataSize; i < len; i++) {
                // Each byte becomes two characters, high nibble first; masking before the shift
                // avoids sign extension, so byte 0xAB (-85) gives 0xA0>>>4 = 10 and 0x0B = 11,
                // i.e. "AB" with the uppercase table.
                out[j++] = toDigits[(0xF0 & data[i]) >>> 4];
                out[j++] = toDigits[0x0F & data[i]];
            }
            return out;
        }

        /**
         * Converts an array of bytes into a String representing the hexadecimal values of each byte in order. The returned String will be double the length of the
         * passed array, as it takes two characters to represent any given byte.
         * 
         * @param data
         *            a byte[] to convert to Hex characters
         * @param toLowerCase
         *            <code>true</code> converts to lowercase, <code>false</code> to uppercase
         * 
         * @return A String containing hexadecimal characters
         */
        public static String encodeHexString(final byte[] data, final boolean toLowerCase) {
            // Passing false selects DIGITS_UPPER, which is what getHeadMd5 and getTailMd5 use.
            return encodeToString(data, toLowerCase ? DIGITS_LOWER : DIGITS_UPPER);
        }

        /**
         * Converts an array of bytes into a String representing the hexadecimal values of each byte in order. The returned String will be double the length of the
         * passed array, as it takes two characters to represent any given byte.
         * 
         * @param data
         *            a byte[] to convert to Hex characters
         * @param toDigits
         *            the output alphabet
         * 
         * @return A String containing the desired type of hexadecimal characters
         * 
         * @see #encodeToChars(byte[], char[])
         */
        protected static String encodeToString(final byte[] data, final char[] toDigits) {
            return new String(encodeToChars(data, toDigits));
        }
    }

}
