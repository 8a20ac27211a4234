/*
 * Drives the anchor's header panel in a mobile live room: it inflates the panel, then keeps the
 * avatar, verification badge, fan count, online count and elapsed live time up to date as core
 * events reach the @CoreEvent handlers. Fan-count requests start in onResume, branch on the
 * profile's user type and end in updateAnchorFansCount. Every online-count event re-reads the
 * count from MobileLiveCore and goes through onUpdateOnlineNum. Mic-apply counts drive the apply
 * tip and the bounce and ripple effects on the iv_lunmai button, and are held in
 * pendingApplyNumber while applyNotifyActive is false. Timed work runs on ScheduledTaskExecutor
 * (the one-second ticker and the one-shot forbid-text check) and on the component handler (popup
 * dismissals), and onDestroy removes the executor tasks and releases the helpers.
 */
package com.yy.mobile.ui.channeltemplate.template.mobilelive.component;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.text.Html;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.format.DateUtils;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.util.Pair;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.duowan.mobile.entlive.R;
import com.yy.mobile.config.AppConfig;
import com.yy.mobile.image.CircleImageView;
import com.yy.mobile.image.DecodeOptions;
import com.yy.mobile.image.ImageLoader;
import com.yy.mobile.image.RecycleImageView;
import com.yy.mobile.liveapi.pk.PkApi;
import com.yy.mobile.statistic.StatTaskScheduler;
import com.yy.mobile.ui.actmedal.ActMedalController;
import com.yy.mobile.ui.basicchanneltemplate.component.Component;
import com.yy.mobile.ui.basicchanneltemplate.component.ShowableComponent;
import com.yy.mobile.ui.channeltemplate.template.mobilelive.TreasureTipPopup;
import com.yy.mobile.ui.channeltemplate.template.mobilelive.behavior.MobileLiveAnchorBasicFunctionComponentBehavior;
import com.yy.mobile.ui.channeltemplate.template.mobilelive.behavior.MobileLiveBasicInfoComponentBehavior;
import com.yy.mobile.ui.fullservicebroadcast.BroadcastBannerController;
import com.yy.mobile.ui.home.FaceHelperFactory;
import com.yy.mobile.ui.nobleSeat.UserListController;
import com.yy.mobile.ui.profile.PersonalInfoPopupComponent;
import com.yy.mobile.ui.programinfo.uicore.IProgramInfoClient;
import com.yy.mobile.ui.richtop.RichTopAccess;
import com.yy.mobile.ui.truelove.TreasureNewMainEntrance;
import com.yy.mobile.ui.turntable.popuptips.LuckyListController;
import com.yy.mobile.ui.utils.DensityUtils;
import com.yy.mobile.ui.utils.dialog.DialogLinkManager;
import com.yy.mobile.ui.weekstar.WeekStarSvgaPlayer;
import com.yy.mobile.ui.weekstar.core.IWeekStarClient;
import com.yy.mobile.ui.widget.RippleBackground;
import com.yy.mobile.util.DisplayUtils;
import com.yy.mobile.util.ScreenUtils;
import com.yy.mobile.util.asynctask.ScheduledTaskExecutor;
import com.yy.mobile.util.log.MLogger;
import com.yy.mobile.util.pref.CommonPrefs;
import com.yy.mobile.ylink.bridge.CoreApiManager;
import com.yy.mobile.ylink.bridge.coreapi.LoginApi;
import com.yy.mobile.yyprotocol.core.Uint32;
import com.garvato.core.CoreError;
import com.garvato.core.CoreEvent;
import com.garvato.core.CoreManager;
import com.garvato.core.artist.IArtistClient;
import com.garvato.core.artist.IArtistCore;
import com.garvato.core.auth.IAuthCore;
import com.garvato.core.auth.verify.AuthVerifyService;
import com.garvato.core.auth.verify.IAuthVClient;
import com.garvato.core.basechannel.IChannelLinkClient;
import com.garvato.core.broadcast.BroadcastClient;
import com.garvato.core.channel.ChannelInfo;
import com.garvato.core.channel.ChannelState;
import com.garvato.core.channel.IChannelMicStateClient;
import com.garvato.core.gift.IGiftClient;
import com.garvato.core.lianmai.ILianMaiClient;
import com.garvato.core.live.LiveCore.ILiveCoreClient;
import com.garvato.core.media.IMediaClient;
import com.garvato.core.mobilelive.IMobileLiveClient;
import com.garvato.core.mobilelive.IMobileLiveLinkClient;
import com.garvato.core.mobilelive.MobileLiveCore;
import com.garvato.core.mobilelive.MobileLiveLivingQuality;
import com.garvato.core.mobilelive.model.ModelManager;
import com.garvato.core.noble.EntIdentity;
import com.garvato.core.profile.EntUserInfo;
import com.garvato.core.profile.IProfileClient;
import com.garvato.core.profile.ProfileCore;
import com.garvato.core.statistic.StatisticApi;
import com.garvato.core.statistic.mobilelive.AnchorMikeSeqListLoadTimecost;
import com.garvato.core.truelove.ITrueLoveClient;
import com.garvato.core.truelove.TrueLoveService;
import com.garvato.core.user.IUserClient;
import com.garvato.core.user.UserCore;
import com.garvato.core.user.UserInfo;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.Random;
import java.util.TreeMap;
import java.util.concurrent.LinkedBlockingQueue;

public class MobileLiveBasicInfoComponent extends Component implements View.OnClickListener, MobileLiveBasicInfoComponentBehavior {
    /**
     * Delay before the publish-loss popup is dismissed; each new loss notice restarts this
     * countdown through dismissPublishLossTips.
     */
    private static final long DEFAULT_DISMISS_DELAY_MS = 3000;
    public static final String LIANMAI_TIPS_HIDE_PREF = "lianmai_tips_hide_pref";
    /**
     * Preference key set to true the first time the type-2 channel binding notice is shown, so
     * that notice appears at most once while the stored flag stays set, not once per component.
     */
    public static final String STAR_CHANNEL_NOTIFY_KEY = "is_star_channel_show_notify";
    /**
     * Formats fan counts of 10000 or more after dividing by 10000, always with one decimal: 12345
     * gives "1.2" and 10000 gives "1.0", and "W" is appended afterwards.
     */
    private final DecimalFormat fansFormat = new DecimalFormat("###.0");
    /**
     * Formats online counts above 10000 after dividing by 10000, with at most one decimal and no
     * trailing zero: 20000 gives "2" and 12345 gives "1.2".
     */
    private final DecimalFormat onlineFormat = new DecimalFormat("#.#");
    ActMedalController actMedalManager;
    LuckyListController popupTipsManager;
    /**
     * True while a queued message dialog from onMobMsgPop is on screen; only mobMsgDialogListener
     * clears it, and only once the queue has drained.
     */
    private boolean isDialogShowing;
    /**
     * Number of extra bounce cycles still owed by startLunmaiAnimation; at zero the bounce neither
     * starts nor continues.
     */
    private int lunmaiAnimRepeats = 0;
    private View rootView;
    private TextView onlineCountView;    //在线
    private TextView recordTimeView;    //直播时间
    private CircleImageView userHeadView;    //主播头像
    private RecycleImageView authVImage;    //V头像
    private TextView fansCountView;    //主播粉丝数
    /**
     * Last fan count accepted by updateAnchorFansCount and returned by getFansNumber; it stays 0
     * until a non-negative count arrives.
     */
    private int fansNumber;
    RichTopAccess richTopAccess;    //房间内贡献
    private RippleBackground rippleBackground;    //申请连麦时的波纹动画背景
    Random random = new Random();    //随机数
    private Button lianmaiButton;
    VideoQualityTipPopup forbidTextPopup;  //全体禁言提示
    private DialogLinkManager linkDialogManager;
    private ViewGroup audienceContainer;
    private UserListController nobleSeatManager;    //贵族座位 视图
    /**
     * Title and body pairs waiting to be shown; the head of the queue is the dialog currently on
     * screen and is removed only when its OK is pressed.
     */
    private Queue<Pair<String, String>> pendingDialogQueue = new LinkedBlockingQueue<>();
    /**
     * Created lazily on the first loss notice and reused for every later one.
     */
    private PopupWindow publishLossPopup;  //推流卡顿

    /**
     * Gate for the share-tip timing check in liveTimeTicker; onGetChannelShareTips sets it, and
     * the ticker clears it once the time window and audience conditions are met.
     */
    private boolean shareTipsEnabled = false;
    /**
     * Audience ceiling for the share-tip check; the ticker replaces a value of 0 or less with 10.
     */
    private int sharePersonLimit;
    /**
     * Upper bound of the share-tip window, in live seconds; -1 means unset, and the ticker then
     * uses 480.
     */
    private int shareTipsMaxSeconds = -1;
    /**
     * Lower bound of the share-tip window, in live seconds; -1 means unset, and the ticker then
     * picks a random value from 180 to 479.
     */
    private int shareTipsMinSeconds = -1;

    /**
     * Counts requests to show the publish-loss popup; showPublishLossTips stops showing it after 3
     * for the life of this component.
     */
    private int publishLossTipCount = 0;
    /**
     * Created by the first notifyApplyNumber call that gets past the applyNotifyActive gate.
     */
    private ApplyTipHelper applyTipHelper;
    private TextView lianmaiApplyTip;
    /**
     * Applicant count from the previous notifyApplyNumber call; a higher new count means someone
     * new has applied.
     */
    private int lastApplyNumber = 0;
    /**
     * Applicant count held back while applyNotifyActive is false, and replayed when it becomes
     * true again.
     */
    private int pendingApplyNumber = 0;
    /**
     * While false, notifyApplyNumber only stores the count in pendingApplyNumber and leaves every
     * view alone.
     */
    private boolean applyNotifyActive = true;
    private RelativeLayout redPacketTipLayout;  //red_packet_broad_cast_tip
    private TreasureTipPopup zhenAiHelper;
    private ValueAnimator expandAnimator;
    private ValueAnimator collapseAnimator;
    int unusedCounter = 1;
    private ImageView zhenAiImage;
    private RelativeLayout weekStarPlayLayout;
    private WeekStarSvgaPlayer weekStarPlayer;
    /**
     * Set in onResume and cleared in onPause; week-star effects are skipped while it is false.
     */
    private boolean isPageVisible = true;
    private RecycleImageView smallRecommendImage;
    private TextView bigRecommendTip;
    /**
     * Switches between the big recommend tip and the small recommend image, according to the state
     * passed to onNoticeRecommend.
     */
    private TimedViewToggler recommendHelper;
    BroadcastBannerController fullServiceBroadcast;

    /**
     * Limits how often the mic-apply tip text appears. notifyApplyNumber reads its three fields to
     * decide when to call showTips, and writes lastNotifiedNumber after every accepted count.
     */
    private class ApplyTipHelper {
        public int lastNotifiedNumber = 0;
        public long lastTipTime = 0;
        public int tipShowCount = 0;

        /**
         * Shows the tip, records the time, increments the show count, then hides the tip again
         * 3000 ms later on the component handler. If lianmaiApplyTip is not yet bound, nothing is
         * recorded and the call does not count towards the limit of three.
         */
        public void showTips() {
            if (lianmaiApplyTip != null) {
                lianmaiApplyTip.setVisibility(View.VISIBLE);
                lastTipTime = System.currentTimeMillis();
                tipShowCount++;
                MobileLiveBasicInfoComponent.this.getHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (lianmaiApplyTip != null) {
                            lianmaiApplyTip.setVisibility(View.INVISIBLE);
                        }
                    }
                }, 3000);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Asks for the channel online list and channel info at once if already in a channel;
        // onJoinChannelSuccess repeats the request for later joins.
        super.onCreate(savedInstanceState);
        subScribeChannelUserInfo();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_mobile_live_basic_info, container, false);
        onlineCountView = (TextView) rootView.findViewById(R.id.tv_online_count);
        recordTimeView = (TextView) rootView.findViewById(R.id.tv_record_time);
        userHeadView = (CircleImageView) rootView.findViewById(R.id.civ_user_head);
        authVImage = (RecycleImageView) rootView.findViewById(R.id.iv_auth_v);
        fansCountView = (TextView) rootView.findViewById(R.id.tv_fans_count);
        rippleBackground = (RippleBackground) rootView.findViewById(R.id.lunmai_rippleBackground);
        redPacketTipLayout = (RelativeLayout) rootView.findViewById(R.id.red_packet_broad_cast_tip);
        weekStarPlayLayout = (RelativeLayout) rootView.findViewById(R.id.weekstar_grade_play);
        smallRecommendImage = (RecycleImageView) rootView.findViewById(R.id.live_small_recommend);
        bigRecommendTip = (TextView) rootView.findViewById(R.id.live_big_recommend_tip);
        // Must come after both recommend views are looked up, because the toggler receives them
        // when it is built.
        recommendHelper = new TimedViewToggler(getActivity(), bigRecommendTip, smallRecommendImage);
        zhenAiImage = (ImageView) rootView.findViewById(R.id.zhen_ai);
        // Tapping the treasure image first tears down the first-live tip popup, if one was
        // created, and then opens the treasure entrance.
        zhenAiImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View zhenAiImageView) {
                if (zhenAiHelper != null) {
                    zhenAiHelper.destroy();
                }

                showTreasureMainEntrance();
            }
        });

        // Only on the first live is a tip popup attached to the root view, with a time argument of
        // 10 minutes (600000 ms).
        if (TreasureTipPopup.isFirstTimeLive()) {
            zhenAiHelper = new TreasureTipPopup();
            zhenAiHelper.show(10 * 60 * 1000L, getContext(), (ViewGroup) rootView);
        }

        // Loads the avatar from the logged-in user's info when it exists; otherwise the user is
        // marked not visible in UserCore, and the avatar waits for onRequestDetailUserInfo.
        if (CoreManager.getUserCore().getLoginUserInfo() != null) {
            FaceHelperFactory.loadFace(CoreManager.getUserCore().getLoginUserInfo().iconUrl_100_100, CoreManager.getUserCore().getLoginUserInfo().iconIndex,
                    FaceHelperFactory.FaceType.FriendFace, userHeadView, DecodeOptions.getDefaultOptions(), R.drawable.default_portrait);
        } else {
            CoreManager.getCore(UserCore.class).setUserVisible(CoreManager.getAuthCore().getUserId(), false);
        }

        // Start of the elapsed-time clock; liveTimeTicker measures from here and restartRecordTime
        // resets it.
        recordStartTime = System.currentTimeMillis();

        // The per-second ticker starts here only for model types 1 and 4; for other types the
        // record time changes only through restartRecordTime or the first-mic clock event.
        if (ModelManager.getInstance().getModelType() == 1
                || ModelManager.getInstance().getModelType() == 4) {
            ScheduledTaskExecutor.getInstance().postDelayed(liveTimeTicker, DateUtils.SECOND_IN_MILLIS);
        }
        // A single delayed check, one minute in, of whether all text is disabled in the channel;
        // the runnable does not schedule itself again.
        ScheduledTaskExecutor.getInstance().postDelayed(forbidTextChecker, DateUtils.MINUTE_IN_MILLIS);
        // Created here, well before the one-minute check can run, because
        // showForbiddenAllTextNotify uses the popup without a null check.
        forbidTextPopup = new VideoQualityTipPopup(getContext());

        rootView.findViewById(R.id.rl_mobile_live_info).setOnClickListener(this);
        initMobileLiveType();

        rootView.findViewById(R.id.iv_lunmai).setOnClickListener(this);
        rootView.findViewById(R.id.iv_close).setOnClickListener(this);
        userHeadView.setOnClickListener(this);

        actMedalManager = new ActMedalController();
        actMedalManager.init(getContext());

        popupTipsManager = new LuckyListController(getContext(), this);
        // The contribution view is built by RichTopAccess and moved into rl_contribution_new
        // through onAddContributionListView, which first detaches it from any earlier parent.
        richTopAccess = new RichTopAccess(RichTopAccess.EnvType.OPEN_LIVE);
        if (richTopAccess.getRichTopTag() != null) {
            richTopAccess.setRichTopTag("");
        }
        richTopAccess.setRichTopTag("mobile live");
        richTopAccess.attach(this.getActivity());
        richTopAccess.attachView(savedInstanceState, null);
        this.onAddContributionListView(richTopAccess.getView());

        audienceContainer = (ViewGroup) rootView.findViewById(R.id.fl_audience);
        // The seat list gets the child fragment manager; it is resumed in onResume and refreshed
        // with throttling on every online-count event.
        nobleSeatManager = new UserListController();
        audienceContainer.setVisibility(View.VISIBLE);
        //贵族座位
        nobleSeatManager.start(getActivity(), getChildFragmentManager(), audienceContainer);

        CoreManager.getCore(MobileLiveCore.class).refreshMicQueue();
        CoreManager.getCore(MobileLiveCore.class).clearMicQueue();
        // Starts the verification lookup for the current user; the answer arrives in
        // onGetAuthVList.
        CoreManager.getCore(AuthVerifyService.class).queryAuthV(CoreManager.getAuthCore().getUserId(), null);
        fullServiceBroadcast = new BroadcastBannerController(getContext(), (RelativeLayout) rootView.findViewById(R.id.fl_broad_cast_view));

        // Runs here and again after each channel join; the channelBindShown flag stops it from
        // repeating once a known channel type has been handled.
        showBindCreateChannel();
        // Starts the true-love flow only when a login API exists and reports a login; star-task
        // pushes then arrive through onQueryMobPushRsp.
        requestTrueloveInfo();

        // The lunmai container is hidden when either the model type or the launching intent's
        // mobile_live_type extra equals 4.
        if(ModelManager.getInstance().getModelType()==4
                ||getActivity().getIntent().getIntExtra("mobile_live_type", 0)==4){
            rootView.findViewById(R.id.lunmai_container).setVisibility(View.GONE);
        }

        // Bound last, and ApplyTipHelper.showTips checks it for null, so a tip requested before
        // this point shows nothing.
        lianmaiApplyTip = (TextView) rootView.findViewById(R.id.lianmai_apply_tip);
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume asks for the user's profile, which leads through onRequestProfile and
        // requestFollowInfo to a fresh fan count.
        CoreManager.getCore(ProfileCore.class).requestProfile(CoreManager.getAuthCore().getUserId());
        if (nobleSeatManager != null) {
            nobleSeatManager.onResume();
        }
        isPageVisible = true;
    }

    @Override
    public void onPause() {
        super.onPause();
        if (fullServiceBroadcast != null) {
            fullServiceBroadcast.onPause();
        }
        isPageVisible = false;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    public void initMobileLiveType() {
        // Only model type 2 swaps in the bg_live_mic_more icon; all other types keep the icon from
        // the layout.
        switch (ModelManager.getInstance().getModelType()) {
            case 2:
                ((ImageView) rootView.findViewById(R.id.iv_lunmai)).setImageResource(R.drawable.bg_live_mic_more);
                break;
            default:
                break;
        }
    }

    @CoreEvent(clientClass = IProfileClient.class)
    public void onRequestProfile(EntUserInfo info) {
        MLogger.info(this, "onRequestProfile info=" + info);
        if (info == null) {
            return;
        }
        if (info.uid == CoreManager.getAuthCore().getUserId() && CoreManager.getAuthCore().getUserId() != 0) {
            boolean isAnchor = info.userType == 1;
            requestFollowInfo(isAnchor);
        }
    }

    private void requestFollowInfo(boolean isAnchor) {
        MLogger.info(this, "requestFollowInfo isAnchor:" + isAnchor + ", mUid:" + CoreManager.getAuthCore().getUserId());
        if (isAnchor) {
            CoreManager.getCore(ProfileCore.class).queryFansNum(CoreManager.getAuthCore().getUserId());
        } else {
            CoreManager.getCore(IArtistCore.class).queryUserFansNum(CoreManager.getAuthCore().getUserId());
        }
    }

    @CoreEvent(clientClass = IProfileClient.class)
    public void onQueryFansNum(int status, long uid, int number) {
        MLogger.info(this, "onQueryFansNum result=" + status + ", anchorId=" + uid + ",count=" + number);
        if (status == 0
                && uid == CoreManager.getAuthCore().getUserId() && number >= 0) {
            updateAnchorFansCount(number);
        }
    }

    @CoreEvent(clientClass = IArtistClient.class)
    public void onUserFansNumRsp(int status, long uid, int number) {
        MLogger.info(this, "onUserFansNumRsp result=" + status + ",uid=" + uid + ",count=" + number);
        if (status == 0
                && uid == CoreManager.getAuthCore().getUserId()
                && number >= 0) {
            updateAnchorFansCount(number);
        }
    }

    @CoreEvent(clientClass = IMobileLiveClient.class)
    public void onAnchorAttentionNumChangeBroad(long uid, int number) {
        MLogger.info(this, "onAnchorAttentionNumChangeBroad uid = " + uid + "attentionCount =" + number);
        if (uid > 0
                && uid == CoreManager.getCore(MobileLiveCore.class).getLiveInfo().anchorUid
                && number >= 0) {
            updateAnchorFansCount(number);
        }

    }

    /**
     * Lazily created and used only by the message-dialog queue; the close-live and channel-bind
     * dialogs go through getLinkDialogManager instead.
     */
    private DialogLinkManager dialogManager() {
        if (linkDialogManager == null) {
            linkDialogManager = new DialogLinkManager(getActivity());
        }
        return linkDialogManager;
    }

    @CoreEvent(clientClass = ILiveCoreClient.class)
    public void onMobMsgPop(String header, String content) {
        rootView.findViewById(R.id.iv_close).setVisibility(View.INVISIBLE);
        pendingDialogQueue.offer(new Pair<String, String>(header, content));
        if (!isDialogShowing) {
            isDialogShowing = true;
            Pair<String, String> showContent = pendingDialogQueue.peek();
            dialogManager().showOkDialog(showContent.first, showContent.second, false, pendingDialogQueue.size() == 1, mobMsgDialogListener);
        }
    }

    /**
     * On OK the shown message is polled off the head, and the next one is peeked and shown with
     * this same listener, so the dialogs chain one after another. With three queued messages it
     * takes three OK presses; only after the third does the close button return and
     * isDialogShowing reset.
     */
    DialogLinkManager.OkDialogListener mobMsgDialogListener = new DialogLinkManager.OkDialogListener() {
        @Override
        public void onOk() {
            pendingDialogQueue.poll();
            if (!pendingDialogQueue.isEmpty()) {
                Pair<String, String> pair = pendingDialogQueue.peek();
                dialogManager().showOkDialog(pair.first, pair.second, false, false, this);
            } else {
                isDialogShowing = false;
                rootView.findViewById(R.id.iv_close).setVisibility(View.VISIBLE);
                dialogManager().dismissDialog();
            }
        }
    };

    /**
     * A negative count leaves the text unchanged but the text is still measured again. Counts of
     * 10000 or more are shown in units of 10000 with "W", so 15000 becomes "1.5W", while smaller
     * counts print in full. If the text then wraps, the head-info block's minimum width becomes
     * the summed line widths plus 56dp; a single line measures as -1 and leaves the width alone.
     */
    public void updateAnchorFansCount(int count) {
        if (count >= 0) {//兼容返回-1的情况
            fansNumber = count;
            if (count >= 10000) {
                String postfix = fansFormat.format(count / 10000.0);
                fansCountView.setText(getString(R.string.mobile_live_anchor_fans_count_text, postfix + "W"));
            } else {
                fansCountView.setText(getString(R.string.mobile_live_anchor_fans_count_text, count + ""));
            }
        }
        // Any Throwable from measuring, for example from a view not yet laid out, is logged and
        // the width is left as it was.
        try {
            int width = measureSinglineWidth(fansCountView, fansCountView.getText().toString(), false);
            if (width > 0) {
                rootView.findViewById(R.id.rl_head_info).setMinimumWidth(width + DensityUtils.dip2px(getContext(), 56));
            }
        } catch (Throwable e) {
            MLogger.error(this, e);
        }
    }

    @CoreEvent(clientClass = IAuthVClient.class)
    public void onGetAuthVList(int status, HashMap<Long, Uint32> profileFlags, Map<String, String> data) {
        if (status == 0 && profileFlags != null && profileFlags.size() > 0) {
            long uid = CoreManager.getAuthCore().getUserId();
            if (profileFlags.containsKey(uid)) {
                if (profileFlags.get(uid).intValue() == 1) {
                    ImageLoader.getInstance().loadImage(R.drawable.common_portrait_auth_v_1, authVImage, DecodeOptions.getFullSizeRgb565Options());
                    authVImage.setVisibility(View.VISIBLE);
                } else if (profileFlags.get(uid).intValue() == 2) {
                    ImageLoader.getInstance().loadImage(R.drawable.common_portrait_auth_v_10, authVImage, DecodeOptions.getFullSizeRgb565Options());
                    authVImage.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    @CoreEvent(clientClass = IUserClient.class)
    public void onRequestDetailUserInfo(long requestUid, UserInfo info, boolean fromCache, CoreError coreError) {
        MLogger.info(this, "onRequestDetailUserInfo info=" + (info == null ? " is null" : info.toString()) +
                "isLocalData=" + fromCache + "error = " + coreError);
        if (coreError == null && info != null && requestUid > 0 && requestUid == CoreManager.getAuthCore().getUserId() && userHeadView != null) {
            FaceHelperFactory.loadFace(info.iconUrl_100_100, info.iconIndex, FaceHelperFactory.FaceType.FriendFace, userHeadView,
                    DecodeOptions.getDefaultOptions(), R.drawable.default_portrait);
        }
    }


    @CoreEvent(clientClass = IMobileLiveClient.class)
    public void onUpdateVirtualUserListNew(List<Long> uidList, long topSid, long subSid) {
        this.onUpdateOnlineNum(CoreManager.getCore(MobileLiveCore.class).getLiveOnlineCount());
        if (nobleSeatManager != null) {
            nobleSeatManager.refreshExtraUsersThrottled();
        }
    }

    /**
     * 客户端无法获取到所有数据（onlineUserList）的情况下，监听此消息更新在线人数
     */
    @CoreEvent(clientClass = IChannelLinkClient.class)
    public void updateCurrentChannelOnlineCount(int result, TreeMap<Long, Integer> statData) {
        this.onUpdateOnlineNum(CoreManager.getCore(MobileLiveCore.class).getLiveOnlineCount());
        if (nobleSeatManager != null) {
            nobleSeatManager.refreshExtraUsersThrottled();
        }
    }


    @CoreEvent(clientClass = IMobileLiveClient.class)
    public void mobileLiveQualityNotify(final MobileLiveLivingQuality quality) {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                switch (quality) {
                    case MOBILE_LIVE_LIVING_QUALITY_NORMAL:
                        rootView.findViewById(R.id.view_mobile_live_status).setBackgroundResource(R.drawable.bg_mobile_live_living_status_normal);
                        break;
                    case MOBILE_LIVE_LIVING_QUALITY_GOOD:
                        rootView.findViewById(R.id.view_mobile_live_status).setBackgroundResource(R.drawable.bg_mobile_live_living_status_good);
                        break;
                    case MOBILE_LIVE_LIVING_QUALITY_BAD:
                        rootView.findViewById(R.id.view_mobile_live_status).setBackgroundResource(R.drawable.bg_mobile_live_living_status_bad);
                        break;
                }
            }
        });

    }

    @CoreEvent(clientClass = IMediaClient.class)
    public void onMobileLivePublishLossNotify(long uid, boolean loss) {
        if (uid == CoreManager.getAuthCore().getUserId() && loss) {
            showPublishLossTips();
            dismissPublishLossTips(DEFAULT_DISMISS_DELAY_MS);
        }
    }

    /**
     * The popup is inflated once, closes when its content is tapped, and hangs below rl_record.
     * The statistic is sent only when the popup goes from hidden to shown, but the counter grows
     * on every call while under 3, even when the popup is already open. So three reports in a row
     * while it stays open use up all three showings.
     */
    private void showPublishLossTips() {
        if (publishLossTipCount < 3) {
            if (publishLossPopup == null) {
                View view = LayoutInflater.from(getContext()).inflate(R.layout.layout_mobilie_live_publish_loss_tips, null);
                publishLossPopup = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                publishLossPopup.setTouchable(true);
                publishLossPopup.setOutsideTouchable(true);
                publishLossPopup.setFocusable(true);
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        publishLossPopup.dismiss();
                    }
                });
            }
            if (!publishLossPopup.isShowing()) {
                publishLossPopup.showAsDropDown(rootView.findViewById(R.id.rl_record));
                reportLossNotify();
            }
            publishLossTipCount++;
        }
    }

    /**
     * Cancels any pending dismissal before posting a new one; a delay of 0 dismisses on the
     * handler's next turn.
     */
    private void dismissPublishLossTips(long delayDimission) {
        getHandler().removeCallbacks(dismissPublishLossTask);
        getHandler().postDelayed(dismissPublishLossTask, delayDimission);
    }

    private Runnable dismissPublishLossTask = new Runnable() {
        @Override
        public void run() {
            if (publishLossPopup != null && publishLossPopup.isShowing()) {
                publishLossPopup.dismiss();
            }
        }
    };

    private void reportLossNotify() {
        CoreManager.getCore(StatisticApi.class).reportLiveAction(CoreManager.getAuthCore().getUserId(), "51803", "0001");
    }

    @CoreEvent(clientClass = IProgramInfoClient.class)
    public void onAddNobleGradeView(View titleView) {
        MLogger.debug(this, "onAddNobleGradeView");
        if (titleView != null) {
            if ((RelativeLayout) rootView.findViewById(R.id.rl_medal) != null) {
                if (titleView.getParent() != null) {
                    ((ViewGroup) titleView.getParent()).removeView(titleView);
                }
                ((RelativeLayout) rootView.findViewById(R.id.rl_medal)).addView(titleView);
                ((RelativeLayout) rootView.findViewById(R.id.rl_medal)).setVisibility(View.VISIBLE);
            }
        }
    }

    @CoreEvent(clientClass = IProgramInfoClient.class)
    public void onRemoveNobleGradeView() {
        if ((RelativeLayout) rootView.findViewById(R.id.rl_medal) != null) {
            ((RelativeLayout) rootView.findViewById(R.id.rl_medal)).removeAllViews();
            ((RelativeLayout) rootView.findViewById(R.id.rl_medal)).setVisibility(View.GONE);
        }
    }

    /**
     * Same move as onAddNobleGradeView, for the contribution container; it is called once from
     * onCreateView with the RichTopAccess view.
     */
    public void onAddContributionListView(View titleView) {
        if (titleView != null) {
            MLogger.info(this, "onAddContributionListView view=" + titleView);
        }
        if (titleView != null) {
            if ((RelativeLayout) rootView.findViewById(R.id.rl_contribution_new) != null) {
                if (titleView.getParent() != null) {
                    ((ViewGroup) titleView.getParent()).removeView(titleView);
                }
                ((RelativeLayout) rootView.findViewById(R.id.rl_contribution_new)).addView(titleView);
                ((RelativeLayout) rootView.findViewById(R.id.rl_contribution_new)).setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Counts above 10000 are shown in units of 10000 with "W", so 25000 becomes "2.5W在线". Exactly
     * 10000 prints in full, and negative counts print as 0. The text is then measured in fake
     * bold, and the head-info minimum width is set to the line sum plus 57dp when the text wraps.
     */
    public void onUpdateOnlineNum(long count) {
        if (count > 10000) {
            String postfix = onlineFormat.format(count / 10000.0);
            onlineCountView.setText(postfix + "W" + "在线");
        } else {
            onlineCountView.setText((count < 0 ? 0 : count) + "在线");
        }
        try {
            int width = measureSinglineWidth(onlineCountView, onlineCountView.getText().toString(), true);
            if (width > 0) {
                rootView.findViewById(R.id.rl_head_info).setMinimumWidth(width + DensityUtils.dip2px(getContext(), 57.0f));
            }
        } catch (Throwable e) {
            MLogger.error(this, e);
        }
    }

    /**
     * 测量单行文本的宽度;
     *
     * @param bFakeBoldText 是否加粗
     * @return 多行时各行宽度之和，单行时返回-1
     */
    public int measureSinglineWidth(TextView textView, String text, Boolean bFakeBoldText) {
        int ret = 0;
        TextPaint textPaint = new TextPaint();
        float textSize = textView.getTextSize();
        DisplayMetrics metrics = textView.getContext().getResources().getDisplayMetrics();
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, textSize, metrics));//复制拷贝textView的画笔字体大小
        if (bFakeBoldText) {
            textPaint.setFakeBoldText(true);  //加粗代码
        }
        // Negative when the view has no width yet; both callers catch any Throwable that the
        // layout then throws.
        int availableTextWidth = textView.getWidth() - textView.getPaddingLeft() - textView.getPaddingRight();
        StaticLayout staticLayout = new StaticLayout(text, textPaint, availableTextWidth, Layout.Alignment.ALIGN_NORMAL, 1.0F, 0.0F, true);
        if (staticLayout.getLineCount() == 1) {  //当行数为1行的时候返回-1 即可
            ret = -1;
        } else {
            for (int i = 0; i < staticLayout.getLineCount(); i++) {
                ret += staticLayout.getLineWidth(i);
            }
        }
        return ret;
    }

    /**
     * Despite the name, the argument is treated as seconds, and hours are folded into minutes, so
     * there is no hour field. For 3725: remain is 125, minutes 2, hours 1 and seconds 5, so
     * minutes becomes 62 and the result is "62:05".
     */
    public String formatFromMillisToTime(long time) {
        long remain = time % 3600;

        int minutes = (int) (remain / 60);
        int hours = (int) (time / 3600);
        int seconds = (int) (remain % 60);

        minutes = hours * 60 + minutes;//转成分钟
        return formatFromIntToString(minutes) + ":" + formatFromIntToString(seconds);   //30:30
    }

    /**
     * Pads a one-character string with a leading zero: 5 becomes "05", 62 stays "62", and -5
     * already has two characters and stays "-5".
     */
    public String formatFromIntToString(int value) {

        String retStr = value + "";
        if (retStr.length() == 1) {
            retStr = "0" + retStr;
        }
        return retStr;
    }


    private long recordStartTime;
    /**
     * Refreshed on each tick and returned by getLiveTime; it stays 0 if the ticker never runs.
     */
    private long liveSeconds = 0;

    /**
     * Posts itself again first, so the one-second cadence goes on whatever the UI work does, then
     * switches to the activity's UI thread. It stops only when removed from the executor, as
     * onDestroy and restartRecordTime do.
     */
    private Runnable liveTimeTicker = new Runnable() {
        @Override
        public void run() {
            ScheduledTaskExecutor.getInstance().postDelayed(this, DateUtils.SECOND_IN_MILLIS);
            getActivity().runOnUiThread(new Runnable() {
                public void run() {
                    liveSeconds = (System.currentTimeMillis() - recordStartTime) / DateUtils.SECOND_IN_MILLIS;

                    // With a lower bound of 200, the default upper bound of 480 and a limit of 10:
                    // at 201 seconds with 6 users in the sub channel and the anchor function
                    // behavior present, shareTipsEnabled becomes false, and the check stops until
                    // onGetChannelShareTips sets it again.
                    if (shareTipsEnabled) {
                        if (shareTipsMaxSeconds < 0) {
                            shareTipsMaxSeconds = 480;
                        }
                        if (shareTipsMinSeconds < 0) {
                            if (random != null) {
                                // nextInt(300) returns 0 to 299, so the lower bound falls between
                                // 180 and 479 seconds, and it is chosen once, on the first tick
                                // that finds it unset.
                                shareTipsMinSeconds = random.nextInt(300) + 180;
                            } else {
                                shareTipsMinSeconds = 180;
                            }
                        }
                        if (sharePersonLimit <= 0) {
                            sharePersonLimit = 10;
                        }
                        if ((liveSeconds > shareTipsMinSeconds)
                                && (liveSeconds <= shareTipsMaxSeconds)
                                && (CoreManager.getChannelController().getSubChannelOnlineCount(CoreManager.getChannelController().getCurrentChannelInfo().subSid) < sharePersonLimit)) {
                            if (getTemplate() != null && getTemplate().getBehavior(MobileLiveAnchorBasicFunctionComponentBehavior.class) != null) {
                                shareTipsEnabled = false;
                            }
                        }
                    }

                    // Elapsed seconds are computed again from the clock and shown as
                    // minutes:seconds through formatFromMillisToTime.
                    long seconds = (System.currentTimeMillis() - recordStartTime) / DateUtils.SECOND_IN_MILLIS;
                    recordTimeView.setText(formatFromMillisToTime(seconds));
                }
            });
        }
    };

    private Runnable forbidTextChecker = new Runnable() {
        @Override
        public void run() {
            // Runs on the executor, reads the current channel's disableAllText flag, and leaves
            // the popup work to the component handler.
            if (CoreManager.getChannelController().getCurrentChannelInfo().disableAllText) {
                getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        showForbiddenAllTextNotify(getString(R.string.mobile_live_forbid_all_text_hint));
                    }
                });
            }
        }
    };

    private Runnable dismissForbidPopupTask = new Runnable() {
        @Override
        public void run() {
            // Scheduled on the executor 5 seconds after the popup opens; the dismissal itself is
            // posted to the component handler.
            getHandler().post(new Runnable() {
                @Override
                public void run() {
                    forbidTextPopup.dismiss();
                }
            });
        }
    };

    @Override
    public void onClick(View v) {
        // For the info block and the avatar, the profile popup gets an extra true argument when
        // broadcasting and the model type is not 3; both cases send the same item statistic.
        int id = v.getId();
        if (id == R.id.rl_mobile_live_info || id == R.id.civ_user_head) {
            if (CoreManager.getCore(MobileLiveCore.class).isLiveBroadcasting()
                    && ModelManager.getInstance().getModelType() != 3) {
                PersonalInfoPopupComponent.newInstanceWithPrivateHide(CoreManager.getAuthCore().getUserId(), true, true, true).show(getChildFragmentManager(), "Personal_Info_Popup_Fragment");
            } else {
                PersonalInfoPopupComponent.newInstanceWithPrivateHide(CoreManager.getAuthCore().getUserId(), true, true).show(getChildFragmentManager(), "Personal_Info_Popup_Fragment");
            }
            CoreManager.getCore(StatisticApi.class).reportLiveItem(CoreManager.getCore(IAuthCore.class).getUserId(), "51302", "0003");
        } else if (id == R.id.iv_lunmai) {
            // Shows the mic sequence component only if it is not already added, and starts timing
            // its list load; the four statistics below are sent even when the component is
            // missing.
            if (getTemplate() != null && getTemplate().getComponent(MicOnlineAnchorViewPagerComponent.class) != null) {
                ShowableComponent svga = getTemplate().getComponent(MicOnlineAnchorViewPagerComponent.class);
                if (svga != null && !((Fragment) svga).isAdded()) {
                    svga.show(null);
                }
                StatTaskScheduler.getInstance().get(AnchorMikeSeqListLoadTimecost.class).begin();
            }
            //上报麦序列表入口
            CoreManager.getCore(StatisticApi.class).reportLiveItem(CoreManager.getCore(IAuthCore.class).getUserId(), "51302", "0004");
            CoreManager.getCore(StatisticApi.class).reportLiveAction(CoreManager.getCore(IAuthCore.class).getUserId(), "51017", "0011");
            CoreManager.getCore(StatisticApi.class).reportLiveAction(CoreManager.getCore(IAuthCore.class).getUserId(), "51029", "0006");
            CoreManager.getCore(StatisticApi.class).reportLiveAction(CoreManager.getCore(IAuthCore.class).getUserId(), "0202", "0006");
        } else if (id == R.id.iv_close) {
            // While a PK invite is pending and the network is up, closing is refused with a toast.
            // Otherwise a confirmation dialog opens; in model type 2 its title carries the full
            // online count. OK in either dialog leads to userStopLive, and cancel does nothing.
            if (CoreManager.getCore(PkApi.class).isPkInviting() && isNetworkAvailable()) {
                toast("PK过程，暂时不能关播哦。");
            } else if (ModelManager.getInstance().getModelType() != 2) {
                // The title is shown only when getLiveOnlineCount() is above 1; otherwise the dialog
                // has no title (null).
                long anchorNum = CoreManager.getCore(MobileLiveCore.class).getLiveOnlineCount() - 1;
                Spanned text = null;
                if (anchorNum > 0) {
                    text = Html.fromHtml(getString(R.string.mobile_live_leave_title_tips, anchorNum));
                }
                getLinkDialogManager().showOkCancelDialog(text, "你确定要关闭直播吗？", "关闭直播", "继续直播", true, new DialogLinkManager.OkCancelDialogListener() {
                    @Override
                    public void onOk() {
                        userStopLive();
                    }

                    @Override
                    public void onCancel() {
                    }
                });
            } else {
                getLinkDialogManager().showOkCancelDialog("你正在首麦直播，已有" + CoreManager.getCore(MobileLiveCore.class).getLiveOnlineCount() + "人观看", "你确定要关闭直播吗？", "关闭直播", "继续直播", true, new DialogLinkManager.OkCancelDialogListener() {
                    @Override
                    public void onOk() {
                        userStopLive();
                    }

                    @Override
                    public void onCancel() {
                    }
                });
            }
        } else if (id == R.id.tips_video_publish_loss_text) {
            dismissPublishLossTips(0);
        }
    }

    private void userStopLive() {
        // Clears the channel's cached data first. When a model exists, the stop is passed on as
        // state 17; otherwise the activity is finished if it is still valid.
        MLogger.info(this, "stop live by user");
        CoreManager.getChannelController().getCachedData().clear();
        if (ModelManager.getInstance().getModel() != null) {
            ModelManager.getInstance().notifyState(17);
        } else if (checkActivityValid()) {
            getActivity().finish();
        }
    }

    @Override
    public void onDestroy() {
        // Removing the three executor runnables stops the ticker and the forbid-text check and
        // dismissal. The animators exist only after starTaskEffect has run, and the week-star
        // player only after an effect has played.
        super.onDestroy();
        ScheduledTaskExecutor.getInstance().removeCallbacks(liveTimeTicker);
        ScheduledTaskExecutor.getInstance().removeCallbacks(forbidTextChecker);
        ScheduledTaskExecutor.getInstance().removeCallbacks(dismissForbidPopupTask);

        if (actMedalManager != null) {
            actMedalManager.unregisterEvents();
        }
        if (popupTipsManager != null) {
            popupTipsManager.onDestroy();
        }
        if (audienceContainer != null) {
            audienceContainer.removeAllViews();
            audienceContainer = null;
        }

        if (zhenAiHelper != null) {
            zhenAiHelper.destroy();
        }

        if (richTopAccess != null) {
            richTopAccess.destroy();
        }

        if (nobleSeatManager != null) {
            nobleSeatManager.release();
        }

        if (fullServiceBroadcast != null) {
            fullServiceBroadcast.release();
        }

        if (expandAnimator != null) {
            expandAnimator.end();
        }

        if (collapseAnimator != null) {
            collapseAnimator.end();
        }

        if (weekStarPlayer != null) {
            weekStarPlayer.onDestroy();
        }
    }

    @CoreEvent(clientClass = IMobileLiveClient.class)
    public void onGetChannelShareTipsParam(int result, int tipsTime, int maxTipsTime, int maxUserCount) {
        // Minutes become seconds: tipsTime sets the upper bound and maxTipsTime the lower, so 8
        // and 3 give 480 and 180. The ticker replaces only negative values, so a 0 from the server
        // is kept. A failed result keeps the earlier values.
        MLogger.info(this, "onGetChannelShareTipsParam result=" + result + " maxMinutes=" + tipsTime + " minMinutes=" + maxTipsTime + " persions=" + maxUserCount);
        if (result == 0) {
            shareTipsMaxSeconds = tipsTime * 60;
            shareTipsMinSeconds = maxTipsTime * 60;
            sharePersonLimit = maxUserCount;
        }
    }


    @CoreEvent(clientClass = IMobileLiveClient.class)
    public void onGetChannelShareTips(int result, boolean enable) {
        MLogger.info(this, "onGetChannelShareTips result=" + result + " enable=" + enable);
        // A successful reply takes the server's flag, while a failed one turns the tips on anyway.
        if (result == 0) {
            shareTipsEnabled = enable;
        } else {
            shareTipsEnabled = true;
        }
    }

    @Override
    public void onOrientationChanged(boolean isPortrait) {
        super.onOrientationChanged(isPortrait);

        if (fullServiceBroadcast != null) {
            fullServiceBroadcast.onOrientationChanges(isPortrait);
        }
    }

    public void showForbiddenAllTextNotify(String hintText) {
        // Does nothing while the popup is showing, so another 5-second dismissal is not queued.
        // The popup is placed in screen coordinates with NO_GRAVITY: x is the online count view's
        // left edge plus 9dp, y its top plus the popup's measured height minus 4dp.
        if (!forbidTextPopup.isShowing()) {
            forbidTextPopup.showArrowDown(false);
            forbidTextPopup.setQualityText(hintText);

            View anchorView = rootView.findViewById(R.id.tv_online_count);
            int[] location = new int[2];
            anchorView.getLocationOnScreen(location);
            int x = location[0] + DisplayUtils.dip2px(AppConfig.getInstance().getAppContext(), 9);
            int y = location[1] + forbidTextPopup.getMeasuredHeight() - DisplayUtils.dip2px(AppConfig.getInstance().getAppContext(), 4);

            forbidTextPopup.showAtLocation(anchorView, Gravity.NO_GRAVITY, x, y);

            ScheduledTaskExecutor.getInstance().postDelayed(dismissForbidPopupTask, DateUtils.SECOND_IN_MILLIS * 5);
        }
    }

    /**
     * 1：当前剩余时间 totalSeconds s
     * 2:如果当前是能控麦的  不处理，当前不能控麦的，显示剩余时间
     */
    @CoreEvent(clientClass = IChannelMicStateClient.class)
    public void channelMicStateFirstMicUpdateClock(ChannelInfo channelInfo, final long totalSeconds) {
        // Only for model type 2, and only with positive remaining time, no mic control in the
        // current channel, and matching top and sub ids. The record time text is then replaced by
        // the remaining-time string.
        if (ModelManager.getInstance().getModelType() == 2) {
            ChannelInfo currentChannel = CoreManager.getChannelController().getCurrentChannelInfo();
            if (totalSeconds > 0 && !currentChannel.isControlMic
                    && (channelInfo.topSid == currentChannel.topSid)
                    && (channelInfo.subSid == currentChannel.subSid)) {
                recordTimeView.setText(getString(R.string.mobile_live_turn_remain_time, totalSeconds));
            }
        }
    }

    private void starTaskTip(String needNum) {
        starTaskEffect(needNum);
    }

    /**
     * 显示星级任务提示动画
     */
    private void starTaskEffect(final String needNum) {
        // Builds the line "还差{n}人完成任务" and animates followView's width from 0 to 82dp, then back
        // to 0. Expanding shows aniLayout and hides the treasure icon; when it ends, the guide
        // appears and both texts are set at size 10. Collapsing hides the guide, and its end shows
        // the icon again. Each call creates new animators and keeps them in the fields, so
        // onDestroy ends only the latest pair.
        final View followView = rootView.findViewById(R.id.follow_view_new_mobile);
        final View aniLayout = rootView.findViewById(R.id.ani_layout_new_mobile);
        final View treasureGuideLayout = rootView.findViewById(R.id.treasure_guide_rela_mobile);
        treasureGuideLayout.setOnClickListener(treasureClickListener);
        final TextView firstText = (TextView) rootView.findViewById(R.id.first_tv_mobile);
        final TextView secondText = (TextView) rootView.findViewById(R.id.second_tv_mobile);
        final RecycleImageView treasureIcon = (RecycleImageView) rootView.findViewById(R.id.treasure_icon_new_mobile);
        treasureIcon.setOnClickListener(treasureClickListener);
        String needPeople = "还差";
        String peopleLater = "人完成任务";
        String txtStr = needPeople + needNum + peopleLater;
        final SpannableStringBuilder style = new SpannableStringBuilder(txtStr);
        // The colour runs from the end of "还差" for the count's length plus one; for needNum "12"
        // the text is "还差12人完成任务" and characters 2 up to 5, "12人", turn red.
        style.setSpan(new ForegroundColorSpan(Color.parseColor("#ff4f4f")), needPeople.length(), needPeople.length() + needNum.length() + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        //get转化后的值
        int ret = (int) ScreenUtils.convertDpToPixel(82f, getContext());

        final AnimatorSet animatorSet = new AnimatorSet();
        collapseAnimator = ObjectAnimator.ofInt(new int[]{ret, 0});
        expandAnimator = ObjectAnimator.ofInt(new int[]{0, ret});

        collapseAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        expandAnimator.setInterpolator(new AccelerateDecelerateInterpolator());

        expandAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                Integer value = (Integer) animation.getAnimatedValue();
                followView.getLayoutParams().width = value.intValue();
                followView.requestLayout();
            }
        });
        expandAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                aniLayout.setVisibility(View.VISIBLE);
                treasureIcon.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (treasureGuideLayout != null)
                    treasureGuideLayout.setVisibility(View.VISIBLE);
                //设置文案状态
                firstText.setTextSize(10);
                secondText.setTextSize(10);
                firstText.setText("距下一个星级");
                secondText.setText(style);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });

        collapseAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                Integer value = (Integer) animation.getAnimatedValue();
                followView.getLayoutParams().width = value.intValue();
                followView.requestLayout();
            }
        });
        collapseAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                aniLayout.setVisibility(View.VISIBLE);
                treasureGuideLayout.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                treasureIcon.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        // Together with playSequentially, this start delay keeps the expanded tip up for about 10
        // seconds after expansion ends.
        collapseAnimator.setStartDelay(10 * DateUtils.SECOND_IN_MILLIS);
        animatorSet.playSequentially(expandAnimator, collapseAnimator);
        animatorSet.start();
    }

    private void startRippleAnimation() {
        // Acts only when no ripple is running. It schedules the stop after 28 * 5 * 8 = 1120 ms on
        // the main looper and then starts the ripple, so each new-applicant burst ripples for
        // about 1.1 seconds.
        if (!rippleBackground.isRippleAnimating()) {

            (new Handler(Looper.getMainLooper())).postDelayed(new Runnable() {
                @Override
                public void run() {
                    stopRippleAnimation();
                }
            }, 28 * 5 * 8);
            rippleBackground.startRippleAnimation();

        }
    }

    private void stopRippleAnimation() {
        rippleBackground.stopRippleAnimation();
    }

    private void startLunmaiAnimation() {
        // One cycle is a shrink to 0.84 and back (60 ms each way), then a rebound to 0.9 and back.
        // When the rebound ends with lunmaiAnimRepeats still above 0, this method runs again
        // before the count drops. Starting at 1: the first cycle ends and the second starts while
        // the count is still 1, the count falls to 0, and after the second cycle everything stops,
        // so two cycles play.
        if (lunmaiAnimRepeats == 0) {
            return;
        }
        final ImageView imageView = (ImageView) rootView.findViewById(R.id.iv_lunmai);
        ScaleAnimation scaleAnimation = new ScaleAnimation(1.0f, 0.84f, 1.0f, 0.84f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        scaleAnimation.setDuration(60);
        scaleAnimation.setRepeatMode(Animation.REVERSE);
        scaleAnimation.setRepeatCount(1);
        scaleAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                ScaleAnimation reboundAnimation = new ScaleAnimation(1.0f, 0.9f, 1.0f, 0.9f,
                        Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                reboundAnimation.setDuration(60);
                reboundAnimation.setRepeatMode(Animation.REVERSE);
                reboundAnimation.setRepeatCount(1);
                reboundAnimation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        if (lunmaiAnimRepeats > 0) {
                            startLunmaiAnimation();
                            lunmaiAnimRepeats--;
                        }
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
                imageView.startAnimation(reboundAnimation);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        imageView.startAnimation(scaleAnimation);
    }

    private void stopLunmaiAnimation() {
        final ImageView lunmaiImage = (ImageView) rootView.findViewById(R.id.iv_lunmai);
        lunmaiImage.clearAnimation();
    }

    private View.OnClickListener treasureClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            showTreasureMainEntrance();
        }
    };

    @CoreEvent(clientClass = ILianMaiClient.class)
    public void onLianMaiApplySwitchChanged(boolean enabled) {
        if (!enabled) {
            notifyApplyNumber(0);
        }
    }

    @CoreEvent(clientClass = ILianMaiClient.class)
    public void notifyApplyNumber(int applyNumber) {
        // While gated, only the latest count is kept; onYYConnectorLiveStop replays it.
        if (!applyNotifyActive) {
            pendingApplyNumber = applyNumber;
            return;
        }

        // The first call past the gate creates the helper and shows the tip at once if anyone is
        // applying. Later tips need a count above the last notified one, fewer than 3 earlier
        // showings, and more than 600000 ms (10 minutes) since the last tip.
        if (applyTipHelper == null) {
            applyTipHelper = new ApplyTipHelper();
            if (applyNumber > 0) {
                applyTipHelper.showTips();
            }
        } else if (applyTipHelper.tipShowCount < 3 &&
                applyNumber > applyTipHelper.lastNotifiedNumber) {

            if (System.currentTimeMillis() - applyTipHelper.lastTipTime > 600000) {
                applyTipHelper.showTips();
            }
        }
        applyTipHelper.lastNotifiedNumber = applyNumber;

        // Going from 0 to 1 applicant bounces the button for two cycles and switches the icon;
        // going from 1 to 5 starts the ripple and stops the bounce; going from 5 to 3 only sets
        // the icon. Counts above 20 match no branch, yet lastApplyNumber is still updated.
        boolean hasNewApplier = applyNumber > lastApplyNumber;
        if (applyNumber == 0) {
            stopLunmaiAnimation();
            stopRippleAnimation();
            ((ImageView) rootView.findViewById(R.id.iv_lunmai)).setImageResource(R.drawable.bg_live_mic_more);
        } else if (applyNumber == 1) {
            if (hasNewApplier) {
                if (lunmaiAnimRepeats == 0) {
                    lunmaiAnimRepeats = 1;
                    startLunmaiAnimation();
                }
                stopRippleAnimation();
            }
            ((ImageView) rootView.findViewById(R.id.iv_lunmai)).setImageResource(R.drawable.mic_more_lianmai_icon);
        } else if (applyNumber <= 20) {
            if (hasNewApplier) {
                startRippleAnimation();
                stopLunmaiAnimation();
            }
            ((ImageView) rootView.findViewById(R.id.iv_lunmai)).setImageResource(R.drawable.mic_more_lianmai_icon);
        }
        lastApplyNumber = applyNumber;
    }
    @CoreEvent(clientClass = BroadcastClient.class)
    public void onPRedPacketDiamondRemindBC(String remindText, Map<String, String> map) {
        MLogger.debug(this, "[onPRedPacketDiamondRemindBC],remindText:::" + remindText);
        redPacketTipLayout.setVisibility(View.VISIBLE);
        ((TextView) rootView.findViewById(R.id.red_packet_broadcast_remind_txt)).setText(remindText);
        getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (redPacketTipLayout != null) {
                    redPacketTipLayout.setVisibility(View.GONE);
                }
            }
        }, 5000);
    }

    private void showTreasureMainEntrance() {
        // Reuses a fragment already held under its tag. Only a newly created fragment gets the
        // URL, built from the current top mic id, the top and sub channel ids and the user id, and
        // the fragment is shown only when not yet added.
        if (checkActivityValid()) {
            FragmentManager manager = getChildFragmentManager();
            TreasureNewMainEntrance fragment = (TreasureNewMainEntrance) manager.findFragmentByTag("TreasureNewMainEntrance");
            if (fragment == null) {
                fragment = new TreasureNewMainEntrance();
                String url = EntIdentity.getWebUrl(EntIdentity.WebEntry.ture_love_new_web,
                        CoreManager.getChannelController().getCurrentTopMicId(),
                        CoreManager.getChannelController().getCurrentChannelInfo().topSid,
                        CoreManager.getChannelController().getCurrentChannelInfo().subSid,
                        CoreManager.getAuthCore().getUserId()
                );
                MLogger.debug(this, "[showTreasureMainEntrance] url=" + url);
                Bundle args = new Bundle();
                args.putString("url", url);
                fragment.setArguments(args);
            }

            if (!fragment.isAdded()) {
                fragment.show(manager, "TreasureNewMainEntrance");
            }
        }
    }

    @CoreEvent(clientClass = ITrueLoveClient.class)
    public void onQueryMobPushRsp(long cardId, long expireTime, Map<String, String> tipMap) {
        if (tipMap != null && tipMap.size() > 0) {
            String msgType = tipMap.get("type");
            if ("5".equalsIgnoreCase(msgType)) {
                String needNumber = tipMap.get("need_firstsend");
                starTaskTip(needNumber);
            }
        }
    }

    private void requestTrueloveInfo() {
        if (CoreApiManager.getInstance().getApi(LoginApi.class) != null && CoreApiManager.getInstance().getApi(LoginApi.class).isLogined()) {
            CoreManager.getCore(TrueLoveService.class).startTrueLove(CoreManager.getAuthCore().getUserId());
        }
    }

    @Override
    public void restartRecordTime() {
        recordStartTime = System.currentTimeMillis();
        ScheduledTaskExecutor.getInstance().removeCallbacks(liveTimeTicker);
        ScheduledTaskExecutor.getInstance().postDelayed(liveTimeTicker, DateUtils.SECOND_IN_MILLIS);
    }

    @Override
    public int getFansNumber() {
        return fansNumber;
    }

    @CoreEvent(clientClass = IChannelLinkClient.class)
    public void onJoinChannelSuccess(ChannelInfo channelInfo) {
        subScribeChannelUserInfo();
        showBindCreateChannel();
    }

    private void subScribeChannelUserInfo() {
        // Only in the In_Channel state; both requests use the current channel's ids, and the
        // online list request passes 100.
        if (CoreManager.getChannelController().getChannelState() == ChannelState.In_Channel) {
            CoreManager.getChannelController().requestChannelOnlineList(CoreManager.getChannelController().getCurrentChannelInfo().topSid, CoreManager.getChannelController().getCurrentChannelInfo().subSid, 100);
            CoreManager.getChannelController().requestChannelInfo(CoreManager.getChannelController().getCurrentChannelInfo().topSid, true);
        }
    }

    private boolean channelBindShown = false;

    /**
     * Synchronized and guarded by channelBindShown. Type 1 shows the creation dialog once per
     * component. Type 2 shows the binding notice only while the preference is unset, storing true
     * before it is shown. Any other type leaves the flag false, so later joins check again.
     */
    private synchronized void showBindCreateChannel() {
        if (getActivity().getIntent().hasExtra("channel_type") && !channelBindShown) {
            int channelType = getActivity().getIntent().getIntExtra("channel_type", 0);
            MLogger.info(this, "showBindCreateChannel()/channelType= " + channelType);
            switch (channelType) {
                case 1:
                    getLinkDialogManager().showOkDialog("直播提示", "已为您创建直播间ID:" + getActivity().getIntent().getLongExtra("channel_sid", 0) + "\n以后直接使用该直播间直播", true, true, new DialogLinkManager.OkDialogListener() {
                        @Override
                        public void onOk() {

                        }
                    });
                    channelBindShown = true;
                    break;
                case 2:
                    boolean isTipShown = CommonPrefs.getInstance().getBoolean(STAR_CHANNEL_NOTIFY_KEY, false);
                    if (!isTipShown) {
                        CommonPrefs.getInstance().putBoolean(STAR_CHANNEL_NOTIFY_KEY, true);
                        getLinkDialogManager().showOkDialog("直播提示", "手机开播已绑定您的直播间ID:" + getActivity().getIntent().getLongExtra("channel_sid", 0) + "\n以后粉丝在电脑上也能看到你的手机直播啦", true, true, new DialogLinkManager.OkDialogListener() {
                            @Override
                            public void onOk() {

                            }
                        });
                    }
                    channelBindShown = true;
                    break;
            }
        }
    }


    @CoreEvent(clientClass = IMobileLiveClient.class)
    public void onYYConnectorLiveStart() {
        pendingApplyNumber = lastApplyNumber;
        notifyApplyNumber(0);
        applyNotifyActive = false;
    }

    @CoreEvent(clientClass = IMobileLiveClient.class)
    public void onYYConnectorLiveStop() {
        applyNotifyActive = true;
        notifyApplyNumber(pendingApplyNumber);
        pendingApplyNumber = 0;
    }

    @CoreEvent(clientClass = IGiftClient.class)
    public void onLiveGiftOpen() {
        if (redPacketTipLayout != null) {
            redPacketTipLayout.setVisibility(View.GONE);
        }

    }

    @Override
    public long getLiveTime() {
        return liveSeconds;
    }


    @CoreEvent(clientClass = IWeekStarClient.class)
    public void onDanGradeWeekStarNotify(long anchorId, long topSid, long subSid, String preUrl, int giftType, String giftName) {
        // Skipped while paused. The channel matches when either the top or the sub id agrees, and
        // the effect plays only for the current user as anchor with a valid activity.
        MLogger.debug("weekstar_debug", "mobileliveBasicmodule:[onDanGradeWeekStarNotify],isShow::" + isPageVisible);
        if (!isPageVisible) {
            return;
        }
        ChannelInfo channelInfo = CoreManager.getChannelController().getCurrentChannelInfo();
        if (channelInfo != null && ((channelInfo.topSid == topSid) || (channelInfo.subSid == subSid))) {
            MLogger.debug(this, "mobileliveBasicmodule:[onDanGradeWeekStarNotify],anchorid::" + anchorId);
            if (anchorId == CoreManager.getAuthCore().getUserId() && checkActivityValid()) {
                weekStarPlayEffect(giftType, preUrl, anchorId, giftName);
            }
        }
    }

    private void weekStarPlayEffect(final int onlineGrade, final String preUrl, final long anchorId, final String giftName) {
        // The player is created once, tied to weekStarPlayLayout, and reused; the gift type is
        // passed in as its grade argument.
        if (weekStarPlayer == null) {
            weekStarPlayer = new WeekStarSvgaPlayer(getActivity(), weekStarPlayLayout);
        }
        weekStarPlayer.setChestInfo(onlineGrade, preUrl, anchorId, giftName);
        weekStarPlayer.play();
    }

    @CoreEvent(clientClass = IMobileLiveLinkClient.class)
    public void onNoticeRecommend(int state) {
        // Does nothing before onCreateView has created the toggler.
        if (recommendHelper != null) {
            recommendHelper.setState(state);
        }
    }
}
