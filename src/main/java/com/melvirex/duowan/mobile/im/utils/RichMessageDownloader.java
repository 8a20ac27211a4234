/*
 * Prefetches media referenced in rich chat messages while Wi-Fi is active. Each non-plain message
 * is scanned by RichTextParser for image tags and image-sound tags, and every tag whose content is
 * a URL is queued as a download to a local path under the root dir. Images are skipped when a
 * decodable copy already exists there.
 */
package com.melvirex.duowan.mobile.im.utils;

import com.melvirex.duowan.mobile.httpservice.YyHttpRequestWrapper.ScheduleDownloadRequest;
import com.melvirex.duowan.mobile.httpservice.YyHttpRequestWrapper.YyHttpRequestPriority;
import com.melvirex.duowan.mobile.im.im.UploadImCommon.MediaType;
import com.melvirex.duowan.mobile.utils.CollectionUtils;
import com.melvirex.duowan.mobile.utils.Logger;
import com.melvirex.duowan.mobile.utils.NetworkUtils;

import java.util.Collection;
import java.util.List;

public class RichMessageDownloader {
    private static final String TAG = "RichDownload";

    public static void downloadRichMessages(Collection<String> messages) {
        // check if wifi is active
        if (NetworkUtils.isWifiActive()) {
            Logger.debug(TAG, "downloadRichMessage, wifi is active");

            for (String message : messages) {
                if (!RichTextParser.isPlainText(message)) {
                    // The two tag kinds never overlap: tag content may not contain brackets, so
                    // "[dyimg][dysnd]url[/dysnd][/dyimg]" fails the plain image pattern and is
                    // found only by findImgSndTags.
                    downloadSegments(RichTextParser.findImgTags(message), MediaType.SCREEN_SHOT);
                    downloadSegments(RichTextParser.findImgSndTags(message), MediaType.AUDIO);
                }
            } // parse all messages
        } else {
            Logger.debug(TAG, "downloadRichMessage, no wifi");
        }
    }

    public static void downloadSegments(List<RichTextParser.MatchSegment> segments, MediaType media_type) {
        if (!CollectionUtils.empty(segments)) {
            for (RichTextParser.MatchSegment segment : segments) {
                // Tag content that isn't a whole URL, such as a bare file name, is skipped.
                if (RichTextParser.isUrl(segment.content) && shouldDownload(segment.content, media_type)) {
                    if (media_type == MediaType.SCREEN_SHOT) {
                        Logger.debug(TAG, "downloadRichMessage, try to download image");
                        ScheduleDownloadRequest request = new ScheduleDownloadRequest(
                                segment.content,
                                getLocalPath(segment.content, media_type),
                                YyHttpRequestPriority.Default,
                                1);

                        request.perform();
                    } else {
                        Logger.debug(TAG, "downloadRichMessage, try to download voice");
                        ScheduleDownloadRequest request = new ScheduleDownloadRequest(
                                segment.content,
                                getLocalPath(segment.content, media_type),
                                YyHttpRequestPriority.Default,
                                1);

                        // Voice requests differ from image ones only in having tags cleared.
                        request.tags = null;
                        request.perform();
                    }
                }
            }
        }
    }

    /**
     * False only for a screenshot whose local copy already decodes as an image; audio is always
     * downloaded again, and a missing or damaged image file is fetched again.
     */
    private static boolean shouldDownload(String url, MediaType media_type) {
        return !((media_type == MediaType.SCREEN_SHOT)
                && (RichTextParser.isImageFile(getLocalPath(url, media_type))));
    }

    /**
     * Places the URL's last path segment in the Image or Voice dir; SMILEY and any other type give
     * null.
     */
    private static String getLocalPath(String url, MediaType media_type) {
        String local_path = null;
        switch (media_type) {
            case SCREEN_SHOT:
                local_path = RichTextParser.getImageLocalPath(url);
                break;
            case AUDIO:
                local_path = RichTextParser.getVoiceLocalPath(url);
            default:
                break;
        }

        return local_path;
    }
}
