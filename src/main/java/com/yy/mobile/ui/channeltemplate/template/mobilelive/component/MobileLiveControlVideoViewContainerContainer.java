/*
 * Extends the mobile-live container with event handlers that rearrange the video slots in three
 * cases: connector live mode, cross-channel co-hosting (lianmai), and state changes of the first
 * video view. The video-state and lianmai handlers return early while the connector is connected,
 * so in that mode only the connector handlers and notifyResetVisible move the main video slot.
 * Each switch handler first resizes the slots. Then, when the template host is a
 * MobileLiveChannelTemplate, it tells the host to enter or leave the matching mode. The
 * resetVisible flag, set from web-view events, decides whether the small connector video sits
 * centred or at the bottom.
 */
package com.yy.mobile.ui.channeltemplate.template.mobilelive.component;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.util.DisplayMetrics;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.duowan.mobile.entlive.R;
import com.yy.mobile.ui.channeltemplate.template.mobilelive.MobileLiveChannelTemplate;
import com.yy.mobile.ui.utils.DensityUtil;
import com.yy.mobile.ui.utils.DensityUtils;
import com.yy.mobile.util.ScreenUtils;
import com.yy.mobile.util.log.MLogger;
import com.yy.mobile.util.pref.CommonPrefs;
import com.garvato.core.CoreEvent;
import com.garvato.core.CoreManager;
import com.garvato.core.media.IMediaClient;
import com.garvato.core.media.IYYVideoView;
import com.garvato.core.media.MediaCore;
import com.garvato.core.mobilelive.IMobileLiveClient;
import com.garvato.core.webview.IWebViewClient;
import com.yy.mobile.liveapi.yyconnector.YyConnectorApi;

public class MobileLiveControlVideoViewContainerContainer extends MobileLiveComponentContainer {

    /**
     * Last visibility reported by notifyResetVisible; when true, the small connector window goes
     * to the bottom instead of the vertical centre.
     */
    private boolean resetVisible = false;

    /**
     * Acts only on the first entry of the media core's video view list, and only in landscape;
     * neither handled state changes a portrait layout.
     */
    @CoreEvent(clientClass = IMediaClient.class)
    public void onVideoChanged() {
        IYYVideoView tempData = null;
        if (CoreManager.getCore(MediaCore.class).getVideoViews().size() > 0 && CoreManager.getCore(MediaCore.class).getVideoViews().get(0) != null) {
            tempData = CoreManager.getCore(MediaCore.class).getVideoViews().get(0);
        }
        if (tempData == null) {
            return;
        }
        if (CoreManager.getCore(YyConnectorApi.class).isConnected()) {
            return;
        }
        switch (tempData.getVideoState()) {
            // No video: the main slot fills the parent, and the watch slot shrinks to a 140x210dp
            // box at the bottom right, raised by the multi-mic bottom-margin dimension.
            case Video_NULL:
                if (watchVideoLayout != null && videoLayout != null) {
                    if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                        videoLayout.setLayoutParams(layoutParams);

                        RelativeLayout.LayoutParams layoutParams1=new RelativeLayout.LayoutParams(DensityUtils.dip2px(getContext(), 140),DensityUtils.dip2px(getContext(),210));
                        layoutParams1.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);//靠右显示
                        layoutParams1.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);//底部显示
                        layoutParams1.bottomMargin=(int) getResources().getDimension(R.dimen.multi_mic_watch_video_margin_bottom);
                        watchVideoLayout.setLayoutParams(layoutParams1);
                    }
                }
                break;
            // Loading: the two slots split the screen side by side; the main video takes the left
            // half of the screen width (a 1920px-wide screen gives 960px), and the watch slot
            // fills the rest to its right.
            case Video_Loading:
                if (watchVideoLayout != null && videoLayout != null) {
                    if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ScreenUtils.getScreenWidth(getContext())/2, ViewGroup.LayoutParams.MATCH_PARENT);
                        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                        videoLayout.setLayoutParams(layoutParams);

                        RelativeLayout.LayoutParams layoutParams1=new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                        layoutParams1.addRule(RelativeLayout.RIGHT_OF,R.id.live_video);
                        watchVideoLayout.setLayoutParams(layoutParams1);

                    }
                }
                break;
            // Any other state leaves the layout as it is.
            default:
        }
    }

    @CoreEvent(clientClass = IMobileLiveClient.class)
    public void onYYConnectorLiveStart() {
        onYYConnectorLiveSwitch(true);
    }

    @CoreEvent(clientClass = IMobileLiveClient.class)
    public void onYYConnectorLiveStop() {
        onYYConnectorLiveSwitch(false);
    }

    @CoreEvent(clientClass = IMobileLiveClient.class)
    public void onTransChannelLianMaiStart() {
        onTransChannelLianMaiSwitch(true);
    }

    @CoreEvent(clientClass = IMobileLiveClient.class)
    public void onTransChannelLianMaiExit() {
        onTransChannelLianMaiSwitch(false);
    }

    /**
     * true switches the host to mic-order mode and false to multi-mic order mode; if the host is
     * missing, is of another type, or the context is gone, only an error is logged.
     */
    @CoreEvent(clientClass = IMobileLiveClient.class)
    public void onMobileLiveStateChangeLianMai(boolean changeMode) {
        if (getTemplate() != null && getTemplate().getHost() != null && getTemplate().getHost() instanceof MobileLiveChannelTemplate && getContext() != null) {
            if (changeMode) {
                ((MobileLiveChannelTemplate) getTemplate().getHost()).switchToMicOrderMode();
            } else {
                ((MobileLiveChannelTemplate) getTemplate().getHost()).switchToMultiMicOrderMode();
            }
        } else {
            MLogger.error(this, "onMobileLiveStateChangeLianMai : null");
        }

    }
    /**
     * Does nothing unless checkActivityValid passes. Orientation is forced only for a portrait
     * live: landscape on start, portrait on stop. A live stored as landscape in the preference
     * keeps its current orientation.
     */
    private void onYYConnectorLiveSwitch(boolean isTurnOn) {
        MLogger.info(this, "onYYConnectorLiveSwitch " + isTurnOn);

        if (!checkActivityValid()) {
            return;
        }
        if (isTurnOn) {
            MLogger.info(this, "onYYConnectorLiveStart");
            if (!isLandscapeLive()) {
                getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }
            // Start shrinks the main video to the small right-side window, using the current
            // resetVisible, before the host enters connector mode.
            updateVideoLayout(true, resetVisible);
            if (getTemplate() != null && getTemplate().getHost() != null && getTemplate().getHost() instanceof MobileLiveChannelTemplate) {
                ((MobileLiveChannelTemplate) getTemplate().getHost()).switchToYyConnectorLiveMode();
            }
        } else {
            MLogger.info(this, "onYYConnectorLiveStop");
            if (!isLandscapeLive()) {
                getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
            // Stop restores the main video to full size before the host leaves connector mode.
            updateVideoLayout(false, resetVisible);
            if (getTemplate() != null && getTemplate().getHost() != null && getTemplate().getHost() instanceof MobileLiveChannelTemplate) {
                ((MobileLiveChannelTemplate) getTemplate().getHost()).quitYyConnectorLiveMode();
            }
        }
    }

    private void onTransChannelLianMaiSwitch(boolean isTurnOn) {
        MLogger.info(this, "onTransChannelLianMaiSwitch " + isTurnOn);

        if (!checkActivityValid()) {
            return;
        }
        // The co-hosting layout is skipped entirely while the connector is connected, so the
        // connector's small-window layout is not overwritten.
        if (CoreManager.getCore(YyConnectorApi.class).isConnected()) {
            return;
        }
        if (isTurnOn) {
            MLogger.info(this, "onTransChannelLianMaiStart");
            updateTransChannelLayout(true);
            if (getTemplate() != null && getTemplate().getHost() != null && getTemplate().getHost() instanceof MobileLiveChannelTemplate) {
                ((MobileLiveChannelTemplate) getTemplate().getHost()).toTransLiveRoomLianMaiMode();
            }
        } else {
            MLogger.info(this, "onTransRoomLianMaiStop");
            updateTransChannelLayout(false);
            if (getTemplate() != null && getTemplate().getHost() != null && getTemplate().getHost() instanceof MobileLiveChannelTemplate) {
                ((MobileLiveChannelTemplate) getTemplate().getHost()).quitTransLiveRoomLianMaiMode();
            }
        }
    }

    /**
     * On: a 96x144dp box at the right edge, vertically centred when resetVisible is false and at
     * the bottom when it is true. Off: back to filling the parent.
     */
    private void updateVideoLayout(boolean isTurnOn, boolean resetVisible) {
        if (isTurnOn) {
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(DensityUtil.dpToPx(getContext(), 96), DensityUtil.dpToPx(getContext(), 144));
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            if (!resetVisible) {
                layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
            } else {
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            }
            videoLayout.setLayoutParams(layoutParams);
        } else {
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            videoLayout.setLayoutParams(layoutParams);
        }
    }

    /**
     * Lays the main slot and the co-host slot side by side, each half the display width in pixels.
     */
    private void updateTransChannelLayout(boolean isTurnOn) {
        if (isTurnOn) {
            // Branches on the orientation the activity requested, not on the current
            // configuration. In portrait each slot is w/2 wide and 3w/4 tall with an 80dp top
            // margin; for w = 1080 that is 540x810px.
            if (getActivity().getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                DisplayMetrics dm = new DisplayMetrics();
                getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
                int w = dm.widthPixels;

                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(w / 2, w * 3 / 4);
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                layoutParams.setMargins(0, DensityUtil.dpToPx(getContext(), 80), 0, 0);
                videoLayout.setLayoutParams(layoutParams);
                LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams(w / 2, w * 3 / 4);
                layoutParams1.setMargins(0, DensityUtil.dpToPx(getContext(), 80), 0, 0);
                lianmaiVideoLayout.setLayoutParams(layoutParams1);
            } else {
                DisplayMetrics dm = new DisplayMetrics();
                getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
                int w = dm.widthPixels;

                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(w / 2, ViewGroup.LayoutParams.MATCH_PARENT);
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                videoLayout.setLayoutParams(layoutParams);
                LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams(w / 2, ViewGroup.LayoutParams.MATCH_PARENT);
                layoutParams1.setMargins(0, 0, 0, 0);
                lianmaiVideoLayout.setLayoutParams(layoutParams1);
            }
        } else {
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            videoLayout.setLayoutParams(layoutParams);
        }
    }

    /**
     * Reads from common prefs whether the current live is landscape; an unset key counts as
     * portrait.
     */
    private boolean isLandscapeLive() {
        return CommonPrefs.getInstance().getBoolean("mobile_live_current_live_is_landscape", false);//默认竖屏
    }

    public MobileLiveControlVideoViewContainerContainer() {
        super();
    }

    /**
     * Always stores the new flag, but lays out the connector window again only when the value
     * changed and the connector is connected; for example, true followed by true does nothing the
     * second time.
     */
    @CoreEvent(clientClass = IWebViewClient.class)
    public void notifyResetVisible(boolean visible) {
        MLogger.info(this, "notifyResetVisible: " + visible);
        boolean needResetVisible = resetVisible != visible;
        resetVisible = visible;
        if (needResetVisible && CoreManager.getCore(YyConnectorApi.class).isConnected()) {
            updateVideoLayout(true, visible);
        }
    }
}
