package com.yy.mobile.ui.notify;

import android.content.Context;
import android.os.Build;

import com.yy.mobile.http.RequestError;
import com.yy.mobile.http.ServerError;
import com.yy.mobile.http.ProgressInfo;
import com.yy.mobile.http.ProgressListener;
import com.yy.mobile.http.HttpManager;
import com.yy.mobile.http.RequestParams;
import com.yy.mobile.http.ErrorListener;
import com.yy.mobile.http.ResponseListener;
import com.yy.mobile.http.DefaultRequestParams;
import com.yy.mobile.util.DontProguardClass;
import com.yy.mobile.util.AppInfo;
import com.yy.mobile.util.DateFormatUtil;
import com.yy.mobile.util.log.MLogger;
import com.yy.mobile.util.EmptyUtils;
import com.yy.mobile.util.NetworkUtils;
import com.garvato.core.UrlConfig;
import com.yy.mobile.util.json.JsonParser;
import com.yy.mobile.util.AppUtils;
import com.yy.mobile.util.FileUtils;
import com.yy.mobile.util.log.LogFileWriter;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class LogPuller {

    private static final String APP_ID = "com.duowan.mobile";
    private static final long DAY_DELAY = 3 * 24 * 60 * 60 * 1000;

    public static final long SAFE_LONG_LIMIT = 2140000000L;

    public static final long INT_MAX_VALUE = Integer.MAX_VALUE;

	static final String LOG_KEY = "log1";
	static final String YY_NUMBER_KEY = "yynumber";
	static final String UID_KEY = "uid";
	static final String NET_KEY = "net";
	static final String IMEI_KEY = "imei";
	static final String VENDOR_KEY = "vendor";
	static final String MODEL_KEY = "model";
	static final String APP_PLATFORM_KEY = "appplatform";
	static final String OS_VER_KEY = "osver";
	static final String APP_ID_KEY = "appid";
	static final String APP_VER_KEY = "appver";
	private static final String APP_PLATFORM_ANDROID = "2";
	private static final String DEFAULT_APP_ID = "entmobile-android";
	public static final String LOG_SUFFIX = ".txt";
	public static final String BACKUP_SUFFIX = ".bak";
	public static final String IM_SDK_LOG_PREFIX = "imsdk-5893";
	public static final String MEDIA_SDK_LOG_PREFIX = "mediaSdk-trans";
	public static final String YY_SDK_LOG_PREFIX = "yysdk-5893";
	public static final String MEDIA_RECORD_LOG_PREFIX = "mediarecord";
	public static final String PUSH_SVC_LOG_PREFIX = "pushsvc_log";
	public static final String PLAYER_CORE_LOG_PREFIX = "playercore";
	private static final int MAX_LOG_SIZE_MB = 4;
	private static final int MAX_MEDIA_LOG_SIZE_MB = 6;
	public static final String ZIP_FILE_NAME = "logsZip.zip";
    static final String LOG_TYPE_KEY = "logtype";
    static final String FEEDBACK_KEY = "feedback";
    static final String POST_URL = "http://feedback.example/post";

    public static void sendFeedback(Context ctx, long uid, String feedback) {
        LogPuller.sendFeedbackWithLogs(ctx, uid, feedback, null);
    }
	
	private static void postPacker(Context ctx, String url, RequestParams params) {
        HttpManager.getInstance().submitPostRequest(url, params, new ResponseListener<String>() {

            @Override
            public void onResponse(String response) {
                MLogger.info(this, "on response =" + response);
            }
        }, new ErrorListener() {

            @Override
            public void onErrorResponse(RequestError e) {
                try {
                    if (e instanceof ServerError) {
                        if (e.responseData.statusCode == 413) {
                            String logPath = MLogger.resolveLogPaths().fullPath;
                            File oversizeFile = new File(logPath);
                            if (oversizeFile != null) {
                                oversizeFile.delete();
                            }
                        }
                    }
                } catch (Exception re) {
                    MLogger.errorWithStack(this, "remove oversize log error", re);
                }

                MLogger.errorWithStack(this, "sendSendback", e);
            }
        }, new ProgressListener() {

            @Override
            public void onProgress(ProgressInfo progress) {

            }
        });

	}
	
	private static RequestParams buildRequestPacker(Context ctx, long uid) {
        RequestParams params = new com.yy.mobile.http.DefaultRequestParams();
		
		try {
			params.put(YY_NUMBER_KEY, String.valueOf(uid));
			params.put(UID_KEY, String.valueOf(uid));
			params.put(NET_KEY, getNetworkCode(ctx));
			params.put(IMEI_KEY, DateFormatUtil.getImei(ctx));
			params.put(VENDOR_KEY, Build.MANUFACTURER);
			params.put(MODEL_KEY, Build.MODEL);
			params.put(APP_PLATFORM_KEY, APP_PLATFORM_ANDROID);
			params.put(OS_VER_KEY, Build.VERSION.RELEASE);
			params.put(APP_ID_KEY, APP_ID);
			params.put(APP_VER_KEY, AppInfo.getInstance(ctx).getVersionName(ctx));	
		} catch (Exception e) {
			MLogger.error(ctx, "can not create MultipartDataPacker");
		}
		
		return params;
	}

	private static String getLogPath() {
		String zipFile = null;
		try {
			MLogger.LogPaths logPaths = MLogger.resolveLogPaths();
			String logsPath = logPaths.fileName;
			String preLogsPath = logPaths.fullPath;

			MLogger.info("getLogPath", "logsPath = " + logsPath
					+ ", preLogsPath = " + preLogsPath);

			List<File> files = new ArrayList<File>();
			if (logsPath != null && logsPath.length() > 0) {
				File file = new File(logsPath);
				if (file.exists()) {
					files.add(file);
				}
			}

			if (preLogsPath != null && preLogsPath.length() > 0) {
				File file = new File(preLogsPath);
				if (file.exists()) {
					files.add(file);
				}
			}

			List<File> allFiles = collectLogFiles();
			files.addAll(allFiles);

			zipFile = zipLogFiles(files);

		} catch (Exception e) {
			MLogger.error("getLogPath",
					"compress logs file error = " + e);
		}
		
		return zipFile;
	}

	/**
	 * 收集所有要传送的日志文件列表
	 */
	private static List<File> collectLogFiles() {
		ArrayList<File> files = new ArrayList<File>();

		// 增加取im和mediasdk的日志文件
		File logDir = PushEnvironment.getInstance().getLogDir();
		File sdkLogDir = new File(logDir, "sdklog");
		if (sdkLogDir != null && sdkLogDir.exists()) {
			addLogFile(files, sdkLogDir, IM_SDK_LOG_PREFIX);
			addLogFile(files, sdkLogDir, MEDIA_SDK_LOG_PREFIX);
			addLogFile(files, sdkLogDir, YY_SDK_LOG_PREFIX);
			addLogFile(files, sdkLogDir, PUSH_SVC_LOG_PREFIX);
			addLogFile(files, sdkLogDir, PLAYER_CORE_LOG_PREFIX);
			addLogFile(files, sdkLogDir, MEDIA_RECORD_LOG_PREFIX);
		}

		if (logDir != null && logDir.exists()) {
			addLogFile(files, logDir, "uncaught_exception");
		}

		return files;
	}

	private static void addLogFile(List<File> lists, File directory,
			final String prefix) {
        File file = new File(directory, prefix + LOG_SUFFIX);
        boolean isMediaSdk = !EmptyUtils.empty(prefix) && prefix.equals(MEDIA_SDK_LOG_PREFIX);
		if (file.exists()) {
            long len = file.length();
            if (len >> 20 < MAX_LOG_SIZE_MB || (isMediaSdk && len >> 20 <= MAX_MEDIA_LOG_SIZE_MB)) {
                lists.add(file);

                long size = len >> 10;
                if (size < 250) {

                    File[] nameFilter = directory.listFiles(new FilenameFilter() {
                        @Override
                        public boolean accept(File dir, String filename) {
                            if (!EmptyUtils.empty(filename) && filename.startsWith(prefix)
                                    && filename.endsWith(BACKUP_SUFFIX)) {
                                File file = new File(dir, filename);
                                long now = System.currentTimeMillis();
                                // 如果文件是3天前的就过滤掉
                                // 如果文件大于4M就过滤掉（mediaSdk日志放宽到6M）
                                if (((now - file.lastModified()) >= DAY_DELAY || file.length() >> 20 > MAX_LOG_SIZE_MB) &&
                                        !(prefix.equals(MEDIA_SDK_LOG_PREFIX) && filename.startsWith(MEDIA_SDK_LOG_PREFIX) && (now - file.lastModified()) < DAY_DELAY
                                                && file.length() >> 20 <= MAX_MEDIA_LOG_SIZE_MB)) {
                                    return false;
                                }
                            } else {
                                return false;
                            }
                            return true;
                        }
                    });

                    if (nameFilter != null && nameFilter.length > 0) {
                        lists.addAll(Arrays.asList(nameFilter));
                    }
                }
            }
        }
	}

	private static String zipLogFiles(List<File> files) {
		String zipFile = null;
		if(files.size() <= 0){
			return zipFile;
		}
		try {
			byte[] buffer = new byte[1024];
			MLogger.LogPaths logPaths = MLogger.resolveLogPaths();
			String zipPath = logPaths.dirPath + File.separator + ZIP_FILE_NAME;

			MLogger.verbose("compressFile", "zipPath = " + zipPath);

			File zipFilePath = new File(zipPath);
			if (zipFilePath.exists()) {
				zipFilePath.delete();
			}
			zipFilePath.createNewFile();

			FileOutputStream fos = new FileOutputStream(zipPath);
			ZipOutputStream zos = new ZipOutputStream(fos);
			try {
				for (File file : files) {
					if (file != null && file.exists()) {
						ZipEntry ze = new ZipEntry(file.getName());
						zos.putNextEntry(ze);
						FileInputStream in = new FileInputStream(file);
						try {
							int len;
							while ((len = in.read(buffer)) > 0) {
								zos.write(buffer, 0, len);
							}
						} finally {
							in.close();
						}
					}
				}
				zos.closeEntry();
			} finally {
				zos.close();
			}

			zipFile = zipFilePath.getAbsolutePath();
		} catch (Exception e) {
			MLogger.error("compressFile",
					"compress logs file error = " + e.getMessage());
		}
		return zipFile;
	}

	// 网络类型 2/3/1 分别上报为 "1"/"2"/"3"，其它为 "0"
	private static String getNetworkCode(Context context) {
		int networkType = NetworkUtils.getNetworkType(context);
		String networkCode = "0";
		if (networkType == 2) {
			networkCode = "1";
		} else if (networkType == 3) {
			networkCode = "2";
		} else if (networkType == 1) {
			networkCode = "3";
		} else {
			networkCode = "0";
		}
		return networkCode;
	}


    /**
     * @param appId     如果为空，使用默认的APPID
     */
    private static void sendFeedbackWithLogs(Context context, long uid, String feedback, String appId) {
        RequestParams params = new DefaultRequestParams();
        params.put("nyy", new FeedbackNyyValue(context, uid, feedback, appId).toString());
        LogFileWriter.flush();
        String filePath = LogPuller.getLogPath();
        if (!EmptyUtils.empty(filePath)) {
            File file = new File(filePath);
            params.putFile("file", new RequestParams.FilePart(file, "logsZip.zip"));
        }

        /* 提交到服务器 */
        postPacker(context, UrlConfig.UserFeedbackUrl, params);
    }


    public static void sendFeedbackWithFile(Context context, String filePath, long uid, String feedback, String appId) {
        RequestParams params = new com.yy.mobile.http.DefaultRequestParams();
        params.put("nyy", new LogPuller.FeedbackNyyValue(context, uid, feedback, appId).toString());
        if (FileUtils.isFileExisted(filePath)) {
            File file = new File(filePath);
            params.putFile("file", new RequestParams.FilePart(file, "logsZip.zip"));
        }

        /* 提交到服务器 */
        LogPuller.postPacker(context, UrlConfig.UserFeedbackUrl, params);
    }


    private static String getNetworkName(Context context) {
        int networkType = NetworkUtils.getNetworkType(context);
        String networkCode = "unknown";
        if (networkType == 2) {
            networkCode = "2g";
        } else if (networkType == 3) {
            networkCode = "3g";
        } else if (networkType == 1) {
            networkCode = "wifi";
        } else {
            networkCode = "unknown";
        }
        return networkCode;
    }

    @DontProguardClass
    public static class FeedbackNyyValue {
        String appId = "";
        String sign = "";
        String data = "";

        public FeedbackNyyValue(Context context, long uid, String feedback, String appId) {
            if (EmptyUtils.empty(appId)) {
                this.appId = DEFAULT_APP_ID;
            } else {
                this.appId = appId;
            }
            this.data = JsonParser.toJson(new Data(context, uid, feedback));
        }

        @DontProguardClass
        public class Data {
            String reportType = "UFB";
            String productVer = "";
            String uid = "0";
            String vendor = Build.MANUFACTURER;
            String phoneType = Build.MODEL;
            String osVer = Build.VERSION.RELEASE;
            String guid = "";
            String networkState = "";
            String marketChannel = "";
            String serviceProvider = "";
            String yyId = "0";
            String feedback = "";

            public Data(Context context, long uid, String feedback) {
                if (feedback != null) {
                    this.feedback = feedback;
                }

                this.productVer = AppInfo.getInstance(context).getVersionName(context);
                this.guid = DateFormatUtil.getImei(context);
                this.networkState = getNetworkName(context);
                this.marketChannel = AppUtils.getMarketChannel(context);
                this.serviceProvider = NetworkUtils.getOperator(context);
                this.uid = String.valueOf(uid);
                this.yyId = String.valueOf(uid);
            }
        }

        @Override
        public String toString() {
            StringBuilder sb = new StringBuilder();
            sb.append("{");
            sb.append("\"appId\":").append("\"").append(appId).append("\"");
            sb.append(",");
            sb.append("\"sign\":").append("\"").append(sign).append("\"");
            sb.append(",");
            sb.append("\"data\":").append(data);
            sb.append("}");
            MLogger.debug(this, "FeedbackNyyValue:" + sb.toString());
            return sb.toString();
        }
    }
}
