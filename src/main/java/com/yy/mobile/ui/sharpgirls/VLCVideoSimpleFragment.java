/*
 * Hosts a single video player inside a fragment, with a play/pause button, a seek bar, a time
 * label, a fullscreen toggle and drag-to-change-volume on the video surface. Playback starts from
 * onResume through a delayed MSG_START_PLAY message, which may first ask the user to confirm
 * playing without Wi-Fi. The player reports events through handleMsg; onPlayerEvent turns each
 * event into bits of playerFlags, and update() then applies those bits to orientation, labels,
 * controls and the repeating progress task. The player is stopped and released in onPause, or in
 * onStop when shareFlag is set, and the last position is kept so the next play() can seek back to
 * it.
 */
package com.yy.mobile.ui.sharpgirls;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.duowan.mobile.R;
import com.zalsaza.playersdk.BasePlayer;
import com.zalsaza.playersdk.SurfaceViewPlayer;
import com.yy.mobile.config.AppConfig;
import com.yy.mobile.ui.BaseFragment;
import com.yy.mobile.ui.utils.TimeUtils;
import com.yy.mobile.ui.widget.dialog.DialogHelper;
import com.yy.mobile.util.KeyboardUtils;
import com.yy.mobile.util.NetworkUtils;
import com.yy.mobile.util.PhoneInfoUtil;
import com.yy.mobile.util.SafeHandler;
import com.yy.mobile.util.ScreenUtils;
import com.yy.mobile.util.EmptyUtils;
import com.yy.mobile.util.log.MLogger;
import com.yy.mobile.util.pref.CommonPrefs;
import com.garvato.core.CoreEvent;
import com.garvato.core.CoreManager;
import com.garvato.core.ent.EntError;
import com.garvato.core.shenqu.IShenquClient;
import com.garvato.core.shenqu.ShenquService;
import com.garvato.core.utils.IConnectivityCore;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.Map;

public class VLCVideoSimpleFragment extends BaseFragment implements View.OnClickListener,
        SeekBar.OnSeekBarChangeListener, BasePlayer.OnMessageListener {
    /**
     * Values of gestureMode; 0 means no gesture has been chosen yet for the current drag, and once
     * one is chosen the other is blocked until the finger lifts.
     */
    private static final int GESTURE_VOLUME = 2;
    private static final int GESTURE_SEEK = 1;
    /**
     * Preference key under which initAudioAndTouch stores the music-stream volume read when the
     * view is created.
     */
    private final String volumeKey = "channel_video_current_volume";

    /**
     * Density-independent thresholds converted to pixels in initAudioAndTouch: the minimum
     * vertical drag for a volume change and the minimum rightward drag for a seek gesture.
     */
    private static final float VERTICAL_SLOP_DP = 10f;
    private static final float HORIZONTAL_SLOP_DP = 50f;
    public static final String TAG_PLAY_VIDEO_FRAGMENT = "com.yy.yyent.tag.yyplayVideoFragment";
    public static final String PARAM_VIDEO_URL = "param_video_url";
    public static final String PARAM_ANCHOR_NAME = "param_anchor_name";
    public static final String PARAM_VIDEO_ID = "param_videoid";
    public static final String PARAM_UID = "param_uid";
    public static final String PARAM_COMMENT_QUANTITY = "param_comment_quantity";
    public static final String PARAM_COMFROM = "param_comfrom";
    public static final String PARAM_VIDEO_FULL = "param_video_full";
    public static final String PARAM_VISIT_COUNT = "param_visitCount";
    public static final String PARAM_CREATE_TIME = "param_create_time";
    public static final String PARAM_PIC_URL = "param_pic_url";

    /**
     * Bits of playerFlags; each constant is a distinct single bit (1, 2, 4, 8, 16, 32, 64), so
     * several states combine with | and each one is tested with &.
     */
    private static final int FLAG_PAUSED = 2;

    private static final int FLAG_CONTROLS_SHOWN = 32;
    private static final int FLAG_STOPPED = 64;
    private static final int FLAG_FULLSCREEN = 4;
    /**
     * When true, onPause keeps the player running and onStop releases it instead; onResume sets it
     * back to false.
     */
    public boolean shareFlag = false;
    private View rootView;
    private SurfaceViewPlayer player;
    private String mFilePath;
    private int gestureMode;
    private AudioManager mAudioManager;
    private int mMaxVolume;
    private float verticalSlop;
    private float horizontalSlop;
    private VelocityTracker mVelocityTracker;
    private int minFlingVelocity;
    private int maxFlingVelocity;
    private int touchSlop;
    private int mScreenWidth;
    private int mCurrentVolume;
    private View backChannelButton;
    private TextView timeText;
    private ImageView playPauseButton;
    private ImageView fullscreenButton;
    private SurfaceView surfaceView;
    private View controlsView;
    /**
     * Tracks which container layout setPortraitLayout or setLandscapeLayout last applied, not the
     * device's current orientation.
     */
    private boolean isPortrait = true;
    private RelativeLayout videoContainer;
    /**
     * Playback position in milliseconds captured by stopAndRelease; play() seeks to it after
     * reopening the URL and then resets it to 0.
     */
    private long savedPosition = 0L;
    /**
     * Starts with FLAG_STOPPED so the first play() opens the URL with playUrlDefault instead of
     * resuming.
     */
    private int playerFlags = FLAG_STOPPED;
    private static final int FLAG_UPDATE_INFO = 1;
    private static final int FLAG_PROGRESS_TICKING = 8;
    private static final int FLAG_TIME_RESET = 16;
    private static final int MSG_START_PLAY = 100;
    /**
     * Delay after which hideControlsRunnable hides the controls once toggleControls has shown
     * them.
     */
    private static final int HIDE_CONTROLS_DELAY_MS = 5000;
    private static final int MSG_RESERVED = 101;
    /**
     * Set when playback reaches the end normally; stopAndRelease then saves position 0 so the next
     * start begins from the start.
     */
    public boolean playbackFinished = false;
    private SeekBar progressBar;

    private FullscreenListener fullscreenListener;
    private boolean autoResumeEnabled = true;

    /**
     * 1 means the no-Wi-Fi confirmation dialog may still be shown; the dialog's OK button sets it
     * to 2 so the dialog is not shown again for this fragment.
     */
    private int networkWarningState = 1;

    private View loadingView;
    private View overlayView;
    private boolean fullscreenArg = false;
    private static final int MSG_PROGRESS = 102;
    private ProgressBar bufferingBar;
    /**
     * Runs the start-play message, the progress task and the delayed hide and fullscreen tasks;
     * onDestroy removes everything still queued on it.
     */
    private Handler handler = new PlayerHandler(this);
    private boolean hasPendingAction = false;
    private static final String PREF_SHENQU_RELOAD_MSG_SHOWN = "pref_monthly_traffic_shenqu_show_reload_msg";
    private static final String PREF_SHENQU_FREE_TEXT_DAY = "pref_monthly_traffic_shenqu_show_free_text_day";
    /**
     * Hides the controls and, if present, the loading view; toggleControls posts it 5000 ms after
     * showing the controls.
     */
    private final Runnable hideControlsRunnable = new Runnable() {

        @Override
        public void run() {
            controlsView.setVisibility(View.GONE);
            if (loadingView != null) {
                loadingView.setVisibility(View.GONE);
            }
        }
    };

    /**
     * Copies the player position into the seek bar and time label, and reposts itself every 850 ms
     * for as long as FLAG_PROGRESS_TICKING stays set.
     */
    private final Runnable progressRunnable = new Runnable() {
        @Override
        public void run() {
            if (player != null) {
                progressBar.setProgress((int) player.getTime());
                MLogger.debug(this, "progressUpdateRunnable total=%d,current=%d",
                        player.getLength(), player.getTime());
                try {
                    timeText.setText(TimeUtils.formatDuration((int) player
                            .getTime() / 1000)
                            + "/"
                            + TimeUtils.formatDuration((int) player
                            .getLength() / 1000));
                    colorTimeText();
                } catch (Exception ex) {
                    MLogger.error(this, ex.toString());
                }
                if (handler != null) {
                    // Because ticks come every 850 ms, two ticks can fall within the same second;
                    // for example positions 2100 ms and 2950 ms both give second 2, so the check
                    // against lastReportedSecond sends MSG_PROGRESS only for the first.
                    int currentSecond = (int) (player.getTime() / 1000);
                    if (currentSecond != lastReportedSecond) {
                        lastReportedSecond = currentSecond;
                        Message msg = handler.obtainMessage();
                        msg.arg1 = currentSecond;
                        msg.what = MSG_PROGRESS;
                        handler.sendMessage(msg);
                    }
                }
            }
            // Checked after the update so that clearing FLAG_PROGRESS_TICKING on a pause, stop or
            // end event ends the chain at the next tick.
            if ((playerFlags & FLAG_PROGRESS_TICKING) == FLAG_PROGRESS_TICKING) {
                if (handler != null)
                    handler.postDelayed(this, 850L);
            }
        }
    };

    /**
     * Holds the fragment only through a WeakReference, so a queued message does not keep a
     * destroyed fragment reachable; messages are dropped once it has been collected.
     */
    private static class PlayerHandler extends SafeHandler {
        WeakReference<VLCVideoSimpleFragment> fragmentRef;

        public PlayerHandler(VLCVideoSimpleFragment owner) {
            this.fragmentRef = new WeakReference<VLCVideoSimpleFragment>(owner);
        }

        @Override
        public void handleMessage(Message msg) {
            final VLCVideoSimpleFragment f = fragmentRef.get();
            if (f != null) {
                switch (msg.what) {
                    case MSG_START_PLAY:
                        // Nothing plays unless checkNetToast() returns true; after that, the
                        // confirmation dialog appears only while networkWarningState is 1, Wi-Fi
                        // is not connected, and ShenquService exists and is not playing.
                        if (f.checkNetToast()) {
                            if (f.networkWarningState == 1
                                    && !NetworkUtils.isWifiConnected(f.getContext())) {
                                ShenquService s = CoreManager
                                        .getCore(ShenquService.class);
                                // If the service is missing or already playing, the else branch
                                // starts playback directly with no dialog.
                                if (s != null && !s.isPlaying()) {
                                    f.getDialogManager()
                                            .showOkCancelDialogTitled(
                                                    f.getString(R.string.no_wifi_play_video),
                                                    f.getString(R.string.str_button_ok),
                                                    f.getString(R.string.str_button_cancel),
                                                    false,
                                                    new DialogHelper.OkCancelCallback() {

                                                        // Cancel turns auto-play off on the service and does
                                                        // not start playback.
                                                        @Override
                                                        public void onCancel() {
                                                            ShenquService s = CoreManager
                                                                    .getCore(ShenquService.class);
                                                            if (s != null)
                                                                s.setAutoPlay(false);
                                                        }

                                                        @Override
                                                        public void onOk() {
                                                            MLogger.debug("VLCVideoFragment",
                                                                    "==onOk==");
                                                            ShenquService core = CoreManager
                                                                    .getCore(ShenquService.class);
                                                            if (core != null) {
                                                                core.setAutoPlay(true);
                                                                f.play();
                                                                // Set after play(), so later MSG_START_PLAY messages
                                                                // from this fragment skip the dialog even on mobile
                                                                // data.
                                                                f.networkWarningState = 2;
                                                            }
                                                        }
                                                    });

                                } else {
                                    f.play();
                                }
                            } else {
                                f.play();
                            }
                        }
                        break;
                }
            }
        }
    }

    /**
     * Static, so it is shared by every instance of this fragment; onCreate resets it to -1 and
     * stopAndRelease sets it to 0.
     */
    private static int lastReportedSecond = -1;
    private static final int PREVIEW_WIDTH = 251;
    private static final int PREVIEW_HEIGHT = 143;

    /**
     * Packs the video URL and fullscreen flag into the arguments that onCreate reads back.
     */
    public static VLCVideoSimpleFragment newInstance(String path, boolean isFullscreen) {
        VLCVideoSimpleFragment fragment = new VLCVideoSimpleFragment();
        Bundle bundle = new Bundle();
        bundle.putString(PARAM_VIDEO_URL, path);
        bundle.putBoolean(PARAM_VIDEO_FULL, isFullscreen);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reads the URL from the arguments; savedInstanceState is not consulted here.
        String path = getArguments().getString(PARAM_VIDEO_URL);
        fullscreenArg = getArguments().getBoolean(PARAM_VIDEO_FULL);
        mFilePath = path;
        // When the fullscreen argument is false the FLAG_FULLSCREEN bit is set, so the first
        // update() calls lockLandscape; when it is true the bit stays clear and update() locks
        // portrait.
        if (!fullscreenArg)
            playerFlags |= FLAG_FULLSCREEN;
        MLogger.info(this, "onCreate video url mFilePath=" + mFilePath);
        // Reset to -1 so that second 0 of the new video is reported by progressRunnable.
        lastReportedSecond = -1;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // initViews must run before the surface lookup and initAudioAndTouch, because the touch
        // setup uses rootView, surfaceView and the views found there.
        rootView = inflater.inflate(R.layout.view_comm_video_control,
                container, false);
        initViews(rootView);
        surfaceView = (SurfaceView) rootView.findViewById(R.id.surface);
        // The player draws into the layout's SurfaceView and reports its events back through
        // handleMsg.
        player = new SurfaceViewPlayer(getActivity(), savedInstanceState, surfaceView);
        player.setMessageListener(this);
        String logPath = AppConfig.getInstance().getLogDir().getAbsolutePath() + File.separator + "/sdklog";
        player.initLog(logPath, "playercore.txt");
        player.initStatistics(1, CoreManager.getUserCore().getUserId(), "your_app_id", 0, PhoneInfoUtil.getImei(getActivity()));
        // Needs surfaceView to be assigned, since it installs the gesture touch listener on it.
        initAudioAndTouch();
        return rootView;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Writes the URL into the saved state under the same key used in the arguments.
        outState.putString(PARAM_VIDEO_URL, mFilePath);
    }

    @Override
    public void onResume() {
        super.onResume();
        MLogger.info(this, "onResume");
        // Listeners are attached on each resume and removed on each pause, so the buttons and seek
        // bar do nothing while the fragment is paused.
        bindListeners();
        if (shareFlag)
            shareFlag = false;
        startPlayVideo();
    }

    @Override
    public void onPause() {
        super.onPause();
        MLogger.info(this, "onPause");
        unbindListeners();
        // With shareFlag set the player survives onPause and is released in onStop.
        if (!shareFlag)
            stopAndRelease();
    }

    @Override
    public void onStop() {
        super.onStop();
        MLogger.info(this, "onStop");
        // Handles the deferred release when shareFlag was set during onPause.
        if (shareFlag)
            stopAndRelease();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        MLogger.info(this, "onDestroy");
        // Passing null removes every pending message and runnable, including the progress,
        // hide-controls and delayed fullscreen tasks.
        if (handler != null)
            handler.removeCallbacksAndMessages(null);
        if (player != null)
            player.releasePlayer();
    }

    @Override
    public void onDestroyView() {
        MLogger.info(this, "onDestroyView");
        // Restores portrait layout and orientation before the view hierarchy goes away.
        forceLockProtrait();
        super.onDestroyView();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Rotation goes through landscape() or portrait(), so playerFlags and the container layout
        // follow the device orientation.
        if (Configuration.ORIENTATION_LANDSCAPE == newConfig.orientation) {
            landscape();
        } else if (Configuration.ORIENTATION_PORTRAIT == newConfig.orientation) {
            portrait();
        }
    }

    public void onBackPressed() {
        MLogger.info(this, "VLCVideoFragment onBackPressed");
        // In landscape layout, back returns to portrait and notifies the listener; in portrait it
        // finishes the activity.
        if (!isPortrait) {
            portrait();
            fullscreenButton.setImageDrawable(getResources().getDrawable(
                    R.drawable.button_fangda));
            if (fullscreenListener != null)
                fullscreenListener.onExitFullscreen();
        } else {
            getActivity().finish();
        }
    }

    @Override
    public void onConnectivityChange(
            IConnectivityCore.ConnectivityState oldState,
            IConnectivityCore.ConnectivityState newState) {
        // Acts only on losing the network; in landscape it requests portrait orientation instead
        // of calling checkNetToast.
        if (newState == IConnectivityCore.ConnectivityState.NetworkUnavailable) {
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                checkNetToast();
            } else {
                getActivity().setRequestedOrientation(
                        ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }

        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    private void initAudioAndTouch() {
        mAudioManager = (AudioManager) getContext().getSystemService(
                Context.AUDIO_SERVICE);
        mMaxVolume = mAudioManager
                .getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        mCurrentVolume = mAudioManager
                .getStreamVolume(AudioManager.STREAM_MUSIC);
        // Saves the music-stream volume as read at view creation.
        CommonPrefs.getInstance().putInt(volumeKey, mCurrentVolume);
        verticalSlop = ScreenUtils.dpToPx(VERTICAL_SLOP_DP, getActivity());
        horizontalSlop = ScreenUtils.dpToPx(HORIZONTAL_SLOP_DP, getActivity());
        // Screen width is the divisor when a vertical drag is converted into volume steps.
        mScreenWidth = getActivity().getWindowManager().getDefaultDisplay()
                .getWidth();

        final ViewConfiguration vc = ViewConfiguration.get(getActivity());
        touchSlop = vc.getScaledTouchSlop();
        minFlingVelocity = vc.getScaledMinimumFlingVelocity();
        maxFlingVelocity = vc.getScaledMaximumFlingVelocity();

        bufferingBar = (ProgressBar) rootView.findViewById(R.id.buffering_bar);
        if (bufferingBar != null)
            bufferingBar.setVisibility(View.GONE);

        // Vertical drags change the music volume; horizontal drags only mark a seek gesture.
        surfaceView.setOnTouchListener(new View.OnTouchListener() {
            // Per-gesture state kept between events: the touch-down point, the first pointer's id
            // and the latest drag offsets from that point.
            float touchX, touchY;
            int pointerId;
            float dragDeltaX, dragDeltaY;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Every handled case returns false, so the surface's own touch handling still runs
                // and a tap reaches onClick with v == surfaceView.
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        touchX = event.getX();
                        touchY = event.getY();
                        pointerId = event.getPointerId(0);
                        gestureMode = 0;
                        trackVelocity(event);
                        break;
                    case MotionEvent.ACTION_UP:
                        touchX = 0;
                        touchY = 0;
                        gestureMode = 0;
                        // Re-reads the volume at lift, so the next drag is measured from the
                        // volume the previous drag left.
                        mCurrentVolume = mAudioManager
                                .getStreamVolume(AudioManager.STREAM_MUSIC);
                        // Gives the surface focus after each lift.
                        surfaceView.setFocusable(true);
                        surfaceView.setFocusableInTouchMode(true);
                        surfaceView.requestFocus();

                        recycleVelocityTracker();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        dragDeltaX = event.getX() - touchX;
                        dragDeltaY = event.getY() - touchY;
                        final float absDeltaX = Math.abs(dragDeltaX);
                        final float absDeltaY = Math.abs(dragDeltaY);
                        trackVelocity(event);
                        // Velocities are in pixels per second (units 1000) with no cap, so the min
                        // and max fling checks below see the raw speed.
                        mVelocityTracker.computeCurrentVelocity(1000,
                                Float.MAX_VALUE);
                        final float absVelX = Math
                                .abs(mVelocityTracker.getXVelocity(pointerId));
                        final float absVelY = Math
                                .abs(mVelocityTracker.getYVelocity(pointerId));
                        // A volume drag needs a mostly vertical move of at least verticalSlop and
                        // the system touch slop, a vertical speed within the system fling range,
                        // and no seek gesture already chosen.
                        if (absDeltaY > absDeltaX && gestureMode != GESTURE_SEEK
                                && absDeltaY >= verticalSlop
                                && absDeltaY > touchSlop
                                && absVelY <= maxFlingVelocity
                                && absVelY >= minFlingVelocity) {
                            gestureMode = GESTURE_VOLUME;
                            // Upward drags give a positive delta; for example with a 1080 px
                            // screen width, 15 volume steps and a 216 px upward drag, delta =
                            // -(-216 / 1080 * 15) = 3, so the stream is set to the starting volume
                            // plus 3 and then raised one more step.
                            final float delta = -((dragDeltaY / mScreenWidth) * mMaxVolume);
                            final float vol = mCurrentVolume + delta;
                            if (vol <= 0) {
                                mAudioManager.setStreamVolume(
                                        AudioManager.STREAM_MUSIC, 0, 0);
                            } else {
                                mAudioManager.setStreamVolume(
                                        AudioManager.STREAM_MUSIC, (int) vol, 0);
                            }
                            // After the absolute set, one extra step is applied in the drag
                            // direction with FLAG_SHOW_UI, which also shows the system volume
                            // panel.
                            if (delta < 0) {
                                mAudioManager.adjustStreamVolume(
                                        AudioManager.STREAM_MUSIC,
                                        AudioManager.ADJUST_LOWER,
                                        AudioManager.FLAG_SHOW_UI);
                            } else {
                                mAudioManager.adjustStreamVolume(
                                        AudioManager.STREAM_MUSIC,
                                        AudioManager.ADJUST_RAISE,
                                        AudioManager.FLAG_SHOW_UI);
                            }
                        } else if (absDeltaY < absDeltaX / 2
                                && gestureMode != GESTURE_VOLUME
                                && dragDeltaX > horizontalSlop
                                && absDeltaX > touchSlop
                                && absVelX <= maxFlingVelocity
                                && absVelX >= minFlingVelocity) {
                            // Requires a rightward drag (dragDeltaX itself, not its absolute
                            // value) longer than horizontalSlop, with the vertical part under half
                            // the horizontal part; a leftward drag never enters this mode.
                            gestureMode = GESTURE_SEEK;
                        }
                        break;
                    case MotionEvent.ACTION_CANCEL:
                        recycleVelocityTracker();
                        break;
                    default:
                        return false;
                }
                return false;
            }
        });
    }

    private void initViews(View v) {
        playPauseButton = (ImageView) v.findViewById(R.id.btn_play_pause);
        timeText = (TextView) v.findViewById(R.id.time);
        progressBar = (SeekBar) v.findViewById(R.id.mediacontroller_progress);
        fullscreenButton = (ImageView) v
                .findViewById(R.id.fullscreen);
        controlsView = v.findViewById(R.id.video_ctrl);
        // The container is looked up in the activity's view hierarchy, not in the inflated
        // fragment layout, so it must already exist when onCreateView runs.
        videoContainer = (RelativeLayout) getActivity().findViewById(
                R.id.video_view_container);
        // Gives the container its 4:3 portrait size before anything plays.
        videoContainer.setLayoutParams(createPortraitLayoutParams());

        backChannelButton = v.findViewById(R.id.btn_back_channel);
        backChannelButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The landscape-to-portrait step happens only when the fullscreen argument was
                // true; otherwise the button always finishes the activity.
                if (fullscreenArg) {
                    if (!isPortrait) {
                        fullscreenButton.setImageDrawable(getResources().getDrawable(
                                R.drawable.button_fangda));

                        portrait();
                        if (fullscreenListener != null)
                            fullscreenListener.onExitFullscreen();
                    } else {
                        getActivity().finish();
                    }
                } else {
                    getActivity().finish();
                }
            }
        });
    }

    /**
     * The short delay routes the start through PlayerHandler, where the network check and the
     * optional Wi-Fi dialog happen before play().
     */
    public void startPlayVideo() {
        if (handler != null)
            handler.sendEmptyMessageDelayed(MSG_START_PLAY, 10);
    }

    private void play() {
        MLogger.debug(this,
                "startPlay  mFilePath=%s, NetworkType=%d,(1:wifi 2:net_2G 3:net_3G 4:net_legacy 5:unknow)",
                mFilePath, NetworkUtils.getNetworkType(getContext()));
        // Does nothing unless checkNetToast() returns true and there is a non-empty URL and a
        // player.
        if (checkNetToast()) {
            if (!EmptyUtils.empty(mFilePath) && player != null) {
                // FLAG_STOPPED means the player has no open stream (initial state, or after a stop
                // or end event), so the URL is reopened; otherwise the existing stream is resumed.
                if ((playerFlags & FLAG_STOPPED) == FLAG_STOPPED) {
                    player.playUrlDefault(mFilePath.trim());
                    // For example, if stopAndRelease saved 45000 ms, the stream reopens and seeks
                    // to 45 s, and the saved value is cleared so a later reopen starts from 0.
                    if (savedPosition > 0) {
                        player.setTime(savedPosition);
                        MLogger.debug(this,
                                "YYPlayer setTime  time=%d ",
                                savedPosition);
                        savedPosition = 0;
                    }
                } else {
                    // Clears the paused bit here instead of waiting for the playing event, so an
                    // update() right after shows the pause icon.
                    player.play();
                    clearPlayerFlag(FLAG_PAUSED);
                    MLogger.debug(this,
                            "play  pause");
                }

            }
        }
    }

    /**
     * Current position in whole seconds, or -1 when there is no player.
     */
    public int getCurrentTime() {
        if (player != null) {
            return (int) (player.getTime() / 1000);
        }
        return -1;
    }

    private void stopAndRelease() {
        if (player != null) {
            // Saved before stopping so play() can seek back; a finished video saves 0 so the next
            // start is not at its end.
            savedPosition = player.getTime();
            if (playbackFinished)
                savedPosition = 0;
            player.stopPlayback();
            player.releasePlayer();
        }
        // Set to 0 rather than -1, so after a restart second 0 is not reported and the first
        // report comes at second 1.
        lastReportedSecond = 0;
    }

    /**
     * Obtains the tracker lazily on the first event of a gesture; recycleVelocityTracker returns
     * it at lift or cancel.
     */
    private void trackVelocity(final MotionEvent event) {
        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        }
        mVelocityTracker.addMovement(event);
    }

    /**
     * Nulling the field makes the next gesture obtain a fresh tracker through trackVelocity.
     */
    private void recycleVelocityTracker() {
        if (mVelocityTracker != null) {
            mVelocityTracker.clear();
            mVelocityTracker.recycle();
            mVelocityTracker = null;
        }
    }

    private ViewGroup.LayoutParams createPortraitLayoutParams() {
        ViewGroup.LayoutParams params = videoContainer.getLayoutParams();
        int mScreenWidth = ScreenUtils.getScreenWidth(getActivity());
        // Height is three quarters of the screen width; for a 1080 px wide screen the container
        // becomes 1080 x 810.
        params.height = (int) (mScreenWidth / 4.0f * 3);
        params.width = mScreenWidth;
        return params;
    }

    private ViewGroup.LayoutParams createLandscapeLayoutParams() {
        // Both methods change and return the container's current params object instead of creating
        // a new one.
        ViewGroup.LayoutParams params = videoContainer.getLayoutParams();
        params.height = ViewGroup.LayoutParams.MATCH_PARENT;
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        return params;
    }

    /**
     * Call before leaving the screen to keep the player alive until onStop instead of releasing it
     * in onPause.
     */
    public void setShare(boolean f) {
        shareFlag = f;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress,
                                  boolean fromUser) {
        // Only user drags seek, so the setProgress calls from progressRunnable and
        // refreshMediaInfo do not send the player back to where it already is.
        if (player != null && fromUser && checkNetToast()) {
            // Progress is in milliseconds, because the maximum is set from getLength(); dragging
            // to the very end of a 60000 ms video seeks to 59998 ms instead.
            if (progress == seekBar.getMax()) {
                progress -= 2;
            }
            player.setTime(progress);
            MLogger.debug(this, "YYPlayer setTime  time=%d ",
                    progress);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onClick(View v) {
        // Hides the soft keyboard on any of these clicks.
        KeyboardUtils.hideKeyboard(getActivity());
        if (v == fullscreenButton) {
            if (isPortrait) {
                fullscreenButton.setImageDrawable(getResources().getDrawable(
                        R.drawable.button_suoxiao));
                if (fullscreenListener != null)
                    fullscreenListener.onEnterFullscreen();
                landscape();
            } else {
                fullscreenButton.setImageDrawable(getResources().getDrawable(
                        R.drawable.button_fangda));
                if (fullscreenListener != null)
                    fullscreenListener.onExitFullscreen();
                portrait();

            }
        } else if (v == playPauseButton) {
            if (player != null) {
                if (player.isPlaying()) {
                    player.pause();
                    playerFlags |= FLAG_PAUSED;
                } else {
                    play();
                }
            }
            // Refreshes the icon right away; the player's pause event later repeats the same bits.
            update();
        } else if (v == surfaceView) {
            // A tap on the video sets a one-shot bit that refreshControlsVisibility consumes to
            // flip the controls.
            playerFlags |= FLAG_CONTROLS_SHOWN;
            update();
        }
    }

    private void toggleControls() {
        // The pending hide task is removed in both branches, so showing the controls again
        // restarts the 5000 ms countdown instead of adding a second one.
        if (controlsView.getVisibility() == View.VISIBLE) {
            handler.removeCallbacks(hideControlsRunnable);
            controlsView.setVisibility(View.GONE);
        } else {
            controlsView.setVisibility(View.VISIBLE);
            handler.removeCallbacks(hideControlsRunnable);
            handler.postDelayed(hideControlsRunnable, HIDE_CONTROLS_DELAY_MS);
        }
    }

    private void scheduleProgressUpdates() {
        if (handler != null) {
            // Removing before posting keeps a single progress chain even when update() runs many
            // times while ticking.
            if ((playerFlags & FLAG_PROGRESS_TICKING) == FLAG_PROGRESS_TICKING) {
                handler.removeCallbacks(progressRunnable);
                handler.post(progressRunnable);
            } else {
                handler.removeCallbacks(progressRunnable);
            }
        }
    }

    /**
     * Applies all flag-driven state in a fixed order: orientation lock, one-shot media info, play
     * icon, one-shot controls toggle and, last, progress reset and the progress task, so that task
     * reflects flags already set by the event that called update(); nothing happens before the
     * surface exists.
     */
    private synchronized void update() {
        if (surfaceView != null) {
            applyOrientationLock();
            refreshMediaInfo();
            refreshPlayButton();
            refreshControlsVisibility();
            refreshProgress();
        }
    }

    /**
     * FLAG_FULLSCREEN decides the layout on every update(), so clearing it, as in portrait() or
     * forceLockProtrait, brings back the portrait layout.
     */
    private void applyOrientationLock() {
        if ((playerFlags & FLAG_FULLSCREEN) == FLAG_FULLSCREEN)
            lockLandscape();
        else
            lockPortrait();
    }

    /**
     * Sets the fullscreen bit and applies it through update(); called by the fullscreen button and
     * by a rotation to landscape.
     */
    public void landscape() {
        playerFlags |= FLAG_FULLSCREEN;
        update();
    }

    /**
     * Clears the fullscreen bit and applies it through update().
     */
    public void portrait() {
        clearPlayerFlag(FLAG_FULLSCREEN);
        update();
    }

    private void refreshProgress() {
        // After a normal end this shows 0 against the full length; the bit stays set until the
        // next playing event clears it, so every update() in between shows zero again.
        if ((playerFlags & FLAG_TIME_RESET) == FLAG_TIME_RESET && player != null) {
            progressBar.setProgress(0);
            timeText.setText(TimeUtils.formatDuration(0) + "/"
                    + TimeUtils.formatDuration((int) player.getLength() / 1000));
            MLogger.debug(this, "updateProgressState time=%s",
                    timeText.getText());
            colorTimeText();
        }
        scheduleProgressUpdates();
    }

    private void refreshControlsVisibility() {
        // One-shot: the bit is cleared before toggling so the same tap does not toggle again on
        // the next update().
        if ((playerFlags & FLAG_CONTROLS_SHOWN) == FLAG_CONTROLS_SHOWN) {
            clearPlayerFlag(FLAG_CONTROLS_SHOWN);
            toggleControls();
        }
    }

    private void refreshPlayButton() {
        if ((playerFlags & FLAG_PAUSED) == FLAG_PAUSED) {
            playPauseButton.setImageResource(R.drawable.video_btn_play);
        } else {
            playPauseButton.setImageResource(R.drawable.video_btn_pause);
        }
    }

    private void refreshMediaInfo() {
        // One-shot on each playing event: sets the seek bar maximum to the length before setting
        // the position, then flips the controls' visibility.
        if ((playerFlags & FLAG_UPDATE_INFO) == FLAG_UPDATE_INFO) {
            playerFlags &= ~FLAG_UPDATE_INFO;
            if (player != null) {
                final int length = (int) player.getLength();
                final int time = (int) player.getTime();
                MLogger.debug(this, "updateInfo total=%d,current=%d",
                        length, time);
                progressBar.setMax(length);
                progressBar.setProgress(time);
                timeText.setText(TimeUtils.formatDuration(time / 1000) + "/"
                        + TimeUtils.formatDuration(length / 1000));
                colorTimeText();
                // Toggles rather than shows, so the controls become visible if hidden and are
                // hidden if already showing.
                toggleControls();
            }
        }
    }

    /**
     * Clears the bits only when all of them are set; every flag here is a single bit, so this
     * clears the bit whenever it is on.
     */
    private void clearPlayerFlag(final int flag) {
        if ((playerFlags & flag) == flag) {
            playerFlags &= ~flag;
        }
    }

    /**
     * Paints a drawable resource stretched over the whole surface so the area shows an image after
     * the player has been released.
     */
    private void showLoadingFrame() {
        Canvas cas = null;
        final Rect dest = new Rect(0, 0, surfaceView.getWidth(),
                surfaceView.getHeight());
        try {
            // Locking can fail or return null; both cases end up in the outer catch, which ignores
            // them.
            cas = surfaceView.getHolder().lockCanvas(dest);
            try {
                Bitmap bitmap = BitmapFactory.decodeResource(getActivity()
                        .getResources(), R.drawable.zhibojian_shipinjiazai);
                cas.drawBitmap(bitmap, null, dest, null);
            } catch (Exception e) {
                MLogger.error(this, e.toString());
            }
        } catch (Exception e) {

        } finally {
            // The canvas is posted back only if the lock succeeded, even when the bitmap step
            // threw.
            if (cas != null)
                try {
                    surfaceView.getHolder().unlockCanvasAndPost(cas);
                } catch (Exception e) {
                }
        }
    }

    @Override
    public void handleMsg(BasePlayer.PlayerMessage msg) {
        // Every player message is handled by onPlayerEvent.
        onPlayerEvent(msg);
    }

    public void onPlayerEvent(final BasePlayer.PlayerMessage msg) {
        // Message types match the names written to the log in each branch; after the switch,
        // update() applies whatever flags the branch changed.
        switch (msg.type) {
            case 1:
                // Playing: request one media-info refresh, start progress ticking and clear the
                // paused, time-reset and stopped bits, so later play() calls resume instead of
                // reopening.
                playerFlags |= FLAG_UPDATE_INFO;
                playerFlags |= FLAG_PROGRESS_TICKING;
                clearPlayerFlag(FLAG_PAUSED);
                clearPlayerFlag(FLAG_TIME_RESET);
                clearPlayerFlag(FLAG_STOPPED);
                MLogger.info(this, "onPlayerEvent MSG_PLAYING");
                break;
            case 2:
                // Stopped: set the paused and stopped bits and end progress ticking, so the next
                // play() reopens the URL.
                playerFlags |= FLAG_PAUSED;
                playerFlags |= FLAG_STOPPED;
                clearPlayerFlag(FLAG_PROGRESS_TICKING);
                MLogger.info(this, "onPlayerEvent MSG_PLAY_STOPPED");
                break;
            case 3:
                MLogger.info(this, "onPlayerEvent MSG_PLAY_TIME_CHANGED");
                break;
            // Paused: only the play icon and ticking change; the stream stays open, so play()
            // resumes it.
            case 4:
                playerFlags |= FLAG_PAUSED;
                clearPlayerFlag(FLAG_PROGRESS_TICKING);
                MLogger.debug(this,
                        "onPlayerEvent  MSG_PLAY_PAUSED");
                break;
            case 5:
                MLogger.debug(this,
                        "onPlayerEvent  MSG_PLAY_BUFFERING=%d", msg.value1);
                // The value is compared with 99, so the buffering bar shows for a value of 50 and
                // is hidden for 99 or 100.
                if (msg.value1 < 99L) {
                    bufferingBar.setVisibility(View.VISIBLE);
                } else {
                    bufferingBar.setVisibility(View.GONE);
                }
                break;
            case 6:
                if (bufferingBar != null) {
                    bufferingBar.setVisibility(View.GONE);
                }
                MLogger.info(this, "onPlayerEvent MSG_PLAY_END");
                // An end event with 10 s or more left is handled like an error: for example length
                // 120000 ms and position 60000 ms gives 60000 ms left, so the player is released
                // with the position saved and the loading image is drawn.
                if (player != null && player.getLength() - player.getTime() >= 10000) {
                    checkNetToast();
                    stopAndRelease();
                    showLoadingFrame();
                } else {
                    // A normal end, such as 5000 ms left out of 120000 ms, marks the video stopped
                    // and finished, shows 0 on the time label and returns to portrait layout.
                    playerFlags |= FLAG_PAUSED;
                    playerFlags |= FLAG_STOPPED;
                    playerFlags |= FLAG_TIME_RESET;
                    clearPlayerFlag(FLAG_PROGRESS_TICKING);
                    savedPosition = 0L;
                    playbackFinished = true;
                    if (!isPortrait)
                        portrait();
                }
                break;
            case 7:
                // Both error types release the player, keeping its position for a later play(),
                // and draw the loading image over the surface.
                stopAndRelease();
                showLoadingFrame();
                MLogger.info(this, "onPlayerEvent MSG_PLAY_ERROR");
                break;
            case 8:
                stopAndRelease();
                showLoadingFrame();
                MLogger.info(this, "onPlayerEvent MSG_PLAY_HARDDECODERERROR");
                break;
            default:
                break;
        }
        // Runs for every message type, including those that changed no flags.
        update();
    }

    /**
     * Paired with unbindListeners; surfaceView's click listener is what brings taps to onClick.
     */
    private void bindListeners() {
        progressBar.setOnSeekBarChangeListener(this);
        playPauseButton.setOnClickListener(this);
        fullscreenButton.setOnClickListener(this);
        surfaceView.setOnClickListener(this);
    }


    private void unbindListeners() {
        progressBar.setOnSeekBarChangeListener(null);
        playPauseButton.setOnClickListener(null);
        fullscreenButton.setOnClickListener(null);
        surfaceView.setOnClickListener(null);
    }

    /**
     * Requests portrait only when the current configuration is landscape, then applies the
     * portrait layout, which does nothing if it is already applied.
     */
    public void lockPortrait() {
        if (getActivity() != null) {
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                getActivity().setRequestedOrientation(
                        ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
            setPortraitLayout();
        }
    }

    private void setPortraitLayout() {
        // Leaves window fullscreen mode, restores the 4:3 container and tells the player to leave
        // full-screen sizing; isPortrait is set only if these steps did not throw.
        if (!isPortrait) {
            clearFullscreenWindowFlag();
            try {
                videoContainer.setLayoutParams(createPortraitLayoutParams());
                if (player != null) {
                    player.setFullScreenSize(false);
                }
                isPortrait = true;
            } catch (Exception e) {
                MLogger.error(this, e);
            }
        }
    }

    /**
     * Unlike lockPortrait, this clears the fullscreen bit and requests portrait orientation
     * without checking the current configuration.
     */
    public void forceLockProtrait() {
        if (getActivity() == null) {
            MLogger.error(this, "Video force lock protrait fail.");
        } else {
            if ((playerFlags & FLAG_FULLSCREEN) == FLAG_FULLSCREEN) {
                clearPlayerFlag(FLAG_FULLSCREEN);
            }
            if (!isPortrait) {
                setPortraitLayout();
            }
            // Requested even if the layout was already portrait.
            getActivity().setRequestedOrientation(
                    ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    /**
     * Requests landscape only when the current configuration is portrait, then applies the
     * landscape layout, which does nothing if it is already applied.
     */
    public void lockLandscape() {
        if (getActivity() != null) {
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
                getActivity().setRequestedOrientation(
                        ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            setLandscapeLayout();
        }
    }


    private void setLandscapeLayout() {
        // Enters window fullscreen mode and lets the container fill its parent before the player
        // is resized.
        if (isPortrait) {
            addFullscreenWindowFlag();
            try {
                videoContainer.setLayoutParams(createLandscapeLayoutParams());
                // The player is resized 100 ms later, and only if the layout is still landscape
                // then; a quick return to portrait skips the resize.
                handler.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        if (player != null && !isPortrait) {
                            player.setFullScreenSize(true);
                            MLogger.debug(this,
                                    "applyLandscape  setFullScreenSize");
                        }
                    }
                }, 100);
                isPortrait = false;
            } catch (Exception e) {
                MLogger.error(this, e);
            }
        }
    }

    /**
     * Hides the status bar by setting FLAG_FULLSCREEN on the activity window.
     */
    private void addFullscreenWindowFlag() {
        getActivity().getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    private void clearFullscreenWindowFlag() {
        // Clears the fullscreen bit through the window attributes, then also clears
        // FLAG_LAYOUT_NO_LIMITS.
        WindowManager.LayoutParams attr = getActivity().getWindow()
                .getAttributes();
        attr.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getActivity().getWindow().setAttributes(attr);
        getActivity()
                .getWindow()
                .clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
    }

    /**
     * IShenquClient callbacks delivered through the CoreEvent annotation; the error callback only
     * logs and the success callback does nothing.
     */
    @CoreEvent(clientClass = IShenquClient.class)
    public void onAddCompleteWatchListError(EntError error) {
        MLogger.debug(this,
                "onAddCompleteWatchListError-->");
    }

    @CoreEvent(clientClass = IShenquClient.class)
    public void onAddCompleteWatchList(int itemType, int itemId,
                                       Map<String, String> map) {
    }

    /**
     * Recolors the label text it already holds, so it must run after each setText; the part before
     * '/' and the part from '/' to the end get separate colors.
     */
    private void colorTimeText() {
        if (timeText != null) {
            final String str = timeText.getText().toString();
            SpannableString spannableString = new SpannableString(str);
            int color1 = com.ixnofen.R.color.common_color_11,
                    color2 = com.ixnofen.R.color.common_color_10;
            int pos = str.indexOf("/");
            try {
                // When the text has no '/', pos is -1 and setSpan throws; the catch logs it and
                // the label keeps the text without color.
                if (pos != 0)
                    spannableString.setSpan(new ForegroundColorSpan(getResources()
                                    .getColor(color1)), 0, pos,
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                // The second span starts at the slash itself, so the '/' takes the second color.
                spannableString.setSpan(new ForegroundColorSpan(getResources()
                                .getColor(color2)), pos, str.length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            } catch (Exception ex) {
                MLogger.error(this, ex.toString());
            }
            timeText.setText(spannableString);
        }
    }

    /**
     * Registers the listener told about fullscreen enter and exit by the fullscreen button, the
     * back button and onBackPressed.
     */
    public void setFullScrennClickListener(FullscreenListener l) {
        this.fullscreenListener = l;
    }

    /**
     * Fullscreen callbacks; rotation through onConfigurationChanged does not call them.
     */
    public interface FullscreenListener {
        public void onExitFullscreen();

        public void onEnterFullscreen();
    }


}
