/*
 * Downloads one URL into a local file on its own thread, resuming from the file's current length
 * through an HTTP Range header. run opens one GET connection just to read the server's content
 * length and a second one that carries the body, which writeFile copies in 8 KB chunks while
 * reporting progress to the listener. pause sets isStop, which writeFile checks between chunks,
 * and occurError lets run tell a user stop from a socket failure. Results reach the listener as
 * onComplete or onError, and the connection and file are closed in finally.
 */
package com.yy.mobile.ui.gamecenter;

import com.dodola.rocoo.Hack;
import com.yy.mobile.util.log.MLogger;

import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.SocketException;
import java.net.URL;

/**
 * 下载线程
 */
public class DownloadThread extends Thread {

    private String mUrl;
    private String mFilePath;
    /**
     * Starts as the size given to the constructor, but run replaces it with the server's reported
     * length before any use.
     */
    private long mFileSize;
    private InitActivity.DownloadListener listener;

    private final String TAG = DownloadThread.class.getSimpleName();
    /**
     * Written by pause from another thread and read by writeFile before each chunk is written;
     * start clears it so a thread can begin unpaused.
     */
    private Boolean isStop = false;
    /**
     * Reset at the start of run; when writeFile returns false, run reports onError only if this
     * flag is set, so a plain pause ends silently.
     */
    Boolean occurError = false;

    /**
     * Each call gives a new GET connection with a 15 second connect timeout; nothing is sent until
     * a method such as getContentLength or getInputStream is called.
     */
    public HttpURLConnection getHttpConnetion(String url) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setConnectTimeout(15000);
        conn.setRequestMethod("GET");
        return conn;
    }

    public DownloadThread(String url, String path, long fileSize, InitActivity.DownloadListener listener) {
        mUrl = url;
        mFilePath = path;
        this.listener = listener;
        this.mFileSize = fileSize;
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public void start() {
        isStop = false;
        super.start();
    }

    public void pause() {
        isStop = true;
    }

    public boolean isStop() {
        return isStop;
    }

    /**
     * Returns true at end of stream, and false on pause or on a SocketException (which also sets
     * occurError); any other IOException is rethrown to run. total starts at the resume offset, so
     * after resuming at 1000 bytes a first 8192-byte chunk reports 9192.
     */
    private boolean writeFile(RandomAccessFile file, long start, HttpURLConnection conn) throws IOException {
        InputStream is = conn.getInputStream();
        byte[] buffer = new byte[8192];
        int length = -1;
        long total = start;
        try {
            while ((length = is.read(buffer)) != -1) {
                // The check comes before the write, so a chunk read after pause is dropped.
                if (isStop) {
                    return false;
                }
                file.write(buffer, 0, length);
                total += length;
                listener.onUpdate(mFileSize, total, length);
            }
            is.close();
            return true;
        } catch (IOException e) {
            occurError = true;
            is.close();
            if (e instanceof SocketException) {
                MLogger.debug(TAG, "writeFile " + e.getMessage());
            } else {
                throw e;
            }
        }
        return false;
    }

    @Override
    public void run() {
        HttpURLConnection conn = null;
        RandomAccessFile file = null;
        long start = 0;
        try {
            occurError = false;
            // 断点续传下载
            conn = getHttpConnetion(mUrl);
            MLogger.debug(TAG, String.format("url:%s, path:%s", mUrl, mFilePath));
            file = new RandomAccessFile(mFilePath, "rw");
            long localFileSize = file.length();

            //获取要下载的文件大小 mfileSize
            HttpURLConnection sizeConn = getHttpConnetion(mUrl);
            try {
                // getContentLength gives an int, -1 when the server sends no length.
                mFileSize = sizeConn.getContentLength();
            } finally {
                sizeConn.disconnect();
            }
            MLogger.debug(TAG, "getContentLength, mFileSize:" + mFileSize);
            // An unknown or zero length cannot be compared with the local file, so the download is
            // abandoned with onError.
            if (mFileSize <= 0) {
                occurError = true;
                listener.onError(new Exception("getContentLength faild."), null, null);
                file.close();
                return;
            }

            if (localFileSize > 0){
                // A local file at least as long as the server's file counts as finished and no
                // body is fetched.
                if (localFileSize >= mFileSize && mFileSize > 0){
                    listener.onComplete(mUrl);
                    return;
                }else{
                    // For a 1000-byte local file this asks for bytes=1000-, the rest of the file
                    // from offset 1000.
                    String range = "bytes=" + localFileSize + "-";
                    conn.setRequestProperty("Range", range);
                    MLogger.debug(TAG, "Range:" + range);
                }
            }

            // This call sends the request; with a Range header the length is that of the remaining
            // part only.
            int len = conn.getContentLength();
            //等于-1
            if (len == -1 || len > 0) {
                start = localFileSize;
                file.seek(localFileSize);

                if (!writeFile(file, start, conn)) {
                    if (occurError) {
                        listener.onError(new Exception("网络异常"), null, null);
                    }
                    return;
                }
            }

            listener.onComplete(mUrl);
            isStop = true;
        } catch (Throwable e) {
            e.printStackTrace();
            isStop = true;
            // Throwables that are not Exceptions, such as Errors, are printed but never passed to
            // the listener.
            if(e!=null && e instanceof Exception){
                listener.onError((Exception)e, null, null);
            }
        } finally{
            if (conn != null) {
                conn.disconnect();
            }
            if(file!=null){
                try {
                    file.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        }
    }

}
