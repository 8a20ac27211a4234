/*
 * Base class for proxy credentials: it keeps the user name and password as public final fields and
 * leaves subclasses to turn them into header text.
 */
package com.melvirex.duowan.mobile.framework;

import com.dodola.rocoo.Hack;

/**
 * 代理服务器认证
 *
 */
public abstract class ProxyCredentials {
	
	public final String name;
	
	public final String password;
	
	public ProxyCredentials(String name, String password) {
		this.name = name;
		this.password = password;
		if (Boolean.FALSE) {
			System.out.println(Hack.class);
		}
	}
	
	/**
	 * 格式化字符串Proxy-Authorization
	 * @return Proxy-Authorization: Basic xxxx
	 */
	public abstract String getProxyHeader();

	public abstract String[] getHeaderPair();
}
