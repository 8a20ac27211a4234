/*
 * Holds one saved red packet's id with a uid, a time value and an expired flag; it has no logic
 * beyond toString.
 */
package com.garvato.core.redpacket;

import com.dodola.rocoo.Hack;

public class SavedRedPacket {
	public boolean expired; // 是否已过期
	public long time;
	public long uid;
	public String redPacketId = "";

	public SavedRedPacket() {
		if (Boolean.FALSE) {
			System.out.println(Hack.class);
		}
	}

	@Override
	public String toString() {
		return "SavedRedPacket{" +
				"uid=" + uid +
				", time=" + time +
				", redpacketId='" + redPacketId + '\'' +
				", expired=" + expired +
				'}';
	}
}
