/*
 * Plays a list of replay video segments. onCreate picks the first usable segment,
 * onActivityCreated builds either a GL or a texture-backed player, and onResume starts playback.
 * Player events arrive through handleMsg, which drives the shared playStatus, stopTime and
 * replayIndex fields: it seeks back to a saved position on start, retries failures up to three
 * times, moves to the next segment on a normal end and resizes the video when its real size is
 * reported. Lifecycle callbacks pause, stop and release the player and save the position, so a
 * later resume restarts at the same place. Progress, size and pause events reach other parts of
 * the app through CoreManager notifications.
 */
package com.yy.mobile.ui.mobilelive;

import android.annotation.TargetApi;
import android.content.res.Configuration;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.duowan.mobile.entlive.R;
import com.zalsaza.playersdk.BasePlayer;
import com.zalsaza.playersdk.GLSurfacePlayer;
import com.zalsaza.playersdk.TextureViewPlayer;
import com.yy.mobile.config.AppConfig;
import com.yy.mobile.ui.LiveActivityNavigator;
import com.yy.mobile.ui.basicchanneltemplate.component.Component;
import com.yy.mobile.ui.meidabasicvideoview.MediaVideoViewSize;
import com.yy.mobile.ui.mobilelive.replay.ReplayLeaveInfo;
import com.yy.mobile.ui.utils.DensityUtils;
import com.yy.mobile.util.PhoneInfoUtil;
import com.yy.mobile.util.log.MLogger;
import com.garvato.core.CoreManager;
import com.garvato.core.mobilelive.IMobileLiveReplayClient;
import com.garvato.core.mobilelive.MobileLiveCore;
import com.garvato.core.mobilelive.MobileLiveReplay;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ReplayVideoFragment extends Component implements BasePlayer.OnMessageListener {

    public static final String TAG = "ReplayVideoFragment";

    /**
     * Address of the segment being played; set from the chosen entry's "video_url" and replaced
     * when the next segment starts.
     */
    private String mFilePath = "";
    public static final String PARAM_VIDEO_URL = "param_video_url";
    public static final String PARAM_PROGAME_ID = "param_progame_id";
    public static final String PARAM_IMG_URL = "param_img_url";//背景图片

    /**
     * playStatus takes PLAYING, PAUSED or STOPPED and decides what onClickPlay does next: pause,
     * start fresh from mFilePath, or resume.
     */
    public static final int PLAYING = 1;
    public static final int PAUSED = 2;
    public static final int STOPPED = 3;
    public static final int RESERVED_STATE = 4;
    /**
     * Starts as STOPPED and is reset to defaultPlayStatus in initPlayer, so the first onClickPlay
     * takes the fresh-start branch.
     */
    public int playStatus = STOPPED;
    private int defaultPlayStatus = STOPPED;
    /**
     * Defaults to PLAYING so the first onResume calls onClickPlay and starts playback without any
     * user action; onPause overwrites it with the status at that moment.
     */
    private int playStatusBeforePause = PLAYING;

    private View rootView;

    private RelativeLayout videoRoot;//mediavideo id
    private RelativeLayout videoLayout;//video_layout
    private RelativeLayout replayVideoRoot;//背景id
    private LinearLayout textureContainer;//textureView
    private RelativeLayout loadingContainer;//loading id

    private BasePlayer player;

    private String mProgamId;         // live id
    private long sid;         // sid
    private long contentId;   // cid
    /**
     * Sum of the "ex_viewer" and "ex_record_viewer" values when an entry has both keys, otherwise
     * -1; passed to the replay core with the other segment fields.
     */
    private long extraViewerCount = -1L;
    private long beginTime;
    private int flowFlag;
    private Bundle savedState = null;
    /**
     * Width divided by height of the video, 0 until the player reports the real size;
     * adjustVideoLayout compares it with 1 to tell wide video from tall video.
     */
    private float videoRatio = 0.0f;
    /**
     * Position to seek to on the next start message; written by progress messages, pause, stop and
     * setStopTime, and cleared to 0 once used.
     */
    private long stopTime = 0;
    /**
     * Index into replayUrlList of the segment now playing; advanced by the normal-end handler.
     */
    private int replayIndex = 0; // 当前播放的回看视频片段位置
    /**
     * Counts retries after errors or early ends; once it reaches 3 the handler gives up and
     * finishes the activity.
     */
    protected  int retryCount = 0;

    /**
     * Time in milliseconds at which the current buffering began, used to delay the loading
     * indicator.
     */
    private long mStartTime;

    private String loadingImgUrl;

    private List<Map<String, String>> replayUrlList = new ArrayList<>();

    private Boolean isVRPlay = false;

    private TapeDataInfo videoPlayerInfo;

    /**
     * Stores the segment maps, background image and program id under the same keys that onCreate
     * and onSaveInstanceState read and write, so a recreated fragment restores the same values.
     */
    public static ReplayVideoFragment newInstance(List<Map<String, String>> videoUrls, String imgUrl, String progameId) {
        ReplayVideoFragment replayVideoFragment = new ReplayVideoFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList(PARAM_VIDEO_URL, (ArrayList) videoUrls);
        bundle.putString(PARAM_IMG_URL, imgUrl);
        bundle.putString(PARAM_PROGAME_ID, progameId);
        replayVideoFragment.setArguments(bundle);
        return replayVideoFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // First creation reads the arguments; a recreation reads the copy saved in
        // onSaveInstanceState.
        if (savedInstanceState == null) {
            replayUrlList = (List) getArguments().getParcelableArrayList(PARAM_VIDEO_URL);
            mProgamId = getArguments().getString(PARAM_PROGAME_ID);
            loadingImgUrl = getArguments().getString(PARAM_IMG_URL);
        } else {
            replayUrlList = (List) savedInstanceState.getParcelableArrayList(PARAM_VIDEO_URL);
            mProgamId = savedInstanceState.getString(PARAM_PROGAME_ID);
            loadingImgUrl = savedInstanceState.getString(PARAM_IMG_URL);
        }
        this.savedState = savedInstanceState;
        CoreManager.getCore(MobileLiveCore.class).initLastTime();
        MLogger.info(this,"onCreate video url mReplayUrlList=" + replayUrlList + " progameID=" + mProgamId + " mLoadingBackgroundImgUrl"+loadingImgUrl);
        // Keeps the screen awake while this window shows the replay.
        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        replayIndex = 0;
        // With no segments there is nothing to play, so the activity is finished after 800 ms and
        // the scan below is skipped.
        if (replayUrlList == null || replayUrlList.size() <= 0) {
            MLogger.warn(this,"onCreate mReplayUrlList= nulll end");
            getHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    getActivity().finish();
                }
            }, 800);
            return;
        }
        try {
            int videoSize = replayUrlList.size();
            // Scans entries in order. Each entry overwrites cid, sid, begin time, flow flag and
            // viewer count when it has them, so the values kept are those of the last entry looked
            // at. The scan stops at the first entry with a non-empty video_url while a program id
            // is known, whether from this entry's "live_id", an earlier entry or the arguments.
            // Example: if entry 0 has no video_url and entry 1 has one, playback begins at index
            // 1.
            for (Map<String, String> urlTag : replayUrlList) {
                if (urlTag.containsKey("cid")) {
                    contentId = Long.valueOf(urlTag.get("cid"));
                }
                if (urlTag.containsKey("sid")) {
                    sid = Long.valueOf(urlTag.get("sid"));
                }
                if (urlTag.containsKey("t_begin")) {
                    beginTime = Long.valueOf(urlTag.get("t_begin"));
                }
                if (urlTag.containsKey("flowflag")) {
                    flowFlag = Integer.valueOf(urlTag.get("flowflag"));
                }
                if(urlTag.containsKey("ex_viewer") && urlTag.containsKey("ex_record_viewer")) {
                    long last_viewer = Long.valueOf(urlTag.get("ex_viewer"));
                    long record_viewer = Long.valueOf(urlTag.get("ex_record_viewer"));
                    extraViewerCount = last_viewer + record_viewer;
                }
                mFilePath = urlTag.get("video_url");
                if (urlTag.get("live_id") != null) {
                    mProgamId = urlTag.get("live_id");
                }
                if (urlTag.get("video_type") != null && urlTag.get("video_type").equals("1")) {
                    isVRPlay = true;
                } else {
                    isVRPlay = false;
                }
                MLogger.info(this, "onCreate video size=" + videoSize + " url mFilePath=" + mFilePath + " progameID=" + mProgamId + " isVRPlay=" + isVRPlay);
                if (mFilePath != null && mFilePath.length() > 0 && mProgamId != null && mProgamId.length() > 0) {
                    // indexOf matches by equals, so among equal duplicate maps the earliest index
                    // is taken.
                    replayIndex = replayUrlList.indexOf(urlTag);
                    break;
                }
            }
        } catch (Exception e) {
            // A non-numeric cid, sid, t_begin, flowflag or viewer value makes valueOf throw; the
            // activity is then finished after 800 ms.
            MLogger.error(this, e);
            getHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    getActivity().finish();
                }
            }, 800);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_replay_video, container, false);

        textureContainer = (LinearLayout) rootView.findViewById(R.id.video_textureView);
        videoRoot = (RelativeLayout) rootView.findViewById(R.id.video_root);
        videoLayout = (RelativeLayout) rootView.findViewById(R.id.video_layout);
        replayVideoRoot = (RelativeLayout) rootView.findViewById(R.id.replay_video_root);
        loadingContainer = (RelativeLayout) rootView.findViewById(R.id.loading_container);
        // The loading indicator stays hidden until buffering has lasted two seconds (see the
        // buffering branch in handleMsg).
        loadingContainer.setVisibility(View.GONE);
        return rootView;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Uses the same keys as the arguments, so onCreate restores from either source with one
        // code path.
        outState.putParcelableArrayList(PARAM_VIDEO_URL, (ArrayList) replayUrlList);
        outState.putString(PARAM_PROGAME_ID, mProgamId);
        outState.putString(PARAM_IMG_URL, loadingImgUrl);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Creates the player here, after onCreate has set isVRPlay and before onResume first calls
        // onClickPlay.
        initPlayer();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        MLogger.info(TAG, "onConfigurationChanged:" + newConfig.orientation);

        boolean isLandScape = newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE;
        adjustVideoLayout(isLandScape);
    }

    /**
     * Computes the video box for the orientation, applies it through fixVideoLayout, sets or
     * clears the window's full-screen flag and tells replay clients the new size. Landscape
     * example: screen height 1080 and ratio 0.5625 give a centred width of 607, while a ratio
     * above 1 fills the whole screen. Portrait example: width 1080 and ratio 1.78 give a height of
     * 607 placed 80 dp below the top, while a ratio of 1 or less, including 0 before the size is
     * known, fills the screen.
     */
    private void adjustVideoLayout(boolean isLandScape) {
        MediaVideoViewSize mediaVideoViewSize = new MediaVideoViewSize();

        // Both flags are reset before the branches, so full view is on only in the branches that
        // fill the whole screen.
        player.setFullViewFlag(false);
        player.setFullScreenSize(true);
        if (isLandScape) {
            mediaVideoViewSize.videoHeight = getActivity().getResources().getDisplayMetrics().heightPixels;
            mediaVideoViewSize.screenWidth = (int) (videoRatio * mediaVideoViewSize.videoHeight);
            if (videoRatio > 1.f) {
                mediaVideoViewSize.videoHeight = getActivity().getResources().getDisplayMetrics().heightPixels;
                mediaVideoViewSize.screenWidth = getActivity().getResources().getDisplayMetrics().widthPixels;
                fixVideoLayout(mediaVideoViewSize, false);
                player.setFullViewFlag(true);
            } else {
                fixVideoLayout(mediaVideoViewSize, false);
            }
            getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            mediaVideoViewSize.screenWidth = getActivity().getResources().getDisplayMetrics().widthPixels;
            mediaVideoViewSize.videoHeight = (int) (mediaVideoViewSize.screenWidth / videoRatio);
            if (videoRatio > 1.f) {
                fixVideoLayout(mediaVideoViewSize, true);
            } else {
                mediaVideoViewSize.videoHeight = getActivity().getResources().getDisplayMetrics().heightPixels;
                mediaVideoViewSize.screenWidth = getActivity().getResources().getDisplayMetrics().widthPixels;
                fixVideoLayout(mediaVideoViewSize, false);
                player.setFullViewFlag(true);
            }
            getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        updateBackground();
        CoreManager.notifyClients(IMobileLiveReplayClient.class, "onReplayVideoSize", mediaVideoViewSize);
    }

    /**
     * 初始化播放器
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    private void initPlayer() {
        // isVRPlay, set when "video_type" equals "1", picks a player built on a GLSurfaceView;
        // otherwise the player is built on a TextureView. Either view is added to
        // textureContainer, and the player renders into it.
        if (isVRPlay) {
            // 创建一个renderView
            GLSurfaceView renderView = new GLSurfaceView(getActivity());
            renderView.setId(View.generateViewId());
            textureContainer.addView(renderView);

            // 创建播放器
            GLSurfacePlayer.Options options = new GLSurfacePlayer.Options();
            // VR 播放使用的渲染模式
            options.layoutMode = 1;
            player = new GLSurfacePlayer(getActivity(), options, renderView);

        } else {
            //创建一个renderview
            TextureView renderView = new TextureView(getActivity());
            textureContainer.addView(renderView);
            //创建player实例
            player = new TextureViewPlayer(getActivity(), savedState, renderView);

        }

        //初始化播放器配置
        player.initLog(AppConfig.getInstance().getLogDir().getAbsolutePath() + File.separator + "/sdklog", "playercore.txt");
        player.initStatistics(1, CoreManager.getAuthCore().getUserId(), "10002", 0, PhoneInfoUtil.getImei(getActivity()));
        player.useHttpDns(true);
        player.setMessageListener(this);
        // Setting STOPPED here makes the first onClickPlay start a fresh playback of mFilePath.
        playStatus = defaultPlayStatus;
        player.setFullViewFlag(false);
        // 个别机型的播放兼容处理
        if (Build.MODEL.equals("GN3003") || Build.MODEL.equals("MX5") || Build.MODEL.equals("vivo X6D")) {
            player.disableHardwareAcceleration();
        }
        player.setBufferingEnabled(true);
    }

    /**
     * Saves the current position into stopTime only when it is positive, so an earlier saved value
     * is kept, then stops without releasing the player.
     */
    private void stopPlayback() {
        if (player != null) {
            try {
                if (player.getTime() > 0L) {
                    stopTime = player.getTime();
                }
                MLogger.info(this, "onStop stop video:" + stopTime);
                player.stopPlayback();
                playStatus = STOPPED;
            } catch (Throwable e) {
                MLogger.error(this, e);
            }
        }
    }

    /**
     * Works as a toggle over playStatus: PLAYING pauses, PAUSED resumes, and STOPPED stops and
     * releases the player before loading mFilePath again. The saved stopTime is applied later,
     * when the start message arrives. Errors are logged rather than thrown.
     */
    public void onClickPlay() {
        MLogger.info(TAG, "play mPlayStatus=" + playStatus);
        try {
            if (playStatus == PLAYING) {
                if (player != null) {
                    player.pause();
                    playStatus = PAUSED;
                }
            } else if (playStatus == STOPPED) {
                player.stopPlayback();
                player.releasePlayer();
                // playStatus is set before the load so that the start message handler does not see
                // STOPPED and stop the new playback.
                playStatus = PLAYING;
                player.playUrlDefault(mFilePath);
            } else if (playStatus == PAUSED) {
                if (player != null) {
                    player.play();
                    playStatus = PLAYING;
                }
            }
        } catch (Throwable e) {
            MLogger.error(TAG, e);
        }
    }


    @Override
    public void handleMsg(BasePlayer.PlayerMessage poMessage) {
        switch (poMessage.type) {
            case 1: // 开始播放
                // Hides the activity's stream loading view and publishes the length divided by
                // 1000 as the replay duration.
                getActivity().findViewById(R.id.rl_load_live_stream).setVisibility(View.GONE);
                CoreManager.getCore(MobileLiveCore.class).setReplayDuration(player.getLength()/1000);
                // A position saved by a pause, a stop or an early end is applied once and then
                // cleared, so a restarted segment continues where it left off.
                if (stopTime > 0L) {
                    player.setTime(stopTime);
                    MLogger.info(this, "YYPlayer setTime  time=%d ", stopTime);
                    stopTime = 0L;
                }
                MLogger.info(TAG, "MSG_PLAYING mTotalTime:" + player.getLength());
                // If playStatus is STOPPED when the start message arrives, for example after
                // onStop, playback is stopped again.
                if (playStatus == STOPPED) {
                    stopPlayback();
                }
                CoreManager.getCore(MobileLiveCore.class).notifyReplayPlayOrPause(true);
                CoreManager.notifyClients(IMobileLiveReplayClient.class, "onReplayPlaying", (int)player.getLength());
                break;
            case 6: // 播放到结尾
                //尾差时间根据video的长短来设定，视频时间越长，那么尾巴差值可以大一些；反之，尾差设置小一些
                //当前位置
                long pos = poMessage.value1;
                // value1 is the position reached and value2 the total length; the tolerance from
                // endTime decides whether the end was real.
                long time = poMessage.value2;
                int endTime = endTime(time);
                MLogger.info(TAG, "play reach end, current play time:" + pos + " video total time=" + poMessage.value2 + " endTime=" + endTime);
                // Ending at least endTime before the total counts as a failure. Example: a total
                // of 120000 gives a tolerance of 10000. Ending at 100000 leaves 20000, so the
                // position is saved and a retry begins; ending at 115000 leaves 5000 and counts as
                // a normal end.
                if (player != null && poMessage.value2 - pos >= endTime) {
                    // 距离结尾还远，视为播放异常
                    if (player.getTime() > 0L) {
                        stopTime = player.getTime();
                    } else {
                        stopTime = pos;
                    }
                    playStatus = STOPPED;
                    // Allows up to three retries while checkNetToast() returns true; after that
                    // the counter resets, a toast is shown and the activity finishes.
                    if (checkNetToast() && retryCount < 3) {
                        retryCount ++;
                        onClickPlay();
                        MLogger.info(TAG, "play reach end retry to play mTryPlay=" + retryCount);
                    } else {
                        retryCount = 0;
                        Toast.makeText(getActivity().getApplicationContext(), "视频播放异常！！", Toast.LENGTH_LONG).show();
                        MLogger.info(TAG, "play reach end Error: finish activity");
                        getActivity().finish();
                    }
                } else {
                    // 确定视频是正常结束的
                    stopTime = 0L;
                    playStatus = STOPPED;
                    CoreManager.notifyClients(IMobileLiveReplayClient.class, "onReplayNormalEnd");
                    // 检查是否还有未播放的回看视频
                    boolean hasNextReplay = false;
                    try {
                        // Moves to the next entry. Its live_id and video_url replace the current
                        // ones, and the replay core gets its cid, sid and t_begin when all three
                        // exist, otherwise zeros and -1.
                        ++replayIndex;
                        if (replayIndex < replayUrlList.size()) {
                            mProgamId = replayUrlList.get(replayIndex).get("live_id");
                            mFilePath = replayUrlList.get(replayIndex).get("video_url");
                            if (replayUrlList.get(replayIndex).containsKey("cid")
                                    && replayUrlList.get(replayIndex).containsKey("sid")
                                    && replayUrlList.get(replayIndex).containsKey("t_begin")) {
                                contentId = Long.valueOf(replayUrlList.get(replayIndex).get("cid"));
                                sid = Long.valueOf(replayUrlList.get(replayIndex).get("sid"));
                                beginTime = Long.valueOf(replayUrlList.get(replayIndex).get("t_begin"));
                                if (replayUrlList.get(replayIndex).containsKey("flowflag")) {
                                    flowFlag = Integer.valueOf(replayUrlList.get(replayIndex).get("flowflag"));
                                }
                                if(replayUrlList.get(replayIndex).containsKey("ex_viewer") && replayUrlList.get(replayIndex).containsKey("ex_record_viewer")) {
                                    long last_viewer = Long.valueOf(replayUrlList.get(replayIndex).get("ex_viewer"));
                                    long record_viewer = Long.valueOf(replayUrlList.get(replayIndex).get("ex_record_viewer"));
                                    extraViewerCount = last_viewer + record_viewer;
                                }
                                CoreManager.getCore(MobileLiveReplay.class).updateReplay(mProgamId, contentId, sid, beginTime, flowFlag, extraViewerCount);
                            } else {
                                CoreManager.getCore(MobileLiveReplay.class).updateReplay(mProgamId, 0, 0, 0, 0, -1L);
                            }
                            hasNextReplay = true;
                        }
                    } catch (Exception e) {
                        // A bad number in the next entry resets the index and leaves hasNextReplay
                        // false, so control goes to the after-last-segment branch.
                        MLogger.error(this, e);
                        replayIndex = 0;
                    }
                    MLogger.info(this,"next play mCurrentReplayIndex="+replayIndex+" mFilePath="+mFilePath+" mProgamId="+mProgamId);
                    // The next segment plays only when an entry exists and both its url and its
                    // program id are non-empty.
                    if (hasNextReplay && mFilePath != null && mFilePath.length() > 0 && mProgamId != null && mProgamId.length() > 0) {
                        // 播放下一个回放
                        player.stopPlayback();
                        player.releasePlayer();
                        playStatus = PLAYING;
                        CoreManager.getCore(MobileLiveCore.class).queryVideoUrl(mProgamId);
                        try {
                            CoreManager.getCore(MobileLiveCore.class).initLastTime();
                            stopTime = 0L;
                        } catch (Throwable e) {
                            MLogger.error(this, e);
                        }

                        player.playUrlDefault(mFilePath);
                    } else {
                        // 播放完成，退出页面
                        if (getActivity().getIntent().hasExtra("data_replay_uid")) {
                            LiveActivityNavigator.toMobileLiveReplayLeave(getContext(), new ReplayLeaveInfo().setmAnchorUid(getActivity().getIntent().getLongExtra("data_replay_uid", 0)).setmProgamId(mProgamId).setmPlayUrl(mFilePath)
                                    .setmMobileLiveTitle(CoreManager.getCore(MobileLiveCore.class).getLiveInfo().title).setmReplayTypeFrom(0).setmBgImgUrl(loadingImgUrl));
                            getActivity().finish();
                        }
                    }
                }
                CoreManager.getCore(MobileLiveCore.class).notifyReplayPlayOrPause(false);
                break;
            case 7: // 播放出错
                MLogger.info("ReplayVideoFragment", "play error:param1=" + poMessage.value1 + " param2=" + poMessage.value2);
                // Errors follow the same retry rule as an early end, but stopTime is not updated
                // here, so a retry seeks to the last position that a progress message, pause or
                // stop saved.
                playStatus = STOPPED;
                if (checkNetToast() && retryCount < 3) {
                    //如果还有网络，就再次尝试重新播放
                    retryCount ++;
                    onClickPlay();
                    MLogger.info("ReplayVideoFragment", "play error retry to play mTryPlay="+retryCount);
                } else {
                    //重试3次后也没有解决，这里直接退出
                    retryCount = 0;
                    Toast.makeText(getActivity().getApplicationContext(), "视频播放异常!", Toast.LENGTH_LONG).show();
                    MLogger.info("ReplayVideoFragment", "play error:finish activity");
                    getActivity().finish();
                }
                CoreManager.getCore(MobileLiveCore.class).notifyReplayPlayOrPause(false);
                break;
            case 9: // 视频实际尺寸
                // value1 over value2 gives width over height; for example 1280 by 720 gives about
                // 1.78. The layout is then recomputed for the current orientation.
                videoRatio = (float) poMessage.value1 / (float) poMessage.value2;
                MLogger.debug(TAG, "MSG_PLAY_VIDEO_REAL_SIZE " + poMessage.value1 + "x" + poMessage.value2 + ", ratio:" + videoRatio);
                adjustVideoLayout(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE);
                break;
            case 5: // 缓冲中
                MLogger.debug(TAG, "MSG_PLAY_BUFFERING:" + poMessage.value1);
                // A value1 of 0 records when buffering began. Values from 1 to 99 show the loading
                // view only once 2000 ms have passed, and values above 99 hide it. Example: an
                // update 1500 ms after the start shows nothing, and one at 2500 ms shows the view.
                if (poMessage.value1 == 0) {
                    mStartTime = System.currentTimeMillis();
                } else if (poMessage.value1 <= 99) {
                    CoreManager.getCore(MobileLiveCore.class).notifyReplayPlayOrPause(false);
                    if (System.currentTimeMillis() - mStartTime < 2000) {
                        break;
                    }
                    loadingContainer.setVisibility(View.VISIBLE);
                } else {
                    loadingContainer.setVisibility(View.GONE);
                }
                break;
            case 3: // 播放进度变化
                // Progress messages keep stopTime current, so a later restart resumes near this
                // position; clients receive the program id, the current time and value2.
                stopTime = poMessage.value1;
                CoreManager.notifyClients(IMobileLiveReplayClient.class, "onReplayTimeChanged", mProgamId, (int)player.getTime(), (int)poMessage.value2);
                break;
            case 2: // 播放停止
                playStatus = STOPPED;
                MLogger.info(TAG, "play stopped" + poMessage.value1 + " param2=" + poMessage.value2);
                CoreManager.getCore(MobileLiveCore.class).notifyReplayPlayOrPause(false);
                break;
            case 4: // 播放暂停
                playStatus = PAUSED;
                CoreManager.getCore(MobileLiveCore.class).notifyReplayPlayOrPause(false);
                CoreManager.notifyClients(IMobileLiveReplayClient.class, "onReplayPause");
                loadingContainer.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    /**
     * Sets the position the next start message will seek to; 0 or less means no seek.
     */
    public void setStopTime(long time) {
        this.stopTime = time;
    }

    /**
     * Returns false when checkActivityValid fails, so callers without an activity treat the screen
     * as portrait.
     */
    public boolean isLandScape() {
        boolean isLandScape = false;
        if (checkActivityValid()) {
            isLandScape = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        }
        return isLandScape;
    }

    /**
     * Applies the computed size to videoRoot. Portrait full screen drops the centring rule
     * (removable only from API 17) and adds an 80 dp top margin; the other cases centre the box in
     * its parent.
     */
    private void fixVideoLayout(MediaVideoViewSize mediaVideoViewSize, boolean isPortraitFullScreen) {
        if (checkActivityValid()) {
            if (videoRoot != null) {
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) videoRoot.getLayoutParams();
                layoutParams.width = mediaVideoViewSize.screenWidth;
                layoutParams.height = mediaVideoViewSize.videoHeight;
                if (isPortraitFullScreen) {

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                        layoutParams.removeRule(RelativeLayout.CENTER_IN_PARENT);
                    }
                    layoutParams.setMargins(0, DensityUtils.dip2px(getActivity(), 80f), 0, 0);
                } else {
                    layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                }
                videoRoot.setLayoutParams(layoutParams);
                videoRoot.requestLayout();
            }
            MLogger.info(TAG, "fixedVideoLayout isLandScape = " + isLandScape() + " screenWidth = " + mediaVideoViewSize.screenWidth + " videoHeight = " + mediaVideoViewSize.videoHeight);
        } else {
            MLogger.info(TAG, "fixedVideoLayout is not checkActivityValid");
        }
    }


    /**
     * Picks the horizontal or vertical background drawable for replayVideoRoot from the current
     * orientation; errors are logged.
     */
    private void updateBackground() {
        if (checkActivityValid()) {
            try {
                if (isLandScape()) {
                    replayVideoRoot.setBackgroundResource(R.drawable.mediavideo_basic_bg_horizontal);
                } else {
                    replayVideoRoot.setBackgroundResource(R.drawable.mediavideo_basic_bg_vertical);
                }
            } catch (Throwable e) {
                MLogger.error(TAG, e);
            }
        }
    }

    /**
     * Reuses one TapeDataInfo and refreshes it from the current fields on each call, so earlier
     * callers see the new values too. The title always comes from the first entry's "title"; when
     * that key is missing the JSONException is printed and the previous title stays.
     */
    public TapeDataInfo getVideoPlayerInfo() {
        if (videoPlayerInfo == null)
            videoPlayerInfo = new TapeDataInfo();

        videoPlayerInfo.programId = mProgamId;
        videoPlayerInfo.loadingBackgroundImageUrl = loadingImgUrl;
        videoPlayerInfo.videoPlayer = player;
        videoPlayerInfo.tapeId = contentId;
        videoPlayerInfo.sid = sid;
        videoPlayerInfo.startTime = beginTime;
        videoPlayerInfo.isPlaying = isVRPlay;

        if (replayUrlList != null && replayUrlList.size() > 0) {
            JSONObject jsonObject = new JSONObject(replayUrlList.get(0));
            if (jsonObject != null) {
                try {
                    videoPlayerInfo.replayTitle = jsonObject.getString("title");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return videoPlayerInfo;
    }

    /**
     * 尾巴时间差，根据时长来设定
     */
    public int endTime(long time){
        // Sets how close to the total length an end must be to count as normal: a length above
        // 60000 gives 10000, above 10000 gives 5000, and anything else gives 500. Exactly 60000
        // falls in the middle band and gives 5000.
        int endTime;
        if(time > 60000){               //大于1分钟，设置尾巴差为10s，（10s=10000）
            endTime = 10000;
        }else if(time > 10000){        //大于10s，设置尾巴差为5s,(5s=5000)
            endTime = 5000;
        }else{                         //小于10s，设置尾巴差为500ms
            endTime = 500;
        }

        return endTime;
    }


    @Override
    public void onPause() {
        super.onPause();
        MLogger.info(this, "onPause");
        // Remembers whether playback was running, so onResume restarts only in that case.
        playStatusBeforePause = playStatus;
        if (player != null) {
            try {
                if (player.getTime() > 0L) {
                    stopTime = player.getTime();
                }
                MLogger.info(this, "onPause stop video:" + stopTime);
                player.pause();
                playStatus = PAUSED;
            } catch (Throwable e) {
                MLogger.error(this, e);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        MLogger.info(this, "onResume");
        // Calls resumeVr on the GLSurfacePlayer that initPlayer created for VR segments.
        if(isVRPlay) {
            ((GLSurfacePlayer) player).resumeVr(getActivity());
        }
        // Registers the current segment with the replay core; onDestroy clears it.
        CoreManager.getCore(MobileLiveReplay.class).addReplay(mProgamId, contentId, sid, beginTime, flowFlag, extraViewerCount);
        // After only a pause, onClickPlay resumes from PAUSED. After onStop it sees STOPPED and
        // reloads mFilePath, then seeks to stopTime when the start message arrives. Example: an
        // app sent to the background at 30000 restarts at 30000. The retry counter starts over.
        if (playStatusBeforePause == PLAYING) {
            onClickPlay();
            retryCount = 0;
        }
        try {
            // The media core is turned off while the replay is shown and turned back on in
            // onDestroy.
            CoreManager.getMediaCore().setEnabled(false);
        } catch (Exception e ) {
            MLogger.error(this, e);
        }

    }

    @Override
    public void onStop() {
        super.onStop();
        MLogger.debug(this, "onStop");
        // Unlike onPause, this stops and releases the player, so the next resume needs a full
        // reload.
        if (player != null) {
            try {
                if (player.getTime() > 0L) {
                    stopTime = player.getTime();
                }
                MLogger.info(this, "onPause stop video:" + stopTime);
                player.stopPlayback();
                player.releasePlayer();
                playStatus = STOPPED;
            } catch (Throwable e) {
                MLogger.error(this, e);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears what onResume registered with the replay core.
        CoreManager.getCore(MobileLiveReplay.class).clear();
        try {
            if (player != null) {
                MLogger.info(this, "onDestroy/releasePlayer..");
                player.stopPlayback();
                player.releasePlayer();
                if(isVRPlay) {
                    ((GLSurfacePlayer) player).onDestroy();
                }
                // Setting player to null makes the later null-checked calls skip it.
                player = null;
                playStatus = STOPPED;
            }
        } catch (Throwable e) {
            MLogger.error(this, e);
        }
        try {
            // Re-enables the media core that onResume disabled.
            CoreManager.getMediaCore().setEnabled(true);
        } catch (Exception e ) {
            MLogger.error(this, e);
        }
    }
}
