/*
 * Registration request. marshall writes device ID, app ID, account, ticket, multi flag, push
 * channel and token, then app version, SDK version, a second third-party token and a token type
 * mask. Strings use pushString16 and byte arrays pushBytes, and the order is the wire layout.
 */
package com.yy.pushsvc.msg;

import com.dodola.rocoo.Hack;
import com.yy.pushsvc.Marshallable;

public class RegPushAppV2Req extends Marshallable{
	public RegPushAppV2Req(){
		super.setType(0x13);
		if(Boolean.FALSE){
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
	public String mAppVer;
    public String mSdkVer;
    public byte[] mThirdTokenForNonSys;
    public int m_uTokenTypeMask;
	@Override
	public byte[] marshall(){
		marshallInit();
		pushBytes(mDeviceID);
	    pushInt(mAppID);
	    pushString16(mAccount);
	    pushBytes(mTicket);
	    pushBool(mMulti);
	    pushInt(mPushChannel);
	    pushBytes(mToken);
	    pushString16(mAppVer);
	    pushString16(mSdkVer);
	    pushBytes(mThirdTokenForNonSys);
	    pushInt(m_uTokenTypeMask);
		return super.marshall();
	}
}
