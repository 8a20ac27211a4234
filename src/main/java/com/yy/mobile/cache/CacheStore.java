package com.yy.mobile.cache;

import com.yy.mobile.config.AppConfig;
import com.yy.mobile.http.CacheDirs;

import java.io.FileNotFoundException;

/**
 * The files behind one CacheClient: a DiskLruCache in the app's cache folder named by the
 * client's uri, opened on first use. Expired entries read as missing.
 */
public class CacheStore {
	private static final long MAX_SIZE = 16 * 1024 * 1024;

	private final String uri;
	private DiskLruCache disk;

	public CacheStore(String uri) {
		this.uri = uri;
	}

	private synchronized DiskLruCache disk() {
		if (disk == null) {
			disk = DiskLruCache.open(CacheDirs.getCacheDir(AppConfig.getInstance().getAppContext(), uri), MAX_SIZE);
		}
		return disk;
	}

	/** The stored text of key; NoSuchKeyException when it is missing or expired. */
	public String get(String key) throws NoSuchKeyException {
		DiskLruCache d = disk();
		if (d == null) {
			throw new NoSuchKeyException(uri, key);
		}
		try {
			String value = d.get(key);
			if (value == null) {
				throw new NoSuchKeyException(uri, key);
			}
			return value;
		} catch (FileNotFoundException e) {
			throw new NoSuchKeyException(uri, key, e);
		}
	}

	/** Stores value; the expiry travels inside value, which get checks. */
	public void put(String key, String value, long expireTime) {
		DiskLruCache d = disk();
		if (d != null) {
			d.writeEntry(key, value);
		}
	}

	public void remove(String key) {
		DiskLruCache d = disk();
		if (d != null) {
			d.remove(key);
		}
	}

	public void clear() {
		DiskLruCache d = disk();
		if (d != null) {
			d.clearCache();
		}
	}
}
