/*
 * Implements that contract with asynchronous HTTP requests; results go to ITieBaClient listeners
 * by method name, and upload progress goes to the JS callback. Anchor URL lookups are cached in a
 * lazily built map that is filled from response callbacks. An upload goes to a bs2 host in one of
 * two ways: files under 16 MiB are sent in one request. Larger files take three chained steps: an
 * init call that yields a zone and upload id, then one block request after another, each sent from
 * the previous block's success, then a finish call carrying the part count. Images are first
 * resized off the caller's thread. Discovery config is parsed with Gson on the task executor.
 */
package com.garvato.core.tieba;

import android.graphics.Matrix;
import android.graphics.Rect;

import com.melvirex.duowan.mobile.utils.CollectionUtils;
import com.yy.mobile.config.AppConfig;
import com.yy.mobile.http.RequestError;
import com.yy.mobile.http.TimeoutError;
import com.yy.mobile.http.ParamsPostRequest;
import com.yy.mobile.http.ProgressInfo;
import com.yy.mobile.http.ProgressListener;
import com.yy.mobile.http.HttpManager;
import com.yy.mobile.http.RequestParams;
import com.yy.mobile.http.ErrorListener;
import com.yy.mobile.http.ResponseListener;
import com.yy.mobile.http.StringPostRequest;
import com.yy.mobile.http.DefaultRequestParams;
import com.yy.mobile.http.FilePostRequest;
import com.yy.mobile.util.FileUtils;
import com.yy.mobile.util.BitmapResizer;
import com.yy.mobile.util.asynctask.ScheduledTaskExecutor;
import com.yy.mobile.util.javascript.apiModule.IApiModule;
import com.yy.mobile.util.json.JsonParser;
import com.yy.mobile.util.log.MLogger;
import com.yy.udbauth.AuthSDK;
import com.garvato.core.AbstractBaseCore;
import com.garvato.core.CoreManager;
import com.garvato.core.UrlConfig;
import com.garvato.core.utils.ClientNotifier;
import com.garvato.core.utils.RequestParamsFactory;
import com.garvato.core.tieba.discovery.DiscoveryResult;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class TieBaCoreImpl extends AbstractBaseCore implements ITieBaCore {
    /**
     * Maps anchorId to its URL, or to "" when the server answered with a non-zero resultCode.
     * Failed or unparsable requests leave no entry, so the next query for that id sends the
     * request again.
     */
    private Map<Long, String> tiebaUrlCache = null;
    /**
     * Part size in bytes: 2097152 = 2 × 1024 × 1024. The part number is the start offset divided
     * by this, so offset 4194304 is part 2.
     */
    private static final int BLOCK_SIZE = 2097152;
    /**
     * Passed as the first argument of onGetDiscoveryTiebaInfo; RESULT_INVALID marks failure and
     * comes with a null result.
     */
    public static final int RESULT_OK = 0;
    public static final int RESULT_INVALID = -1;
    public static final String DATA = "data";
    public static final String MORE = "more";
    public static final String TIEBA_CACHE_CODE = "tieba_cache_code";
    /**
     * 16777216 = 16 × 1024 × 1024 bytes. Files of at least this size, including exactly 16777216
     * bytes, go through the multipart path, which splits that example into 8 parts.
     */
    private static final int MAX_FILE_SIZE = 16777216;
    /**
     * Images with more than 1280 × 1280 = 1638400 pixels are resized to fit within these bounds,
     * at quality 80.
     */
    private static final int maxHeight = 1280;
    private static final int maxWidth = 1280;
    private static final int quality = 80;

    /**
     * 返回缓存的贴吧地址；未缓存时异步查询并返回null
     */
    @Override
    public String queryTiebaUrl(final long anchorId) {
        // Ids of zero or below send no request and get null back.
        if (anchorId>0) {
            if(tiebaUrlCache == null){
                tiebaUrlCache = new HashMap<>();
            }
            // A cached "" is returned as "", not null, so a caller can tell a known empty answer
            // apart from a pending lookup, which returns null.
            if (tiebaUrlCache.containsKey(anchorId)) {
                return tiebaUrlCache.get(anchorId);
            } else {
                // On a cache miss the request is sent and null is returned at once. The answer
                // arrives later through onQueryTiebaUrlResp.
                String url = UrlConfig.TiebaHasUrl + "?anchorId=" + anchorId;
                HttpManager.getInstance().submitStringRequest(url,
                        new DefaultRequestParams(),
                        new ResponseListener<String>() {
                            @Override
                            public void onResponse(String response) {
                                // An empty body neither caches an entry nor notifies anyone.
                                if (!CollectionUtils.empty(response)) {
                                    try {
                                        JSONObject jsonObject = new JSONObject(response);
                                        // The map is built here if needed, so the callback does
                                        // not rely on the outer call having built it.
                                        if (tiebaUrlCache == null) {
                                            tiebaUrlCache = new HashMap<>();
                                        }
                                        // optInt returns 0 when resultCode is absent, so a reply
                                        // without that key is still cached as a success with its
                                        // data string. Any other code caches "", which stops later
                                        // calls from sending a request.
                                        if (jsonObject.optInt("resultCode") == 0) {
                                            tiebaUrlCache.put(anchorId, jsonObject.optString(DATA));
                                            notifyClients(ITieBaClient.class,
                                                    "onQueryTiebaUrlResp",anchorId, jsonObject.optString(DATA));
                                        } else {
                                            tiebaUrlCache.put(anchorId, "");
                                            notifyClients(ITieBaClient.class,
                                                    "onQueryTiebaUrlResp",anchorId, "");
                                        }
                                    } catch (JSONException e) {
                                        // A parse failure is only logged. Nothing is cached and
                                        // listeners are not told.
                                        MLogger.error("JSONException",
                                                "JSONException="+e);
                                    }
                                }
                            }
                        }, new ErrorListener() {
                            @Override
                            public void onErrorResponse(RequestError error) {
                                // A network error is only logged, so no entry is made and a later
                                // call retries.
                                MLogger.error("onErrorResponse",
                                        "error.msg="+error.getMessage());
                            }
                        });
            }
        }

        return null;
    }

    public TieBaCoreImpl() {
        // Registers the instance with CoreManager.
        CoreManager.addClient(this);
    }

    /**
     * 上传视频，图片等
     * @param appKey
     * @param localFileName
     * @param bk
     * @param bs2PostAuth
     * @param apiUrl
     * @param bs2PutAuth
     * @param type
     * @param currentFileId
     * @param jsCallback
     */
    @Override
    public void uploadFile(final String appKey, final String localFileName, final String bk, final String bs2PostAuth, String apiUrl, final String bs2PutAuth, final String type, final String currentFileId, final IApiModule.JsCallback jsCallback) {
        //本地文件存在的话，直接上传到bs2
        if (FileUtils.isFileExisted(localFileName)) {
            // Reached only when the local file exists; for a missing file the method returns
            // without touching the callback. The single-request URL is built from appKey, the
            // upload domain and bk, and the multipart path reuses bk as its path.
            final String uploadUrl = "http://" + appKey+ UrlConfig.Bs2UploadDomain + File.separator + bk;
            final File file = new File(localFileName);
            // Directories are logged and dropped without a callback.
            if (file == null || file.isDirectory()) {
                MLogger.warn(this, "[uploadToBS2File] is not a file"+localFileName);
                return;
            }

            // Logs only the lengths of the URL, name and tokens, not their values.
            MLogger.info(this, "[uploadToBS2File].file.size=" +file.length()+
                    ",uploadUrl="+uploadUrl.length()+
                    ",localFileName="+(CollectionUtils.empty(localFileName)?0:localFileName.length())+
                    ",postToken="+(CollectionUtils.empty(bs2PostAuth)?0:bs2PostAuth.length())+
                    ",putToken="+(CollectionUtils.empty(bs2PutAuth)?0:bs2PutAuth.length()));

            //图片压缩后再上传
            if (type.contains("image")) {
                // Any type containing "image", such as "image/png", is compressed on the task
                // executor with zero delay, so uploadFile returns before compression or upload
                // starts.
                ScheduledTaskExecutor.getInstance().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        File compress = compressImage(localFileName);
                        if (compress != null) {
                            //大于限定值则用分片上传
                            if (compress.length() >= MAX_FILE_SIZE) {
                                MLogger.warn(this, "[uploadFileToBS2] image file length>16M,file.length="+compress.length());
                                initMultiBlockUpload(uploadUrl, compress, type, bs2PutAuth, currentFileId, bk, bs2PostAuth, jsCallback);
                            } else {
                                //小于限定值则直接上传
                                MLogger.info(this, "[uploadFileToBS2]  start upload,file.length="+compress.length());
                                uploadSingleFile(uploadUrl, compress, type, bs2PutAuth, currentFileId, jsCallback);
                            }
                        }
                    }
                }, 0);
            } else {
                //大于限定值则用分片上传
                if (file.length() >= MAX_FILE_SIZE) {
                    MLogger.info(this, "[uploadFileToBS2]  file length>16M,file.length="+file.length());
                    initMultiBlockUpload(uploadUrl, file, type, bs2PutAuth, currentFileId, bk, bs2PostAuth, jsCallback);
                } else {
                    //小于限定值则直接上传
                    MLogger.info(this, "[uploadFileToBS2]  start upload,file.length="+file.length());
                    uploadSingleFile(uploadUrl, file, type, bs2PutAuth, currentFileId, jsCallback);
                }
            }
        }
    }

    /**
     * Returns a resized temporary copy when the image has more than 1638400 pixels and resizing
     * succeeds; otherwise it returns a File for the original path. For example, 4000 × 3000 =
     * 12000000 pixels is resized, while 1000 × 1000 = 1000000 pixels keeps the original.
     */
    public File compressImage(String localFileName) {
        // Only a positive rotation builds a Matrix; with rotation 0 the resizer gets null.
        final int rotate = BitmapResizer.getRotateDegree(localFileName);
        Rect rect = BitmapResizer.getImageSize(localFileName);
        String ext = FileUtils.getFileExtension(localFileName);
        // The name is made unique by the current time. Any file left at that name is deleted and
        // an empty one is created, and a creation failure is ignored.
        File file = FileUtils.getCacheFile(AppConfig.getInstance().getAppContext(), "tieba" + System.currentTimeMillis() + ext);
        if (file.exists()) {
            file.delete();
        }
        try {
            file.createNewFile();
        } catch (IOException e) {
            // ignored
        }

        int nowSize = rect.width() * rect.height();
        if (nowSize > maxHeight * maxWidth) {
            Matrix matrix = null;
            if (rotate > 0) {
                matrix = new Matrix();
                matrix.postRotate(rotate);
            }
            boolean r = BitmapResizer.resizeImage(
                    localFileName,
                    file.getAbsolutePath(),
                    maxWidth, maxHeight, matrix, quality);
            if (r) {
                return file;
            }
        }
        // Removes the unused temporary file, so the cache does not collect empty files when no
        // resize happens.
        file.delete();
        return new File(localFileName);

    }



    /**
     * 分片上传
     * @param uploadUrl
     * @param file
     * @param type
     * @param bs2PutAuth
     * @param currentFileId
     * @param path
     * @param bs2PostAuth
     * @param jsCallback
     */
    public void initMultiBlockUpload(final String uploadUrl,final File file, final String type, final String bs2PutAuth, final String currentFileId, final String path, final String bs2PostAuth, final IApiModule.JsCallback jsCallback) {
        // Multipart step one posts to uploadUrl + "?uploads" with the post token. The reply's zone
        // and uploadid feed uploadFileBlock, which starts at offset 0. Here path is the bk value
        // from uploadFile.
        ParamsPostRequest<String> request = new ParamsPostRequest<String>(uploadUrl + "?uploads",
                new DefaultRequestParams(),
                new ResponseListener<String>() {
                    @Override
                    public void onResponse(String response) {
                        MLogger.info("onResponse", "[upLoadMultiBlockFileToBS2].response="+(CollectionUtils.empty(response)?0:response.length()));
                        // An empty reply starts no blocks and sends no callback.
                        if (!CollectionUtils.empty(response)) {
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                if (jsonObject != null) {
                                    // Missing keys come back as "" from optString and are passed
                                    // on as they are.
                                    String zone = jsonObject.optString("zone");
                                    String uploadid = jsonObject.optString("uploadid");
                                    uploadFileBlock(zone, uploadid, file, bs2PutAuth, type, 0L, path, bs2PostAuth, jsCallback, currentFileId);
                                }
                            } catch (Throwable t) {
                                MLogger.info("onResponse", "[upLoadMultiBlockFileToBS2].t="+t.getMessage());
                                invokeUploadCallback(jsCallback, currentFileId, type, "-1", "-1");
                            }
                        }
                    }
                },
                new ErrorListener() {
                    @Override
                    public void onErrorResponse(RequestError error) {
                        // The error code is the HTTP status when response data exists, otherwise
                        // "-1". Progress "-1" tells the page the upload failed, and the other
                        // error listeners follow the same pattern.
                        if (error != null) {
                            String errCode = "-1";
                            if (error.responseData != null) {
                                errCode = "" + error.responseData.statusCode;
                            }
                            MLogger.info("onErrorResponse", "[upLoadMultiBlockFileToBS2].init.error="+ error.getMessage() + ",code=" + errCode);
                            invokeUploadCallback(jsCallback, currentFileId, type, "-1", errCode);
                        } else {
                            invokeUploadCallback(jsCallback, currentFileId, type, "-1", "-1");
                        }
                    }
                },
                new ProgressListener() {
                    @Override
                    public void onProgress(ProgressInfo progress) {

                    }
                });
        // Headers are added after construction and before submit, which is the order the request
        // object needs.
        request.getHeaders().put("Authorization", bs2PostAuth);
        request.getHeaders().put("Content-Type", type);
        HttpManager.getInstance().submitRequest(request);

    }

    /**
     * 分块上传
     * @param zone
     * @param uploadId
     * @param file
     * @param putToken
     * @param type
     * @param uploadStartPos
     * @param path
     * @param postToken
     * @param jsCallback
     * @param currentFileId
     */
    public void uploadFileBlock(final String zone, final String uploadId, final File file, final String putToken, final String type,
                               final long uploadStartPos, final String path, final String postToken, final IApiModule.JsCallback jsCallback, final String currentFileId) {
        // The part number comes from the start offset, so parts count from 0. A 5242880-byte file
        // (5 MiB) sends offsets 0, 2097152 and 4194304 as parts 0, 1 and 2, and the last part is
        // 1048576 bytes.
        final String url = "http://" + zone + "/" + path + "?partnumber=" + (uploadStartPos / BLOCK_SIZE) + "&uploadid=" + uploadId;
        // The chain ends when the offset reaches the file length. The part count is the ceiling of
        // length / BLOCK_SIZE; the 0.0d forces floating-point division, so 5242880 / 2097152 = 2.5
        // rounds up to 3 rather than truncating to 2.
        if (file.length() == uploadStartPos) {
            finishMultiBlockUpload(zone, uploadId, postToken, type, path, currentFileId, jsCallback, (long) Math.ceil(file.length() / (0.0d + BLOCK_SIZE)));
        } else {
            final long nowUploadSize;
            // The last block takes only the bytes that remain; every earlier block is exactly
            // BLOCK_SIZE.
            if (file.length() - uploadStartPos <= BLOCK_SIZE) {
                nowUploadSize = file.length() - uploadStartPos;
            } else {
                nowUploadSize = BLOCK_SIZE;
            }
            MLogger.info(this, "[uploadMulitBlockFile].url="+url.length()+",block.num=" + uploadStartPos / BLOCK_SIZE + ",uploadStartPos=" + uploadStartPos + ",nowUploadSize=" + nowUploadSize);

            FilePostRequest<String> request = new FilePostRequest<String>(url,
                    null,
                    new ResponseListener<String>() {
                        @Override
                        public void onResponse(String response) {
                            MLogger.info("onResponse", "[uploadMulitBlockFile].response");
                            // Progress is a whole percent computed from the block's start offset,
                            // not its end. In the 5 MiB example the successes report 0, 40 and 80,
                            // and only the finish call reports 100.
                            invokeUploadCallback(jsCallback, currentFileId, type, String.valueOf((int) (uploadStartPos * 1.0f / file.length() * 100)), "");
                            // Each block is submitted only from the previous block's success, so
                            // parts go out strictly in order, one at a time. A failure reports
                            // "-1" and stops the chain.
                            uploadFileBlock(zone, uploadId, file, putToken, type, uploadStartPos + nowUploadSize, path, postToken, jsCallback, currentFileId);
                        }
                    },
                    new ErrorListener() {
                        @Override
                        public void onErrorResponse(RequestError error) {
                            if (error != null) {
                                String errCode = "-1";
                                if (error.responseData != null) {
                                    errCode = "" + error.responseData.statusCode;
                                }
                                MLogger.info("onErrorResponse", "[uploadMulitBlockFile].error="+ error.getMessage() + ",code=" + errCode);
                                invokeUploadCallback(jsCallback, currentFileId, type, "-1", errCode);
                            } else {
                                invokeUploadCallback(jsCallback, currentFileId, type, "-1", "-1");
                            }
                        }
                    },
                    new ProgressListener() {
                        @Override
                        public void onProgress(ProgressInfo progress) {

                        }
                    }, file);
            // Blocks use the put token, while the init and finish calls use the post token.
            request.getHeaders().put("Authorization", putToken);
            request.getHeaders().put("Content-Type", type);
            request.setMethod(2);
            // The request carries the slice from uploadStartPos to uploadStartPos + nowUploadSize
            // of the file, not the whole file.
            request.setStart(uploadStartPos);
            request.setEnd(uploadStartPos + nowUploadSize);
            HttpManager.getInstance().submitRequest(request);
        }
    }

    /**
     * 完成分块上传
     * @param zone
     * @param uploadId
     * @param postToken
     * @param type
     * @param path
     * @param currentFileId
     * @param jsCallback
     * @param partListLength
     */
    public void finishMultiBlockUpload(final String zone, final String uploadId, final String postToken, final String type, final String path, final String currentFileId, final IApiModule.JsCallback jsCallback, final long partListLength) {
        // The finish URL carries the upload id but no part number. For the 5 MiB example the body
        // is {"partcount":3}, and success reports progress "100".
        String url = "http://" + zone + "/" + path + "?uploadid=" + uploadId;
        MLogger.info(this, "[uploadMulitBlockFileEnd].url="+url.length()+",partcount=" + partListLength);

        StringPostRequest<String> request = new StringPostRequest<String>(url,
                new DefaultRequestParams(),
                new ResponseListener<String>() {
                    @Override
                    public void onResponse(String response) {
                        MLogger.info("[ResponseListener]", "[uploadMulitBlockFileEnd].response");
                        invokeUploadCallback(jsCallback, currentFileId, type, "100", "");
                    }
                },
                new ErrorListener() {
                    @Override
                    public void onErrorResponse(RequestError error) {
                        if (error != null) {
                            String errCode = "-1";
                            if (error.responseData != null) {
                                errCode = "" + error.responseData.statusCode;
                            }
                            MLogger.info("[ResponseErrorListener]", "[uploadMulitBlockFileEnd].error="+ error.getMessage() + ",code=" + errCode);
                            invokeUploadCallback(jsCallback, currentFileId, type, "-1", errCode);
                        } else {
                            invokeUploadCallback(jsCallback, currentFileId, type, "-1", "-1");
                        }
                    }
                },
                new ProgressListener() {
                    @Override
                    public void onProgress(ProgressInfo progress) {

                    }
                });
        request.getHeaders().put("Authorization", postToken);
        request.getHeaders().put("Content-Type", type);
        JSONObject root = new JSONObject();
        try {
            root.putOpt("partcount", partListLength);
        } catch (JSONException e) {
            MLogger.error(this, "[uploadMulitBlockFileEnd].JSONException=" + e);
        }
        // If putOpt fails, the body is sent as {}.
        request.setString(root.toString());
        HttpManager.getInstance().submitRequest(request);
    }

    /**
     * 单文件上传
     * @param uploadUrl
     * @param file
     * @param type
     * @param bs2PutAuth
     * @param currentFileId
     * @param jsCallback
     */
    public void uploadSingleFile(final String uploadUrl, final File file, final String type, final String bs2PutAuth, final String currentFileId, final IApiModule.JsCallback jsCallback) {
        // A missing file submits nothing and sends no callback.
        if (file.exists()) {
            FilePostRequest<String> request = new FilePostRequest<String>(uploadUrl,
                    null,
                    new ResponseListener<String>() {
                        @Override
                        public void onResponse(String response) {
                            MLogger.info("onResponse", "[uploadToBS2SingleFile].response");
                            //TODO 回调给前端的参数，type本地传进来是什么则返回什么
                            String result = "{\"fileType\":\"" + type + "\"," +
                                    "\"fileId\":\"" + currentFileId + "\"," +
                                    "\"error\":\"\"}";
                            // Listeners get a JSON string built by concatenation with the type and
                            // id exactly as passed in. The JS callback then reports 100.
                            notifyClients(ITieBaClient.class, "uploadSuccess", result);
                            invokeUploadCallback(jsCallback, currentFileId, type, "100", "");
                        }
                    },
                    new ErrorListener() {
                        @Override
                        public void onErrorResponse(RequestError error) {
                            if (error != null) {
                                String errCode = "-1";
                                if (error.responseData != null) {
                                    errCode = "" + error.responseData.statusCode;
                                }
                                MLogger.info("onErrorResponse", "[uploadToBS2SingleFile].error="+ error.getMessage() + ",code=" + errCode);
                                invokeUploadCallback(jsCallback, currentFileId, type, "-1", errCode);
                            } else {
                                invokeUploadCallback(jsCallback, currentFileId, type, "-1", "-1");
                            }
                        }
                    },
                    new ProgressListener() {
                        @Override
                        public void onProgress(ProgressInfo progress) {

                        }
                    }, file);
            // The whole file goes in one request signed with the put token.
            request.getHeaders().put("Authorization", bs2PutAuth);
            request.getHeaders().put("Content-Type", type);
            request.setMethod(2);
            HttpManager.getInstance().submitRequest(request);
        }
    }

    /**
     * Does nothing without a callback. Otherwise it sends a JSON object with fileId, fileType,
     * progress and error, wrapped in single quotes. Error is "" on success, and putOpt leaves out
     * any key whose value is null.
     */
    public void invokeUploadCallback(IApiModule.JsCallback jsCallback, String currentFileId, String type, String progress, String errCode) {
        if (jsCallback!=null) {
            JSONObject root = new JSONObject();
            try {
                root.putOpt("fileId", currentFileId);
                root.putOpt("fileType", type);
                root.putOpt("progress", progress);
                root.putOpt("error", errCode);
                String res = "'"+root.toString()+"'";
                jsCallback.invokeCallback(res);
            } catch (JSONException e) {
                MLogger.info("JSONException", "[onErrorResponse].JSONException");
            }
        }
    }

    /**
     * 判断权限
     * @param retryCount
     * @param anchorId
     * @param tiebaId
     */
    @Override
    public void getTiebaManageRight(long retryCount, long anchorId,long tiebaId) {
         // Each call makes its own TiebaManageCallback, which handles both outcomes. The post
         // carries anchorId, the signed-in user's id as operUID, tiebaId and the auth token, and
         // the answer reaches listeners as onQueryTiebaManage.
         TiebaManageCallback tiebaManageCallback = new TiebaManageCallback();
         String url = UrlConfig.TiebaCanForbidFansUrl;
         RequestParams params = RequestParamsFactory.createRequestParams();
         params.put("anchorId", String.valueOf(anchorId));
         params.put("operUID", String.valueOf(CoreManager.getAuthCore().getUserId()));
         params.put("tiebaId",String.valueOf(tiebaId));
         params.put("token", AuthSDK.getToken());
         MLogger.debug("lzq","getTiebaManageRight");
         HttpManager.getInstance().submitPostRequest(url, params, tiebaManageCallback, tiebaManageCallback);
    }

    @Override
    public void getDiscoveryTiebaInfo() {

        ResponseListener<String> responseListener = new ResponseListener<String>() {
            @Override
            public void onResponse(final String result) {
                /**这里是为了子线程解析Discovery的内容*/
                ScheduledTaskExecutor.getInstance().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // Gson throws for malformed text or a root that is not an object, and
                            // the catch below turns that into a failure notification.
                            com.google.gson.JsonObject jsonElement = new com.google.gson.JsonParser().parse(result).getAsJsonObject();
                            if (jsonElement == null) {
                                notifyDiscoveryTiebaInfoFailed();
                                return;
                            }
                            // On success listeners receive the parsed DiscoveryResult with
                            // RESULT_OK.
                            DiscoveryResult discoveryResult = JsonParser.fromJson(jsonElement, DiscoveryResult.class);
                            notifyDiscoveryTiebaInfo(discoveryResult);
                        } catch (Throwable e) {
                            MLogger.error(this,"haoran, exception is TiebaCoreImp class getDiscoveryTiebaInfo method,e = " + e);
                            notifyDiscoveryTiebaInfoFailed();
                        }
                    }
                },0);
            }
        };

        // Network errors report the same failure as parse errors, so listeners handle one outcome
        // path.
        ErrorListener errorListener = new ErrorListener() {
            @Override
            public void onErrorResponse(RequestError error) {
                notifyDiscoveryTiebaInfoFailed();
            }
        };

        String tmpUrl = UrlConfig.DiscoveryConfigUrl;
        RequestParams params = RequestParamsFactory.createRequestParams();
        HttpManager.getInstance().submitStringRequest(tmpUrl, params, responseListener, errorListener);
    }

    public void notifyDiscoveryTiebaInfo(Object result){
        // Notifies through the ClientNotifier core from CoreManager rather than through the
        // inherited notifyClients.
        ClientNotifier clientNotifier = CoreManager.getCore(ClientNotifier.class);
        clientNotifier.notifyClients(ITieBaClient.class,"onGetDiscoveryTiebaInfo",RESULT_OK,result);
    }

    public void notifyDiscoveryTiebaInfoFailed(){
        ClientNotifier clientNotifier = CoreManager.getCore(ClientNotifier.class);
        clientNotifier.notifyClients(ITieBaClient.class,"onGetDiscoveryTiebaInfo",RESULT_INVALID,null);
    }

    /**
     * One object serves as both the response and the error listener. uid starts at 0 and keeps
     * that value when the reply has no data object, so listeners then receive uid 0.
     */
    private class TiebaManageCallback implements ErrorListener, ResponseListener<String> {
        long uid = 0;
        @Override
        public void onErrorResponse(RequestError error) {
            // Errors are only logged and listeners get no onQueryTiebaManage call.
            if (error instanceof TimeoutError) {
                MLogger.warn(this, "request time out.");
            }
            if (error.responseData != null) {
                MLogger.warn(this, "request fail. code:%d", error.responseData.statusCode);
            }
        }

        @Override
        public void onResponse(String response) {
            try {
                MLogger.verbose("lzq", "TiebaManageResponse "+ response);
                JSONObject responseData = new JSONObject(response);
                // A missing resultCode reads as 0.
                int resultCode = responseData.optInt("resultCode");
                JSONObject data =responseData.optJSONObject(DATA);
                if(data != null) {
                    uid = data.optLong("uid");
                }
                MLogger.verbose("lzq", "onTiebaManageResponse resultCode is "+resultCode+" uid="+uid);
                notifyClients(ITieBaClient.class, "onQueryTiebaManage", resultCode,uid);

            } catch (
                    Exception e) {
                // A body that is not JSON is logged, and listeners are not notified.
                MLogger.info("lzq", "TiebaManageResponse Exception:" + e);
            }
        }
    }
}
