/*
 * Plain holder for a converted sign-in query reply. Its collections start empty and its strings
 * start as "", so a reply that fails to convert still gives listeners non-null values.
 */
package com.garvato.core.artist;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class ArtistSignInfo{

    public int result;                          //签到结果
    public int resCode;                         //返回码
    public long uid;                            //用户
    public Set<Long> uidSet = new HashSet<>();            //查询主播uid集合
    public String date = "";
    public int anchorSigninDays;                //该主播我签到的天数
    public int anchorSigninInfo;                //用户该主播签到状态
    public int userAnchorTotal;                 //该主播圈外bean总数
    public int userAnchorRank;                  //该主播圈外排行
    public int userSigninInfo;                  //用户当前主播所有签到状态
    /**
     * Keyed by anchor uid; each value holds that anchor's sign-in order, streaks, experience and
     * rank.
     */
    public Map<Long, IsSignin2EntValue> signinInfoMap = new HashMap<>();
    public String sessionKey = "";
    public Map<String, String> extendInfo = new HashMap<>();
}
