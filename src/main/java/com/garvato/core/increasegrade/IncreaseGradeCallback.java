/*
 * Declares the team-up operations (query, start and stop) that IncreaseGradeCoreImpl implements.
 * It also holds string codes for statistics reports: one page id and eight event codes. Of these,
 * the implementation shown sends only event 0008, when a channel-entry response arrives.
 */
package com.garvato.core.increasegrade;

import com.garvato.core.CoreMarker;

public interface IncreaseGradeCallback extends CoreMarker {

    public static final String reportPageId = "0206";
    public static final String reportEventQuery = "0001";
    public static final String reportEventStart = "0002";
    public static final String reportEventStop = "0003";
    public static final String reportEventIntoChannel = "0004";
    public static final String reportEventCode5 = "0005";
    public static final String reportEventCode6 = "0006";
    public static final String reportEventCode7 = "0007";
    public static final String reportEventCode8 = "0008";

    /**
     * 发送组队查询请求
     */
    public void queryTime();

    /**
     * 主播开始组队
     */
    public void startTeam(CaptainUserInfo userInfo);

    /**
     * 停止组队
     */
    public void stopTeam(int uid);

}
