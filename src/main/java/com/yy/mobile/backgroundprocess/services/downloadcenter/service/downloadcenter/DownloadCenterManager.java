/*
 * Runs the task lifecycle on top of a RequestScheduler, which performs transfers, and a
 * DownloadTaskStore, which persists each task's state, progress and retry count. Controller calls
 * validate, queue, pause or remove tasks. Scheduler callbacks return through the anonymous
 * listener, which writes the store first and then notifies the DownloadEventListener with the
 * task's previous state. States are plain integers: 1 is written on create and restart, 2 on
 * pause, 3 when a transfer starts, 4 on error and 5 on success. The service host is started when a
 * transfer starts and stopped once the scheduler has no running request.
 */
package com.yy.mobile.backgroundprocess.services.downloadcenter.service.downloadcenter;

import android.os.Bundle;

import com.dodola.rocoo.Hack;
import com.yy.mobile.backgroundprocess.AppContextHolder;
import com.yy.mobile.backgroundprocess.services.BackgroundServiceCallback;
import com.yy.mobile.backgroundprocess.services.downloadcenter.base.DownloadTaskInfo;
import com.yy.mobile.backgroundprocess.services.downloadcenter.service.DownloadController;
import com.yy.mobile.backgroundprocess.services.downloadcenter.service.downloadcenter.model.DownloadTaskStore;
import com.yy.mobile.backgroundprocess.services.downloadcenter.service.downloadcenter.request.RequestScheduler;
import com.yy.mobile.http.ProgressInfo;
import com.yy.mobile.util.StringUtils;
import com.yy.mobile.util.ZipUtils;
import com.yy.mobile.util.log.MLogger;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class DownloadCenterManager implements DownloadController{


    private RequestScheduler requestManager;
    private DownloadTaskStore taskStore;
    private DownloadEventListener eventListener;
    private BackgroundServiceCallback serviceHost;
    public DownloadCenterManager(BackgroundServiceCallback service, DownloadEventListener listener) {
        // Scheduler callbacks; each one reads the old state before writing the new one, so the
        // listener can be told both.
        RequestScheduler.DownloadListener requestListener = new RequestScheduler.DownloadListener() {

            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void onProgress(DownloadTaskInfo task, ProgressInfo progressInfo) {
                if (task != null) {
                	// lastProgressUpdateTime lives in the task's custom map, so the throttle is
                	// per task. -1 means no report has been sent yet, which makes the first report
                	// eligible at once.
                	long lastTime = -1;
                	Map<String, Object> customMap = task.getCustomMap();
                	if (customMap.get("lastProgressUpdateTime") instanceof Long){
                		lastTime = (Long) customMap.get("lastProgressUpdateTime");
                	}
                	long currTime = System.currentTimeMillis();
                	// Math.abs lets a clock that moved backwards by a second or more still count
                	// as an elapsed interval.
                	boolean hasTimeInterval = (lastTime > 0) ? (Math.abs(currTime - lastTime) >= 1000) : true; 
                    long size = progressInfo.getTotal();
                    long cursize = progressInfo.getProgress();
                    // Read before updateProgress overwrites it, so the listener receives the
                    // previous byte count.
                    long originSize = task.getLong("cursize");
                    boolean needReport = hasTimeInterval;
                    // A report needs one second since the last one, plus either a known total or
                    // at least 50000 bytes of change. Example: total 0, stored 100000 and now
                    // 140000 after two seconds gives a delta of 40000, so the store is updated but
                    // no event is sent.
                    if (cursize < 0){
                    	needReport = false;
                    }else if ((needReport)
                    		&& (size > 0 || Math.abs(cursize - originSize) >= 50000 /*0.05mb*/)){
                    	needReport = true;
                    }else{
                    	needReport = false;
                    }
                    // The store is updated on every callback, reported or not, so persisted
                    // progress does not wait for the throttle.
                    taskStore.updateProgress(task, size, cursize);
                    if(needReport && eventListener != null){
                        eventListener.onTaskProgress(task, originSize);
                        // The timestamp advances only when an event was actually sent.
                        customMap.put("lastProgressUpdateTime", currTime);
                    }
                    MLogger.debug(DownloadCenterManager.this, "task fileName:" + task.getString("filename") + " size:" + size + "cursize:" + cursize);
                }
            }


            @Override
            public void onError(DownloadTaskInfo task, Exception e) {
                if (task != null) {
                    // Captures the previous state before 4 is written.
                    int originalState = task.getInt("state", 1);
                    taskStore.updateState(task, 4);
                    if (e != null) {
                    	// The exception text goes into the task bundle under errorinfo, separate
                    	// from the error-record list in the custom map.
                    	task.putString("errorinfo", e.toString());                    	
                    }

                    if (eventListener != null) {
                        eventListener.onTaskStateChanged(task, originalState);
                    }

                    // Error and success both end a transfer, so each checks whether the service
                    // can stop.
                    stopServiceIfIdle();
                    MLogger.debug(DownloadCenterManager.this, "task fileName:" + task.getString("filename") + "task error:" + e);
                }
            }

            @Override
            public void onSuccess(DownloadTaskInfo task) {
                if (task != null) {
                    int originalState = task.getInt("state", 1);
                    taskStore.updateState(task, 5);

                    if (eventListener != null) {
                        eventListener.onTaskStateChanged(task, originalState);
                    }

                    stopServiceIfIdle();
                    MLogger.debug(DownloadCenterManager.this, "task fileName:" + task.getString("filename") + "success!");
                }
            }

            @Override
            public void onRetry(DownloadTaskInfo task, boolean needReset){
            	if(task != null){
                    int curRetryTimes = task.getInt("crtimes", 0);
                    // Example: with crtimes 2, a newest record with netc "0" keeps the count at 2,
                    // while netc "1" or no netc raises it to 3.
                    boolean hasNoNetworkError = hasNetworkError(task);
                    if (!hasNoNetworkError) { //只有非网络相关错误统计在重试次数里
                    	taskStore.updateRetryTimes(task, curRetryTimes + 1);
                    }
                    if(needReset){ //需要重新计算下载进度
                    	// This goes through onProgress, so the 1000 ms throttle and the 50000-byte
                    	// rule also apply to the reset.
                    	onProgress(task, new ProgressInfo(0, task.getLong("size")));
                    }
                    if(eventListener != null){                                              
                        eventListener.onTaskRetry(task);
                    }
                    MLogger.debug(DownloadCenterManager.this, "task fileName:" + task.getString("filename") + "onretry curRetryTimes:" + (curRetryTimes + 1));
                
            	}
            }



			@Override
			public void onTaskChanged(DownloadTaskInfo task) {
				if(task != null){
					// Forces the task back to state 1 and notifies only if it was in another
					// state, so repeated calls send a single event.
					int state = task.getInt("state" , 1);
					if(state != 1){
						taskStore.updateState(task, 1);
						if(eventListener != null){
                            eventListener.onTaskStateChanged(task, state);
                        }
                    }
				}
			}


			@Override
			public void onStateChanged(DownloadTaskInfo task) {
                // Notifies only on the first move into state 3, but the host's onStart is called
                // on every invocation.
                int state = task.getInt("state", 1);
                if(state != 3){
                    taskStore.updateState(task, 3);
                    if(eventListener != null){
                        eventListener.onTaskStateChanged(task, state);
                    }
                }
                if (serviceHost != null) {
				    serviceHost.onStart();//下载开始启动服务
                }
				MLogger.debug(DownloadCenterManager.this, "task fileName:" + task.getString("filename") + "onStarted!");
			}

        };

        requestManager = new RequestScheduler(requestListener);
        taskStore = new DownloadTaskStore(AppContextHolder.getApplicationContext());
        eventListener = listener;
        serviceHost = service;
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }


    /**
     * Looks only at the last entry of the errorinfo list; a missing list, an empty list or a null
     * entry all yield false.
     */
    private boolean hasNetworkError(DownloadTaskInfo task) {
        ArrayList<HashMap<String, String>> errorInfoList = null;
    	Object errorobj = task.getCustomMap().get("errorinfo");
    	if (errorobj instanceof ArrayList){
        	errorInfoList = (ArrayList<HashMap<String, String>>) errorobj;
    	}
        boolean hasNetworkError = false;
        if (errorInfoList != null && errorInfoList.size() >= 1){
        	HashMap<String, String> errorInfo = errorInfoList.get(errorInfoList.size() - 1);
        	if (errorInfo != null){
        		hasNetworkError = errorInfo.containsKey("netc") && !StringUtils.equal("1", errorInfo.get("netc")); 
        	}
        }
        return hasNetworkError;
    }

    private void stopServiceIfIdle() {
        // Stops the host only when the scheduler reports no running request; otherwise other
        // transfers keep the service up.
        if (!requestManager.hasRunningRequest() && serviceHost != null) {//没有任务啦,停止服务
            serviceHost.onStop();
        }
    }

    /*
     * check whether the task is valid
     */
    private static boolean isValidTask(DownloadTaskInfo task) {
        // Any failed check makes createTask return -1 before the store is touched.
        if (task == null || task.getInt("type") == -1
                || task.getInt("dgroup") == -1
                || StringUtils.isEmpty(task.getString("url"))) {
            return false;
        }
        String fileName = task.getString("filename");
        if (StringUtils.isEmpty(fileName) || !ZipUtils.isValidFileName(fileName) || StringUtils.isEmpty(task.getString("path"))) {
            return false;
        }

        return true;
    }


    @Override
    public int createTask(DownloadTaskInfo task){
        // Return codes: 0 created, -1 invalid, -2 same url already stored with the same path and
        // file name, -3 same url with a different target, -4 another task already writes that
        // file, -5 the file exists on disk, -6 the folder could not be created.
        int returnCode = -3;
        if(!isValidTask(task)){
            returnCode = -1;
        }else{
            String url = task.getString("url");
            DownloadTaskInfo existingTask = taskStore.findTaskByUrl(url);
            // The url check runs first, so a duplicate url reports -2 or -3 even if the file also
            // exists on disk.
            if(existingTask != null){
                if(!StringUtils.equal(task.getString("path") , existingTask.getString("path"))
                        || !StringUtils.equal(task.getString("filename") , existingTask.getString("filename"))){
                    returnCode = -3;
                }
                else{
                    returnCode = -2;
                }
            }else{
                String fileName = task.getString("filename");
                String folder = task.getString("path");
                DownloadTaskInfo sameTask = taskStore.findTaskByFilenameAndPath(folder, fileName);
                if(sameTask != null){
                    returnCode = -4;
                }else{
                    File file = new File(folder, fileName);
                    if(file.exists()){
                        returnCode = -5;
                    }else{
                        File filePath = new File(folder);
                        boolean canWrite = false;
                        // A missing folder, or a path that exists but is not a directory, goes to
                        // mkdirs; a plain file at that path makes mkdirs return false, giving -6.
                        if(!filePath.exists() || !filePath.isDirectory()){
                            canWrite = filePath.mkdirs();
                        }else{
                            canWrite = true;
                        }
                        if(canWrite){
                            // ctime is stamped first because statistics compute elapsed time from
                            // it. The task is stored before it is queued, then marked 1 and
                            // announced through onTaskStarted.
                            task.putLong("ctime", System.currentTimeMillis());
                            taskStore.addTask(task);
                            requestManager.addTask(task);
                            taskStore.updateState(task, 1);
                            if(eventListener != null){
                                eventListener.onTaskStarted(task);
                            }
                            returnCode = 0;
                            MLogger.debug(DownloadCenterManager.this, "task fileName:" + task.getString("filename") + "oncreated!");
                        }else{
                            returnCode = -6;
                        }
                    }
                }
            }
        }
        return returnCode;
    }

    @Override
    public void startTask(DownloadTaskInfo task) {
        // newState stays 1 unless a branch leaves the task as it was; the listener is told only
        // when newState differs from the stored state.
        int newState = 1;
        if(task != null){
            DownloadTaskInfo existingTask = taskStore.findTaskByUrl(task.getString("url"));
            if(existingTask != null){
                int originalState = existingTask.getInt("state", 1);
                // A task in state 3 that is already waiting in the scheduler is left untouched;
                // otherwise it is re-queued and reset to 1.
                if(originalState == 3){
                    if(!requestManager.getIsWaiting(existingTask)){
                        requestManager.addTask(existingTask);
                        taskStore.updateState(existingTask, 1);
                    }else{
                        newState = originalState;
                    }
                }else if(originalState == 2 || originalState == 1 || originalState == 4){
                    if(!requestManager.getIsWaiting(existingTask)){
                        requestManager.addTask(existingTask);
                    }
                    taskStore.updateState(existingTask, 1);
                }else{
                    newState = originalState;
                }

                if(newState != originalState){
                    if(eventListener != null){
                        // The caller's task object is reported, not the stored copy that was
                        // updated.
                        eventListener.onTaskStateChanged(task, originalState);
                    }
                }
            }
        }
    }



    @Override
    public void pauseTask(DownloadTaskInfo task) {
        if(task != null){
            DownloadTaskInfo existingTask = taskStore.findTaskByUrl(task.getString("url"));
            if(existingTask != null){
                int originalState = existingTask.getInt("state", 1);
                // An already paused task only has its request cancelled again, with no state write
                // and no event.
                if(originalState == 2){
                    requestManager.cancelTask(existingTask);
                }else {
                    if (originalState == 3 || originalState == 1) {
                	    taskStore.updateState(existingTask, 2);
                	    requestManager.cancelTask(existingTask);
                    }

                    // The event fires when the state on the caller's object differs from the
                    // stored original, so the outcome depends on which object the caller passed.
                    if(originalState != task.getInt("state", 1)){
                        if(eventListener != null){
                            eventListener.onTaskStateChanged(task, originalState);
                        }
                    }
                }
            }

        }
    }


	@Override
	public void cancelTask(DownloadTaskInfo task, boolean remove) {
        if(task != null){
        	DownloadTaskInfo existingTask = taskStore.findTaskByUrl(task.getString("url"));
            if(existingTask != null){
            	// With remove set, the file is deleted using the caller's path and file name
            	// before the record is dropped and the request cancelled.
            	if(remove){
                    ZipUtils.deleteFile(task.getString("path"),
                            task.getString("filename"));
            	}
            	taskStore.removeTask(existingTask);
            	requestManager.cancelTask(existingTask);
                if(eventListener != null){
                    // Listeners learn of a cancel through onTaskError; an unknown url does nothing
                    // and sends no event.
                    eventListener.onTaskError(task);
                }
            }
        }
	}

    @Override
    public void restoreAllTasks(){
        // Every stored task except finished ones (state 5) goes to startTask. That re-queues tasks
        // in 1, 2 and 4, plus any task in 3 not already waiting.
        ArrayList<DownloadTaskInfo> tasks = taskStore.getTasks();

        if(tasks != null){
            MLogger.debug(this, "restoreAllTasks:"+tasks.size());
            for (final DownloadTaskInfo task : tasks) {
                if(task.getInt("state") != 5){
                    startTask(task);
                    MLogger.debug(this, describeTask(task));
                }
            }
        }
    }

    /**
     * Joins each non-empty bundle value as "key value", with single spaces between pairs, in the
     * bundle's key iteration order; for example, url u and size 10 give "url u size 10".
     */
    private String describeTask(DownloadTaskInfo task){
        Bundle info = task.getBundle();
        StringBuilder sb = new StringBuilder();
        boolean first = true;
        for (String key : info.keySet()) {
            if(info.get(key) != null){
                String value = info.get(key).toString();
                if(!StringUtils.isEmpty(value)){
                    if(first){
                        first = false;
                    }else{
                        sb.append(" ");
                    }
                    sb.append(key).append(" ").append(value);
                }
            }
        }
        return sb.toString();
    }

    /**
     * DownloadService calls this on connectivity broadcasts; the scheduler decides how to react.
     */
    public void onNetworkChanged(){
        requestManager.onNetworkChanged();
    }

}
