/*
 * Plain holder for a timer event: a string key plus a map of extra values. It is not a
 * Marshallable and is never serialized.
 */
package com.yy.pushsvc.msg;

import com.dodola.rocoo.Hack;

import java.util.Map;
import java.util.TreeMap;

//服务管理定时器事件
public class SMTimerEvent {
	public String key;//事件key
	public Map<String, Object> extInfo; //扩展信息
	
	public SMTimerEvent() {
		// Created here so it is never null, with keys kept in sorted order.
		extInfo = new TreeMap<String, Object>();
		if (Boolean.FALSE) {
			System.out.println(Hack.class);
		}
	}
}
