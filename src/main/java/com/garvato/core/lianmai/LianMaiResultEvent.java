/*
 * Event extending ChannelBaseInfo with scid, tcid, uid and an int result; the RESULT_ constants
 * number outcomes from 0 for success through 4 for cancelled.
 */
package com.garvato.core.lianmai;

import com.dodola.rocoo.Hack;
import com.garvato.core.basechannel.ChannelBaseInfo;

/**
 * 用户选择同意/拒绝连麦的结果事件
 */
public class LianMaiResultEvent extends ChannelBaseInfo {
    public long scid;
    public long tcid;
    public long uid;

    public static final int RESULT_SUCCESS = 0;
    public static final int RESULT_REJECTED = 1;
    public static final int RESULT_BUSY = 2;
    public static final int RESULT_TIMEOUT = 3;
    public static final int RESULT_CANCELLED = 4;

    public int result;

    public LianMaiResultEvent() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }
}
