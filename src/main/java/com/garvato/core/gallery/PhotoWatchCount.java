/*
 * Holds one photo's viewer-count change and serializes it inside the watch-count request. marshall
 * and unmarshall use the same field order: anchorId, photoId, then increase. Changing one without
 * the other breaks decoding. increase is an int change and may be negative.
 */
package com.garvato.core.gallery;

import com.yy.mobile.yyprotocol.core.Marshallable;
import com.yy.mobile.yyprotocol.core.Packer;
import com.yy.mobile.yyprotocol.core.ProtocolInputStream;
import com.yy.mobile.yyprotocol.core.Uint32;

import java.io.Serializable;

public class PhotoWatchCount implements Marshallable, Serializable{

	/**
	 * 主播号
	 */
    public Uint32 anchorId = new Uint32(0);
    /**
  	 * 照片Id
  	 */
	public Uint32 photoId = new Uint32(0);
    /**
  	 * 观众数(变化值)
  	 */
	public Integer increase = new Integer(0);
	
	public PhotoWatchCount() {
		super();
	}
	
	
	@Override
	public void marshall(Packer pk) {
        pk.pushUint32(anchorId);
        pk.pushUint32(photoId);
        pk.pushInt(increase);
	}

	@Override
	public void unmarshall(ProtocolInputStream ps) {
		// Reassigns all three fields from the stream, replacing the defaults set at construction.
		anchorId = ps.popUint32();
		photoId = ps.popUint32();
		increase = ps.popInt();
	}
	
	public Uint32 getAnchorId() {
		return anchorId;
	}
	public void setAnchorId(Uint32 anchorId) {
		this.anchorId = anchorId;
	}
	public Uint32 getPhotoId() {
		return photoId;
	}
	public void setPhotoId(Uint32 photoId) {
		this.photoId = photoId;
	}
	public Integer getIncrease() {
		return increase;
	}
	public void setIncrease(Integer increase) {
		this.increase = increase;
	}
}
