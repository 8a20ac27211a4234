/*
 * Drives the on-screen controls for a replay: play/pause, seeking, rotation, sharing, reporting
 * and the auto-hiding progress bar, all acting on the ReplayVideoFragment found in the activity by
 * the tag "mobile_replay_video_component". Button clicks and seek-bar drags go to that fragment's
 * player and playStatus, while the @CoreEvent methods receive playback events back from the core
 * and update the seek bar, time labels and play icon. Sharing copies the player's info into
 * fields, builds a ShareRequest and sends it through ShareSDKModel. The shareChannel field is set
 * by the chosen target and read again when a share completes, to pick the statistics event.
 * Reporting takes a snapshot, pauses playback, and resumes it in replayReportFinish.
 */
package com.yy.mobile.ui.mobilelive;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.onekeyshare.ShareContentCustomizeCallback;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.duowan.mobile.entlive.R;
import com.zalsaza.playersdk.BasePlayer;
import com.yy.android.ShareRequest;
import com.yy.android.ShareSDKModel;
import com.yy.hiidostatis.defs.obj.Property;
import com.yy.mobile.config.AppConfig;
import com.yy.mobile.ui.LiveBaseActivity;
import com.yy.mobile.ui.basicchanneltemplate.component.Component;
import com.yy.mobile.ui.basicfunction.ShareUrlUtil;
import com.yy.mobile.ui.basicfunction.report.ReplayReportModule;
import com.yy.mobile.ui.mobilelive.replay.ReplayControlComponentBehavior;
import com.yy.mobile.ui.mobilelive.replay.ReplayProgramInfoPresenter;
import com.yy.mobile.ui.programinfo.ProgramInfoFragment;
import com.yy.mobile.ui.utils.TimeUtils;
import com.yy.mobile.ui.widget.dialog.DialogButton;
import com.yy.mobile.util.EmptyUtils;
import com.yy.mobile.util.log.MLogger;
import com.yy.mobile.ylink.bridge.CoreApiManager;
import com.yy.mobile.ylink.bridge.coreapi.NavigationUtilApi;
import com.garvato.core.CoreError;
import com.garvato.core.CoreEvent;
import com.garvato.core.CoreManager;
import com.garvato.core.mobilelive.IAudienceCore;
import com.garvato.core.mobilelive.IMobileLiveClient;
import com.garvato.core.mobilelive.IMobileLiveReplayClient;
import com.garvato.core.mobilelive.MobileLiveCore;
import com.garvato.core.moment.MomentInfo;
import com.garvato.core.profile.ProfileCore;
import com.garvato.core.share.ShareContent;
import com.garvato.core.share.ShareContentBuilder;
import com.garvato.core.songchoose.ISongChooseClient;
import com.garvato.core.statistic.StatisticApi;
import com.garvato.core.user.IUserClient;
import com.garvato.core.user.UserCore;
import com.garvato.core.user.UserInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ReplayControlFragment extends Component implements View.OnClickListener, SeekBar.OnSeekBarChangeListener, ReplayControlComponentBehavior {
    public static final String TAG = "ReplayControlFragment";
    private View rootView;
    private ReplayVideoFragment replayVideoFragment;
    private ImageView playButton;
    private ImageView shareButton;
    private ImageView rotateButton;
    private ImageView reportButton;
    private ImageView vrButton;
    private TextView restTimeText;
    private TextView playTimeText;
    private SeekBar seekBar;
    private View leaveButton;
    private View progressLayout;
    private ProgramInfoFragment programInfoFragment;

    /**
     * Copied from the video fragment's player info each time a share starts.
     */
    public BasePlayer player;
    public String iconUrl;
    public String replayTitle;
    private long duration;
    private long sid;
    private long startTime;
    /**
     * Created lazily by shootSound and released in onDestroy.
     */
    private MediaPlayer shutterPlayer;
    /**
     * Built on the first report and reused for later ones; destroyed in onDestroy.
     */
    private ReplayReportModule reportDialog;
    /**
     * The video fragment's playStatus captured when the report dialog opens, so replayReportFinish
     * only resumes playback that was running (value 1) at that moment.
     */
    private int savedPlayState;
    /**
     * Last position from onReplayTimeChanged; used as the capture time of a report.
     */
    private int currentTime;
    /**
     * Set by onReplayPlaying and used as the seek-bar maximum and as the base for the
     * remaining-time label.
     */
    private int totalTime;
    /**
     * One shared instance, so removeHideProgressTask can cancel what setHideProgressTask posted.
     */
    private Runnable hideProgressRunnable;
    private final int STATE_PLAYING = 1;
    private final int STATE_PAUSED = 2;
    private final int STOPPED = 3;
    private final int STATE_COMPLETED = 4;
    private int playerState = 0;
    public String mProgamId;
    /**
     * Anchor uid from the intent extra "data_replay_uid"; stays 0 when the extra is missing.
     */
    private long mUid;
    private String mMobileLiveTitle;
    /**
     * Delay before the progress layout hides itself, so it disappears about five seconds after it
     * is shown or after a seek.
     */
    private int hideDelayMillis = 5000;
    /**
     * Makes onReplayPlaying schedule the auto-hide only for the first playing event.
     */
    private boolean firstPlay = true;
    public static final String FRAGMENT_TAG = "com.yy.yyent.tag.ReplayControlFragment";
    /**
     * Filled from UserCore when sharing starts, or by onRequestDetailUserInfo; read by getNickName
     * and by the share image choice, so it may be null.
     */
    private UserInfo userInfo;
    /**
     * Two-character code for the last chosen share target, written by the share callbacks and read
     * in onComplete; it starts at "00" and keeps its value between shares.
     */
    private String shareChannel = "00";

    /**
     * Creates the fragment with an empty argument bundle; all replay data comes from the host
     * activity's intent instead.
     */
    public static ReplayControlFragment newInstance() {
        Bundle bundle = new Bundle();
        ReplayControlFragment fragment = new ReplayControlFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    public ReplayControlFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        MLogger.info(this, "onCreateView");
        // Inflated without attaching; the fragment framework adds rootView to the container after
        // this method returns.
        rootView = inflater.inflate(R.layout.fragment_mobilelive_replay, container, false);
        // Both extras are optional: without "data_replay_uid" the anchor header is not added, and
        // without "data_replay_title" share falls back to the player's replayTitle.
        if (getActivity().getIntent().hasExtra("data_replay_uid")) {
            mUid = getActivity().getIntent().getLongExtra("data_replay_uid", 0);
            MLogger.info(this, "mUid=" + mUid);
        }
        if (getActivity().getIntent().hasExtra("data_replay_title")) {
            mMobileLiveTitle = getActivity().getIntent().getStringExtra("data_replay_title");
            MLogger.info(this, "mMobileLiveTitle=" + mMobileLiveTitle);
        }

        // The anchor info header is added only for a positive uid, wired to a replay-specific
        // presenter before it is committed.
        if (mUid > 0) {
            programInfoFragment = ProgramInfoFragment.newInstance(mUid);
            ReplayProgramInfoPresenter presenter = new ReplayProgramInfoPresenter(programInfoFragment);
            programInfoFragment.setProgramInfoPresenter(presenter);
            // The transaction is posted so it runs after onCreateView has returned and this
            // layout, which holds fl_anchor_head_info, is the fragment's view;
            // commitAllowingStateLoss keeps it from throwing if the state has already been saved
            // by then.
            getHandler().post(new Runnable() {
                @Override
                public void run() {
                    FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();
                    fragmentTransaction.replace(R.id.fl_anchor_head_info, programInfoFragment);
                    fragmentTransaction.commitAllowingStateLoss();
                }
            });
        }
        playButton = (ImageView) rootView.findViewById(R.id.iv_play);
        shareButton = (ImageView) rootView.findViewById(R.id.iv_share);
        reportButton = (ImageView) rootView.findViewById(R.id.iv_report);
        rotateButton = (ImageView) rootView.findViewById(R.id.btn_change);
        vrButton = (ImageView) rootView.findViewById(R.id.btn_vr_gravity);
        restTimeText = (TextView) rootView.findViewById(R.id.rest_time);
        playTimeText = (TextView) rootView.findViewById(R.id.play_time);
        seekBar = (SeekBar) rootView.findViewById(R.id.mediacontroller_progress);
        leaveButton = rootView.findViewById(R.id.btn_leave);
        progressLayout = rootView.findViewById(R.id.replay_progress_layout);

        // One listener handles every button; onClick tells them apart by comparing the view with
        // the stored fields.
        leaveButton.setOnClickListener(this);
        seekBar.setOnSeekBarChangeListener(this);
        playButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        rotateButton.setOnClickListener(this);
        vrButton.setOnClickListener(this);
        reportButton.setOnClickListener(this);

        // Users cannot report their own replay
        if (mUid == CoreManager.getAuthCore().getUserId())
        {
            reportButton.setVisibility(View.GONE);
        }
        return rootView;
    }

    @Override
    public void onResume(){
        super.onResume();
    }
    @Override
    public void onPause(){
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
        MLogger.info(this, "onStop");
    }

    @Override
    public void onDestroyView() {
        MLogger.info(this, "onDestroyView");
        super.onDestroyView();
        // Cancels a pending auto-hide so it does not run after the views are gone.
        removeHideProgressTask();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        MLogger.info(this, "onDestroy");
        if (reportDialog != null) {
            reportDialog.destroy();
            reportDialog = null;
        }
        if (shutterPlayer != null) {
            shutterPlayer.release();
            shutterPlayer = null;
        }
        // Clears the audience core's state when this screen ends.
        CoreManager.getCore(IAudienceCore.class).clean();
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // Keeps the progress bar visible while the user drags; onStopTrackingTouch schedules the
        // hide again.
        removeHideProgressTask();
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // The video fragment is looked up again on every seek rather than kept; nothing happens if
        // it is absent.
        replayVideoFragment = (ReplayVideoFragment) getActivity().getSupportFragmentManager().findFragmentByTag("mobile_replay_video_component");
        if (replayVideoFragment == null) {
            return;
        }
        if (replayVideoFragment.getVideoPlayerInfo().videoPlayer != null) {
            // Progress uses the seek bar's scale, whose max onReplayPlaying sets to totalTime; for
            // a max of 90000, a drag to the end seeks to 89998.
            int time = seekBar.getProgress();
            // Keep the seek target slightly before the end
            if (time == seekBar.getMax()) time = time - 2;
            // The seek is applied only when checkNetToast returns true; otherwise only the log
            // line and the auto-hide run.
            if (checkNetToast()) {
                // With playStatus 2, which the play button sets after pause(), the target is
                // handed to setStopTime; otherwise the player seeks directly with setTime. Either
                // way play() follows and playStatus becomes 1, so a seek always resumes playback.
                if (replayVideoFragment.playStatus == 2) {
                    replayVideoFragment.setStopTime(time);
                } else
                    replayVideoFragment.getVideoPlayerInfo().videoPlayer.setTime(time);
                replayVideoFragment.getVideoPlayerInfo().videoPlayer.play();
                replayVideoFragment.playStatus = 1;
                // Lets other clients know the new position after the seek.
                CoreManager.notifyClients(IMobileLiveReplayClient.class, "onReplaySeekbarChanged", time);
            }

            MLogger.info(this, "YYPlayer setTime  time=%d ", time);
        }

        setHideProgressTask();
    }

    @Override
    public void onClick(View v) {
        // Every branch below needs the video fragment, so a click does nothing while it cannot be
        // found.
        replayVideoFragment = (ReplayVideoFragment) getActivity().getSupportFragmentManager().findFragmentByTag("mobile_replay_video_component");
        if (replayVideoFragment == null) {
            return;
        }
        if (v == playButton) {
            try {
                if (replayVideoFragment.getVideoPlayerInfo().videoPlayer != null) {
                    // Pausing is done here and marked with playStatus 2; starting is left to the
                    // fragment's onClickPlay. Any exception from the player is only logged.
                    if (replayVideoFragment.getVideoPlayerInfo().videoPlayer.isPlaying()) {
                        replayVideoFragment.getVideoPlayerInfo().videoPlayer.pause();
                        replayVideoFragment.playStatus = 2;

                    } else {
                        replayVideoFragment.onClickPlay();

                    }
                }
            } catch (Exception e) {
                MLogger.error(TAG, e);
            }
        } else if (v == rotateButton) {
            // The requested orientation is chosen from the current configuration, so each tap
            // flips between portrait and landscape and swaps the icon to match.
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                rotateButton.setImageDrawable(getResources().getDrawable(R.drawable.btn_basic_rotate_selector_landscape));
            } else {
                getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                rotateButton.setImageDrawable(getResources().getDrawable(R.drawable.btn_basic_rotate_selector));

            }
        } else if (v == shareButton) {
            // Reads the cached profile of the anchor; when none is cached, UserCore's
            // setUserVisible is called for that uid, and getNickName falls back to an empty name
            // until userInfo is set.
            userInfo = CoreManager.getCore(UserCore.class).getUserInfo(mUid);
            if (userInfo == null) {
                CoreManager.getCore(UserCore.class).setUserVisible(mUid, true);
            }
            if (replayVideoFragment == null) {
                replayVideoFragment = (ReplayVideoFragment) getActivity().getSupportFragmentManager().findFragmentByTag("mobile_replay_video_component");
            } else {
                // Copies the player's program id, player, cover image, title and the values used
                // to build the share link into fields read by share().
                mProgamId = replayVideoFragment.getVideoPlayerInfo().programId;
                player = replayVideoFragment.getVideoPlayerInfo().videoPlayer;
                iconUrl = replayVideoFragment.getVideoPlayerInfo().loadingBackgroundImageUrl;
                replayTitle = replayVideoFragment.getVideoPlayerInfo().replayTitle;
                duration = replayVideoFragment.getVideoPlayerInfo().tapeId;
                sid = replayVideoFragment.getVideoPlayerInfo().sid;
                startTime = replayVideoFragment.getVideoPlayerInfo().startTime;
            }
            share(getActivity(), mProgamId);

        } else if (v == leaveButton) {
            getActivity().finish();
        } else if (v == reportButton) {
            // A popup with one report action plus cancel; the action asks for login first, and
            // once logged in closes the popup and calls MobileLiveCore.replayReport.
            List<DialogButton> list = new ArrayList<>();
            list.add(new DialogButton(getContent().getString(R.string.moment_report), new DialogButton.ClickAction() {
                @Override
                public void onClick() {
                    if (!((LiveBaseActivity) getActivity()).isLogined()) {
                        ((LiveBaseActivity) getActivity()).showLoginDialog();
                    } else {
                        ((LiveBaseActivity) getActivity()).getDialogLinkManager().dismissDialog();
                        CoreManager.getCore(MobileLiveCore.class).replayReport();
                    }
                }
            }));

            ((LiveBaseActivity) getActivity()).getDialogLinkManager().showCommonPopupDialog(null, list, getContent().getString(R.string.str_cancel), false, false);
        } else if (v == vrButton) {
        }
    }

    private void updateInteractiveMode() {
        // Maps the player's rotation value to the VR button background: 1 shows the open style, 2
        // the close style, any other value leaves it unchanged.
        switch (replayVideoFragment.getVideoPlayerInfo().getPlayer().getRotation()) {
            case 1: {
                vrButton.setBackgroundResource(R.drawable.btn_basic_vr_open_selector);
            }
            break;
            case 2: {
                vrButton.setBackgroundResource(R.drawable.btn_basic_vr_close_selector);
            }
            break;
            default: {
            }
        }
    }

    public void shootSound() {
        AudioManager meng = (AudioManager) getContext().getSystemService(getContext().AUDIO_SERVICE);
        // The click sound plays only when the notification stream volume is not zero.
        int volume = meng.getStreamVolume(AudioManager.STREAM_NOTIFICATION);
        if (volume != 0) {
            // MediaPlayer.create returns null when the file cannot be opened, which is why the
            // start is guarded by a second null check.
            if (shutterPlayer == null)
                shutterPlayer = MediaPlayer.create(getContext(), Uri.parse("file:///system/media/audio/ui/camera_click.ogg"));
            if (shutterPlayer != null)
                shutterPlayer.start();
        }
    }

    /**
     * Builds the share link and text, picks an image, attaches the copy-link, moment and
     * per-target hooks, and hands everything to ShareSDKModel. It expects the player info fields
     * to have been copied first, as the share button does.
     */
    public void share(final Context context, final String programId) {
        final ShareRequest shareRequest = new ShareRequest();
        String weiboTopic;
        String content;
        String shareUrl;
        Map<String, String> extraMap = new HashMap<>();
        // The program id goes into the link as the extra parameter "pid".
        extraMap.put("pid", programId);
        final String url = ShareUrlUtil.buildUrl(mUid, duration, sid, startTime, extraMap);
        MLogger.info(this, "liveshare url = " + url);
        // The intent title wins; the player's replayTitle is used only when the intent gave none.
        if (EmptyUtils.empty(mMobileLiveTitle)) {
            mMobileLiveTitle = replayTitle;
        }
        // When the viewer is not the anchor, the content is built with the anchor's nickname; when
        // the viewer is the anchor, it is built with other arguments and an empty name.
        if (CoreManager.getAuthCore().getUserId() != mUid) {
            ShareContent shareContent = ShareContentBuilder.getInstance().buildShareContent(0, 1, mMobileLiveTitle, getNickName());
            weiboTopic = shareContent.weiboTopic;
            content = shareContent.content;
            shareUrl = shareContent.shareUrl;
        } else {
            ShareContent shareContent = ShareContentBuilder.getInstance().buildShareContent(0, 0, mMobileLiveTitle, "");
            weiboTopic = shareContent.weiboTopic;
            content = shareContent.content;
            shareUrl = shareContent.shareUrl;
        }
        shareRequest.title = shareUrl;
        shareRequest.url = url;
        shareRequest.text = content;
        shareRequest.context = getContext();
        shareRequest.showText = true;
        shareRequest.notificationIcon = R.drawable.ic_launcher_yy;
        shareRequest.titleUrl = url;
        shareRequest.shareTab = ShareRequest.ShareTab.REPLAY;
        shareRequest.imagePath = "";
        // Image order: the replay cover, then the anchor's avatar (a URL built from iconIndex when
        // it is positive, else the 100x100 icon URL), then the format string filled with a fixed
        // index when no profile is loaded.
        if (!EmptyUtils.empty(iconUrl)) {
            shareRequest.imageUrl = iconUrl;
        } else {
            if (userInfo != null) {
                if (userInfo.iconIndex > 0)
                    shareRequest.imageUrl = AppConfig.getInstance().getAppContext().getString(R.string.str_friend_head_index_url_format, userInfo.iconIndex);
                else
                    shareRequest.imageUrl = userInfo.iconUrl_100_100;
            } else
                shareRequest.imageUrl = AppConfig.getInstance().getAppContext().getString(R.string.str_friend_head_index_url_format, 10001);
        }
        // Copying the link puts the share URL on the clipboard text, records a statistic and sets
        // the channel to "06".
        shareRequest.copyClickListener = new ShareSDKModel.CopyClickListener(shareRequest) {
            @Override
            public String getText() {
                return url;
            }

            @Override
            public void onClick(View v) {
                super.onClick(v);
                MLogger.debug(this, "onClick/sendEventStatistic " +
                        "EVENT_LABEL_MOBILE_REPLAY_SHARE_COPY_LINK");
                Property property = new Property();
                property.putString("0001", mProgamId);
                CoreManager.getCore(StatisticApi.class).reportObjectStat(CoreManager.getAuthCore().getUserId(), "1906", "0012", property);
                shareChannel = "06";
                LiveStateConstants.shareTypeStatic(shareChannel, 2);
            }
        };
        // Posting to moments builds a MomentInfo for this replay and opens login first when the
        // user is signed out, passing the moment along; otherwise it opens the share-moment screen
        // directly.
        shareRequest.momentClickListener = new ShareSDKModel.MomentLogoClickListener(shareRequest) {
            @Override
            public void onClick(View v) {
                MomentInfo shareMoment = new MomentInfo();
                shareMoment.shareTab = MomentInfo.ShareTab.REPLAY;
                shareMoment.shareReplayPid = programId;
                shareMoment.icon = iconUrl;
                shareMoment.name = getNickName();
                shareMoment.shareTitle = shareMoment.name;
                shareMoment.shareContent = mMobileLiveTitle;
                if (userInfo != null) {
                    shareMoment.uid = userInfo.userId;
                }
                if (!CoreManager.getAuthCore().isLogined()) {
                    CoreApiManager.getInstance().getApi(NavigationUtilApi.class).toLogin(context, shareMoment);
                    super.onClick(v);
                } else {
                    CoreApiManager.getInstance().getApi(NavigationUtilApi.class).toShareMomentActivity(context, shareMoment);
                    super.onClick(v);
                }
            }
        };
        // Falls back to a bundled bitmap when no image URL was found, for example when the avatar
        // URL is empty.
        if (EmptyUtils.empty(shareRequest.imageUrl)) {
            shareRequest.imageData = BitmapFactory.decodeResource(context.getResources(), R.drawable.yy_bear_logo);
        }

        // Runs when a share target is chosen: it adjusts the title and text for that target and
        // records its channel code in shareChannel, which onComplete reads later. A target
        // matching none of the branches keeps the previous code.
        ShareContentCustomizeCallback contentCustomizeCallback = new ShareContentCustomizeCallback() {
            @Override
            public boolean onShare(Platform platform, Platform.ShareParams paramsToShare) {
                String platformName = platform.getName();
                MLogger.info(this, "platformName=" + platformName);
                if (WechatMoments.NAME.equals(platformName)) {
                    paramsToShare.setShareType(6);
                    paramsToShare.setTitle(content);
                    shareChannel = "02";
                } else if (SinaWeibo.NAME.equals(platformName)) {
                    paramsToShare.setTitle("");
                    // This target gets a single text made of the topic, content, link and a
                    // mention suffix, with an empty title.
                    paramsToShare.setText(weiboTopic + content + url + " @手机YY");
                    shareChannel = "00";
                } else if ("QZone".equals(platformName)) {
                    paramsToShare.setText(content);
                    paramsToShare.setTitle(shareRequest.title);
                    shareChannel = "05";
                } else if ("QQ".equals(platformName)) {
                    paramsToShare.setText(content);
                    paramsToShare.setTitle(shareRequest.title);
                    shareChannel = "04";
                } else if (Wechat.NAME.equals(platformName)) {
                    paramsToShare.setTitle(shareRequest.title);
                    paramsToShare.setText(content);

                    shareChannel = "01";
                }
                LiveStateConstants.shareTypeStatic(shareChannel, 2);
                return false;
            }
        };
        ShareSDKModel.getInstance().share(getActivity(), shareRequest, contentCustomizeCallback, new PlatformActionListener() {
            @Override
            public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {

                Property property = new Property();
                property.putString("0001", mProgamId);
                MLogger.info("ReplayFragment", "share success");
                // Each channel maps to its own statistics event; "06" and any code not listed
                // report only the common event below.
                if (shareChannel.equals("00")) {
                    CoreManager.getCore(StatisticApi.class).reportObjectStat(CoreManager.getAuthCore().getUserId(), "1906", "0007", property);
                } else if (shareChannel.equals("01")) {
                    CoreManager.getCore(StatisticApi.class).reportObjectStat(CoreManager.getAuthCore().getUserId(), "1906", "0008", property);
                } else if (shareChannel.equals("02")) {
                    CoreManager.getCore(StatisticApi.class).reportObjectStat(CoreManager.getAuthCore().getUserId(), "1906", "0009", property);
                } else if (shareChannel.equals("04")) {
                    CoreManager.getCore(StatisticApi.class).reportObjectStat(CoreManager.getAuthCore().getUserId(), "1906", "0010", property);
                } else if (shareChannel.equals("05")) {
                    CoreManager.getCore(StatisticApi.class).reportObjectStat(CoreManager.getAuthCore().getUserId(), "1906", "0011", property);
                }
                CoreManager.getCore(StatisticApi.class).reportObjectStat(CoreManager.getAuthCore().getUserId(), "50403", "0003", property);
                LiveStateConstants.shareSuccessStatic(shareChannel, 2);
            }

            @Override
            public void onError(Platform platform, int i, Throwable throwable) {

            }

            @Override
            public void onCancel(Platform platform, int i) {

            }
        });

    }

    private boolean hasNickName() {
        // True only when a profile is loaded and its nickName is not empty.
        return userInfo != null && (!EmptyUtils.empty(userInfo.nickName));
    }

    /**
     * Prefers reserve1 when it is set; otherwise the nickName cut to 12 characters, so a
     * 15-character name keeps its first 12. Returns an empty string when neither is available.
     */
    private String getNickName() {
        if (userInfo != null && (!EmptyUtils.empty(userInfo.reserve1)))
            return userInfo.reserve1;
        else if (hasNickName())
            return userInfo.nickName.length() > 12 ? userInfo.nickName.substring(0, 12) : userInfo.nickName;

        return "";
    }

    @CoreEvent(clientClass = IMobileLiveClient.class)
    public void replayReport() {
        // Runs when the core reports a replay; does nothing if the video fragment is gone.
        replayVideoFragment = (ReplayVideoFragment) getActivity().getSupportFragmentManager().findFragmentByTag("mobile_replay_video_component");
        if (replayVideoFragment == null) {
            return;
        }
        File file = new File(AppConfig.getInstance().getDataDir().getAbsolutePath() + "/saved");
        // The directory is created when missing; if that fails, the report stops with a toast and
        // no dialog.
        if (!file.exists() && !file.mkdirs()) {
            MLogger.error(TAG, "replayReport mkdirs faild");
            toast("举报失败");
            return;
        }
        // Each snapshot gets a unique name from the current time in milliseconds, so earlier
        // captures are not overwritten.
        String filePath = file.getAbsolutePath() + "/yy_live_" + System.currentTimeMillis() + ".png";

        if (replayVideoFragment.getVideoPlayerInfo().videoPlayer != null) {
            long ret = replayVideoFragment.getVideoPlayerInfo().videoPlayer.takeSnapshot(filePath);
            // takeSnapshot returning -1 ends the report with a toast before any dialog or pause.
            if (ret == -1) {
                toast("举报失败");
                return;
            }
            if (reportDialog == null) {
                // The dialog is built once from the intent's title, uid and "data_replay_id"
                // extras and the current position; later reports only update its capture time.
                reportDialog = new ReplayReportModule(getActivity(),
                        (getActivity().getIntent().hasExtra("data_replay_title")) ? getActivity().getIntent().getStringExtra("data_replay_title") : ""
                        , currentTime, getActivity().getIntent().getLongExtra("data_replay_uid", 0),
                        getActivity().getIntent().getStringExtra("data_replay_id"));
            } else {
                reportDialog.setCaptureTime(currentTime);
            }
            reportDialog.showReportDialog(filePath);

            // Pause while reporting; playback resumes in replayReportFinish
            savedPlayState = replayVideoFragment.playStatus;
            if (savedPlayState == 1) {
                replayVideoFragment.getVideoPlayerInfo().videoPlayer.pause();
            }
        }
    }

    @CoreEvent(clientClass = IMobileLiveClient.class)
    public void replayReportFinish() {
        // Resumes only if playback was running when the report started, and marks playStatus 1
        // again to match.
        if (savedPlayState == 1) {
            replayVideoFragment.getVideoPlayerInfo().videoPlayer.play();
            replayVideoFragment.playStatus = 1;
        }
    }

    @CoreEvent(clientClass = IMobileLiveReplayClient.class)
    public void onReplayTimeChanged(String url, int position, int duration) {
        // The position drives the seek bar, while the event's duration argument is shown as
        // secondary progress.
        seekBar.setProgress(position);
        seekBar.setSecondaryProgress(duration);
        this.currentTime = position;
        // Both labels take milliseconds divided by 1000: with totalTime 90000 and position 30000,
        // the remaining label formats 60 with a leading minus and the played label formats 30.
        restTimeText.setText("-" + TimeUtils.formatDuration((totalTime - position) / 1000));
        playTimeText.setText(TimeUtils.formatDuration(position / 1000));
    }

    @CoreEvent(clientClass = IMobileLiveReplayClient.class)
    public void onReplayPlaying(int totalTime) {
        this.totalTime = totalTime;
        // The seek bar's max equals the total time, so progress values and seek targets share one
        // scale.
        seekBar.setMax(this.totalTime);
        playButton.setImageResource(R.drawable.btn_replay_pause_selector);
        // Only the first playing event starts the auto-hide; later ones leave the bar's visibility
        // as it is.
        if (firstPlay) {
            firstPlay = false;
            setHideProgressTask();
        }
    }

    @CoreEvent(clientClass = IMobileLiveReplayClient.class)
    public void onReplayPause() {
        playButton.setImageResource(R.drawable.btn_replay_play_selector);
    }

    @CoreEvent(clientClass = IMobileLiveReplayClient.class)
    public void onReplayNormalEnd() {
        playButton.setImageResource(R.drawable.btn_replay_play_selector);
    }

    @Override
    public void changProgressLayoutVisibility() {
        if (progressLayout != null) {
            if (progressLayout.getVisibility() == View.VISIBLE) {
                progressLayout.setVisibility(View.INVISIBLE);
                removeHideProgressTask();
            } else {
                progressLayout.setVisibility(View.VISIBLE);
                setHideProgressTask();
            }
        }
    }

    private void setHideProgressTask() {
        // The runnable is created once and then reused, so removeCallbacks can find it; when it
        // runs it hides the layout only if it is still visible.
        if (hideProgressRunnable == null) {
            hideProgressRunnable = new Runnable() {
                @Override
                public void run() {
                    if (progressLayout != null && progressLayout.getVisibility() == View.VISIBLE) {
                        progressLayout.setVisibility(View.INVISIBLE);
                    }
                }
            };
        }
        getHandler().postDelayed(hideProgressRunnable, hideDelayMillis);
    }

    private void removeHideProgressTask() {
        if (hideProgressRunnable != null) {
            // Removes every pending post of the shared runnable from the handler.
            getHandler().removeCallbacks(hideProgressRunnable);
        }
    }

    @CoreEvent(clientClass = ISongChooseClient.class)
    public void OnShare(final String title, final String content) {
        userInfo = CoreManager.getCore(UserCore.class).getUserInfo(mUid);
        if (userInfo == null) {
            CoreManager.getCore(UserCore.class).setUserVisible(mUid, true);
        }
        // Reuses the fragment found by an earlier click or seek and looks it up only if none has
        // been stored yet.
        if (replayVideoFragment == null) {
            replayVideoFragment = (ReplayVideoFragment) getActivity().getSupportFragmentManager().findFragmentByTag("mobile_replay_video_component");
        }
        mProgamId = replayVideoFragment.getVideoPlayerInfo().programId;
        player = replayVideoFragment.getVideoPlayerInfo().videoPlayer;
        iconUrl = replayVideoFragment.getVideoPlayerInfo().loadingBackgroundImageUrl;
        replayTitle = replayVideoFragment.getVideoPlayerInfo().replayTitle;
        duration = replayVideoFragment.getVideoPlayerInfo().tapeId;
        sid = replayVideoFragment.getVideoPlayerInfo().sid;
        startTime = replayVideoFragment.getVideoPlayerInfo().startTime;

        final ShareRequest shareRequest = new ShareRequest();
        Map<String, String> extraMap = new HashMap<>();
        extraMap.put("pid", mProgamId);
        // Same link as share(): anchor uid, the copied player values and the program id as "pid".
        final String url = ShareUrlUtil.buildUrl( mUid, duration, sid, startTime, extraMap);
        MLogger.info(this, "liveshare url = " + url);
        if (EmptyUtils.empty(mMobileLiveTitle)) {
            mMobileLiveTitle = replayTitle;
        }

        shareRequest.title = title;
        shareRequest.url = url;
        shareRequest.text = content;
        shareRequest.context = getContext();
        shareRequest.showText = true;
        shareRequest.notificationIcon = R.drawable.ic_launcher_yy;
        shareRequest.titleUrl = url;
        shareRequest.shareTab = ShareRequest.ShareTab.REPLAY;
        shareRequest.imagePath = "";
        if (!EmptyUtils.empty(iconUrl)) {
            shareRequest.imageUrl = iconUrl;
        } else {
            if (userInfo != null) {
                if (userInfo.iconIndex > 0)
                    shareRequest.imageUrl = AppConfig.getInstance().getAppContext().getString(R.string.str_friend_head_index_url_format, userInfo.iconIndex);
                else
                    shareRequest.imageUrl = userInfo.iconUrl_100_100;
            } else
                shareRequest.imageUrl = AppConfig.getInstance().getAppContext().getString(R.string.str_friend_head_index_url_format, 10001);
        }
        shareRequest.copyClickListener = new ShareSDKModel.CopyClickListener(shareRequest) {
            @Override
            public String getText() {
                return url;
            }

            @Override
            public void onClick(View v) {
                super.onClick(v);
                MLogger.debug(this, "onClick/sendEventStatistic " +
                        "EVENT_LABEL_MOBILE_REPLAY_SHARE_COPY_LINK");
                Property property = new Property();
                property.putString("0001", mProgamId);
                CoreManager.getCore(StatisticApi.class).reportObjectStat(CoreManager.getAuthCore().getUserId(), "1906", "0012", property);
                shareChannel = "06";
                LiveStateConstants.shareTypeStatic(shareChannel, 2);
            }
        };
        shareRequest.momentClickListener = new ShareSDKModel.MomentLogoClickListener(shareRequest) {
            @Override
            public void onClick(View v) {
                MomentInfo shareMoment = new MomentInfo();
                shareMoment.shareTab = MomentInfo.ShareTab.REPLAY;
                shareMoment.shareReplayPid = mProgamId;
                shareMoment.icon = iconUrl;
                shareMoment.name = getNickName();
                // The moment uses the caller's title and joins title and content with a newline as
                // its body.
                shareMoment.shareTitle = title;
                shareMoment.shareContent = title + "\n" + content;
                if (userInfo != null) {
                    shareMoment.uid = userInfo.userId;
                }
                if (!CoreManager.getAuthCore().isLogined()) {
                    CoreApiManager.getInstance().getApi(NavigationUtilApi.class).toLogin(getActivity(), shareMoment);
                    super.onClick(v);
                } else {
                    CoreApiManager.getInstance().getApi(NavigationUtilApi.class).toShareMomentActivity(getActivity(), shareMoment);
                    super.onClick(v);
                }
            }
        };
        // Falls back to the bundled bitmap when no image URL was chosen.
        if (EmptyUtils.empty(shareRequest.imageUrl)) {
            shareRequest.imageData = BitmapFactory.decodeResource(getActivity().getResources(), R.drawable.yy_bear_logo);
        }

        // Same per-target branches as in share(), but every target gets the caller's title; the
        // text-only target receives the title, a newline, the content, the link and the mention
        // suffix.
        ShareContentCustomizeCallback contentCustomizeCallback = new ShareContentCustomizeCallback() {
            @Override
            public boolean onShare(Platform platform, Platform.ShareParams paramsToShare) {
                String platformName = platform.getName();
                MLogger.info(this, "platformName=" + platformName);
                if (WechatMoments.NAME.equals(platformName)) {
                    paramsToShare.setShareType(6);
                    paramsToShare.setTitle(title);
                    paramsToShare.setText(content);
                    shareChannel = "02";
                } else if (SinaWeibo.NAME.equals(platformName)) {
                    paramsToShare.setTitle(title);
                    paramsToShare.setText(title + "\n" + content + url + " @手机YY");
                    shareChannel = "00";
                } else if ("QZone".equals(platformName)) {
                    paramsToShare.setText(content);
                    paramsToShare.setTitle(title);
                    shareChannel = "05";
                } else if ("QQ".equals(platformName)) {
                    paramsToShare.setText(content);
                    paramsToShare.setTitle(title);
                    shareChannel = "04";
                } else if (Wechat.NAME.equals(platformName)) {
                    paramsToShare.setTitle(title);
                    paramsToShare.setText(content);

                    shareChannel = "01";
                }
                LiveStateConstants.shareTypeStatic(shareChannel, 2);
                return false;
            }
        };
        ShareSDKModel.getInstance().share(getActivity(), shareRequest, contentCustomizeCallback, new PlatformActionListener() {
            @Override
            public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {

                Property property = new Property();
                property.putString("0001", mProgamId);
                MLogger.info("ReplayFragment", "share success");
                // Same channel-to-event mapping as in share(); "06" and unknown codes report only
                // the common event.
                if (shareChannel.equals("00")) {
                    CoreManager.getCore(StatisticApi.class).reportObjectStat(CoreManager.getAuthCore().getUserId(), "1906", "0007", property);
                } else if (shareChannel.equals("01")) {
                    CoreManager.getCore(StatisticApi.class).reportObjectStat(CoreManager.getAuthCore().getUserId(), "1906", "0008", property);
                } else if (shareChannel.equals("02")) {
                    CoreManager.getCore(StatisticApi.class).reportObjectStat(CoreManager.getAuthCore().getUserId(), "1906", "0009", property);
                } else if (shareChannel.equals("04")) {
                    CoreManager.getCore(StatisticApi.class).reportObjectStat(CoreManager.getAuthCore().getUserId(), "1906", "0010", property);
                } else if (shareChannel.equals("05")) {
                    CoreManager.getCore(StatisticApi.class).reportObjectStat(CoreManager.getAuthCore().getUserId(), "1906", "0011", property);
                }
                CoreManager.getCore(StatisticApi.class).reportObjectStat(CoreManager.getAuthCore().getUserId(), "50403", "0003", property);
                LiveStateConstants.shareSuccessStatic(shareChannel, 2);
            }

            @Override
            public void onError(Platform platform, int i, Throwable throwable) {

            }

            @Override
            public void onCancel(Platform platform, int i) {

            }
        });
    }

    @CoreEvent(clientClass = ISongChooseClient.class)
    public void onHideReplayController(){
        shareButton.setVisibility(View.GONE);
        reportButton.setVisibility(View.GONE);
        CoreManager.getCore(ProfileCore.class).requestProfile(mUid);
    }
    private int getPixelsFromDp(int dp) {
        DisplayMetrics metrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // Scales dp by screen density against the 160 dpi baseline: 10 dp at 480 dpi gives 10 *
        // 480 / 160 = 30 pixels; the integer division drops any fraction.
        return dp * metrics.densityDpi / DisplayMetrics.DENSITY_DEFAULT;
    }

    @CoreEvent(clientClass = IUserClient.class)
    public void onRequestDetailUserInfo(long userId, UserInfo info, boolean fromNetwork, CoreError coreError){
        // Stores the info only when the event is for mUid.
        if (userId == mUid) {
            userInfo = info;
        }
    }
}
