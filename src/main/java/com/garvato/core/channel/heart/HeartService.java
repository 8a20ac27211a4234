package com.garvato.core.channel.heart;

import com.garvato.core.CoreMarker;

import java.util.Map;

public interface HeartService extends CoreMarker {

    /**
     * send yy heart to anchor
     * @param anchorId the anchor's id
     * @param fansId the fan's id
     * @param ballotCount heart numbers
     * @param appdata extra data
     */
    void sendHeart(long anchorId, long fansId, int ballotCount, Map<String, String> appdata);

    /**
     * Takes anchorId before fansId, like queryIntimacyInfo.
     */
    void queryIntimacy(long anchorId, long fansId);

    /**
     * The order here is fansId before anchorId, the reverse of queryIntimacy; swapping them at a
     * call site swaps the two users.
     */
    void queryAnchorInfo(long fansId, long anchorId);



    /**
     *  查询用户基本信息
     * @param uid user id
     */
    void queryUserInfo(long uid);

    /**
     *  查询麦上用户的心动信息
     * @param micuid uid of the user on the mic
     */
    void queryHeartInfo(long micuid);

    /**
     *  获取主播价钱信息
     * @param anchorId the anchor's id
     */
    void queryAnchorPrice(long anchorId);

    /**
     * 查询主播粉丝亲密度信息 anchor & fans's intimacy info
     * @param anchorId the anchor's id
     * @param fansId the fan's id
     */
    void queryIntimacyInfo(long anchorId, long fansId);


}
