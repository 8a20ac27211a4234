/*
 * Runs the pre-live preview screen for screen-capture live: the anchor edits a title, picks a
 * game, toggles location and share targets, and presses start. The start path goes
 * onStartLiveClick, then startLive, then the delayed startLiveTask, then optional Weibo or WeChat
 * sharing, then uploadOrRequestAnchor. That last step either uploads the local cover (token
 * request, upload, response) or calls requestAnchorAuthReq directly, and the verdict returns
 * through onAuthResult. Methods marked CoreEvent receive location, user info, preview,
 * share-context and game events. Share modes, the location switch, the last title and camera
 * facing persist in CommonPrefs, and Handler-posted tasks carry the debounces, tip hiding and
 * delayed steps.
 */
package com.yy.mobile.ui.channeltemplate.template.mobilelive.component;

import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.hardware.Camera;
import android.media.projection.MediaProjectionManager;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.Html;
import android.text.InputFilter;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.sina.weibo.SinaWeibo;

import com.duowan.mobile.entlive.R;
import com.yy.android.ShareSDKModel;
import com.yy.hiidostatis.defs.obj.Property;
import com.yy.live.model.store.ScreenCaptureWhiteListState;
import com.yy.live.model.store.ScreenCaptureWhiteListStore;
import com.yy.mediaframework.YYCamera;
import com.yy.mobile.http.RequestError;
import com.yy.mobile.image.CircleImageView;
import com.yy.mobile.image.DecodeOptions;
import com.yy.mobile.image.ImageLoader;
import com.yy.mobile.image.RecycleImageView;
import com.yy.mobile.liveapi.yyconnector.ConnectorInfo;
import com.yy.mobile.liveapi.yyconnector.YyConnectorApi;
import com.yy.mobile.model.store.HostStateStore;
import com.yy.mobile.ui.LiveBaseActivity;
import com.yy.mobile.ui.basicchanneltemplate.component.Component;
import com.yy.mobile.ui.basicchanneltemplate.component.ShowableComponent;
import com.yy.mobile.ui.business.AnchorOprGoodsActivity;
import com.yy.mobile.ui.channeltemplate.template.mobilelive.MobileLiveChannelActivity;
import com.yy.mobile.ui.channeltemplate.template.mobilelive.MobileLiveComponentHostBase;
import com.yy.mobile.ui.channeltemplate.template.mobilelive.PushRtmp.QRCodeFromYYPartnerActivity;
import com.yy.mobile.ui.channeltemplate.template.mobilelive.auth.AnchorAuthController;
import com.yy.mobile.ui.channeltemplate.template.mobilelive.auth.AnchorAuthControllerImpl;
import com.yy.mobile.ui.channeltemplate.template.mobilelive.auth.AuthResultListener;
import com.yy.mobile.ui.channeltemplate.template.mobilelive.behavior.MobileLivePreviewBehavior;
import com.yy.mobile.ui.channeltemplate.template.mobilelive.behavior.MobileLiveVideoComponentBehavior;
import com.yy.mobile.ui.home.FaceColorHelper;
import com.yy.mobile.ui.home.FaceHelperFactory;
import com.yy.mobile.ui.notify.NotifyInfo;
import com.yy.mobile.ui.screencapture.ScreenCaptureHelper;
import com.yy.mobile.ui.utils.dialog.DialogLinkManager;
import com.yy.mobile.ui.utils.dialog.LiveDialogManager;
import com.yy.mobile.ui.widget.EasyClearEditText;
import com.yy.mobile.ui.widget.PortraitBaseBlurLayout;
import com.yy.mobile.util.DeviceUtil;
import com.yy.mobile.util.FileUtils;
import com.yy.mobile.util.KeyboardUtils;
import com.yy.mobile.util.NetworkUtils;
import com.yy.mobile.util.ScreenUtils;
import com.yy.mobile.util.StringUtils;
import com.yy.mobile.util.EmptyUtils;
import com.yy.mobile.util.asynctask.ScheduledTaskExecutor;
import com.yy.mobile.util.log.MLogger;
import com.yy.mobile.util.pref.CommonPrefs;
import com.yy.mobile.util.pref.UidPref;
import com.yy.mobile.ylink.bridge.CoreApiManager;
import com.yy.mobile.ylink.bridge.coreapi.LocationApi;
import com.yy.mobile.ylink.bridge.coreapi.NavigationUtilApi;
import com.garvato.core.CoreError;
import com.garvato.core.CoreEvent;
import com.garvato.core.CoreManager;
import com.garvato.core.auth.IAuthCore;
import com.garvato.core.business.BusinessGoodsInfo;
import com.garvato.core.business.BusinessService;
import com.garvato.core.business.IBusinessClient;
import com.garvato.core.channel.LastChosenGame;
import com.garvato.core.config.ConfigService;
import com.garvato.core.config.model.MobileLiveConfig;
import com.garvato.core.foundation.GameAssistConfig;
import com.garvato.core.foundation.ILocationClient;
import com.garvato.core.foundation.LocationCache;
import com.garvato.core.foundation.LocationService;
import com.garvato.core.im.ImIdGenerator;
import com.garvato.core.live.livedata.LocationInfo;
import com.garvato.core.media.LiveConfig;
import com.garvato.core.media.MediaControl;
import com.garvato.core.mobilelive.AnchorAuthResult;
import com.garvato.core.mobilelive.IMobileLiveClient;
import com.garvato.core.mobilelive.IMobileLiveStickerClient;
import com.garvato.core.mobilelive.LiveRequestBuilder;
import com.garvato.core.mobilelive.MobileLiveConstants;
import com.garvato.core.mobilelive.MobileLiveCore;
import com.garvato.core.mobilelive.MobileLiveCoreImpl;
import com.garvato.core.mobilelive.MobileLiveInviteList;
import com.garvato.core.mobilelive.MobileLiveMusicManager;
import com.garvato.core.mobilelive.MobileLivePictureInPicture;
import com.garvato.core.mobilelive.MobileLivePrefs;
import com.garvato.core.mobilelive.MobileLiveSeatQueue;
import com.garvato.core.mobilelive.MobileLivePhotoInfo;
import com.garvato.core.sensitivewords.ISensitiveWordsCore;
import com.garvato.core.statistic.StatisticApi;
import com.garvato.core.statistic.StatisticCodes;
import com.garvato.core.user.IUserClient;
import com.garvato.core.user.UserCore;
import com.garvato.core.user.UserInfo;
import com.garvato.core.yyconnector.IYYConnectorClient;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 主播开播相机预览，包含标题输入框 开始直播按钮 分享 照片选取功能
 */
public class MobileLivePreview extends Component implements View.OnClickListener,
        AuthResultListener, MobileLivePreviewBehavior, FragmentVisibilityListener, MobileLivePreviewShareUtils.ShareResultListener {
    public static final String startFromAnchorPerKey = "EXTRA_START_FROM_ANCHOR_PER";

    /***
     * 是否短暂显示了实名认证的tips的key
     */
    public static final String authRealNameTipsShownKey = "PREF_AUTH_REAL_NAME_TIPS_SHOWN";

    /** 分享新浪微博设置*/
    private static final String cameraShareWeiboKey = "PERF_CAMERA_SHARE_WEIBO";

    /** 分享微信设置 */
    private static final String cameraShareWechatKey = "PERF_CAMERA_SHARE_WECHAT";

    /***
     * 地址展示开关
     */
    private static final String cameraShareLocationKey = "PERF_CAMERA_SHARE_LOCATION";
    /**
     * Preference flag set to true whenever onBusinessEnterClick opens the goods screen.
     */
    private static final String businessTipsKey = "PERF_BUSINESS_TIPS";
    /**
     * Bundle key for the title. onSaveInstanceState writes it only when the title is non-empty,
     * and getIntentData reads it from the saved state or, failing that, from the launch intent
     * extras.
     */
    public static final String TITLE_KEY = "mobile_live_title_key";
    public static final String TAG = "MobileLivePreview";
    /**横竖屏设置*/
    public static final String landscapeLiveKey = "is_landscape_mobile_live";
    /**
     * Request code handed to the screen-capture consent screen that requestRecordPermission
     * launches through the activity.
     */
    private static final int recordPermissionRequestCode = 10;

    /**
     * Visible title limit. The input filter in initView allows titleMaxLength + 1 characters, so
     * one extra character can land and titleTextWatcher then sees the overflow and trims it.
     */
    private static final int titleMaxLength = 18;

    /***
     * 超过这个高度，认为是软键盘显示
     */
    private static final int keyboardHeightThreshold = 100;
    /**
     * Preference key for the last used title. onAuthSuccess stores MobileLiveCoreImpl.sStatusText
     * under it, and initData reads it back into the title box on the next preview.
     */
    private static final String lastTitleKey = "lastMobileLiveTitle";
    /**
     * uploadResultCode and bindFailResultCode are the result codes onActivityResult checks for
     * request code 0. photoPickRequestCode goes to the photo picker and businessRequestCode to the
     * goods activity.
     */
    public static final int uploadResultCode = 1;
    public static final int bindFailResultCode = 2;
    public static final int photoPickRequestCode = 3;
    public static final int businessRequestCode = 4;
    /**
     * Bundle keys for the cover photo's local file path and its web URL. Both are read in
     * getIntentData and written in onSaveInstanceState.
     */
    public static final String takePicLocalPathKey = "take_pic_local_path_key";
    public static final String takePicWebPathKey = "take_pic_web_path_key";
    /***
     * 主播照片缓存时长（小时）
     */
    public static final long coverCacheHours = 24 * 365;
    /**
     * Number of failed location attempts after which onLocationClick shows the permission dialog.
     * Once a city is known the counter is set to this value, so the dialog is not shown again.
     */
    private static final int maxLocationCheckTimes = 3;
    private static final String checkLocationTimesKey = "CHECK_LOCATION_TIMES";
    private ViewGroup rootView;
    private RelativeLayout rootLayout;
    private PortraitBaseBlurLayout bgBlurLayout;
    private TextView startLiveButton;

    private EasyClearEditText titleInput;
    private RecycleImageView scanQrView;
    /***
     * 游戏选择
     */
    private LinearLayout gameSelectLayout;
    private TextView gameSelectText;
    private RecycleImageView gameSelectIcon;

    private ImageView pictureImage;
    private CircleImageView portraitView;
    private TextView nickView;
    private TextView locationView;
    /***
     * 定位提示
     */
    private TextView locationTipView;
    private TextView rulesTextView;
    /**
     * Logged-in user's profile. It comes from UserCore in initData or from
     * onRequestDetailUserInfo, and is passed to the share helpers and to the portrait loader.
     */
    private UserInfo userInfo;
    private String nickName;
    /**
     * Local cover image file. When it is non-empty, uploadOrRequestAnchor uploads it before
     * requesting authorization. onDestroy deletes the file and clears the field.
     */
    private String photoLocalPath;
    /**
     * Cover web URL sent with the auth request and the shares. It can come from the intent or
     * saved state, from the cached URL in initCoverImg, or from a successful onUploadPhotoRsp.
     */
    private String mPhotoUrl;
    private String defaultTitle;
    /**
     * Tracks the latest onOrientationChanged value. The keyboard layout changes in layoutListener
     * and the cursor tweak on title click apply only while this is false.
     */
    private boolean orientationLandscape;

    /**
     * Program id from a successful auth result. sendShareRecordReq and startPredict use it.
     */
    private String programId;
    private AnchorAuthController authPresenter;
    /**
     * Count of location attempts made while location was on, the city was unknown and the user had
     * tapped. It is persisted under checkLocationTimesKey so the count survives across previews.
     */
    private int checkLocationTimes = 0;
    private boolean isFrontCamera = true;
    /**
     * canSwitchCamera and canToggleRecord are 1.5-second debounces. They are cleared by their tap
     * handlers and set back by resetCameraSwitchTask and resetRecordToggleTask.
     */
    private boolean canSwitchCamera = true;
    private boolean canToggleRecord = true;
    /**
     * City from the latest location result. It is empty until handlerLocationInfo posts a
     * non-empty city, and onLocationClick and setLocationState treat empty as location
     * unavailable.
     */
    private String mCity;
    private boolean locationEnabled = true;
    /**
     * Set when the edit box's smart icon is clicked. setSelectAll and resetSelectAll act only
     * while it is true.
     */
    private boolean titleSelectAllPending = false;
    /**
     * Becomes false only when the anchor accepts the scheduled preview in the onAnchorQueryPredict
     * dialog. After that, any title edit is reverted to predictTitle, and onAuthSuccess starts the
     * preview.
     */
    private boolean titleEditable = true;
    private String predictTitle = null;
    /**
     * Id of the scheduled preview returned by onAnchorQueryPredict. -1 means none; it is reset to
     * -1 when the query fails or the preview is abandoned.
     */
    private long previewId = -1;
    /**
     * Set true in initData and false in weiboAuthResult. The Weibo authorization popup is
     * therefore offered only until the first Weibo result arrives; later unauthorized starts
     * report -1 straight away.
     */
    private boolean weiboAuthPending = false;
    /**
     * True only after onGetUserLiveContext reports result 0 with positive channel ids. Without it,
     * the share toggles show a toast and startLiveTask turns both share flags off.
     */
    private boolean hasShareParams;
    private boolean shareWeiboEnabled = false;
    private boolean shareWechatEnabled = false;
    /**
     * Marks that the WeChat share screen was launched. onResume uses it to schedule
     * wechatReturnTask, and wechatShareResult clears it so the start continues only once.
     */
    private boolean returnFromWechatShare = false;
    /**
     * Last keyboard state seen by layoutListener, so that updateUIWithIME runs only when the state
     * flips rather than on every layout pass.
     */
    private boolean keyboardShown = false;
    private boolean batteryReceiverRegistered = false;
    private boolean businessPermissionGranted = false;
    /**
     * Last status from onGetAnchorSimpleAuth. It stays 0 until that event arrives, and 0 passes
     * isAnchorSimpleAuthResultPass.
     */
    private long simpleAuthResult = 0L;
    /***
     * 当前选择的游戏
     */
    private ConnectorInfo selectedGame;
    /**
     * Stub holding the screen-capture tip. It stays null until showScreenCaptureFreshmanTips
     * inflates it once; a non-null value means the tip view exists.
     */
    private ViewStub freshmanTipsStub;

    /**
     * Channel id used for shares and stats. It is first set from onGetUserLiveContext and then
     * overwritten by the auth result's cid in onAuthResult.
     */
    private long channelSid;
    private long sessionTimestamp;

    /**
     * Location sent with the auth request. Its msg field is 0 until a location arrives, 1 after
     * handlerLocationInfo, and 3 or 4 when handlerNoReturnLocation finds no cache or fails.
     */
    private LocationInfo locationInfo = new LocationInfo();
    /**
     * Id of the newest location request. Each new request replaces it, so onReceiveLocation
     * ignores replies to older requests.
     */
    private long locationTaskId;

    private Runnable hideFreshmanTipsTask = new Runnable() {
        @Override
        public void run() {
            if (freshmanTipsStub != null) {
                freshmanTipsStub.setVisibility(View.GONE);
            }
        }
    };

    private BroadcastReceiver batteryReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                if (Intent.ACTION_BATTERY_CHANGED.equals(intent.getAction())) {
                    // A missing level extra reads as 0, and that value is forwarded to
                    // MobileLiveCore.
                    int level = intent.getIntExtra("level", 0);
                    CoreManager.getCore(MobileLiveCore.class).setBatteryLevel(level);
                }
                // Only charging, discharging and not-charging change the stored state; full and
                // unknown keep the previous value.
                switch (intent.getIntExtra("status", BatteryManager.BATTERY_STATUS_UNKNOWN)) {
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


    /***
     * 开始直播
     */
    private final Runnable startLiveTask = new Runnable() {
        @Override
        public void run() {
            // A failed network check stops here, and the button stays clickable. Without record
            // permission the dialog below is shown and the start is dropped.
            if (checkNetToast()) {
                if (CoreManager.getCore(MobileLiveCore.class).hasRecordPermission()) {
                    // Disabling the button stops repeated starts while the async chain runs.
                    // setStartLiveEnable restores it on auth success, and resetUI does so on
                    // failure.
                    startLiveButton.setText("准备中...");
                    startLiveButton.setClickable(false);
                    shareWeiboEnabled = CommonPrefs.getInstance().getBoolean(cameraShareWeiboKey, false);

                    int weChatShare = CommonPrefs.getInstance().getInt(cameraShareWechatKey, 0);

                    // WeChat sharing needs both a device that can share and a stored mode of 1
                    // (moments) or 2 (friend); any other mode, or a device that cannot share,
                    // leaves it off.
                    if (DeviceUtil.canShare(getContext())) {
                        // 分享至朋友圈/微信好友
                        if (weChatShare == 1 || weChatShare == 2) {
                            shareWechatEnabled = true;
                        } else {
                            shareWechatEnabled = false;
                        }
                    } else {
                        shareWechatEnabled = false;
                    }
                    returnFromWechatShare = false;

                    MLogger.info(TAG, " startLiveWithShare SinaWeiboShare=" + shareWeiboEnabled + " WechatShare="
                            + shareWechatEnabled + " mGetShareParam=" + hasShareParams + " weChatShare=" + weChatShare);
                    // Share settings are ignored when no share context has arrived, so the start
                    // falls through to the no-share branch below.
                    if (!hasShareParams) {
                        shareWeiboEnabled = false;
                        shareWechatEnabled = false;
                    }

                    // Cleared before every attempt. Only a Weibo or WeChat result of 0 sets it
                    // back to true.
                    CoreManager.getCore(MobileLiveCore.class).setShareEnabled(false);

                    // With no sharing, the countdown and the cover upload or auth request start at
                    // once. Otherwise one of the share results triggers them later.
                    if (!shareWeiboEnabled && !shareWechatEnabled) {
                        startCountdown();
                        uploadOrRequestAnchor();
                    } else {
                        // Weibo branch. If already authorized, it shares silently and reports
                        // success at once. If not, and the popup has not been used yet, it opens
                        // the authorization flow with this fragment as listener; in the remaining
                        // case it reports -1 so the start continues without Weibo.
                        if (shareWeiboEnabled && CommonPrefs.getInstance().getBoolean(cameraShareWeiboKey, false)) {
                            ShareSDKModel shareModel = ShareSDKModel.getInstance();
                            boolean isAuthorized = shareModel.isAuthorized(getContext(), SinaWeibo.NAME);
                            if (isAuthorized) {
                                MobileLivePreviewShareUtils.shareByWeiboSilent(getContext(),
                                        channelSid,channelSid,
                                        sessionTimestamp,
                                        titleInput.getText().toString(),
                                        mPhotoUrl, programId, userInfo);
                                weiboAuthResult(0);
                            } else {
                                if (weiboAuthPending) {
                                    MLogger.info(TAG, "show sina weibo share auth pop windows..");
                                    MobileLivePreviewShareUtils.authShareByWeibo(getContext(),
                                            channelSid,channelSid,
                                            sessionTimestamp,
                                            titleInput.getText().toString(),
                                            mPhotoUrl, programId, userInfo,
                                            MobileLivePreview.this);
                                } else {
                                    weiboAuthResult(-1);
                                }
                            }
                        }

                        // WeChat branch. The share opens an external screen, and
                        // returnFromWechatShare lets onResume detect the return. The countdown
                        // then waits for wechatShareResult rather than weiboAuthResult, which
                        // skips it when WeChat is enabled.
                        if (shareWechatEnabled) {
                            // 分享至朋友圈/微信好友
                            if (weChatShare == 1) {
                                MobileLivePreviewShareUtils.shareByWechat(getContext(),
                                        channelSid,channelSid,
                                        sessionTimestamp,
                                        titleInput.getText().toString(),
                                        mPhotoUrl, programId, userInfo, ShareSDKModel.SharePlatform.WechatMoments, MobileLivePreview.this);
                            } else if (weChatShare == 2) {
                                MobileLivePreviewShareUtils.shareByWechat(getContext(),
                                        channelSid,channelSid,
                                        sessionTimestamp,
                                        titleInput.getText().toString(),
                                        mPhotoUrl, programId, userInfo, ShareSDKModel.SharePlatform.Wechat, MobileLivePreview.this);
                            }
                            returnFromWechatShare = true;
                        }
                    }
                } else {
                    // Without record permission the start is abandoned. The dialog offers the
                    // settings screen on Android M and later, and a stat is reported.
                    String msgTxt = getString(R.string.mobile_live_record_open_fail);
                    showNoPermissionDialog(msgTxt);
                    MLogger.info(TAG, "dev mRecordAuth " + msgTxt);
                    CoreManager.getCore(StatisticApi.class).reportLiveAction(CoreManager.getAuthCore().getUserId(), "51301", "0019");
                }

            }
        }
    };

    private Runnable wechatReturnTask = new Runnable() {
        @Override
        public void run() {
            MLogger.info(TAG, " WechatShare=" + shareWechatEnabled + " mReturnFromShareWechat=" + returnFromWechatShare + " isForeground=" + ((LiveBaseActivity) getActivity()).isForeground());
            // Acts only if the WeChat share is still pending and the activity is in the
            // foreground. It then treats the share as failed (-1), which still uploads and starts
            // the countdown, so the live does not stall when no share callback arrives.
            if (!shareWechatEnabled || !((LiveBaseActivity) getActivity()).isForeground() || !returnFromWechatShare) {
                return;
            }
            MLogger.info(TAG, " onResume  handlerWeChatShare");

            wechatShareResult(-1);
        }
    };

    private TextWatcher titleTextWatcher = new TextWatcher() {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Example: with 18 characters and a 19th typed at the end, the cursor is at 19, so
            // delete(18, 19) removes the character just typed. Any exception from the selection
            // range is logged and swallowed.
            if (s.toString().length() > titleMaxLength) {
                toast("最多输入" + titleMaxLength + "字限制", Toast.LENGTH_SHORT);
                try {
                    int selecteStart = titleInput.getSelectionStart() - 1;
                    int selectEnd = titleInput.getSelectionEnd();
                    s.delete(selecteStart, selectEnd);
                    titleInput.setTextKeepState(s);
                } catch (Exception e) {
                    MLogger.error(this, e);
                }
            }
            /**判断标题文案是否可修改*/
            handlerEditTitle();
        }
    };

    private final Runnable titleRestoreTask = new Runnable() {

        @Override
        public void run() {
            try {
                Toast.makeText(getActivity().getApplicationContext(), "预告标题不可修改", Toast.LENGTH_LONG).show();
                // setText here re-enters titleTextWatcher, which posts this task again. The
                // equality check stops that second run from setting the text once more, which ends
                // the cycle.
                if (titleInput != null && !predictTitle.equals(titleInput.getText().toString())) {
                    titleInput.setText(predictTitle);
                }
            } catch (Exception e) {
                MLogger.error(this, e);
            }
        }
    };

    private ViewTreeObserver.OnGlobalLayoutListener layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {

        @Override
        public void onGlobalLayout() {
            // Keyboard detection compares the root view height with the visible window frame.
            // Example: root 1920 px and visible frame 1100 px give 820 px, which is above 100, so
            // the keyboard counts as shown.
            Rect r = new Rect();
            rootLayout.getWindowVisibleDisplayFrame(r);
            int screenHeight = rootLayout.getRootView().getHeight();
            int keypadHeight = screenHeight - r.height();
            if (keypadHeight > keyboardHeightThreshold) {
                // keyboard shown
                titleInput.setHintTextColor(getResources().getColor(R.color.social_color_9_transparent_50));
                titleInput.setCursorVisible(true);
                try {
                    // keyboardShown makes the layout update edge-triggered, and landscape is
                    // skipped. The cursor and hint color are set on every layout pass regardless.
                    if (!orientationLandscape && !keyboardShown) {
                        keyboardShown = true;
                        updateUIWithIME(true);
                    }
                } catch (Exception e) {
                    MLogger.error(this, e);
                }
            } else {
                // keyboard hidden
                titleInput.setHintTextColor(getResources().getColor(R.color.social_color_9_transparent_50));
                titleInput.setCursorVisible(false);
                try {
                    if (!orientationLandscape && keyboardShown) {
                        keyboardShown = false;
                        updateUIWithIME(false);
                    }
                } catch (Exception e) {
                    MLogger.error(this, e);
                }
            }
        }

    };
    /**
     * Posted 1.5 seconds after a camera switch to allow the next one. onDestroy removes it.
     */
    private Runnable resetCameraSwitchTask = new Runnable() {

        @Override
        public void run() {
            canSwitchCamera = true;
        }
    };

    private Runnable resetRecordToggleTask = new Runnable() {

        @Override
        public void run() {
            canToggleRecord = true;
        }
    };

    /**
     * Receives the authorization verdict for requestAnchorAuthReq, and also the synthetic results
     * from isAnchorSimpleAuthResultPass. A null result shows a failure dialog and resets the UI.
     * Code 0 stores the channel and program, runs onAuthSuccess and hands off to the activity. Any
     * other code only resets the UI.
     */
    @Override
    public void onAuthResult(AnchorAuthResult authResult) {
        MLogger.info(TAG, "authResult=" + authResult);
        if (authResult == null) {
            getLinkDialogManager().showOkDialogWithButton("直播开启失败", "确定", true, true, new DialogLinkManager.OkDialogListener() {
                @Override
                public void onOk() {
                }
            });
            resetUI();
        } else if (authResult.authResultCode == 0) {
            // These must be set before onAuthSuccess, which uses programId for startPredict and
            // the share records and uses channelSid in the bitrate stat.
            channelSid = authResult.getAuthCid();
            programId = authResult.getAuthProgramId();
            onAuthSuccess();
            // The ids are also written into the activity's intent extras, with sub channel 0 and
            // the current user as anchor, before onPrepareFinish is called.
            Intent intent = getActivity().getIntent();
            intent.putExtra("program_id", authResult.getAuthProgramId());
            intent.putExtra("channel_sid", authResult.getAuthCid());
            intent.putExtra("channel_ssid", 0);
            intent.putExtra("anchor_id", CoreManager.getAuthCore().getUserId());
            intent.putExtra("channel_type", authResult.getAuthChannelType());
            ((MobileLiveChannelActivity) getActivity()).onPrepareFinish(true, authResult.getAuthCid(), 0L, true);
            getActivity().getWindow().setSoftInputMode(18);
            setStartLiveEnable();
            if (((MediaControl) CoreManager.getMediaCore()).shouldReportLiveMode()) {
                CoreManager.getCore(StatisticApi.class).reportLiveAction(CoreManager.getCore(IAuthCore.class).getUserId(), "51315", "0001");
            }
        } else {
            resetUI();
        }
    }

    private void setStartLiveEnable() {
        startLiveButton.setText("开始直播");
        startLiveButton.setClickable(true);
    }

    /**
     * Factory that attaches an empty arguments bundle.
     */
    public static MobileLivePreview newInstance() {
        MobileLivePreview instance = new MobileLivePreview();
        Bundle args = new Bundle();
        instance.setArguments(args);
        return instance;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Order matters. initView must run before initData and getIntentData because both write
        // titleInput. getIntentData runs after initData so a saved or intent title replaces the
        // restored last title. initCoverImg runs after getIntentData, so a cached cover URL within
        // the cache window replaces the intent URL.
        rootView = (ViewGroup) inflater.inflate(R.layout.fragment_mobilelive_preview, container, false);

        initView();
        initData();
        getIntentData(savedInstanceState);
        setShareWechatBtnState(0);
        setShareWeiboBtnState(false);
        ((MediaControl) CoreManager.getMediaCore()).setLiveConfigType(LiveConfig.Type.SINGLE);

        initCoverImg();
        registerBatteryReveiver();
        requestData();
        initScreenCaptureView();
        initGameInfoFromSharePreference();

        return rootView;
    }


    /**
     * 屏幕录制的View 初始化，初始化是否通过开关控制
     */
    private void initScreenCaptureView() {
        MLogger.info(TAG, "initScreenCaptureView()");
        // A captureBlack config value of 0 enables the screen-capture setup. Any other value skips
        // it, but record mode is still set below.
        final int  screenCapSwitch = CoreManager.getCore(ConfigService.class).obtainConfig(MobileLiveConfig.class).getData().captureBlack;
        boolean screenCapEnable = (screenCapSwitch == 0);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && screenCapEnable) {
            MLogger.info(TAG, "ScreenCapSwitch : TRUE");
            ScreenCaptureHelper.init();

            //屏幕录制小白新手指引
            boolean hasShowCaptureFreshmanTips = CommonPrefs.getInstance().getBoolean("mobile_preview_has_show_capture_freshman_tips",false);
            if (!hasShowCaptureFreshmanTips) {
                showScreenCaptureFreshmanTips(false);
                CommonPrefs.getInstance().putBoolean("mobile_preview_has_show_capture_freshman_tips",true);
            }
        }
        // Record mode is cleared and then set, so from API 21 on the preview ends in record mode.
        // setRecordMode does nothing below API 21.
        LastChosenGame.setRecordMode(false);
        setRecordMode(true);
    }

    /**
     * No host state or user means false, and an empty whitelist means true. Otherwise the result
     * is whether the whitelist contains the host's uid.
     */
    private boolean isScreenCaptureEnabled() {

        if(HostStateStore.instance.getState()  == null || HostStateStore.instance.getState().getUserInfo()  == null){
            return false;
        }

        if(HostStateStore.instance.getState()  != null && ScreenCaptureWhiteListStore.INSTANCE.getState().getUids().size() == 0 ){
            return true;
        }

        return  ScreenCaptureWhiteListStore.INSTANCE.getState().containsUid(HostStateStore.instance.getState().getUserInfo().userId);
    }

    /**
     * 发请求
     */
    private void requestData() {
        // Reports two entry stats, asks for the scheduled preview (answered in
        // onAnchorQueryPredict) and refreshes the anchor's goods.
        CoreManager.getCore(StatisticApi.class).reportLiveAction(CoreManager.getCore(IAuthCore.class).getUserId(), "51301", "0001");
        CoreManager.getCore(StatisticApi.class).reportLiveAction(CoreManager.getCore(IAuthCore.class).getUserId(), "0201", "0001");

        CoreManager.getCore(MobileLiveCore.class).queryPredict();
        CoreManager.getCore(BusinessService.class).refreshGoodsByIds(CoreManager.getAuthCore().getUserId(), false);
    }

    /**
     * Saved instance state takes priority; the activity intent extras are used only when it is
     * null. A title is applied only when non-empty, so an empty saved title leaves the restored
     * last title in place.
     */
    private void getIntentData(Bundle savedInstanceState) {
        Bundle bundleData = savedInstanceState;
        if (bundleData == null) {
            bundleData = getActivity().getIntent().getExtras();
        }
        if (bundleData != null) {
            photoLocalPath = bundleData.getString(takePicLocalPathKey);
            mPhotoUrl = bundleData.getString(takePicWebPathKey);
            defaultTitle = bundleData.getString(TITLE_KEY);
            MLogger.info(TAG, " mPhotoLocalUrl=" + photoLocalPath + " mPhotoUrl" + mPhotoUrl);
            if (!StringUtils.isNullOrEmpty(defaultTitle)) {
                titleInput.setText(defaultTitle);
            }
        }
    }

    private void initData() {
        // Camera facing defaults to front when nothing is stored.
        isFrontCamera = CommonPrefs.getInstance().getBoolean(MobileLiveConstants.CAMERA_FACING_KEY, true);

        CoreManager.getCore(MobileLiveCore.class).initPreviewState();

        // The field initializer already creates locationInfo, so this default-address branch runs
        // only if the field has been nulled.
        if (locationInfo == null) {
            locationInfo = new LocationInfo();
            locationInfo.addr = this.getString(R.string.mobile_live_local_default);
        }

        // sStatusText is a static shared with MobileLiveCoreImpl. It is seeded here from the last
        // saved title and rewritten by requestAnchorAuthReq.
        MobileLiveCoreImpl.sStatusText = CommonPrefs.getInstance().getString(lastTitleKey, "");
        if (MobileLiveCoreImpl.sStatusText != null) {
            titleInput.setText(MobileLiveCoreImpl.sStatusText);
            titleInput.setSelectAll(true);
        }

        // The first location request is posted 50 ms later with a fresh task id; its reply is
        // matched in onReceiveLocation.
        final int LOCATION_DELAY = 50;
        ScheduledTaskExecutor.getInstance().postDelayed(new Runnable() {
            @Override
            public void run() {
                locationTaskId = ImIdGenerator.getInstance().nextId();
                MLogger.info(TAG, " getRealRecentLocation mGetLSBTaskId =" + locationTaskId);
                CoreApiManager.getInstance().getApi(LocationApi.class).getRealRecentLocation(locationTaskId, 0);
            }
        }, LOCATION_DELAY);

        userInfo = CoreManager.getCore(UserCore.class).getLoginUserInfo();
        // The nickname is used only when non-empty. Otherwise the user info is requested again and
        // onRequestDetailUserInfo fills it in later.
        if (userInfo != null && userInfo.nickName != null && userInfo.nickName.length() > 0) {
            // 有认证信息时优先显示认证信息
            nickName = TextUtils.isEmpty(userInfo.reserve1) ? userInfo.nickName : userInfo.reserve1;
        } else {
            // 重新请求用户信息
            CoreManager.getCore(UserCore.class).setUserVisible(CoreManager.getAuthCore().getUserId(), false);
        }
        updateUserUI();

        CoreManager.getCore(MobileLiveCore.class).setTitleEditable(titleEditable);

        // Resets per-preview start state: no preview selected, the Weibo popup allowed, no WeChat
        // return pending, and no share context until onGetUserLiveContext.
        previewId = -1;
        weiboAuthPending = true;
        returnFromWechatShare = false;
        hasShareParams = false;

        // The auth controller reports back to this fragment through onAuthResult. onDestroy
        // destroys it.
        authPresenter = new AnchorAuthControllerImpl((LiveBaseActivity) getActivity());
        authPresenter.setAuthResultListener(this);
        checkLocationTimes = CommonPrefs.getInstance().getInt(checkLocationTimesKey, 0);
    }


    private void initView() {
        bgBlurLayout = (PortraitBaseBlurLayout) rootView.findViewById(R.id.view_bg);
        startLiveButton = (TextView) rootView.findViewById(R.id.start_live);
        titleInput = (EasyClearEditText) rootView.findViewById(R.id.title_input);
        titleInput.setSmartIconClickListener(new EasyClearEditText.SmartIconClickListener() {
            @Override
            public void onClick(int compId, EasyClearEditText titleInput) {
                titleSelectAllPending = true;
            }
        });
        /** 游戏选择*/
        gameSelectLayout = (LinearLayout) rootView.findViewById(R.id.layout_game_select);
        gameSelectText = (TextView) rootView.findViewById(R.id.push_ready_text_game_select);
        gameSelectIcon = (RecycleImageView) rootView.findViewById(R.id.push_ready_image_game_select_icon);



        locationTipView = (TextView) rootView.findViewById(R.id.preview_location_tip);
        locationView = (TextView) rootView.findViewById(R.id.mobilelive_location);
        locationView.setOnClickListener(this);

        portraitView = (CircleImageView) rootView.findViewById(R.id.iv_portrait);
        portraitView.setOnClickListener(this);
        nickView = (TextView) rootView.findViewById(R.id.tv_nick);
        nickView.setOnClickListener(this);

        scanQrView = (RecycleImageView) rootView.findViewById(R.id.scan_QR);
        scanQrView.setOnClickListener(this);
        // Keeps the location tip horizontally aligned with the location view. Example: left 100
        // and right 300 give a centre of 200, from which 22 dp in pixels is subtracted.
        locationView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                float centerX = (right + left) / 2 - ScreenUtils.dpToPx(11 * 2, getContext());
                locationTipView.setX(centerX);
            }
        });
        rootLayout = (RelativeLayout) rootView.findViewById(R.id.rl_root_view);
        // Registered here and removed in onDestroyView, so that keyboard detection stops once the
        // view is gone.
        rootLayout.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);

        rulesTextView = (TextView) rootView.findViewById(R.id.tv_mobile_live_agree_observe_rules);
        rulesTextView.setText(MobileLivePreviewShareUtils.buildObserveRulesText(getActivity()));
        rulesTextView.setOnClickListener(this);

        gameSelectLayout.setOnClickListener(this);
        startLiveButton.setOnClickListener(this);

        titleInput.addTextChangedListener(titleTextWatcher);
        // A limit of titleMaxLength + 1 lets the watcher detect the overflow and show its toast
        // instead of silently blocking input.
        titleInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(titleMaxLength + 1)});
        titleInput.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MLogger.info(TAG, "mTitleInputText.setOnClickListener");
                handlerEditTitle();
                if (!orientationLandscape) {
                    titleInput.setHintTextColor(getResources().getColor(R.color.common_color_11_transparent_40));
                    titleInput.setCursorVisible(true);
                }
            }
        });

        // Returning true consumes the touch. While the simple auth check fails, the title box
        // cannot take focus, and each touch re-sends the failure result.
        titleInput.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return !isAnchorSimpleAuthResultPass();
            }
        });

        // Any editor action hides the keyboard. An Enter key event is also consumed so no newline
        // is added.
        titleInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                MLogger.info(TAG, " mTitleInputText onEditorAction...");
                KeyboardUtils.hideKeyboard(MobileLivePreview.this.getActivity());
                if (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                    return true;
                }
                return false;
            }
        });

        businessPermissionGranted = false;

        // Applies the stored location switch, shows the tip for 3 seconds when location is off,
        // and reports no stat because isTipShow is false.
        locationEnabled = CommonPrefs.getInstance().getBoolean(cameraShareLocationKey, true);
        onLocationClick(false, 3);
        checkLowEndDevice();
    }


    /**
     * A logged-in user sees the nickname and face. Otherwise the screen shows a login prompt with
     * the default portrait. The face loads only when userInfo is known.
     */
    private void updateUserUI() {
        IAuthCore authInfo = CoreManager.getAuthCore();
        if(authInfo != null && authInfo.isLogined()) {
            nickView.setText(nickName);
            nickView.setTextColor(this.getResources().getColor(R.color.font_color_9));
            if (userInfo != null) {
                FaceColorHelper.loadFace(userInfo.iconUrl_100_100, userInfo.iconIndex,
                        FaceHelperFactory.FaceType.FriendFace, portraitView, DecodeOptions.getDefaultOptions(), R.drawable.default_portrait);
            }
        } else {
            nickView.setText("请登录");
            nickView.setTextColor(this.getResources().getColor(R.color.white));
            ImageLoader.getInstance().loadResource(R.drawable.default_portrait, portraitView, DecodeOptions.getFullSizeRgb565Options());
        }
    }

    private void showScreenCaptureFreshmanTips(boolean fromLiveSwitch) {
        // The stub is inflated only once; later calls just restart the hide timer.
        if (freshmanTipsStub == null) {
            freshmanTipsStub = (ViewStub) rootView.findViewById(R.id.vs_screen_capture_freshman_tips);
            String htmlContent = getString(R.string.screen_capture_freshman_tips);
            TextView textView = (TextView) freshmanTipsStub.inflate();
            textView.setText(Html.fromHtml(htmlContent));
            freshmanTipsStub.setVisibility(View.VISIBLE);
        }

        // 隐藏任务
        getHandler().removeCallbacks(hideFreshmanTipsTask);

        // Removing the pending hide first means each call restarts the full 5-second display.
        getHandler().postDelayed(hideFreshmanTipsTask, 5000);
    }

    @Override
    public void onResume() {
        super.onResume();

        MLogger.info(TAG, " onResume");
        // Re-reads the location switch on resume so a change made elsewhere is reflected.
        locationEnabled = CommonPrefs.getInstance().getBoolean(cameraShareLocationKey, true);

        setLocationState(locationEnabled);

        // A return from the WeChat share screen schedules wechatReturnTask 1.2 seconds later.
        // onPause cancels it, so it fires only if the fragment stays resumed.
        getHandler().removeCallbacks(wechatReturnTask);
        if (shareWechatEnabled && returnFromWechatShare) {
            getHandler().postDelayed(wechatReturnTask, 1200);
        }

        MLogger.info(TAG, " onResume  WechatShare=" + shareWechatEnabled + " mReturnFromShareWechat=" + returnFromWechatShare);
    }

    @Override
    public void onPause() {
        super.onPause();

        MLogger.info(TAG, "onPause");

        getHandler().removeCallbacks(wechatReturnTask);
    }

    @Override
    public void onStart() {
        super.onStart();

        MLogger.info(TAG, "onStart");
        // With no location yet, the persisted cache is tried before the builder below captures
        // locationInfo.
        if (locationInfo.msg == 0) {
            handlerNoReturnLocation();
        }

        // Registers a request builder with no title, sign or cover URL as the picture-in-picture
        // listener.
        LiveRequestBuilder requestBuilder = new LiveRequestBuilder(locationInfo, null, null, null).withRecorded(locationEnabled);
        ((MobileLivePictureInPicture) CoreManager.getCore(MobileLiveCore.class)).addPictureInPictureListener(requestBuilder);
    }

    @Override
    public void onStop() {
        super.onStop();
        MLogger.info(TAG, " onStop");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        MLogger.info(TAG, "requestCode=" + requestCode + " resultCode=" + resultCode);
        // A null data intent returns before both branches, so neither the upload nor the
        // goods-state update runs.
        if (data == null) {
            MLogger.info(TAG, "data = null");
            return;
        }
        // Request code 0 with uploadResultCode continues the start with an upload or auth request;
        // bindFailResultCode shows a bind failure toast.
        if (requestCode == 0) {
            if (resultCode == MobileLivePreview.uploadResultCode) {
                uploadOrRequestAnchor();
            } else if (resultCode == MobileLivePreview.bindFailResultCode) {
                toast(getString(R.string.mobile_live_bind_fail));
            }
        }
        if (requestCode == MobileLivePreview.businessRequestCode) {
            CoreManager.getCore(BusinessService.class).setGoodsState(CoreManager.getAuthCore().getUserId(), 1);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Saves both cover paths always, and the current title only when non-empty, for
        // getIntentData to restore.
        outState.putString(takePicLocalPathKey, photoLocalPath);
        outState.putString(takePicWebPathKey, mPhotoUrl);
        defaultTitle = titleInput.getText().toString();
        if (!StringUtils.isNullOrEmpty(defaultTitle)) {
            outState.putString(TITLE_KEY, defaultTitle);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unregisters the battery receiver. It also removes the global layout listener with the
        // API-appropriate method (removeOnGlobalLayoutListener from API 16).
        unregisterBatteryReveiver();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            rootLayout.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
        } else {
            rootLayout.getViewTreeObserver().removeGlobalOnLayoutListener(layoutListener);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Destroys the auth controller, cancels the pending debounce and tip tasks, and deletes
        // the local cover file.
        if (authPresenter != null) {
            authPresenter.destroy();
        }

        getHandler().removeCallbacks(resetCameraSwitchTask);
        getHandler().removeCallbacks(resetRecordToggleTask);
        getHandler().removeCallbacks(hideFreshmanTipsTask);

        if (!StringUtils.isNullOrEmpty(photoLocalPath)) {
            FileUtils.removeFile(photoLocalPath);
        }
        photoLocalPath = null;
        MLogger.info(TAG, "onDestroy ");
    }

    @Override
    public void onClick(View v) {
        if (v != null) {
            int id = v.getId();
            if (id == R.id.mobilelive_location) {
                // The location toggle is persisted before onLocationClick, which then shows a
                // 5-second tip and reports a stat.
                this.locationEnabled = !locationEnabled;
                CommonPrefs.getInstance().putBoolean(cameraShareLocationKey, locationEnabled);
                onLocationClick(true, 5);
            } else if (id == R.id.iv_portrait) {
                onPortraitClick(true);
            } else if (id == R.id.tv_nick) {
                onPortraitClick(false);
            } else if (id == R.id.start_live) {
                onStartLiveClick();
            } else if (id == R.id.share_sinaweibo) {
                onShareSinaClick();
            } else if (id == R.id.share_wechat_zone) {
                onShareWechatClick();
            } else if (id == R.id.share_wechat_friend) {
                onShareWeChatFriendClick();
            } else if (id == R.id.tv_mobile_live_agree_observe_rules) {
                onRulesClick();
            } else if (id == R.id.layout_game_select) {
                onGameSelectClick();
            }
            else if (id == R.id.scan_QR) {
                onScanQRClicked();
            }
        }
    }

    private void onGameSelectClick() {
        MLogger.info(TAG, "onGameSelectClick()");
        // The dialog is opened only from a LiveBaseActivity. The chosen game returns through
        // onScreenCapGameSelected.
        if (getActivity() instanceof LiveBaseActivity) {
            CoreManager.getCore(StatisticApi.class).reportLiveAction(CoreManager.getCore(IAuthCore.class).getUserId(),  "51301", "0031");

            LiveDialogManager dialogLinkManager = ((LiveBaseActivity) getActivity()).getDialogLinkManager();
            dialogLinkManager.showGameSelectListDialog();
        }
    }

    private void onScanQRClicked(){
        MLogger.info(TAG, "onScanQRClicked");

        // With no network only a toast appears. Otherwise the QR screen opens if camera permission
        // passes, and the stat is reported whether or not it passed.
        if (!NetworkUtils.isNetworkAvailable(getContext())) {

            toast(R.string.str_net_error_common);
        } else {
            if (checkCameraAuthToast()) {
                QRCodeFromYYPartnerActivity.navigateFrom(getActivity());

            }
            CoreManager.getCore(StatisticApi.class).reportLiveAction(CoreManager.getCore(IAuthCore.class).getUserId(),  "0201", "0002");
        }
    }

    /**
     * 横竖屏切换
     */
    private void onOrientationSwitchClick() {
        MLogger.info(TAG, "onOrientationSwitchClick()");
        // The stored flag is the target orientation: true when switching from portrait to
        // landscape.
        CommonPrefs.getInstance().putBoolean("mobile_live_is_landscape", getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT);
        MobileLiveVideoComponentBehavior behavior = getTemplate().findBehavior(MobileLiveVideoComponentBehavior.class);
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            if (behavior != null) {
                behavior.setCameraDisplayPortrait(true);
            }
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            if (behavior != null) {
                behavior.setCameraDisplayPortrait(false);
            }
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
    }

    /**
     * 录屏开关点击事件
     */
    private void onLiveSettingClick() {
        MLogger.info(TAG, "onLiveSettingClick()");
        // Ignores taps within 1.5 seconds of the previous toggle.
        if (!canToggleRecord) {
            // 录屏开关，避免快速点击
            return;
        }

        // Toggling hides the beginner tip at once and cancels its timed hide.
        if(freshmanTipsStub != null) {
            getHandler().removeCallbacks(hideFreshmanTipsTask);
            freshmanTipsStub.setVisibility(View.GONE);
        }

        canToggleRecord = false;
        getHandler().postDelayed(resetRecordToggleTask, 1500);

        // Turning record mode on reports a stat and shows the guide dialog the first time only.
        // Turning it off reports a different stat.
        if (!isRecordMode()) {
            LastChosenGame.setRecordMode(true);
            setRecordMode(true);

            CoreManager.getCore(StatisticApi.class).reportLiveAction(CoreManager.getCore(IAuthCore.class).getUserId(), "51301", "0025");

            boolean needGuide = CommonPrefs.getInstance().getBoolean("mobile_preview_capture_guide_for_beginner", true);
            if(needGuide) {
                showGuideForBeginner();

                CommonPrefs.getInstance().putBoolean("mobile_preview_capture_guide_for_beginner", false);
            }
        } else {
            LastChosenGame.setRecordMode(false);
            setRecordMode(false);

            CoreManager.getCore(StatisticApi.class).reportLiveAction(CoreManager.getCore(IAuthCore.class).getUserId(), "51301", "0026");
        }
    }

    private void showGuideForBeginner() {
        GuideDialogFragment dialog = new GuideDialogFragment();

        dialog.setLayoutId(R.layout.layout_live_guide_dialog);
        dialog.setClickViewId(R.id.btn_live_guide_dialog_ok);

        dialog.show(getFragmentManager(),"GuideDialogFragment");
    }

    private void onRulesClick() {
        MLogger.info(TAG, "onRulesClick()");
        if (!checkActivityValid()) {
            return;
        }

        CoreApiManager.getInstance().getApi(NavigationUtilApi.class).toJSSupportedWebView(getActivity(), getContent().getString(R.string.mobile_live_rules_url));
    }

    private void onBeautyEntranceClick() {
        MLogger.info(TAG, "onBeautyEntranceClick()");
        CoreManager.getCore(StatisticApi.class).reportLiveAction(CoreManager.getCore(IAuthCore.class).getUserId(), "51309", "0001");

        // Chooses between the filter-and-sticker component and the filter-only component based on
        // sticker support. It shows the component only if it is not already added, then registers
        // this fragment for visibility callbacks. Any Throwable is ignored.
        boolean stickerSupported = CoreManager.getCore(MobileLiveInviteList.class).isStickerSupported();
        try {
            ShowableComponent settingComponent;
            if (stickerSupported) {
                settingComponent = getTemplate().findComponent(MobileLiveFilterAndStickerComponent.class);
            } else {
                settingComponent = getTemplate().findComponent(MobileLiveFilterSelectComponent.class);
            }
            if (settingComponent != null && !((Fragment) settingComponent).isAdded()) {
                settingComponent.show(null);
                if (stickerSupported) {
                    ((MobileLiveFilterAndStickerComponent) settingComponent).setVisibilityListener(MobileLivePreview.this);
                } else {
                    ((MobileLiveFilterSelectComponent) settingComponent).setVisibilityListener(MobileLivePreview.this);
                }
            }
        } catch (Throwable e) {
            // 捕获下异常
        }
    }

    private void onBusinessEnterClick() {
        MLogger.info(TAG, "onBusinessEnterClick()");
        // The result returns to onActivityResult under businessRequestCode.
        CommonPrefs.getInstance().putBoolean(businessTipsKey, true);

        Intent intent = new Intent(getContext(), AnchorOprGoodsActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        this.startActivityForResult(intent, MobileLivePreview.businessRequestCode);
    }

    private void onTakePhotoClick() {
        MLogger.info(TAG, "onTakePhotoClick()");
        CoreManager.getCore(StatisticApi.class).reportLiveAction(CoreManager.getCore(IAuthCore.class).getUserId(), "1901", "0006");

        takePhotoFromCameraOrGallery();
    }

    /**
     * Toggles WeChat friend sharing. A stored mode of 2 becomes 0, and any other mode becomes 2,
     * which replaces moments (1) because only one WeChat mode is kept. The toggle requires the
     * simple auth check and share context.
     */
    private void onShareWeChatFriendClick() {
        MLogger.info(TAG, "onShareWeChatFriendClick()");

        if(!isAnchorSimpleAuthResultPass()){
            return;
        }

        if (hasShareParams) {
            int weChatShare = CommonPrefs.getInstance().getInt(cameraShareWechatKey, 0);
            // 微信好友和朋友圈不能同时设置
            if (weChatShare == 2) {
                setShareWechatBtnState(0);
                CommonPrefs.getInstance().putInt(cameraShareWechatKey, 0);
            } else {
                setShareWechatBtnState(2);
                CommonPrefs.getInstance().putInt(cameraShareWechatKey, 2);
                toast(R.string.mobile_live_preview_share_enable);
            }
            CoreManager.getCore(StatisticApi.class).reportLiveAction(CoreManager.getCore(IAuthCore.class).getUserId(), "51301", "0009");
        } else {
            getShareParamToast();
        }
    }

    /**
     * Toggles WeChat moments sharing. A stored mode of 1 becomes 0 and any other mode becomes 1.
     * Example: friend mode 2 becomes moments mode 1 in one tap.
     */
    private void onShareWechatClick() {
        MLogger.info(TAG, "onShareWechatClick()");
        if(!isAnchorSimpleAuthResultPass()){
            return;
        }
        if (hasShareParams) {
            int weChatShare = CommonPrefs.getInstance().getInt(cameraShareWechatKey, 0);
            // 微信好友和朋友圈不能同时设置
            if (weChatShare == 1) {
                setShareWechatBtnState(0);
                CommonPrefs.getInstance().putInt(cameraShareWechatKey, 0);
            } else {
                setShareWechatBtnState(1);
                CommonPrefs.getInstance().putInt(cameraShareWechatKey, 1);
                toast(R.string.mobile_live_preview_share_enable);
            }
            CoreManager.getCore(StatisticApi.class).reportLiveAction(CoreManager.getCore(IAuthCore.class).getUserId(), "51301", "0008");
        } else {
            getShareParamToast();
        }
    }

    /**
     * Toggles the stored Weibo share flag after the same auth and share-context checks, with a
     * toast when it is turned on.
     */
    private void onShareSinaClick() {
        MLogger.info(TAG, "onShareSinaClick()");
        if(!isAnchorSimpleAuthResultPass()){
            return;
        }
        if (hasShareParams) {
            if (CommonPrefs.getInstance().getBoolean(cameraShareWeiboKey, false)) {
                setShareWeiboBtnState(false);
                CommonPrefs.getInstance().putBoolean(cameraShareWeiboKey, false);
            } else {
                setShareWeiboBtnState(true);
                CommonPrefs.getInstance().putBoolean(cameraShareWeiboKey, true);
                toast(R.string.mobile_live_preview_share_enable);
            }
            CoreManager.getCore(StatisticApi.class).reportLiveAction(CoreManager.getCore(IAuthCore.class).getUserId(), "51301", "0007");
        } else {
            getShareParamToast();
        }
    }

    private void onStartLiveClick() {
        MLogger.info(TAG, "onStartLiveSilent()");

        IAuthCore iAuthCore = CoreManager.getAuthCore();
        // Not logged in: opens the login screen if the navigation API exists, and the start stops
        // either way.
        if(iAuthCore == null || ((iAuthCore != null) && !iAuthCore.isLogined())) {
            NavigationUtilApi api = CoreApiManager.getInstance().getApi(NavigationUtilApi.class);
            if(null == api) {
                return;
            } else {
                api.toLogin(getActivity(), true, false);
                StatisticCodes.StatisticReporter.reportEvent("0101", "0005");
                return;
            }
        }
        /**屏幕录制需要选择游戏*/
        if (selectedGame == null) {
            // Without a chosen game the selector opens and the start ends; the anchor must press
            // start again after onScreenCapGameSelected.
            onGameSelectClick();
            return;
        }

        ((MediaControl) CoreManager.getMediaCore()).setLiveConfigType(LiveConfig.Type.SINGLE);
        LastChosenGame.setStartLiveFlag(false);

        if (!isAnchorSimpleAuthResultPass()) {
            return;
        }

        // The current orientation is recorded in two preferences and in the activity intent before
        // the start continues.
        CommonPrefs.getInstance().putBoolean("mobile_live_current_live_is_landscape", getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE);
        CommonPrefs.getInstance().putBoolean("mobile_live_is_landscape", getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE);
        getActivity().getIntent().putExtra(landscapeLiveKey, getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE);
        KeyboardUtils.hideKeyboard(getActivity());

        // Record mode is forced on if it was off when start is pressed.
        if (!isRecordMode()) {
            MLogger.error(TAG, "start live but is not recordMode");
            setRecordMode(true);
        }

        // On API 21 and above, MediaProjection consent is requested when the activity intent lacks
        // video_record_permission, and live start does not happen here in that case. The request
        // goes through the activity, so its result reaches the activity rather than this
        // fragment's onActivityResult.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && !isRequestRecordPermission()) {
            requestRecordPermission(recordPermissionRequestCode);

            CoreManager.getCore(StatisticApi.class).reportLiveAction(CoreManager.getCore(IAuthCore.class).getUserId(),"51301", "0027");
        } else {
            startLive();
        }

        // Reports whether a custom title was entered and that start was pressed. These stats run
        // even when consent was requested instead of starting.
        if (titleInput.length() > 0) {
            CoreManager.getCore(StatisticApi.class).reportLiveAction(CoreManager.getCore(IAuthCore.class).getUserId(), "0201", "0005");
        }
        CoreManager.getCore(StatisticApi.class).reportLiveAction(CoreManager.getCore(IAuthCore.class).getUserId(), "0201", "0006");
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void requestRecordPermission(int requestCode) {
        // Launches the system screen-capture consent screen through the activity.
        MediaProjectionManager projectionManager =
                (MediaProjectionManager) getActivity().getSystemService(Context.MEDIA_PROJECTION_SERVICE);
        getActivity().startActivityForResult(projectionManager.createScreenCaptureIntent(), requestCode);
    }

    private void setRecordMode(boolean enabled) {
        // Below API 21 record mode is left unchanged and no UI changes happen.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            MLogger.info(TAG, "screen capture is not enabled");
            return;
        } else {
            MLogger.info(TAG, "set record mode: %b", enabled);

            LastChosenGame.setRecordEnabled(enabled);
            LastChosenGame.setRecordMode(enabled);

            // The video behaviour may be missing when there is no template; the camera and record
            // calls below are then skipped.
            MobileLiveVideoComponentBehavior behavior = (getTemplate() != null) ? getTemplate().findBehavior(MobileLiveVideoComponentBehavior.class) : null;
            if (enabled) {
                gameSelectLayout .setVisibility(View.VISIBLE);
                // The record-mode tip is shown only the first time, tracked by its own preference.
                boolean showBackLiveTips = CommonPrefs.getInstance().getBoolean("mobile_preview_back_live_tips", false);
                if (!showBackLiveTips && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    showScreenCaptureFreshmanTips(true);
                    CommonPrefs.getInstance().putBoolean("mobile_preview_back_live_tips", true);
                }

                startLiveButton.setText(getResources().getString(R.string.screen_capture_start_live));
                // Entering record mode clears any stickers and the dynamic texture, and cancels an
                // active face sticker.
                boolean hasAnyStickers = !((MobileLiveSeatQueue) CoreManager.getCore(MobileLiveInviteList.class)).getStickerList().isEmpty();
                if (hasAnyStickers) {
                    ((MobileLiveSeatQueue) CoreManager.getCore(MobileLiveInviteList.class)).clearStickers();
                    if (getTemplate() != null && getTemplate().findBehavior(MobileLiveVideoComponentBehavior.class) != null) {
                        getTemplate().findBehavior(MobileLiveVideoComponentBehavior.class).setDynamicTexture(null);
                    }
                }

                boolean faceStickerActive = ((MobileLiveSeatQueue) CoreManager.getCore(MobileLiveInviteList.class)).isFaceStickerActive();
                if (faceStickerActive) {
                    CoreManager.notifyClients(IMobileLiveStickerClient.class, "cancelFaceSticker");
                }

                // Record mode forces the front camera through onCameraSwitchClick, which is
                // subject to its 1.5-second debounce.
                if (behavior != null) {
                    if (!isFrontCamera) {
                        onCameraSwitchClick();
                    }
                    behavior.showRecord(false);
                }
            } else {
                // Leaving record mode hides the game selector and tells the video behaviour to
                // show the camera.
                gameSelectLayout .setVisibility(View.GONE);
                startLiveButton.setText(getResources().getString(R.string.screen_capture_start_live));
                if (behavior != null) {
                    behavior.showCamera(false);
                }
            }
            showRecordBg(enabled);
        }
    }

    private void showRecordBg(boolean visiable) {
    }

    private boolean isRecordMode() {
        return LastChosenGame.isRecordMode();
    }

    /**
     * Reads the boolean extra from the activity intent. A missing extra counts as false, which
     * makes onStartLiveClick request consent on API 21 and above.
     */
    private boolean isRequestRecordPermission() {
        return getActivity().getIntent().getBooleanExtra("video_record_permission", false);
    }

    private void setScreenOrientation(int ori) {
        MLogger.info(TAG, "set screen orientation: %d", ori);
        boolean portrait = ori == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT ? true : false;
        MobileLiveVideoComponentBehavior behavior = getTemplate().findBehavior(MobileLiveVideoComponentBehavior.class);
        if (behavior != null) {
            behavior.setCameraDisplayPortrait(portrait);
        }
    }

    private void onCameraSwitchClick() {
        MLogger.info(TAG, "onCameraSwitchClick()");
        // Ignores taps within 1.5 seconds of the last switch.
        if (!canSwitchCamera) {
            return;
        }
        canSwitchCamera = false;
        getHandler().postDelayed(resetCameraSwitchTask, 1500);

        if (!isFrontCamera) {
            isFrontCamera = true;
        } else {
            isFrontCamera = false;
        }
        // The new facing is written to the activity intent and to preferences before the camera
        // actually switches.
        getActivity().getIntent().putExtra("is_camera_front", isFrontCamera);
        CommonPrefs.getInstance().putBoolean(MobileLiveConstants.CAMERA_FACING_KEY, isFrontCamera);

        switchCamera();
    }

    private void onQuitClick() {
        MLogger.info(TAG, "onQuitClick()");

        //finish activity
        getActivity().finish();

        // The activity is finished first, then a stat is reported and the connector state is
        // reset.
        CoreManager.getCore(StatisticApi.class).reportLiveAction(CoreManager.getCore(IAuthCore.class).getUserId(), "51301", "0003");
        CoreManager.getCore(YyConnectorApi.class).reset();
    }

    /**
     * 定位开关点击事件
     */
    private void onLocationClick(boolean isTipShow, int time) {
        // Location on but city unknown: on a user tap the attempt counter rises, and exactly the
        // third attempt shows the permission dialog. A new location request is then sent, and the
        // return skips the stat below.
        if (locationEnabled) {
            if (TextUtils.isEmpty(mCity)) {
                if (isTipShow) {
                    checkLocationTimes++;
                    CommonPrefs.getInstance().putInt(checkLocationTimesKey, checkLocationTimes);
                    if (checkLocationTimes == maxLocationCheckTimes) {
                        String msg = getString(R.string.mobile_live_location_open_fail);
                        showNoPermissionDialog(msg);
                    }
                }
                locationTaskId = ImIdGenerator.getInstance().nextId();
                CoreManager.getCore(LocationService.class).init();
                CoreApiManager.getInstance().getApi(LocationApi.class).getRealRecentLocation(locationTaskId, 0);
                return;
            } else {
                // With a city known the counter is saved as the maximum, so the failure dialog is
                // not shown later, and the view shows the city with the open icon.
                checkLocationTimes = maxLocationCheckTimes;
                CommonPrefs.getInstance().putInt(checkLocationTimesKey, checkLocationTimes);
                locationView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.mobilelive_location_open, 0, 0, 0);
                locationView.setText(mCity);
                locationView.setBackgroundResource(R.drawable.bg_mobile_live_preview_location);
                locationTipView.setVisibility(View.INVISIBLE);
            }
        } else {
            locationView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.mobilelive_location_close, 0, 0, 0);
            locationView.setText("");
            locationView.setBackgroundDrawable(null);
            boolean showLocationPermissionToast = locationEnabled && TextUtils.isEmpty(mCity);
            if (showLocationPermissionToast) {
                locationEnabled = false;
                CommonPrefs.getInstance().putBoolean(cameraShareLocationKey, locationEnabled);
                toast(R.string.mobilelive_location_no_permission, Toast.LENGTH_LONG);
            }
            // Location off: the tip stays visible for time seconds; time 5 posts the hide after
            // 5000 ms.
            locationTipView.setVisibility(View.VISIBLE);
            getHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (locationTipView != null) {
                        locationTipView.setVisibility(View.INVISIBLE);
                    }
                }
            }, time * 1000);
        }
        if(isTipShow) {
            CoreManager.getCore(StatisticApi.class).reportLiveAction(
                    CoreManager.getCore(IAuthCore.class).getUserId(),
                    "51301",
                    "0013"
            );
        }
    }

    private void onPortraitClick(boolean isPortrait) {
        NavigationUtilApi api = CoreApiManager.getInstance().getApi(NavigationUtilApi.class);
        if(null != api) {
            IAuthCore authInfo = CoreManager.getAuthCore();
            // Not logged in opens login; logged in opens the user's own profile. Nothing opens
            // without the navigation API, yet the stat below is still reported.
            if(authInfo == null || ((authInfo != null) && !authInfo.isLogined())) {
                api.toLogin(getActivity(), true, false);
                StatisticCodes.StatisticReporter.reportEvent("0101", isPortrait ? "0003" : "0004");
            }else {
                long uid =  CoreManager.getAuthCore().getUserId();
                api.toProfile(getActivity(),uid, 0);
            }
        }

        // 头像 / 昵称点击上报
        CoreManager.getCore(StatisticApi.class).reportLiveAction(CoreManager.getCore(IAuthCore.class).getUserId(), "0201", "0004");
    }

    private void unregisterBatteryReveiver() {
        try {
            // The registered flag keeps register and unregister from repeating. Errors are logged
            // rather than thrown.
            if (batteryReceiverRegistered) {
                getContext().unregisterReceiver(batteryReceiver);
                batteryReceiverRegistered = false;
            }
        } catch (Throwable e) {
            MLogger.error(this, e);
        }
    }

    private void registerBatteryReveiver() {
        try {
            if (!batteryReceiverRegistered) {
                IntentFilter batteryIntentFilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
                getContext().registerReceiver(batteryReceiver, batteryIntentFilter);
                batteryReceiverRegistered = true;
            }
        } catch (Throwable e) {
            MLogger.error(this, e);
        }
    }

    /**
     * 一年内保存的封面照片url直接使用缓存
     */
    private void initCoverImg() {
        // Example: a cover saved 100 hours ago gives an interval of 100 (integer division by 3 600
        // 000 ms), which is below 8760 hours, so the cached URL is used.
        long coverImgSaveTime = UidPref.forUid(CoreManager.getAuthCore().getUserId())
                .getLong(MobileLiveConstants.COVER_IMG_SAVE_TIME_KEY);
        long nowTime = System.currentTimeMillis();

        long timeInterval = (nowTime - coverImgSaveTime) / (1000 * 60 * 60);
        MLogger.info(TAG, "timeInterval = " + timeInterval);
        if (timeInterval < coverCacheHours) {
            mPhotoUrl = UidPref.forUid(CoreManager.getAuthCore().getUserId()).getString(MobileLiveConstants.COVER_IMG_URL_KEY);
            MLogger.info(TAG, "cover mPhotoUrl = " + mPhotoUrl);
        }
    }

    @CoreEvent(clientClass = ILocationClient.class)
    public void onReceiveLocation(long taskId, LocationCache dlr) {
        MLogger.info(TAG, " mGetLSBTaskId=" + locationTaskId + " taskId=" + taskId);
        // Only the reply to the newest request, matched by task id, is used, and a null cache is
        // ignored.
        if (taskId == locationTaskId) {
            if (dlr != null) {
                handlerLocationInfo(dlr);
            }
        }
    }

    /**
     *
     * @param requestId the request id you gave in request action.
     * @param userInfo  user info if you require
     * @param fromNet  whether the user info results is from server.
     */
    @CoreEvent(clientClass = IUserClient.class)
    public void onRequestDetailUserInfo(long requestId, UserInfo userInfo, boolean fromNet, CoreError coreError) {
        // Only the logged-in user's info updates the nickname. The UI is refreshed for every
        // event.
        if (userInfo != null && CoreManager.getAuthCore().getUserId() == userInfo.userId) {
            MLogger.info(TAG, "camera onRequestDetailUserInfo info=" + (userInfo == null ? " is null" : userInfo.userId));
            this.userInfo = userInfo;
            // 有认证信息时优先显示认证信息
            nickName = TextUtils.isEmpty(userInfo.reserve1) ? userInfo.nickName : userInfo.reserve1;
        }
        updateUserUI();
    }

    @CoreEvent(clientClass = IUserClient.class)
    public void onUploadPortrait(String headUrl, Map<String, String> reqParams, RequestError errorInfo) {
        // The UI is refreshed only when the portrait upload has no error.
        if (errorInfo == null) {
            updateUserUI();
        }
    }

    @CoreEvent(clientClass = IMobileLiveClient.class)
    public void onAnchorStartPredict(int result) {
        MLogger.info(TAG, "onAnchorStartPredict/ result= " + result);
    }

    @CoreEvent(clientClass = IMobileLiveClient.class)
    public void onUpdateRecordUI() {
        showRecordBg(isRecordMode());
    }

    @CoreEvent(clientClass = IMobileLiveClient.class)
    public void onAnchorAbandonPredict(int result) {
        MLogger.info(TAG, " onAnchorAbandonPredict/ result= " + result);
    }

    @CoreEvent(clientClass = IMobileLiveClient.class)
    public void onStartLiveNotify() {
        // An external start notification runs the same path as the start button's final step.
        startLive();
        return;
    }

    @CoreEvent(clientClass = IMobileLiveClient.class)
    public void onGetPermissionToRTMP() {
        QRCodeFromYYPartnerActivity.navigateFrom(getActivity());
        return;
    }

    @Override
    public void onNotify(NotifyInfo notifyInfo) {
        // For notifications of type 1 with skip type 8, the id after the last slash is compared
        // with the current preview. Example: a link ending in "/42" while previewId is 42 is
        // dropped. Other notifications, and parse failures, go to the superclass.
        if (notifyInfo.type == 1 && notifyInfo.skiptype == 8) {
            try {
                int index = notifyInfo.skiplink.lastIndexOf("/");
                String temp = notifyInfo.skiplink.substring(index + 1);
                long previewId = Long.valueOf(temp);
                MLogger.info(TAG, "onNotify/ mPreviewId= " + this.previewId + " previewId=" + previewId);
                if (this.previewId == previewId)
                    return;
            } catch (Exception e) {
                MLogger.error(this, e);
            }
        }
        super.onNotify(notifyInfo);
    }

    @CoreEvent(clientClass = IMobileLiveClient.class)
    public void onAnchorQueryPredict(final int result, long previewId, final String title) {
        MLogger.info(TAG, "onAnchorQueryPredict/ result= " + result + " previewId=" + previewId + " title=" + title);
        // Any result other than 0 leaves previewId at -1. On success the title is shown,
        // predictTitle is stored, and a dialog 500 ms later asks whether to go live with the
        // preview.
        this.previewId = -1;
        if (result == 0) {
            if (titleInput != null) {
                titleInput.setText(title);
            }
            predictTitle = title;
            this.previewId = previewId;

            getHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    final DialogLinkManager dialog = new DialogLinkManager(getContext());
                    if (dialog != null) {
                        dialog.showOkCancelDialog("是否开播预告直播？如放弃，预告将被取消。", "预告开播", "放弃预告", false, new DialogLinkManager.OkCancelDialogListener() {

                            @Override
                            public void onOk() {
                                dialog.dismissDialog();
                                // Accepting locks the title to predictTitle. Cancelling abandons
                                // the preview, clears its id and title, and leaves the title
                                // editable.
                                titleEditable = false;
                            }

                            @Override
                            public void onCancel() {
                                dialog.dismissDialog();
                                titleEditable = true;
                                CoreManager.getCore(MobileLiveCore.class).abandonPredict(MobileLivePreview.this.previewId);
                                MobileLivePreview.this.previewId = -1;
                                predictTitle = null;
                                if (titleInput != null) {
                                    titleInput.setText(null);
                                }
                            }
                        });
                    }
                }
            }, 500);
        }
    }

    @CoreEvent(clientClass = IMobileLiveClient.class)
    public void onGetUserLiveContext(long result, long channelId, long subChannelId, long timestamp) {
        MLogger.info(TAG, "onGetUserLiveContext/result=" + result + " cid =" + channelId + " sid=" + subChannelId
                + " ts=" + timestamp);
        // Share context needs result 0 and both ids positive. Only channelId is kept; it becomes
        // channelSid and the timestamp is used in shares.
        if (result == 0 && channelId > 0 && subChannelId > 0) {

            hasShareParams = true;

            sessionTimestamp = timestamp;
            channelSid = channelId;

            if (DeviceUtil.canShare(getContext())) {
                int mode = CommonPrefs.getInstance().getInt(cameraShareWechatKey, 0);
                setShareWechatBtnState(mode);
            }
            setShareWeiboBtnState(CommonPrefs.getInstance().getBoolean(cameraShareWeiboKey, false));
        } else {
            hasShareParams = false;
        }
    }

    @CoreEvent(clientClass = IMobileLiveClient.class)
    public void onGetAnchorSimpleAuth(int status) {
        MLogger.info(TAG, "onGetAnchorSimpleAuth: " + status);
        this.simpleAuthResult = status;
    }

    private boolean isAnchorSimpleAuthResultPass() {
        // Statuses 2, 7 and 8 fail. A synthetic AnchorAuthResult with that status goes to the
        // controller's component, if any, and false is returned; every other status passes.
        if (simpleAuthResult == 2 || simpleAuthResult == 7 || simpleAuthResult == 8) {
            if (authPresenter.getComponent() != null) {
                AnchorAuthResult authResult = new AnchorAuthResult((int) simpleAuthResult, 0, "", "", 0);
                authPresenter.getComponent().onAuthResult(authResult);
            }
            MLogger.info(TAG, "isAnchorSimpleAuthResultPass: false");
            return false;
        } else {
            MLogger.info(TAG, "isAnchorSimpleAuthResultPass: true");
            return true;
        }
    }

    public void startLive() {
        try {
            if (CoreManager.getCore(MobileLiveMusicManager.class) != null) {
                CoreManager.getCore(MobileLiveMusicManager.class).setMusicEnabled(false);
            }
            // Reposting replaces a pending task, so several calls within 500 ms run startLiveTask
            // once. Music is disabled first, and the stats are reported for each call.
            getHandler().removeCallbacks(this.startLiveTask);
            getHandler().postDelayed(this.startLiveTask, 500);
        } catch (Exception e) {
            MLogger.error(this, "startlive:" + e);
        }
        CoreManager.getCore(StatisticApi.class).reportLiveAction(CoreManager.getCore(IAuthCore.class).getUserId(),"51301", "0004");
        CoreManager.getCore(StatisticApi.class).reportLiveAction(CoreManager.getCore(IAuthCore.class).getUserId(), "51301", isFrontCamera ? "0005" : "0006");
        if (CommonPrefs.getInstance().getBoolean(cameraShareWeiboKey, false)) {
            CoreManager.getCore(StatisticApi.class).reportLiveAction(CoreManager.getCore(IAuthCore.class).getUserId(),"51301", "0010");
        }
        int weChatShare = CommonPrefs.getInstance().getInt(cameraShareWechatKey, 0);
        if (weChatShare == 1) {
            CoreManager.getCore(StatisticApi.class).reportLiveAction(CoreManager.getCore(IAuthCore.class).getUserId(),"51301", "0011");
        } else if (weChatShare == 2) {
            CoreManager.getCore(StatisticApi.class).reportLiveAction(CoreManager.getCore(IAuthCore.class).getUserId(), "51301", "0012");
        }
    }

    public void uploadPicture() {
        MLogger.info(TAG, "mPhotoLocalUrl=" + photoLocalPath);
        try {
            if (!StringUtils.isNullOrEmpty(photoLocalPath)) {
                // Example: path "/a/b/c.jpg" with directory "/a/b" gives the name "c.jpg", which
                // is used to request an upload token. An empty path or an exception goes straight
                // to the auth request.
                String pathRoot = FileUtils.getDirOfFilePath(photoLocalPath);
                String mTempFileName = photoLocalPath.substring(pathRoot.length() + 1, photoLocalPath.length());
                CoreManager.getCore(MobileLiveCore.class).requestBs2Token(mTempFileName);
                return;
            } else {
                MLogger.info(TAG, "mPhotoLocalUrl = null");
            }
        } catch (Exception e) {
            MLogger.error(TAG, e);
        }
        requestAnchorAuthReq();
    }

    @CoreEvent(clientClass = IMobileLiveClient.class)
    public void onGetBs2TokenRsp(int result, long expireTime, String token) {
        MLogger.info(TAG, "onGetBs2TokenRsp result=" + result + " len=" + expireTime);
        // With a token and an existing file the photo is uploaded and the answer arrives in
        // onUploadPhotoRsp. Any failure here skips the upload and requests auth directly.
        if (result == 0) {
            final MobileLivePhotoInfo livePhoto = new MobileLivePhotoInfo();
            try {
                File tmpFile = new File(photoLocalPath);
                if (tmpFile != null && tmpFile.exists()) {
                    livePhoto.photoFile = tmpFile;
                } else {
                    MLogger.debug(this, "tempFile is null");
                    requestAnchorAuthReq();
                    return;
                }
                livePhoto.token = token;
                CoreManager.getCore(MobileLiveCore.class).uploadLivePhoto(livePhoto);
                return;
            } catch (Exception e) {
                MLogger.error(this, e);
            }
        }
        requestAnchorAuthReq();
    }

    @CoreEvent(clientClass = IMobileLiveClient.class)
    public void onUploadPhotoRsp(int result, String webUrl) {
        MLogger.info(TAG, "onUploadPhotoRsp result=" + result + " mRetryTime web url=" + webUrl + " local path="
                + photoLocalPath);
        // Only a successful upload replaces the cover URL. The auth request follows in either
        // case.
        if (result == 0) {
            mPhotoUrl = webUrl;
        }
        requestAnchorAuthReq();
    }

    @Override
    public void wechatShareResult(int result) {
        MLogger.info(TAG, "wechatShareResult=" + result);
        // Clearing the flag first stops wechatReturnTask from starting a second time. Result 0
        // also marks sharing as done.
        returnFromWechatShare = false;
        uploadOrRequestAnchor();
        startCountdown();

        if (result == 0) {
            CoreManager.getCore(MobileLiveCore.class).setShareEnabled(true);
        }
    }

    private void startCountdown() {
        // Adds the countdown component and hides this preview. Nothing happens when the host is
        // not a MobileLiveComponentHostBase.
        MobileLiveComponentHostBase component = getPreviewControlIfExist();
        if (component != null) {
            component.addComponent("MobileLiveCountdown", MobileLiveCountdown.newInstance());
            component.setComponentVisible("MobileLivePreview", false);
        }
    }

    @Override
    public void weiboAuthResult(int result) {
        MLogger.info(TAG, "weiboAuthResult=" + result);
        // When WeChat is also enabled, the start is left to wechatShareResult so the countdown and
        // upload run once.
        weiboAuthPending = false;
        if (!shareWechatEnabled) {
            startCountdown();
            uploadOrRequestAnchor();
        }

        if (result == 0) {
            CoreManager.getCore(MobileLiveCore.class).setShareEnabled(true);
        }
    }

    private void resetUI() {
        // Removes the countdown and other components, shows the preview again and restores the
        // start button.
        MobileLiveComponentHostBase component = getPreviewControlIfExist();
        if (component != null) {
            component.removeComponent("MobileLiveCountdown");
            component.removeOtherComponents();
            component.setComponentVisible("MobileLivePreview", true);
        }
        setStartLiveEnable();
    }

    private MobileLiveComponentHostBase getPreviewControlIfExist() {
        if (getTemplate() != null && getTemplate().getComponentHost() != null && getTemplate().getComponentHost() instanceof MobileLiveComponentHostBase) {
            return (MobileLiveComponentHostBase) getTemplate().getComponentHost();
        } else {
            MLogger.info(TAG, "getPreviewControlIfExist return null");
            return null;
        }
    }

    private void showNoPermissionDialog(String msg) {
        // Below Android M the dialog only offers OK. From M onward OK opens the app's permission
        // settings.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            getLinkDialogManager().showOkDialog(msg, false, false, new DialogLinkManager.OkDialogListener() {
                @Override
                public void onOk() {
                }
            });
        } else {
            getLinkDialogManager().showOkCancelDialog(msg, "去开启", "取消", false, new DialogLinkManager.OkCancelDialogListener() {

                @Override
                public void onCancel() {
                }

                @Override
                public void onOk() {
                    DeviceUtil.openPermissionSettings(getActivity());
                }
            });
        }
    }

    /**
     * Opens the default camera and writes its parameters back. Any exception means unusable. The
     * camera is released whether or not the check succeeded.
     */
    public static boolean cameraIsCanUse() {
        boolean isCanUse = true;
        Camera mCamera = null;
        try {
            mCamera = Camera.open();
            Camera.Parameters mParameters = mCamera.getParameters();
            mCamera.setParameters(mParameters);
        } catch (Exception e) {
            isCanUse = false;
        }

        if (mCamera != null) {
            try {
                mCamera.release();
            } catch (Exception e) {
                e.printStackTrace();
                return isCanUse;
            }
        }
        return isCanUse;
    }

    private boolean checkCameraAuthToast() {
        boolean authResult = CoreManager.getCore(MobileLiveCore.class).hasCameraPermission();
        if (!authResult) {
            String errorMsg = getString(R.string.mobile_live_camera_open_fail);
            showNoPermissionDialog(errorMsg);
        }
        return authResult;
    }

    private boolean checkAudioPermissionToast() {
        boolean authResult = true;
        if (!CoreManager.getCore(MobileLiveCore.class).hasRecordPermission()) {
            authResult = false;
            String msgTxt = getString(R.string.mobile_live_record_open_fail);
            showNoPermissionDialog(msgTxt);
            MLogger.info(TAG, "dev mRecordAuth " + msgTxt);
        }
        return authResult;
    }

    private void uploadOrRequestAnchor() {
        // A local cover path means upload first; otherwise the auth request goes out directly.
        if (!StringUtils.isNullOrEmpty(photoLocalPath)) {
            uploadPicture();
        } else {
            requestAnchorAuthReq();
        }

    }

    private void requestAnchorAuthReq() {
        final String title = titleInput.getText().toString().trim();
        String sign = "";
        String finalTitle = "";
        // An empty trimmed title or one with high-sensitivity words is replaced by the default
        // title and leaves sStatusText empty. Otherwise the title is used and saved as sStatusText
        // for onAuthSuccess to persist.
        if (title == null || title.length() <= 0) {
            finalTitle = getDefaultTitle();
            MobileLiveCoreImpl.sStatusText = "";
        } else {
            // 判断标题是否包含敏感词汇，如果包含替换为默认标题
            if (CoreManager.getCore(ISensitiveWordsCore.class).containHighSensitiveWord(title)) {
                MLogger.info("containHighSensitiveWord", title);
                finalTitle = getDefaultTitle();
                MobileLiveCoreImpl.sStatusText = "";
            } else {
                finalTitle = title;
                MobileLiveCoreImpl.sStatusText = title;
            }

        }

        MLogger.info(TAG, "requestAnchorAuthReq/ LocaltionInfo.errorCode=" + locationInfo.errorCode + " msg=" + locationInfo.msg);
        // The persisted location cache is tried when no live location has arrived.
        if (locationInfo.msg == 0) {
            handlerNoReturnLocation();
        }
        CoreManager.getCore(MobileLivePrefs.class).setSettingName(mPhotoUrl);
        // The request carries location, title, an empty sign, the cover URL, the location switch
        // and the activity's fromKey and fromValue extras.
        LiveRequestBuilder requestBuilder = new LiveRequestBuilder(locationInfo, finalTitle, sign, mPhotoUrl).withRecorded(locationEnabled).withTag(getActivity().getIntent().getStringExtra("fromKey"), getActivity().getIntent().getStringExtra("fromValue"));

        boolean isRecordMode = isRecordMode();

        // Record mode sets autoStart on the request.
        if (isRecordMode) {
            requestBuilder.autoStart = true;
        }

        authPresenter.requestAuth(requestBuilder);
    }

    private String getDefaultTitle() {
        String finalTitle = "";
        try {
            if (nickName != null && nickName.length() > 0) {
                // Example: a 12-character nickname gives its first 9 characters plus "...正在直播". An
                // 11-character nickname is used whole before "正在直播". An empty nickname gives
                // "正在直播" alone.
                if (nickName.length() > 11) {
                    finalTitle = nickName.substring(0, 9) + "...正在直播";
                } else {
                    finalTitle = nickName + "正在直播";
                }
            } else {
                finalTitle = "正在直播";
            }
            defaultTitle = finalTitle;
        } catch (Exception e) {
            MLogger.error(this, e);
        }
        return finalTitle;
    }

    public void onAuthSuccess() {
        // The preview title becomes the channel name only when a preview exists and the anchor
        // accepted it (onOk sets titleEditable to false).
        if (previewId != -1 && !titleEditable) {
            CoreManager.getCore(MobileLiveCore.class).startPredict(previewId, programId);
        }
        CoreManager.getCore(MobileLiveCore.class).setTitleEditable(titleEditable);

        // 照片上传统计
        if (!EmptyUtils.empty(mPhotoUrl)) {
            CoreManager.getCore(StatisticApi.class).reportLiveAction(CoreManager.getCore(IAuthCore.class).getUserId(), "1901", "0008");
        }

        // The bitrate stat is reported when the stored level is 2, which is also the default when
        // none is stored.
        if (CommonPrefs.getInstance().getInt("pref_live_bitrate_level", 2) == 2) {
            Property property = new Property();
            property.putString("key1", String.valueOf(channelSid));

            CoreManager.getCore(StatisticApi.class).reportObjectStat(CoreManager.getCore(IAuthCore.class).getUserId(), "51302", "0009", property);
        }
        // Share records go out only for the platforms that startLiveTask actually enabled.
        sendShareRecordReq();

        // Persisting the title here means only successfully authorized titles are restored by
        // initData; a default title is stored as empty.
        CommonPrefs.getInstance().putString(MobileLivePreview.lastTitleKey, MobileLiveCoreImpl.sStatusText);
    }

    private void sendShareRecordReq() {
        if (shareWeiboEnabled) {
            // Weibo needs both the run-time flag and the stored preference. WeChat uses the stored
            // mode, with 1 for moments and 2 for friend.
            if (CommonPrefs.getInstance().getBoolean(cameraShareWeiboKey, false)) {
                long uid = CoreManager.getAuthCore().getUserId();
                CoreManager.getCore(MobileLiveCore.class).sendShareRecord(programId, channelSid, 0, uid, uid,
                        ShareSDKModel.SharePlatform.Sina_Weibo.getPlatformName());
            }
        }

        if (shareWechatEnabled) {
            int weChatShare = CommonPrefs.getInstance().getInt(cameraShareWechatKey, 0);
            long uid = CoreManager.getAuthCore().getUserId();
            if (weChatShare == 1) {
                CoreManager.getCore(MobileLiveCore.class).sendShareRecord(programId, channelSid, 0, uid, uid,
                        ShareSDKModel.SharePlatform.WechatMoments.getPlatformName());
            } else if (weChatShare == 2) {
                CoreManager.getCore(MobileLiveCore.class).sendShareRecord(programId, channelSid, 0, uid, uid,
                        ShareSDKModel.SharePlatform.Wechat.getPlatformName());
            }
        }
    }

    private void setShareWeiboBtnState(boolean isChoosed) {
    }

    private void getShareParamToast() {
        toast("未绑定频道号，暂时不能分享");
    }

    private void setShareWechatBtnState(int state) {
        // 0 不分享 1朋友圈 2微信好友
    }

    private void takePhotoFromCameraOrGallery() {
        // Opens the photo picker for photoPickRequestCode, passing whether the screen is
        // landscape. The simple auth check must pass first.
        if (!isAnchorSimpleAuthResultPass()) {
            return;
        }

        CoreApiManager.getInstance().getApi(NavigationUtilApi.class).toPhotoPickActivityForResult(getContext(), true, getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE, photoPickRequestCode);
    }

    protected void setSelectAll() {
        if (titleInput == null) {
            return;
        }
        // Acts only after the smart icon was clicked and while the edit box is in select-all mode.
        if (titleSelectAllPending && titleInput.isSelectAll()) {
            Selection.selectAll(titleInput.getText());
        }
    }

    protected void resetSelectAll() {
        if (titleInput == null) {
            return;
        }
        if (titleSelectAllPending && titleInput.isSelectAll()) {
            titleInput.setSelectAll(false);
        }
    }

    /**
     * Runs on every title change and click. When titleEditable is false, which only onOk of the
     * preview dialog sets, the title is reverted to predictTitle 50 ms later. Reposting replaces
     * any pending revert, so a burst of edits yields one.
     */
    private synchronized void handlerEditTitle() {
        if (!titleEditable) {
            MLogger.info(TAG, "title can not edit...");
            getHandler().removeCallbacks(titleRestoreTask);
            getHandler().postDelayed(titleRestoreTask, 50);
        }
    }

    /**
     * 初始化定位样式
     *
     * @param locationEnabled
     */
    private void setLocationState(boolean locationEnabled) {
        // Shows the city with the open style only when location is on and a city is known;
        // otherwise it shows the closed style with empty text.
        if (locationEnabled && !TextUtils.isEmpty(mCity)) {
            locationView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.mobilelive_location_open, 0, 0, 0);
            locationView.setText(mCity);
            locationView.setBackgroundResource(R.drawable.bg_mobile_live_preview_location);
        } else {
            locationView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.mobilelive_location_close, 0, 0, 0);
            locationView.setText("");
            locationView.setBackgroundDrawable(null);
        }
    }

    private void switchCamera() {
        // YYCamera switches itself. Otherwise the video behaviour switches to the new facing.
        // Either way the core is told the current facing.
        if (CoreManager.getMediaCore().isUsingYYCamera()) {
            YYCamera.getInstance().switchCamera();
        } else {
            MobileLiveVideoComponentBehavior behavior = getTemplate().findBehavior(MobileLiveVideoComponentBehavior.class);
            if (behavior != null) {
                behavior.switchCamera(isFrontCamera);
            }
        }

        CoreManager.getCore(MobileLiveCore.class).setCameraFacingFront(isFrontCamera);
    }

    @Override
    public void onOrientationChanged(boolean isLandscape) {
        super.onOrientationChanged(isLandscape);
        MLogger.info(TAG, "onConfigurationChanged");
        // Stores the orientation for the keyboard logic and resets the title style in landscape. A
        // stat is reported for each orientation.
        orientationLandscape = isLandscape;
        resetUIOnOrientationChanged(isLandscape);
    }

    /**
     * 美颜控制开启关闭回调
     *
     * @param isOn 开启or关闭
     */
    @Override
    public void onBeautyChanged(boolean isOn) {
    }

    private void updateUIWithIME(boolean imeShown) {
        // Keyboard shown: the button is hidden, moved to an 8 dp margin and shown again on the
        // next frame, and the rules text is hidden. Keyboard hidden: the margin returns to 110 dp
        // and the rules text reappears on the next frame.
        if (imeShown) {
            startLiveButton.setVisibility(View.GONE);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) startLiveButton.getLayoutParams();
            layoutParams.bottomMargin = (int) ScreenUtils.dpToPx(8.0F, getContext());
            startLiveButton.setLayoutParams(layoutParams);
            startLiveButton.post(new Runnable() {
                @Override
                public void run() {
                    startLiveButton.setVisibility(View.VISIBLE);
                }
            });
            rulesTextView.setVisibility(View.GONE);
        } else {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) startLiveButton.getLayoutParams();
            layoutParams.bottomMargin = (int) ScreenUtils.dpToPx(110.0F, getContext());
            startLiveButton.setLayoutParams(layoutParams);
            rulesTextView.post(new Runnable() {
                @Override
                public void run() {
                    rulesTextView.setVisibility(View.VISIBLE);
                }
            });
        }
    }

    private void resetUIOnOrientationChanged(boolean isLandscape) {
        if (isLandscape) {
            titleInput.setHintTextColor(getResources().getColor(R.color.social_color_9_transparent_50));
            titleInput.setCursorVisible(false);
            CoreManager.getCore(StatisticApi.class).reportLiveAction(CoreManager.getAuthCore().getUserId(), "51301", "0022");
        } else {
            CoreManager.getCore(StatisticApi.class).reportLiveAction(CoreManager.getAuthCore().getUserId(), "51301", "0021");
        }
    }

    @CoreEvent(clientClass = IBusinessClient.class)
    public void onReceiveBusinessPermission(int result) {
        MLogger.info(TAG, "onReceiveBusinessPermission result=" + result);
        // Only result 1 grants the business permission and sets the goods state.
        if (result == 1) {
            businessPermissionGranted = true;
            CoreManager.getCore(BusinessService.class).setGoodsState(CoreManager.getAuthCore().getUserId(), 1);
        }
    }

    @CoreEvent(clientClass = IBusinessClient.class)
    public void onReceiveShelvesList(List<BusinessGoodsInfo> goodsList, long total) {
        MLogger.info(TAG, "onReceiveShelvesList total=" + total);
    }

    private void handlerNoReturnLocation() {
        try {
            // Falls back to the persisted location cache. msg is reset to 0 after the cache is
            // applied, so onStart and requestAnchorAuthReq try again next time. A missing cache
            // sets 3, and an exception sets 4.
            LocationCache persistCacheLocation = CoreApiManager.getInstance().getApi(LocationApi.class).getPersistCacheLocation();
            if (persistCacheLocation != null) {
                MLogger.info(TAG, "Location/  last update LSBCache Time:" + persistCacheLocation.timeStr);
                handlerLocationInfo(persistCacheLocation);
                locationInfo.msg = 0;
            } else {
                locationInfo.msg = 3;
            }
        } catch (Exception e) {
            MLogger.error(this, e);
            locationInfo.msg = 4;
        }
    }

    private void handlerLocationInfo(LocationCache cache) {
        if (cache == null) {
            MLogger.warn(this, "BDLocation null ");
        } else {
            try {
                LocationInfo info = new LocationInfo();
                info.addr = cache.addr;
                info.country = cache.country;
                info.province = cache.province;
                info.city = cache.city;
                info.district = cache.district;
                info.street = cache.street;
                info.latitude = cache.latitude;
                info.longitude = cache.longitude;
                info.validLatLng = true;
                String province = info.province;
                String city = info.city;
                // Cities matching 广州, 上海 or 北京 show the district. Example: province 上海, city 上海,
                // district 徐汇 gives "上海 徐汇". Other cities show province and city, or only the city
                // when they are equal. Example: 广东 and 深圳 give "广东 深圳".
                if (info.province != null && info.province.length() > 0) {
                    // 直辖市/一线城市显示到区
                    if (info.city != null && (info.city.contains("广州") || info.city.contains("上海")
                            || info.city.contains("北京"))) {
                        info.addr = cache.province.equals(cache.city) ? cache.province + " " + cache.district
                                : cache.province + " " + cache.city + " " + cache.district;
                    } else {
                        info.addr = cache.province.equals(cache.city) ? cache.city : cache.province + " " + cache.city;
                    }
                }
                // Cache types 0, 62, 63, 167 and 505 mark the coordinates invalid; any other type
                // keeps them valid.
                switch (cache.type) {
                    case 0:
                    case 62:
                    case 63:
                    case 167:
                    case 505:
                        info.validLatLng = false;
                        break;
                    default:
                        info.validLatLng = true;
                        break;
                }
                MLogger.info(TAG, "locationInfo : " + info.toString());
                MLogger.info(TAG, "time : " + cache.timeStr + " error code : " + cache.type);
                // The new info replaces locationInfo with msg 1, and the default address is filled
                // in when the built address is empty.
                locationInfo = info;
                locationInfo.errorCode = cache.type;
                locationInfo.msg = 1;
                if (locationInfo.addr == null || locationInfo.addr.length() <= 0) {
                    locationInfo.addr = getString(R.string.mobile_live_local_default);
                }
            } catch (Throwable e) {
                MLogger.error(this, e);
            }
            // View updates are posted to the handler. A non-empty city is stored in mCity and
            // shown if location is on. With no city, location is switched off and that is saved.
            getHandler().post(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (locationInfo.city != null && locationInfo.city.length() > 0) {
                            mCity = locationInfo.city;
                            if (locationEnabled) {
                                if (!TextUtils.isEmpty(locationInfo.city)) {
                                    locationView.setText(locationInfo.city);
                                    locationView.setBackgroundResource(R.drawable.bg_mobile_live_preview_location);
                                    locationView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.mobilelive_location_open, 0, 0, 0);
                                    locationTipView.setVisibility(View.INVISIBLE);
                                } else {
                                    locationView.setBackgroundDrawable(null);
                                    locationView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.mobilelive_location_close, 0, 0, 0);
                                }
                            } else {
                                locationView.setBackgroundDrawable(null);
                                locationView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.mobilelive_location_close, 0, 0, 0);
                            }
                        } else {
                            locationView.setBackgroundDrawable(null);
                            locationView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.mobilelive_location_close, 0, 0, 0);
                            locationEnabled = false;
                            CommonPrefs.getInstance().putBoolean(cameraShareLocationKey, locationEnabled);
                        }
                    } catch (Throwable e) {
                        MLogger.error(this, e);
                    }
                }
            });
        }
    }

    @Override
    public void onFragmentVisiable(boolean isVisible) {
        // NoOperation
    }

    @CoreEvent(clientClass = IYYConnectorClient.class)
    public void onScreenCapGameSelected() {
        LiveBaseActivity activity = ((LiveBaseActivity) getActivity());
        // Closes the selection dialog and keeps the connector's current game, saving it as the
        // last choice. A null game leaves the previous choice.
        activity.getDialogLinkManager().dismissDialog();
        ConnectorInfo gameInfo = CoreManager.getCore(YyConnectorApi.class)
                .getCurrentConnector();
        if (gameInfo != null) {
            this.selectedGame = gameInfo;
            MLogger.info(TAG, "onScreenCapGameSelected : " + gameInfo.id + ","
                    + gameInfo.name);
            updateChooseGameView();
            LastChosenGame.saveLastChosenGame(selectedGame);
            return;
        }
    }

    private void initGameInfoFromSharePreference() {
        // Restores the last saved game, registers it with the connector and refreshes the selector
        // view.
        if (selectedGame == null) {
            selectedGame = LastChosenGame.loadLastChosenGame();
        }
        if (selectedGame != null) {
            MLogger.info(TAG, "initGameInfoFromSharePreference game = %s",
                    selectedGame.name);
            CoreManager.getCore(YyConnectorApi.class).addConnector(selectedGame);
            updateChooseGameView();
            LastChosenGame.saveLastChosenGame(selectedGame);
        }
    }

    @CoreEvent(clientClass = IMobileLiveClient.class)
    public void onGameConfigUpdate() {
        updateSavedGameInfoWithNetConfig();
    }

    private void updateSavedGameInfoWithNetConfig() {
        // Replaces the saved game with the config entry of the same id, so a changed name or icon
        // is shown. It stops at the first match.
        if (selectedGame != null) {
            ArrayList<ConnectorInfo> gameInfos = CoreManager.getCore(YyConnectorApi.class)
                    .getConnectorList();

            int selectedId = selectedGame.id;
            for (ConnectorInfo gameInfo : gameInfos) {
                if (gameInfo != null && gameInfo.id == selectedId) {
                    selectedGame = gameInfo;
                    CoreManager.getCore(YyConnectorApi.class).addConnector(selectedGame);
                    updateChooseGameView();
                    LastChosenGame.saveLastChosenGame(selectedGame);
                    return;
                }
            }
        }
    }

    private void updateChooseGameView() {
        // A chosen game changes the start button background and shows the game's name and icon.
        if (selectedGame != null) {
            startLiveButton.setBackground(getResources().getDrawable(R.drawable.bg_start_live_btn));
            gameSelectText.setText(selectedGame.name);
            gameSelectIcon.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().loadImage(selectedGame.icon, gameSelectIcon, DecodeOptions.getFullSizeRgb565Options(), 0);
        }
    }

    @CoreEvent(clientClass = IMobileLiveClient.class)
    public void onPushFailedAndRetry(boolean isDoubleDevice) {
        // The retry button reruns the QR scan path, with its network and camera checks.
        getLinkDialogManager().showOkCancelDialog(getString(isDoubleDevice ? R.string.push_failed_to_retry_for_double_device: R.string.push_failed_to_retry),
                getString(R.string.reconnect), getString(R.string.btn_cancel), false, new DialogLinkManager.OkCancelDialogListener() {

                    @Override
                    public void onCancel() {
                    }

                    @Override
                    public void onOk() {
                        onScanQRClicked();
                    }
                });
    }

    /***
     * 根据配置显示低端设备提示
     */
    private void checkLowEndDevice() {
        GameAssistConfig config = CoreManager.getCore(GameAssistConfig.class);
        boolean isSwitchOn = config.isGameAssistSwitchOn();

        // The low-end device tip is visible only while the game-assist switch is on.
        rootView.findViewById(R.id.tv_low_end_device_tips)
                .setVisibility(isSwitchOn ? View.VISIBLE : View.GONE);
    }
}
