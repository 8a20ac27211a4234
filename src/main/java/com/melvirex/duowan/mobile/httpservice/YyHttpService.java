/*
 * Singleton front door for HTTP work, running on its MessageDispatcher looper. When it starts, it
 * creates three scheduler instances that share that looper: one for downloads, one for plain
 * requests and one for form submissions. Each of them owns its own thread pool. Every incoming
 * message goes to all three, and each one acts only on the request and cancel classes it was built
 * for.
 */
package com.melvirex.duowan.mobile.httpservice;

import android.util.Log;

import com.dodola.rocoo.Hack;
import com.melvirex.duowan.mobile.utils.CollectionUtils;
import com.melvirex.duowan.mobile.utils.FileUtils;

public class YyHttpService extends MessageDispatcher
{
    private static final YyHttpService INSTANCE = new YyHttpService();
    private static final String TAG = "YyHttpService";
	public static YyHttpService getInstance()
	{
		// start() runs on every lookup, so the first caller brings the dispatcher up before using
		// it.
		INSTANCE.start();
		return INSTANCE;
	}
	
	public boolean isUrlExecuting(String url)
	{
		boolean ret = false;
		try
		{
			// The url counts as executing if any of the three schedulers has a running task for
			// it; an exception in any of them reports false.
			ret = downloadService.isUrlExecuting(url) || fileService.isUrlExecuting(url) || formService.isUrlExecuting(url);
		}
		catch (Exception e)
		{
		}
		return ret;
	}
	
	public static void deleteTempFile(String url)
	{
		if (!CollectionUtils.empty(url))
		{
			FileUtils.removeFile(getTempPath(url));
		}
	}
	
	public static String getTempPath(String url)
	{
		// For example, "cache/a.apk" gives "cache/a.apk.tmp"; an empty url yields null, and
		// deleteTempFile then skips the removal.
		return CollectionUtils.empty(url) ? null : url + ".tmp";
	}
	
	@Override
	protected void process(Object message)
	{
		try
		{
			// All three are offered every message, since each checks the exact class. An exception
			// in one skips the later services for that message and is swallowed.
			downloadService.process(message);
			fileService.process(message);
			formService.process(message);
		}
		catch (Exception e)
		{
		}
	}
	
	@Override
	protected void doStart()
	{
		Log.v(TAG, "doStart");
		downloadService = new YyHttpServiceImpl(
			looper, 
			null,
			YyHttpRequestWrapper.ScheduleDownloadRequest.class, 
			YyHttpRequestWrapper.CancelDownloadRequest.class
		);
		downloadService.onStart();
		
		fileService = new YyHttpServiceImpl(
			looper, 
			null,
			YyHttpRequestWrapper.ScheduleRequest.class, 
			YyHttpRequestWrapper.CancelFileRequest.class
		);
		fileService.onStart();
		
		formService = new YyHttpServiceImpl(
			looper, 
			null,
			YyHttpRequestWrapper.ScheduleFormRequest.class, 
			YyHttpRequestWrapper.CancelRequest.class
		);
		formService.onStart();
	}

	@Override
	protected void doStop()
	{
		try
		{
			Log.v(TAG, "doStop");
			downloadService.onStop();
			fileService.onStop();
			formService.onStop();
		}
		catch (Exception e)
		{
		}
	}
	
	public YyHttpService()
	{
		if (Boolean.FALSE)
		{
			System.out.println(Hack.class);
		}
	}
	
	private YyHttpServiceImpl downloadService = null;
	private YyHttpServiceImpl fileService = null;
	private YyHttpServiceImpl formService = null;
}
