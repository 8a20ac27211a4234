package com.yy.mobile.ui.widget.swipeloadingview.util;

import com.yy.mobile.util.log.MLogger;

/**
 * The swipe views' log, written to the app's log.
 */
public class SwipeLog {

    public static void i(String tag, String msg) {
        MLogger.info(tag, msg);
    }
}
