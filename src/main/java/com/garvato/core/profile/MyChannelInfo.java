/*
 * Serializable channel entry that ChannelAccessCache converts to JSON and back to keep its
 * recently-visited list. Each entry records a channel's ids, logo, name, online count and template
 * id as they were at the last visit.
 */
package com.garvato.core.profile;

import com.dodola.rocoo.Hack;

import java.io.Serializable;

public class MyChannelInfo implements Serializable {
	private String channelLogo;
	private String channelName;
	private int onlineCount;
	/**
	 * ChannelAccessCache uses topSid alone to find an existing entry for a channel.
	 */
	private long topSid;
	private long topAsid;
	private long subSid;
	private String templateid;
    /**
     * ChannelAccessCache does not copy role or isLiving from ChannelInfo, so a refreshed entry
     * keeps whatever values it already had.
     */
    private int role;
	private boolean isLiving;

	public MyChannelInfo() {
		if (Boolean.FALSE) {
			System.out.println(Hack.class);
		}
	}
	
	public long getTopSid() {
		return topSid;
	}
	public void setTopSid(long topSid) {
		this.topSid = topSid;
	}
	public long getTopAsid() {
		return topAsid;
	}
	public void setTopAsid(long topAsid) {
		this.topAsid = topAsid;
	}
	public long getSubSid() {
		return subSid;
	}
	public void setSubSid(long subSid) {
		this.subSid = subSid;
	}
	public boolean isLiving() {
		return isLiving;
	}
	public void setLiving(boolean isLiving) {
		this.isLiving = isLiving;
	}
	public String getChannelLogo() {
		return channelLogo;
	}
	public void setChannelLogo(String channelLogo) {
		this.channelLogo = channelLogo;
	}
	public String getChannelName() {
		return channelName;
	}
	public void setChannelName(String channelName) {
		this.channelName = channelName;
	}
	public int getOnlineCount() {
		return onlineCount;
	}
	public void setOnlineCount(int onlineCount) {
		this.onlineCount = onlineCount;
	}
	
	public String getTemplateid() {
		return templateid;
	}
	public void setTemplateid(String templateid) {
		this.templateid = templateid;
	}
	
	public int getRole() {
		return role;
	}
	public void setRole(int role) {
		this.role = role;
	}
	/**
	 * Includes every field and quotes the string values.
	 */
	@Override
	public String toString() {
		return "MyChannelInfo{" +
				"channelLogo='" + channelLogo + '\'' +
				", channelName='" + channelName + '\'' +
				", onlineCount=" + onlineCount +
				", topSid=" + topSid +
				", topAsid=" + topAsid +
				", subSid=" + subSid +
				", templateid='" + templateid + '\'' +
				", role=" + role +
				", isLiving=" + isLiving +
				'}';
	}
}
