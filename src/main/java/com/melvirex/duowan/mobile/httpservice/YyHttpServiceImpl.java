/*
 * Priority scheduler for one kind of HTTP request. Pending tasks wait in per-priority TaskGroups,
 * and a weighted random pick chooses the next one to submit to a small thread pool. When a worker
 * finishes, the pool posts the task to a Handler on the given looper. The handler then updates the
 * executing list, reports results or requeues for retry, and pulls the next task. onStart must run
 * before process, since initialize creates every collection and the pool.
 */
package com.melvirex.duowan.mobile.httpservice;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.dodola.rocoo.Hack;
import com.melvirex.duowan.mobile.utils.Logger;
import com.melvirex.duowan.mobile.utils.NetworkMonitor;
import com.melvirex.duowan.mobile.utils.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Random;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

public class YyHttpServiceImpl implements NetworkMonitor.NetworkListener {
	private static final String TAG					= "YyHttpServiceImpl";
	
	public	YyHttpServiceImpl(Looper looper, Context context,
        Class<?> requestClass, 
        Class<?> cancelClass)
	{
		this.looper = looper;
		this.requestClass = requestClass;
		this.cancelClass = cancelClass;
		if (Boolean.FALSE)
		{
			System.out.println(Hack.class);
		}
	}
	
	public void onStart()
	{
		Logger.verbose(TAG, "onStart");
		initialize();
	}
	
	public void onStop()
	{
		Logger.verbose(TAG, "onStop");
		// shutdown() lets tasks that are already running finish. Pending groups are dropped, so
		// their requests never run or report.
		threadPool.shutdown();
		taskGroups.clear();
	}
	
	private void initialize()
	{
	    // The queue holds at most 8 runnables; the pool keeps 3 core threads and can grow to 6,
	    // and threads above the core count stop after 30 idle seconds.
	    workQueue = new LinkedBlockingQueue<Runnable>(8);
	    threadPool = new YyHttpThreadPool(3, 6, 30,
                TimeUnit.SECONDS, workQueue);
	    
		taskGroups = new HashMap<YyHttpRequestWrapper.YyHttpRequestPriority, TaskGroup>();
		executingTasks = new ArrayList<HttpTask>();
		candidateGroups = new ArrayList<TaskGroup>();						
		random = new Random();
		
        handler = new YyHttpServiceHandler();
        threadPool.setHandler(handler);
	}
	
    public void process(Object message)
    {
    	// Exact class comparison means a subclass of the configured request or cancel class is
    	// ignored.
    	if (message.getClass().equals(requestClass))
    	{
        	schedule((YyHttpRequestWrapper.ScheduleRequestBase)message);
    	}
    	if (message.getClass().equals(cancelClass))
    	{
            cancel((YyHttpRequestWrapper.CancelRequestBase)message);
    	}
    }
    
    /**
     * A request whose url and userData match a task that is already running is dropped. A pending
     * task with the same url is reused and moved to the new request's priority group, and
     * otherwise a new task is created. The request's timeout field becomes the task's retry count.
     */
    private void schedule(YyHttpRequestWrapper.ScheduleRequestBase request)
	{
    	Logger.info(TAG, "%s.schedule", this);
    	Logger.info(TAG, "mUrl: %s", request.mUrl);
		Logger.debug(TAG, "mPriority: %s", request.priority);
		Logger.debug(TAG, "mRetryCount: %d", request.timeout);
		Logger.debug(TAG, "mContextObject: %s", request.userData);
		
		HttpTask task = null;
		
		TaskGroup group = taskGroups.get(request.priority);
		if (group == null)
		{
			group = new TaskGroup(request.priority);
			taskGroups.put(request.priority, group);
		}
						
		HttpTask process = findTask(request.mUrl, request.userData);
		if (process == null)
		{
			task = findTaskByUrl(request.mUrl);
			if (task == null)
			{
				task = HttpTask.create(request);
			}
			else
			{
				// Detaches the pending task from its old priority group before setGroup/addToGroup
				// put it at the head of the new one.
				task.removeFromGroup();			
			}
			task.setGroup(group);
			task.addToGroup();
			task.setRetryCount(request.timeout);	
			task.setUrlString(request.mUrl);
			task.bind(request);
		}
		else
		{
			Logger.verbose(this, "task is executing, ignore this request. %s", request.mUrl);
		}	
		
		tryExecuteNextTask();
		Logger.verbose(TAG, "download Exit:");
	}
	
	
	private void cancel(YyHttpRequestWrapper.CancelRequestBase cancelRequest)
	{
        // Only pending tasks are in groups; takeTask removes a task from its group before
        // submitting it, so a task that is already running is not found or stopped here.
        HttpTask task = findTaskByUrl(cancelRequest.mUrl);
        if (task != null)
        {
            task.removeFromGroup();
            task.clearGroup();
        }
	}
	
	private HttpTask findTaskByUrl(String mUrl)
	{
		for (TaskGroup group : taskGroups.values())
		{			
			for (int i = 0; i < group.getTaskList().size(); ++i )
            {
                HttpTask task = group.getTaskList().get(i);
                if (task.getUrlString().equals(mUrl)) {
                	return task;
                }
            }
		}
		return null;
	}
	
	public boolean isUrlExecuting(String url)
	{
		return findTask(url, null) != null;
	}
	
	public boolean isExecuting(String url, Object data)
	{
		return findTask(url, data) != null;
	}

	/**
	 * With data null, only the url is compared; otherwise the url and the result's userData must
	 * both match. Tasks with a null or empty url are logged and skipped.
	 */
	private HttpTask findTask(String url, Object data)
	{	
		
		for (int index = 0; index < executingTasks.size(); ++index)
		{
            HttpTask http = executingTasks.get(index);
            String taskUrl = http.getUrlString();
            if (StringUtils.isNullOrEmpty(taskUrl))
            {
            	Logger.error(this, "Null url in http request.");
            	continue;
            }
            
            if (data != null)
            {
            	if (data.equals(http.createResult().userData) &&
                    		StringUtils.equal(taskUrl, url)) return http;
            }
            else
            {
            	if (StringUtils.equal(taskUrl, url)) return http;
            }
		}
		
		return null;
	}
	
	private void tryExecuteNextTask()
	{
		Logger.verbose(TAG, "tryExecuteNextTask Enter:");
		
		Logger.debug(TAG, "mWorkQueue size: %d", workQueue.size());
		// Submits while the executor's queue is empty, so backlog waits in the priority groups,
		// where the weighted pick still applies. The loop ends when no group has a task or a
		// submitted task stays queued because all core threads are busy.
		while (workQueue.size() == 0) 
		{
            HttpTask task = takeTask();
            if (task == null)
            {
            	Logger.debug(TAG, "no task valid, break!");
                break;
            }
            Logger.debug(TAG, "sumit task: %s", task);
    	    if (!threadPool.isShutdown())
                {
                    threadPool.submit(task, task);
                    Logger.verbose(TAG, "mExecutingTaskList add:");
                    this.executingTasks.add(task);
                } else
                {
                    Logger.error(TAG, "add task to mTaskExecutor" + task.toString());
                }
            }
		
		Logger.verbose(TAG, "tryExecuteNextTask Exit:");
	}
	
	/**
	 * Each call rebuilds candidateGroups from the groups that have tasks and clears it again
	 * before returning, so no state carries over between picks.
	 */
	private HttpTask takeTask()
	{
		Logger.verbose(TAG, "takeTask Enter:");
		
		candidateGroups.clear();
		int sumOfPriority = 0;	
		for (TaskGroup group : taskGroups.values())
		{	
			if (group.getTaskList().size() > 0) 
			{
				sumOfPriority += group.getPriority().getIntValue();
				for (int i = 0; i < group.getPriority().getIntValue(); ++i)
				{
					this.candidateGroups.add(group);
				}
			}
		}
		
		HttpTask destTask = null;
		if (sumOfPriority > 0)
		{
			// Each group appears once per priority unit, so higher priorities are picked more often
			int seed = random.nextInt(sumOfPriority);
			TaskGroup group = candidateGroups.get(seed);
			// Takes the head, which is the most recently scheduled task in that group.
			destTask = group.getTaskList().get(0);
			destTask.removeFromGroup();
			Logger.debug(TAG, "take away task: %s  from queue %s", destTask, group.getPriority());
			Logger.verbose(TAG, "takeTask Exit0:");
		}		
		else
		{
			Logger.verbose(TAG, "takeTask Exit1:");
		}
		candidateGroups.clear();
		return destTask;
	}
	
	public class YyHttpServiceHandler extends Handler
	{
		private static final String TAG = "YyHttpServiceHandler";

		public YyHttpServiceHandler()
		{
			super(looper);
			if (Boolean.FALSE)
			{
				System.out.println(Hack.class);
			}
		}

        @Override
        public void handleMessage(Message msg)
        {
        	Logger.verbose(TAG, "handleMessage Enter:");
        	
            // Runs on the service looper, not the worker thread, so the executing list and groups
            // are changed on that thread.
            HttpTask task = (HttpTask) msg.obj;
            Logger.verbose(TAG, "mExecutingTaskList remove:");
            executingTasks.remove(task);
            if (task.createResult().status == HttpResultBase.Result.Success)
            {
            	handleSuccess(task);
            }
            else
            {
            	handleFailure(task);
            }
            
            Logger.verbose(TAG, "handleMessage Exit:");
        }	

		private void handleSuccess(HttpTask task)
		{
			HttpEventNotifier.notifyResult(task.createResult());	
			tryExecuteNextTask();
		}
		
		private void handleFailure(HttpTask task)
		{
			// A failed task with retries left is requeued without notifying anyone; only the final
			// failure is posted. Both branches then try to fill the pool again.
			if (task.getRetryCount() > 0)
			{
				Logger.debug(TAG, "retry task %s", task);
				task.backToQueue();
			}
			else
			{
				Logger.debug(TAG, "discard task %s", task);
				HttpEventNotifier.notifyResult(task.createResult());
			}
			tryExecuteNextTask();
		}
	}
	
	@Override
	public void onDisconnected(int state)
	{
	}
	
	@Override
	public void onConnected(int state)
	{
		// A restored connection restarts dispatching for tasks that are waiting in the groups.
		tryExecuteNextTask();
	}

	@Override
	public void onNetworkChanged(int state)
	{
	}
	
	private	Looper				looper					= null;
	private Class<?>			requestClass			= null;
	private Class<?>			cancelClass				= null;
	private BlockingQueue<Runnable> workQueue			= null;
	private YyHttpThreadPool threadPool					= null;
	private HashMap<YyHttpRequestWrapper.YyHttpRequestPriority, TaskGroup> taskGroups = null;
	private ArrayList<HttpTask>  executingTasks			= null;
	private ArrayList<TaskGroup> candidateGroups		= null;
	private Random 				random  				= null;
	private YyHttpServiceHandler 	handler 					= null;

}
