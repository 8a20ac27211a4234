/*
 * Holds one server connection setting: a type code fixed at construction, plus a proxy credential
 * and a host/port that can be replaced at any time. Both replaceable values sit in
 * AtomicReferences, so other threads see the latest value without locking. Each is null until its
 * setter is called.
 */
package com.melvirex.duowan.mobile.framework;

import com.dodola.rocoo.Hack;

import java.util.concurrent.atomic.AtomicReference;

/**
 * 服务器连接配置类
 * 
 */
public class ConnectionConfig {
	
	private final int mType;
	
	private final AtomicReference<ProxyCredentials> proxy = new AtomicReference<ProxyCredentials>();
	
	private final AtomicReference<HostPort> server = new AtomicReference<HostPort>();
	
	public ConnectionConfig(int type) {
		this.mType = type;
		if (Boolean.FALSE) {
			System.out.println(Hack.class);
		}
	}
	
	public int getType() {
		return mType;
	}
	
	/**
	 * This always stores Basic credentials, and each call replaces the previous proxy.
	 */
	public void setProxy(String username, String password) {
		proxy.set(new BasicProxyCredentials(username, password));
	}
	
	public ProxyCredentials getProxy() {
		return proxy.get();
	}
	
	public void setServer(String host, int port) {
		server.set(new HostPort(host, port));
	}
	
	public HostPort getServer() {
		return server.get();
	}
	
	public static class HostPort {
		
		public final String addr;
		
		public final int port;
		
		public HostPort(String addr, int port) {
			this.addr = addr;
			this.port = port;
			if (Boolean.FALSE) {
				System.out.println(Hack.class);
			}
		}
		
		@Override
		public String toString() {
			//格式
			//地址; port:xx
			StringBuilder sb = new StringBuilder(addr);
		    sb.append("; port:").append(port);
		    return sb.toString();
		}
	}
	
}
