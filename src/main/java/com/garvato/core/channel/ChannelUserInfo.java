/*
 * A channel user's id, name, gender, sign and role map. Unlike ChannelLoginUserPowerInfo, its role
 * checks pass any topSid straight to ChannelRoleUtil with no stored-channel check.
 */
package com.garvato.core.channel;

import com.dodola.rocoo.Hack;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class ChannelUserInfo implements Serializable {
	
	public long userId;

	public String name;
	
	public int gender; 
	
	public String sign; 
	
	/**
	 * Passed unchanged to ChannelRoleUtil; starts empty.
	 */
	public Map<Long, Integer> channelRolerMap = new HashMap<Long, Integer>();
	
	private final String TAG = ChannelUserInfo.class.getSimpleName();

	public ChannelUserInfo() {
		if (Boolean.FALSE) {
			System.out.println(Hack.class);
		}
	}

	@Override
	public String toString() {
		return "ChannelUserInfo{" +
				"userId=" + userId +
				", name='" + name + '\'' +
				", gender=" + gender +
				", sign='" + sign + '\'' +
				", channelRolerMap='" + channelRolerMap + '\'' +
				'}';
	}

	public boolean isChannelGuest(long topSid, long subSid){
		// The result comes wholly from ChannelRoleUtil and this instance's map.
		return ChannelRoleUtil.isChannelGuest(topSid, subSid, channelRolerMap, TAG);
	}

	public boolean isChannelMember(long topSid, long subSid){
		return ChannelRoleUtil.isChannelMember(topSid, subSid, channelRolerMap, TAG);
	}

	public boolean isChannelAdmin(long topSid, long subSid){
		return ChannelRoleUtil.isChannelAdmin(topSid, subSid, channelRolerMap, TAG);
	}

	public boolean isChannelPOLICE(long topSid, long subSid){
		return ChannelRoleUtil.isChannelPOLICE(topSid, subSid, channelRolerMap, TAG);
	}
}
