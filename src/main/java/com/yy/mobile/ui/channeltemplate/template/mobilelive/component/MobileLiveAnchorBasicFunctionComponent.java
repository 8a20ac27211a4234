/*
 * Drives the button bar that a mobile-live anchor, or a guest when liveHost is false, sees over
 * the video. It inflates a portrait or landscape layout and wires the buttons to onClick. Clicks
 * go to camera flipping, beauty and sound panels, settings, private chat, gifts, sharing,
 * record/camera switching, a PC screen-casting connector and a team-up feature. Methods marked
 * @CoreEvent take status changes pushed from the cores and update the buttons to match. Team-up
 * state is shared across onStop and onResume: stopping starts a 120-second timer that ends an
 * active team, and resuming cancels that timer and restarts a team the timer ended. Rx
 * subscriptions collect in one list and Handler tasks debounce or hide things; onDestroy releases
 * both.
 */
package com.yy.mobile.ui.channeltemplate.template.mobilelive.component;

import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.duowan.mobile.entlive.R;
import com.yy.android.ShareRequest;
import com.yy.hiidostatis.defs.obj.Property;
import com.yy.mediaframework.CameraInterface;
import com.yy.mobile.EventCenter;
import com.yy.mobile.config.AppConfig;
import com.yy.mobile.liveapi.yyconnector.ConnectorInfo;
import com.yy.mobile.liveapi.yyconnector.YyConnectorApi;
import com.yy.mobile.ui.LiveActivityNavigator;
import com.yy.mobile.ui.basicchanneltemplate.component.Component;
import com.yy.mobile.ui.basicchanneltemplate.component.ShowableComponent;
import com.yy.mobile.ui.basicfunction.LiveShareController;
import com.yy.mobile.ui.channeltemplate.template.mobilelive.behavior.MobileLiveAnchorBasicFunctionComponentBehavior;
import com.yy.mobile.ui.channeltemplate.template.mobilelive.behavior.MobileLiveVideoComponentBehavior;
import com.yy.mobile.ui.channeltemplate.template.mobilelive.component.gift.MobileLiveAnchorAccentGiftComponnent;
import com.yy.mobile.ui.channeltemplate.template.mobilelive.increasegrade.FormATeamActivity;
import com.yy.mobile.ui.gift.GiftComponent;
import com.yy.mobile.ui.lianmai.mobilelive.component.MobileLiveMultiMicFounctionComponent;
import com.yy.mobile.ui.onlinebusiness.core.IOLBusinessClient;
import com.yy.mobile.ui.privatechat.AbstractPrivateChatComponent;
import com.yy.mobile.ui.privatechat.PrivateChatComponent;
import com.yy.mobile.ui.privatechat.uicore.IPrivateChatCore;
import com.yy.mobile.ui.profile.uicore.IProfileBasicClient;
import com.yy.mobile.ui.utils.dialog.DialogLinkManager;
import com.yy.mobile.util.AppInfo;
import com.yy.mobile.util.DisplayUtils;
import com.yy.mobile.util.log.MLogger;
import com.yy.mobile.util.pref.CommonPrefs;
import com.yy.mobile.util.pref.UidPref;
import com.garvato.core.CoreEvent;
import com.garvato.core.CoreManager;
import com.garvato.core.auth.IAuthCore;
import com.garvato.core.business.BusinessService;
import com.garvato.core.channel.LastChosenGame;
import com.garvato.core.gift.IGiftClient;
import com.garvato.core.gift.IGiftCore;
import com.garvato.core.increasegrade.CaptainUserInfo;
import com.garvato.core.increasegrade.IncreaseGradeCallback;
import com.garvato.core.increasegrade.IncreaseGradeProtocols;
import com.garvato.core.lianmai.ILianMaiManager;
import com.garvato.core.lianmai.ILianMaiTransManager;
import com.garvato.core.media.MediaControl;
import com.garvato.core.mobilelive.IMobileLiveClient;
import com.garvato.core.mobilelive.MobileLiveConstants;
import com.garvato.core.mobilelive.MobileLiveCore;
import com.garvato.core.mobilelive.MobileLiveInviteList;
import com.garvato.core.mobilelive.model.ModelManager;
import com.garvato.core.plugincenter.IPluginCenterClient;
import com.garvato.core.plugincenter.PluginCenterCore;
import com.garvato.core.plugincenter.PluginInfo;
import com.garvato.core.statistic.StatisticApi;
import com.garvato.core.user.IUserInfoClient;
import com.garvato.core.user.UserInfo;
import com.garvato.core.user.UserStateCore;
import com.garvato.core.yyconnector.IYYConnectorClient;

import io.reactivex.annotations.NonNull;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Serves both as the click listener for its own buttons and as the behavior object through which
 * other components move the bar, show tip popups or toggle the business button.
 */
public class MobileLiveAnchorBasicFunctionComponent extends Component implements View.OnClickListener,
        MobileLiveAnchorBasicFunctionComponentBehavior {
    private static final String TAG = "MobileLiveAnchorBasicFunctionComponent";

    /**
     * Per-uid preference flag; onCreateView writes it false for the signed-in user every time the
     * view is built.
     */
    public static final String keyIsMobileLiveAnchorFirstPlay = "is_mobile_live_anchor_first_play";
    private static final int anchorRequestCode = 2;
    /**
     * Key used three ways: as the activity intent extra that seeds cameraFront, as the saved-state
     * key, and as the extra onCameraFlipClick rewrites so that a later read of the intent sees the
     * last facing.
     */
    public static final String keyIsCameraFront = "is_camera_front";
    /**
     * Argument key written by newInstance and read back in onCreate to set liveHost.
     */
    public static final String keyIsMobileLiveHost = "is_mobile_live_host";

    // 小黑点
    public static final String keyIsFirstClickSwitchCamera = "is_first_click_switch_camera";
    /**
     * Global preference that defaults to true and is cleared by every settings click; together
     * with the two quality and message keys below, it decides in onCreateView whether the settings
     * red dot starts visible.
     */
    public static final String keyIsChangeOrientationFirstNotify = "is_change_orientation_founction_first_notify";
    public static final String keyFirstClickSettingTipsFlag = "first_click_setting_tips_flag";
    public static final String keyIsFirstShowChangeVideoQuality = "is_first_show_change_video_quality";
    public static final String keyIsFirstShowChangeMessageMode = "is_first_show_change_message_mode";

    /**
     * Set in onCreateView; many handlers below call findViewById on it without a null check, so
     * they rely on the view already existing.
     */
    private View rootView;
    /**
     * Found only in the landscape layout, so these two stay null in portrait; that is why the code
     * null-checks them before each use outside the landscape branch.
     */
    private ImageView pcConnectorButton;
    private ImageView closePhoneCameraButton;
    private ImageView recordSwitchButton;
    private ImageView kingOfGloryButton;
    /**
     * Holds a CurrentAuthInfo ordinal; the default 0 equals AUTHING, so until
     * onRequestVerifyStatus reports, showGiftList takes the "still checking" branch.
     */
    private int authStatus;//认证状态
    /**
     * Uid from onScreenCapGetUid; 0 means none has been reported, and both removal paths skip the
     * channel call in that case.
     */
    private long screenCaptureUid; // 录屏连麦角色uid

    /**
     * Looked up lazily from the activity the first time a tip is shown; once it is set, later
     * calls only toggle its visibility.
     */
    private ViewStub screenCaptureTipsStub;
    /**
     * One popup shared by the beauty, quality and audience tips; while one tip is showing, the
     * beauty and quality tips are skipped rather than replacing it.
     */
    VideoQualityTipPopup beautyFilterPopup;// 美颜,清晰度公用的提示
    private ShareRequest shareRequest;
    private MobileLiveShareComponent shareHelper;
    private RelativeLayout basicFunctionLayout;
    private LiveShareController multiMicShareHelper;
    /**
     * Defaults to the front camera; onCreate then overrides it from the intent extra and saved
     * state.
     */
    private boolean cameraFront = true;
    private boolean liveHost = true;// 默认是主播
    /**
     * Starts true regardless of LastChosenGame; each record-switch click flips it and writes the
     * new value back through setFirstFlag.
     */
    private boolean recordMode = true;
    /**
     * Debounce flag for the record switch; a click clears it and enableRecordSwitchTask sets it
     * back 1.5 seconds later.
     */
    private boolean recordSwitchEnabled = true;

    // 战队相关
    private boolean increaseGradeRequesting = false;
    /**
     * Every Rx subscription and timer made here goes into this list so that releaseDisposable can
     * dispose them together in onDestroy.
     */
    private List<io.reactivex.disposables.Disposable> disposables = new ArrayList<>();
    /**
     * Pending 120-second stop timer from onStop; onResume disposes it if it has not fired yet.
     */
    private io.reactivex.disposables.Disposable stopTeamTimer = null;
    /**
     * Set only by a successful AnchorTeamUpResp and cleared by a successful CloseTeamUpResp or by
     * releaseDisposable; it decides what the team button does and whether onStop and onDestroy
     * stop the team.
     */
    private boolean teamUpActive = false;
    /**
     * Set when the background timer stopped the team, so that the next onResume starts it again.
     */
    private boolean teamRestartPending = false;
    /**
     * Debounce flag for showGiftList; cleared on use and restored 500 ms later.
     */
    private boolean giftListAllowed = true;

    /**
     * Builds the component with its role in the arguments bundle, which onCreate reads back into
     * liveHost.
     */
    public static MobileLiveAnchorBasicFunctionComponent newInstance(boolean isLiveHost) {
        Bundle bundle = new Bundle();
        bundle.putBoolean(keyIsMobileLiveHost, isLiveHost);
        MobileLiveAnchorBasicFunctionComponent mobileLiveAnchorBasicFunctionComponent = new MobileLiveAnchorBasicFunctionComponent();
        mobileLiveAnchorBasicFunctionComponent.setArguments(bundle);
        return mobileLiveAnchorBasicFunctionComponent;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Reading getArguments throws when the component was made without newInstance; the
        // throwable is logged and liveHost keeps its default of true.
        try {
            liveHost = getArguments().getBoolean(keyIsMobileLiveHost);
        } catch (Throwable throwable) {
            MLogger.error(TAG, throwable);
        }
        // The intent extra gives the starting facing; when saved state exists, its value wins, and
        // the same extra is the fallback if the key is missing from the bundle.
        cameraFront = getActivity().getIntent().getBooleanExtra(keyIsCameraFront, true);

        if (savedInstanceState != null) {
            cameraFront = savedInstanceState.getBoolean(keyIsCameraFront,
                    getActivity().getIntent().getBooleanExtra(keyIsCameraFront, true));
        }

        // Both share helpers are created here and torn down and nulled in onDestroy.
        multiMicShareHelper = new LiveShareController(getActivity());
        shareHelper = new MobileLiveShareComponent();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stores the current facing under the key onCreate reads, so a recreated component
        // restores the camera it was using.
        outState.putBoolean(keyIsCameraFront, cameraFront);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The landscape layout adds the PC connector and close-camera buttons; portrait builds
        // neither, which leaves both fields null.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            rootView = inflater.inflate(R.layout.component_anchor_basic_function_landscape, container, false);
            pcConnectorButton = (ImageView) rootView.findViewById(R.id.iv_pc_connector);
            // The close-camera icon shows the close variant while the connector is not linked and
            // the open variant once linked, the same mapping its click handler uses when it
            // toggles.
            closePhoneCameraButton = (ImageView) rootView.findViewById(R.id.iv_close_phone_camera);
            //true关闭相机
            if (!CoreManager.getCore(YyConnectorApi.class).isLinked()) {
                closePhoneCameraButton.setImageResource(R.drawable.bg_anchor_close_phone_selector);
            } else {
                closePhoneCameraButton.setImageResource(R.drawable.bg_anchor_open_phone_selector);
            }
            pcConnectorButton.setOnClickListener(this);
            closePhoneCameraButton.setOnClickListener(this);
            // The two connector buttons are forced visible here only when a connection already
            // exists; otherwise they keep the layout's initial visibility until onScreenCapGetUid
            // shows them.
            if (CoreManager.getCore(YyConnectorApi.class).isConnected()) {
                pcConnectorButton.setVisibility(View.VISIBLE);
                closePhoneCameraButton.setVisibility(View.VISIBLE);
            }
        } else {
            rootView = inflater.inflate(R.layout.component_anchor_basic_function, container, false);
        }

        // Listeners shared by both layouts are attached after the orientation branch so they apply
        // whichever layout was inflated.
        rootView.findViewById(R.id.iv_share).setOnClickListener(this);
        rootView.findViewById(R.id.iv_switch_camera).setOnClickListener(this);
        // Runs after rootView is set because showCameraRedot looks up the dot view through it.
        showCameraRedot();
        rootView.findViewById(R.id.iv_switch_beauty).setOnClickListener(this);
        recordSwitchButton = (ImageView) rootView.findViewById(R.id.iv_record_switch);
        rootView.findViewById(R.id.iv_setting).setOnClickListener(this);
        rootView.findViewById(R.id.tv_private_chat).setOnClickListener(this);

        // Guests lose the gift-list and sound-effect buttons entirely; only the host gets click
        // listeners for them.
        if (!liveHost) {
            rootView.findViewById(R.id.iv_gift_list).setVisibility(View.GONE);
            rootView.findViewById(R.id.iv_sound_effect).setVisibility(View.GONE);
        } else {
            rootView.findViewById(R.id.iv_gift_list).setOnClickListener(this);
            rootView.findViewById(R.id.iv_sound_effect).setOnClickListener(this);
        }
        // An existing connector connection hides sound effects for hosts as well, which
        // onScreenCapStopConnect later reverses for hosts.
        if (CoreManager.getCore(YyConnectorApi.class).isConnected()) {
            rootView.findViewById(R.id.iv_sound_effect).setVisibility(View.GONE);
        }

        // Model type 4, from either ModelManager or the "mobile_live_type" intent extra with
        // default 0, hides the sound-effect button as well.
        if (ModelManager.getInstance().getModelType() == 4
                || getActivity().getIntent().getIntExtra("mobile_live_type", 0) == 4) {
            rootView.findViewById(R.id.iv_sound_effect).setVisibility(View.GONE);
        }
        basicFunctionLayout = (RelativeLayout) rootView.findViewById(R.id.rl_basic_founction);
        beautyFilterPopup = new VideoQualityTipPopup(getContext());

        // Must run after recordSwitchButton and rootView are assigned, since it may hide several
        // of the buttons set up above.
        updateRecordUI();
        // When the third flag is set, the link-mic mode is refreshed and invites are turned off
        // before the bar is shown.
        if (LastChosenGame.isThirdFlag()) {
            MLogger.info("ScreenCaptureWork", "screenCaputre need close lianmai");
            ((ILianMaiTransManager)CoreManager.getCore(ILianMaiManager.class)).refreshLianMaiMode();
            CoreManager.getCore(ILianMaiManager.class).setInviteEnabled(false);
        }

        UidPref.forUid(CoreManager.getAuthCore().getUserId())
                .putBoolean(keyIsMobileLiveAnchorFirstPlay, false);

        // Because && binds tighter than ||, this reads as (version starts with "6.2" and host and
        // orientation key still true) or quality key true or message key true. For example, with
        // both quality and message keys false, the dot shows only on a 6.2 build for a host; if
        // either of those keys is still true, it shows for any role and version.
        if (AppInfo.getInstance(getActivity()).getVersionName().startsWith("6.2") && liveHost
                && CommonPrefs.getInstance().getBoolean(keyIsChangeOrientationFirstNotify, true)
                || CommonPrefs.getInstance().getBoolean(keyIsFirstShowChangeVideoQuality, true)
                || CommonPrefs.getInstance().getBoolean(keyIsFirstShowChangeMessageMode, true)) {
            rootView.findViewById(R.id.iv_new_setting_notify).setVisibility(View.VISIBLE);
        }

        // In landscape the business button is shown or hidden at once by whether goods are loaded;
        // in portrait, loaded goods instead register the layout listener, which needs a measured
        // layout to compute its left margin.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            if (CoreManager.getCore(BusinessService.class).isGoodsLoaded()) {
                showOLBusinessArea(true);
            } else {
                showOLBusinessArea(false);
            }
        } else {
            if (CoreManager.getCore(BusinessService.class).isGoodsLoaded()) {
                rootView.getViewTreeObserver().addOnGlobalLayoutListener(basicFunctionLayoutListener);
            }
        }
        // Assigned before initIncreaseGrade because checkPlayKOL sets this button's visibility.
        kingOfGloryButton = (ImageView) rootView.findViewById(R.id.play_king_of_glory);
        kingOfGloryButton.setOnClickListener(this);
        initIncreaseGrade();
        return rootView;
    }

    @Override
    public void onStop() {
        super.onStop();
        // Only an active team starts the timer; with no team, stopping the component does nothing
        // here.
        if (teamUpActive) {
            // Waits 120 seconds on the io scheduler and delivers the tick on the main thread,
            // where the team is stopped and marked for restart.
            stopTeamTimer = io.reactivex.Observable.timer(120L, TimeUnit.SECONDS).subscribeOn(io.reactivex.schedulers.Schedulers.io())
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new io.reactivex.functions.Consumer() {
                        @Override
                        public void accept(@NonNull Object value) {
                            stopTeamAfterTimeout((Long) value);
                        }

                        private void stopTeamAfterTimeout(@NonNull Long aLong) {
                            MLogger.info(TAG, "time to stop team");
                            // Set before calling stopTeam so the next onResume rebuilds the team
                            // even if the close response arrives first and clears teamUpActive.
                            teamRestartPending = true;
                            CoreManager.getCore(StatisticApi.class).reportLiveAction(CoreManager.getAuthCore().getUserId(), "0206", "0004");
                            CoreManager.getCore(IncreaseGradeCallback.class).stopTeam((int) CoreManager.getAuthCore().getUserId());
                        }
                    }, new io.reactivex.functions.Consumer<Throwable>() {
                        @Override
                        public void accept(@NonNull Throwable throwable) {
                            MLogger.warn(TAG, "time to stop team");
                        }
                    });
            // Kept in the shared list so onDestroy disposes the timer if the component dies while
            // it is still pending.
            disposables.add(stopTeamTimer);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Returning within 120 seconds cancels the pending stop, so the team stays up without a
        // restart.
        if (stopTeamTimer != null && !stopTeamTimer.isDisposed()) {
            stopTeamTimer.dispose();
        }
        // Rebuilds the captain info from preferences keyed by the uid string plus a suffix and
        // starts the team again.
        if (teamRestartPending) {
            CaptainUserInfo userInfo = new CaptainUserInfo();
            String desKey = String.valueOf(CoreManager.getAuthCore().getUserId());
            // Login type defaults to 1; type 1 reads the first account key and any other type
            // reads the second, both with an empty default.
            userInfo.type = CommonPrefs.getInstance().getInt(desKey + "SP_LAST_LOGIN_TYPE", 1);
            userInfo.account = userInfo.type == 1 ? CommonPrefs.getInstance().getString(desKey + "SP_LAST_ACCOUNT_QQ", "")
                    : CommonPrefs.getInstance().getString(desKey + "SP_LAST_ACCOUNT_WX", "");
            // The stored grade is raised by one: a stored 3 sends 4, and a missing value gives -1
            // + 1 = 0.
            userInfo.grade = CommonPrefs.getInstance().getInt(desKey + "SP_LAST_GRADE", -1) + 1;
            UserInfo info = CoreManager.getUserCore().getCacheLoginUserInfo();
            // Nickname and avatar are filled only when the cached login user exists; otherwise
            // they stay at the CaptainUserInfo defaults.
            if (info != null) {
                userInfo.nickName = info.nickName;
                userInfo.avatar = info.iconUrl;
            }
            CoreManager.getCore(IncreaseGradeCallback.class).startTeam(userInfo);
            teamRestartPending = false;
            MLogger.info(TAG, "reStart team");
        }
        // Cleared on every resume, so a response lost while the component was in the background
        // cannot leave the team button locked.
        increaseGradeRequesting = false;
    }

    /**
     * Subscribes to the three team responses only when checkPlayKOL reports the matching
     * connector; otherwise the button is hidden and nothing listens.
     */
    private void initIncreaseGrade() {
        if (checkPlayKOL()) {
            io.reactivex.disposables.Disposable rxTeamUpResp = EventCenter.getDefault().register(IncreaseGradeProtocols.TeamUpResp.class)
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(new io.reactivex.functions.Consumer() {
                        @Override
                        public void accept(@NonNull Object value) {
                            handleTeamUpResp((IncreaseGradeProtocols.TeamUpResp) value);
                        }

                        private void handleTeamUpResp(@NonNull IncreaseGradeProtocols.TeamUpResp resp) {
                            MLogger.info(TAG, "TeamUpResp receive %s", resp.toString());
                            // The guard is cleared before branching, so any response, success or
                            // failure, lets the next tap query again.
                            increaseGradeRequesting = false;
                            // A nonzero result only shows a failure toast; with result 0, a
                            // leaderUid of 1 opens FormATeamActivity and any other value reports a
                            // stat and shows the time dialog.
                            if (resp.result.intValue() != 0) {
                                Toast.makeText(getContext(), "查询失败，请稍后重试", Toast.LENGTH_SHORT).show();
                            } else {
                                if (resp.leaderUid.intValue() == 1) {
                                    FormATeamActivity.navigateFrom(getContext());
                                } else {
                                    CoreManager.getCore(StatisticApi.class).reportLiveAction(CoreManager.getAuthCore().getUserId(), "0206", "0007");
                                    showDialogForWrongTime(resp.teamId.longValue(), resp.memberCount.longValue());
                                }
                            }
                        }
                    }, new io.reactivex.functions.Consumer<Throwable>() {
                        @Override
                        public void accept(@NonNull Throwable err) {
                            // The error path also clears the guard so that the button does not
                            // stay unresponsive.
                            increaseGradeRequesting = false;
                            MLogger.warn(TAG, "TeamUpResp error", err);
                        }
                    });
            disposables.add(rxTeamUpResp);
            io.reactivex.disposables.Disposable rxCloseTeamUpResp = EventCenter.getDefault().register(IncreaseGradeProtocols.CloseTeamUpResp.class)
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(new io.reactivex.functions.Consumer() {
                        @Override
                        public void accept(@NonNull Object value) {
                            handleCloseTeamUpResp((IncreaseGradeProtocols.CloseTeamUpResp) value);
                        }

                        private void handleCloseTeamUpResp(@NonNull IncreaseGradeProtocols.CloseTeamUpResp resp) {
                            MLogger.info(TAG, "CloseTeamUpResp receive %s", resp.toString());
                            // Only result 0 ends the mode; it clears teamUpActive and restores the
                            // normal icon, so onStop no longer schedules a stop.
                            if (resp.result.intValue() == 0) {
                                teamUpActive = false;
                                kingOfGloryButton.setImageDrawable(getResources().getDrawable(R.drawable.icon_increase_grade_normal));
                            }
                        }
                    }, new io.reactivex.functions.Consumer<Throwable>() {
                        @Override
                        public void accept(@NonNull Throwable throwable) {
                            MLogger.warn(TAG, "CloseTeamUpResp error", throwable);
                        }
                    });
            disposables.add(rxCloseTeamUpResp);
            io.reactivex.disposables.Disposable rxAnchorTeamUpResp = EventCenter.getDefault().register(IncreaseGradeProtocols.AnchorTeamUpResp.class)
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(new io.reactivex.functions.Consumer() {
                        @Override
                        public void accept(@NonNull Object value) {
                            handleAnchorTeamUpResp((IncreaseGradeProtocols.AnchorTeamUpResp) value);
                        }

                        private void handleAnchorTeamUpResp(@NonNull IncreaseGradeProtocols.AnchorTeamUpResp resp) {
                            MLogger.info(TAG, "AnchorTeamUpResp AnchorTeamUpResp %s", resp.toString());
                            // Only result 0 turns the mode on, switching to the pressed icon and
                            // showing the waiting toast.
                            if (resp.result.intValue() == 0) {
                                teamUpActive = true;
                                kingOfGloryButton.setImageDrawable(getResources().getDrawable(R.drawable.icon_increase_grade_press));
                                Toast.makeText(getContext(), "您已开启带上分功能，请等待观众进入", Toast.LENGTH_LONG).show();
                            }
                        }
                    }, new io.reactivex.functions.Consumer<Throwable>() {
                        @Override
                        public void accept(@NonNull Throwable throwable) {
                            MLogger.warn(TAG, "UcIntoChannelResp error", throwable);
                        }
                    });
            disposables.add(rxAnchorTeamUpResp);
        }
    }

    /**
     * Treats both arguments as seconds since the epoch: each is multiplied by 1000 into
     * milliseconds, formatted as HH:mm in the default time zone and joined with "~". For example,
     * 3600 and 7200 give "01:00~02:00" in UTC.
     */
    private void showDialogForWrongTime(long startTime, long endTime) {
        MLogger.info(TAG, "start time = %d, endTime = %d", startTime, endTime);
        SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm");
        String startTimeString = dateFormat.format(new Date(startTime * 1000));
        String endTimeString = dateFormat.format(new Date(endTime * 1000));
        String timePeriod = startTimeString + "~" + endTimeString;
        final DialogLinkManager linkManager = new DialogLinkManager(getContext());
        linkManager.showOkDialog(String.format(getString(R.string.time_for_increase_grade), timePeriod),
                getString(R.string.i_know), false, false, new DialogLinkManager.OkDialogListener() {
                    @Override
                    public void onOk() {
                        linkManager.dismissDialog();
                    }
                });
    }

    /**
     * A current connector whose id equals 2 shows the team button and returns true; a null
     * connector or any other id hides it and returns false.
     */
    private boolean checkPlayKOL() {
        ConnectorInfo currentConnector = CoreManager.getCore(YyConnectorApi.class).getCurrentConnector();
        if (currentConnector != null && currentConnector.id == 2) {
            kingOfGloryButton.setVisibility(View.VISIBLE);
            return true;
        } else {
            kingOfGloryButton.setVisibility(View.GONE);
            return false;
        }
    }

    /**
     * Acts only when the third flag is set. It picks the record-switch icon for the current mode,
     * records the matching one-time tip flag, and then hides the connector, camera, dot, sound,
     * beauty and record-switch buttons.
     */
    private void updateRecordUI() {
        if (LastChosenGame.isThirdFlag()) {
            if (isInRecordMode()) {
                recordSwitchButton.setImageResource(R.drawable.bg_anchor_camera_selector);
                // The flag is written only while it is still false, so each tip key flips to true
                // once and then stays.
                if (!CommonPrefs.getInstance().getBoolean("mobile_live_open_camera_tip", false)) {
                    CommonPrefs.getInstance().putBoolean("mobile_live_open_camera_tip", true);
                }
            } else {
                recordSwitchButton.setImageResource(R.drawable.bg_anchor_record_selector);
                if (!CommonPrefs.getInstance().getBoolean("mobile_live_back_capture_tip", false)) {
                    CommonPrefs.getInstance().putBoolean("mobile_live_back_capture_tip", true);
                }
            }
            if (pcConnectorButton != null) {
                pcConnectorButton.setVisibility(View.GONE);
            }
            rootView.findViewById(R.id.iv_switch_camera).setVisibility(View.GONE);
            rootView.findViewById(R.id.iv_switch_camera_dot).setVisibility(View.GONE);
            rootView.findViewById(R.id.iv_sound_effect).setVisibility(View.GONE);
            rootView.findViewById(R.id.iv_switch_beauty).setVisibility(View.GONE);
            recordSwitchButton.setVisibility(View.GONE);
        }
    }

    /**
     * Hides the tip again; posted by showScreenCaptureTips and removed in onDestroy and on
     * record-switch clicks.
     */
    private Runnable hideScreenCaptureTipsTask = new Runnable() {
        @Override
        public void run() {
            if (screenCaptureTipsStub != null) {
                screenCaptureTipsStub.setVisibility(View.GONE);
            }
        }
    };

    /**
     * Re-enables the record switch after the debounce delay set in onClick.
     */
    private Runnable enableRecordSwitchTask = new Runnable() {
        @Override
        public void run() {
            recordSwitchEnabled = true;
        }
    };

    /**
     * Inflates the tip stub on first use. It assumes tips1_text exists in the activity once the
     * stub is inflated, sets the text, shows the tip and schedules the hide. Removing the old
     * callback first makes repeated calls extend the timeout: calls at 0 s and 3 s hide it at 8 s.
     */
    private void showScreenCaptureTips(String text) {
        if (screenCaptureTipsStub == null) {
            screenCaptureTipsStub = (ViewStub) getActivity().findViewById(R.id.screen_capture_live_host_tips);
            if (screenCaptureTipsStub != null) {
                screenCaptureTipsStub.inflate();
            }
        }
        TextView textView = (TextView) getActivity().findViewById(R.id.tips1_text);
        textView.setText(text);
        // After inflation, ViewStub.setVisibility forwards to the inflated view, so the stub
        // reference keeps controlling the tip.
        if (screenCaptureTipsStub != null && (screenCaptureTipsStub.getVisibility() == View.GONE || screenCaptureTipsStub.getVisibility() == View.INVISIBLE)) {
            screenCaptureTipsStub.setVisibility(View.VISIBLE);
        }
        getHandler().removeCallbacks(hideScreenCaptureTipsTask);
        getHandler().postDelayed(hideScreenCaptureTipsTask, 5 * 1000);
    }

    /**
     * Record mode is read from the shared first flag that the record-switch click writes, not from
     * recordMode.
     */
    private boolean isInRecordMode() {
        return LastChosenGame.isFirstFlag();
    }

    @Override
    public void onBeautyChanged(boolean enable) {
        // Skipped before the view exists; onViewCreated sets the initial icon from the media core
        // instead.
        if (rootView != null) {
            ((ImageView) rootView.findViewById(R.id.iv_switch_beauty))
                    .setImageResource(enable ? R.drawable.mobile_live_switch_beauty_selector : R.drawable.mobile_live_switch_beauty_close_selector);
        }
    }

    @Override
    public void moveBasicFounction(boolean isLeft, int size) {
        // Assumes the bar sits in a FrameLayout; each call changes only one side's margin and
        // keeps the other.
        if (basicFunctionLayout != null) {
            FrameLayout.LayoutParams paramsRight = (FrameLayout.LayoutParams) basicFunctionLayout.getLayoutParams();
            if (isLeft) {
                paramsRight.leftMargin = size;
            } else {
                paramsRight.rightMargin = size;
            }
            basicFunctionLayout.setLayoutParams(paramsRight);
        }
    }

    @Override
    public int getBasicFounctionMarginLeftWidth() {

        // The icon's x position in the window is read first, but it is returned only in portrait
        // with a valid activity; any other case gives -1, which the layout listener treats as not
        // ready.
        int[] outLocation = new int[2];
        rootView.findViewById(R.id.iv_sound_effect).getLocationInWindow(outLocation);
        if (checkActivityValid() && getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            return outLocation[0];
        }
        return -1;
    }

    /**
     * The order matters here: teamUpActive is checked for stopTeam before releaseDisposable, which
     * clears that flag.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (multiMicShareHelper != null) {
            multiMicShareHelper.destroy();
            multiMicShareHelper = null;
        }

        if (shareHelper != null) {
            shareHelper.onDestroy();
            shareHelper = null;
        }

        if (rootView != null) {
            // Removes the layout listener in case it never removed itself, which it does only
            // after a positive margin with goods loaded.
            rootView.getViewTreeObserver().removeGlobalOnLayoutListener(basicFunctionLayoutListener);
            basicFunctionLayoutListener = null;
        }
        if (teamUpActive) {
            MLogger.info(TAG, "onDestroy and stopTeam");
            CoreManager.getCore(IncreaseGradeCallback.class).stopTeam((int) CoreManager.getAuthCore().getUserId());
        }
        releaseDisposable();
        // Pending tip-hide and record-switch re-enable tasks are removed so they cannot run after
        // destruction.
        getHandler().removeCallbacks(hideScreenCaptureTipsTask);
        getHandler().removeCallbacks(enableRecordSwitchTask);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Requests roles for the anchor uid; the verification result arrives later through
        // onRequestVerifyStatus and sets authStatus.
        CoreManager.getCore(UserStateCore.class)
                .requestUserRoles(CoreManager.getCore(MobileLiveCore.class).getLiveInfo().anchorUid);

        // The beauty icon starts from the media core's current filter state; later changes come
        // through onBeautyChanged.
        if (CoreManager.getMediaCore().isBeautyFilterEnabled()) {
            ((ImageView) rootView.findViewById(R.id.iv_switch_beauty))
                    .setImageResource(R.drawable.mobile_live_switch_beauty_selector);
        } else {
            ((ImageView) rootView.findViewById(R.id.iv_switch_beauty))
                    .setImageResource(R.drawable.mobile_live_switch_beauty_close_selector);
        }

    }

    /**
     * Disposes every live subscription and timer, empties the list and clears teamUpActive, so a
     * later onStop would not start a new timer.
     */
    private void releaseDisposable() {
        MLogger.info(TAG, "releaseDisposable");
        teamUpActive = false;
        for (io.reactivex.disposables.Disposable disposable : disposables) {
            if (disposable != null && !disposable.isDisposed()) {
                disposable.dispose();
            }
        }
        disposables.clear();
    }

    @Override
    public void onClick(View v) {
        // Dispatches by view id; each branch handles one button in the layout.
        if (v.getId() == R.id.iv_switch_camera) {

            // While the media core reports buffering, the button opens the dual-camera menu and
            // clears the first-click dot once; otherwise it flips the camera directly.
            if (((MediaControl) CoreManager.getMediaCore()).isBuffering()) {
                if (CommonPrefs.getInstance().getBoolean(keyIsFirstClickSwitchCamera, true)) {
                    rootView.findViewById(R.id.iv_switch_camera_dot).setVisibility(View.GONE);
                    CommonPrefs.getInstance().putBoolean(keyIsFirstClickSwitchCamera, false);
                }
                MobileLiveDualCameraMenu.newInstance().show(getFragmentManager(), "MOBILE_LIVE_DUAL_CAMERA_MENU");
                CoreManager.getCore(StatisticApi.class).reportLiveAction(CoreManager.getCore(IAuthCore.class).getUserId(), "51315", "0004");
            } else {
                onCameraFlipClick();
            }
        } else if (v.getId() == R.id.iv_switch_beauty) {//切换美颜

            // With invites open, the filter-and-sticker panel is chosen and an extra stat is sent;
            // otherwise the plain filter panel opens. Either panel is shown only if it is not
            // already added.
            if (getTemplate() != null) {
                boolean bInviteOpen = CoreManager.getCore(MobileLiveInviteList.class).isInviteOpen();
                if (bInviteOpen) {
                    Property property = new Property();
                    property.putString("key1", String.valueOf(CoreManager.getAuthCore().getUserId()));
                    CoreManager.getCore(StatisticApi.class).reportMapStat(CoreManager.getAuthCore().getUserId(), "51307", "0001", property);
                }
                // 连麦时切换美颜面板
                Class<? extends ShowableComponent> targetClass = bInviteOpen ? MobileLiveFilterAndStickerComponent.class : MobileLiveFilterSelectComponent.class;
                ShowableComponent component = getTemplate().getComponent(targetClass);
                if (component != null && !((Fragment) component).isAdded()) {
                    component.show(null);
                }
                Property property = new Property();
                property.putString("key1", String.valueOf(CoreManager.getChannelController().getCurrentChannelInfo().subSid));
                CoreManager.getCore(StatisticApi.class).reportMapStat(CoreManager.getAuthCore().getUserId(), "51303", "0003", property);
                MLogger.debug(this, "report beauty filter enter click, label:0003");
            }

        } else if (v.getId() == R.id.iv_setting) {//设置

            // These stats are sent only in record mode (first flag set), as in the gift and share
            // branches.
            if (LastChosenGame.isFirstFlag()) {
                CoreManager.getCore(StatisticApi.class).reportLiveItem(CoreManager.getCore(IAuthCore.class).getUserId(), "51312", "0022");
                CoreManager.getCore(StatisticApi.class).reportLiveAction(CoreManager.getCore(IAuthCore.class).getUserId(), "0202", "0002");
            }

            // The settings dot is hidden only when the plugin center has no plugin info; when it
            // has info, the dot stays until clickAllNewPlugin.
            if (!CoreManager.getCore(PluginCenterCore.class).hasPluginInfo()) {
                rootView.findViewById(R.id.iv_new_setting_notify).setVisibility(View.GONE);
            }

            // Hosts get the host settings popup and guests get the multi-mic function component.
            if (liveHost) {
                callMobileLiveHostSettingComponent();
            } else {
                callMobileLiveMultiMicSettingComponent();
            }
            // Clearing this key removes one of the conditions that show the settings dot on the
            // next onCreateView.
            CommonPrefs.getInstance().putBoolean(keyIsChangeOrientationFirstNotify, false);
        } else if (v.getId() == R.id.iv_sound_effect) {//音效
            // Only the host reacts, which matches onCreateView attaching this listener only for
            // hosts.
            if (liveHost) {
                if (getTemplate() != null) {
                    ShowableComponent component = getTemplate().getComponent(MobileLiveSoundEffectComponent.class);
                    if (component != null && !((Fragment) component).isAdded()) {
                        component.show(null);
                    }
                }
            }
        } else if (v.getId() == R.id.tv_private_chat) { // 私聊
            // Opens the chat only when no fragment with that tag exists and the static visibility
            // flag is clear; the flag is set before showing so that a second tap cannot open a
            // duplicate.
            if ( getFragmentManager().findFragmentByTag("AbstractPrivateChatComponent") == null && !AbstractPrivateChatComponent.isPrivateChatVisible){
                AbstractPrivateChatComponent.isPrivateChatVisible = true;
                PrivateChatComponent privateChatComponent = PrivateChatComponent.newInstance();
                if ( privateChatComponent != null ){
                    privateChatComponent.initData(CoreManager.getCore(IPrivateChatCore.class).getCurrentMessage(), CoreManager.getCore(MobileLiveCore.class).getLiveInfo().anchorUid);
                    if (!privateChatComponent.isAdded()){
                        privateChatComponent.show(getFragmentManager(), "PrivateChatComponent");
                    }
                }
            }
            // The unread count is hidden on every tap, even when the chat was already open.
            rootView.findViewById(R.id.tv_private_chat_num).setVisibility(View.GONE);

            //统计
            CoreManager.getCore(StatisticApi.class).reportLiveItem(CoreManager.getCore(IAuthCore.class).getUserId(), "51302", "0007");
        } else if (v.getId() == R.id.iv_gift_list) {//礼物
            if (LastChosenGame.isFirstFlag()) {
                CoreManager.getCore(StatisticApi.class).reportLiveItem(CoreManager.getCore(IAuthCore.class).getUserId(), "51312", "0024");
                CoreManager.getCore(StatisticApi.class).reportLiveAction(CoreManager.getCore(IAuthCore.class).getUserId(), "0202", "0005");
            }
            // Hosts see the received-gift list gated by verification; guests open the send-gift
            // panel.
            if (liveHost) {
                showGiftList();
            } else {
                showSendGift();
            }
        } else if (v.getId() == R.id.iv_pc_connector) {
            onPcConnectorClick();
        } else if (v.getId() == R.id.iv_share) {
            if (LastChosenGame.isFirstFlag()) {
                CoreManager.getCore(StatisticApi.class).reportLiveItem(CoreManager.getCore(IAuthCore.class).getUserId(), "51312", "0023");
                CoreManager.getCore(StatisticApi.class).reportLiveAction(CoreManager.getCore(IAuthCore.class).getUserId(), "0202", "0004");
            }
            // Guests share through the multi-mic controller; hosts share the current program id
            // through the share component.
            if (!liveHost) {
                mobileLiveMultiMicShare();
            } else {
                shareHelper.shareLive(getActivity(),
                        CoreManager.getCore(MobileLiveCore.class).getLiveInfo().programId);
            }

        } else if (v.getId() == R.id.iv_record_switch) { // 手机录屏/摄像头切换
            // Each accepted tap locks the switch for 1500 ms through enableRecordSwitchTask, so
            // quick double taps flip the mode only once.
            if (recordSwitchEnabled) {
                // Any visible screen-capture tip is hidden at once and its pending hide task
                // removed.
                if (screenCaptureTipsStub != null) {
                    getHandler().removeCallbacks(hideScreenCaptureTipsTask);
                    screenCaptureTipsStub.setVisibility(View.GONE);
                }
                recordSwitchEnabled = false;
                getHandler().postDelayed(enableRecordSwitchTask, 1500);
                // The new mode is stored in the shared flag before updateRecordUI and the client
                // notification, so both see the updated value.
                recordMode = !recordMode;
                LastChosenGame.setFirstFlag(recordMode);
                updateRecordUI();
                CoreManager.notifyClients(IMobileLiveClient.class, "onUpdateRecordUI");

                // The video behavior switches the source; stats are sent only when the behavior
                // exists.
                MobileLiveVideoComponentBehavior behavior = getTemplate().getBehavior(MobileLiveVideoComponentBehavior.class);
                if (behavior != null) {
                    if (recordMode) {
                        behavior.showRecord(true);
                        //切换到录屏
                        CoreManager.getCore(StatisticApi.class).reportLiveAction(CoreManager.getCore(IAuthCore.class).getUserId(), "51312", "0020");
                    }else {
                        behavior.showCamera(true);
                        //切换到摄像头
                        CoreManager.getCore(StatisticApi.class).reportLiveAction(CoreManager.getCore(IAuthCore.class).getUserId(), "51312", "0019");
                    }
                    // The label follows the new mode: "0009" after switching to record and "0003"
                    // after switching to the camera.
                    CoreManager.getCore(StatisticApi.class).reportLiveAction(CoreManager.getCore(IAuthCore.class).getUserId(), "0202", recordMode ? "0009" : "0003");

                }

            }
        } else if (v.getId() == R.id.iv_close_phone_camera) {
            //true关闭相机
            if (!CoreManager.getCore(YyConnectorApi.class).isLinked()) {
                // Not linked means the phone camera is showing: this enables connector video,
                // shows the open icon and notifies clients with true. The else branch undoes each
                // of these steps.
                CoreManager.getCore(StatisticApi.class).reportLiveItem(CoreManager.getCore(IAuthCore.class).getUserId(), "51310", "0006");
                CoreManager.getCore(YyConnectorApi.class).setVideoEnabled(true);
                closePhoneCameraButton.setImageResource(R.drawable.bg_anchor_open_phone_selector);
                CoreManager.notifyClients(IYYConnectorClient.class, "onClosePhoneCamera", true);
            } else {
                CoreManager.getCore(StatisticApi.class).reportLiveItem(CoreManager.getCore(IAuthCore.class).getUserId(), "51310", "0005");
                //false打开相机
                CoreManager.getCore(YyConnectorApi.class).setVideoEnabled(false);
                closePhoneCameraButton.setImageResource(R.drawable.bg_anchor_close_phone_selector);
                CoreManager.notifyClients(IYYConnectorClient.class, "onClosePhoneCamera", false);
            }
        } else if (v.getId() == R.id.play_king_of_glory) {
            // With the mode active, the tap asks for confirmation before stopping; teamUpActive is
            // not cleared here but waits for CloseTeamUpResp.
            if (teamUpActive) {//退出模式
                final DialogLinkManager linkManager = new DialogLinkManager(getContext());
                linkManager.showOkCancelDialog("是否退出带上分模式?", "退出", "取消", false,
                        new DialogLinkManager.OkCancelDialogListener() {
                            @Override
                            public void onCancel() {
                                linkManager.dismissDialog();
                            }

                            @Override
                            public void onOk() {
                                // The stat is sent and stopTeam called only on OK; cancel just
                                // closes the dialog.
                                CoreManager.getCore(StatisticApi.class).reportLiveAction(CoreManager.getAuthCore().getUserId(), "0206", "0003");
                                CoreManager.getCore(IncreaseGradeCallback.class).stopTeam((int) CoreManager.getAuthCore().getUserId());
                                linkManager.dismissDialog();
                            }
                        });
            } else {
                MLogger.info(TAG, "onIncreaseGradeClick");
                // Only one time query is sent until a TeamUpResp, an error or onResume clears the
                // guard.
                if (!increaseGradeRequesting) {
                    increaseGradeRequesting = true;
                    CoreManager.getCore(IncreaseGradeCallback.class).queryTime();
                }
            }
        }
    }

    /**
     * Without a connection, it frees the camera and opens the QR scanner; with one, it asks before
     * leaving casting mode.
     */
    @Override
    public void onPcConnectorClick() {
        if (!CoreManager.getCore(YyConnectorApi.class).isConnected()) {
            CoreManager.getCore(StatisticApi.class).reportLiveItem(CoreManager.getCore(IAuthCore.class).getUserId(), "51310", "0001");
            CameraInterface.getInstance().releaseCamera();
            // Opens the scanner with request code 101 and the activity's current requested
            // orientation.
            LiveActivityNavigator.toQRcodeScan(getActivity(), 101, getActivity().getRequestedOrientation());
            Toast.makeText(getContext(), "1分钟内未返回开播界面会结束直播", Toast.LENGTH_LONG).show();

        } else {
            getLinkDialogManager().showOkCancelDialog("确定退出pc投屏模式？", "确定", "取消", true, new DialogLinkManager.OkCancelDialogListener() {
                @Override
                public void onCancel() {

                }

                @Override
                public void onOk() {
                    CoreManager.getCore(StatisticApi.class).reportLiveItem(CoreManager.getCore(IAuthCore.class).getUserId(), "51310", "0003");
                    // connect() is called to end casting, and disconnectPcTask is queued 10
                    // seconds ahead as a fallback; onScreenCapStopConnect removes it when the stop
                    // event arrives first.
                    getHandler().postDelayed(disconnectPcTask, 10 * 1000);
                    CoreManager.getCore(YyConnectorApi.class).connect();
                    if (screenCaptureUid != 0) {
                        CoreManager.getChannelController().removeScreenCaptureUser(screenCaptureUid);
                    }
                }
            });
        }
    }

    /**
     * Fallback that forces the connector to disconnect when no stop event has arrived within the
     * delay.
     */
    private Runnable disconnectPcTask = new Runnable() {
        @Override
        public void run() {
            CoreManager.getCore(YyConnectorApi.class).disconnect();
        }
    };

    /**
     * Flip requests from other components go through the same path as the button tap.
     */
    @CoreEvent(clientClass = IMobileLiveClient.class)
    public void onCameraFlip() {
        onCameraFlipClick();
    }

    /**
     * Toggles the facing and sends a stat label for the new side, then stores the facing in
     * preferences and the intent extra and asks the media core to switch.
     */
    private void onCameraFlipClick() {
        if (!cameraFront) {
            cameraFront = true;
            CoreManager.getCore(StatisticApi.class).reportLiveItem(CoreManager.getCore(IAuthCore.class).getUserId(), "51302", "0001");
        } else {
            cameraFront = false;
            CoreManager.getCore(StatisticApi.class).reportLiveItem(CoreManager.getCore(IAuthCore.class).getUserId(), "51302", "0002");
        }
        CommonPrefs.getInstance().putBoolean(MobileLiveConstants.CAMERA_FACING_KEY, cameraFront);
        getActivity().getIntent().putExtra(keyIsCameraFront, cameraFront);
        CoreManager.getMediaCore().switchCamera(cameraFront);
    }

    /**
     * Opens chat with the given uid through the template's component, tagged
     * "AbstractPrivateChatComponent", and does nothing when the template is missing or chat is
     * already marked visible.
     */
    @CoreEvent(clientClass = IProfileBasicClient.class)
    public void showPrivateChatFragment(long uid) {
        if ( getTemplate() == null || AbstractPrivateChatComponent.isPrivateChatVisible ){
            return;
        }
        AbstractPrivateChatComponent.isPrivateChatVisible = true;
        PrivateChatComponent component = getTemplate().getComponent(PrivateChatComponent.class);
        if(!component.isAdded()){
            component.initData(CoreManager.getCore(IPrivateChatCore.class).getCurrentMessage(), uid);
            component.show(getFragmentManager(), "AbstractPrivateChatComponent");
        }
    }

    /**
     * Guest share path; does nothing after onDestroy has nulled the helper.
     */
    public void mobileLiveMultiMicShare() {
        if (multiMicShareHelper != null) {
            multiMicShareHelper.onRequestLiveShare();
        }
    }


    /**
     * Shows the beauty tip above the beauty button for 3 seconds, only if no tip is showing. It is
     * placed 9 dp right of the button's left edge and the popup's measured height plus 4 dp above
     * its top: with a button at (100, 1500), density 2 and a popup 80 px tall, it lands at (118,
     * 1412).
     */
    @Override
    public void showBeautyFilter() {
        if (!beautyFilterPopup.isShowing()) {
            beautyFilterPopup.showArrowDown(true);
            beautyFilterPopup.setQualityText(getString(R.string.mobile_live_beauty_filter_tips));
            View anchor = rootView.findViewById(R.id.iv_switch_beauty);
            int[] xy = new int[2];
            anchor.getLocationOnScreen(xy);
            int x = xy[0] + DisplayUtils.dip2px(AppConfig.getInstance().getAppContext(), 9F);
            int y = xy[1] - beautyFilterPopup.getMeasuredHeight() - DisplayUtils.dip2px(AppConfig.getInstance().getAppContext(), 4f);
            beautyFilterPopup.showAtLocation(anchor, 0, x, y);
            getHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    beautyFilterPopup.dismiss();
                }
            }, 3000);
        }
    }

    /**
     * Same placement as the beauty tip but anchored on the settings button, with a caller-given
     * duration in milliseconds; the stat is sent only when the tip actually shows.
     */
    @Override
    public void showMobileLiveQualityNotify(String desc, int duration) {
        if (!beautyFilterPopup.isShowing()) {
            beautyFilterPopup.showArrowDown(true);
            beautyFilterPopup.setQualityText(desc);
            View anchor = rootView.findViewById(R.id.iv_setting);
            int[] xy = new int[2];
            anchor.getLocationOnScreen(xy);
            int x = xy[0] + DisplayUtils.dip2px(AppConfig.getInstance().getAppContext(), 9F);
            int y = xy[1] - beautyFilterPopup.getMeasuredHeight() - DisplayUtils.dip2px(AppConfig.getInstance().getAppContext(), 4f);
            beautyFilterPopup.showAtLocation(anchor, 0, x, y);
            getHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    beautyFilterPopup.dismiss();
                }
            }, duration);

            //统计码:极清晰度的下拉框弹出
            CoreManager.getCore(StatisticApi.class).reportLiveItem(CoreManager.getCore(IAuthCore.class).getUserId(), "51302", "0013");
        }
    }

    /**
     * Dismisses the shared popup only when it is showing, whichever tip put it there.
     */
    @Override
    public void hideBeautyFilter() {
        if (beautyFilterPopup.isShowing()) {
            beautyFilterPopup.dismiss();
        }
    }

    /**
     * Unlike the other tips, this one dismisses whatever the popup showed and replaces it, always
     * for 3 seconds, with a stat each time.
     */
    @Override
    public void showLessAudienceFilter() {
        beautyFilterPopup.dismiss();
        beautyFilterPopup.showArrowDown(true);
        beautyFilterPopup.setQualityText("点击分享召唤更多朋友过来");

        View anchor = rootView.findViewById(R.id.iv_setting);
        int[] xy = new int[2];
        anchor.getLocationOnScreen(xy);
        int x = xy[0] + DisplayUtils.dip2px(AppConfig.getInstance().getAppContext(), 9F);
        int y = xy[1] - beautyFilterPopup.getMeasuredHeight() - DisplayUtils.dip2px(AppConfig.getInstance().getAppContext(), 4f);
        beautyFilterPopup.showAtLocation(anchor, 0, x, y);
        getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                beautyFilterPopup.dismiss();
            }
        }, 3000);
        //统计码:人少良性循环下拉框弹出
        CoreManager.getCore(StatisticApi.class).reportLiveItem(CoreManager.getCore(IAuthCore.class).getUserId(), "51302", "0021");
    }

    /**
     * Only ordinals are stored, so the order AUTHING = 0, AUTH_SUCESS = 1, NO_AUTH = 2 decides
     * what authStatus means.
     */
    enum CurrentAuthInfo {
        AUTHING,
        AUTH_SUCESS,
        NO_AUTH
    }

    //认证返回
    @CoreEvent(clientClass = IUserInfoClient.class)
    public void onRequestVerifyStatus(int retCode, long uid, int state) {
        // A nonzero retCode leaves authStatus unchanged; with retCode 0, state 0 means verified
        // and any other state means not verified.
        if (retCode == 0) {
            if (state == 0) {//0-已经认证，非零没认证
                authStatus = CurrentAuthInfo.AUTH_SUCESS.ordinal();
            } else {
                authStatus = CurrentAuthInfo.NO_AUTH.ordinal();
            }
        }
    }

    /**
     * Shows the host settings popup when the template has it; the settings stat is reported even
     * when the template is null.
     */
    public void callMobileLiveHostSettingComponent() {

        if (getTemplate() != null) {
            if (getTemplate().getComponent(MobileLiveAnchorSettingPopupComponent.class) != null) {
                getTemplate().getComponent(MobileLiveAnchorSettingPopupComponent.class).show(new Bundle());
            }
        }
        CoreManager.getCore(StatisticApi.class).reportLiveItem(CoreManager.getCore(IAuthCore.class).getUserId(), "51302", "0005");
    }

    /**
     * Guest counterpart of the settings popup; nothing happens when the template or component is
     * missing.
     */
    public void callMobileLiveMultiMicSettingComponent() {
        if (getTemplate() != null) {
            if (getTemplate().getComponent(MobileLiveMultiMicFounctionComponent.class) != null) {
                getTemplate().getComponent(MobileLiveMultiMicFounctionComponent.class).show(new Bundle());
            }
        }
    }

    /**
     * Ignores taps within 500 ms of the last accepted one. Then it branches on authStatus:
     * verified opens the gift panel and starts combo gifts, still checking shows a toast and asks
     * for roles again, and not verified shows a dialog.
     */
    public void showGiftList() {
        if (giftListAllowed) {
            giftListAllowed = false;
            getHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    giftListAllowed = true;
                }
            }, 500);
            if (authStatus == CurrentAuthInfo.AUTH_SUCESS.ordinal()) {
                ShowableComponent showableComponent = getTemplate().getComponent(MobileLiveAnchorAccentGiftComponnent.class);
                if (showableComponent != null) {
                    showableComponent.show(new Bundle());
                    CoreManager.getCore(IGiftCore.class).startComboGift();
                    CoreManager.notifyClients(IGiftClient.class, "onLiveGiftOpen");//礼物显示通知
                }
            } else if (authStatus == CurrentAuthInfo.AUTHING.ordinal()) {
                toast(getResources().getString(R.string.mobile_live_quert_author));
                CoreManager.getCore(UserStateCore.class)
                        .requestUserRoles(CoreManager.getCore(MobileLiveCore.class).getLiveInfo().anchorUid);
            } else {
                // The dialog text differs between the anchor viewing their own room and someone
                // else.
                if (CoreManager.getAuthCore().getUserId() == CoreManager.getCore(MobileLiveCore.class).getLiveInfo().anchorUid) {
                    getLinkDialogManager().showMessageDialog(getResources().getString(R.string.mobile_live_un_auth), true, false, null, false
                            , getResources().getString(R.string.mobile_live_un_auth_but_tips));
                } else {
                    getLinkDialogManager().showMessageDialog(getResources().getString(R.string.mobile_live_un_author_tips), true, false, null, false
                            , getResources().getString(R.string.mobile_live_un_auth_but_tips));
                }
            }
        }
    }

    /**
     * Reuses the fragment tagged "GiftComponent" when present and otherwise adds a new one into
     * live_gift. commitAllowingStateLoss lets the commit proceed even after state is saved.
     */
    public void showSendGift() {
        GiftComponent giftComponent = (GiftComponent) getFragmentManager().findFragmentByTag("GiftComponent");
        if (giftComponent == null) {
            giftComponent = new GiftComponent();
        }
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        if (giftComponent.isAdded()) {
            ft.show(giftComponent).commitAllowingStateLoss();
        } else {
            ft.add(R.id.live_gift, giftComponent, "GiftComponent").commitAllowingStateLoss();
        }
        giftComponent.setTemplate(getTemplate());
        giftComponent.setFrom("");
        giftComponent.careBackPress();
    }

    /**
     * Toggles the business button; ignored before the view exists.
     */
    @Override
    public void showOLBusinessArea(boolean isShow) {
        if (rootView != null) {
            if (isShow) {
                rootView.findViewById(R.id.iv_business_btn).setVisibility(View.VISIBLE);
            } else {
                rootView.findViewById(R.id.iv_business_btn).setVisibility(View.GONE);
            }
        }
    }

    /**
     * Runs on each layout pass until a positive margin is found while goods are loaded. It then
     * turns off business loading, passes the margin to business clients and removes itself.
     */
    private ViewTreeObserver.OnGlobalLayoutListener basicFunctionLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            int marginLeft = getBasicFounctionMarginLeftWidth();
            if (marginLeft > 0 && CoreManager.getCore(BusinessService.class).isGoodsLoaded()) {
                CoreManager.getCore(BusinessService.class).setLoadingEnabled(false);
                CoreManager.notifyClients(IOLBusinessClient.class, "onLeftMargin", marginLeft);
                rootView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            }
        }
    };

    /**
     * Nonzero results show an expired-QR toast that includes the error code; success is only
     * logged.
     */
    @CoreEvent(clientClass = IYYConnectorClient.class)
    public void onScreenCapStartRsp(int ret) {
        MLogger.info(this, "onScreenCapStartRsp result : " + ret);
        if (ret == 0) {//请求成功
            MLogger.info(this, "onScreenCapStartRsp success");
        } else {
            toast("当前二维码已经失效（错误码:" + ret + ")", Toast.LENGTH_LONG);
        }
    }

    /**
     * A casting peer has joined: the connector buttons are shown, sound effects hidden, and the
     * uid stored and added to the channel as the screen-capture user.
     */
    @CoreEvent(clientClass = IYYConnectorClient.class)
    public void onScreenCapGetUid(long uid) {
        MLogger.info(this, "onScreenCapGetUid uid : " + uid);
        if (pcConnectorButton != null) {
            pcConnectorButton.setVisibility(View.VISIBLE);
        }
        if (closePhoneCameraButton != null) {
            closePhoneCameraButton.setVisibility(View.VISIBLE);
        }
        rootView.findViewById(R.id.iv_sound_effect).setVisibility(View.GONE);
        screenCaptureUid = uid;
        CoreManager.getChannelController().addScreenCaptureUser(uid);
    }


    /**
     * Casting ended: it cancels the disconnect fallback, hides the connector buttons, brings sound
     * effects back for hosts only, restarts the invite timer and removes any stored capture user.
     */
    @CoreEvent(clientClass = IYYConnectorClient.class)
    public void onScreenCapStopConnect() {
        MLogger.info(this, "onScreenCapStopConnect");
        getHandler().removeCallbacks(disconnectPcTask);
        if (pcConnectorButton != null) {
            pcConnectorButton.setVisibility(View.GONE);
        }
        if (closePhoneCameraButton != null) {
            closePhoneCameraButton.setVisibility(View.GONE);
        }
        if(liveHost) {
            rootView.findViewById(R.id.iv_sound_effect).setVisibility(View.VISIBLE);
        }
        CoreManager.getCore(ILianMaiManager.class).startInviteTimer();
        if (screenCaptureUid != 0) {
            CoreManager.getChannelController().removeScreenCaptureUser(screenCaptureUid);
        }
    }

    /**
     * Self mode disables the record switch and dims it to 60 percent; leaving it restores full
     * opacity and enables the button.
     */
    @CoreEvent(clientClass = IMobileLiveClient.class)
    public void onSelfMode(boolean selfMode) {
        if (selfMode) {
            recordSwitchButton.setEnabled(false);
            recordSwitchButton.setAlpha(0.6f);
        } else {
            recordSwitchButton.setAlpha(1.0f);
            recordSwitchButton.setEnabled(true);
        }
    }

    /**
     * All new plugins have been seen, so the settings dot is hidden.
     */
    @CoreEvent(clientClass = IPluginCenterClient.class)
    public void clickAllNewPlugin() {
        rootView.findViewById(R.id.iv_new_setting_notify).setVisibility(View.GONE);
    }

    @CoreEvent(clientClass = IPluginCenterClient.class)
    public void onGetPlugs(PluginInfo pluginInfo) {
        if (CoreManager.getCore(PluginCenterCore.class).hasPluginInfo()) {
            rootView.findViewById(R.id.iv_new_setting_notify).setVisibility(View.VISIBLE);
        }
    }

    /**
     * Link-mic start hides the camera dot, and stop gives showCameraRedot another chance to show
     * it.
     */
    @CoreEvent(clientClass = IMobileLiveClient.class)
    public void onLianMaiLiveStart() {
        hideCameraRedot();
    }

    @CoreEvent(clientClass = IMobileLiveClient.class)
    public void onLianMaiLiveStop() {
        showCameraRedot();
    }

    /**
     * The dot shows only while the first-click preference is still true, the view exists and the
     * media core is buffering, the same condition under which a tap opens the dual-camera menu.
     */
    private void showCameraRedot() {
        if (CommonPrefs.getInstance().getBoolean(keyIsFirstClickSwitchCamera, true)
                && rootView != null && ((MediaControl) CoreManager.getMediaCore()).isBuffering()) {
            rootView.findViewById(R.id.iv_switch_camera_dot).setVisibility(View.VISIBLE);
        }
    }

    /**
     * Hides the dot only if it is currently visible; a missing view leaves it alone.
     */
    private void hideCameraRedot() {
        if (rootView != null
                && rootView.findViewById(R.id.iv_switch_camera_dot).getVisibility() == View.VISIBLE) {
            rootView.findViewById(R.id.iv_switch_camera_dot).setVisibility(View.GONE);
        }
    }
}
