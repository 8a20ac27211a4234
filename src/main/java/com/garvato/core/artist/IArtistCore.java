package com.garvato.core.artist;

import com.yy.mobile.yyprotocol.core.Uint32;
import com.garvato.core.CoreMarker;

import java.util.List;
import java.util.Set;

/**
 * Artist operations for callers. Every method only sends a request, and results come back later as
 * IArtistClient callbacks fired from ArtistCore.onReceive. The paging methods take a 1-based page,
 * and the offset sent is (page - 1) * pageSize. The arguments of artistSign are mapped by
 * position, so keep caller order in line with ArtistCore.
 */
public interface IArtistCore  extends CoreMarker {


    /**
     * 获取签到相关信息:
     * 当前主播签到总人数
     * 该主播我签到的天数
     * 我在该主播所有直播间内总关注度排名和该直播间内关注度排名
     * 会话万能串
     * @param uid               查询者uid
     * @param uidSet            查询主播uid集合
     */
    public void questArtistSignInfo(long uid,Set<Uint32> uidSet, String date,
                                    int anchorSigninDays,int anchorSigninInfo,
                                    int userAnchorTotal, int userAnchorRank);

    /**
     * 主播签到
     * @param anchorId              主播id
     * @param userSigninDays        用户签到天数
     * @param userAnchorTotal       圈外该主播bean总数
     * @param userAnchorRank        圈外该主播rank
     * @param signTagIndex          签到位置标签
     * @param userSigninInfo        用户当前主播签到状态
     * @param termType              终端类型
     */
    public void artistSign(long uid, long anchorId,int userSigninDays,int userAnchorTotal,
                           int userAnchorRank, int signTagIndex,int userSigninInfo,
                           String termType);

    /**
     * 获取当日主播签到总人数
     */
    public void queryAnchorDaySignCount(long uid, Set<Uint32> uidSet, String date);

    /**
     * 获取我对主播的活跃度及排名
     */
    public void queryMyFansList(long uid, long anchorId);

    /**
     * 批量查询主播粉丝亲密度排行榜
     * @param anchorId
     */
    public void queryAnchorFansList(long anchorId, int page, int pageSize);

    /**
     * 获取tab条目内容
     */
    public List<TabInfo> getTabList();

    /*
    *当前用户的粉丝数
     * @param uid
    * */
    public void queryUserFansNum(long uid);
    /*
    查询用户的粉丝列表
     * @param uid
    */
    public void queryUserFansList(long uid, int page, int pageSize);
    /*
    批量查询用户的粉丝数
     * @param uid*/
    public void batchQueryFansNum(long uid,List<Uint32> uidList);
}
