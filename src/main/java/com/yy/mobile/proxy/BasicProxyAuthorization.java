package com.yy.mobile.proxy;

import android.util.Base64;

import com.dodola.rocoo.Hack;

import java.util.HashMap;
import java.util.Map;

/**
 * <p>
 * Authorization for those proxy servers that are using username/password pairs for authorization.
 */
public class BasicProxyAuthorization extends ProxyAuthorization {

	private static final String BASIC_FORMAT = "Basic %s";
	private static final String PROXY_AUTH_HEADER_FORMAT = "Proxy-Authorization: %s";
	private static final String AUTHORIZATION_KEY = "Proxy-Authorization";
	private String authValue;

	public BasicProxyAuthorization(String username, String password) {
		super(username, password);
		// Computed once. Example: "user" and "pass" give "Basic dXNlcjpwYXNz". NO_WRAP keeps a
		// newline out of the header.
		authValue = String.format(BASIC_FORMAT, Base64.encodeToString((username + ":" + password).getBytes(), Base64.NO_WRAP));
		if (Boolean.FALSE) {
			System.out.println(Hack.class);
		}
	}

	/**
	 * @see ProxyAuthorization#getAuthHeader()
	 */
	@Override
	public String getAuthHeader() {
		return String.format(PROXY_AUTH_HEADER_FORMAT, authValue);
	}

	/**
	 * @see ProxyAuthorization#getAuthHeaders()
	 */
	@Override
	public Map<String, String> getAuthHeaders() {
		Map<String, String> headers = new HashMap<String, String>();
		// Each call builds a new map keyed Proxy-Authorization, while getAuthHeader returns a full
		// Proxy-Authorization line instead.
		headers.put(AUTHORIZATION_KEY, authValue);
		return headers;
	}

}
