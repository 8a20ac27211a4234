/*
 * Posts a local media file to the address from UploadImCommon.getUploadUrl and returns the address
 * UploadImCommon.buildUploadUrl derives for it. Both come from the file's md5, so the returned
 * value is computed locally, not read from a server reply.
 */
package com.melvirex.duowan.mobile.im.utils;

import android.util.Log;

import com.melvirex.duowan.mobile.httpservice.YyHttpRequestWrapper.FormEntry;
import com.melvirex.duowan.mobile.httpservice.YyHttpRequestWrapper.ScheduleFormRequest;
import com.melvirex.duowan.mobile.httpservice.YyHttpRequestWrapper.YyHttpRequestPriority;
import com.melvirex.duowan.mobile.im.im.UploadImCommon;
import com.melvirex.duowan.mobile.utils.FileUtils;
import com.melvirex.duowan.mobile.utils.Logger;
import com.melvirex.duowan.mobile.utils.Md5Utils;

import java.util.ArrayList;
import java.util.List;

public class MediaUploader {
    /**
     * Returns null when the file does not exist. The form is posted to postUrl.
     */
    public static String uploadByHttp(String filePath, UploadImCommon.MediaType type, boolean isSpecifiedHost) {
        String destUrl = null;
        String postUrl = UploadImCommon.getUploadUrl(filePath, type, isSpecifiedHost);
        Log.i("UploadMediaUtils", "uploadByHttp postUrl=" + postUrl);

        if (FileUtils.isFileExisted(filePath)) {
            List<FormEntry> mPostFile = new ArrayList<FormEntry>();
            Logger.info("UploadMediaUtils", "md5 filename: %s", UploadImCommon.buildFileName(filePath, Md5Utils.fileMd5(filePath)));

            // The file goes up as a single form field named "file", and userData carries the local
            // path along with the request.
            FormEntry fileFormEntry = new FormEntry(FormEntry.Type.File, "file", filePath);
            mPostFile.add(fileFormEntry);
            ScheduleFormRequest request = new ScheduleFormRequest(
                    postUrl,
                    mPostFile, null,
                    YyHttpRequestPriority.High, 1);
            request.userData = filePath;
            request.perform();

            // Set only when the file exists, so a null return means the file was missing; it is
            // built after perform() is called.
            destUrl = UploadImCommon.buildUploadUrl(filePath, type, isSpecifiedHost);
        }

        return destUrl;
    }
}
