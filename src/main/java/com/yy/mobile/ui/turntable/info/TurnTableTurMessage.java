package com.yy.mobile.ui.turntable.info;

import android.text.TextUtils;

import com.yy.mobile.util.DontProguardClass;
import com.yy.mobile.util.StringUtils;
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

	/**
	 * Shares the same map instance with another, so changes to its entries show through both
	 * messages.
	 */
	public TurnTableTurMessage(TurnTableTurMessage another) {
		super(another);
		this.map = another.map;
	}

	@Override
	public String getFormatNick() {
		// Rebuilt on every call so tags do not pile up across repeated calls.
		medals = new StringBuilder();
		tail = "";
		medals.append("[lft]");
		if(this.nobleLevel > 0){
			medals.append("[noblelv]");
		}
		if(!StringUtils.isBlank(this.trueloveMedal)){
			medals.append("[truelove]");
		}
        boolean songchooseTail = tailMap.containsKey("songchooseTail") && StringUtils.safeParseBoolean(tailMap.get("songchooseTail"));//是不是点歌手
        // An absent or empty comboTaskLevel counts as 0. Any one of the four conditions adds the
        // [knight] tail.
        int comboTaskLevel = (tailMap.containsKey("comboTaskLevel") && !TextUtils.isEmpty(tailMap.get("comboTaskLevel")))? StringUtils.safeParseInt(tailMap.get("comboTaskLevel")) : 0;
		if(songchooseTail || comboTaskLevel > 0 || this.knightLevel > 0 || (this.actMedalInfo != null && !StringUtils.isNullOrEmpty(this.actMedalInfo.url))){
			tail += "[knight]";
		}
		return medals + this.nickname + tail;
	}
}
