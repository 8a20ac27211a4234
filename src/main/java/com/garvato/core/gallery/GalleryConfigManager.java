/*
 * Fetches a server switch list and records whether the combine-photo feature is on. Callers get
 * the lazily created singleton and call reqGalleryConfig, which posts an asynchronous string
 * request. Later they read the two public flags, which the response listener sets when the
 * matching item arrives. Until a successful response containing that item has been parsed, both
 * flags stay false.
 */
package com.garvato.core.gallery;

import com.yy.mobile.http.ErrorListener;
import com.yy.mobile.http.HttpManager;
import com.yy.mobile.http.PassthroughCachePolicy;
import com.yy.mobile.http.RequestError;
import com.yy.mobile.http.RequestParams;
import com.yy.mobile.http.ResponseListener;
import com.yy.mobile.util.log.MLogger;
import com.garvato.core.utils.RequestParamsFactory;
import com.garvato.core.UrlConfig;

import org.json.JSONArray;
import org.json.JSONObject;

public class GalleryConfigManager {
    private static GalleryConfigManager instance = null;

    public boolean combinePhotoEnabled = false; //联合投稿功能是否开启
    public boolean combinePhotoConfigLoaded = false; //联合投稿开关是否从后台拉取到数据

    private static final String CODE_KEY = "code";
    private static final String DATA = "data";

    private GalleryConfigManager() {

    }

    /**
     * The outer null test skips locking once the instance exists. The second test inside the lock
     * stops two threads that both saw null from each creating one.
     */
    public static GalleryConfigManager getInstance() {
        if (instance == null) {
            synchronized (GalleryConfigManager.class) {
                if (instance == null) {
                    instance = new GalleryConfigManager();
                }
            }
        }
        return instance;
    }

    public void reqGalleryConfig() {
        final ResponseListener<String> responseListener = new ResponseListener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    MLogger.info("GalleryConfig", "reqGalleryConfig response = " + response);
                    JSONObject jObj = new JSONObject(response);
                    // optInt yields 0 when the key is missing or not numeric, so a response
                    // without a code takes the success branch.
                    int code = jObj.optInt(CODE_KEY);
                    if(code == 0) {
                        JSONArray data = jObj.optJSONArray(DATA);
                        if(data != null) {
                            for (int i = 0; i < data.length(); i++) {
                                JSONObject item = data.optJSONObject(i);
                                // optString returns an empty string for a missing key, so equals
                                // never sees null here. If several items match, the last one's
                                // switch value wins.
                                if (item != null && item.optString("itemKey").equals("combinephotobutton")) {
                                    // Only the exact string "1" enables the feature. For example,
                                    // {"itemKey":"combinephotobutton","switchs":"1"} sets both
                                    // flags true, while "switchs":"0" sets loaded true and enabled
                                    // false.
                                    combinePhotoEnabled = item.optString("switchs").equals("1");
                                    combinePhotoConfigLoaded = true;
                                }
                            }
                        }
                    }
                } catch (Throwable th) {
                    MLogger.error(this, th);
                }
            }
        };

        final ErrorListener errorListener = new ErrorListener() {

            @Override
            public void onErrorResponse(RequestError error) {
                // Request failures are only logged, and both flags keep their previous values.
                MLogger.warn(this, "requst reqGalleryConfig data error.");
            }
        };

        String url = UrlConfig.SwitchInfoUrl;
        MLogger.info("GalleryConfig", "reqGalleryConfig url = " + url);
        RequestParams params = RequestParamsFactory.newRequestParams();
        params.put("typeKey", "combinephoto");
        params.setCachePolicy(new PassthroughCachePolicy());
        HttpManager httpManager = HttpManager.getInstance();
        httpManager.submitStringRequest(url, params, responseListener, errorListener);
    }

}
