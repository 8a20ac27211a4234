/*
 * Shows a centered popup card for one user id inside a live channel, with follow, private chat,
 * LianMai, report and blacklist, and moderation actions on that user. The static factories store
 * the uid and display flags in the arguments bundle; onCreate reads them, onCreateView inflates
 * the card and wires its click listeners, and onResume calls requestData, which reads cached user
 * and profile data and starts requests. The answers arrive through the @CoreEvent handlers further
 * down. Fields such as awaitingSubscribe, awaitingLianMaiAuth, waitingBlackListCheck and
 * blackListRequestId let a handler skip replies it did not ask for. The constructor turns LianMai
 * trans mode on and onDestroy turns it off again.
 */
package com.yy.mobile.ui.profile;

import android.app.Dialog;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.InflateException;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.duowan.mobile.entlive.R;
import com.yy.hiidostatis.defs.obj.Property;
import com.yy.mobile.config.AppConfig;
import com.yy.mobile.liveapi.pk.PkApi;
import com.yy.mobile.statistic.StatTaskScheduler;
import com.yy.mobile.ui.anchorInfoCard.AnchorLabelAdapter;
import com.yy.mobile.ui.anchorInfoCard.UserInfoView;
import com.yy.mobile.ui.anchortag.AnchorImpressionComponent;
import com.yy.mobile.ui.basicchanneltemplate.component.BasePopupComponent;
import com.yy.mobile.ui.basicfunction.report.ReportManager;
import com.yy.mobile.ui.privatechat.uicore.IPrivateChatClient;
import com.yy.mobile.ui.privatechat.uicore.IPrivateChatCore;
import com.yy.mobile.ui.profile.uicore.IPersonalInfoBehavior;
import com.yy.mobile.ui.profile.uicore.IProfileBasicClient;
import com.yy.mobile.ui.subscribebroadcast.SubscribeBroadcastCore;
import com.yy.mobile.ui.utils.ToastUtil;
import com.yy.mobile.ui.utils.dialog.DialogLinkManager;
import com.yy.mobile.ui.widget.dialog.DialogButton;
import com.yy.mobile.util.DateFormatUtil;
import com.yy.mobile.util.ScreenUtils;
import com.yy.mobile.util.StringUtils;
import com.yy.mobile.util.log.MLogger;
import com.yy.mobile.ylink.bridge.CoreApiManager;
import com.yy.mobile.ylink.bridge.coreapi.BaseFragmentApi;
import com.yy.mobile.ylink.bridge.coreapi.ProgramInfoApi;
import com.yy.social.hiido.SocialStatistics;
import com.garvato.core.BlackList.BlackListService;
import com.garvato.core.BlackList.IImBlackListClient;
import com.garvato.core.CoreEvent;
import com.garvato.core.CoreManager;
import com.garvato.core.anchortag.IAnchorTag;
import com.garvato.core.anchortag.IAnchorTagClient;
import com.garvato.core.auth.IAuthCore;
import com.garvato.core.basechannel.ChannelController;
import com.garvato.core.basechannel.IChannelLinkClient;
import com.garvato.core.channel.ChannelInfo;
import com.garvato.core.channel.ChannelState;
import com.garvato.core.channel.LastChosenGame;
import com.garvato.core.lianmai.ILianMaiClient;
import com.garvato.core.lianmai.ILianMaiManager;
import com.garvato.core.lianmai.ILianMaiTransManager;
import com.garvato.core.media.LiveConfig;
import com.garvato.core.media.MediaCore;
import com.garvato.core.mobilelive.MobileLiveCore;
import com.garvato.core.pluginsconfig.PluginPropertyKey;
import com.garvato.core.pluginsconfig.PluginPropertyStore;
import com.garvato.core.profile.EntUserInfo;
import com.garvato.core.profile.IProfileClient;
import com.garvato.core.profile.ProfileCore;
import com.garvato.core.report.ReportApi;
import com.garvato.core.role.RoleUtils;
import com.garvato.core.statistic.PersonalProfilePageLoadStat;
import com.garvato.core.statistic.StatisticApi;
import com.garvato.core.subscribe.IAttentionFriendClient;
import com.garvato.core.subscribe.IAttentionFriendCore;
import com.garvato.core.subscribe.ISubscribeClient;
import com.garvato.core.user.UserCore;
import com.garvato.core.user.UserInfo;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Dialog-style card component; the IPersonalInfoBehavior hook setOnClickHeadIconListener lets a
 * caller swap the head icon click action, which otherwise opens the profile page through
 * toProfile.
 */
public class PersonalInfoPopupComponent extends BasePopupComponent implements IPersonalInfoBehavior {

    /**
     * Used as the MLogger tag in the JSON error paths of onAnchorLabelResponse and
     * buildReportJson.
     */
    public static final String TAG = "Personal_Info_Popup_Fragment";

    /**
     * The same key is used in the arguments bundle and in the saved state bundle, so onCreate can
     * read the uid from either one.
     */
    public static final String EXTRA_UID = "Extra_Uid";

    /**
     * Argument keys read in onCreate; each missing key reads as false.
     */
    public static final String flagDimBehind = "flag_dim_behind";
    public static final String flagHidePrivateChat = "flag_hide_private_chat";

    public static final String flagOpenNobel = "flag_open_nobel";
    public static final String flagTreasureLove = "flag_treasureLove";
    public static final String flagSceneReplay = "flag_scene_replay";
    public static final String flagIsAnchorMyself = "flag_is_anchor_myself";

    //anchor label view
    private RecyclerView labelRecycler;
    /**
     * Horizontal label list adapter; onAnchorLabelResponse fills it with at most the first three
     * label strings.
     */
    private AnchorLabelAdapter labelAdapter;
    private Button addLabelBtn;
    /**
     * Set by the yellow card and VP dialog actions and read by onChangeVPSuccess to choose between
     * the role-set toast and the role-removed toast.
     */
    private boolean hasYellowCard;

    /**
     * Created lazily in showBlackAndReport the first time a non-replay report is chosen, and
     * released in onDestroy.
     */
    private ReportManager reportHelper;
    /**
     * Id of the last blacklist removal request; onImDelBlackListBatchRes only shows a toast for a
     * reply that carries this id.
     */
    private int blackListRequestId;
	
	/**
	 * Hidden until the profile reports userType 1, at which point requestData or onRequestProfile
	 * shows it and requests labels.
	 */
	private View labelLayout;
	
    private View followLayout = null;

    private View lianMaiLayout = null;

    private TextView lianMaiText = null;

    /**
     * Holds the UserInfoView root added by requestData plus any view passed to
     * AddRevenueBusinessView.
     */
    private ViewGroup revenueBusinessContainer = null;

    private TextView followText = null;

    private TextView chatText = null;

    private TextView unreadCountText = null;

    private TextView reportText = null;

    private TextView forbidText = null;

    private TextView externalText = null;

    private RelativeLayout externalLayout = null;

    private View chatLayout = null;

    private View archivesView = null;

    /**
     * Null until ProfileCore's cache or onRequestProfile supplies it; while null, the follow and
     * unfollow clicks do not call the attention core.
     */
    private EntUserInfo entUserInfo = null;
    private UserInfo userInfo = null;
    /**
     * Filled by onQueryBookAnchorBatchResult or by a successful onSubscribeResult;
     * updateFollowState turns it into the follow button text.
     */
    private boolean isFollowed = false;

    /**
     * flag indicate following operation is running.
     */
    private boolean followPending = false;
    /**
     * Zero until onCreate reads it; several checks require mUid != 0 before treating a reply or
     * the logged-in id as a match.
     */
    protected long mUid = 0;
    /**
     * Set to true in requestData when the card shows the logged-in user; no code here sets it back
     * to false.
     */
    private boolean isSelf = false;
    /**
     * Raised by the follow click just before subscribe and cleared by the first onSubscribeResult,
     * so subscribe results started elsewhere are ignored.
     */
    private boolean awaitingSubscribe = false;
    private boolean dimBehind = false;
    private boolean hidePrivateChat = false;
    private boolean openNobel = false;
    private boolean treasureLove = false;
    private boolean isAnchorMyself = false;


    private ChannelController channelManager = null;

    private UserInfoView userInfoView = null;
    private DialogLinkManager dialogManager;
    /**
     * When true, the report button goes through MobileLiveCore.replayReport instead of
     * ReportManager.
     */
    private boolean sceneReplay = false;
    /**
     * Raised by a follow or unfollow click so the matching result handler shows a toast; each
     * handler clears it after a reply for mUid.
     */
    private boolean showResultToast = false;
    /**
     * Raised when a LianMai request is sent from this card; onCheckLianMaiAuth consumes one reply
     * and clears it.
     */
    private boolean awaitingLianMaiAuth = false;

    /**
     * Extra bottom button set up by addBottomBtn; onCreateView reads these three fields only once,
     * while building the view.
     */
    private String bottomBtnText = "";
    private boolean hasBottomBtn = false;
    private View.OnClickListener bottomBtnListener = null;

    /**
     * Stores only the uid, so every flag read in onCreate falls back to false.
     */
    public static PersonalInfoPopupComponent newInstance(long uid) {
        PersonalInfoPopupComponent fragment = new PersonalInfoPopupComponent();
        Bundle args = new Bundle();
        args.putLong(EXTRA_UID, uid);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * dimBehind chooses in onCreateDialog whether the window gets FLAG_DIM_BEHIND with a 0.55 dim
     * amount.
     */
    public static PersonalInfoPopupComponent newInstance(long uid, boolean dimBehind) {
        PersonalInfoPopupComponent fragment = new PersonalInfoPopupComponent();
        Bundle args = new Bundle();
        args.putLong(EXTRA_UID, uid);
        args.putBoolean(flagDimBehind, dimBehind);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * treasureLove makes requestData call enableTrueLove on the UserInfoView before updating it.
     */
    public static PersonalInfoPopupComponent newInstanceWithTraesureLove(long uid, boolean treasureLove) {
        PersonalInfoPopupComponent fragment = new PersonalInfoPopupComponent();
        Bundle args = new Bundle();
        args.putLong(EXTRA_UID, uid);
        args.putBoolean(flagTreasureLove, treasureLove);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * openNobel is passed to setNoblePrivilegeButtonVisible once the UserInfoView root is
     * attached.
     */
    public static PersonalInfoPopupComponent newInstanceWithOpenNobel(long uid, boolean openNobel) {
        PersonalInfoPopupComponent fragment = new PersonalInfoPopupComponent();
        Bundle args = new Bundle();
        args.putLong(EXTRA_UID, uid);
        args.putBoolean(flagOpenNobel, openNobel);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Besides the given flags, this variant always turns on both dimBehind and hidePrivateChat.
     */
    public static PersonalInfoPopupComponent newInstanceWithPrivateHide(long uid, boolean sceneReplay, boolean treasureLove,boolean isAnchorMyself) {
        PersonalInfoPopupComponent fragment = new PersonalInfoPopupComponent();
        Bundle args = new Bundle();
        args.putLong(EXTRA_UID, uid);
        args.putBoolean(flagDimBehind, true);
        args.putBoolean(flagHidePrivateChat, true);
        args.putBoolean(flagSceneReplay, sceneReplay);
        args.putBoolean(flagTreasureLove, treasureLove);
        args.putBoolean(flagIsAnchorMyself,isAnchorMyself);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Always hides the private chat row; dimBehind and isAnchorMyself are left unset and read as
     * false.
     */
    public static PersonalInfoPopupComponent newInstanceWithPrivateHide(long uid, boolean sceneReplay, boolean treasureLove) {
        PersonalInfoPopupComponent fragment = new PersonalInfoPopupComponent();
        Bundle args = new Bundle();
        args.putLong(EXTRA_UID, uid);
        args.putBoolean(flagHidePrivateChat, true);
        args.putBoolean(flagSceneReplay, sceneReplay);
        args.putBoolean(flagTreasureLove, treasureLove);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Always hides the private chat row; only sceneReplay is taken from the caller.
     */
    public static PersonalInfoPopupComponent newInstanceWithPrivateHide(long uid, boolean sceneReplay) {
        PersonalInfoPopupComponent fragment = new PersonalInfoPopupComponent();
        Bundle args = new Bundle();
        args.putLong(EXTRA_UID, uid);
        args.putBoolean(flagHidePrivateChat, true);
        args.putBoolean(flagSceneReplay, sceneReplay);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Sets both the dim and the Nobel flag; private chat stays visible.
     */
    public static PersonalInfoPopupComponent newInstanceWithDimNoble(long uid, boolean dimBehind, boolean openNobel) {
        PersonalInfoPopupComponent fragment = new PersonalInfoPopupComponent();
        Bundle args = new Bundle();
        args.putLong(EXTRA_UID, uid);
        args.putBoolean(flagDimBehind, dimBehind);
        args.putBoolean(flagOpenNobel, openNobel);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The cast requires the core registered for ILianMaiManager to also implement
     * ILianMaiTransManager, or construction throws ClassCastException. onDestroy turns trans mode
     * off again, so the two calls pair over the fragment's life.
     */
    public PersonalInfoPopupComponent() {
        ILianMaiTransManager manager = (ILianMaiTransManager) CoreManager.getCore(ILianMaiManager.class);
        manager.setTransEnabled(true);
    }

    /**
     * A null listener keeps the current one. If the view already exists, the listener is applied
     * at once; otherwise onCreateView applies the stored headIconListener after it finds
     * archivesView.
     */
    @Override
    public void setOnClickHeadIconListener(View.OnClickListener l) {
        if (l != null) {
            headIconListener = l;
        }
        if (archivesView != null) {
            archivesView.setOnClickListener(headIconListener);
        }
    }

    /**
     * Arguments take precedence: the saved state is read only when there is no arguments bundle.
     * Every factory sets arguments, so for those instances the saved values are not used. The
     * window size and dim are set later, in onCreateDialog.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NORMAL, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        followPending = false;
        if (getArguments() != null) {
            mUid = getArguments().getLong(EXTRA_UID, mUid);
            dimBehind = getArguments().getBoolean(flagDimBehind, false);
            hidePrivateChat = getArguments().getBoolean(flagHidePrivateChat, false);
            openNobel = getArguments().getBoolean(flagOpenNobel, false);
            sceneReplay = getArguments().getBoolean(flagSceneReplay, false);
            treasureLove = getArguments().getBoolean(flagTreasureLove, false);
            isAnchorMyself = getArguments().getBoolean(flagIsAnchorMyself,false);
        } else if (savedInstanceState != null) {
            mUid = savedInstanceState.getLong(EXTRA_UID, mUid);
            dimBehind = savedInstanceState.getBoolean(flagDimBehind, false);
            hidePrivateChat = savedInstanceState.getBoolean(flagHidePrivateChat, false);
            openNobel = savedInstanceState.getBoolean(flagOpenNobel, false);
            sceneReplay = savedInstanceState.getBoolean(flagSceneReplay, false);
            treasureLove = savedInstanceState.getBoolean(flagTreasureLove, false);
            isAnchorMyself = savedInstanceState.getBoolean(flagIsAnchorMyself,false);
        }
        // Cached here because onCreateView, the forbid actions and hasLianMaiAuth all use
        // channelManager without a null check.
        channelManager = CoreManager.getCore(ChannelController.class);
    }

    /**
     * Builds a borderless, transparent, fullscreen-flagged window centered on screen with a fixed
     * square size; only the dim setting depends on the arguments.
     */
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);

        dialog.setCanceledOnTouchOutside(true);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawableResource(R.color.transparent);
        dialog.getWindow().setWindowAnimations(R.style.slide_shake_animation);
        dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        dialog.getWindow().setGravity(Gravity.CENTER);
        // Width and height both come from 305 dp converted for the current activity, so the card
        // stays square at any screen density.
        dialog.getWindow().setLayout((int) ScreenUtils.dipToPx(305, getActivity()), (int) ScreenUtils.dipToPx(305, getActivity()));
        // With dimBehind, the window behind is darkened to 0.55; otherwise the flag is cleared
        // explicitly, so any dim the base dialog style sets is removed.
        if (dimBehind) {
            WindowManager.LayoutParams windowParams = dialog.getWindow().getAttributes();
            windowParams.dimAmount = 0.55f;
            dialog.getWindow().setAttributes(windowParams);
            dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        } else {
            dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
        return dialog;
    }

    /**
     * Adds the fragment only when no fragment with this tag exists, so repeated taps do not stack
     * cards. commitAllowingStateLoss lets it show after the host saved its state, and any
     * exception is logged instead of thrown, so a failed show leaves nothing on screen.
     */
    @Override
    public void show(FragmentManager manager, String tag) {
        if (manager.findFragmentByTag(tag) == null) {
            try {
                FragmentTransaction ft = manager.beginTransaction();
                ft.add(this, tag);
                ft.commitAllowingStateLoss();
            } catch (IllegalStateException e) {
                MLogger.error(this, "checkFragmentManager IllegalStateException " + e);
            } catch (Exception e) {
                MLogger.error(this, "checkFragmentManager Exception " + e);
            }
        }
    }

    /**
     * dismissAllowingStateLoss is used because a kick-off can arrive after the host has saved its
     * state, when a plain dismiss would throw.
     */
    @Override
    public void onKickOff(byte[] data, int reason) {
        super.onKickOff(data, reason);
        dismissAllowingStateLoss();
    }

    /**
     * Inflates the card and wires each row's listener. If inflation fails with InflateException or
     * OutOfMemoryError it returns null, and no field below gets set. The page load stat begins at
     * the start and ends after the wiring.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        StatTaskScheduler.getInstance().get(PersonalProfilePageLoadStat.class).begin();
        ViewGroup anchorCardView = null;
        try {
            // Inflated with a null parent, so the root's own layout params are not applied; the
            // window size from onCreateDialog decides the card size.
            anchorCardView = (ViewGroup) LayoutInflater.from(getActivity()).inflate(R.layout.fragment_personal_info_card, null);
        } catch (InflateException e) {
            MLogger.errorWithStack(this, "onCreateView ", e);
            return null;
        } catch (OutOfMemoryError e) {
            MLogger.errorWithStack(this, "onCreateView ", e);
            return null;
        }
        revenueBusinessContainer = (ViewGroup) anchorCardView.findViewById(R.id.revenue_business_layout);
        chatLayout = anchorCardView.findViewById(R.id.tv_personal_info_chat_layout);
        chatLayout.setOnClickListener(chatClickListener);
        chatText = (TextView) anchorCardView.findViewById(R.id.tv_personal_info_chat);
        unreadCountText = (TextView) anchorCardView.findViewById(R.id.tv_personal_chat_tips);
        followText = (TextView) anchorCardView.findViewById(R.id.personal_info_follow);
        followLayout = anchorCardView.findViewById(R.id.personal_info_follow_layout);
        followLayout.setOnClickListener(followClickListener);
        externalLayout = (RelativeLayout) anchorCardView.findViewById(R.id.rl_personal_info_external);
        externalText = (TextView) anchorCardView.findViewById(R.id.tv_personal_info_external);
        // addBottomBtn has effect only if called before this point; a later call updates the
        // fields but not the view.
        if (hasBottomBtn) {
            externalText.setText(bottomBtnText);
            externalLayout.setOnClickListener(bottomBtnListener);
            externalLayout.setVisibility(View.VISIBLE);
        }
        lianMaiLayout = anchorCardView.findViewById(R.id.personal_info_lianmai_layout);
        lianMaiLayout.setOnClickListener(lianMaiClickListener);
        lianMaiText = (TextView) anchorCardView.findViewById(R.id.personal_info_lianmai);
        // The LianMai row keeps its inflated visibility only while the current user is
        // broadcasting and the live config type is not LIANMAI_2st. Its clickability then comes
        // from the current apply number passed through updateLianMaiLayout.
        if (CoreManager.getCore(MobileLiveCore.class).isLiveBroadcasting() && CoreManager.getCore(MediaCore.class).getLiveConfig().type != LiveConfig.Type.LIANMAI_2st) {
            updateLianMaiLayout(CoreManager.getCore(ILianMaiManager.class).getApplyNumber());
            MLogger.info(this, "show the LianMai Layout");
        } else {
            lianMaiLayout.setVisibility(View.GONE);
        }

        // PK mode hides the LianMai row whatever the broadcast state.
        if (CoreManager.getCore(PkApi.class).isPkMode()){
            lianMaiLayout.setVisibility(View.GONE);
        }
        
        if (CoreManager.getCore(PkApi.class).isPkMode()) {
            lianMaiLayout.setVisibility(View.GONE);
        }

        anchorCardView.findViewById(R.id.personal_info_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hide();
            }
        });


        reportText = (TextView) anchorCardView.findViewById(R.id.personal_info_report);
        // INVISIBLE keeps the row's space. requestData later sets this view's visibility from
        // isSelf alone, so this setting lasts only until the first onResume.
        if(isAnchorMyself){
            reportText.setVisibility(View.INVISIBLE);
        }
        reportText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The report flow is two steps: set waitingBlackListCheck, then query the
                // blacklist. onIsInBlackListRes opens the report and blacklist dialog once the
                // answer arrives. The flag is set before the query so that an immediate reply is
                // not dropped.
                if (!checkNetToast() || !checkActivityValid()) {
                    return;
                }
                if (isLogined()) {
                    waitingBlackListCheck = true;
                    CoreManager.getCore(BlackListService.class).queryIsInBlackList(mUid);
                } else {
                    // The login prompt appears only when the API bridge exposes BaseFragmentApi;
                    // otherwise the click does nothing.
                    if (CoreApiManager.getInstance() != null && CoreApiManager.getInstance().getApi(BaseFragmentApi.class) != null) {
                        CoreApiManager.getInstance().getApi(BaseFragmentApi.class).showLoginDialogWithText(PersonalInfoPopupComponent.this.getActivity(), "请先登录");
                    }
                }
            }
        });

        forbidText = (TextView) anchorCardView.findViewById(R.id.personal_info_forbid);
        // The moderation row is shown only while the channel is text-limited or guest-limited;
        // requestData hides it again when the card shows the current user.
        if (channelManager.isTextLimitedNow() || channelManager.isGuestLimitedNow()) {
            forbidText.setVisibility(View.VISIBLE);
        } else {
            forbidText.setVisibility(View.GONE);
        }

        // Collects moderation actions into a list based on the target's admin role, mic queue and
        // forbid state, then shows them in one popup. If no action applies, no popup appears.
        forbidText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!checkNetToast() || !checkActivityValid()) {
                    return;
                }
                if (isLogined()) {
                    Property reportProperty = new Property();
                    ChannelInfo channelInfo = channelManager.getCurrentChannelInfo();
                    // Reports the top channel id, or an empty string when there is no current
                    // channel info.
                    reportProperty.putString("key1", channelInfo != null ? String.valueOf(channelInfo.topSid) : "");
                    CoreManager.getCore(StatisticApi.class).reportMapStat(CoreManager.getCore(IAuthCore.class).getUserId(), "51305", "0001", reportProperty);
                    List<DialogButton> buttons = new ArrayList<DialogButton>();
                    // Forbid and unforbid actions are offered only when RoleUtils reports a role
                    // below 255 for the target and the target is not the current user.
                    if (RoleUtils.getAdminRole(mUid) < 255 && CoreManager.getAuthCore().getUserId() != mUid) {
                        // onForbiddenUserText adds a uid to this list when its text is disabled
                        // and removes it when re-enabled, so membership chooses between the
                        // unforbid button and the forbid button.
                        if (channelManager.getOnlineUidList().contains(mUid)) {
                            buttons.add(new DialogButton("解除禁言", new DialogButton.ClickAction() {
                                @Override
                                public void onClick() {
                                    CoreManager.getCore(StatisticApi.class).reportLiveItem(CoreManager.getCore(IAuthCore.class).getUserId(), "51022", "0002");
                                    // channelInfo was captured when the moderation row was tapped,
                                    // so the command goes to the channel that was current then.
                                    channelManager.sendBinaryData(channelInfo.topSid, channelInfo.subSid, false, mUid, null);
                                }
                            }));
                        } else {
                            buttons.add(new DialogButton("禁止发言", new DialogButton.ClickAction() {
                                @Override
                                public void onClick() {
                                    CoreManager.getCore(StatisticApi.class).reportLiveItem(CoreManager.getCore(IAuthCore.class).getUserId(), "51022", "0001");
                                    channelManager.sendBinaryData(channelInfo.topSid, channelInfo.subSid, true, mUid, null);
                                    //举报禁言
                                    CoreManager.getCore(ReportApi.class).sendReport(1, 32, 5, mUid, buildReportJson(), buildReportParams(), null, null);

                                }
                            }));
                        }
                    }

                    List<Long> list = channelManager.getMicQueueUids();

                    // Mic queue actions follow the same limited-channel condition that made the
                    // moderation row visible; membership in getMicQueueUids chooses which of the
                    // two actions is offered.
                    if (channelManager.isGuestLimitedNow() || channelManager.isTextLimitedNow()) {
                        if (list.contains(mUid)) {
                            buttons.add(new DialogButton("从麦序移除", new DialogButton.ClickAction() {
                                @Override
                                public void onClick() {

                                    // The action runs only if the user is still in the channel
                                    // when the popup button is pressed; otherwise the tap does
                                    // nothing.
                                    if (channelManager.getChannelState() == ChannelState.In_Channel) {
                                        CoreManager.getCore(StatisticApi.class).reportLiveItem(CoreManager.getCore(IAuthCore.class).getUserId(), "51022", "0009");
                                        channelManager.addAdmin(mUid);
                                    }
                                }
                            }));
                        } else {
                            // Like the other mic queue action, it is ignored unless the channel
                            // state is In_Channel at tap time.
                            buttons.add(new DialogButton("抱上麦序", new DialogButton.ClickAction() {
                                @Override
                                public void onClick() {
                                    if (channelManager.getChannelState() == ChannelState.In_Channel) {
                                        CoreManager.getCore(StatisticApi.class).reportLiveItem(CoreManager.getCore(IAuthCore.class).getUserId(), "51022", "0008");
                                        channelManager.dragToMicQueue(mUid);
                                    }
                                }
                            }));
                        }
                    }

                    // Role-changing actions appear only in text-limited channels. The role is read
                    // once into a final local so each button's closure sends the role seen when
                    // the popup was built.
                    if (channelManager.isTextLimitedNow()) {

                        final int role = RoleUtils.getAdminRole(mUid);
                        // Roles below 230 get a yellow card toggle. Role 200 gets the undo action,
                        // which sends 200 to 100; any other role r gets the set action, which
                        // sends r to 200. Example: role 100 shows the set action and sends (100,
                        // 200).
                        if (role < 230) {
                            if (role == 200) {
                                buttons.add(new DialogButton("撤销卡黄", new DialogButton.ClickAction() {
                                    @Override
                                    public void onClick() {
                                        hasYellowCard = false;
                                        if (channelManager.getChannelState() == ChannelState.In_Channel) {
                                            CoreManager.getCore(StatisticApi.class).reportLiveItem(CoreManager.getCore(IAuthCore.class).getUserId(), "51022",
                                                    "0006");
                                            // The long sids are narrowed to int, so only their low
                                            // 32 bits reach sendChannelCommand.
                                            channelManager.sendChannelCommand((int) channelManager.getCurrentChannelInfo().topSid, (int) channelManager.getCurrentChannelInfo
                                                    ().subSid, mUid, 200, 100);
                                        }
                                    }
                                }));
                            } else {
                                buttons.add(new DialogButton("卡黄", new DialogButton.ClickAction() {
                                    @Override
                                    public void onClick() {
                                        hasYellowCard = true;
                                        if (channelManager.getChannelState() == ChannelState.In_Channel) {
                                            CoreManager.getCore(StatisticApi.class).reportLiveItem(CoreManager.getCore(IAuthCore.class).getUserId(), "51022",
                                                    "0005");
                                            channelManager.sendChannelCommand((int) channelManager.getCurrentChannelInfo().topSid, (int) channelManager.getCurrentChannelInfo
                                                    ().subSid, mUid, role, 200);
                                        }
                                    }
                                }));
                            }
                        }

                        // Reads the same role again. Below 230, a set-VP action is offered behind
                        // a confirm dialog; exactly 230 offers the revoke action; any higher role
                        // gets neither.
                        final int vpRole = RoleUtils.getAdminRole(mUid);
                        if (vpRole < 230) {
                            buttons.add(new DialogButton("设为管理员(VP)", new DialogButton.ClickAction() {
                                @Override
                                public void onClick() {
                                    if (channelManager.getChannelState() == ChannelState.In_Channel) {
                                        dialogManager.showOkCancelGravityDialog("确定将此用户设置为管理员？", "确定", "取消", true,
                                                true, new DialogLinkManager.OkCancelDialogListener() {
                                                    @Override
                                                    public void onCancel() {
                                                    }

                                                    @Override
                                                    public void onOk() {
                                                        CoreManager.getCore(StatisticApi.class).reportLiveItem(CoreManager.getCore(IAuthCore.class).getUserId(), "51022", "0003");
                                                        channelManager.sendChannelCommand((int) channelManager.getCurrentChannelInfo().topSid, (int)
                                                                channelManager.getCurrentChannelInfo()
                                                                        .subSid, mUid, vpRole, 230);
                                                        // The flag is raised here so that onChangeVPSuccess
                                                        // shows the role-set toast for this change.
                                                        hasYellowCard = true;
                                                    }
                                        }, true);
                                    }
                                }
                            }));
                        }else if (vpRole == 230) {
                            buttons.add(new DialogButton("撤销管理员权限", new DialogButton.ClickAction() {
                                @Override
                                public void onClick() {
                                    if (channelManager.getChannelState() == ChannelState.In_Channel) {
                                        dialogManager.showOkCancelGravityDialog("确定撤销管理员？", "撤销管理", "取消", true,
                                                true, new DialogLinkManager.OkCancelDialogListener() {
                                            @Override
                                            public void onCancel() {
                                            }

                                            @Override
                                            public void onOk() {
                                                CoreManager.getCore(StatisticApi.class).reportLiveItem(CoreManager.getCore(IAuthCore.class).getUserId(), "51022", "0004");
                                                channelManager.sendChannelCommand((int) channelManager.getCurrentChannelInfo().topSid, (int)
                                                        channelManager.getCurrentChannelInfo()
                                                                .subSid, mUid, 230, 100);
                                                // Cleared so that onChangeVPSuccess shows the
                                                // role-removed toast after a revoke.
                                                hasYellowCard = false;
                                            }
                                        }, true);
                                    }
                                }
                            }));
                        }
                    }


                    // buttons is never null here, so only the size test matters; an empty list
                    // opens no popup.
                    if (buttons != null && buttons.size() > 0) {
                        dialogManager.showCommonPopupDialog(null, buttons, "取消", true, true);
                    }
                } else {
                    if (CoreApiManager.getInstance() != null && CoreApiManager.getInstance().getApi(BaseFragmentApi.class) != null) {
                        CoreApiManager.getInstance().getApi(BaseFragmentApi.class).
                                showLoginDialogWithText(PersonalInfoPopupComponent.this.getActivity(), "请先登录");
                    }
                }
            }
        });
        // setOnClickHeadIconListener is called with the current listener so that a listener set
        // before the view existed is applied now.
        archivesView = anchorCardView.findViewById(R.id.tv_personal_info_archives);
        setOnClickHeadIconListener(headIconListener);
        // Refreshes userInfo from the UserCore cache; requestData reads it again on every resume.
        updateUserHeadIcon();

        if (hidePrivateChat) {
            chatLayout.setVisibility(View.GONE);
        }

        //label view
        labelRecycler = (RecyclerView) anchorCardView.findViewById(R.id.label_recyclerview);
        addLabelBtn = (Button) anchorCardView.findViewById(R.id.addlabel_btn);
        labelLayout = anchorCardView.findViewById(R.id.label_layout);
        
        // Labels scroll horizontally in a single row.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        labelRecycler.setLayoutManager(linearLayoutManager);
        labelAdapter = new AnchorLabelAdapter();
        // The add-tag cell does the same thing as addLabelBtn: a stat, then a login prompt for
        // guests. In landscape a logged-in user gets a toast instead of the impression page; in
        // portrait the impression page opens and this card hides.
        labelAdapter.setAddTagClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CoreManager.getCore(StatisticApi.class).reportLiveAction(CoreManager.getCore(IAuthCore.class).getUserId(), "51004", "0011");
                if (isLogined()) {
                    if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                        Toast.makeText(getContext(), "抱歉，不支持横屏操作", Toast.LENGTH_SHORT).show();
                    } else {
                        AnchorImpressionComponent.newInstance(mUid).show(getFragmentManager(), AnchorImpressionComponent.TAG);
                        hide();
                    }
                } else {
                    if (CoreApiManager.getInstance() != null && CoreApiManager.getInstance().getApi(BaseFragmentApi.class) != null) {
                        CoreApiManager.getInstance().getApi(BaseFragmentApi.class).
                                showLoginDialogWithText(getActivity(), "请先登录");
                    }

                }

            }
        });
        labelAdapter.setAnchorUid(mUid);
        labelAdapter.setActivity(getActivity());
        labelRecycler.setAdapter(labelAdapter);
        // The label request starts as soon as the view exists; requestData may ask again once the
        // profile shows userType 1, and onAnchorLabelResponse handles each answer.
        CoreManager.getCore(IAnchorTag.class).requestAnchorLabel(mUid);

        // The plugin property defaults to true when it is absent. The add button shows for guests
        // and for viewers looking at someone else, never for a logged-in user viewing their own
        // card.
        boolean showLayout = (Boolean) CoreManager.getCore(PluginPropertyStore.class).getProperty(PluginPropertyKey.ImpressionLayout.getKey(), true);
        if (showLayout && (!CoreManager.getAuthCore().isLogined() || CoreManager.getAuthCore().getUserId() != mUid)) {
            addLabelBtn.setVisibility(View.VISIBLE);
        }else {
            addLabelBtn.setVisibility(View.GONE);
        }
        
        // The label list stays hidden until onAnchorLabelResponse receives a non-empty list.
        labelRecycler.setVisibility(View.GONE);
        addLabelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CoreManager.getCore(StatisticApi.class).reportLiveAction(CoreManager.getCore(IAuthCore.class).getUserId(), "51004", "0011");
                if (isLogined()) {
                    if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                        Toast.makeText(getContext(), "抱歉，不支持横屏操作", Toast.LENGTH_SHORT).show();
                    }else{
                        AnchorImpressionComponent.newInstance(mUid).show(getFragmentManager(), AnchorImpressionComponent.TAG);
                        hide();
                    }
                }else{
                    if (CoreApiManager.getInstance() != null && CoreApiManager.getInstance().getApi(BaseFragmentApi.class) != null) {
                        CoreApiManager.getInstance().getApi(BaseFragmentApi.class).
                                showLoginDialogWithText(getActivity(), "请先登录");
                    }
                }
            }
        });
        StatTaskScheduler.getInstance().get(PersonalProfilePageLoadStat.class).end();
        // Created after the listeners are wired; they read dialogManager only when clicked, by
        // which time it is set.
        dialogManager = new DialogLinkManager(getContext());
        return anchorCardView;
    }


    /**
     * Acts only while the LianMai row exists and is visible. The new state goes through
     * updateLianMaiLayout, and state 2 also hides the card.
     */
    @CoreEvent(clientClass = ILianMaiClient.class)
    public void onInviteeLianMaiStateChanged(int state, long topSid, long subSid, long uid) {
        if (lianMaiLayout != null && lianMaiText != null && lianMaiLayout.getVisibility() == View.VISIBLE) {
            updateLianMaiLayout(state);
            if (state == 2) {
                hide();
            }
        }
    }

    /**
     * State 1 makes the row unclickable with color 4. Every other value, including the apply
     * number passed from onCreateView, keeps it clickable with color 1; for example, 0 or 3 enable
     * the row.
     */
    private void updateLianMaiLayout(int state) {
        if (state != 1) {
            lianMaiLayout.setClickable(true);
            lianMaiText.setTextColor(getResources().getColor(R.color.live_common_color_1));
        } else {
            lianMaiLayout.setClickable(false);
            lianMaiText.setTextColor(getResources().getColor(R.color.live_common_color_4));
        }
    }

    /**
     * Must be called before the view is created; onCreateView is the only place these fields are
     * applied.
     */
    public void addBottomBtn(String bottomBtnText, View.OnClickListener bottomBtnListener) {
        this.bottomBtnText = bottomBtnText;
        this.hasBottomBtn = true;
        this.bottomBtnListener = bottomBtnListener;
    }
	
	/**
	 * Ignored unless the card is resumed and the impression layout property allows labels. Only an
	 * errorCode 0 answer for mUid with a valid activity changes the view. A null list matches
	 * neither branch and changes nothing.
	 */
	@CoreEvent(clientClass = IAnchorTagClient.class)
    public void onAnchorLabelResponse(int errorCode, long uid, JSONArray list) {
        boolean showLayout = (Boolean) CoreManager.getCore(PluginPropertyStore.class).getProperty(PluginPropertyKey.ImpressionLayout.getKey(), true);
        if (!isResumed() || !showLayout){
            return;
        }

        if (errorCode == 0 && uid == mUid && checkActivityValid()) {
            // An empty list hides the label row and shows the add button, except on the logged-in
            // user's own card.
            if (list != null && list.length() == 0) {
                if (CoreManager.getAuthCore().isLogined() && CoreManager.getAuthCore().getUserId() == mUid) {
                    addLabelBtn.setVisibility(View.GONE);
                } else {
                    addLabelBtn.setVisibility(View.VISIBLE);
                }
                labelRecycler.setVisibility(View.GONE);
            } else if (list != null && list.length() > 0) {
                addLabelBtn.setVisibility(View.GONE);
                labelRecycler.setVisibility(View.VISIBLE);
                ArrayList<String> titleList = new ArrayList<String>();
                // Keeps at most the first three entries; with five labels, indices 0 to 2 are
                // used. An entry that fails getString is logged and skipped, so the adapter may
                // receive fewer than three.
                for (int i = 0; i < list.length() && i < 3; ++i) {
                    try {
                        titleList.add(list.getString(i));
                    } catch (JSONException e) {
                        MLogger.error(TAG, e);
                    }
                }
                if (labelAdapter != null) {
                    labelAdapter.setData(titleList);
                }
            }
        }
    }

    /**
     * 获取当前卡片显示用户 正在使用的流 麦位
     *
     * @return 麦位 0为未处于连麦状态
     */
    public long getCurrentStreamMicId() {
        long micId = 0;
        MediaCore mediaCore = CoreManager.getMediaCore();
        if (mediaCore != null && mediaCore.getStreamListSize() > 0) {
            micId = mediaCore.getPrimaryStreamId();
        }
        return micId;
    }

    /**
     * The userType expression yields entUserInfo.userType when a profile is loaded and 0
     * otherwise. isLiving tells the profile page whether the current user is broadcasting.
     */
    public void toProfile(boolean isLiving) {
        if (CoreApiManager.getInstance() != null && CoreApiManager.getInstance().getApi(ProgramInfoApi.class) != null) {
            CoreApiManager.getInstance().getApi(ProgramInfoApi.class).showProfileActivity(getActivity(), mUid, entUserInfo != null && entUserInfo.userType != 0 ? entUserInfo.userType : 0, isLiving);
     }
        if (isSelf) {
            CoreManager.getCore(StatisticApi.class).reportLiveItem(CoreManager.getCore(IAuthCore.class).getUserId(), "51001", "0033");
        }
    }

    /**
     * Default head icon action: it reports two stats and opens the profile page, passing true only
     * while the current user is broadcasting.
     */
    private View.OnClickListener headIconListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            CoreManager.getCore(StatisticApi.class).reportLiveTab(CoreManager.getCore(IAuthCore.class).getUserId(), "51001", "0050");
            SocialStatistics.reportEvent(CoreManager.getCore(IAuthCore.class).getUserId(), "52701", "0013");
            if (!CoreManager.getCore(MobileLiveCore.class).isLiveBroadcasting()) {
                toProfile(false);
            } else {
                toProfile(true);
            }
        }
    };

    /**
     * For a followed user, asks for confirmation and then unsubscribes; the result arrives in
     * onUnSubscribeResult. Otherwise it marks the follow as pending and subscribes, and 500 ms
     * later calls updateFollowState. While followPending is still true that call changes nothing,
     * so the button is redrawn by onSubscribeResult instead.
     */
    private OnClickListener followClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if (!checkNetToast()) {
                return;
            }
            CoreManager.getCore(StatisticApi.class).reportLiveItem(CoreManager.getCore(IAuthCore.class).getUserId(), "51002", "0005");

            if (isLogined()) {
                if (isFollowed) {
                    dialogManager.showOkCancelGravityDialogDefault("确定不再关注吗？", "不再关注", "取消",
                            true, true,
                            new DialogLinkManager.OkCancelDialogListener() {
                        @Override
                        public void onCancel() {
                        }

                        @Override
                        public void onOk() {
                            if (entUserInfo != null) {
                                showResultToast = true;
                                CoreManager.getCore(IAttentionFriendCore.class).unSubscribe(mUid);
                            }
                        }
                    });
                } else {
                    // Without a loaded profile, no subscribe is sent and followPending stays
                    // false, so the delayed updateFollowState just redraws the current state.
                    if (entUserInfo != null) {
                        followPending = true;
                        awaitingSubscribe = true;
                        showResultToast = true;
                        CoreManager.getCore(IAttentionFriendCore.class).subscribe(mUid);
                    }
                    followText.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            updateFollowState();
                        }
                    }, 500);
                }
            } else {
                if (CoreApiManager.getInstance() != null && CoreApiManager.getInstance().getApi(BaseFragmentApi.class) != null) {
                    CoreApiManager.getInstance().getApi(BaseFragmentApi.class).
                            showLoginDialogWithText(getActivity(), "请先登录");
                }
            }
        }
    };
    /**
     * The third-flag check returns before the stat is reported. hasLianMaiAuth shows its own
     * reason toast when it refuses. Only when it passes is awaitingLianMaiAuth raised and
     * resetLianMai sent, and onCheckLianMaiAuth then handles the reply.
     */
    private OnClickListener lianMaiClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if (isNetworkAvailable()) {
				
				if (LastChosenGame.isThirdFlag()) {
                    Toast.makeText(mContext, getResources().getString(R.string.no_lianmai_auth_reason_11), Toast.LENGTH_SHORT).show();
                    return;
                }

                if (hasLianMaiAuth()) {
                    awaitingLianMaiAuth = true;
                    ChannelInfo channelInfo = CoreManager.getCore(ChannelController.class).getCurrentChannelInfo();
                    CoreManager.getCore(ILianMaiManager.class).resetLianMai(mUid, channelInfo.topSid, channelInfo.subSid); //申请连麦
                }
                CoreManager.getCore(StatisticApi.class).reportLiveAction(CoreManager.getCore(IAuthCore.class).getUserId(), "51306", "0009");
            } else {
                Toast.makeText(mContext, "网络不给力", Toast.LENGTH_SHORT).show();
            }
        }
    };
    /**
     * Logged-in users get a showPrivateChatFragment notification for mUid; guests get the login
     * prompt. The stat code depends on isSelf, and it is reported either way.
     */
    private OnClickListener chatClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if (isLogined()) {
                CoreManager.notifyClients(IProfileBasicClient.class, "showPrivateChatFragment", mUid);
            } else {
                if (checkActivityValid() && CoreApiManager.getInstance() != null && CoreApiManager.getInstance().getApi(BaseFragmentApi.class) != null) {
                    CoreApiManager.getInstance().getApi(BaseFragmentApi.class).showLoginDialogWithText(getActivity(), "请先登录");
                }
            }
            if(isSelf){
                CoreManager.getCore(StatisticApi.class).reportLiveItem(CoreManager.getCore(IAuthCore.class).getUserId(), "51001", "0032");
            } else{
                CoreManager.getCore(StatisticApi.class).reportLiveItem(CoreManager.getCore(IAuthCore.class).getUserId(), "51002", "0004");
            }
            
        }
    };

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Passes false to the base orientation handler once the activity exists.
        onOrientationChanged(false);
    }

    /**
     * These values are read back in onCreate only when the fragment has no arguments bundle.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putLong(EXTRA_UID, mUid);
        outState.putBoolean(flagDimBehind, dimBehind);
        outState.putBoolean(flagHidePrivateChat, hidePrivateChat);
        outState.putBoolean(flagSceneReplay, sceneReplay);
    }

    @Override
    public void onResume() {
        // requestData runs on every resume, so the badge, follow state and user view refresh each
        // time the card comes back to the foreground.
        super.onResume();
        requestData();
    }

    /**
     * deInit releases the UserInfoView before the view hierarchy goes away. The field is nulled so
     * that dismiss and requestData do not reuse the released instance.
     */
    @Override
    public void onDestroyView() {
        if (userInfoView != null) {
            userInfoView.deInit();
            userInfoView = null;
        }
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        // Releases the report helper created in showBlackAndReport, then turns LianMai trans mode
        // off to match the constructor.
        if (reportHelper != null) {
            reportHelper.destroy();
            reportHelper = null;
        }
        ILianMaiTransManager manager = (ILianMaiTransManager) CoreManager.getCore(ILianMaiManager.class);
        manager.setTransEnabled(false);
        super.onDestroy();
    }

    /**
     * Same cleanup as onDestroyView, so the UserInfoView is released even when the card is
     * dismissed directly; the null check keeps deInit from running twice.
     */
    @Override
    public void dismiss() {
        if (userInfoView != null) {
            userInfoView.deInit();
            userInfoView = null;
        }
        super.dismiss();
    }

    /**
     * Any TuoRen change in the channel closes the card.
     */
    @CoreEvent(clientClass = IChannelLinkClient.class)
    public void onChannelTuoRenChanged(ChannelInfo channelInfo) {
        hide();
    }

    @CoreEvent(clientClass = ILianMaiClient.class)
    public void onLianMaiMicTuorenResult(boolean state) {
        // Only a false result shows the reason 7 toast; a true result is silent.
        if (!state) {
            toast(R.string.no_lianmai_auth_reason_7, 3000);
        }
    }

    @CoreEvent(clientClass = IChannelLinkClient.class)
    public void leaveCurrentChannel(ChannelInfo currentChannelInfo) {
        // Leaving the channel closes the card, because its actions refer to the current channel.
        hide();
    }

    /**
     * Reads the cached user and profile, updates the unread badge, and hides self-only rows. It
     * then continues with follow and label requests, or asks for the profile when none is cached,
     * and finally attaches a fresh UserInfoView root. It depends on onCreateView having set the
     * view fields.
     */
    public void requestData() {
        userInfo = CoreManager.getCore(UserCore.class).getUserInfo(mUid);
        entUserInfo = CoreManager.getCore(ProfileCore.class).getUserInfo(mUid);

        if (CoreManager.getCore(IPrivateChatCore.class) != null) {
            int unreadCount = CoreManager.getCore(IPrivateChatCore.class).getUnreadCountFor(mUid);
            // Counts 1 to 99 show as the number, anything above 99 shows as "99+" (for example
            // 150), and 0 or negative hides the badge.
            if (unreadCount > 0 && unreadCount <= 99) {
                unreadCountText.setText(String.valueOf(unreadCount));
                unreadCountText.setVisibility(View.VISIBLE);
            } else if (unreadCount > 99) {
                unreadCountText.setText("99+");
                unreadCountText.setVisibility(View.VISIBLE);
            } else {
                unreadCountText.setVisibility(View.GONE);
            }
        }

        // On the user's own card, follow, moderation and LianMai rows are hidden; requires a
        // nonzero uid, so a 0 uid never counts as self.
        if (mUid != 0 && mUid == CoreManager.getAuthCore().getUserId()) {
            isSelf = true;
            followLayout.setVisibility(View.GONE);
            forbidText.setVisibility(View.GONE);
            lianMaiLayout.setVisibility(View.GONE);
        }

        // With no cached profile, the follow and label steps are deferred to onRequestProfile,
        // which repeats them once the profile arrives.
        if (entUserInfo == null) {
            //没有缓存，主动请求。
            CoreManager.getCore(ProfileCore.class).requestProfile(mUid);
        } else {
            // userType 1 takes the anchor path: a batch subscription query whose answer comes back
            // in onQueryBookAnchorBatchResult.
            requestFollowInfo(entUserInfo.userType == 1);
            if (entUserInfo.userType == 1 && labelLayout != null) {
                labelLayout.setVisibility(View.VISIBLE);
                CoreManager.getCore(IAnchorTag.class).requestAnchorLabel(mUid);
            }
        }
        reportText.setVisibility(isSelf ? View.INVISIBLE : View.VISIBLE);
        // One UserInfoView instance is reused across resumes until onDestroyView or dismiss
        // releases it.
        if (userInfoView == null) {
            userInfoView = new UserInfoView(getContext());
        }
        if (treasureLove) {
            userInfoView.enableTrueLove();
        }
        userInfoView.updateUser(mUid, "");
        View root = userInfoView.getRootView();
        if (root != null) {
            // Android lets a view have only one parent, so the root is detached from any earlier
            // container before addView; without this, a second resume would throw
            // IllegalStateException.
            if (root.getParent() != null) {
                ((ViewGroup) root.getParent()).removeView(root);
            }
            revenueBusinessContainer.addView(root);
            userInfoView.setNoblePrivilegeButtonVisible(openNobel);
        }
    }

    /**
     * A new forbid list may change the target's speaking-forbidden icon, so the user view is
     * refreshed.
     */
    @CoreEvent(clientClass = IChannelLinkClient.class)
    public void onReqForbidUsersListRsp(long sid, int[] listOfUid) {
        MLogger.verbose(this, "onReqForbidUsersListRsp subSid = " + sid);
        refreshUserInfoView();
    }

    /**
     * 刷新 UserinfoView
     */
    protected void refreshUserInfoView() {
        if (userInfoView != null) {
            userInfoView.updateSpeakForbidIcon();
        }
    }

    /**
     * 查询关注等
     */
    private void requestFollowInfo(boolean isAnchor) {
        MLogger.info(this, "requestFollowInfo isAnchor:" + isAnchor + ", mUid:" + mUid);
        if (isAnchor) {
            CoreManager.getCore(IAttentionFriendCore.class).queryBookAnchorBatch(mUid);
        } else {
            List<Long> boolMulti = new ArrayList<Long>();
            boolMulti.add(mUid);
            CoreManager.getCore(IAttentionFriendCore.class).onBookListUpdate(CoreManager.getAuthCore().getUserId(), boolMulti);
        }
    }

    private void updateUserHeadIcon() {
        userInfo = CoreManager.getCore(UserCore.class).getUserInfo(mUid);
        if (userInfo != null && userInfo.userId > 0) {
        }
    }

    /**
     * Runs the checks in a fixed order and stops at the first failure, which shows its own reason
     * toast. With multi mic enabled, reason 4 is shown even if LianMai is also disconnected. It
     * passes only when LianMai is connected, the channel is limited, and the live config type is
     * SINGLE.
     */
    private boolean hasLianMaiAuth() {
        ILianMaiManager manager = CoreManager.getCore(ILianMaiManager.class);
        boolean isOkay = true;
        if (manager.isMultiMicEnabled()) {
            toast(R.string.no_lianmai_auth_reason_4, 3000);
            isOkay = false;
        } else if (!manager.isLianMaiConnected()) {
            toast(R.string.no_lianmai_auth_reason_1, 3000);
            isOkay = false;
        } else if (!channelManager.isGuestLimitedNow() && !channelManager.isTextLimitedNow()) {
            toast(R.string.no_lianmai_auth_reason_3, 3000);
            isOkay = false;
        } else {
            MediaCore media = CoreManager.getCore(MediaCore.class);
            LiveConfig config = media.getLiveConfig();
            if (config.type != LiveConfig.Type.SINGLE) {
                // Each known non-single config type maps to its own reason string; any other type
                // gets reason 10.
                if ((config.type == LiveConfig.Type.LIANMAI_1st) || (config.type == LiveConfig.Type.LIANMAI_2st)) {
                    toast(R.string.no_lianmai_auth_reason_2, 3000);
                } else if (config.type == LiveConfig.Type.YYCONNECTOR) {
                    toast(R.string.no_lianmai_auth_reason_8, 3000);
                } else if (config.type == LiveConfig.Type.DESCANT){
                    toast(R.string.no_lianmai_auth_reason_9, 3000);
                }else if (config.type == LiveConfig.Type.DOUBLE){
                    toast(R.string.no_lianmai_auth_reason_12, 3000);
                } else {
                    toast(R.string.no_lianmai_auth_reason_10, 3000);
                }
                isOkay = false;
            }
        }
        return isOkay;
    }

    /**
     * Consumes only the first reply after a request from this card. A state of 1 with channelSid
     * equal to mUid shows reason 6; every other reply records mUid as the current scid, shows the
     * waiting toast and reports a stat.
     */
    @CoreEvent(clientClass = ILianMaiClient.class)
    public void onCheckLianMaiAuth(long state, long channelSid, long channelSsid, long reason) {
        if (awaitingLianMaiAuth) {
            awaitingLianMaiAuth = false;
            if (state == 1 && channelSid == mUid) {
                toast(R.string.no_lianmai_auth_reason_6, 3000);
            } else {
                CoreManager.getCore(ILianMaiManager.class).setCurrentScid(mUid);
                toast(R.string.wait_for_lianmai_response);
                CoreManager.getCore(StatisticApi.class).reportLiveAction(CoreManager.getCore(IAuthCore.class).getUserId(), "51306", "0010");
            }
        }
    }

    /**
     * Accepts only a profile for this card's nonzero uid, then continues the steps that
     * requestData skipped when nothing was cached: the follow query and, for userType 1, the label
     * row and label request.
     */
    @CoreEvent(clientClass = IProfileClient.class)
    public void onRequestProfile(EntUserInfo entUserInfo) {
        MLogger.info(this, "onRequestProfile info=" + entUserInfo);
        if (entUserInfo != null && entUserInfo.uid == mUid && mUid != 0) {
            this.entUserInfo = entUserInfo;
            requestFollowInfo(entUserInfo.userType == 1);
            if (entUserInfo.userType == 1 && labelLayout != null) {
                labelLayout.setVisibility(View.VISIBLE);
                CoreManager.getCore(IAnchorTag.class).requestAnchorLabel(mUid);
            }
        }
    }

    /**
     * Acts only on the first result after a follow click, and clears awaitingSubscribe even when
     * the result is for another uid. A success also records the book state for whichever anchorUid
     * arrived.
     */
    @CoreEvent(clientClass = ISubscribeClient.class)
    public void onSubscribeResult(long anchorUid, boolean isSubscribe, String msg) {
        MLogger.info(this, "onSubscribeResult anchorUid=" + anchorUid + ",success=" + isSubscribe);
        if (awaitingSubscribe) {
            if (isSubscribe) {
                CoreManager.getCore(IAttentionFriendCore.class).setBookState(anchorUid, true);
            }
            awaitingSubscribe = false;
            if (anchorUid == mUid && mUid != 0) {
                // On success the button switches to followed, a subscribe feedback is sent and the
                // fans count goes up by one. On failure the server message is shown if non-empty,
                // otherwise the default failure string.
                if (isSubscribe) {
                    isFollowed = true;
                    followPending = false;
                    updateFollowState();
                    CoreManager.getCore(SubscribeBroadcastCore.class).sendSubscribeFeedback(String.valueOf(anchorUid));
                    userInfoView.incrementFansNum();
                    if (showResultToast) {
                        toast(R.string.str_subscribe_succed);
                    }
                } else {
                    followPending = false;
                    updateFollowState();
                    if (showResultToast) {
                        if (!StringUtils.isEmpty(msg)) {
                            toast(msg);
                        } else {
                            toast(R.string.str_subscribe_failed);
                        }
                    }
                }
                showResultToast = false;
            }
        }
    }

    /**
     * Not gated by a pending flag: any unsubscribe result clears the book state for its anchorUid,
     * whether or not it succeeded. For mUid, a success re-queries follow info instead of setting
     * isFollowed directly, so the button changes when that query answers.
     */
    @CoreEvent(clientClass = ISubscribeClient.class)
    public void onUnSubscribeResult(long anchorUid, boolean success) {
        CoreManager.getCore(IAttentionFriendCore.class).setBookState(anchorUid, false);
        if (anchorUid == mUid) {
            if (success) {
                if (showResultToast) {
                    toast(R.string.str_unsubscribe_succ);
                }
                if (entUserInfo != null && CoreManager.getCore(IAuthCore.class).isLogined()) {
                    requestFollowInfo(entUserInfo.userType == 1);
                    userInfoView.decrementFansNum();
                }
            } else {
                if (showResultToast) {
                    toast(R.string.str_unsubscribe_fail);
                }
            }

            showResultToast = false;
        }
    }

    /**
     * Only answers for the logged-in user's own id are used. The map is searched for mUid, and if
     * mUid is absent, isFollowed and the button stay as they were.
     */
    @CoreEvent(clientClass = IAttentionFriendClient.class)
    public void onQueryBookAnchorBatchResult(long yyId, Map<Long, Boolean> boolMap) {
        MLogger.info(this, "onQueryBookAnchorBatchResult uid:" + yyId + ",friendList=" + boolMap);
        if (yyId != 0 && yyId == CoreManager.getAuthCore().getUserId()) {
            if (boolMap != null) {
                for (Map.Entry<Long, Boolean> entry : boolMap.entrySet()) {
                    if (entry.getKey() == mUid) {
                        isFollowed = entry.getValue();
                        updateFollowState();
                        break;
                    }
                }
            }
        }
    }

    /**
     * On the user's own card the follow row is hidden. While a follow request is pending nothing
     * changes. Otherwise the text and color show the isFollowed state and the row is made visible.
     */
    private void updateFollowState() {
        if (followLayout != null) {
            if (mUid != 0 && mUid == CoreManager.getAuthCore().getUserId()) {
                followLayout.setVisibility(View.GONE);
            } else {
                if (!followPending) {
                    if (isFollowed) {
                        followText.setText("取消关注");
                        followText.setTextColor(AppConfig.getInstance().getAppContext().getResources().getColor(R.color.txt_color_three));
                    } else {
                        followText.setText(R.string.str_gallery_no_guanzhu);
                        followText.setTextColor(AppConfig.getInstance().getAppContext().getResources().getColor(R.color.txt_color_one));
                    }

                    followText.setVisibility(View.VISIBLE);
                    followLayout.setVisibility(View.VISIBLE);

                }
            }
        }
    }

    /**
     * Uses the same badge rule as requestData: 1 to 99 shows the number, above 99 shows "99+", and
     * anything else hides the badge.
     */
    @CoreEvent(clientClass = IPrivateChatClient.class)
    public void UpdateUnReadMessageCount(int unreadCount) {
        if (unreadCountText != null) {
            if (unreadCount > 0 && unreadCount <= 99) {
                unreadCountText.setText(String.valueOf(unreadCount));
                unreadCountText.setVisibility(View.VISIBLE);
            } else if (unreadCount > 99) {
                unreadCountText.setText("99+");
                unreadCountText.setVisibility(View.VISIBLE);
            } else {
                unreadCountText.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Ignored when the activity is not valid or the view is null. The view is detached from any
     * previous parent first, since a view can only have one parent.
     */
    @CoreEvent(clientClass = IProfileBasicClient.class)
    public void AddRevenueBusinessView(View revenueBussiness) {
        if (!checkActivityValid() || revenueBussiness == null) {
            return;

        } else {
            if (revenueBussiness.getParent() != null) {
                ((ViewGroup) revenueBussiness.getParent()).removeView(revenueBussiness);
            }
            revenueBusinessContainer.addView(revenueBussiness);
        }
    }

    /**
     * Acts only for type 1 events in the current top and sub channel whose text argument equals
     * the logged-in user id. It keeps the online uid list in step with the forbid state, which the
     * moderation popup uses to choose between forbid and unforbid.
     */
    @CoreEvent(clientClass = IChannelLinkClient.class)
    public void onForbiddenUserText(long topSid, long subSid, long onceForbidUid, boolean disableText, int type, long text) {
        MLogger.verbose(this, "onDisableText topSid = " + topSid + "; subSid = " + subSid + "; uid = " + onceForbidUid + "; disable = " + disableText + "; type = " + type);
        if (channelManager != null) {
            ChannelInfo channelInfo = channelManager.getCurrentChannelInfo();
            if (type == 1 && topSid == channelInfo.topSid && subSid == channelInfo.subSid && text == CoreManager.getAuthCore().getUserId()) {
                if (disableText) {
                    if (!channelManager.getOnlineUidList().contains(onceForbidUid)) {
                        channelManager.getOnlineUidList().add(onceForbidUid);
                    }
                    // The toast goes through showToastWithInterval with 1500 ms, so a burst of
                    // forbid events does not stack toasts.
                    ToastUtil.showToastWithInterval(getActivity().getBaseContext(), "Ta已被禁止文字发言", 1500L);
                } else {
                    if (channelManager.getOnlineUidList().contains(onceForbidUid)) {
                        // Passing a long selects List.remove(Object) through boxing, not
                        // remove(int index), so the uid itself is removed.
                        channelManager.getOnlineUidList().remove(onceForbidUid);
                    }
                    ToastUtil.showToastWithInterval(getActivity().getBaseContext(), "Ta已被允许文字发言", 1500L);
                }
                refreshUserInfoView();
            }
        }

    }

    /**
     * The id joins the target uid and the reporter id; for example, target 123 reported by 456
     * gives "default_report_123_456". createTime has minute precision. If a put fails, the error
     * is logged and whatever was added so far is returned.
     */
    private String buildReportJson() {
        JSONObject reportJson = new JSONObject();
        try {
            Date now = new Date();
            String createTime = DateFormatUtil.getDateFormat("yyyy-MM-dd HH:mm").format(now);
            reportJson.put("id", "default_report_" + mUid + "_" + CoreManager.getAuthCore().getUserId());
            reportJson.put("title", CoreManager.getCore(MobileLiveCore.class).getLiveInfo().title);
            reportJson.put("type", 4);
            reportJson.put("createTime", createTime);
        } catch (JSONException e) {
            MLogger.error(TAG, e);
        }
        return reportJson.toString();
    }

    /**
     * uid and ruid both hold the reporting user, suid holds the target, and sid is the current top
     * channel id. A JSONException leaves the earlier keys in place.
     */
    private String buildReportParams() {
        JSONObject params = new JSONObject();
        try {
            params.put("chid", 32);
            params.put("uid", CoreManager.getAuthCore().getUserId());
            params.put("ruid", CoreManager.getAuthCore().getUserId());
            params.put("suid", mUid);
            params.put("sid", CoreManager.getChannelController().getCurrentChannelInfo().topSid);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return params.toString();
    }

    /**
     * Built after onIsInBlackListRes has stored isInBlackList, so the blacklist button's label and
     * action match the latest query.
     */
    public void showBlackAndReport() {
        List<DialogButton> buttons = new ArrayList<DialogButton>();
        DialogButton reportButton = new DialogButton("举报", new DialogButton.ClickAction() {
            @Override
            public void onClick() {

                // Replay scenes report through MobileLiveCore; live scenes use a ReportManager
                // tied to the current activity.
                if (sceneReplay) {
                    CoreManager.getCore(MobileLiveCore.class).replayReport();
                } else {
                    if (reportHelper == null && checkActivityValid()) {
                        reportHelper = new ReportManager(getActivity());
                    }
                    reportHelper.showUserReportDialog(mUid);
                }
            }
        });
        String text = isInBlackList ? "取消拉黑" : "拉黑";
        DialogButton blackButton = new DialogButton(text, new DialogButton.ClickAction() {
            @Override
            public void onClick() {
                // Removal is sent at once; adding asks for confirmation first, and its result
                // arrives in onMoveBuddyToBackListNotify.
                if (isInBlackList) {
                    List<Long> list = new ArrayList<Long>();
                    list.add(mUid);
                    // A fresh request id, which onImDelBlackListBatchRes uses to pick out the
                    // reply to this request.
                    blackListRequestId = CoreManager.getCore(BlackListService.class).nextRequestId();
                    CoreManager.getCore(BlackListService.class).removeFromBlackList(list, blackListRequestId);
                } else {
                    dialogManager.showOkCancelGravityDialog(
                            getString(R.string.str_blacklist_tip),
                            "确定", "取消", true, true, new DialogLinkManager.OkCancelDialogListener() {
                                @Override
                                public void onCancel() {
                                }

                                @Override
                                public void onOk() {
                                    CoreManager.getCore(BlackListService.class).addToBlackList(mUid);
                                }
                            }, true);
                }
            }
        });
        buttons.add(reportButton);
        buttons.add(blackButton);
        dialogManager.showCommonPopupDialog(null, buttons, "取消", true, true);
    }

    /**
     * Only shown while the card is resumed. A 200 result for mUid confirms the add and also
     * unsubscribes if the user was followed.
     */
    @CoreEvent(clientClass = IImBlackListClient.class)
    public void onMoveBuddyToBackListNotify(long uid, int result) {
        if (isResumed()) {
            if (mUid == uid && result == 200) {
                MLogger.debug(this, "onMoveBuddyToBackListNotify OK");
                Toast.makeText(mContext, "已添加到黑名单，可到设置页面管理", Toast.LENGTH_SHORT).show();
                if (isFollowed) CoreManager.getCore(IAttentionFriendCore.class).unSubscribe(mUid);
            } else {
                MLogger.error(this, "onMoveBuddyToBackListNotify Fail");
                Toast.makeText(mContext, "拉黑失败", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Only the reply whose request id matches blackListRequestId is shown. Success needs result
     * 200 and mUid in the returned list; any other reply with that id shows the failure toast.
     */
    @CoreEvent(clientClass = IImBlackListClient.class)
    public void onImDelBlackListBatchRes(List<Long> uidList, int reqId, int result) {
        if(blackListRequestId == reqId){
            if(result == 200 && uidList!=null && uidList.contains(mUid)){
                Toast.makeText(getActivity(), "移出黑名单成功", Toast.LENGTH_SHORT).show();
            } else{
                Toast.makeText(getActivity(), "移出黑名单失败", Toast.LENGTH_SHORT).show();
            }
        }
    }


    /**
     * Latest blacklist answer for mUid, set by onIsInBlackListRes and read by showBlackAndReport.
     */
    private boolean isInBlackList;
    private boolean waitingBlackListCheck;

    /**
     * Consumes one matching reply: code 200 for mUid. A reply with another code or uid leaves
     * waitingBlackListCheck raised, so a later matching reply still opens the dialog.
     */
    @CoreEvent(clientClass = IImBlackListClient.class)
    public void onIsInBlackListRes(int code, int result, long uid, boolean AndBlackList) {
        if (waitingBlackListCheck && code == 200 && uid == mUid) {
            waitingBlackListCheck = false;
            isInBlackList = AndBlackList;
            showBlackAndReport();
        }
    }

    /**
     * The toast reflects the last role action taken on this card, through the hasYellowCard flag
     * set by those actions.
     */
    @CoreEvent(clientClass = IChannelLinkClient.class)
    public void onChangeVPSuccess() {
        if (hasYellowCard) {
            toast(R.string.set_user_channel_roler_owner);
        } else {
            toast(R.string.remove_user_channel_roler_owner);
        }
    }

    @CoreEvent(clientClass = ILianMaiClient.class)
    public void onInviteeRespondLianMai(long uid, long sid, long lianmaiType, long isAgreen, long code, String message) {
        // Only code 1 together with message "1" shows reason 5; every other response is silent
        // here.
        if (1L == code && message.equals("1")) {
            toast(R.string.no_lianmai_auth_reason_5, 3000);
        }
    }



}
