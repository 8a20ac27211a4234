/*
 * Describes the device and client to the service: platform byte, token, device ID and model bytes,
 * client version, MAC, a 64-bit broadcast ID, the app key set and several strings. marshall writes
 * every field in declaration order, strings through pushString16 and byte arrays through
 * pushBytes.
 */
package com.yy.pushsvc.msg;

import com.dodola.rocoo.Hack;
import com.yy.pushsvc.Marshallable;

import java.util.TreeSet;

public class PushSvcInfo extends Marshallable{
	public PushSvcInfo(){
		super.setType(0x17);
		if(Boolean.FALSE){
			System.out.println(Hack.class);
		}
	}
	public byte mPlatformID;
	public byte[] mTokenID;
	public byte[] mDeviceID;
	public byte[] mDeviceModel;
	public int mCliVer;
	public byte[] mMac;
	public long mLocalmaxbroadid;
	/**
	 * Initialized here, so it is never null when marshalled, and a TreeSet writes the keys in
	 * ascending order.
	 */
	public TreeSet<Integer> mAppKeys=new TreeSet<Integer>();
	public String mBrand;
	public String mModel;
	
	public String mAndroidSDKVersion;
	public String mSystemVersion;
	public int mPushChannelType;
	/**
	 * Starts as null like mTokenNonSys and is written as is if the caller never assigns it.
	 */
	public byte[] mThirdPartyToken = null;
	public int mTokenTypeMask;
	public byte[] mTokenNonSys = null;
	@Override
	public byte[] marshall(){
		marshallInit();
	    pushByte(mPlatformID);
	    pushBytes(mTokenID);
	    pushBytes(mDeviceID);
	    pushBytes(mDeviceModel);
	    pushInt(mCliVer);
	    pushBytes(mMac);
	    pushInt64(mLocalmaxbroadid);
	    pushCollection(mAppKeys,Integer.class);
	    pushString16(mBrand);
	    pushString16(mModel);
	    pushString16(mAndroidSDKVersion);
	    pushString16(mSystemVersion);
	    pushInt(mPushChannelType);
	    pushBytes(mThirdPartyToken);
	    pushInt(mTokenTypeMask);
	    pushBytes(mTokenNonSys);
		return super.marshall();
	}
}
