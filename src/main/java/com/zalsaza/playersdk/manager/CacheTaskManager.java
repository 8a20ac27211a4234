package com.zalsaza.playersdk.manager;

import com.zalsaza.playersdk.log.PlayerLogger;

/**
 * Resolves a video's play id to a playable URL through the video service. No video service is
 * known to this build, so every request answers with no URL, which the player reports as a play
 * error.
 */
public class CacheTaskManager {

    public interface CacheUrlCallback {
        void onUrlResult(String url);
    }

    public static void requestUrl(String playId, String format, int type, int rate, String pwd, String ylt,
            CacheUrlCallback callback) {
        PlayerLogger.error("CacheTaskManager", "no video service to resolve play id " + playId + " (" + format + ")");
        callback.onUrlResult(null);
    }
}
