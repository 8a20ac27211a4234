/*
 * Plain holder for one pushed message, plus constants that name message types and delivery states.
 * It has no encoding of its own, and PushMsgDirect fills it field by field.
 */
package com.yy.pushsvc.msg;

import com.dodola.rocoo.Hack;

public class PushMessage {
    public static final int PUSH_IM_MSG = 0;
    public static final int PUSH_NORMAL_MSG = 1;
    public static final int PUSH_NOTIFICATION_ONLY = 100;
    public static final int PUSH_NOTIFICATION_OPEN_URL = 101;
    public static final int PUSH_NOTIFICATION_OPEN_APP = 102;
    public static final int PUSH_NOTIFICATION_OPEN_ACTIVITY = 103;
    public static final int PUSH_GET_LOG = 10000;
    /**
     * The state values 1, 2 and 4 are distinct bits, so they can be combined with OR. For example,
     * service received with opened gives 5.
     */
    public static final long MSG_STATE_SERVICE_RECEIVED = 1;
    public static final long MSG_STATE_APP_RECEIVED = 2;
    public static final long MSG_STATE_OPENED = 4;
    public int appKey;
    public long uid;
    public long msgID;
    public int msgType;
    public byte[] msgBody;

    public PushMessage() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }
}
