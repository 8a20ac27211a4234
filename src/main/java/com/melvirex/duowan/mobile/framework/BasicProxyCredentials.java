/*
 * Builds HTTP Basic credentials for a proxy: the name and password are joined with a colon and
 * Base64-encoded once in the constructor, then handed out either as a full header line or as a
 * name/value pair.
 */
package com.melvirex.duowan.mobile.framework;

import com.dodola.rocoo.Hack;
import com.melvirex.duowan.mobile.utils.Base64Utils;

/**
 * Basic代理服务器认证
 * 
 */
public class BasicProxyCredentials extends ProxyCredentials {
	
	private static final String AUTH_HEADER_NAME = "Authorization";
	
	private static final String PROXY_AUTH_FORMAT = "Proxy-Authorization: %s";
	
	private static final String BASIC_FORMAT = "Basic %s";
	
	private final String authValue;

	public BasicProxyCredentials(String name, String password) {
		super(name, password);
		// Example: name "u" and password "p" encode the bytes of "u:p", and the result is prefixed
		// with "Basic ".
		authValue = String.format(BASIC_FORMAT, Base64Utils.encode((this.name + ":" + this.password).getBytes()));
		if (Boolean.FALSE) {
			System.out.println(Hack.class);
		}
	}

	@Override
	public String getProxyHeader() {
		return String.format(PROXY_AUTH_FORMAT, authValue);
	}

	@Override
	public String[] getHeaderPair() {
		// The pair is named Authorization, while getProxyHeader writes a Proxy-Authorization line;
		// both carry the same value.
		String[] pair = new String[2];
		pair[0] = AUTH_HEADER_NAME;
		pair[1] = authValue;
		return pair;
	}

}
