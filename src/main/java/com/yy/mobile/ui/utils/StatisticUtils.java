/*
 * Reports a statistic for the current user's id: with an object it goes through reportObjectStat,
 * with null through reportLiveAction.
 */
package com.yy.mobile.ui.utils;

import com.garvato.core.CoreManager;
import com.garvato.core.statistic.StatisticApi;

import java.io.Serializable;

public class StatisticUtils {
    public static void recordStatistic(String module, String type,Serializable object){
        if (object!=null){
            CoreManager.getCore(StatisticApi.class).reportObjectStat(CoreManager.getAuthCore().getUserId(), module, type,object);
        }else {
            CoreManager.getCore(StatisticApi.class).reportLiveAction(CoreManager.getAuthCore().getUserId(), module, type);
        }
    }
}
