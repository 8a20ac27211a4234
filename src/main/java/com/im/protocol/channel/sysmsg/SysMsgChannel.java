/*
 * Decodes one incoming system-message notification, whose packet type is fixed at 401. After
 * super.unmarshall(data) runs, unmarshall reads four ints and then one string, in a fixed order
 * that the sender must match.
 */
package com.im.protocol.channel.sysmsg;

import com.dodola.rocoo.Hack;
import com.im.protocol.channel.ChannelPackets;

public class SysMsgChannel extends ChannelPackets {

	public SysMsgChannel() {
		if (Boolean.FALSE) {
			System.out.println(Hack.class);
		}
	}

	public static class SysMsgNotify extends BaseChannelPacket {
		public int sysMsgType;
		public int sysMsgSubType;
		public int sysMsgFlag;
		public int mAppId;
		public String mMsg;
		
		public SysMsgNotify() {
			this.packetType = 401;
			if (Boolean.FALSE) {
				System.out.println(Hack.class);
			}
		}
		
		@Override
		public void unmarshall(byte[] data)
		{
			super.unmarshall(data);
			this.sysMsgType = this.popInt();
			// The wire order is type, subtype, app id, flag, which is not the order the fields are
			// declared in. Swapping these reads would silently exchange values.
			this.sysMsgSubType = this.popInt();
			this.mAppId = this.popInt();
			this.sysMsgFlag = this.popInt();
			this.mMsg = this.popString16();
		}
	}


}
