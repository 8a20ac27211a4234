/*
 * Carries out search navigation: each goTo method logs, then hands off to NavigationUtils or a
 * core service, using the Activity and search type taken from the held SearchContextView. Getting
 * and saving the keyword go through SearchCore, and goToTab only sets SearchCore's page index.
 * Channel and mobile-live jumps first call SlipChannelService.switchChannel with a group built
 * from the current keyword and search type, and only then navigate.
 */
package com.yy.mobile.ui.search.presenter;

import android.app.Activity;

import com.yy.mobile.ui.search.view.SearchContextView;
import com.yy.mobile.ui.utils.NavigationUtils;
import com.yy.mobile.util.StringUtils;
import com.yy.mobile.util.EmptyUtils;
import com.yy.mobile.util.log.MLogger;
import com.yy.mobile.ylink.pluginmanager.LinkChannelConstants;
import com.garvato.core.CoreManager;
import com.garvato.core.channel.slipchannel.SlipChannelGroup;
import com.garvato.core.mobilelive.IMobileLiveView;
import com.garvato.core.mobilelive.MobileLiveConstants;
import com.garvato.core.search.SearchCore;
import com.garvato.core.slipchannel.SlipChannelService;

import java.util.HashMap;

/**
 * 通过持有SearchContextView,来获取Activity和搜索类型
 */
public class SearchNavigatorImpl implements SearchNavigator {

    /**
     * Supplies both the Activity and the search type; the methods that need either dereference it,
     * so it must not be null.
     */
    SearchContextView view;

    public SearchNavigatorImpl(SearchContextView view) {
        this.view = view;
    }

    @Override
    public void goToTab(int tabId) {
        MLogger.info(this, "[kaede][searchv3]goToTab tabId=" + tabId);

        // No screen is opened here; only SearchCore's page index is set to the tab id.
        CoreManager.getCore(SearchCore.class).setPageIndex(tabId);
    }

    @Override
    public void goToAnchorInfo(long uid) {
        MLogger.info(this, "[kaede][searchv3]goToAnchorInfo uid=" + uid);
        NavigationUtils.toNewPersonPage(getActivity(), uid);
    }

    @Override
    public void goToAnchorInfoWithMedia(long uid) {
        MLogger.info(this, "[kaede][searchv3]goToAnchorInfo uid=" + uid);
        // Uses toPersonPage where goToAnchorInfo uses toNewPersonPage; both log the same text, so
        // the log alone does not tell them apart.
        NavigationUtils.toPersonPage(getActivity(), uid);

    }

    @Override
    public String getSearchKeyword() {
        return CoreManager.getCore(SearchCore.class).getCurrentKeyword();
    }

    @Override
    public void setSearchKeyword(String keyword) {
        CoreManager.getCore(SearchCore.class).saveKeyword(keyword);
    }


    @Override
    public void goToChannel(long sid, long ssid) {
        MLogger.info(this, "[kaede][searchv3]goToChannel sid=" + sid + " ssid=" + ssid);
        // The slip-channel switch runs before navigation, with the search type turned into text,
        // e.g. type -9 becomes "-9".
        CoreManager.getCore(SlipChannelService.class).switchChannel(2, new SlipChannelGroup(getSearchKeyword(), String.valueOf(getSearchType())));
        NavigationUtils.toChannel(getActivity(), sid, ssid, "SEARCH");
    }

    @Override
    public void goToShenqu(String resId, String playurl, String snapshotUrl) {
        MLogger.info(this, "[kaede][searchv3]goToShenqu");
        // If either the id or the url is null, the method returns after the first log line;
        // snapshotUrl may be null and is put into the bundle as given.
        if (resId == null || playurl == null)
            return;
        MLogger.info(this, "[kaede][searchv3]goToShenqu id=" + resId + " myUrl" + playurl);
        HashMap<String, Object> bundle = new HashMap<>();
        bundle.put("extra_key_play_snapshort_url", snapshotUrl);
        bundle.put("extra_key_play_from", 5);
        // The string id goes through StringUtils.safeParseLong, and 0.0F plus the bundle are
        // passed unchanged.
        NavigationUtils.toShortVideoDisplay(view.getActivity(), StringUtils.safeParseLong(resId), playurl, 0.0F, bundle);
    }

    @Override
    public void goToTieba(String tiebaUrl) {
        MLogger.info(this, "[kaede][searchv3]goToTieba");
        // A URL that EmptyUtils reports as empty ends the method without navigating.
        if (EmptyUtils.empty(tiebaUrl))
            return;
        MLogger.info(this, "[kaede][searchv3]goToTieba tiebaUrl = " + tiebaUrl);
        NavigationUtils.navTo(view.getActivity(), tiebaUrl);
    }

    @Override
    public void goToDuanpai(long uid, String playUrl, boolean isPlaying, String snapshotUrl) {
        MLogger.info(this, "[kaede][searchv3]goToDuanpai");
        // Uses the same bundle keys and values as goToShenqu, but there is no early return, so uid
        // and playUrl go through as given.
        HashMap<String, Object> bundle = new HashMap<>();
        bundle.put("extra_key_play_snapshort_url", snapshotUrl);
        bundle.put("extra_key_play_from", 5);
        NavigationUtils.toShortVideoDisplay(view.getActivity(), uid, playUrl, 0.0F, bundle);
    }

    @Override
    public void goToMobileLive(long uid, long sid, long ssid, boolean isLive, String screenShootUrl) {
        MLogger.info(this, "[kaede][searchv3]goToMobileLive uid= " + uid + " screenShootUrl = " + screenShootUrl + " sid = " + sid + " ssid = " + ssid);
        CoreManager.getCore(SlipChannelService.class).switchChannel(2, new SlipChannelGroup(getSearchKeyword(), String.valueOf(getSearchType())));
        // Only a not-live entry with sid 0 or less opens the mobile-live template with
        // LIVE_TYPE_TURN; isLive false with sid 0 goes here, while isLive false with sid 123 takes
        // the channel branch.
        if (!isLive && sid <= 0) {
            NavigationUtils.toMobileLiveTemplate(view.getActivity(), uid, screenShootUrl, MobileLiveConstants.LIVE_TYPE_TURN);
        } else {
            // Navigation is skipped entirely when CoreManager returns no IMobileLiveView.
            if(CoreManager.getCore(IMobileLiveView.class) != null){
                // The core is fetched again after the null check; the call passes "Search" as the
                // source, the template id for the MOBILE_LIVE link type and null as the last
                // argument.
                CoreManager.getCore(IMobileLiveView.class).getTemplateSelectorInstance().universalToChannel(
                        getActivity(),
                        sid,
                        ssid,
                        uid,
                        "Search",//来源
                        LinkChannelConstants.getTemplataIdFromLChannelType(LinkChannelConstants.LinkChannelType.MOBILE_LIVE), null);
            }
        }
    }

    @Override
    public void goToMobileLiveReplay(String replayId, long uid, String playUrl, String imgUrl, String title) {
        MLogger.info(this, "[kaede][searchv3]goToMobileLiveReplayWithTitle uid= " + uid +
                " replayId = " + replayId + " playUrl = " + playUrl + " imgUrl = " + imgUrl);
        MLogger.debug(this, "Type is " + getSearchType());
        // The label starts as LIVE_TYPE_TWELVE; search type -9 picks FOURTEEN, -21 picks THIRTEEN,
        // and any other value keeps TWELVE. getSearchType asks the view again on each call.
        int lableType = MobileLiveConstants.LIVE_TYPE_TWELVE;
        if (getSearchType() == -9) {
            lableType = MobileLiveConstants.LIVE_TYPE_FOURTEEN;
        } else if (getSearchType() == -21) {
            lableType = MobileLiveConstants.LIVE_TYPE_THIRTEEN;
        }
        NavigationUtils.toMobileLiveReplayWithTitle(view.getActivity(), replayId, uid, playUrl, imgUrl, title, lableType);
    }

    @Override
    public void goToGameVoiceChannel(long sid, long ssid, String subChannelId, String subSubChannelId, String topName) {
        MLogger.info(this, "[kaede][searchv3]toGameVoiceChannel sid= " + sid + " ssid = "
                + ssid + " channelId = " + subChannelId + " subChannelId = " + subSubChannelId + " channelName = " + topName);
        NavigationUtils.toGameVoiceChannel(view.getActivity(), sid, ssid, subChannelId, subSubChannelId, topName);
    }

    @Override
    public Activity getActivity() {
        // Asks the held view on every call; nothing is cached, so the result follows the view's
        // current state.
        return view.getActivity();
    }

    @Override
    public int getSearchType() {
        return view.onGetSearchType();
    }
}
