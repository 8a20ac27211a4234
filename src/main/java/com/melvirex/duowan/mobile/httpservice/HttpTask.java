/*
 * Base class for one HTTP job that runs on the thread pool. It holds the priority group it waits
 * in, its URL and its remaining retries. The scheduler sets these before the task is queued and
 * reads them again when the worker reports back. Subclasses do the request in execute() and expose
 * their result object through createResult().
 */
package com.melvirex.duowan.mobile.httpservice;

import android.util.Log;

import com.dodola.rocoo.Hack;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.TimeUnit;

public abstract class HttpTask implements Runnable
{
    private static final String TAG = "YyHttpTaskBase";
    /**
     * 10 seconds gives 10000 ms for connecting, and 60 seconds gives 60000 ms for socket reads.
     */
    public	static final int connectionTimeout = (int) TimeUnit.SECONDS.toMillis(10);
    public	static final int socketTimeout = (int) TimeUnit.SECONDS.toMillis(60);
    
    public HttpTask()
    {
        if (Boolean.FALSE)
        {
            System.out.println(Hack.class);
        }
    }

    /**
     * Picks the subclass by exact request class; any other class, including subclasses of these
     * three, yields null.
     */
    public static HttpTask create(YyHttpRequestWrapper.ScheduleRequestBase request) {
        return request.getClass().equals(YyHttpRequestWrapper.ScheduleDownloadRequest.class) ? new DownloadTask() :
            request.getClass().equals(YyHttpRequestWrapper.ScheduleRequest.class) ? new QueryTask() :
            	request.getClass().equals(YyHttpRequestWrapper.ScheduleFormRequest.class) ? new FormSubmitTask() : null;
    }

    public void setGroup(TaskGroup group)
    {
    	clearGroup();
    	this.group = group;
    }
    
    public void clearGroup()
    {
        if (group != null)
        {
        	this.group = null;
        }
    }
    
    public void addToGroup()
    {
        if (group != null)
        {
        	// Inserting at index 0 puts a newly scheduled task at the head, where takeTask reads
        	// first, so the latest request for a priority runs before older ones.
        	this.group.getTaskList().add(0, this);
        }
    }
    
    public void removeFromGroup()
    {
        if (group != null)
        {
        	this.group.getTaskList().remove(this);
        }
    }
    
    public void setRetryCount(int count)
    {
    	this.retryCount = count;
    }
    
    public int getRetryCount()
    {
    	return retryCount;
    }
    
    public void setUrlString(String url)
    {
    	this.urlString = url;
    }
    
    public String getUrlString()
    {
    	return this.urlString;
    }
    
    public void backToQueue()
    {
    	Log.v(TAG, "backToQueue Enter:");
    	if (retryCount > 0)
		{
    		// A retried task goes to the tail, behind tasks that are already waiting, and uses up
    		// one retry; for example, a count of 2 allows two requeues before the failure is
    		// reported.
    		this.group.getTaskList().add(this);
			retryCount--;
		}
    	Log.v(TAG, "backToQueue Exit:");
    }
    
    @Override
    public void run()
    {   
        execute();
    }
    
    protected abstract void execute();
    
    protected boolean isSuccessCode(int code)
    {
        // Integer division keeps the hundreds digit: 204/100 is 2 and counts as success, while
        // 302/100 is 3 and does not.
        return code / 100 == 2;
    }

    protected void bind(YyHttpRequestWrapper.ScheduleRequestBase request)
    {
    	createResult().mUrl = request.mUrl;
    	createResult().userData = request.userData;
    }
    
    public abstract HttpResultBase createResult();
    
    protected String readStream(InputStream is) throws IOException
    {
    	ByteArrayOutputStream os = new ByteArrayOutputStream();
    	byte[] buf = new byte[1024];
    	int len = 0;
    	while ((len = is.read(buf)) != -1 )
		{
    		os.write(buf, 0, len);
		}
    	is.close();
    	byte[] data = os.toByteArray();
        os.close();

    	// Reads the whole stream into memory in 1 KB chunks and closes it. The bytes are decoded
    	// with the platform default charset, not the UTF-8 set on the HTTP client.
    	return new String(data);
    };
    
    private TaskGroup					group					= null;
    private int 						retryCount				= 0;
    private String					urlString				= null;
}
