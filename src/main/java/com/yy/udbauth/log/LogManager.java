/*
 * Collects SDK logs and delivers them through one background handler thread: text lines go to a
 * size-capped local file, while structured JSON records are RSA-encrypted and uploaded, or kept in
 * a LogStore when the upload fails or no network is present. The public log methods only build the
 * record and post it as a message, so callers never block on disk or network. init must run first,
 * because it supplies the context and the store; without the store, client and operation logs are
 * dropped. Stored records are retried when an upload is requested or connectivity returns, on a
 * separate worker thread guarded by the uploading flag.
 */
package com.yy.udbauth.log;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.util.Log;

import com.dodola.rocoo.Hack;
import com.yy.udbauth.UdbAuthConfig;
import com.yy.udbauth.UdbAuthUtil;
import com.yy.udbauth.rsa.RsaCipher;

import java.io.File;
import java.io.FileWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class LogManager {
    private static final String TAG = LogManager.class.getSimpleName();
    /**
     * Declared volatile so the double-checked locking in getInstance publishes a fully constructed
     * instance to other threads.
     */
    private static volatile LogManager instance;
    public static final int LEVEL_INFO = 1;
    public static final int LEVEL_WARN = 2;
    public static final int LEVEL_ERROR = 3;

    private Handler mHandler;

    private File mLogFile;
    public static final String reqLogType = "req_log";
    public static final String lgClientLogType = "lg_client_log";
    public static final String uiLogType = "ui_log";
    private Context mContext = null;
    private LogStore logStore;
    private ConnectivityReceiver connectivityReceiver;
    /**
     * True while a worker thread is uploading stored records. The handler thread sets it and the
     * worker clears it, so volatile keeps both threads in view of it. It stops a second batch from
     * sending the same records.
     */
    private volatile boolean uploading = false;

    private static String logDirectory = "/yysdk/logs/";
    private static String logFileName = "udbauth.txt";
    /**
     * Size limit in bytes, 1024 * 1024; once the file reaches it, the next write truncates the
     * file instead of appending.
     */
    private static long maxLogFileSize = 1048576;
    /**
     * Used only inside the callback on the handler thread, so it needs no lock.
     */
    private SimpleDateFormat timestampFormat;
    /**
     * Its pattern yields 15 characters, the date and the time joined by an underscore, for the
     * local_time field of each record.
     */
    private SimpleDateFormat fileTimeFormat;

    public static LogManager getInstance() {
        if (instance == null) {
            synchronized (LogManager.class) {
                if (instance == null) {
                    instance = new LogManager();
                }
            }
        }

        return instance;
    }

    /**
     * Locks the shared formatter because SimpleDateFormat is not thread-safe and the log methods
     * may be called from several threads at once.
     */
    private String formatLocalTime() {
        synchronized (fileTimeFormat) {
            return fileTimeFormat.format(new Date());
        }
    }

    private LogManager() {
        // One thread owns all file and store work, and its messages run one at a time, so writes
        // to mLogFile never interleave.
        HandlerThread handlerThread = new HandlerThread("log_manager");
        handlerThread.start();

        // logCallback is a field initializer, so it is already assigned by the time the
        // constructor body runs.
        mHandler = new LogHandler(handlerThread.getLooper(), logCallback);
        timestampFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.getDefault());
        fileTimeFormat = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault());
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    /**
     * Keeps the application context so the singleton does not hold an activity. Repeat calls
     * refresh mContext but keep the first store and receiver, so the receiver is registered only
     * once.
     */
    public void init(Context context) {
        this.mContext = context.getApplicationContext();
        if (logStore == null) {
            logStore = new LogStore(mContext);
        }

        if (connectivityReceiver == null) {
            connectivityReceiver = new ConnectivityReceiver();
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            // From now on, connectivity changes can trigger retries of stored records.
            mContext.registerReceiver(connectivityReceiver, intentFilter);
        }
    }

    /**
     * Quitting the looper discards queued messages and makes later sends fail, so logs posted
     * after quit are lost and the handler thread ends. Exceptions, such as unregistering a
     * receiver that is not registered, are only printed.
     */
    public void quit() {
        try {

            if (mHandler != null && mHandler.getLooper() != null) {
                mHandler.getLooper().quit();
            }

            if (mContext != null && connectivityReceiver != null) {
                mContext.unregisterReceiver(connectivityReceiver);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Posts a retry of stored records; the handler thread then checks the network and the
     * uploading flag before doing anything.
     */
    public void requestUpload() {
        if (mHandler != null) {
            Message msg = Message.obtain();
            msg.what = LogHandler.MSG_UPLOAD;
            mHandler.sendMessage(msg);
        }
    }

    /**
     * The line gets a timestamp prefix and is written to the local file later, on the handler
     * thread.
     */
    public void logToFile(String text) {
        if (mHandler != null) {
            Message msg = Message.obtain();
            msg.obj = text;
            msg.what = LogHandler.MSG_LOG;
            mHandler.sendMessage(msg);
        }
    }

    /**
     * Shortcut for an error-level client log with an empty user name, uid and context.
     */
    public void logError(String appId, String detail) {
        logClient(LEVEL_ERROR, appId, "", "", "", detail);
    }

    public void logClient(int level, String appId, String userName, String uid, String context,
            String detail) {
        String deviceId = UdbAuthUtil.getDeviceId(mContext);
        writeClientLog(level, deviceId, appId, userName, uid, context, detail);
    }

    /**
     * Builds an lg_client_log record and posts it for upload or storage. With no store, that is
     * before init, the record is dropped. JSON or lookup errors are caught and reported through
     * Logger2, not thrown.
     */
    public void writeClientLog(int level, String deviceId, String appId, String userName,
            String uid, String context, String detail) {
        if (logStore != null) {
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("type", lgClientLogType);
                jsonObject.put("json_ver", "1");
                jsonObject.put("sys", "1");
                jsonObject.put("local_time", formatLocalTime());
                jsonObject.put("device_id", deviceId);
                jsonObject.put("level", Integer.toString(level));
                jsonObject.put("appid", appId);
                jsonObject.put("user", userName);
                // Stored as the value getUserType returns, whereas the operation log path stores
                // its string form.
                jsonObject.put("user_type", UdbAuthUtil.getUserType(userName));
                jsonObject.put("uid", uid);
                jsonObject.put("context", context);
                jsonObject.put("detail", detail);
                jsonObject.put("app_ver",
                        UdbAuthUtil.getAppVersion(UdbAuthConfig.getContext()));
                jsonObject.put("carrier_type",
                        UdbAuthUtil.getCarrierType(UdbAuthConfig.getContext()));
                jsonObject.put("auth_ver", UdbAuthConfig.getVersion());

                Message msg = Message.obtain();
                msg.what = LogHandler.MSG_DATA;
                msg.obj = jsonObject;
                mHandler.sendMessage(msg);

            } catch (Exception ex) {
                ex.printStackTrace();
                Logger2.log(this, TAG + " log to db error " + ex.getMessage());
            }
        }
    }

    /**
     * Variant without a command or strategy. Both go in as null, and org.json's put removes the
     * key for a null value, so those fields are absent from the record.
     */
    public void logOperation(String type, int level, String appId, String userName, String uid,
            String context, String rspTime, String detail) {
        int userType = UdbAuthUtil.getUserType(userName);
        logOperationWithStrategy(type, level, appId, userName, userType, uid, null, null, context,
                rspTime, detail);
    }

    /**
     * Derives the user type from userName before delegating to the full form.
     */
    public void logOperationWithStrategy(String type, int level, String appId, String userName,
            String uid, String opCmd, String strategy, String context, String rspTime, String detail) {
        int userType = UdbAuthUtil.getUserType(userName);
        logOperationWithStrategy(type, level, appId, userName, userType, uid, opCmd, strategy,
                context, rspTime, detail);
    }

    /**
     * Builds the full operation record. Its type comes from the caller rather than being fixed,
     * and it is dropped when no store exists yet.
     */
    public void logOperationWithStrategy(String type, int level, String appId, String userName,
            int userType, String uid, String opCmd, String strategy, String context, String rspTime,
            String detail) {
        if (logStore != null) {
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("type", type);
                jsonObject.put("json_ver", "1");
                jsonObject.put("sys", "1");
                jsonObject.put("local_time", formatLocalTime());
                jsonObject.put("device_id", UdbAuthUtil.getDeviceId(mContext));
                jsonObject.put("level", Integer.toString(level));
                jsonObject.put("appid", appId);
                jsonObject.put("user", userName);
                jsonObject.put("user_type", Integer.toString(userType));
                jsonObject.put("uid", uid);
                jsonObject.put("strategy", strategy);
                jsonObject.put("op_cmd", opCmd);
                jsonObject.put("context", context);

                jsonObject.put("rsp_time", rspTime);
                jsonObject.put("detail", detail);
                jsonObject.put("app_ver",
                        UdbAuthUtil.getAppVersion(UdbAuthConfig.getContext()));
                jsonObject.put("carrier_type",
                        UdbAuthUtil.getCarrierType(UdbAuthConfig.getContext()));
                jsonObject.put("auth_ver", UdbAuthConfig.getVersion());

                Message msg = Message.obtain();
                msg.what = LogHandler.MSG_DATA;
                msg.obj = jsonObject;
                mHandler.sendMessage(msg);

            } catch (Exception ex) {
                ex.printStackTrace();
                Logger2.log(this, TAG + " log to db error " + ex.getMessage());
            }
        }
    }

    /**
     * Builds an open_log record with a fixed strategy of 0 and an empty context. Unlike the other
     * builders it does not check the store, so before init the message is still posted, but
     * uploadOrSave ignores it.
     */
    public void logOpen(int level, String appid, String user, int userType, String uid, String opCmd, String rspTime,
                        int resCode, String detail) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("type", "open_log");
            jsonObject.put("json_ver", "1");
            jsonObject.put("sys", "1");
            jsonObject.put("local_time", formatLocalTime());
            jsonObject.put("device_id", UdbAuthUtil.getDeviceId(mContext));
            jsonObject.put("level", Integer.toString(level));
            jsonObject.put("appid", appid);
            jsonObject.put("user", user);
            jsonObject.put("user_type", UdbAuthUtil.getUserType(user));
            jsonObject.put("uid", uid);
            jsonObject.put("strategy", 0);
            jsonObject.put("op_cmd", opCmd);
            jsonObject.put("context", "");

            jsonObject.put("rsp_time", rspTime);
            jsonObject.put("rescode", resCode);
            jsonObject.put("detail", detail);
            // Reads the app version and carrier from mContext, where the other builders use
            // UdbAuthConfig's context.
            jsonObject.put("app_ver", UdbAuthUtil.getAppVersion(mContext));
            jsonObject.put("carrier_type", UdbAuthUtil.getCarrierType(mContext));
            jsonObject.put("auth_ver", "2.6.8_1734046");

            Message msg = Message.obtain();
            msg.what = LogHandler.MSG_DATA;
            msg.obj = jsonObject;
            mHandler.sendMessage(msg);

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Runs only on the handler thread, through LogHandler, so its reads and writes of mLogFile
     * need no locking.
     */
    private LogHandler.LogCallback logCallback = new LogHandler.LogCallback() {
        {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public void writeToFile(Object data) {
            try {
                // Resolves the file lazily on the first write; if that fails, mLogFile stays null
                // and the line is dropped.
                if (mLogFile == null) {
                    onInit();
                }

                if (mLogFile != null) {
                    // Start a fresh file once the current one has reached the size limit
                    boolean append = (mLogFile.length() < maxLogFileSize);
                    // With append false the writer truncates the file: a file of 1048576 bytes is
                    // emptied and restarts with this line.
                    FileWriter fileWriter = new FileWriter(mLogFile, append);
                    try {
                        String time = timestampFormat.format(new Date());
                        // The cast expects the String that logToFile posts; any other type throws,
                        // and the exception is only printed.
                        fileWriter.append(time).append(" ").append((String) data).append("\n");
                        fileWriter.flush();
                    } finally {
                        // Closing in finally releases the file even when the write fails.
                        fileWriter.close();
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }

        }

        @Override
        public void onInit() {
            try {
                // Before init there is no context, so no file is set and every write is skipped.
                File baseDir = (mContext != null) ? mContext.getFilesDir() : null;
                if (baseDir != null) {
                    String dirPathString = baseDir.getAbsolutePath() + logDirectory;
                    File logDirFiles = new File(dirPathString);
                    // mkdirs returns false when the directory already exists and its result is
                    // ignored; a real failure shows up when createNewFile throws.
                    logDirFiles.mkdirs();
                    mLogFile = new File(dirPathString, logFileName);
                    if (!mLogFile.exists()) {
                        mLogFile.createNewFile();
                    }
                } else {
                    mLogFile = null;
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                mLogFile = null;
            }

        }

        @Override
        public void uploadOrSave(Object data) {
            // Non-JSON payloads, and calls made before init, are ignored.
            if (logStore != null && data instanceof JSONObject) {
                try {
                    JSONObject jsonObject = (JSONObject) data;
                    // Wrapped in a one-element array, so uploaded and stored data share the batch
                    // form that uploadPending resends unchanged.
                    JSONArray jsonArray = new JSONArray();
                    jsonArray.put(jsonObject);

                    // The hex-encoded public key is assembled in pieces and passed to RsaCipher.
                    String publicKey = "305C300D06092A864886F70D0101010500034B0030480241";
                    publicKey += "00BA807F87C5B24465683959A43AEDDD";
                    publicKey += "7DE1D784800E89444E4B5C51D4946AEA";
                    publicKey += "8334560CDBB7BD610FC1085FC9C6F992";
                    publicKey += "47A7F3BC5B172FEF3F353D24B2FF63E4";
                    publicKey += "E1020301";
                    publicKey += "0001";

                    // Only the encrypted text is uploaded or stored; the plain record is not kept.
                    String logData = RsaCipher.create(publicKey).encode(jsonArray.toString());
                    boolean bUploaded = false;
                    if (UdbAuthUtil.isNetworkAvailable(mContext)) {
                        bUploaded = uploadReport(logData);
                        Log.d(TAG, "upload:" + bUploaded);
                        // On failure carrier_type is overwritten with 1 and the array is encoded
                        // again to pick up the change, so the stored copy differs from the
                        // attempted one in that field.
                        if (!bUploaded) {
                            jsonObject.put("carrier_type", 1);
                            logData = RsaCipher.create(publicKey).encode(jsonArray.toString());
                        }
                    }

                    // Keep the record for a later retry when it could not be sent now
                    if (!bUploaded) {
                        logStore.insert(logData);
                    }

                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }

        @Override
        public void uploadPending() {
            // The flag blocks a second batch while one is still running. Without a network nothing
            // is queried, and records wait for the next connectivity change or request.
            if (logStore != null && !uploading) {
                if (UdbAuthUtil.isNetworkAvailable(mContext)) {
                    final LogStore store = logStore;
                    // Queried on the handler thread as a fixed list; records inserted during the
                    // upload wait for the next round.
                    final List<LogStore.LogRecord> records = store.queryAll();
                    if (records != null && records.size() > 0) {
                        uploading = true;
                        // Uploads run on their own thread so network waits do not delay queued log
                        // messages.
                        new Thread(new Runnable() {
                            {
                                if (Boolean.FALSE) {
                                    System.out.println(Hack.class);
                                }
                            }

                            @Override
                            public void run() {
                                // Each record is tried once per round: success deletes it, failure
                                // marks it, and an exception skips only that record.
                                for (LogStore.LogRecord record : records) {
                                    try {
                                        boolean uploaded = uploadReport(record.data);
                                        if (uploaded) {
                                            store.delete(record.id);
                                        } else {
                                            store.markFailed(record.id);
                                        }
                                    } catch (Exception ex) {
                                        ex.printStackTrace();
                                    }
                                }

                                // Cleared after the whole list, so the next request can start a
                                // new batch.
                                uploading = false;
                            }
                        }).start();
                    }
                }
            }
        }
    };

    // Sends one encrypted log batch to the report endpoint; true when the server confirms it
    private boolean uploadReport(String data) {
        // Stays false on network or parse errors, and when isSuccess is absent or not a boolean,
        // since getBoolean then throws.
        boolean success = false;
        try {
            Map<String, String> paramsMap = new HashMap<String, String>();
            final String act = "webudbauthsdk";
            paramsMap.put("act", act);
            // p carries the encrypted batch, and act is also repeated in the query string.
            paramsMap.put("p", data);

            String url = "https://report.example/report.do" + "?act=" + act;

            String rspString = HttpClient2.request(url, paramsMap);
            JSONObject jsonObject = new JSONObject(rspString);
            success = jsonObject.getBoolean("isSuccess");

        } catch (Exception ex) {
            Logger2.d(TAG, "uploadlog failed " + ex.getMessage());
        }

        return success;
    }

    /**
     * Registered in init; it turns a connectivity change into an upload request on the handler
     * thread.
     */
    class ConnectivityReceiver extends BroadcastReceiver {
        ConnectivityReceiver() {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
                // Acts only when a network is available; losing the connection posts nothing.
                if (UdbAuthUtil.isNetworkAvailable(mContext)) {
                    mHandler.sendEmptyMessage(LogHandler.MSG_UPLOAD);
                }
            }
        }
    }

}
