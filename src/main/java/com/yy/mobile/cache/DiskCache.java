package com.yy.mobile.cache;

import java.io.File;

/**
 * DiskLruCache under the name the settings code uses, with put for writeEntry.
 */
public class DiskCache extends DiskLruCache {

	protected DiskCache(File dir, long maxSize) {
		super(dir, maxSize);
	}

	/** Same checks as DiskLruCache.open: null when dir can't hold maxSize bytes. */
	public static DiskCache open(File dir, long maxSize) {
		return DiskLruCache.open(dir, maxSize) == null ? null : new DiskCache(dir, maxSize);
	}

	public void put(String key, String value) {
		writeEntry(key, value);
	}
}
