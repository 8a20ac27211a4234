package com.yy.mobile.cache;

/**
 * A cache operation that failed; names the cache (or key) it concerned.
 */
public class CacheException extends Exception {
	private static final long serialVersionUID = 1L;

	private String uri;
	private String key;

	public CacheException() {
	}

	public CacheException(String uri, String key) {
		super(uri + ": " + key);
		this.uri = uri;
		this.key = key;
	}

	public CacheException(String uri, String key, Throwable cause) {
		super(uri + ": " + key, cause);
		this.uri = uri;
		this.key = key;
	}

	public String getUri() {
		return uri;
	}

	public String getKey() {
		return key;
	}
}
