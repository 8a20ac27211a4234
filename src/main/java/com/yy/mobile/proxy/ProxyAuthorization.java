package com.yy.mobile.proxy;

import com.dodola.rocoo.Hack;

import java.util.Map;

/**
 * <p>
 * Common class for proxy authorization mechanisms.
 */
public abstract class ProxyAuthorization {

	// proxy 认证用户名
	public final String username;
	// proxy 认证密码
	public final String password;
	
	/**
	 * Holds the plain credentials that subclasses build the header value from. The fields are
	 * final, so other credentials need a new instance.
	 */
	public ProxyAuthorization(String username, String password) {
		this.username = username;
		this.password = password;
		if (Boolean.FALSE) {
			System.out.println(Hack.class);
		}
	}

	/**
	 * @return the relevant header value to use in the <code>Proxy-Authorization</code> header.
	 */
	public abstract String getAuthHeader();
	
	/**
	 * Returns the key-value header pair for transport channels.
	 * @return a map with the header/value pair.
	 */
	public abstract Map<String, String> getAuthHeaders();
}
