/*
 * Hosts one live channel room. It reads channel ids from the launch intent or saved state, builds
 * a channel template session after a short delay, and joins the channel on resume. It then reacts
 * to channel, media and touch core events through its @CoreEvent handlers. The ids mSid, subSid,
 * templateId and channelFrom are mirrored into the activity's intent by storeChannelInfo, because
 * onResume reads them back only from there. As a SwipeListener it switches to a neighbouring
 * channel on a vertical swipe, and it slides the overlay layout (R.id.channel_template) in or out
 * on a horizontal swipe; ITouchEnableCore's touch-blocked flag decides whether that overlay is
 * shown. businessId picks which plugin is started and destroyed around template changes.
 */
package com.yy.mobile.ui.ylink;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.ComponentCallbacks2;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewCompat;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewStub;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.duowan.mobile.entlive.CurrentActivityHolder;
import com.duowan.mobile.entlive.R;
import com.yy.android.small.Small;
import com.yy.hiidostatis.defs.obj.Property;
import com.yy.mobile.EventCenter;
import com.yy.mobile.config.AppConfig;
import com.yy.mobile.hardwareencoder.util.MemoryUtils;
import com.yy.mobile.liveapi.BasicComponentApi;
import com.yy.mobile.liveapi.common.LiveCommonApi;
import com.yy.mobile.statistic.StatTaskScheduler;
import com.yy.mobile.ui.LinkConfirmDialogPresenter;
import com.yy.mobile.ui.basicchanneltemplate.BackPressedDispatcher;
import com.yy.mobile.ui.basicchanneltemplate.BackPressedListener;
import com.yy.mobile.ui.basicchanneltemplate.ChannelTemplateSession;
import com.yy.mobile.ui.basicchanneltemplate.ChannelTemplateSessionManager;
import com.yy.mobile.ui.basicchanneltemplate.TemplateConfig;
import com.yy.mobile.ui.basicchanneltemplate.TemplateConfigHolder;
import com.yy.mobile.ui.basicchanneltemplate.templateroot.BasicChannelTemplateRoot;
import com.yy.mobile.ui.basicchanneltemplate.uicore.IBasicComponentClient;
import com.yy.mobile.ui.basicfunction.ChannelBrightnessInfo;
import com.yy.mobile.ui.basicfunction.ScreenBrightnessUtil;
import com.yy.mobile.ui.basicfunction.ScreenOrientationHelper;
import com.yy.mobile.ui.basicfunction.behavior.IBasicFunctionBehavior;
import com.yy.mobile.ui.basicfunction.uicore.IBasicFunctionClient;
import com.yy.mobile.ui.basicfunction.uicore.IBasicFunctionCore;
import com.yy.mobile.ui.basicgunview.uicore.IDanmuViewBasicClient;
import com.yy.mobile.ui.channeltimestatistics.ChannelTimeStatistics;
import com.yy.mobile.ui.chatemotion.data.TailLightInfo;
import com.yy.mobile.ui.chatemotion.uicore.FairChatContract;
import com.yy.mobile.ui.meidabasicvideoview.MediaBasicVideoViewFragment;
import com.yy.mobile.ui.meidabasicvideoview.MediaPkVideoViewFragment;
import com.yy.mobile.ui.meidabasicvideoview.uicore.MediaVideoBasicCore;
import com.yy.mobile.ui.plugincenter.PluginConfigInitializer;
import com.yy.mobile.ui.profile.uicore.IProfileBasicClient;
import com.yy.mobile.ui.programinfo.uicore.IProgramInfoClient;
import com.yy.mobile.ui.programinfo.uicore.ProgramInfoView;
import com.yy.mobile.ui.publicchat.SongChooseTailHolder;
import com.yy.mobile.ui.touch.uicore.ITouchComponentClient;
import com.yy.mobile.ui.touch.uicore.ITouchEnableCore;
import com.yy.mobile.ui.utils.FpsStatUtil.FpsStatHelper;
import com.yy.mobile.ui.utils.ToastUtil;
import com.yy.mobile.ui.utils.dialog.DialogLinkManager;
import com.yy.mobile.ui.webview.WebViewControl;
import com.yy.mobile.ui.widget.CustomToast;
import com.yy.mobile.ui.widget.TouchInterceptRelativeLayout;
import com.yy.mobile.ui.widget.swipeloadingview.SwipeAnimatorListener;
import com.yy.mobile.ui.widget.swipeloadingview.SwipeDetectorView;
import com.yy.mobile.ui.widget.swipeloadingview.SwipeListener;
import com.yy.mobile.ui.widget.swipeloadingview.util.SwipeLog;
import com.yy.mobile.ui.windows.IWindowClient;
import com.yy.mobile.util.ScreenUtils;
import com.yy.mobile.util.StringUtils;
import com.yy.mobile.util.EmptyUtils;
import com.yy.mobile.util.asynctask.ScheduledTaskExecutor;
import com.yy.mobile.util.log.MLogger;
import com.yy.mobile.util.pref.CommonPrefs;
import com.yy.mobile.ylink.bridge.CoreApiManager;
import com.yy.mobile.ylink.bridge.coreapi.BasicFunctionApi;
import com.yy.mobile.ylink.bridge.coreapi.NavigationUtilApi;
import com.yy.mobile.ylink.pluginmanager.PluginConfigInfo;
import com.yy.social.socialtemplate.SocialTemplate;
import com.yy.social.ui.LoadingComponent;
import com.yy.yypk.yypktemplate.PkTemplate;
import com.garvato.core.CoreError;
import com.garvato.core.CoreEvent;
import com.garvato.core.CoreManager;
import com.garvato.core.auth.IAuthCore;
import com.garvato.core.basechannel.ChannelController;
import com.garvato.core.basechannel.IChannelLinkClient;
import com.garvato.core.basechannel.KickoffInfo;
import com.garvato.core.basechannel.MultiKickInfo;
import com.garvato.core.channel.AdminInfo;
import com.garvato.core.channel.ChannelInfo;
import com.garvato.core.channel.ChannelState;
import com.garvato.core.channel.IChannelMicStateClient;
import com.garvato.core.channel.OtherUserCurrentChannelKickoffInfo;
import com.garvato.core.channel.slipchannel.SlipChannelInfo;
import com.garvato.core.media.HardwareDecodeManager;
import com.garvato.core.media.IMediaClient;
import com.garvato.core.media.MediaControl;
import com.garvato.core.media.VideoStreamInfo;
import com.garvato.core.mobilelive.IMobileLiveView;
import com.garvato.core.pcu.ITerminalChannelReportCore;
import com.garvato.core.pluginsconfig.PluginConfigManager;
import com.garvato.core.role.RoleUtils;
import com.garvato.core.roleschangefeedback.RolesChangeFeedbackUtils;
import com.garvato.core.share.ShareInfoCore;
import com.garvato.core.slipchannel.SlipChannelService;
import com.garvato.core.songchoose.ISongChooseClient;
import com.garvato.core.songchoose.SongChooseCore;
import com.garvato.core.statistic.LiveStudioVideoSwipeSwitchTimecost;
import com.garvato.core.statistic.LiveSwipeJoinChannelTimecost;
import com.garvato.core.statistic.StatisticApi;
import com.garvato.core.user.IUserClient;
import com.garvato.core.user.UserInfo;
import com.garvato.core.utils.IConnectivityCore;

import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.Stack;
import java.util.TreeMap;

/**
 * 频道广场基础模板页
 *
 */
public class LiveTemplateActivity extends BaseLiveActivity implements BackPressedDispatcher, SwipeListener {
    /**
     * Extra keys shared by the launching intent, the saved-state bundle and storeChannelInfo;
     * readArguments, onResume and onActivityResult read back the same names, so a key renamed in
     * one place loses that value on restore or rejoin.
     */
    public static final String KEY_PASSWORD = "password";
    public static final String TAG = "LiveTemplateActivity";
    public static final String KEY_SCREENSHOT_URL = "channel_screenshot_url";
    public static final String KEY_CHANNEL_SID = "channel_sid";
    public static final String KEY_CHANNEL_SSID = "channel_ssid";
    public static final String KEY_CHANNEL_TEMPLATE_ID = "channel_templateId";
    public static final String PREF_SWIPE_TIP = "shared_pref_name_swipe_tip";
    public static final String KEY_USERNAME = "username";
    public static final String KEY_CHANNEL_ANCHOR_UID = "channel_anchor_uid";
    public static final String KEY_CHANNEL_FROM = "channel_from";
    public static final String KEY_MOBILE_LIVE_PATH = "channel_mobile_live_path";
    public static final String KEY_CHANNEL_FRAGMENT_TAG = "channel_fragment_tag";
    public static final String ACTION_TO_CHANNEL_VIDEO = "com.yy.mobile.ui.toChannelVideo";
    public static final String KEY_MAINFLAG = "mainflag";
    public static final String KEY_LOLGAME = "lolgame";
    public static final String KEY_GAMELIVE = "gamelive";
    public static final String KEY_OTHER_CHANNEL_FROM = "other_channel_from";
    public static final String KEY_NOTIFY_CHANNEL_FROM_FOREGROUND = "notify_channel_from_foreground";
    public static final String KEY_UID_MARK = "key_uid_mark";
    public static final String KEY_EVENT_ID = "key_eventid";
    public static final String KEY_CHANNEL_EXTEND_INFO = "channel_extendInfo";
    public static final String KEY_TEMPLATE_TYPE = "template_type";
    public static final String ACTION_SONG_CHOOSE_TEMPLATE = "SONG_CHOOSE_TEMPLATE_LIVE_ACTIVITY";
    /**
     * Sub-channel id; readArguments and onResume default it to -1 when no extra is present, and
     * onResume swaps a -1/-1 pair for the controller's previous ids.
     */
    public long subSid;
    // 直播横竖判断
    private boolean isHorizontal = false;
    /**
     * Fetched in onCreate; onSwipeFinished fetches it again if it is null before using it for the
     * mic-queue check.
     */
    private ChannelController channelCore;
    /**
     * Template id string handed to the join calls and stored in the intent; it is not the session
     * key, which is defaultTemplateId or 6 or 9 in initTemplate. onResume may set it to null when
     * the intent has no such extra.
     */
    public String templateId = "0";
    /**
     * Session id that initTemplate and isValidTemplateActivity look up for the ordinary room;
     * enterSpecialTemplate uses 6 and the "pk" business uses 9 instead.
     */
    private int defaultTemplateId = 3;
    /**
     * Back-press listeners, newest on top; WeakReference lets a registered listener be collected,
     * and onBackPressed pops collected entries as it finds them.
     */
    private Stack<WeakReference<BackPressedListener>> backPressedStack = new Stack<>();
    /**
     * Empty until setBusinessId runs; only "social" and "pk" make startBusinessPlugin and
     * destroyBusinessPlugin do anything. It must not be null, since both switch on it and a switch
     * on a null String throws NullPointerException.
     */
    private String businessId = "";
    /**
     * Session applied to the fragment manager by initTemplate; it is cleared in onDestroy and
     * compared by template id when a new session replaces it.
     */
    private ChannelTemplateSession currentTemplate;
    /**
     * Set by onCreateSwipeDetectorView and reset to null by onDestroySwipeDetectorView, so every
     * use checks it for null first.
     */
    private SwipeDetectorView swipeDetectorView;
    /**
     * Extra join data from the intent or saved state; it is passed unchanged to every join,
     * kick-multi and password join call.
     */
    private HashMap<String, String> extendInfo;
    //screenshot url
    private String screenshotUrl;
    private int mobileLivePath;
    private String channelFrom = "";
    private RelativeLayout swipeTipContainer;//手势滑动提示mask
    private RelativeLayout slideTipContainer;//滑屏展示隐藏布局的tip
    private RelativeLayout shareTipContainer;//分享的提示mask
    private ImageView hintTopImage;
    private ImageView hintBottomImage;
    private View loadingView; //开启滑屏转圈提示loading
    private AnimationDrawable swipeAnimation;//手指左右滑动动画
    /**
     * Saved-state key for businessId; it is an instance field, but onSaveInstanceState and
     * readArguments both read this same value.
     */
    private String KEY_BUSINESS_ID = "mBussinessId";
    /**
     * Subscription to TailLightInfo events made in subscribeAndStartSmall; smallOnDestroy disposes
     * it and sets it to null.
     */
    private Disposable rxSubscription;
    private BrightnessObserver brightnessObserver;
    /**
     * Set by channelSlide when the slide changes business, so that onJoinChannelSuccess refreshes
     * the overlay for a "slide" join; cleared when the business stays the same.
     */
    private boolean pendingDismissUpdate = false;
    /**
     * The three system settings URIs the brightness observer watches; the last one is looked up by
     * name because it has no Settings constant.
     */
    private final Uri brightnessModeUri = Settings.System.getUriFor(Settings.System.SCREEN_BRIGHTNESS_MODE);
    private final Uri brightnessUri = Settings.System.getUriFor(Settings.System.SCREEN_BRIGHTNESS);
    private final Uri autoBrightnessAdjUri = Settings.System.getUriFor("screen_auto_brightness_adj");
    /**
     * Stops registerBrightnessObserver from registering twice between onStart and onStop, and
     * tells unregisterBrightnessObserver whether there is anything to undo.
     */
    private boolean brightnessObserverRegistered = false;
    /**
     * Preference flag read with a default of true, so the hardware-decode notice keeps showing
     * until the user taps OK.
     */
    private static final String PREF_HARDWARE_DECODE_NOTICE = "PREF_HARDWARE_DECODE_NOTICE_SHOULD_SHOW_V2";
    private long mAnchorUid;
    /**
     * Kick notices about other users that are waiting for their UserInfo, keyed by uid so a later
     * kick of the same user replaces the earlier one. It is set to null in onDestroy, which is why
     * every access checks for null.
     */
    private TreeMap<Long, OtherUserCurrentChannelKickoffInfo> pendingKickoffInfos = new TreeMap<>();
    /**
     * Set once the slide tip has been shown; onResume uses it to choose between the slide tip and
     * the share tip.
     */
    public static final String PREF_SLIDE_TIP = "shareed_pref_name_slide_tip";
    public static final String PREF_SHARE_TIP = "sharred_pref_name_share_tip";
    /**
     * Top channel id; -1 when absent from the intent or bundle, and 0 is treated as unknown by
     * updateBrightnessHolder and onCurrentMultiKick.
     */
    public long mSid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Restore and fresh launch differ in one way: after a restore, the ids are written back
        // into the intent because onResume reads them only from there.
        super.onCreate(savedInstanceState);
        // A translucent window format lets the video surface under the template blend without a
        // black flash.
        getWindow().setFormat(PixelFormat.TRANSLUCENT);
        CurrentActivityHolder.getInstance().setCurrentActivity(this);
        channelCore = CoreManager.getChannelController();
        // A non-null bundle means the system recreated the activity, so the template config is
        // rebuilt from the saved businessId before the delayed template init reads the holder.
        if (savedInstanceState != null) {
            showWindowBackgound(true);
            readArguments(savedInstanceState);
            // This only fills an empty holder, so a config already chosen by the launcher is kept.
            storeTemplateConfigByBussinessId(businessId);
            postInitTemplate();
            storeChannelInfo(mSid, subSid, templateId, channelFrom);
            //更新下盖子的位置
            updateDimissLayoutDelay();
            MLogger.info(TAG, "onCreate savedInstanceState sid = " + mSid + "; ssid = " + subSid + " mChannelTemplateId = " + templateId);
        } else if (getIntent() != null) {
            readArguments(getIntent().getExtras());
            postInitTemplate();
            // Coming from "living_bar", the overlay visibility is synced to the current
            // touch-blocked flag after 300 ms. Other sources clear the flag so the overlay starts
            // visible.
            if (channelFrom != null && channelFrom.equals("living_bar")) {
                updateDimissLayoutDelay();
            } else {
                CoreManager.getCore(ITouchEnableCore.class).setTouchBlocked(false);
            }
            MLogger.info(TAG, "onCreate getIntent sid = " + mSid + "; ssid = " + subSid + " mChannelTemplateId = " + templateId);
        }
        // Runs after readArguments so that mSid and subSid are known; with mSid still 0 it does
        // nothing.
        updateBrightnessHolder();
        if (CoreManager.getMediaCore() != null) {
            CoreManager.getMediaCore().setActive(true);
        }
        // Paired with setChannelSwitching(false) in onDestroy.
        TemplateSelector.getInstance().setChannelSwitching(true);

        //开启SmallUI
        subscribeAndStartSmall(ACTION_SONG_CHOOSE_TEMPLATE);
    }

    /**
     * Builds the template 800 ms later. The runnable reads getIntent() when it fires, so an intent
     * adopted by onNewIntent in the meantime decides the template type; onDestroy removes it with
     * the other handler callbacks.
     */
    private void postInitTemplate() {
        getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                MLogger.info(TAG, "onCreateInitTemplate template_tyep:" + getIntent().getIntExtra(KEY_TEMPLATE_TYPE, -1));

                // Template type 6 takes the special portrait path; any other value, including a
                // missing one (-1), builds the default session.
                if (getIntent().getIntExtra(KEY_TEMPLATE_TYPE, -1) == 6) {
                    enterSpecialTemplate();
                } else {
                    initTemplate(defaultTemplateId, false);
                }
            }
        }, 800);
    }

    /**
     * A null bundle leaves every field as it was. Missing keys fall back to -1 for the ids, 0 for
     * the anchor uid, null for templateId and "general" for the business. extendInfo is replaced
     * only when the stored value is a HashMap, so any other serializable keeps the previous map.
     */
    private void readArguments(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            mSid = savedInstanceState.getLong(KEY_CHANNEL_SID, -1L);
            subSid = savedInstanceState.getLong(KEY_CHANNEL_SSID, -1L);
            mAnchorUid = savedInstanceState.getLong(KEY_CHANNEL_ANCHOR_UID, 0L);
            templateId = savedInstanceState.getString(KEY_CHANNEL_TEMPLATE_ID);
            screenshotUrl = savedInstanceState.getString(KEY_SCREENSHOT_URL, null);
            mobileLivePath = savedInstanceState.getInt(KEY_MOBILE_LIVE_PATH, -1);
            // Going through setBusinessId destroys the previous business plugin when the saved or
            // intent business differs from the current one.
            setBusinessId(savedInstanceState.getString(KEY_BUSINESS_ID, "general"));
            channelFrom = savedInstanceState.getString(KEY_CHANNEL_FROM, "");
            if (savedInstanceState.getSerializable(KEY_CHANNEL_EXTEND_INFO) != null && savedInstanceState.getSerializable(KEY_CHANNEL_EXTEND_INFO) instanceof HashMap) {
                try {
                    extendInfo = (HashMap<String, String>) savedInstanceState.getSerializable(KEY_CHANNEL_EXTEND_INFO);
                } catch (Throwable t) {
                    extendInfo = null;
                    MLogger.error(TAG, t);
                }
            }
        }
    }

    /**
     * No-op when the id is unchanged. On a change it first destroys the plugin of the old id,
     * which destroyBusinessPlugin reads from the field, and only then stores the new id. For
     * example, "pk" to "social" sends the PK destroy action and clears PkTemplate, but starting
     * the social plugin is left to initTemplate.
     */
    private void setBusinessId(String businessId) {
        if (!StringUtils.equal(businessId, this.businessId)) {
            if (!StringUtils.isNullOrEmpty(this.businessId)) {
                destroyBusinessPlugin();
            }
            MLogger.info(TAG, "setBusinessId: %s", businessId);
            this.businessId = businessId;
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        try {
            // Channel ids are saved only for a real channel (topSid not 0); otherwise
            // readArguments gets the -1 defaults back.
            if (channelCore.getCurrentChannelInfo() != null && channelCore.getCurrentChannelInfo().topSid != 0L) {
                MLogger.info(TAG, "onSaveInstanceState: sid = " + channelCore.getCurrentChannelInfo().topSid + "; ssid = " + channelCore.getCurrentChannelInfo().subSid);
                outState.putLong(KEY_CHANNEL_SID, channelCore.getCurrentChannelInfo().topSid);
                outState.putLong(KEY_CHANNEL_SSID, channelCore.getCurrentChannelInfo().subSid);
            }
            if (!StringUtils.isBlank(businessId)) {
                outState.putString(KEY_BUSINESS_ID, businessId);
                MLogger.info(TAG, "hk onSaveInstanceState: mBussinessId = " + businessId);
            }

            outState.putString(KEY_CHANNEL_TEMPLATE_ID, templateId);
            outState.putString(KEY_CHANNEL_FROM, channelFrom);

            // super is called inside the try, so a failure while saving is logged instead of
            // crashing, and the plugin is still notified below.
            super.onSaveInstanceState(outState);
        } catch (Throwable t) {
            MLogger.error(TAG, t);
        }
        notifySaveInstanceState(ACTION_SONG_CHOOSE_TEMPLATE, outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        notifyRestoreInstanceState(ACTION_SONG_CHOOSE_TEMPLATE, savedInstanceState);
    }

    /**
     * Writes the ids into the activity's own intent. onResume reads them from there on every
     * resume, so without this a return from the background would rejoin the channel the activity
     * was launched with.
     */
    public void storeChannelInfo(long sid, long ssid, String templateId, String channelFrom) {
        if (getIntent() != null) {
            MLogger.info(TAG, "storeChannelInfo sid = " + sid + " subSid = " + ssid + " templateId = " + templateId);
            getIntent().putExtra(KEY_CHANNEL_SID, sid);
            getIntent().putExtra(KEY_CHANNEL_SSID, ssid);
            getIntent().putExtra(KEY_CHANNEL_FROM, channelFrom);
            getIntent().putExtra(KEY_CHANNEL_TEMPLATE_ID, templateId);
        }
    }

    /**
     * 根据bussinessId（频道横版、竖版、PK）选择对应的模板配置并存储
     */
    public void storeTemplateConfigByBussinessId(String bussinessId) {
        // Does nothing when the holder already has a config or the id is empty. When
        // TemplateConfigs has no entry for the id, the holder stays empty and initTemplate keeps
        // the current businessId.
        if (TemplateConfigHolder.getInstance().getTemplateConfig() == null && !EmptyUtils.empty(bussinessId)) {
            TemplateConfig config = TemplateConfigs.getTemplateConfig(bussinessId);
            if (config != null) {
                TemplateConfigHolder.getInstance().setTemplateConfig(config);
                MLogger.info(TAG, "hk storeTemplateConfigByBussinessId bussinessId == " + bussinessId + " TemplateConfig == " + config.toString());
            } else {
                MLogger.info(TAG, "hk storeTemplateConfigByBussinessId bussinessId == " + bussinessId + " TemplateConfigFactory have not config  ");
            }
        }
    }

    /**
     * Resolves a session in order: id 9 when the business is "pk", otherwise the given templateId;
     * then the -1 session; then a new BasicChannelTemplateRoot session. For example, "pk" with
     * templateId 3 tries 9, then -1, then creates one. isNeedBG is only logged.
     */
    private void initTemplate(int templateId, boolean isNeedBG) {
        if (TemplateConfigHolder.getInstance() != null && TemplateConfigHolder.getInstance().getTemplateConfig() != null) {
            setBusinessId(TemplateConfigHolder.getInstance().getTemplateConfig().businessId);
        }
        // Resets plugin config properties to their defaults before the new session is applied.
        releasePlugins();
        MLogger.info(TAG, "hk initTemplate templateId == " + templateId + " isNeedBG == " + isNeedBG + " mBussinessId == " + businessId);
        ChannelTemplateSession session = null;
        if ("pk".equals(businessId)) {
            session = ChannelTemplateSessionManager.getInstance().getSession(9L);
        } else {
            session = ChannelTemplateSessionManager.getInstance().getSession(templateId);
        }
        if (session == null) {
            session = ChannelTemplateSessionManager.getInstance().getSession(-1L);
        }

        if (session == null) {
            session = ChannelTemplateSessionManager.getInstance().newSession(BasicChannelTemplateRoot.class);
        }

        // The old session is torn down only when the new one has a different id; reapplying the
        // same session keeps its components attached.
        if (currentTemplate != null && currentTemplate.getTemplateId() != session.getTemplateId()) {
            currentTemplate.detachComponents();
            currentTemplate.clear();
        }

        currentTemplate = session;
        // Runs after currentTemplate is set, using the businessId that setBusinessId just stored.
        startBusinessPlugin();
        session.setBackPressedDispatcher(this);
        if (CoreManager.getCore(LiveCommonApi.class) != null) {
            CoreManager.getCore(LiveCommonApi.class).setLiveId(session.getTemplateId());
        }

        // The session attaches its fragments to this activity's manager; isValidTemplateActivity
        // later compares against that same manager.
        session.applyTemplate(getSupportFragmentManager());
    }

    private void releasePlugins() {
        PluginConfigInitializer.getInstance().initDefaultProperties();
    }

    /**
     * With true, it shows the background for the current orientation for 100 ms to hide the white
     * screen before the first frame, then removes it. With false it does nothing.
     */
    public void showWindowBackgound(boolean isHasBg) {
        //白屏时候设置背景图片
        if (isHasBg) {
            if (checkActivityValid()) {
                if (isHorizontal) {
                    getWindow().setBackgroundDrawable(getResources().getDrawable(R.drawable.mediavideo_basic_bg_horizontal));
                } else {
                    getWindow().setBackgroundDrawable(getResources().getDrawable(R.drawable.mediavideo_basic_bg_vertical));
                }
                if (getHandler() != null && checkActivityValid()) {
                    getHandler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (checkActivityValid()) {
                                getWindow().setBackgroundDrawable(null);
                            }
                        }
                    }, 100);
                }

            }
        }
    }

    /**
     * 更新亮度控制
     */
    private void updateBrightnessHolder() {
        // If the core's saved brightness belongs to this channel and is enabled, that value is
        // applied again. In every other case the record is taken over for this channel, disabled,
        // and filled with the system brightness. A value below 0 only reaches the core and leaves
        // the window brightness alone.
        MLogger.info(TAG, "[updateBrightnessHolder] updateBrightnessHolder");
        if (CoreManager.getCore(IBasicFunctionCore.class) == null) {
            return;
        }

        ChannelBrightnessInfo info = CoreManager.getCore(IBasicFunctionCore.class).getBrightnessInfo();
        // Only an id of exactly 0 stops here; the -1 default still goes on to the comparison.
        if (info == null || mSid == 0) {
            return;
        }
        if (mSid == info.sid && subSid == info.subSid && info.enabled) {
            if (checkActivityValid()) {
                try {
                    MLogger.info(TAG, "setScreenBrightnessProgress " + info.value);
                    CoreManager.getCore(IBasicFunctionCore.class).setLiveRoomBrightness(info.value);
                    if (info.value >= 0) {
                        ScreenBrightnessUtil.setWindowBrightness(this, info.value);
                    }
                } catch (Throwable t) {
                    MLogger.error(TAG, "setScreenBrightnessProgress error! " + t);
                }
            }
        } else {
            if (info != null) {
                try {
                    info.sid = mSid;
                    info.subSid = subSid;
                    info.enabled = false;
                    int brightness = ScreenBrightnessUtil.getScreenBrightness(this);
                    info.value = brightness;
                    CoreManager.getCore(IBasicFunctionCore.class).setBrightnessInfo(info);
                } catch (Throwable t) {
                    MLogger.error(TAG, "update ScreenBrightnessProgress error! " + t);
                }
            }
        }
    }

    /**
     * Shows the slide tip, not a rotate view, and skips it in VR mode. Whether it has been shown
     * before is checked by onResume through PREF_SLIDE_TIP, not here.
     */
    private void initFirstEnterRotateTip() {
        MLogger.info(TAG, "[chenlb] initFirstEnterLiveRoomRotateTip");
        // First enter live room, show rotate tip
        try {
            if (checkActivityValid() && !((MediaControl) CoreManager.getMediaCore()).isVrMode()) {
                showSlideTip();
            }
        } catch (Exception e) {
            MLogger.info(TAG, "inflate show rotate tip stubview failed !");
        }
    }

    private void initFirstEnterShareTip() {
        MLogger.info(TAG, "initFirstEnterLiveRoomShareTip");
        // First enter live room, show Share tip
        if (checkActivityValid() && !((MediaControl) CoreManager.getMediaCore()).isVrMode()) {
            showShareTip();
        }
    }

    /**
     * Inflates the loading stub and caches the top and bottom hint images that onSwipeStart
     * animates. The top image is turned 180 degrees so the two hints point in opposite directions.
     * Once the stub has been replaced, a second call throws; onCreateSwipeDetectorView catches
     * that and falls back to findViewById.
     */
    private void inflateLoadingView() {
        // 开启loading view
        ViewStub loadingViewStub = ((ViewStub) findViewById(R.id.viewstud_loading));
        loadingViewStub.inflate();
        loadingView = findViewById(R.id.view_loading); //加载loading view
        hintTopImage = (ImageView) findViewById(R.id.iv_hint_top);
        ViewCompat.setRotation(hintTopImage, 180f);
        hintBottomImage = (ImageView) findViewById(R.id.iv_hint_bottom);
    }

    /**
     * 展示左右滑动提示
     */
    private void showSwipeTip() {
        // Shown at most once: the preference is set before inflating, so a failed inflate is not
        // tried again on the next notice.
        if (!CommonPrefs.getInstance().getBoolean(PREF_SWIPE_TIP, false)) {
            try {
                CommonPrefs.getInstance().putBoolean(PREF_SWIPE_TIP, true);
                ViewStub viewStub = (ViewStub) findViewById(R.id.layout_swipe_tip);
                viewStub.inflate();
                swipeTipContainer = (RelativeLayout) findViewById(R.id.rl_swipe_tip_container);
                if (swipeTipContainer != null) {
                    ImageView imgQuery = (ImageView) swipeTipContainer.findViewById(R.id.img_query_tip);
                    imgQuery.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            if (swipeTipContainer != null && swipeTipContainer.getVisibility() == View.VISIBLE) {
                                swipeTipContainer.setVisibility(View.GONE);
                            }
                        }
                    });
                    // An empty click listener makes the mask clickable, so taps on it are used up
                    // and do not reach the room underneath; only the query image closes it.
                    swipeTipContainer.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                        }
                    });
                    // Returning false lets the normal touch handling run, which includes the click
                    // handling above.
                    swipeTipContainer.setOnTouchListener(new View.OnTouchListener() {

                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            return false;
                        }
                    });
                }
            } catch (Exception e) {
                MLogger.error(TAG, "inflate show swipe tip stubview failed !");
                e.printStackTrace();
            }
        }
    }

    /**
     * 展示分享的提示
     */
    private void showShareTip() {
        // Same once-only pattern as showSwipeTip, keyed by PREF_SHARE_TIP; the share button hides
        // the mask.
        if (!CommonPrefs.getInstance().getBoolean(PREF_SHARE_TIP, false)) {
            try {
                CommonPrefs.getInstance().putBoolean(PREF_SHARE_TIP, true);
                ViewStub viewStub = (ViewStub) findViewById(R.id.layout_share_tip);
                viewStub.inflate();
                shareTipContainer = (RelativeLayout) findViewById(R.id.rl_share_tip_container);
                if (shareTipContainer != null) {
                    View btnHintSure = shareTipContainer.findViewById(R.id.btn_channel_room_share);
                    btnHintSure.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (shareTipContainer != null && shareTipContainer.getVisibility() == View.VISIBLE) {
                                shareTipContainer.setVisibility(View.GONE);
                            }
                        }
                    });
                }
                shareTipContainer.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                });
            } catch (Exception e) {
                MLogger.error(TAG, "inflate show share tip stubview failed !");
            }
        }
    }

    /**
     * 展示滑动模式的提示
     */
    private void showSlideTip() {
        // It has no once-only check of its own: it sets the flag and inflates every time it is
        // called. Dismissing it notifies touch clients and then shows the share tip unless the PK
        // template is active, so the two tips appear one after the other.
        try {
            CommonPrefs.getInstance().putBoolean(PREF_SLIDE_TIP, true);
            ViewStub viewStub = (ViewStub) findViewById(R.id.layout_slide_tip);
            viewStub.inflate();
            slideTipContainer = (RelativeLayout) findViewById(R.id.rl_slide_tip_container);
            if (slideTipContainer != null) {
                ImageView imgQuery = (ImageView) slideTipContainer.findViewById(R.id.sliding_img_query_tip);
                imgQuery.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (slideTipContainer != null && slideTipContainer.getVisibility() == View.VISIBLE) {
                            slideTipContainer.setVisibility(View.GONE);
                            CoreManager.notifyClients(ITouchComponentClient.class, "onSlideTipsDisappears");
                            if (!PkTemplate.isPkTemplateActive()) {
                                initFirstEnterShareTip();
                            }
                        }
                    }
                });
                slideTipContainer.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                    }
                });
                slideTipContainer.setOnTouchListener(new View.OnTouchListener() {

                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        return false;
                    }
                });
            }
        } catch (Exception e) {
            MLogger.error(TAG, "inflate show slide tip stubview failed !");
            e.printStackTrace();
        }
    }

    @Override
    public void finish() {
        // A visible swipe or slide tip is closed instead of finishing, so a finish while a tip is
        // up only dismisses the tip. In VR mode the activity finishes anyway. The containers are
        // looked up again because they exist only once their stubs are inflated.
        if (checkActivityValid()) {
            swipeTipContainer = (RelativeLayout) findViewById(R.id.rl_swipe_tip_container);
            boolean handled = false;
            if (swipeTipContainer != null && swipeTipContainer.getVisibility() == View.VISIBLE) {
                swipeTipContainer.setVisibility(View.GONE);
                handled = true;
            }

            slideTipContainer = (RelativeLayout) findViewById(R.id.rl_slide_tip_container);
            if (slideTipContainer != null && slideTipContainer.getVisibility() == View.VISIBLE) {
                slideTipContainer.setVisibility(View.GONE);
                CoreManager.notifyClients(ITouchComponentClient.class, "onSlideTipsDisappears");
                handled = true;
            }

            boolean isVrMode = ((MediaControl) CoreManager.getMediaCore()).isVrMode();
            if (handled && !isVrMode) {
                return;
            }

        }
        super.finish();
    }

    @CoreEvent(clientClass = IBasicFunctionClient.class)
    public void onSwipeSwitchTipNotify() {
        if (checkActivityValid()) {
            MediaControl mediaControl = (MediaControl) CoreManager.getMediaCore();
            if (!mediaControl.isVrMode()) {
                showSwipeTip();
            }
        }
    }

    @Override
    protected void onPause() {
        try {
            // super.onPause is wrapped so that a failure in a base-class or fragment pause is
            // logged instead of crashing the room.
            super.onPause();
        } catch (Throwable t) {
            MLogger.error(TAG, t);
        }
        MLogger.info(TAG, "onPause");
    }

    @Override
    protected void onResume() {
        // On every resume it rereads the ids from the intent, then joins when there is no channel
        // or only records the ids when a channel already exists. It registers with the
        // slip-channel service and schedules a first-entry tip one second later.
        try {
            super.onResume();
        } catch (Throwable t) {
            MLogger.error(TAG, "hk super.onResume()" + t);
        }
        MLogger.info(TAG, "onResume");
        ShareInfoCore shareInfoCore = CoreManager.getCore(ShareInfoCore.class);
        if (shareInfoCore != null) {
            shareInfoCore.requestTimestamp();
        }
        if (getIntent() != null) {
            mSid = getIntent().getLongExtra(KEY_CHANNEL_SID, -1L);
            subSid = getIntent().getLongExtra(KEY_CHANNEL_SSID, -1L);
            // May come back null when the intent has no template extra; the join calls and
            // SlipChannelService receive it as is.
            templateId = getIntent().getStringExtra(KEY_CHANNEL_TEMPLATE_ID);
            mAnchorUid = getIntent().getLongExtra(KEY_CHANNEL_ANCHOR_UID, 0L);
            // Both ids must be -1 for the fallback: sid -1 with ssid -1 takes the controller's
            // previous ids, while sid 5 with ssid -1 keeps sid 5.
            if (mSid == -1 && subSid == -1) {
                mSid = channelCore.getPreSid();
                subSid = channelCore.getPreSubSid();
                MLogger.info(TAG, "onResume savedInstanceState getPreSid = " + mSid + "; getPreSubSid = " + subSid);
            }
            if (channelCore.getChannelState() == ChannelState.No_Channel) {
                joinChannel(mSid, subSid, templateId, mAnchorUid, channelFrom);
            } else {
                initJoinChannel(mSid, subSid, templateId, mAnchorUid, channelFrom);
            }
        } else {
            MLogger.error(TAG, "onResume getIntent is NULL");
        }

        // Called on every resume with the current ids and businessId, including when the channel
        // was already joined.
        CoreManager.getCore(SlipChannelService.class).joinSlipChannel(mSid, subSid, mAnchorUid, businessId, templateId);

        // After the slide tip has been seen, the share tip is offered instead (skipped under PK);
        // otherwise the slide tip is shown. Both wait one second for the room to settle.
        if (CommonPrefs.getInstance().getBoolean(PREF_SLIDE_TIP, false)) {
            getHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!PkTemplate.isPkTemplateActive())
                        initFirstEnterShareTip();
                }
            }, 1000);
        } else {
            getHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (checkActivityValid()) {
                        initFirstEnterRotateTip();
                    }
                }
            }, 1000);
        }
        // Checked on every resume; the window it schedules only appears 30 seconds later, after
        // the same conditions are checked again.
        checkShowHuYaWindow();
    }

    /**
     * 模板67108867下延时弹出HuYa提示框
     */
    private void checkShowHuYaWindow() {
        // Every condition must hold: the request result allows the window, it has not been shown,
        // SDK level is 13 or higher, the current template is the fixed id compared below, a
        // context exists, and appExist returns false.
        if (CoreApiManager.getInstance().getApi(BasicFunctionApi.class).showWindowRequestResult()) {
            if (!CoreApiManager.getInstance().getApi(BasicFunctionApi.class).isShowDownloadHuYa()) {
                if (Build.VERSION.SDK_INT >= 13) {
                    if (channelCore != null) {
                        if (!TextUtils.isEmpty(channelCore.getCurrentTemplateId()) && channelCore.getCurrentTemplateId().equals("67108867")) {
                            if (getContext() != null) {
                                if (!CoreApiManager.getInstance().getApi(BasicFunctionApi.class).appExist(this)) {
                                    if (getHandler() != null && checkActivityValid()) {
                                        // After the 30-second wait, the activity, the In_Channel
                                        // state and the template id are checked again, because the
                                        // user may have left or slid to another channel by then.
                                        getHandler().postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                if (checkActivityValid()) {
                                                    if (channelCore != null && channelCore.getChannelState() == ChannelState.In_Channel) {
                                                        if (!TextUtils.isEmpty(channelCore.getCurrentTemplateId()) && channelCore.getCurrentTemplateId().equals("67108867")) {
                                                            CoreApiManager.getInstance().getApi(BasicFunctionApi.class).showHuYaWindowAfterOneMin(LiveTemplateActivity.this);
                                                        }
                                                    }
                                                }
                                            }
                                        }, 1000 * 30);
                                    }

                                }
                            }
                        }
                    }
                }
            }
        }
    }

    @Override
    protected void onResumeFragments() {
        // Wrapped for the same reason as onPause: a fragment failure during resume is logged, not
        // thrown.
        try {
            super.onResumeFragments();
        } catch (Throwable t) {
            MLogger.error(TAG, "hk onResumeFragments()" + t);
        }
    }

    @Override
    protected void onPostResume() {
        try {
            super.onPostResume();
        } catch (Throwable t) {
            MLogger.error(TAG, "hk onPostResume()" + t);
        }
    }

    @Override
    protected void onDestroy() {
        MLogger.info(TAG, "hkonDestroy");
        // Order matters here. The template is cleared first. Shared singletons are reset so that
        // the next room starts fresh. Handler callbacks are removed so delayed work (template
        // init, tips, kick dialogs) never runs on a destroyed activity. The plugin is destroyed
        // last, using the businessId that is still set.
        if (currentTemplate != null) {
            currentTemplate.clear();
        }
        TemplateSelector.getInstance().setChannelSwitching(false);
        CoreManager.getCore(SlipChannelService.class).moveToNext();
        // storeTemplateConfigByBussinessId only fills an empty holder, so clearing it here lets
        // the next room pick its own config.
        TemplateConfigHolder.getInstance().setTemplateConfig(null);
        // -1 clears the room brightness that updateBrightnessHolder stored.
        CoreManager.getCore(IBasicFunctionCore.class).setLiveRoomBrightness(-1);
        if (getHandler() != null) {
            getHandler().removeCallbacksAndMessages(null);
        }

        if (swipeAnimation != null && swipeAnimation.isRunning()) {
            swipeAnimation.stop();
        }
        swipeAnimation = null;
        CoreManager.getMediaCore().setActive(true);
        if (brightnessObserver != null) {
            brightnessObserver = null;
        }
        currentTemplate = null;
        // Set to null rather than only cleared; later kick and user-info events check for null and
        // skip queuing.
        if (pendingKickoffInfos != null) {
            pendingKickoffInfos.clear();
            pendingKickoffInfos = null;
        }
        try {
            super.onDestroy();
        } catch (Throwable t) {
            MLogger.error(TAG, "hk onDestroy()" + t);
        }
        // The current activity is cleared after super.onDestroy so that base-class teardown can
        // still find it.
        CurrentActivityHolder.getInstance().setCurrentActivity(null);

        //停止SmallUI业务
        smallOnDestroy(ACTION_SONG_CHOOSE_TEMPLATE);
        destroyBusinessPlugin();

    }

    /**
     * True only when the default session exists and is attached to this activity's fragment
     * manager, which initTemplate sets through applyTemplate.
     */
    public boolean isValidTemplateActivity() {
        ChannelTemplateSession session = ChannelTemplateSessionManager.getInstance().getSession(defaultTemplateId);
        return session != null && session.getFragmentManager() == getSupportFragmentManager();
    }

    @Override
    public void onConnectivityChange(IConnectivityCore.ConnectivityState prevState, IConnectivityCore.ConnectivityState newState) {
        super.onConnectivityChange(prevState, newState);
        if (prevState != IConnectivityCore.ConnectivityState.NetworkUnavailable && newState == IConnectivityCore.ConnectivityState.NetworkUnavailable) {
            if (checkActivityValid()) {
                checkNetToast();
            }
        }
        if (prevState == IConnectivityCore.ConnectivityState.NetworkUnavailable && newState != IConnectivityCore.ConnectivityState.NetworkUnavailable) {
            ShareInfoCore shareInfoCore = CoreManager.getCore(ShareInfoCore.class);
            if (shareInfoCore != null) {
                shareInfoCore.requestTimestamp();
            }
        }
    }

    @Override
    protected void onStart() {
        // Ends the background statistic that onStop started when in a channel, and realigns the
        // overlay, since the touch-blocked flag may have changed while the room was hidden.
        super.onStart();
        registerBrightnessObserver();
        if (channelCore.getChannelState() == ChannelState.In_Channel) {
            ITerminalChannelReportCore channelReportCore = CoreManager.getCore(ITerminalChannelReportCore.class);
            channelReportCore.endBackGroupStatistic();
            CoreManager.getCore(FairChatContract.class).clearChatInput();
        }
        MLogger.info(TAG, "onStart");
        updateDimissLayoutPosition();
    }

    @Override
    protected void onStop() {
        // The media core's onStop and the background statistic start are paired with onStart's end
        // call; the brightness observer is also dropped until the next start.
        super.onStop();
        CoreManager.getMediaCore().onStop();
        if (channelCore != null && channelCore.getChannelState() == ChannelState.In_Channel) {
            ITerminalChannelReportCore channelReportCore = CoreManager.getCore(ITerminalChannelReportCore.class);
            channelReportCore.startBackGroupStatistic();
        }
        unregisterBrightnessObserver();
        MLogger.info(TAG, "onStop");
    }

    /**
     * The top listener handles the press. If it returns true and does not persist, it is popped.
     * If it returns false, the stack stays as it is and the press goes no further. Collected
     * listeners are popped and the method repeats until a live one or an empty stack, which falls
     * back to the default back behaviour.
     */
    @Override
    public void onBackPressed() {
        if (backPressedStack == null || backPressedStack.isEmpty()) {
            super.onBackPressed();
        } else {
            BackPressedListener backPressedListener = backPressedStack.peek().get();
            if (backPressedListener == null) {
                backPressedStack.pop();
                onBackPressed();
            } else {
                if (backPressedListener.onBackPressed()) {
                    if (!backPressedListener.persist()) {
                        backPressedStack.pop();
                    }
                }
            }
        }
    }

    @Override
    public int careBackPressed(BackPressedListener listener) {
        if (listener == null)
            return -1;
        backPressedStack.push(new WeakReference<>(listener));
        return listener.hashCode();
    }

    @Override
    public void cancel(int hashCode) {
        if (hashCode != -1 && !backPressedStack.isEmpty()) {
            BackPressedListener backPressedListener = backPressedStack.peek().get();
            if (backPressedListener != null && backPressedListener.hashCode() == hashCode) {
                backPressedStack.pop();
            }
        }
    }

    /**
     * Records the channel without joining. onResume uses it when a channel is already active, and
     * joinChannel uses it before the real join.
     */
    public void initJoinChannel(long sid, long ssid, String templateId, long anchorUid, String channelFrom) {
        MLogger.info(TAG, "hk initJoinChannel sid = " + sid + " subSid = " + ssid + " templateId = " + templateId);
        this.mSid = sid;
        this.subSid = ssid;
        this.channelFrom = channelFrom;
        this.templateId = templateId;
        this.mAnchorUid = anchorUid;
        storeChannelInfo(mSid, subSid, templateId, channelFrom);
    }

    /**
     * The ids are stored first so the intent is current even if the join fails; join results
     * arrive through the IChannelLinkClient handlers below.
     */
    public void joinChannel(long sid, long ssid, String templateId, long anchorUid, String channelFrom) {
        MLogger.info(TAG, "hk joinChannel sid = " + sid + " subSid = " + ssid + " templateId = " + templateId);
        initJoinChannel(sid, ssid, templateId, anchorUid, channelFrom);
        channelCore.joinChannel(sid, ssid, templateId, channelFrom, extendInfo);
    }

    @CoreEvent(clientClass = IChannelLinkClient.class)
    public void onCurrentChannelTypeChange(ChannelInfo channelInfo, ChannelInfo.ChannelType oldChannelType, ChannelInfo.ChannelType newChannelType) {
        if (checkActivityValid()) {
            MLogger.info(TAG, "onCurrentChannelTypeChange oldChannelType = " + oldChannelType + " newChannelType = " + newChannelType);
            TemplateSelector.getInstance().startChannelByIds(channelInfo.templateid, channelInfo.topSid, channelInfo.subSid, -1, "tuoren", null);
            if (TemplateConfigHolder.getInstance() != null && TemplateConfigHolder.getInstance().getTemplateConfig() != null) {
                setBusinessId(TemplateConfigHolder.getInstance().getTemplateConfig().businessId);
            }
            refreshBusinessTemplate();
        }
    }

    @CoreEvent(clientClass = IChannelLinkClient.class)
    public void onCurrentMultiKickNotify(String msg) {
        MLogger.info(TAG, "onCurrentMultiKickNotify() called");
        DialogLinkManager dialogLinkManager = getDialogLinkManager();
        dialogLinkManager.showOkDialog(this.getString(R.string.str_kicked_by_other_client), false, false, new DialogLinkManager.OkDialogListener() {
            @Override
            public void onOk() {
                if (checkActivityValid()) {
                    finish();
                }

            }
        });
    }

    @CoreEvent(clientClass = IChannelLinkClient.class)
    public void onCurrentMultiKick(final MultiKickInfo kickInfo) {
        DialogLinkManager dialogLinkManager = getDialogLinkManager();
        dialogLinkManager.showOkCancelDialog(this.getString(R.string.str_kick_other_client), false, new DialogLinkManager.OkCancelDialogListener() {
            @Override
            public void onCancel() {
                MLogger.info(TAG, "onCurrentMultiKick onCancel");
                if (checkActivityValid()) {
                    finish();
                }
            }

            @Override
            public void onOk() {
                MLogger.info(TAG, "onCurrentMultiKick sid = " + mSid + "; subsid = " + subSid + "; kick.sid = " + kickInfo.getTopSid());
                if (mSid == 0L) {
                    mSid = kickInfo.getTopSid();
                    subSid = 0L;
                }
                channelCore.joinChannelByKickMulti(mSid, subSid, kickInfo, templateId, channelFrom, extendInfo);
            }
        });
    }

    @CoreEvent(clientClass = IChannelMicStateClient.class)
    public void channelMicStateDragAddMic(ChannelInfo channelInfo, long uid, long micUid) {
    }

    /**
     * The first toast says the action succeeded, for a kick the user made on themselves; otherwise
     * it says the user was removed from the mic queue by the anchor.
     */
    @CoreEvent(clientClass = IChannelMicStateClient.class)
    public void channelMicStateMicKickLeave(ChannelInfo channelInfo, long uid) {
        if (uid == CoreManager.getAuthCore().getUserId()) {
            toast("操作成功");
        } else {
            toast("你已被主播移除麦序");
        }
    }

    @CoreEvent(clientClass = IChannelLinkClient.class)
    public void onCurrentChannelKickoff(final KickoffInfo kickoff) {
        if (kickoff.expireTime == -1 || kickoff.expireTime == 0) { //permanently
            String reason = null;
            String msg = null;
            reason = new String(kickoff.extraData);
            // kickType 1 appends the ID-ban text, types 2 and 3 both append the IP-ban text, and 0
            // or any other type uses the plain admin text. For example, type 2 with an empty
            // reason gives the admin text followed by the IP-ban text.
            switch (kickoff.kickType) {
                case 0:
                    if (!TextUtils.isEmpty(reason)) {
                        msg = getString(R.string.str_channel_kickoff_admin_reason) + reason;
                    } else {
                        msg = getString(R.string.str_channel_kickoff_admin);
                    }
                    break;
                case 1: // KICK_TYPE_UID
                    if (!TextUtils.isEmpty(reason)) {
                        msg = getString(R.string.str_channel_kickoff_admin_reason) + getString(R.string.str_user_ban_id) + reason;
                    } else {
                        msg = getString(R.string.str_channel_kickoff_admin) + getString(R.string.str_user_ban_id);
                    }
                    break;
                case 2: // KICK_TYPE_IP
                    if (!TextUtils.isEmpty(reason)) {
                        msg = getString(R.string.str_channel_kickoff_admin_reason) + getString(R.string.str_user_ban_ip) + reason;
                    } else {
                        msg = getString(R.string.str_channel_kickoff_admin) + getString(R.string.str_user_ban_ip);
                    }
                    break;
                case 3:
                    if (!TextUtils.isEmpty(reason)) {
                        msg = getString(R.string.str_channel_kickoff_admin_reason) + getString(R.string.str_user_ban_ip) + reason;
                    } else {
                        msg = getString(R.string.str_channel_kickoff_admin) + getString(R.string.str_user_ban_ip);
                    }
                    break;
                default:
                    if (!TextUtils.isEmpty(reason)) {
                        msg = getString(R.string.str_channel_kickoff_admin_reason) + reason;
                    } else {
                        msg = getString(R.string.str_channel_kickoff_admin);
                    }
                    break;
            }
            final String finalMsg = msg;
            // Shown after 400 ms on the handler; onDestroy removes it if the activity goes first.
            getHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    showJoinChannelFailedDialogByStr(finalMsg);
                }
            }, 400);
        }
    }

    @CoreEvent(clientClass = IChannelLinkClient.class)
    public void onRequestJoinChannelNoChannel(ChannelInfo channelInfo, final CoreError error) {
        MLogger.info(TAG, "onRequestJoinChannelNoChannel parseJoinError Channel_Join_NoChannel = " + error.code);
        getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                showJoinChannelFailedDialog(error.code);
            }
        }, 400);
    }

    @CoreEvent(clientClass = IChannelLinkClient.class)
    public void onRequestJoinChannelError(ChannelInfo channelInfo, final CoreError error) {
        MLogger.info(TAG, "onRequestJoinChannelError parseJoinError code = " + error.code);
        // The swipe-switch timecost measurement started in swipeToNextChannel is dropped, because
        // the join it was timing failed.
        StatTaskScheduler.getInstance().get(LiveStudioVideoSwipeSwitchTimecost.class).cancel();//取消开播时频道切换耗时统计
        if (checkActivityValid()) {
            if (error.code == 6 || error.code == 401 || error.code == 405) {//JOIN_ERROR  6 401 405是需要密码的  验证密码
                MLogger.info(TAG, " onRequestJoinChannelError parseJoinError SUB_Channel_Join_NoChannel = " + error.code);
                // The password prompt needs a resumed activity; if the error arrives in the
                // background, it is only logged and no dialog appears later. Channel resources are
                // released before prompting, and confirm joins again with the typed password and
                // an empty source.
                if (!isResumed()) {
                    MLogger.info(TAG, "onRequestJoinChannelError  not isResumed");
                } else {
                    this.channelCore.releaseChannelResources();
                    getDialogLinkManager().showInputDialog(getString(R.string.str_user_need_passwd), false, true, true, new DialogLinkManager.InputDialogListener() {
                        @Override
                        public void onExit() {
                        }

                        @Override
                        public void cancel() {
                            if (checkActivityValid()) {
                                finish();
                            }
                        }

                        @Override
                        public boolean confirm(String password) {
                            channelCore.joinChannelWithPassword(mSid, subSid, password, templateId, "", extendInfo);
                            return true;
                        }
                    });
                }
            } else {
                MLogger.debug(TAG, "[chenlb] 进入频道失败，非输入密码的情况 ");
                // Every other error code shows the failed dialog, which offers to move to another
                // channel.
                getHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        showJoinChannelFailedDialog(error.code);
                    }
                }, 400);

            }
        } else {
            MLogger.info(TAG, " onRequestJoinChannelError channel not checkActivityValid");
        }
    }

    @CoreEvent(clientClass = IChannelLinkClient.class)
    public void onRequestJoinChannelTimeout(ChannelInfo channelInfo, final CoreError error) {
        MLogger.info(TAG, "onRequestJoinChannelTimeout parseJoinError code = " + error.code);
        StatTaskScheduler.getInstance().get(LiveStudioVideoSwipeSwitchTimecost.class).cancel();//取消开播时频道切换耗时统计
        if (checkActivityValid()) {
            String errorTips = ChannelUtils.getJoinErrorMessage(this, error.code);
            getDialogLinkManager().showOkDialog(errorTips, false, false, new DialogLinkManager.OkDialogListener() {

                @Override
                public void onOk() {
                    MLogger.debug(TAG, "onRequestJoinChannelTimeout onOK");
                    channelCore.releaseChannelResources();
                    if (checkActivityValid()) {
                        finish();
                    }
                }
            });
        } else {
            MLogger.info(TAG, " onRequestJoinChannelTimeout not isResumed");
        }
    }

    /**
     * OK, labelled "look around", swipes to the next channel through animateSwipeToNextChannel.
     * Cancel, labelled "back to home", releases the channel and finishes.
     */
    public void showJoinChannelFailedDialog(final int code) {
        MLogger.info(TAG, "进频道失败：" + code);

        String errorTips = ChannelUtils.getJoinErrorMessage(this, code);
        getDialogLinkManager().showOkCancelDialog(errorTips, "随便看看", "回到首页", false, new DialogLinkManager.OkCancelDialogListener() {
            @Override
            public void onOk() {
                MLogger.debug(TAG, "自动上滑到下个直播间");
                animateSwipeToNextChannel();
            }

            @Override
            public void onCancel() {
                MLogger.debug(TAG, "onRequestJoinChannelTimeout onCancel");
                channelCore.releaseChannelResources();
                if (checkActivityValid()) {
                    finish();
                }
            }
        });
    }

    /**
     * Same two choices as showJoinChannelFailedDialog, but with a ready-made message such as the
     * kick text.
     */
    public void showJoinChannelFailedDialogByStr(final String errorTips) {
        MLogger.info(TAG, "进频道失败：" + errorTips);

        getDialogLinkManager().showOkCancelDialog(errorTips, "随便看看", "回到首页", false, new DialogLinkManager.OkCancelDialogListener() {
            @Override
            public void onOk() {
                MLogger.debug(TAG, "自动上滑到下个直播间");
                animateSwipeToNextChannel();
            }

            @Override
            public void onCancel() {
                MLogger.debug(TAG, "onRequestJoinChannelTimeout onCancel");
                channelCore.releaseChannelResources();
                if (checkActivityValid()) {
                    finish();
                }
            }
        });
    }

    /**
     * VR failures offer only OK, which releases the channel and finishes.
     */
    public void showVrJoinChannelFailedDialogByStr(final String errorTips) {
        MLogger.info(TAG, "进频道失败：" + errorTips);

        getDialogLinkManager().showOkDialog(errorTips, false, new DialogLinkManager.OkDialogListener() {
            @Override
            public void onOk() {
                channelCore.releaseChannelResources();
                if (checkActivityValid()) {
                    finish();
                }
            }
        });
    }

    /**
     * Plays a fake upward swipe (direction 1): it starts the proxy swipe, tells the listener,
     * moves 50 px and turns off touch interception. When the finish animation ends, it waits 200
     * ms and calls onSwipeFinished(1), which goes through the same confirmation and join path as a
     * real swipe. Without a swipe view it does nothing.
     */
    private void animateSwipeToNextChannel() {
        if (swipeDetectorView != null) {
            final SwipeListener swipeListener = this.swipeDetectorView.getOnSwipeListener();
            SwipeDetectorView.TouchEventProxy touchEventProxy = swipeDetectorView.getTouchEventProxy();
            final int direction = 1;
            if (touchEventProxy != null) {
                touchEventProxy.startSwipe(direction);
                if (swipeListener != null) {
                    //开始滑动的时候通知接口初始化组件
                    swipeListener.onSwipeStart(direction);
                }
                //需要所有的Detector都滑动指定方向
                touchEventProxy.swipeBy(50, direction);
            }

            // These calls run even when the touch proxy is missing, so the listener is still reset
            // and finishSwipe still runs.
            if (swipeListener != null) {
                //需要所有的Detector都不是响应，这样所有组件都会阻断流失而且复位到初始位置
                swipeListener.setSwipeIntercetpTouch(false);
                swipeListener.onPostSwipe(direction);
            }
            swipeDetectorView.finishSwipe(true, direction, new SwipeAnimatorListener() {
                @Override
                public void onAnimationEnd(Animator animationEnd) {
                    SwipeLog.i(TAG, "[onPostTouch] Swipe Finish");
                    //所有状态都复位之后才开始请求频道信息
                    if (swipeListener != null) {
                        getHandler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (swipeListener != null) {
                                    swipeListener.onSwipeFinished(direction);
                                }
                            }
                        }, 200);
                    }
                }
            });

        }
    }

    @CoreEvent(clientClass = IChannelLinkClient.class)
    public void onChannelRolesChangeFeedback(String lableName) {
        if (CoreManager.getAuthCore().isLogined()) {
            String message = String.format(getString(R.string.str_changerole_anchor_feedback), lableName);
            getDialogLinkManager().showOkDialogWithColor(message, getString(R.string.str_changerole_anchor_feedback_ok), 0, true, new DialogLinkManager.OkDialogListener() {
                @Override
                public void onOk() {
                }
            });
        }
    }

    @CoreEvent(clientClass = IChannelLinkClient.class)
    public void onCommonAuthUnicast() {
        if (CoreManager.getAuthCore().isLogined()) {
            String title = getString(R.string.str_changerole_feedback_title);
            String message = getString(R.string.str_changerole_feedback);
            String ok = getString(R.string.str_changerole_feedback_ok);
            String cancel = getString(R.string.str_changerole_feedback_cancel);

            getDialogLinkManager().showClickableOkCancelDialog(title, message, ok, cancel, true, true, new DialogLinkManager.OkCancelDialogListener() {
                @Override
                public void onCancel() {
                }

                @Override
                public void onOk() {
                    if (CoreApiManager.getInstance().containsApi(NavigationUtilApi.class)) {
                        CoreApiManager.getInstance().getApi(NavigationUtilApi.class).toBindPhoneNumberNewActivity(LiveTemplateActivity.this);
                    }
                    RolesChangeFeedbackUtils.getInstance().setRequesting(true);
                    CoreManager.getCore(StatisticApi.class).reportLiveAction(CoreManager.getCore(IAuthCore.class).getUserId(), "51025", "0002");
                }
            });

            CoreManager.getCore(StatisticApi.class).reportLiveAction(CoreManager.getCore(IAuthCore.class).getUserId(), "51025", "0001");
        }
    }

    /**
     * 用户被拖到其它频道时回调
     */
    @CoreEvent(clientClass = IChannelLinkClient.class)
    public void onChannelTuoRenChanged(ChannelInfo info) {
        MLogger.info(TAG, "onChannelTuoRenChanged channelInfo = " + info);
        if (info != null) {
            storeChannelInfo(info.topSid, info.subSid, channelCore.getCurrentTemplateId(), "drag");
            TemplateSelector.getInstance().startChannelByIds(info.templateid, info.topSid, info.subSid, -1, "tuoren", null);
            String bussinessId = "";
            if (TemplateConfigHolder.getInstance() != null && TemplateConfigHolder.getInstance().getTemplateConfig() != null) {
                bussinessId = TemplateConfigHolder.getInstance().getTemplateConfig().businessId;
            }
            if (businessId != null && !businessId.equals(bussinessId)) {
                MLogger.info(TAG, "hk onChannelTuoRenChanged start changeTemplate bussinessId==" + bussinessId);
                initTemplate(defaultTemplateId, true);
            }
            CoreManager.getCore(ITouchEnableCore.class).setTouchBlocked(false);
        }
    }

    /**
     * Puts the swipe view back in place before hiding the spinner, so the page does not stay
     * offset after a cancelled or finished switch.
     */
    private void hideLoadingView(){
        if(swipeDetectorView != null){
            swipeDetectorView.restorePosition(false,-1,null);
        }
        hideLoadingSpinner();
    }

    /**
     * Looks the spinner up by id instead of using the loadingView field, so it still works after
     * the swipe view has been destroyed.
     */
    private void hideLoadingSpinner(){
        View loadingView = findViewById(R.id.view_loading);
        if (loadingView != null && loadingView.getVisibility() != View.GONE) {
            loadingView.setVisibility(View.GONE);
        }
    }

    @CoreEvent(clientClass = IChannelLinkClient.class)
    public void onJoinChannelSuccess(final ChannelInfo channelInfo) {
        MLogger.info(TAG, "onJoinChannelSuccess channelInfo = " + channelInfo);
        if (channelInfo != null) {
            storeChannelInfo(channelInfo.topSid, channelInfo.subSid, channelCore.getCurrentTemplateId(), channelFrom);
            if (checkActivityValid() && channelFrom != null && channelFrom.equals("slide") && pendingDismissUpdate) {
                updateDimissLayout();
            }
            hideLoadingView();
        }
        if (pendingKickoffInfos != null && pendingKickoffInfos.size() > 0) {
            pendingKickoffInfos.clear();
        }
        CoreManager.getCore(FairChatContract.class).clearChatInput();//切换频道的时候清除输入框内容
    }

    /**
     * Stops intercepting touches and sets the overlay's visibility from the touch-blocked flag:
     * gone when blocked, visible otherwise.
     */
    public void updateDimissLayout(){
        TouchInterceptRelativeLayout dismissLayout = (TouchInterceptRelativeLayout) findViewById(R.id.channel_template);
        if (dismissLayout != null) {
            dismissLayout.setInterceptTouch(false);
            if (CoreManager.getCore(ITouchEnableCore.class).isTouchBlocked()) {
                dismissLayout.setVisibility(View.GONE);
                MLogger.info(TAG, "hk updateDimissLayout is call dimissLayout is INVISIBLE");
            } else {
                dismissLayout.setVisibility(View.VISIBLE);
                MLogger.info(TAG, "hk updateDimissLayout is call dimissLayout is VISIBLE");
            }
        }
    }

    /**
     * The 300 ms delay lets the template's layout exist before the overlay is looked up.
     */
    public void updateDimissLayoutDelay(){
        getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                MLogger.info(TAG, "hk updateDimissLayoutDelay is call ");
                updateDimissLayout();
            }
        }, 300);
    }


    /**
     * 硬软解码提示
     */
    private void showHardwareDecodeNotice() {
        if (CommonPrefs.getInstance().getBoolean(PREF_HARDWARE_DECODE_NOTICE, true)) {
            if (HardwareDecodeManager.shouldUseHardwareDecode()) {
                getDialogLinkManager().showOkDialogWithColor(getString(R.string.str_channel_hardware_decode_notice), getString(R.string.str_i_know),
                        0, false, new DialogLinkManager.OkDialogListener() {
                            @Override
                            public void onOk() {
                                CommonPrefs.getInstance().putBoolean(PREF_HARDWARE_DECODE_NOTICE, false);
                            }
                        });
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        MLogger.info(TAG, "onActivityResult requestCode = " + requestCode + ", resultCode = " + resultCode + ", data = " + data);
        if (requestCode == 10001 && resultCode == RESULT_OK && data != null && getIntent() != null) {
            long sid = data.getLongExtra(KEY_CHANNEL_SID, getIntent().getLongExtra(KEY_CHANNEL_SID, -1L));
            long ssid = data.getLongExtra(KEY_CHANNEL_SSID, getIntent().getLongExtra(KEY_CHANNEL_SSID, -1L));
            String channelId = data.getStringExtra(KEY_CHANNEL_TEMPLATE_ID);
            storeChannelInfo(sid, ssid, channelId, channelFrom);
            String businessId = "";
            // Three fixed template ids map straight to a business. Any other id is looked up in
            // the plugin config, and an unknown one gives "". For example, "" against the current
            // "general" still counts as a change and triggers the refresh.
            if ("268435460".equals(channelId)) {
                businessId = "social";
            } else if ("16777217".equals(channelId)) {
                businessId = "entertainment";
            } else if ("33554465".equals(channelId)) {
                businessId = "pk";
            } else {
                PluginConfigInfo.BasePluginConfigInfo plugin = PluginConfigManager.getInstance().getPlugin(channelId, sid, ssid);
                if (plugin != null) {
                    businessId = plugin.plugin;
                }
            }

            CoreManager.getCore(IMobileLiveView.class).onSharedName(businessId);
            if (businessId != null && !businessId.equals(this.businessId)) {
                refreshBusinessTemplate();
            }

        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        MLogger.debug(TAG, "onNewIntent: sid = " + intent.getLongExtra(KEY_CHANNEL_SID, -1) + "; ssid = " + intent.getLongExtra(KEY_CHANNEL_SSID, -1)
                + "channelTemplateId = " + getIntent().getStringExtra(KEY_CHANNEL_TEMPLATE_ID) + " intent.getIntExtra(TEMPLATE_TYPE,0):" + intent.getIntExtra(KEY_TEMPLATE_TYPE, 0));

        // Type 6 enters the special template without adopting the new intent, so getIntent() keeps
        // the old ids. Any other intent replaces the current one and goes through readArguments.
        if (intent.getIntExtra(KEY_TEMPLATE_TYPE, 0) == 6) {
            enterSpecialTemplate();
        } else {
            setIntent(intent);
            readArguments(intent.getExtras());

            // When the special session 6 is showing, the link-mic layout is undone before the
            // template is refreshed.
            if (currentTemplate != null && currentTemplate.getTemplateId() != defaultTemplateId && currentTemplate.getTemplateId() == 6L) {
                //连麦切草  先处理好连麦横切竖的问题
                startLianmai(false, false);
                initOtherFragment();
            }
            refreshBusinessTemplate();
            storeChannelInfo(mSid, subSid, templateId, channelFrom);
        }
        super.onNewIntent(intent);
    }

    /**
     * Locks portrait, leaves fullscreen and removes the touch component before applying session 6.
     * The vertical style then picks the link-mic mode: 0 changes the UI, 1 changes direction, and
     * any other value does neither.
     */
    private void enterSpecialTemplate() {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        removeTouchComponent();
        getIntent().putExtra("mobile_live_type", 3);
        initTemplate(6, false);
        if (CoreManager.getCore(MediaVideoBasicCore.class).getVideoModeInfo().verticalStyle == 0) {
            startLianmai(true, false);
        } else if (CoreManager.getCore(MediaVideoBasicCore.class).getVideoModeInfo().verticalStyle == 1) {
            startLianmai(false, true);
        }
    }

    /**
     * Ignored while a join is still entering a channel, so fast repeated slides do not stack
     * joins. config must not be null, since it is logged and compared. A business change refreshes
     * the template and defers the overlay update to onJoinChannelSuccess.
     */
    public void channelSlide(TemplateConfig config, long sid, long ssid, final String templateId, final long anchorId, final String from) {
        if (checkActivityValid()) {
            if (channelCore != null && channelCore.getChannelState() == ChannelState.Entering_Channel) {
                MLogger.info(TAG, "hk channelSlide is slide so fast  getChannelState ==  " + channelCore.getChannelState());
                return;
            }

            MLogger.info(TAG, "hk channelSlide TemplateConfig == " + config.toString() + " sid == " + sid + " ssid == " + ssid + " anchorId == " + anchorId + " from == " + from);
            if ((mSid == sid && subSid == ssid) || sid != 0) {

            }
            joinChannel(sid, ssid, templateId, anchorId, from);

            if (businessId != null && !businessId.equals(config.businessId)) {
                MLogger.info(TAG, "hk channelSlide start changeTemplate bussinessId==" + config.businessId);
                refreshBusinessTemplate();
                pendingDismissUpdate = true;
            } else {
                pendingDismissUpdate = false;
            }

            // Statistic fields: key1 is the target sid, key2 is how many channels have been slid
            // through so far, and key5 is "1" in portrait and "0" otherwise.
            Property statisticProp = new Property();
            statisticProp.putString("key1", String.valueOf(sid));
            statisticProp.putString("key2", String.valueOf(CoreManager.getCore(SlipChannelService.class).getChannelCount()));//已滑动过频道数

            if (checkActivityValid() && getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {//竖屏
                statisticProp.putString("key5", "1");
            } else {
                statisticProp.putString("key5", "0");
            }
            CoreManager.getCore(StatisticApi.class).reportObjectStat(CoreManager.getCore(IAuthCore.class).getUserId(), "51001", "0039", statisticProp);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (checkActivityValid()) {
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                isHorizontal = true;
            } else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                isHorizontal = false;
            }
            updateDimissLayoutPosition();
        }
    }

    @CoreEvent(clientClass = ITouchComponentClient.class)
    public void onCreateSwipeDetectorView(SwipeDetectorView view) {
        if (view == null) {
            MLogger.info(TAG, "hk onCreateSwipeDetectorView swipeDetectorView is null");
        } else {
            this.swipeDetectorView = view;
        }
        try {
            inflateLoadingView();
        } catch (Exception e) {
            MLogger.error(TAG, "inflate show view_loading  stubview failed !");
            e.printStackTrace();
        } finally {
            if (this.swipeDetectorView != null) {
                if (!SocialTemplate.isSocialBusiness()) {
                    MediaControl mediaControl = (MediaControl) CoreManager.getMediaCore();
                    boolean isVrMode = mediaControl.isVrMode();
                    this.swipeDetectorView.setEnable(!isVrMode);
                }
                this.swipeDetectorView.setOnSwipeListener(this);
                if (loadingView != null) {
                    this.swipeDetectorView.setLoadingView(loadingView);
                    loadingView.setVisibility(View.GONE);
                } else {
                    loadingView = findViewById(R.id.view_loading);
                    if (view != null) {
                        this.swipeDetectorView.setLoadingView(loadingView);
                        loadingView.setVisibility(View.GONE);
                    }
                }
                final TouchInterceptRelativeLayout dismissLayout = (TouchInterceptRelativeLayout) findViewById(R.id.channel_template);
                if (dismissLayout != null) {
                    this.swipeDetectorView.setmTranslateView(dismissLayout);
                    // Frame-rate reporting wraps each overlay animation: the event starts with the
                    // animation and ends on end or cancel.
                    this.swipeDetectorView.setTranslateXLeftAnimatorListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animation) {
                            FpsStatHelper.reportViewEvent("lsse", dismissLayout);
                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            FpsStatHelper.reportEvent("lsse");
                        }

                        @Override
                        public void onAnimationCancel(Animator animation) {
                            FpsStatHelper.reportEvent("lsse");
                        }

                        @Override
                        public void onAnimationRepeat(Animator animation) {

                        }
                    });

                    this.swipeDetectorView.setTranslateXRightAnimatorListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animation) {
                            FpsStatHelper.reportViewEvent("lhse", dismissLayout);
                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            FpsStatHelper.reportEvent("lhse");
                        }

                        @Override
                        public void onAnimationCancel(Animator animation) {
                            FpsStatHelper.reportEvent("lhse");
                        }

                        @Override
                        public void onAnimationRepeat(Animator animation) {

                        }
                    });

                    // Starting position 0 when the overlay is shown and 2 when it is hidden, the
                    // same codes onShowScreenElementsView and onHideScreenElementsView use.
                    if (!CoreManager.getCore(ITouchEnableCore.class).isTouchBlocked()) {
                        this.swipeDetectorView.setCurrentPosition(0);
                    } else {
                        this.swipeDetectorView.setCurrentPosition(2);
                    }
                } else {
                    MLogger.info(TAG, "hk onCreateSwipeDetectorView dimissLayout is null");
                }
            }
        }

    }

    @CoreEvent(clientClass = IBasicComponentClient.class)
    public void onLayoutSizeChanged(int w, int h, int oldw, int oldh) {
        // only a new size moves the swipe view: its relayout lays the touch layout out again,
        // whose listener sends this event once more, so an unchanged size would relayout every frame
        if (swipeDetectorView != null && (w != oldw || h != oldh)) {
            swipeDetectorView.relayout();
        }
    }

    @CoreEvent(clientClass = ITouchComponentClient.class)
    public void onDestroySwipeDetectorView(SwipeDetectorView view) {
        swipeDetectorView = null;
        View loadingSpinner = findViewById(R.id.view_loading);
        if (loadingSpinner != null) {
            loadingSpinner.setVisibility(View.GONE);
        }
    }

    @Override
    public void onSwipeStart(int direction) {
        if (direction == 1) {
            MLogger.info(TAG, "[sora][onSwipeStart] direction =" + direction);
            if (loadingView != null && loadingView.getVisibility() != View.VISIBLE) {
                loadingView.setVisibility(View.VISIBLE);
            }
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                CoreManager.notifyClients(IDanmuViewBasicClient.class, "showSurfaceDanmuStatus", false);
            }
            startSwipeHintAnimation(hintTopImage);
            hintTopImage.setVisibility(View.VISIBLE);
            hintBottomImage.setVisibility(View.INVISIBLE);
            findViewById(R.id.iv_hint_top_text).setVisibility(View.VISIBLE);
            findViewById(R.id.iv_hint_bottom_text).setVisibility(View.INVISIBLE);
        }
        if (direction == 3) {
            MLogger.info(TAG, "[sora][onSwipeStart] direction =" + direction);
            if (loadingView != null && loadingView.getVisibility() != View.VISIBLE) {
                loadingView.setVisibility(View.VISIBLE);
            }
            startSwipeHintAnimation(hintBottomImage);
            hintBottomImage.setVisibility(View.VISIBLE);
            hintTopImage.setVisibility(View.INVISIBLE);
            findViewById(R.id.iv_hint_top_text).setVisibility(View.INVISIBLE);
            findViewById(R.id.iv_hint_bottom_text).setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onSwiping(float distance, int direction) {
    }

    @Override
    public void onPostSwipe(int direction) {
        MLogger.info(TAG, "[sora][onPostSwipe] 手指离开，开始动画 direction =" + direction);
        ChannelTimeStatistics.getInstance().init();
        ChannelTimeStatistics.getInstance().startStage1();
        FpsStatHelper.reportViewEvent("lswipe", loadingView);
    }

    @Override
    public void onSwipeFinished(final int direction) {
        FpsStatHelper.reportEvent("lswipe");

        //手指离开屏幕 结束统计 开始切频道
        ChannelTimeStatistics.getInstance().endStage1();
        if (!checkActivityValid()) {
            return;
        }
        CoreManager.notifyClients(ITouchComponentClient.class, "onSwipeVertical");
        CoreManager.notifyClients(ITouchComponentClient.class, "onSwipeVerticalWithDirection", direction);
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            CoreManager.notifyClients(IDanmuViewBasicClient.class, "showSurfaceDanmuStatus", true);
        }
        if (channelCore == null) {
            channelCore = CoreManager.getChannelController();
        }

        // If song choosing is on and its anchor holds the top mic, the user is asked to stay: OK
        // stays, and Cancel switches and tells the song plugin the user left.
        if (CoreManager.getCore(SongChooseCore.class) != null && CoreManager.getCore(SongChooseCore.class).isSongChooseEnabled() &&
                CoreManager.getChannelController().getCurrentTopMicId() == CoreManager.getCore(SongChooseCore.class).getSongChooseInfo().anchorId) {

            getDialogLinkManager().showClickableOkCancelDialog("真的要离开吗？", "大大，点歌主播正在为你服务，恳请继续留在直播间欣赏哦~", "留在主播间", "残忍离去", true, true, new DialogLinkManager.OkCancelDialogListener() {
                @Override
                public void onOk() {
                    hideLoadingView();
                }

                @Override
                public void onCancel() {
                    swipeToNextChannel(direction);
                    hideLoadingView();
                    //通知点歌插件状态
                    CoreManager.notifyClients(ISongChooseClient.class, "onSongChooseUserForceExitLive");
                }
            });
        } else if (CoreManager.getAuthCore().isLogined() && channelCore != null && channelCore.getMicQueueUids() != null && channelCore.getMicQueueUids().contains(CoreManager.getAuthCore().getUserId())) {
            // A logged-in user in the mic queue must confirm; OK switches, Cancel stays.
            getDialogLinkManager().showOkCancelDialog("您当前在麦上,是否退出?", "退出", "取消", false, new DialogLinkManager.OkCancelDialogListener() {
                @Override
                public void onOk() {
                    swipeToNextChannel(direction);
                    hideLoadingView();
                }

                @Override
                public void onCancel() {
                    hideLoadingView();
                }
            });
        } else {
            // When the link-confirm presenter shows no dialog, the switch happens at once and the
            // loading view is hidden 10 ms later. Otherwise its callback decides.
            if (!showSwipeConfirmDialog(direction)) {
                swipeToNextChannel(direction);
                //回调通知滑动结束
                getHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        hideLoadingView();
                    }
                }, 10);
            }
        }
    }

    /**
     * Returns whether the presenter showed a dialog. Only result 1 switches channels, and any
     * result hides the loading view.
     */
    private boolean showSwipeConfirmDialog(final int direction) {
        LinkConfirmDialogPresenter dialogPresenter = new LinkConfirmDialogPresenter(getDialogLinkManager());
        dialogPresenter.setCallback(new LinkConfirmDialogPresenter.ActionCallback() {
            @Override
            public void onAction(int resultCode) {
                if (resultCode == 1) {
                    swipeToNextChannel(direction);
                }
                hideLoadingView();
            }
        });
        return dialogPresenter.showLinkConfirmDialog();
    }

    /**
     * Nothing happens without a network. Direction 1 takes the service's current channel and 3 its
     * next one; any other direction or a null result stops here. The lowercase "slide" source
     * passed on is what onJoinChannelSuccess checks for.
     */
    public void swipeToNextChannel(final int direction) {
        MLogger.info(TAG, "[sora][onSwipeFinished] 切换频道 direction =" + direction);
        if (!isNetworkAvailable())
            return;
        SlipChannelInfo currentSlider = null;
        if (direction == 1) {
            currentSlider = CoreManager.getCore(SlipChannelService.class).getCurrentChannel();
        } else if (direction == 3) {
            currentSlider = CoreManager.getCore(SlipChannelService.class).getNextChannel();
        }
        if (currentSlider == null) {
            MLogger.info(TAG, "[sora][onSwipeFinished] 没有可切换的频道!");
            return;
        }
        //频道切换  直播开始耗时统计
        StatTaskScheduler.getInstance().get(LiveSwipeJoinChannelTimecost.class).beginWithSid(currentSlider.sid, currentSlider.ssid);
        StatTaskScheduler.getInstance().get(LiveStudioVideoSwipeSwitchTimecost.class).beginWithSid(currentSlider.sid, currentSlider.ssid);//频道切换进行直播接口调用耗时统计
        TemplateSelector.getInstance().startChannelByIds(String.valueOf(currentSlider.tpl), currentSlider.sid, currentSlider.ssid, currentSlider.uid, "Slide", null);
        channelSlide(TemplateConfigHolder.getInstance().getTemplateConfig(), currentSlider.sid, currentSlider.ssid, String.valueOf(currentSlider.tpl), currentSlider.uid, "slide");
    }

    @Override
    public void onSwipeCanceled(int direction) {
        FpsStatHelper.reportEvent("lswipe");
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            CoreManager.notifyClients(IDanmuViewBasicClient.class, "showSurfaceDanmuStatus", true);
        }
    }

    @Override
    public void onSwipeLandScape(int direction) {
        final TouchInterceptRelativeLayout dismissLayout = (TouchInterceptRelativeLayout) findViewById(R.id.channel_template);
        MLogger.info(TAG, "hk onSwipeLandScape direction ==" + direction);
        if (dismissLayout != null) {
            dismissLayout.setInterceptTouch(false);
            if (direction == 0) {
                if (CoreManager.getCore(ITouchEnableCore.class).isTouchBlocked()) {
                    CoreManager.getCore(ITouchEnableCore.class).setTouchBlocked(false);
                    CoreManager.notifyClients(ITouchComponentClient.class, "onSwipeLandScape", "swipe_left");
                    MLogger.info(TAG, "hk onSwipeLandScape direction == SwipeConstants.SWIPE_TO_LEFT    ICoreManagerBase.getCore(ITouchCore.class).getBModuleIsDimiss() = " + CoreManager.getCore(ITouchEnableCore.class).isTouchBlocked());
                } else {
                    CoreManager.getCore(IBasicFunctionCore.class).showSlideFunctions();
                }
                MLogger.info(TAG, "hk onSwipeLandScape direction == SwipeConstants.SWIPE_TO_LEFT");
            }

            if (direction == 2) {
                if (!CoreManager.getCore(ITouchEnableCore.class).isTouchBlocked()) {
                    CoreManager.getCore(ITouchEnableCore.class).setTouchBlocked(true);
                    if (isHorizontal) {
                        //横屏收起
                        CoreManager.getCore(StatisticApi.class).reportLiveTab(CoreManager.getCore(IAuthCore.class).getUserId(), "51001", "0047");
                    } else {
                        //竖屏收起
                        CoreManager.getCore(StatisticApi.class).reportLiveItem(CoreManager.getCore(IAuthCore.class).getUserId(), "51001", "0040");
                    }
                }
                CoreManager.notifyClients(ITouchComponentClient.class, "onSwipeLandScape", "swipe_right");
                MLogger.info(TAG, "hk onSwipeLandScape direction == SwipeConstants.SWIPE_TO_RIGHT");
            }
        } else {
            CoreManager.getCore(ITouchEnableCore.class).setTouchBlocked(false);
        }
    }

    @Override
    public void setSwipeIntercetpTouch(boolean isInterceptTouch) {
        TouchInterceptRelativeLayout layout = (TouchInterceptRelativeLayout) findViewById(R.id.channel_template);
        if (layout != null) {
            layout.setInterceptTouch(isInterceptTouch);
        }
    }

    @Override
    public void onSwipeDistance(float x) {
        MLogger.debug(this, "[onSwipeDistance] distance=" + x);
        IBasicFunctionBehavior function = getBasicFunctionComponent();
        if (function != null) {
            function.transformSwipeAlpha(x);
        }
    }

    @CoreEvent(clientClass = ITouchComponentClient.class)
    public void silentChangeChannel(int direction) {
        MLogger.info(TAG, "silentChangeChannel direction=" + direction);
        onSwipeFinished(direction);
    }

    @CoreEvent(clientClass = ITouchComponentClient.class)
    public void silentChangeChannelError(int direction) {
        MLogger.info(TAG, "silentChangeChannelError direction=" + direction);
        ToastUtil.showToast("没有可切换的频道");
    }

    /**
     * Stops any running hint animation before replacing it. The drawable must be an
     * AnimationDrawable (an animation-list), or the cast throws.
     */
    private void startSwipeHintAnimation(ImageView imageView) {
        imageView.setImageResource(R.drawable.anim_ylink_swipe);
        // 是否有在运行中的动画
        if (swipeAnimation != null && swipeAnimation.isRunning()) {
            swipeAnimation.stop();
        }
        swipeAnimation = null;
        swipeAnimation = (AnimationDrawable) imageView.getDrawable();
        if (swipeAnimation != null && !swipeAnimation.isRunning()) {
            swipeAnimation.start();
        }
    }

    private void registerBrightnessObserver() {
        // Creates the observer when needed and unregisters it once before registering, so the same
        // observer is never registered twice for the three brightness URIs. Errors are only
        // logged.
        try {
            if (brightnessObserver == null) {
                brightnessObserver = createBrightnessObserver();
            }
            if (brightnessObserver != null && !brightnessObserverRegistered) {
                MLogger.debug(TAG, "[chenlb] register mBrightnessObserver");
                ContentResolver resolver = getContentResolver();
                resolver.unregisterContentObserver(brightnessObserver);
                resolver.registerContentObserver(brightnessModeUri, false, brightnessObserver);
                resolver.registerContentObserver(brightnessUri, false, brightnessObserver);
                resolver.registerContentObserver(autoBrightnessAdjUri, false, brightnessObserver);
                brightnessObserverRegistered = true;
            }
        } catch (Throwable t) {
            MLogger.debug(TAG, "[chenlb] register BrightnessObserver error! " + t);
        }
    }

    private void unregisterBrightnessObserver() {
        // Detaches and discards the observer, so the next onStart creates a new one through
        // createBrightnessObserver.
        try {
            if (brightnessObserverRegistered) {
                MLogger.debug(TAG, "[chenlb] unregister mBrightnessObserver");
                if (brightnessObserver != null) {
                    ContentResolver resolver = getContentResolver();
                    resolver.unregisterContentObserver(brightnessObserver);
                    brightnessObserver.detach();
                    brightnessObserver = null;
                }
                brightnessObserverRegistered = false;
            }
        } catch (Throwable t) {
            MLogger.debug(TAG, "[chenlb] unregister mBrightnessObserver error! " + t);
        }
    }

    private BrightnessObserver createBrightnessObserver() {
        return new BrightnessObserver(this);
    }

    /****************************************子频道模式下滑动拖动动画收起或恢复*****************************************/
    @CoreEvent(clientClass = IBasicFunctionClient.class)
    public void onShowScreenElementsView() {
        MLogger.info(TAG, "hk onShowScreenElementsView call ");
        final TouchInterceptRelativeLayout dismissLayout = (TouchInterceptRelativeLayout) findViewById(R.id.channel_template);
        if (dismissLayout != null) {
            if (CoreManager.getCore(ITouchEnableCore.class).isTouchBlocked()) {
                if (swipeDetectorView != null) {
                    swipeDetectorView.setCurrentPosition(0);
                }
                ObjectAnimator animator = ObjectAnimator.ofFloat(dismissLayout, "translationX", ScreenUtils.getScreenWidth(getContext()), 0);
                animator.setDuration(400);
                animator.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        FpsStatHelper.reportViewEvent("lsse", dismissLayout);
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        FpsStatHelper.reportEvent("lsse");
                        CoreManager.getCore(ITouchEnableCore.class).setTouchBlocked(false);
                        dismissLayout.setVisibility(View.VISIBLE);
                        CoreManager.notifyClients(ITouchComponentClient.class, "onSwipeLandScape", "swipe_left");
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                        FpsStatHelper.reportEvent("lsse");
                    }
                    @Override
                    public void onAnimationRepeat(Animator animation) {
                    }
                });
                animator.start();
                MLogger.info(TAG, "hk onSwipeLandScape direction == SwipeConstants.SWIPE_TO_LEFT    ICoreManager.getCore(ITouchCore.class).getBModuleIsDimiss() = " + CoreManager.getCore(ITouchEnableCore.class).isTouchBlocked());
            } else {
                dismissLayout.setVisibility(View.VISIBLE);
            }
            dismissLayout.setInterceptTouch(false);
        } else {
            CoreManager.getCore(ITouchEnableCore.class).setTouchBlocked(false);
        }
        if (swipeDetectorView != null) {
            swipeDetectorView.setCurrentPosition(-1);
        }
    }

    @CoreEvent(clientClass = IBasicFunctionClient.class)
    public void onHideScreenElementsView() {
        MLogger.info(TAG, "hk onHideScreenElementsView call ");
        final TouchInterceptRelativeLayout dismissLayout = (TouchInterceptRelativeLayout) findViewById(R.id.channel_template);
        if (dismissLayout != null) {
            if (!CoreManager.getCore(ITouchEnableCore.class).isTouchBlocked()) {
                if (swipeDetectorView != null) {
                    swipeDetectorView.setCurrentPosition(2);
                }
                ObjectAnimator animator = ObjectAnimator.ofFloat(dismissLayout, "translationX", 0, ScreenUtils.getScreenWidth(getContext()));
                animator.setDuration(400);
                animator.start();
                animator.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        CoreManager.getCore(ITouchEnableCore.class).setTouchBlocked(true);
                        dismissLayout.setVisibility(View.GONE);
                        CoreManager.notifyClients(ITouchComponentClient.class, "onSwipeLandScape", "swipe_right");
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {
                    }
                });
                MLogger.info(TAG, "hk onSwipeLandScape direction == SwipeConstants.SWIPE_TO_RIGHT    ICoreManagerBase.getCore(ITouchCore.class).getBModuleIsDimiss() = " + CoreManager.getCore(ITouchEnableCore.class).isTouchBlocked());
            } else {
                dismissLayout.setVisibility(View.GONE);
            }
            dismissLayout.setInterceptTouch(false);
        } else {
            CoreManager.getCore(ITouchEnableCore.class).setTouchBlocked(false);
        }
        if (swipeDetectorView != null) {
            swipeDetectorView.setCurrentPosition(-1);
        }
    }

    /****************************************执行旋转后保持动画点位不变*****************************************/
    private void updateDimissLayoutPosition() {
        TouchInterceptRelativeLayout dismissLayout = (TouchInterceptRelativeLayout) findViewById(R.id.channel_template);
        if (dismissLayout != null) {
            int screenWidth = 1080;   //这个值是中的屏幕宽度  这是防止这里出现getContext为null值
            if (getContext() != null)
                screenWidth = ScreenUtils.getScreenWidth(getContext());
            if (CoreManager.getCore(ITouchEnableCore.class).isTouchBlocked()) {
                dismissLayout.setVisibility(View.GONE);
                if (dismissLayout.getTranslationX() == 0) {
                    dismissLayout.setTranslationX(screenWidth);
                }
                MLogger.debug(TAG, "[chenlb] checkDimissLayoutPosition dimissLayout.setVisibility(View.GONE) dimissLayoutX == " + dismissLayout.getTranslationX());
            } else {
                dismissLayout.setVisibility(View.VISIBLE);
                if (dismissLayout.getTranslationX() > 0) {
                    dismissLayout.setTranslationX(0);
                }
                MLogger.debug(TAG, "[chenlb] checkDimissLayoutPosition dimissLayout.setVisibility(View.VISIBLE)  dimissLayoutX == " + dismissLayout.getTranslationX());
            }
        }
    }

    @Override
    public void onTrimMemory(final int level) {
        super.onTrimMemory(level);
        if (level >= ComponentCallbacks2.TRIM_MEMORY_RUNNING_CRITICAL) {
            Property property = new Property();
            property.putString("key1", StringUtils.intToString(level));
            CoreManager.getCore(StatisticApi.class).reportObjectStat(CoreManager.getAuthCore().getUserId(), "52002", "0002", property);
            MLogger.warn(TAG, "hk onTrimMemory level == %s", StringUtils.intToString(level));
        }

        // Debug builds also log used memory in MB on the background executor for RUNNING_LOW and
        // higher, except UI_HIDDEN; for example, 52428800 bytes gives ",mem,50.0".
        if (AppConfig.getInstance().isDebuggable() &&
                level != ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN &&
                level >= ComponentCallbacks2.TRIM_MEMORY_RUNNING_LOW) {
            // 在后台线程计算并打印已用内存
            ScheduledTaskExecutor.getInstance().postDelayed(new Runnable() {
                @Override
                public void run() {
                    long mem = MemoryUtils.getUsedMemorySize();
                    float UsedMem = mem / 1024.0f / 1024.0f;
                    String memUsed = ",mem," + String.format("%.1f", UsedMem);
                    MLogger.warn(TAG, "hk onTrimMemory level == %s,UsedMem=%s", StringUtils.intToString(level), memUsed);
                }
            }, 0);
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        MLogger.debug(TAG, "hk onWindowFocusChanged hasFocus == " + hasFocus);
        CoreManager.notifyClients(IWindowClient.class, "onWindowFocusChangedCall", hasFocus);
    }


    @CoreEvent(clientClass = IChannelLinkClient.class)
    public void onChannelRolesChange(long subUid, AdminInfo channelRoles, boolean isRoleUp) {
        MLogger.info(this, " onChannelRolesChange  uid = " + subUid + " isUp = " + isRoleUp + " role = " + channelRoles.toString());
        if (isRoleUp && subUid == CoreManager.getAuthCore().getUserId() && channelRoles.role >= 150) {
            CustomToast.show(getResources().getString(R.string.role_transform_up_tips), RoleUtils.getRoleDrawable(channelRoles), "");
        } else if (!isRoleUp && subUid == CoreManager.getAuthCore().getUserId() && channelRoles.preRole >= 150) {
            CustomToast.show(getResources().getString(R.string.role_transform_down_left_tips), RoleUtils.getPreRoleDrawable(channelRoles), getResources().getString(R.string.role_transform_down_right_tips));
        }
        if (checkActivityValid()) {
            if (subUid > 0L && isRoleUp &&
                    channelRoles != null && channelRoles.role >= 150) {
                RoleUtils.sendRoleAppointMessage(subUid, channelRoles);
            }
        }
    }

    @Override
    public void startLianmai(boolean needChangeUI, boolean needChangeDirection) {
        super.startLianmai(needChangeUI, needChangeDirection);
        boolean needRemoveGesture = needChangeUI || needChangeDirection;
        if (needRemoveGesture) {

            CoreManager.getCore(ITouchEnableCore.class).setTouchBlocked(false);
            TouchInterceptRelativeLayout dismissLayout = (TouchInterceptRelativeLayout) findViewById(R.id.channel_template);
            dismissLayout.setVisibility(View.VISIBLE);
            dismissLayout.setTranslationX(0f);

        }
    }

    @CoreEvent(clientClass = IChannelLinkClient.class)
    public void onOtherUserCurrentChannelKickoff(OtherUserCurrentChannelKickoffInfo info) {
        MLogger.info(this, "[onOtherUserCurrentChannelKickoff] OtherUserCurrentChannelKickoffInfo = " + info);
        if (CoreManager.getChannelController().getChannelState() == ChannelState.In_Channel) {
            if (info.toSubSid == -1 || info.toSubSid == 0) { //被踢出的用户的目标子频道为-1 或者0  就是踢出公屏，除了踢出公屏之后其他情况都要忽略
                UserInfo user = CoreManager.getUserCore().getCacheUserInfo(info.uid);
                if (user != null) {
                    String showName = user.nickName;
                    if (info.kickType == 0) {
                        CoreManager.getCore(FairChatContract.class).setFooterText("通知：" + showName + " 被管理员踢出频道");
                    } else if (info.kickType == 1) {
                        CoreManager.getCore(FairChatContract.class).setFooterText("通知：" + showName + " 被管理员封ID");
                    } else if (info.kickType == 2) {
                        CoreManager.getCore(FairChatContract.class).setFooterText("通知：" + showName + " 被管理员封IP");
                    }
                } else if (pendingKickoffInfos != null) {
                    pendingKickoffInfos.put(info.uid, info);
                    CoreManager.getUserCore().requestDetailUserInfo(info.uid, false);
                }
            }
        }
    }

    @CoreEvent(clientClass = IUserClient.class)
    public void onRequestDetailUserInfo(long uid, UserInfo user, boolean register, CoreError error) {
        if (error == null && user != null && uid > 0) {
            if (pendingKickoffInfos != null && pendingKickoffInfos.size() > 0) {
                OtherUserCurrentChannelKickoffInfo info = pendingKickoffInfos.get(uid);
                if (info != null && user != null) {
                    if (CoreManager.getChannelController().getChannelState() == ChannelState.In_Channel) {
                        if (info.toSubSid == -1 || info.toSubSid == 0) { //被踢出的用户的目标子频道为-1 或者0  就是踢出公屏，除了踢出公屏之后其他情况都要忽略
                            String showName = user.nickName;
                            if (info.kickType == 0) {
                                CoreManager.getCore(FairChatContract.class).setFooterText("通知：" + showName + " 被管理员踢出频道");
                            } else if (info.kickType == 1) {
                                CoreManager.getCore(FairChatContract.class).setFooterText("通知：" + showName + " 被管理员封ID");
                            } else if (info.kickType == 2) {
                                CoreManager.getCore(FairChatContract.class).setFooterText("通知：" + showName + " 被管理员封IP");
                            }
                            pendingKickoffInfos.remove(uid);
                        }
                    }
                }
            }
        }
    }

    @CoreEvent(clientClass = IChannelLinkClient.class)
    public void leaveCurrentChannel(ChannelInfo info) {
        MLogger.debug(this, "[leaveCurrentChannel]");
        if (pendingKickoffInfos != null) {
            pendingKickoffInfos.clear();
        }

        clearLiveApiListener();
    }

    @CoreEvent(clientClass = IProgramInfoClient.class)
    public void onSetProgramUid(long uid) {
        if (PkTemplate.isPkTemplateActive()) {
            CoreManager.getCore(ProgramInfoView.class).setProgramUid(uid);
        }
    }

    /**
     * Sending a null message is how listeners registered with the basic component API are cleared
     * here.
     */
    private void clearLiveApiListener() {
        BasicComponentApi basicComponentApi = CoreApiManager.getInstance().getApi(BasicComponentApi.class);
        if (basicComponentApi != null) {
            basicComponentApi.sendMessage((BasicComponentApi.ComponentMessage) null);
        }
    }


    /**
     * The tail-light subscription is disposed before the plugin gets its onDestroy event.
     */
    private void smallOnDestroy(String action) {
        if (rxSubscription != null) {
            rxSubscription.dispose();
            rxSubscription = null;
        }
        Intent intent = new Intent(action);
        intent.putExtra("VIEW_LIFE_FUNCTION_NAME_KET", "onDestroy");
        Small.startAction(intent, this);
    }


    /**
     * Tail-light updates are kept in SongChooseTailHolder until smallOnDestroy disposes the
     * subscription. The life-cycle key string must match the receiving plugin's key exactly.
     */
    private void subscribeAndStartSmall(String action) {
        rxSubscription = EventCenter.getDefault().observe(TailLightInfo.class).subscribe(new Consumer<TailLightInfo>() {
            @Override
            public void accept(@NonNull TailLightInfo tailLightInfo) {
                SongChooseTailHolder.getInstance().setSongChooseTailList(tailLightInfo.songChooseTailList);
            }
        });

        Intent intent = new Intent(action);
        intent.putExtra("VIEW_LIFE_FUNCTION_NAME_KET", "onCreate");
        Small.startAction(intent, this);
    }

    /**
     * The bundle is passed under the restore parameter key, so the plugin can restore its own
     * state.
     */
    private void notifyRestoreInstanceState(String action, Bundle savedInstanceState) {
        Intent intent = new Intent(action);
        intent.putExtra("VIEW_LIFE_FUNCTION_NAME_KET", "onRestoreInstanceState");
        intent.putExtra("ON_RESTORE_INSTANCE_STATE_PARAM_BUNDLE", savedInstanceState);
        Small.startAction(intent, this);
    }

    /**
     * Called after the activity's own state is saved, even if that save threw.
     */
    private void notifySaveInstanceState(String action, Bundle outState) {
        Intent intent = new Intent(action);
        intent.putExtra("VIEW_LIFE_FUNCTION_NAME_KET", "onSaveInstanceState");
        intent.putExtra("ON_SAVE_INSTANCE_STATE_PARAM_BUNDLE", outState);
        Small.startAction(intent, this);
    }


    /**
     * The social business also disables swiping to the right; "pk" only starts its plugin; any
     * other id does nothing.
     */
    private void startBusinessPlugin() {
        MLogger.info(this, "pluginStartAction mBussinessId=" + businessId);
        switch (businessId) {
            case "social":
                Small.startAction(new Intent("START_ACTION_LOVE_MAIN"), this);
                CoreManager.getCore(IMobileLiveView.class).onSharedName("social");
                if (swipeDetectorView != null) {
                    swipeDetectorView.setDisableSwipeToRight(true);
                }
                break;
            case "pk":
                Small.startAction(new Intent("START_ACTION_YYPK_MAIN"), this);
                CoreManager.getCore(IMobileLiveView.class).onSharedName("pk");
                break;
        }

    }

    /**
     * Clears the business's template components after its destroy action.
     */
    private void destroyBusinessPlugin() {
        MLogger.info(this, "pluginDestroyAction mBussinessId=" + businessId);
        switch (businessId) {
            case "social":
                Small.startAction(new Intent("START_ACTION_LOVE_DESTROY"), this);
                SocialTemplate.clearComponents();
                break;
            case "pk":
                Small.startAction(new Intent("START_ACTION_YYPK_DESTROY"), this);
                PkTemplate.clearComponents();
                break;
        }
    }


    @Override
    public boolean needBackToMainWhenKickedOff() {
        return false;
    }

    /**
     * The social business gets a loading fragment, no right swipe, visible screen elements and
     * portrait. Other businesses get the video fragment with right swipe allowed. In both cases
     * initTemplate then builds the session.
     */
    private void refreshBusinessTemplate() {
        if (SocialTemplate.isSocialBusiness()) {
            replaceWithLoadingFragment();
            if (swipeDetectorView != null) {
                swipeDetectorView.setDisableSwipeToRight(true);
            }
            if (CoreManager.getCore(ITouchEnableCore.class).isTouchBlocked()) {
                CoreManager.getCore(IBasicFunctionCore.class).showScreenElements();
            }

            if (isHorizontal) {
                ScreenOrientationHelper.setScreenPortrait(this);
            }

        } else {
            replaceWithVideoFragment();
            if (swipeDetectorView != null) {
                swipeDetectorView.setDisableSwipeToRight(false);
            }
        }
        initTemplate(defaultTemplateId, true);
    }

    /**
     * commitAllowingStateLoss lets this run after state is saved, as from onNewIntent or
     * onActivityResult. executePendingTransactions makes the replacement finish before
     * initTemplate applies the session.
     */
    private void replaceWithVideoFragment() {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (PkTemplate.isPkTemplateActive()) {
            transaction.replace(R.id.basic_live_video_component, MediaPkVideoViewFragment.newInstance(), "basic_live_video_component");
        } else {
            transaction.replace(R.id.basic_live_video_component, MediaBasicVideoViewFragment.newInstance(), "basic_live_video_component");
        }
        transaction.commitAllowingStateLoss();
        getSupportFragmentManager().executePendingTransactions();
    }

    private void replaceWithLoadingFragment() {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.basic_live_video_component, LoadingComponent.newInstance(), "basic_live_video_component");
        transaction.commitAllowingStateLoss();
        getSupportFragmentManager().executePendingTransactions();
    }


    @CoreEvent(clientClass = IProfileBasicClient.class)
    public void showVRMotionWithTouchWrapper() {
        if (swipeDetectorView != null && !SocialTemplate.isSocialBusiness()) {
            MediaControl mediaControl = (MediaControl) CoreManager.getMediaCore();
            boolean isVrMode = mediaControl.isVrMode();
            swipeDetectorView.setEnable(!isVrMode);
        }
    }

    @CoreEvent(clientClass = IProfileBasicClient.class)
    public void notifyJoinVrLiveFailed() {
        if (swipeDetectorView != null) {
            swipeDetectorView.setEnable(true);
            if (!getDialogLinkManager().isDialogShowing()) {
                showVrJoinChannelFailedDialogByStr(getString(R.string.str_vr_channel_join_failed));
            }
        }
    }

    @CoreEvent(clientClass = IMediaClient.class)
    public void onVideoMetaDataInfoUpdate(final VideoStreamInfo streamInfo, final List<VideoStreamInfo> streams) {
        //判断有无辅流数据
        if (streamInfo.hasSecondaryFlag == 1) {
            WebViewControl.isDoubleVideo = true;
        } else {
            WebViewControl.isDoubleVideo = false;
        }
    }

}
