/*
 * Lets a drawable carry the key of the request that produced it.
 */
package com.yy.mobile.image;

public interface Keyed {

	Object getKey();

	void setKey(Object key);
}
