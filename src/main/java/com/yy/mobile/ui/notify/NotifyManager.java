/*
 * Holds mutable push-notification state for the whole process: counters, limits, flags and a map
 * of NotifyInfo keyed by Int64, shared through the lazily created getInstance. Other classes such
 * as PushSetup write its public fields directly, and nothing here synchronizes them.
 */
package com.yy.mobile.ui.notify;

import com.yy.mobile.yyprotocol.core.Int64;

import java.util.HashMap;
import java.util.concurrent.atomic.AtomicInteger;

public class NotifyManager {

    public AtomicInteger msgIdLimit = new AtomicInteger(2000);
    public AtomicInteger notifyIdLimit = new AtomicInteger(1000);
    public AtomicInteger listSizeLimit = new AtomicInteger(100);
    /**
     * Starts at 1, and PushSetup.resetNotifyCount writes 1 back.
     */
    public int count = 1;
    public int unreadCount = 0;
    public boolean paused = false;
    public HashMap<Int64, NotifyInfo> notifyInfos = new HashMap<Int64, NotifyInfo>();

    public boolean loggedIn = false;
    public boolean exiting = false;

    public long initTime = 0;
    private static NotifyManager instance;
    public static final int CLEAR_NOTIFY_ID = 1000010;
    public static final String CLEAR_IM_MSG_ACTION = "com.duowan.mobile.CLEAR_IM_MSG";


    public static synchronized NotifyManager getInstance() {
        if (instance == null) {
            instance = new NotifyManager();
        }
        return instance;
    }

}
