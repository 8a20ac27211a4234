/*
 * Holds turntable state shared as static fields: the lottery page addresses, the config version
 * last applied, and the parsed entry info. The core updates this state from entry replies and
 * clears its account part on logout. buildLotteryUrl appends the two ids as query parameters to
 * the lottery address.
 */
package com.yy.mobile.ui.turntable.core;

import com.yy.mobile.ui.turntable.info.TurnTableEntryInfo;
import com.yy.mobile.util.log.MLogger;

import java.util.Map;

/**
 * Turn table configure manager
 */
public class TurnTableManager {

    public static final String LOTTERY_URL = "https://m.turntable.example/act/lottery/lottery_mobile_v3.html";
    public static final String RULE_URL = "https://m.turntable.example/act/carousel/rule.html?tabId=1";

    public static String buildLotteryUrl(String piUid, String chId) {
        return LOTTERY_URL + "?piUid=" + piUid + "&chId=" + chId;
    }

    public static String frontVersion = "0";

    public static TurnTableEntryInfo entryInfo = new TurnTableEntryInfo();

    public static void updateTurnTableConfig(Map<String, String> extendinfo) {
        if (extendinfo == null) {
            MLogger.error("TurnTableManager", "extendinfo is null");
            return;
        }
        String tempVersion = extendinfo.get("cfg_version");

        MLogger.info("TurnTableManager", "tempVersion" + tempVersion);

        // The entry info is rebuilt only when the reply has a cfg_version that differs from the
        // stored one. For example, with frontVersion "0" and cfg_version "3", the version becomes
        // "3" and entryInfo is cleared and reparsed. A later reply that also says "3", or has no
        // cfg_version, only refreshes the free-lottery fields.
        if (tempVersion != null && !tempVersion.equals(frontVersion)) {
            frontVersion = tempVersion;
            TurnTableEntryInfo.clear(entryInfo);
            TurnTableEntryInfo.parseEntryInfo(extendinfo, entryInfo);
        } else {
            TurnTableEntryInfo.updateFreeLottery(extendinfo, entryInfo);
        }

        MLogger.debug("TurnTableManager", "mTurnTableEntryInfo=" + entryInfo.toString());
    }

    public static void clearAccountInfo() {
        TurnTableEntryInfo.clearAccountInfo(entryInfo);
    }
}
