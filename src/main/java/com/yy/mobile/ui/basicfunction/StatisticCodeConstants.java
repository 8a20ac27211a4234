/*
 * Holds a statistic module ID and four event codes as string constants; extending StatisticApi
 * exposes the API's members alongside them.
 */
package com.yy.mobile.ui.basicfunction;

import com.garvato.core.statistic.StatisticApi;

/**
 * Statistic module ID and event code constants.
 */
public interface StatisticCodeConstants extends StatisticApi {

    String statModuleId = "51032";

    String statEventCodeA = "0004";

    String statEventCodeB = "0005";

    String statEventCodeC = "0010";

    String statEventCodeD = "0011";
}
