/*
 * Unregistration message writing token ID, device ID, app ID and a 64-bit uID in that order.
 * unmarshall is empty, so parsing leaves fields unchanged.
 */
package com.yy.pushsvc.msg;

import com.dodola.rocoo.Hack;
import com.yy.pushsvc.Marshallable;

public class UnregPushApp extends Marshallable {
	public byte[] tokenID, deviceID;
	public int appID;
	public long uID;
	
	public UnregPushApp() {
		setType(0x0F);
		if (Boolean.FALSE) {
			System.out.println(Hack.class);
		}
	}
	
	public byte[] marshall() {
		marshallInit();
		pushBytes(tokenID);
		pushBytes(deviceID);
		pushInt(appID);
		pushInt64(uID);
		return super.marshall();
	}
	
	public void unmarshall(byte[] bytes) {
	}
	
}
