/*
 * Holds the mic panel's channel state in memory: the channel mode list, a virtual audience count,
 * an accumulated audience list, an online audience list and an avatar callback. The setters for
 * channel modes and the virtual count push values out through the ClientNotifier core. The
 * audience lists are only read back through getters. clear() resets both audience lists and the
 * virtual count but leaves the channel modes and the callback in place.
 */
package com.yy.mobile.ui.mic.uicore;

import com.yy.mobile.util.EmptyUtils;
import com.yy.mobile.util.log.MLogger;
import com.garvato.core.AbstractBaseCore;
import com.garvato.core.CoreManager;
import com.garvato.core.channel.ChannelInfo;
import com.garvato.core.channel.audience.AudienceInfo;
import com.garvato.core.utils.ClientNotifier;

import java.util.ArrayList;

public class ChannelCoreImpl extends AbstractBaseCore implements IMicChannelCore {
	
	/**
	 * Holds the caller's own list, not a copy, so clearChannelModes empties that same list; it is
	 * null until setChannelModes is first called.
	 */
	private ArrayList<ChannelInfo.ChannelMode> channelModes;
	
	/**
	 * Only positive values from setVirtualAudienceCount raise it; clear() is the only place that
	 * sets it back to 0.
	 */
	private long virtualAudienceCount; 
	
	private ArrayList<AudienceInfo> audienceList;
	
	private ArrayList<AudienceInfo> onlineAudienceList;
	
	private MicImageCallback callback;
	
	public ChannelCoreImpl() {
		// Registers the new instance with CoreManager as a client during construction.
		CoreManager.addClient(this);
		if (this.audienceList == null) {
			this.audienceList = new ArrayList<AudienceInfo>();
		}
		
		if (this.onlineAudienceList == null) {
			this.onlineAudienceList = new ArrayList<AudienceInfo>();
		}
	}
	
	@Override
	public void addAudience(ArrayList<AudienceInfo> audiences) {
		// Lists that EmptyUtils.empty rejects are ignored; otherwise every entry is appended,
		// duplicates included.
		if (!EmptyUtils.empty(audiences)) {
			this.audienceList.addAll(audiences);
		}
	}

	@Override
	public long getAudienceCount() {
		// Reports 0 for an empty list and otherwise the size as a long; for example, 7 entries
		// give 7.
		return EmptyUtils.empty(this.audienceList) ? 0 : this.audienceList.size();
	}

	@Override
	public void setChannelModes(ArrayList<ChannelInfo.ChannelMode> channelModes) {
		this.channelModes = channelModes;
		// A notification goes out only for a non-empty list; null or empty modes are stored
		// without notifying anyone.
		if (null != channelModes && channelModes.size() > 0) {
			CoreManager.getCore(ClientNotifier.class).c(IChannelModeClient.class, "notifyCurrentChannelMode", channelModes);
		}
	}

	@Override
	public ArrayList<ChannelInfo.ChannelMode> getChannelModes() {
		return this.channelModes;
	}

	@Override
	public void clearChannelModes() {
		if (null != this.channelModes) {
			this.channelModes.clear();
		}
	}

	@Override
	public void setVirtualAudienceCount(long count) {
		MLogger.debug(this, "MobileLiveCoreImpl -> virtualAudienceCount = " + count);
		// A count of 0 or less keeps the previous value, but listeners are still sent that
		// previous value; for example, setting 50 and then 0 reports 50 twice.
		if (count > 0)  {
			this.virtualAudienceCount = count;
			
			CoreManager.getCore(ClientNotifier.class).c(IVirtualAudienceClient.class, "virtualAudienceCount", this.virtualAudienceCount);
		} else {
			CoreManager.getCore(ClientNotifier.class).c(IVirtualAudienceClient.class, "virtualAudienceCount", this.virtualAudienceCount);
		}
	}

	@Override
	public long getVirtualAudienceCount() {
		return this.virtualAudienceCount;
	}
	
	@Override
	public ArrayList<AudienceInfo> getAudienceList() {
		// Callers get null instead of an empty list, and otherwise the internal list itself.
		return EmptyUtils.empty(this.audienceList) ? null : this.audienceList;
	}

	@Override
	public void clear() {
		if (this.audienceList != null) {
			this.audienceList.clear();
		}
		
		if (this.onlineAudienceList != null) {
			this.onlineAudienceList.clear();
		}
		
		this.virtualAudienceCount = 0;
	}

	@Override
	public void setOnlineAudience(ArrayList<AudienceInfo> onlineAudiences) {
		// Replaces the whole online list; a null argument leaves it empty.
		this.onlineAudienceList.clear();
		if (this.onlineAudienceList != null && onlineAudiences != null) {
			this.onlineAudienceList.addAll(onlineAudiences);
		}
	}
    
	@Override
	public ArrayList<AudienceInfo> getOnlineAudienceList() {
		// Returns the internal list, which is created in the constructor and never reassigned.
		return this.onlineAudienceList;
	}

	@Override
	public void setCallback(MicImageCallback c) {
		this.callback = c;
	}

	@Override
	public MicImageCallback getCallback() {
		return this.callback;
	}

}
