package com.yy.mobile.ui.search.presenter;

import android.app.Activity;

/**
 * 跳转到Search的某一个模块,如跳频道,跳游戏频道,跳移动直播
 *
 */
public interface SearchNavigator {

    /**
     * The argument is used as a tab id and stored as the search core's page index.
     */
    void goToTab(int type);

    void goToAnchorInfo(long uid);

    void goToAnchorInfoWithMedia(long uid);

    String getSearchKeyword();

    void setSearchKeyword(String keyword);

    /**
     * 跳到频道首页
     *
     * @param sid topsid
     * @param ssid subsid
     */
    void goToChannel(long sid, long ssid);

    /**
     * resId arrives as a string and is parsed to a long; a null resId or playurl makes the call a
     * no-op.
     */
    void goToShenqu(String resId, String playurl, String snapshotUrl);

    void goToTieba(String tiebaUrl);

    void goToDuanpai(long uid, String playUrl, boolean isPlaying, String snapshotUrl);

    /**
     * 移动直播的跳转
     *  @param uid uid
     * @param sid sid
     * @param ssid ssid
     * @param isLive
     * @param screenShootUrl
     */
    void goToMobileLive(long uid, long sid, long ssid, boolean isLive, String screenShootUrl);

    /**
     * 移动直播回播的跳转
     * @param replayId
     * @param uid
     * @param playUrl
     * @param imgUrl
     * @param title
     */
    public void goToMobileLiveReplay(String replayId, long uid, String playUrl, String imgUrl, String title);

    void goToGameVoiceChannel(long sid, long ssid, String subChannelId, String subSubChannelId, String topName);

    Activity getActivity();

    public int getSearchType();
}
