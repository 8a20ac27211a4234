package com.garvato.core.anchorlunmaiauth;

import com.garvato.core.CoreMarker;

/**
 * In requestAnchorLunMaiAuth the second and third arguments are used as the top and sub channel
 * ids, and a second argument of 0 means the current channel.
 */
public interface AnchorLunMaiAuthService extends CoreMarker{

    /**
     * 请求主播轮麦授权信息
     * 结果通过 AnchorLunMaiAuthClient 的 onAnchorLunMaiAuth 回调
     */
    void requestAnchorLunMaiAuth(long uid,long scid,long ssid,boolean refresh);
    /**
     * 获取主播轮麦授权信息
     * @param uid 用户id
     * @param topcid 频道id
     * @param subcid 子频道id
     */
    AnchorLunMaiAuthInfo getAnchorLunMaiAuth(long uid, long topcid, long subcid);

    // The same calls under the names the mic core and the mic screens use.

    default void queryAnchorLunMaiAuth(long uid, long topSid, long subSid, boolean refresh) {
        requestAnchorLunMaiAuth(uid, topSid, subSid, refresh);
    }

    default AnchorLunMaiAuthInfo getAnchorLunMaiAuthInfo(long uid, long topSid, long subSid) {
        return getAnchorLunMaiAuth(uid, topSid, subSid);
    }

    default AnchorLunMaiAuthInfo getAuthInfo(long uid, long topSid, long subSid) {
        return getAnchorLunMaiAuth(uid, topSid, subSid);
    }
}
