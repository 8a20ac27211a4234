package com.norletix.video;

import com.dodola.rocoo.Hack;

/**
 * Plain holder of one frame's bytes in iData with iDts, iPts, type codes and flags; release() is
 * empty.
 */
public class EncodedFrame{

	public byte [] iData; 
	public int iDts;
	public int iEncodeType;
	
	public int iFrameType;
	public int iPts;
	public int frameFlags;
	
	public EncodedFrame(){
		if (Boolean.FALSE) {
			System.out.println(Hack.class);
		}
	}
	
	public void release(){
	}
}
