package com.yy.mobile.cache;

/**
 * Cache 接口
 */

public interface Cache {
	/**
	 * 
	 * 取得键对应的值
	 * 
	 * @param key
	 * @param onSuccess
	 */
	public void get(String key, SuccessCallback onSuccess);
    /**
     * 
     * 取得键对应的值
     * 
     * @param key
     * @param onSuccess
     * @param onError
     */
	public void get(String key, SuccessCallback onSuccess, ErrorCallback onError);
	/**
	 * 
	 * 保存
	 * 
	 * @param key 索引
	 * @param value 值
	 */
	public void put(String key, String value);
	/**
	 * 
	 * 指定过期时间保存
	 * 
	 * @param key 索引
	 * @param value 值
	 * @param expire 过期时间（单位：毫秒）
	 */
	public void putWithExpiry(String key, String value, long expire);
	/**
	 * 
	 * 根据key删除对应的值
	 * 
	 * @param key 索引
	 */
	public void remove(String key);
	/**
	 * 
	 * 清除所有数据
	 * 
	 */
	public void clear();
}
