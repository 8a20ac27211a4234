/*
 * Request payload naming an anchor, the goods items to act on and an operation code. The
 * constructor fills all three and stores the given list reference as is.
 */
package com.garvato.core.business;

import com.yy.mobile.util.DontProguardClass;

import java.util.List;

@DontProguardClass
public class BusinessNewGoodsOprReqInfo {
	
	public long anchorUid;
	public List<BusinessSimpleGoodsInfo> itemIds;
	public int operate;
	public BusinessNewGoodsOprReqInfo(long aAnchorUid,List<BusinessSimpleGoodsInfo> aItemIds, int aOperate){
		anchorUid = aAnchorUid;
		itemIds = aItemIds;
		operate = aOperate;
	}
	
}
