/*
 * Declares the operations a business component offers on goods and orders. These cover looking up
 * goods by business and goods id, loading and caching types and goods, recording purchases,
 * submitting, reporting and cancelling orders, and setting goods state.
 */
package com.garvato.core.business;

import com.garvato.core.CoreMarker;

import java.util.HashMap;
import java.util.List;

public interface BusinessService extends CoreMarker {
	static final int MODE_SINGLE = 1;
	static final int MODE_BATCH = 2;
	
	/**
	 * Takes an int businessId and a String goodsId, while most methods here take long ids. Callers
	 * holding a long need a narrowing cast.
	 */
	public BusinessGoodsInfo getGoodsInfo(int businessId, String goodsId);
	public List<BusinessTypeInfo> getBusinessTypes();
	public HashMap<String, BusinessGoodsInfo> getGoodsMap();
	public boolean isGoodsLoaded();
	public void loadBusinessTypes();
	public void setGoodsList(List<BusinessGoodsInfo> data);
	/**
	 * goodsIds is varargs, so a call may pass no ids, several ids, or a long[] directly.
	 */
	public void refreshGoodsByIds(long businessId, boolean isFullRefresh, long... goodsIds);
	public void recordGoodsPurchase(int businessId, String goodsId, long timestamp);
	public void submitOrder(long businessId, long encodedGoodsId, long timestamp, int goodsCount, String timestampHash, int source);
	public void reportOrder(long businessId, int orderId, int timestamp, String goodsId, String goodsName, String orderCode, long count);
	public void cancelOrder(long businessId, long encodedGoodsId, long timestamp, int goodsCount);
	public void setGoodsStateWithReason(long goodsId, int stateType, int reasonCode);
	public void updateGoodsNames(long businessId, List<String> goodsIds, int subId);
	public int getGoodsCount();
	public void setGoodsState(long goodsId, int status);
	public void clearCache();
	public void syncSimpleGoods(long businessCode, List<BusinessSimpleGoodsInfo> goodsInfos, int subId);
	public void removeGoods(long goodsIds);
	public void setLoadingEnabled(boolean enabled);
}
