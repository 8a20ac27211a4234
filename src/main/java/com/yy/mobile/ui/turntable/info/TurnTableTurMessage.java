/*
 * A channel message that carries turntable data as a string map. Its formatted nick puts a "[lft]"
 * tag in front of the base formatting.
 */
package com.yy.mobile.ui.turntable.info;


import com.yy.mobile.util.DontProguardClass;
import com.garvato.core.channel.ChannelMessage;

import java.util.Map;

/**
 * 转盘相关业务数据
 */
@DontProguardClass
public class TurnTableTurMessage extends ChannelMessage {
	public Map<String, String> map;
	public TurnTableTurMessage() {
		super();
	}

	public TurnTableTurMessage(TurnTableTurMessage another) {
		super(another);
		// The copy shares the same map instance as the source message, not a separate copy.
		this.map = another.map;
	}

	@Override
	public String getFormatNick() {
		// The base's medals and tail, with the turntable's [lft] tag first.
		String formatNick = super.getFormatNick();
		// This runs after the base formatting, so the tag reaches medals only here. Each call adds
		// one more tag to the front.
		medals.insert(0, "[lft]");
		return "[lft]" + formatNick;
	}
}
