/*
 * Posts a multipart form built from a bound form request and stores the response text in the
 * shared content result. bind converts the request's form entries into one multipart entity and
 * gathers its tags into a set. execute posts to the task URL when that is a valid URL; otherwise
 * it posts to each entry returned by filtering the tag set, stopping at the first success. After a
 * successful post, each file field key of the entity is passed to cleanFile, while a failed post
 * leaves the files in place.
 */
package com.melvirex.duowan.mobile.httpservice;

import android.util.Log;

import com.yy.base.FileUtils;
import com.yy.pushsvc.UploadLog;

import java.io.InputStream;
import java.nio.charset.Charset;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.CoreProtocolPNames;
import org.apache.http.params.HttpConnectionParams;

public class FormSubmitTask extends HttpTask {
    private static final String tag = "jsmith";
    private static final String USER_AGENT = "Android" + android.os.Build.VERSION.RELEASE;
    /**
     * The HashSet drops duplicate tags, and its iteration order need not match the order in the
     * request.
     */
    private HashSet<String> files = new HashSet<String>();
    private YyHttpRequestWrapper.HttpContentResult result = new YyHttpRequestWrapper.HttpContentResult();
    private HttpMultipartEntity formEntity;

    public FormSubmitTask() {
        super();
    }

    @Override
    protected void bind(YyHttpRequestWrapper.ScheduleRequestBase body) {
        super.bind(body);
        YyHttpRequestWrapper.ScheduleFormRequest req = (YyHttpRequestWrapper.ScheduleFormRequest) body;
        // The entity is built once here and the same instance is set on every upload attempt made
        // by execute.
        formEntity = buildEntity(req.formEntries);

        if (req.tags != null) {
            for (String fileName : req.tags) {
                files.add(fileName);
            }
        }

        com.melvirex.duowan.mobile.utils.Logger.debug(tag, "YyHttpTaskSubmitForm, mUrl = " + getUrlString());
    }

    @Override
    protected void execute() {
        String url = getUrlString();
        // When the task URL is valid, the tag set is not consulted, even if that post fails.
        if (com.melvirex.duowan.mobile.utils.StringUtils.isUrl(url)) {
            if (upload(url)) {
                return;
            }
        } else if (!com.melvirex.duowan.mobile.utils.CollectionUtils.empty(files)) {
            // Each returned target is tried in turn, and execute returns as soon as one upload
            // succeeds.
            for (String targetUrl : com.melvirex.duowan.mobile.utils.StringUtils.filter(files, files)) {
                if (upload(targetUrl)) {
                    return;
                }
            }
        }
    }

    private boolean upload(String url) {
        // The status is reset before each attempt. The catch block sets no status, so an exception
        // leaves it at Fail_Unknown and upload returns false.
        result.status = HttpResultBase.Result.Fail_Unknown;
        HttpClientFactory.ServerAwareHttpClient httpClient = null;
        try {
            BasicHttpParams httpParams = new BasicHttpParams();
            HttpConnectionParams.setConnectionTimeout(httpParams, connectionTimeout);
            HttpConnectionParams.setSoTimeout(httpParams, socketTimeout);
            httpClient = HttpClientFactory.create(httpParams);
            httpClient.getParams().setParameter(CoreProtocolPNames.USER_AGENT, USER_AGENT);//ua
            com.melvirex.duowan.mobile.utils.Logger.debug(this, "HttpMultipartPost, start to upload");

            HttpPost httpPost = new HttpPost(url);
            httpPost.setHeader("Accept", "*/*");
            httpPost.setHeader("Cache-Control", "no-cache");
            httpPost.setHeader("Keep-alive", "115");
            httpPost.setEntity(formEntity);
            HttpResponse response = httpClient.execute(httpPost);

            // retries holds the HTTP status code, not a count of attempts.
            result.retries = response.getStatusLine().getStatusCode();

            if (isSuccessCode(result.retries)) {
                InputStream isContent = response.getEntity().getContent();
                result.content = readStream(isContent);
                Log.d(tag, "YyHttpTaskSubmitForm.doSubmit, mResult.content = " + result.content);
                isContent.close();
                result.status = HttpResultBase.Result.Success;
                //upload file succ to remove always
                for (Map.Entry entry : formEntity.getFileFields().entrySet()) {
                    Log.i(tag, "mFiles: key=" + entry.getKey() + ", value=" + entry.getValue());
                    // Each file field key goes to cleanFile, which calls FileUtils.deleteFile on
                    // it and removes it from UploadLog.mFileToRemove.
                    cleanFile((String) entry.getKey());
                }
            } else {
                // On a non-success status the file fields are only logged, so their files stay for
                // another attempt.
                result.status = HttpResultBase.Result.Fail_Server;
                //upload file failed
                for (Map.Entry entry : formEntity.getFileFields().entrySet()) {
                    Log.i(tag, "mFiles: key=" + entry.getKey() + ", value=" + entry.getValue());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            //upload file failed
            com.melvirex.duowan.mobile.utils.Logger.error(this, "post failed, %s", e.toString());
        } finally {
            if (httpClient != null) {
                httpClient.getConnectionManager().shutdown();
            }
        }
        com.melvirex.duowan.mobile.utils.Logger.debug(this, "YyHttpTaskSubmitForm, end to upload, result = %s, statusCode = %d", result.status, result.retries);

        return result.status == HttpResultBase.Result.Success;
    }


    /**
     * Each entry's type selects the entity method, and any type not handled by a case falls
     * through to addStringPart. FileBlock entries also pass their count, size and index. The form
     * list must be non-null because the loop dereferences it.
     */
    private HttpMultipartEntity buildEntity(List<YyHttpRequestWrapper.FormEntry> form) {
        HttpMultipartEntity entity = new HttpMultipartEntity(Charset.forName("UTF-8"));

        for (YyHttpRequestWrapper.FormEntry e : form) {
            com.melvirex.duowan.mobile.utils.Logger.info(this, "type=%d, name=%s, value=%s", e.type.ordinal(), e.name, e.value);
            switch (e.type) {
                case File:
                    entity.addFilePart(e.name, e.value);
                    break;
                case FileData:
                    entity.addFileData(e.name, e.value);
                    break;
                case FileBlock:
                    entity.addFileBlock(e.name, e.value, e.count, e.size, e.index);
                    break;
                case ZipFile:
                    entity.addZipFile(e.name, e.value);
                    break;
                case ZipData:
                    entity.addZipData(e.name, e.value);
                    break;
                default:
                    entity.addStringPart(e.name, e.value);
            }
        }

        return entity;
    }

    @Override
    public HttpResultBase createResult() {
        return result;
    }


    private void cleanFile(String id) {
        FileUtils.deleteFile(id);
        UploadLog.mFileToRemove.remove(id);
    }
}
