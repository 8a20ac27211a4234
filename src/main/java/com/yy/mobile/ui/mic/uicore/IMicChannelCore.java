/*
 * Core contract, a CoreMarker, for the mic panel's channel data: channel modes, a virtual audience
 * count, the audience and online audience lists, and the avatar callback. Each piece of data has a
 * setter and a getter, and clear() is the reset hook for the audience data.
 */
package com.yy.mobile.ui.mic.uicore;

import com.garvato.core.CoreMarker;
import com.garvato.core.channel.ChannelInfo;
import com.garvato.core.channel.audience.AudienceInfo;

import java.util.ArrayList;

public interface IMicChannelCore extends CoreMarker {

	
	// channel info
	public void setChannelModes(final ArrayList<ChannelInfo.ChannelMode> channelModes);
	
	public ArrayList<ChannelInfo.ChannelMode> getChannelModes();
	
	public void clearChannelModes();
	
	public void setVirtualAudienceCount(long count);
	
	public long getVirtualAudienceCount();
	
	// audience info
	public void addAudience(ArrayList<AudienceInfo> audiences);
	
	public long getAudienceCount();
	
	public ArrayList<AudienceInfo> getAudienceList();
	
	public void clear();
	
	public void setOnlineAudience(ArrayList<AudienceInfo> onlineAudiences);
	
	public ArrayList<AudienceInfo> getOnlineAudienceList();
	
	// callback
	public void setCallback(MicImageCallback c);
	
	public MicImageCallback getCallback();
	
}
