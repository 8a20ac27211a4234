/*
 * Runs the screen shown while a multi-mic (link-mic) live broadcast is going on. onCreate sets the
 * live type and clears any pending invites. onCreateView inflates a layout with a full-screen area
 * and a smaller preview video, then places the preview according to a portrait or landscape media
 * mode read from the video core. Tapping the preview switches it between its small position and
 * full screen, and tapping the close icon asks for confirmation before sending a state to the
 * model manager. Core events such as a service reconnect, a kick or a stopped live either restart
 * the link, move back to the channel, or finish the activity. onStop posts a delayed notification
 * task that onResume and onDestroy cancel, and preference flags keep each first-enter tip to a
 * single showing.
 */
package com.yy.mobile.ui.lianmai.mobilelive;

import android.content.res.Configuration;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.duowan.mobile.entlive.R;
import com.yy.mobile.image.RecycleImageView;
import com.yy.mobile.ui.basicchanneltemplate.behavior.IComponentLoadBehavior;
import com.yy.mobile.ui.basicchanneltemplate.component.ChannelComponent;
import com.yy.mobile.ui.basicchanneltemplate.component.ShowableComponent;
import com.yy.mobile.ui.channeltemplate.template.mobilelive.behavior.MobileLiveNewPersonPageComponentBehavior;
import com.yy.mobile.ui.channeltemplate.template.mobilelive.component.MobileLiveNewPersonPageComponent;
import com.yy.mobile.ui.lianmai.mobilelive.behavior.IMobileLiveMultiMicContainerBehavior;
import com.yy.mobile.ui.meidabasicvideoview.MediaVideoModeInfo;
import com.yy.mobile.ui.meidabasicvideoview.MediaVideoViewSize;
import com.yy.mobile.ui.meidabasicvideoview.uicore.MediaVideoBasicCore;
import com.yy.mobile.ui.notify.LiveNotifier;
import com.yy.mobile.ui.utils.dialog.DialogLinkManager;
import com.yy.mobile.ui.utils.DensityUtils;
import com.yy.mobile.ui.ylink.TemplateSelector;
import com.yy.mobile.util.log.MLogger;
import com.yy.mobile.util.pref.CommonPrefs;
import com.garvato.core.CoreEvent;
import com.garvato.core.CoreManager;
import com.garvato.core.basechannel.ChannelController;
import com.garvato.core.basechannel.IChannelLinkClient;
import com.garvato.core.basechannel.KickoffInfo;
import com.garvato.core.basechannel.MultiKickInfo;
import com.garvato.core.channel.ChannelState;
import com.garvato.core.ent.DefaultRetryPolicy;
import com.garvato.core.ent.IEntClient;
import com.garvato.core.lianmai.ILianMaiClient;
import com.garvato.core.lianmai.ILianMaiManager;
import com.garvato.core.mobilelive.IMobileLiveClient;
import com.garvato.core.mobilelive.MobileLiveType;
import com.garvato.core.mobilelive.MobileLiveCore;
import com.garvato.core.mobilelive.model.ModelManager;
import com.garvato.core.mobilelive.MobileLiveInviteList;
import com.garvato.core.statistic.StatisticApi;

import java.util.Map;

/**
 * 直播过程中的主界面
 */
public class MobileLiveMultiMicContainer extends MobileLiveMultiMicBaseComponentContainer implements View.OnClickListener, IComponentLoadBehavior,IMobileLiveMultiMicContainerBehavior {
    /**
     * Log tag used by every MLogger call in this class.
     */
    private static String TAG = "MobileLiveMultiMicContainer";

    /**
     * Set in onCreateView; getFullScreenSize reads its measured width and height, and falls back
     * to other sources while these are still 0.
     */
    public View rootView;

    //video view
    protected RelativeLayout fullScreenLayout;
    /**
     * The secondary video; setPreviewVideoSize builds new LayoutParams for it on each mode reset
     * and on each click.
     */
    protected FrameLayout previewVideoLayout;
    /**
     * Close icon over the preview; it is hidden while the preview is enlarged and shown again by a
     * delayed task after a layout reset.
     */
    private RecycleImageView previewCloseImageView;

    /**
     * The two values mediaMode can take; landscape is the default and stays in place when the
     * video core has no mode info.
     */
    public final static int MEDIA_MODE_LANDSCAPE = 0;
    public final static int MEDIA_MODE_PORTRAIT = 1;

    /**
     * Last info read from the video core by setMediaVideoMode; it stays null when the core returns
     * none.
     */
    MediaVideoModeInfo mediaVideoModeInfo = null;
    private MediaVideoBasicCore mediaVideoModeManager;

    /**
     * Chooses where the preview sits and which first-enter tip image is shown; only
     * setMediaVideoMode changes it.
     */
    private int mediaMode = MEDIA_MODE_LANDSCAPE;

    public static final String SONG_CHOOSE_SEAT_VIEW_LIVE_TAG = "SONG_CHOOSE_SEAT_VIEW_LIVE";

    // pref keys of the first-enter tips
    static final String firstEnterMultiMicTipKey = "FIRST_ENTER_MULTI_MIC_TIP";
    static final String firstEnterMultiMicBigTipKey = "FIRST_ENTER_MULTI_MIC_BIG_TIP";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Sets the live core's type to the link-mic value before any view is built.
        CoreManager.getCore(MobileLiveCore.class).setLiveType(MobileLiveType.MOBILE_LIVE_TYPE_LIAN_MAI);
        // Cached here because setMediaVideoMode, called from onCreateView, reads mode info from
        // it, so onCreate must run first.
        mediaVideoModeManager = CoreManager.getCore(MediaVideoBasicCore.class);
        // Invites are cleared only when the list reports itself open; a closed list is left as it
        // is.
        if(CoreManager.getCore(MobileLiveInviteList.class).isInviteOpen()){
            CoreManager.getCore(MobileLiveInviteList.class).clearInvites();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework attaches the returned view itself.
        rootView = inflater.inflate(R.layout.mobile_live_multi_mic_container, container, false);
        fullScreenLayout = (RelativeLayout) rootView.findViewById(R.id.multi_mic_fullscreen);
        previewVideoLayout = (FrameLayout) rootView.findViewById(R.id.live_multi_mic_preview_video);
        previewCloseImageView = (RecycleImageView) rootView.findViewById(R.id.preview_video_close);
        // The mode has to be resolved first, since resetVideoLayoutByMode branches on mediaMode.
        setMediaVideoMode();
        // The vertical background drawable is applied in both media modes.
        getActivity().getWindow().setBackgroundDrawableResource(R.drawable.mediavideo_basic_bg_vertical);
        resetVideoLayoutByMode(mediaMode);
        setListener();
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Shown at most once across sessions, because of the preference flag checked in
        // doFirstEnterLiveModeSlidTip.
        doFirstEnterLiveModeSlidTip();
        // If the user comes back within 500 ms of onStop, the pending notification task is dropped
        // here; a notification already shown is cancelled by the next line.
        getHandler().removeCallbacks(activityRestartTask);
        LiveNotifier.cancelLiveNotify(getActivity().getApplicationContext());
    }

    /**
     * Both views send taps to onClick, which tells them apart by view id.
     */
    private void setListener() {
        previewVideoLayout.setOnClickListener(this);
        previewCloseImageView.setOnClickListener(this);
    }

    /**
     * Portrait is chosen only when both originalScreen and verticalStyle are 0; for example,
     * originalScreen 0 with verticalStyle 1 gives landscape. With null info, mediaMode keeps its
     * current value.
     */
    public void setMediaVideoMode() {
        mediaVideoModeInfo = mediaVideoModeManager.getVideoModeInfo();
        if (mediaVideoModeInfo != null) {
            if (mediaVideoModeInfo.originalScreen == 0 && mediaVideoModeInfo.verticalStyle == 0) {
                mediaMode = MEDIA_MODE_PORTRAIT;
            } else {
                mediaMode = MEDIA_MODE_LANDSCAPE;
            }
        }
        // Runs whether or not mode info was found.
        mediaVideoModeManager.setStopSwitchOn(false);
        MLogger.info(TAG, "setMediaVideoMode  MediaVideoModeInfo = " + mediaVideoModeManager.getVideoModeInfo() + "mediaMode ==" + mediaMode);
    }

    /**
     * In portrait the preview is half the screen width wide and 3/4 of that width tall, pushed
     * right by half the width and placed 80dp from the top. For a 1080 px width this gives a
     * 540x810 view with a 540 px left margin. In landscape only previewVideoSize is refreshed, and
     * the close icon is shown after 500 ms without any relayout.
     */
    public void resetVideoLayoutByMode(int videoMode) {

        MLogger.info(TAG, "zy resetVideoLayoutByMode videoMode ==" + videoMode);
        if (videoMode == MEDIA_MODE_PORTRAIT) {
            previewVideoSize = getVerticalOriginalSize();
            int height = DensityUtils.dip2px(getActivity(), 80.0f);
            setPreviewVideoSize(previewVideoSize.videoHeight, previewVideoSize.screenWidth / 2, previewVideoSize.screenWidth / 2, height, 0, -1);
            // Removing the task before posting it again leaves at most one pending copy when this
            // method runs several times.
            getHandler().removeCallbacks(showCloseImageWithLayoutTask);
            getHandler().postDelayed(showCloseImageWithLayoutTask, 500);
        } else {
            previewVideoSize = getFullScreenSize();
            getHandler().removeCallbacks(showCloseImageTask);
            getHandler().postDelayed(showCloseImageTask, 500);
        }

    }

    /**
     * A negative bottom selects top alignment with a bottom margin of 0; bottom >= 0 anchors the
     * view to the parent's bottom with that margin. The view is right-aligned in every case.
     */
    private void setPreviewVideoSize(int height, int width, int left, int top, int right, int bottom) {
        MLogger.info(TAG, "zy setPreviewVideoSize height = " + height + " width = " + width + " left = " + left + " top = " + top + " right = " + right + " bottom = " + bottom);
        if (previewVideoLayout != null) {
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(width, height);
            layoutParams.setMargins(left, top, right, (bottom >= 0) ? bottom : 0);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            layoutParams.addRule((bottom >= 0) ? RelativeLayout.ALIGN_PARENT_BOTTOM : RelativeLayout.ALIGN_PARENT_TOP);
            previewVideoLayout.setLayoutParams(layoutParams);

            // The view is hidden and then made visible 250 ms later. That runnable is posted on
            // the view itself, so the fragment handler's removeCallbacksAndMessages in
            // onDestroyView does not cancel it.
            previewVideoLayout.setVisibility(View.INVISIBLE);
            previewVideoLayout.postDelayed(new Runnable() {
                @Override
                public void run() {
                    previewVideoLayout.setVisibility(View.VISIBLE);
                }
            }, 250);
        }
    }

    /**
     * Aligns the close icon to the parent's top-right corner, using the given top and right
     * margins in raw pixels.
     */
    private void setCloseImageView(int height, int width, int top, int right) {
        RelativeLayout.LayoutParams closeLayoutParams = new RelativeLayout.LayoutParams(height, width);
        closeLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        closeLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        closeLayoutParams.topMargin = top;
        closeLayoutParams.rightMargin = right;
        previewCloseImageView.setLayoutParams(closeLayoutParams);
    }

    /**
     * Most recent size computed for the preview; it is overwritten by resetVideoLayoutByMode and
     * by the portrait branch of the preview click.
     */
    MediaVideoViewSize previewVideoSize;

    /**
     * The width is taken from heightPixels when the resource configuration is landscape and from
     * widthPixels otherwise. The video height is 0.75 of that width, so 1080 gives 810.
     */
    private MediaVideoViewSize getVerticalOriginalSize() {
        MediaVideoViewSize size = new MediaVideoViewSize();
        if ( getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            size.screenWidth = getActivity().getResources().getDisplayMetrics().heightPixels;
            size.videoHeight = (int) (size.screenWidth * 0.75f);
        } else {
            size.screenWidth = getActivity().getResources().getDisplayMetrics().widthPixels;
            size.videoHeight = (int) (size.screenWidth * 0.75f);
        }
        return size;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops every runnable still pending on the fragment handler (the close-icon tasks and the
        // notification task), so none of them runs after the view is gone.
        getHandler().removeCallbacksAndMessages(null);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.live_multi_mic_preview_video) {
            multiMicPreviewVideoClick();
        } else if (v.getId() == R.id.preview_video_close) {
            // Cancel does nothing; OK reports a live-action statistic for the current user and
            // sends state 26 to the model manager.
            getLinkDialogManager().showOkCancelGravityDialog("确认结束连麦？", "结束连麦", "取消", true, true, new DialogLinkManager.OkCancelDialogListener() {
                @Override
                public void onCancel() {

                }

                @Override
                public void onOk() {
                    CoreManager.getCore(StatisticApi.class).reportLiveAction(CoreManager.getAuthCore().getUserId(), "51017", "0009");
                    ModelManager.getInstance().notifyState(26);
                }
            }, true);
        }
    }

    /**
     * Switches isPreviewEnlarged. Shrinking puts the preview back in its mode layout and shows the
     * close icon. Enlarging makes the preview the full size from getFullScreenSize, hides the
     * close icon, reports a statistic and may show the one-time big tip.
     */
    private void multiMicPreviewVideoClick() {
        MLogger.info(TAG, "preview video click");
        MediaVideoViewSize size = getFullScreenSize();
        if (isPreviewEnlarged) {
            isPreviewEnlarged = false;
            previewVideoLayout.setVisibility(View.VISIBLE);
            previewCloseImageView.setVisibility(View.VISIBLE);
            if (mediaMode == MEDIA_MODE_PORTRAIT) {
                previewVideoSize = getVerticalOriginalSize();
                int height = DensityUtils.dip2px(getActivity(), 80.0f);
                setPreviewVideoSize(previewVideoSize.videoHeight, previewVideoSize.screenWidth / 2, previewVideoSize.screenWidth / 2, height, 0, -1);
            } else {
                // The landscape small preview uses dimension resources and sits at the
                // bottom-right. For example, a 1080x1920 full size with a 300x400 preview and a
                // margin of 20 gives left 780 and top 1500, and the bottom margin of 20 anchors it
                // to the parent's bottom.
                setPreviewVideoSize((int) getResources().getDimension(R.dimen.multi_mic_watch_video_height),
                        (int) getResources().getDimension(R.dimen.multi_mic_watch_video_width),
                        size.screenWidth - (int) getResources().getDimension(R.dimen.multi_mic_watch_video_width),
                        size.videoHeight - (int) getResources().getDimension(R.dimen.multi_mic_watch_video_height) - (int) getResources().getDimension(R.dimen.multi_mic_watch_video_margin_bottom), 0, (int) getResources().getDimension(R.dimen.multi_mic_watch_video_margin_bottom));
            }
        } else {
            isPreviewEnlarged = true;
            previewVideoLayout.setVisibility(View.VISIBLE);
            previewCloseImageView.setVisibility(View.GONE);
            // A bottom of 0 selects bottom alignment, so the enlarged preview fills the full size
            // with no margins.
            setPreviewVideoSize(size.videoHeight, size.screenWidth, 0, 0, 0, 0);
            CoreManager.getCore(StatisticApi.class).reportLiveAction(CoreManager.getAuthCore().getUserId(), "51017", "0010");
            doFirstEnterBigTip();
        }
    }

    /**
     * Posted 500 ms after the portrait layout. It places the icon 10 px below the preview's 80dp
     * top margin and 10 px from the right edge, which puts it inside the preview's top-right
     * corner.
     */
    Runnable showCloseImageWithLayoutTask = new Runnable() {
        @Override
        public void run() {
            // Guards against the view not having been bound.
            if (null != previewCloseImageView) {
                int height = DensityUtils.dip2px(getActivity(), 80.0f);
                previewCloseImageView.setVisibility(View.VISIBLE);
                setCloseImageView(36, 36, height + 10, 10);
            }
        }
    };

    /**
     * Landscape variant: it only shows the icon, keeping whatever layout params the icon already
     * has.
     */
    Runnable showCloseImageTask = new Runnable() {
        @Override
        public void run() {
            if (null != previewCloseImageView) {
                previewCloseImageView.setVisibility(View.VISIBLE);
            }
        }
    };

    /**
     * Builds a full-screen size with fallbacks for a root view not yet measured (0). Landscape:
     * height from display metrics; width from the root view, then the visible display frame, then
     * the display width. Portrait: height from the root view, then the visible frame height, then
     * the display height minus frame.top; width from display metrics.
     */
    private MediaVideoViewSize getFullScreenSize() {
        MediaVideoViewSize size = new MediaVideoViewSize();
        int videoHeight;
        int videoWidth;
        if (isLandscape) {
            videoHeight = getActivity().getResources().getDisplayMetrics().heightPixels;
            videoWidth = rootView.getWidth();
            if (videoWidth == 0) {
                Rect frame = new Rect();
                getActivity().getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
                videoWidth = frame.width();
            }
            if (videoWidth == 0) {
                videoWidth = getActivity().getResources().getDisplayMetrics().widthPixels;
            }
        } else {
            videoHeight = rootView.getHeight();
            if (videoHeight == 0) {
                Rect frame = new Rect();
                getActivity().getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
                if (frame.height() == 0) {
                    // Reached only when the visible frame has zero height; frame.top is taken off
                    // the full display height.
                    videoHeight = getActivity().getResources().getDisplayMetrics().heightPixels - frame.top;
                } else {
                    videoHeight = frame.height();
                }
            }
            videoWidth = getActivity().getResources().getDisplayMetrics().widthPixels;
        }
        size.videoHeight = videoHeight;
        size.screenWidth = videoWidth;
        return size;
    }

    /**
     * True while the preview fills the screen; it starts false, so the first tap enlarges.
     */
    private boolean isPreviewEnlarged = false;
    /**
     * Changed only by onOrientationChanged. getFullScreenSize branches on this flag, while
     * getVerticalOriginalSize reads the resource configuration instead.
     */
    private boolean isLandscape = false;

    @Override
    public void onOrientationChanged(boolean isLandscape) {
        this.isLandscape = isLandscape;
    }

    private void doFirstEnterLiveModeSlidTip() {
        // The flag is stored before inflating, so a failed inflate still counts as shown and the
        // tip is not tried again. Any exception, such as from a missing stub, is caught and logged
        // below.
        if (!CommonPrefs.getInstance().getBoolean(firstEnterMultiMicTipKey, false)) {
            try {
                CommonPrefs.getInstance().putBoolean(firstEnterMultiMicTipKey, true);
                ViewStub stub = (ViewStub) getActivity().findViewById(R.id.muti_mic_live_tip);
                stub.inflate();
                final RelativeLayout multiMicTips = (RelativeLayout) getActivity()
                        .findViewById(R.id.multi_mic_tips);
                if (multiMicTips != null) {
                    RecycleImageView tip1 = (RecycleImageView) multiMicTips.findViewById(R.id.multi_mic_one_by_one_tip);
                    RecycleImageView tip2 = (RecycleImageView) multiMicTips.findViewById(R.id.multi_mic_big_and_small_tip);
                    // mediaMode only ever holds the two constants, so exactly one of these
                    // branches runs: portrait shows the one-by-one image and landscape shows the
                    // big-and-small image.
                    if (mediaMode == MEDIA_MODE_PORTRAIT) {
                        if (tip1 != null) {
                            tip1.setVisibility(View.VISIBLE);
                        }
                        if (tip2 != null) {
                            tip2.setVisibility(View.GONE);
                        }
                    }
                    if (mediaMode == MEDIA_MODE_LANDSCAPE) {
                        if (tip1 != null) {
                            tip1.setVisibility(View.GONE);
                        }
                        if (tip2 != null) {
                            tip2.setVisibility(View.VISIBLE);
                        }
                    }
                    // An empty listener makes the overlay take in taps so they do not reach the
                    // views under it.
                    multiMicTips.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                        }
                    });
                    // Only the center view dismisses the overlay, and it does so by hiding it; the
                    // overlay stays in the hierarchy.
                    multiMicTips.findViewById(R.id.multi_mic_center_tips)
                            .setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    multiMicTips.setVisibility(View.GONE);
                                }
                            });
                }
            } catch (Exception e) {
                MLogger.error(TAG, "inflate show slide tip stubview failed !");
                e.printStackTrace();
            }
        }

    }

    private void doFirstEnterBigTip() {
        // Same pattern as the slide tip, but it is reached only from the first enlargement of the
        // preview; the key is written before the stub is inflated.
        if (!CommonPrefs.getInstance().getBoolean(firstEnterMultiMicBigTipKey, false)) {
            try {
                CommonPrefs.getInstance().putBoolean(firstEnterMultiMicBigTipKey, true);
                ViewStub stub = (ViewStub) getActivity().findViewById(R.id.muti_mic_live_big_tip);
                stub.inflate();
                final LinearLayout multiMicBigTips = (LinearLayout) getActivity()
                        .findViewById(R.id.multi_mic_big_tips);
                if (multiMicBigTips != null) {
                    // Empty listener so that taps on the tip do not pass through to the video
                    // beneath.
                    multiMicBigTips.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                        }
                    });
                    // Only the OK text hides the tip.
                    multiMicBigTips.findViewById(R.id.ok_text)
                            .setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    multiMicBigTips.setVisibility(View.GONE);
                                }
                            });
                }
            } catch (Exception e) {
                MLogger.error(TAG, "inflate show slide tip stubview failed !");
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onComponentLoad(ChannelComponent component) {
        // Hands each loaded component to the base container's loading logic.
        onBaseComponenLoad(component);
    }


    /**
     * Posted 500 ms after onStop. If the activity is still valid, it shows a live notification
     * that targets the activity's own class. onResume, onDestroy and onDestroyView cancel it, and
     * any Throwable it throws is logged.
     */
    private Runnable activityRestartTask = new Runnable() {
        @Override
        public void run() {
            try {
                if (MobileLiveMultiMicContainer.this.checkActivityValid()) {
                    LiveNotifier.showLiveNotify(MobileLiveMultiMicContainer.this.getActivity().getApplicationContext(),
                            MobileLiveMultiMicContainer.this.getActivity().getClass());
                }
            } catch (Throwable e) {
                MLogger.error(this, e);
            }
        }
    };

    @Override
    public int getMediaMode() {
        // Exposes the resolved mode through the behavior interface.
        return mediaMode;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // The live heartbeat stops when the container is destroyed, and the pending notification
        // task and any shown notification are cleared.
        CoreManager.getCore(MobileLiveCore.class).stopLiveHeartbeat();
        getHandler().removeCallbacks(activityRestartTask);
        LiveNotifier.cancelLiveNotify(getActivity().getApplicationContext());
    }

    @CoreEvent(clientClass = IEntClient.class)
    public void onSvcConnectChange(IEntClient.SvcConnectState state) {
        MLogger.debug(this, "onSvcConnectChange--state=" + state);
        // Acts only on the ready state, and only while link-mic is active. It restarts link-mic
        // with the current user id as both the first and the third argument, the link-mic tcid,
        // the current top and sub channel ids, and a retry policy built from 10 * 1000, 3, 1f and
        // false.
        if (state == IEntClient.SvcConnectState.STATE_READY) {
            //SDK自动重连后，重连接上要重新发送开播通知接口
            if (CoreManager.getCore(ILianMaiManager.class).isLianMaiActive()) {
                long uid = CoreManager.getAuthCore().getUserId();
                long cid = CoreManager.getCore(ILianMaiManager.class).getLianMaiTcid();
                long topSid = CoreManager.getChannelController().getCurrentChannelInfo().topSid;
                long subSid = CoreManager.getChannelController().getCurrentChannelInfo().subSid;
                CoreManager.getCore(ILianMaiManager.class).startLianMaiWithInfo(uid, cid, uid, topSid, subSid, 0, "", new DefaultRetryPolicy(10 * 1000, 3, 1f, false));
            }
        }
    }

    @CoreEvent(clientClass = IChannelLinkClient.class)
    public void onCurrentMultiKick(final MultiKickInfo multiKickInfo) {
        // Cancel reports error 12 through the model manager; OK rejoins the top channel carried in
        // the kick info, passing 0 as the second argument.
        getLinkDialogManager().showOkCancelDialog(getString(R.string.str_kick_other_client), false, new DialogLinkManager.OkCancelDialogListener() {
            @Override
            public void onCancel() {
                MLogger.info(TAG, "onCurrentMultiKick onCancel");
                ModelManager.getInstance().onError(12, "账号在其他端在频道已取消本端开播");
            }

            @Override
            public void onOk() {
                MLogger.info(TAG, "onCurrentMultiKick onOk et.sid = " + multiKickInfo.getTopSid());
                CoreManager.getCore(MobileLiveCore.class).joinChannel(multiKickInfo.getTopSid(), 0, multiKickInfo);
            }
        });
    }

    @CoreEvent(clientClass = IMobileLiveClient.class)
    public void mobileLiveStopped(int errorResult, String errorMessage, long pkUid, long mobileMicUid, long sidTopTag, Map<String, String> extInfo) {
        // Ignored once the activity is no longer valid. Codes 9–11 show a toast, then finish the
        // activity and refresh invites. Code 25 shows a toast and returns to the channel without
        // finishing. Code 28 releases channel resources, then finishes and refreshes. Any other
        // code returns to the channel and notifies link-mic clients without finishing.
        if (!checkActivityValid()) {
            return;
        }
        switch (errorResult) {
            case 9:
            case 10:
            case 11:
                Toast.makeText(getActivity().getApplicationContext(), getString(R.string.str_kicked_by_other_client), Toast.LENGTH_LONG).show();
                break;
            case 25:
                Toast.makeText(getActivity().getApplicationContext(), getString(R.string.multi_mic_abc_publish_toast), Toast.LENGTH_LONG).show();
                toChannel();
                return;
            case 28:
                CoreManager.getCore(ChannelController.class).releaseChannelResources();
                break;
            default:
                toChannel();
                CoreManager.notifyClients(ILianMaiClient.class, "checkLunMaiStartLive");
                return;
        }
        getActivity().finish();
        CoreManager.getCore(MobileLiveInviteList.class).refreshInvites();
    }

    /**
     * The template_type extra on the activity's intent is set to 0 in every case. The switch to
     * the channel happens only when the controller exists and its state is In_Channel.
     */
    private void toChannel() {
        MLogger.info(this, "toChannel ");
        getActivity().getIntent().putExtra("template_type", 0);
        ChannelController channelController = CoreManager.getCore( ChannelController.class );
        if( channelController != null && channelController.getChannelState()==ChannelState.In_Channel ){
            TemplateSelector.getInstance().universalToChannel(getContext(), channelController.getCurrentChannelInfo().topSid, channelController.getCurrentChannelInfo().subSid, "multimic", channelController.getChannelTag(), channelController.getExtraParams());
        }
    }


    @CoreEvent(clientClass = IChannelLinkClient.class)
    public void onCurrentChannelKickoff(KickoffInfo info) {
        // Only an expireTime of -1 or 0 is handled; any other value is ignored. The reason string
        // is the admin prefix, then the ban-type text, then the extra data if there is any. Types
        // 2 and 3 both use the IP text, while 4 and unknown types have no ban-type text.
        if (info.expireTime == -1 || info.expireTime == 0) {
            // The String(byte[]) constructor decodes with the platform default charset.
            String kickoffReason = new String(info.extraData);
            String reason = "";
            switch (info.kickType) {
                case 1:
                    if (!TextUtils.isEmpty(kickoffReason)) {
                        reason = getString(R.string.str_channel_kickoff_admin_reason) + getString(R.string.str_user_ban_id) + kickoffReason;
                    } else {
                        reason = getString(R.string.str_channel_kickoff_admin) + getString(R.string.str_user_ban_id);
                    }
                    break;
                case 2:
                    if (!TextUtils.isEmpty(kickoffReason)) {
                        reason = getString(R.string.str_channel_kickoff_admin_reason) + getString(R.string.str_user_ban_ip) + kickoffReason;
                    } else {
                        reason = getString(R.string.str_channel_kickoff_admin) + getString(R.string.str_user_ban_ip);
                    }
                    break;
                case 3:
                    if (!TextUtils.isEmpty(kickoffReason)) {
                        reason = getString(R.string.str_channel_kickoff_admin_reason) + getString(R.string.str_user_ban_ip) + kickoffReason;
                    } else {
                        reason = getString(R.string.str_channel_kickoff_admin) + getString(R.string.str_user_ban_ip);
                    }
                    break;
                case 4:
                default:
                    if (!TextUtils.isEmpty(kickoffReason)) {
                        reason = getString(R.string.str_channel_kickoff_admin_reason) + kickoffReason;
                    } else {
                        reason = getString(R.string.str_channel_kickoff_admin);
                    }
                    break;
            }
            showChannelKickoffDialogByStr(reason);
        }
    }

    /**
     * The toast uses the application context, so it is not tied to the activity that is finished
     * two lines later.
     */
    private void showChannelKickoffDialogByStr(String reason) {
        Toast.makeText(getActivity().getApplicationContext(), reason, Toast.LENGTH_LONG).show();
        CoreManager.getCore(ChannelController.class).releaseChannelResources();
        getActivity().finish();
    }

    @CoreEvent(clientClass = IMobileLiveClient.class)
    public void onShowPersonPagerInMobileLive(long uid, int topCount) {
        // The uid and subscription flag go into the bundle; the person page is shown only when
        // both the template and the component are found.
        Bundle bundle = new Bundle();
        bundle.putLong("extra_anchor_uid", uid);
        bundle.putBoolean("extra_is_subscribed", false);
        if (getTemplate() != null) {
            ShowableComponent component = getTemplate().findComponentByClass(MobileLiveNewPersonPageComponent.class);
            if (component != null)
                component.show(bundle);
        }
        MLogger.info(this, "onShowPersonPagerInMobileLive/uid=" + uid);
    }

    @Override
    public void onStop() {
        super.onStop();
        showLeaveMobileLiveToast();
        // onResume cancels this task if the user returns within 500 ms.
        getHandler().postDelayed(activityRestartTask, 500);
    }

    /**
     * Set after the first leave toast and never reset, so that toast appears at most once per
     * instance.
     */
    private boolean hasShownLeaveToast;

    /**
     * Toasts only when the person page component reports that it is showing. Otherwise nothing
     * happens and the latch stays false, so a later onStop can still show the toast.
     */
    public void showLeaveMobileLiveToast() {
        if (!hasShownLeaveToast) {
            boolean isOnShowPersonInfoPage = false;
            if (getTemplate() != null) {
                MobileLiveNewPersonPageComponentBehavior component = getTemplate().findComponentByInterface(MobileLiveNewPersonPageComponentBehavior.class);
                if (component != null)
                    isOnShowPersonInfoPage = component.getOnShowPersonInfoPage();
            }
            if (isOnShowPersonInfoPage) {
                hasShownLeaveToast = true;
                Toast.makeText(getContext(), "1分钟内未返回开播界面会结束直播", Toast.LENGTH_LONG).show();
            }
        }
    }

}
