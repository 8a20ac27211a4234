package com.garvato.core.channel.revenue;

import android.graphics.Point;

import com.garvato.core.CoreMarker;
import com.yy.mobile.ui.webview.PointResolver;

import java.util.Map;

/**
 * The channel's revenue activities (acts shown over the live room, competitions, team
 * competitions and the medal info that gift and noble requests carry). Implemented by
 * {@link ChannelRevenueCore}.
 */
public interface ChannelRevenueManager extends CoreMarker {

    void setWebView(PointResolver webviewResolver);

    void releaseWebView();

    Point locateView(String actId);

    void requestRevenueActShow(long topSid, long subSid, long topMic);

    void requestRevenueActInfo(long topSid, long subSid, long topMic);

    void requestChannelInfo(long topSid, long subSid);

    void requestWebAct(String json, String actName, String actId);

    void stopCompetRevenue();

    void stopTeamCompet();

    Map<String, String> getMedalInfo();

    void clearActs();

    Map<String, RevenueAct> getActMap();

    String getActJson(String name);

    void setChannelActive(boolean active);

    RevenueAct getCompetAct();

    void requestMobileLogin(long topSid, long subSid, boolean isLogin);

    // The names the live room's web view and the gift, noble cores call these by.

    default void attach(PointResolver webviewResolver) {
        setWebView(webviewResolver);
    }

    default void detach() {
        releaseWebView();
    }

    default Point getActPoint(String actName) {
        return locateView(actName);
    }

    default void reqCompetitionAct(long topSid, long subSid) {
        requestChannelInfo(topSid, subSid);
    }

    default void reqChannelAct(long topSid, long subSid, long topMic) {
        requestRevenueActInfo(topSid, subSid, topMic);
    }

    default void reqChannelLiveAct(long topSid, long subSid, long topMic) {
        requestRevenueActShow(topSid, subSid, topMic);
    }

    default void reqTeamCompetAct(long topSid, long subSid, boolean isLogined) {
        requestMobileLogin(topSid, subSid, isLogined);
    }

    /** Leaving a channel: its competition and team competition stop. */
    default void resetActState() {
        stopCompetRevenue();
        stopTeamCompet();
    }

    default Map<String, String> getRevenueExtendInfo() {
        return getMedalInfo();
    }

    default Map<String, String> getExtendInfo() {
        return getMedalInfo();
    }
}
