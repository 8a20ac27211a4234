/*
 * Shows a draggable floating panel while LyricManager plays a song, with lyric lines, a set of
 * reverb presets and a volume seek bar, and keeps the volume cap in step with connect-mic
 * (LianMai) state. onCreate registers the component as LyricManager's default listener, and the
 * lyric callbacks then show the panel and push the current and next line into the LyricView.
 * Clicks switch between the lyric and reverb views with a cross-fade, apply reverb presets through
 * MediaCore, and either close (stop playback) or only hide the panel. The seek bar's progress is
 * sent straight to the AudioFilePlayer as its volume, and its maximum switches between 50 and 25
 * as LianMai events arrive. The shared flags minimized, reverbShown and reverbMode decide what
 * later callbacks show.
 */
package com.yy.mobile.ui.channeltemplate.template.mobilelive.component.music;

import android.content.res.Configuration;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.duowan.mobile.entlive.R;
import com.duowan.mobile.media.AudioFilePlayer;
import com.yy.mobile.ui.basicchanneltemplate.component.Component;
import com.yy.mobile.util.ScreenUtils;
import com.yy.mobile.util.log.MLogger;
import com.yy.mobile.util.pref.CommonPrefs;
import com.yy.utils.DensityUtils;
import com.garvato.core.CoreEvent;
import com.garvato.core.CoreManager;
import com.garvato.core.basechannel.ChannelController;
import com.garvato.core.lianmai.ILianMaiClient;
import com.garvato.core.lianmai.ILianMaiManager;
import com.garvato.core.lyric.LyricListener;
import com.garvato.core.lyric.LyricLine;
import com.garvato.core.lyric.LyricManager;
import com.garvato.core.media.MediaCore;
import com.garvato.core.mobilelive.IMobileLiveClient;

/**
 * Description: 移动直播跟随歌词组件
 **/
public class MobileLiveMusicControllerComponent extends Component
                implements View.OnClickListener, SeekBar.OnSeekBarChangeListener,
                MobileLiveMusicControllerBehavior, LyricListener {
    /**
     * Preference flag: once it is true, showTips neither inflates the tip view nor shows the
     * headset toast again.
     */
    private static final String tipsShownKey = "tips_shown_key";
    private static final String reverbModeKey = "reverb_mode_key";

    private View rootView;
    private DragParentLayout dragParentLayout;
    private DragLayout dragLayout;

    private LyricView lyricView;
    private View reverbView;

    private ImageView closeButton;
    private ImageView minimizeButton;
    private ImageView lyricReverbButton;
    /**
     * True while the lyric view is the one displayed and the button icon offers reverb;
     * onLyricStart always sets it back to true.
     */
    private boolean reverbShown = true;
    private SeekBar volumeSeekBar;

    private TextView reverbOriginalView;
    private TextView reverbFashionView;
    private TextView reverbRAndBView;
    private TextView reverbDanceView;
    private TextView reverbKtvView;

    /**
     * -1 stands for reverb off (the "original" button), and 0 to 3 are the presets; the presets
     * are passed unchanged to MediaCore.setReverbMode.
     */
    private int reverbMode;
    private MediaCore audioEffectManager;
    private static final int animationDuration = 300;

    /**
     * Set only by the minimize button; while it is true, onLyricStart does not re-show the panel.
     * Closing, show() and the end of connector live each clear it.
     */
    private boolean minimized = false;

    /**
     * Seek bar maxima; because progress is passed straight to SetPlayerVolume, these values cap
     * the player volume (50 normally, 25 during connect-mic).
     */
    private final int normalMaxVolume = 50;
    private final int lianMaiMaxVolume = 25;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registering here, before any view exists, lets lyric events reach this component; those
        // callbacks use lyricView, which onCreateView assigns.
        LyricManager.getInstance().setDefaultListener(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.mobile_live_music_controller_component, null);
        dragParentLayout = (DragParentLayout) rootView.findViewById(R.id.drag_parent);
        dragLayout = (DragLayout) rootView.findViewById(R.id.drag_layout);
        // The drag layout reports its drag changes to its parent; onOrientationChanged later calls
        // clearCustomLayout on that parent before laying the panel out again.
        dragLayout.setDragChangedListener(dragParentLayout);

        lyricView = (LyricView) rootView.findViewById(R.id.lyricView);
        closeButton = (ImageView) rootView.findViewById(R.id.music_close);
        closeButton.setOnClickListener(this);

        minimizeButton = (ImageView) rootView.findViewById(R.id.music_minimize);
        minimizeButton.setOnClickListener(this);

        lyricReverbButton = (ImageView) rootView.findViewById(R.id.change_lyric_reverb);
        lyricReverbButton.setOnClickListener(this);

        // This call must come after dragLayout is found, because updateUI reads and changes that
        // view's layout params.
        updateUI(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE);

        // Only the highlighted button is reset to preset 0 here; MediaCore is not called until the
        // user picks a preset.
        reverbMode = 0;

        initReverbView();

        return rootView;
    }

    private void initReverbView() {
        // A ViewStub can be inflated only once, so the reverb buttons are looked up after this
        // call; the view starts invisible so the lyric view is the one shown.
        reverbView = ((ViewStub)rootView.findViewById(R.id.reverbView)).inflate();
        reverbView.setVisibility(View.INVISIBLE);

        reverbOriginalView = (TextView) rootView.findViewById(R.id.reverb_original);
        reverbOriginalView.setOnClickListener(this);

        reverbFashionView = (TextView) rootView.findViewById(R.id.reverb_fashion);
        reverbFashionView.setOnClickListener(this);

        reverbRAndBView = (TextView) rootView.findViewById(R.id.reverb_r_and_b);
        reverbRAndBView.setOnClickListener(this);

        reverbKtvView = (TextView) rootView.findViewById(R.id.reverb_ktv);
        reverbKtvView.setOnClickListener(this);

        reverbDanceView = (TextView) rootView.findViewById(R.id.reverb_dance_music);
        reverbDanceView.setOnClickListener(this);

        // This must follow the five assignments above, because setReverbMode uses every button
        // once reverbView is non-null.
        setReverbMode(reverbMode);

        volumeSeekBar = (SeekBar)rootView.findViewById(R.id.play_voice_adjust);
        volumeSeekBar.setOnSeekBarChangeListener(this);

        // 连麦中时降低音量上限
        boolean inConnectMic = CoreManager.getCore(ILianMaiManager.class).getApplyNumber() == 2;
        // volumeSeekBar has to be assigned before this call, since changeMaxVolume does nothing
        // while the seek bar is null; an apply number of 2 selects the lower cap.
        changeMaxVolume(inConnectMic ? lianMaiMaxVolume : normalMaxVolume);
    }

    /**
     * Stores the mode and highlights the matching button; the mode-to-button mapping must stay the
     * same as in onClick.
     */
    private void setReverbMode(int mode) {
        reverbMode = mode;
        if (reverbView!=null) {
            reverbOriginalView.setBackgroundResource(getReverbBackgroud(reverbMode==-1));
            reverbFashionView.setBackgroundResource(getReverbBackgroud(reverbMode==0));
            reverbRAndBView.setBackgroundResource(getReverbBackgroud(reverbMode==1));
            reverbDanceView.setBackgroundResource(getReverbBackgroud(reverbMode==2));
            reverbKtvView.setBackgroundResource(getReverbBackgroud(reverbMode==3));

            reverbOriginalView.setTextColor(getReverbTextColor(reverbMode==-1));
            reverbFashionView.setTextColor(getReverbTextColor(reverbMode==0));
            reverbRAndBView.setTextColor(getReverbTextColor(reverbMode==1));
            reverbDanceView.setTextColor(getReverbTextColor(reverbMode==2));
            reverbKtvView.setTextColor(getReverbTextColor(reverbMode==3));
        }
    }

    /**
     * Returns the drawable that marks a reverb button as selected or unselected.
     */
    private int getReverbBackgroud(boolean selected) {
        return selected?R.drawable.mobile_live_music_reverb_selected_bg:R.drawable.mobile_live_music_reverb_unselected_bg;
    }

    private int getReverbTextColor(boolean selected) {
        // Dark text on the selected background, white text on the unselected one (ARGB colors).
        return selected?0xff333333:0xffffffff;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The panel stays hidden until the first onLyricStart.
        hideSelf();

        // The reverb click handlers use this reference, so the panel can apply presets only after
        // this point.
        audioEffectManager = CoreManager.getCore(MediaCore.class);
    }

    /**
     * In portrait the panel spans the width minus 8dp margins, 110dp from the top. In landscape it
     * is right-aligned 75dp down, with the screen height minus 16dp as its width. The drag range
     * runs horizontally from rightMargin to screen width minus rightMargin; for example, if dip2px
     * gives 24 px on a 1080 px wide screen, the range is 24 to 1056. Vertically it runs from 0 to
     * screen height minus the status bar.
     */
    private void updateUI(boolean isLandscape) {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) dragLayout.getLayoutParams();
        Rect rect = new Rect();
        if (!isLandscape) {
            params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            params.topMargin = (int)ScreenUtils.dip2px(110f, getContext());
            params.rightMargin = (int)ScreenUtils.dip2px(8f, getContext());
            params.leftMargin = (int)ScreenUtils.dip2px(8f, getContext());
            params.width = RelativeLayout.LayoutParams.MATCH_PARENT;
        } else {
            params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            params.rightMargin = (int)ScreenUtils.dip2px(8f, getContext());
            params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            params.topMargin = (int)ScreenUtils.dip2px(75f, getContext());
            params.width = ScreenUtils.getScreenHeight(getContext())-(int)ScreenUtils.dip2px(16f, getContext());
        }
        rect.left = params.rightMargin;
        rect.top = 0;
        rect.right = ScreenUtils.getScreenWidth(getContext())-params.rightMargin;
        rect.bottom = ScreenUtils.getScreenHeight(getContext())-DensityUtils.getInstance().getStatusBarHeight();
        dragLayout.setDragRange(rect);
    }

    /**
     * Sends the current seek bar progress to the lyric player; it does nothing when LyricManager
     * has no player yet.
     */
    private void initVolume() {
        MLogger.debug(this,"mSeekBar.getProgress() = " + volumeSeekBar.getProgress());
        AudioFilePlayer player =  LyricManager.getInstance().getAudioPlayer();
        if (player != null) {
            MLogger.debug(this,"player.SetPlayerVolume = " + volumeSeekBar.getProgress());
            player.SetPlayerVolume(volumeSeekBar.getProgress());
        }
    }

    /**
     * Shows the panel unless the user minimized it, applies the saved volume to the new player,
     * switches back to lyrics and clears the previous song's lines.
     */
    @Override
    public void onLyricStart() {
        MLogger.info(this, "onLyricStart");
        if (!minimized) {
            // 显示歌词组件
            show();
        }

        initVolume();
        // 切换到歌词显示
        changeLyricReverb(true);

        // 清空歌词
        lyricView.clearLyrics();
    }

    @Override
    public void onLyricStop() {

    }

    @Override
    public void onLineChange(LyricLine currentLine) {
        // At the last line there may be no next line; in that case the second row gets an empty
        // string.
        LyricLine nextLine = LyricManager.getInstance().getDefaultNextLine();
        String currentStr = currentLine.getText();
        String nextStr = nextLine!=null?nextLine.getText():"";
        lyricView.setLines(currentStr, nextStr);
    }

    /**
     * Marks the song as having no lyrics and clears any lines already shown.
     */
    @Override
    public void onParseError() {
        lyricView.setHasLyric(false);
        lyricView.clearLyrics();
    }

    @Override
    public void onParseComplete() {
        lyricView.setHasLyric(true);
    }

    /**
     * The tip overlay is inflated from the activity's stub only if it is not already present, but
     * the toast appears on every call until the tip is clicked.
     */
    private void showTips()
    {
        if (!CommonPrefs.getInstance().getBoolean(tipsShownKey, false)) {
            View tipView = getActivity().findViewById(R.id.mobile_live_music_tips);
            if (tipView == null) {
                ViewStub tips = (ViewStub)getActivity().findViewById(R.id.live_music_tips);

                tips.inflate().findViewById(R.id.mobile_live_music_tips).setOnClickListener(this);
            }
            toast(R.string.string_play_music_headset_tips);
        }
    }

    /**
     * Shows the tips and the panel only when it is hidden, and clears minimized so the next song
     * shows the panel again.
     */
    @Override
    public void show() {
        if (!isVisible()) {
            showTips();
            showSelf();
            minimized = false;
        }
    }

    @Override
    public boolean isShowing() {
        return isVisible();
    }

    /**
     * Destroys the LyricManager when the panel's view is torn down.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        LyricManager.getInstance().destroy();
    }

    /**
     * Updates the icon and hides minimize on the reverb page; the cross-fade runs only when the
     * lyric view's visibility differs from the requested state, so repeated calls with the same
     * value do not animate.
     */
    private void changeLyricReverb(boolean show) {
        reverbShown = show;
        lyricReverbButton.setImageResource(reverbShown?R.drawable.live_reverb:R.drawable.live_lyric);
        minimizeButton.setVisibility(show?View.VISIBLE:View.INVISIBLE);

        if ((lyricView.getVisibility() == View.VISIBLE) != reverbShown) {
            startChangeAnimation(reverbShown?lyricView:reverbView, reverbShown ? reverbView:lyricView);
        }
    }

    /**
     * Both fades run at the same time for animationDuration ms; the incoming view is set VISIBLE
     * only when its fade-in ends, and the outgoing view is set INVISIBLE when its fade-out ends.
     */
    private void startChangeAnimation(final View inView, final View outView) {
        AlphaAnimation animation = new AlphaAnimation(0.0f, 1.0f);
        animation.setDuration(animationDuration);

        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation anim) {

            }

            @Override
            public void onAnimationEnd(Animation anim) {
                inView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation anim) {

            }
        });

        AlphaAnimation fadeOut = new AlphaAnimation(1.0f, 0.0f);
        fadeOut.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation anim) {

            }

            @Override
            public void onAnimationEnd(Animation anim) {
                outView.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation anim) {

            }
        });

        fadeOut.setDuration(animationDuration);

        inView.startAnimation(animation);

        outView.startAnimation(fadeOut);
    }

    @Override
    public void onClick(View v) {
        // Clicking the tip hides it for good by storing tipsShownKey.
        if (v.getId() == R.id.mobile_live_music_tips) {
            v.setVisibility(View.GONE);
            CommonPrefs.getInstance().putBoolean(tipsShownKey, true);
        } else if (v.getId() == R.id.change_lyric_reverb) {
            changeLyricReverb(!reverbShown);
        } else if (v.getId() == R.id.music_close) { // 关闭
            // Close stops playback and clears lyrics. Minimize below only hides the panel, so
            // playback continues and later onLyricStart calls stay hidden.
            minimized = false;
            LyricManager.getInstance().stopDefault();
            lyricView.clearLyrics();
            hideSelf();
        } else if (v.getId() == R.id.music_minimize) { // 最小化
            minimized = true;
            hideSelf();
        } else if (v.getId() == R.id.reverb_original) { // 无混音
            // Turning reverb off leaves MediaCore's stored preset as it is and only changes the
            // highlight to -1.
            audioEffectManager.enableReverb(false);
            setReverbMode(-1);
        } else if (v.getId() == R.id.reverb_fashion) { // 流行
            audioEffectManager.enableReverb(true);
            audioEffectManager.setReverbMode(0);
            setReverbMode(0);
        } else if (v.getId() == R.id.reverb_r_and_b) { // r&b
            audioEffectManager.enableReverb(true);
            audioEffectManager.setReverbMode(1);
            setReverbMode(1);
        } else if (v.getId() == R.id.reverb_dance_music) { // 舞曲
            audioEffectManager.enableReverb(true);
            audioEffectManager.setReverbMode(2);
            setReverbMode(2);
        } else if (v.getId() == R.id.reverb_ktv) { // ktv
            audioEffectManager.enableReverb(true);
            audioEffectManager.setReverbMode(3);
            setReverbMode(3);
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // This also runs when changeMaxVolume calls setProgress, because fromUser is not checked,
        // so rescaled values reach the player too.
        AudioFilePlayer player =  LyricManager.getInstance().getAudioPlayer();
        if (player != null) {
            player.SetPlayerVolume(progress);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    /**
     * Keeps the same fraction of the range: progress 40 of max 50 capped to 25 gives 40*25/50 =
     * 20; 33 gives 16 because integer division truncates. setMax runs before setProgress so that,
     * when raising 25 to 50, a value of 40 is not clamped to the old maximum of 25. initVolume
     * then pushes the result to the player.
     */
    private void changeMaxVolume(int volume) {
        if (volumeSeekBar!=null) {
            MLogger.info(this,"changeMaxVolume begin " + volume + ", mSeekBar.getMax() = " + volumeSeekBar.getMax()+", mSeekBar.getProgress() = " + volumeSeekBar.getProgress());
            int progress = volumeSeekBar.getProgress();
            progress *= volume;
            progress /= volumeSeekBar.getMax();
            volumeSeekBar.setMax(volume);
            volumeSeekBar.setProgress(progress);
            MLogger.debug(this,"changeMaxVolume end " + volume + ", mSeekBar.getMax() = " + volumeSeekBar.getMax()+", mSeekBar.getProgress() = " + volumeSeekBar.getProgress());
            initVolume();
        }
    }

    /**
     * 被邀请者处理连麦邀请的回应
     *
     * @param inviter  邀请者uid
     * @param invitee  被邀请者uid
     * @param topcid   节目top id
     * @param subcid   节目sub id
     * @param type     回应结果,0:同意
     */
    @CoreEvent(clientClass = ILianMaiClient.class)
    public void onInviteeRespondLianMai(long inviter, long invitee, long topcid, long subcid, long type, String rate) {
        MLogger.info(this, "onInviteeRespondLianMai inviter:" + inviter + ", invitee:" + invitee + ", topcid:" + topcid+", subcid:"+subcid+", type:" + type + ", errcode:" + rate);

        // The cap is lowered only for an accepted response (type 0) in the current top and sub
        // channel when the current user is the inviter.
        if ((0L == type) && (CoreManager.getCore(ChannelController.class).getCurrentChannelInfo().topSid == topcid) && (CoreManager.getCore(ChannelController.class).getCurrentChannelInfo().subSid == subcid) && (inviter == CoreManager.getAuthCore().getUserId())) {
            changeMaxVolume(lianMaiMaxVolume);
        }
    }

    @CoreEvent(clientClass = ILianMaiClient.class)
    public void onCancelLianMai(long inviter, long invitee, long topcid, long subcid) {
        MLogger.info(this, "onCancelLianMai inviter:" + inviter + ", invitee:" + invitee + ", topcid:" + topcid+", subcid:"+subcid);
        // When the current user's connect-mic in this channel is cancelled, the normal cap comes
        // back.
        if ((CoreManager.getCore(ChannelController.class).getCurrentChannelInfo().topSid == topcid) && (CoreManager.getCore(ChannelController.class).getCurrentChannelInfo().subSid == subcid) && (inviter == CoreManager.getAuthCore().getUserId())) {
            changeMaxVolume(normalMaxVolume);
        }
    }

    @CoreEvent(clientClass = ILianMaiClient.class)
    public void onServerRespond(int type, long inviter, long invitee, long topcid, long subcid) {
        MLogger.info(this, "onServerRespond type:" + type + ", inviter:" + inviter + ", invitee:" + invitee + ", topcid:" + topcid+", subcid:"+subcid);
        if ((CoreManager.getCore(ChannelController.class).getCurrentChannelInfo().topSid == topcid) && (CoreManager.getCore(ChannelController.class).getCurrentChannelInfo().subSid == subcid) && (inviter == CoreManager.getAuthCore().getUserId())) {
            // Only server response types 4 and 1 restore the normal cap; all other types leave it
            // unchanged.
            if ((4 == type) || (1 == type)) {
                changeMaxVolume(normalMaxVolume);
            }
        }
    }

    @CoreEvent(clientClass = IMobileLiveClient.class)
    public void onYYConnectorLiveStart() {
        // When connector live starts, the lyric manager is destroyed and the panel hidden.
        LyricManager.getInstance().destroy();
        hideSelf();
    }

    @CoreEvent(clientClass = IMobileLiveClient.class)
    public void onYYConnectorLiveStop() {
        // The component registers itself again as default listener so later songs reach it, and
        // the minimized state is reset.
        LyricManager.getInstance().setDefaultListener(this);
        minimized = false;
    }

    @Override
    public void onOrientationChanged(boolean isLandscape) {
        super.onOrientationChanged(isLandscape);
        // The user's dragged position is dropped so that updateUI's margins for the new
        // orientation take effect.
        if (dragParentLayout != null) {
            dragParentLayout.clearCustomLayout();
        }
        updateUI(isLandscape);
    }
}
