/*
 * Hosts the download center in the background process. It builds a DownloadCenterManager with
 * itself as the event listener. Incoming messages and manager events then pass through an ordered
 * chain of two handlers, the plugin first and the processor second. Each dispatch loop stops at
 * the first handler that returns true. Stop and retry codes go to the base service, and
 * connectivity intents reach the manager. Finished and failed tasks also trigger statistics
 * reports while the host is running.
 */
package com.yy.mobile.backgroundprocess.services.downloadcenter.service;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Message;

import com.dodola.rocoo.Hack;
import com.yy.mobile.backgroundprocess.AppContextHolder;
import com.yy.mobile.backgroundprocess.services.AbstractBackgroundService;
import com.yy.mobile.backgroundprocess.services.BackgroundServiceCallback;
import com.yy.mobile.backgroundprocess.services.downloadcenter.base.DownloadCodes;
import com.yy.mobile.backgroundprocess.services.downloadcenter.base.DownloadTaskInfo;
import com.yy.mobile.backgroundprocess.services.downloadcenter.service.downloadcenter.DownloadCenterManager;
import com.yy.mobile.backgroundprocess.services.downloadcenter.service.downloadcenter.DownloadEventListener;
import com.yy.mobile.backgroundprocess.services.downloadcenter.service.downloadprocesser.DownloadProcessor;
import com.yy.mobile.backgroundprocess.services.downloadcenter.service.downloadprocesser.MessageHandler;
import com.yy.mobile.backgroundprocess.services.downloadcenter.service.downloadprocesser.plugin.DefaultDownloadPlugin;
import com.yy.mobile.util.log.MLogger;

import java.util.LinkedList;

public class DownloadService extends AbstractBackgroundService implements DownloadEventListener,
                                                                   MessageHandler {

    private static final String TAG = "bgprocess:DownloadService";

    private DownloadCenterManager downloadCenter;
    /**
     * Order matters here: every loop walks this list front to back and stops at the first handler
     * that claims the event, so earlier entries shadow later ones.
     */
    private final LinkedList<DownloadProcessHandler> taskHandlers = new LinkedList<DownloadProcessHandler>();

    public DownloadService(int id, BackgroundServiceCallback host) {
        super(id, host);
        // The manager must exist before initTaskHandlers runs, because both handlers are built
        // with it.
        downloadCenter = new DownloadCenterManager(host, this);
        initTaskHandlers();
        
        // Asks handlers in list order and stops at the first whose canHandleStartup returns true,
        // so later handlers are not asked.
        for (DownloadProcessHandler taskHandler : taskHandlers) {
            if (taskHandler.canHandleStartup()) {
                break;
            }
        }
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    private void initTaskHandlers() {
        taskHandlers.add(new DefaultDownloadPlugin(downloadCenter, this));
        taskHandlers.add(new DownloadProcessor(downloadCenter, this));
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg != null) {
            int what = msg.what;
            // Task codes map to handler hooks, each with the message bundle wrapped as a task:
            // INIT goes to onTaskCreate, PREPARE to onTaskPause, PAUSE to onTaskCancel and RUNNING
            // to onTaskResume.
            MLogger.debug(TAG, "handleMessage:"+what+" data:"+msg.getData());
            // a task message no handler accepted falls through to the generic handling below
            if(what == DownloadCodes.StatusCode.STATE_INIT){
            	DownloadTaskInfo task = DownloadTaskInfo.wrap(msg.getData());
            	for (DownloadProcessHandler downloadProcessHandler : taskHandlers) {
            		if(downloadProcessHandler.onTaskCreate(task))
            			return;
            	}
            }else if(what == DownloadCodes.StatusCode.STATE_PREPARE){
                DownloadTaskInfo task = DownloadTaskInfo.wrap(msg.getData());
                for (DownloadProcessHandler downloadProcessHandler : taskHandlers) {
            		if(downloadProcessHandler.onTaskPause(task))
            			return;
            	}
            }else if(what == DownloadCodes.StatusCode.STATE_PAUSE){
            	DownloadTaskInfo task = DownloadTaskInfo.wrap(msg.getData());
            	for (DownloadProcessHandler downloadProcessHandler : taskHandlers) {
            		// An arg1 of 1 becomes the canceled flag; any other value, including the
            		// default 0, passes false.
            		if(downloadProcessHandler.onTaskCancel(task,msg.arg1 == 1))
            			return;
            	}
            }else if(what == DownloadCodes.StatusCode.STATE_RUNNING){
            	DownloadTaskInfo task = DownloadTaskInfo.wrap(msg.getData());
            	for (DownloadProcessHandler downloadProcessHandler : taskHandlers) {
            		if(downloadProcessHandler.onTaskResume(task))
            			return;
            	}
            }
            // Stop and retry codes skip the handlers entirely and are processed by the base
            // service.
            if (what == DownloadCodes.StatusCode.STATE_STOP) {
                super.handleMessage(msg);
                return;
            }else if(what == DownloadCodes.StatusCode.STATE_RETRY){
            	super.handleMessage(msg);
            	return ;
            }
            // Every other code offered here, including an unclaimed task message, goes to
            // handleOtherMessage until one handler accepts it.
            for (DownloadProcessHandler downloadProcessHandler : taskHandlers) {
                if (downloadProcessHandler.handleOtherMessage(msg)) {
                    break;
                }
            }
        }
    }

    @Override
    public void onTaskStateChanged(DownloadTaskInfo task, int originalState) {
        // A missing state reads as 1. Statistics use dgroup "2": state 4 sends an error report and
        // state 5 a success report, and the event is still forwarded afterwards.
        int state = task.getInt("state", 1);
        if (host != null && host.isRunning()) {//下载成功下载失败后回报数据
            // begin to add send to statistics system
            if (state == 4) {
                DownloadStatsHelper.recordDownloadError(AppContextHolder.getApplicationContext(), task, host.getUid(), "2");
                
            } else if (state == 5) {
            	DownloadStatsHelper.recordDownloadSuccess(AppContextHolder.getApplicationContext(), task, host.getUid(), "2");
            }
        }
        // Handlers receive the task together with its previous state through onResult.
        for (DownloadProcessHandler downloadProcessHandler : taskHandlers) {
            if(downloadProcessHandler.onResult(task, originalState))
                break;
        }
    }

    @Override
    public void onTaskError(DownloadTaskInfo task) {
        // The manager calls this after removing a task; it is forwarded to each handler's
        // onSuccess until one returns true.
        for (DownloadProcessHandler downloadProcessHandler : taskHandlers) {
            if(downloadProcessHandler.onSuccess(task))
                break;
        }
    }

    @Override
    public void onTaskRetry(DownloadTaskInfo task) {
    	if (host != null && null != task && host.isRunning()) {//马上要结束啦,上报前期报错信息
    		Object isCollected = task.getCustomMap().get("datacollected");
    		// Example: mrtimes 11, crtimes 5 and no datacollected flag send one error report. A
    		// later retry with the same counts finds the flag true and sends nothing, and mrtimes
    		// 10 never reports.
    		if ((null == isCollected || (isCollected instanceof Boolean && !(Boolean) isCollected))
    				&& (task.getInt("mrtimes") > 10) && task.getInt("crtimes") == 5) {
    			DownloadStatsHelper.recordDownloadError(AppContextHolder.getApplicationContext(), task, host.getUid(), "2");
    			task.getCustomMap().put("datacollected", Boolean.valueOf(true));//防止多次提交
    		}
    	}
        // Forwarded to each handler's onIdle until one returns true, whether or not a report was
        // sent.
        for (DownloadProcessHandler downloadProcessHandler : taskHandlers) {
            if(downloadProcessHandler.onIdle(task))
                break;
        }
    }

    @Override
    public void onTaskStarted(DownloadTaskInfo task) {
        // The manager calls this right after creating a task; it is forwarded to each handler's
        // onError until one returns true.
        for (DownloadProcessHandler downloadProcessHandler : taskHandlers) {
            if(downloadProcessHandler.onError(task))
                break;
        }
    }

    @Override
    public void onTaskProgress(DownloadTaskInfo task, long originSize) {
        // originSize is the byte count stored before this update, so handlers can compare it with
        // the new progress.
        for (DownloadProcessHandler downloadProcessHandler : taskHandlers) {
            if(downloadProcessHandler.onProgress(task, originSize))
                break;
        }
    }

    @Override
    public void broadcastMessage(Message msg) {
        super.broadcastMessage(msg);
    }

    @Override
    public void handleIntent(Intent intent) {
        // Only the connectivity broadcast is acted on; other actions and a null intent are
        // ignored.
        if(intent != null){
            String action = intent.getAction();
            if(ConnectivityManager.CONNECTIVITY_ACTION.equals(action)){
                downloadCenter.onNetworkChanged();
            }
        }
    }

}
