/*
 * Builds per-user preference key strings by putting the current user id from the auth core and an
 * underscore in front of a fixed suffix, so each account gets its own keys. Some suffixes are also
 * public for direct use, and three mode constants sit alongside the keys.
 */
package com.yy.mobile.ui.chatemotion.data;

import com.dodola.rocoo.Hack;
import com.garvato.core.CoreManager;

public class MoralQualityKeys {
    private static final String STATE_KEY = "moral_quality_state";
    private static final String STATE_RECORD_DATE_KEY = "moral_quality_state_record_date";
    private static final String NOTICE_LOGIN_CLICKED_KEY = "moral_quality_notice_login_clicked";
    private static final String NOTICE_LAST_USER_ID_KEY = "moral_quality_notice_last_user_id";
    public static final String NOTICE_TOAST_PERIOD_KEY = "moral_quality_notice_toast_period";
    public static final String MONTH_STATE_RECORD_KEY = "moral_quality_month_state_record";
    public static final String FLAG_KEY = "moral_quality_flag";

    public static final int MODE_FIRST = 1;
    public static final int MODE_SECOND = 2;
    public static final int MODE_THIRD = 3;

    public MoralQualityKeys() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public static String getStateKey() {
        // For user 12345 this gives 12345_moral_quality_state; the id is read anew on each call,
        // so the key follows whichever account is current.
        return CoreManager.getAuthCore().getUserId() + "_"+ STATE_KEY;
    }

    public static String getMonthStateRecordKey(int month) {
        // Adds the month after one more underscore, so month 3 gives
        // 12345_moral_quality_month_state_record_3.
        return CoreManager.getAuthCore().getUserId() + "_"+ MONTH_STATE_RECORD_KEY + "_" + month;
    }

    public static String getFlagKey() {
        return CoreManager.getAuthCore().getUserId() + "_"+ FLAG_KEY;
    }

    public static String getLastUserIdKey() {
        return CoreManager.getAuthCore().getUserId() + "_" + NOTICE_LAST_USER_ID_KEY;
    }
}
