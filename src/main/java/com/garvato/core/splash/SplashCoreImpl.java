/*
 * Fetches splash-ad config over HTTP, picks for each ad the image whose aspect ratio is closest to
 * the screen's, downloads it into an image folder if it is not already there, and stores the raw
 * ad array as a file. querySplashAd and home key presses both lead to requestSplashAd, whose
 * response is parsed in a task on the ScheduledTaskExecutor. The static volatile cachedSplashInfo
 * mirrors the last saved or loaded JSON. saveSplashCache and loadSplashCache guard file access
 * with the class lock, and loading falls back from memory to the file to a preferences key.
 */
package com.garvato.core.splash;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;
import com.yy.mobile.config.AppConfig;
import com.yy.mobile.http.RequestError;
import com.yy.mobile.http.ErrorListener;
import com.yy.mobile.http.HttpManager;
import com.yy.mobile.http.ProgressInfo;
import com.yy.mobile.http.ProgressListener;
import com.yy.mobile.http.RequestParams;
import com.yy.mobile.http.ResponseListener;
import com.yy.mobile.util.MD5Utils;
import com.yy.mobile.util.ScreenUtils;
import com.yy.mobile.util.StringUtils;
import com.yy.mobile.util.ZipUtils;
import com.yy.mobile.util.json.JsonUtils;
import com.yy.mobile.util.log.MLogger;
import com.yy.mobile.util.pref.CommonPrefs;
import com.yy.mobile.util.asynctask.ScheduledTaskExecutor;
import com.yy.pushsvc.util.StringUtil;
import com.garvato.core.AbstractBaseCore;
import com.garvato.core.CoreEvent;
import com.garvato.core.CoreManager;
import com.garvato.core.homekeyeventreceiver.IHomeKeyEventReceiverClient;
import com.garvato.core.UrlConfig;
import com.garvato.core.splash.gson.SplashAdInfo;
import com.garvato.core.utils.RequestParamsFactory;

import java.io.File;

public class SplashCoreImpl extends AbstractBaseCore implements SplashCore {

    public static final String DATA = "data";// json串的key
    public static final String CODE = "code";// json串响应码key
    private static final  String SPLASH_DATA_KEY = "splash_data";
    /**
     * Volatile so a value written on the executor thread is visible to loadSplashCache callers on
     * other threads; null or empty means the file has to be read.
     */
    private static volatile String cachedSplashInfo;
    private static final String SPLASH_FILE_NAME="mysplashadinfo.txt";

    public SplashCoreImpl() {
        CoreManager.addClient(this);
    }

    @Override
    public void querySplashAd() {
        MLogger.debug(this, "[kaede][splashad]querySplashAd");
        requestSplashAd();
    }
    /**
     * A nonzero code or a missing data array returns before the cache is touched, so the previous
     * cached JSON remains; at this level only JsonSyntaxException is caught.
     */
    private void parseSplashResponse(final String response) {
        if (AppConfig.getInstance().isDebuggable()) {
            MLogger.debug(this, "[kaede][splashad][rsp] rsp=" + response);
        }

        try {
            JsonParser parser = new JsonParser();
            JsonElement element = parser.parse(response);
            JsonObject jsonObject = element.getAsJsonObject();
            int responseCode = jsonObject.get(CODE).getAsInt();

            if (responseCode != 0) {
                MLogger.info(this, "[kaede][splashad][rsp] json code = " + responseCode);
                return;
            } else {
                JsonArray adArray = jsonObject.getAsJsonArray("data");

                if (adArray == null) {
                    MLogger.info(this, "[kaede][splashad][rsp] json data null");
                    return;
                }

                try {
                    for (int i= 0; i < adArray.size(); i++) {
                        SplashAdInfo data = JsonUtils.fromJson(adArray.get(i), SplashAdInfo.class);
                        // Ads without images skip the download but stay in the saved array,
                        // because the whole adArray is cached below.
                        if (data != null && data.images.size() > 0) {

                            try {

                                float screenRatio = ScreenUtils.getScreenRatio(getContext(), null);
                                // Starting at Float.MAX_VALUE makes the first image's distance
                                // smaller, so it is taken unless a later one is closer.
                                float imgRatio = Float.MAX_VALUE;
                                float tempImgRatio;
                                String url = "";

                                // 选取宽高比最接近屏幕的图片
                                for (SplashAdInfo.SplashImage splashImage : data.images) {
                                    tempImgRatio = splashImage.ratioW / splashImage.ratioH;

                                    if (AppConfig.getInstance().isDebuggable()) {
                                        MLogger.debug(this, "[pro][splashad][rsp] json code new ratio = " + tempImgRatio);
                                    }

                                    // Strict less-than keeps the earlier image on ties. Example:
                                    // screen ratio 0.5625 with images of 0.5 and 0.6 gives
                                    // distances 0.0625 and 0.0375, so the 0.6 image's thumb is
                                    // picked.
                                    if (Math.abs(tempImgRatio - screenRatio) < Math.abs(imgRatio - screenRatio)) {
                                        url = splashImage.thumb;
                                        imgRatio = tempImgRatio;
                                    }
                                }
                                // MD5 of the URL plus its text from the last dot maps one URL to
                                // one file name; a URL with no dot makes substring(-1) throw, and
                                // the Throwable handler below skips that ad.
                                String cacheName = MD5Utils.getStringMd5(url) +
                                        url.substring(url.lastIndexOf("."));

                                File rootDir = AppConfig.getInstance().getDataDir();

                                if (!rootDir.exists()) {
                                    // mkdir creates a single level, so the parent of the data dir
                                    // must already exist.
                                    rootDir.mkdir();
                                }

                                File imgDir = new File(rootDir.getAbsoluteFile() + File.separator +
                                        "image");

                                if (!imgDir.exists()) {
                                    imgDir.mkdir();
                                }

                                final File downloadFile = new File(imgDir.getAbsolutePath() + File.separator +
                                        cacheName);

                                // An existing file skips the download, so new content served at
                                // the same URL is not fetched again.
                                if (!downloadFile.exists()) {

                                    // The listeners only log in debug builds; a failed download is
                                    // dropped silently and nothing is retried.
                                    HttpManager.getInstance().downloadFile(url,
                                            downloadFile.getAbsolutePath(),
                                            new ResponseListener<String>() {
                                                @Override
                                                public void onResponse(String response) {
                                                    if (AppConfig.getInstance().isDebuggable()) {
                                                        MLogger.debug(this, "[pro][splashad][rsp] json response=" + response);
                                                    }
                                                }
                                            },
                                            new ErrorListener() {
                                                @Override
                                                public void onErrorResponse(RequestError error) {

                                                }
                                            }, new ProgressListener() {
                                                @Override
                                                public void onProgress(ProgressInfo process) {

                                                }
                                            }, true);
                                }

                            } catch (Throwable e) {
                                MLogger.errorWithStack(this, "[pro][splashad][rsp] json exception", e);
                            }

                        }
                    }


                    //清除偏好设置中的缓存
                    if (CommonPrefs.getInstance().contains(SPLASH_DATA_KEY)) {
                        // The preference entry is removed on every successful parse, leaving the
                        // file as the stored copy that loadSplashCache reads.
                        CommonPrefs.getInstance().remove(SPLASH_DATA_KEY);
                    }
                    // The full array is cached, including ads whose image was skipped or failed
                    // above.
                    final String jsonCache = adArray.toString();



                    if (!StringUtil.isNullOrEmpty(jsonCache)) {
                        if (AppConfig.getInstance().isDebuggable()) {
                            MLogger.debug(this, "[pro][splashad][rsp] json code =" + adArray.toString());
                        }
                        // The file is rewritten only when the JSON differs from the in-memory
                        // copy; after a restart that copy is null until loadSplashCache runs, so
                        // the first response writes the file.
                        if (!StringUtils.equal(cachedSplashInfo, jsonCache)){
                            cachedSplashInfo = jsonCache;
                            saveSplashCache(adArray.toString());
                        }
                    }


                } catch (Exception e) {
                    MLogger.debug(this, "[kaede][splashad][rsp] json exception" + e);
                }
            }
        } catch (JsonSyntaxException e) {
            MLogger.error(this, e);
        }

    }

    private void requestSplashAd() {
        ResponseListener<String> listener = new ResponseListener<String>() {
            @Override
            public void onResponse(final String response) {

                // Posting with zero delay moves JSON parsing and file work off the HTTP response
                // callback onto the executor.
                ScheduledTaskExecutor.getInstance().postDelayed(new Runnable(){
                    @Override
                    public void run() {
                        parseSplashResponse(response);
                    }
                }, 0L);
            }
        };
        ErrorListener errorListener = new ErrorListener() {
            @Override
            public void onErrorResponse(RequestError error) {
                // Errors are only logged; nothing retries until the next query or home key press.
                MLogger.debug(this, "[kaede][splashad][rsp] error");
            }
        };
        final String splashInfoUrl = UrlConfig.SplashV3InfoUrl;
        RequestParams params = RequestParamsFactory.getDefaultParams();
        HttpManager.getInstance().submitStringRequest(splashInfoUrl, params, listener, errorListener);
    }

    @CoreEvent(clientClass = IHomeKeyEventReceiverClient.class)
    public void onHomePressed() {
        querySplashAd();
    }


    private static void saveSplashCache(String splashAdJson) {
         // A null argument becomes an empty string, so the file is written rather than left with
         // old content.
         if (splashAdJson == null){
             splashAdJson = "";
         }
        // Writing under the class lock keeps this write from overlapping the file read in
        // loadSplashCache.
        synchronized(SplashCoreImpl.class){
            // getBytes and the new String in loadSplashCache both use the default charset, so text
            // round-trips on the same device.
            ZipUtils.writeFile(AppConfig.getInstance().getAppContext().getFilesDir().getPath(), SPLASH_FILE_NAME, splashAdJson.getBytes());
        }
    }

    /**
     * Lookup order is memory, then file, then the preference key, then an empty string; only a
     * non-empty file result is stored in memory, so later calls skip the disk.
     */
    public static String loadSplashCache(){
        if (!StringUtils.isEmpty(cachedSplashInfo)) {
            return cachedSplashInfo;
        } else {
            final File splashFile = new File(AppConfig.getInstance().getAppContext().getFilesDir().getPath(), SPLASH_FILE_NAME);
            byte[] bytes;
            synchronized(SplashCoreImpl.class){
                bytes = ZipUtils.readFile(splashFile);
            }
            if (bytes != null && bytes.length > 0) {
                cachedSplashInfo = new String(bytes);
                return cachedSplashInfo;
            }else if (CommonPrefs.getInstance().contains(SPLASH_DATA_KEY)){
                return CommonPrefs.getInstance().get(SPLASH_DATA_KEY);
            }
            return "";
        }
    }
}
