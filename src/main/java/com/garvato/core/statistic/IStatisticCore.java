package com.garvato.core.statistic;

/**
 * Another name of the statistic core (StatisticApi), used by some callers.
 */
public interface IStatisticCore extends StatisticApi {
}
