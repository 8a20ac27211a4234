/*
 * Handles uncaught exceptions by writing the stack trace to uncaught_exception.txt and then
 * passing the exception to the handler it wraps. The constructor resolves a cache directory from
 * the Context once. The write goes to FileUtils.getLogPath when external storage exists and to
 * that cache directory otherwise. Exceptions from writing are only logged, so the wrapped handler
 * still runs.
 */
package com.duowan.mobile.service;

import android.content.Context;
import android.util.Log;

import com.dodola.rocoo.Hack;
import com.duowan.mobile.utils.FileUtils;
import com.duowan.mobile.utils.Logger;
import com.duowan.mobile.utils.StorageUtils;

import java.io.File;

public class CrashHandler implements Thread.UncaughtExceptionHandler {
 
    private Thread.UncaughtExceptionHandler defaultHandler;
    private String mCachePath;
    
    public CrashHandler(Thread.UncaughtExceptionHandler defaultHandler, Context ctx) {
        this.defaultHandler = defaultHandler;
        
        if(ctx != null)
        {
        	File cacheDir = ctx.getCacheDir();
        	// getCacheDir can return null; then a cache folder beside the files directory is used.
        	// With a null Context, mCachePath stays null.
        	if(cacheDir == null)
        		mCachePath = getCachePath(ctx);
        	else
        		mCachePath = cacheDir.getAbsolutePath();
        	
        	// getCachePath runs here even when cacheDir was used, so both candidate paths are
        	// logged.
        	Log.i("YYSDK", "getCacheDir " + getCachePath(ctx) + " getAbsolutePath "
        			+ (cacheDir == null ? null : cacheDir.getAbsolutePath()));
        }
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }
 
    @Override
    public void uncaughtException(Thread t, Throwable e) {
        if(e != null)
        	writeErrorLog(Logger.stackTraceOf(e), mCachePath);
        // Runs after the write so the trace is saved before the wrapped handler acts.
        if(defaultHandler != null)
        	defaultHandler.uncaughtException(t, e);
    }
    
    private static void writeErrorLog(final String error, String path)
    {
    	if(StorageUtils.externalStorageExist())
    	{
            try {
                FileUtils.writeLogToFile(FileUtils.getLogPath(), "uncaught_exception.txt", error);
                Logger.error("DefaultUEH", error);
            }
            catch (Exception e2) 
            {
                Log.e("DefaultUEH", e2.toString());
            }
            return;
    	}
    	else
    	{
    		try {
                FileUtils.writeLogToCacheFile(path, "uncaught_exception.txt", error);
                Logger.error("DefaultUEH", error);
    		}
    		catch (Exception e2)
    		{
    			Log.e("DefaultUEH", e2.toString());
    			return;
			}
    	}
    }
    
    private String defaultCachePath(Context context)
    {
        return "/data/data/" + context.getPackageName() + "/cache";
    }
    
    /**
     * Takes the parent of getFilesDir plus /cache, so /data/data/pkg/files gives
     * /data/data/pkg/cache. If the files directory or its parent is missing, defaultCachePath
     * builds the same path from the package name.
     */
    private String getCachePath(Context context)
    {
    	String path = defaultCachePath(context);

    	File file = context.getFilesDir();
    	if(file != null)
    	{
    		String parent = file.getParent();
    		if(parent != null && parent.length() > 0)
    			path = parent + "/cache";
    	}
    	
    	return path;
    }
}
