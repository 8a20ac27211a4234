/*
 * Schedules file downloads with at most three requests running at once, verifies each finished
 * file and decides how a failed task is retried or given up. addTask queues a task in
 * pendingTasks; schedulePending moves tasks into runningRequests, startRequest builds either a
 * plain request or one bound to a resolved IP address, and sendRequest routes the request's
 * callbacks back into this class. A successful response is checked in the background for
 * existence, hash and unzip. Any failure moves the task to waitingTasks through ErrorHandler,
 * which keeps a short error history in the task's custom map and then requeues it after a delay
 * chosen by error kind, or reports a final error. A connectivity broadcast receiver pauses
 * scheduling while the network is changing.
 */
package com.yy.mobile.backgroundprocess.services.downloadcenter.service.downloadcenter.request;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import com.privonix.smartdns.SmartDns;
import com.yy.mobile.backgroundprocess.Util.TaskScheduler;
import com.yy.mobile.backgroundprocess.services.downloadcenter.base.DownloadFileUtils;
import com.yy.mobile.backgroundprocess.services.downloadcenter.base.DownloadTaskInfo;
import com.yy.mobile.backgroundprocess.services.downloadcenter.service.downloadcenter.request.error.EmptyFileError;
import com.yy.mobile.backgroundprocess.services.downloadcenter.service.downloadcenter.request.error.EtagError;
import com.yy.mobile.backgroundprocess.services.downloadcenter.service.downloadcenter.request.error.ShaCheckError;
import com.yy.mobile.backgroundprocess.services.downloadcenter.service.downloadcenter.request.error.UnzipError;
import com.yy.mobile.config.AppConfig;
import com.yy.mobile.http.ErrorListener;
import com.yy.mobile.http.HttpManager;
import com.yy.mobile.http.ProgressInfo;
import com.yy.mobile.http.ProgressListener;
import com.yy.mobile.http.RequestError;
import com.yy.mobile.http.ResponseListener;
import com.yy.mobile.util.HashUtils;
import com.yy.mobile.util.MD5Utils;
import com.yy.mobile.util.NetworkUtils;
import com.yy.mobile.util.StringUtils;
import com.yy.mobile.util.log.MLogger;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.HttpHostConnectException;

public class RequestScheduler implements DownloadRequestListener {

    /**
     * Static, so every instance shares it, and each constructor call sets it to 2. The value 1
     * makes startRequest and handleHostError work through resolved IP addresses instead of the
     * plain URL request, and it also decides whether resolveIps keeps system DNS results.
     */
    private static int networkMode;

    /* Tasks that failed and wait for a retry */
    private final ArrayList<DownloadTaskInfo> waitingTasks = new ArrayList<>();

    /**
     * Ordered queue of tasks not yet started. addTask appends, while retries insert at index 0 so
     * they start before newer tasks. An entry may carry a prebuilt request, for example one bound
     * to a specific IP; a null request makes startRequest build a new one.
     */
    private final ArrayList<PendingTask> pendingTasks = new ArrayList<>();

    /**
     * Maps each started task to its current request, and its size is what schedulePending compares
     * with the limit of three. A task can sit here with a null value while startRequest resolves
     * IPs in the background. findTask matches requests by identity, so callbacks from a request
     * that is no longer stored here find no task and are ignored.
     */
    private final HashMap<DownloadTaskInfo, DownloadRequest> runningRequests = new HashMap<>();

    /**
     * Cached by updateNetworkState, compared in schedulePending for tasks flagged tgabove, and
     * written into error records as "net".
     */
    private int networkType;

    /**
     * Starts false, so the schedulePending call inside the first addTask starts nothing. The state
     * is first read by registerNetworkReceiver, which addTask calls right after it.
     */
    private boolean networkAvailable = false;

    private BroadcastReceiver networkReceiver;

    private DownloadListener listener;

    /**
     * True from a connectivity broadcast until networkChangeTask runs. While true, schedulePending
     * starts nothing and handleRetry sends errors into the plain delayed-retry branch.
     */
    private boolean networkChanging;

    /**
     * One reusable runnable, so onNetworkChanged can cancel the pending run and post it again to
     * restart the wait.
     */
    private Runnable networkChangeTask;

    private ErrorHandler errorHandler;

    /**
     * Receives task events. onRetry's flag is true when the retry follows a file-level failure
     * (hash mismatch, empty file, unzip) and false for network-related retries. onStateChanged
     * fires when a request reports its start.
     */
    public interface DownloadListener {
        void onProgress(DownloadTaskInfo downloadTaskInfo, ProgressInfo progressInfo);

        void onError(DownloadTaskInfo downloadTaskInfo, Exception exc);

        void onRetry(DownloadTaskInfo downloadTaskInfo, boolean fileError);

        void onSuccess(DownloadTaskInfo downloadTaskInfo);

        void onTaskChanged(DownloadTaskInfo downloadTaskInfo);

        void onStateChanged(DownloadTaskInfo downloadTaskInfo);
    }

    /**
     * Pairs a queued task with an optional request. A null request means startRequest must create
     * one, which is how a retry asks for a fresh request.
     */
    private static class PendingTask {

        public DownloadTaskInfo taskInfo;

        public DownloadRequest request;

        public PendingTask(DownloadTaskInfo dtainfo, DownloadRequest downloadRequestVar) {
            this.taskInfo = dtainfo;
            this.request = downloadRequestVar;
        }
    }

    /**
     * Inner class, so it works directly on the scheduler's collections and listener. It holds no
     * state of its own; all per-task history lives in the task's custom map under "errorinfo",
     * "ips" and "lastipindex".
     */
    private class ErrorHandler {
        private ErrorHandler() {
        }

        /**
         * Writes one log line holding the URL, the exception and file context: the size plus write
         * and directory flags if the target exists, otherwise the parent path when the parent
         * directory is missing. Nothing is logged when exc or the target file is null.
         */
        private void logError(DownloadTaskInfo dtinfo, DownloadRequest downloadRequestVar, Exception exc) {
            File tfile = RequestScheduler.this.getDownloadFile(dtinfo);
            if (exc != null && tfile != null) {
                StringBuilder stringBuilder = new StringBuilder();
                stringBuilder.append("[download] url:");
                stringBuilder.append(dtinfo.getString("url"));
                stringBuilder.append(" error:");
                stringBuilder.append(exc.toString());
                stringBuilder.append(" context info:[");
                if (tfile.exists()) {
                    stringBuilder.append(" filesize:");
                    stringBuilder.append(String.valueOf(tfile.length()));
                    if (!tfile.canWrite()) {
                        stringBuilder.append(" file can not write");
                    }
                    if (tfile.isDirectory()) {
                        stringBuilder.append(" file is dir");
                    }
                } else {
                    File parentFile = tfile.getParentFile();
                    if (!(parentFile != null && parentFile.exists() && parentFile.isDirectory())) {
                        StringBuilder stringBuilder2 = new StringBuilder();
                        stringBuilder2.append(" parent dir:");
                        // parentFile can be null here, because the condition above also lets a
                        // null parent through.
                        String path = parentFile != null ? parentFile.getPath() : "";
                        stringBuilder2.append(path);
                        stringBuilder.append(stringBuilder2.toString());
                        stringBuilder.append(" not Existed");
                    }
                }
                stringBuilder.append("]");
                MLogger.error(this, stringBuilder.toString());
            }
        }

        /**
         * Final failure path. It deletes the target and temp files, removes the task from all
         * three collections, lets another pending task take the slot, and then reports onError.
         * Removal comes before the listener call, so a listener that adds the same task again is
         * not rejected by containsTask.
         */
        private void notifyError(DownloadRequest req, DownloadTaskInfo dtinfo, Exception exception) {
            if (dtinfo != null) {
                deleteDownloadFiles(req, dtinfo);
                RequestScheduler.this.removeTask(dtinfo);
                RequestScheduler.this.schedulePending();
                if (RequestScheduler.this.listener != null) {
                    RequestScheduler.this.listener.onError(dtinfo, exception);
                }
            }
        }

        /**
         * Used before retries that must start from nothing. The target file is deleted if present,
         * and the request's temp file is deleted only when a request is passed.
         */
        private void deleteDownloadFiles(DownloadRequest req, DownloadTaskInfo dtinfo) {
            File downFile = RequestScheduler.this.getDownloadFile(dtinfo);
            if (downFile != null && downFile.exists()) {
                downFile.delete();
            }
            if (req != null) {
                req.deleteTempFile();
            }
        }

        /* Moves a waiting task back to the front of the pending queue */
        private void requeue(DownloadTaskInfo dtinfo, DownloadRequest downloadRequestVar, boolean z) {
            // Acts only on tasks still in waitingTasks, so a retry firing after cancelTask, or a
            // second retry for the same task, does nothing. Index 0 puts the retry ahead of tasks
            // added later.
            if (dtinfo != null && RequestScheduler.this.waitingTasks.contains(dtinfo)) {
                RequestScheduler.this.waitingTasks.remove(dtinfo);
                if (RequestScheduler.this.listener != null) {
                    RequestScheduler.this.listener.onRetry(dtinfo, z);
                }
                RequestScheduler.this.addPending(dtinfo, downloadRequestVar, 0);
                RequestScheduler.this.schedulePending();
            }
        }

        /**
         * With a delay of zero or less, the task is requeued at once; that removes it from
         * waitingTasks, so the delayed branch below is skipped. Otherwise a requeue is posted with
         * type 2 after j ms, and the task stays waiting meanwhile. The schedulePending call lets
         * other pending tasks use the free slot during that wait.
         */
        private void requeueDelayed(final DownloadTaskInfo dtinfo, final DownloadRequest downloadRequestVar, final boolean z, long j) {
            if (j <= 0) {
                requeue(dtinfo, downloadRequestVar, z);
            }
            if (RequestScheduler.this.waitingTasks.contains(dtinfo)) {
                TaskScheduler.postTaskDelayed(2, new Runnable() {
                    @Override
                    public void run() {
                        ErrorHandler.this.requeue(dtinfo, downloadRequestVar, z);
                    }
                }, j);
                RequestScheduler.this.schedulePending();
            }
        }

        /* Keeps the last five error records of a task in its "errorinfo" list */
        private HashMap<String, String> recordErrorInfo(DownloadTaskInfo dtinfo, DownloadRequest downloadRequestVar, Exception exception) {
            // Returns null when either argument is null, and handleError then runs none of its
            // record-dependent probes. The map is stored in the list and also returned, so keys
            // that handleError adds later (fhead, ftail, wnet, pnet) end up in the stored record.
            // Example: with five records already stored, the one at index 0 is dropped before the
            // new one is appended, keeping the list at five.
            if (dtinfo == null || downloadRequestVar == null) {
                return null;
            }
            HashMap<String, String> hashMap = new HashMap<>();
            ArrayList arrayList;
            Object erObj = dtinfo.getCustomMap().get("errorinfo");
            if (erObj instanceof ArrayList) {
                arrayList = (ArrayList) erObj;
                if (arrayList.size() == 5) {
                    arrayList.remove(0);
                }
            } else {
                arrayList = new ArrayList(5);
                dtinfo.getCustomMap().put("errorinfo", arrayList);
            }
            if (exception != null) {
                // Example: a 400-character exception text is stored as its first 250 characters.
                if (exception.toString().length() > 250) {
                    hashMap.put("exc", exception.toString().substring(0, 250));
                } else {
                    hashMap.put("exc", exception.toString());
                }
            }
            // A no-space record holds only the exception text, because handleRetry reports that
            // error as final without using the other fields.
            if (isNoSpaceError(exception)) {
                arrayList.add(hashMap);
                return hashMap;
            }
            if ((exception instanceof UnzipError) || (exception instanceof ShaCheckError) || isIOError(exception)) {
                File downFile = RequestScheduler.this.getDownloadFile(dtinfo);
                if (downFile != null && downFile.exists()) {
                    hashMap.put("filesize", String.valueOf(downFile.length()));
                }
            }
            // nodir is set to "1" when the target's parent directory is missing; handleError then
            // creates the directory in the background and waits longer before retrying.
            File tempFile = RequestScheduler.this.getDownloadFile(dtinfo);
            if (tempFile != null) {
                File parent = tempFile.getParentFile();
                if (!(parent != null && parent.exists() && parent.isDirectory())) {
                    hashMap.put("nodir", String.valueOf("1"));
                }
                hashMap.put("name", tempFile.getName());
            }
            hashMap.put("useuptime", String.valueOf(downloadRequestVar.getLongValue(DownloadRequest.StatKeys.ELAPSED_TIME)));
            hashMap.put("cthreaduptime", String.valueOf(downloadRequestVar.getLongValue(DownloadRequest.StatKeys.CPU_TIME)));
            int code = downloadRequestVar.getIntValue(DownloadRequest.StatKeys.RESPONSE_CODE);
            // A response code of -1 skips every header field, so records made without such a code
            // carry no contentlength, which makes isHtmlErrorResponse return false for them.
            if (code != -1) {
                hashMap.put("httpcode", String.valueOf(code));
                hashMap.put("etag", String.valueOf(downloadRequestVar.getStringValue(DownloadRequest.StatKeys.ETAG)));
                hashMap.put("contentlength", String.valueOf(downloadRequestVar.getStringValue(DownloadRequest.StatKeys.CONTENT_LENGTH)));
                hashMap.put("contentlocation", String.valueOf(downloadRequestVar.getStringValue(DownloadRequest.StatKeys.CONTENT_LOCATION)));
                hashMap.put("contenttype", String.valueOf(downloadRequestVar.getStringValue(DownloadRequest.StatKeys.CONTENT_TYPE)));
                hashMap.put("location", String.valueOf(downloadRequestVar.getStringValue(DownloadRequest.StatKeys.LOCATION)));
                hashMap.put("dsize", String.valueOf(downloadRequestVar.getStringValue(DownloadRequest.StatKeys.DOWNLOADED_SIZE)));
            }
            if (downloadRequestVar.getStringValue(DownloadRequest.StatKeys.SPACE_INFO) != null) {
                hashMap.put("spaceinfo", String.valueOf(downloadRequestVar.getStringValue(DownloadRequest.StatKeys.SPACE_INFO)));
            }
            int fileState = downloadRequestVar.getIntValue(DownloadRequest.StatKeys.FILE_STATE);
            // A file state of 1 adds the rename and temp-file fields; other states leave them out.
            if (fileState == 1) {
                hashMap.put("renameerror", String.valueOf(fileState));
                hashMap.put("notempfile", String.valueOf(downloadRequestVar.getIntValue(DownloadRequest.StatKeys.TEMP_FILE_MISSING)));
                hashMap.put("tempfilesize", String.valueOf(downloadRequestVar.getIntValue(DownloadRequest.StatKeys.TEMP_FILE_LENGTH)));
            }
            hashMap.put("url", downloadRequestVar.getStringValue(DownloadRequest.StatKeys.REQUEST_URL));
            // net and netc capture the state that handleError refreshed through updateNetworkState
            // just before this call.
            hashMap.put("net", String.valueOf(RequestScheduler.this.networkType));
            hashMap.put("netc", RequestScheduler.this.networkAvailable ? "1" : "0");
            arrayList.add(hashMap);
            return hashMap;
        }

        /**
         * Returns the exc text of the record before the newest one, or null when there are fewer
         * than two records. recordErrorInfo has already appended the current error, so this is the
         * error from the previous attempt, which lets handlers treat a repeated error differently
         * from a first one.
         */
        private String getPreviousException(DownloadTaskInfo dtinfo) {
            ArrayList arrayList = null;
            Object erObj = dtinfo.getCustomMap().get("errorinfo");
            if (erObj instanceof ArrayList) {
                arrayList = (ArrayList) erObj;
            }
            if (arrayList != null && arrayList.size() >= 2) {
                return (String) ((HashMap) arrayList.get(arrayList.size() - 2)).get("exc");
            }
            return null;
        }

        /**
         * Returns the newest record, which is the one for the error being handled, or null when no
         * list exists or it is empty.
         */
        private HashMap<String, String> getLastErrorInfo(DownloadTaskInfo dtinfo) {
            ArrayList arrayList = null;
            Object erObj = dtinfo.getCustomMap().get("errorinfo");
            if (erObj instanceof ArrayList) {
                arrayList = (ArrayList) erObj;
            }
            if (arrayList == null || arrayList.size() < 1) {
                return null;
            }
            return (HashMap) arrayList.get(arrayList.size() - 1);
        }

        /**
         * Looks only one level down the cause chain, so an EtagError wrapped twice is not matched.
         */
        private boolean isEtagError(Exception exc) {
            if (exc instanceof EtagError) {
                return true;
            }
            if (exc == null || !(exc.getCause() instanceof EtagError)) {
                return false;
            }
            return true;
        }

        /* True when the server answered an error with an html page while the network was fine */
        private boolean isHtmlErrorResponse(HashMap<String, String> tInfo) {
            if (tInfo == null) {
                return false;
            }
            String contentLen = tInfo.get("contentlength");
            if (contentLen == null || contentLen.length() <= 0) {
                return false;
            }
            String exc = tInfo.get("exc");
            if (exc == null) {
                return false;
            }
            boolean needGotFile = false;
            String http = tInfo.get("httpcode");
            String contentType = tInfo.get("contenttype");
            // Applies only when the scheduler saw a network (netc "1") and the web probe did not
            // flag failure (wnet not "1"). Example: exc containing ServerError, httpcode "404" and
            // contenttype "text/html; charset=utf-8" returns true. An httpcode of "abc" fails to
            // parse, stays -1 and returns false.
            if (StringUtils.equal("1", tInfo.get("netc")) && !StringUtils.equal("1", tInfo.get("wnet"))) {
                if (exc.contains("EtagError")) {
                    needGotFile = true;
                } else if (exc.contains("com.yy.mobile.http.ServerError")) {
                    int httpCode = -1;
                    try {
                        httpCode = Integer.parseInt(http);
                    } catch (Exception e) {
                    }
                    if (httpCode >= 400 && httpCode <= 599) {
                        needGotFile = true;
                    }
                }
                if (!needGotFile) {
                    return false;
                }
                if (StringUtils.equal("text/html", contentType)) {
                    return true;
                }
                if (contentType != null && contentType.startsWith("text/html;")) {
                    return true;
                }
            }
            return false;
        }

        private void handleFinalError(final DownloadRequest downloadRequestVar, final DownloadTaskInfo dtinfo, final Exception exc) {
            if (dtinfo != null) {
                final HashMap<String, String> errorInfo = getLastErrorInfo(dtinfo);
                boolean handle = false;
                ArrayList arrayList = null;
                Object erObj = dtinfo.getCustomMap().get("errorinfo");
                if (erObj instanceof ArrayList) {
                    arrayList = (ArrayList) erObj;
                }
                // Special handling needs at least three records, and the newest three in a row
                // must all look like HTML error responses. Because the list holds five records at
                // most, this compares the last three attempts only.
                if (arrayList != null && arrayList.size() >= 3 && isHtmlErrorResponse(errorInfo) && isHtmlErrorResponse((HashMap) arrayList.get(arrayList.size() - 2)) && isHtmlErrorResponse((HashMap) arrayList.get(arrayList.size() - 3))) {
                    handle = true;
                }
                if (!handle) {
                    notifyError(downloadRequestVar, dtinfo, exc);
                } else {
                    final String url = dtinfo.getString("url");
                    final Object[] objArr = new Object[1];
                    // Fetches the URL head on a background task, then stores it as fhead in the
                    // newest record before reporting. Either way the task ends in notifyError.
                    TaskScheduler.postTask(0, null, new Runnable() {
                        @Override
                        public void run() {
                            objArr[0] = DownloadFileUtils.fetchUrlHead(url);
                        }
                    }, new Runnable() {
                        @Override
                        public void run() {
                            if (errorInfo != null && (objArr[0] instanceof String)) {
                                errorInfo.put("fhead", (String) objArr[0]);
                            }
                            ErrorHandler.this.notifyError(downloadRequestVar, dtinfo, exc);
                        }
                    }, true, 0L);
                }
            }
        }

        /**
         * Gives up once crtimes reaches mrtimes, or when mrtimes is zero or less. Example: mrtimes
         * 3 with crtimes 3 goes straight to handleFinalError. Otherwise it dispatches by error
         * kind. The order matters: a no-space IOException is caught before the generic network
         * branches, and network-down is checked before file and host errors.
         */
        private void handleRetry(final DownloadTaskInfo dtinfo, final DownloadRequest downloadRequestVar, Exception exc) {
            int mrtimes = dtinfo.getInt("mrtimes");
            int crtimes = dtinfo.getInt("crtimes");
            if (mrtimes <= 0 || mrtimes <= crtimes) {
                handleFinalError(downloadRequestVar, dtinfo, exc);
                return;
            }
            if (isNoSpaceError(exc)) {
                handleNoSpace(downloadRequestVar, dtinfo, exc);
            } else if (exc instanceof UnzipError) {
                retryUnzip(downloadRequestVar, dtinfo, exc);
            } else if (isEtagError(exc)) {
                // Files are deleted first. Then pnet, set by the ping probe in handleError, picks
                // the path: no record, or a reachable host, moves to the next IP, while an
                // unreachable host waits until a ping succeeds.
                deleteDownloadFiles(downloadRequestVar, dtinfo);
                HashMap<String, String> erobj = getLastErrorInfo(dtinfo);
                if (erobj == null || StringUtils.equal("1", erobj.get("pnet"))) {
                    retryWithNextIp(dtinfo);
                } else {
                    waitForPing(dtinfo, downloadRequestVar, exc, 0);
                }
            } else if (exc instanceof ShaCheckError) {
                deleteDownloadFiles(downloadRequestVar, dtinfo);
                // The first hash mismatch retries the same request at once. A second mismatch in a
                // row switches to the next IP.
                String prex = getPreviousException(dtinfo);
                if (StringUtils.isEmpty(prex) || !prex.contains("ShaCheckError")) {
                    requeueDelayed(dtinfo, downloadRequestVar, true, 0L);
                } else {
                    retryWithNextIp(dtinfo);
                }
            } else if (exc instanceof EmptyFileError) {
                deleteDownloadFiles(downloadRequestVar, dtinfo);
                String prex = getPreviousException(dtinfo);
                // The first empty file retries the same request. A second in a row passes null, so
                // startRequest builds a new request.
                if (StringUtils.isEmpty(prex) || !prex.contains("EmptyFileError")) {
                    requeueDelayed(dtinfo, downloadRequestVar, true, 0L);
                } else {
                    requeueDelayed(dtinfo, null, true, 0L);
                }
            } else if (!RequestScheduler.this.networkAvailable || RequestScheduler.this.networkChanging) {
                requeueDelayed(dtinfo, downloadRequestVar, false, (long) getRetryDelay(dtinfo, dtinfo.getInt("crtimes")));
            } else if (isFileNotFound(exc) || isFileNotFound(exc.getCause())) {
                handleFileNotFound(downloadRequestVar, dtinfo, exc);
            } else if (isHostError(exc) || isHostError(exc.getCause())) {
                handleHostError(dtinfo, downloadRequestVar);
            } else if (isConnectTimeout(exc)) {
                handleConnectTimeout(dtinfo, downloadRequestVar);
            } else {
                // Any other error gets a fresh request (null) after the delay derived from
                // crtimes.
                requeueDelayed(dtinfo, null, false, (long) getRetryDelay(dtinfo, dtinfo.getInt("crtimes")));
            }
            // Lets other pending tasks use the slot this task freed while it waits.
            RequestScheduler.this.schedulePending();
        }

        /**
         * Checks only the given throwable, which is why handleRetry also passes getCause.
         */
        private boolean isHostError(Throwable exc) {
            return (exc instanceof UnknownHostException) || (exc instanceof HttpHostConnectException);
        }

        private boolean isConnectTimeout(Exception exc) {
            if (exc instanceof ConnectTimeoutException) {
                return true;
            }
            if (exc == null || !(exc.getCause() instanceof ConnectTimeoutException)) {
                return false;
            }
            return true;
        }

        /* Pings a public host every minute, up to ten times, before retrying */
        private void waitForPing(final DownloadTaskInfo dtinfo, final DownloadRequest downloadRequestVar, final Exception exc, final int times) {
            // Example: after ten unreachable probes, times 0 to 9 at one minute each, the task is
            // requeued at once with its request. When a probe succeeds, the normal retry delay
            // applies. A probe result that is not a Boolean ends the chain, and the task stays in
            // waitingTasks.
            if (times >= 10) {
                requeue(dtinfo, downloadRequestVar, false);
                return;
            }
            final Object[] objArr = new Object[1];
            TaskScheduler.postTask(0, null, new Runnable() {
                @Override
                public void run() {
                    objArr[0] = NetworkUtils.checkHostReachable("www.baidu.com");
                }
            }, new Runnable() {
                @Override
                public void run() {
                    if (objArr[0] instanceof Boolean) {
                        if (((Boolean) objArr[0]).booleanValue()) {
                            ErrorHandler.this.requeueDelayed(dtinfo, downloadRequestVar, false, (long) ErrorHandler.this.getRetryDelay(dtinfo, dtinfo.getInt("crtimes")));
                            return;
                        }
                        ErrorHandler.this.waitForPing(dtinfo, downloadRequestVar, exc, times + 1);
                    }
                }
            }, true, 60000L);
        }

        /**
         * Walks the task's cached IP list. At the last index the index is cleared and a fresh
         * request is retried, so the next pass starts again at index 0. Example with two IPs:
         * passes use index 0, then index 1, then a plain retry, then index 0 again. With no list
         * cached, the host is resolved in the background, the list and index 0 are stored, and the
         * first IP is tried.
         */
        private void retryWithNextIp(final DownloadTaskInfo dtinfo) {
            final DownloadTaskInfo downloadTaskInfo = dtinfo;
            final int delayMs = getRetryDelay(downloadTaskInfo, dtinfo.getInt("crtimes"));
            if (RequestScheduler.this.isLastIp(downloadTaskInfo)) {
                downloadTaskInfo.getCustomMap().remove("lastipindex");
                requeueDelayed(downloadTaskInfo, null, false, (long) delayMs);
                return;
            }
            DownloadRequest hreq = RequestScheduler.this.createNextIpRequest(downloadTaskInfo, true);
            if (hreq != null) {
                requeueDelayed(downloadTaskInfo, hreq, false, (long) delayMs);
                return;
            }
            final ArrayList<String> iplist = new ArrayList<>();
            final String host = DownloadFileUtils.getHost(dtinfo.getString("url"));
            Runnable task = new Runnable() {
                @Override
                public void run() {
                    if (!StringUtils.isEmpty(host)) {
                        // System DNS results are left out unless networkMode is 1, so in other
                        // modes only SmartDns addresses the system did not return are tried.
                        iplist.addAll(RequestScheduler.this.resolveIps(host, RequestScheduler.networkMode != 1));
                    }
                }
            };
            Runnable onExecuted = new Runnable() {
                @Override
                public void run() {
                    if (!iplist.isEmpty()) {
                        downloadTaskInfo.getCustomMap().put("ips", iplist);
                        downloadTaskInfo.getCustomMap().put("lastipindex", Integer.valueOf(0));
                        DownloadRequest hrt = DownloadRequestFactory.createHostRequest(downloadTaskInfo, iplist.get(0));
                        ErrorHandler.this.requeueDelayed(downloadTaskInfo, hrt, false, (long) delayMs);
                    } else {
                        ErrorHandler.this.requeueDelayed(downloadTaskInfo, null, false, (long) delayMs);
                    }
                }
            };
            TaskScheduler.postTask(0, null, task, onExecuted, true);
        }

        /* Checks every minute, up to ten times, whether a public page can be loaded before retrying */
        private void waitForWebAccess(final DownloadTaskInfo dtinfo, final DownloadRequest downloadRequestVar, final int times) {
            // Same ten-attempt, one-minute loop as waitForPing, but it probes by loading a web
            // page. On success it retries after the normal delay; after ten failures it requeues
            // at once.
            if (times >= 10) {
                requeue(dtinfo, downloadRequestVar, false);
                return;
            }
            final Object[] objArr = new Object[1];
            TaskScheduler.postTask(0, null, new Runnable() {
                @Override
                public void run() {
                    objArr[0] = DownloadFileUtils.checkUrlReachable("http://www.baidu.com");
                }
            }, new Runnable() {
                @Override
                public void run() {
                    if (objArr[0] instanceof Boolean) {
                        if (((Boolean) objArr[0]).booleanValue()) {
                            ErrorHandler.this.requeueDelayed(dtinfo, downloadRequestVar, false, (long) ErrorHandler.this.getRetryDelay(dtinfo, dtinfo.getInt("crtimes")));
                            return;
                        }
                        ErrorHandler.this.waitForWebAccess(dtinfo, downloadRequestVar, times + 1);
                    }
                }
            }, true, 60000L);
        }

        /**
         * A connect timeout whose previous attempt also failed with a "Connect to" timeout
         * switches to the next IP. A first timeout retries with a fresh request after the normal
         * delay.
         */
        private void handleConnectTimeout(DownloadTaskInfo dtinfo, DownloadRequest downloadRequestVar) {
            String prex = getPreviousException(dtinfo);
            if (!StringUtils.isEmpty(prex) && prex.contains("org.apache.http.conn.ConnectTimeoutException: Connect to")) {
                retryWithNextIp(dtinfo);
            } else {
                requeueDelayed(dtinfo, null, false, (long) getRetryDelay(dtinfo, dtinfo.getInt("crtimes")));
            }
        }

        private void handleHostError(final DownloadTaskInfo dtinfo, final DownloadRequest downloadRequestVar) {
            // In networkMode 1 a fresh request is retried, and startRequest then picks the next
            // cached IP itself. Otherwise wnet "1", meaning the web probe failed, waits for web
            // access; anything else, including a missing record, moves to the next IP.
            if (RequestScheduler.networkMode == 1) {
                requeueDelayed(dtinfo, null, false, (long) getRetryDelay(dtinfo, dtinfo.getInt("crtimes")));
                return;
            }
            HashMap<String, String> erobj = getLastErrorInfo(dtinfo);
            if (erobj == null || !StringUtils.equal("1", erobj.get("wnet"))) {
                retryWithNextIp(dtinfo);
            } else {
                waitForWebAccess(dtinfo, downloadRequestVar, 0);
            }
        }

        /* Records the error, gathers extra diagnostics in the background and then decides on a retry */
        private void handleError(final DownloadTaskInfo dtinfo, final DownloadRequest downloadRequestVar, final Exception exc) {
            // Acts only for tasks still in runningRequests, so a late callback for a cancelled or
            // already handled task only triggers scheduling. The task moves from running to
            // waiting before any probe, which frees its slot.
            if (dtinfo != null && downloadRequestVar != null && RequestScheduler.this.runningRequests.containsKey(dtinfo)) {
                RequestScheduler.this.runningRequests.remove(dtinfo);
                RequestScheduler.this.addWaiting(dtinfo);
                RequestScheduler.this.updateNetworkState();
                logError(dtinfo, downloadRequestVar, exc);
                final HashMap<String, String> errorInfo = recordErrorInfo(dtinfo, downloadRequestVar, exc);
                final File downFile = DownloadFileUtils.getTargetFile(dtinfo);
                // These flags choose which probes run on the background task. checkWeb needs a
                // stored record and a network that was up when the state was refreshed above.
                final boolean checkFile = errorInfo != null && exc instanceof ShaCheckError;
                final boolean noDir = errorInfo != null && downFile != null && StringUtils.equal("1", errorInfo.get("nodir"));
                final boolean checkPing = isEtagError(exc);
                final boolean checkWeb = errorInfo != null && RequestScheduler.this.networkAvailable && shouldCheckNetwork(exc);
                final Object[] fileInfo = new Object[2];
                final Object[] webResult = new Object[1];
                final Object[] pingResult = new Object[1];
                TaskScheduler.postTask(0, null, new Runnable() {
                    @Override
                    public void run() {
                        if (checkFile) {
                            // Head and tail MD5 of the mismatched file are stored as fhead and
                            // ftail in the record.
                            fileInfo[0] = DownloadFileUtils.getHeadMd5(downFile);
                            fileInfo[1] = DownloadFileUtils.getTailMd5(downFile);
                        }
                        if (checkWeb) {
                            // Stored inverted: true, and later wnet "1", means the page could not
                            // be loaded.
                            webResult[0] = !DownloadFileUtils.checkUrlReachable("http://www.baidu.com");
                        }
                        // Creates the missing parent directory. The completion then runs after
                        // 90000 ms instead of 0 before the retry is decided.
                        if (noDir) {
                            File parentFile = downFile.getParentFile();
                            if (parentFile != null && !parentFile.mkdirs() && parentFile.getPath() != null) {
                                MLogger.error(RequestScheduler.this, "ensureDownloadDir error:" + parentFile.getPath());
                            }
                        }
                        if (checkPing) {
                            pingResult[0] = NetworkUtils.checkHostReachable("www.baidu.com");
                        }
                    }
                }, new Runnable() {
                    @Override
                    public void run() {
                        if (checkFile) {
                            if (fileInfo[0] instanceof String) {
                                errorInfo.put("fhead", (String) fileInfo[0]);
                            }
                            if (fileInfo[1] instanceof String) {
                                errorInfo.put("ftail", (String) fileInfo[1]);
                            }
                        }
                        if (checkWeb && webResult[0] instanceof Boolean) {
                            errorInfo.put("wnet", ((Boolean) webResult[0]).booleanValue() ? "1" : "0");
                        }
                        if (checkPing && pingResult[0] instanceof Boolean) {
                            errorInfo.put("pnet", ((Boolean) pingResult[0]).booleanValue() ? "1" : "0");
                        }
                        // The retry decision waits for the probes, so handleRetry and its helpers
                        // can read wnet and pnet from the newest record.
                        ErrorHandler.this.handleRetry(dtinfo, downloadRequestVar, exc);
                    }
                }, true, noDir ? 90000L : 0L);
            } else {
                RequestScheduler.this.schedulePending();
            }
        }

        /**
         * No-space and unzip failures are local, so they skip the web reachability probe.
         */
        private boolean shouldCheckNetwork(Exception exc) {
            return !isNoSpaceError(exc) && !(exc instanceof UnzipError);
        }

        private void retryUnzip(final DownloadRequest downloadRequestVar, final DownloadTaskInfo dtinfo, Exception exc) {
            // Extracts the file already on disk again after the usual retry delay, instead of
            // downloading it again. This needs a target file and a non-empty ETAG value; without
            // them the files are deleted and the same request is requeued at once.
            int crtime = dtinfo.getInt("crtimes");
            String md5 = downloadRequestVar != null ? downloadRequestVar.getStringValue(DownloadRequest.StatKeys.ETAG) : null;
            File downFile = DownloadFileUtils.getTargetFile(dtinfo);
            if (downFile == null || StringUtils.isEmpty(md5)) {
                deleteDownloadFiles(downloadRequestVar, dtinfo);
                requeueDelayed(dtinfo, downloadRequestVar, true, 0L);
                return;
            }
            final String path = downFile.getPath();
            TaskScheduler.postTaskDelayed(0, new Runnable() {
                @Override
                public void run() {
                    boolean unzipSuccess = true;
                    try {
                        DownloadFileUtils.unzipFile(path, path);
                    } catch (UnzipError e) {
                        unzipSuccess = false;
                    }
                    final boolean success = unzipSuccess;
                    TaskScheduler.postTask(2, new Runnable() {
                        @Override
                        public void run() {
                            if (success) {
                                // The waitingTasks check keeps a task cancelled during extraction
                                // from being reported as a success.
                                if (RequestScheduler.this.waitingTasks.contains(dtinfo)) {
                                    RequestScheduler.this.waitingTasks.remove(dtinfo);
                                    if (RequestScheduler.this.listener != null) {
                                        RequestScheduler.this.listener.onSuccess(dtinfo);
                                    }
                                }
                                RequestScheduler.this.schedulePending();
                                return;
                            }
                            // A second extraction failure deletes the files and requeues the same
                            // request with no delay.
                            ErrorHandler.this.deleteDownloadFiles(downloadRequestVar, dtinfo);
                            ErrorHandler.this.requeueDelayed(dtinfo, downloadRequestVar, true, 0L);
                        }
                    });
                }
            }, getRetryDelay(dtinfo, crtime));
        }

        /**
         * Matches an IOException directly or as the immediate cause only.
         */
        private boolean isIOError(Exception exc) {
            if (exc instanceof IOException) {
                return true;
            }
            if (exc == null || !(exc.getCause() instanceof IOException)) {
                return false;
            }
            return true;
        }

        private boolean isNoSpaceError(Exception exc) {
            boolean noSpace = true;
            // Matches on the message text "No space left on device" of an IOException, or of an
            // IOException cause. Any other exception returns false.
            if (exc instanceof IOException) {
                if (!exc.toString().contains("No space left on device")) {
                    noSpace = false;
                }
                return noSpace;
            } else if (!(exc.getCause() instanceof IOException)) {
                return false;
            } else {
                if (!exc.getCause().toString().contains("No space left on device")) {
                    noSpace = false;
                }
                return noSpace;
            }
        }

        /**
         * A full disk is not retried: it is reported as a final error at once, even when retries
         * remain.
         */
        private void handleNoSpace(DownloadRequest downloadRequestVar, DownloadTaskInfo dtinfo, Exception exc) {
            notifyError(downloadRequestVar, dtinfo, exc);
        }

        private void handleFileNotFound(DownloadRequest downloadRequestVar, DownloadTaskInfo dtinfo, Exception exc) {
            // Keeps the same request and retries after the normal delay.
            requeueDelayed(dtinfo, downloadRequestVar, false, (long) getRetryDelay(dtinfo, dtinfo.getInt("crtimes")));
        }

        /**
         * Checks only the given throwable; handleRetry also passes getCause.
         */
        private boolean isFileNotFound(Throwable exc) {
            if (exc instanceof FileNotFoundException) {
                return true;
            }
            return false;
        }

        /* Retry delay grows with the number of retries already made */
        private int getRetryDelay(DownloadTaskInfo dtinfo, int crtime) {
            // Example: crtime 0 or less gives 5 s, 1 gives 10 s, 2 or 3 give 20 s, 4 or 5 give 40
            // s, and from 6 on 3 minutes, or 10 minutes while the screen is off.
            int delayMs = 180000;
            if (crtime <= 0) {
                return 5000;
            }
            if (crtime == 1) {
                return 10000;
            }
            if (crtime == 2 || crtime == 3) {
                return 20000;
            }
            if (crtime == 4 || crtime == 5) {
                return 40000;
            }
            Context context = AppConfig.getInstance().getAppContext();
            if (!DownloadFileUtils.isScreenOn(context)) {
                delayMs = 600000;
            }
            return delayMs;
        }
    }

    public static boolean isIpRequestMode() {
        // True when networkMode is 1, the mode in which requests go to resolved IPs.
        return networkMode == 1;
    }

    public static boolean isInMainThread() {
        // Compares thread IDs with the main looper's thread. sendRequest and onRequestStart use it
        // to run handlers directly or post them with type 2.
        Thread ct = Thread.currentThread();
        return ct.getId() == Looper.getMainLooper().getThread().getId();
    }

    private void updateNetworkState() {
        // Refreshed when registerNetworkReceiver first runs, on each handled error, and when a
        // network change settles.
        this.networkAvailable = NetworkUtils.isNetworkAvailable(AppConfig.getInstance().getAppContext());
        this.networkType = NetworkUtils.getNetworkType(AppConfig.getInstance().getAppContext());
    }

    public boolean hasRunningRequest() {
        return !this.runningRequests.isEmpty();
    }

    public boolean addTask(DownloadTaskInfo dtinfo) {
        // Rejects null and any task already running, pending or waiting. Appends at the end of the
        // queue and tries to start it right away.
        if (dtinfo == null || containsTask(dtinfo)) {
            return false;
        }
        addPending(dtinfo, null, this.pendingTasks.size());
        schedulePending();
        registerNetworkReceiver();
        return true;
    }

    /**
     * Only removes the task from the collections; cancelTask is the path that also cancels the
     * running request.
     */
    private void removeTask(DownloadTaskInfo dtinfo) {
        if (dtinfo != null) {
            this.runningRequests.remove(dtinfo);
            removePending(dtinfo);
            this.waitingTasks.remove(dtinfo);
        }
    }

    public void cancelTask(DownloadTaskInfo dtinfo) {
        // Removes the task before cancelling. Callbacks from the cancelled request then find no
        // task through findTask and are ignored, and pending delayed retries find the task gone
        // from waitingTasks and do nothing.
        DownloadRequest downloadRequestVar = null;
        if (this.runningRequests.containsKey(dtinfo)) {
            downloadRequestVar = this.runningRequests.get(dtinfo);
        }
        removeTask(dtinfo);
        if (downloadRequestVar != null) {
            downloadRequestVar.cancel();
        }
    }

    public boolean getIsWaiting(DownloadTaskInfo dtinfo) {
        // True when the task is in any of the three collections, whether running, pending or
        // waiting.
        if (dtinfo == null || !containsTask(dtinfo)) {
            return false;
        }
        return true;
    }

    /**
     * Linear scan that compares requests by identity. It returns null for requests that are not
     * running, and callers use that null to drop stale callbacks.
     */
    private DownloadTaskInfo findTask(DownloadRequest downloadRequestVar) {
        if (downloadRequestVar == null) {
            return null;
        }
        Set<DownloadTaskInfo> reqsets = this.runningRequests.keySet();
        if (reqsets.size() > 0) {
            for (DownloadTaskInfo tmpKey : reqsets) {
                if (downloadRequestVar == this.runningRequests.get(tmpKey)) {
                    return tmpKey;
                }
            }
        }
        return null;
    }

    private void removePending(DownloadTaskInfo dtinfo) {
        if (dtinfo != null) {
            Iterator<PendingTask> iterator = this.pendingTasks.iterator();
            // Removes only the first entry with the same task instance. Returning right after the
            // remove keeps the iterator from being used on the changed list.
            while (iterator.hasNext()) {
                PendingTask tmpPeding = iterator.next();
                if (dtinfo == tmpPeding.taskInfo) {
                    this.pendingTasks.remove(tmpPeding);
                    return;
                }
            }
        }
    }

    private void addPending(DownloadTaskInfo dtinfo, DownloadRequest downloadRequestVar, int index) {
        if (dtinfo != null) {
            // An out-of-range index appends. Example: index 0 inserts at the front, and
            // pendingTasks.size() appends at the end.
            if (index < 0 || index > this.pendingTasks.size()) {
                this.pendingTasks.add(new PendingTask(dtinfo, downloadRequestVar));
            } else {
                this.pendingTasks.add(index, new PendingTask(dtinfo, downloadRequestVar));
            }
        }
    }

    private void addWaiting(DownloadTaskInfo dtinfo) {
        // Prevents duplicates, so one requeue clears the task from waiting.
        if (dtinfo != null && !this.waitingTasks.contains(dtinfo)) {
            this.waitingTasks.add(dtinfo);
        }
    }

    private boolean containsTask(DownloadTaskInfo dtinfo) {
        // Running tasks are looked up as map keys, pending ones by identity, and waiting ones
        // through the list's equals-based contains.
        if (this.runningRequests.containsKey(dtinfo)) {
            return true;
        }
        Iterator<PendingTask> iterator = this.pendingTasks.iterator();
        while (iterator.hasNext()) {
            if (dtinfo == iterator.next().taskInfo) {
                return true;
            }
        }
        return this.waitingTasks.contains(dtinfo);
    }

    private ArrayList<String> resolveSystemIps(String hosts) {
        // Returns an empty list when the host cannot be resolved. Addresses keep the order the
        // system returned them in.
        ArrayList<String> ips = new ArrayList<>();
        InetAddress[] addrs = null;
        try {
            addrs = InetAddress.getAllByName(hosts);
        } catch (UnknownHostException e) {
        }
        if (addrs == null || addrs.length <= 0) {
            return ips;
        }
        String ip = null;
        for (InetAddress addr : addrs) {
            if (addr != null) {
                ip = addr.getHostAddress();
            }
            if (!StringUtils.isEmpty(ip)) {
                ips.add(ip);
            }
        }
        return ips;
    }

    /* Combines system DNS results with SmartDns results that the system did not return */
    private ArrayList<String> resolveIps(String hosts, boolean excludeSystemIps) {
        // Example: system DNS gives A and B, SmartDns gives B and C. With excludeSystemIps false
        // the result is A, B, C; with true it is C. If system DNS returns nothing, all SmartDns
        // entries are added without filtering.
        ArrayList<String> retips = new ArrayList<>();
        ArrayList<String> sysips = resolveSystemIps(hosts);
        if (!excludeSystemIps) {
            retips.addAll(sysips);
        }
        ArrayList<String> smartips = null;
        SmartDns.DnsResult dnsres = SmartDns.lookupHost(hosts, 5000L, 0);
        if (dnsres != null) {
            smartips = dnsres.ips;
        }
        if (smartips == null || smartips.size() <= 0) {
            return retips;
        }
        if (sysips.size() <= 0) {
            retips.addAll(smartips);
            return retips;
        }
        for (String smartIp : smartips) {
            // Skips empty entries and one fixed address.
            if (!(StringUtils.isEmpty(smartIp) || StringUtils.equal(smartIp, "192.168.1.1"))) {
                boolean needadd = true;
                for (String sys : sysips) {
                    if (StringUtils.equal(sys, smartIp)) {
                        needadd = false;
                        break;
                    }
                }
                if (needadd) {
                    retips.add(smartIp);
                }
            }
        }
        return retips;
    }

    /**
     * True only for a non-empty IP list with a stored Integer index at or past the last position.
     * Example: three IPs with lastipindex 2 returns true, and with lastipindex 1 returns false.
     */
    private boolean isLastIp(DownloadTaskInfo dtinfo) {
        ArrayList arrayList = null;
        Object ipobj = dtinfo.getCustomMap().get("ips");
        if (ipobj instanceof ArrayList) {
            arrayList = (ArrayList) ipobj;
        }
        if (arrayList == null || arrayList.size() <= 0 || !(dtinfo.getCustomMap().get("lastipindex") instanceof Integer) || ((Integer) dtinfo.getCustomMap().get("lastipindex")).intValue() < arrayList.size() - 1) {
            return false;
        }
        return true;
    }

    /**
     * With next true, the stored index is advanced, wrapping to 0 past the end; with no stored
     * index it starts at 0. The chosen index is stored before the request is built. Returns null
     * when no IP list is cached. Example: three IPs with lastipindex 2 goes to 3, which wraps to
     * 0.
     */
    private DownloadRequest createNextIpRequest(DownloadTaskInfo dtinfo, boolean next) {
        ArrayList arrayList = null;
        Object ipobj = dtinfo.getCustomMap().get("ips");
        if (ipobj instanceof ArrayList) {
            arrayList = (ArrayList) ipobj;
        }
        if (arrayList != null && arrayList.size() > 0) {
            int startPost = 0;
            if (dtinfo.getCustomMap().get("lastipindex") instanceof Integer) {
                if (next) {
                    startPost = ((Integer) dtinfo.getCustomMap().get("lastipindex")).intValue() + 1;
                }
                if (startPost >= arrayList.size()) {
                    startPost = 0;
                }
            }
            dtinfo.getCustomMap().put("lastipindex", Integer.valueOf(startPost));
            return DownloadRequestFactory.createHostRequest(dtinfo, (String) arrayList.get(startPost));
        }
        return null;
    }

    /**
     * Registers the task in runningRequests first, so its slot counts even while IPs resolve in
     * the background. A given request is sent as it is. With null, mode 1 uses the cached IP list
     * or resolves one, and other modes build a normal request.
     */
    private void startRequest(final DownloadTaskInfo dtinfo, DownloadRequest reqest) {
        if (dtinfo != null) {
            this.runningRequests.put(dtinfo, reqest);
            if (reqest == null) {
                if (networkMode == 1) {
                    DownloadRequest hreq = createNextIpRequest(dtinfo, true);
                    if (hreq != null) {
                        this.runningRequests.put(dtinfo, hreq);
                        sendRequest(hreq);
                        return;
                    }
                    final ArrayList<String> iplist = new ArrayList<>();
                    final String host = DownloadFileUtils.getHost(dtinfo.getString("url"));
                    Runnable task = new Runnable() {
                        @Override
                        public void run() {
                            if (!StringUtils.isEmpty(host)) {
                                iplist.addAll(RequestScheduler.this.resolveIps(host, false));
                            }
                        }
                    };
                    Runnable onExecuted = new Runnable() {
                        @Override
                        public void run() {
                            // When resolution finds nothing, the task goes back to the end of the
                            // pending queue. It is not rescheduled here and waits for the next
                            // schedulePending call.
                            if (iplist.isEmpty()) {
                                RequestScheduler.this.runningRequests.remove(dtinfo);
                                RequestScheduler.this.addPending(dtinfo, null, RequestScheduler.this.pendingTasks.size());
                                return;
                            }
                            dtinfo.getCustomMap().put("ips", iplist);
                            dtinfo.getCustomMap().put("lastipindex", Integer.valueOf(0));
                            DownloadRequest hrt = DownloadRequestFactory.createHostRequest(dtinfo, iplist.get(0));
                            if (hrt != null) {
                                RequestScheduler.this.runningRequests.put(dtinfo, hrt);
                                RequestScheduler.this.sendRequest(hrt);
                                return;
                            }
                            RequestScheduler.this.failUncreatableRequest(dtinfo);
                        }
                    };
                    TaskScheduler.postTask(0, null, task, onExecuted, true);
                    return;
                }
                DownloadRequest fineRequest = DownloadRequestFactory.createRequest(dtinfo);
                if (fineRequest != null) {
                    this.runningRequests.put(dtinfo, fineRequest);
                    sendRequest(fineRequest);
                    return;
                }
                failUncreatableRequest(dtinfo);
                return;
            }
            sendRequest(reqest);
        }
    }

    /** Drops a task whose request could not be created and reports the error to the listener. */
    private void failUncreatableRequest(DownloadTaskInfo dtinfo) {
        // Does not call schedulePending, so the freed slot is filled on the next scheduling call.
        this.runningRequests.remove(dtinfo);
        if (this.listener != null) {
            this.listener.onError(dtinfo, new IllegalArgumentException("cannot create request for url:" + dtinfo.getString("url")));
        }
    }

    private void sendRequest(DownloadRequest req) {
        if (req != null) {
            final DownloadRequest downloadRequestVar = req;
            // The scheduler's collections are unsynchronized ArrayList and HashMap. Each callback
            // therefore either runs directly on the main thread or is posted with type 2 instead
            // of running on the request's own thread.
            req.setSuccessListener(new ResponseListener() {
                @Override
                public void onResponse(final Object result) {
                    if (RequestScheduler.isInMainThread()) {
                        RequestScheduler.this.onRequestResponse(downloadRequestVar, result);
                    } else {
                        TaskScheduler.postTask(2, new Runnable() {
                            @Override
                            public void run() {
                                RequestScheduler.this.onRequestResponse(downloadRequestVar, result);
                            }
                        });
                    }
                }
            });
            final DownloadRequest downloadRequestVar2 = req;
            req.setErrorListener(new ErrorListener() {
                @Override
                public void onErrorResponse(final RequestError error) {
                    if (RequestScheduler.isInMainThread()) {
                        RequestScheduler.this.onRequestError(downloadRequestVar2, error);
                    } else {
                        TaskScheduler.postTask(2, new Runnable() {
                            @Override
                            public void run() {
                                RequestScheduler.this.onRequestError(downloadRequestVar2, error);
                            }
                        });
                    }
                }
            });
            final DownloadRequest downloadRequestVar3 = req;
            req.setProgressListener(new ProgressListener() {
                @Override
                public void onProgress(final ProgressInfo progress) {
                    if (RequestScheduler.isInMainThread()) {
                        RequestScheduler.this.onRequestProgress(downloadRequestVar3, progress);
                    } else {
                        TaskScheduler.postTask(2, new Runnable() {
                            @Override
                            public void run() {
                                RequestScheduler.this.onRequestProgress(downloadRequestVar3, progress);
                            }
                        });
                    }
                }
            });
            // Registers this scheduler as the request's DownloadRequestListener, which delivers
            // onRequestStart.
            req.setListener(this);
            HttpManager.getInstance().addRequest(req);
        }
    }

    /* Starts pending tasks while fewer than three requests run; "tgabove" tasks need network type 1, 4 or 5 */
    private void schedulePending() {
        // Nothing starts while offline or during the network-change pause.
        if (this.networkAvailable && !this.networkChanging) {
            // Example: two running requests leave one slot, so the first eligible pending task
            // starts and the loop returns.
            int waitcount = 3 - this.runningRequests.size();
            if (waitcount > 0 && this.pendingTasks.size() > 0) {
                boolean allowForType = this.networkType == 1 || this.networkType == 4 || this.networkType == 5;
                DownloadRequest req = null;
                DownloadTaskInfo dtinfo = null;
                int i = 0;
                while (i < this.pendingTasks.size()) {
                    PendingTask pt = this.pendingTasks.get(i);
                    if (pt != null) {
                        dtinfo = pt.taskInfo;
                        req = pt.request;
                    }
                    if (dtinfo == null) {
                        i++;
                        continue;
                    }
                    // A task with tgabove 1 stays queued while the network type is not 1, 4 or 5,
                    // and the index moves past it. After a task is removed and started, i stays
                    // the same because the next entry shifts into its place.
                    if (dtinfo.getInt("tgabove") != 1 || allowForType) {
                        this.pendingTasks.remove(pt);
                        startRequest(dtinfo, req);
                        waitcount--;
                        if (waitcount <= 0) {
                            return;
                        }
                    } else {
                        i++;
                    }
                }
            }
        }
    }

    private void onRequestProgress(DownloadRequest req, ProgressInfo progress) {
        // Progress from requests that are no longer running is dropped.
        DownloadTaskInfo dtinfo = findTask(req);
        if (dtinfo != null && this.listener != null) {
            this.listener.onProgress(dtinfo, progress);
        }
    }

    private File getDownloadFile(DownloadTaskInfo dtinfo) {
        return DownloadFileUtils.getTargetFile(dtinfo);
    }

    private void onRequestError(DownloadRequest req, RequestError error) {
        // Error callbacks are resolved to their task and sent to handleError; requests with no
        // running task are ignored.
        DownloadTaskInfo dtinfo = findTask(req);
        if (dtinfo != null) {
            this.errorHandler.handleError(dtinfo, req, error);
        }
    }

    /* Verifies the downloaded file (existence, hash, unzip) off the main thread */
    private void onRequestResponse(final DownloadRequest req, Object result) {
        // The task stays in runningRequests while it is verified, so its slot stays taken until
        // the result is known.
        final DownloadTaskInfo dtinfo = findTask(req);
        if (dtinfo != null) {
            final File f = getDownloadFile(dtinfo);
            // A null target drops the task from running without any listener call.
            if (f == null) {
                this.runningRequests.remove(dtinfo);
                return;
            }
            final String etag = req.getStringValue(DownloadRequest.StatKeys.ETAG);
            final boolean needunzipfile = dtinfo.getInt("unzip") == 1;
            final String etagkey = dtinfo.getString("etagkey");
            TaskScheduler.postTask(0, new Runnable() {
                @Override
                public void run() {
                    boolean success = true;
                    Exception exception = null;
                    String filePath = f.getPath();
                    // A missing or empty file gives EmptyFileError. A hash is checked only when
                    // etagkey is "sha1" or "md5" and the ETAG value is not empty, and the
                    // comparison ignores case. A hashing exception also counts as a mismatch.
                    if (!f.exists()) {
                        exception = new EmptyFileError("downloaded file:" + filePath + "not existed");
                        success = false;
                    } else if (f.length() <= 0) {
                        exception = new EmptyFileError("downloaded file:" + filePath + "size is 0");
                        success = false;
                    }
                    if (StringUtils.equal(etagkey, "sha1")) {
                        if (success && !StringUtils.isEmpty(etag)) {
                            try {
                                String value = HashUtils.sha1(filePath);
                                if (!etag.equalsIgnoreCase(value)) {
                                    exception = new ShaCheckError("check SHA1 Hash failed, size:" + f.length() + " real hash:" + etag + " wrong hash:" + (value != null ? value : "null"));
                                    success = false;
                                }
                            } catch (Exception e) {
                                exception = new ShaCheckError("check SHA1 Hash failed: size:" + f.length() + " " + e.toString());
                                success = false;
                            }
                        }
                    } else if (StringUtils.equal(etagkey, "md5") && success && !StringUtils.isEmpty(etag)) {
                        try {
                            String value = MD5Utils.getFileMd5(filePath);
                            if (!etag.equalsIgnoreCase(value)) {
                                exception = new ShaCheckError("check Md5 Hash failed, size:" + f.length() + " real hash:" + etag + " wrong hash:" + (value != null ? value : "null"));
                                success = false;
                            }
                        } catch (Exception e) {
                            exception = new ShaCheckError("check Md5 Hash failed: size:" + f.length() + " " + e.toString());
                            success = false;
                        }
                    }
                    // The archive is extracted only after the checks pass, using the same path as
                    // source and target.
                    if (success && needunzipfile) {
                        try {
                            DownloadFileUtils.unzipFile(filePath, filePath);
                        } catch (UnzipError e1) {
                            success = false;
                            exception = e1;
                        }
                    }
                    final boolean success2 = success;
                    final Exception failure = exception;
                    TaskScheduler.postTask(2, new Runnable() {
                        @Override
                        public void run() {
                            if (success2) {
                                // The containsKey guard keeps a task cancelled during verification
                                // from being reported as a success.
                                if (RequestScheduler.this.runningRequests.containsKey(dtinfo)) {
                                    RequestScheduler.this.runningRequests.remove(dtinfo);
                                    if (RequestScheduler.this.listener != null) {
                                        RequestScheduler.this.listener.onSuccess(dtinfo);
                                    }
                                }
                                RequestScheduler.this.schedulePending();
                                return;
                            }
                            // Verification failures take the same path as network errors, so
                            // ShaCheckError, EmptyFileError and UnzipError reach handleRetry.
                            RequestScheduler.this.errorHandler.handleError(dtinfo, req, failure);
                        }
                    });
                }
            });
        }
    }

    @Override
    public void onRequestStart(DownloadRequest req) {
        // Forwards a request's start to onStateChanged, running on the main thread directly or
        // posted with type 2 otherwise.
        if (req != null) {
            if (isInMainThread()) {
                notifyRequestStateChanged(req);
            } else {
                final DownloadRequest downloadRequestVar = req;
                TaskScheduler.postTask(2, new Runnable() {
                    @Override
                    public void run() {
                        RequestScheduler.this.notifyRequestStateChanged(downloadRequestVar);
                    }
                });
            }
        }
    }

    private void notifyRequestStateChanged(DownloadRequest req) {
        DownloadTaskInfo task = findTask(req);
        if (task == null) {
            return;
        }
        if (this.listener != null) {
            this.listener.onStateChanged(task);
        }
    }

    public RequestScheduler(DownloadListener listener) {
        // Setting the static networkMode here applies to all existing instances as well.
        this.listener = listener;
        this.errorHandler = new ErrorHandler();
        networkMode = 2;
    }

    private void registerNetworkReceiver() {
        // Runs once, on the first addTask: it reads the network state and then listens for
        // connectivity broadcasts on the application context.
        if (this.networkReceiver == null) {
            updateNetworkState();
            this.networkReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context arg0, Intent arg1) {
                    RequestScheduler.this.onNetworkChanged();
                }
            };
            AppConfig.getInstance().getAppContext().registerReceiver(this.networkReceiver, new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE"));
        }
    }

    /* Pauses scheduling and re-checks the network five seconds after the last change */
    public void onNetworkChanged() {
        // Each broadcast cancels the posted check and restarts the 5000 ms wait. A burst of
        // changes therefore leads to a single re-check 5 s after the last one, which refreshes the
        // state and resumes scheduling.
        this.networkChanging = true;
        if (this.networkChangeTask != null) {
            TaskScheduler.cancel(this.networkChangeTask);
        } else {
            this.networkChangeTask = new Runnable() {
                @Override
                public void run() {
                    RequestScheduler.this.networkChanging = false;
                    RequestScheduler.this.updateNetworkState();
                    RequestScheduler.this.schedulePending();
                }
            };
        }
        TaskScheduler.postTaskDelayed(2, this.networkChangeTask, 5000L);
    }
}
