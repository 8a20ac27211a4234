/*
 * Downloads one URL into a local file on its own thread, resuming from the bytes already on disk.
 * run asks for the full length on a separate connection, reports completion at once if the file
 * already reaches it, and otherwise sends a Range request from the file length so writeFile can
 * append the body in 8 KB chunks. Progress, completion and errors go to the listener. pause sets a
 * volatile flag that writeFile checks after each read.
 */
package com.duowan.plugin.download;

import android.util.Log;

import com.dodola.rocoo.Hack;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.SocketException;
import java.net.URL;

public class PluginDownThread extends Thread {

    private final String TAG = PluginDownThread.class.getSimpleName();
    private String mFilePath;
    private long mFileSize;
    /**
     * Set when an I/O failure rather than a pause ended the transfer; run uses it to decide
     * whether a false result from writeFile is reported.
     */
    Boolean occurError = false;
    private volatile Boolean isStop = false;
    private PluginDownloadListener mListener;
    private String mUrl;

    public PluginDownThread(String url, String filepath, long filesize,
                            PluginDownloadListener listener) {
        super();
        mUrl = url;
        mFilePath = filepath;
        mListener = listener;
        mFileSize = filesize;
        try {
            File file = new File(filepath);
            File parent = file.getParentFile();
            // Missing parent folders are created up front so RandomAccessFile in run can create
            // the file; failures are only printed.
            if (parent != null && !parent.exists()) {
                parent.mkdirs();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        // Never runs; the reference to Hack keeps the class patchable by the hotfix loader
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }

    }

    /**
     * Returns an unconnected GET connection with a 15 second connect timeout, so callers can still
     * add headers such as Range.
     */
    public HttpURLConnection getHttpConnetion(String url) throws IOException {

        URL urlObj = new URL(url);
        HttpURLConnection conn = (HttpURLConnection) urlObj.openConnection();
        conn.setConnectTimeout(15 * 1000);
        conn.setRequestMethod("GET");

        return conn;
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
     * Returns true at end of stream and false when paused or on a SocketException; start is an
     * absolute offset, so progress includes bytes already on disk.
     */
    private boolean writeFile(RandomAccessFile file, long start,
                              HttpURLConnection httpConn) throws IOException {
        InputStream input = null;
        input = httpConn.getInputStream();
        try {
            byte buff[] = new byte[8192];
            do {
                int numread = input.read(buff);
                if (numread == -1) {
                    break;
                }
                // The check follows a read, so a pause discards the chunk just read and a later
                // resume requests it again.
                if (isStop) {
                    input.close();
                    return false;
                }
                file.write(buff, 0, numread);
                // With 1000 bytes on disk and a 500-byte read, start becomes 1500 and onUpdate
                // receives (mFileSize, 1500, 500).
                start += numread;
                mListener.onUpdate(mFileSize, start, numread);

            } while (true);

            input.close();

        } catch (IOException e) {
            occurError = true;
            input.close();
            // Other IOExceptions propagate to the catch in run.
            if (e instanceof SocketException) {
                Log.d(TAG, "writeFile " + e.getMessage());
                return false;
            } else
                throw e;
        }
        return true;
    }

    @Override
    public void run() {
        RandomAccessFile file = null;
        try {
            occurError = false;
            HttpURLConnection httpConn = getHttpConnetion(mUrl);
            Log.d(TAG, String.format("url:%s, path:%s", mUrl, mFilePath));

            file = new RandomAccessFile(mFilePath, "rw");

            long startFrom = file.length();
            // This connection carries no Range header, so getContentLength gives the full size
            // rather than the remainder.
            HttpURLConnection conn = getHttpConnetion(mUrl);
            mFileSize = conn.getContentLength();
            conn.disconnect();
            Log.d(TAG, "getContentLength, mFileSize:" + mFileSize);

            // getContentLength returns -1 for an unknown length, so such downloads are refused as
            // errors.
            if (mFileSize <= 0) {
                occurError = true;
                mListener.onError(new Exception("getContentLength faild."),
                        null, null);
                file.close();
                if (file != null) {
                    try {
                        file.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                return;
            }

            if (startFrom > 0) {
                if (startFrom >= mFileSize && mFileSize > 0) {
                    mListener.onComplete(mUrl);
                    if (file != null) {
                        try {
                            file.close();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    return;
                }
                // With 1000 bytes on disk the header is bytes=1000-, asking for everything from
                // offset 1000.
                String range = "bytes=" + startFrom + "-";
                httpConn.setRequestProperty("Range", range);
                Log.d(TAG, "Range:" + range);

            }

            int totalSize = httpConn.getContentLength();
            // -1 means the response declared no length and is still read; 0 skips writing and
            // falls through to onComplete.
            if (totalSize == -1 || totalSize > 0) {
                file.seek(startFrom);

                if (!writeFile(file, startFrom, httpConn)) {
                    // A pause leaves occurError false and ends without a callback.
                    if (occurError) {
                        mListener.onError(new Exception("网络异常"), null, null);
                    }
                    if (file != null) {
                        try {
                            file.close();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    return;
                }
            }
            mListener.onComplete(mUrl);
            isStop = true;
            if (file != null) {
                try {
                    file.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return;
        } catch (Throwable e) {
            e.printStackTrace();
            isStop = true;
            // Errors and other non-Exception throwables are only printed.
            if (e != null && e instanceof Exception)
                mListener.onError((Exception) e, null, null);
        } finally {
            if (file != null) {
                try {
                    file.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

    }
}
