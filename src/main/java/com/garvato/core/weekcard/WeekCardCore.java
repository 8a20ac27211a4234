package com.garvato.core.weekcard;

import com.garvato.core.CoreMarker;

/**
 * 周卡功能
 */
public interface WeekCardCore extends CoreMarker {
    /**
	 * 领取周卡礼物
	 */
	public void queryPWeekCardGetGift();
	
	/**
	 * 周卡查询
	 */
	public void queryPWeekCard();
}
