/*
 * Holds one decoded authorization result along with the channel-type codes it is checked against.
 * Both checks combine the open flag with the channel type, and both are false for any channel type
 * other than 3 or 7.
 */
package com.garvato.core.anchorlunmaiauth;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class AnchorLunMaiAuthInfo implements Serializable {

    public final static int v_CHNL_TYPE_LIVE_ROOM_i             = 1;        // 语音房
    public final static int v_CHNL_TYPE_GOLDEN_i                = 2;        // 视频房
    public final static int v_CHNL_TYPE_ENT_OFFICIAL_i          = 3;        // 官方厅
    public final static int v_CHNL_TYPE_OTH_OFFICIAL_i          = 4;        // 官方厅
    public final static int v_CHNL_TYPE_ENT_X_OFFICIAL_i        = 5;        // 官方厅
    public final static int v_CHNL_TYPE_LIMIT_ROOM_i            = 6;        // 权限房间
    public final static int v_CHNL_TYPE_LUNMAI_i                = 7;        // 轮麦活动

    public boolean openLive;

    public long uid;

    public long ctype;

    public long tcid;

    public long scid;

    public Map<String,String> extendInfo = new HashMap<>();


    public boolean anchorLunMaiAuthAvailable(){
        // True only when live is open and ctype is 3 or 7. For example, openLive true with ctype 2
        // gives false here and also false from the method below.
        return (openLive && (ctype == v_CHNL_TYPE_ENT_OFFICIAL_i || ctype == v_CHNL_TYPE_LUNMAI_i));
    }

    public boolean anchorLunMaiAuthUnAvailable(){
        // Not the plain negation of the method above, because a ctype outside 3 and 7 makes both
        // methods false.
        return (!openLive && (ctype == v_CHNL_TYPE_ENT_OFFICIAL_i || ctype == v_CHNL_TYPE_LUNMAI_i));
    }

    @Override
    public String toString() {
        return "AnchorLunMaiAuthInfo{" +
                "openLive=" + openLive +
                ", uid=" + uid +
                ", ctype=" + ctype +
                ", tcid=" + tcid +
                ", scid=" + scid +
                ", extendInfo=" + extendInfo +
                '}';
    }
}
