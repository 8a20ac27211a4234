/*
 * A process-wide registry that fills two maps lazily: timecost stats looked up by key string, and
 * reporter objects looked up by class. getInstance is synchronized, but the two lookup methods are
 * not.
 */
package com.garvato.core.statistic;

import com.dodola.rocoo.Hack;
import com.yy.mobile.statistic.StatisticEvent;
import com.yy.mobile.statistic.StatisticReporterBase;
import com.yy.mobile.util.log.MLogger;

import java.util.HashMap;
import java.util.Map;

public class StatisticManager {

    private Map<String, StatisticEvent> map = new HashMap<String, StatisticEvent>();

    public static synchronized StatisticManager getInstance() {
        if (instance == null) {
            instance = new StatisticManager();
        }
        return instance;
    }

    private static StatisticManager instance;

    private StatisticManager() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    /**
     * Example: the first call with key x creates a CommonTimecostStat keyed x, and every later
     * call with x returns that same object. The cast holds because only CommonTimecostStat objects
     * are put into this map.
     */
    public CommonTimecostStat getOrCreateTimecost(String key) {
        if (!map.containsKey(key)) {
            CommonTimecostStat commonTimecostStat = new CommonTimecostStat();
            commonTimecostStat.setKey(key);
            map.put(key, commonTimecostStat);
        }
        return (CommonTimecostStat) map.get(key);
    }

    private Map<Class<? extends StatisticReporterBase>, StatisticReporterBase> statByClass = new HashMap<
            Class<? extends StatisticReporterBase>, StatisticReporterBase>();

    /**
     * Creates the reporter with newInstance, which needs an accessible no-argument constructor. If
     * creation throws, the error is logged and null is returned, and the next call tries again
     * because nothing was stored.
     */
    public <T extends StatisticReporterBase> T getStat(Class<T> key) {
        if(!statByClass.containsKey(key)) {
            try {
                statByClass.put(key, key.newInstance());
            } catch (Exception e) {
                MLogger.error("harlan", "register  " + e.toString());
            }
        }
        return (T)statByClass.get(key);
    }
}
