/*
 * Runs a file upload as a chain of steps posted as messages to messageHandler through sendState.
 * Each handler stores its step in uploadState and uploadInfo.uploadState, then starts that step's
 * HTTP request, and each response callback acts only while uploadState still equals its step. A
 * chunked upload goes token, file state, upload id or last part number, chunks, commit with a
 * SHA-1 check against the ETag, then a download URL; a feedback upload is one form post. dnsTask
 * resolves hosts and answers with STATE_DNS_RESOLVED. Recoverable failures go to
 * uploadListener.retryUpload with a Runnable that restarts a step; fatal ones reach onError.
 */
package com.garvato.core.logupload;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;

import com.duowan.mobile.YYApp;
import com.yy.mobile.YYHandler;
import com.yy.mobile.config.AppConfig;
import com.yy.mobile.guid.GuidFactory;
import com.yy.mobile.http.ErrorListener;
import com.yy.mobile.http.FilePostRequest;
import com.yy.mobile.http.HttpManager;
import com.yy.mobile.http.ParamsPostRequest;
import com.yy.mobile.http.PostRequest;
import com.yy.mobile.http.ProgressInfo;
import com.yy.mobile.http.ProgressListener;
import com.yy.mobile.http.RequestError;
import com.yy.mobile.http.RequestParams;
import com.yy.mobile.http.DefaultRequestParams;
import com.yy.mobile.http.ResponseListener;
import com.yy.mobile.http.ServerError;
import com.yy.mobile.http.StringPostRequest;
import com.yy.mobile.http.StringRequest;
import com.yy.mobile.util.AppInfo;
import com.yy.mobile.util.FileHashUtils;
import com.yy.mobile.util.FileUtils;
import com.yy.mobile.util.PhoneInfoUtil;
import com.yy.mobile.util.StringUtils;
import com.yy.mobile.util.asynctask.ScheduledTaskExecutor;
import com.yy.mobile.util.log.MLogger;
import com.yy.mobile.util.valid.ValidUtils;
import com.yy.udbauth.AuthSDK;
import com.garvato.core.CoreManager;
import com.garvato.core.UrlConfig;
import com.garvato.core.auth.IAuthCore;
import com.garvato.core.setting.SuggestImpl;
import com.garvato.core.statistic.StatisticApi;
import com.ixnofen.R;

import java.io.File;
import java.io.IOException;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * BS2上传文件任务.实现了上传日志，上传反馈等任务
 *
 */
public class UploadTask {

    /**
     * Error code handed to onError when the feedback server answers with status 413.
     */
    public static final int FEEDBACK_OVERSIZE_ERROR = -15;
    /**
     * Stored in uploadState by quit(). It matches none of the states the response callbacks check
     * for, so their results are dropped until a handler sets a new state.
     */
    public static final int QUIT_STATE = -16;

	//BS2 APPKEY
    public static final String APPKEY = "<BS2_APP_KEY>";
    /**
     * Retry keys passed to uploadListener.retryUpload, one per kind of request, so the retry
     * policy can tell which request failed.
     */
    public static final String GET_UPLOAD_TOKEN_METHOD = "getUploadToKen";
    public static final String GET_BS_FILE_STATE_METHOD = "getBSFileState";
    public static final String GET_UPLOAD_ID_METHOD = "getUploadid";
    public static final String GET_BS2_PART_NUMBER_METHOD = "getBS2UploadPartNumber";
    public static final String START_CHUNK_UPLOAD_METHOD = "startChunkUpload";
    public static final String COMMIT_BS2_FILE_METHOD = "commitBS2File";
    public static final String UPLOAD_FEEDBACK_METHOD = "uploadFeedBack";
    
    /**
     * Copied onto the UploadResponseResult given to both the finish listener and the error path.
     */
    public UploadRequestInfo requestInfo;

    /*
     * 上传完成回调
     */
    public interface UploadFinishListener extends UploadCallback{
    	/**
    	 * Runs on the thread of mHandler, posted from finishUpload, with a success result carrying
    	 * the final URL and message.
    	 */
    	void onUploadFinished(UploadResponseResult result);
    }
    
	/**
	 * 262144 bytes. startChunkUpload ends each chunk at the next multiple of this value, so chunks
	 * stay aligned even when a resumed upload starts in the middle of a chunk.
	 */
	public static final long CHUNK_SIZE = 256 * 1024; // 切块上传的单个片段大小
    /**
     * Shared, mutable record of the upload: addresses, host names, token, ids, file path and
     * progress. It must be assigned before initUpload. Every step reads and writes it, and
     * onGetDns replaces it with the object delivered in the DNS message.
     */
    public UploadBS2Info uploadInfo;
    /**
     * Handler whose thread receives the posted finish callback; state messages run on
     * messageHandler instead.
     */
    private Handler mHandler;
    /**
     * A single DnsResolveTask reused for every lookup. Each caller reconfigures it with a host and
     * a type code from 0 to 3 before posting it, and it reports back through messageHandler.
     */
    private DnsResolveTask dnsTask;
    /**
     * Retry policy and error sink. It gets messageHandler in setUploadListener, and initUpload
     * copies its retry count into dnsTask.
     */
    private UploadRetryManager uploadListener;
    private UploadFinishListener finishListener;
    /**
     * Set by quit() and checked only at the start of startChunkUpload, so it stops the next chunk
     * but not the other steps.
     */
    private boolean quitRequested = false;
    /**
     * Byte count at which the progress text was last refreshed. onProgress refreshes only after at
     * least 1% of the file has passed since this value.
     */
    private long lastProgressBytes = 0;
    /**
     * Current step. Every response callback compares it with its own step, which discards late
     * answers to requests from a step that is no longer current.
     */
    private int uploadState;
    /**
     * elapsedRealtime when the last chunk request was queued; the chunk success callback adds the
     * time since then to uploadInfo.uploadCost.
     */
    private long chunkStartTime = 0;
    //文件SHA1，用来做上传结果校验
    private String fileSha1;

    //state define
    public static final int STATE_GET_TOKEN = 1;
    /**
     * These values and STATE_GET_TOKEN serve two roles: they are the message codes messageHandler
     * handles, and they are the values kept in uploadState.
     */
    public static final int STATE_GET_FILE_STATE = 2;
    public static final int STATE_FILE_STATE_RESULT = 3;
    public static final int STATE_GENERATE_URL = 4;
    public static final int STATE_DNS_RESOLVED = 5;
    public static final int STATE_GET_UPLOAD_ID = 6;
    public static final int STATE_UPLOAD_INFO = 7;
    public static final int STATE_TOKEN_EXPIRED = 8;
    public static final int STATE_FINISH_UPLOAD = 9;
    public static final int STATE_UPLOADING_CHUNK = 10;
    public static final int STATE_COMMIT_FILE = 11;
    public static final int STATE_GET_PART_NUMBER = 12;
    public static final int STATE_LAST_PROGRESS = 13;
    public static final int STATE_FEEDBACK = 14;

    public static final int ERROR_CODE_12 = -12;
    public static final int ERROR_CODE_13 = -13;
    public static final int ERROR_CODE_14 = -14;

    /**
     * Negative codes passed as errorcode to retryUpload or onError. GENERAL_UPLOAD_ERROR is also
     * the message code that routes to onError, with the failing step as its first argument.
     */
    public static final int PARSE_ERROR = -2; // handle any json parse error
    public static final int UNKNOWN_ERROR = -3;
    public static final int UNKNOWN_FILE_STATUS_ERROR = -4;
    public static final int CHUNK_PATH_ERROR = -5;
    public static final int GENERAL_UPLOAD_ERROR = -6;
    public static final int SHA1_MISMATCH_ERROR = -7;

    /**
     * 10485760 bytes. A feedback file this size or larger is left out of the form, but the
     * feedback text is still posted.
     */
    public static final int MAX_FEEDBACK_FILE_SIZE = 10 * 1024 * 1024; // 10 MB //最大反馈上传文件
    /**
     * Bucket name sent with the token request.
     */
    public static final String LOG_UPLOAD_BUCKET = "logupload"; //日志上传bucket
    private static final String TAG = UploadTask.class.getSimpleName();

    /**
     * The messageHandler field initializer runs before this body, so dnsTask gets a live handler.
     * That handler is built on the looper of the constructing thread, so every state handler runs
     * there.
     */
    public UploadTask(Handler handler) {

        mHandler = handler;
        dnsTask = new DnsResolveTask(messageHandler);
    }

    /**
     * 设置上传的监听器，比如整个上传任务完成的时候的回调
     * @param uploadListener
     */
    public void setUploadListener(UploadRetryManager uploadListener) {
        // Must run before initUpload, which reads getRetryCounts, and before setFinishListener,
        // which calls setListener on this object.
        this.uploadListener = uploadListener;
        /** 设置消息发送的handler */
        this.uploadListener.setYYHandler(messageHandler);

    }

    /**
     * 初始化整个上传任务
     */
    public void initUpload(String token, String uid, String appVersion,
                           String description, String bucket, String sha1, UploadRequestInfo req) {
    	// A blank sha1 argument means the hash is computed here from uploadInfo.uploadFilePath.
    	fileSha1 = sha1;
    	requestInfo = req;
        // dnsTask gets the same retry count as the retry policy.
        dnsTask.setRetryCounts(uploadListener.getRetryCounts());
        if(ValidUtils.isBlank(fileSha1)) {
        	try {
				// An IOException is only logged. fileSha1 then stays blank, so the ETag check in
				// commitFile cannot succeed and a chunked upload ends with SHA1_MISMATCH_ERROR.
				fileSha1 = FileHashUtils.computeSha1(uploadInfo.uploadFilePath);
			} catch (IOException e) {
				MLogger.errorWithStack(TAG, "rowan-initUploadInfo get sha1 error", e);
			}
        }

        // Feedback uploads skip the token and storage steps; the empty string becomes the url
        // argument of uploadingFeedBack.
        if (uploadInfo.isFeedBack)
            sendState(STATE_FEEDBACK, "");
        else
            sendState(STATE_GET_TOKEN);
    }

    /**
     * 终止上传
     */
    /** Sends the pack at uploadInfo's path; the arguments name the request it belongs to. */
    public void upload(String path, String sessionid, String bucket, String name, String contentType, String sha1, UploadRequestInfo req) {
        // contentType is used later in the commit, upload id and chunk request headers. The token
        // passed on is whatever uploadInfo already holds.
        uploadInfo.contentType = contentType;
        initUpload(uploadInfo.token, sessionid, null, name, bucket, sha1, req);
    }

    /**
     * Marks the task as stopped. Callbacks of the current step fail their state check, and
     * startChunkUpload returns at once.
     */
    public void quit() {
        uploadState = QUIT_STATE;
        quitRequested = true;
        MLogger.info(TAG, "rowan-upload chunk quit.");
    }
    
    /**
     * Reads the last uploaded part. Without a chunk address, it first resolves a host as DNS type
     * 2: the zone from uploadInfo, or a host built from the bucket name when the zone is blank.
     * onGetDns then sends STATE_GET_PART_NUMBER, which runs this method again.
     */
    private void requestPartNumber() {
    	if(StringUtils.isEmpty(uploadInfo.uploadChunkIp)) {
            String zone;
            if(ValidUtils.isBlank(uploadInfo.zone)) {
                zone = uploadInfo.bucketname + ".bs2.storage.example";
            } else {
            	zone = uploadInfo.zone;
            }
            
            // 2: 解析获取分块号的地址
	    	dnsTask.setHostInfo(zone, 2, uploadInfo);
	  	    // Runs the lookup on the ScheduledTaskExecutor with no delay rather than on the
	  	    // handler thread.
	  	    ScheduledTaskExecutor.getInstance().postDelayed(dnsTask, 0);
		} else {
			getLastPartNumber();
		}
    }
    
    /**
     * Sends a GET with ?getlastpart to the chunk address. The success callback resumes through
     * STATE_LAST_PROGRESS. Failures retry this step, restart from the file state, or renew the
     * token.
     */
    public void getLastPartNumber() {
	    MLogger.debug(TAG, "rowan-getBS2UploadPartNumber0 uploadinfo="+uploadInfo);
	    String url = "http://" + uploadInfo.uploadChunkIp
	    		+ "/"
	            + uploadInfo.filename + "?getlastpart";
	    RequestParams param = new DefaultRequestParams();
	    
	    // uploadid is added only when already known, for example from an earlier getUploadid reply
	    // or a previous part-number reply.
	    if(!StringUtils.isEmpty(uploadInfo.uploadid)) {
	    	param.put("uploadid", uploadInfo.uploadid);
	    }
	    
	    url = HttpManager.getInstance().appendParams(url, param);
	    MLogger.info(TAG, "rowan-getBS2UploadPartNumber0 url="+url+" mUploadState = "+uploadState);
	    // uploadInfo.url holds the URL of the latest storage request, whichever step sent it.
	    uploadInfo.url = url;
	    StringRequest request = new StringRequest(HttpManager.getInstance().getCache(), url, null,
	            new ErrorListener() {

	                @Override
	                public void onErrorResponse(RequestError error) {
	                    String msg = "rowan-getBS2UploadPartNumber0 error:"
	                            + error + ",responseData=" + error.responseData
	                            + " mUploadState = "+uploadState;
	                    MLogger.info(TAG, msg);
	                    // Only the current step reacts; an error that arrives after the state
	                    // moved on is just logged.
	                    if (uploadState == STATE_GET_PART_NUMBER) {// 仅在这个状态时才做重试只在这里处理

	                        // Status 407 is treated as an expired token and restarts the flow at
	                        // STATE_GET_TOKEN.
	                        if (error.responseData != null && error.responseData.statusCode == 407) {
	                            sendState(STATE_TOKEN_EXPIRED);
	                        } else {
	                            int errCode = UNKNOWN_ERROR;
	                            if (error.responseData != null)
	                                errCode = error.responseData.statusCode;
	                            // For 400 and 507 the retry starts again from the file state;
	                            // other codes retry only the part-number query. Both clear
	                            // uploadChunkIp, so the host is resolved again.
	                            if(errCode == 400 || errCode == 507) {
	                            	uploadListener.retryUpload(STATE_GET_PART_NUMBER, errCode,
                                            msg, false, GET_BS2_PART_NUMBER_METHOD,
                                            new Runnable() {

                                                @Override
                                                public void run() {
                                                    uploadInfo.uploadChunkIp = null;
                                                    sendState(STATE_GET_FILE_STATE);
                                                }

                                            });
	                            } else {
	                            	uploadListener.retryUpload(STATE_GET_PART_NUMBER, errCode,
                                            msg, false, GET_BS2_PART_NUMBER_METHOD,
                                            new Runnable() {

                                                @Override
                                                public void run() {
                                                    uploadInfo.uploadChunkIp = null;
                                                    sendState(STATE_GET_PART_NUMBER);
                                                }

                                            });
	                            }
	                        }

	                    }
	                }
	            });
	    request.setSuccessListener(new ResponseListener<String>() {

	        @Override
	        public void onResponse(String response) {
	            // Replies that arrive after the step changed are ignored entirely and not even
	            // logged.
	            if (uploadState == STATE_GET_PART_NUMBER) {// 仅在这个状态时才做处理

	                MLogger.info(TAG, "rowan-getBS2UploadPartNumber0 get response="
	                        + response);
	                try {
	                    JSONObject jobj = new JSONObject(response);
	                    // getString and getLong throw JSONException when a key is absent, so a
	                    // reply lacking any of these six fields goes to the retry branch below.
	                    String bucket = jobj.getString("bucket");
	                    // A blank value keeps the existing bucket, filename, zone or uploadid.
	                    if(!ValidUtils.isBlank(bucket)) {
	                        uploadInfo.bucketname = bucket;
	                    }
	                    
	                    String filename = jobj.getString("filename");
	                    if(!ValidUtils.isBlank(filename)) {
	                    	uploadInfo.filename = filename;
	                    }
	                    
	                    long partnumber = jobj.getLong("partnumber");
	                    long currentsize = jobj.getLong("currentsize");
	                    String zone = jobj.getString("zone");
	                    		if(!ValidUtils.isBlank(zone)) {
	                    			uploadInfo.zone = zone;
	                    		}
	                    String uploadid = jobj.getString("uploadid");
	                    		if(!ValidUtils.isBlank(uploadid)) {
	                    			uploadInfo.uploadid = uploadid;
	                    		}
	                    // For example, currentsize 524288 with partnumber 1 resumes at byte 524288
	                    // with part 2. A currentsize of 0 or below starts at byte 0. Both values
	                    // are long, so they box as Long for onGetLastProgress.
	                    long startPos = 0;// 开始上传位置
	                    if (currentsize > 0) {
	                        startPos = currentsize;
	                    }
	                    sendState(STATE_LAST_PROGRESS, startPos, partnumber + 1);
	                } catch (JSONException ex) {
	                    String parsejsonMsg = "getBS2UploadPartNumber0 parse json error:" + ex;
	                    // Adds the raw cached response to the log text when one is available.
	                    if (request.getResponse() != null && request.getResponse().cacheEntry != null) {
	                    	parsejsonMsg += ",httpresponse" + request.getResponse().cacheEntry;
	                    }
						MLogger.info(TAG, parsejsonMsg);
	                    uploadListener
	                            .retryUpload(
	                                    STATE_GET_PART_NUMBER,
	                                    PARSE_ERROR,
	                                    parsejsonMsg,
	                                    false,
	                                    GET_BS2_PART_NUMBER_METHOD,
	                                    new Runnable() {

	                                        @Override
	                                        public void run() {
	                                            uploadInfo.uploadChunkIp = null;
	                                            sendState(STATE_GET_PART_NUMBER);
	                                        }

	                                    });
	                }
	            }
	        }
	    });

	    // The URL targets the resolved IP, so the HOST header carries the host name the server
	    // expects, and Authorization carries the upload token.
	    request.getHeaders().put("Authorization", uploadInfo.token);
	    request.getHeaders().put("HOST", uploadInfo.uploadChunkHost);

	    HttpManager.getInstance().addRequest(request);
	}
    

    /**
     * 上传完成，提交文件
     */
    private void commitFile(long partcount) {
        // 本接口用于在文件上传完成后，用户提交文件
        String url = "http://" + uploadInfo.uploadChunkIp
        		+ "/"
                + uploadInfo.filename + "?uploadid=" + uploadInfo.uploadid;
        // commitFile POSTs a JSON body holding partcount, written as a string, to the file URL
        // with the uploadid. It then confirms the upload by comparing the response ETag with
        // fileSha1; a match leads to STATE_GENERATE_URL.
        DefaultRequestParams param = new DefaultRequestParams();
        JSONObject jobj = new JSONObject();
        MLogger.debug(TAG, "rowan-commitBS2File uploadinfo="+uploadInfo);
        MLogger.info(TAG, 
        		"rowan-commitBS2File url="+url+",param="+param
        		+",uploadInfo="+uploadInfo+",partcount="+partcount+" mUploadState = "+uploadState);
        uploadInfo.url = url;
        try {
            jobj.put("partcount", String.valueOf(partcount));
            final StringPostRequest commitRequest = new StringPostRequest(url, param, null,
                    new ErrorListener() {

                        @Override
                        public void onErrorResponse(RequestError error) {
                            String msg = "rowan-commitBS2File commitBSFile error:" + error
                                    + ",responseData=" + error.responseData
                                    + " mUploadState = "+uploadState;
                            MLogger.info(TAG, msg);
                            if (uploadState == STATE_COMMIT_FILE) {// 仅在这个状态时才做处理

                                if (error.responseData != null && error.responseData.statusCode == 407) {
                                    sendState(STATE_TOKEN_EXPIRED);
                                } else {
                                    int errorCode = UNKNOWN_ERROR;
                                    if (error.responseData != null)
                                        errorCode = error.responseData.statusCode;
                                    // Any failure other than 407 restarts from the file state,
                                    // clearing uploadChunkIp so the chunk host is resolved again
                                    // before the next request.
                                    uploadListener.retryUpload(
                                            STATE_COMMIT_FILE,
                                            errorCode, msg, false,
                                            COMMIT_BS2_FILE_METHOD,
                                            new Runnable() {
                                                @Override
                                                public void run() {
                                                    // 重试，需要重新获取uploadip
                                                    uploadInfo.uploadChunkIp = null;
                                                    sendState(STATE_GET_FILE_STATE);
                                                }
                                            });
                                }

                            }
                        }
                    });
            commitRequest.getHeaders().put("Authorization", uploadInfo.token);
            commitRequest.getHeaders().put("Content-Type", uploadInfo.contentType);
            commitRequest.getHeaders().put("HOST", uploadInfo.uploadChunkHost);
            // The JSON text is the request body; param stays empty.
            commitRequest.setString(jobj.toString());
            commitRequest.setSuccessListener(new ResponseListener<String>() {
                @Override
                public void onResponse(String response) {
                   MLogger.info(TAG, "rowan-commitBS2File response="
                            + response+" mUploadState = "+uploadState);
                    if (uploadState == STATE_COMMIT_FILE) {
                    	boolean sha1success = false;
                    	/**
                    	 * 校验上传文件sha1，对比文件sha1值
                    	 */
                    	if(commitRequest.getResponse() != null && commitRequest.getResponse().cacheEntry != null) {
                    		Map<String, String> responseHeaders = commitRequest.getResponse().cacheEntry.responseHeaders;
                    		// Both spellings are tried because the map is looked up by exact key.
                    		String sha1 = responseHeaders.get("Etag");
                    		if(StringUtils.isEmpty(sha1)) {
                    			sha1 = responseHeaders.get("ETag");
                    		}
                    		

                    		MLogger.info(TAG, "rowan-commitBS2File response sha1="+sha1+", responseHeaders="+responseHeaders);
                    		if(!StringUtils.isEmpty(sha1)) {
                    			// This is an exact string comparison, so the ETag must be in the
                    			// same form as fileSha1. An empty ETag never matches.
                    			if(sha1.equals(fileSha1)) {
                    				sha1success = true;
                    			}
                    		}
                    	} 

                    	if(sha1success) {
                    		sendState(STATE_GENERATE_URL);
                    	} else {
                    		String sha1Msg = "rowan-commitBS2File sha1 error mFileSha1="+fileSha1;
                    		MLogger.info(TAG, sha1Msg);
                    		// A missing or different hash ends the upload through onError with
                    		// SHA1_MISMATCH_ERROR rather than retrying.
                    		sendState(GENERAL_UPLOAD_ERROR,
                                    STATE_COMMIT_FILE,
                                    SHA1_MISMATCH_ERROR,
                                    sha1Msg, false);
                    	}
                      
                    }
                }
            });
            HttpManager.getInstance().addRequest(commitRequest);
        } catch (JSONException e) {
            String jsonErrMsg = "rowan-commitBS2File build partcount json JSONException="
                    + e;
            MLogger.info(TAG, jsonErrMsg);
            // A failure to build the body ends the upload with PARSE_ERROR instead of a retry.
            sendState(GENERAL_UPLOAD_ERROR,
                    STATE_COMMIT_FILE,
                    PARSE_ERROR,
                    jsonErrMsg, false);
        }

    }

    /**
     * 切块上传
     * @param offset 上传位移
     * @param partNumber 组的上传次数
     */
    public void uploadChunk(long offset, long partNumber) {
       	// Without a chunk address, the zone is resolved first as DNS type 3. offset and partNumber
       	// travel with the lookup, and onGetDns sends them back in STATE_UPLOADING_CHUNK, so the
       	// same chunk is started.
       	if(StringUtils.isEmpty(uploadInfo.uploadChunkIp)) {
    		// Unlike requestPartNumber, no host is derived from the bucket here; the zone comes
    		// from the getUploadid or getlastpart reply.
    		String zone = uploadInfo.zone;
    		// 3: 解析切块上传的地址
	    	dnsTask.setTaskParams(zone, 3, offset, uploadInfo, partNumber);
	  	    ScheduledTaskExecutor.getInstance().postDelayed(dnsTask, 0);
		} else {
			startChunkUpload(offset, partNumber);
		}
    }
    
    /**
     * startchunkuploading, 切块上传
     * 
     * @param startPos
     *            , 开始上传位置
     * @param partNumber
     *            , 当前分块号
     */
    public void startChunkUpload(long startPos, long partNumber) {
        MLogger.debug(TAG, "rowan-startChunkUpload0 uploadinfo="+uploadInfo+" mQuit = "+quitRequested);
        // 先检测是否终端过
        if (quitRequested)
            return;

        // 首先检测chunk文件路径是否有效
        if (!FileUtils.isFileExisted(uploadInfo.uploadFilePath)) {
            // The whole file is the source. If it has vanished, the upload ends with
            // CHUNK_PATH_ERROR and no retry.
            String errChunkPathMsg = "rowan-startChunkUpload0 chunk UploadPath error: mUploadPath = "
                    + uploadInfo.uploadFilePath;
            MLogger.error(TAG, errChunkPathMsg);
            sendState(GENERAL_UPLOAD_ERROR,
                    STATE_UPLOADING_CHUNK,
                    CHUNK_PATH_ERROR,
                    errChunkPathMsg, false);
            return;
        }        

        File uploadFile = new File(uploadInfo.uploadFilePath);
        long fileLen = uploadFile.length();
        // Offsets below 0 or more than two chunks past the end restart from 0 with the same part
        // number. For example, a 1000000-byte file accepts start offsets up to 1524288.
        if (startPos < 0 || startPos > fileLen + CHUNK_SIZE * 2) {// 碰到非法值则重头开始上传
            startChunkUpload(0, partNumber);
            return;
        }
        
        // A part number below 0, or larger than the file length in bytes, is reset to 0.
        if(partNumber < 0 || partNumber > fileLen) {
        	partNumber = 0;
        }

        // Ends at the next CHUNK_SIZE boundary above startPos. For example, startPos 300000 gives
        // 300000 + 262144 - 37856 = 524288, and startPos 262144 also gives 524288. The end is then
        // clipped to the file length.
        long endPos = startPos + CHUNK_SIZE - (startPos % CHUNK_SIZE);// 结束点最多不能超过CHUNK_SIZE
        if (endPos > fileLen)
            endPos = fileLen;

        // startPos is at least 0 here, so endPos is at least CHUNK_SIZE before clipping; it can
        // only be 0 when the file is empty.
        if (endPos <= 0) {
        	String endposmsg = "rowan-startChunkUpload0 chunk endIndex is 0";
            MLogger.error(TAG, endposmsg);
            sendState(GENERAL_UPLOAD_ERROR,
                    STATE_UPLOADING_CHUNK,
                    CHUNK_PATH_ERROR,
                    endposmsg, false);
            return;
        }

        MLogger.info(TAG,
        		"rowan-startChunkUpload0 fileLen="+fileLen+
        		",startIndex="+startPos+
        		",endIndex="+endPos+
        		",partnumber="+partNumber);
        
        // Since endPos is already clipped, this branch is taken when startPos has reached the file
        // length, meaning every byte was sent.
        if(startPos >= fileLen || endPos > fileLen) {
        	// Bounds the part count before committing. For example, a 1000000-byte file uploads
        	// parts 0 to 3 at offsets 0, 262144, 524288 and 786432. The last success calls
        	// uploadChunk(1000000, 4), and 4 lies between 0 and topLimit (1000000/262144 + 1) * 2
        	// = 8, so STATE_COMMIT_FILE is sent with partcount 4.
        	long topLimit = (fileLen/CHUNK_SIZE + 1) * 2;
        	if(partNumber > 0 && partNumber < topLimit) {
        		uploadInfo.uploadTimes = partNumber;
        		sendState(STATE_COMMIT_FILE, partNumber);
        		return;
        	}
        	
        	String errChunkPathMsg = 
    		        "milo-startChunkUpload0 unknow error fileLen="+fileLen
    				+",startIndex="+startPos+",endIndex="+endPos+",partnumber="+partNumber
    				+",topLimit="+topLimit;
            MLogger.info(TAG, errChunkPathMsg);
            // A part number outside that range is retried from the file state, with the chunk
            // address cleared.
            uploadListener.retryUpload(
                    STATE_UPLOADING_CHUNK,
                    CHUNK_PATH_ERROR, errChunkPathMsg,
                    false, START_CHUNK_UPLOAD_METHOD,
                    new Runnable() {
                        @Override
                        public void run() {
                            // 断点起始点或偏移值不对，重试，清零后重新查询文件状态
                            uploadInfo.uploadChunkIp = null;
                            sendState(STATE_GET_FILE_STATE);
                        }
                    });
            return;        		
        }
        
        String originUrl = "http://" + uploadInfo.uploadChunkIp
        		+ "/"
                + uploadInfo.filename;
        final DefaultRequestParams param = new DefaultRequestParams();

        // Each chunk is sent with its part number and with the uploadid from the upload id or
        // part-number step.
        param.put("partnumber", String.valueOf(partNumber));
        param.put("uploadid", uploadInfo.uploadid);
        originUrl = HttpManager.appendParams(originUrl, param);
        
        MLogger.info(TAG, "milo-startChunkUpload0 url="+originUrl);
        uploadInfo.url = originUrl;
        // Captured for the success callback, which moves on to the next aligned offset and part
        // number.
        final long nextpos = endPos;//保存给start使用
        final long nextpartnumber = partNumber + 1;
        FilePostRequest<String> localUploadRequest = new FilePostRequest<String>(originUrl,
                null,
                new ResponseListener<String>() {

                    @Override
                    public void onResponse(String response) {
                    	MLogger.info(TAG, "rowan-startChunkUpload upload one chunk success, now go to next chunk  mUploadState = "+uploadState);
                        // The next chunk is started by calling uploadChunk directly, not through
                        // sendState, so uploadState stays STATE_UPLOADING_CHUNK for the whole
                        // chunk loop.
                        if (uploadState == STATE_UPLOADING_CHUNK) {
                            if (chunkStartTime > 0) {
                                long uploadPartNumberTime = SystemClock.elapsedRealtime();
                                uploadPartNumberTime -= chunkStartTime;
                                MLogger.debug(TAG, "rowan-ChunkUpload uploadPartNumberTime = " + uploadPartNumberTime);
                                
                                // uploadCost accumulates the time of each successful chunk.
                                uploadInfo.uploadCost += uploadPartNumberTime;
                            }

                            uploadChunk(nextpos, nextpartnumber);
                        }
                    }
                },
                new ErrorListener() {
                    @Override
                    public void onErrorResponse(RequestError error) {
                        String msg = "rowan-startChunkUpload0 error:" + error
                                + ",responseData=" + error.responseData
                                + " mUploadState = "+uploadState;
                        MLogger.info(TAG, msg);
                        if (uploadState == STATE_UPLOADING_CHUNK) {

                            if (error.responseData != null && error.responseData.statusCode == 407) {
                                sendState(STATE_TOKEN_EXPIRED);
                            } else {
                                int errorCode = UNKNOWN_ERROR;
                                if (error.responseData != null)
                                    errorCode = error.responseData.statusCode;
                                // Any chunk failure other than 407 restarts from the file state.
                                // Since uploadid is then set, onGetFileState goes to the
                                // part-number query, which finds where to resume.
                                uploadListener.retryUpload(
                                        STATE_UPLOADING_CHUNK,
                                        errorCode, msg, false,
                                        START_CHUNK_UPLOAD_METHOD,
                                        new Runnable() {
                                            @Override
                                            public void run() {
                                                // 重试，需要重新获取uploadip
                                                uploadInfo.uploadChunkIp = null;
                                                sendState(STATE_GET_FILE_STATE);
                                            }
                                        });
                            }
                        }
                    }
                },
                new ProgressListener() {
                    @Override
                    public void onProgress(ProgressInfo pi) {
                        if (uploadState == STATE_UPLOADING_CHUNK) {
                            // uploadedSize is this request's progress plus the chunk's start
                            // offset, so it counts bytes of the whole file.
                            uploadInfo.uploadSumSize = fileLen;
                            uploadInfo.uploadedSize = pi.getProgress()
                                    + startPos;
                            // The refresh threshold is 1% of the file. For example, for a
                            // 1000000-byte file the text changes only after 10000 more bytes, and
                            // 420000 bytes give "42%".
                            double temp = fileLen * 0.01;// 超过1%才刷新进度条
                            if (pi.getProgress() + startPos - lastProgressBytes < temp) // 刷第一次,或进度超过1%以后
                                return;
                            else
                                lastProgressBytes = pi.getProgress()
                                        + startPos;
                            double rate = lastProgressBytes / (double) fileLen * 100;
                            uploadInfo.uploadProgroess = (int) rate + "%";
                        }
                    }
                }, uploadFile);
        localUploadRequest.setMethod(2);
        // 填写各种header头
        localUploadRequest.getHeaders().put("Content-Type", uploadInfo.contentType);
        // Only the bytes from startPos to endPos of uploadFile go into this request.
        localUploadRequest.setStart(startPos);
        localUploadRequest.setEnd(endPos);
        localUploadRequest.getHeaders().put("Authorization", uploadInfo.token);
        localUploadRequest.getHeaders().put("HOST", uploadInfo.uploadChunkHost);
        HttpManager.getInstance().addRequest(localUploadRequest);

        // The timestamp is taken after the request is queued; the success callback measures from
        // here.
        chunkStartTime = SystemClock.elapsedRealtime();
        
    }

    /**
     * 请求上传id
     */
    private void requestUploadId() {
    	// Without an address for the upload id host, a host built from the bucket name is resolved
    	// as DNS type 1. onGetDns then sends STATE_GET_UPLOAD_ID, which comes back here.
    	if(ValidUtils.isBlank(uploadInfo.getUploadidIp)) {
    		//需要dns解析
    		String GET_UPLOAD_ID_HOST = uploadInfo.bucketname + ".bs2ul.storage.example";
    		// 1: 解析获取uploadid的地址
    		dnsTask.setHostInfo(GET_UPLOAD_ID_HOST, 1, uploadInfo);
    	    ScheduledTaskExecutor.getInstance().postDelayed(dnsTask, 0);
    	} else {
    		doRequestUploadId();
    	}
    }

    /**
     * 上传反馈
     */
    public void uploadFeedback(String resurl) {
        // Posts one form to UrlConfig.UserFeedbackUrl holding the nyy value and, when the file
        // exists and is small enough, the file as logsZip.zip. The resurl argument only appears in
        // the log.
        RequestParams param = new DefaultRequestParams();
        String desc = uploadInfo.feedbackMsg;

        SuggestImpl impll = new SuggestImpl();
        // FeedbackNyyValue is an inner class, so it needs an enclosing SuggestImpl instance; its
        // toString() form is what the form field carries.
        SuggestImpl.FeedbackNyyValue nyy = impll.new FeedbackNyyValue(
                desc, uploadInfo.appId, uploadInfo.contactInfo);
        param.put("nyy", nyy.toString());
        if (FileUtils.isFileExisted(uploadInfo.uploadFilePath)) {
            File file = new File(uploadInfo.uploadFilePath);
            long fileLen = file.length();
            // The comparison is strict: a file of exactly MAX_FEEDBACK_FILE_SIZE bytes is not
            // attached.
            if (fileLen < MAX_FEEDBACK_FILE_SIZE) // 限制大小
                param.putFile("file", new RequestParams.FilePart(file, "logsZip.zip"));
        }
        MLogger.info(TAG, "rowan-uploadFeedBack url="+UrlConfig.UserFeedbackUrl+", param="+param + " resurl = "+resurl+" mUploadState = "+uploadState);
        final long startUploadFeedbackTime = SystemClock.elapsedRealtime();
        HttpManager.getInstance().submitStringRequest(
                UrlConfig.UserFeedbackUrl, param,
                new ResponseListener<String>() {

                    @Override
                    public void onResponse(String response) {
                        MLogger.info(TAG, "rowan-uploadFeedBack response="
                                + response+" mUploadState = "+uploadState);
                        if (uploadState == STATE_FEEDBACK) {
                            if (startUploadFeedbackTime > 0) {
                                long uploadPartNumberTime = SystemClock.elapsedRealtime();
                                uploadPartNumberTime -= startUploadFeedbackTime;
                                // Unlike the chunk path, the feedback cost is set, not added.
                                uploadInfo.uploadCost = uploadPartNumberTime;
                            }

                            // Reports a fixed statistics event for the current user before
                            // finishing.
                            CoreManager.getCore(StatisticApi.class).reportLiveAction(CoreManager.getCore(IAuthCore.class).getUserId(),
                            		"50206", "0005");
                            // Finishes with an empty URL and the localized success text. The file
                            // is deleted here, and finishUpload checks again before deleting.
                            sendState(STATE_FINISH_UPLOAD, "",
                                    AppConfig.getInstance().getAppContext().getString(R.string.str_feedback_success));
                            if (FileUtils.isFileExisted(uploadInfo.uploadFilePath))
                                FileUtils.removeDir(uploadInfo.uploadFilePath);
                        }
                    }
                }, new ErrorListener() {

                    @Override
                    public void onErrorResponse(RequestError error) {
                        String msg = "rowan-uploadFeedBack error:" + error
                                + ",responseData=" + error.responseData
                                + " mUploadState = "+uploadState;
                        MLogger.info(TAG, msg);
                        if (uploadState == STATE_FEEDBACK) {
                            int errorCode = UNKNOWN_ERROR;
                            if (error.responseData != null)
                                errorCode = error.responseData.statusCode;
                            try {
                                // Status 413 ends the upload with FEEDBACK_OVERSIZE_ERROR. If
                                // responseData is null, the dereference throws, the catch logs it,
                                // and the error falls through to a retry.
                                if (error instanceof ServerError) {
                                    if (error.responseData.statusCode == 413) {
                                        // 请求超出大小限制
                                        sendState(
                                                GENERAL_UPLOAD_ERROR,
                                                STATE_FEEDBACK,
                                                FEEDBACK_OVERSIZE_ERROR,
                                                YYApp.appContext.getString(R.string.str_feedback_error),
                                                false);

                                        return;
                                    }
                                }
                            } catch (Exception e) {
                                MLogger.errorWithStack(TAG, "rowan-sendSendback remove oversize log error",e);
                            }

                            // Other failures retry the feedback, passing the localized error text
                            // as the message instead of the logged detail.
                            uploadListener.retryUpload(
                                    STATE_FEEDBACK, errorCode,
                                    YYApp.appContext.getString(R.string.str_feedback_error),
                                    false, UPLOAD_FEEDBACK_METHOD,
                                    new Runnable() {

                                        @Override
                                        public void run() {
                                            sendState(STATE_FEEDBACK, "");
                                        }
                                    });

                        }
                    }
                });
    }

    /**
     * 请求上传到BS2的token
     */
    public void requestUploadToken() {
        // Asks UrlConfig.UploadTokenUrl for an upload token. A JSON reply with result 0 stores the
        // token and moves to the file state. Any other result code ends the upload with that code.
        // Unparsable replies and transport errors retry the token step.
        RequestParams param = new DefaultRequestParams();

        param.put("token", AuthSDK.aHl());
        param.put("appid", APPKEY);
        param.put("uid", String.valueOf(CoreManager.getAuthCore().getUserId()));
        param.put("version", AppInfo.getInstance(
                AppConfig.getInstance().getAppContext()).getVersionName());
        param.put("guid", GuidFactory.getInstance().getGuid());
        param.put("imei", PhoneInfoUtil.getImei(YYApp.appContext));
        param.put("bucket", LOG_UPLOAD_BUCKET);
        // fileName comes from uploadInfo, so it must be set before initUpload.
        param.put("fileName", uploadInfo.filename);
        MLogger.debug(TAG, "rowan-getUploadToken url="+UrlConfig.UploadTokenUrl + " mUploadState = "+uploadState);
        HttpManager.getInstance().submitStringRequest(
                UrlConfig.UploadTokenUrl, param,
                new ResponseListener<String>() {

                    @Override
                    public void onResponse(String response) {
                        MLogger.info(TAG, "rowan-getUploadToken response="
                                + response+" mUploadState = "+uploadState);
                        if (uploadState == STATE_GET_TOKEN) {
                            try {
                                JSONObject jobj = new JSONObject(response);
                                final int tokenCode = jobj.getInt("result");
                                if (tokenCode == 0) {
                                    final String token = jobj
                                            .getString("token");
                                    uploadInfo.token = token;
                                    sendState(STATE_GET_FILE_STATE);
                                } else {
                                	String getTokenErrorMsg = "rowan-getUploadToken error response="
                                		+ response;
                                    sendState(GENERAL_UPLOAD_ERROR, STATE_GET_TOKEN, tokenCode, getTokenErrorMsg, false);
                                }
                            } catch (JSONException ex) {
                            	// parse json error，则进行重试
                                String parsejsonMsg = "rowan-getUploadToken parse json error:" + ex;
                                uploadListener.retryUpload(STATE_GET_TOKEN,
                                        PARSE_ERROR,
                                        parsejsonMsg,
                                        false, GET_UPLOAD_TOKEN_METHOD,
                                        new Runnable() {
                                            @Override
                                            public void run() {
                                                sendState(STATE_GET_TOKEN);
                                            }
                                        });

                            }
                        }
                    }
                }, new ErrorListener() {

                    @Override
                    public void onErrorResponse(RequestError error) {
                       String msg = "rowan-getUploadToken get token error:"
                                + error + ",responseData=" + error.responseData
                                + " mUploadState = "+uploadState;
                        MLogger.info(TAG, msg);
                        // There is no 407 branch here: every error in the token step is handed to
                        // the retry policy.
                        if (uploadState == STATE_GET_TOKEN) {
                            int errorCode = UNKNOWN_ERROR;
                            if (error.responseData != null)
                                errorCode = error.responseData.statusCode;

                            uploadListener.retryUpload(STATE_GET_TOKEN,
                                    errorCode, msg, false,
                                    GET_UPLOAD_TOKEN_METHOD, new Runnable() {
                                        @Override
                                        public void run() {
                                            sendState(STATE_GET_TOKEN);
                                        }
                                    });
                        }
                    }
                });
    }

    /**
     * 查询文件的状态，比如是否刚好已经在BS2上传过某个文件
     */
    private void queryFileState() {
    	// Without a state-query address, a host built from the bucket name is resolved as DNS type
    	// 0. onGetDns then sends STATE_GET_FILE_STATE, which comes back here.
    	if(ValidUtils.isBlank(uploadInfo.getStateIp)) {
    		//需要dns解析
    		String GET_FILE_STATE_HOST = uploadInfo.bucketname + ".bs2dl.storage.example";
    		// 0: 解析查询文件状态的地址
    		dnsTask.setHostInfo(GET_FILE_STATE_HOST, 0, uploadInfo);
    	    ScheduledTaskExecutor.getInstance().postDelayed(dnsTask, 0);
    	} else {
    		fetchFileState();
    	}
    }
    
    /**
     * POSTs ?uploads to the upload id host to open a multipart upload. The reply supplies zone,
     * uploadid and chunk, and STATE_UPLOAD_INFO then starts the first chunk at offset 0 with part
     * 0.
     */
    private void doRequestUploadId() {
    	MLogger.debug(TAG, "rowan-getUploadid0 uploadinfo="+uploadInfo);
    	
        String url = "http://" + uploadInfo.getUploadidIp
        		+ "/"
                + uploadInfo.filename + "?uploads";

        MLogger.info(TAG, "rowan-getUploadid0 url="+url+" mUploadState = "+uploadState);
        uploadInfo.url = url;
        DefaultRequestParams param = new DefaultRequestParams();
        ParamsPostRequest<String> postRequest = new ParamsPostRequest<String>(url, param, null,
                new ErrorListener() {

                    @Override
                    public void onErrorResponse(RequestError error) {
                        String msg = "rowan-getUploadid error:" + error
                                + ",responseData=" + error.responseData
                                + " mUploadState = "+uploadState;
                        MLogger.info(TAG, msg);
                        if (uploadState == STATE_GET_UPLOAD_ID) {// 仅在这个状态时才做重试只在这里处理

                            if (error.responseData != null && error.responseData.statusCode == 407) {
                                sendState(STATE_TOKEN_EXPIRED);
                            } else {
                                int errorCode = UNKNOWN_ERROR;
                                if (error.responseData != null)
                                    errorCode = error.responseData.statusCode;
                                uploadListener.retryUpload(STATE_GET_UPLOAD_ID,
                                        errorCode, msg, false,
                                        GET_UPLOAD_ID_METHOD, new Runnable() {
                                            @Override
                                            public void run() {
                                            	// Clearing getUploadidIp makes the retried step
                                            	// resolve the host again.
                                            	uploadInfo.getUploadidIp = null;
                                                sendState(STATE_GET_UPLOAD_ID);
                                            }
                                        });

                            }
                        }
                    }
                });
        
        postRequest.setSuccessListener(new ResponseListener<String>() {

		    @Override
		    public void onResponse(String response) {
		        MLogger.info(TAG, "rowan-getUploadid response="+response+" mUploadState = "+uploadState);
		        if (uploadState == STATE_GET_UPLOAD_ID) {// 仅在这个状态时才做处理

		            try {
		                JSONObject jobj = new JSONObject(response);
		                // All three keys must be present. Unlike the part-number reply, the zone
		                // and uploadid here overwrite the old values even when blank.
		                uploadInfo.zone = jobj.getString("zone");
		                uploadInfo.uploadid = jobj.getString("uploadid");
		                uploadInfo.chunk = jobj.getLong("chunk");
		                sendState(STATE_UPLOAD_INFO);
		            } catch (JSONException ex) {
		                String jsonParseErrMsg = "rowan-getUploadid parse json error:"
		                        + ex;
		                if (postRequest.getResponse() != null && postRequest.getResponse().cacheEntry != null) {
		                	jsonParseErrMsg += ",httpresponse" + postRequest.getResponse().cacheEntry;
		                }
						MLogger.info(TAG, jsonParseErrMsg);
		                uploadListener
		                        .retryUpload(
		                                STATE_GET_UPLOAD_ID,
		                                PARSE_ERROR,
		                                jsonParseErrMsg,
		                                false,
		                                GET_UPLOAD_ID_METHOD,
		                                new Runnable() {

		                                    @Override
		                                    public void run() {
		                                    	uploadInfo.getUploadidIp = null;
		                                        sendState(STATE_GET_UPLOAD_ID);
		                                    }

		                                });
		            }
		        }
		    }
		});

        // 填写各种header头
        postRequest.getHeaders().put("Authorization", uploadInfo.token);
        postRequest.getHeaders().put("Content-Type", uploadInfo.contentType);
        // HOST names the upload id host, while the URL uses its IP.
        postRequest.getHeaders().put("HOST", uploadInfo.getUploadidHost);

        HttpManager.getInstance().addRequest(postRequest);
    }
    
    /**
     * GETs ?fileinformationv2 from the state-query address. filestatus 0 or -1 is forwarded to
     * onGetFileState; any other value ends the upload with UNKNOWN_FILE_STATUS_ERROR.
     */
    private void fetchFileState() {
    	MLogger.debug(TAG, "rowan-getBSFileState0 uploadinfo="+uploadInfo);
        String fileInfoUrl = "http://" + 
        		uploadInfo.getStateIp
                + "/" + uploadInfo.filename
                + "?fileinformationv2";

        MLogger.info(TAG, "rowan-getBSFileState0 url="+fileInfoUrl+" mUploadState = "+uploadState);
        uploadInfo.url = fileInfoUrl;
        StringRequest request = new StringRequest(HttpManager.getInstance().getCache(),
                fileInfoUrl, null, new ErrorListener() {

                    @Override
                    public void onErrorResponse(RequestError error) {
                        String msg = "rowan-getBSFileState0 error:"
                                + error + ",responseData=" + error.responseData
                                + " mUploadState = "+uploadState;
                        MLogger.info(TAG, msg);
                        if (uploadState == STATE_GET_FILE_STATE) {
                            if (error.responseData != null && error.responseData.statusCode == 407) {
                                sendState(STATE_TOKEN_EXPIRED);
                            } else {
                                int errCode = UNKNOWN_ERROR;
                                if (error.responseData != null)
                                    errCode = error.responseData.statusCode;
                                uploadListener.retryUpload(STATE_GET_FILE_STATE,
                                        errCode, msg, false,
                                        GET_BS_FILE_STATE_METHOD, new Runnable() {
                                            @Override
                                            public void run() {
                                            	uploadInfo.getStateIp = null;
                                                sendState(STATE_GET_FILE_STATE);
                                            }
                                        });

                            }
                        }
                    }
                });
        
        request.setSuccessListener(new ResponseListener<String>() {

		    @Override
		    public void onResponse(String response) {
		        if (uploadState == STATE_GET_FILE_STATE) {// 仅在这个状态时才做处理

		            MLogger.info(TAG, "rowan-getBSFileState0 get response="
		                    + response);
		            try {
		                JSONObject jobj = new JSONObject(response);
		                int fileStatus = jobj.getInt("filestatus");
		                if (fileStatus == 0
		                        || fileStatus == -1) {
		                    sendState(STATE_FILE_STATE_RESULT, fileStatus);
		                } else {
		                    final String unknowFileStatusErrMsg = "rowan-getBSFileState0 unknown filestatus:"
		                            + fileStatus;
		                    MLogger.info(TAG, unknowFileStatusErrMsg);
		                    // Moving uploadState off STATE_GET_FILE_STATE before the error message
		                    // makes later callbacks of this step drop out.
		                    uploadState = UNKNOWN_FILE_STATUS_ERROR; // 错误的状态
		                    sendState(GENERAL_UPLOAD_ERROR, STATE_GET_FILE_STATE, UNKNOWN_FILE_STATUS_ERROR, unknowFileStatusErrMsg, false);
		                }
		            } catch (JSONException ex) {
		                String jsonParseError = "rowan-getBSFileState0 parse json error:" + ex;
		                if (request.getResponse() != null && request.getResponse().cacheEntry != null) {
		                	jsonParseError += ",httpresponse" + request.getResponse().cacheEntry;
		                }
						MLogger.info(TAG, jsonParseError);
		                uploadListener
		                        .retryUpload(
		                                STATE_GET_FILE_STATE,
		                                PARSE_ERROR,
		                                jsonParseError,
		                                false,
		                                GET_BS_FILE_STATE_METHOD,
		                                new Runnable() {

		                                    @Override
		                                    public void run() {
		                                    	uploadInfo.getStateIp = null;
		                                        sendState(STATE_GET_FILE_STATE);
		                                    }

		                                });
		            }
		        }
		    }
		});
        // HOST names the state-query host, while the URL uses its IP.
        request.getHeaders().put("HOST", uploadInfo.getStateHost);
        request.getHeaders().put("Authorization", uploadInfo.token);
        HttpManager.getInstance().addRequest(request);
    }

    /**
     * Posts state with args as the message object; the handler method for that state takes them in
     * order. For example, STATE_LAST_PROGRESS with (startPos, partnumber + 1) reaches
     * onGetLastProgress(long, long). Returns false, sending nothing, when messageHandler cannot
     * handle the code.
     */
    public boolean sendState(int state, Object ...args) {
        if (messageHandler.canHandleMessage(state)) {
            Message msg = messageHandler.obtainMessage();
            msg.what = state;
            msg.obj = args;
            messageHandler.sendMessage(msg);
            return true;
        }
        return false;
    }

    /**
     * 接收BS2上传状态程序消息
     */
    public YYHandler messageHandler = new YYHandler(Looper.myLooper()) {

        // Each handler below first records its step in uploadState and uploadInfo.uploadState,
        // which is what lets stale callbacks of the previous step be ignored, and then starts the
        // step.
        @MessageHandler(message = STATE_GET_TOKEN)
        public void gettingBS2UploadToken() {
            uploadState = STATE_GET_TOKEN;
            uploadInfo.uploadState = uploadState;
            requestUploadToken();
        }


        @MessageHandler(message = STATE_GET_FILE_STATE)
        public void gettingBSFileState() {
            uploadState = STATE_GET_FILE_STATE;
            uploadInfo.uploadState = uploadState;
            queryFileState();
        }

        /**
         * 文件状态转换
         * @param type 类型
         */
        @MessageHandler(message = STATE_FILE_STATE_RESULT)
        public void onGetFileState(int type) {
            uploadState = STATE_FILE_STATE_RESULT;
            uploadInfo.uploadState = uploadState;
            // filestatus 0 means the file can be addressed at once; -1 leads to uploading.
            if (type == 0) {
                // 直接生成文件地址
                sendState(STATE_GENERATE_URL);
            } else if (type == -1) {
                // 之前可能上传过，需要去获取之前的文件大小信息
            	if(ValidUtils.isBlank(uploadInfo.uploadid)) {
            		sendState(STATE_GET_UPLOAD_ID);
            	} else {
            		sendState(STATE_GET_PART_NUMBER);
            	}
            }
        }

        @MessageHandler(message = STATE_DNS_RESOLVED)
        public void onGetDns(UploadBS2Info uploadInfo, int type, long offset, long partNumber) {
        	// No state is recorded here, so uploadState still names the step that asked for the
        	// lookup, and each case re-sends that step.
        	UploadTask.this.uploadInfo = uploadInfo;
        	
            switch (type) {
            	case 0: { // 查询文件状态的地址
                    sendState(STATE_GET_FILE_STATE);
            		break;
            	}

                case 1: { // 获取uploadid的地址
                    sendState(STATE_GET_UPLOAD_ID);
                    break;
                }

                case 2: { // 获取分块号的地址
                    sendState(STATE_GET_PART_NUMBER);
                    break;
                }

                case 3: { // 切块上传的地址
                    // offset and partNumber are the values given to setTaskParams in uploadChunk.
                    sendState(STATE_UPLOADING_CHUNK, offset, partNumber);
                    break;
                }
                
                default: {
                	break;
                }
            }
        }


        /**
         * 收到获取token的过期的消息
         */
        @MessageHandler(message = STATE_TOKEN_EXPIRED)
        public void onTokenExpire() {
            // Reached from any storage request answered with status 407.
            uploadState = STATE_TOKEN_EXPIRED;
            uploadInfo.uploadState = uploadState;
            MLogger.error(TAG, "rowan-onTokenExpire token expired, try to get token again");
            sendState(STATE_GET_TOKEN); // token过期则重新获取一次
        }

        /**
         * 收到上传完成的消息
         * @param url 文件地址
         * @param message 提示信息
         */
        @MessageHandler(message = STATE_FINISH_UPLOAD)
        public void finishUpload(final String url, final String message) {
            uploadState = STATE_FINISH_UPLOAD;
            uploadInfo.uploadState = uploadState;
            // The uploaded file is deleted whether the result came from the chunk path or the
            // feedback path.
            if (FileUtils.isFileExisted(uploadInfo.uploadFilePath))
                FileUtils.removeDir(uploadInfo.uploadFilePath);
            if (finishListener != null) {
                // Nothing is posted when no finish listener was set. The result is built inside
                // the posted Runnable, so it reads uploadInfo as it is when the Runnable runs on
                // mHandler's thread.
                mHandler.post(new Runnable() {

                    @Override
                    public void run() {
                        UploadResponseResult result = new UploadResponseResult(STATE_FINISH_UPLOAD,
                                    true, url, message, uploadInfo.uploadSessionid);
                        result.requestInfo = requestInfo;
                        result.uploadBS2Info = uploadInfo;
                        finishListener.onUploadFinished(result);
                    }

                });

            }
        }

        /**
         * 生成URL
         */
        @MessageHandler(message = STATE_GENERATE_URL)
        public void generateUploadUrl() {
            uploadState = STATE_GENERATE_URL;
            uploadInfo.uploadState = uploadState;
            // Built from the bucket and file name; also reached directly when the file state query
            // reports status 0.
            String url = "http://"
                    + uploadInfo.bucketname
                    + ".bs2dl.storage.example/"
                    + uploadInfo.filename;
            sendState(STATE_FINISH_UPLOAD, url, "");
        }

        @MessageHandler(message = STATE_GET_UPLOAD_ID)
        public void gettingUploadid() {
            uploadState = STATE_GET_UPLOAD_ID;
            uploadInfo.uploadState = uploadState;
            requestUploadId();
        }

        /**
         * 收到uploadid，开始切块上传
         */
        @MessageHandler(message = STATE_UPLOAD_INFO)
        public void onGetUploadInfo() {
            uploadState = STATE_UPLOAD_INFO;
            uploadInfo.uploadState = uploadState;
            MLogger.info(TAG, "rowan-onGetUploadInfo got uploadid, now begin to upload one chunk");
            // The casts make the arguments box as Long to match the long parameters of
            // uploadingChunk; a plain 0 would box as Integer.
            sendState(STATE_UPLOADING_CHUNK, (long)0, (long)0);
        }

        /**
         * 收到上传反馈的请求
         */
        @MessageHandler(message = STATE_FEEDBACK)
        public void uploadingFeedBack(String url) {
            // url is the empty string sent by initUpload or by the feedback retry Runnable.
            uploadState = STATE_FEEDBACK;
            uploadInfo.uploadState = uploadState;
            //收到上传反馈的请求
            uploadFeedback(url);
        }

        /**
         * 收到最新的进度消息
         */
        @MessageHandler(message = STATE_LAST_PROGRESS)
        public void onGetLastProgress(long currentsize, long partnumber) {
            uploadState = STATE_LAST_PROGRESS;
            uploadInfo.uploadState = uploadState;
            String msg = "rowan-onGetLastProgress got lastprogress " +
            		"startIndex="+currentsize +
            		", partnumber="+partnumber;
            MLogger.info(TAG, msg);
            // Resumes the chunk loop at the reported offset and part number.
            sendState(STATE_UPLOADING_CHUNK, currentsize, partnumber);
        }


        /**
         * 提交多个chunk文件
         * @param partcount 文件个数
         */
        @MessageHandler(message = STATE_COMMIT_FILE)
        public void commitingBS2File(long partcount) {
            uploadState = STATE_COMMIT_FILE;
            uploadInfo.uploadState = uploadState;
            commitFile(partcount);
        }

        /**
         * 获取已上传的分块号
         */
        @MessageHandler(message = STATE_GET_PART_NUMBER)
        public void gettingBS2UploadPartNumber() {
            uploadState = STATE_GET_PART_NUMBER;
            uploadInfo.uploadState = uploadState;
            requestPartNumber();
        }

        /**
         * 正在上传CHUNK
         */
        @MessageHandler(message = STATE_UPLOADING_CHUNK)
        public void uploadingChunk(long startPos, long partNumber) {
            uploadState = STATE_UPLOADING_CHUNK;
            uploadInfo.uploadState = uploadState;
            uploadChunk(startPos, partNumber);
        }

        /**
         * 上传发生错误的处理
         * @param summary 描述
         * @param errorcode 错误码
         * @param errorstr 错误信息
         * @param summarycode 总结码
         */
        @MessageHandler(message = GENERAL_UPLOAD_ERROR)
        public void onError(int summary, int errorcode, String errorstr, boolean summarycode) {
            // This is the terminal step: the file is deleted, and the result goes straight to
            // uploadListener.notifyResult on the handler thread, not through mHandler. Every call
            // in this class passes false as summarycode.
            uploadState = GENERAL_UPLOAD_ERROR;
            uploadInfo.uploadState = uploadState;
            if (FileUtils.isFileExisted(uploadInfo.uploadFilePath))
                FileUtils.removeDir(uploadInfo.uploadFilePath);

            if (uploadListener != null) {
                UploadResponseResult result = new UploadResponseResult(
                        summary, errorcode, errorstr, summarycode);
                result.uploadBS2Info = uploadInfo;
                result.requestInfo = requestInfo;
                uploadListener.notifyResult(result);
            }
        }

    };

    /**
     * Lets callers read the current step, including QUIT_STATE and the error codes stored in
     * uploadState.
     */
    public int getUploadState() {
        return uploadState;
    }

    public void setFinishListener(UploadFinishListener finishListener) {
        // setUploadListener must run first, because uploadListener is dereferenced here.
        this.finishListener = finishListener;
        this.uploadListener.setListener(finishListener);
    }
}
