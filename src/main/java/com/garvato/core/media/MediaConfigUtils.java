/*
 * Fetches media settings from the server and caches two values. One is the fast-play high-quality
 * mode, which is also forwarded to the media core as config 333. The other is a forbidden bitrate.
 * Both keep their defaults, 1 and Integer.MAX_VALUE, until a response parses. An HTTP error or an
 * empty body leaves them unchanged.
 */
package com.garvato.core.media;

import com.yy.mobile.http.ErrorListener;
import com.yy.mobile.http.HttpManager;
import com.yy.mobile.http.RequestError;
import com.yy.mobile.http.ResponseListener;
import com.yy.mobile.util.log.MLogger;
import com.garvato.core.CoreManager;
import com.garvato.core.UriConfig;
import com.garvato.core.utils.RequestParamsFactory;

import org.json.JSONObject;

/**
 * Media config from the server
 */
public class MediaConfigUtils {

    private static final String TAG = "MediaConfigUtils";

    /**
     * Default 1. A parsed response that lacks the key also resets the mode to 1 rather than
     * keeping the previous value.
     */
    private static int sFastPlayHighQualityMode = 1;
    /**
     * Integer.MAX_VALUE is both the initial value and the fallback when a parsed response lacks
     * "forbidBitrate".
     */
    private static int sForbiddenBitrate = Integer.MAX_VALUE;

    public static void queryMediaConfig() {
        MLogger.info(TAG, "queryMediaConfig");
        HttpManager.getInstance().submitStringRequest(UriConfig.MEDIA_CONFIG_URL, RequestParamsFactory.getDefaultParams(), new ResponseListener<String>() {
            @Override
            public void onResponse(String response) {
                MLogger.debug(TAG, "onResponse:" + response);
                if (response != null && response.length() != 0) {
                    try {
                        JSONObject resultJo = new JSONObject(response);
                        sFastPlayHighQualityMode = resultJo.optInt("CCK_ENABLE_FASTPLAY_HIGHT_QUALITY_MODE_NEW", 1);
                        // The mode goes to the media engine (config 333) before forbidBitrate is
                        // updated, so getForbiddenBitrate still gives the previous limit then.
                        CoreManager.getMediaCore().setMediaConfig(333, sFastPlayHighQualityMode);
                        // If setMediaConfig or JSON parsing throws, this line is skipped and the
                        // previous limit stays.
                        sForbiddenBitrate = resultJo.optInt("forbidBitrate", Integer.MAX_VALUE);

                    } catch (Throwable e) {
                        MLogger.error(TAG, "queryMediaConfig onResponse error! " + e);
                    }
                }
            }
        }, new ErrorListener() {
            @Override
            public void onErrorResponse(RequestError error) {
                MLogger.error(TAG, "queryMediaConfig onErrorResponse! " + error);
            }
        });
    }

    public static int getFastPlayHighQualityMode() {
        return sFastPlayHighQualityMode;
    }

    public static int getForbiddenBitrate() {
        return sForbiddenBitrate;
    }
}
