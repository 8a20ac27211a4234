/*
 * Message made only of its type code. marshall adds no fields of its own.
 */
package com.yy.pushsvc.msg;

import com.dodola.rocoo.Hack;
import com.yy.pushsvc.Marshallable;

public class PushTest extends Marshallable {
	public PushTest(){
		super.setType(0x012C);
		if(Boolean.FALSE){
			System.out.println(Hack.class);
		}
	}
	@Override
	public byte[] marshall(){
		marshallInit();
		return super.marshall();
	}
}
