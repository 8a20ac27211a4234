/*
 * Per-anchor sign-in counters for one user: order, streaks, gained experience, daily count and
 * rank. The fields default to 0 when the converter gets a null entry. toString lists every field
 * for logging.
 */
package com.garvato.core.artist;

import java.io.Serializable;

public class IsSignin2EntValue implements Serializable{

    public int seq;              //签到次序
    public int contCount;        ///连续签到天数
    public int userExperience;  //用户新签到获取的经验
    public int anchorDaySignCount;  //当天主播签到总人数
    public int userForAnchorTotalCount;
    public int maxContSignCount;//用户最大连续签到天数
    public int rank;           //用户对主播忠诚度排名

    public IsSignin2EntValue(){

    }

    @Override
    public String toString() {
        return "IsSignin2EntValue{" +
                "seq=" + seq +
                ", contCount=" + contCount +
                ", userExperience=" + userExperience +
                ", anchorDaySignCount=" + anchorDaySignCount +
                ", userForAnchorTotalCount=" + userForAnchorTotalCount +
                ", maxContSignCount=" + maxContSignCount +
                ", rank=" + rank +
                '}';
    }
}
