/*
 * A process-wide registry that maps template ids to sessions in a LongSparseArray. addSession and
 * createSession store a session under its template id, and a later session replaces any earlier
 * one with the same id. getSession returns null for an unknown id. newSession builds a session
 * with id 3 but does not register it. The VALUE_ constants are plain ints equal to their suffix,
 * and NO_VALUE is -1.
 */
package com.yy.mobile.ui.basicchanneltemplate;

import android.support.v4.util.LongSparseArray;

import com.yy.mobile.ui.basicchanneltemplate.component.ComponentRoot;

/*
 * 频道模板实现
 */
public class ChannelTemplateSessionManager {
    public static final int NO_VALUE = -1;
    public static final int VALUE_0 = 0;
    public static final int VALUE_1 = 1;
    public static final int VALUE_2 = 2;
    public static final int VALUE_3 = 3;
    public static final int VALUE_4 = 4;
    public static final int VALUE_5 = 5;
    public static final int VALUE_6 = 6;
    public static final int VALUE_7 = 7;
    public static final int VALUE_8 = 8;
    public static final int VALUE_9 = 9;

    /**
     * This field is package-private and has no locking. The lock in getInstance covers only the
     * singleton's creation.
     */
    LongSparseArray<ChannelTemplateSession> sessions = new LongSparseArray<>();

    private static ChannelTemplateSessionManager instance;

    private ChannelTemplateSessionManager() {
    }

    public static ChannelTemplateSessionManager getInstance() {
        // The instance is created lazily, and the lock is taken only while it is still null.
        if (instance == null) {
            synchronized (ChannelTemplateSessionManager.class) {
                if (instance == null) {
                    instance = new ChannelTemplateSessionManager();
                }
            }
        }
        return instance;
    }

    public void addSession(ChannelTemplateSession session) {
        // LongSparseArray.put overwrites any session already stored under this id.
        sessions.put(session.getTemplateId(), session);
    }

    public void createSession(long templateId, Class<? extends ComponentRoot> rootClass) {
        ChannelTemplateSession session = new ChannelTemplateSession(templateId, rootClass);
        addSession(session);
    }

    public ChannelTemplateSession getSession(long templateId) {
        return sessions.get(templateId);
    }

    public ChannelTemplateSession newSession(Class<? extends ComponentRoot> rootClass) {
        // The session returned here is not added to the registry, so getSession(3) does not return
        // it unless it is added.
        return new ChannelTemplateSession(ChannelTemplateSessionManager.VALUE_3, rootClass);
    }
}
