package com.yy.mobile.cache;

import java.io.File;

/**
 * DiskCache under the name the notice settings use.
 */
public class SimpleFileCache extends DiskCache {

	private SimpleFileCache(File dir, long maxSize) {
		super(dir, maxSize);
	}

	public static SimpleFileCache open(File dir, long maxSize) {
		return DiskLruCache.open(dir, maxSize) == null ? null : new SimpleFileCache(dir, maxSize);
	}
}
