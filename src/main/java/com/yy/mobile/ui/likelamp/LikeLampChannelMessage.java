package com.yy.mobile.ui.likelamp;

import com.yy.mobile.util.DontProguardClass;
import com.garvato.core.channel.ChannelMessage;

@DontProguardClass
public class LikeLampChannelMessage extends ChannelMessage {

	public boolean isPaidLikeLamp = false;

	public LikeLampChannelMessage(){
		super();
	}

	/**
	 * Copies the paid-lamp flag as well as whatever the parent copy constructor copies.
	 */
	public LikeLampChannelMessage(LikeLampChannelMessage rhs) {
		super(rhs);
		this.isPaidLikeLamp = rhs.isPaidLikeLamp;
	}
}
