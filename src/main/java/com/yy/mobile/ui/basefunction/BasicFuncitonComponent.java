/*
 * Overlays a live channel screen with two image buttons (show screen elements, leave channel) and
 * a content recommendation panel. Button visibility follows the touch-block state 1.5 seconds
 * after view creation, swipe events, and a horizontal swipe position mapped to alpha. The panel is
 * driven by one shared delayed runnable. Channel, mic-queue, connectivity and media events either
 * re-arm it with a 10-second delay or cancel it and hide the panel. When it fires in mic-queue
 * mode with no streams and an empty queue, it adds a child fragment, sets contentRecommendShown
 * and requests recommendation info. onContentRecommendInfo re-checks those conditions before
 * showing the panel.
 */
package com.yy.mobile.ui.basefunction;

import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.dodola.rocoo.Hack;
import com.duowan.mobile.entlive.R;
import com.yy.mobile.ui.audience.uicore.AudienceUiContract;
import com.yy.mobile.ui.basicchanneltemplate.component.Component;
import com.yy.mobile.ui.basicfunction.behavior.IBasicFunctionBehavior;
import com.yy.mobile.ui.basicfunction.uicore.IBasicFunctionCore;
import com.yy.mobile.ui.content.ContentRecommendComponent;
import com.yy.mobile.ui.content.LiveContentRecommendInfo;
import com.yy.mobile.ui.meidabasicvideoview.uicore.IMediaVideoBasicClient;
import com.yy.mobile.ui.meidabasicvideoview.uicore.MediaVideoBasicCore;
import com.yy.mobile.ui.touch.uicore.ITouchComponentClient;
import com.yy.mobile.ui.touch.uicore.ITouchEnableCore;
import com.yy.mobile.util.ScreenUtils;
import com.yy.mobile.util.log.MLogger;
import com.garvato.core.CoreEvent;
import com.garvato.core.basechannel.IChannelLinkClient;
import com.garvato.core.channel.ChannelInfo;
import com.garvato.core.channel.ChannelState;
import com.garvato.core.channelofficialInfo.OfficialInfoCore;
import com.garvato.core.CoreManager;
import com.garvato.core.media.IMediaClient;
import com.garvato.core.statistic.StatisticApi;
import com.garvato.core.utils.IConnectivityClient;
import com.garvato.core.utils.IConnectivityCore;

import java.util.List;

public class BasicFuncitonComponent extends Component implements IBasicFunctionBehavior {
    private static final String TAG = BasicFuncitonComponent.class.getSimpleName();
    /**
     * Delay in milliseconds before contentRecommendRunnable fires. Every re-arm removes the
     * pending callback first, so the 10 seconds restart from the latest triggering event instead
     * of stacking.
     */
    private static final long CONTENT_RECOMMEND_WAIT_TIME = 10000L;
    /**
     * Tag used to find an already-added child recommendation fragment, so
     * initContentRecommendFragment adds one only when the lookup finds none.
     */
    private static final String CONTENT_RECOMMEND_COMPONENT_TAG = "Content_Recommend_Componet_Tag";
    private ImageView imgShowScreenElements;
    private ImageView imgLeaveChannel;
    private View contentRecommendView;
    /**
     * Screen width in pixels, used as the divisor in transformSwipeAlpha. It stays 0 until a
     * context is available, and while it is 0 the swipe-alpha mapping does nothing.
     */
    private int screenWidth = 0;

    private View rootView;
    /**
     * Set when the runnable has sent a recommendation request and cleared by every
     * hideContentRecommendView call. onContentRecommendInfo shows the panel only while this is
     * true, so a reply arriving after a hide is dropped.
     */
    private boolean contentRecommendShown = false;

    public BasicFuncitonComponent() {
        // 永不执行，仅引用 Hack 类
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public static BasicFuncitonComponent newInstance() {
        return new BasicFuncitonComponent();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        rootView = inflater.inflate(R.layout.fragment_basic_function, container, false);
        // Container that later hosts the child recommendation fragment; its visibility is the
        // panel's shown or hidden state.
        contentRecommendView = rootView.findViewById(R.id.basic_live_content_recommend_componet);
        imgShowScreenElements = (ImageView) rootView.findViewById(R.id.img_show_screen_elements);
        imgShowScreenElements.setOnClickListener(new View.OnClickListener() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void onClick(View v) {
                // Reports the click with the logged-in user's id before asking the core to show
                // the screen elements.
                CoreManager.getCore(StatisticApi.class).reportLiveItem(CoreManager.getAuthCore().getUserId(), "51001", "0058");
                CoreManager.getCore(IBasicFunctionCore.class).showScreenElements();
            }

        });
        // 1.5秒后根据触摸状态显示或隐藏按钮
        getHandler().postDelayed(new Runnable() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void run() {
                // When touch is blocked, both buttons are shown at full alpha. Otherwise both are
                // faded to 0 and set to GONE.
                if (CoreManager.getCore(ITouchEnableCore.class).isTouchBlocked()) {
                    showImgShowScreenElements();
                    showImgLeaveChannel();
                } else {
                    hideImgShowScreenElements();
                    hideImgLeaveChannel();
                }
            }
        }, 1500);
        // The leave button may be absent from the layout, hence the null check. The show and hide
        // helpers check it too, because the delayed runnable above may reach them either way.
        imgLeaveChannel = (ImageView) rootView.findViewById(R.id.img_leave_channel);
        if (imgLeaveChannel != null) {
            imgLeaveChannel.setOnClickListener(new View.OnClickListener() {
                {
                    if (Boolean.FALSE) {
                        System.out.println(Hack.class);
                    }
                }

                @Override
                public void onClick(View v) {
                    // Leaving is only announced to the audience UI contract; this component does
                    // not leave the channel itself.
                    CoreManager.getCore(AudienceUiContract.class).notifyPreLeaveChannel();
                }
            });
        }
        // Without a context, screenWidth stays 0 and swipe alpha is disabled until
        // onConfigurationChanged sets it.
        if (getContext() != null) {
            screenWidth = ScreenUtils.getScreenWidth(getContext());
        }
        // Sets the leave button's margin once the view exists; updateCurrentChannelInfo repeats
        // this on every channel info update.
        showProgramInfoComponent();
        return rootView;
    }

    private void showProgramInfoComponent() {
        // Proceeds only when checkActivityValid passes and the controller reports In_Channel;
        // otherwise the margin is left as inflated.
        if (checkActivityValid()) {
            if (CoreManager.getChannelController() == null
                    || CoreManager.getChannelController().getChannelState() != ChannelState.In_Channel) {
                // 不在频道中，不处理
            } else {
                // 显示
                try {
                    ChannelInfo channelInfo = CoreManager.getChannelController().getCurrentChannelInfo();
                    // Only a positive topSid is looked up. If official info exists, the top margin
                    // becomes 21dp, otherwise 9dp. For example, at density 2.0 that is 42px or
                    // 18px after the int cast.
                    if (channelInfo != null && channelInfo.topSid > 0) {
                        boolean isHave = CoreManager.getCore(OfficialInfoCore.class).getOfficialInfo(CoreManager.getChannelController().getCurrentChannelInfo().topSid) != null;
                        if (isHave) {
                            if (imgLeaveChannel != null) {
                                // move down
                                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) imgLeaveChannel.getLayoutParams();
                                layoutParams.topMargin = (int) ScreenUtils.dip2px(21, getContext());
                                imgLeaveChannel.setLayoutParams(layoutParams);
                            }
                        } else {
                            // 没有节目信息，要将退出频道往上移
                            if (imgLeaveChannel != null) {
                                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) imgLeaveChannel.getLayoutParams();
                                layoutParams.topMargin = (int) ScreenUtils.dip2px(9, getContext());
                                imgLeaveChannel.setLayoutParams(layoutParams);
                            }
                        }
                    }
                } catch (Throwable t) {
                    MLogger.error(this, "[ShowProgramInfoComponent] error! throwable=" + t);
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-arms only while the panel is not already visible, so coming back to a screen that
        // shows the panel does not restart the request.
        if (contentRecommendView != null && contentRecommendView.getVisibility() != View.VISIBLE) {
            getHandler().removeCallbacks(contentRecommendRunnable);
            getHandler().postDelayed(contentRecommendRunnable, CONTENT_RECOMMEND_WAIT_TIME);
        }
    }

    @CoreEvent(clientClass = IChannelLinkClient.class)
    public void updateCurrentChannelInfo(ChannelInfo channelInfo) {
        // The margin refresh runs even for a null channelInfo; only after it does a null end the
        // handler.
        showProgramInfoComponent();
        if (channelInfo == null)
            return;
        // Mic-queue mode starts the 10-second countdown. Any other mode cancels it and hides the
        // panel, notifying showMicCardLayout with true if the panel was visible.
        if (channelInfo.channelMode == ChannelInfo.ChannelMode.MicQueue_Mode) {
            getHandler().removeCallbacks(contentRecommendRunnable);
            getHandler().postDelayed(contentRecommendRunnable, CONTENT_RECOMMEND_WAIT_TIME);
        } else {
            getHandler().removeCallbacks(contentRecommendRunnable);
            hideContentRecommendView(true, true);
        }
    }

    @CoreEvent(clientClass = ITouchComponentClient.class)
    public void onSwipeLandScape(String alphaType) {
        // alphaType must not be null. Values other than the two swipe directions are ignored.
        if (alphaType.equals("swipe_left")) {
            hideImgShowScreenElements();
            hideImgLeaveChannel();
        } else if (alphaType.equals("swipe_right")) {
            showImgShowScreenElements();
            showImgLeaveChannel();
        }
    }

    private void showImgShowScreenElements() {
        if (imgShowScreenElements != null) {
            // Alpha is reset to 255 before the view is made visible, so a button left partly faded
            // by transformSwipeAlpha comes back fully opaque.
            updateViewAlpha(imgShowScreenElements, 255);
            imgShowScreenElements.setVisibility(View.VISIBLE);
        }
    }

    private void hideImgShowScreenElements() {
        if (imgShowScreenElements != null) {
            updateViewAlpha(imgShowScreenElements, 0);
            imgShowScreenElements.setVisibility(View.GONE);
        }
    }

    private void showImgLeaveChannel() {
        if (imgLeaveChannel != null) {
            updateViewAlpha(imgLeaveChannel, 255);
            imgLeaveChannel.setVisibility(View.VISIBLE);
        }
    }

    private void hideImgLeaveChannel() {
        if (imgLeaveChannel != null) {
            updateViewAlpha(imgLeaveChannel, 0);
            imgLeaveChannel.setVisibility(View.GONE);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        try {
            super.onConfigurationChanged(newConfig);
            // Re-reads the width after a rotation so the swipe fraction uses the new width. On
            // failure the old width is kept and only an error is logged.
            int width = ScreenUtils.getScreenWidth(getContext());
            //配置变化后重新获取屏幕宽度
            screenWidth = width;
        } catch (Throwable e) {
            MLogger.error(TAG, "onConfigurationChanged error");
        }
    }

    @Override
    public void transformSwipeAlpha(float x) {
        if (screenWidth > 0) {
            // x is a float, so this is float division. Example: screenWidth 1080 and x 540 give
            // 0.5 * 255, which truncates to 127. A negative x or an x beyond the width gives an
            // out-of-range alpha, and nothing changes.
            int alpha = (int) ((x / screenWidth) * 255);
            if (imgShowScreenElements != null && imgLeaveChannel != null) {
                //满足0 ~ 255，才做设置
                if (alpha >= 0 && alpha <= 255) {
                    // Any swipe in range makes both buttons visible, even ones hidden with GONE,
                    // before their alpha is applied.
                    if (imgShowScreenElements.getVisibility() != View.VISIBLE) {
                        imgShowScreenElements.setVisibility(View.VISIBLE);
                    }
                    if (imgLeaveChannel.getVisibility() != View.VISIBLE) {
                        imgLeaveChannel.setVisibility(View.VISIBLE);
                    }
                    try {
                        // Below API 16 the int setAlpha of ImageView is used; from API 16
                        // setImageAlpha is used. Both take 0 to 255.
                        if (Build.VERSION.SDK_INT < 16) {
                            imgShowScreenElements.setAlpha(alpha);
                            imgLeaveChannel.setAlpha(alpha);
                        } else {
                            imgShowScreenElements.setImageAlpha(alpha);
                            imgLeaveChannel.setImageAlpha(alpha);
                        }

                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    @CoreEvent(clientClass = IChannelLinkClient.class)
    public void onJoinChannelSuccess(ChannelInfo channelInfo) {
        // Joining hides the panel without a mic-card notice. A pending runnable is not cancelled
        // here, but it re-checks channel state when it fires.
        hideContentRecommendView(false, false);
    }

    @CoreEvent(clientClass = IChannelLinkClient.class)
    public void leaveCurrentChannel(ChannelInfo channelInfo) {
        getHandler().removeCallbacks(contentRecommendRunnable);
        hideContentRecommendView(false, false);
    }

    @CoreEvent(clientClass = IChannelLinkClient.class)
    public void updateCurrentChannelMicQueue(List<Long> uidList, long singerUid, long ownerUid, boolean isLock) {
        // A non-empty queue cancels the countdown and hides the panel with
        // showMicCardLayout(true). A null or empty list re-arms it.
        if (uidList != null && uidList.size() > 0) {
            getHandler().removeCallbacks(contentRecommendRunnable);
            hideContentRecommendView(true, true);
        } else {
            getHandler().removeCallbacks(contentRecommendRunnable);
            getHandler().postDelayed(contentRecommendRunnable, CONTENT_RECOMMEND_WAIT_TIME);
        }
    }

    @Override
    @CoreEvent(clientClass = IConnectivityClient.class)
    public void onConnectivityChange(IConnectivityCore.ConnectivityState oldState, IConnectivityCore.ConnectivityState newState) {
        // Only transitions into or out of NetworkUnavailable act. Reconnecting re-arms the
        // countdown. Losing the network hides the panel but leaves any pending runnable to
        // re-check its conditions when it fires.
        if (oldState == IConnectivityCore.ConnectivityState.NetworkUnavailable
                && newState != IConnectivityCore.ConnectivityState.NetworkUnavailable) {
            getHandler().removeCallbacks(contentRecommendRunnable);
            getHandler().postDelayed(contentRecommendRunnable, CONTENT_RECOMMEND_WAIT_TIME);
        } else if (oldState != IConnectivityCore.ConnectivityState.NetworkUnavailable
                && newState == IConnectivityCore.ConnectivityState.NetworkUnavailable) {
            hideContentRecommendView(false, false);
        }
    }

    /**
     * Silently ignores a null view or an alpha outside 0 to 255. API-specific setter failures are
     * logged, not thrown.
     */
    public void updateViewAlpha(final ImageView imageView, int alpha) {
        if (imageView != null) {
            if (alpha >= 0 && alpha <= 255) {
                try {
                    if (Build.VERSION.SDK_INT < 16) {
                        imageView.setAlpha(alpha);
                    } else {
                        imageView.setImageAlpha(alpha);
                    }
                } catch (Throwable e) {
                    MLogger.error(TAG, e);
                }
            }
        }
    }

    @CoreEvent(clientClass = IMediaVideoBasicClient.class)
    public void onMediaVideoBasicFirstHasVideo(int userNum, long ssrc, long appId, long sid, boolean hasVideo) {
        // A first frame report without video arms the countdown; one with video cancels it and
        // hides the panel.
        if (!hasVideo) {
            getHandler().removeCallbacks(contentRecommendRunnable);
            getHandler().postDelayed(contentRecommendRunnable, CONTENT_RECOMMEND_WAIT_TIME);
        } else {
            getHandler().removeCallbacks(contentRecommendRunnable);
            hideContentRecommendView(false, false);
        }
    }

    @CoreEvent(clientClass = IMediaClient.class)
    public void onVideoAutomaticallyStop() {
        getHandler().removeCallbacks(contentRecommendRunnable);
        getHandler().postDelayed(contentRecommendRunnable, CONTENT_RECOMMEND_WAIT_TIME);
    }

    @CoreEvent(clientClass = IMediaVideoBasicClient.class)
    public void onMediaVideoBasicStreamArrive(int leftStream, int cnt) {
        getHandler().removeCallbacks(contentRecommendRunnable);
        hideContentRecommendView(false, false);
    }

    @CoreEvent(clientClass = IMediaClient.class)
    public void onVideoChanged() {
        // Acts only when at least one stream exists; with an empty stream list, the panel state
        // and any countdown are left as they are.
        if (CoreManager.getMediaCore().getStreamListSize() > 0) {
            getHandler().removeCallbacks(contentRecommendRunnable);
            hideContentRecommendView(false, false);
        }
    }

    @CoreEvent(clientClass = IMediaVideoBasicClient.class)
    public void onShowMediaVideoLoading() {
        getHandler().removeCallbacks(contentRecommendRunnable);
        hideContentRecommendView(false, false);
    }

    /**
     * Single shared instance. Every caller removes this same object before posting it, so at most
     * one countdown is pending at a time.
     */
    Runnable contentRecommendRunnable = new Runnable() {
        {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public void run() {
            // Drops any other queued post of itself so that one firing makes one request.
            getHandler().removeCallbacks(contentRecommendRunnable);
            // Skips when any media stream exists, the channel is not In_Channel, or the mic-queue
            // uid list is null or non-empty. After that, the channel must be in MicQueue_Mode.
            if (CoreManager.getMediaCore().getStreamListSize() > 0
                    //上麦，不显示
                    || CoreManager.getChannelController().getChannelState() != ChannelState.In_Channel
                    || CoreManager.getChannelController().getMicQueueUids() == null
                    || (CoreManager.getChannelController().getMicQueueUids().size() > 0)) {
                return;
            }
            ChannelInfo channelInfo = CoreManager.getChannelController().getCurrentChannelInfo();
            if (channelInfo == null
                    || channelInfo.channelMode != ChannelInfo.ChannelMode.MicQueue_Mode) {
                return;
            }
            // The child fragment is added before the request so it exists when
            // showContentRecommendComponent is broadcast. The flag is set so the reply is
            // accepted.
            initContentRecommendFragment();
            contentRecommendShown = true;
            CoreManager.getCore(MediaVideoBasicCore.class).requestContentRecommendInfo();
        }
    };

    @CoreEvent(clientClass = IMediaVideoBasicClient.class)
    public void onContentRecommendInfo(String resCode, long ttl, List<LiveContentRecommendInfo> infoList) {
        // A null or empty resCode is ignored and leaves the flag untouched. "success" proceeds;
        // any other code hides the panel.
        if (resCode == null || resCode.isEmpty())
            return;
        if (resCode.equals("success")) {
            if (infoList == null)
                return;
            // Same checks as the runnable, repeated because streams, queue or mode may change
            // between the request and its reply.
            if (CoreManager.getMediaCore().getStreamListSize() > 0
                    //上麦，不显示
                    || CoreManager.getChannelController().getChannelState() != ChannelState.In_Channel
                    || CoreManager.getChannelController().getMicQueueUids() == null
                    || (CoreManager.getChannelController().getMicQueueUids().size() > 0)) {
                return;
            }
            ChannelInfo channelInfo = CoreManager.getChannelController().getCurrentChannelInfo();
            if (channelInfo == null
                    || channelInfo.channelMode != ChannelInfo.ChannelMode.MicQueue_Mode) {
                return;
            }
            // Also requires that no hide has cleared the flag since the request went out.
            if (contentRecommendView == null || !contentRecommendShown) {
                return;
            }
            if (CoreManager.getCore(MediaVideoBasicCore.class).isContentRecommendDisabled()) {
                return;
            }
            // Order matters here. Clients first hide the mic card layout, then the container
            // becomes visible, then ttl and the list go to clients to fill the panel. A non-null
            // empty list still shows the container.
            CoreManager.notifyClients(IMediaVideoBasicClient.class, "showMicCardLayout", false);
            contentRecommendView.setVisibility(View.VISIBLE);
            CoreManager.notifyClients(IMediaVideoBasicClient.class, "showContentRecommendComponent", ttl, infoList);
        } else {
            hideContentRecommendView(false, false);
        }
    }

    private void initContentRecommendFragment() {
        // The tag lookup prevents a second instance. commitAllowingStateLoss lets the commit go
        // ahead even after state has been saved, and that transaction is not kept if state is
        // later restored.
        Fragment contentRecommendComponent = getChildFragmentManager().findFragmentByTag(CONTENT_RECOMMEND_COMPONENT_TAG);
        if (contentRecommendComponent == null) {
            FragmentManager fm = getChildFragmentManager();
            FragmentTransaction fragmentTransaction = fm.beginTransaction();
            contentRecommendComponent = ContentRecommendComponent.newInstance();
            fragmentTransaction.replace(R.id.basic_live_content_recommend_componet, contentRecommendComponent, CONTENT_RECOMMEND_COMPONENT_TAG);
            fragmentTransaction.commitAllowingStateLoss();
        }
    }

    private void hideContentRecommendView(boolean micCardLayout, boolean isRequest) {
        // Cleared unconditionally, even when the panel is already hidden, so a reply still in
        // flight is rejected.
        contentRecommendShown = false;
        // The container is hidden, and the mic card notified, only if it was visible. isRequest is
        // passed as the showMicCardLayout argument.
        if (contentRecommendView != null && contentRecommendView.getVisibility() == View.VISIBLE) {
            contentRecommendView.setVisibility(View.GONE);
            if (micCardLayout) {
                CoreManager.notifyClients(IMediaVideoBasicClient.class, "showMicCardLayout", isRequest);
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancels a pending recommendation countdown so it does not run after this view is torn
        // down.
        getHandler().removeCallbacks(contentRecommendRunnable);
    }
}
