/*
 * Builds an HTTP request that streams a response body into a ".tmp" file next to the target path,
 * renames it to the target when the body is complete, and records per-attempt statistics for the
 * caller. The constructor installs one of two response parsers: ResumeDownload appends to an
 * existing temp file using a Range header, and FullDownload rewrites it from scratch. Each
 * parser's performRequest calls markStart, runs the request, then calls markFinished.
 * handleResponse logs status and headers and can reject a 2xx response whose Etag has the wrong
 * length. Both parsers write into dataMap through the request's setters, and callers read it back
 * through the typed getters.
 */
package com.yy.mobile.backgroundprocess.services.downloadcenter.service.downloadcenter.request;

import android.os.SystemClock;
import android.util.SparseArray;

import com.yy.mobile.backgroundprocess.services.downloadcenter.base.DownloadFileUtils;
import com.yy.mobile.backgroundprocess.services.downloadcenter.service.downloadcenter.request.error.EtagError;
import com.yy.mobile.http.ByteArrayPool;
import com.yy.mobile.http.DefaultRetryPolicy;
import com.yy.mobile.http.FileDownloadStack;
import com.yy.mobile.http.HttpLog;
import com.yy.mobile.http.HttpStack;
import com.yy.mobile.http.NetworkResponse;
import com.yy.mobile.http.NoOpCache;
import com.yy.mobile.http.ProgressInfo;
import com.yy.mobile.http.Request;
import com.yy.mobile.http.RequestError;
import com.yy.mobile.http.ResponseParser;
import com.yy.mobile.http.ServerError;
import com.yy.mobile.http.StringRequest;
import com.yy.mobile.util.StringUtils;
import com.yy.mobile.util.log.MLogger;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;

/**
 * Downloader的Request。
 *
 */
class DownloadRequest extends StringRequest {

    /**
     * Etag Type 的定义
     */
    public static class EtagType {
        /**
         * 不检查Etag
         */
        public static final int NONE = 1;
        /**
         * 服务器Etag是Sha1的形式
         */
        public static final int SHA1 = 2;
        /**
         * 服务器Etag是MD5 形式
         */
        public static final int MD5 = 3;
    }

    /**
     * Statistics for the current attempt, keyed by StatKeys constants; markStart clears it, so
     * values from an earlier attempt never survive into the next one.
     */
    private final SparseArray<Object> dataMap = new SparseArray<Object>();

    private DownloadRequestListener listener;
    /**
     * Value returned by getTimeout; the constructor replaces it only with a positive connTimeout,
     * and setTimeout replaces it unconditionally.
     */
    private int downloadTimeoutMs = 15000;
    /**
     * Selects the Etag length check in handleResponse; NONE skips the check entirely.
     */
    private int etagType = EtagType.NONE;

    /**
     * Integer keys for dataMap; each key's stored type (String, Integer or Long) decides which
     * getter can read it back.
     */
    public static class StatKeys {
        private static int nextKey = 1;
        public static final int START = 1;

        /**
         * Static initializers run in declaration order, so each key takes the next nextKey value:
         * ELAPSED_TIME gets 1, CPU_TIME 2, and so on; inserting or reordering a line renumbers
         * every key after it.
         */
        public static final int ELAPSED_TIME = nextKey++;
        public static final int CPU_TIME = nextKey++;

        public static final int STAT_KEY_5 = nextKey++;
        public static final int STAT_KEY_6 = nextKey++;


        public static final int RESPONSE_CODE = nextKey++;
        public static final int ETAG = nextKey++;
        public static final int LOCATION = nextKey++;
        public static final int CONTENT_LENGTH = nextKey++;
        public static final int CONTENT_TYPE = nextKey++;
        public static final int CONTENT_LOCATION = nextKey++;
        public static final int DOWNLOADED_SIZE = nextKey++;
        public static final int FILE_STATE = nextKey++;
        public static final int TEMP_FILE_LENGTH = nextKey++;
        public static final int TEMP_FILE_MISSING = nextKey++;
        public static final int START_ELAPSED = nextKey++;
        public static final int START_CPU = nextKey++;
        public static final int REQUEST_URL = nextKey++;
        public static final int SPACE_INFO = nextKey++;

    }

    /**
     * Resumable parser that adds a Range header from resumeOffset, then writes the body into the
     * temp file at the offset the server reports in Content-Range.
     */
    private static class ResumeDownload extends HttpStack {
        /**
         * Requested start offset; performResumableRequest overwrites it with the clamped value, so
         * later retries reuse the clamped offset.
         */
        private long resumeOffset;
        /**
         * Opened by openTempFile for each body and closed in downloadBody's finally block;
         * getRangeStart seeks it, so it must be open before that call.
         */
        protected RandomAccessFile tempFileAccess;

        protected String tempPath;
        protected String targetPath;

        private DownloadRequest request;

        public void setResumeOffset(long offset) {
            this.resumeOffset = offset;
        }

        public void deleteTempFile() {
            File tempFile = new File(tempPath);
            // 每次删除前需要确认文件是否存在
            if (tempFile.exists() && tempFile.isFile()) {
                tempFile.delete();
            }
        }

        public ResumeDownload(String targetPath, DownloadRequest request) {
            this.request = request;
            this.targetPath = targetPath;
            // The temp file is the target path plus ".tmp"; for example "a/b.apk" downloads into
            // "a/b.apk.tmp".
            this.tempPath = toTempPath(this.targetPath);
        }

        protected static String toTempPath(String targetPath) {
            return targetPath.concat(".tmp");
        }

        /**
         * Prepares the temp file and Range header, then runs the request through the base stack;
         * the returned response comes from the base class.
         */
        public NetworkResponse performResumableRequest(Request<?> request) throws RequestError {

            try {
                File tempFile = new File(tempPath);
                // 每次请求前需要确认文件是否存在
                if (tempFile.exists() && tempFile.isFile()) {

                    // Never asks for bytes the file does not hold: with offset 5000 and a
                    // 3000-byte temp file, the header becomes "bytes=3000-".
                    if (resumeOffset > tempFile.length()) {
                        // 如果resumeOffset 大于文件本身的大小，使用文件本身的大小覆盖
                        resumeOffset = tempFile.length();
                    }

                    if (resumeOffset > 0) {
                        HttpLog.d("Last progress = " + resumeOffset);
                        request.getHeaders().put("Range",
                                new StringBuilder().append("bytes=").append(resumeOffset).append("-").toString());
                    }
                } else {
                    // 如果casheFile不存在，需要创建，且不使用Range 字段。
                    tempFile.createNewFile();
                    // A Range header left over from an earlier attempt must go, because the new
                    // empty file cannot continue that range.
                    request.getHeaders().remove("Range");
                }
            } catch (Exception e) {
                // A failure here is only logged, and the request still runs with whatever headers
                // are set.
                HttpLog.error(e, "Load config file error");
            }

            return super.performRequest(request);
        }

        /**
         * Ensures the temp file exists and opens it for random-access writing; a failed create is
         * only logged before RandomAccessFile opens the path.
         */
        public void openTempFile() throws IOException {
            File tempFile = new File(tempPath);
            if (tempFile.exists() && tempFile.isFile() || tempFile.createNewFile()) {
            } else {
                // create file failed
                MLogger.error(this, "tempFile.createNewFile() error");
            }
            // Mode "rwd" keeps the existing bytes (it does not truncate) and writes file content
            // to storage synchronously, so a partial download stays usable for a later resume.
            tempFileAccess = new RandomAccessFile(tempFile, "rwd");
        }

        /**
         * Wraps the resumable request with markStart and markFinished so elapsed and CPU time are
         * recorded on success and on RequestError alike.
         */
        @Override
        public NetworkResponse performRequest(Request<?> request) throws RequestError {
            NetworkResponse response = null;
            try {
                if (this.request != null) this.request.markStart();
                response = performResumableRequest(request);

                if ((this.request != null)) this.request.markFinished(null);

                // 数据下载完毕，查看是否是因为Request被取消而完成，如果是删除文件。
                if (request.isCanceled()) {
                    // A cancelled request leaves no partial file behind, so the next attempt
                    // starts without a Range header.
                    deleteTempFile();
                }
            } catch (RequestError se) {
                if ((this.request != null)) this.request.markFinished(se);

                // 数据下载完毕，查看是否是因为Request被取消而完成，如果是删除文件。
                if (request.isCanceled()) {
                    deleteTempFile();
                }

                // Statistics and cleanup happen first, then the caller still receives the original
                // error.
                throw se;
            }

            return response;
        }

        /**
         * Streams a 2xx body into the temp file, reports progress, and renames the file to
         * targetPath, returning targetPath's bytes; other statuses go to the base handler.
         */
        public byte[] downloadBody(Request<?> request, HttpResponse httpResp) throws IOException, RequestError {
            byte[] result;
            int statusCode = httpResp.getStatusLine().getStatusCode();

            if ((statusCode >= HttpStatus.SC_OK) && (statusCode <= 299)) {

                // The delivery supplies the byte pool, so a request without one cannot be
                // downloaded.
                if (request == null || request.getResponseDelivery() == null) {
                    throw new IOException("request params error");
                }

                HttpEntity httpResponseEntity = httpResp.getEntity();
                ByteArrayPool mPool = request.getResponseDelivery().getByteArrayPool();
                byte[] entityBuffer = null;
                long inputByteSize = 0;
                long contentLength = 0;

                HttpLog.d("Start continue download url=" + request.getUrl());
                HttpLog.d("Download file tmp path " + tempPath);

                try {
                    InputStream inputStream = getEntityStream(httpResponseEntity);
                    if (inputStream == null) {
                        throw new ServerError();
                    }
                    // Must come before getRangeStart, which seeks the file that this call opens.
                    openTempFile();

                    inputByteSize = getRangeStart(httpResp);
                    long entityLength = httpResponseEntity.getContentLength();
                    // Total size counts bytes already on disk: Content-Range "bytes
                    // 3000-9999/10000" with an entity length of 7000 gives a start of 3000 and a
                    // total of 10000.
                    contentLength = entityLength + inputByteSize;
                    HttpLog.d("Download content length %d", contentLength);

                    entityBuffer = mPool.getBuf(8192);
                    int rlen = 0;
                    // The counter starts at the range start, so progress and DOWNLOADED_SIZE
                    // report the whole file rather than only this response.
                    while ((rlen = inputStream.read(entityBuffer)) != -1) {
                        if (request != null && request.isCanceled()) {
                            // 取消下载, 关闭文件流
                            HttpLog.d("Download cancel.");

                            // Cancellation returns an empty body without renaming; the finally
                            // block still closes the file and returns the buffer.
                            result = new byte[0];
                            return result;
                        }

                        tempFileAccess.write(entityBuffer, 0, rlen);
                        inputByteSize += rlen;
                        if (this.request != null)
                            this.request.setDownloaded(inputByteSize);


                        // The final chunk always reports progress; the other chunks report only
                        // when shouldDeliverProgress returns true.
                        if (inputByteSize == contentLength ||
                                shouldDeliverProgress(rlen, contentLength, request, inputByteSize)) {

                            request.deliverProgress(new ProgressInfo(inputByteSize, contentLength));
                        }
                    }

                    // Only a known, positive entity length is checked; with an unknown length (-1)
                    // no short-body error is raised.
                    if (entityLength > 0 && inputByteSize < contentLength) {
                        // Throw exception
                        throw new ServerError("Download progress less than contentLength " +
                                inputByteSize + '/' + contentLength);
                    }

                    HttpLog.d("File download completed");

                    //数据下载完毕，rename文件。
                    File tempFile = new File(tempPath);
                    // The file's state is captured before the rename, because a successful rename
                    // moves it and the old path no longer exists.
                    boolean tempFileExisted = tempFile.exists() && tempFile.isFile();
                    long tempFileLen = tempFile.length();

                    // 重命名
                    if (!tempFile.renameTo(new File(targetPath))) {
                        //重命名失败，打点记录相关信息。
                        if (this.request != null)
                            this.request.recordTempFileState(tempFileExisted, tempFileLen);
                    }
                    HttpLog.d("File rename completed");

                    // The target path is returned even when the rename failed; in that case the
                    // failure appears only in FILE_STATE and related keys.
                    result = targetPath.getBytes();
                } catch (IOException e) {
                    HttpLog.e("Download file: " + e.toString());

                    File targetFile = new File(targetPath);
                    File dir = targetFile.getParentFile();
                    // All three figures are in kilobytes: total and available space come from
                    // DownloadFileUtils' data queries, and usable space from the target's parent
                    // directory (0 when it has none).
                    long iTSpace = DownloadFileUtils.getDataTotalKb();
                    long iASpace = DownloadFileUtils.getDataAvailableKb();
                    long eASpace = dir != null ? DownloadFileUtils.getUsableKb(dir) : 0;
                    // The space note is kept only when usable space is under 5 MB, or is smaller
                    // in bytes than what remains; for example 10000 KB usable is 10240000 bytes,
                    // which is less than 20000000 bytes remaining, so it is kept.
                    String sinfo = "iTSpace:" + iTSpace + " iASpace:" + iASpace + " dUSpace:" + eASpace;
                    HttpLog.e("Download IOError: " + sinfo);

                    // 磁盘剩余空间不足5M，或者小于剩余需要下载的文件大小
                    if (eASpace < 5 * 1024 || (eASpace * 1024) < (contentLength - inputByteSize)) {
                        if (this.request != null)
                            this.request.setSpaceInfo(sinfo);
                    }

                    // 抛出异常
                    throw e;
                }
                finally {
                    try {
                        // Runs on every exit path, including cancellation and errors, so the
                        // connection's remaining content is consumed and the pool gets its buffer
                        // back.
                        httpResponseEntity.consumeContent();
                    } catch (IOException ignore) {
                        HttpLog.d("entity to bytes consumingContent error");
                    }
                    mPool.returnBuf(entityBuffer);

                    // The field stays null if the stream was missing before any file was opened,
                    // hence the check.
                    if (tempFileAccess != null) {
                        tempFileAccess.close();
                    }
                }
            } else {
                // A non-2xx status writes nothing to disk.
                result = super.handleNetworkResponse(request, httpResp);
            }
            return result;
        }

        /**
         * Reads the first number after the unit in Content-Range, seeks the temp file there, and
         * returns it; it returns 0 without seeking when the header is absent or malformed.
         */
        public int getRangeStart(HttpResponse httpResponse) throws IOException {
            int result = 0;
            if (httpResponse.containsHeader("Content-Range")) {
                // For "bytes 3000-9999/10000", splitting on a space gives "3000-9999/10000", and
                // the text before "-" gives 3000.
                String[] aryRange = httpResponse.getFirstHeader("Content-Range").getValue().split(" ");
                if (aryRange.length > 1 && aryRange[1].contains("-")) {
                    String startLoca = aryRange[1].split("-")[0];

                    try {
                        // An unparsable start, including one above int range, falls back to 0.
                        result = Integer.parseInt(startLoca);
                    } catch (NumberFormatException se) {
                        HttpLog.error(se, "Range number parse error");
                        result = 0;
                    }

                    HttpLog.verbose("SeekLocation = " + result);
                    if (result < 0) {
                        result = 0;
                    }
                    // Writing starts where the server's range starts, which can differ from the
                    // requested resumeOffset.
                    tempFileAccess.seek(result);
                }
            }
            return result;
        }

        /**
         * Headers and the Etag check run before any body byte is written, so an EtagError stops
         * the download before the temp file changes.
         */
        @Override
        public byte[] handleNetworkResponse(Request<?> request, HttpResponse httpResponse) throws IOException, RequestError {
            byte[] body = null;

            if (httpResponse != null) {
                int statusCodeDaemon = httpResponse.getStatusLine().getStatusCode();
                if (request != null && this.request != null) {
                    this.request.handleResponse(statusCodeDaemon, request, httpResponse);
                }
            }

            body = downloadBody(request, httpResponse);
            return body;
        }
    }

    /**
     * Non-resumable parser: it truncates the temp file, writes the whole body, and renames it to
     * the target path.
     */
    private static class FullDownload extends FileDownloadStack {

        private DownloadRequest request;

        public FullDownload(String targetPath, DownloadRequest request) {
            super(targetPath);
            this.request = request;
        }

        public void deleteTempFile() {
            File tempFile = new File(tempPath);
            // 每次删除前需要确认文件是否存在
            if (tempFile.exists() && tempFile.isFile()) {
                tempFile.delete();
            }
        }

        /**
         * Same start/finish bookkeeping and cancel cleanup as ResumeDownload.performRequest,
         * around the base class's request.
         */
        @Override
        public NetworkResponse performRequest(Request<?> request) throws RequestError {
            NetworkResponse response = null;
            try {
                if (this.request != null) this.request.markStart();
                response = super.performRequest(request);

                if (this.request != null) this.request.markFinished(null);

                // 数据下载完毕，查看是否是因为Request被取消而完成，如果是删除文件。
                if (request.isCanceled()) {
                    deleteTempFile();
                }
            } catch (RequestError se) {
                if (this.request != null) this.request.markFinished(se);

                // 数据下载完毕，查看是否是因为Request被取消而完成，如果是删除文件。
                if (request.isCanceled()) {
                    deleteTempFile();
                }

                throw se;
            }

            return response;
        }

        /**
         * Records status and headers, then for 2xx streams the body into the temp file and returns
         * the target path's bytes.
         */
        @Override
        public byte[] handleNetworkResponse(Request<?> request, HttpResponse response) throws IOException, RequestError {
            byte[] result = null;
            int statusCode = response.getStatusLine().getStatusCode();

            if (request != null && this.request != null) {
                // handleResponse may throw EtagError here, before the temp file is opened.
                this.request.handleResponse(statusCode, request, response);
            }

            if ((statusCode >= HttpStatus.SC_OK) && (statusCode <= 299)) {

                if (request == null || request.getResponseDelivery() == null) {
                    throw new IOException("request params error");
                }

                HttpEntity httpResponseEntity = response.getEntity();
                ByteArrayPool mPool = request.getResponseDelivery().getByteArrayPool();
                byte[] entityBuffer = null;
                long inputByteSize = 0;
                long contentLength = 0;

                HttpLog.d("Start download url=" + request.getUrl());
                HttpLog.d("Download file tmp path " + tempPath);

                File tempFile = new File(tempPath);
                // FileOutputStream truncates any earlier temp file; it is opened before the try,
                // so if opening fails the finally block is not entered.
                OutputStream os = new BufferedOutputStream(new FileOutputStream(tempFile));

                try {
                    InputStream is = getEntityStream(httpResponseEntity);
                    if (is == null) {
                        throw new ServerError();
                    }

                    contentLength = httpResponseEntity.getContentLength();
                    HttpLog.d("Download content length %d", contentLength);

                    entityBuffer = mPool.getBuf(1024 * 4);

                    int rlen = 0;
                    while ((rlen = is.read(entityBuffer)) != -1) {
                        // 取消下载
                        if (request.isCanceled()) {
                            HttpLog.d("Download cancel.");
                            // The empty body is returned; performRequest then sees the
                            // cancellation and deletes the partial temp file.
                            onDownloadCanceled(inputByteSize);

                            return new byte[0];
                        }

                        os.write(entityBuffer, 0, rlen);
                        inputByteSize += rlen;
                        if (this.request != null)
                            this.request.setDownloaded(inputByteSize);

                        if (inputByteSize == contentLength ||
                                shouldDeliverProgress(rlen, contentLength, request, inputByteSize)) {
                            request.deliverProgress(new ProgressInfo(inputByteSize, contentLength));
                        }
                    }

                    // A body shorter than a declared length is an error; any other size mismatch
                    // or a zero length is only logged and the file is still renamed.
                    if (inputByteSize == contentLength && contentLength != 0) {
                        HttpLog.d("Downloaded size:" + String.valueOf(inputByteSize));
                    } else {
                        HttpLog.e("Download file tmp path " + tempPath);
                        HttpLog.e("contentLength %d, downloaded size %d", contentLength, inputByteSize);
                        if (contentLength > 0 && inputByteSize < contentLength) {
                            throw new ServerError("Download progress less than contentLength " +
                                    inputByteSize + '/' + contentLength);
                        }
                    }

                    HttpLog.d("File download completed");

                    //数据下载完毕，rename文件。
                    boolean tempFileExisted = tempFile.exists() && tempFile.isFile();
                    long tempFileLen = tempFile.length();

                    // 重命名
                    File targetFile = new File(targetPath);
                    // A failed rename is logged and recorded but does not fail the request.
                    if (!tempFile.renameTo(targetFile)) {
                        //重命名失败，打点记录相关信息。
                        if (this.request != null)
                            this.request.recordTempFileState(tempFileExisted, tempFileLen);

                        HttpLog.e("Download file tmp path " + tempPath);
                        HttpLog.e("File rename failed");
                    } else {
                        HttpLog.d("File rename completed");
                    }

                    // The returned body is the target path, not the file content.
                    result = targetPath.getBytes();

                } finally {
                    try {
                        httpResponseEntity.consumeContent();
                    } catch (IOException e) {
                        HttpLog.d("entity to bytes consumingContent error");
                    }
                    mPool.returnBuf(entityBuffer);
                    // Closing flushes the buffered stream; it runs after the rename, which has
                    // already read the file's length.
                    os.close();
                }
            } else {
                HttpLog.d("Download error: %d", statusCode);
                // Non-2xx responses leave the temp file untouched and are handled by the base
                // parser.
                result = super.handleNetworkResponse(request, response);
            }

            return result;
        }
    }

    /**
     * isCTrans picks the resumable parser; connTimeout replaces the 15000 ms default only when
     * positive, and requestTimeout feeds the retry policy.
     */
    public DownloadRequest(String url, String filePath, boolean isCTrans, int connTimeout, int requestTimeout) {
        super(new NoOpCache(), url, null, null);

        if (filePath == null || filePath.length() == 0) {
            HttpLog.e("DownloadFilePath is empty.");
            // An empty path returns early, so no parser, cache flag or retry policy is set on this
            // request.
            return;
        }

        // Resume needs setResumePosition or an existing temp file; otherwise ResumeDownload
        // downloads from zero.
        if (isCTrans) {
            responseParser = new ResumeDownload(filePath, this);
        } else {
            responseParser = new FullDownload(filePath, this);
        }

        if (connTimeout > 0)
            downloadTimeoutMs = connTimeout;
        setShouldCache(false);
        // The retry timeout falls back to 10000 ms when requestTimeout is not positive; the other
        // two arguments are fixed at 2 and 1.
        setRetryPolicy(new DefaultRetryPolicy(requestTimeout > 0 ? requestTimeout : 10 * 1000, 2, 1));
    }

    public DownloadRequest(String url, String filePath, boolean isCTrans) {
        this(url, filePath, isCTrans, 15000, 10000);
    }

    /**
     * Has no effect for FullDownload, which always starts from byte 0.
     */
    public void setResumePosition(long offset) {
        if (responseParser instanceof ResumeDownload) {
            ((ResumeDownload) this.responseParser).setResumeOffset(offset);
        }
    }

    public void setEtagType(int etagType) {
        this.etagType = etagType;
    }

    /**
     * deleteTempFile data
     */
    public void deleteTempFile() {
        // Delegates to whichever parser is installed; with neither installed (empty path) it only
        // logs.
        if (this.responseParser instanceof ResumeDownload) {
            ((ResumeDownload) this.responseParser).deleteTempFile();
        } else if (this.responseParser instanceof FullDownload) {
            ((FullDownload) this.responseParser).deleteTempFile();
        }

        MLogger.info("DownloadRequest", "deleteTempFile()");
    }

    private void putIfNotEmpty(int id, String value) {
        if (!StringUtils.isNullOrEmpty(value))
            put(id, value);
    }

    /**
     * Stores the status code and selected headers in dataMap, then, for SHA1 or MD5 mode, rejects
     * 2xx responses whose Etag is empty or has the wrong length.
     */
    public void handleResponse(int resultCode, Request<?> request, HttpResponse response) throws EtagError {
        put(StatKeys.RESPONSE_CODE, resultCode);

        Header[] lst = response.getAllHeaders();
        Map<String, String> headers = new HashMap<String, String>();
        // When a header name repeats, the later value replaces the earlier one, and later lookups
        // must match the name's exact case.
        for (int i = 0; i < lst.length; ++i) {
            headers.put(lst[i].getName(), lst[i].getValue());
        }

        if (headers.size() > 0) {
            putIfNotEmpty(StatKeys.ETAG, ResponseParser.parseEtag(headers));
            putIfNotEmpty(StatKeys.CONTENT_TYPE, headers.get("Content-Type"));
            putIfNotEmpty(StatKeys.CONTENT_LENGTH, headers.get("Content-Length"));
            putIfNotEmpty(StatKeys.CONTENT_LOCATION, headers.get("Content-Location"));
            putIfNotEmpty(StatKeys.LOCATION, headers.get("Location"));
        }

        // Check the etag format for successful responses
        if (etagType == EtagType.SHA1 || etagType == EtagType.MD5) {
            // Only successful responses are checked; error statuses pass through to the parser's
            // non-2xx branch.
            if (resultCode >= 200 && resultCode <= 299) {
                if (StringUtils.isNullOrEmpty(getStringValue(StatKeys.ETAG))) {
                    throw new EtagError("response etag empty");
                }

                // The value is checked by length alone: 40 characters for SHA1 and 32 for MD5; for
                // example, a 32-character Etag in SHA1 mode throws EtagError.
                if (etagType == EtagType.SHA1 && getStringValue(StatKeys.ETAG).length() != 40) { // sha1 length 40
                    throw new EtagError("response etag is not sha1 key :" + getStringValue(StatKeys.ETAG));
                }

                if (etagType == EtagType.MD5 && getStringValue(StatKeys.ETAG).length() != 32) { // MD5 length 32
                    throw new EtagError("response etag is not Md5 key :" + getStringValue(StatKeys.ETAG));
                }
            }
        }
    }

    public void setDownloaded(long bytes) {
        // Stored as a String, so getLongValue on this key returns -1; read it with getStringValue.
        putIfNotEmpty(StatKeys.DOWNLOADED_SIZE, String.valueOf(bytes));
    }

    public void setSpaceInfo(String spaceInfo) {
        if (spaceInfo != null) {
            put(StatKeys.SPACE_INFO, spaceInfo);
        }
    }

    /**
     * FILE_STATE = 1 marks a failed rename; the entry then holds either TEMP_FILE_MISSING = 1 or
     * TEMP_FILE_LENGTH as a Long.
     */
    public void recordTempFileState(boolean exist, long length) {
        put(StatKeys.FILE_STATE, 1);
        if (!exist) {
            put(StatKeys.TEMP_FILE_MISSING, 1);
        } else {
            put(StatKeys.TEMP_FILE_LENGTH, length);
        }
    }

    /**
     * The three getters return a default ("" , -1L or -1) when the key is missing or holds another
     * type, so each key must be read with the getter matching how it was stored.
     */
    public String getStringValue(int key) {
        Object value = dataMap.get(key);
        return value instanceof String ? (String) dataMap.get(key) : "";
    }

    public long getLongValue(int key) {
        Object value = dataMap.get(key);
        return value instanceof Long ? (Long) dataMap.get(key) : -1L;
    }

    public int getIntValue(int key) {
        Object value = dataMap.get(key);
        return value instanceof Integer ? (Integer) dataMap.get(key) : -1;
    }

    private void put(int key, Object value) {
        dataMap.put(key, value);
    }

    /**
     * Notifies the listener, then resets the statistics and records the URL (with the Host header
     * when present), DOWNLOADED_SIZE "-1", and start times.
     */
    public void markStart() {
        if (this.listener != null) this.listener.onRequestStart(this);

        // The clear runs after the listener, so anything the listener records through this
        // request's setters is wiped.
        dataMap.clear();
        if (!StringUtils.isNullOrEmpty(getUrl())) {
            // 记录请求地址
            if (this.getHeaders().containsKey("Host")) {
                put(StatKeys.REQUEST_URL, getUrl() + " host: " + this.getHeaders().get("Host"));
            } else {
                put(StatKeys.REQUEST_URL, getUrl());
            }
        }

        // 记录下载字节数
        put(StatKeys.DOWNLOADED_SIZE, String.valueOf(-1));

        // Start times are stored as Long so that markFinished can read them with getLongValue.
        put(StatKeys.START_ELAPSED, SystemClock.elapsedRealtime());
        put(StatKeys.START_CPU, SystemClock.currentThreadTimeMillis());
    }

    /**
     * Stores elapsed and thread CPU time since markStart, skipping any difference that is not
     * positive.
     */
    public void markFinished(RequestError me) {
        final long timeElapsed = SystemClock.elapsedRealtime() - getLongValue(StatKeys.START_ELAPSED);
        if (timeElapsed > 0) put(StatKeys.ELAPSED_TIME, timeElapsed);
        final long cpuTimeElapsed = SystemClock.currentThreadTimeMillis() - getLongValue(StatKeys.START_CPU);
        if (cpuTimeElapsed > 0) put(StatKeys.CPU_TIME, cpuTimeElapsed);
    }

    public void setListener(DownloadRequestListener listener) {
        this.listener = listener;
    }

    @Override
    public void setTimeout(int timeoutMs) {
        // Overrides the constructor's timeout even with zero or a negative value.
        this.downloadTimeoutMs = timeoutMs;
    }

    @Override
    public int getThreshold() {
        return 3;
    }

    @Override
    public int getTimeout() {
        return downloadTimeoutMs;
    }

    @Override
    public String getDefaultTag() {
        return "DownloadCenter";
    }
}
