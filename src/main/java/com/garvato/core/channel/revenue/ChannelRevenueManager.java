package com.garvato.core.channel.revenue;

import android.graphics.Point;

import java.util.Map;

/**
 * The channel revenue (activity) core that ChannelRevenueCore implements: activity requests for
 * the current channel and the activity medal that gift and noble requests carry.
 */
public interface ChannelRevenueManager {

    Point locateView(String actId);

    void releaseWebView();

    void requestRevenueActShow(long topSid, long subSid, long topMic);

    void requestRevenueActInfo(long topSid, long subSid, long topMic);

    void requestChannelInfo(long topSid, long subSid);

    void requestWebAct(String json, String actName, String actId);

    void stopCompetRevenue();

    /** The activity medal (actId, medalUrl, medalId) of the current channel. */
    Map<String, String> getMedalInfo();

    void clearActs();

    String getActJson(String name);

    void setChannelActive(boolean active);

    void requestMobileLogin(long topSid, long subSid, boolean isLogin);

    void stopTeamCompet();

    /** The medal extras a gift request carries (GiftCoreImpl's name for getMedalInfo). */
    default Map<String, String> getRevenueExtendInfo() {
        return getMedalInfo();
    }

    /** The medal extras a noble request carries (NobleCore's name for getMedalInfo). */
    default Map<String, String> getExtendInfo() {
        return getMedalInfo();
    }
}
