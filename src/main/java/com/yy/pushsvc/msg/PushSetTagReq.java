/*
 * Request carrying an app ID, a collection of tag strings, a ticket and the append flag, written
 * by marshall in that order after the constructor sets the type code.
 */
package com.yy.pushsvc.msg;

import com.dodola.rocoo.Hack;
import com.yy.pushsvc.Marshallable;

import java.util.Collection;

public class PushSetTagReq extends Marshallable{
	public PushSetTagReq(){
		super.setType(0x1B);
		if(Boolean.FALSE){
			System.out.println(Hack.class);
		}
	}
	public int mAppID;
	public Collection<String> mTags;
	public byte[] mTicket;
	public boolean mAppend;//true:追加,false:重置
	@Override
	public byte[] marshall(){
		marshallInit();
		pushInt(mAppID);
		pushCollection(mTags,String.class);
		pushBytes(mTicket);
		pushBool(mAppend);
		return super.marshall();
	}
}
