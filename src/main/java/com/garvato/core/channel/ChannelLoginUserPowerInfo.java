/*
 * Keeps the signed-in user's state in one channel: ids, voice and text limits, and a role map.
 * Each role check first compares the given topSid with the stored one. Only on a match does it
 * pass the map to ChannelRoleUtil. Otherwise it logs and returns a fixed default. reset clears
 * sub-channel state only, and resetAll clears all of it.
 */
package com.garvato.core.channel;

import com.dodola.rocoo.Hack;
import com.yy.mobile.util.log.MLogger;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class ChannelLoginUserPowerInfo implements Serializable {

	public long topSid;
	public long subSid;
	public long userId;
	public boolean disableVoice;
	public boolean disableText;
	public boolean inSpeakableList;// if true 在许可列表能发言 false 不在许可列表
	
	/**
	 * Passed unchanged to ChannelRoleUtil, which reads it, and emptied only by resetAll.
	 */
	public Map<Long, Integer> channelRolerMap = new HashMap<Long, Integer>();

	public boolean isFreeVoice;

	/**
	 * Used as the log tag in this class and by ChannelRoleUtil.
	 */
	private final String TAG = ChannelLoginUserPowerInfo.class.getSimpleName();

	public ChannelLoginUserPowerInfo() {
		if (Boolean.FALSE) {
			System.out.println(Hack.class);
		}
	}

	@Override
	public String toString() {
		return "ChannelLoginUserPowerInfo{" +
				"topSid=" + topSid +
				", subSid=" + subSid +
				", userId=" + userId +
				", disableVoice=" + disableVoice +
				", disableText=" + disableText +
				", inSpeakableList=" + inSpeakableList +
				", isFreeVoice=" + isFreeVoice +
				", channelRolerMap=" + channelRolerMap +
				'}';
	}

	/**
	 * 重置子频道相关的状态。
	 */
	public void reset(){
		// topSid, userId and the role map are kept, so role checks for the same top channel still
		// work after a sub-channel reset.
		subSid = 0;
		disableVoice = false;
		disableText = false;
		inSpeakableList = false;
		isFreeVoice = false;
	}

	/**
	 * 重置所有状态。
	 */
	public void resetAll(){
		topSid = 0;
		userId = 0;
		channelRolerMap.clear();
		// Called last, so subSid and the four flags are zeroed too.
		reset();
	}

	public boolean isChannelGuest(long topSid, long subSid){
		// Defaults to true, so a top channel other than the stored one counts as guest. For
		// example, stored topSid 100 and a query for 200 give true without reading the map.
		boolean isGuest = true;
		if (topSid == this.topSid){
			isGuest = ChannelRoleUtil.isChannelGuest(topSid, subSid, channelRolerMap, TAG);
		} else {
			MLogger.debug(TAG, "isChannelGuest :role is not find ");
		}
		return isGuest;
	}

	public boolean isChannelMember(long topSid, long subSid){
		// This check and the ones below default to false when topSid differs from the stored one.
		boolean isMember = false;
		if (topSid == this.topSid){
			isMember = ChannelRoleUtil.isChannelMember(topSid, subSid, channelRolerMap, TAG);
		} else {
			MLogger.debug(TAG, "isChannelMember :role is not find ");
		}
		return isMember;
	}

	public boolean isChannelMA(long topSid, long subSid){
		boolean isMA = false;
		if (topSid == this.topSid){
			isMA = ChannelRoleUtil.isChannelMA(topSid, subSid, channelRolerMap, TAG);
		} else {
			MLogger.debug(TAG, "isChannelAdmin :role is not find ");
		}
		return isMA;
	}
	
	public boolean isChannelAdmin(long topSid, long subSid){
		boolean isAdmin = false;
		if (topSid == this.topSid){
			isAdmin = ChannelRoleUtil.isChannelAdmin(topSid, subSid, channelRolerMap, TAG);
		} else {
			MLogger.debug(TAG, "isChannelAdmin :role is not find ");
		}
		return isAdmin;
	}

	public boolean isChannelPOLICE(long topSid, long subSid){
		boolean isPOLICE = false;
		if (topSid == this.topSid){
			isPOLICE = ChannelRoleUtil.isChannelPOLICE(topSid, subSid, channelRolerMap, TAG);
		} else {
			MLogger.debug(TAG, "isChannelPOLICE :role is not find ");
		}
		return isPOLICE;
	}

	public boolean isChannelOW(long topSid, long subSid){
		boolean isOW = false;
		if (topSid == this.topSid){
			isOW = ChannelRoleUtil.isChannelOW(topSid, subSid, channelRolerMap, TAG);
		} else {
			MLogger.debug(TAG, "isChannelOW :role is not find ");
		}
		return isOW;
	}

	public boolean isChannelVP(long topSid, long subSid){
		boolean isVP = false;
		if (topSid == this.topSid){
			isVP = ChannelRoleUtil.isChannelVP(topSid, subSid, channelRolerMap, TAG);
		} else {
			MLogger.debug(TAG, "isChannelvp :role is not find ");
		}
		return isVP;
	}

}
