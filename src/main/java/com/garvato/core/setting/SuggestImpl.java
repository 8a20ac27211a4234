/*
 * Collects user feedback, the feedback category list and the app's log files, and sends them to
 * the server. Category data flows from loadSettings through parseFeedbackClassify into
 * feedbackClassifyList, and getCategoryList and the onFeedbackClassify callback share that one
 * list. Feedback is submitted through LogUploadCore by initPlayerWithExtras or
 * uploadFeedbackWithTime. A second path zips the logs with getLogPath, which picks files through
 * getSdkLogFiles and addLogFiles and packs them in zipLogFiles, then posts the zip with a
 * FeedbackNyyValue payload through sendFeedbackRequest. Submissions report back through
 * ISuggestClient.onSendFeedback.
 */
package com.garvato.core.setting;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.widget.Toast;

import com.dodola.rocoo.Hack;
import com.yy.mobile.config.AppConfig;
import com.yy.mobile.http.CacheEntryForever;
import com.yy.mobile.http.ErrorListener;
import com.yy.mobile.http.HttpManager;
import com.yy.mobile.http.ProgressInfo;
import com.yy.mobile.http.ProgressListener;
import com.yy.mobile.http.RequestError;
import com.yy.mobile.http.RequestParams;
import com.yy.mobile.http.DefaultRequestParams;
import com.yy.mobile.http.ResponseListener;
import com.yy.mobile.http.ServerError;
import com.yy.mobile.util.AppInfo;
import com.yy.mobile.util.AppUtils;
import com.yy.mobile.util.DateFormatUtil;
import com.yy.mobile.util.DontProguardClass;
import com.yy.mobile.util.NetworkUtils;
import com.yy.mobile.util.EmptyUtils;
import com.yy.mobile.util.TimeUtils;
import com.yy.mobile.util.json.JsonParser;
import com.yy.mobile.util.log.LogFileWriter;
import com.yy.mobile.util.log.MLogger;
import com.garvato.core.AbstractBaseCore;
import com.garvato.core.CoreManager;
import com.garvato.core.Env;
import com.garvato.core.UrlConfig;
import com.garvato.core.logupload.LogUploadCore;
import com.garvato.core.logupload.UploadRequestInfo;
import com.garvato.core.shenqu.MusicFileUtil;
import com.garvato.core.user.UserInfo;
import com.ixnofen.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.json.JSONArray;
import org.json.JSONObject;

public class SuggestImpl extends AbstractBaseCore implements
		SettingPlayerExtClient {

	/**
	 * A single selected category held by addCategory and getCategory; it is not put into
	 * feedbackClassifyList, and each addCategory replaces it.
	 */
	private SettingCategory feedbackClassify;

	public SuggestImpl() {
		super();
		if (Boolean.FALSE) {
			System.out.println(Hack.class);
		}
	}

    @Override
    public SettingCategory getCategory() {
        return feedbackClassify;
    }

    @Override
    public void addCategory(SettingCategory category) {
        feedbackClassify = category;
    }

    @Override
	public ArrayList<SettingCategory> getCategoryList() {
        return feedbackClassifyList;
	}

    private Context getAppContext() {
        return AppConfig.getInstance().getAppContext();
    }

    @Override
    public void initPlayer(Context context, String logsType, String feedback, String sourceID, String url_str) {
        // Delegates with an empty audio url and an empty submit time.
        initPlayerWithExtras(context, logsType, feedback, sourceID, url_str, "", "");
    }

    @Override
    public void initPlayerWithExtras(Context context, String logsType, String feedback, String sourceID, String url_str, String url_audio, String suggestSubmitTime) {
        // The toast only says the upload is starting, and onSendFeedback is sent as soon as
        // startUpload returns, with no result awaited here.
        Toast.makeText(getAppContext(),getAppContext().getString(R.string.str_uploading_feedback),Toast.LENGTH_SHORT).show();
        // submitTime is stamped here, while suggestSubmitTime comes from the caller, so the two
        // can differ.
        String submitTime = TimeUtils.formatTime(System.currentTimeMillis(), "year-mon-day hour:min:sec");
        CoreManager.getCore(LogUploadCore.class).startUpload(new UploadRequestInfo(logsType, feedback, true, sourceID, url_str, submitTime, url_audio, suggestSubmitTime));
        notifyClients(ISuggestClient.class, "onSendFeedback");
    }

    @Override
    public void setPlayerConfig(Context context, String sourceID, String url_str) {
        // sourceID and url_str fill the feedback and categoryTitle parameters of
        // uploadFeedbackWithTime, and its last two arguments are sent empty.
        uploadFeedbackWithTime(context, sourceID, url_str, "", "");
    }

    private void sendFeedbackRequest(final String url, RequestParams params) {
        // 非开发环境下不等待响应，直接提示成功
        if (!Env.getEnvInstance().isDevUriSetting()) {
            Toast.makeText(getAppContext(), getAppContext().getString(R.string.str_feedback_success), Toast.LENGTH_SHORT).show();
            notifyClients(ISuggestClient.class, "onSendFeedback");
        }
        // The upload runs asynchronously. The listeners below show the toast and notify only in
        // the dev setting, so the immediate notice above is not repeated outside it.
        HttpManager.getInstance().submitUploadWithProgress(url, params, new com.yy.mobile.http.ResponseListener<String>() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void onResponse(String response) {
                MLogger.info(this, "on response =" + response);
                if (Env.getEnvInstance().isDevUriSetting()) {
                    Toast.makeText(getAppContext(), getAppContext().getString(R.string.str_feedback_success), Toast.LENGTH_SHORT).show();
                    notifyClients(ISuggestClient.class, "onSendFeedback");
                }
            }
        }, new com.yy.mobile.http.ErrorListener() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void onErrorResponse(RequestError error) {
                MLogger.error(this, "sendSendback error = " + error);
                try {
                    // 413 is the HTTP status for a request body that is too large. The current log
                    // at fullPath is deleted so that a later attempt carries a smaller file. Any
                    // failure here is only logged, and the dev-setting notice below still runs.
                    if (error instanceof ServerError && error.responseData.statusCode == 413) {
                        MLogger.LogPaths resolveLogPaths = MLogger.resolveLogPaths();
                        String preLogsPath = resolveLogPaths.fullPath;
                        File file = new File(preLogsPath);
                        if (file != null) {
                            file.delete();
                        }
                    }
                } catch (Exception e) {
                    MLogger.errorWithStack(this, "sendSendback remove oversize log error", e);
                }
                if (Env.getEnvInstance().isDevUriSetting()) {
                    Toast.makeText(getAppContext(),getAppContext().getString(R.string.str_feedback_error), Toast.LENGTH_SHORT).show();
                    notifyClients(ISuggestClient.class, "onSendFeedback");
                }
            }
        }, new ProgressListener() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            // Upload progress is not passed on to anyone.
            @Override
            public void onProgress(ProgressInfo progressInfo) {

            }
        });
    }

    /**
     * Builds the multipart fields that describe the user, device and app. Failures are absorbed: a
     * failed user lookup gives yyId 0, and a failure while filling the fields returns whatever
     * params were filled so far.
     */
    private RequestParams createFeedbackPacker(String feedbackKey) {
        RequestParams params = new DefaultRequestParams();
        long uid = 0L;
        long yyId;
        try {
            // uid is read before the lookup, so if getUserInfo throws, the real uid is still sent
            // while yynumber falls back to 0.
            uid = CoreManager.getAuthCore().getUserId();
            UserInfo baseUserInfo = CoreManager.getUserCore().getUserInfo(uid);
            yyId = baseUserInfo.yyId;
        } catch (Exception e) {
            yyId = 0L;
        }
        try {
            String owerYYNum = String.valueOf(yyId);
            // A uid inside the guest range replaces the number with the localized guest label. For
            // example, uid 2145000000 lies between 2140000000 and 2147483647, so yynumber becomes
            // that label, while uid 50000 keeps its yyId.
            owerYYNum = uid >= FIVE_DIGIT_GUEST_MIN && uid <= FIVE_DIGIT_GUEST_MAX ? getAppContext().getString(R.string.str_guest) : owerYYNum;
            params.put(YY_NUMBER_KEY, owerYYNum);
            params.put(UID_KEY, String.valueOf(uid));
            params.put(NET_KEY, getNetworkTypeCode(getAppContext()));
            params.put(IMEI_KEY, DateFormatUtil.getImei(getAppContext()));
            params.put(VENDOR_KEY, Build.MANUFACTURER);
            params.put(MODEL_KEY, Build.MODEL);
            params.put(APP_PLATFORM_KEY, APP_PLATFORM_VALUE);
            params.put(OS_VER_KEY, Build.VERSION.RELEASE);
            // A null or empty key falls back to APP_ID, not to DEFAULT_APP_ID.
            if (feedbackKey==null||feedbackKey.length()==0){
                params.put(APP_ID_KEY,APP_ID);
            }else{
                params.put(APP_ID_KEY,feedbackKey);
            }
            params.put(APP_VER_KEY, AppInfo.getInstance(getAppContext()).getVersionName(getAppContext()));
        } catch (Exception e) {
            MLogger.error(getAppContext(), "can not create MultipartDataPacker");
        }
        return params;
    }

    /**
     * Returns the absolute path of a freshly built zip of the current logs, or null when there is
     * no log file at all or any step throws.
     */
    public String getLogPath() {
        String zipPath = null;
        try {
            MLogger.LogPaths resolveLogPaths = MLogger.resolveLogPaths();
            // fileName and fullPath are both used as file paths, and each one is added only if
            // that file exists.
            String logsPath = resolveLogPaths.fileName;
            String preLogsPath = resolveLogPaths.fullPath;
            MLogger.info(this, "logsPath = " + logsPath + ", preLogsPath = " + preLogsPath);


            List<File> list = new ArrayList<File>();
            if (logsPath != null && logsPath.length() > 0) {
                File logFile = new File(logsPath);
                if (logFile.exists()) {
                    list.add(logFile);
                }
            }
            if (preLogsPath != null && preLogsPath.length() > 0) {
                File preLogFile = new File(preLogsPath);
                if (preLogFile.exists()) {
                    list.add(preLogFile);
                }
            }

            // SDK and crash logs come after the app logs in the zip, in the order getSdkLogFiles
            // adds them.
            List<File> sdkLogList = getSdkLogFiles();

            list.addAll(sdkLogList);

            zipPath = zipLogFiles(list);
        } catch (Exception e) {
            zipPath = null;
            MLogger.error(this, "compress logs file error = " + e);
        }

        return zipPath;
    }

    /**
     * Looks only at fixed names: each SDK prefix in the sdklog subfolder, then uncaught_exception
     * in the log dir itself, each one filtered by addLogFiles.
     */
    private List<File> getSdkLogFiles() {
        List<File> logs = new ArrayList<File>();
        File mLogDir = AppConfig.getInstance().getLogDir();
        // Whether the sdklog folder exists decides if any SDK log is collected.
        File sdkLogDir = new File(mLogDir, "sdklog");
        if (sdkLogDir != null && sdkLogDir.exists()) {
            addLogFiles(logs, sdkLogDir, IMSDK_LOG_PREFIX);
            addLogFiles(logs, sdkLogDir, MEDIA_SDK_LOG_PREFIX);
            addLogFiles(logs, sdkLogDir, YYSDK_LOG_PREFIX);
            addLogFiles(logs, sdkLogDir, PUSH_LOG_PREFIX);
            addLogFiles(logs, sdkLogDir, "playercore");
            addLogFiles(logs, sdkLogDir, MEDIA_RECORD_LOG_PREFIX);
        }

        if (mLogDir != null && mLogDir.exists()) {
            addLogFiles(logs, mLogDir, "uncaught_exception");
        }

        return logs;
    }

    /**
     * Adds logDir/logType.txt when it is small enough, plus recent .bak files for that type when
     * the main file is small.
     */
    private void addLogFiles(List<File> logs, File logDir, String logType) {
        File logFile = new File(logDir, logType + TXT_SUFFIX);

        if (logFile.exists()) {
            long fileSizeInByte = logFile.length();

            // A right shift by 20 gives whole megabytes, rounded down. Any log must be under 4 MB,
            // but the MEDIA_SDK_LOG_PREFIX log may also pass at up to 6 MB. For example, a 5 MB
            // media SDK file fails 5 < 4 but passes 5 <= 6; a 5 MB file under any other prefix is
            // dropped, along with its backups.
            if (fileSizeInByte >> 20 < MAX_MEDIA_SDK_LOG_MB || (!EmptyUtils.empty(logType) && logType.equals(MEDIA_SDK_LOG_PREFIX) &&
                    (fileSizeInByte >> 20) <= MAX_MEDIA_SDK_LOG_MB_LIMIT)) {
                logs.add(logFile);
                // A right shift by 10 gives kilobytes, so backups are added only while the main
                // file is under 250 KB. For example, a 200 KB file (204800 >> 10 = 200) brings its
                // backups, but a 1 MB file (1024 KB) does not.
                if (fileSizeInByte >> 10 < LOGS_LIMIT) {
                    File[] bakFiles = logDir.listFiles(new FilenameFilter() {
                        {
                            if (Boolean.FALSE) {
                                System.out.println(Hack.class);
                            }
                        }

                        @Override
                        public boolean accept(File dir, String filename) {
                            // Matching is by prefix, so any .bak file in the folder whose name
                            // begins with logType counts.
                            if (!EmptyUtils.empty(filename) && filename.startsWith(logType) && filename.endsWith(BAK_SUFFIX)) {
                                File file = new File(dir, filename);
                                long curTime = System.currentTimeMillis();
                                // A backup must have been modified within DAY_DELAY (259,200,000
                                // ms) and be at most 4 MB, or at most 6 MB for the media SDK log;
                                // these checks use <=, while the main-file check uses <.
                                if ((curTime - file.lastModified() < DAY_DELAY && (file.length() >> 20) <= MAX_MEDIA_SDK_LOG_MB) ||
                                        (logType.equals(MEDIA_SDK_LOG_PREFIX) && filename.startsWith(MEDIA_SDK_LOG_PREFIX) &&
                                                curTime - file.lastModified() < DAY_DELAY && (file.length() >> 20) <= MAX_MEDIA_SDK_LOG_MB_LIMIT)) {
                                    return true;
                                }
                            }
                            return false;
                        }
                    });
                    // listFiles returns null when the folder can't be listed, and then no backups
                    // are added.
                    if (bakFiles != null && bakFiles.length > 0) {
                        logs.addAll(Arrays.asList(bakFiles));
                    }
                }
            }
        }
    }

    /**
     * Writes every given file into LOGS_ZIP_NAME in the log directory, replacing any earlier zip,
     * and returns its absolute path. An empty list returns null and leaves the old zip in place.
     */
    private String zipLogFiles(List<File> allLogFiles) {
        String zipPath = null;
        if (allLogFiles.size() <= 0) {
            return null;
        }
        // One 1 KB buffer is reused for every file.
        byte[] buf = new byte[1024];
        try {
            MLogger.LogPaths resolveLogPaths = MLogger.resolveLogPaths();
            zipPath = resolveLogPaths.dirPath + File.separator + LOGS_ZIP_NAME;
            MLogger.verbose(this, "zipPath = " + zipPath);
            File zipFile = new File(zipPath);
            // Deleting first makes sure the zip holds only the files from this call.
            if (zipFile.exists()) {
                zipFile.delete();
            }
            zipFile.createNewFile();

            FileOutputStream fos = new FileOutputStream(zipPath);
            ZipOutputStream zos = new ZipOutputStream(fos);
            try {
                for (File logFile : allLogFiles) {
                    // A null entry, or a file removed since it was listed, is skipped instead of
                    // failing the whole zip.
                    if (logFile == null || !logFile.exists()) {
                        continue;
                    }
                    // Entries are flat: only the file name is kept, not its folder.
                    ZipEntry ze = new ZipEntry(logFile.getName());
                    // putNextEntry closes the previous entry, so only the last entry needs the
                    // closeEntry after the loop.
                    zos.putNextEntry(ze);
                    FileInputStream in = new FileInputStream(logFile);
                    try {
                        int offset = -1;
                        while ((offset = in.read(buf)) > 0) {
                            zos.write(buf, 0, offset);
                        }
                    } finally {
                        in.close();
                    }
                }

                zos.closeEntry();
            } finally {
                zos.close();
            }
            // Any exception in the steps above leads to a null return instead.
            zipPath = zipFile.getAbsolutePath();
        } catch (Exception e) {
            zipPath = null;
            MLogger.error(this, "compress logs file error = " + e.getMessage());
        }
        return zipPath;
    }

    // 网络类型编码：2g -> "1"，3g -> "2"，wifi -> "3"，其他 -> "0"
    private String getNetworkTypeCode(Context context) {
        String typeName = "0";
        int netType = NetworkUtils.getNetworkType(context);
        if(netType == 2){
            typeName = "1";
        }else if(netType == 3){
            typeName = "2";
        } else if(netType == 1){
            typeName = "3";
        }
        return typeName;
    }

	/**
	 * Fetches the category config, with a CacheEntryForever entry set on the request. On success
	 * the shared list is cleared and refilled in place, so any earlier reference to it sees the
	 * new contents. On failure the list is unchanged and no client is notified.
	 */
	@Override
	public void loadSettings(Context cxt) {

        final RequestParams params = new DefaultRequestParams();
        params.setCacheEntry(new CacheEntryForever());
        HttpManager.getInstance().submitStringRequest(UrlConfig.FeedbackConfigUrl, params, new com.yy.mobile.http.ResponseListener<String>() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void onResponse(String response) {
                feedbackClassifyList.clear();
                feedbackClassifyList.addAll(parseFeedbackClassify(response));

                // Clients get the live list object, not a copy.
                notifyClients(ISuggestClient.class, "onFeedbackClassify", feedbackClassifyList);
            }
        }, new com.yy.mobile.http.ErrorListener() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void onErrorResponse(RequestError error) {
                MLogger.error("Acme", "[Suggest].[getFeedbackClassify].[Failure].[Error]" + error);
            }
        });
    }

    /**
     * Expects a JSON array of category objects, and an empty body gives an empty list. Categories
     * without a subQuestions array are dropped, and an exception partway through keeps the
     * categories already parsed.
     */
    private ArrayList<SettingCategory> parseFeedbackClassify(String body) {
        ArrayList<SettingCategory> feedbackClassifies = new ArrayList<SettingCategory>();
        if (TextUtils.isEmpty(body)) {
            return feedbackClassifies;
        }

        try {
            JSONArray jsonArray = new JSONArray(body);
            if (jsonArray != null) {
                for (int index = 0; index < jsonArray.length(); index++) {
                    JSONObject object = jsonArray.optJSONObject(index);
                    if (object != null) {
                        // optString gives an empty string for a missing key, so absent text fields
                        // don't stop the parse.
                        String question = object.optString("question");
                        String message = object.optString("message");
                        String placeholder = object.optString("placeholder");

                        JSONArray subArrays = object.optJSONArray("subQuestions");
                        if (subArrays != null) {
                            ArrayList<SettingSuggestInfo> feedbackSubQuestions = new ArrayList<SettingSuggestInfo>();
                            for (int subIndex = 0; subIndex < subArrays.length(); subIndex++) {
                                JSONObject subObject = subArrays.optJSONObject(subIndex);
                                SettingSuggestInfo feedbackSubQuestion = new SettingSuggestInfo();
                                feedbackSubQuestion.title = subObject.optString("question");
                                feedbackSubQuestion.description = subObject.optString("description");
                                feedbackSubQuestions.add(feedbackSubQuestion);
                            }

                            // A category whose subQuestions array is empty is still kept, with an
                            // empty list.
                            SettingCategory feedbackClassify = new SettingCategory(question, message, feedbackSubQuestions, placeholder);
                            feedbackClassifies.add(feedbackClassify);
                        }
                    }

                }
            }
        } catch (Throwable e) {
            MLogger.errorWithStack("Acme", "[Suggest].[getFeedbackClassify] ERROR", e);
        }
        return feedbackClassifies;
    }

    private void uploadFeedbackWithTime(Context context, String feedback, String categoryTitle, String queensTitle, String contactInfo) {
        // logsType is a timestamp formatted by MusicFileUtil, and suggestSubmitTime is formatted
        // by TimeUtils; both use the same pattern on separate readings of the clock.
        String logsType = MusicFileUtil.formatTime(System.currentTimeMillis(), "year-mon-day hour:min:sec");

        String suggestSubmitTime = TimeUtils.formatTime(System.currentTimeMillis(), "year-mon-day hour:min:sec");

        CoreManager.getCore(LogUploadCore.class).startUpload(new UploadRequestInfo(logsType, "", true, feedback, categoryTitle, suggestSubmitTime, queensTitle, contactInfo));
        // Unlike initPlayerWithExtras, this path shows the toast after startUpload.
        Toast.makeText(getAppContext(), getAppContext().getString(R.string.str_uploading_feedback), Toast.LENGTH_SHORT).show();
        notifyClients(ISuggestClient.class, "onSendFeedback");
    }


    /**
     * Posts feedback directly. The nyy field carries the JSON from FeedbackNyyValue, with
     * feedbackKe as appId and an empty user id, and the zip is attached when one could be built.
     */
    private void sendFeedbackWithLogs(Context context, String feedback, String feedbackKe) {
        RequestParams params = new DefaultRequestParams();

        FeedbackNyyValue feedbackNyyValue = new FeedbackNyyValue(feedback, feedbackKe, "");
        params.put("nyy", feedbackNyyValue.toString());

        // Flushing first gets buffered log lines onto disk before getLogPath zips the files.
        LogFileWriter.flush();
        // 选择要上传的日志文件
        String logPath = getLogPath();

        // Without a zip the feedback is still sent, only without a file part.
        if (!EmptyUtils.empty(logPath)) {
            File logFile = new File(logPath);
            params.putFile("file", new RequestParams.FilePart(logFile, "logsZip.zip"));
        }

        sendFeedbackRequest(UrlConfig.UserFeedbackUrl, params);
    }


    /**
     * The same mapping as getNetworkTypeCode, but to readable names; Data uses it for
     * networkState.
     */
    private String getNetworkTypeName(Context context) {
        String typeName = "unknown";
        int netType = NetworkUtils.getNetworkType(context);
        if (netType == 2) {
            typeName = "2g";
        } else if (netType == 3) {
            typeName = "3g";
        } else if (netType == 1) {
            typeName = "wifi";
        }
        return typeName;
    }

    /**
     * Envelope sent as the nyy field: appId, a sign that is always empty, and data, which is
     * already JSON.
     */
    @DontProguardClass
    public class FeedbackNyyValue {

        String appId = "entmobile-android";

        String sign = "";

        String data = "";

        /**
         * The userId argument becomes Data's contactInfo, and an empty appId keeps the default.
         */
        public FeedbackNyyValue(String feedback, String appId, String userId) {
            if (!EmptyUtils.empty(appId))
                this.appId = appId;
            // Data is an inner class, so it reads device and user details through the enclosing
            // SuggestImpl when it is created.
            data = JsonParser.toJson(new Data(feedback, userId));
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public String toString() {
            // Built by hand so that data is inserted raw as an object, while appId and sign are
            // quoted strings, giving for example {"appId":"x","sign":"","data":{...}}.
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append("{");
            stringBuilder.append("\"appId\":");
            stringBuilder.append("\"" + appId + "\"");
            stringBuilder.append(',');
            stringBuilder.append("\"sign\":");
            stringBuilder.append("\"" + sign + "\"");
            stringBuilder.append(',');
            stringBuilder.append("\"data\":");
            stringBuilder.append(data);
            stringBuilder.append("}");
            MLogger.debug(this,"FeedbackNyyValue:" +  stringBuilder.toString());
            return stringBuilder.toString();
        }

        @DontProguardClass
        public class Data {

            /**
             * Field initializers run before the constructor body, so every device and user value
             * is captured once, when the Data object is created.
             */
            String reportType = "UFB";

            String productVer = AppInfo.getInstance(getAppContext()).getVersionName(getAppContext());
            ;

            String uid = String.valueOf(CoreManager.getAuthCore().getUserId());

            String vendor = Build.MANUFACTURER;

            String phoneType = Build.MODEL;

            String osVer = Build.VERSION.RELEASE;

            String guid = DateFormatUtil.getImei(getAppContext());

            String networkState = getNetworkTypeName(getAppContext());

            String marketChannel = AppUtils.getMarketChannel(getAppContext());
            ;

            String serviceProvider = NetworkUtils.getOperator(getAppContext());

            /**
             * Stays "0" when there is no current user info.
             */
            String yyId = "0";

            String feedback = "";

            String contactInfo = "";

            public Data(String feedback, String contactInfo) {
                // Null arguments keep the empty-string defaults.
                if (feedback != null) {
                    this.feedback = feedback;
                }
                if (contactInfo != null) {
                    this.contactInfo = contactInfo;
                }
                UserInfo userInfo = CoreManager.getUserCore().getCurrentUserInfo();
                if (userInfo != null)
                    yyId = String.valueOf(userInfo.yyId);
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

        }
    }

    /**
     * 上传日志文件的yyid后缀
     */
    static final String YY_NUMBER_KEY = "yynumber";

    /**
     * 上传日志文件的uid后缀
     */
    static final String UID_KEY = "uid";

    /**
     * 上传日志文件的网络类型后缀
     */
    static final String NET_KEY = "net";

    /**
     * 上传日志文件的imei后缀
     */
    static final String IMEI_KEY = "imei";

    /**
     * 上传日志文件的vendor后缀
     */
    static final String VENDOR_KEY = "vendor";

    /**
     * 上传日志文件的model后缀
     */
    static final String MODEL_KEY = "model";

    /**
     * 上传日志文件的appplatform
     */
    static final String APP_PLATFORM_KEY = "appplatform";

    /**
     * 上传日志文件的系统版本号
     */
    static final String OS_VER_KEY = "osver";

    /**
     * 上传日志文件的appid
     */
    static final String APP_ID_KEY = "appid";

    /**
     * 上传日志文件的appver
     */
    static final String APP_VER_KEY = "appver";

    /**
     * 游客 uid 范围的最小值
     */
    public static final long FIVE_DIGIT_GUEST_MIN = 2140000000L;

    /**
     * 游客 uid 范围的最大值
     */
    public static final long FIVE_DIGIT_GUEST_MAX = 2147483647L;

    /**
     * 上传日志文件的app平台类型
     */
    private static final String APP_PLATFORM_VALUE = "2";

    /**
     * 上传默认的appid
     */
    private static final String DEFAULT_APP_ID = "entmobile-android";

    /**
     * 日志文件的后缀
     */
    public static final String TXT_SUFFIX = ".txt";

    /**
     * 日志文件的后缀
     */
    public static final String BAK_SUFFIX = ".bak";

    public static final String IMSDK_LOG_PREFIX = "imsdk-5893";

    public static final String MEDIA_SDK_LOG_PREFIX = "mediaSdk-trans";

    public static final String YYSDK_LOG_PREFIX = "yysdk-5893";
    public static final String MEDIA_RECORD_LOG_PREFIX = "mediarecord";

    public static final String PUSH_LOG_PREFIX = "pushsvc_log";
    /**
     * Size caps in whole megabytes, as computed with >> 20: 4 for any log, and 6 as the extra
     * allowance for the media SDK log.
     */
    private static final int MAX_MEDIA_SDK_LOG_MB = 4;
    private static final int MAX_MEDIA_SDK_LOG_MB_LIMIT = 6;
    /**
     * LOGS_LIMIT KB; 日志文件小于该大小时才附带 .bak 文件
     */
    private static final long LOGS_LIMIT = 250;
    /**
     * Three days in milliseconds: 3 × 24 × 3600 × 1000 = 259,200,000, computed as a long.
     */
    private static final long DAY_DELAY = (3 * 24 * 3600 * 1000L);
    /**
     * Matches the file-part name that sendFeedbackWithLogs gives the uploaded zip.
     */
    public static final String LOGS_ZIP_NAME = "logsZip.zip";

    /**
     * 上传日志文件的logtype后缀
     */
    static final String LOG_TYPE_KEY = "logtype";

    /**
     * 上传日志文件的feedback后缀
     */
    static final String FEEDBACK_KEY = "feedback";

    /**
     * 上传日志文件的log1后缀
     */
    static final String LOG_TYPE_LOG1 = "log1";

    /**
     * 上传日志的appid
     */
    private static final String APP_ID = "com.duowan.mobile";

    public static final String MANUAL_SERVICE_SWITCH = "manual_service_switch";

    /**
     * One list that loadSettings changes in place and that getCategoryList and onFeedbackClassify
     * hand out as is.
     */
    private ArrayList<SettingCategory> feedbackClassifyList = new ArrayList<SettingCategory>();

}
