package com.yy.mobile.ui.likelamp;

import com.yy.mobile.util.DontProguardClass;
import com.garvato.core.channel.ChannelMessage;

@DontProguardClass
public class LikeLampChannelMessage extends ChannelMessage {

	public LikeLampChannelMessage(){
		super();
	}

	/**
	 * The parent copy constructor copies every field, the paid-lamp flag (ChannelMessage.isPaidLikeLamp) among them.
	 */
	public LikeLampChannelMessage(LikeLampChannelMessage rhs) {
		super(rhs);
	}
}
