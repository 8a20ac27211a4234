/*
 * A CacheException for an absent key. CacheClient passes it to error callbacks unchanged, whereas
 * other read failures are wrapped in a new CacheException.
 */
package com.yy.mobile.cache;

import com.dodola.rocoo.Hack;

public class NoSuchKeyException extends CacheException {

	private static final long serialVersionUID = 6921968875814792791L;

	public NoSuchKeyException() {
		if (Boolean.FALSE) {
			System.out.println(Hack.class);
		}
	}

	public NoSuchKeyException(String uri, String key, Throwable throwable) {
		super(uri, key, throwable);
	}

	public NoSuchKeyException(String uri, String key) {
		super(uri, key);
	}

}
