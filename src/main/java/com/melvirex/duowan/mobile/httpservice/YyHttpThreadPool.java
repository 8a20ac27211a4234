/*
 * Thread pool that reports each finished HTTP task back to the scheduler. After a task runs, it
 * recovers the task from its Future and posts it as a Message to the handler set by
 * YyHttpServiceImpl, which then runs the follow-up work on its looper.
 */
package com.melvirex.duowan.mobile.httpservice;

import android.os.Message;
import android.util.Log;

import com.dodola.rocoo.Hack;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.FutureTask;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class YyHttpThreadPool extends ThreadPoolExecutor {
	private static final String TAG		= "YyHttpService";
	public	YyHttpThreadPool(
            int corePoolSize, 
            int maximumPoolSize, 
            long keepAliveTime, 
            TimeUnit unit, 
            BlockingQueue<Runnable> workQueue)
    {     
		super(corePoolSize, maximumPoolSize, keepAliveTime, unit, workQueue);
		if (Boolean.FALSE)
		{
			System.out.println(Hack.class);
		}
	}
	
	public YyHttpServiceImpl.YyHttpServiceHandler getHandler() {
		return handler;
	}

	public void setHandler(YyHttpServiceImpl.YyHttpServiceHandler handler) {
		this.handler = handler;
	}
	
	@Override     
	protected void afterExecute(Runnable r, Throwable t) {
    	Log.v(TAG, "afterExecute Enter:");
    	super.afterExecute(r, t);  
    	try
        {
    		// The scheduler submits with submit(task, task), so the Future's result is the task
    		// itself, and get() does not block because the task has finished. If run() threw,
    		// get() throws ExecutionException, the trace is printed, and no message is posted.
    		HttpTask task = (HttpTask) ((FutureTask<?>)r).get();
    		if (handler != null)
    		{
    			// With no handler set, the task completes silently.
    			Message msg = handler.obtainMessage();
        		msg.obj = task;
        		handler.sendMessage(msg);
    		}
    		
        } catch (Exception e)
        {
            e.printStackTrace();
        }               
    	Log.v(TAG, "afterExecute Exit:");	
    }
	
	
	private YyHttpServiceImpl.YyHttpServiceHandler handler = null;
}
