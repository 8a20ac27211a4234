/*
 * Drives the live-room stream light effects on top of the base controller. It places the left and
 * right lanes from the video window, picks the next queued gift by level, and when both areas are
 * busy it may stop a running effect so a queued gift can take its place. Core events from chat
 * input, the gift panel, channel join and leave, and video mode changes show or hide the root
 * layout, move the lanes and switch the live gift cache on or off. onPause and onResume flip both
 * the cache and isShow, and isShow decides whether the week-star chest animation plays. Clicking
 * an effect opens a profile popup for its sender.
 */
package com.yy.mobile.ui.streamlight;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.RelativeLayout;

import com.duowan.mobile.entlive.R;
import com.yy.mobile.ui.chatemotion.uicore.IChatEmotionClient;
import com.yy.mobile.ui.gift.IGiftUIListener;
import com.yy.mobile.ui.meidabasicvideoview.uicore.IMediaVideoBasicClient;
import com.yy.mobile.ui.meidabasicvideoview.uicore.MediaVideoBasicCore;
import com.yy.mobile.ui.profile.PersonalInfoPopupComponent;
import com.yy.mobile.ui.streamlight.effectAnimation.StreamLightView;
import com.yy.mobile.ui.streamlight.model.LiveStreamLightModel;
import com.yy.mobile.ui.streamlight.model.StreamLightModel;
import com.yy.mobile.ui.weekstar.WeekStarSvgaPlayer;
import com.yy.mobile.ui.weekstar.core.IWeekStarClient;
import com.yy.mobile.ui.widget.comble.ComboGiftView;
import com.yy.mobile.util.SafeHandler;
import com.yy.mobile.util.ScreenUtils;
import com.yy.mobile.util.log.MLogger;
import com.garvato.core.CoreEvent;
import com.garvato.core.CoreManager;
import com.garvato.core.basechannel.IChannelLinkClient;
import com.garvato.core.channel.ChannelInfo;
import com.garvato.core.gift.GiftConfigItemBase;
import com.garvato.core.gift.GiftConfigParser;
import com.garvato.core.gift.GiftContainer;
import com.garvato.core.gift.GiftContainer.GiftItem;
import com.garvato.core.lianmai.ILianMaiManager;
import com.garvato.core.mobilelive.MobileLiveCore;
import com.garvato.core.statistic.StatisticApi;

import java.util.Iterator;
import java.util.LinkedList;

/**
 * 直播间的流光控制器
 */
class StreamLightLiveController extends BaseStreamLightController implements View.OnClickListener {

    /**
     * Cleared in onPause and set in onResume; while it is false, onDanGradeWeekStarNotify plays
     * nothing.
     */
    private boolean isShow = true;

    /**
     * Main-thread handler that makes rootLayout visible on any message it gets. onChatInputSwitch
     * posts message 0 to it with a 500 ms delay, and deInit clears it so no delayed reveal runs
     * after teardown.
     */
    private SafeHandler uiHandler = new SafeHandler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (rootLayout.getVisibility() != View.VISIBLE) {
                rootLayout.setVisibility(View.VISIBLE);
            }
        }
    };

    /**
     * Full-size layer added once in initLayout; the week-star player draws into it.
     */
    private RelativeLayout weekStarContainer;

    /**
     * Created on the first week-star effect and reused after that; leaveCurrentChannel calls
     * onDestroy on it but keeps the reference.
     */
    private WeekStarSvgaPlayer weekStarPlayer;

    /**
     * Turns on the gift button flag and keeps the fragment manager that onClick uses to show the
     * profile popup.
     */
    public StreamLightLiveController(FragmentManager mFragmentManager) {
        this.giftButtonEnabled = true;
        this.mFragmentManager = mFragmentManager;
    }

    @Override
    public void initLayout(Context context, RelativeLayout layout) {
        super.initLayout(context, layout);
        // Shared by both full-size containers, which are anchored to the bottom of the root.
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

        // Loads the secondary video view site before the bottom offset below reads it.
        resetLayout();
        screenHeight = ScreenUtils.getScreenHeight(context);

        // init the vertical screen location
        if (videoView != null && videoView.getStyle() == 1 && !CoreManager.getCore(MobileLiveCore.class).isLiveBroadcasting()) {
            // Small window while watching: the gap below the video in dp minus 19 (−75 + 55 + 1).
            // For example, a 300 dp gap gives 281, which becomes 298 after the +17 below and puts
            // the left lane at 353.
            bottom = (int) ScreenUtils.pxToDp(screenHeight - videoView.getViewY() - videoView.getVideoHeight(), context) - 75 + 55 + 1;
        }
        // Added whether or not the small-window branch ran, so outside the small window the
        // existing bottom value just grows by 17.
        bottom += 17;
        // The left lane is placed 55 dp above the right lane.
        streamLightMoveBottom = bottom + 55;
        if (rootLayout != null) {
            rootLayout.addView(leftLayout, createLayoutParams(streamLightMoveBottom));
            rootLayout.addView(rightLayout, createLayoutParams(bottom));
            rootLayout.addView(leftContainer, lp);
            rootLayout.addView(rightContainer, lp);
        }
        // Created only once; a repeated initLayout reuses the existing container and combo view.
        if (weekStarContainer == null) {
            weekStarContainer = new RelativeLayout(context);
            weekStarContainer.setId(R.id.weekstar_grab_chest_container_layout__cengji);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            rootLayout.addView(weekStarContainer,params);
        }
        if (comboView == null) {
            comboView = new ComboGiftView();
            comboView.attach((Activity) context, rootLayout);
        }

        // Turns the live cache on; onPause and leaveCurrentChannel turn it off.
        StreamLightModel giftCache = getGiftCache();
        if (giftCache instanceof LiveStreamLightModel) {
            ((LiveStreamLightModel) giftCache).setCacheEnabled(true);
        }

        // If any of the four queues already holds gifts when the layout is built, the listener's
        // onSingleItem is called once, whatever the count.
        if (getGiftCache().getLevelOneGifts().size() + getGiftCache().getLevelTwoGiftMap().size() + getGiftCache().getLevelThreeGifts().size() + getGiftCache().getComboGiftMap().size() > 0
                && giftListener != null) {
            giftListener.onSingleItem();
        }

    }

    @Override
    public void deInit() {
        // Destroys the combo views and drops pending visibility messages before the base cleanup
        // runs.
        if (comboView != null) comboView.destory();
        SmallComboController.getInstance(context).dispose();
        uiHandler.removeCallbacksAndMessages(null);
        super.deInit();
    }

    @Override
    public void onPause() {
        // Pausing also disables the live cache; onResume enables it again and sets isShow back.
        isShow = false;
        MLogger.debug("lihua002","[onPause],come on,isShow::" + isShow);
        StreamLightModel cache = getGiftCache();
        if(cache instanceof LiveStreamLightModel){
            ((LiveStreamLightModel) cache).setCacheEnabled(false);
        }
    }

    @Override
    public void onResume() {
        StreamLightModel cache = getGiftCache();
        if(cache instanceof LiveStreamLightModel){
            ((LiveStreamLightModel) cache).setCacheEnabled(true);
        }
        isShow = true;
        MLogger.debug("lihua002","[onResume],come on,isShow::" + isShow);
    }

    @Override
    public synchronized void showNextGift() {

        GiftContainer.GiftItem gift = null;
        boolean fromZZCache = false;

        // Found before any queue is checked. Every preemption path returns, so this area is only
        // used when countFreeAreas() was not zero.
        int area = findFreeArea();

        if (gift == null && getGiftCache().getLevelOneGifts().size() > 0) {
            // Both areas busy. With an own gift on top, the first of the two views whose flash
            // level index is above level one's is stopped and the method returns; if there is
            // none, the lower queues are tried and the level-one gift stays queued. Without an own
            // gift on top, the view found by findOtherUserArea is stopped instead.
            if (countFreeAreas() == 0) {
                if (checkOwnGiftAtTop()) {
                    boolean aborted = false;
                    for (int i = 0; i < 2; i++) {
                        if (streamLightViews.get(i) != null) {
                            if (streamLightViews.get(i).getGiftItem().flashLevel.index() > GiftContainer.GiftFlashLevel.LEVEL_ONE.index()) {
                                streamLightViews.get(i).stop();
                                aborted = true;
                                break;
                            }
                        }
                    }
                    if (aborted) {
                        return;
                    }
                    // Nothing was stopped, so no level-one gift is taken and the level-two branch
                    // runs next.
                    fromZZCache = true;
                } else {
                    int code = findOtherUserArea();
                    if (code > -1 && streamLightViews.get(code) != null)
                        streamLightViews.get(code).stop();
                    return;
                }
            } else {
                // Polling removes the gift from the level-one queue. The map-based levels below
                // only flag their entries and leave them in the map.
                gift = getGiftCache().getLevelOneGifts().poll();
                fromZZCache = true;
            }
        }
        if (gift == null && getGiftCache().getLevelTwoGiftMap().size() > 0) {
            // Set for both level one and level two. This flag later picks the boolean passed to
            // removeGiftFromCache.
            fromZZCache = true;
            if (countFreeAreas() == 0) {
                if (checkOwnGiftAtTop()) {
                    return;
                } else {
                    // Preempts only if an unflagged level-two entry exists. In that case the
                    // effect in that area is stopped and the entry stays unflagged for a later
                    // call. If every entry is flagged, gift stays null and level three is tried.
                    area = findOtherUserArea();
                    if (area > -1) {
                        LinkedList<String> ganks = new LinkedList<>();
                        Iterator<String> it = getGiftCache().getLevelTwoGiftMap().keySet().iterator();
                        String key;  // 得到的插队礼物id
                        while (it.hasNext()) {
                            key = it.next();
                            GiftItem giftItem = getGiftCache().getLevelTwoGiftMap().get(key);
                            if (giftItem.flagged) {
                                continue;
                            } else {
                                gift = giftItem;
                                break;
                            }
                        }
                        for (String k : ganks) {
                            removeGiftFromCache(k, true);
                        }
                        ganks.clear();

                        if (gift != null) {
                            if (streamLightViews.get(area) != null)
                                streamLightViews.get(area).stop();
                            return;
                        }
                    }
                }
            } else {
                // With a free area, the first unflagged entry is taken and flagged as playing
                // through addGiftToCache. Later calls then skip it while it stays in the map.
                Iterator<String> it = getGiftCache().getLevelTwoGiftMap().keySet().iterator();
                String key;
                while (it.hasNext()) {
                    key = it.next();
                    GiftItem giftItem = getGiftCache().getLevelTwoGiftMap().get(key);
                    if (giftItem.flagged) {
                        continue;
                    } else {
                        gift = giftItem;
                        this.addGiftToCache(key, true, true);
                        break;
                    }
                }
            }
        }

        if (gift == null && getGiftCache().getLevelThreeGifts().size() > 0) {
            // Both areas busy and no own gift on top: the first view whose level index is above
            // level three's is stopped and the method returns. If there is none, combo gifts are
            // tried.
            if (countFreeAreas() == 0) {
                if (checkOwnGiftAtTop()) {
                    return;
                } else {
                    boolean aborted = false;
                    for (int i = 0; i < 2; i++) {
                        if (streamLightViews.get(i) != null) {
                            if (streamLightViews.get(i).getGiftItem().flashLevel.index() > GiftContainer.GiftFlashLevel.LEVEL_THREE.index()) {
                                streamLightViews.get(i).stop();
                                aborted = true;
                                break;
                            } else {
                                continue;
                            }
                        }
                    }
                    if (aborted) {
                        return;
                    }
                }
            } else {
                // Level-three gifts come from a queue and are removed when polled.
                gift = getGiftCache().getLevelThreeGifts().poll();
                fromZZCache = false;
            }
        }
        if (gift == null && getGiftCache().getComboGiftMap().size() > 0) {
            // Combo gifts never replace a running effect; they wait for a free area.
            if (countFreeAreas() == 0) {
                return; // 不抢占
            } else {
                Iterator<String> it = getGiftCache().getComboGiftMap().keySet().iterator();
                String key;
                while (it.hasNext()) {
                    key = it.next();
                    GiftItem giftItem = getGiftCache().getComboGiftMap().get(key);
                    if (giftItem.flagged) {
                        continue;
                    } else {
                        gift = giftItem;
                        fromZZCache = false;
                        // Flagged the same way as level-two entries, but with false as the second
                        // argument.
                        this.addGiftToCache(key, false, true);
                        break;
                    }
                }
            }
        }

        if (gift != null) {
            // A free-gift config that is not prepaid, on a gift whose freeGiftFlag is not 1, is
            // never shown. If its grade is also 0, it is dropped from the cache under the key
            // fromUid_type; for example, uid 1001 and type 20 give "1001_20". Every other gift
            // plays in the area chosen at the start.
            GiftConfigItemBase configItemBase = GiftConfigParser.getInstance().getGiftItem(gift.type);
            if (!(configItemBase instanceof GiftConfigParser.PrePaidGiftConfigItem)
                    && configItemBase instanceof GiftConfigParser.FreeGiftConfigItem && gift.freeGiftFlag != 1) {
                if (gift.grade == 0)
                    removeGiftFromCache(String.valueOf(gift.fromUid) + "_" + String.valueOf(gift.type), fromZZCache);
            } else {
                showGiftInArea(area, gift);
            }
        }
    }

    @Override
    public StreamLightModel getGiftCache() {
        // Created on first access, so callers always get a live-room model.
        if (giftCache == null) {
            giftCache = new LiveStreamLightModel();
        }
        return giftCache;
    }

    @CoreEvent(library = IChatEmotionClient.class)
    public void onChatInputSwitch(boolean isDown) {
        MLogger.debug(this, "[wwd streamLight onChatInputSwitch broadcast ]" + isDown);
        this.unusedFlag = isDown;
        if (isDown) {
            uiHandler.removeMessages(0);
            if(!SmallComboController.getInstance(context).isIdle()){
                SmallComboController.getInstance(context).detachCombo();
            }
            if(comboView != null) comboView.hide();
            rootLayout.setVisibility(View.GONE);
            MLogger.debug(this, "[wwd streamLight onChatInputSwitch visible=]" + View.GONE);
        } else {
            MLogger.debug(this, "[wwd streamLight onChatInputSwitch visible=]" + View.VISIBLE);
            uiHandler.sendEmptyMessageDelayed(0,500);
        }
    }

    @CoreEvent(library = IGiftUIListener.class)
    public void onGiftUIShow() {
        SmallComboController.getInstance(context).hide();
        updateLayoutPositions(true);
        for (int i = 0; i < streamLightViews.size(); i++) {
            streamLightViews.get(i).relayoutViews();
        }
    }

    @CoreEvent(library = IGiftUIListener.class)
    public void onGiftUICreated(RelativeLayout container) {
        if (container != null) {
            updateLayoutPositions(true);
            for (int i = 0; i < streamLightViews.size(); i++) {
                streamLightViews.get(i).relayoutViews();
            }
        }
    }

    @CoreEvent(library = IGiftUIListener.class)
    public void onGiftUIHide() {
        SmallComboController.getInstance(context).show();
        updateLayoutPositions(false);
        for (int i = 0; i < streamLightViews.size(); i++) {
            streamLightViews.get(i).relayoutViews();
        }
    }

    @CoreEvent(library = IChannelLinkClient.class)
    public void onJoinChannelSuccess(ChannelInfo info) {
        ((LiveStreamLightModel) getGiftCache()).setCacheEnabled(true);
        if (!SmallComboController.getInstance(context).isIdle()) SmallComboController.getInstance(context).detachCombo();
        for (int i = 0; i < streamLightViews.size(); i++) {
            if (streamLightViews.get(i) != null) {
                streamLightViews.get(i).getStreamLightRootView().setVisibility(View.INVISIBLE);
                streamLightViews.get(i).cancelAll();
            }
        }
        if (rootLayout != null) {
            rootLayout.setVisibility(View.VISIBLE);
        }
    }

    @CoreEvent(library = IChannelLinkClient.class)
    public void leaveCurrentChannel(ChannelInfo info) {
        hasRequestedGift = false;
        if (rootLayout != null) {
            rootLayout.setVisibility(View.INVISIBLE);
        }
        for (int i = 0; i < streamLightViews.size(); i++) {
            if (streamLightViews.get(i) != null) streamLightViews.get(i).cancelAll();
        }
        if(streamLightViews.get(0)!=null) streamLightViews.get(0).hideViews();
        if(streamLightViews.get(1)!=null) streamLightViews.get(1).hideViews();
        ((LiveStreamLightModel) getGiftCache()).setCacheEnabled(false);

        if(weekStarPlayer != null){
            weekStarPlayer.onDestroy();
        }
    }

    @CoreEvent(library = IMediaVideoBasicClient.class)
    public void onMediaVideoModeChange() {
        resetLayout();

        if (!isScreenLandscape()) {
            if (videoView != null && videoView.getStyle() == 1 && !CoreManager.getCore(MobileLiveCore.class).isLiveBroadcasting()) {  // 小窗
                screenHeight = ScreenUtils.getScreenHeight(context);
                int bc = (int) ScreenUtils.pxToDp(screenHeight - videoView.getViewY() - videoView.getVideoHeight(), context) - 75 + 55 + 1;
                if (bc != bottom) {
                    bottom = bc;
                    refreshLayout();
                }
            } else {
                bottom = (int) ScreenUtils.pxToDp(context.getResources().getDimensionPixelSize(R.dimen.new_chatlist_height), context)
                        + 17 + 45;
                refreshLayout();
            }
        } else {
            if (bottom != landscapeBottom) {
                bottom = landscapeBottom;
                refreshLayout();
            }
        }
    }

    @CoreEvent(library = IGiftUIListener.class)
    public void onClickSmallCombo() {
        if (!SmallComboController.getInstance(context).isIdle()) {
            SmallComboController.getInstance(context).resetCountdown();
        }
    }

    @Override
    public boolean isAreaAvailable() {
        return true;
    }

    @Override
    public void resetLayout() {
        videoView = CoreManager.getCore(MediaVideoBasicCore.class).getSecondaryViewSite();
    }

    @Override
    public void addStreamLightView(final StreamLightView slv) {
        slv.setOnClickListener(this);
    }

    /**
     * 点击流光打开Dialog
     */
    @Override
    public void onClick(View v) {
        // Only a StreamLightView tag is handled; clicks on anything else do nothing.
        Object tag = v.getTag();
        if (tag != null && tag instanceof StreamLightView) {
            GiftItem gift = ((StreamLightView) tag).getGiftItem();
            if (gift != null) {
                CoreManager.getCore(StatisticApi.class).reportLiveAction(CoreManager.getAuthCore().getUserId(), "51010", "0022");
                // The user's own effect, while broadcasting with no active mic link, opens the
                // self popup with private items hidden. Every other case opens the sender's popup,
                // if one could be created.
                if (gift.fromUid == CoreManager.getAuthCore().getUserId() && CoreManager.getCore(MobileLiveCore.class).isLiveBroadcasting() && !CoreManager.getCore(ILianMaiManager.class).isLianMaiActive())
                    PersonalInfoPopupComponent.newInstanceWithPrivateHide(CoreManager.getAuthCore().getUserId(), true, true, true).show(mFragmentManager, "Personal_Info_Popup_Fragment");
                else {
                    PersonalInfoPopupComponent infoPopupComponent = PersonalInfoPopupComponent.newInstanceWithDimNoble(gift.fromUid, true, false);
                    if (infoPopupComponent != null)
                        infoPopupComponent.show(mFragmentManager, "Personal_Info_Popup_Fragment");
                }
            }
        }
    }

    @CoreEvent(library = IWeekStarClient.class)
    public void onDanGradeWeekStarNotify(long anchor, long topsid,long subsid,String url,int level,String nick) {
        MLogger.debug("lihua002", "[onDanGradeWeekStarNotify],giftComponentController,come one,isShow::" + isShow);
        if (isShow) {
            ChannelInfo channelInfo = CoreManager.getChannelController().getCurrentChannelInfo();
            if (channelInfo != null && (channelInfo.topSid == topsid || channelInfo.subSid == subsid)) {
                MLogger.debug(this, "WeekStarGrabChestModule:[onDanGradeWeekStarNotify],anchorid::" + anchor);
                if (anchor != CoreManager.getAuthCore().getUserId()) {
                    weekStarPlayEffect(level,url,anchor,nick);
                }
            }
        }
    }

    private void weekStarPlayEffect(int level, String url, long anchor, String nick){
        // Created on first use; context has to be a FragmentActivity for the cast to succeed.
        if(weekStarPlayer==null){
            weekStarPlayer = new WeekStarSvgaPlayer((FragmentActivity) context,weekStarContainer);
        }
        weekStarPlayer.setChestInfo(level,nick,anchor,url);
        weekStarPlayer.play();
    }
}
