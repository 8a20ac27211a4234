/*
 * Shows up to two live video streams in one container and sizes and places them for orientation,
 * stream count, full-screen style, layout mode flags and an open web view. The layout result is
 * also published to MediaVideoBasicCore as view sites. Lifecycle callbacks subscribe the two
 * YYVideoView instances to MediaCore and start, auto-stop or unsubscribe video. CoreEvent handlers
 * react to stream, decode-size, connectivity, channel and VR events. They switch between the live
 * video, a loading overlay and a static mic card image. Layout, visibility and VR state all run
 * through updateVideoModeAndSize, handleVideoChanged and updateMicCardBackground.
 */
package com.yy.mobile.ui.meidabasicvideoview;

import android.content.res.Configuration;
import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.duowan.mobile.Constant;
import com.duowan.mobile.entlive.R;
import com.yy.mobile.image.DecodeOptions;
import com.yy.mobile.image.ImageLoader;
import com.yy.mobile.image.ImageRequest;
import com.yy.mobile.image.RecycleImageView;
import com.yy.mobile.statistic.StatTaskScheduler;
import com.yy.mobile.ui.basicchanneltemplate.component.Component;
import com.yy.mobile.ui.basicchanneltemplate.uicore.IBasicComponentClient;
import com.yy.mobile.ui.chatemotion.uicore.SensitiveFilterConfig;
import com.yy.mobile.ui.meidabasicvideoview.uicore.IMediaVideoBasicClient;
import com.yy.mobile.ui.meidabasicvideoview.uicore.MediaVideoBasicCore;
import com.yy.mobile.ui.profile.uicore.IProfileBasicClient;
import com.yy.mobile.ui.programinfo.SecondVideoInfoComponent;
import com.yy.mobile.ui.touch.uicore.ITouchComponentClient;
import com.yy.mobile.ui.utils.DensityUtils;
import com.yy.mobile.ui.utils.dialog.DialogLinkManager;
import com.yy.mobile.util.NetworkUtils;
import com.yy.mobile.util.StringUtils;
import com.yy.mobile.util.log.MLogger;
import com.yy.vr.VRMotionWrapper;
import com.garvato.core.CoreEvent;
import com.garvato.core.CoreManager;
import com.garvato.core.auth.IAuthCore;
import com.garvato.core.basechannel.ChannelController;
import com.garvato.core.basechannel.IChannelLinkClient;
import com.garvato.core.channel.ChannelInfo;
import com.garvato.core.channel.ChannelState;
import com.garvato.core.ent.IEntClient;
import com.garvato.core.media.IMediaClient;
import com.garvato.core.media.IYYVideoView;
import com.garvato.core.media.MediaControl;
import com.garvato.core.media.MediaCore;
import com.garvato.core.media.MediaState;
import com.garvato.core.media.VideoStreamInfo;
import com.garvato.core.media.YYVideoCodeRateInfo;
import com.garvato.core.media.YYVideoView;
import com.garvato.core.pcu.ITerminalChannelReportCore;
import com.garvato.core.statistic.LiveStudioVideoSwipeSwitchTimecost;
import com.garvato.core.statistic.StatisticApi;
import com.garvato.core.statistic.VideoBroadcastPlayTimecost;
import com.garvato.core.statistic.VideoLoadTimecost;
import com.garvato.core.utils.ClientNotifier;
import com.garvato.core.utils.IConnectivityClient;
import com.garvato.core.utils.IConnectivityCore;
import com.garvato.core.webview.IWebViewClient;

import java.util.List;

/**
 * Child fragments go through getChildFragmentManager, and delayed work goes through the
 * Component's getHandler. Each named Runnable field below can be removed by identity, so a repost
 * replaces a pending one instead of stacking.
 */
public class MediaBasicVideoViewFragment extends Component {
    private static final String TAG = "MediaBasicVideoViewFragment";
    public final static String KEY_MODE_INFO = "KEYMODEINFO";

    /* 上麦副视频窗口id */
    public final static String SECOND_VIDEO_INFO_TAG = "second_video_info";
    /**
     * Core references are fetched once in onCreate and used by every later callback, so no handler
     * may run before onCreate.
     */
    private MediaCore mediaCore;
    private ChannelController channelCore;
    private MediaVideoBasicCore mediaVideoBasicCore;

    /* 业务布局fragmentManager */
    private FragmentManager fragmentManager;

    // 全部的fragment的根节点的view
    private View fragmentView;

    /*加载中图片*/
    private ImageView yyLoadingImage;

    /*全部视频窗口的根容器*/
    private FrameLayout rootLayout;

    /*全部视频窗口的容器*/
    private FrameLayout videoLayout;

    /*第一路视频*/
    private FrameLayout video1Layout;
    /*第二路视频*/
    private FrameLayout video2Layout;
    private YYVideoView videoView1;
    private YYVideoView videoView2;
    /*共用的视频的背景容器*/
    private View videoBgLayout;

    private RelativeLayout vrTipsLayout;

    private TextView videoCodeRateText;

    /*图片卡片*/
    private RelativeLayout micPicLayout;
    private RecycleImageView micCardImage;
    private RecycleImageView micCardBgImage;

    /**
     * Mode info used for the last completed layout. updateVideoModeAndSize compares it with the
     * core's current info to skip unchanged relayouts. fixVideoLayout reads videoHeightMarginTop
     * from it. It is saved in onSaveInstanceState and read back in restoreModeInfo.
     */
    private MediaVideoModeInfo modeInfo;
    private VRMotionWrapper vrMotionWrapper;
    private SensitiveFilterConfig vrLiveHelper;
    private TextView micNetworkText;
    /*主视频和第二路视频显示的信息*/
    private MediaVideoViewSite secondVideoLocation = new MediaVideoViewSite();
    /**
     * These two site objects are created once and changed in place on every layout pass, then
     * handed to MediaVideoBasicCore. The core therefore holds these same instances, not a fresh
     * object per layout.
     */
    private MediaVideoViewSite firstVideoLocation = new MediaVideoViewSite();
    /**
     * Stream count seen at the last full layout. If only the number of streams changes while the
     * mode styles stay equal, the relayout still runs.
     */
    private int lastStreamCount = 0;

    private DialogLinkManager mDialogManager;
    private Toast mToast;
    /**
     * 当前竖屏卡片图片地址
     */
    private String micCardUrlPortrait = null;
    /**
     * Set by notifyResetVisible. In landscape while playing, it chooses whether the second window
     * sits at the bottom right or the middle right.
     */
    private boolean hasWebView = false;

    /**
     * Posted 50 ms after a layout size change. onLayoutSizeChanged removes it first, so a burst of
     * size events ends in one forced relayout.
     */
    private Runnable refreshVideoModeRunnable = new Runnable() {
        @Override
        public void run() {
            updateVideoModeAndSize(true);
        }
    };

    /**
     * Posted 5000 ms after onCreateView, so the loading overlay is taken down even if no
     * first-frame or hide event arrives.
     */
    private Runnable hideVideoBgRunnable = new Runnable() {
        @Override
        public void run() {
            hideLinearlayout_videobg();
        }
    };

    /**
     * Posted 600 ms after a view enters Video_Loading while the other view has not started. It
     * shows the overlay only if loading is still going on then, so short loads do not flash it.
     */
    private Runnable checkVideoLoadingRunnable = new Runnable() {

        @Override
        public void run() {
            // Only acts while at least one of the two views has not started; once both are in
            // Video_Start nothing is shown.
            if (checkActivityValid() && (videoView1.getVideoState() != IYYVideoView.VideoState.Video_Start || videoView2.getVideoState() != IYYVideoView.VideoState.Video_Start)) {
                // The overlay needs a view actually in Video_Loading. The pending hide timer is
                // cancelled first so it does not remove the overlay just shown.
                if (videoView1.getVideoState() == IYYVideoView.VideoState.Video_Loading || videoView2.getVideoState() == IYYVideoView.VideoState.Video_Loading) {
                    getHandler().removeCallbacks(hideVideoBgRunnable);
                    showLinearlayout_videobg();
                    hideVrTips();
                }
            }
        }
    };
    /*标记当前是PC连麦还是手机连麦*/
    boolean isPcLianMai = false;
    /**
     * These three flags are written only by notifyVideoMode and onTransChannelLianMai, which each
     * force a relayout. getVideoViewSize, fixVideoLayout, fixVideoSizeAndMode and
     * updateVideoModeAndSize read them to pick sizes, gravity and scale modes.
     */
    boolean isPhoneLianMai = false;
    boolean shouldPKLianMai = false;

    private Runnable hideVrTipsRunnable = new Runnable() {
        @Override
        public void run() {
            hideVrTips();
        }
    };

    /**
     * Posted 1500 ms after onCreateView to attach the SecondVideoInfoComponent child fragment
     * after the view is in place.
     */
    private Runnable showSecondVideoInfoRunnable = new Runnable() {
        @Override
        public void run() {
            showSecondVideoInfoComponent();
        }
    };


    public MediaBasicVideoViewFragment() {
    }

    public static MediaBasicVideoViewFragment newInstance() {
        return new MediaBasicVideoViewFragment();
    }

    /**
     * The dialog manager is built here with the current context. showModeSelectDialog builds a new
     * one if onDestroy has cleared it.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mediaCore = CoreManager.getMediaCore();
        channelCore = CoreManager.getChannelController();
        mediaVideoBasicCore = CoreManager.getCore(MediaVideoBasicCore.class);
        mDialogManager = new DialogLinkManager(getContext());
        vrLiveHelper = CoreManager.getCore(SensitiveFilterConfig.class);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        MLogger.info(TAG, "onCreateView");
        // On recreation the saved mode info comes back before the views are built, so the first
        // layout pass compares against it.
        if (null != savedInstanceState) {
            restoreModeInfo(savedInstanceState);
        }

        fragmentView = inflater.inflate(R.layout.fragment_basic_mediavideo, container, false);
        rootLayout = (FrameLayout) fragmentView.findViewById(R.id.layout_basic_media_video_root);
        videoLayout = (FrameLayout) fragmentView.findViewById(R.id.layout_basic_media_video);
        video1Layout = (FrameLayout) fragmentView.findViewById(R.id.basic_media_relativelayout1);
        video2Layout = (FrameLayout) fragmentView.findViewById(R.id.basic_media_relativelayout2);
        videoView1 = (YYVideoView) fragmentView.findViewById(R.id.layout_video_view);
        videoView2 = (YYVideoView) fragmentView.findViewById(R.id.layout_video_view2);

        videoBgLayout = fragmentView.findViewById(R.id.linearlayout_videobg);
        vrTipsLayout = (RelativeLayout) fragmentView.findViewById(R.id.vr_video_360_tips);
        vrTipsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideVrTips();
            }
        });
        yyLoadingImage = (ImageView) fragmentView.findViewById(R.id.yylogo_loading);
        videoCodeRateText = (TextView) fragmentView.findViewById(R.id.tv_video_code_rate_changing);
        //卡片信息
        micPicLayout = (RelativeLayout) fragmentView.findViewById(R.id.layout_mic_pic);
        micCardBgImage = (RecycleImageView) fragmentView.findViewById(R.id.iv_mic_card_bg);
        micCardImage = (RecycleImageView) fragmentView.findViewById(R.id.iv_mic_card);
        micNetworkText = (TextView) fragmentView.findViewById(R.id.iv_mic_network);
        // The loading overlay is shown at start only when the core asks for it and the user has
        // not switched video off.
        if (mediaVideoBasicCore.isMediaVideoLoadingShown() && !mediaVideoBasicCore.isStopSwitchOn()) {
            showLinearlayout_videobg();
        }
        // Backstop: the overlay is hidden after 5000 ms whatever happens to the stream.
        getHandler().postDelayed(hideVideoBgRunnable, 5000);
        setRootViewBackground(false);
        // The non-Wi-Fi toast shows at most once per enable of the stop-flag switch. Clearing the
        // switch here also stops onSwipeVertical from showing it again.
        if (isMobileNetwork() && mediaVideoBasicCore.isStopFlagSwitchEnabled() && !mediaVideoBasicCore.isConnectivityPromptShown()) {
            showNonWifiToast();
            mediaVideoBasicCore.setStopFlagSwitchEnabled(false);
        }

        //延迟显示上麦副视频窗口组件
        getHandler().postDelayed(showSecondVideoInfoRunnable, 1500);
        // Both views are subscribed as soon as they exist. onResume subscribes again only when
        // MediaCore reports either view as not subscribed.
        mediaCore.subscribeVideo(videoView1, videoView2);

        MLogger.info(TAG, "onCreateView");

        return fragmentView;
    }


    @Override
    public void onStart() {
        MLogger.info(TAG, "onStart");
        try {
            MLogger.info(TAG, "onStart: state = " + mediaCore.getMediaState()
                    + " HasVideo = " + mediaCore.hasVideo() + " mediaVideoBasicCore.isStopSwitchOn() = " + mediaVideoBasicCore.isStopSwitchOn());
            super.onStart();
            // Auto_Stop_Video is the state onStop sets through autoStopVideo. Coming back to the
            // foreground restarts only video the fragment stopped itself, and passes the current
            // orientation with it.
            if (mediaCore.getMediaState() == MediaState.Auto_Stop_Video) {
                mediaCore.startVideo();
                mediaCore.setMediaVideoOrientation(getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT);
            }
            // The foreground flag is set even if restarting fails, because the Throwable is caught
            // and logged.
            mediaCore.setForeground(true);
        } catch (Throwable e) {
            MLogger.error(TAG, e);
        }

    }

    @Override
    public void onResume() {
        MLogger.info(TAG, "onResume: state = " + mediaCore.getMediaState()
                + " HasVideo = " + mediaCore.hasVideo() + " mediaVideoBasicCore.isStopSwitchOn() = " + mediaVideoBasicCore.isStopSwitchOn());
        super.onResume();
        // A plain Stop_Video is restarted only when the user's stop switch is off, so video the
        // user turned off stays off across pause and resume.
        if (mediaCore.getMediaState() == MediaState.Stop_Video) {
            if (!mediaVideoBasicCore.isStopSwitchOn()) {
                mediaCore.startVideo();
                mediaCore.setMediaVideoOrientation(getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT);
            }
        }
        // If either view lost its subscription, MediaCore is resumed and both are subscribed again
        // before the network and VR checks.
        if (!mediaCore.isVideoSubscribed(videoView1) || !mediaCore.isVideoSubscribed(videoView2)) {
            CoreManager.getMediaCore().onResume();
            mediaCore.subscribeVideo(videoView1, videoView2);
        }
        updateNoNetworkLayout();

        // If isLive is true, the existing VR wrapper gets its sensor turned on or off to match
        // isMediaReady, and profile clients are told to refresh their wrapper. Otherwise the
        // wrapper, its sensor and the touch forwarding on the first view are released.
        if (((MediaControl) mediaCore).isLive()) {
            MLogger.debug(TAG, "onResume mVRMotionWithTouchWrapper getIsVrStreamLive = true");
            if (vrMotionWrapper != null) {
                MLogger.debug(TAG, "onResume mVRMotionWithTouchWrapper");
                if (((MediaControl) mediaCore).isMediaReady()) {
                    vrMotionWrapper.enableSensor();
                    MLogger.debug(TAG, "onResume mVRMotionWithTouchWrapper enableSensor");
                } else {
                    vrMotionWrapper.disableSensor();
                    MLogger.debug(TAG, "onResume mVRMotionWithTouchWrapper disableSensor");
                }
                CoreManager.notifyClients(IProfileBasicClient.class, "setVRMotionWithTouchWrapper");
            }
        } else {
            if (vrMotionWrapper != null) {
                if (vrMotionWrapper.isRegistered()) {
                    vrMotionWrapper.disableSensor();
                }
                videoView1.setOnTouchListener(null);
                vrMotionWrapper = null;
            }
            MLogger.debug(TAG, "onResume mVRMotionWithTouchWrapper getIsVrStreamLive = false");
        }
    }

    @Override
    public void onPause() {
        MLogger.info(TAG, "onPause: state = " + mediaCore.getMediaState()
                + " HasVideo = " + mediaCore.hasVideo() + " mediaVideoBasicCore.isStopSwitchOn() = " + mediaVideoBasicCore.isStopSwitchOn());
        super.onPause();
        // The motion sensor is released whenever the fragment leaves the foreground. onResume
        // turns it back on if the media is ready.
        if (vrMotionWrapper != null) {
            if (vrMotionWrapper.isRegistered()) {
                vrMotionWrapper.disableSensor();
                MLogger.debug(TAG, "onPause mVRMotionWithTouchWrapper disableSensor");
            }
        }
    }

    @Override
    public void onStop() {
        MLogger.info(TAG, "onStop: state = " + mediaCore.getMediaState()
                + " HasVideo = " + mediaCore.hasVideo() + " mediaVideoBasicCore.isStopSwitchOn() = " + mediaVideoBasicCore.isStopSwitchOn());
        // Video that is running is moved to Auto_Stop_Video rather than Stop_Video, which is how
        // onStart tells it apart from a user stop. MediaCore is then paused and the views
        // unsubscribed.
        if (mediaCore.isVideoSubscribed(videoView1) || mediaCore.isVideoSubscribed(videoView2)) {
            if (mediaCore.getMediaState() == MediaState.Start_Video) {
                mediaCore.autoStopVideo();
            }
            CoreManager.getMediaCore().onPause();
            mediaCore.unsubscribeVideo();
        }
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        MLogger.info(TAG, "onDestroyView: state = " + mediaCore.getMediaState()
                + " HasVideo = " + mediaCore.hasVideo() + " mediaVideoBasicCore.isStopSwitchOn() = " + mediaVideoBasicCore.isStopSwitchOn());
        // All five named delayed tasks are removed with the view, since each one touches views or
        // child fragments that are going away.
        if (null != getHandler()) {
            getHandler().removeCallbacks(hideVrTipsRunnable);
            getHandler().removeCallbacks(refreshVideoModeRunnable);
            getHandler().removeCallbacks(hideVideoBgRunnable);
            getHandler().removeCallbacks(checkVideoLoadingRunnable);
            getHandler().removeCallbacks(showSecondVideoInfoRunnable);
        }
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        MLogger.info(TAG, "onDestroy: state = " + mediaCore.getMediaState()
                + " HasVideo = " + mediaCore.hasVideo() + " mediaVideoBasicCore.isStopSwitchOn() = " + mediaVideoBasicCore.isStopSwitchOn());
        if (vrMotionWrapper != null) {
            if (vrMotionWrapper.isRegistered()) {
                vrMotionWrapper.disableSensor();
                MLogger.debug(TAG, "onDestroy mVRMotionWithTouchWrapper disableSensor");
            }
            videoView1.setOnTouchListener(null);
            vrMotionWrapper = null;
        }
        // If any view is still subscribed, it is dropped and MediaCore is paused before the
        // fragment is destroyed.
        if (mediaCore.isVideoSubscribed(videoView1) || mediaCore.isVideoSubscribed(videoView2)) {
            mediaCore.unsubscribeVideo();
            CoreManager.getMediaCore().onPause();
        }

        if (mDialogManager != null) {
            mDialogManager = null;
        }
        if (mToast != null) {
            mToast.cancel();
            mToast = null;
        }
        super.onDestroy();
    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stored under KEY_MODE_INFO as a Serializable so restoreModeInfo can read it back in
        // onCreateView.
        outState.putSerializable(KEY_MODE_INFO, modeInfo);

    }

    /**
     * The Toast is reused and only its text replaced, so repeated calls update one toast instead
     * of queuing several. Nothing is shown when the activity is invalid or there is no context.
     */
    private void showNonWifiToast() {
        if (checkActivityValid()) {
            if (mToast == null) {
                if (getContext() == null) {
                    return;
                }
                mToast = Toast.makeText(getContext(), "您正在使用非WIFI网络观看直播", Toast.LENGTH_SHORT);
            } else {
                mToast.setText("您正在使用非WIFI网络观看直播");
            }
            mToast.show();
        }
    }

    /**
     * If the bundle lacks the key, the core's current mode info is used instead. With a null
     * bundle modeInfo is left unchanged.
     */
    private void restoreModeInfo(Bundle savedInstantstate) {
        if (null != savedInstantstate) {
            if (savedInstantstate.containsKey(KEY_MODE_INFO)) {
                modeInfo = (MediaVideoModeInfo) savedInstantstate.getSerializable(KEY_MODE_INFO);
                MLogger.info(TAG, "reSavedInstanceState   mMediaVideoModeInfo = " + modeInfo);
            } else {
                modeInfo = mediaVideoBasicCore.getVideoModeInfo();
                MLogger.info(TAG, "reSavedInstanceState key is null ");
            }
        }
    }

    /**
     * Measures the area used as full screen. In landscape the height is the display height and the
     * width is the fragment view width, falling back to the visible window frame and then the
     * display width when a value is 0. In portrait the height is the fragment view height, falling
     * back to the visible frame height; if that is also 0, the display height minus the frame top
     * is used. The width is the display width.
     */
    private MediaVideoViewSize getFullScreenSize() {
        MediaVideoViewSize mediaVideoViewSize = new MediaVideoViewSize();
        int layoutViewHeight = 0;
        int screenWidth = 0;
        if (isLandScape()) {
            layoutViewHeight = getActivity().getResources().getDisplayMetrics().heightPixels;

            screenWidth = fragmentView.getWidth();
            // The fragment view can still report width 0 before its first layout pass, hence the
            // two fallbacks.
            if (screenWidth == 0) {
                Rect rect = new Rect();
                getActivity().getWindow().getDecorView()
                        .getWindowVisibleDisplayFrame(rect);
                screenWidth = rect.width();
            }
            if (screenWidth == 0) {
                screenWidth = getActivity().getResources().getDisplayMetrics().widthPixels;
            }
        } else {
            layoutViewHeight = fragmentView.getHeight();
            if (layoutViewHeight == 0) {
                Rect rect = new Rect();
                getActivity().getWindow().getDecorView()
                        .getWindowVisibleDisplayFrame(rect);
                // A zero-height visible frame means the frame is unusable, so the display height
                // less its top offset is used.
                if (rect.height() == 0) {
                    layoutViewHeight = getActivity().getResources().getDisplayMetrics().heightPixels - rect.top;
                } else {
                    layoutViewHeight = rect.height();
                }
            }
            screenWidth = getActivity().getResources().getDisplayMetrics().widthPixels;
        }

        mediaVideoViewSize.videoHeight = layoutViewHeight;
        mediaVideoViewSize.screenWidth = screenWidth;
        MLogger.info(TAG, "getFullScreenSize : layoutViewHeight = " + layoutViewHeight + ", screenWidth = " + screenWidth);
        return mediaVideoViewSize;
    }

    /**
     * Size for the non-full-screen portrait box. The default height is the
     * basic_media_video_height dimension, and it is replaced only when the display width exceeds
     * 100 px.
     */
    private MediaVideoViewSize getVideoViewSize(int originalScreen) {
        MediaVideoViewSize mediaVideoViewSize = new MediaVideoViewSize();
        int screenWidth = getActivity().getResources().getDisplayMetrics().widthPixels;
        int layoutViewHeight = getActivity().getResources().getDimensionPixelOffset(R.dimen.basic_media_video_height);

        if (screenWidth > 100) {
            //非PK状态且originalScreen为1时，高度为屏幕宽度的16/9
            if (originalScreen == 1 && !shouldPKLianMai) {
                // Example: width 1080 and originalScreen 1 outside PK give height (int)(1.7777778
                // × 1080) = 1920.
                layoutViewHeight = (int) (1.7777778F * screenWidth);
            } else {
                //高度为屏幕宽度的3/4
                layoutViewHeight = (int) (0.75F * screenWidth);
                // Example: width 1080 gives height (int)(0.75 × 1080) = 810. With isPcLianMai and
                // exactly one stream, the width is halved to 540 while the height stays 810.
                if (isPcLianMai && mediaCore.getStreamListSize() == 1) {
                    //PC连麦时视频宽度减半
                    screenWidth = screenWidth / 2;
                }
            }
        }

        mediaVideoViewSize.videoHeight = layoutViewHeight;
        mediaVideoViewSize.screenWidth = screenWidth;
        MLogger.info(TAG, "mediaVideoViewSize = " + mediaVideoViewSize);
        return mediaVideoViewSize;
    }

    /**
     * Applies the computed size to the outer video container. It does nothing but log while the
     * activity is invalid.
     */
    private void fixVideoLayout(MediaVideoViewSize mediaVideoViewSize, boolean isTop) {
        if (checkActivityValid()) {
            if (videoLayout != null) {
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(mediaVideoViewSize.screenWidth, mediaVideoViewSize.videoHeight);

                // Landscape and top-aligned layouts are centered with no margin. Other layouts
                // keep the default gravity, or left gravity for isPcLianMai, plus a top margin of
                // modeInfo.videoHeightMarginTop dp.
                if (isLandScape() || isTop) {
                    //横屏时直播放置在屏幕中央
                    params.gravity = Gravity.CENTER;

                    params.setMargins(0, 0, 0, 0);
                } else {
                    if (isPcLianMai) {
                        //PC连麦居左
                      params.gravity = Gravity.LEFT;
                    }
                    // modeInfo is non-null here because updateVideoModeAndSize assigns it before
                    // calling this method.
                    params.setMargins(0, DensityUtils.dip2px(getActivity(), modeInfo.videoHeightMarginTop), 0, 0);
                }

                videoLayout.setLayoutParams(params);
                videoLayout.requestLayout();
            }
            MLogger.info(MediaBasicVideoViewFragment.TAG, "fixedVideoLayout isLandScape = " + isLandScape()
                    + " screenWidth = " + mediaVideoViewSize.screenWidth + " videoHeight = " + mediaVideoViewSize.videoHeight + "  isTop = " + isTop);
        } else {
            MLogger.info(MediaBasicVideoViewFragment.TAG, "fixedVideoLayout is not checkActivityValid");
        }
    }

    /**
     * Sizes the two stream windows and saves their locations to the core. While MediaControl
     * reports isPlaying, the first window fills the size and the second is a small window anchored
     * right. Otherwise two or more streams are shown as a full-size window plus an inset, or split
     * side by side, and a single stream fills the box. Sizes from the mode info are in dp and
     * converted with dip2px.
     */
    private void fixVideoSizeAndMode(MediaVideoViewSize mediaVideoViewSize, boolean fullScreenFlag, boolean isTop) {
        MLogger.info(TAG, "fixedVideoSizeAndModeFlag first mediaCore.getStreamListSize() = "
                + mediaCore.getStreamListSize() + "((IMediaCoreEXT)ICoreManagerBase.getCore(IMediaCore.class)).getIsConneectorLive() = "
                + ((MediaControl) CoreManager.getCore(MediaCore.class)).isPlaying());

        MediaVideoModeInfo mediaVideoModeInfo = mediaVideoBasicCore.getVideoModeInfo();
        // isPlaying here picks the full-main plus small-right-window layout whatever the stream
        // count is.
        if (((MediaControl) CoreManager.getCore(MediaCore.class)).isPlaying()) {
            if (!isLandScape()) {
                MLogger.info(TAG, "mediaVideoViewSize.videoHeight = " + mediaVideoViewSize.videoHeight + "  mediaVideoViewSize.screenWidth = " + mediaVideoViewSize.screenWidth
                        + "   mediaVideoModeInfo.width = " + mediaVideoModeInfo.width + "  mediaVideoModeInfo.height = " + mediaVideoModeInfo.height
                        + "  DensityUtil.dip2px(getActivity(), mediaVideoModeInfo.height) = " + DensityUtils.dip2px(getActivity(), mediaVideoModeInfo.height)
                        + " DensityUtil.dip2px(getActivity(), mediaVideoModeInfo.width) = " + DensityUtils.dip2px(getActivity(), mediaVideoModeInfo.width));

                // Portrait while playing: the second window is modeInfo.width × modeInfo.height
                // dp, aligned right and vertically centered, with no margins.
                setVideo1Size(mediaVideoViewSize.videoHeight, mediaVideoViewSize.screenWidth, 0, 0, 0, 0);
                setVideo2SizeWithGravity(DensityUtils.dip2px(getActivity(), mediaVideoModeInfo.height),
                        DensityUtils.dip2px(getActivity(), mediaVideoModeInfo.width), 0, 0, 0, 0, Gravity.RIGHT | Gravity.CENTER_VERTICAL);

                // Saved x = box width − window width − modeInfo.x, and y = box height − window
                // height − modeInfo.y, all in px. Example: box width 1080, window width 300 px, x
                // offset 30 px gives x = 750. The last argument is fixed at 48 dp.
                saveSecondVideoLocation(mediaVideoViewSize.screenWidth - DensityUtils.dip2px(getActivity(), mediaVideoModeInfo.width) - DensityUtils.dip2px(getActivity(), mediaVideoModeInfo.x),
                        mediaVideoViewSize.videoHeight - DensityUtils.dip2px(getActivity(), mediaVideoModeInfo.height) - DensityUtils.dip2px(getActivity(), mediaVideoModeInfo.y),
                        DensityUtils.dip2px(getActivity(), mediaVideoModeInfo.width), DensityUtils.dip2px(getActivity(), mediaVideoModeInfo.height),
                        0, DensityUtils.dip2px(getActivity(), 48.0F));
                saveFirstVideoLocation(0, 0, mediaVideoViewSize.screenWidth, mediaVideoViewSize.videoHeight, 0);

            } else {
                setVideo1Size(mediaVideoViewSize.videoHeight, mediaVideoViewSize.screenWidth, 0, 0, 0, 0);
                //有网页时子视频靠右下
                if (hasWebView) {
                    setVideo2SizeWithGravity(DensityUtils.dip2px(getActivity(), mediaVideoModeInfo.height),
                            DensityUtils.dip2px(getActivity(), mediaVideoModeInfo.width), 0, 0, 0, 0, Gravity.RIGHT | Gravity.BOTTOM);
                } else {
                    setVideo2SizeWithGravity(DensityUtils.dip2px(getActivity(), mediaVideoModeInfo.height),
                            DensityUtils.dip2px(getActivity(), mediaVideoModeInfo.width), 0, 0, 0, 0, Gravity.RIGHT | Gravity.CENTER_VERTICAL);
                }

                // Same saved x and y as in portrait, but the last argument is the window height
                // plus twice modeInfo.y, both in px.
                saveSecondVideoLocation(mediaVideoViewSize.screenWidth - DensityUtils.dip2px(getActivity(), mediaVideoModeInfo.width) - DensityUtils.dip2px(getActivity(), mediaVideoModeInfo.x),
                        mediaVideoViewSize.videoHeight - DensityUtils.dip2px(getActivity(), mediaVideoModeInfo.height) - DensityUtils.dip2px(getActivity(), mediaVideoModeInfo.y),
                        DensityUtils.dip2px(getActivity(), mediaVideoModeInfo.width), DensityUtils.dip2px(getActivity(), mediaVideoModeInfo.height),
                        0, DensityUtils.dip2px(getActivity(), mediaVideoModeInfo.height) + DensityUtils.dip2px(getActivity(), mediaVideoModeInfo.y) * 2);
                saveFirstVideoLocation(0, 0, mediaVideoViewSize.screenWidth, mediaVideoViewSize.videoHeight, 0);
            }
            // While playing, the main stream keeps its aspect ratio and the small window fills its
            // box.
            setVideoScaleModeFlag(Constant.ScaleMode.AspectFit, Constant.ScaleMode.FillParent);
        } else {
            // Two or more streams and not playing.
            if (mediaCore.getStreamListSize() >= 2) {
                MLogger.info(TAG, "fixedVideoSizeAndModeFlag mediaCore.getStreamListSize() = " + mediaCore.getStreamListSize());
                // Full-screen portrait: the main stream fills the box and the second is placed by
                // margins. The left margin is box width − window width − modeInfo.x, and the
                // bottom margin is modeInfo.y.
                if (fullScreenFlag && !isLandScape()) {
                    setVideo1Size(mediaVideoViewSize.videoHeight, mediaVideoViewSize.screenWidth, 0, 0, 0, 0);
                    setVideo2Size(DensityUtils.dip2px(getActivity(), mediaVideoModeInfo.height),
                            DensityUtils.dip2px(getActivity(), mediaVideoModeInfo.width),
                            (mediaVideoViewSize.screenWidth
                                    - DensityUtils.dip2px(getActivity(), mediaVideoModeInfo.width) - DensityUtils.dip2px(getActivity(), mediaVideoModeInfo.x)),
                            0, 0,
                            DensityUtils.dip2px(getActivity(), mediaVideoModeInfo.y));
                    saveSecondVideoLocation(mediaVideoViewSize.screenWidth - DensityUtils.dip2px(getActivity(), mediaVideoModeInfo.width) - DensityUtils.dip2px(getActivity(), mediaVideoModeInfo.x),
                            mediaVideoViewSize.videoHeight - DensityUtils.dip2px(getActivity(), mediaVideoModeInfo.height) - DensityUtils.dip2px(getActivity(), mediaVideoModeInfo.y),
                            DensityUtils.dip2px(getActivity(), mediaVideoModeInfo.width), DensityUtils.dip2px(getActivity(), mediaVideoModeInfo.height),
                            0, DensityUtils.dip2px(getActivity(), mediaVideoModeInfo.height) + DensityUtils.dip2px(getActivity(), mediaVideoModeInfo.y));
                    saveFirstVideoLocation(0, 0, mediaVideoViewSize.screenWidth, mediaVideoViewSize.videoHeight, 0);
                    setVideoScaleModeFlag(Constant.ScaleMode.ClipToBounds, Constant.ScaleMode.ClipToBounds);
                } else {
                    // Side-by-side split. Example: box width 1080 gives two 540-px halves, the
                    // second offset 540 px from the left, both at the full box height.
                    setVideo1Size(mediaVideoViewSize.videoHeight,
                            mediaVideoViewSize.screenWidth / 2,
                            0, 0, 0, 0);
                    setVideo2Size(mediaVideoViewSize.videoHeight,
                            mediaVideoViewSize.screenWidth / 2,
                            mediaVideoViewSize.screenWidth / 2,
                            0, 0, 0);
                    // A top-aligned layout saves y 0 and style 0. Otherwise y is 80 dp and style
                    // 1, the style that showVrTips and updateVrTipsMargin test for their 80-dp top
                    // margin.
                    saveSecondVideoLocation(mediaVideoViewSize.screenWidth / 2,
                            DensityUtils.dip2px(getActivity(), isTop ? 0.0F : 80.0F),
                            mediaVideoViewSize.screenWidth / 2, mediaVideoViewSize.videoHeight,
                            isTop ? 0 : 1, 0);
                    saveFirstVideoLocation(0,
                            DensityUtils.dip2px(getActivity(), isTop ? 0.0F : 80.0F),
                            mediaVideoViewSize.screenWidth / 2, mediaVideoViewSize.videoHeight,
                            isTop ? 0 : 1);
                    setVideoScaleModeFlag(Constant.ScaleMode.ClipToBounds, Constant.ScaleMode.ClipToBounds);
                }
            } else {
                // Single stream (or none): the first window takes the whole box.
                setVideo1Size(mediaVideoViewSize.videoHeight,
                        mediaVideoViewSize.screenWidth, 0, 0, 0, 0);

                // Full-screen and isPcLianMai layouts crop to fill. The centered box keeps the
                // aspect ratio of both views.
                if (fullScreenFlag || isPcLianMai) {
                    //全屏或者PC连麦，视频充满全屏
                    setVideoScaleModeFlag(Constant.ScaleMode.ClipToBounds, Constant.ScaleMode.ClipToBounds);
                } else {
                    //居中，不充满全屏
                    setVideoScaleModeFlag(Constant.ScaleMode.AspectFit, Constant.ScaleMode.AspectFit);
                }

                // With isPhoneLianMai, a 210-dp-high window location is saved at the bottom right,
                // offset by modeInfo.x and modeInfo.y, even though no second window is sized here.
                // Otherwise an empty site is saved.
                if (isPhoneLianMai) {
                    saveSecondVideoLocation(mediaVideoViewSize.screenWidth - DensityUtils.dip2px(getActivity(), mediaVideoModeInfo.width) - DensityUtils.dip2px(getActivity(), mediaVideoModeInfo.x),
                            mediaVideoViewSize.videoHeight - DensityUtils.dip2px(getActivity(), 210.0F) - DensityUtils.dip2px(getActivity(), mediaVideoModeInfo.y),
                            DensityUtils.dip2px(getActivity(), mediaVideoModeInfo.width), DensityUtils.dip2px(getActivity(), 210.0F),
                            0, DensityUtils.dip2px(getActivity(), mediaVideoModeInfo.y) + DensityUtils.dip2px(getActivity(), 210.0F));
                } else {
                    saveSecondVideoLocation(0, 0, 0, 0, isTop ? 0 : 1, 0);
                }
                saveFirstVideoLocation(0, DensityUtils.dip2px(getActivity(), isTop ? 0.0F : 80.0F), mediaVideoViewSize.screenWidth,
                        mediaVideoViewSize.videoHeight, isTop ? 0 : 1);
            }
        }
    }

    /**
     * Overwrites size and margins in the first window's existing FrameLayout params. It does
     * nothing if the layout or its params are missing, so gravity set elsewhere is kept.
     */
    private void setVideo1Size(int height, int width, int left, int top, int right, int bottom) {
        MLogger.info(TAG, "setVideo1Size : int height, int width, int left, int top, int right, int bottom :" + height + "," + width + "," + left + "," + top + "," + right + "," + bottom);

        if (video1Layout != null) {
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) video1Layout.getLayoutParams();

            if (params != null) {
                params.height = height;
                params.width = width;
                params.setMargins(left, top, right, bottom);

                video1Layout.setLayoutParams(params);
                video1Layout.requestLayout();
            }
        }
    }

    /**
     * Like setVideo2Size but also replaces the gravity. That is how the small window is anchored
     * right while playing.
     */
    private void setVideo2SizeWithGravity(int height, int width, int left, int top, int right, int bottom, int gravity) {
        MLogger.info(TAG, "setPCVideo2Size : int height, int width, int left, int top, int right, int bottom, int gravity :" + height + ","
                + width + "," + left + "," + top + "," + right + "," + bottom + "," + gravity);

        if (video2Layout != null) {
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) video2Layout.getLayoutParams();

            if (params != null) {
                params.height = height;
                params.width = width;
                params.setMargins(left, top, right, bottom);
                params.gravity = gravity;

                video2Layout.setLayoutParams(params);
                video2Layout.requestLayout();
            }
        }
    }

    /**
     * Leaves the second window's gravity as it was, so the position comes only from the margins
     * given.
     */
    private void setVideo2Size(int height, int width, int left, int top, int right, int bottom) {
        MLogger.info(TAG, "setVideo2Size : int height, int width, int left, int top, int right, int bottom :" + height + "," + width + "," + left + "," + top + "," + right + "," + bottom);

        if (video2Layout != null) {
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) video2Layout.getLayoutParams();

            if (params != null) {
                params.height = height;
                params.width = width;
                params.setMargins(left, top, right, bottom);

                video2Layout.setLayoutParams(params);
                video2Layout.requestLayout();
            }
        }
    }

    /**
     * Main layout entry. It reads the core's mode info, decides full-screen, size and top
     * alignment from orientation, isPlaying, stream count and the lianmai flags, then applies
     * fixVideoLayout and fixVideoSizeAndMode. Finally it notifies IMediaVideoBasicClient of
     * onMediaVideoModeChange. With needUpdate false, the work is skipped when the styles,
     * originalScreen and stream count are all unchanged.
     */
    private void updateVideoModeAndSize(boolean needUpdate) {
        MediaVideoModeInfo mediaVideoModeInfo = mediaVideoBasicCore.getVideoModeInfo();
        // No layout without mode info or a valid activity. lastStreamCount and modeInfo also stay
        // unchanged in that case.
        if (null == mediaVideoModeInfo || !checkActivityValid()) {
            MLogger.error(TAG, "setVideoModeAndSize  MediaVideoModeInfo is null or checkActivityValid is false");
            return;
        }
        MLogger.info(TAG, "setVideoModeAndSize start needRefresh = " + needUpdate + " mediaVideoModeInfo " + mediaVideoModeInfo);

        //确保子视频在主视频之上
        setZOrderOnTopView(false, true);
        video2Layout.bringToFront();
        video2Layout.requestLayout();

        //模式和流数量都未变化时不重新布局
        if (!needUpdate && modeInfo != null
                && (modeInfo.horizontalStyle == mediaVideoModeInfo.horizontalStyle
                && (modeInfo.verticalStyle == mediaVideoModeInfo.verticalStyle)
                && modeInfo.originalScreen == mediaVideoModeInfo.originalScreen)
                && lastStreamCount == mediaCore.getStreamListSize()) {
            // The z-order and bringToFront above still run on a skipped pass, so the second window
            // stays above the first after every stream event.
            return;
        }

        MLogger.info(TAG, "setVideoModeAndSize abc ");
        try {
            // The comparison state is recorded before layout. A Throwable thrown further down is
            // logged, and the pass still counts as done for the next comparison.
            lastStreamCount = mediaCore.getStreamListSize();
            modeInfo = mediaVideoModeInfo;
            boolean isFullScreenFlag = false;
            MediaVideoViewSize mediaVideoViewSize = null;
            boolean isTop = false;
            // While playing, landscape uses the full-screen size, centered and top-aligned, and
            // full screen follows horizontalStyle. Portrait always uses the box size and is not
            // top-aligned.
            if (((MediaControl) CoreManager.getCore(MediaCore.class)).isPlaying()) {
                if (isLandScape()) {
                    isFullScreenFlag = mediaVideoModeInfo.horizontalStyle != 0;
                    mediaVideoViewSize = getFullScreenSize();
                    MLogger.info(TAG, "setVideoModeAndSize is LandScape mediaVideoModeInfo = " + mediaVideoModeInfo + " mediaVideoViewSize = " + mediaVideoViewSize);
                    isTop = true;
                } else {
                    mediaVideoViewSize = getVideoViewSize(mediaVideoModeInfo.originalScreen);
                    MLogger.info(TAG, "mMediaVideoModeInfo.isConneectorLive = " + modeInfo.isConneectorLive + "  setVideoModeAndSize not LandScape mediaVideoModeInfo = " + mediaVideoModeInfo + " mediaVideoViewSize = " + mediaVideoViewSize);
                    isTop = false;
                }
            } else if (isLandScape()) {
                isFullScreenFlag = mediaVideoModeInfo.horizontalStyle != 0;
                mediaVideoViewSize = getFullScreenSize();
                MLogger.info(TAG, "setVideoModeAndSize is LandScape mediaVideoModeInfo = " + mediaVideoModeInfo + " mediaVideoViewSize = " + mediaVideoViewSize);
                isTop = true;
            } else {
                // Portrait, not playing: full screen starts from verticalStyle != 0.
                isFullScreenFlag = mediaVideoModeInfo.verticalStyle != 0;
                // Two streams with originalScreen 1 and verticalStyle 0 are still forced to full
                // screen.
                if (mediaCore.getStreamListSize() == 2 && mediaVideoModeInfo.originalScreen == 1 && mediaVideoModeInfo.verticalStyle == 0) {
                    isFullScreenFlag = true;
                }
                // shouldPKLianMai overrides both rules above and always keeps the box layout.
                if (shouldPKLianMai) {
                    isFullScreenFlag = false;
                }
                if (isFullScreenFlag) {
                    mediaVideoViewSize = getFullScreenSize();
                } else {
                    mediaVideoViewSize = getVideoViewSize(mediaVideoModeInfo.originalScreen);
                }
                // Example: originalScreen 1 with one stream is top-aligned even when not full
                // screen. With two streams the full-screen flag decides instead.
                isTop = isFullScreenFlag || (mediaVideoModeInfo.originalScreen == 1 && mediaCore.getStreamListSize() == 1);
                MLogger.info(TAG, "setVideoModeAndSize not LandScape mediaVideoModeInfo = " + mediaVideoModeInfo + " mediaVideoViewSize = " + mediaVideoViewSize);
            }

            // The outer container is sized first, then the inner windows and the sites saved to
            // the core.
            fixVideoLayout(mediaVideoViewSize, isTop);
            fixVideoSizeAndMode(mediaVideoViewSize, isFullScreenFlag, isTop);
            if (videoLayout != null) {
                videoLayout.requestLayout();
            }
            // A failing listener is caught on its own, so it cannot be taken for a layout failure.
            try {
                CoreManager.notifyClients(IMediaVideoBasicClient.class, "onMediaVideoModeChange");
            } catch (Throwable e) {
                MLogger.error(TAG, e);
            }
        } catch (Throwable e) {
            MLogger.error(TAG, e);
        }
    }

    /**
     * Z-order is changed only when both views currently render through a SurfaceView. Setting the
     * second surface on top and as a media overlay is what makes the small window draw over the
     * main stream.
     */
    private void setZOrderOnTopView(boolean firstView, boolean secondView) {
        MLogger.info(TAG, "setZOrderOnTopView videoTop " + firstView + " video2Top = " + secondView);

        if (null != videoView1 && null != videoView1.getExistingView() &&
                videoView1.getExistingView() instanceof SurfaceView &&
                videoView2 != null && videoView2.getExistingView() != null &&
                videoView2.getExistingView() instanceof SurfaceView) {

            SurfaceView video2SurfaceView = (SurfaceView) videoView2.getExistingView();
            video2SurfaceView.setZOrderOnTop(secondView);
            video2SurfaceView.setZOrderMediaOverlay(secondView);

            SurfaceView videoSurfaceView = (SurfaceView) videoView1.getExistingView();
            videoSurfaceView.setZOrderOnTop(firstView);
            videoSurfaceView.setZOrderMediaOverlay(firstView);

            MLogger.info(TAG, "setZOrderOnTopView videoTop " + firstView + " video2Top = " + secondView);
        }
    }

    /**
     * Applies the mode both to the render view that already exists, if there is one, and to the
     * YYVideoView itself.
     */
    private void setVideoScaleModeFlag(Constant.ScaleMode video1ScaleModeFlag, Constant.ScaleMode video2ScaleModeFlag) {
        MLogger.info(TAG, "setVideoScaleModeFlag video1ScaleModeFlag = " + video1ScaleModeFlag + " video2ScaleModeFlag = " + video2ScaleModeFlag);

        if (videoView1 != null) {
            if (videoView1.getExistingView() != null) {
                videoView1.getExistingView().setScaleMode(video1ScaleModeFlag);
            }
            videoView1.setVideoScaleMode(video1ScaleModeFlag);
        }
        if (videoView2 != null) {
            if (videoView2.getExistingView() != null) {
                videoView2.getExistingView().setScaleMode(video2ScaleModeFlag);
            }
            videoView2.setVideoScaleMode(video2ScaleModeFlag);
        }
    }

    /**
     * Any pending delayed refresh is dropped and the relayout forced now, so orientation,
     * background, card image, media orientation, the full-screen statistic and the VR tip margin
     * all change together.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        MLogger.info(TAG, "onConfigurationChanged configuration = " + newConfig.orientation);
        if (null != getHandler()) {
            getHandler().removeCallbacks(refreshVideoModeRunnable);
        }
        updateVideoModeAndSize(true);
        setRootViewBackground(true);
        updateMicCardBackground();

        mediaCore.setMediaVideoOrientation(newConfig.orientation == Configuration.ORIENTATION_PORTRAIT);
        mediaCore.setMediaVideoOrientation(newConfig.orientation == Configuration.ORIENTATION_PORTRAIT);
        try {
            // The full-screen statistic is "1" in landscape and "0" otherwise. A failure to reach
            // the report core is only logged.
            CoreManager.getCore(ITerminalChannelReportCore.class).getVideoStatisticsData().fullScreen = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE ? "1" : "0";
        } catch (Throwable e) {
            MLogger.error(TAG, e);
        }

        // The VR tip layout is refitted to the new orientation even if it is hidden.
        updateVrTipsMargin(newConfig.orientation == Configuration.ORIENTATION_PORTRAIT);
    }

    /**
     * Layout size changes are debounced: each call removes the pending refresh and posts a new one
     * 50 ms later, and only while the activity is valid.
     */
    @CoreEvent(clientClass = IBasicComponentClient.class)
    public void onLayoutSizeChanged(int w, int h, int oldw, int oldh) {
        MLogger.info(TAG, "onLayoutSizeChanged w = " + w + " h = " + h + " oldw = " + oldw + " oldh = " + oldh);
        if (null != getHandler()) {
            getHandler().removeCallbacks(refreshVideoModeRunnable);
            if (checkActivityValid()) {
                getHandler().postDelayed(refreshVideoModeRunnable, 50);
            }
        }

    }

    /**
     * Arrivals with a zero width or height are ignored. Otherwise a non-forced relayout runs,
     * which exits early when nothing that matters has changed.
     */
    @CoreEvent(clientClass = IMediaVideoBasicClient.class)
    public void onMediaVideoBasicStreamArrive(int videoWidth, int videoHeight) {
        if (videoWidth != 0 && videoHeight != 0) {
            MLogger.info(TAG, "onMediaVideoBasicStreamArrive MediaVideoModeInfo = " + mediaVideoBasicCore.getVideoModeInfo());
            updateVideoModeAndSize(false);
        }
    }

    /**
     * Decode size changes trigger the same non-forced relayout; the stream info passed in is only
     * logged.
     */
    @CoreEvent(clientClass = IMediaVideoBasicClient.class)
    public void onMediaVideoBasicDecodingVideoSizeChanged(List<VideoStreamInfo> videoStreamInfos, VideoStreamInfo videoStreamInfo) {
        MLogger.info(TAG, "onMediaVideoBasicDecodingVideoSizeChanged videoStreamInfo = " + videoStreamInfo);
        updateVideoModeAndSize(false);
    }

    /**
     * When any stream exists the card is hidden whatever isShowingVideo says. Without streams it
     * follows the flag.
     */
    @CoreEvent(clientClass = IMediaVideoBasicClient.class)
    public void showMicCardLayout(boolean isShowingVideo) {
        MLogger.info(TAG, "showMicCardLayout visible = " + isShowingVideo);
        // The card background is refreshed in both cases. updateMicCardBackground does nothing
        // unless the card layout ended up visible.
        if (mediaCore.getStreamListSize() > 0) {
            micPicLayout.setVisibility(View.GONE);
        } else {
            micPicLayout.setVisibility(isShowingVideo ? View.VISIBLE : View.GONE);
        }
        updateMicCardBackground();
    }

    /**
     * Shows the card only when there are no streams, then refreshes its background.
     */
    @CoreEvent(clientClass = IMediaVideoBasicClient.class)
    public void onMediaVideoBasicAutomaticallyStop() {
        MLogger.info(TAG, "onMediaVideoBasicAutomaticallyStop");
        if (mediaCore.getStreamListSize() <= 0) {
            micPicLayout.setVisibility(View.VISIBLE);
        }
        updateMicCardBackground();
    }

    @CoreEvent(clientClass = IMediaVideoBasicClient.class)
    public void onShowMediaVideoLoading() {
        MLogger.info(TAG, "onShowMediaVideoLoading");
        showLinearlayout_videobg();
    }

    /**
     * With no video and no streams, the loading overlay is replaced by the mic card.
     */
    @CoreEvent(clientClass = IMediaVideoBasicClient.class)
    public void onMediaVideoBasicFirstHasVideo(int oldAppid, long oldTopAsid, long oldTopSid, long oldSubsid, boolean hasVideo) {
        MLogger.info(TAG, "onMediaVideoBasicFirstHasVideo appid = " + oldAppid + " topAsid = " + oldTopAsid + " topsid = " + oldTopSid + " subsid = " + oldSubsid + " hasVideo = " + hasVideo);
        if (!hasVideo && mediaCore.getStreamListSize() <= 0) {
            hideLinearlayout_videobg();
            micPicLayout.setVisibility(View.VISIBLE);
            updateMicCardBackground();
        }
    }

    /**
     * Reacts to network changes. Losing the network hides the video windows and shows the card.
     * Regaining it shows the windows again unless the user stopped video. Mobile data may stop
     * playback behind a confirmation dialog, and Wi-Fi may restart video after 3000 ms.
     */
    @CoreEvent(clientClass = IConnectivityClient.class)
    @Override
    public void onConnectivityChange(IConnectivityCore.ConnectivityState previousState, IConnectivityCore.ConnectivityState currentState) {
        MLogger.info(TAG, "onConnectivityChange previousState = " + previousState.name() + ", currentState = "
                + currentState.name() + " mediaVideoBasicCore.isStopSwitchOn() = "
                + mediaVideoBasicCore.isStopSwitchOn() + " mediaCore.getStreamListSize() = " + mediaCore.getStreamListSize());
        // Lost connection: the windows become INVISIBLE rather than GONE, so their layout space is
        // kept.
        if (previousState != IConnectivityCore.ConnectivityState.NetworkUnavailable
                && currentState == IConnectivityCore.ConnectivityState.NetworkUnavailable) {
            if (video1Layout.getVisibility() == View.VISIBLE) {
                video1Layout.setVisibility(View.INVISIBLE);
            }
            if (video2Layout.getVisibility() == View.VISIBLE) {
                MLogger.debug(this, "3948533398996423667channelRelativeLayout2.setVisibility(View.GONE)111");
                video2Layout.setVisibility(View.INVISIBLE);
            }
            hideLinearlayout_videobg();
            micPicLayout.setVisibility(View.VISIBLE);
            updateMicCardBackground();
        } else if (previousState == IConnectivityCore.ConnectivityState.NetworkUnavailable
                && currentState != IConnectivityCore.ConnectivityState.NetworkUnavailable) {
            // Regained connection: the windows come back only when the user's stop switch is off.
            // A view with no stream (Video_NULL) stays invisible inside its visible container.
            if (!mediaVideoBasicCore.isStopSwitchOn()) {
                video1Layout.setVisibility(View.VISIBLE);
                video2Layout.setVisibility(View.VISIBLE);
                if (videoView1.getVideoState() == IYYVideoView.VideoState.Video_NULL) {
                    videoView1.setVisibility(View.INVISIBLE);
                }
                if (videoView2.getVideoState() == IYYVideoView.VideoState.Video_NULL) {
                    videoView2.setVisibility(View.INVISIBLE);
                }
                micPicLayout.setVisibility(View.GONE);
            }
            if (null != micNetworkText) {
                micNetworkText.setVisibility(View.GONE);
            }
            updateMicCardBackground();
        }

        // On mobile data the dialog path is taken only when shouldShowModeSelectDialog holds, the
        // user is in the channel, streams exist and video is running. Otherwise only the non-Wi-Fi
        // toast is shown.
        if (currentState == IConnectivityCore.ConnectivityState.ConnectedViaMobile) {
            if (checkActivityValid() && shouldShowModeSelectDialog()
                    && channelCore.getChannelState() == ChannelState.In_Channel
                    && mediaCore.getStreamListSize() > 0 && mediaCore.getMediaState() == MediaState.Start_Video) {
                // The same conditions are checked again after 3000 ms, because the network or
                // channel may have changed during the wait.
                getHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Playback is stopped and both windows hidden while the dialog is shown.
                        // showModeSelectDialog itself waits a further 50 ms.
                        if (checkActivityValid() && shouldShowModeSelectDialog()
                                && channelCore.getChannelState() == ChannelState.In_Channel
                                && mediaCore.getStreamListSize() > 0
                                && mediaCore.getMediaState() == MediaState.Start_Video) {
                            showModeSelectDialog();
                            mediaCore.stopVideo();
                            hideLinearlayout_videobg();
                            video1Layout.setVisibility(View.GONE);
                            videoView1.setKeepScreenOn(false);
                            MLogger.debug(this, "3948533398996423667channelRelativeLayout2.setVisibility(View.GONE)222");
                            video2Layout.setVisibility(View.GONE);
                            videoView2.setKeepScreenOn(false);
                            micPicLayout.setVisibility(View.VISIBLE);
                            updateMicCardBackground();
                        }

                    }
                }, 3000);

            } else {
                showNonWifiToast();

            }

        }
        // Wi-Fi: video is restarted after 3000 ms only if Wi-Fi is still active, the user is in
        // the channel, video is not running, there is video, the stop switch is off and the
        // fragment is resumed. Any open mobile-data dialog is dismissed at once.
        if (currentState == IConnectivityCore.ConnectivityState.ConnectedViaWifi) {
            getHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (isWifiNetwork()
                            && channelCore.getChannelState() == ChannelState.In_Channel
                            && mediaCore.getMediaState() != MediaState.Start_Video
                            && mediaCore.hasVideo()
                            && !mediaVideoBasicCore.isStopSwitchOn()
                            && isResumed()) {
                        MLogger.info(TAG, "onConnectivityChange ConnectedViaWifi is startVideo");
                        mediaCore.startVideo();
                        micPicLayout.setVisibility(View.GONE);
                    }
                }
            }, 3000);
            if (mDialogManager != null && mDialogManager.isDialogShowing()) {
                mDialogManager.dismissDialog();
            }
        }
    }

    /**
     * Applies the same show-once non-Wi-Fi toast rule as onCreateView when the user swipes
     * vertically.
     */
    @CoreEvent(clientClass = ITouchComponentClient.class)
    public void onSwipeVertical() {
        MLogger.info(TAG, "onSwipeVertical");
        if (isMobileNetwork() && mediaVideoBasicCore.isStopFlagSwitchEnabled() && !mediaVideoBasicCore.isConnectivityPromptShown()) {
            showNonWifiToast();
            mediaVideoBasicCore.setStopFlagSwitchEnabled(false);
        }
    }

    @CoreEvent(clientClass = IChannelLinkClient.class)
    public void updateCurrentChannelInfo(ChannelInfo channelInfo) {
        MLogger.info(TAG, "updateCurrentChannelInfo  channelInfo = " + channelInfo);
        updateMicCardBackground();
    }

    /**
     * The first rendered frame takes down the loading overlay and cancels any pending loading
     * check.
     */
    @CoreEvent(clientClass = IMediaClient.class)
    public void onMediaVideoFirstFrameRenderNotify() {
        MLogger.info(TAG, "onMediaVideoFirstFrameRenderNotify");
        hideLinearlayout_videobg();
    }
    @CoreEvent(clientClass = IMediaVideoBasicClient.class)
    public void onHideMediaVideoLoading() {
        MLogger.info(TAG, "onHideMediaVideoLoading");
        hideLinearlayout_videobg();
    }

    /**
     * Shows the loading overlay. With no network, only the network text is shown and the overlay
     * itself stays as it was. Otherwise it shows the animated loading image and a status line.
     */
    private void showLinearlayout_videobg() {
        MLogger.info(TAG, "showLinearlayout_videobg");
        if (checkActivityValid()) {
            try {
                if (isLandScape()) {
                    videoBgLayout.setBackgroundResource(R.drawable.live_room_loading_bg);
                } else {
                    videoBgLayout.setBackgroundResource(R.drawable.live_room_loading_bg);
                }
            } catch (Throwable e) {
                MLogger.error(TAG, e);
            }
            // isNetworkUnavailable returns false for an invalid activity, but this block already
            // requires a valid one.
            if (isNetworkUnavailable()) {
                micNetworkText.setVisibility(View.VISIBLE);
            } else {
                micNetworkText.setVisibility(View.GONE);
                videoBgLayout.setVisibility(View.VISIBLE);
                // setYYLoading makes the image visible. The drawable must be an AnimationDrawable
                // for the cast that follows.
                setYYLoading(getResources().getDrawable(R.drawable.mediavideobase_progress_drawable_new));
                ((AnimationDrawable) yyLoadingImage.getDrawable()).start();
                // The status line names the target quality only while the first view reports a
                // code-rate switch in progress with a valid index. Otherwise it shows the plain
                // loading text.
                YYVideoCodeRateInfo rateInfo = videoView1.getVideoCodeRateInfo();
                // The getChangingCodeRateIndex() >= 0 check is what keeps
                // getVideoCodeRateQualityText from looking up a negative index.
                if (rateInfo != null && rateInfo.hasCodeRateList() && rateInfo.codeRateChangeState == YYVideoCodeRateInfo.State.Changing && rateInfo.getChangingCodeRateIndex() >= 0) {
                    videoCodeRateText.setText(getString(R.string.str_video_code_rate_changing, getVideoCodeRateQualityText(rateInfo)));
                } else {
                    videoCodeRateText.setText(getString(R.string.str_video_loading_state));
                }
                videoCodeRateText.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Cancels any pending loading check before hiding, so the overlay cannot come back after a
     * frame has been shown. The image drawable must be an AnimationDrawable for the stop cast.
     */
    private void hideLinearlayout_videobg() {
        MLogger.info(TAG, "hideLinearlayout_videobg");
        // The handler is checked for null only here; the animation cast and view calls below
        // assume onCreateView has run.
        if (null != getHandler()) {
            getHandler().removeCallbacks(checkVideoLoadingRunnable);
        }
        ((AnimationDrawable) yyLoadingImage.getDrawable()).stop();
        videoBgLayout.setVisibility(View.GONE);
        yyLoadingImage.setVisibility(View.GONE);
        videoCodeRateText.setVisibility(View.GONE);
    }

    /**
     * Each stream change runs handleVideoChanged and then refreshes the mic card.
     */
    @CoreEvent(clientClass = IMediaClient.class)
    public void onVideoChanged() {
        MLogger.info(TAG, "onVideoChanged start");
        handleVideoChanged();
        MLogger.info(TAG, "onVideoChanged over");
        updateMicCardBackground();
    }

    /**
     * Toggles the motion sensor of the current VR wrapper, stores the new state in MediaControl
     * and tells profile clients to refresh. A toast is shown when the sensor ends up off. It does
     * nothing when no wrapper exists.
     */
    @CoreEvent(clientClass = IMediaVideoBasicClient.class)
    public void onClickVrSensor() {
        if (vrMotionWrapper != null) {
            if (vrMotionWrapper.isRegistered()) {
                vrMotionWrapper.disableSensor();
                MLogger.debug(TAG, "onClickVrSensor mVRMotionWithTouchWrapper disableSensor");
            } else {
                vrMotionWrapper.enableSensor();
                MLogger.debug(TAG, "onClickVrSensor mVRMotionWithTouchWrapper enableSensor");
            }
            // The state is read back from the wrapper after the toggle rather than inverted by
            // hand, so MediaControl gets what the wrapper actually did.
            boolean isSensorEnable = vrMotionWrapper.isRegistered();
            if (!isSensorEnable) {
                toast(R.string.vr_sensor_close_tips);
            }
            ((MediaControl) mediaCore).setVrSensorEnabled(isSensorEnable);
            CoreManager.notifyClients(IProfileBasicClient.class, "setVRMotionWithTouchWrapper");
        }
    }

    /**
     * Called when the first view starts. When isLive is true it sets up touch and motion input on
     * the first view, or reports a failure after 2000 ms if the blacklist or sensor check fails.
     * When isLive is false it tears down any wrapper.
     */
    private void bindVrMotion() {
        if (((MediaControl) mediaCore).isLive()) {
            MLogger.info(TAG, "is vr stream mode");
            // In the blacklist case no wrapper is created, and profile clients get
            // notifyJoinVrLiveFailed after 2000 ms.
            if (vrLiveHelper.isVrLiveBlackList()) {
                MLogger.info(TAG, "isVrLiveBlackList = " + vrLiveHelper.isVrLiveBlackList());
                getHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        CoreManager.notifyClients(IProfileBasicClient.class, "notifyJoinVrLiveFailed");
                    }
                }, 2000);
            } else {
                // The wrapper is created only once. Later calls reuse it and only attach the scale
                // and touch listeners again.
                if (vrMotionWrapper == null) {
                    vrMotionWrapper = new VRMotionWrapper(getContext());
                    // The initial scale comes from MediaControl's playback rate; the listener
                    // below writes scale changes back there.
                    float scale = ((MediaControl) mediaCore).getPlaybackRate();
                    vrMotionWrapper.setScale(scale);
                    vrMotionWrapper.init();
                    // Sensor support is recorded in vrLiveHelper before it is tested, so
                    // showVrTips can read the same answer later.
                    vrLiveHelper.setSensorSupport(vrMotionWrapper.isSensorSupport());
                    // Without sensor support the new wrapper is dropped and the method returns
                    // before any listener is attached. Failure is reported after 2000 ms.
                    if (!vrLiveHelper.isSensorSupport()) {
                        MLogger.info(TAG, "isSensorSupport = " + vrMotionWrapper.isSensorSupport());
                        getHandler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                CoreManager.notifyClients(IProfileBasicClient.class, "notifyJoinVrLiveFailed");
                            }
                        }, 2000);
                        vrMotionWrapper = null;
                        return;
                    }
                    // The sensor runs only while the media is ready, matching what onResume does.
                    if (((MediaControl) mediaCore).isMediaReady()) {
                        vrMotionWrapper.enableSensor();
                        MLogger.debug(TAG, "bindVideoVRMotionWithTouchWrapper mVRMotionWithTouchWrapper enableSensor");
                    } else {
                        vrMotionWrapper.disableSensor();
                        MLogger.debug(TAG, "bindVideoVRMotionWithTouchWrapper mVRMotionWithTouchWrapper disableSensor");
                    }
                }
                // Pinch scale from the wrapper is passed back to MediaControl as the playback
                // rate.
                vrMotionWrapper.setScaleListener(new VRMotionWrapper.ScaleChangeListener() {
                    @Override
                    public void onScaleChanged(float scale) {
                        ((MediaControl) mediaCore).setPlaybackRate(scale);
                    }
                });
                // Touches on the first view are consumed only while a wrapper exists. After it is
                // cleared, events fall through to normal handling.
                videoView1.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        boolean result = false;
                        if (vrMotionWrapper != null) {
                            vrMotionWrapper.onTouchEvent(event);
                            result = true;
                        }
                        return result;
                    }
                });
                // After 2000 ms profile clients are asked to show and to take the wrapper.
                getHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        CoreManager.notifyClients(IProfileBasicClient.class, "showVRMotionWithTouchWrapper");
                        CoreManager.notifyClients(IProfileBasicClient.class, "setVRMotionWithTouchWrapper");
                    }
                }, 2000);
            }
        } else {
            // For non-VR streams the sensor is turned off if registered, the touch forwarding
            // removed and the wrapper dropped.
            if (vrMotionWrapper != null) {
                if (vrMotionWrapper.isRegistered()) {
                    vrMotionWrapper.disableSensor();
                }
                videoView1.setOnTouchListener(null);
                vrMotionWrapper = null;
            }
        }
    }

    /**
     * When the first view loses its stream, only the touch forwarding is removed. The wrapper
     * itself is kept and reused when the next stream starts, and showVRMotionWithTouchWrapper is
     * sent after 2000 ms.
     */
    private void clearVrTouchListener() {
        if (vrMotionWrapper != null) {
            videoView1.setOnTouchListener(null);
            getHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    CoreManager.notifyClients(IProfileBasicClient.class, "showVRMotionWithTouchWrapper");
                }
            }, 2000);
        }
    }

    /**
     * Shows the VR tip over the main stream for 5000 ms and tells MediaControl it was shown. This
     * happens only when isLive is true, MediaControl is not paused, the stream is not blacklisted,
     * sensor support is recorded and the core has a saved site. When isLive is false the tip is
     * just hidden.
     */
    private void showVrTips(boolean isPortrait) {
        if (((MediaControl) mediaCore).isLive()) {
            boolean show = true;
            if (((MediaControl) mediaCore).isPaused()) {
                show = false;
            }
            if (vrLiveHelper.isVrLiveBlackList()) {
                show = false;
            }
            if (!vrLiveHelper.isSensorSupport()) {
                show = false;
            }
            if (show) {
                // getSecondaryViewSite returns what saveFirstVideoLocation stored, so the tip
                // takes the main window's height.
                MediaVideoViewSite mediaVideoViewSite = mediaVideoBasicCore.getSecondaryViewSite();
                if (mediaVideoViewSite != null) {
                    FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) vrTipsLayout.getLayoutParams();
                    params.height = mediaVideoViewSite.getVideoHeight();
                    int topMargin = 0;
                    // Style 1 is saved only for layouts that are not top-aligned, which sit 80 dp
                    // down. The tip gets the same 80-dp top margin in portrait.
                    if (isPortrait && mediaVideoViewSite.getStyle() == 1) {
                        topMargin = 80;
                    }
                    params.setMargins(0, DensityUtils.dip2px(getActivity(), topMargin), 0, 0);
                    vrTipsLayout.setLayoutParams(params);
                    vrTipsLayout.setVisibility(View.VISIBLE);
                    // hideVrTips removes this same callback, so a manual dismiss cancels the
                    // timer.
                    getHandler().postDelayed(hideVrTipsRunnable, 5000);
                    ((MediaControl) mediaCore).setVrTipsShown(true);
                }
            }
        } else {
            if (vrTipsLayout.getVisibility() != View.GONE) {
                vrTipsLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Refits the tip to the main window site on rotation. It does so when isLive is true or the
     * tip is visible, and never changes its visibility.
     */
    private void updateVrTipsMargin(boolean isPortrait) {
        if (((MediaControl) mediaCore).isLive() || vrTipsLayout.getVisibility() == View.VISIBLE) {
            MediaVideoViewSite mediaVideoViewSite = mediaVideoBasicCore.getSecondaryViewSite();
            if (mediaVideoViewSite != null) {
                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) vrTipsLayout.getLayoutParams();
                params.height = mediaVideoViewSite.getVideoHeight();
                int topMargin = 0;
                if (isPortrait && mediaVideoViewSite.getStyle() == 1) {
                    topMargin = 80;
                }
                params.setMargins(0, DensityUtils.dip2px(getActivity(), topMargin), 0, 0);
                vrTipsLayout.setLayoutParams(params);
            }
        }
    }

    /**
     * Safe to call when already hidden; it only clears the pending auto-hide.
     */
    private void hideVrTips() {
        if (vrTipsLayout.getVisibility() != View.GONE) {
            vrTipsLayout.setVisibility(View.GONE);
        }
        getHandler().removeCallbacks(hideVrTipsRunnable);
    }

    /**
     * Maps each view's state to visibility, keep-screen-on, the mic card and the loading overlay.
     * It acts only while entering or in the channel. Video_Loading under the mobile-data prompt or
     * the user stop switch stops playback and shows the card. Otherwise loading shows the window
     * and schedules the 600-ms loading check. Video_Start shows the window and keeps the screen
     * on.
     */
    private synchronized void handleVideoChanged() {
        if (!checkActivityValid() || videoView1 == null || videoView2 == null) {
            MLogger.info(TAG, "videoChanged is not checkActivityValid");
            return;
        }

        MLogger.info(TAG, "videoChanged HasVideo = " + mediaCore.hasVideo()
                + " channelState = " + channelCore.getChannelState().name() + ", videoState = "
                + videoView1.getVideoState().name() + ", video2State = "
                + videoView2.getVideoState().name() + " mediaCore.getMediaState()= "
                + mediaCore.getMediaState() + " mediaVideoBasicCore.isStopSwitchOn() = " + mediaVideoBasicCore.isStopSwitchOn());

        // In any other channel state nothing changes, not even the VR tips.
        if (channelCore.getChannelState() == ChannelState.In_Channel
                || channelCore.getChannelState() == ChannelState.Entering_Channel) {
            // VR setup and tear-down follow only the first view's state.
            if (videoView1.getVideoState() == IYYVideoView.VideoState.Video_Start) {
                MLogger.info(TAG, "videoChanged vr mode create VideoState = " + videoView1.getVideoState());
                bindVrMotion();
                showVrTips(getActivity().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT);
            } else if (videoView1.getVideoState() == IYYVideoView.VideoState.Video_NULL) {
                MLogger.info(TAG, "videoChanged vr mode destroy VideoState = " + videoView1.getVideoState());
                hideVrTips();
                clearVrTouchListener();
            }
            // As soon as either stream has started, the loading overlay goes away.
            if (videoView1.getVideoState() == IYYVideoView.VideoState.Video_Start || videoView2.getVideoState() == IYYVideoView.VideoState.Video_Start) {
                hideLinearlayout_videobg();
            }
            // With both views empty, both windows are hidden and no relayout is done.
            if (videoView1.getVideoState() == IYYVideoView.VideoState.Video_NULL && videoView2.getVideoState() == IYYVideoView.VideoState.Video_NULL) {
                video1Layout.setVisibility(View.GONE);
                videoView1.setKeepScreenOn(false);
                MLogger.debug(this, "3948533398996423667channelRelativeLayout2.setVisibility(View.GONE)333");
                video2Layout.setVisibility(View.GONE);
                videoView2.setKeepScreenOn(false);
            } else {
                // With at least one stream, layout is refreshed before visibility, so windows
                // appear at their new size.
                updateVideoModeAndSize(false);
                if (videoView1.getVideoState() == IYYVideoView.VideoState.Video_NULL) {
                    MLogger.info(TAG, "videoChanged video null");
                    video1Layout.setVisibility(View.GONE);
                    videoView1.setKeepScreenOn(false);
                } else if (videoView1.getVideoState() == IYYVideoView.VideoState.Video_Loading) {
                    // Mobile data with the prompt flag set while video runs: the dialog is shown,
                    // playback stopped and the card shown.
                    if (shouldShowModeSelectDialog() && mediaCore.getMediaState() == MediaState.Start_Video) {
                        MLogger.info(TAG, "videoChanged video shouldShowModeSelectDialog");
                        showModeSelectDialog();
                        mediaCore.stopVideo();
                        micPicLayout.setVisibility(View.VISIBLE);
                        video1Layout.setVisibility(View.GONE);
                        videoView1.setKeepScreenOn(false);
                        hideLinearlayout_videobg();
                    } else {
                        // The user stop switch is on: playback is stopped if running and the card
                        // shown instead of the window.
                        if (mediaVideoBasicCore.isStopSwitchOn()) {
                            MLogger.info(TAG, "videoChanged video is yin ping");
                            if (mediaCore.getMediaState() == MediaState.Start_Video) {
                                mediaCore.stopVideo();
                            }
                            micPicLayout.setVisibility(View.VISIBLE);
                            video1Layout.setVisibility(View.GONE);
                            videoView1.setKeepScreenOn(false);
                            hideLinearlayout_videobg();
                            MLogger.info(TAG, "videoChanged video is yin ping over");
                        } else {
                            micPicLayout.setVisibility(View.GONE);
                            video1Layout.setVisibility(View.VISIBLE);
                            videoView1.setKeepScreenOn(false);
                            videoView1.setVisibility(View.VISIBLE);
                            // The loading check is scheduled only when the other stream has not
                            // already started; a running stream means there is no overlay to show.
                            if (videoView2.getVideoState() != IYYVideoView.VideoState.Video_Start) {
                                getHandler().postDelayed(checkVideoLoadingRunnable, 600);
                            }
                            MLogger.info(TAG, "videoChanged video is loading");
                        }
                    }
                } else if (videoView1.getVideoState() == IYYVideoView.VideoState.Video_Start) {
                    // A started stream hides the card, shows its window and keeps the screen on.
                    micPicLayout.setVisibility(View.GONE);
                    video1Layout.setVisibility(View.VISIBLE);
                    videoView1.setKeepScreenOn(true);
                    videoView1.setVisibility(View.VISIBLE);
                }

                // The second view follows the same rules as the first, with the roles of the two
                // views swapped in the loading check.
                if (videoView2.getVideoState() == IYYVideoView.VideoState.Video_NULL) {
                    MLogger.debug(this, "3948533398996423667channelRelativeLayout2.setVisibility(View.GONE)444");
                    video2Layout.setVisibility(View.GONE);
                    videoView2.setKeepScreenOn(false);
                    MLogger.info(TAG, "videoChanged video2 null");
                } else if (videoView2.getVideoState() == IYYVideoView.VideoState.Video_Loading) {
                    // Same prompt check as for the first view. If the first view already showed
                    // the dialog and stopped video, the media state is no longer Start_Video and
                    // this branch is skipped.
                    if (shouldShowModeSelectDialog() && mediaCore.getMediaState() == MediaState.Start_Video) {
                        MLogger.info(TAG, "videoChanged video2 shouldShowModeSelectDialog");
                        showModeSelectDialog();
                        mediaCore.stopVideo();
                        micPicLayout.setVisibility(View.VISIBLE);
                        MLogger.debug(this, "3948533398996423667channelRelativeLayout2.setVisibility(View.GONE)555");
                        video2Layout.setVisibility(View.GONE);
                        videoView2.setKeepScreenOn(false);
                        hideLinearlayout_videobg();
                    } else {
                        // Same user-stop handling as the first view, applied to the second window.
                        if (mediaVideoBasicCore.isStopSwitchOn()) {
                            MLogger.info(TAG, "videoChanged video2 is yin ping");
                            if (mediaCore.getMediaState() == MediaState.Start_Video) {
                                mediaCore.stopVideo();
                            }
                            micPicLayout.setVisibility(View.VISIBLE);
                            MLogger.debug(this, "3948533398996423667channelRelativeLayout2.setVisibility(View.GONE)666");
                            video2Layout.setVisibility(View.GONE);
                            videoView2.setKeepScreenOn(false);
                            hideLinearlayout_videobg();
                            MLogger.info(TAG, "videoChanged video2 is yin ping over");
                        } else {
                            // The second window is shown while loading; the 600-ms check runs only
                            // if the first stream has not started.
                            micPicLayout.setVisibility(View.GONE);
                            video2Layout.setVisibility(View.VISIBLE);
                            videoView2.setKeepScreenOn(false);
                            videoView2.setVisibility(View.VISIBLE);
                            if (videoView1.getVideoState() != IYYVideoView.VideoState.Video_Start) {
                                getHandler().postDelayed(checkVideoLoadingRunnable, 600);
                            }
                            MLogger.info(TAG, "videoChanged video2 is loading");
                        }
                    }
                } else if (videoView2.getVideoState() == IYYVideoView.VideoState.Video_Start) {
                    micPicLayout.setVisibility(View.GONE);
                    video2Layout.setVisibility(View.VISIBLE);
                    videoView2.setKeepScreenOn(true);
                    videoView2.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * Falls back to MicQueue_Mode when there is no current channel info or no mode in it.
     */
    private ChannelInfo.ChannelMode getChannelMode() {
        if (channelCore.getCurrentChannelInfo() == null || channelCore.getCurrentChannelInfo().channelMode == null) {
            MLogger.info(TAG, "getChannelMode : " + ChannelInfo.ChannelMode.MicQueue_Mode);
            return ChannelInfo.ChannelMode.MicQueue_Mode;
        } else {
            MLogger.info(TAG, "getChannelMode : " + channelCore.getCurrentChannelInfo().channelMode);
            return channelCore.getCurrentChannelInfo().channelMode;
        }
    }

    /**
     * Chooses the horizontal or vertical background by current orientation. The flag is only
     * logged, and nothing happens for an invalid activity.
     */
    private void setRootViewBackground(boolean isOrientation) {
        MLogger.info(TAG, "setRootViewBackgroundResource : flag=" + isOrientation);
        if (checkActivityValid()) {
            try {
                if (isLandScape()) {
                    rootLayout.setBackgroundResource(R.drawable.mediavideo_basic_bg_horizontal);
                } else {
                    rootLayout.setBackgroundResource(R.drawable.mediavideo_basic_bg_vertical);
                }
            } catch (Throwable e) {
                MLogger.error(TAG, e);
            }
        }

    }

    /**
     * Only triggers a card refresh; the flag itself is read back from the core through
     * isFreeModeImageTopMicShow.
     */
    @CoreEvent(clientClass = IMediaVideoBasicClient.class)
    public void onSetNoMaixuModeImageTopMicShow(boolean isNoMaixuModeImageTopMicShow) {
        MLogger.info(TAG, "onSetNoMaixuModeImageTopMicShow : freeModeImageTopMic=" + isNoMaixuModeImageTopMicShow);
        updateMicCardBackground();
    }

    /**
     * Resets the card area to its default state on leave: layout hidden, default card image
     * visible, network text hidden, background set by orientation. Each view is checked for null
     * because this can arrive before the views exist.
     */
    @CoreEvent(clientClass = IMediaVideoBasicClient.class)
    public void onLeaveClear() {
        MLogger.info(TAG, "onLeaveClear");
        if (micPicLayout != null)
            micPicLayout.setVisibility(View.GONE);
        if (micCardImage != null) {
            micCardImage.setImageResource(R.drawable.basic_mediavideo_iv_mic_card);
            micCardImage.setVisibility(View.VISIBLE);
        }
        if (null != micNetworkText) {
            micNetworkText.setVisibility(View.GONE);
        }
        if (null != micCardBgImage) {
            if (isLandScape()) {
                micCardBgImage.setImageResource(R.drawable.mediavideo_basic_bg_horizontal);
            } else {
                micCardBgImage.setImageResource(R.drawable.mediavideo_basic_bg_vertical);
            }
        }
    }

    @Override
    public void onOrientationChanged(boolean isLandscape) {
        super.onOrientationChanged(isLandscape);
    }

    /**
     * Chooses the card picture and background. It does so only when both card image views exist,
     * the background view is visible and the card layout is visible. Otherwise it returns without
     * touching anything, including the network text.
     */
    private void updateMicCardBackground() {
        if (null != micCardBgImage && null != micCardImage && micCardBgImage.getVisibility() == View.VISIBLE
                && micPicLayout != null && micPicLayout.getVisibility() == View.VISIBLE) {
            boolean isLandScape = isLandScape();
            if (isNetworkUnavailable()) {
                micNetworkText.setVisibility(View.VISIBLE);
            } else {
                micNetworkText.setVisibility(View.GONE);
            }
            // In MicQueue_Mode the choice order is the remote URL for the current orientation,
            // then a resource id for it, then setMicImageResource.
            if (getChannelMode() == ChannelInfo.ChannelMode.MicQueue_Mode) {
                MLogger.info(TAG, "channelModeBackGroundChange MicQueue_Mode");
                String micCardUrl = null;
                if (isLandScape) {
                    micCardUrl = mediaVideoBasicCore.getMicCardUrlLandscape();
                } else {
                    micCardUrl = mediaVideoBasicCore.getMicCardUrlPortrait();
                }
                int micCardUrlResource = 0;
                if (isLandScape) {
                    micCardUrlResource = mediaVideoBasicCore.getMicCardResourceLandscape();
                } else {
                    micCardUrlResource = mediaVideoBasicCore.getMicCardResourcePortrait();
                }
                ImageView.ScaleType scaleType = mediaVideoBasicCore.getMicCardScaleType();
                // A remote URL hides the foreground card and loads into the background view. The
                // transparent drawable is used as the placeholder.
                if (!TextUtils.isEmpty(micCardUrl)) {
                    if (isLandScape) {
                        if (scaleType != null) {
                            micCardBgImage.setScaleType(scaleType);
                        }
                        micCardBgImage.setPadding(0, 0, 0, 0);
                    } else {
                        // Portrait URL images are aligned to the top and pushed down 80 dp,
                        // matching the offset of windows that are not top-aligned.
                        micCardBgImage.setScaleType(ImageView.ScaleType.FIT_START);
                        if (checkActivityValid()) {
                            micCardBgImage.setPadding(0, DensityUtils.dip2px(getActivity(), 80.0F), 0, 0);
                        }
                    }
                    micCardImage.setVisibility(View.GONE);
                    ImageLoader.getInstance().loadImage(micCardUrl, micCardBgImage, DecodeOptions.getFullSizeRgb565Options(), R.drawable.basic_mediavideo_transparent);
                } else if (micCardUrlResource != 0) {
                    // A resource id of 0 means none is set and falls through to the default
                    // images.
                    if (scaleType != null) {
                        micCardBgImage.setScaleType(scaleType);
                    }
                    micCardBgImage.setPadding(0, 0, 0, 0);
                    micCardImage.setVisibility(View.GONE);
                    micCardBgImage.setImageResource(micCardUrlResource);
                } else {
                    // No URL and no resource: the card picture depends on the stop, network and
                    // service state.
                    setMicImageResource(isLandScape);
                }
            } else {
                // Outside MicQueue_Mode the foreground card follows the core's free-mode flag,
                // over the default background.
                MLogger.info(TAG, "channelModeBackGroundChange NOT MicQueue_Mode ");
                if (mediaVideoBasicCore.isFreeModeImageTopMicShow()) {
                    micCardImage.setImageResource(R.drawable.basic_mediavideo_iv_mic_card);
                    micCardImage.setVisibility(View.VISIBLE);
                } else {
                    micCardImage.setVisibility(View.GONE);
                }
                micCardBgImage.setPadding(0, 0, 0, 0);
                micCardBgImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
                if (isLandScape) {
                    micCardBgImage.setImageResource(R.drawable.mediavideo_basic_bg_horizontal);
                } else {
                    micCardBgImage.setImageResource(R.drawable.mediavideo_basic_bg_vertical);
                }
            }
        }
    }

    /**
     * Picks the foreground card. Outside auto-stop, the no-video card is used when the user stop
     * switch is on. The default card is used when the network is down or the service is not
     * STATE_READY, and no card otherwise. It then resets the background image for the orientation.
     */
    private void setMicImageResource(boolean isLandScapeFlag) {
        MLogger.info(TAG, "setMicImageResource : isLandScapeFlag = " + isLandScapeFlag);
        // After an automatic stop the card is hidden if there is still video, and shows the
        // default card if there is none.
        if (mediaVideoBasicCore.isAutomaticallyStopped()) {
            if (mediaCore.hasVideo()) {
                micCardImage.setVisibility(View.GONE);
            } else {
                micCardImage.setImageResource(R.drawable.basic_mediavideo_iv_mic_card);
                micCardImage.setVisibility(View.VISIBLE);
            }
        } else {
            if (mediaVideoBasicCore.isStopSwitchOn()) {
                micCardImage.setImageResource(R.drawable.basic_mediavideo_novideo_iv_mic_card);
                micCardImage.setVisibility(View.VISIBLE);
            } else {
                if (checkActivityValid() && !NetworkUtils.isNetworkAvailable(getActivity())) {
                    micCardImage.setImageResource(R.drawable.basic_mediavideo_iv_mic_card);
                    micCardImage.setVisibility(View.VISIBLE);
                } else {
                    // With the network up, the card is still shown until the ent service
                    // connection reports STATE_READY.
                    if (CoreManager.getEntCore().getSvcConnectState() != IEntClient.SvcConnectState.STATE_READY) {
                        micCardImage.setImageResource(R.drawable.basic_mediavideo_iv_mic_card);
                        micCardImage.setVisibility(View.VISIBLE);
                    } else {
                        micCardImage.setVisibility(View.GONE);
                    }
                }
            }
        }

        // Padding and scale are reset because the URL path may have set a top padding and
        // FIT_START.
        micCardBgImage.setPadding(0, 0, 0, 0);
        micCardBgImage.setScaleType(ImageView.ScaleType.CENTER_CROP);

        if (isLandScapeFlag) {
            micCardBgImage.setImageResource(R.drawable.mediavideo_basic_bg_horizontal);
        } else {
            micCardBgImage.setImageResource(R.drawable.mediavideo_basic_bg_vertical);
        }
    }

    /**
     * Loads a new portrait card URL straight into the background view. A blank portrait URL skips
     * the load but still runs the refresh.
     */
    @CoreEvent(clientClass = IMediaVideoBasicClient.class)
    public void onSetMicCardUrl(String micCardUrlPortrait1, String micCardUrlLandscape) {
        MLogger.info(TAG, "onSetMicCardUrl : micCardUrlPortrait = " + micCardUrlPortrait1 + ",micCardUrlLandscape = " + micCardUrlLandscape);
        if (null != micCardBgImage && !TextUtils.isEmpty(micCardUrlPortrait1)) {
            // When the URL changes, the cache entry for the old URL is evicted. The key is built
            // from the same full-size RGB565 options used for loading, so the old bitmap is not
            // kept for a URL no longer in use.
            if (!StringUtils.isNullOrEmpty(micCardUrlPortrait) && !StringUtils.equal(micCardUrlPortrait, micCardUrlPortrait1)) {
                DecodeOptions decodeOptions = DecodeOptions.getFullSizeRgb565Options();
                ImageLoader.getInstance().removeFromCache(ImageRequest.buildCacheKey(micCardUrlPortrait, decodeOptions.getSize().getWidth(), decodeOptions.getSize().getHeight(), decodeOptions.getTransformer() != null ? decodeOptions.getTransformer().getClass().getName() : null));
            }

            // Remembered so the next change can evict this entry. The landscape URL is not tracked
            // here and is read from the core on refresh.
            micCardUrlPortrait = micCardUrlPortrait1;
            ImageLoader.getInstance().loadImage(micCardUrlPortrait1, micCardBgImage, DecodeOptions.getFullSizeRgb565Options(), R.drawable.basic_mediavideo_transparent, R.drawable.basic_mediavideo_transparent);
        }
        updateMicCardBackground();
    }

    /**
     * The resource ids are only logged; updateMicCardBackground reads them from the core.
     */
    @CoreEvent(clientClass = IMediaVideoBasicClient.class)
    public void onSetMicCardUrlResource(int micCardUrlResourcePortrait, int micCardUrlResourceLandscape) {
        MLogger.info(TAG, "onSetMicCardUrlResource : micCardUrlResourcePortrait = " + micCardUrlResourcePortrait + ",micCardUrlResourceLandscape = " + micCardUrlResourceLandscape);
        updateMicCardBackground();
    }


    /**
     * Mobile means a network is available but Wi-Fi is not active.
     */
    private boolean isMobileNetwork() {
        return NetworkUtils.isNetworkAvailable(getActivity()) && !NetworkUtils.isWifiActive(getActivity());
    }

    private boolean isWifiNetwork() {
        return checkActivityValid() && NetworkUtils.isNetworkAvailable(getActivity())
                && NetworkUtils.isWifiActive(getActivity());
    }

    /**
     * Returns false while the activity is invalid, so callers then take their portrait branches.
     */
    public boolean isLandScape() {
        return checkActivityValid() && getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;

    }

    /**
     * With no network, both windows are hidden, the card shown and checkNetToast called. The card
     * background is refreshed either way.
     */
    private void updateNoNetworkLayout() {
        if (isNetworkUnavailable()) {
            video1Layout.setVisibility(View.GONE);
            MLogger.debug(this, "3948533398996423667channelRelativeLayout2.setVisibility(View.GONE)777");
            video2Layout.setVisibility(View.GONE);
            micPicLayout.setVisibility(View.VISIBLE);
            checkNetToast();
        }

        updateMicCardBackground();

    }

    /**
     * Reports no network only for a valid activity; an invalid one counts as connected.
     */
    private boolean isNetworkUnavailable() {
        return checkActivityValid() && !NetworkUtils.isNetworkAvailable(getActivity());
    }

    /**
     * Maps the code rate at the changing index to one of four quality labels. Example: 800 gives
     * quality 0 "流畅", 1000 gives 1 "高清", 3999 gives 2 "超清", and 4000 or any value of 0 or less
     * gives 3 "蓝光".
     */
    public static String getVideoCodeRateQualityText(YYVideoCodeRateInfo rateInfo) {
        int quality = -1;
        int index = rateInfo != null ? rateInfo.getChangingCodeRateIndex() : -1;

        // A null info, a null list or an index past the end leaves quality at −1, which falls to
        // the default label.
        if (rateInfo != null && rateInfo.codeRateList != null && rateInfo.codeRateList.size() > index) {
            int codeRate = rateInfo.codeRateList.get(index);
            if (codeRate > 0 && codeRate <= 800) {
                quality = 0;
            } else if (codeRate > 800 && codeRate <= 1200) {
                quality = 1;
            } else if (codeRate > 1200 && codeRate < 4000) {
                quality = 2;
            } else {
                quality = 3;
            }
        }

        // Labels are fixed Chinese strings, not string resources, so they do not follow the app
        // locale.
        String result = "";
        switch (quality) {
            case 0:
                result = "流畅";
                break;
            case 1:
                result = "高清";
                break;
            case 2:
                result = "超清";
                break;
            case 3:
                result = "蓝光";
                break;
            // Unknown quality shows the same label as quality 2.
            default:
                result = "超清";
                break;
        }
        return result;
    }

    /**
     * True only on mobile data while the core's connectivity prompt flag is set. onCancel of the
     * dialog clears that flag, so after a cancel later mobile events show the toast instead of the
     * dialog.
     */
    private boolean shouldShowModeSelectDialog() {
        boolean result = false;
        if (isMobileNetwork()) {
            if (mediaVideoBasicCore.isConnectivityPromptShown()) {
                result = true;
                MLogger.info(TAG, "shouldShowModeSelectDialog true");
            }
        }
        return result;
    }

    /**
     * Shows the mobile-data dialog 50 ms later and cancels the play, load and swipe-switch timing
     * tasks, since playback was just stopped. onOk sets the prompt flag, finishes the activity,
     * releases channel resources and reports action 0002. onCancel clears the flag, restarts video
     * and reports action 0001.
     */
    private void showModeSelectDialog() {
        MLogger.info(TAG, "showModeSelectDialog is showing");
        getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // The manager is set to null in onDestroy, so it is rebuilt here if needed.
                if (mDialogManager == null) {
                    mDialogManager = new DialogLinkManager(getContext());
                }
                mDialogManager.showOkCancelDialog("您正在使用非wifi网络，继续观看将产生流量费用", "退出", "继续观看"
                        , false, false, new DialogLinkManager.OkCancelDialogListener() {
                            @Override
                            public void onOk() {
                                // The prompt flag stays set, so shouldShowModeSelectDialog keeps
                                // returning true on mobile data.
                                micPicLayout.setVisibility(View.VISIBLE);
                                MLogger.info(TAG, "showModeSelectDialog choose Leave mode");
                                mediaVideoBasicCore.setConnectivityPromptShown(true);
                                if (checkActivityValid()) {
                                    getActivity().finish();
                                    channelCore.releaseChannelResources();
                                }
                                CoreManager.getCore(StatisticApi.class).reportLiveAction(CoreManager.getCore(IAuthCore.class).getUserId(), "51014", "0002");
                            }

                            @Override
                            public void onCancel() {
                                // Clearing the flag means later Video_Loading and mobile-data
                                // events do not stop playback again.
                                mediaVideoBasicCore.setConnectivityPromptShown(false);
                                mediaCore.startVideo();
                                micPicLayout.setVisibility(View.GONE);
                                MLogger.info(TAG, "showModeSelectDialog choose video mode");
                                CoreManager.getCore(StatisticApi.class).reportLiveAction(CoreManager.getCore(IAuthCore.class).getUserId(), "51014", "0001");
                            }
                        });
                // These statistics cancellations run right after the dialog is shown, whichever
                // button is chosen later.
                StatTaskScheduler.getInstance().get(VideoBroadcastPlayTimecost.class).cancel();
                StatTaskScheduler.getInstance().get(VideoLoadTimecost.class).cancel();
                StatTaskScheduler.getInstance().get(LiveStudioVideoSwipeSwitchTimecost.class).cancel();
            }
        }, 50);
    }

    /**
     * Event entry for the user's video on/off switch.
     */
    @CoreEvent(clientClass = IMediaVideoBasicClient.class)
    public void onMediaVideoBasicStopSwitch() {
        MLogger.info(TAG, "onSetVideoStop");
        toggleStopVideoSwitch();
    }

    /**
     * Flips video between running and stopped by the user. It only acts with a valid activity,
     * both views present and checkNetToast returning true. With no stream at all it only shows a
     * tip toast. Each flip updates the core stop flag and fires onMediaVideoBasicStopFlagSwitch
     * with the new value.
     */
    private void toggleStopVideoSwitch() {
        if (checkActivityValid()) {
            if (videoView1 != null && videoView2 != null && checkNetToast()) {
                // Both views empty and no video: there is nothing to stop or start.
                if ((videoView1.getVideoState() == IYYVideoView.VideoState.Video_NULL && videoView2.getVideoState() == IYYVideoView.VideoState.Video_NULL) && !mediaCore.hasVideo()) {
                    if (checkActivityValid()) {
                        MLogger.info(TAG, "str_channel_video_mode_tips");
                        toast(getString(R.string.str_channel_video_mode_tips));
                    }
                } else if (mediaCore.getMediaState() == MediaState.Start_Video) {
                    // The stop flag is set before stopping, so handleVideoChanged and onResume
                    // treat this as a user stop and do not restart.
                    mediaVideoBasicCore.setStopSwitchOn(true);
                    MLogger.info(TAG, "stopVideoSwitch stopVideo");

                    mediaCore.stopVideo();
                    hideLinearlayout_videobg();
                    videoView1.setKeepScreenOn(false);
                    video1Layout.setVisibility(View.GONE);
                    videoView2.setKeepScreenOn(false);
                    MLogger.debug(this, "3948533398996423667channelRelativeLayout2.setVisibility(View.GONE)888");
                    video2Layout.setVisibility(View.GONE);
                    micPicLayout.setVisibility(View.VISIBLE);
                    updateMicCardBackground();
                    CoreManager.getCore(ClientNotifier.class).fireEvent(IMediaVideoBasicClient.class, "onMediaVideoBasicStopFlagSwitch", true);
                } else if (mediaCore.getMediaState() == MediaState.Stop_Video) {
                    // From Stop_Video the flag is cleared and video started. Auto_Stop_Video and
                    // other states are left unchanged.
                    mediaVideoBasicCore.setStopSwitchOn(false);
                    MLogger.info(TAG, "stopVideoSwitch startVideo");
                    mediaCore.startVideo();
                    micPicLayout.setVisibility(View.GONE);
                    CoreManager.getCore(ClientNotifier.class).fireEvent(IMediaVideoBasicClient.class, "onMediaVideoBasicStopFlagSwitch", false);
                }
            }
        }
    }

    /**
     * Fills the shared second site object and hands it to the core through setMediaVideoViewSite.
     * displayIndex is the sixth argument, although the log label calls it marginBottom.
     */
    private void saveSecondVideoLocation(int x, int y, int width, int height, int style, int displayIndex) {
        MLogger.info(TAG, "saveSecondVideoLocation : int x, int y, int width, int height, int style, int marginBottom :"
                + x + "," + y + "," + width + "," + height + "," + style + "," + displayIndex);

        secondVideoLocation.setViewX(x);
        secondVideoLocation.setViewY(y);
        secondVideoLocation.setVideoWidth(width);
        secondVideoLocation.setVideoHeight(height);
        secondVideoLocation.setDisplayIndex(displayIndex);
        secondVideoLocation.setStyle(style);

        // The second window's site goes to setMediaVideoViewSite, not setSecondaryViewSite.
        mediaVideoBasicCore.setMediaVideoViewSite(secondVideoLocation);
    }

    /**
     * Fills the shared first site object; it has no display index.
     */
    private void saveFirstVideoLocation(int x, int y, int width, int height, int style) {
        MLogger.info(TAG, "saveFirstVideoLocation : int x, int y, int width, int height, int style :"
                + x + "," + y + "," + width + "," + height + "," + style);

        firstVideoLocation.setViewX(x);
        firstVideoLocation.setViewY(y);
        firstVideoLocation.setVideoWidth(width);
        firstVideoLocation.setVideoHeight(height);
        firstVideoLocation.setStyle(style);

        // The main window's site is what the core returns from getSecondaryViewSite, which the VR
        // tip code reads.
        mediaVideoBasicCore.setSecondaryViewSite(firstVideoLocation);
    }

    /**
     * 显示上麦视频窗口组件
     */
    private void showSecondVideoInfoComponent() {
        MLogger.info(TAG, "showSecondVideoInfoComponent");
        // The child manager is fetched lazily because this runs from a delayed post after
        // onCreateView.
        if (fragmentManager == null) {
            fragmentManager = getChildFragmentManager();
        }
        Fragment fragment = fragmentManager.findFragmentByTag(SECOND_VIDEO_INFO_TAG);
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // An existing child under SECOND_VIDEO_INFO_TAG is reused, so repeated calls never add a
        // second instance.
        if (null == fragment) {
            fragment = SecondVideoInfoComponent.newInstance();
        }

        // A new fragment is added into the basic_live_second_video_info_component container; an
        // existing one is shown.
        if (!fragment.isAdded()) {
            fragmentTransaction.add(R.id.basic_live_second_video_info_component,
                    fragment, SECOND_VIDEO_INFO_TAG);
        } else {
            fragmentTransaction.show(fragment);
        }

        // commitAllowingStateLoss lets this delayed commit go through even if the host has already
        // saved its state.
        fragmentTransaction.commitAllowingStateLoss();

    }

    /**
     * Clears any view animation and shows the image. The frame animation is started by the caller,
     * which casts the drawable.
     */
    public final void setYYLoading(Drawable d) {
        if (null != yyLoadingImage) {
            yyLoadingImage.clearAnimation();
            yyLoadingImage.setVisibility(View.VISIBLE);
            yyLoadingImage.setImageDrawable(d);

        }
    }

    /**
     * Records whether a web view is shown. It repositions the second window only when the value
     * changed, mode info exists and MediaControl reports isPlaying.
     */
    @CoreEvent(clientClass = IWebViewClient.class)
    public void notifyResetVisible(boolean flag) {
        MLogger.info(this, "notifyResetVisible: " + flag);
        // The difference is computed before the field is overwritten; a repeated value does
        // nothing.
        boolean diff = this.hasWebView != flag;
        this.hasWebView = flag;
        MediaVideoModeInfo modeInfo = mediaVideoBasicCore.getVideoModeInfo();
        if (diff && modeInfo != null && ((MediaControl) CoreManager.getCore(MediaCore.class)).isPlaying()) {
            resetPreviewSizeAndPos(flag);
        }
    }

    /**
     * Moves only the second window by gravity, without a full relayout, and only in landscape.
     * Bottom right when the web view is shown, middle right otherwise, matching
     * fixVideoSizeAndMode. Margins are cleared in both cases.
     */
    private void resetPreviewSizeAndPos(boolean flag) {
        MLogger.info(TAG, "resetPreviewSizeAndPos : hasWebView=" + flag);
        // In portrait the flag is stored but takes effect only at the next relayout, which always
        // centers the window vertically.
        if (isLandScape()) {
            if (flag) {
                if (video2Layout != null) {

                    FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) video2Layout.getLayoutParams();

                    if (params != null) {
                        params.setMargins(0, 0, 0, 0);
                        params.gravity = Gravity.RIGHT | Gravity.BOTTOM;

                        video2Layout.setLayoutParams(params);
                        video2Layout.requestLayout();
                    }
                }
            } else {
                if (video2Layout != null) {
                    FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) video2Layout.getLayoutParams();
                    if (params != null) {
                        params.setMargins(0, 0, 0, 0);
                        params.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;

                        video2Layout.setLayoutParams(params);
                        video2Layout.requestLayout();
                    }
                }
            }
        }
    }

    /**
     * Both lianmai flags are replaced together, then a forced relayout applies them even if mode
     * info and stream count are unchanged.
     */
    public void notifyVideoMode(boolean isPcLianmai, boolean isPhoneLianmai) {
        MLogger.info(TAG, "notifyVideoMode : isPcLianmai=" + isPcLianmai + ", isPhoneLianmai=" + isPhoneLianmai);
        this.isPcLianMai = isPcLianmai;
        this.isPhoneLianMai = isPhoneLianmai;
        updateVideoModeAndSize(true);
    }

    /**
     * Sets shouldPKLianMai, which keeps portrait out of full screen and picks the 3/4 height, then
     * forces a relayout.
     */
    @CoreEvent(clientClass = IMediaVideoBasicClient.class)
    public void onTransChannelLianMai(boolean shouldPKLianmai) {
        MLogger.info(TAG, "onTransChannelLianMai : shouldPKLianMai " + shouldPKLianmai);
        this.shouldPKLianMai = shouldPKLianmai;
        updateVideoModeAndSize(true);
    }
}
