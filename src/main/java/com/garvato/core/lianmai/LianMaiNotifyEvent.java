/*
 * Event extending ChannelBaseInfo for LianMai notifications, with CODE_NONE as 0 and codes running
 * from CODE_INVITE 101 to CODE_ERROR 108, plus anchorUid, result, the scid, tcid and uid ids and
 * mic and video flags.
 */
package com.garvato.core.lianmai;

import com.dodola.rocoo.Hack;
import com.garvato.core.basechannel.ChannelBaseInfo;

public class LianMaiNotifyEvent extends ChannelBaseInfo {
    public static final int CODE_INVITE = 101;
    public static final int CODE_ACCEPT = 102;
    public static final int CODE_REJECT = 103;
    public static final int CODE_CANCEL = 104;
    public static final int CODE_NONE = 0;
    /**
     * Has the same value as CODE_ACCEPT, so a switch cannot list both as cases and a check against
     * either matches the other.
     */
    public static final int CODE_ACCEPT_ALT = 102;

    public static final int CODE_TIMEOUT = 105;
    public static final int CODE_BUSY = 106;
    public static final int CODE_OFFLINE = 107;
    public static final int CODE_ERROR = 108;

    public long anchorUid;
    public int result;

    public boolean isMicOn;
    public long scid;
    public long tcid;
    public long uid;
    public boolean isVideoOn;

    public LianMaiNotifyEvent() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

}
