/*
 * Downloads a fixed set of six library files to sample download behaviour and report statistics on
 * it. A lazily created singleton points SoLoader at files/dynamicload/sotest/download, forwards
 * SoLoader's report events to DynamicLoadStatistics, and owns a ReportSwitch whose remote flag
 * gates batch starts. initCollectType must set the strategy before tryStartBatch or the download
 * helpers run. It picks one of two CollectStrategy implementations by a persisted coin flip.
 * WrapperStrategy hands tasks to DownloadCenterManager and only logs the callbacks, while
 * DownloadCenterStrategy runs them through its own RequestScheduler, records each result and
 * deletes the file. Batches start at most once per thirty minutes of uptime, with the first three
 * files going before the other three.
 */
package com.garvato.core.dynamicload.datacollecter;

import android.content.Context;
import android.os.SystemClock;

import com.yy.mobile.backgroundprocess.services.downloadcenter.base.DownloadTaskInfo;
import com.yy.mobile.backgroundprocess.services.downloadcenter.service.DownloadStatsHelper;
import com.yy.mobile.backgroundprocess.services.downloadcenter.service.downloadcenter.request.RequestScheduler;
import com.yy.mobile.backgroundprocess.services.downloadcenter.wrapper.DownloadCenterManager;
import com.yy.mobile.backgroundprocess.services.downloadcenter.wrapper.ProgressListener;
import com.yy.mobile.backgroundprocess.services.downloadcenter.wrapper.TaskEventListener;
import com.yy.mobile.config.AppConfig;
import com.yy.mobile.guid.GuidFactory;
import com.yy.mobile.http.ProgressInfo;
import com.yy.mobile.sodynamicload.SoLoader;
import com.yy.mobile.sodynamicload.SoReportListener;
import com.yy.mobile.util.StringUtils;
import com.yy.mobile.util.log.MLogger;
import com.yy.mobile.util.NetworkUtils;
import com.garvato.core.CoreManager;
import com.garvato.core.dynamicload.datacollecter.sharedpref.DynamicLoadPrefs;
import com.garvato.core.dynamicload.datacollecter.statistics.DynamicLoadStatistics;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Description: 动态库采样上报策略
 */
public class DataCollecterManager {

    private static final String TAG = "DataCollecter";

    /**
     * Persisted collect-type codes: 2 selects WrapperStrategy and 1 selects
     * DownloadCenterStrategy.
     */
    private static final int COLLECT_TYPE_WRAPPER = 2;
    private static final int COLLECT_TYPE_DOWNLOADER = 1;

    private Runnable runnable;
    private CollectStrategy strategy;
    /**
     * Of the ten possible values of the current millisecond count modulo 10, those below this pick
     * the wrapper strategy, so 5 gives a roughly even split.
     */
    public static final int SAMPLE_THRESHOLD = 5;

    /**
     * Uptime in milliseconds from SystemClock.elapsedRealtime when the last batch started; 0 means
     * no batch has started in this process.
     */
    private long lastBatchTime = 0;
    /**
     * Filled by getGuid; once set, even to an empty string, it is never looked up again.
     */
    private String guid = null;
    private String testDir = null;
    /**
     * Field initializers run before the constructor body, so this switch already exists,
     * registered with CoreManager and still disabled, when the constructor hands its flag to
     * SoLoader.
     */
    private ReportSwitch reportSwitch = new ReportSwitch();

    /**
     * Does nothing once a strategy exists. Otherwise it reads the stored type, rolls a new one
     * when the stored value is missing or is neither 1 nor 2, and builds the matching strategy.
     */
    private void initCollectType(){
        if (strategy == null ){
            int collectType = DynamicLoadPrefs.getInstance().getInt("collecttype", -1);
            if (collectType == -1 || (collectType != COLLECT_TYPE_WRAPPER && collectType != COLLECT_TYPE_DOWNLOADER) ){
                // Example: a timestamp ending in 3 gives 3 < 5 and picks the wrapper, while one
                // ending in 7 picks the download-center strategy.
                if(System.currentTimeMillis() % 10 < SAMPLE_THRESHOLD){
                    collectType = COLLECT_TYPE_WRAPPER;
                } else {
                    collectType = COLLECT_TYPE_DOWNLOADER;
                }
                // Saving the roll keeps the same strategy on later launches instead of re-rolling
                // each time.
                DynamicLoadPrefs.getInstance().putInt("collecttype", collectType);
            }
            if (collectType == COLLECT_TYPE_WRAPPER){
                strategy = new WrapperStrategy();
            }else if (collectType == COLLECT_TYPE_DOWNLOADER){
                strategy = new DownloadCenterStrategy();
            }
        }
    }

    /**
     * Re-applies the download directory and the current report flag to SoLoader. ReportSwitch
     * calls this after every config event, so SoLoader follows the remote switch.
     */
    public void reloadSwitch(){
        //so report 开始统计
        SoLoader.setLibraryDir(getDownloadDir(), reportSwitch.isReportEnabled());
    }

    private Context getContext() {
        return AppConfig.getInstance().getAppContext();
    }

    public void onPause() {}

    public void onResume() {}

    /**
     * volatile together with the double-checked lock in getInstance ensures that a thread never
     * sees a partly constructed manager.
     */
    private static volatile DataCollecterManager instance;

    public static DataCollecterManager getInstance() {
        if (instance == null) {
            synchronized (DataCollecterManager.class) {
                if (instance == null) {
                    instance = new DataCollecterManager();
                }
            }
        }
        return instance;
    }

    private DataCollecterManager(){
        SoLoader.setLibraryDir(getDownloadDir(),reportSwitch.isReportEnabled());
        // Routes every SoLoader report event straight to DynamicLoadStatistics.
        SoLoader.setListener(new SoReportListener() {
            @Override
            public void report(String event, Map<String, String> map) {
                DynamicLoadStatistics.report(event, map);
            }
        });
    }

    /**
     * Returns null when the application context is not yet available. Otherwise it builds
     * files/dynamicload/sotest once and caches the path.
     */
    private String getTestDir() {
        if (getContext() == null) {
            return null;
        }

        if (!StringUtils.isNullOrEmpty(testDir)) {
            return testDir;
        }

        File dynamicDir = new File(getContext().getFilesDir(), DynamicLoadConstants.DYNAMIC_LOAD_DIR);
        testDir = new File(dynamicDir, DynamicLoadConstants.SO_TEST_DIR).getPath();
        return testDir;
    }

    /**
     * Resolves to files/dynamicload/sotest/download, or null when the test directory cannot be
     * resolved, so callers must allow for a null path.
     */
    private String getDownloadDir() {
        String topDir = getTestDir();
        if (StringUtils.isNullOrEmpty(topDir)) {
            return null;
        } else
            return new File(topDir, DynamicLoadConstants.DOWNLOAD_DIR).getPath();
    }

    /**
     * True only if the path ends up as an existing directory. A null or empty path returns false
     * without touching the file system.
     */
    private boolean ensureDirectory(String filePath) {
        if(StringUtils.isNullOrEmpty(filePath))
            return false;

        File path = new File(filePath);
        if (!path.exists() || !path.isDirectory()) {
            // A false result from mkdirs is only logged; the re-check below decides the result, so
            // a directory that appears anyway still counts as success.
            if (!path.mkdirs()) {
                MLogger.error(this, "ensureDownloadPath error:" + filePath);
            }

            if (!path.exists() || !path.isDirectory()) {
                return false;
            }
        }
        return true;
    }

    /**
     * The checks run from cheapest to most external: the remote switch, then a usable download
     * directory, then connectivity. Any failing check skips the batch without moving
     * lastBatchTime, so the next call tries again.
     */
    private void tryStartBatch() {
        if (reportSwitch == null || !reportSwitch.isReportEnabled()) {
            return;
        }
        if (!ensureDirectory(getDownloadDir())) {
            return;
        }
        if (!NetworkUtils.isNetworkAvailable(getContext())) {
            return;
        }
        // The window is 30 × 60 × 1000 = 1,800,000 ms. Example: with the last start at uptime
        // 1,000,000 and now at 2,500,000, the gap is 1,500,000, so the batch is skipped.
        if (lastBatchTime <= 0 || SystemClock.elapsedRealtime() - lastBatchTime >= 30 * 60 * 1000) {
           lastBatchTime = SystemClock.elapsedRealtime();
            strategy.startNextBatch();
        }
    }

    private void enqueueDownload(String url, String fileName){
        strategy.enqueueDownload(url,fileName);
    }

    /**
     * The result of delete is ignored, so a file that cannot be removed stays in place for the new
     * download.
     */
    private void deleteExisting(String path, String fileName) {
        File file = new File(path, fileName);
        if (file.exists()) {
            file.delete();
        }
    }

    private String getGuid() {
        if (guid == null) {
            guid = GuidFactory.getInstance().getGuid();
            // A null guid from the factory is stored as an empty string, so the URL suffix becomes
            // "?guid=" with nothing after it and the factory is not asked again.
            if (guid == null) guid = "";
        }
        return guid;
    }

    private void downloadOnce(String url, String fileName){
       strategy.downloadOnce(url,fileName);
    }

    /**
     * Each file goes through downloadOnce, so DownloadCenterStrategy skips any file whose result
     * it has already recorded.
     */
    private void startFirstBatch() {
        downloadOnce("http://update.example/appsetting", "appsetting.so");
        downloadOnce("http://update.example/libmediatrans", "libmediatrans.so");
        downloadOnce("http://update.example/libt9search", "libt9search.so");
    }

    private void startSecondBatch() {
        downloadOnce("http://update.example/libstackblur", "libstackblur.so");
        downloadOnce("http://update.example/libyypushsvc", "libyypushsvc.so");
        downloadOnce("http://update.example/libimSDK", "libimSDK.so");
    }

    /**
     * Sends tasks to DownloadCenterManager and registers itself there as task and progress
     * listener, but its callbacks only log. Its batch progress is stored in DynamicLoadPrefs, so
     * it survives restarts.
     */
    private class WrapperStrategy implements ProgressListener, TaskEventListener ,CollectStrategy{

        /**
         * Guards registerListeners so that this strategy is added to DownloadCenterManager only
         * once and the uid is pushed only once.
         */
        private boolean listenersRegistered = false;
        private UidNotifier uidNotifier;

        private WrapperStrategy(){
            uidNotifier = new UidNotifier();
        }

        @Override
        public void downloadOnce(String libUrl, String libName) {
            String path = getDownloadDir();
            deleteExisting(path, libName);
            String fullUrl = libUrl + "?guid=" + getGuid();
            DownloadTaskInfo task = DownloadTaskInfo.create(fullUrl, path, libName, 2, 2);
            task.putInt("tgabove",1);
            task.putInt("unzip", 1);
            task.putInt("ctrans",1);
            task.putInt("mrtimes", 5);
            // Stores the wall-clock creation time in milliseconds on the task.
            task.putLong("ctime", System.currentTimeMillis());
            DownloadCenterManager.getInstance().createTask(task);
        }

        @Override
        public void enqueueDownload(String url, String basename) {
            String dir = getDownloadDir();
            String fullUrl = url + "?guid=" + getGuid();
            DownloadTaskInfo task = DownloadTaskInfo.create(fullUrl, dir, basename, 2, 2);
            DownloadCenterManager.getInstance().cancelTask(task, true);
        }

        /**
         * Listener registration and the first uid push happen on the first batch start, not when
         * the strategy is built.
         */
        private void registerListeners(){
            if(!listenersRegistered){
                listenersRegistered = true;
                DownloadCenterManager.getInstance().addTaskListener(this);
                DownloadCenterManager.getInstance().addProgressListener(this);
                uidNotifier.pushUidState();
            }
        }

        @Override
        public void startNextBatch() {
            if(!DynamicLoadPrefs.getInstance().getBoolean("firstbatchtasks",false)){
                registerListeners();
                startFirstBatch();
                // The flag is written only after the tasks are handed off. An exception in
                // startFirstBatch would leave it unset, and the batch would be tried again.
                DynamicLoadPrefs.getInstance().putBoolean("firstbatchtasks",true);
            }else if (!DynamicLoadPrefs.getInstance().getBoolean("secondbatchtasks",false)){
                registerListeners();
                startSecondBatch();
                DynamicLoadPrefs.getInstance().putBoolean("secondbatchtasks",true);
            }
        }

        @Override
        public void onStateChanged(int taskId, DownloadTaskInfo taskInfo, Object param) {
            if (taskInfo.getInt("state") == 5) {
                MLogger.debug("BackGroundDataCollecter","finished, oldState:" + taskId + " task:" + taskInfo.toString());
            }else{
                MLogger.debug("BackGroundDataCollecter"," oldState:" + taskId + " task:" + taskInfo.toString());
            }
        }

        @Override
        public void onResult(int resultCode, DownloadTaskInfo taskInfo, Object result) {
            MLogger.debug("BackGroundDataCollecter"," resultType:" + resultCode + " task:" + taskInfo.toString());
        }

        @Override
        public void onProgress(int curSize, DownloadTaskInfo taskInfo) {
            MLogger.debug("BackGroundDataCollecter"," percent:" + curSize + " task:" + taskInfo.toString());
        }
    }

    /**
     * Runs the tasks through a private RequestScheduler and handles the results itself. It writes
     * states 3, 4 and 5, records statistics, deletes each file after success or error, and marks
     * its name in DynamicLoadPrefs so downloadOnce never fetches it again.
     */
    private class DownloadCenterStrategy implements CollectStrategy{

        private RequestScheduler downloadRequester ;
        /**
         * These batch flags live only in memory, so batches restart in every process. Files
         * already marked in DynamicLoadPrefs are still skipped by downloadOnce.
         */
        private boolean firstBatchDone = false;
        private boolean secondBatchDone = false;

        private DownloadCenterStrategy() {
            initTaskCallback();
        }

        private void initTaskCallback() {

            final RequestScheduler.DownloadListener listener = new RequestScheduler.DownloadListener() {
                @Override
                public void onProgress(DownloadTaskInfo taskInfo, ProgressInfo progressInfo) {
                    if (taskInfo != null) {
                        // The total size saved here is read back by onRetry to rebuild progress
                        // when a retry waits.
                        long size = progressInfo.getTotal();
                        long curSize = progressInfo.getProgress();
                        taskInfo.putLong("size", size);
                        taskInfo.putLong("cursize", curSize);
                        MLogger.debug("MainProcessDataCollecter", "task fileName:" + taskInfo.getString("filename") + " size:" + size + "cursize:" + curSize);
                    }
                }
                @Override
                public void onError(DownloadTaskInfo taskInfo, Exception error) {
                    // Error handling mirrors onSuccess except for the state value: the error is
                    // recorded, reported once, the partial file is removed, and the file name is
                    // marked so that it is not downloaded again.
                    if (taskInfo != null) {
                        taskInfo.putInt("state", 4);
                        DownloadStatsHelper.recordDownloadError(AppConfig.getInstance().getAppContext(), taskInfo, CoreManager.getAuthCore().getUserId(), "1");
                        // Skipped if onRetry already reported this task, thanks to the statrequest
                        // marker.
                        reportTaskStat(taskInfo);
                        deleteTaskFile(taskInfo.getString("path"), taskInfo.getString("filename"));
                        MLogger.error("MainProcessDataCollecter", "task fileName:" + taskInfo.getString("filename") + "task error:" + error.toString());
                        // The preference key is the task's file name, which is the same key
                        // downloadOnce checks before creating a task.
                        if (!DynamicLoadPrefs.getInstance().getBoolean(taskInfo.getString("filename"), false)) {
                            DynamicLoadPrefs.getInstance().putBoolean(taskInfo.getString("filename"), true);
                        }
                    }
                }

                @Override
                public void onSuccess(DownloadTaskInfo taskInfo) {
                    if (taskInfo != null) {
                        taskInfo.putInt("state", 5);
                        DownloadStatsHelper.recordDownloadSuccess(AppConfig.getInstance().getAppContext(), taskInfo, CoreManager.getAuthCore().getUserId(), "1");
                        reportTaskStat(taskInfo);
                        deleteTaskFile(taskInfo.getString("path"), taskInfo.getString("filename"));
                        MLogger.info("MainProcessDataCollecter", "task fileName:" + taskInfo.getString("filename") + "success!");
                        if (!DynamicLoadPrefs.getInstance().getBoolean(taskInfo.getString("filename"), false)) {
                            DynamicLoadPrefs.getInstance().putBoolean(taskInfo.getString("filename"), true);
                        }
                    }
                }

                @Override
                public void onTaskChanged(DownloadTaskInfo taskInfo) {
                    //do nothing
                }

                @Override
                public void onRetry(DownloadTaskInfo taskInfo, boolean isWaiting) {
                    if (taskInfo != null) {
                        // crtimes grows only for retries whose latest error is not a network
                        // error, so retries caused by lost connectivity do not count.
                        int curRetryTimes = taskInfo.getInt("crtimes", 0);
                        if (!hasNetworkError(taskInfo)) {
                            taskInfo.putInt("crtimes", curRetryTimes + 1);
                        }
                        // When the retry is waiting, progress is re-sent using 0 and the size
                        // stored by the last onProgress.
                        if (isWaiting) {
                            onProgress(taskInfo, new ProgressInfo(0, taskInfo.getLong("size")));
                        }
                        // curRetryTimes is the value before the increment. Example: the first
                        // counted retry reads 0 and stores 1, and the second reads 1 and reports
                        // the stat once.
                        if (curRetryTimes == 1) {
                            reportTaskStat(taskInfo);
                        }
                        MLogger.debug("MainProcessDataCollecter", "task fileName:" + taskInfo.getString("filename") + "onretry curRetryTimes:" + curRetryTimes + "1");
                    }
                }

                @Override
                public void onStateChanged(DownloadTaskInfo taskInfo) {
                    if (taskInfo != null) {
                        taskInfo.putInt("state", 3);
                        MLogger.debug("MainProcessDataCollecter", "task fileName:" + taskInfo.getString("filename") + "onStarted!");
                    }
                }
            };

            downloadRequester = new RequestScheduler(listener);
        }

        /**
         * Reports a task's result at most once. A Boolean true under statrequest in the task's
         * custom map marks that the report was sent, and anything else, including no entry, allows
         * it.
         */
        private void reportTaskStat(DownloadTaskInfo taskInfo) {
            if (taskInfo != null) {
                Object requestReported = taskInfo.getCustomMap().get("statrequest");
                if ( !(requestReported instanceof Boolean) || !((Boolean)requestReported) ) {
                    DownloadStatsHelper.reportDownloadResult(taskInfo.getString("filename"), CoreManager.getAuthCore().getUserId(), "1");
                    taskInfo.getCustomMap().put("statrequest", true);
                }
            }
        }

        /**
         * Looks only at the last entry of the errorinfo list in the task's custom map. The error
         * counts as a network error only when that entry has a netc key whose value is not "1".
         */
        private boolean hasNetworkError(DownloadTaskInfo taskInfo) {
            Object errorInfo = taskInfo.getCustomMap().get("errorinfo");
            ArrayList<HashMap<String, String>> errorInfos = null;
            if (errorInfo instanceof ArrayList) {
                errorInfos = ((ArrayList<HashMap<String, String>>) errorInfo);
            }
            if (errorInfos != null && errorInfos.size() >= 1) {
                HashMap<String, String> lastErrorInfo = errorInfos.get(errorInfos.size() - 1);
                if (lastErrorInfo != null){
                    if (lastErrorInfo.containsKey("netc")) {
                        // Example: a last entry of {netc: "0"} returns true, while {netc: "1"} or
                        // an entry with no netc key returns false.
                        if (!StringUtils.equal("1", lastErrorInfo.get("netc"))) {
                            return true;
                        }
                    }
                }
            }
            return false;
        }

        /**
         * Returns false for a null or empty path or name, without touching the disk.
         */
        public boolean deleteTaskFile(String path, String fileName) {
            if (StringUtils.isNullOrEmpty(path) || StringUtils.isNullOrEmpty(fileName)){
                return false;
            }
            File pathFile = new File(path);
            File file = new File(pathFile, fileName);
            //a file that does not exist counts as deleted
            if (file.exists() && file.isFile()) {
                return file.delete();
            }
            return true;
        }

        @Override
        public void startNextBatch() {
            if(!firstBatchDone){
                firstBatchDone = true;
                startFirstBatch();
            }else if (!secondBatchDone) {
                secondBatchDone = true;
                startSecondBatch();
            }
        }

        @Override
        public void enqueueDownload(String url, String basename) {
            String dir = getDownloadDir();
            String fullUrl = url + "?guid=" + (guid == null ? "" : guid);
            DownloadTaskInfo task = DownloadTaskInfo.create(fullUrl, dir, basename, 2, 2);
            deleteTaskFile(task.getString("path"),task.getString("filename"));
            downloadRequester.addTask(task);
        }

        @Override
        public void downloadOnce(String libUrl, String libName) {
            if (DynamicLoadPrefs.getInstance().getBoolean(libName, false) == false) {
                String path = getDownloadDir();
                deleteExisting(path, libName);
                String fullUrl = libUrl + "?guid=" + getGuid();
                DownloadTaskInfo task = DownloadTaskInfo.create(fullUrl, path, libName, 2, 2);
                task.putInt("tgabove",1);
                task.putInt("unzip", 1);
                task.putInt("ctrans",1);
                task.putInt("mrtimes", 5);
                task.putLong("ctime", System.currentTimeMillis());
                downloadRequester.addTask(task);
            }
        }

    }

}
