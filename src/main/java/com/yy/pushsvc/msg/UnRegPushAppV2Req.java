/*
 * Unregistration request that writes the same first seven fields as RegPushAppV2Req, in the same
 * order. It omits the version strings, the extra token and the mask.
 */
package com.yy.pushsvc.msg;

import com.dodola.rocoo.Hack;
import com.yy.pushsvc.Marshallable;

public class UnRegPushAppV2Req extends Marshallable {
	public UnRegPushAppV2Req() {
		super.setType(0x15);
		if (Boolean.FALSE) {
			System.out.println(Hack.class);
		}
	}

	public byte[] mDeviceID;
	public int mAppID;
	public String mAccount;
	public byte[] mTicket;
	public boolean mMulti;
	public int mPushChannel;
	public byte[] mToken;

	@Override
	public byte[] marshall() {
		marshallInit();
		pushBytes(mDeviceID);
		pushInt(mAppID);
		pushString16(mAccount);
		pushBytes(mTicket);
		pushBool(mMulti);
		pushInt(mPushChannel);
		pushBytes(mToken);
		return super.marshall();
	}

}
