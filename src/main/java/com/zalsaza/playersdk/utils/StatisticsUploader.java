package com.zalsaza.playersdk.utils;

import com.yy.hiidostatis.api.StatisContent;
import com.zalsaza.playersdk.log.PlayerLogger;

/**
 * Sends a player report to the player's own statistics service as well; no such service is known
 * to this build, so the report is written to the player's log.
 */
public class StatisticsUploader {

    public static void upload(StatisContent content, String videoUrl) {
        PlayerLogger.info("StatisticsUploader", "report for " + videoUrl + ": " + content);
    }
}
