/*
 * Picks directories for cached and stored files. External storage is used when it is mounted and
 * WRITE_EXTERNAL_STORAGE is granted; otherwise the code falls back to the app's internal cache
 * from context.getCacheDir(). getDiskCacheDir uses the app-specific external cache path built by
 * getExternalCacheDir. getImagesDir adds an "images" subfolder under that directory, and
 * getStorageDir creates a named folder at the external storage root.
 */
package com.yy.mobile.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Environment;

import com.dodola.rocoo.Hack;

import java.io.File;
import java.io.IOException;

/**
 * 存储目录工具
 *
 */
public final class StorageDirs
{
  public static final String DIR_LIVE = "live";
  public static final String DIR_PREVIEW = "preview";
  public static final String DIR_PHOTO = "photo";
  public static final String DIR_HEAD = "head";
  public static final String DIR_CHANNEL = "channel";
  public static final String DIR_GIFT = "gift";
  public static final String DIR_SPLASH = "splash";
  
  private static final String PERMISSION_WRITE_EXTERNAL_STORAGE = "android.permission.WRITE_EXTERNAL_STORAGE";
  
  private static final String DIR_IMAGES = "images"; // 图片缓存目录

  private StorageDirs()
  {
	  if (Boolean.FALSE) {
		  System.out.println(Hack.class);
	  }
  }

  public static File getDiskCacheDir(Context context) {
	File cacheDir = null;
	
	if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
	        && hasStoragePermission(context)) {
		cacheDir = getExternalCacheDir(context);
    }
	
	// Reached when external storage is unmounted, the permission is missing, or the external cache
	// directory could not be created.
	if (cacheDir == null) {
		cacheDir = context.getCacheDir();
	}
	
	return cacheDir;
  }
  
  public static File getImagesDir(Context context)
  {
	  File cacheDir = getDiskCacheDir(context);
	  
	  File imageDir = new File(cacheDir, DIR_IMAGES);
	  
	  // mkdir creates only the last path level and relies on the cache directory already existing;
	  // if it fails, the cache directory itself is returned.
	  if (imageDir.exists() || imageDir.mkdir()) {
		  return imageDir;
	  }
	  
	  return cacheDir;
  }
  
  public static File getStorageDir(Context context, String dir) {
	  	File cacheDir = null;
	  	
	  	if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
  		        && hasStoragePermission(context)) {
  			cacheDir = new File(Environment.getExternalStorageDirectory(), dir);
	  	}
  		
	  	// In this fallback the dir name is not appended, so every name resolves to the internal
	  	// cache root.
	  	if (cacheDir == null || (!cacheDir.exists() && !cacheDir.mkdirs())) {
  			cacheDir = context.getCacheDir();
  		}
	  	
	  	return cacheDir;
  }

  // <external storage>/Android/data/<package name>/cache
  private static File getExternalCacheDir(Context context) {
    File dataDir = new File(new File(Environment.getExternalStorageDirectory(), "Android"), "data");
    File appCacheDir = new File(new File(dataDir, context.getPackageName()), "cache");
    
    // A directory that already exists is returned as is, without checking for .nomedia.
    if (!appCacheDir.exists()) {
        if (!appCacheDir.mkdirs()) {
        	appCacheDir = null;
        } else {
            try {
				// .nomedia tells the Android media scanner to skip this folder; a failure to
				// create it is ignored.
				new File(appCacheDir, ".nomedia").createNewFile();
			} catch (IOException e) {
				// silent
			}
        }
    }
    
    return appCacheDir;
  }
  
  private static boolean hasStoragePermission(Context context) {
	  // During an IPC call this checks the calling process; otherwise it checks this app itself.
	  return context.checkCallingOrSelfPermission(PERMISSION_WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
  }
}
