/*
 * Process-wide registry of named UiMessageQueue instances held in a static ArrayMap, keyed by
 * strings such as the constants below. getQueue creates a queue on first use of a key, so every
 * caller with the same key shares one queue; destory tears down every queue and empties the map,
 * while destroyQueue does this for one key.
 */
package com.garvato.core.channel.userinterfaceQueue;

import android.support.v4.util.ArrayMap;

import java.util.Iterator;

/**
 * 消息队列管理器
 */

public class QueueManager {
	public static final String NOBLE_MALL_WARN = "noble_mall_warn";		//商城金币不足提示弹窗	

	public static final String BALLON_BIGGIFT = "ballon_biggift";  //气球 大礼物动画




    public static final String NOBLE_GROWUP = "noble_growup";  //贵族 升级动画


	public static ArrayMap<String, UiMessageQueue> queues = new ArrayMap<String, UiMessageQueue>();
	public static UiMessageQueue getQueue(String key) {
		 UiMessageQueue queue;
		if (queues.containsKey(key)) {
			queue = queues.get(key);
		} else {
			queue = new UiMessageQueue();//无则创建
			queues.put(key, queue);
		}
		return queue;
	}
	public static void destory(){
		Iterator iterator = queues.values().iterator();
		while (iterator.hasNext()){
			UiMessageQueue queue = (UiMessageQueue) iterator.next();
			if(queue!=null)queue.destory();
		}
		queues.clear();
	}
	public static void destroyQueue(String key){
		UiMessageQueue queue = queues.get(key);
		if(queue != null){
			queues.remove(key);
			queue.destory();
		}
	}
}
