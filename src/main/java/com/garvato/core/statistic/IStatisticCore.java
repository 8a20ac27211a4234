package com.garvato.core.statistic;

/**
 * Another name of the statistic core (StatisticApi), used by some callers.
 */
public interface IStatisticCore extends StatisticApi {

    /**
     * Reports how the app was launched (e.g. "ShortCut") as an event of this user.
     */
    default void reportLaunchSource(long uid, String source) {
        reportLiveAction(uid, "LaunchSource", source);
    }
}
