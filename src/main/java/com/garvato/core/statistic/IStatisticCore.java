package com.garvato.core.statistic;

/**
 * Another name of the statistic core (StatisticApi), used by some callers.
 */
public interface IStatisticCore extends StatisticApi {

    /** Reports how the app was launched (e.g. "ShortCut") for the user uid (0 when logged out). */
    void reportLaunchSource(long uid, String source);
}
