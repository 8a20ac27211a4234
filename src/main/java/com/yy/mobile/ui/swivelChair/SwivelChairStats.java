/*
 * Reports swivel-chair user actions to the statistics core. Each static method sends the current
 * user id from the auth core together with the fixed app id and one of the four event codes below.
 * The methods hold no state and differ only in the code they pass, so adding an event means a new
 * constant and a matching method.
 */
package com.yy.mobile.ui.swivelChair;

import com.garvato.core.CoreManager;
import com.garvato.core.auth.IAuthCore;
import com.garvato.core.statistic.StatisticApi;

public class SwivelChairStats {

    public static final String STAT_APP_ID = "51709";
    public static final String STAT_SIT_DOWN = "0003";
    public static final String STAT_STAND_UP  = "0004";
    public static final String STAT_BET_CLICK = "0005";
    public static final String STAT_REWARD_VIEW = "0006";


    public static void reportSitDown() {
        CoreManager.getCore(StatisticApi.class).reportLiveAction(CoreManager.getCore(IAuthCore.class).getUserId(), STAT_APP_ID, STAT_SIT_DOWN);
    }

    public static void reportStandUp() {
        CoreManager.getCore(StatisticApi.class).reportLiveAction(CoreManager.getCore(IAuthCore.class).getUserId(), STAT_APP_ID, STAT_STAND_UP);
    }

    public static void reportBetClick() {
        CoreManager.getCore(StatisticApi.class).reportLiveAction(CoreManager.getCore(IAuthCore.class).getUserId(), STAT_APP_ID, STAT_BET_CLICK);
    }

    public static void reportRewardView() {
        CoreManager.getCore(StatisticApi.class).reportLiveAction(CoreManager.getCore(IAuthCore.class).getUserId(), STAT_APP_ID, STAT_REWARD_VIEW);
    }
}
