package com.yy.mobile.ui.profile.personal;

import com.garvato.core.profile.MyChannelInfo;

import java.util.List;

/**
 * A lazily created, unlocked process-wide holder. getChannels returns null until setChannels is
 * called, and the list is kept by reference.
 */
public class MyChannelCache {
	private static MyChannelCache instance;
	private List<MyChannelInfo> channels;


	public static MyChannelCache getInstance(){
		if(instance == null){
			instance = new MyChannelCache();
		}
		return instance;
	}


	/**
	 * Get the value of channels
	 *
	 * @return the value of channels
	 */
	public List<MyChannelInfo> getChannels() {
		return channels;
	}

	/**
	 * Set the value of channels
	 *
	 * @param channels new value of channels
	 */
	public void setChannels(List<MyChannelInfo> channels) {
		this.channels = channels;
	}

}
