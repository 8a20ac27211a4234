/*
 * Downloads a URL into the file named by a bound download request and can resume from a partial
 * temp file through an HTTP Range header. bind copies the file path, resume flag and host prefix
 * list from the request. execute then tries each prefix joined to the URL, and finally the bare
 * URL, stopping at the first success. Each attempt builds a fresh client and picks the gzip or
 * plain writer from the response's Content-Encoding. It records the status, HTTP code and any
 * exception in the one result object that createResult returns.
 */
package com.melvirex.duowan.mobile.httpservice;

import android.util.Log;

import java.io.File;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.CoreProtocolPNames;
import org.apache.http.params.HttpConnectionParams;

public class DownloadTask extends HttpTask {
    private static final String TAG = "YyHttpTaskDownload";

    private String filePath;
    /**
     * The writers keep no state of their own, so one of each is reused for every attempt.
     */
    private ContentWriter.BaseStreamWriter gzipWriter = new ContentWriter.GzipStreamWriter();
    private ContentWriter.BaseStreamWriter plainWriter = new ContentWriter.PlainStreamWriter();
    private boolean resume;
    private final static String USER_AGENT = "Android" + android.os.Build.VERSION.RELEASE;
    /**
     * Every download attempt overwrites this one result instance, so after execute it reflects
     * only the last attempt.
     */
    private YyHttpRequestWrapper.HttpFileResult result = new YyHttpRequestWrapper.HttpFileResult();
    private List<String> hostPrefixes;


    public DownloadTask() {
        filePath = null;
    }

    public void setFilePath(String value) {
        filePath = value;
    }

    public String getFilePath() {
        return filePath;
    }

    @Override
    public void bind(YyHttpRequestWrapper.ScheduleRequestBase body) {
        super.bind(body);
        // The cast throws ClassCastException if bind receives any other request type.
        YyHttpRequestWrapper.ScheduleDownloadRequest req = (YyHttpRequestWrapper.ScheduleDownloadRequest) body;
        this.setFilePath(req.filePath);
        this.resume = req.resumable;
        result.filePath = req.filePath;
        hostPrefixes = req.tags;
    }

    @Override
    public HttpResultBase createResult() {
        return result;
    }

    /**
     * Trying download from each dir when failed to download.
     * If hostPrefixes is not null, trying to get content from each dir before the origin Url.
     */
    @Override
    public void execute() {
        // Example: for prefixes ["a/", "b/"] and URL u, the attempts are "a/u" and then "b/u",
        // stopping at the first success. The bare u is tried only when all of them fail or the
        // list is null or empty.
        if (!com.melvirex.duowan.mobile.utils.CollectionUtils.empty(hostPrefixes)) {
            for (String prefix : hostPrefixes) {
                download(prefix + getUrlString());
                if (result.status == HttpResultBase.Result.Success)
                    break;
            }
        }

        if (result.status != HttpResultBase.Result.Success)
            download(getUrlString());
    }

    public void download(final String url) {
        // The status is reset first so that a success from an earlier prefix attempt cannot be
        // mistaken for this attempt's outcome.
        result.status = HttpResultBase.Result.Fail_Unknown;
        HttpClientFactory.ServerAwareHttpClient httpClient = null;

        Log.d("jsmith", "YyHttpTaskDownload.doDownload, mFilePathString = " + filePath
                + ", mContinue = " + resume );


        try {
            BasicHttpParams httpParams = new BasicHttpParams();
            HttpConnectionParams.setConnectionTimeout(httpParams, connectionTimeout);
            HttpConnectionParams.setSoTimeout(httpParams, socketTimeout);
            httpClient = HttpClientFactory.create(httpParams);

            httpClient.getParams().setParameter(CoreProtocolPNames.USER_AGENT, USER_AGENT);//ua

            HttpGet request = new HttpGet(url);

            // A new progress object is made per attempt and its downloadedBytes starts at zero, so
            // without resume the writer truncates the temp file.
            final HttpProgress progress = new HttpProgress();
            progress.tag = result.userData;
            progress.url = result.mUrl;

            //If the resume option is open, setting the file pos
            if (resume) {
                //check the temp file exist as the position we save
                //set range to get data in appropriate position
                File file = new File(YyHttpService.getTempPath(filePath));
                Log.d("jsmith", "YyHttpTaskDownload.doDownload, tmpFile = " + file.getPath() + ", exist = "
                        + file.exists() + ", length = " + file.length());

                // Example: a 5000-byte temp file gives downloadedBytes 5000 and the header
                // "bytes=5000-", which asks the server for everything after those bytes.
                if (file.exists())
                    progress.downloadedBytes = file.length();

                if (progress.downloadedBytes > 0) {
                    String rangeValue = String.format("bytes=%d-", progress.downloadedBytes);
                    Log.d("jsmith", "YyHttpTaskDownload.doDownload, add range header, range = " + rangeValue );
                    request.setHeader("RANGE", rangeValue);
                }
            }


            HttpResponse response = httpClient.execute(request);

            // retries holds the HTTP status code here, not a count of attempts.
            result.retries = response.getStatusLine().getStatusCode();

            if (isSuccessCode(result.retries)) {
                HttpEntity resultEntity = response.getEntity();
                Header contentEncoding = resultEntity.getContentEncoding();
                progress.totalBytes = resultEntity.getContentLength();

                //set window in case not support range mode
                if (result.retries != 206) {
                    // Any success status other than 206 Partial Content means the full body is
                    // coming, so the count is zeroed and the writer overwrites the temp file
                    // instead of appending.
                    progress.downloadedBytes = 0;
                } else{
                    //notify first
                    progress.totalBytes += progress.downloadedBytes;
                    // For 206 the entity length covers only the remaining bytes, so the held count
                    // is added to reach the full size; for example, 5000 held plus 3000 sent gives
                    // 8000. This first notification reports the resumed position before any new
                    // data arrives.
                    HttpEventNotifier.notifyProgress(progress);
                }

                Log.d("jsmith", "YyHttpTaskDownload.doDownload, progress = "
                        + progress );
                // A negative entity length means no Content-Length was sent, and the attempt is
                // failed rather than written with an unknown total.
                if (resultEntity.getContentLength()<0) {
                    result.status = HttpResultBase.Result.Fail_InvalidContent;
                } else {
                    // Only an exact, case-sensitive "gzip" value selects decompression; any other
                    // encoding is written as received.
                    if (contentEncoding != null && contentEncoding.getValue().equals("gzip"))
                        result.status = gzipWriter.write(resultEntity.getContent(), filePath, progress);
                    else
                        result.status = plainWriter.write(resultEntity.getContent(), filePath, progress);
                }
            } else {
                Log.e("jsmith", "YyHttpTaskDownload.doDownload fail, statusCode = "
                        + result.retries);
                com.melvirex.duowan.mobile.utils.Logger.error(this, "fail url = %s", url);
                result.status = HttpResultBase.Result.Fail_Server;
            }
        } catch (Exception e) {
            // Failures from connecting, from reading or from either writer all land here, and the
            // exception is kept in the result for the caller.
            result.status = HttpResultBase.Result.Fail_Exception;
            result.error = e;

            com.melvirex.duowan.mobile.utils.Logger.error(TAG, "download fail, url = %s, %s", result.mUrl, e);
        } finally {
            if (httpClient != null) {
                // Shutting down the connection manager releases this attempt's client whatever the
                // outcome.
                httpClient.getConnectionManager().shutdown();
            }
        }

        com.melvirex.duowan.mobile.utils.Logger.debug(TAG,"doDownload mResult.mUrl = %s, mResult.mResult = %s", result.mUrl,result.status);
    }
}
