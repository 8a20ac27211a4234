/*
 * Builds a POST request whose body streams a byte range of a local file through FileStreamEntity,
 * with a settable content type and charset. The constructor sets the range to the whole file
 * (start 0, end at the file length), and setStart and setEnd can narrow it. Call setStart before
 * setEnd, because setEnd clamps against the current start. getPostEntity opens a new stream on the
 * file each time it is called.
 */
package com.yy.mobile.http;

import com.yy.mobile.http.form.FileStreamEntity;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import org.apache.http.HttpEntity;

public class FilePostRequest<T> extends BasePostRequest {
    public final static String DEFAULT_CONTENT_TYPE = "application/octet-stream";
    public final static String DEFAULT_CHARSET = "utf-8";

    protected File mFile;
    protected String mContentType = DEFAULT_CONTENT_TYPE;
    protected String charset = DEFAULT_CHARSET;
    protected long mStart;
    protected long mEnd;

    public FilePostRequest(String url, RequestParams param, ResponseListener<T> listener, ErrorListener errorListener, ProgressListener progressListener, File file) {
        super(url, param, listener, errorListener, progressListener);
        mFile = file;
        // With a null file, mEnd stays 0 and no length is read.
        if (mFile != null) {
            mEnd = mFile.length();
        }
    }


    public FilePostRequest(String url, RequestParams param, ResponseListener<T> listener, ErrorListener errorListener, File file) {
        this(url, param, listener, errorListener, null, file);
    }

    @Override
    public HttpEntity getPostEntity() {
        FileStreamEntity insentity = null;
        try {
            // A missing file throws FileNotFoundException, and a null mFile throws
            // NullPointerException; the catch below handles both, so the caller gets null.
            FileInputStream fi = new FileInputStream(mFile);
            insentity = new FileStreamEntity(fi, this, mFile, mStart, mEnd);

            insentity.setContentType(mContentType);
            insentity.setContentEncoding(charset);

            return insentity;
        } catch (Exception e) {
            HttpLog.error(e, "FilePostRequest getPostEntity error.");
            return null;
        } finally {
            if (insentity != null) {
                try {
                    insentity.consumeContent();
                } catch (IOException e) {
                    HttpLog.error(e, "FilePostRequest consumeContent error.");
                }
            }
        }
    }

    public void setContentType(String contentType) {
        mContentType = contentType;
    }

    public void setCharset(String charset) {
        this.charset = charset;
    }

    public void setStart(long start) {
        this.mStart = start;
    }
    public void setEnd(long end) {
        // An end before the start collapses to an empty range. For example, with mStart 100,
        // setEnd(50) stores 100.
        if (end < mStart) {
            end = mStart;
        }

        // Zero means up to the end of the file. For example, with mStart 0, setEnd(0) on a
        // 1000-byte file stores 1000.
        if (end == 0 && mFile != null) {
            end = mFile.length();
        }

        this.mEnd = end;
    }
}
