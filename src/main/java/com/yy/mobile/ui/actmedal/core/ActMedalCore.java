/*
 * Declares per-uid operations on ActMedalInfo: update, clear, reload and look up one, parse one
 * from a string map, and size a badge for a Context.
 */
package com.yy.mobile.ui.actmedal.core;

import android.content.Context;

import com.garvato.core.CoreMarker;

import java.util.Map;

public interface ActMedalCore extends CoreMarker {
	Map<String, String> getExtendInfo();

	/**
	 * 更新某人的勋章数据
	 */
	void updateMedal(long uid, ActMedalInfo medal);

	void clearMedal(long uid);

	/**
	 * 重新加载奖牌
	 */
	void refreshMedal(long uid);

	/**
	 * 获得某人勋章
	 */
	ActMedalInfo getMedal(long uid);

    int getBadgeWidth(Context context);

    int getBadgeHeight(Context context);

    ActMedalInfo parseMedal(Map<String, String> extendInfo);
}
