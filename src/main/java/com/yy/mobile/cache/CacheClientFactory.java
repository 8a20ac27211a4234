/*
 * Keeps at most one public and one private CacheClient in a static map keyed by CacheType. The
 * public client is built on its first request. The private one exists only between
 * createPrivateClient and removePrivateClient, and getPrivateClient returns null otherwise.
 */
package com.yy.mobile.cache;

import com.dodola.rocoo.Hack;
import com.yy.mobile.util.valid.ValidUtils;

import java.io.File;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 
 * 缓存服务客户端的工厂类
 * 
 */
public class CacheClientFactory {

	/**
	 * Relative cache roots, for example "dataCache/public/" when the separator is '/'.
	 */
	private static final String PUBLIC_DIR = "dataCache" + File.separator + "public" + File.separator;
	private static final String PRIVATE_DIR = "dataCache" + File.separator + "private" + File.separator;

	public CacheClientFactory() {
		if (Boolean.FALSE) {
			System.out.println(Hack.class);
		}
	}

	/**
	 * 
	 * 缓存空间类型
	 * 
	 */
	public static enum CacheType {
		/**
		 * 私有缓存空间，用于存储与用户帐号唯一绑定的数据，当做客户端缓存处理
		 */
		PRIVATE,
		/**
		 * 公共缓存空间，用于存储与用户无关的内容
		 */
		PUBLIC;

		CacheType() {
			if (Boolean.FALSE) {
				System.out.println(Hack.class);
			}
		}
	}

	private static Map<CacheType, CacheClient> clients = new ConcurrentHashMap<CacheType, CacheClient>();

	public static CacheClient getPublicClient() {
		CacheClient client = clients.get(CacheType.PUBLIC);

		if (ValidUtils.isNull(client)) {
			client = new CacheClient(PUBLIC_DIR);
			clients.put(CacheType.PUBLIC, client);
		}
		return client;
	}

	public static CacheClient getPrivateClient() {
		return clients.get(CacheType.PRIVATE);
	}

	public static void removePrivateClient() {
		clients.remove(CacheType.PRIVATE);
	}

	public static void createPrivateClient(String userAccount) {
		String privateDir = PRIVATE_DIR + userAccount;
		// A private client's URI is the private root plus the account, e.g.
		// "dataCache/private/abc" for account "abc"; a later call replaces the stored client.
		CacheClient client = new CacheClient(privateDir);
		clients.put(CacheType.PRIVATE, client);
	}
}
