/*
 * Runs the camera preview and start-up flow for a mobile live broadcast, and starts that flow by
 * itself 500 ms after the view is created. startLive posts startLiveRunnable, which checks the
 * network and camera permission. It then swaps this component for a countdown component and calls
 * requestAnchorAuthReq, which sends a title and session ids to the AnchorAuthController. The
 * controller answers through onAuthResult, which either passes the granted program and channel ids
 * to the activity or restores the preview UI. While the view exists, a battery receiver pushes
 * charge level and charging state into MobileLiveCore.
 */
package com.yy.mobile.ui.mshowlive.mobilelive;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.duowan.mobile.entlive.R;
import com.yy.mediaframework.YYCamera;
import com.yy.mobile.image.RecycleImageView;
import com.yy.mobile.ui.LiveBaseActivity;
import com.yy.mobile.ui.basicchanneltemplate.component.Component;
import com.yy.mobile.ui.channeltemplate.template.mobilelive.MobileLiveComponentHostBase;
import com.yy.mobile.ui.channeltemplate.template.mobilelive.auth.AnchorAuthController;
import com.yy.mobile.ui.channeltemplate.template.mobilelive.auth.AnchorAuthControllerImpl;
import com.yy.mobile.ui.channeltemplate.template.mobilelive.auth.AuthResultListener;
import com.yy.mobile.ui.channeltemplate.template.mobilelive.behavior.MobileLiveVideoComponentBehavior;
import com.yy.mobile.ui.channeltemplate.template.mobilelive.component.MobileLiveCountdown;
import com.yy.mobile.ui.channeltemplate.template.mobilelive.component.MobileLivePreviewShareUtils;
import com.yy.mobile.ui.mshowlive.MobileLiveMShowActivity;
import com.yy.mobile.ui.mshowlive.MobileLiveMShowTemplate;
import com.yy.mobile.ui.utils.dialog.DialogLinkManager;
import com.yy.mobile.util.ScreenUtils;
import com.yy.mobile.util.log.MLogger;
import com.yy.mobile.util.pref.CommonPrefs;
import com.yy.mobile.ylink.bridge.CoreApiManager;
import com.yy.mobile.ylink.bridge.coreapi.NavigationUtilApi;
import com.garvato.core.CoreManager;
import com.garvato.core.auth.IAuthCore;
import com.garvato.core.media.LiveConfig;
import com.garvato.core.media.MediaCore;
import com.garvato.core.media.MediaControl;
import com.garvato.core.mobilelive.AnchorAuthResult;
import com.garvato.core.mobilelive.LiveRequestBuilder;
import com.garvato.core.mobilelive.MobileLiveConstants;
import com.garvato.core.mobilelive.MobileLiveCore;
import com.garvato.core.sensitivewords.ISensitiveWordsCore;
import com.garvato.core.statistic.StatisticApi;
import com.garvato.core.user.UserInfo;

/**
 * Registers itself as the controller's AuthResultListener, so every auth request made here ends in
 * onAuthResult.
 */
public class MobileLiveMShowPreview extends Component implements View.OnClickListener, AuthResultListener {
    public static final String TAG = "MobileLiveMShowPreview";

    public static final String TITLE_KEY = "mobile_live_title_key";

    public static final String ANCHOR_PER_EXTRA_KEY = "EXTRA_START_FROM_ANCHOR_PER";
    public static final String REAL_NAME_TIPS_SHOWN_PREF = "PREF_AUTH_REAL_NAME_TIPS_SHOWN";

    private static final String CAMERA_SHARE_WEIBO_PREF = "PERF_CAMERA_SHARE_WEIBO";
    private static final String CAMERA_SHARE_WECHAT_PREF = "PERF_CAMERA_SHARE_WECHAT";
    private static final String CAMERA_SHARE_LOCATION_PREF = "PERF_CAMERA_SHARE_LOCATION";
    private static final String BUSINESS_TIPS_PREF = "PERF_BUSINESS_TIPS";

    private static final int TITLE_MAX_LENGTH = 10;
    /**
     * Equals the standard Android flags SOFT_INPUT_ADJUST_RESIZE (16) plus SOFT_INPUT_STATE_HIDDEN
     * (2); it is applied to the window once auth succeeds.
     */
    private static final int SOFT_INPUT_MODE = 18;
    private static final int NICKNAME_MAX_LENGTH = 100;
    private ViewGroup rootView;
    private TextView startLiveButton;
    private TextView agreeRulesText;
    private AnchorAuthController authController;

    private RecycleImageView quitButton;

    /**
     * Holds the facing the last switch asked for; it starts as true and is reset to true in
     * onCreateView.
     */
    private boolean cameraFront = true;

    /**
     * Keeps register and unregister paired, because unregistering a receiver that is not
     * registered throws IllegalArgumentException.
     */
    private boolean batteryReceiverRegistered = false;

    /**
     * Debounce flag for the camera switch; a switch clears it and enableCameraSwitchRunnable sets
     * it again 1500 ms later.
     */
    private boolean switchCameraEnabled = true;

    /**
     * Result codes that onActivityResult checks for request code 0.
     */
    public static final int RESULT_AUTH_OK = 1;
    public static final int RESULT_BIND_FAIL = 2;
    public static final int RESULT_CODE_THREE = 3;
    public static final int RESULT_CODE_FOUR = 4;

    public static final String TAKE_PIC_LOCAL_PATH_KEY = "take_pic_local_path_key";
    public static final String TAKE_PIC_WEB_PATH_KEY = "take_pic_web_path_key";

    public static final long HOURS_PER_YEAR = 8760;

    private Runnable enableCameraSwitchRunnable = new Runnable() {
        @Override
        public void run() {
            switchCameraEnabled = true;
        }
    };

    /**
     * ACTION_BATTERY_CHANGED is a sticky broadcast, so registering delivers the current battery
     * state right away instead of waiting for the next change.
     */
    private BroadcastReceiver batteryReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                if (Intent.ACTION_BATTERY_CHANGED.equals(intent.getAction())) {
                    // Passes the raw EXTRA_LEVEL without dividing by EXTRA_SCALE, and sends 0 when
                    // the extra is missing.
                    int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
                    CoreManager.getCore(MobileLiveCore.class).setBatteryLevel(level);
                }
                int status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_UNKNOWN);
                // Only charging, discharging and not-charging change the status code. Full and
                // unknown leave the last value in place.
                switch (status) {
                    case BatteryManager.BATTERY_STATUS_CHARGING:
                        CoreManager.getCore(MobileLiveCore.class).setChargingState(1);
                        break;
                    case BatteryManager.BATTERY_STATUS_DISCHARGING:
                    case BatteryManager.BATTERY_STATUS_NOT_CHARGING:
                        CoreManager.getCore(MobileLiveCore.class).setChargingState(0);
                        break;
                }
            }
        }
    };

    /**
     * Attaches an empty arguments Bundle so the fragment machinery always finds non-null
     * arguments.
     */
    public static MobileLiveMShowPreview newInstance() {
        MobileLiveMShowPreview f = new MobileLiveMShowPreview();
        Bundle args = new Bundle();
        f.setArguments(args);
        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        if (savedInstanceState == null) {
            getActivity().getIntent().getExtras();
        }

        rootView = (ViewGroup) inflater.inflate(R.layout.fragment_mshow_live_preview, container, false);

        if (CoreManager.getCore(MediaCore.class).getMode() == 1) {
            CoreManager.getCore(MediaCore.class).setMode(2);
        }

        cameraFront = true;

        rootView.findViewById(R.id.camera_switch).setOnClickListener(this);

        quitButton = (RecycleImageView) rootView.findViewById(R.id.quit_btn);
        startLiveButton = (TextView) rootView.findViewById(R.id.start_live);
        agreeRulesText = (TextView) rootView.findViewById(R.id.tv_mobile_live_agree_observe_rules);

        agreeRulesText.setText(MobileLivePreviewShareUtils.buildObserveRulesText(getActivity()));
        agreeRulesText.setOnClickListener(this);

        quitButton.setOnClickListener(this);
        startLiveButton.setOnClickListener(this);

        ((MediaControl) CoreManager.getMediaCore()).isConfigTypeSupported(LiveConfig.Type.DESCANT);

        // The cast throws ClassCastException unless the host activity is a LiveBaseActivity.
        authController = new AnchorAuthControllerImpl((LiveBaseActivity) getActivity());
        authController.setAuthResultListener(this);

        // Paired with the unregister call in onDestroyView, so the receiver lives only as long as
        // the view.
        registerBatteryReveiver();

        // Schedules the start without a tap; a tap on start_live within the next 500 ms replaces
        // this pending run instead of adding a second one.
        startLive();

        return rootView;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        MLogger.info(this, "requestCode=" + requestCode + " resultCode=" + resultCode);
        // Without result data nothing happens, even for RESULT_AUTH_OK.
        if (data == null) {
            MLogger.info(this, "data = null");
        } else if (requestCode == 0) {
            if (resultCode == RESULT_AUTH_OK) {
                // A successful result re-sends the auth request with the current title.
                requestAnchorAuthReq();
            } else if (resultCode == RESULT_BIND_FAIL) {
                toast(getString(R.string.mobile_live_bind_fail));
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unregisterBatteryReveiver();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the controller that onCreateView assigned.
        authController.destroy();
    }

    // @region 点击事件监听

    @Override
    public void onClick(View v) {
        if (v == null) {
            return;
        }
        int id = v.getId();

        if (id == R.id.quit_btn) {
            MLogger.info(this, "quit...");
            // Finishes the activity first, then reports the quit action for the current user id.
            getActivity().finish();
            CoreManager.getCore(StatisticApi.class).reportLiveAction(CoreManager.getCore(IAuthCore.class).getUserId(), "51301", "0003");
        } else if (id == R.id.start_live) {
            MLogger.info(this, "start live ...");
            startLive();
        } else if (id == R.id.camera_switch) {
            MLogger.info(this, "camera_switch...");
            // Taps within 1500 ms of the last accepted switch are dropped. This keeps cameraFront
            // from drifting away from the camera's real facing while a switch is still running.
            if (switchCameraEnabled) {
                switchCameraEnabled = false;
                getHandler().postDelayed(enableCameraSwitchRunnable, 1500);
                // Same as negating cameraFront.
                cameraFront = !cameraFront ? true : false;
                // Stores the new facing both in the activity intent and in CommonPrefs, so
                // anything reading either one sees the same value, and only then switches the
                // hardware.
                getActivity().getIntent().putExtra("is_camera_front", cameraFront);
                CommonPrefs prefs = CommonPrefs.getInstance();
                prefs.putBoolean(MobileLiveConstants.CAMERA_FACING_KEY, cameraFront);
                switchCamera();
            }
        } else if (id == R.id.tv_mobile_live_agree_observe_rules) {
            onRulesClick();
        }

    }

    private void onRulesClick() {
        // Opens the rules URL only while checkActivityValid reports the activity usable.
        if (checkActivityValid()) {
            CoreApiManager.getInstance().getApi(NavigationUtilApi.class).toJSSupportedWebView(
                    getActivity(), getContent().getString(R.string.mobile_live_rules_url));
        }
    }

    /**
     * Errors are logged and swallowed so teardown continues.
     */
    private void unregisterBatteryReveiver() {
        try {
            if (batteryReceiverRegistered) {
                getContext().unregisterReceiver(batteryReceiver);
                batteryReceiverRegistered = false;
            }
        } catch (Throwable t) {
            MLogger.error(this, t);
        }
    }

    private void switchCamera() {
        // With YYCamera the singleton toggles its own facing and ignores cameraFront. Otherwise
        // the target facing goes to the video behavior, and nothing happens when the template has
        // no such behavior.
        if (CoreManager.getMediaCore().isUsingYYCamera()) {
            YYCamera.getInstance().switchCamera();
        } else {
            MobileLiveVideoComponentBehavior videoBehavior = getTemplate().getBehavior(MobileLiveVideoComponentBehavior.class);
            if (videoBehavior != null) {
                videoBehavior.switchCamera(cameraFront);
            }
        }
    }

    private void registerBatteryReveiver() {
        try {
            if (!batteryReceiverRegistered) {
                getContext().registerReceiver(batteryReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
                batteryReceiverRegistered = true;
            }
        } catch (Throwable t) {
            MLogger.error(this, t);
        }
    }

    public void startLive() {
        try {
            // Removing before posting folds repeated calls into one run, 500 ms after the latest
            // call. An exception here, such as no handler being available, is only logged.
            getHandler().removeCallbacks(startLiveRunnable);
            getHandler().postDelayed(startLiveRunnable, 500);
        } catch (Exception e) {
            MLogger.error(this, "startlive:" + e);
        }

    }

    private final Runnable startLiveRunnable = new Runnable() {
        @Override
        public void run() {
            // Continues only when checkNetToast returns true; otherwise the button keeps its text
            // and no component changes.
            if (checkNetToast()) {
                MobileLiveVideoComponentBehavior videoBehavior = getTemplate().getBehavior(MobileLiveVideoComponentBehavior.class);
                // 没有视频组件时不拦截开播
                boolean camearAuth = videoBehavior != null ? videoBehavior.getCameraAuth() : true;
                if (camearAuth) {
                    // This label stays until resetUI restores the open-live string after a
                    // failure.
                    startLiveButton.setText("准备中...");

                    // The countdown must be shown before the auth request, because every failure
                    // path goes through resetUI, which removes the countdown and shows this
                    // component again.
                    startCountdown();

                    requestAnchorAuthReq();
                } else {
                    String errInfo = getString(R.string.mobile_live_camera_open_fail);
                    // The OK handler is empty; the dialog only informs the user, and the UI stays
                    // in its idle state.
                    getLinkDialogManager().showOkDialog(errInfo, true, new DialogLinkManager.OkDialogListener() {
                        @Override
                        public void onOk() {

                        }
                    });
                    MLogger.info(this, "dev auth " + errInfo);
                    // Reports the camera failure for the current user id.
                    CoreManager.getCore(StatisticApi.class).reportLiveAction(CoreManager.getAuthCore().getUserId(), "51301", "0018");
                }
            }
        }
    };

    /**
     * Reverses startCountdown: it removes the countdown and the other components, then makes this
     * component visible again.
     */
    private void resetUI() {
        MobileLiveComponentHostBase mobileLivePreviewControl = getPreviewControl();
        if (mobileLivePreviewControl != null) {
            mobileLivePreviewControl.removeComponent(
                    MobileLiveCountdown.class.getSimpleName());

            mobileLivePreviewControl.removeOtherComponents();

            mobileLivePreviewControl.setComponentVisible(TAG, true);
        }

        startLiveButton.setText(R.string.mobile_cba_live_open);
    }

    /**
     * Returns null when there is no template or component host, or when the host is not a
     * MobileLiveComponentHostBase. Callers then skip every component change.
     */
    private MobileLiveMShowTemplate getPreviewControl() {
        if (getTemplate() != null && getTemplate().getComponentHost() != null && getTemplate().getComponentHost() instanceof MobileLiveComponentHostBase) {
            return (MobileLiveMShowTemplate) getTemplate().getComponentHost();
        }
        MLogger.info(TAG, "getPreviewControlIfExist return null");
        return null;
    }

    private void startCountdown() {
        MobileLiveComponentHostBase mobileLivePreviewControl = getPreviewControl();
        if (mobileLivePreviewControl != null) {
            mobileLivePreviewControl.addComponent(
                    MobileLiveCountdown.class.getSimpleName(), MobileLiveCountdown.newInstance());
            mobileLivePreviewControl.setComponentVisible(TAG, false);
        }
    }

    private void requestAnchorAuthReq() {
        String title = "";
        if (rootView != null) {
            // The title comes from the title_input field while the view exists, and is an empty
            // string otherwise.
            title = ((TextView) rootView.findViewById(R.id.title_input)).getText().toString();
        }

        //标题为空或含敏感词汇时使用默认标题
        if (title == null || title.length() <= 0
                || CoreManager.getCore(ISensitiveWordsCore.class).containHighSensitiveWord(title)) {
            // An empty title or one with a high-sensitivity word is replaced by the nickname-based
            // default.
            title = getDefaultTitle();
        }

        // Writes the final title back to the field, so the user sees what was sent. The default
        // therefore stays in the field for later retries.
        if (rootView != null) {
            ((TextView) rootView.findViewById(R.id.title_input)).setText(title);
        }

        MLogger.info(this, "requestAnchorAuthReq");

        long topSid = 0;
        long subSid = 0;
        // Both ids default to 0 when the activity or its intent lacks the extras.
        if (getActivity() != null && getActivity().getIntent() != null) {
            topSid = getActivity().getIntent().getLongExtra("descant_top_sid", 0);
            subSid = getActivity().getIntent().getLongExtra("descant_sub_sid", 0);
        }
        LiveRequestBuilder builder = new LiveRequestBuilder(
                null, title, "", "")
                .withTimeRange(topSid, subSid);
        // The answer arrives later through onAuthResult.
        authController.requestAuth(builder);

    }

    /**
     * Builds the default title from reserve1 when it is non-empty, else from nickName, followed by
     * a fixed suffix. Nicknames of up to 11 characters are kept whole. A 15-character nickname is
     * cut to its first 9 characters plus "...", giving 12 characters before the suffix. An empty
     * or null nickname yields the suffix alone.
     */
    private String getDefaultTitle() {
        UserInfo myInfo = CoreManager.getUserCore().getCurrentUserInfo();
        String nick = TextUtils.isEmpty(myInfo.reserve1) ? myInfo.nickName : myInfo.reserve1;
        String text = "";
        try {
            if (nick != null && nick.length() > 0) {
                if (nick.length() > 11) {
                    nick = nick.substring(0, 9) + "...";
                }
                text = nick + "解说CBA";
            } else {
                text = "解说CBA";
            }

        } catch (Exception e) {
            MLogger.error(this, e);
        }

        return text;
    }


    /**
     * Landscape puts the start button 60 dp above the bottom edge, portrait puts it 110 dp above,
     * both converted to pixels.
     */
    private void resetUIOnOrientationChanged(boolean b) {

        if (b) {
            RelativeLayout.LayoutParams guessParam = (RelativeLayout.LayoutParams) (startLiveButton.getLayoutParams());
            guessParam.bottomMargin = (int) (ScreenUtils.dipToPx(60.0F, getContext()));
            startLiveButton.setLayoutParams(guessParam);
        } else {
            RelativeLayout.LayoutParams guessParam = (RelativeLayout.LayoutParams) (startLiveButton.getLayoutParams());
            guessParam.bottomMargin = (int) (ScreenUtils.dipToPx(110.0F, getContext()));
            startLiveButton.setLayoutParams(guessParam);
        }
    }


    @Override
    public void onOrientationChanged(boolean isLandscape) {
        super.onOrientationChanged(isLandscape);
        MLogger.info(this, "onConfigurationChanged");
        resetUIOnOrientationChanged(isLandscape);
    }

    @Override
    public void onAuthResult(AnchorAuthResult authResult) {
        MLogger.info(this, "authResult=" + authResult);
        // A null result is treated as a failed start: it shows a dialog and restores the preview
        // UI.
        if (authResult == null) {
            getLinkDialogManager().showOkDialogWithButton("直播开启失败", "确定", true, true, new DialogLinkManager.OkDialogListener() {
                @Override
                public void onOk() {

                }
            });
            resetUI();
        } else {
            // Code 0 means success. The program id, channel id, channel type and a fixed ssid of 0
            // go into the activity intent for later readers, and the activity is then told
            // preparation is finished.
            if (authResult.authResultCode == 0) {
                Intent intent = getActivity().getIntent();
                intent.putExtra("program_id", authResult.getAuthProgramId());
                intent.putExtra("channel_sid", authResult.getAuthCid());
                intent.putExtra("channel_ssid", 0);
                intent.putExtra("channel_type", authResult.getAuthChannelType());
                ((MobileLiveMShowActivity) (getActivity())).onPrepareFinish(true, authResult.getAuthCid(), 0l);
                getActivity().getWindow().setSoftInputMode(SOFT_INPUT_MODE);

            } else {
                // Any nonzero code only restores the UI, without a dialog.
                resetUI();
            }
        }
    }
}
