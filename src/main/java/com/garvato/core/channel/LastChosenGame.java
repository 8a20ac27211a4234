/*
 * Persists the last chosen game in CommonPrefs and restores it, and holds three process-wide
 * boolean flags that are not persisted. Saving always writes to the global keys. Loading prefers
 * those keys and falls back to keys prefixed with the current user id when the global name is
 * empty. The flags are plain static fields, and two sets of accessors read and write the same
 * fields.
 */
package com.garvato.core.channel;

import com.dodola.rocoo.Hack;
import com.yy.mobile.liveapi.yyconnector.ConnectorInfo;
import com.yy.mobile.util.StringUtils;
import com.yy.mobile.util.EmptyUtils;
import com.yy.mobile.util.pref.CommonPrefs;
import com.garvato.core.CoreManager;

import java.util.ArrayList;
import java.util.Arrays;

public class LastChosenGame {
    private static final String KEY_GAME_NAME = "LAST_CHOSEN_GAME_NAME";
    private static final String KEY_GAME_ICON = "LAST_CHOSEN_GAME_ICON";
    private static final String KEY_GAME_ID = "LAST_CHOSEN_GAME_ID";
    private static final String KEY_GAME_PKGS = "LAST_CHOSEN_GAME_PKGS";
    /**
     * Saving writes this separator after every label, and loading splits on it.
     */
    private static final String PKG_SEPARATOR = ",";

    /**
     * Static and never saved, so all three flags start as false in a new process.
     */
    private static boolean firstFlag = false;
    private static boolean secondFlag = false;
    private static boolean thirdFlag = false;

    public LastChosenGame() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public static boolean isFirstFlag() {
        return firstFlag;
    }

    public static void setFirstFlag(boolean firstFlag) {
        LastChosenGame.firstFlag = firstFlag;
    }

    public static boolean isThirdFlag() {
        return thirdFlag;
    }

    public static void setThirdFlag(boolean thirdFlag) {
        LastChosenGame.thirdFlag = thirdFlag;
    }

    public static boolean isSecondFlag() {
        return secondFlag;
    }

    public static void setSecondFlag(boolean secondFlag) {
        LastChosenGame.secondFlag = secondFlag;
    }

    /**
     * Writes nothing for null input. Example: labels ["a","b"] are stored as "a,b," with the
     * trailing separator; null or empty labels store "", which loading turns into an empty list.
     */
    public static void saveLastChosenGame(ConnectorInfo connectorInfo) {
        if (connectorInfo != null) {
            CommonPrefs.getInstance().putString(KEY_GAME_NAME, connectorInfo.name);
            CommonPrefs.getInstance().putString(KEY_GAME_ICON, connectorInfo.icon);
            CommonPrefs.getInstance().putInt(KEY_GAME_ID, connectorInfo.id);
            if (connectorInfo.labels != null && !connectorInfo.labels.isEmpty()) {
                StringBuilder sb = new StringBuilder();
                for (String s : connectorInfo.labels) {
                    sb.append(s).append(PKG_SEPARATOR);
                }
                CommonPrefs.getInstance().putString(KEY_GAME_PKGS, sb.toString());
            } else {
                CommonPrefs.getInstance().putString(KEY_GAME_PKGS, "");
            }
        }
    }

    public static ConnectorInfo loadLastChosenGame() {
        boolean needSaveToHistory = false;
        String gameName = CommonPrefs.getInstance().getString(KEY_GAME_NAME, "");
        ConnectorInfo connectorInfo = new ConnectorInfo();
        // A non-empty global name selects the global keys for every field.
        if (!EmptyUtils.empty(gameName)) {
            needSaveToHistory = true;
        }
        String tmpName = "";
        // Example: for user id 42 the fallback name key is "42LAST_CHOSEN_GAME_NAME".
        String userIdPrefix = String.valueOf(CoreManager.getAuthCore().getUserId());
        // without a global entry, fall back to the keys prefixed with the user id
        if (!needSaveToHistory) {
            tmpName = CommonPrefs.getInstance().getString(userIdPrefix + KEY_GAME_NAME, "");
            if (EmptyUtils.empty(tmpName)) {
                // Returns null only when both the global and the user-prefixed names are empty;
                // otherwise a ConnectorInfo is returned.
                return null;
            }
        }
        // From here one prefix serves all remaining reads, empty for the global keys and the user
        // id otherwise, so fields are never mixed between the two key sets.
        userIdPrefix = needSaveToHistory ? "" : userIdPrefix;
        connectorInfo.name = needSaveToHistory ? gameName : tmpName;
        connectorInfo.icon = CommonPrefs.getInstance().getString(userIdPrefix + KEY_GAME_ICON, "");
        connectorInfo.id = CommonPrefs.getInstance().getInt(userIdPrefix + KEY_GAME_ID);
        String pkgNames = CommonPrefs.getInstance().getString(userIdPrefix + KEY_GAME_PKGS);
        ArrayList<String> tmpList = new ArrayList<>();
        if (!StringUtils.isNullOrEmpty(pkgNames)) {
            // String.split drops trailing empty strings, so the stored "a,b," gives ["a","b"],
            // while an empty label in the middle, as in "a,,b,", survives as "".
            String[] pkgs = pkgNames.split(PKG_SEPARATOR);
            if (pkgs != null && pkgs.length > 0) {
                tmpList.addAll(Arrays.asList(pkgs));
            }
        }
        // labels is always a new list, empty when nothing was stored.
        connectorInfo.labels = tmpList;
        return connectorInfo;
    }

    // The names the live preview and chat use for the flags above: the first flag is screen record
    // mode (the game being live), the third whether recording is enabled, the second whether the
    // push-RTMP live has started.

    public static boolean isRecordMode() {
        return firstFlag;
    }

    public static void setRecordMode(boolean recordMode) {
        firstFlag = recordMode;
    }

    /**
     * Reads the same flag as isRecordMode, so the two always agree.
     */
    public static boolean isActive() {
        return firstFlag;
    }

    public static void setRecordEnabled(boolean enabled) {
        thirdFlag = enabled;
    }

    public static void setStartLiveFlag(boolean started) {
        secondFlag = started;
    }
}
