/*
 * Plain data holder for a barrage (bullet-comment) reply: a result code defaulting to -1, a
 * more-pages flag, a status and a list of messages that starts empty. Each message carries its
 * sender, its text and its times as strings.
 */
package com.yy.mobile.ui.widget.barrage;

import java.util.ArrayList;
import java.util.List;

public class BarrageResponse {
	public int result = -1;
	public boolean hasMore = false;
	public List<BarrageMessage> data = new ArrayList<BarrageMessage>();
	public int status;

	public static class BarrageMessage {
		public String avatarUrl;

		/**
		 * 弹幕内容
		 */
		public String content;

		public String createTime;

		public String extraInfo;

		public String id;

		public String nick;

		/**
		 * 弹幕发送时间
		 */
		public String sendTime;

		/**
		 * 弹幕发送者的ID
		 */
		public String uid;
	}
}
