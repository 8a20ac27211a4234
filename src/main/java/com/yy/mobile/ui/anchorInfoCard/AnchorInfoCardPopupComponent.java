/*
 * Shows a fixed-size, centred popup card for one user inside a live channel, identified by the uid
 * passed to the newInstance factories. The card offers follow, profile, private chat, check-in,
 * impression tags, report/blacklist and channel moderation actions. onCreate reads the arguments,
 * or the saved bundle after recreation. onCreateView builds the views, wires the click listeners
 * and starts the async queries for follow state, check-in info and tags, whose results come back
 * later through the @CoreEvent handlers that update the views. Fields such as mUid, isFollowed,
 * inBlackList, roleOwnerSet and signHolder.isSignedIn are what connect those handlers to the
 * listeners. dialogManager is only created at the end of onCreateView, and userInfoView is
 * released in onDestroyView or dismiss.
 */
package com.yy.mobile.ui.anchorInfoCard;

import android.app.Dialog;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.duowan.mobile.entlive.R;
import com.duowan.mobile.utils.ValidateUtils;
import com.yy.hiidostatis.defs.obj.Property;
import com.yy.mobile.image.CircleImageView;
import com.yy.mobile.image.DecodeOptions;
import com.yy.mobile.image.RecycleImageView;
import com.yy.mobile.richtext.wrap.RichTextWrapper;
import com.yy.mobile.statistic.StatTaskScheduler;
import com.yy.mobile.ui.anchortag.AnchorImpressionComponent;
import com.yy.mobile.ui.basicchanneltemplate.component.BasePopupComponent;
import com.yy.mobile.ui.basicfunction.report.ReportManager;
import com.yy.mobile.ui.privatechat.AbstractPrivateChatComponent;
import com.yy.mobile.ui.privatechat.PrivateChatComponent;
import com.yy.mobile.ui.privatechat.uicore.IPrivateChatCore;
import com.yy.mobile.ui.subscribeNotify.SubscribedNotify;
import com.yy.mobile.ui.subscribebroadcast.SubscribeBroadcastCore;
import com.yy.mobile.ui.truelove.TreasureNewMainEntrance;
import com.yy.mobile.ui.utils.dialog.DialogLinkManager;
import com.yy.mobile.ui.widget.dialog.DialogButton;
import com.yy.mobile.util.DateFormatUtil;
import com.yy.mobile.util.ScreenUtils;
import com.yy.mobile.util.StringUtils;
import com.yy.mobile.util.log.MLogger;
import com.yy.mobile.ylink.bridge.CoreApiManager;
import com.yy.mobile.ylink.bridge.coreapi.BaseFragmentApi;
import com.yy.mobile.ylink.bridge.coreapi.NavigationUtilApi;
import com.yy.mobile.ylink.bridge.coreapi.ProgramInfoApi;
import com.yy.mobile.yyprotocol.core.Uint32;
import com.yy.social.hiido.SocialStatistics;
import com.garvato.core.BlackList.BlackListService;
import com.garvato.core.BlackList.IImBlackListClient;
import com.garvato.core.CoreEvent;
import com.garvato.core.CoreManager;
import com.garvato.core.UriConfig;
import com.garvato.core.anchortag.IAnchorTag;
import com.garvato.core.anchortag.IAnchorTagClient;
import com.garvato.core.artist.IArtistClient;
import com.garvato.core.artist.IArtistCore;
import com.garvato.core.artist.IsSignin2EntValue;
import com.garvato.core.auth.IAuthClient;
import com.garvato.core.auth.IAuthCore;
import com.garvato.core.basechannel.ChannelController;
import com.garvato.core.basechannel.IChannelLinkClient;
import com.garvato.core.cavalier.ICavalierClient;
import com.garvato.core.channel.ChannelInfo;
import com.garvato.core.channel.ChannelState;
import com.garvato.core.mobilelive.MobileLiveCore;
import com.garvato.core.noble.EntIdentity;
import com.garvato.core.pluginsconfig.PluginPropertyKey;
import com.garvato.core.pluginsconfig.PluginPropertyStore;
import com.garvato.core.profile.ProfileCore;
import com.garvato.core.report.ReportApi;
import com.garvato.core.role.RoleUtils;
import com.garvato.core.statistic.PersonalProfilePageLoadStat;
import com.garvato.core.statistic.StatisticApi;
import com.garvato.core.subscribe.IAttentionFriendClient;
import com.garvato.core.subscribe.IAttentionFriendCore;
import com.garvato.core.subscribe.ISubscribeClient;
import com.garvato.core.truelove.TrueLoveData;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AnchorInfoCardPopupComponent extends BasePopupComponent {


    private long anchorUidCache = 0L;

    public static final String TAG = "ANCHORINFOCARD_COMPENENT";
    private long lastAnchorUid = 0;
    /**
     * Shared user header view built in onCreateView and set to null in onDestroyView or dismiss;
     * subscribe results also update its fan count.
     */
    private UserInfoView userInfoView;
    /**
     * Key used both in arguments and in the saved bundle; when true, onCreateView hides the
     * private chat row instead of wiring its click listener.
     */
    public static final String FLAG_HIDE_PRIVATE_CHAT = "flag_hide_private_chat";
    /**
     * Uid of the user the card shows, filled in onCreate from arguments or saved state; it stays 0
     * if neither bundle is present.
     */
    private long mUid = 0L;

    /**
     * Channel controller captured in onCreate; the forbid row's visibility and every moderation
     * button read channel limits, mic queue and channel ids through it.
     */
    private ChannelController channelCore;

    /**
     * Stores uid, iconUrl and hasDimBehind and forces portrait; isTreasureLove is not written, so
     * onCreate reads it as false.
     */
    public static AnchorInfoCardPopupComponent newInstance(long uid, String iconUrl, boolean hasDimBehind) {
        AnchorInfoCardPopupComponent component = new AnchorInfoCardPopupComponent();
        Bundle bundle = new Bundle();
        bundle.putLong("uid", uid);
        bundle.putString("iconUrl", iconUrl);
        bundle.putBoolean("islandscape", false);
        bundle.putBoolean("hasDimBehind", hasDimBehind);
        component.setArguments(bundle);
        return component;
    }

    /**
     * Same as the portrait factory but also stores isTreasureLove, which makes onCreateView enable
     * true-love mode on userInfoView and hide its noble privilege button.
     */
    public static AnchorInfoCardPopupComponent newInstance(long uid, String iconUrl, boolean hasDimBehind, boolean isTreasureLove) {
        AnchorInfoCardPopupComponent component = new AnchorInfoCardPopupComponent();
        Bundle bundle = new Bundle();
        bundle.putLong("uid", uid);
        bundle.putString("iconUrl", iconUrl);
        bundle.putBoolean("islandscape", false);
        bundle.putBoolean("isTreasureLove", isTreasureLove);
        bundle.putBoolean("hasDimBehind", hasDimBehind);
        component.setArguments(bundle);
        return component;
    }


    /**
     * hasDimBehind is not stored, so onCreate reads false and onCreateDialog clears the dim flag.
     */
    public static AnchorInfoCardPopupComponent newInstance(long uid, boolean isLandscape, String iconUrl) {
        AnchorInfoCardPopupComponent component = new AnchorInfoCardPopupComponent();
        Bundle bundle = new Bundle();
        bundle.putLong("uid", uid);
        bundle.putString("iconUrl", iconUrl);
        bundle.putBoolean("islandscape", isLandscape);
        component.setArguments(bundle);
        return component;
    }

    public static AnchorInfoCardPopupComponent newInstance(long uid, boolean isLandscape, String iconUrl, boolean hasDimBehind) {
        AnchorInfoCardPopupComponent component = new AnchorInfoCardPopupComponent();
        Bundle bundle = new Bundle();
        bundle.putLong("uid", uid);
        bundle.putString("iconUrl", iconUrl);
        bundle.putBoolean("islandscape", isLandscape);
        bundle.putBoolean("hasDimBehind", hasDimBehind);
        component.setArguments(bundle);
        return component;
    }

    /**
     * 底部”私聊“布局不显示。
     *
     * @param uid
     * @param iconUrl
     * @return
     */
    public static AnchorInfoCardPopupComponent newInstanceWithPrivateHide(long uid, String iconUrl) {
        // hasDimBehind and isTreasureLove are not stored, so this card is never dimmed and never
        // in true-love mode.
        AnchorInfoCardPopupComponent component = new AnchorInfoCardPopupComponent();
        Bundle bundle = new Bundle();
        bundle.putLong("uid", uid);
        bundle.putString("iconUrl", iconUrl);
        bundle.putBoolean("islandscape", false);
        bundle.putBoolean(FLAG_HIDE_PRIVATE_CHAT, true);
        component.setArguments(bundle);
        return component;
    }


    private Button actionButton;
    private TextView nameView;
    private TextView descView;

    /**
     * Shown only when the impression plug-in property is on and the viewer is not looking at their
     * own card; onAnchorLabelResponse hides it once any tag exists.
     */
    private Button addLabelButton;
    /**
     * Horizontal tag list, hidden in onCreateView and made visible only when onAnchorLabelResponse
     * delivers a non-empty tag array.
     */
    private RecyclerView labelRecyclerView;

    private AnchorLabelAdapter labelAdapter;

    /**
     * Starts empty but becomes null if the bundle lacks "iconUrl", because Bundle.getString
     * returns null for a missing key.
     */
    private String iconUrl = "";

    /**
     * Created in onCreate only when the activity is valid and destroyed in onDestroy; the report
     * button asks it to capture a screenshot outside replay mode.
     */
    private ReportManager reportComponent;

    /**
     * Holder for the check-in row; of its fields, this class reads and writes only signLayout,
     * signText and isSignedIn.
     */
    public class SignViewHolder {
        private View signLayout;
        private final int maxSignDays = 15;
        private TextView signText;
        private TextView nicknameView;
        private TextView levelView;
        private View followView;
        private View nobleLayout;
        private TextView nobleNameView;
        private TextView nobleLevelView;
        private RecycleImageView nobleIconView;
        private RecycleImageView vipIconView;
        private RecycleImageView medalIconView;
        private RecycleImageView honorIconView;
        private RecycleImageView guardIconView;
        private View signIcon;
        private TextView signCountView;
        private RecycleImageView avatarView;
        private ImageView badgeView;
        private View avatarFrame;
        private CircleImageView circleAvatar;
        private DecodeOptions imageLoader;
        private RichTextWrapper richTextWrap;

        private boolean followedFlag = false;
        /**
         * Set by onArtistSignInfo and onArtistSign; the check-in row's click listener uses it to
         * choose between signing in and opening the sign-in records page.
         */
        private boolean isSignedIn = false;
        private boolean isVip = false;
        private int nobleLevel = -1;
        private int actNobleType = 0;
        private boolean isOnline = false;
        private TextView fansCountView;
    }

    private SignViewHolder signHolder = new SignViewHolder();
    /**
     * Follow state of the viewer toward mUid, saved across recreation and changed only by the
     * follow query and subscribe/unsubscribe result handlers, never by the click itself.
     */
    private boolean isFollowed = false;
    private boolean hasDimBehind = false;
    private boolean isLandscape = false;//是否是横屏模式
    /**
     * Set in onPause and cleared in onResume; the subscribe result handlers skip their toasts and
     * notify dialog while it is true.
     */
    private boolean isPaused = false;
    private boolean hidePrivateChat = false;
    private boolean isTreasureLove = false;
    /**
     * Written by the role buttons in the forbid menu and read by onChangeVPSuccess to choose
     * between the "set" and "removed" toast.
     */
    private boolean roleOwnerSet;
    private TextView forbidView;

    private View signLine;
    /**
     * Uid taken from onArtistSignInfo's failure set and appended as owUid to the sign-in records
     * URL; it stays 0 until that response arrives.
     */
    private long signOwnerUid = 0L;

    /** AnchorInfoCardPopupComponent */
    public final Property statProperty = new Property();//传入的统计数据

    /**
     * Saved state takes priority over arguments because only the saved bundle carries isFollowed;
     * the user info request is fired before any view exists, so its answer can be ready when the
     * header view is built.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NORMAL, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        // A restored instance reads the same keys written by onSaveInstanceState, so key names in
        // both methods must stay identical.
        if (savedInstanceState != null) {
            mUid = savedInstanceState.getLong("uid");
            iconUrl = savedInstanceState.getString("iconUrl");
            isFollowed = savedInstanceState.getBoolean("isFollowed");
            isLandscape = savedInstanceState.getBoolean("islandscape");
            hasDimBehind = savedInstanceState.getBoolean("hasDimBehind");
            isTreasureLove = savedInstanceState.getBoolean("isTreasureLove");

            hidePrivateChat = savedInstanceState.getBoolean(FLAG_HIDE_PRIVATE_CHAT, false);
        } else {
            Bundle bundle = getArguments();
            if (bundle != null) {

                mUid = bundle.getLong("uid");
                iconUrl = bundle.getString("iconUrl");
                // Defaults to false when the factory did not write the key.
                isLandscape = bundle.getBoolean("islandscape",false);
                hasDimBehind = bundle.getBoolean("hasDimBehind");
                isTreasureLove = bundle.getBoolean("isTreasureLove");

                hidePrivateChat = bundle.getBoolean(FLAG_HIDE_PRIVATE_CHAT, false);
            }
        }
        channelCore = CoreManager.getChannelController();

        // When the activity is not valid, reportComponent remains null.
        if (checkActivityValid()) {
            reportComponent = new ReportManager(getActivity());
        }
        CoreManager.getUserCore().requestUserInfo(mUid,false);

    }

    /**
     * Mirrors every key onCreate reads, so a recreated card keeps its uid, icon, follow state,
     * dimming and flags.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putLong("uid", mUid);
        outState.putString("iconUrl", iconUrl);
        outState.putBoolean("isFollowed", isFollowed);
        outState.putBoolean("islandscape", isLandscape);
        outState.putBoolean("hasDimBehind", hasDimBehind);
        outState.putBoolean("isTreasureLove", isTreasureLove);

        outState.putBoolean(FLAG_HIDE_PRIVATE_CHAT, hidePrivateChat);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The dialog closes on outside touch, has no title, uses a transparent background and
        // fullscreen flag, and is centred.
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.setCanceledOnTouchOutside(true);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setWindowAnimations(R.style.slide_shake_animation);
        dialog.getWindow().setBackgroundDrawableResource(R.color.transparent);
        dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        dialog.getWindow().setGravity(Gravity.CENTER);

        // Window is a fixed 305 dp square converted to pixels, for example 610 × 610 px on a
        // density-2 screen.
        dialog.getWindow().setLayout((int) ScreenUtils.dipToPx(305.0f, getActivity()), (int) ScreenUtils.dipToPx(305.0f, getActivity()));
        // With hasDimBehind the content behind is dimmed to 0.55; otherwise the dim flag is
        // explicitly cleared so the theme's default dimming does not apply.
        if (hasDimBehind) {
            MLogger.debug(this, "[wwd hasDimBehind=true]");
            WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
            lp.dimAmount = 0.55f; // 也就是0.55透明度
            dialog.getWindow().setAttributes(lp);
            dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        } else {
            MLogger.debug(this, "[wwd hasDimBehind=false]");
            dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }

        return dialog;
    }

    private View followButton;

    /**
     * Order matters: key1 of statProperty is set first so every later report call carries the
     * current top channel id, the load statistic brackets the whole view build, and dialogManager
     * is created last, before any click can reach a listener that needs it.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // key1 holds the current topSid as text; onJoinChannelSuccess overwrites it when the
        // channel changes.
        statProperty.putString("key1", String.valueOf(CoreManager.getChannelController().getCurrentChannelInfo().topSid));//传入的统计数据

        StatTaskScheduler.getInstance().get(PersonalProfilePageLoadStat.class).begin();
        View v = null;

        // If inflation throws, the error is logged and null is returned, so none of the listeners
        // or queries below are set up.
        try {
            v = inflater.inflate(R.layout.anchorinfocard_layout_corelink, null);

        } catch (Throwable e) {
            MLogger.error(this, e.getMessage());
            return null;
        }
        v.findViewById(R.id.btn_close_infoCard).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hide();
            }
        });

        // For a logged-in viewer the report/blacklist menu is not shown directly: the blacklist
        // state is queried first, and onIsInBlackListRes opens the menu only while
        // awaitingBlackCheck is set, so the button label matches the current state.
        v.findViewById(R.id.view_jb).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getActivity() != null) {
                    if (CoreManager.getCore(IAuthCore.class).isLogined()) {
                        // 先查询是否已在黑名单，结果回来后再弹出举报/拉黑选项
                        awaitingBlackCheck = true;
                        CoreManager.getCore(BlackListService.class).queryIsInBlackList(mUid);
                    } else if (CoreApiManager.getInstance() != null && CoreApiManager.getInstance().getApi(BaseFragmentApi.class) != null) {
                        CoreApiManager.getInstance().getApi(BaseFragmentApi.class).showLoginDialogWithText(getActivity(), "请先登录");
                    }
                }
            }
        });


        // With the flag set, the row is removed from layout and never gets a listener.
        if (hidePrivateChat) {
            v.findViewById(R.id.rl_chat_layout).setVisibility(View.GONE);
        } else {
            v.findViewById(R.id.rl_chat_layout).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (CoreManager.getAuthCore().isLogined()) {
                        // Both the tag lookup and the static visibility flag must be clear; the
                        // flag is set to true before showing, so a second tap before the fragment
                        // is attached cannot open another chat window.
                        if (getFragmentManager().findFragmentByTag("AbstractPrivateChatComponent") == null
                                && !AbstractPrivateChatComponent.isPrivateChatVisible) {
                            AbstractPrivateChatComponent.isPrivateChatVisible = true;
                            PrivateChatComponent component = PrivateChatComponent.newInstance();
                            if (!component.isAdded()) {
                                component.initData(CoreManager.getCore(IPrivateChatCore.class).getCurrentMessage(), mUid);
                                if (checkActivityValid()) {
                                    component.show(getFragmentManager(), "AbstractPrivateChatComponent");
                                }
                            }
                        }
                    } else {
                        if (CoreApiManager.getInstance() != null && CoreApiManager.getInstance().getApi(BaseFragmentApi.class) != null) {
                            CoreApiManager.getInstance().getApi(BaseFragmentApi.class).showLoginDialogWithText(getActivity(), "请先登录");
                        }
                    }
                }
            });
        }


        // True-love mode is enabled before updateUser runs, and the noble privilege button is
        // hidden only in that mode.
        userInfoView = new UserInfoView(getActivity());
        if (isTreasureLove) {
            userInfoView.enableTrueLove();
        }
        userInfoView.updateUser(mUid, iconUrl);

        if (isTreasureLove) {
            userInfoView.setNoblePrivilegeButtonVisible(false);

        } else {
            userInfoView.setNoblePrivilegeButtonVisible(true);
        }

        userInfoView.setZhuboLevelVisible(true);

        userInfoView.setAnchorCardVisible(false);

        ((ViewGroup) v.findViewById(R.id.userinfo_common_contaier)).addView(userInfoView.getRootView());

        // Kept as a field so refreshFollowState can recolour and relabel it when follow results
        // arrive.
        followButton = v.findViewById(R.id.followTv);

        // Not followed leads to subscribe, followed leads to a confirmation dialog before
        // unsubscribing; isFollowed changes only when onSubscribeResult or onUnSubscribeResult
        // reports success. The statistic is reported on every tap, logged in or not.
        v.findViewById(R.id.rl_follow_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (CoreManager.getAuthCore().isLogined()) {
                    if (!isFollowed) {
                        //未关注的关注
                        CoreManager.getCore(IAttentionFriendCore.class).subscribe(mUid);
                    } else {
                        //已关注的取消关注
                        showUnfollowDialog();
                    }
                } else {
                    if (CoreApiManager.getInstance() != null && CoreApiManager.getInstance().getApi(BaseFragmentApi.class) != null) {
                        CoreApiManager.getInstance().getApi(BaseFragmentApi.class).showLoginDialogWithText(getActivity(), "请先登录");
                    }
                }

                CoreManager.getCore(StatisticApi.class).reportMapStat(CoreManager.getCore(IAuthCore.class).getUserId(), "51004", "0010", statProperty);
            }
        });
        // While the viewer is broadcasting live the profile opens as an activity through
        // ProgramInfoApi; otherwise it navigates to the anchor info page with argument 2. Both
        // paths report the same statistic first.
        v.findViewById(R.id.rl_profile_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (CoreManager.getCore(MobileLiveCore.class).isLiveBroadcasting()) {
                    CoreManager.getCore(StatisticApi.class).reportMapStat(CoreManager.getCore(IAuthCore.class).getUserId(), "51004", "0002",statProperty);

                    if (CoreApiManager.getInstance() != null && CoreApiManager.getInstance().getApi(ProgramInfoApi.class) != null) {
                        CoreApiManager.getInstance().getApi(ProgramInfoApi.class).showProfileActivity(getContext(), mUid, 0, true);
                    }
                } else {
                    CoreManager.getCore(StatisticApi.class).reportMapStat(CoreManager.getCore(IAuthCore.class).getUserId(), "51004", "0002",statProperty);

                    if (CoreApiManager.getInstance().getApi(NavigationUtilApi.class) != null) {
                        CoreApiManager.getInstance().getApi(NavigationUtilApi.class).toAnchorInfo(getActivity(), mUid, 2);
                    }
                }
                SocialStatistics.reportEvent(CoreManager.getCore(IAuthCore.class).getUserId(), "52701", "0023");
            }
        });





        // The check-in row and its text are looked up before the listener so the sign handlers can
        // update signText later.
        signHolder.signLayout = v.findViewById(R.id.rl_sign_layout);

        signHolder.signText = (TextView) v.findViewById(R.id.tv_sign_layout);
        // Three paths for a logged-in viewer: on another user's card when not yet signed, sign in
        // via artistSign and wait for onArtistSign; when already signed, open the records page for
        // signOwnerUid, with an extra statistic for true-love members; on one's own card, open the
        // anchor records page for the viewer's own uid.
        signHolder.signLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (CoreManager.getAuthCore().isLogined()) {
                    if (!isSelfUid(mUid))
                        if (!signHolder.isSignedIn) {
                            CoreManager.getCore(StatisticApi.class).reportMapStat(CoreManager.getCore(IAuthCore.class).getUserId(), "51004", "0019",statProperty);

                            CoreManager.getCore(IArtistCore.class).artistSign(CoreManager.getAuthCore().getUserId(), mUid,
                                    1, 1, 1
                                    , 1, 1, "1");
                        } else {
                            CoreManager.getCore(StatisticApi.class).reportMapStat(CoreManager.getCore(IAuthCore.class).getUserId(), "51004", "0020",statProperty);
                            if (CoreApiManager.getInstance().getApi(NavigationUtilApi.class) != null) {
                                CoreApiManager.getInstance().getApi(NavigationUtilApi.class).toJSSupportedWebView(getActivity(), UriConfig.SIGNIN_RECORDS_URL + "?owUid=" + signOwnerUid);
                            }

                            if (TrueLoveData.AutoFlowerUtils.isTrueLoveMember(Uint32.toUInt(mUid))) {
                                CoreManager.getCore(StatisticApi.class).reportLiveAction(CoreManager.getCore(IAuthCore.class).getUserId(), "1201", "0006");
                            }
                        }
                    else {
                        /** 打卡记录*/
                        CoreManager.getCore(StatisticApi.class).reportLiveAction(CoreManager.getCore(IAuthCore.class).getUserId(), "0901", "0009");
                        if (CoreApiManager.getInstance().getApi(NavigationUtilApi.class) != null) {
                            CoreApiManager.getInstance().getApi(NavigationUtilApi.class).toJSSupportedWebView(getActivity(), UriConfig.SIGNIN_RECORDS_ANCHOR_URL + "?owUid=" + CoreManager.getAuthCore().getUserId());
                        }
                    }
                } else {
                    if (CoreApiManager.getInstance() != null && CoreApiManager.getInstance().getApi(BaseFragmentApi.class) != null) {
                        CoreApiManager.getInstance().getApi(BaseFragmentApi.class).showLoginDialogWithText(getActivity(), "请先登录");
                    }
                }
            }
        });

        // Follow state for mUid is fetched here; the answer arrives in
        // onQueryBookAnchorBatchResult, which sets isFollowed and refreshes the button.
        CoreManager.getCore(IAttentionFriendCore.class).queryBookAnchorBatch(mUid);
        // Sign-in info is requested only for another user's card, as a one-element uid set; the
        // reply arrives in onArtistSignInfo.
        if (!isSelfUid(mUid)) {
            Set<Uint32> users = new HashSet<>();
            users.add(Uint32.toUInt(mUid));
            CoreManager.getCore(IArtistCore.class).questArtistSignInfo(0L, users, "", 1, 1, 1, 1);
        }


        // Tags scroll horizontally in a single row.
        labelRecyclerView = (RecyclerView) v.findViewById(R.id.label_recyclerview);
        addLabelButton = (Button) v.findViewById(R.id.addlabel_btn);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        labelRecyclerView.setLayoutManager(linearLayoutManager);
        labelAdapter = new AnchorLabelAdapter();

        // Behaves like addLabelButton's listener: logged-in viewers in portrait open the
        // impression editor and the card hides itself; landscape gets a toast and nothing opens.
        labelAdapter.setAddTagClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                /** 点击印象标签，图标 */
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
                        CoreApiManager.getInstance().getApi(BaseFragmentApi.class).showLoginDialogWithText(getActivity(), "请先登录");
                    }
                }
            }
        });

        // The adapter receives the anchor uid and activity before it is attached to the list.
        labelAdapter.setAnchorUid(mUid);
        labelAdapter.setActivity(getActivity());
        labelRecyclerView.setAdapter(labelAdapter);
        // Tag list request; onAnchorLabelResponse decides later whether the list or the add button
        // is shown.
        CoreManager.getCore(IAnchorTag.class).requestAnchorLabel(mUid);

        // The plug-in property defaults to true when unset and is cast to Boolean.
        boolean showImpressionLayout = (Boolean) CoreManager.getCore(PluginPropertyStore.class).getProperty(PluginPropertyKey.ImpressionLayout.getKey(), true);
        // Hidden when the property is off or the logged-in viewer is mUid; a logged-out viewer
        // always sees the button while the property is on.
        if (showImpressionLayout && (!(CoreManager.getAuthCore().isLogined() && (CoreManager.getAuthCore().getUserId() == mUid)))) {
            addLabelButton.setVisibility(View.VISIBLE);
        } else {
            addLabelButton.setVisibility(View.GONE);
        }
        // The list starts hidden even when tags may exist, so an empty or failed response leaves
        // nothing visible but the add button.
        labelRecyclerView.setVisibility(View.GONE);
        addLabelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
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
                        CoreApiManager.getInstance().getApi(BaseFragmentApi.class).showLoginDialogWithText(getActivity(), "请先登录");
                    }
                }
            }
        });

        // The moderation entry is visible only outside replay and while the channel has a text or
        // guest limit; isReplay therefore has to be set through setRromReplay before the view is
        // created to take effect.
        forbidView = (TextView) v.findViewById(R.id.anchor_info_forbid);

        if (!isReplay && (channelCore.isTextLimitedNow() || channelCore.isGuestLimitedNow())) {
            forbidView.setVisibility(View.VISIBLE);
        } else {
            forbidView.setVisibility(View.GONE);
        }

        forbidView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stops on no network or an invalid activity before building any dialog.
                if (!checkNetToast()) {
                    return;
                }
                if (!checkActivityValid()) {
                    return;
                }
                if (isLogined()) {
                    // key1 falls back to an empty string when there is no current channel info.
                    Property property = new Property();
                    final ChannelInfo channelInfo = channelCore.getCurrentChannelInfo();
                    property.putString("key1", channelInfo != null ? String.valueOf(channelInfo.topSid) : "");
                    CoreManager.getCore(StatisticApi.class).reportMapStat(CoreManager.getCore(IAuthCore.class).getUserId(), "51305", "0001", property);
                    List<DialogButton> btns = new ArrayList<>();
                    // No mute toggle is offered when the target's admin role is 255 or higher, or
                    // when the viewer is the target.
                    boolean isAnchor = RoleUtils.getAdminRole(mUid) >= 255;
                    if (!isAnchor && CoreManager.getAuthCore().getUserId() != mUid) {
                        boolean isForbid = channelCore.getOnlineUidList().contains(mUid);
                        if (isForbid) {
                            btns.add(new DialogButton("解除禁言", new DialogButton.ClickAction() {
                                @Override
                                public void onClick() {
                                    CoreManager.getCore(StatisticApi.class).reportLiveItem(CoreManager.getCore(IAuthCore.class).getUserId(), "51022", "0002");
                                    channelCore.sendBinaryData(channelInfo.topSid, channelInfo.subSid, false, mUid, null);
                                }
                            }));
                        } else {
                            btns.add(new DialogButton("禁止发言", new DialogButton.ClickAction() {
                                @Override
                                public void onClick() {
                                    CoreManager.getCore(StatisticApi.class).reportLiveItem(CoreManager.getCore(IAuthCore.class).getUserId(), "51022", "0001");
                                    channelCore.sendBinaryData(channelInfo.topSid, channelInfo.subSid, true, mUid, null);
                                    //举报
                                    CoreManager.getCore(ReportApi.class).sendReport(1, 32L,
                                            5, mUid, buildDefaultReportJson(), buildReportExtra(), null, null);
                                }
                            }));
                        }
                    }

                    List<Long> micUids = channelCore.getMicQueueUids();
                    if (channelCore.isGuestLimitedNow() || channelCore.isTextLimitedNow()) {
                        if (micUids.contains(mUid)) {
                            btns.add(new DialogButton("从麦序移除", new DialogButton.ClickAction() {
                                @Override
                                public void onClick() {
                                    if (channelCore.getChannelState() == ChannelState.In_Channel) {
                                        CoreManager.getCore(StatisticApi.class).reportLiveItem(CoreManager.getCore(IAuthCore.class).getUserId(), "51022", "0009");
                                        channelCore.addAdmin(mUid);
                                    }
                                }
                            }));
                        } else {
                            btns.add(new DialogButton("抱上麦序", new DialogButton.ClickAction() {
                                @Override
                                public void onClick() {
                                    if (channelCore.getChannelState() == ChannelState.In_Channel) {
                                        CoreManager.getCore(StatisticApi.class).reportLiveItem(CoreManager.getCore(IAuthCore.class).getUserId(), "51022", "0008");
                                        channelCore.dragToMicQueue(mUid);
                                    }
                                }
                            }));

                        }

                    }

                    // Role buttons appear only under a text limit and only for targets whose role
                    // is below 230. A role of exactly 200 gets a button sending (200, 100); any
                    // other lower role gets one sending (current role, 200). For example, role 100
                    // produces the button that sends (100, 200).
                    if (channelCore.isTextLimitedNow()) {
                        final int mUidRole = RoleUtils.getAdminRole(mUid);
                        if (mUidRole < 230) {
                            if (mUidRole == 200) {
                                btns.add(new DialogButton("撤销卡黄", new DialogButton.ClickAction() {
                                    @Override
                                    public void onClick() {
                                        // roleOwnerSet is written before sending so
                                        // onChangeVPSuccess picks the matching toast.
                                        roleOwnerSet = false;
                                        if (channelCore.getChannelState() == ChannelState.In_Channel) {
                                            CoreManager.getCore(StatisticApi.class).reportLiveItem(CoreManager.getCore(IAuthCore.class).getUserId(), "51022", "0006");
                                            channelCore.sendChannelCommand((int) channelCore.getCurrentChannelInfo().topSid,
                                                    (int) channelCore.getCurrentChannelInfo().subSid, mUid,
                                                    200,100);
                                        }
                                    }
                                }));
                            } else {
                                btns.add(new DialogButton("卡黄", new DialogButton.ClickAction() {
                                    @Override
                                    public void onClick() {
                                        roleOwnerSet = true;
                                        if (channelCore.getChannelState() == ChannelState.In_Channel) {
                                            CoreManager.getCore(StatisticApi.class).reportLiveItem(CoreManager.getCore(IAuthCore.class).getUserId(), "51022", "0005");
                                            channelCore.sendChannelCommand((int) channelCore.getCurrentChannelInfo().topSid,
                                                    (int) channelCore.getCurrentChannelInfo().subSid, mUid,
                                                    mUidRole, 200);
                                        }
                                    }
                                }));
                            }
                        }

                        // Role is read again for the admin buttons: below 230 offers promotion
                        // from the current role to 230 after confirmation, exactly 230 offers
                        // demotion from 230 to 100, and higher roles get neither. A role-200
                        // target therefore sees both the revoke button above and the promote
                        // button.
                        final int uidRole = RoleUtils.getAdminRole(mUid);
                        if (uidRole < 230) {
                            btns.add(new DialogButton("设为管理员(VP)", new DialogButton.ClickAction() {
                                @Override
                                public void onClick() {
                                    if (channelCore.getChannelState() == ChannelState.In_Channel) {
                                        dialogManager.showNeedCenterOkCancelDialog("确定将此用户设置为管理员？", "确定", "取消", true, true, new DialogLinkManager.OkCancelDialogListener() {
                                            @Override
                                            public void onCancel() {
                                            }

                                            @Override
                                            public void onOk() {
                                                CoreManager.getCore(StatisticApi.class).reportLiveItem(CoreManager.getCore(IAuthCore.class).getUserId(), "51022", "0003");
                                                channelCore.sendChannelCommand((int) channelCore.getCurrentChannelInfo().topSid,
                                                        (int) channelCore.getCurrentChannelInfo().subSid, mUid,
                                                        uidRole, 230);
                                                // Only the confirmed path sets the flag; cancelling
                                                // leaves roleOwnerSet unchanged.
                                                roleOwnerSet = true;
                                            }
                                        }, true);
                                    }
                                }
                            }));
                        } else if (uidRole == 230) {
                            btns.add(new DialogButton("撤销管理员权限", new DialogButton.ClickAction() {
                                @Override
                                public void onClick() {
                                    if (channelCore.getChannelState() == ChannelState.In_Channel) {
                                        dialogManager.showNeedCenterOkCancelDialog("确定撤销管理员？", "撤销管理", "取消", true, true, new DialogLinkManager.OkCancelDialogListener() {
                                            @Override
                                            public void onCancel() {
                                            }

                                            @Override
                                            public void onOk() {
                                                CoreManager.getCore(StatisticApi.class).reportLiveItem(CoreManager.getCore(IAuthCore.class).getUserId(), "51022", "0004");
                                                channelCore.sendChannelCommand((int) channelCore.getCurrentChannelInfo().topSid,
                                                        (int) channelCore.getCurrentChannelInfo().subSid, mUid,
                                                        230, 100);
                                                roleOwnerSet = false;
                                            }
                                        }, true);
                                    }
                                }
                            }));
                        }
                    }

                    // The menu opens only when at least one button was added, for example not for
                    // one's own card in a channel with no limits.
                    if (btns != null && btns.size() > 0) {
                        dialogManager.showButtonListDialog(null, btns, "取消", true, true);
                    }
                } else {
                    if (CoreApiManager.getInstance() != null && CoreApiManager.getInstance().getApi(BaseFragmentApi.class) != null) {
                        CoreApiManager.getInstance().getApi(BaseFragmentApi.class).showLoginDialogWithText(getActivity(), "请先登录");
                    }
                }


            }
        });

        // Separator shown and hidden together with the check-in row.
        signLine = v.findViewById(R.id.rl_sign_line);

        // A plug-in property, defaulting to true, can turn off the whole check-in row and its
        // separator.
        boolean showCheckInLayout = (Boolean) CoreManager.getCore(PluginPropertyStore.class).getProperty(PluginPropertyKey.OpenAnchorCardSignLayout.getKey(), true);

        if (!showCheckInLayout) {
            signLine.setVisibility(View.GONE);
            signHolder.signLayout.setVisibility(View.GONE);
        }


        // Ends the load statistic started at the top of this method.
        StatTaskScheduler.getInstance().get(PersonalProfilePageLoadStat.class).end();

        // Needed by the unfollow, blacklist and moderation dialogs; it is created here, so those
        // dialogs can only open after this view exists.
        dialogManager = new DialogLinkManager(getContext());

        return v;
    }


    /**
     * Opens a true-love web page for another user's card: members get the recharge entry and
     * non-members the open entry, each with its own statistic, and the card hides after
     * navigating. On one's own card nothing happens; logged-out viewers get the login prompt.
     */
    private void openTrueLoveWeb() {
        if (CoreManager.getAuthCore().isLogined()) {
            if (mUid != CoreManager.getAuthCore().getUserId()) {
                String trueLoveUrl;
                if (TrueLoveData.AutoFlowerUtils.isTrueLoveMember(Uint32.toUInt(mUid))) {
                    trueLoveUrl = EntIdentity.buildUrl(EntIdentity.WebEntry.channelTrueLoveRecharge, mUid, channelCore.getCurrentChannelInfo().topSid, channelCore.getCurrentChannelInfo().subSid, CoreManager.getAuthCore().getUserId());
                    CoreManager.getCore(StatisticApi.class).reportMapStat(CoreManager.getCore(IAuthCore.class).getUserId(),"51004","0006",statProperty);
                } else {
                    trueLoveUrl = EntIdentity.buildUrl(EntIdentity.WebEntry.channelTrueLoveOpen, mUid, channelCore.getCurrentChannelInfo().topSid, channelCore.getCurrentChannelInfo().subSid, CoreManager.getAuthCore().getUserId());
                    CoreManager.getCore(StatisticApi.class).reportMapStat(CoreManager.getCore(IAuthCore.class).getUserId(),"51004","0005",statProperty);
                }

                if (CoreApiManager.getInstance().getApi(NavigationUtilApi.class) != null) {
                    CoreApiManager.getInstance().getApi(NavigationUtilApi.class).toJSSupportedWebView(getActivity(), trueLoveUrl);
                    hide();
                }
            }
        } else {
            if (CoreApiManager.getInstance() != null && CoreApiManager.getInstance().getApi(BaseFragmentApi.class) != null) {
                CoreApiManager.getInstance().getApi(BaseFragmentApi.class).showLoginDialogWithText(getActivity(), "请先登录");
            }
        }
    }


    /**
     * Task tip held while the card is open and re-broadcast by dispatchPendingTaskTip when the
     * view is destroyed.
     */
    private String pendingTaskTip;

    /**
     * Only the tag "8" is kept; any other tag, including empty, is ignored.
     */
    @CoreEvent(coreClientClass = ICavalierClient.class)
    public void onTaskFinishDelayTips(String taskTag) {
        if (!ValidateUtils.empty(taskTag) && taskTag.equals("8")) {
            MLogger.info(this, "onTaskFinishDelayTips-- key=" + taskTag);
            pendingTaskTip = taskTag;
        }
    }

    /**
     * Acts only while resumed. A 200 result for mUid marks the user as blacklisted and unfollows
     * them if followed, which is why onUnSubscribeResult then suppresses its own toast.
     */
    @CoreEvent(coreClientClass = IImBlackListClient.class)
    public void onMoveBuddyToBackListNotify(long uid, int result) {
        if (isResumed()) {
            if (mUid == uid && result == 200) {
                MLogger.debug(this, "onMoveBuddyToBackListNotify OK");
                inBlackList = true;
                Toast.makeText(mContext, "已添加到黑名单，可到设置页面管理", Toast.LENGTH_SHORT).show();
                if (isFollowed) {
                    CoreManager.getCore(IAttentionFriendCore.class).unSubscribe(mUid);
                }
            } else {
                MLogger.error(this, "onMoveBuddyToBackListNotify Fail");
                Toast.makeText(mContext, "拉黑失败", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Request id of the latest removal; onImDelBlackListBatchRes ignores responses carrying any
     * other sequence number.
     */
    private int blackListSeq;
    /**
     * Chooses the label and action of the blacklist button; set from the query result, true after
     * a successful add, false after a successful removal.
     */
    private boolean inBlackList;
    /**
     * Set when the report button starts a blacklist query and cleared when the matching answer
     * opens the menu, so unrelated query answers do not open it.
     */
    private boolean awaitingBlackCheck;

    @CoreEvent(coreClientClass = IImBlackListClient.class)
    public void onImDelBlackListBatchRes(List<Long> uidList, int seqNo, int result) {
        if (blackListSeq == seqNo) {
            if (result == 200 && uidList != null && uidList.contains(mUid)) {
                inBlackList = false;
                Toast.makeText(getActivity(), "移出黑名单成功", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(getActivity(), "移出黑名单失败", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @CoreEvent(coreClientClass = IImBlackListClient.class)
    public void onIsInBlackListRes(int resCode, int seqNo, long friUid, boolean isBlack) {
        // Only a 200 answer for mUid while a check is pending is used; the flag is cleared before
        // the menu opens so a duplicate answer does nothing.
        if (awaitingBlackCheck && resCode == 200 && friUid == mUid) {
            awaitingBlackCheck = false;
            inBlackList = isBlack;
            showBlackAndReport();
        }
    }

    /**
     * Builds a two-button menu. Report calls replayReport in replay mode and a screenshot report
     * otherwise. The blacklist button removes directly with a fresh sequence number when already
     * blacklisted, or asks for confirmation before adding, with the result arriving in
     * onMoveBuddyToBackListNotify.
     */
    public void showBlackAndReport() {
        List<DialogButton> btns = new ArrayList<>();

        DialogButton juBaoButton = new DialogButton("举报", new DialogButton.ClickAction() {
            @Override
            public void onClick() {
                if (isReplay) {
                    CoreManager.getCore(MobileLiveCore.class).replayReport();
                } else {
                    reportComponent.captureScreenshot();
                }
            }
        });
        String label = inBlackList ? "取消拉黑" : "拉黑";
        DialogButton blackListButton = new DialogButton(label, new DialogButton.ClickAction() {
            @Override
            public void onClick() {
                if (inBlackList) {
                    List<Long> uidList = new ArrayList<>();
                    uidList.add(mUid);
                    blackListSeq = CoreManager.getCore(BlackListService.class).nextRequestId();
                    CoreManager.getCore(BlackListService.class).removeFromBlackList(uidList, blackListSeq);
                } else {
                    dialogManager.showNeedCenterOkCancelDialog(getString(R.string.str_blacklist_tip), "确定", "取消", true, true, new DialogLinkManager.OkCancelDialogListener() {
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
        btns.add(juBaoButton);
        btns.add(blackListButton);
        dialogManager.showButtonListDialog(null, btns, "取消", true, true);
    }

    /**
     * 构建默认举报JSON字符串
     */
    private String buildDefaultReportJson() {
        // The id joins target and reporter uids, so mUid 100 reported by viewer 200 gives
        // "default_report_100_200"; createTime has minute precision. A JSONException is logged,
        // and whatever fields were already put are still returned.
        JSONObject info = new JSONObject();
        try {
            Date date = new Date();
            String formatTime = DateFormatUtil.getDateFormat("yyyy-MM-dd HH:mm").format(date);
            info.put("id", "default_report_" + mUid + "_" + CoreManager.getAuthCore().getUserId());
            info.put("title", CoreManager.getCore(MobileLiveCore.class).getLiveInfo().title);
            info.put("type", 4);
            info.put("createTime", formatTime);
        } catch (JSONException e) {
            MLogger.error(TAG, e);
        }
        return info.toString();
    }


    /**
     * 构建默认举报extraJSON 字符串
     */
    private String buildReportExtra() {
        // chid matches the 32L channel passed to sendReport; uid and ruid are both the viewer,
        // suid is the reported user, and sid is the current top channel.
        JSONObject info = new JSONObject();
        try {
            info.put("chid", 32);
            info.put("uid", CoreManager.getAuthCore().getUserId());
            info.put("ruid", CoreManager.getAuthCore().getUserId());
            info.put("suid", mUid);
            info.put("sid", CoreManager.getChannelController().getCurrentChannelInfo().topSid);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return info.toString();
    }

    /**
     * A second call with a tag already in the manager does nothing, so repeated taps cannot stack
     * cards. commitAllowingStateLoss lets the card be added even after the host saved its state,
     * and failures are logged rather than thrown.
     */
    @Override
    public void show(FragmentManager manager, String tag) {
        if (manager.findFragmentByTag(tag) != null) return;
        try {
            FragmentTransaction transaction = manager.beginTransaction();
            transaction.add(this, tag);
            transaction.commitAllowingStateLoss();
        } catch (IllegalStateException e) {
            MLogger.error(this, "checkFragmentManager IllegalStateException " + e);
        } catch (Exception e) {
            MLogger.error(this, "checkFragmentManager Exception " + e);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        isPaused = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        isPaused = false;
    }

    /**
     * Ignored when not resumed, when the impression property is off, on a non-zero code, for
     * another uid, or with an invalid activity. An empty array shows the add button except on
     * one's own card, a non-empty array shows the list, and a null array changes nothing.
     */
    @CoreEvent(coreClientClass = IAnchorTagClient.class)
    public void onAnchorLabelResponse(int resCode, long uid, JSONArray tags) {
        boolean showImpressionLayout = (Boolean) CoreManager.getCore(PluginPropertyStore.class).getProperty(PluginPropertyKey.ImpressionLayout.getKey(), true);
        if (!isResumed() || !showImpressionLayout || resCode != 0 || uid != mUid || !checkActivityValid()) return;
        if (tags != null && tags.length() == 0) {

            //添加标签的限制与是否登录有关
            if (CoreManager.getAuthCore().isLogined() && (CoreManager.getAuthCore().getUserId() == mUid)) {
                addLabelButton.setVisibility(View.GONE);
            } else {
                addLabelButton.setVisibility(View.VISIBLE);
            }
            labelRecyclerView.setVisibility(View.GONE);

        } else if (tags != null && tags.length() > 0) {
            addLabelButton.setVisibility(View.GONE);
            labelRecyclerView.setVisibility(View.VISIBLE);
            ArrayList<String> trueTags = new ArrayList<>();

            // At most three tags are shown, for example the first three of five; an item that
            // fails to read is skipped, so fewer than three can result.
            for (int i = 0; i < tags.length() && i < 3; i++) {
                try {
                    String tagItem = tags.getString(i);
                    trueTags.add(tagItem);
                } catch (JSONException e) {
                    MLogger.error(TAG, e);
                }
            }
            if (labelAdapter != null) {
                labelAdapter.setData(trueTags);
            }
        }

    }

    /**
     * Only answers for the logged-in viewer are used; isFollowed is taken from the entry whose key
     * equals mUid and left unchanged if no such entry exists.
     */
    @CoreEvent(coreClientClass = IAttentionFriendClient.class)
    public void onQueryBookAnchorBatchResult(long uid, Map<Long, Boolean> friendList) {
        MLogger.debug(this, "onQueryBookAnchorBatchResult anchorUid=" + uid + ",friendList=" + friendList);
        if (uid == CoreManager.getCore(IAuthCore.class).getUserId()) {
            for (Map.Entry<Long, Boolean> item : friendList.entrySet()) {
                if (item.getKey() == mUid) {
                    isFollowed = item.getValue();
                    refreshFollowState();
                    break;
                }
            }
        }
    }

    /**
     * 大于等于一万时以“万”为单位格式化
     */
    private String formatFans(long s) {
        String str;
        String tempStr = "" + s;
        double result = ((double) s) / 10000;
        if (result >= 1) {

            tempStr = "" + (int) Math.round(result * 10) / 10f;
            str = tempStr + "万";
        } else {
            str = tempStr;
        }

        return str;
    }

    /**
     * After login the follow state is fetched again for another user's card, and the fan count is
     * queried in every case.
     */
    @Override
    @CoreEvent(coreClientClass = IAuthClient.class)
    public void onLoginSucceed(long uid) {
        /** uid登入的时候查询关注 */
        if (!isSelfUid(mUid)) {
            CoreManager.getCore(IAttentionFriendCore.class).queryBookAnchorBatch(mUid);
        }
        CoreManager.getCore(ProfileCore.class).queryFansNum(mUid);
    }

    /**
     * The book state is stored for whichever anchor the result names, before the uid filter. For
     * mUid, success flips isFollowed, shows the toast and notify dialog unless paused, sends
     * feedback and adds one to the fan count. Failure shows the server message or a default text.
     */
    @CoreEvent(coreClientClass = ISubscribeClient.class)
    public void onSubscribeResult(long anchor, boolean success, String msg) {
        MLogger.info(this, "onSubscribeResult anchorUid=" + anchor + ",success=" + success);
        CoreManager.getCore(IAttentionFriendCore.class).setBookState(anchor, true);
        if (anchor == mUid) {
            if (success) {
                isFollowed = true;
                refreshFollowState();
                if (!isPaused) {
                    toast("关注成功，以后能收到TA的直播通知哦");
                    SubscribedNotify.getInstance().showSubscribeNotifyDialog(getContext(), SubscribedNotify.TYPE.Subcribe);
                }
                CoreManager.getCore(SubscribeBroadcastCore.class).sendSubscribeFeedback(String.valueOf(anchor));
                userInfoView.incrementFansNum();
            } else {
                if (!isPaused) {
                    if (!StringUtils.isEmpty(msg)) {
                        toast(msg);
                    } else {
                        toast("关注失败");
                    }
                }
            }
        }
    }

    /**
     * For mUid, success clears isFollowed and takes one from the fan count; the toast is skipped
     * while paused or when the unsubscribe came from blacklisting.
     */
    @CoreEvent(coreClientClass = ISubscribeClient.class)
    public void onUnSubscribeResult(long anchor, boolean success) {
        MLogger.info(this, "onSubscribeResult anchorUid=" + anchor + ",success=" + success);
        CoreManager.getCore(IAttentionFriendCore.class).setBookState(anchor, false);
        if (anchor == mUid) {
            if (success) {
                isFollowed = false;
                refreshFollowState();
                if (!isPaused && !inBlackList) {
                    Toast.makeText(getActivity(), "取消关注成功", Toast.LENGTH_SHORT).show();
                }
                userInfoView.decrementFansNum();
            } else {
                if (!isPaused) {
                    Toast.makeText(getActivity(), "取消关注失败", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    private boolean isReplay = false;

    /**
     * Controls the forbid row's visibility in onCreateView and which report path
     * showBlackAndReport uses, so it should be called before the card is shown.
     */
    public void setRromReplay(boolean isReplay) {
        this.isReplay = isReplay;
    }

    /**
     * 刷新关注状态
     */
    private void refreshFollowState() {
        if (isSelfUid(mUid)) {
            if (followButton != null) {
                followButton.setClickable(false);
            }
            return;
        }

        if (isSelfUid(mUid)) {
            if (followButton != null) {
                followButton.setClickable(false);
            }
            ((TextView) signHolder.signLayout).setText("打卡记录");
        } else if (isFollowed) {
            if (followButton != null) {
                ((TextView) followButton).setTextColor(Color.parseColor("#666666"));
                ((TextView) followButton).setText("取消关注");
            }

        } else {
            if (followButton != null) {
                ((TextView) followButton).setTextColor(Color.parseColor("#000000"));
                ((TextView) followButton).setText("关注");
            }

        }
    }

    /**
     * Returns false whenever nobody is logged in, so a logged-out viewer never counts as the
     * card's owner.
     */
    protected boolean isSelfUid(long anchor) {
        if (CoreManager.getAuthCore().isLogined() && CoreManager.getAuthCore().getUserId() == anchor) {
            return true;
        }
        return false;
    }

    /**
     * Used only when errorCode is 0 and the reply belongs to the viewer. The first uid in the
     * failure set becomes signOwnerUid, and its entry in isSigninInfo decides the row. seq above 0
     * shows the consecutive day count capped at 999 (1200 shows "999天") with an icon and marks
     * signed in. Otherwise only the colour changes and isSignedIn becomes false; a missing entry
     * changes nothing.
     */
    @CoreEvent(coreClientClass = IArtistClient.class)
    public void onArtistSignInfo(int errorCode, int errorCount, long uid,
                                 Set<Long> failure, String isLong, int allowSign,
                                 int continueDays, int appendValue, int totalContValue,
                                 int contDays, Map<Long, IsSignin2EntValue> isSigninInfo, String contSigninInfo) {
        if (errorCode == 0) {
            MLogger.debug("hsj", "NewAnchorInfoActivity onArtistSignInfo isSigninInfo=" + isSigninInfo);
            if (CoreManager.getAuthCore().getUserId() == uid) {
                if (failure.iterator().hasNext()) {
                    signOwnerUid = failure.iterator().next();
                    IsSignin2EntValue value = isSigninInfo.get(signOwnerUid);

                    if (value != null) {
                        if (value.seq > 0) {
                            int signedDays = value.contCount > 999 ? 999 : value.contCount;
                            signHolder.signText.setTextColor(Color.parseColor("#1D1D1D"));
                            signHolder.signText.setText(signedDays + "天");
                            Drawable iconDrawable = getResources().getDrawable(R.drawable.me_tab_icon_punch_card);
                            // setCompoundDrawables draws a drawable only with explicit bounds, so
                            // the icon is sized here before being attached.
                            iconDrawable.setBounds(1, 1, 48, 48);
                            signHolder.signText.setCompoundDrawables(iconDrawable, null, null, null);
                            signHolder.isSignedIn = true;
                        } else {
                            signHolder.signText.setTextColor(getResources().getColor(R.color.live_common_color_1));
                            signHolder.isSignedIn = false;
                        }
                    }
                }
            }
        }
    }

    /**
     * A successful sign for the viewer with isLong above 0 shows totalContValue days capped at 999
     * and marks signed in; otherwise the row is reset to "打卡" and isSignedIn is cleared so the
     * next tap signs again.
     */
    @CoreEvent(coreClientClass = IArtistClient.class)
    public void onArtistSign(int errorCode, int errorCount, long uid,
                             long anchorUid, int isLong, int totalContValue,
                             int userExperience, int isExceedLimited, int badOn, int limitOnSign, int signDayCount) {
        if (errorCode == 0) {
            MLogger.debug("hsj", "NewAnchorInfoActivity onArtistSign uid=" + uid + ";userExperience=" + userExperience);
            if (CoreManager.getAuthCore().getUserId() == uid) {
                /**签约成功*/
                if (isLong > 0) {
                    int signedDays = totalContValue > 999 ? 999 : totalContValue;
                    signHolder.signText.setTextColor(Color.parseColor("#1D1D1D"));
                    signHolder.signText.setText(signedDays + "天");
                    Drawable iconDrawable = getResources().getDrawable(R.drawable.me_tab_icon_punch_card);
                    iconDrawable.setBounds(1, 1, 48, 48);
                    signHolder.signText.setCompoundDrawables(iconDrawable, null, null, null);
                    signHolder.isSignedIn = true;
                } else {
                    signHolder.signText.setTextColor(getResources().getColor(R.color.live_common_color_1));
                    signHolder.signText.setText("打卡");
                    signHolder.isSignedIn = false;
                }
            }
        }
    }


    /**
     * Keeps key1 of statProperty in step with the channel just joined, so later statistics from
     * this card report the new topSid.
     */
    @CoreEvent(coreClientClass = IChannelLinkClient.class)
    public void onJoinChannelSuccess(ChannelInfo newChannelInfo) {
        MLogger.debug(this, "[onJoinChannelSuccess],@@@@@@@@@@@");
        statProperty.putString("key1", String.valueOf(newChannelInfo.topSid));//传入的统计数据

    }

    /**
     * The card closes whenever the channel host changes.
     */
    @CoreEvent(coreClientClass = IChannelLinkClient.class)
    public void onChannelTuoRenChanged(ChannelInfo channelInfo) {
        hide();
    }

    /**
     * The card closes when the current channel is left.
     */
    @CoreEvent(coreClientClass = IChannelLinkClient.class)
    public void leaveCurrentChannel(ChannelInfo channelInfo) {
        hide();
    }

    /**
     * The header view is released before super, and any held task tip is broadcast now that the
     * card is going away.
     */
    @Override
    public void onDestroyView() {
        if (userInfoView != null) {
            userInfoView.deInit();
            userInfoView = null;
        }
        dispatchPendingTaskTip();
        super.onDestroyView();
    }

    /**
     * Broadcasts the stored tip once and clears it, so a later teardown does not repeat it.
     */
    private void dispatchPendingTaskTip() {
        if (pendingTaskTip != null) {
            CoreManager.notifyClients(ICavalierClient.class, "onShowTaskFinishTips", pendingTaskTip);
            pendingTaskTip = null;
        }
    }

    /**
     * Releases the report helper created in onCreate; the null check covers the case where it was
     * never created.
     */
    @Override
    public void onDestroy() {
        if (null != reportComponent) {
            reportComponent.destroy();
            reportComponent = null;
        }
        super.onDestroy();
    }

    public static final int CARD_MODE_1 = 1;
    public static final int CARD_MODE_2 = 2;
    public static final int CARD_MODE_3 = 3;

    private DialogLinkManager dialogManager;

    /**
     * Also releases the header view; because the field is nulled, a later onDestroyView skips a
     * second deInit.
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
     * Confirming closes the dialog and unsubscribes, and onUnSubscribeResult then updates the
     * state; declining only closes the dialog.
     */
    private void showUnfollowDialog() {
        dialogManager.showTitledOkCancelDialog("是否取消关注", "取消后将不再收到主播的直播通知", "是", "暂不取消", true, false, new DialogLinkManager.OkCancelDialogListener() {
            @Override
            public void onCancel() {
                dialogManager.dismissDialog();

            }

            @Override
            public void onOk() {
                dialogManager.dismissDialog();
                CoreManager.getCore(IAttentionFriendCore.class).unSubscribe(mUid);
            }
        });
    }

    /**
     * Which toast appears depends on the last role button pressed, through roleOwnerSet.
     */
    @CoreEvent(coreClientClass = IChannelLinkClient.class)
    public void onChangeVPSuccess() {
        if (roleOwnerSet) {
            toast(R.string.set_user_channel_roler_owner);
        } else {
            toast(R.string.remove_user_channel_roler_owner);
        }
    }

    /**
     * Fragment tag used to find an existing true-love window before creating one.
     */
    private final String trueLoveTag = "truelove_tag";

    /**
     * For logged-in viewers, reuses a fragment already registered under trueLoveTag or creates one
     * with a URL built from the current top-mic id and channel ids, then shows it only if it is
     * not already added; logged-out viewers get the login prompt.
     */
    private void showTrueLoveEntrance() {
        if (CoreManager.getAuthCore().isLogined()) {
            if (this != null && checkActivityValid()) {
                FragmentManager fm = getFragmentManager();
                TreasureNewMainEntrance fragment = (TreasureNewMainEntrance) fm.findFragmentByTag(trueLoveTag);
                if (fragment == null) {
                    fragment = new TreasureNewMainEntrance();
                    String trueLoveUrl = EntIdentity.buildTopMicUrl(EntIdentity.WebEntry.ture_love_new_web, channelCore.getCurrentTopMicId(), channelCore.getCurrentChannelInfo().topSid, channelCore.getCurrentChannelInfo().subSid, CoreManager.getAuthCore().getUserId());
                    MLogger.debug(this, "[toNewTreasureWeb] url=" + trueLoveUrl);

                    Bundle bundle = new Bundle();
                    bundle.putString("url", trueLoveUrl);
                    fragment.setArguments(bundle);
                }

                if (!fragment.isAdded()) {
                    fragment.show(fm, trueLoveTag);
                }
            }

        } else {
            if (CoreApiManager.getInstance() != null && CoreApiManager.getInstance().getApi(BaseFragmentApi.class) != null) {
                CoreApiManager.getInstance().getApi(BaseFragmentApi.class).showLoginDialogWithText(getActivity(), "请先登录");
            }
        }
    }


}
