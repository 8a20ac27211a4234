/*
 * Response that is only read: unmarshall pops the app ID, a 64-bit uID and the result code in that
 * order. It has no marshall override or type code.
 */
package com.yy.pushsvc.msg;

import com.dodola.rocoo.Hack;
import com.yy.pushsvc.Marshallable;

public class UnregPushAppRes extends Marshallable {
	public int appID;
	public long uID;
	public int resCode;
	
	public UnregPushAppRes() {
		if (Boolean.FALSE) {
			System.out.println(Hack.class);
		}
	}
	
	@Override
	public void unmarshall(byte[] bytes) {
		super.unmarshall(bytes);
		appID = popInt();
		uID = popInt64();
		resCode = popInt();
	}
	
}
