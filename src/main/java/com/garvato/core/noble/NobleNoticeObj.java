/*
 * Serializable record of noble notice state. It holds a save timestamp kept as a string that
 * defaults to "0", and two maps from Long keys to Boolean flags, both starting empty.
 */
package com.garvato.core.noble;

import com.dodola.rocoo.Hack;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * 贵族推送通知对象
 * 
 */
public class NobleNoticeObj implements Serializable {
	/** 保存时间戳 */
	public String saveTime = "0"; 
	/**
	 * Both maps are mutable HashMaps that callers fill directly; toString prints their contents.
	 */
	public Map<Long, Boolean> hasClickMeMap = new HashMap<Long, Boolean>(); 
	public Map<Long, Boolean> hasClickHeadMap = new HashMap<Long, Boolean>(); 

	public NobleNoticeObj() {
		if (Boolean.FALSE) {
			System.out.println(Hack.class);
		}
	}

	@Override
	public String toString() {
		return "NobleNoticeObj{" +"saveTime='" + saveTime + "', "
				+ "hasClickMeMap='" + hasClickMeMap.toString() + "', "
				+ "hasClickHeadMap=" + hasClickHeadMap.toString() + "}";
	}
}
