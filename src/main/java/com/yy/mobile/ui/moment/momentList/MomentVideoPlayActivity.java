/*
 * Full-screen player for one moment video whose URL comes from the intent; with a blank URL the
 * activity finishes at once. A SurfaceViewPlayer is created and started in onCreate, played and
 * paused with the activity lifecycle, and stopped and released in onDestroy. The app's media core
 * is disabled for that span. Player messages arrive through handleMsg and drive the play-button
 * icon, the seek bar, the elapsed and remaining labels, and the buffering views. playState is set
 * both there and by user actions, and it decides whether a tap or a seek pauses, resumes or
 * reloads the URL. Time between onStart and onStop is reported as a statistic.
 */
package com.yy.mobile.ui.moment.momentList;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.duowan.mobile.R;
import com.zalsaza.playersdk.BasePlayer;
import com.zalsaza.playersdk.SurfaceViewPlayer;
import com.yy.hiidostatis.defs.obj.Property;
import com.yy.mobile.config.AppConfig;
import com.yy.mobile.ui.BaseActivity;
import com.yy.mobile.ui.utils.TimeUtils;
import com.yy.mobile.util.PhoneInfoUtil;
import com.yy.mobile.util.log.MLogger;
import com.yy.mobile.util.valid.ValidUtils;
import com.garvato.core.CoreManager;
import com.garvato.core.auth.IAuthCore;
import com.garvato.core.shenqu.MusicFileUtil;
import com.garvato.core.statistic.StatisticApi;

import java.io.File;

public class MomentVideoPlayActivity extends BaseActivity
        implements View.OnClickListener, SeekBar.OnSeekBarChangeListener, BasePlayer.OnMessageListener {

    public static final String TAG = "MomentVideoPlayActivity";
    public static final int STATE_PLAYING = 1;
    public static final int STATE_PAUSED = 2;
    public static final int STOPPED = 3;
    public static final int EVENT_PAUSED = 4;

    private SurfaceView videoSurface;
    private View loadingLayout;
    private ImageView loadingImage;
    private SurfaceViewPlayer player;

    private View leaveButton;
    private ImageView playButton;
    private TextView restTimeText;
    private TextView playTimeText;
    private SeekBar seekBar;
    private String videoUrl;
    /**
     * True while the user drags the seek bar, so progress messages do not move the thumb under the
     * finger.
     */
    private boolean seekInProgress = false;
    /**
     * currentTime and totalLength are divided by 1000 before being formatted as durations, so both
     * hold milliseconds.
     */
    private int currentTime;
    private int totalLength;
    private View loadingProgress;

    /**
     * Updated by lifecycle calls, taps, seeks and player messages. onClickPlay and
     * onStopTrackingTouch branch on it.
     */
    private int playState = STOPPED;
    private long resId;
    /**
     * Seconds since the epoch, set in onStart and paired with the stop time in reportPlayLength.
     */
    private int startTimeSec;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_moment_video_play);

        Intent intent = getIntent();
        videoUrl = intent.getStringExtra("moment_video_url");
        resId = intent.getLongExtra("moment_video_resid", 0);
        MLogger.info(this, "MomentVideoPlayActivity onCreate() called ,the playUrl is : " + videoUrl);

        if (!ValidUtils.isBlank(videoUrl)) {
            //statics play
            CoreManager.getCore(StatisticApi.class).reportLiveAction(CoreManager.getCore(IAuthCore.class).getUserId(), "50501", "0010");
            videoSurface = (SurfaceView) findViewById(R.id.moment_video_play_view);
            loadingLayout = findViewById(R.id.moment_video_play_load_layout);
            loadingImage = (ImageView) findViewById(R.id.moment_video_play_load_img);
            loadingImage.setImageDrawable(getResources().getDrawable(com.ixnofen.R.drawable.mediavideobase_progress_drawable_new));
            // Starts the loading animation only when the drawable is an AnimationDrawable that is
            // not already running. setVisible(true, true) restarts it from its first frame.
            if (loadingImage != null && loadingImage.getDrawable() != null && loadingImage.getDrawable() instanceof AnimationDrawable && !((AnimationDrawable) loadingImage.getDrawable()).isRunning()) {
                loadingImage.getDrawable().setVisible(true, true);
                ((AnimationDrawable) loadingImage.getDrawable()).start();
            }
            player = new SurfaceViewPlayer(this, null, videoSurface);
            player.initStatistics(1, CoreManager.getAuthCore().getUserId(),"10001", 0, PhoneInfoUtil.getImei(this));
            player.setMessageListener(this);
            player.playUrlDefault(videoUrl);
            player.initLog(AppConfig.getInstance().getLogDir().getAbsolutePath() + File.separator + "/sdklog", "playercore.txt");

            leaveButton = findViewById(R.id.btn_leave);
            restTimeText = (TextView) findViewById(R.id.rest_time);
            playTimeText = (TextView) findViewById(R.id.play_time);
            playButton = (ImageView) findViewById(R.id.iv_play);
            seekBar = (SeekBar) findViewById(R.id.mediacontroller_progress);
            loadingProgress = findViewById(com.ixnofen.R.id.loading_progress);
            seekBar.setOnSeekBarChangeListener(this);
            leaveButton.setOnClickListener(this);
            playButton.setOnClickListener(this);

            // Disabled for as long as this screen lives and re-enabled in onDestroy. Failures are
            // only logged, so the screen still opens.
            try {
                CoreManager.getMediaCore().setEnabled(false);
            } catch (Exception e) {
                MLogger.error(this, e);
            }
        } else {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        // The player is stopped and released before the activity's own teardown.
        if (player != null) {
            player.stopPlayback();
            player.releasePlayer();
        }
        super.onDestroy();
        try {
            CoreManager.getMediaCore().setEnabled(true);
        } catch (Exception e) {
            MLogger.error(this, e);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        startTimeSec = (int)(System.currentTimeMillis() / 1000);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Marking the state PLAYING here means returning from the background resumes playback.
        player.play();
        playState = MomentVideoPlayActivity.STATE_PLAYING;
    }

    @Override
    protected void onPause() {
        super.onPause();
        player.pause();
        playState = MomentVideoPlayActivity.STATE_PAUSED;
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Each onStop reports one interval, measured from the latest onStart.
        reportPlayLength();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_leave:
                finish();
                break;
            case R.id.iv_play:
                // Pauses when the player reports it is playing. Otherwise onClickPlay chooses an
                // action from playState.
                if (player.isPlaying()) {
                    player.pause();
                    playState = STATE_PAUSED;
                } else {
                    onClickPlay();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Wall-clock time at which the current buffering began, or 0 when no buffering is being timed.
     */
    private long mStartTime;
    @Override
    public void handleMsg(BasePlayer.PlayerMessage event) {
        if (event == null) {
            return;
        }
        switch (event.type) {
            case 1:
                MLogger.info(this, "onPlayerEvent MSG_PLAYING ");
                // The length is read here and set as the seek bar's maximum, so progress, time and
                // length share millisecond units.
                totalLength = (int) player.getLength();
                seekBar.setMax(totalLength);
                playButton.setImageResource(com.ixnofen.R.drawable.btn_replay_pause_selector);
                break;
            case 2:
                MLogger.info(TAG, "play stopped" + event.value1 + " param2=" + event.value2);
                playButton.setImageResource(com.ixnofen.R.drawable.btn_replay_play_selector);
                playState = STOPPED;
                break;
            case 3:
                currentTime = (int) player.getTime();
                // The message's second value drives the bar's secondary progress, even during a
                // drag.
                seekBar.setSecondaryProgress((int) event.value2);
                if (!seekInProgress) {
                    seekBar.setProgress(currentTime);
                    // Example: totalLength 90000 and currentTime 30000 give a remaining label of
                    // "-" plus formatDuration(60) and an elapsed label of formatDuration(30).
                    restTimeText.setText("-" + TimeUtils.formatDuration((totalLength - currentTime) / 1000));
                    playTimeText.setText(TimeUtils.formatDuration(currentTime / 1000));
                }
                break;
            case 4:
                MLogger.info(this, "onPlayerEvent MSG_PLAY_PAUSED ");
                playState = STATE_PAUSED;
                playButton.setImageResource(com.ixnofen.R.drawable.btn_replay_play_selector);
                loadingProgress.setVisibility(View.GONE);
                break;
            case 5:
                MLogger.info(this, "onPlayerEvent MSG_PLAY_BUFFERING ");
                // A first message with value 0 records the start time. Later values up to 99 show
                // the spinner only once 2 seconds have passed: a value of 40 at 1.5 s does
                // nothing, but at 2.1 s it shows the spinner. A value above 99 resets the timer,
                // hides both loading views and stops the animation.
                if (event.value1 == 0 && mStartTime == 0) {
                    mStartTime = System.currentTimeMillis();
                } else {
                    if (event.value1 <= 99){
                        if (mStartTime != 0 && (System.currentTimeMillis() - mStartTime >= 2000)) {//当超过2秒，则显示缓存进度
                            loadingProgress.setVisibility(View.VISIBLE);
                        }
                    } else {
                        mStartTime = 0;
                        loadingProgress.setVisibility(View.GONE);
                        loadingLayout.setVisibility(View.GONE);
                        if (loadingImage != null && loadingImage.getDrawable() != null && loadingImage.getDrawable() instanceof AnimationDrawable) {
                            ((AnimationDrawable) loadingImage.getDrawable()).stop();
                        }
                    }
                }
                break;
            case 6:
                MLogger.info(this, "onPlayerEvent MSG_PLAY_END ");
                long end = event.value2;
                long now = event.value1;
                // Warns when the gap between the end and the stopping point reaches endTime.
                // Example: end 120000 and now 100000 give a gap of 20000, which is at least 10000,
                // so the toast appears.
                if (player != null && end - now >= endTime(end)) {
                    Toast.makeText(MomentVideoPlayActivity.this, "网络不给力，请重试", Toast.LENGTH_SHORT).show();
                }
                playState = STOPPED;
                playButton.setImageResource(com.ixnofen.R.drawable.btn_replay_play_selector);
                break;
            case 7:
                MLogger.info(TAG, "play error:param1=" + event.value1 + " param2=" + event.value2);
                playButton.setImageResource(com.ixnofen.R.drawable.btn_replay_play_selector);
                playState = STOPPED;
                break;
            default:
                break;
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Keeps the labels in step with the thumb, both while dragging and when progress is set
        // from player messages.
        restTimeText.setText("-" + TimeUtils.formatDuration((totalLength - progress) / 1000));
        playTimeText.setText(TimeUtils.formatDuration(progress / 1000));
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        seekInProgress = true;
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Runs only when the network is available, and seekInProgress is cleared either way.
        int time = seekBar.getProgress();
        if (checkNetToast()) {
            // A stopped player cannot simply seek, so it is released, the URL is reloaded and the
            // position is then set.
            if (playState == MomentVideoPlayActivity.STOPPED) {
                MLogger.info(this, "janedoe setTime time=%d ", time);
                player.stopPlayback();
                player.releasePlayer();
                playState = MomentVideoPlayActivity.STATE_PLAYING;
                player.playUrlDefault(videoUrl);
                player.setTime(time);
            } else {
                // Keeps a drop near the end one second short of it. Example: max 60000 and a drop
                // at 59500 seek to 58500, while times at or below 1000 are never shifted.
                if (time > 1000 && time >= seekBar.getMax() - 1000) {
                    time -= 1000;
                }
                player.setTime(time);
                player.play();
                MLogger.info(this, "YYPlayer setTime  time=%d ", time);
            }
        }
        seekInProgress = false;
    }

    /**
     * Maps a duration to a threshold: above 60000 gives 10000, above 10000 gives 5000, and
     * anything else gives 500. Example: exactly 60000 falls in the middle band and returns 5000.
     */
    public int endTime(long duration) {
        int seekTime;
        if (duration > 60000) {
            seekTime = 10000;
        } else if (duration > 10000) {
            seekTime = 5000;
        } else {
            seekTime = 500;
        }
        return seekTime;
    }

    @Override
    public boolean checkNetToast() {
        boolean netAvailable = isNetworkAvailable();
        if (!checkActivityValid()) {
            return netAvailable;
        }

        if (!netAvailable && getContext() != null) {
            Toast.makeText(getContext(),
                    com.ixnofen.R.string.str_network_not_capable,
                    Toast.LENGTH_SHORT).show();
        }
        return netAvailable;
    }

    public void onClickPlay() {
        MLogger.info(TAG, "play mPlayStatus=" + playState);
        if (player == null) {
            return;
        }
        try {
            // PLAYING pauses, and PAUSED resumes the current stream. STOPPED releases the player
            // and reloads the URL from the start.
            if (playState == STATE_PLAYING) {
                player.pause();
                playState = MomentVideoPlayActivity.STATE_PAUSED;
            } else if (playState == MomentVideoPlayActivity.STOPPED) {
                player.stopPlayback();
                player.releasePlayer();
                player.playUrlDefault(videoUrl);
                playState = MomentVideoPlayActivity.STATE_PLAYING;
            } else if (playState == MomentVideoPlayActivity.STATE_PAUSED) {
                if (player != null) {
                    player.play();
                    playState = MomentVideoPlayActivity.STATE_PLAYING;
                }
            }
        } catch (Throwable ex) {
            MLogger.error(TAG, ex);
        }
    }

    private void reportPlayLength(){
        int stopTime = (int)(System.currentTimeMillis() / 1000);
        String t;
        // The resource type is "01" when getResType returns 1, and "02" otherwise.
        if(MusicFileUtil.getResType(resId) == 1){
            t = "01";
        } else {
            t = "02";
        }
        MLogger.info(this, "statisticsPlayLength resid=" + resId
                + "starttime=" + startTimeSec + "stopTime=" + stopTime
                + "type=" + t);
        // key1 to key4 carry the resource id, start seconds, stop seconds and type, each as a
        // string.
        Property p = new Property();
        p.putString("key1", ""+resId);
        p.putString("key2", ""+startTimeSec);
        p.putString("key3", ""+stopTime);
        p.putString("key4", t);
        CoreManager.getCore(StatisticApi.class).reportObjectStat(CoreManager.getAuthCore().getUserId(), "50404", "0001", p);
    }
}
