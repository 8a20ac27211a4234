/*
 * Turns a DownloadTaskInfo into a configured DownloadRequest, or returns null when url, path or
 * filename is empty. The target file is path joined with filename, and "ctrans" equal to 1 selects
 * resumable mode. Both factory methods call applyRequestOptions for the resume offset, the Etag
 * mode and optional headers. createHostRequest additionally points the URL at a spare host while
 * keeping the original host in the Host header.
 */
package com.yy.mobile.backgroundprocess.services.downloadcenter.service.downloadcenter.request;

import com.yy.mobile.backgroundprocess.services.downloadcenter.base.DownloadFileUtils;
import com.yy.mobile.backgroundprocess.services.downloadcenter.base.DownloadTaskInfo;
import com.yy.mobile.util.StringUtils;

import java.io.File;

/**
 * <p/>
 * Request 创建的工厂类
 *
 */
public class DownloadRequestFactory {
    /**
     * The non-empty path and filename guarantee the DownloadRequest constructor does not take its
     * early return on an empty path.
     */
    private static boolean isParamsValid(DownloadTaskInfo task) {
        if (task == null)
            return false;

        String url = task.getString("url");
        String path = task.getString("path");
        String file = task.getString("filename");

        return (!StringUtils.isNullOrEmpty(url))
                && (!StringUtils.isNullOrEmpty(path))
                && (!StringUtils.isNullOrEmpty(file));
    }

    public static DownloadRequest createHostRequest(DownloadTaskInfo task, String spareHost) {
        DownloadRequest request = null;
        // Returns null when the spare host is empty or the original URL yields no host.
        if (!isParamsValid(task) || StringUtils.isNullOrEmpty(spareHost))
            return null;

        String url = task.getString("url");
        String originHost = DownloadFileUtils.getHost(url);
        if (StringUtils.isNullOrEmpty(originHost))
            return null;

        File file = new File(task.getString("path"), task.getString("filename"));
        url = url.replace(originHost, spareHost);
        boolean isCTrans = task.getInt("ctrans") == 1;

        request = new DownloadRequest(url, file.getPath(), isCTrans);
        applyRequestOptions(task, request);
        // Set after the options, so the server still receives the original host name, and
        // markStart includes it in REQUEST_URL.
        request.getHeaders().put("Host", originHost);

        return request;
    }

    public static DownloadRequest createRequest(DownloadTaskInfo task) {
        DownloadRequest request;
        if (!isParamsValid(task))
            return null;

        String url = task.getString("url");
        File file = new File(task.getString("path"), task.getString("filename"));
        boolean isCTrans = task.getInt("ctrans") == 1;
        request = new DownloadRequest(url, file.getPath(), isCTrans);
        applyRequestOptions(task, request);

        return request;
    }

    private static void applyRequestOptions(DownloadTaskInfo task, DownloadRequest request) {
        boolean isCTrans = task.getInt("ctrans") == 1;

        // "cursize" becomes the resume offset only in resumable mode and only when positive.
        long oh = task.getLong("cursize");
        if (isCTrans && oh > 0)
            request.setResumePosition(oh);

        String checkType = task.getString("etagkey");
        // "sha1" and "md5" select the Etag check; any other value leaves the default NONE.
        if (StringUtils.equal(checkType, "sha1")) {
            request.setEtagType(DownloadRequest.EtagType.SHA1);
        } else if (StringUtils.equal(checkType, "md5")) {
            request.setEtagType(DownloadRequest.EtagType.MD5);
        }

        String referer = task.getExtra("referer");
        String cookie = task.getExtra("cookie");
        String userAgent = task.getExtra("useragent");

        // Each optional header is added only when its extra value is non-empty.
        if (!StringUtils.isNullOrEmpty(referer)) {
            request.getHeaders().put("Referer", referer);
        }
        if (!StringUtils.isNullOrEmpty(cookie)) {
            request.getHeaders().put("Cookie", cookie);
        }
        if (!StringUtils.isNullOrEmpty(userAgent)) {
            request.getHeaders().put("User-Agent", userAgent);
        }
    }
}
