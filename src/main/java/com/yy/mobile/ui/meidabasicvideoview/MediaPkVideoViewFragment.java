/*
 * Shows two live video streams side by side and keeps them placed, sized and labelled as the media
 * core reports streams, sides and state. Both YYVideoView wrappers are handed to the media core
 * through subscribeVideo, and the order in which they are passed is what swaps the two sides;
 * changeVideoPosition picks that order from the left and right uids and the current stream uid
 * list. setVideoModeAndSize turns the core's mode info, the orientation and the stream count into
 * container sizes and published view sites. updateVideoViews, the connectivity handler and the
 * stop switch show or hide loading animations, mic-card placeholders and keep-screen-on. onCreate
 * and onCreateView must run before the core event handlers, which use the cores and views they
 * bind.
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
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.duowan.mobile.Constant;
import com.duowan.mobile.entlive.R;
import com.duowan.mobile.utils.CollectionUtils;
import com.yy.mobile.image.RecycleImageView;
import com.yy.mobile.statistic.StatTaskScheduler;
import com.yy.mobile.ui.basicchanneltemplate.component.Component;
import com.yy.mobile.ui.basicchanneltemplate.uicore.IBasicComponentClient;
import com.yy.mobile.ui.meidabasicvideoview.uicore.IMediaVideoBasicClient;
import com.yy.mobile.ui.meidabasicvideoview.uicore.MediaVideoBasicCore;
import com.yy.mobile.ui.programinfo.PkVideoInfoComponent;
import com.yy.mobile.ui.touch.uicore.ITouchComponentClient;
import com.yy.mobile.ui.utils.DensityUtils;
import com.yy.mobile.ui.utils.dialog.DialogLinkManager;
import com.yy.mobile.util.NetworkUtils;
import com.yy.mobile.util.log.MLogger;
import com.garvato.core.CoreEvent;
import com.garvato.core.CoreManager;
import com.garvato.core.auth.IAuthCore;
import com.garvato.core.basechannel.ChannelController;
import com.garvato.core.basechannel.IChannelLinkClient;
import com.garvato.core.channel.ChannelInfo;
import com.garvato.core.channel.ChannelState;
import com.garvato.core.media.IMediaClient;
import com.garvato.core.media.IYYVideoView;
import com.garvato.core.media.MediaControl;
import com.garvato.core.media.MediaCore;
import com.garvato.core.media.MediaState;
import com.garvato.core.media.VideoStreamInfo;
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

import java.util.ArrayList;
import java.util.List;

public class MediaPkVideoViewFragment extends Component {

    private static final String TAG = "MediaPkVideoViewFragment";
    /**
     * Bundle key under which onSaveInstanceState stores modeInfo and restoreModeInfo reads it
     * back.
     */
    public static final String MODE_INFO_KEY = "KEYMODEINFO";

    /**
     * Tags let showDoubleVideoInfoComponent find the already-added child info fragments again, so
     * each side keeps at most one fragment under its tag instead of adding a new one on every
     * position notify.
     */
    public static final String FIRST_VIDEO_INFO_TAG = "first_video_info";
    public static final String SECOND_VIDEO_INFO_TAG = "second_video_info";

    private FrameLayout rootLayout;
    private FrameLayout videoLayout;
    private View video1Background;
    private ImageView video1LoadingImage;
    private RelativeLayout micPic1Layout;
    private RecycleImageView micCard1View;
    private FrameLayout videoContainer1;
    private YYVideoView video1View;


    private View video2Background;
    private ImageView video2LoadingImage;
    private RelativeLayout micPic2Layout;
    private RecycleImageView micCard2View;
    private FrameLayout videoContainer2;
    private YYVideoView video2View;

    /**
     * Last mode info that setVideoModeAndSize applied. Comparing it with the core's current info
     * is how repeated events skip relayout; null (fresh start) always forces the first layout.
     */
    private MediaVideoModeInfo modeInfo;
    private MediaVideoBasicCore mediaVideoBasicCore;
    private MediaCore mediaCore;
    private ChannelController channelCore;
    private View fragmentView;
    private DialogLinkManager mDialogManager;
    /**
     * Reused site objects; setVideo1Params and setVideo2Params refill them and pass them to
     * mediaVideoBasicCore each time the split layout is computed.
     */
    private MediaVideoViewSite videoParams1 = new MediaVideoViewSite();
    private MediaVideoViewSite videoParams2 = new MediaVideoViewSite();
    /**
     * Stream count at the last applied layout. A change, for example 1 to 2 when the second party
     * joins, forces setVideoModeAndSize to lay out again even if the mode info is equal.
     */
    private int lastStreamCount = 0;
    /**
     * Last value seen by notifyResetVisible. Only a change of this value moves the second
     * container in landscape.
     */
    private boolean visibleState = false;
    /**
     * Set by notifyVideoMode. In portrait, when exactly one stream exists, getVideoViewSize halves
     * the width and fixVideoLayout aligns the video layout to the left.
     */
    boolean isHalfWidthMode = false;

    /**
     * Starts true. While it is true, a portrait layout takes the split branch in
     * fixVideoSizeAndMode and setVideoModeAndSize forces isFullScreen to false in the non-playing
     * branch.
     */
    private boolean isSplitLayoutPending = true;
    /**
     * Uids of the current streams in the order of the latest onMediaVideoArrive list.
     * changeVideoPosition matches index 0, then index 1, against leftPosUid and rightPosUid.
     */
    private List<Long> streamUids = new ArrayList<>();
    /**
     * Uid shown on the left, from onVideoPosChangeNotify. Zero means not set: it never matches a
     * stream and hides the left info fragment.
     */
    private long leftPosUid;
    private long rightPosUid;
    /**
     * True once changeVideoPosition has run its stream-list path. After that, onMediaVideoArrive
     * no longer repositions, until a rejoin clears it.
     */
    private boolean isVideoPositionChanged = false;
    /**
     * The first join keeps any position state gathered before it; later joins reset that state.
     */
    private boolean isFirstJoinChannel = true;
    /**
     * Set in onCreateView when the core already knows the anchor. The next changeVideoPosition
     * places views by anchorUid instead of by the stream list, then clears the flag.
     */
    private boolean hasPendingAnchorPos = false;
    private long anchorUid;
    /**
     * onResume replays this side choice through switchVideoPosition when the views lost their
     * subscription in onStop.
     */
    private boolean isLeftPosSwapped; //左右视频位置是否换了
    /**
     * Set by onMediaVideoStop and cleared when two or more streams arrive or after a single-view
     * resubscribe. While it is set and only one stream exists, changeVideoPosition subscribes just
     * the matching view.
     */
    private boolean isVideoStopped = false;

    /**
     * Cached lazily on the first showDoubleVideoInfoComponent call.
     */
    private FragmentManager childFragmentManager;


    /**
     * Takes no arguments; everything the fragment needs comes from the cores and the saved state.
     */
    public static MediaPkVideoViewFragment newInstance() {
        MediaPkVideoViewFragment fragmet = new MediaPkVideoViewFragment();
        return fragmet;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cores are fetched here, before onCreateView, which already calls mediaVideoBasicCore
        // and mediaCore.
        mediaCore = CoreManager.getMediaCore();
        channelCore = CoreManager.getChannelController();
        mediaVideoBasicCore = CoreManager.getCore(MediaVideoBasicCore.class);
        mDialogManager = new DialogLinkManager(getContext());

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // modeInfo is restored only on recreation. Otherwise it stays null, which makes the first
        // setVideoModeAndSize do a full layout.
        if (savedInstanceState != null) {
            restoreModeInfo(savedInstanceState);
        }

        fragmentView = inflater.inflate(R.layout.fragment_pk_mediavideo, container, false);

        rootLayout = fragmentView.findViewById(R.id.layout_basic_media_video_root);
        videoLayout = fragmentView.findViewById(R.id.layout_basic_media_video);
        videoContainer1 = fragmentView.findViewById(R.id.basic_media_relativelayout1);
        videoContainer2 = fragmentView.findViewById(R.id.basic_media_relativelayout2);
        video1View = fragmentView.findViewById(R.id.layout_video_view);
        video2View = fragmentView.findViewById(R.id.layout_video_view2);
        video1Background = fragmentView.findViewById(R.id.linearlayout_video1bg);//加载之前需要背景
        video2Background = fragmentView.findViewById(R.id.linearlayout_video2bg);//加载之前需要背景
        video1LoadingImage = fragmentView.findViewById(R.id.yylogo_loading1);
        video2LoadingImage = fragmentView.findViewById(R.id.yylogo_loading2);
        micPic1Layout = fragmentView.findViewById(R.id.layout_mic_pic1);
        micPic2Layout = fragmentView.findViewById(R.id.layout_mic_pic2);
        micCard1View = fragmentView.findViewById(R.id.iv_mic_card1);
        micCard2View = fragmentView.findViewById(R.id.iv_mic_card2);




        // Loading indicators appear at creation only when the core asks for them and the user has
        // not switched video off.
        if (mediaVideoBasicCore.isMediaVideoLoadingShown() && !mediaVideoBasicCore.isStopSwitchOn()) {
            showVideo1Loading();
            showVideo2Loading();
        }

        // Both indicators are hidden after 5 s at the latest, whatever the stream state.
        // onDestroyView removes these callbacks so they cannot run after the views are gone.
        getHandler().postDelayed(hideVideo1LoadingRunnable, 5000);
        getHandler().postDelayed(hideVideo2LoadingRunnable, 5000);
        updateVideoBackground(false);
        // The non-Wi-Fi toast clears the core flag after showing. This check and the one in
        // onSwipeVertical therefore stay quiet until the flag is set again, and also when the
        // traffic prompt has already been shown.
        if (isMobileNetwork() && mediaVideoBasicCore.shouldShowNonWifiToast() && !mediaVideoBasicCore.isConnectivityPromptShown()) {
            showNonWifiToast();
            mediaVideoBasicCore.setShowNonWifiToast(false);
        }


        // Records the anchor's uid so that the first changeVideoPosition puts the anchor's stream
        // on the anchor's side.
        if (mediaCore.getAnchorInfo() != null) {
            anchorUid = mediaCore.getAnchorInfo().getUid();
            hasPendingAnchorPos = true;
        }


        // Subscribes both views in the default order. switchVideoPosition later passes them
        // reversed to swap the sides.
        mediaCore.subscribeVideo(video1View, video2View);
        MLogger.info(TAG, "onCreateView");
        return fragmentView;
    }


    @Override
    public void onStart() {
        // Video that onStop auto-stopped (Auto_Stop_Video) is restarted here; a user stop leaves
        // Stop_Video and is not touched. Any throw is logged so the lifecycle call still
        // completes.
        try {
            MLogger.info(TAG, "onStart: state = " + mediaCore.getMediaState() + " HasVideo = " + mediaCore.hasVideo() + " mediaVideoBasicCore.isStopSwitchOn() = " + mediaVideoBasicCore.isStopSwitchOn());
            super.onStart();
            if (mediaCore.getMediaState() == MediaState.Auto_Stop_Video) {
                MLogger.info(TAG, "onStart startVideo");
                mediaCore.startVideo();
            }

            mediaCore.setViewActive(true);
        } catch (Throwable th) {
            MLogger.error(TAG, th);
        }

    }

    @Override
    public void onResume() {

        MLogger.info(TAG, "onResume: state = " + mediaCore.getMediaState() + " HasVideo = " + mediaCore.hasVideo() + " mediaVideoBasicCore.isStopSwitchOn() = " + mediaVideoBasicCore.isStopSwitchOn());
        super.onResume();
        // Restarts a stopped stream only when the stop switch is off, so a stop the user chose
        // survives pause and resume.
        if (mediaCore.getMediaState() == MediaState.Stop_Video && !mediaVideoBasicCore.isStopSwitchOn()) {
            MLogger.info(TAG, "onResume onStartVideo");
            mediaCore.startVideo();
        }
        // onStop unsubscribes the views. If either one is no longer subscribed, the core is
        // resumed and both are resubscribed in the remembered left/right order.
        if (!mediaCore.isVideoSubscribed(video1View) || !mediaCore.isVideoSubscribed(video2View)) {
            CoreManager.getMediaCore().onResume();
            switchVideoPosition(isLeftPosSwapped);
        }
        checkNetworkToast();

    }


    @Override
    public void onPause() {
        MLogger.info(TAG, "onPause: state = " + mediaCore.getMediaState() + " HasVideo = " + mediaCore.hasVideo() + " mediaVideoBasicCore.isStopSwitchOn() = " + mediaVideoBasicCore.isStopSwitchOn());
        super.onPause();

    }

    @Override
    public void onStop() {
        MLogger.info(TAG, "onStop: state = " + mediaCore.getMediaState() + " HasVideo = " + mediaCore.hasVideo() + " mediaVideoBasicCore.isStopSwitchOn() = " + mediaVideoBasicCore.isStopSwitchOn());
        // Only a started stream is auto-stopped. The Auto_Stop_Video state it leaves behind is
        // what makes onStart restart it.
        if (mediaCore.isVideoSubscribed(video1View) || mediaCore.isVideoSubscribed(video2View)) {

            if (mediaCore.getMediaState() == MediaState.Start_Video) {
                mediaCore.autoStopVideo();
            }

            CoreManager.getMediaCore().onPause();
            mediaCore.unsubscribeVideo();
        }
        super.onStop();
    }

    @CoreEvent(clientClass = IChannelLinkClient.class)
    public void onJoinChannelSuccess(ChannelInfo channelInfo) {
        MLogger.info(TAG, "onJoinChannelSuccess isFrisTimeJoinChannel:" + isFirstJoinChannel);
        // A later join means a channel switch. Uids, the swap flag, the done flag and the uid list
        // are reset so the next position notify or stream arrival places the views from scratch.
        if (isFirstJoinChannel) {
            isFirstJoinChannel = false;
        } else {
            rightPosUid = 0;
            leftPosUid = 0;
            isLeftPosSwapped = false;
            isVideoPositionChanged = false;
            streamUids.clear();
        }
    }

    @Override
    public void onDestroyView() {
        MLogger.info(TAG, "onDestroyView: state = " + mediaCore.getMediaState() + " HasVideo = " + mediaCore.hasVideo() + " mediaVideoBasicCore.isStopSwitchOn() = " + mediaVideoBasicCore.isStopSwitchOn());
        // Removes every pending runnable, so no delayed hide, timeout or relayout touches views
        // after they are destroyed.
        if (getHandler() != null) {
            getHandler().removeCallbacks(refreshVideoModeRunnable);
            getHandler().removeCallbacks(hideVideo1LoadingRunnable);
            getHandler().removeCallbacks(video1LoadingTimeoutRunnable);
            getHandler().removeCallbacks(hideVideo2LoadingRunnable);
            getHandler().removeCallbacks(video2LoadingTimeoutRunnable);
        }
        super.onDestroyView();

    }


    @Override
    public void onDestroy() {

        MLogger.info(TAG, "onDestroy: state = " + mediaCore.getMediaState() + " HasVideo = " + mediaCore.hasVideo() + " mediaVideoBasicCore.isStopSwitchOn() = " + mediaVideoBasicCore.isStopSwitchOn());
        // Unsubscribes only if onStop has not already done so.
        if (mediaCore.isVideoSubscribed(video1View) || mediaCore.isVideoSubscribed(video2View)) {
            mediaCore.unsubscribeVideo();
            CoreManager.getMediaCore().onPause();
        }
        if (mDialogManager != null) {
            mDialogManager = null;
        }
        // Drops the last stream list, so the single-stream branches in changeVideoPosition see
        // null.
        streamList = null;
        super.onDestroy();
    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the applied mode info; restoreModeInfo reads it back in onCreateView.
        outState.putSerializable(MODE_INFO_KEY, modeInfo);
    }

    private void showNonWifiToast() {
        if (checkActivityValid()) {
            toast("您正在使用非WIFI网络观看直播");
        }
    }

    /**
     * When the bundle lacks the key, the core's current mode info is used instead.
     */
    private void restoreModeInfo(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            if (savedInstanceState.containsKey(MODE_INFO_KEY)) {
                modeInfo = (MediaVideoModeInfo) savedInstanceState.getSerializable(MODE_INFO_KEY);
                MLogger.info(TAG, "reSavedInstanceState   mMediaVideoModeInfo = " + modeInfo);
            } else {
                modeInfo = mediaVideoBasicCore.getVideoModeInfo();
                MLogger.info(TAG, "reSavedInstanceState key is null ");
            }
        }
    }

    /**
     * Computes the size for a full-screen video. Landscape takes the display height, and the width
     * from the fragment view; before layout that width is 0, so it falls back to the visible
     * window frame and then to the display width. Portrait takes the view height, falling back to
     * the visible frame height, or to display height minus frame top when the frame is empty.
     * Example: portrait before layout with a 1080x1800 visible frame gives a height of 1800 and a
     * width equal to the display width.
     */
    private MediaVideoViewSize getFullScreenSize() {
        int screenWidth = 0;
        int height = 0;
        MediaVideoViewSize mediaVideoViewSize = new MediaVideoViewSize();
        if (isLandScape()) {
            height = getActivity().getResources().getDisplayMetrics().heightPixels;

            screenWidth = fragmentView.getWidth();
            if (screenWidth == 0) {
                Rect rect = new Rect();
                getActivity().getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
                screenWidth = rect.width();
            }
            if (screenWidth == 0) {
                screenWidth = getActivity().getResources().getDisplayMetrics().widthPixels;
            }
        } else {
            height = fragmentView.getHeight();

            if (height == 0) {
                Rect rect = new Rect();
                getActivity().getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
                if (rect.height() == 0) {
                    height = getActivity().getResources().getDisplayMetrics().heightPixels - rect.top;
                } else {
                    height = rect.height();
                }
            }
            screenWidth = getActivity().getResources().getDisplayMetrics().widthPixels;
        }
        mediaVideoViewSize.videoHeight = height;
        mediaVideoViewSize.screenWidth = screenWidth;
        return mediaVideoViewSize;
    }

    /**
     * Starts from the display width and the dimension height. For widths over 100 px the height
     * follows the aspect ratio: originalScreen 1 gives 16:9 tall (1080 gives 1920), anything else
     * gives 4:3 (1080 gives 810). Half-width mode with one stream then halves only the width, so
     * 1080 becomes 540 wide and stays 810 high.
     */
    private MediaVideoViewSize getVideoViewSize(int orientation) {
        MediaVideoViewSize mediaVideoViewSize = new MediaVideoViewSize();
        mediaVideoViewSize.screenWidth = getActivity().getResources().getDisplayMetrics().widthPixels;
        // default value(4:3)
        mediaVideoViewSize.videoHeight = getActivity().getResources().getDimensionPixelOffset(R.dimen.basic_media_video_height);
        if (mediaVideoViewSize.screenWidth > 100) {
            if (orientation == 1) {
                mediaVideoViewSize.videoHeight = (int) (mediaVideoViewSize.screenWidth * 16.0f / 9.0f);
            } else {
                mediaVideoViewSize.videoHeight = (int) (mediaVideoViewSize.screenWidth * 3.0f / 4.0f);
                if (isHalfWidthMode && mediaCore.getStreamListSize() == 1) {
                    mediaVideoViewSize.screenWidth = mediaVideoViewSize.screenWidth / 2;
                }
            }
        }
        MLogger.debug(TAG, "mediaVideoViewSize = " + mediaVideoViewSize);

        return mediaVideoViewSize;
    }

    /**
     * Replaces the video layout's params with a new set. In landscape, or in portrait when
     * isFullScreen is set (callers pass topPortFlag), the layout is centered with no margin.
     * Otherwise it gets a top margin from modeInfo.videoHeightMarginTop converted by
     * DensityUtils.dip2px, and is left-aligned in half-width mode.
     */
    private void fixVideoLayout(MediaVideoViewSize mediaVideoViewSize, boolean isFullScreen) {
        if (checkActivityValid()) {

            if (videoLayout != null) {

                FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(mediaVideoViewSize.screenWidth, mediaVideoViewSize.videoHeight);
                if (isLandScape() || (!isLandScape() && isFullScreen)) {
                    lp.gravity = Gravity.CENTER;
                    lp.setMargins(0, 0, 0, 0);
                } else {
                    if (isHalfWidthMode) {
                        lp.gravity = Gravity.LEFT;
                    }
                    lp.setMargins(0, DensityUtils.dip2px(getActivity(), modeInfo.videoHeightMarginTop), 0, 0);
                }
                videoLayout.setLayoutParams(lp);
                videoLayout.requestLayout();
            }

            MLogger.info(TAG, "fixedVideoLayout isLandScape = " + isLandScape() + " screenWidth = " + mediaVideoViewSize.screenWidth + " videoHeight = " + mediaVideoViewSize.videoHeight + "  isTop = " + isFullScreen);
        } else {
            MLogger.info(TAG, "fixedVideoLayout is not checkActivityValid");
        }
    }

    /**
     * In portrait with the split layout, each container takes half the width at the same height,
     * and the second one is shifted right by that half. Example: width 1080 and originalScreen 0
     * give two 540x810 containers, the second one with a 540 left margin. The sites published to
     * the core use a y of 0 when needSpecial is true, otherwise 80 converted by dip2px. Landscape
     * skips all of this and only re-shows the containers.
     */
    private void fixVideoSizeAndMode(MediaVideoViewSize mediaVideoViewSize, boolean isFullScreen, boolean needSpecial) {
        MLogger.debug(TAG, "fixedVideoSizeAndModeFlag first mediaCore.getStreamListSize() = " + mediaCore.getStreamListSize() + "((IMediaCoreEXT)" + "ICoreManagerBase.getCore(IMediaCore.class)).getIsConneectorLive() = " + ((MediaControl) CoreManager.getCore(MediaCore.class)).isPlaying());

        MediaVideoModeInfo mediaVideoModeInfo = mediaVideoBasicCore.getVideoModeInfo();

        boolean isSplited = isSplitLayoutPending;
        if (isSplited && !isLandScape()) {
            MediaVideoViewSize viewSize = getVideoViewSize(mediaVideoModeInfo.originalScreen);
            int height = viewSize.videoHeight;
            setVideo1Layout(height, viewSize.screenWidth / 2, 0, 0, 0, 0);
            setVideo2Layout(height, viewSize.screenWidth / 2, viewSize.screenWidth / 2, 0, 0, 0);
            updateVideoTopOffset(height);

            setVideo1Params(0, DensityUtils.dip2px(getActivity(), needSpecial ? 0.0f : 80.0f),
                    mediaVideoViewSize.screenWidth / 2, height, 1, 0);
            setVideo2Params(mediaVideoViewSize.screenWidth / 2, DensityUtils.dip2px(getActivity(), needSpecial ? 0.0f : 80.0f), mediaVideoViewSize.screenWidth / 2, height, 1);

            setVideoScaleModes(Constant.ScaleMode.ClipToBounds, Constant.ScaleMode.ClipToBounds);

        }
        // Containers hidden as GONE elsewhere are made visible again after every layout pass.
        if (videoContainer1.getVisibility() == View.GONE) {
            videoContainer1.setVisibility(View.VISIBLE);
        }
        if (videoContainer2.getVisibility() == View.GONE) {
            videoContainer2.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Changes the container's existing params in place. Does nothing before inflation, or when the
     * container has no params yet.
     */
    private void setVideo1Layout(int height, int width, int left, int top, int right, int bottom) {
        if (videoContainer1 != null) {
            FrameLayout.LayoutParams lp1 =
                    (FrameLayout.LayoutParams) videoContainer1.getLayoutParams();
            if (lp1 != null) {
                lp1.height = height;
                lp1.width = width;
                lp1.setMargins(left, top, right, bottom);
                videoContainer1.setLayoutParams(lp1);
                videoContainer1.requestLayout();
            }
        }

    }

    /**
     * Same as setVideo2Layout, but it also replaces the gravity.
     */
    private void setVideo2LayoutWithGravity(int height, int width, int left, int top, int right, int bottom, int gravity) {
        if (videoContainer2 != null) {
            FrameLayout.LayoutParams lp =
                    (FrameLayout.LayoutParams) videoContainer2.getLayoutParams();
            if (lp != null) {
                lp.height = height;
                lp.width = width;
                lp.setMargins(left, top, right, bottom);
                lp.gravity = gravity;
                videoContainer2.setLayoutParams(lp);
                videoContainer2.requestLayout();
            }
        }

    }

    /**
     * Resizes and moves the second container inside videoLayout; its gravity is left as it was.
     */
    private void setVideo2Layout(int height, int width, int left, int top, int right, int bottom) {
        if (videoContainer2 != null) {
            FrameLayout.LayoutParams lp =
                    (FrameLayout.LayoutParams) videoContainer2.getLayoutParams();
            if (lp != null) {
                lp.height = height;
                lp.width = width;
                lp.setMargins(left, top, right, bottom);
                videoContainer2.setLayoutParams(lp);
                videoContainer2.requestLayout();
            }
        }

    }

    /**
     * Latest full stream list from onMediaVideoArrive. Its size of 1 together with isVideoStopped
     * selects the single-view resubscribe in changeVideoPosition.
     */
    private List<VideoStreamInfo> streamList;

    /**
     * Central layout step, reached from events, the debounced relayout, rotation and
     * notifyVideoMode. Without mode info or a valid activity it only logs. The z-order step runs
     * on every call, but sizing runs only when forced or when either style, originalScreen or the
     * stream count changed. The new values are cached first, so repeated calls with the same info
     * return quickly.
     */
    private void setVideoModeAndSize(boolean changeOrientationFlag) {
        MediaVideoModeInfo mediaVideoModeInfo = mediaVideoBasicCore.getVideoModeInfo();
        if (mediaVideoModeInfo == null || !checkActivityValid()) {
            MLogger.error(TAG, "setVideoModeAndSize  MediaVideoModeInfo is null or checkActivityValid is false");
            return;
        }

        MLogger.info(TAG, "setVideoModeAndSize start needRefresh = " + changeOrientationFlag + " mediaVideoModeInfo " + mediaVideoModeInfo);
        // Puts the second SurfaceView above the first, so where their areas overlap the second
        // video is drawn on top.
        setZOrderOnTopView(false, true);

        videoContainer2.bringToFront();
        videoContainer2.requestLayout();

        if (changeOrientationFlag || modeInfo == null || modeInfo.horizontalStyle != mediaVideoModeInfo.horizontalStyle || modeInfo.verticalStyle != mediaVideoModeInfo.verticalStyle || modeInfo.originalScreen != mediaVideoModeInfo.originalScreen || lastStreamCount != mediaCore.getStreamListSize()) {

            MLogger.info(TAG, "setVideoModeAndSize abc ");

            try {
                MediaVideoViewSize mediaVideoViewSize = null;
                boolean isFullScreen = false;
                boolean topPortFlag = false;
                lastStreamCount = mediaCore.getStreamListSize();
                modeInfo = mediaVideoModeInfo;

                // When the media control reports playing, portrait always uses the aspect-ratio
                // size with isFullScreen false. Landscape uses the full-screen size and marks
                // topPortFlag.
                if (((MediaControl) CoreManager.getCore(MediaCore.class)).isPlaying()) { //pk状态
                    if (isLandScape() ) {
                        isFullScreen = mediaVideoModeInfo.horizontalStyle != 0;
                        mediaVideoViewSize = getFullScreenSize();
                        MLogger.info(TAG, "setVideoModeAndSize is LandScape mediaVideoModeInfo = " + mediaVideoModeInfo + " mediaVideoViewSize = " + mediaVideoViewSize);
                        topPortFlag = true;
                    } else {
                        mediaVideoViewSize = getVideoViewSize(mediaVideoModeInfo.originalScreen);
                        MLogger.info(TAG, "mMediaVideoModeInfo.isConneectorLive = " + modeInfo.isConneectorLive + "  setVideoModeAndSize not LandScape mediaVideoModeInfo = " + mediaVideoModeInfo + " mediaVideoViewSize = " + mediaVideoViewSize);
                    }
                } else {//自身状态
                    if (isLandScape()) {
                        isFullScreen = mediaVideoModeInfo.horizontalStyle != 0;
                        mediaVideoViewSize = getFullScreenSize();
                        MLogger.info(TAG, "setVideoModeAndSize is LandScape mediaVideoModeInfo = " + mediaVideoModeInfo + " mediaVideoViewSize = " + mediaVideoViewSize);
                        topPortFlag = true;
                    } else {
                        // Full screen follows verticalStyle, and is also forced for two streams
                        // with originalScreen 1 and verticalStyle 0. A pending split layout then
                        // overrides both and keeps it off.
                        isFullScreen = mediaVideoModeInfo.verticalStyle != 0;
                        if (mediaCore.getStreamListSize() == 2 && mediaVideoModeInfo.originalScreen == 1 && mediaVideoModeInfo.verticalStyle == 0) {
                            isFullScreen = true;
                        }
                        boolean isSplited = isSplitLayoutPending;
                        if (isSplited) {
                            isFullScreen = false;
                        }
                        if (isFullScreen) {
                            mediaVideoViewSize = getFullScreenSize();
                        } else {
                            mediaVideoViewSize = getVideoViewSize(mediaVideoModeInfo.originalScreen);
                        }
                        // topPortFlag also covers a single tall (originalScreen 1) stream. It
                        // becomes fixVideoLayout's centered, no-margin case and
                        // fixVideoSizeAndMode's zero y offset.
                        if (isFullScreen || (mediaVideoModeInfo.originalScreen == 1 && mediaCore.getStreamListSize() == 1)) {
                            topPortFlag = true;
                        }
                        MLogger.info(TAG, "setVideoModeAndSize not LandScape mediaVideoModeInfo = " + mediaVideoModeInfo + " mediaVideoViewSize = " + mediaVideoViewSize);
                    }
                }

                fixVideoLayout(mediaVideoViewSize, topPortFlag);
                fixVideoSizeAndMode(mediaVideoViewSize, isFullScreen, topPortFlag);

                if (videoLayout != null) {
                    videoLayout.requestLayout();
                }

                // Listeners hear about the mode change only after the layout is applied. A throw
                // from a listener is logged on its own and does not reach the outer handler.
                try {
                    CoreManager.notifyClients(IMediaVideoBasicClient.class, "onMediaVideoModeChange");
                } catch (Throwable th) {
                    MLogger.error(TAG, th);
                }

            } catch (Throwable th) {
                MLogger.error(TAG, th);
            }
        }
    }


    /**
     * Acts only when both wrappers already hold a SurfaceView. If either one is missing or another
     * view type, neither view is changed.
     */
    private void setZOrderOnTopView(boolean video1Top, boolean video2Top) {
        MLogger.info(TAG, "setZOrderOnTopView videoTop " + video1Top + " video2Top = " + video2Top);
        if (video1View == null || video1View.getExistingView() == null ||
                !(video1View.getExistingView() instanceof SurfaceView)) {
            return;
        }
        if (video2View == null || video2View.getExistingView() == null ||
                !(video2View.getExistingView() instanceof SurfaceView)) {
            return;
        }
        ((SurfaceView) video2View.getExistingView()).setZOrderOnTop(video2Top);
        ((SurfaceView) video2View.getExistingView()).setZOrderMediaOverlay(video2Top);

        ((SurfaceView) video1View.getExistingView()).setZOrderOnTop(video1Top);
        ((SurfaceView) video1View.getExistingView()).setZOrderMediaOverlay(video1Top);
        MLogger.info(TAG, "setZOrderOnTopView videoTop " + video1Top + " video2Top = " + video2Top);
    }

    /**
     * Sets the mode on the inner view when one exists, and always on the wrapper as well.
     */
    private void setVideoScaleModes(Constant.ScaleMode video1ScaleModeFlag, Constant.ScaleMode video2ScaleModeFlag) {

        MLogger.info(TAG, "setVideoScaleModeFlag video1ScaleModeFlag = " + video1ScaleModeFlag + " video2ScaleModeFlag = " + video2ScaleModeFlag);
        if (video1View != null) {
            if (video1View.getExistingView() != null) {
                video1View.getExistingView().setScaleMode(video1ScaleModeFlag);
            }
            video1View.setVideoScaleMode(video1ScaleModeFlag);
        }
        if (video2View != null) {
            if (video2View.getExistingView() != null) {
                video2View.getExistingView().setScaleMode(video2ScaleModeFlag);
            }
            video2View.setVideoScaleMode(video2ScaleModeFlag);
        }

    }


    @Override
    public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        MLogger.info(TAG, "onConfigurationChanged configuration = " + configuration.orientation);
        if (getHandler() != null) {
            getHandler().removeCallbacks(refreshVideoModeRunnable);
        }
        setVideoModeAndSize(true);
        updateVideoBackground(true);
        updateMicCardViews();

        try {
            mediaCore.setMediaVideoOrientation(configuration.orientation == Configuration.ORIENTATION_PORTRAIT);
            mediaCore.setMediaVideoOrientation(configuration.orientation == Configuration.ORIENTATION_PORTRAIT);
            CoreManager.getCore(ITerminalChannelReportCore.class)
                    .getVideoStatisticsData().fullScreen = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE ? "1" : "0";
        } catch (Throwable th) {
            MLogger.error(TAG, th);
        }
    }

    /**
     * Chooses the root background by the current orientation; failures are logged rather than
     * thrown.
     */
    private void updateVideoBackground(boolean changeOrientationFlag) {
        if (checkActivityValid()) {
            try {
                if (isLandScape()) {
                    rootLayout.setBackgroundResource(R.drawable.mediavideo_basic_bg_horizontal);
                } else {
                    rootLayout.setBackgroundResource(R.drawable.mediavideo_basic_bg_vertical);
                }
            } catch (Throwable th) {
                MLogger.error(TAG, th);
            }
        }
    }

    @CoreEvent(clientClass = IBasicComponentClient.class)
    public void onLayoutSizeChanged(int newWidth, int newHeight, int oldWidth, int oldHeight) {
        MLogger.info(TAG, "onLayoutSizeChanged w = " + newWidth + " h = " + newHeight + " oldw = " + oldWidth + " oldh = " + oldHeight);
        if (getHandler() != null) {
            getHandler().removeCallbacks(refreshVideoModeRunnable);
            if (checkActivityValid()) {
                getHandler().postDelayed(refreshVideoModeRunnable, 50);
            }
        }
    }

    @CoreEvent(clientClass = IMediaVideoBasicClient.class)
    public void onMediaVideoBasicStreamArrive(int videoWidth, int videoHeight) {
        // Arrivals that report a zero width or height are ignored; no layout is attempted for
        // them.
        if (videoWidth != 0 && videoHeight != 0) {
            MLogger.info(TAG, "onMediaVideoBasicStreamArrive MediaVideoModeInfo = " + mediaVideoBasicCore.getVideoModeInfo());
            setVideoModeAndSize(false);
        }
    }

    @CoreEvent(clientClass = IMediaVideoBasicClient.class)
    public void onMediaVideoBasicDecodingVideoSizeChanged(List<VideoStreamInfo> streamInfoList, VideoStreamInfo videoStreamInfo) {
        MLogger.info(TAG, "onMediaVideoBasicDecodingVideoSizeChanged videoStreamInfo = " + videoStreamInfo);
        setVideoModeAndSize(false);
    }

    @CoreEvent(clientClass = IMediaVideoBasicClient.class)
    public void showMicCardLayout(boolean showFlag) {
        MLogger.info(TAG, "showMicCardLayout");
        // With at least one stream, both placeholders are hidden, and updateMicCardViews then
        // leaves them hidden.
        if (mediaCore.getStreamListSize() > 0) {
            micPic1Layout.setVisibility(View.GONE);
            micPic2Layout.setVisibility(View.GONE);
            updateMicCardViews();
        }
    }

    @CoreEvent(clientClass = IMediaVideoBasicClient.class)
    public void onMediaVideoBasicAutomaticallyStop() {
        updateMicCardViews();
    }

    @CoreEvent(clientClass = IMediaVideoBasicClient.class)
    public void onShowMediaVideoLoading() {
        showVideo1Loading();
        showVideo2Loading();
    }

    @CoreEvent(clientClass = IMediaVideoBasicClient.class)
    public void onMediaVideoBasicFirstHasVideo(int appid, long topAsid, long topsid, long subsid, boolean hasVideo) {
        MLogger.info(TAG, "onMediaVideoBasicFirstHasVideo appid = " + appid + " topAsid = " + topAsid + " topsid = " + topsid + " subsid = " + subsid + " hasVideo = " + hasVideo);
        // Mic cards are refreshed only when the core reports no video and no streams remain.
        if (!hasVideo && mediaCore.getStreamListSize() <= 0) {
            updateMicCardViews();
        }
    }

    @CoreEvent(clientClass = IConnectivityClient.class)
    @Override
    public void onConnectivityChange(IConnectivityCore.ConnectivityState previousState, IConnectivityCore.ConnectivityState currentState) {
        MLogger.info(TAG, "onConnectivityChange previousState = " + previousState.name() + ", currentState = " + currentState.name() + " mediaVideoBasicCore.isStopSwitchOn() = " + mediaVideoBasicCore.isStopSwitchOn() + " mediaCore.getStreamListSize() = " + mediaCore.getStreamListSize());
        // Losing the network hides both videos and their loading and shows both mic cards.
        // Regaining it, unless the user stopped video, shows each view that holds video with
        // loading, which is hidden after 3 s at most.
        if (previousState != IConnectivityCore.ConnectivityState.NetworkUnavailable && currentState == IConnectivityCore.ConnectivityState.NetworkUnavailable) {
            if (video1View.getVisibility() == View.VISIBLE) {
                video1View.setVisibility(View.GONE);
            }
            if (video2View.getVisibility() == View.VISIBLE) {
                video2View.setVisibility(View.GONE);
            }
            hideVideo1Loading();
            hideVideo2Loading();
            micPic1Layout.setVisibility(View.VISIBLE);
            micPic2Layout.setVisibility(View.VISIBLE);

            updateMicCardViews();
        } else if (previousState == IConnectivityCore.ConnectivityState.NetworkUnavailable && currentState != IConnectivityCore.ConnectivityState.NetworkUnavailable) {
            if (!mediaVideoBasicCore.isStopSwitchOn()) {
                videoContainer1.setVisibility(View.VISIBLE);
                videoContainer2.setVisibility(View.VISIBLE);
                // A view with no stream stays GONE, so its mic card is the only thing visible on
                // that side.
                if (video1View.getVideoState() == IYYVideoView.VideoState.Video_NULL) {
                    video1View.setVisibility(View.GONE);
                } else {
                    if (video1View.getVisibility() != View.VISIBLE) {
                        video1View.setVisibility(View.VISIBLE);
                    }
                    micPic1Layout.setVisibility(View.GONE);
                    showVideo1Loading();
                    getHandler().postDelayed(hideVideo1LoadingRunnable, 3000);
                }
                if (video2View.getVideoState() == IYYVideoView.VideoState.Video_NULL) {
                    video2View.setVisibility(View.GONE);
                } else {
                    if (video2View.getVisibility() != View.VISIBLE) {
                        video2View.setVisibility(View.VISIBLE);
                    }
                    micPic2Layout.setVisibility(View.GONE);
                    showVideo2Loading();
                    getHandler().postDelayed(hideVideo2LoadingRunnable, 3000);
                }
            }
            updateMicCardViews();
        }
        // Before the dialog is shown, all conditions are checked again 3 s later, so a short
        // switch to mobile data that ends, or a channel exit, brings no prompt. When the
        // conditions fail right away, only the toast is shown.
        if (currentState == IConnectivityCore.ConnectivityState.ConnectedViaMobile) { //正在使用手机流量，出窗提醒流量费用
            if (checkActivityValid() && shouldShowModeSelectDialog() && channelCore.getChannelState() == ChannelState.In_Channel && mediaCore.getStreamListSize() > 0 && mediaCore.getMediaState() == MediaState.Start_Video) {
                getHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (checkActivityValid() && shouldShowModeSelectDialog()
                                && channelCore.getChannelState() == ChannelState.In_Channel
                                && mediaCore.getStreamListSize() > 0
                                && mediaCore.getMediaState() == MediaState.Start_Video) {
                            showModeSelectDialog();
                            mediaCore.stopVideo();
                            hideVideo1Loading();
                            hideVideo2Loading();

                            video1View.setKeepScreenOn(false);
                            MLogger.debug(this, "3948533398996423667channelRelativeLayout2.setVisibility(View.GONE)222");
                            video2View.setKeepScreenOn(false);
                            updateMicCardViews();
                        }
                    }
                }, 3000);

            } else {
                showNonWifiToast();
            }
        }

        // After 3 s the video is restarted if the device is still on Wi-Fi, in the channel, not
        // started, has video, was not stopped by the user, and the fragment is resumed. An open
        // traffic dialog is dismissed at once.
        if (currentState == IConnectivityCore.ConnectivityState.ConnectedViaWifi) {
            getHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (isWifiNetwork() && channelCore.getChannelState() == ChannelState.In_Channel
                            && mediaCore.getMediaState() != MediaState.Start_Video && mediaCore.hasVideo()
                            && !mediaVideoBasicCore.isStopSwitchOn()) {
                            if (isResumed()){
                                MLogger.info(TAG, "onConnectivityChange ConnectedViaWifi is startVideo");
                                mediaCore.startVideo();
                            }
                    }
                }
            }, 3000);
            if (mDialogManager != null && mDialogManager.isDialogShowing()) {
                mDialogManager.dismissDialog();
            }
        }
    }


    /**
     * Applies the same once-per-flag non-Wi-Fi toast check as onCreateView after a vertical swipe.
     */
    @CoreEvent(clientClass = ITouchComponentClient.class)
    public void onSwipeVertical() {
        if (isMobileNetwork() && mediaVideoBasicCore.shouldShowNonWifiToast() && !mediaVideoBasicCore.isConnectivityPromptShown()) {
            showNonWifiToast();
            mediaVideoBasicCore.setShowNonWifiToast(false);
        }
    }

    @CoreEvent(clientClass = IChannelLinkClient.class)
    public void updateCurrentChannelInfo(ChannelInfo currentChannelInfo) {
        updateMicCardViews();
    }

    @CoreEvent(clientClass = IMediaClient.class)
    public void onMediaVideoFirstFrameRenderNotify() {
        MLogger.info(TAG, "onMediaVideoFirstFrameRenderNotify");
        hideVideo1Loading();
        hideVideo2Loading();
    }

    @CoreEvent(clientClass = IMediaVideoBasicClient.class)
    public void onHideMediaVideoLoading() {
        MLogger.info(TAG, "onHideMediaVideoLoading");

        hideVideo1Loading();
        hideVideo2Loading();
    }

    /**
     * Posted 600 ms after the other view starts loading. If this view is still in Video_Loading,
     * it cancels the pending 3 s hide and shows loading, so the indicator then stays until a first
     * frame, Video_Start or another hide event.
     */
    private Runnable video1LoadingTimeoutRunnable = new Runnable() {
        @Override
        public void run() {
            if (checkActivityValid() && video1View.getVideoState() != IYYVideoView.VideoState.Video_Start && video1View.getVideoState() == IYYVideoView.VideoState.Video_Loading) {
                getHandler().removeCallbacks(hideVideo1LoadingRunnable);
                showVideo1Loading();
            }
        }
    };

    private Runnable hideVideo1LoadingRunnable = new Runnable() {
        @Override
        public void run() {
            hideVideo1Loading();
        }
    };

    /**
     * Sets the background, installs a fresh progress drawable through setYYLoading1 and starts its
     * animation. Does nothing when the activity is not valid.
     */
    private void showVideo1Loading() {
        if (checkActivityValid()) {
            video1Background.setBackgroundResource(R.drawable.live_room_loading_bg);
            video1Background.setVisibility(View.VISIBLE);
            setYYLoading1(getResources().getDrawable(R.drawable.mediavideobase_progress_drawable_new));
            ((AnimationDrawable) video1LoadingImage.getDrawable()).start();
        }
    }

    /**
     * Removes the timeout first so it cannot show loading again right after this hide. It expects
     * video1LoadingImage to already hold an AnimationDrawable.
     */
    private void hideVideo1Loading() {
        if (getHandler() != null) {
            getHandler().removeCallbacks(video1LoadingTimeoutRunnable);
        }
        ((AnimationDrawable) video1LoadingImage.getDrawable()).stop();
        video1Background.setVisibility(View.GONE);
        video1LoadingImage.setVisibility(View.GONE);
    }


    private Runnable video2LoadingTimeoutRunnable = new Runnable() {
        @Override
        public void run() {
            if (checkActivityValid() && video2View.getVideoState() != IYYVideoView.VideoState.Video_Start && video2View.getVideoState() == IYYVideoView.VideoState.Video_Loading) {
                getHandler().removeCallbacks(hideVideo2LoadingRunnable);
                showVideo2Loading();
            }
        }
    };

    private Runnable hideVideo2LoadingRunnable = new Runnable() {
        @Override
        public void run() {
            hideVideo2Loading();
        }
    };

    /**
     * Mirror of showVideo1Loading for the second view.
     */
    private void showVideo2Loading() {
        if (checkActivityValid()) {
            video2Background.setBackgroundResource(R.drawable.live_room_loading_bg);
            video2Background.setVisibility(View.VISIBLE);
            setYYLoading2(getResources().getDrawable(R.drawable.mediavideobase_progress_drawable_new));
            ((AnimationDrawable) video2LoadingImage.getDrawable()).start();
        }
    }

    /**
     * Mirror of hideVideo1Loading for the second view, with the same AnimationDrawable
     * expectation.
     */
    private void hideVideo2Loading() {
        if (getHandler() != null) {
            getHandler().removeCallbacks(video2LoadingTimeoutRunnable);
        }
        ((AnimationDrawable) video2LoadingImage.getDrawable()).stop();
        video2Background.setVisibility(View.GONE);
        video2LoadingImage.setVisibility(View.GONE);
    }

    @CoreEvent(clientClass = IMediaClient.class)
    public void onVideoChanged() {
        MLogger.info(TAG, "onVideoChanged start");
        updateVideoViews();
        MLogger.info(TAG, "onVideoChanged over");
        updateMicCardViews();
    }

    @CoreEvent(clientClass = IMediaClient.class)
    public void onMediaVideoArrive(VideoStreamInfo streamInfo, List<VideoStreamInfo> streamInfoList) {
        streamUids.clear();
        for (VideoStreamInfo info : streamInfoList) {
            streamUids.add(info.streamToUid);
        }
        if (!isVideoPositionChanged && !(leftPosUid == 0 && rightPosUid == 0)) {
            changeVideoPosition();
        }
        streamList = streamInfoList;
        // A list with two or more streams ends the stopped state, so later repositioning
        // subscribes both views again.
        if (!CollectionUtils.empty(streamList) && streamList.size() >= 2) {
            isVideoStopped = false;
        }
        MLogger.info(TAG, "onMediaVideoArrive streamList:" + streamInfoList);
    }

    @CoreEvent(clientClass = IMediaClient.class)
    public void onMediaVideoStop(VideoStreamInfo videoStream) {
        isVideoStopped = true;
        MLogger.info(TAG, "onMediaVideoStop stream:" + videoStream);
    }

    @CoreEvent(clientClass = IMediaClient.class)
    public void onVideoPosChangeNotify(long leftPos, long rightPos) {
        setAnchorPosUid(leftPos, rightPos);
        changeVideoPosition();
        showDoubleVideoInfoComponent();
    }

    /**
     * Publishes the bottom edge of the video area on screen: the root's screen y plus the video
     * height plus the converted top margin. Example: y 200, height 810 and a margin of 150 px give
     * 1160. Does nothing before the views or the mode info exist.
     */
    private void updateVideoTopOffset(int videoHeight) {
        if (rootLayout == null || modeInfo == null) {
            return;
        }
        int[] videoPos = new int[2];
        rootLayout.getLocationOnScreen(videoPos);
        int yOffset = videoPos[1];
        int totalVideoHeightTopOffset = yOffset + videoHeight + DensityUtils.dip2px(getActivity(), modeInfo.videoHeightMarginTop);
        MediaVideoBasicCore videoBasicCore = CoreManager.getCore(MediaVideoBasicCore.class);
        videoBasicCore.setVideoHeightTopOffset(totalVideoHeightTopOffset);
    }

    /**
     * Only stores the uids; callers must call changeVideoPosition themselves to move the views.
     */
    public void setAnchorPosUid(long leftUid, long rightUid) {
        leftPosUid = leftUid;
        rightPosUid = rightUid;
        MLogger.info(TAG, "leftPosUid:" + leftPosUid + ", rightPosUid:" + rightPosUid);
    }

    /**
     * With a pending anchor, only the anchor uid decides: on the left the default order, on the
     * right the reversed order. If it matches neither side nothing moves, but the flag is still
     * cleared. Otherwise the first stream uid is matched, then the second one with the opposite
     * meaning. Example: streams [300, 100], left 100 and right 200 give no match for 300, then 100
     * on the left means swapped.
     */
    public void changeVideoPosition() {
        if (hasPendingAnchorPos) {
            hasPendingAnchorPos = false;
            if (anchorUid == leftPosUid) {//左边
                switchVideoPosition(false);
                isLeftPosSwapped = false;
            } else if (anchorUid == rightPosUid) {//右边
                switchVideoPosition(true);
                isLeftPosSwapped = true;
            }
        } else {
            if (CollectionUtils.empty(streamUids)) {

                MLogger.info(TAG, "changeVideoPosition streamInfoList null");
                return;
            }
            // Marked done as soon as a uid list exists, even when neither uid matches.
            // onMediaVideoArrive then stops retrying; an explicit position notify still calls this
            // method.
            long streamUid1 = streamUids.get(0);
            isVideoPositionChanged = true;
            isLeftPosSwapped = false;
            MLogger.info(TAG, "changeVideoPosition uid:" + streamUid1 + ", leftPosUid:" + leftPosUid + ", rightPosUid:" + rightPosUid);
            if (streamUid1 != 0 && streamUid1 == leftPosUid) {//左边
                // A stopped single stream gets only the view for its side subscribed, rather than
                // both views in some order.
                if (isVideoStopped && streamList != null && streamList.size() == 1) { //左边
                    mediaCore.subscribeVideo(new IYYVideoView[]{video1View});
                    isVideoStopped = false;
                } else {
                    switchVideoPosition(false);
                }
                isLeftPosSwapped = false;
            } else if (streamUid1 != 0 && streamUid1 == rightPosUid) {//右边
                if (isVideoStopped && streamList != null && streamList.size() == 1) {
                    mediaCore.subscribeVideo(new IYYVideoView[]{video2View});
                    isVideoStopped = false;
                } else {
                    switchVideoPosition(true);
                }
                isLeftPosSwapped = true;
            } else {
                // Zero uids never match. With one unmatched stream only a log line is written and
                // the views stay as they are.
                if (streamUids.size() > 1) {
                    long streamUid2 = streamUids.get(1);
                    MLogger.info(TAG, "changeVideoPosition uid2:" + streamUid2 + ", leftPosUid:" + leftPosUid + ", rightPosUid:" + rightPosUid);
                    if (streamUid2 != 0 && streamList != null && streamUid2 == leftPosUid) {//左边
                        if (isVideoStopped && streamList.size() == 1) {
                            mediaCore.subscribeVideo(new IYYVideoView[]{video1View});
                            isVideoStopped = false;
                        } else {
                            switchVideoPosition(true);
                        }
                        isLeftPosSwapped = true;
                    } else if (streamUid2 != 0 && streamUid2 == rightPosUid) { //右
                        if (isVideoStopped && streamList != null && streamList.size() == 1) {
                            mediaCore.subscribeVideo(new IYYVideoView[]{video2View});
                            isVideoStopped = false;
                        } else {
                            switchVideoPosition(false);
                        }
                        isLeftPosSwapped = false;
                    } else {
                        MLogger.info(TAG, "changeVideoPosition streamUid not equal uid");
                    }
                } else {
                    MLogger.info(TAG, "streamUidList size = 1");
                }
            }
        }
    }

    /**
     * 改变2视频的的位置
     */
    private void switchVideoPosition(boolean isSwapped) {
        // Does nothing until the views are bound. false passes the views in the same order as
        // onCreateView, true passes them reversed.
        if (mediaCore != null && video1View != null && video2View != null) {
            if (isSwapped) {
                mediaCore.subscribeVideo(video2View, video1View);
            } else {
                mediaCore.subscribeVideo(video1View, video2View);
            }
        }
    }

    /**
     * Child fragments found by tag are reused. For each side, a new fragment with a nonzero uid is
     * added, an added one with uid 0 is hidden, and an added one with a nonzero uid gets the uid
     * and is shown. A new fragment with uid 0 is dropped. commitAllowingStateLoss lets this run
     * after the state was saved without throwing.
     */
    private void showDoubleVideoInfoComponent() {
        if(childFragmentManager == null){
            childFragmentManager = this.getChildFragmentManager();
        }

        Fragment firstVideoInfoFragment = childFragmentManager.findFragmentByTag(FIRST_VIDEO_INFO_TAG);
        if (firstVideoInfoFragment == null) {
            firstVideoInfoFragment = PkVideoInfoComponent.newInstance(leftPosUid, true);
        }
        Fragment secondVideoInfoFragment = childFragmentManager.findFragmentByTag(SECOND_VIDEO_INFO_TAG);
        if (secondVideoInfoFragment == null) {
            secondVideoInfoFragment = PkVideoInfoComponent.newInstance(rightPosUid, true);
        }
        FragmentTransaction fragmentTransaction = childFragmentManager.beginTransaction();
        if (!firstVideoInfoFragment.isAdded() && (leftPosUid != 0)) {
            fragmentTransaction.add(R.id.basic_live_first_video_info_component, firstVideoInfoFragment, FIRST_VIDEO_INFO_TAG);
        } else if (firstVideoInfoFragment.isAdded() && leftPosUid == 0) {
            fragmentTransaction.hide(firstVideoInfoFragment);
        } else if (firstVideoInfoFragment.isAdded() && leftPosUid != 0) {
            ((PkVideoInfoComponent) firstVideoInfoFragment).setSecUid(leftPosUid);
            fragmentTransaction.show(firstVideoInfoFragment);
        }

        if (!secondVideoInfoFragment.isAdded() && (rightPosUid != 0)) {
            fragmentTransaction.add(R.id.basic_live_second_video_info_component, secondVideoInfoFragment, SECOND_VIDEO_INFO_TAG);
        } else if (secondVideoInfoFragment.isAdded() && rightPosUid == 0) {
            fragmentTransaction.hide(secondVideoInfoFragment);
        } else if (secondVideoInfoFragment.isAdded() && (rightPosUid != 0)) {
            ((PkVideoInfoComponent) secondVideoInfoFragment).setSecUid(rightPosUid);
            fragmentTransaction.show(secondVideoInfoFragment);
        }
        fragmentTransaction.commitAllowingStateLoss();
        MLogger.info(TAG, "showDoubleVideoInfoComponent leftPosUid:" + leftPosUid + ", rightPosUid:" + rightPosUid);
    }

    /**
     * Runs only while in or entering the channel. If both views have no video, screen-on is
     * cleared and both cards are shown without relayout. Otherwise the layout is refreshed and
     * each view is handled by its state. Only Video_Start keeps the screen on.
     */
    private synchronized void updateVideoViews() {
        if (!checkActivityValid() || video1View == null || video2View == null) {
            MLogger.info(TAG, "videoChanged is not checkActivityValid video:" + video1View + ", video2:" + video2View);
            return;
        }
        MLogger.info(TAG, "videoChanged HasVideo = " + mediaCore.hasVideo() + " channelState = " + channelCore.getChannelState().name()
                + ", videoState = " + video1View.getVideoState().name() + ", video2State = " + video2View.getVideoState().name()
                + " mediaCore.getMediaState()= " + mediaCore.getMediaState() + " mediaVideoBasicCore.isStopSwitchOn() = " + mediaVideoBasicCore.isStopSwitchOn());
        if (channelCore.getChannelState() == ChannelState.In_Channel || channelCore.getChannelState() == ChannelState.Entering_Channel) {
            if (video1View.getVideoState() == IYYVideoView.VideoState.Video_Start) {
                hideVideo1Loading();
                micPic1Layout.setVisibility(View.GONE);
            }

            if (video2View.getVideoState() == IYYVideoView.VideoState.Video_Start) {
                hideVideo2Loading();
                micPic2Layout.setVisibility(View.GONE);
            }
            if (video1View.getVideoState() == IYYVideoView.VideoState.Video_NULL &&
                    video2View.getVideoState() == IYYVideoView.VideoState.Video_NULL) {

                video1View.setKeepScreenOn(false);
                MLogger.debug(this, "3948533398996423667channelRelativeLayout2.setVisibility(View.GONE)333");
                video2View.setKeepScreenOn(false);
                micPic1Layout.setVisibility(View.VISIBLE);
                micPic2Layout.setVisibility(View.VISIBLE);
            } else {
                setVideoModeAndSize(false);
                // For video1 with no stream, card 1 is shown and card 2 hidden here; the video2
                // branch below then sets card 2 from video2's own state.
                if (video1View.getVideoState() == IYYVideoView.VideoState.Video_NULL) {
                    MLogger.info(TAG, "videoChanged video null");
                    video1View.setKeepScreenOn(false);
                    micPic1Layout.setVisibility(View.VISIBLE);
                    micPic2Layout.setVisibility(View.GONE);
                } else if (video1View.getVideoState() == IYYVideoView.VideoState.Video_Loading) {
                    // A loading view picks one of three outcomes: the traffic dialog when on
                    // mobile data with the prompt flag set and video started, the audio-only look
                    // when the user's stop switch is on, or normal loading.
                    if (shouldShowModeSelectDialog() && mediaCore.getMediaState() == MediaState.Start_Video) {
                        MLogger.info(TAG, "videoChanged video shouldShowModeSelectDialog");
                        showModeSelectDialog();
                        micPic1Layout.setVisibility(View.GONE);
                        video1View.setKeepScreenOn(false);
                        hideVideo1Loading();
                    } else if (mediaVideoBasicCore.isStopSwitchOn()) {
                        MLogger.info(TAG, "videoChanged video is yin ping");
                        if (mediaCore.getMediaState() == MediaState.Start_Video) {
                        }

                        micPic1Layout.setVisibility(View.VISIBLE);
                        micPic2Layout.setVisibility(View.VISIBLE);
                        video1View.setKeepScreenOn(false);
                        hideVideo1Loading();
                        hideVideo2Loading();
                        MLogger.info(TAG, "videoChanged video is yin ping over");
                    } else {
                        micPic1Layout.setVisibility(View.GONE);
                        micPic2Layout.setVisibility(View.GONE);
                        videoContainer1.setVisibility(View.VISIBLE);
                        video1View.setKeepScreenOn(false);
                        video1View.setVisibility(View.VISIBLE);
                        // A loading video1 schedules the other view's runnables: if video2 has not
                        // started, its loading check runs at 600 ms and its hide at 3 s.
                        if (video2View.getVideoState() != IYYVideoView.VideoState.Video_Start) {
                            getHandler().postDelayed(video2LoadingTimeoutRunnable, 600);
                            getHandler().postDelayed(hideVideo2LoadingRunnable, 3000);//video2加载最多显示3秒
                        }
                        MLogger.info(TAG, "videoChanged video is loading");
                    }
                } else if (video1View.getVideoState() == IYYVideoView.VideoState.Video_Start) {
                    micPic1Layout.setVisibility(View.GONE);
                    videoContainer1.setVisibility(View.VISIBLE);
                    video1View.setKeepScreenOn(true);
                    video1View.setVisibility(View.VISIBLE);
                } else {
                    micPic1Layout.setVisibility(View.GONE);
                }

                if (video2View.getVideoState() == IYYVideoView.VideoState.Video_NULL) {
                    MLogger.debug(this, "3948533398996423667channelRelativeLayout2.setVisibility(View.GONE)444");
                    video2View.setKeepScreenOn(false);
                    micPic2Layout.setVisibility(View.VISIBLE);
                    MLogger.info(TAG, "videoChanged video2 null");
                } else if (video2View.getVideoState() == IYYVideoView.VideoState.Video_Loading) {
                    if (shouldShowModeSelectDialog() && mediaCore.getMediaState() == MediaState.Start_Video) {
                        MLogger.info(TAG, "videoChanged video2 shouldShowModeSelectDialog");
                        showModeSelectDialog();
                        micPic2Layout.setVisibility(View.GONE);
                        MLogger.debug(this, "3948533398996423667channelRelativeLayout2.setVisibility(View.GONE)555");
                        video2View.setKeepScreenOn(false);
                        hideVideo2Loading();
                    } else if (mediaVideoBasicCore.isStopSwitchOn()) {
                        MLogger.info(TAG, "videoChanged video2 is yin ping");
                        if (mediaCore.getMediaState() == MediaState.Start_Video) {
                        }

                        micPic1Layout.setVisibility(View.VISIBLE);
                        micPic2Layout.setVisibility(View.VISIBLE);
                        MLogger.debug(this, "3948533398996423667channelRelativeLayout2.setVisibility(View.GONE)666");
                        video2View.setKeepScreenOn(false);
                        hideVideo1Loading();
                        hideVideo2Loading();
                        MLogger.info(TAG, "videoChanged video2 is yin ping over");
                    } else {
                        micPic1Layout.setVisibility(View.GONE);
                        micPic2Layout.setVisibility(View.GONE);
                        videoContainer2.setVisibility(View.VISIBLE);
                        video2View.setKeepScreenOn(false);
                        video2View.setVisibility(View.VISIBLE);
                        // Mirror of the video1 case: a loading video2 schedules video1's 600 ms
                        // loading check and 3 s hide, unless video1 has already started.
                        if (video1View.getVideoState() != IYYVideoView.VideoState.Video_Start) {
                            getHandler().postDelayed(video1LoadingTimeoutRunnable, 600);
                            getHandler().postDelayed(hideVideo1LoadingRunnable, 3000);//video1加载最多显示3秒
                        }
                        MLogger.info(TAG, "videoChanged video2 is loading");
                    }
                } else if (video2View.getVideoState() == IYYVideoView.VideoState.Video_Start) {
                    micPic2Layout.setVisibility(View.GONE);
                    videoContainer2.setVisibility(View.VISIBLE);
                    video2View.setKeepScreenOn(true);
                    video2View.setVisibility(View.VISIBLE);
                } else {
                    micPic2Layout.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Only hides cards, for any view whose state is not Video_NULL; it never shows one. Cards
     * still visible afterwards get the placeholder image set again.
     */
    private void updateMicCardViews() {
        if (video1View != null && video1View.getVideoState() != IYYVideoView.VideoState.Video_NULL) {
            micPic1Layout.setVisibility(View.GONE);
        }
        if (video2View != null && video2View.getVideoState() != IYYVideoView.VideoState.Video_NULL) {
            micPic2Layout.setVisibility(View.GONE);
        }

        if (micCard1View != null && micPic1Layout != null && micPic1Layout.getVisibility() == View.VISIBLE) {
            micCard1View.setImageResource(R.drawable.basic_mediavideo_iv_mic_card);
        }
        if (micCard2View != null && micPic2Layout != null && micPic2Layout.getVisibility() == View.VISIBLE) {
            micCard2View.setImageResource(R.drawable.basic_mediavideo_iv_mic_card);
        }
    }

    /**
     * True when a network is available but Wi-Fi is not active.
     */
    private boolean isMobileNetwork() {
        return NetworkUtils.isNetworkAvailable(getActivity()) && !NetworkUtils.isWifiActive(getActivity());
    }

    /**
     * Also false when the activity is not valid, so the delayed Wi-Fi restart does nothing after
     * the fragment leaves.
     */
    private boolean isWifiNetwork() {
        return checkActivityValid() && NetworkUtils.isNetworkAvailable(getActivity()) && NetworkUtils.isWifiActive(getActivity());
    }

    /**
     * An invalid activity reads as portrait, so every layout helper takes its portrait branch
     * then.
     */
    public boolean isLandScape() {
        return checkActivityValid() && getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    /**
     * When no network is available, the base class's checkNetToast is called; the mic cards are
     * refreshed in every case.
     */
    private void checkNetworkToast() {
        if (isNetworkUnavailable()) {
            MLogger.debug(this, "3948533398996423667channelRelativeLayout2.setVisibility(View.GONE)777");
            checkNetToast();
        }
        updateMicCardViews();
    }

    private boolean isNetworkUnavailable() {
        return checkActivityValid() && !NetworkUtils.isNetworkAvailable(getActivity());
    }

    /**
     * True only on mobile data while the core's prompt flag is set. onCancel clears that flag, so
     * continuing playback stops further prompts until it is set again.
     */
    private boolean shouldShowModeSelectDialog() {
        boolean showFlag = false;
        if (isMobileNetwork() && mediaVideoBasicCore.isConnectivityPromptShown()) {
            MLogger.info(TAG, "shouldShowModeSelectDialog true");
            showFlag = true;
        }
        return showFlag;
    }

    private void showModeSelectDialog() {
        MLogger.info(TAG, "showModeSelectDialog is showing");
        // Posted 50 ms later, and the dialog manager is recreated if onDestroy cleared it. OK
        // leaves: it sets the flag, finishes the activity and releases channel resources. Cancel
        // continues: it clears the flag and restarts video. Each choice reports a live action.
        getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mDialogManager == null) {
                    mDialogManager = new DialogLinkManager(getContext());
                }
                mDialogManager.showOkCancelDialog("您正在使用非wifi网络，继续观看将产生流量费用", "退出", "继续观看", false, false, new DialogLinkManager.OkCancelDialogListener() {
                    @Override
                    public void onOk() {
                        MLogger.info(TAG, "showModeSelectDialog choose Leave mode");
                        mediaVideoBasicCore.setConnectivityPromptShown(true);
                        if (checkActivityValid()) {
                            getActivity().finish();
                            channelCore.releaseChannelResources();
                        }
                        CoreManager.getCore(StatisticApi.class)
                                .reportLiveAction(CoreManager.getCore(IAuthCore.class).getUserId()
                                        , "51014", "0002");

                    }

                    @Override
                    public void onCancel() {
                        mediaVideoBasicCore.setConnectivityPromptShown(false);
                        mediaCore.startVideo();
                        MLogger.info(TAG, "showModeSelectDialog choose video mode");
                        CoreManager.getCore(StatisticApi.class)
                                .reportLiveAction(CoreManager.getCore(IAuthCore.class).getUserId()
                                        , "51014", "0001");
                    }
                });
                //流量费用弹窗取消计数
                StatTaskScheduler.getInstance().get(VideoBroadcastPlayTimecost.class).cancel();
                StatTaskScheduler.getInstance().get(VideoLoadTimecost.class).cancel();
                StatTaskScheduler.getInstance().get(LiveStudioVideoSwipeSwitchTimecost.class).cancel();
            }
        }, 50);
    }

    @CoreEvent(clientClass = IMediaVideoBasicClient.class)
    public void onMediaVideoBasicStopSwitch() {
        MLogger.info(TAG, "onSetVideoStop");
        handleVideoStopSwitch();
    }

    private void handleVideoStopSwitch() {
        // Runs only when the base class's checkNetToast returns true. With no video at all only a
        // tip toast appears. A started stream is stopped, and a stopped one restarted, with
        // listeners told the new switch value. Other states, such as Auto_Stop_Video, change
        // nothing.
        if (checkActivityValid() && video1View != null && video2View != null && checkNetToast()) {
            if (video1View.getVideoState() == IYYVideoView.VideoState.Video_NULL
                    && video2View.getVideoState() == IYYVideoView.VideoState.Video_NULL  && !mediaCore.hasVideo()) {
                if (checkActivityValid()) {
                    MLogger.info(TAG, "str_channel_video_mode_tips");
                    toast(getString(R.string.str_channel_video_mode_tips));
                }

            } else if (mediaCore.getMediaState() == MediaState.Start_Video) {
                // The switch is set before stopVideo, so onResume and the Wi-Fi restart see a user
                // stop and do not restart the video.
                mediaVideoBasicCore.setStopSwitchOn(true);
                MLogger.info(TAG, "stopVideoSwitch stopVideo");
                mediaCore.stopVideo();
                hideVideo1Loading();
                hideVideo2Loading();
                micPic1Layout.setVisibility(View.VISIBLE);
                micPic2Layout.setVisibility(View.VISIBLE);
                video1View.setVisibility(View.GONE);
                video2View.setVisibility(View.GONE);
                video1View.setKeepScreenOn(false);
                video2View.setKeepScreenOn(false);
                MLogger.debug(this, "3948533398996423667channelRelativeLayout2.setVisibility(View.GONE)888");
                updateMicCardViews();
                CoreManager.getCore(ClientNotifier.class).notifyClients(IMediaVideoBasicClient.class, "onMediaVideoBasicStopFlagSwitch", true);
            } else if (mediaCore.getMediaState() == MediaState.Stop_Video) {
                mediaVideoBasicCore.setStopSwitchOn(false);
                MLogger.info(TAG, "stopVideoSwitch startVideo");
                mediaCore.startVideo();
                micPic1Layout.setVisibility(View.GONE);
                micPic2Layout.setVisibility(View.GONE);
                video1View.setVisibility(View.VISIBLE);
                video2View.setVisibility(View.VISIBLE);
                CoreManager.getCore(ClientNotifier.class).notifyClients(IMediaVideoBasicClient.class, "onMediaVideoBasicStopFlagSwitch", false);
            }
        }

    }


    /**
     * The forced relayout behind the 50 ms debounce; it is cancelled in onConfigurationChanged and
     * onDestroyView.
     */
    private Runnable refreshVideoModeRunnable = new Runnable() {
        @Override
        public void run() {
            setVideoModeAndSize(true);
        }
    };


    /**
     * Fills the reused videoParams1 and hands it to the core as the main view site.
     */
    private void setVideo1Params(int x, int y, int width, int height, int index, int style) {
        videoParams1.setViewX(x);
        videoParams1.setViewY(y);
        videoParams1.setVideoWidth(width);
        videoParams1.setVideoHeight(height);
        videoParams1.setDisplayIndex(style);
        videoParams1.setStyle(index);
        mediaVideoBasicCore.setMediaVideoViewSite(videoParams1);
    }

    /**
     * Fills videoParams2 and hands it to the core as the secondary site; no display index is set
     * for it.
     */
    private void setVideo2Params(int x, int y, int width, int height, int index) {
        videoParams2.setViewX(x);
        videoParams2.setViewY(y);
        videoParams2.setVideoWidth(width);
        videoParams2.setVideoHeight(height);
        videoParams2.setStyle(index);
        mediaVideoBasicCore.setSecondaryViewSite(videoParams2);
    }

    /**
     * Clears any running view animation, shows the image view and installs the drawable; the
     * caller starts the drawable's own animation.
     */
    public final void setYYLoading1(Drawable d) {
        if (video1LoadingImage != null) {
            video1LoadingImage.clearAnimation();
            video1LoadingImage.setVisibility(View.VISIBLE);
            video1LoadingImage.setImageDrawable(d);
        }
    }

    /**
     * Mirror of setYYLoading1 for the second indicator.
     */
    public final void setYYLoading2(Drawable d) {
        if (video2LoadingImage != null) {
            video2LoadingImage.clearAnimation();
            video2LoadingImage.setVisibility(View.VISIBLE);
            video2LoadingImage.setImageDrawable(d);
        }
    }

    @CoreEvent(clientClass = IWebViewClient.class)
    public void notifyResetVisible(boolean isVisible) {
        MLogger.info(this, "notifyResetVisible: " + isVisible);
        boolean changed = false;
        if (visibleState != isVisible) {
            changed = true;
        }
        visibleState = isVisible;
        MediaVideoModeInfo mediaVideoModeInfo = mediaVideoBasicCore.getVideoModeInfo();
        if (!changed || mediaVideoModeInfo == null || !((MediaControl) CoreManager.getCore(MediaCore.class)).isPlaying()) {
            return;
        }
        updateVideo2LandscapeMargins(visibleState);
    }

    /**
     * In landscape only: when visible, the second container drops to the bottom; otherwise it sits
     * vertically centered on the right. Margins are zeroed in both cases.
     */
    private void updateVideo2LandscapeMargins(boolean isVisible) {
        if (isLandScape()) {
            if (isVisible) {
                if (videoContainer2 != null) {
                    FrameLayout.LayoutParams lp =
                            (FrameLayout.LayoutParams) videoContainer2.getLayoutParams();
                    if (lp != null) {
                        lp.setMargins(0, 0, 0, 0);
                        lp.gravity = Gravity.BOTTOM;
                        videoContainer2.setLayoutParams(lp);
                        videoContainer2.requestLayout();
                    }
                }
            } else {
                if (videoContainer2 != null) {
                    FrameLayout.LayoutParams lp =
                            (FrameLayout.LayoutParams) videoContainer2.getLayoutParams();
                    if (lp != null) {
                        lp.setMargins(0, 0, 0, 0);
                        lp.gravity = Gravity.CENTER_VERTICAL | Gravity.RIGHT;
                        videoContainer2.setLayoutParams(lp);
                        videoContainer2.requestLayout();
                    }
                }
            }
        }
    }

    /**
     * Stores the mode, then forces a relayout so getVideoViewSize and fixVideoLayout pick up the
     * new value at once.
     */
    public void notifyVideoMode(boolean isHalfWidth) {
        isHalfWidthMode = isHalfWidth;
        setVideoModeAndSize(true);
    }


}
