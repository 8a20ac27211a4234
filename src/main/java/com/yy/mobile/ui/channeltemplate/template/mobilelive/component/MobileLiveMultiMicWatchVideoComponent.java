/*
 * Shows a video stream in a small window during a multi-mic session and switches its overlays as
 * the media state changes. onCreate reads the host flag stored by getInstance and, for viewers
 * only, publishes the window position. onCreateView inflates the layout, starts the loading
 * animation and subscribes the video view to the media core. The resume, stop and destroy
 * callbacks start, stop and unsubscribe that same view, so they depend on onCreateView having run.
 * onVideoChanged sets the visibility of the loading background, mic card, close button and video
 * view from the view's video state, and setWebActionBarPosition hands the window's size and
 * position to MediaVideoBasicCore.
 */
package com.yy.mobile.ui.channeltemplate.template.mobilelive.component;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.dodola.rocoo.Hack;
import com.duowan.mobile.Constant;
import com.duowan.mobile.entlive.R;
import com.yy.mobile.image.RecycleImageView;
import com.yy.mobile.liveapi.pk.PkApi;
import com.yy.mobile.liveapi.yyconnector.YyConnectorApi;
import com.yy.mobile.ui.basicchanneltemplate.component.Component;
import com.yy.mobile.ui.channeltemplate.template.mobilelive.behavior.MobileLiveVideoComponentBehavior;
import com.yy.mobile.ui.lianmai.mobilelive.behavior.IMobileLiveMultiMicContainerBehavior;
import com.yy.mobile.ui.lianmai.mobilelive.behavior.IMobileLiveMultiMicWatchVideoBehavior;
import com.yy.mobile.ui.meidabasicvideoview.MediaVideoViewSite;
import com.yy.mobile.ui.meidabasicvideoview.uicore.MediaVideoBasicCore;
import com.yy.mobile.ui.utils.dialog.DialogLinkManager;
import com.yy.mobile.util.log.MLogger;
import com.garvato.core.CoreEvent;
import com.garvato.core.CoreManager;
import com.garvato.core.lianmai.ILianMaiClient;
import com.garvato.core.lianmai.ILianMaiManager;
import com.garvato.core.lianmai.ILianMaiTransManager;
import com.garvato.core.media.IMediaClient;
import com.garvato.core.media.IYYVideoView;
import com.garvato.core.media.MediaCore;
import com.garvato.core.media.MediaState;
import com.garvato.core.media.YYVideoView;
import com.garvato.core.mobilelive.model.ModelManager;

/**
 * 连麦观看组件 
 *
 */
public class MobileLiveMultiMicWatchVideoComponent extends Component implements View.OnClickListener ,IMobileLiveMultiMicWatchVideoBehavior {
    private View rootView;

    /**
     * Bundle key for the host flag; getInstance writes it and onCreate reads it back.
     */
    public final static String ARG_IS_MOBILE_LIVE_HOST = "is_mobile_live_host";
    public static final String TAG = "MobileLiveMultiMicWatchVideoComponent";

    /**
     * Media core taken in onCreate. Every later lifecycle step and subscription check goes through
     * it, so it is null until onCreate has run.
     */
    private MediaCore mediaController;
    private View micLayout;
    private RecycleImageView micCardImage;
    private ImageView closeMultiMicButton;
    private YYVideoView videoView;

    private View videoBgLayout;
    private ImageView loadingImage;
    private TextView loadingText;

    /**
     * Stays false when reading the arguments throws. It decides the video view's first visibility,
     * whether the close button can appear, the surface z-order and who publishes the window
     * position.
     */
    boolean isHost = false;

    public MobileLiveMultiMicWatchVideoComponent() {
        // Never true at runtime; only keeps a reference to Hack
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    /**
     * Use this rather than the bare constructor, because only this path stores the host flag that
     * onCreate reads; if reading it fails, onCreate logs the error and the component behaves as a
     * viewer.
     */
    public static MobileLiveMultiMicWatchVideoComponent getInstance(boolean isHost) {
        MobileLiveMultiMicWatchVideoComponent component = new MobileLiveMultiMicWatchVideoComponent();
        Bundle bundle = new Bundle();
        bundle.putBoolean(ARG_IS_MOBILE_LIVE_HOST, isHost);
        component.setArguments(bundle);

        return component;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MLogger.info(this, "onCreate");

        mediaController = CoreManager.getMediaCore();

        try {
            isHost = getArguments().getBoolean(ARG_IS_MOBILE_LIVE_HOST);
        } catch (Throwable e) {
            MLogger.error(TAG, e.toString());
        }

        // Only viewers place the video window here: media mode 0 maps to style 0 and any other
        // mode to style 1. Hosts set their position later, when onVideoChanged sees Video_Loading.
        if (!isHost){
            if (getTemplate() != null && getTemplate().getBehavior(IMobileLiveMultiMicContainerBehavior.class) != null){
                setWebActionBarPosition((getTemplate().getBehavior(IMobileLiveMultiMicContainerBehavior.class).getMediaMode() == 0) ? 0 : 1);
            }

        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater,ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.mobile_live_multi_mic_watch_video, container, false);

        videoView = (YYVideoView) rootView.findViewById(R.id.yv_video);
        videoView.setVideoScaleMode(Constant.ScaleMode.ClipToBounds);
        // Hosts start with the view INVISIBLE, so it keeps its layout space, until Video_Loading
        // makes it VISIBLE.
        videoView.setVisibility(isHost ? View.INVISIBLE : View.VISIBLE);

        videoBgLayout = rootView.findViewById(R.id.linearlayout_videobg);
        micLayout = rootView.findViewById(R.id.layout_mic_pic);
        micCardImage = (RecycleImageView)rootView.findViewById(R.id.iv_mic_card);
        closeMultiMicButton = (ImageView)rootView.findViewById(R.id.iv_close_multi_mic);
        closeMultiMicButton.setOnClickListener(this);

        MLogger.info(this, "onCreateView");

        loadingImage = (ImageView) rootView.findViewById(R.id.yylogo_loading);
        loadingText = (TextView) rootView.findViewById(R.id.loading_txt);
        // The drawable must be set before the next line, which casts it to AnimationDrawable to
        // start it; a resource that is not an animation would throw ClassCastException there.
        setYYLoading(getResources().getDrawable(R.drawable.mediavideobase_progress_drawable_new));
        ((AnimationDrawable) this.loadingImage.getDrawable()).start();

        // Subscribes at creation; onResume subscribes again only if the view is no longer
        // subscribed by then.
        mediaController.subscribeVideo(new IYYVideoView[]{videoView});

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Restarts video whenever the state is anything other than Start_Video, for example after
        // onStop called stopVideo.
        if (mediaController.getMediaState() != MediaState.Start_Video) {

            mediaController.startVideo();
        }
        if(!mediaController.isVideoSubscribed(videoView)){
            mediaController.subscribeVideo(new IYYVideoView[]{videoView});
        }
        mediaController.onResume();
        MLogger.info(this, "onResume");
    }


    @Override
    public void onStop() {
        super.onStop();

        // Stops video only while this view is subscribed, the same guard onDestroy uses before
        // unsubscribing.
        if (mediaController.isVideoSubscribed(videoView)) {
            mediaController.stopVideo();
        }
        MLogger.info(this, "onStop");
    }

    @Override
    public void onDestroy() {
        MLogger.info(this, "onDestroy");
        super.onDestroy();
        if(mediaController.isVideoSubscribed(videoView)){
            mediaController.unsubscribeVideo();
        }
    }

    /**
     * Media core callback. It returns early once the activity is no longer valid, because every
     * branch touches views or resources.
     */
    @CoreEvent(clientClass = IMediaClient.class)
    public void onVideoChanged(){
        if (!checkActivityValid()) {
            return;
        }

        // Video_Loading shows the window and the loading background. Video_NULL hides the
        // background and video and shows the mic card; for hosts it also hides the component and
        // resets the site. Video_Start hides both the background and the mic card. Any other state
        // changes nothing.
        switch(videoView.getVideoState()) {
            case Video_Loading:
                showSelf();
                if(isHost) {
                    boolean isPortrait = getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
                    boolean isNotLandscapeMobileLive = !isLandscapeMobileLive();
                    boolean isNotActiveMobileLive = !CoreManager.getCore(YyConnectorApi.class).isConnected();

                    // For a host, the close button appears only in portrait, outside a landscape
                    // live, while the connector is disconnected. Outside this state the branch
                    // does not hide it.
                    if ((isPortrait && isNotLandscapeMobileLive && isNotActiveMobileLive)) {
                        closeMultiMicButton.setVisibility(View.VISIBLE);
                    }
                    // Hosts use style 1 while their mic is open and style 0 otherwise.
                    if(((ILianMaiTransManager) CoreManager.getCore(ILianMaiManager.class)).isMicOpened()) {
                        setWebActionBarPosition(1);
                    } else {
                        setWebActionBarPosition(0);
                    }
                }

                // Runs for hosts and viewers after the host block, so PK mode hides the button
                // even if it was just shown.
                if (CoreManager.getCore(PkApi.class).isPkMode()) {
                    closeMultiMicButton.setVisibility(View.GONE);
                }

                MLogger.info(this, "onVideoChanged call YYVideoView.getVideoState() == Video_Loading");
                showLinearlayout_videobg();
                if (videoView != null) {
                    videoView.setVisibility(View.VISIBLE);
                }
                showLayoutMic(false);
                setZOrder();
                break;
            case Video_NULL:
                MLogger.info(this, "onVideoChanged call YYVideoView.getVideoState() == Video_NULL");
                hideLinearlayout_videobg();
                if (videoView != null) {
                    videoView.setVisibility(View.GONE);
                }
                showLayoutMic(true);
                if(isHost) {
                    hideSelf();
                    if (closeMultiMicButton != null) {
                        closeMultiMicButton.setVisibility(View.GONE);
                    }
                    // Replaces the site set by setWebActionBarPosition with a new default one.
                    CoreManager.getCore(MediaVideoBasicCore.class).setMediaVideoViewSite(new MediaVideoViewSite());
                }
                break;
            case Video_Start:
                MLogger.info(this, "onVideoChanged call YYVideoView.getVideoState() == Video_Start");
                hideLinearlayout_videobg();
                showLayoutMic(false);
                break;
        }

    }

    /**
     * Acts only when the connector is disconnected and the existing view is a SurfaceView;
     * otherwise it does nothing. The surface is never placed on top. It is a media overlay for
     * hosts, except when the model type is 4, where it never is.
     */
    public void setZOrder(){
        if (!CoreManager.getCore(YyConnectorApi.class).isConnected()) {
            if (videoView != null && videoView.getExistingView() != null && videoView.getExistingView() instanceof SurfaceView){
                ((SurfaceView)videoView.getExistingView()).setZOrderOnTop(false);
                if(ModelManager.getInstance().getModelType() == 4){
                    ((SurfaceView)videoView.getExistingView()).setZOrderMediaOverlay(false);
                }else{
                    ((SurfaceView)videoView.getExistingView()).setZOrderMediaOverlay(isHost);
                }

            }
        }
    }

    /**
     * Returns false when the template or its video behavior is missing, so an absent behavior
     * counts as not landscape.
     */
    public boolean isLandscapeMobileLive() {
        if(getTemplate() == null || getTemplate().getBehavior(MobileLiveVideoComponentBehavior.class) == null){
            return false;
        }
        return getTemplate().getBehavior(MobileLiveVideoComponentBehavior.class).ismIsLandScapeMobileLive();
    }

    /**
     * Shows the background, spinner and loading text together; hideLinearlayout_videobg reverses
     * exactly these three views.
     */
    private void showLinearlayout_videobg() {
        if (!checkActivityValid()) {
            return;
        }


        if (videoBgLayout != null) {
            videoBgLayout.setVisibility(View.VISIBLE);
        }

        if (loadingImage != null) {
            loadingImage.setVisibility(View.VISIBLE);
        }
        if (loadingText != null) {
            loadingText.setVisibility(View.VISIBLE);
        }
    }

    private void hideLinearlayout_videobg() {
        if (!checkActivityValid()) {
            return;
        }

        if (videoBgLayout != null) {
            videoBgLayout.setVisibility(View.GONE);
        }
        if (loadingImage != null) {
            loadingImage.setVisibility(View.GONE);
        }
        if (loadingText != null) {
            loadingText.setVisibility(View.GONE);
        }
    }

    /**
     * true makes both mic card views VISIBLE. false sets them to GONE, so they take no layout
     * space.
     */
    private void showLayoutMic(boolean isShow){
        if(isShow){
            if(micLayout != null){
                micLayout.setVisibility(View.VISIBLE);
            }
            if(micCardImage != null){
                micCardImage.setVisibility(View.VISIBLE);
            }
        } else {
            if(micLayout != null){
                micLayout.setVisibility(View.GONE);
            }
            if(micCardImage != null){
                micCardImage.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Only the close button is handled here. Confirming the dialog starts the invite timer
        // through ILianMaiManager, and cancelling does nothing.
        if(v.getId() == R.id.iv_close_multi_mic) {
            MLogger.info(TAG,"iv_close_multi_mic clicked");
            getLinkDialogManager().showOkCancelGravityDialog("确认结束连麦？", "结束连麦", "取消", true, true, new DialogLinkManager.OkCancelDialogListener() {
                {
                    // Never true at runtime; only keeps a reference to Hack
                    if (Boolean.FALSE) {
                        System.out.println(Hack.class);
                    }
                }

                @Override
                public void onCancel() {
                }

                @Override
                public void onOk() {
                    CoreManager.getCore(ILianMaiManager.class).startInviteTimer();
                }
            }, true);
        }
    }

    /**
     * Places the window at the bottom-right corner: x is the screen width minus the window width,
     * and y is the screen height minus the window height minus the bottom margin. Example: a
     * 1080x1920 screen with a 300x400 window and a 100 margin gives x = 780, y = 1420 and display
     * index 400 + 100 = 500. If reading the screen size throws, both stay 0 and x and y come out
     * negative.
     */
    @Override
    public void setWebActionBarPosition(int postion) {
        int screenWidth = 0;
        int screenHeight = 0;

        try{
            WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
            screenWidth = wm.getDefaultDisplay().getWidth();
            screenHeight =  wm.getDefaultDisplay().getHeight();
        }catch (Throwable e){
            MLogger.error(this, "setWebActionBarPosition" + e);
        }

        MediaVideoViewSite mediaVideoViewSite = new MediaVideoViewSite();
        mediaVideoViewSite.setStyle(postion);
        mediaVideoViewSite.setVideoHeight((int)this.getResources().getDimension(R.dimen.multi_mic_watch_video_height));
        mediaVideoViewSite.setVideoWidth((int)this.getResources().getDimension(R.dimen.multi_mic_watch_video_width));
        mediaVideoViewSite.setViewX(screenWidth - (int)this.getResources().getDimension(R.dimen.multi_mic_watch_video_width));
        mediaVideoViewSite.setViewY(screenHeight - (int)this.getResources().getDimension(R.dimen.multi_mic_watch_video_height)
                - (int)this.getResources().getDimension(R.dimen.multi_mic_watch_video_margin_bottom));
        mediaVideoViewSite.setDisplayIndex((int) this.getResources().getDimension(R.dimen.multi_mic_watch_video_height) + (int)this.getResources().getDimension(R.dimen.multi_mic_watch_video_margin_bottom));
        CoreManager.getCore(MediaVideoBasicCore.class).setMediaVideoViewSite(mediaVideoViewSite);
    }

    /**
     * Does nothing until onCreateView has bound the loading image. It clears any running view
     * animation before swapping the drawable.
     */
    public final void setYYLoading(Drawable drawable) {
        if (this.loadingImage == null) {
            return;
        }
        this.loadingImage.clearAnimation();
        this.loadingImage.setVisibility(View.VISIBLE);
        this.loadingImage.setImageDrawable(drawable);
    }


    /**
     * Hides the close button when the channel enters trans-channel mic mode.
     */
    @CoreEvent(clientClass = ILianMaiClient.class)
    public void toTransChannelLianMaiMode(){
        if(closeMultiMicButton!=null) {
            closeMultiMicButton.setVisibility(View.GONE);
        }
    }

    @CoreEvent(clientClass = ILianMaiClient.class)
    public void toUnTransChannelLianMaiMode(){
    }

}
