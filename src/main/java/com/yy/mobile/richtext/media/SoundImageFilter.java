/*
 * Parses and rebuilds messages that combine a 'mm:ss' duration, a sound-and-image tag and trailing
 * text. parseMedia splits such a string into a MediaTag, and toMediaString joins one back, with
 * formatTime capping the duration at 60 seconds. The render overrides do nothing, and
 * downloadMedia starts a file download whose listeners ignore every callback.
 */
package com.yy.mobile.richtext.media;

import android.content.Context;
import android.text.Spannable;

import com.yy.mobile.http.ErrorListener;
import com.yy.mobile.http.HttpManager;
import com.yy.mobile.http.ProgressInfo;
import com.yy.mobile.http.ProgressListener;
import com.yy.mobile.http.RequestError;
import com.yy.mobile.http.ResponseListener;
import com.yy.mobile.util.EmptyUtils;
import com.yy.mobile.util.log.MLogger;

import java.io.File;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 声音+图片混排标签
 *
 */
public class SoundImageFilter extends MediaFilter {

    private static final String OPEN_TAG = "[dyimg][dysnd]";
    private static final String CLOSE_TAG = "[/dysnd][/dyimg]";

    private static final Pattern MEDIA_PATTERN = buildTagPattern(OPEN_TAG, CLOSE_TAG);
    private static final Pattern TIME_PATTERN = Pattern.compile("\\d{2}:\\d{2}");

    public static MediaTag parseMedia(String sourceString) {
        MediaTag tagModel = null;
        if (containsMedia(sourceString)) {
            Matcher m = MEDIA_PATTERN.matcher(sourceString);
            // Each match replaces tagModel, so with several tags the last one wins, and its whole
            // prefix is parsed as the time.
            while (m.find()) {
                tagModel = new MediaTag();
                tagModel.source = sourceString;
                tagModel.seconds = parseTime(sourceString.substring(0, m.start()));
                // For example, "00:05[dyimg][dysnd]u[/dysnd][/dyimg]ok" gives seconds 5, content
                // "u" and suffix "ok".
                tagModel.content = sourceString.substring(m.start() + OPEN_TAG.length(), m.end() - CLOSE_TAG.length());
                tagModel.suffix = sourceString.substring(m.end());
            }
        }
        return tagModel;
    }

    public static int parseTime(String timeStr) {
        int time = 0;
        // find accepts two-digit pairs anywhere, but the split reads the first two ':' pieces:
        // "01:30" gives 90, while "ab 01:30" makes parseInt throw, which is caught and logged,
        // leaving 0.
        if (!EmptyUtils.empty(timeStr) && TIME_PATTERN.matcher(timeStr).find()) {
            try {
                time = Integer.parseInt(timeStr.split(":")[0]) * 60 + Integer.parseInt(timeStr.split(":")[1]);
            } catch (Exception e) {
                MLogger.error("parseTimeStr", "parseTimeStr e = " + e);
            }
        }
        return time;
    }

    public static String toMediaString(MediaTag tagModel) {
        // The rebuilt string goes through formatTime, so a tag parsed as 90 seconds comes back as
        // "00:60" rather than its source time.
        return tagModel == null ? null : tagModel.formatTime() + OPEN_TAG + tagModel.content + CLOSE_TAG + tagModel.suffix;
    }

    public static boolean containsMedia(String sourceString) {
        return EmptyUtils.empty(sourceString) ? false : MEDIA_PATTERN.matcher(sourceString).find();
    }

    @Override
    public void render(Context context, Spannable text, int maxLines) {
    }

    @Override
    public void renderWithArg(Context context, Spannable text, int maxLines, Object arg) {
    }

    public static class MediaTag {
        //时间
        public int seconds;
        //资源地址
        public String content;

        //剩余字符
        public String suffix;
        //原始字符
        public String source;

        MediaTag() {
        }

        public MediaTag(int seconds, String content, String suffix, String source) {
            this.seconds = seconds;
            this.content = content;
            this.suffix = suffix;
            this.source = source;
        }

        public boolean isUrl() {
            return EmptyUtils.empty(content) ? false : MediaFilter.isUrl(content);
        }

        public String formatTime() {
            // Seconds 0 to 9 get a leading zero ("00:07"), 10 to 60 print as they are ("00:45"),
            // and anything above 60 is capped at "00:60".
            if (seconds < 10) {
                return "00:0" + String.valueOf(seconds);
            } else if (seconds <= 60) {
                return "00:" + String.valueOf(seconds);
            }
            return "00:60";
        }
    }

    /**
     * 下载多媒体文件
     *
     * @param media
     * @param file
     */
    public void downloadMedia(MediaTag media, Context context, Spannable text, File file) {
        // media.content is the download URL and file.getPath() the destination, so media and file
        // must both be non-null.
        HttpManager.getInstance().downloadFile(media.content, file.getPath(),
                new ResponseListener<String>() {
                    @Override
                    public void onResponse(String response) {
                    }
                }, new ErrorListener() {
                    @Override
                    public void onErrorResponse(RequestError error) {
                    }
                }, new ProgressListener() {

                    @Override
                    public void onProgress(ProgressInfo info) {
                    }

                }, true);
    }
}
