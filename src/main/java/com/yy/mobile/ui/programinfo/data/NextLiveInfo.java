/*
 * Holds the next live broadcast's schedule. ProgramInfoCore.onReceive fills it from a decoded
 * ScheduleNextResp and hands it to clients through onScheduleNextLiveBroadcast. The public fields
 * are written directly, without setters.
 */
package com.yy.mobile.ui.programinfo.data;

import com.dodola.rocoo.Hack;

import java.util.Map;

/**
 *  该类用于保存下次直播信息
 */
public class NextLiveInfo {
	/**
	 * 接下来要直播的主播名字
	 */
	public String nextAnchorName = "";
	/**
	 * 接下来要直播的主播uid
	 */
	public String nextAnchorUid = "";
	/**
	 * 下一场直播还有多久开始
	 */
	public int leftTime = 0;
	/**
	 * 两场直播间隔时间
	 */
	public int timeInterval = 0;
	
	/**
	 * 轮播状态
	 */
	public int type = 0;
	
	/**
	 * 扩展字段
	 */
	public Map<String, String> extendInfo = null;

	public NextLiveInfo(){
		// Boolean.FALSE unboxes to false, so this print never runs, and the constructor leaves
		// each field at its initializer.
		if (Boolean.FALSE) {
			System.out.println(Hack.class);
		}
	}
	
	/**
	 * Resets name and uid to empty strings and the three int fields to zero, the same values the
	 * field initializers give.
	 */
	public void clear(){
		nextAnchorName = "";
		nextAnchorUid = "";
		leftTime = 0;
		timeInterval = 0;
		type = 0;
	}
	
	@Override
	public String toString() {
		return "NextLiveInfo:{" + "nextAnchorName=" + nextAnchorName + "," +
			"nextAnchorUid=" + nextAnchorUid + ", " + 
			"leftTime=" + leftTime + ", " +
			"timeInterval=" + timeInterval +"，"+
		    "type=" + type +", "+
			"extendInfo=" + extendInfo + "}";
	}

}
