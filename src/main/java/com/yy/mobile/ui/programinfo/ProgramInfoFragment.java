/*
 * Drives the live-room header that shows the current host's avatar, badge, nickname, online count,
 * follow button, channel id and optional tag, noble and real-love slots. State reaches it mainly
 * through @CoreEvent callbacks from channel, profile, subscription, tag and program-info cores.
 * Most callbacks drop events whose uid differs from mUid. mUid starts from the fragment arguments
 * and, in mic-queue mode, is replaced by the top mic holder as the queue changes. The lifecycle
 * order matters: onCreate reads arguments, onCreateView binds views, onStart resets follow state
 * and requests the profile, and onStop and onDestroy cancel posted runnables. isLiveRoomUsage,
 * derived from the presenter's type, switches most live-room behaviour on or off.
 */
package com.yy.mobile.ui.programinfo;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.duowan.mobile.entlive.R;
import com.yy.mobile.image.CircleImageView;
import com.yy.mobile.image.DecodeOptions;
import com.yy.mobile.image.ImageLoader;
import com.yy.mobile.image.ImageRequest;
import com.yy.mobile.image.RecycleImageView;
import com.yy.mobile.ui.anchorInfoCard.AnchorInfoCardPopupComponent;
import com.yy.mobile.ui.basicchanneltemplate.component.Component;
import com.yy.mobile.ui.basicfunction.uicore.IBasicFunctionClient;
import com.yy.mobile.ui.chatemotion.uicore.FairChatContract;
import com.yy.mobile.ui.chatemotion.uicore.IChatEmotionClient;
import com.yy.mobile.ui.home.FaceColorHelper;
import com.yy.mobile.ui.home.FaceHelperFactory;
import com.yy.mobile.ui.profile.PersonalInfoPopupComponent;
import com.yy.mobile.ui.programinfo.mvp.IProgramInfoView;
import com.yy.mobile.ui.programinfo.mvp.ProgramInfoPresenter;
import com.yy.mobile.ui.programinfo.mvp.ProgramInfoPresenterImpl;
import com.yy.mobile.ui.programinfo.uicore.IProgramInfoClient;
import com.yy.mobile.ui.programinfo.uicore.ProgramInfoView;
import com.yy.mobile.ui.subscribeNotify.SubscribedNotify;
import com.yy.mobile.ui.subscribebroadcast.SubscribeBroadcastCore;
import com.yy.mobile.ui.touch.uicore.ITouchEnableCore;
import com.yy.mobile.ui.utils.ThrottledClickListener;
import com.yy.mobile.ui.widget.TipPopup;
import com.yy.mobile.util.DisplayUtils;
import com.yy.mobile.util.ScreenUtils;
import com.yy.mobile.util.StringUtils;
import com.yy.mobile.util.EmptyUtils;
import com.yy.mobile.util.log.MLogger;
import com.yy.mobile.ylink.bridge.CoreApiManager;
import com.yy.mobile.ylink.bridge.coreapi.BaseFragmentApi;
import com.yy.mobile.ylink.bridge.coreapi.NavigationUtilApi;
import com.yy.mobile.ylink.bridge.coreapi.ProgramInfoApi;
import com.yy.social.socialtemplate.SocialTemplate;
import com.garvato.core.CoreError;
import com.garvato.core.CoreEvent;
import com.garvato.core.CoreManager;
import com.garvato.core.anchortag.IAnchorTag;
import com.garvato.core.anchortag.TagData;
import com.garvato.core.anchortag.IAnchorTagClient;
import com.garvato.core.auth.IAuthClient;
import com.garvato.core.auth.IAuthCore;
import com.garvato.core.basechannel.ChannelController;
import com.garvato.core.basechannel.IChannelLinkClient;
import com.garvato.core.channel.ChannelInfo;
import com.garvato.core.channel.ChannelState;
import com.garvato.core.channel.micinfo.IChannelMicClient;
import com.garvato.core.channel.micinfo.MicInfo;
import com.garvato.core.channelofficialInfo.OfficialInfoCore;
import com.garvato.core.channelofficialInfo.enity.OfficialInfo;
import com.garvato.core.gift.IGiftCore;
import com.garvato.core.lianmai.ILianMaiManager;
import com.garvato.core.lianmai.ILianMaiTransManager;
import com.garvato.core.media.IMediaClient;
import com.garvato.core.media.VideoStreamInfo;
import com.garvato.core.profile.EntUserInfo;
import com.garvato.core.profile.IProfileClient;
import com.garvato.core.profile.ProfileCore;
import com.garvato.core.statistic.StatisticApi;
import com.garvato.core.subscribe.IAttentionFriendClient;
import com.garvato.core.subscribe.IAttentionFriendCore;
import com.garvato.core.subscribe.ISubscribeClient;
import com.garvato.core.user.IUserClient;
import com.garvato.core.user.UserCore;
import com.garvato.core.user.UserInfo;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class ProgramInfoFragment extends Component implements IProgramInfoView<Component>, View.OnClickListener {

    /**
     * Used as the log tag, and as the source marker in onFollowResult notifications when the
     * follow was started from this view's own button.
     */
    public static final String TAG = "ProgramInfoFragment";
    /**
     * Argument key for the initial host uid; onCreate reads it with default 0, and 0 means no host
     * is shown.
     */
    public static final String EXTRA_UID = "extra_uid";
    /**
     * Argument key read in onCreate with default true; a false value makes onRemoveNobleGradeView
     * and onRemoveRealLoveView return without clearing their slots.
     */
    public static final String NEED_CLEAR_DATA_EXTRA = "IS_NEED_CLEAR_DATA";
    private CircleImageView anchorHeadIcon;
    private RecycleImageView authVIcon;
    private RelativeLayout anchorInfoLayout;
    private CircleImageView followIcon;
    private TextView nickNameText;
    private TextView onlineCountText;

    /**
     * isFollowed records whether the logged-in user follows mUid. isFollowing marks that a
     * subscribe has just happened, so updateFollowState takes its animated path. isFollowClicked
     * marks that the subscribe came from this button, so result toasts are shown and TAG is sent
     * as the source.
     */
    private boolean isFollowed = false;
    private boolean isFollowing = false;
    private boolean isFollowClicked = false;
    /**
     * Defaults to true; onCreate overwrites it from the arguments, or sets it to true when there
     * are none.
     */
    private boolean needClearData = true;
    /**
     * Holds the id last shown in the channel id text: topASid when non-zero, otherwise topSid. The
     * copy click puts this value on the clipboard.
     */
    private long channelId = 0;
    /**
     * Uid of the host whose info is displayed; 0 means nobody. It is reassigned from the top mic
     * id in mic-queue mode and reset to 0 when leaving a channel or when the mic empties.
     */
    private long mUid;
    /**
     * 是否attach
     */
    private boolean isAttached = false;

    /**
     * Profile of mUid stored by onRequestProfile. The avatar click reads its uid and userType to
     * pick which card to open, and refreshAnchorInfo clears it when the mic is empty.
     */
    private EntUserInfo mEntUserInfo;
    /**
     * Value from getUserSeatIndex for the current sub channel; when it is 0 or less, the initial
     * text shows a placeholder instead of a number.
     */
    private long mOnlineAudienceNum = 0L;
    /**
     * Set when a profile for mUid arrives and the follow query is sent. The next batch result
     * reads it to choose TAG or an empty source, then clears it.
     */
    private boolean isProfileQueried = false;
    /**
     * Gates updateCurrentChannelOnlineCount; onStart and onlineRefreshRunnable set it to true.
     */
    boolean canRefreshOnlineCount = true;

    private RelativeLayout realLoveLayout;
    private RelativeLayout nobleGradeLayout;

    /**
     * Shared core that supplies auth-v images, the join-failed flag and the profile clickable
     * flag; onDestroy resets the clickable flag.
     */
    private ProgramInfoView programInfoCore;

    private ChannelController channelCore;

    private LinearLayout anchorTagLayout;
    private TextView anchorTagLeftText;
    private TextView anchorTagRightText;
    private TextView channelIdText;
    private View channelIdLayout;

    private Context mContext;

    private View rootView;

    /**
     * May be injected through the setter before onCreate; otherwise onCreate builds
     * ProgramInfoPresenterImpl. Its concrete type decides isLiveRoomUsage, and onDestroy nulls it.
     */
    private ProgramInfoPresenter presenter;

    /**
     * Calling this before onCreate keeps onCreate from building the default presenter. A presenter
     * that is not a ProgramInfoPresenterImpl turns off live-room behaviour.
     */
    public void setProgramInfoPresenter(ProgramInfoPresenter presenter) {
        this.presenter = presenter;
    }

    /**
     * Sets no arguments, so onCreate falls back to needClearData true and mUid 0.
     */
    public static ProgramInfoFragment newInstance() {
        ProgramInfoFragment fragment = new ProgramInfoFragment();
        return fragment;
    }

    /**
     * Only the uid is stored; needClearData still defaults to true because its key is absent.
     */
    public static ProgramInfoFragment newInstance(long uid) {
        Bundle bundle = new Bundle();
        bundle.putLong(EXTRA_UID, uid);

        ProgramInfoFragment fragment = new ProgramInfoFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Only the flag is stored; mUid reads as 0 in onCreate, so no host is shown until channel
     * events supply one.
     */
    public static ProgramInfoFragment newInstance(boolean needClearData) {
        Bundle bundle = new Bundle();
        bundle.putBoolean(NEED_CLEAR_DATA_EXTRA, needClearData);

        ProgramInfoFragment fragment = new ProgramInfoFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    public ProgramInfoFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The activity is kept for string lookups and tag navigation; onDestroy sets it to null.
        mContext = getActivity();
        programInfoCore = CoreManager.getCore(ProgramInfoView.class);
        channelCore = CoreManager.getChannelController();
        // Both keys are read with defaults, so a bundle that has only one of them still gives a
        // defined value for the other.
        if (getArguments() != null) {
            needClearData = getArguments().getBoolean(NEED_CLEAR_DATA_EXTRA, true);
            mUid = getArguments().getLong(EXTRA_UID, 0L);
        } else { // 兼容不使用newInstance方法创建时候的情况
            needClearData = true;
            mUid = 0;
        }
        // A presenter injected earlier is kept; the default is created only when none was set.
        if (presenter == null) {
            presenter = new ProgramInfoPresenterImpl(this);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        // Every view field is bound here, so callbacks that arrive before onCreateView find null
        // views; most handlers check for null for this reason.
        rootView = inflater.inflate(R.layout.fragment_program_info, container, false);
        anchorInfoLayout = (RelativeLayout) rootView.findViewById(R.id.rl_anchor_info_layout);
        anchorHeadIcon = (CircleImageView) rootView.findViewById(R.id.img_anchor_head_big);
        authVIcon = (RecycleImageView) rootView.findViewById(R.id.img_auth_v_big);
        followIcon = (CircleImageView) rootView.findViewById(R.id.img_attention_icon);
        // The follow button uses its own listener, while the two tag texts share this fragment's
        // onClick switch on view id.
        followIcon.setOnClickListener(followClickListener);
        nickNameText = (TextView) rootView.findViewById(R.id.tv_nick_name);
        onlineCountText = (TextView) rootView.findViewById(R.id.tv_online_count);
        realLoveLayout = (RelativeLayout) rootView.findViewById(R.id.rl_real_love_layout);
        nobleGradeLayout = (RelativeLayout) rootView.findViewById(R.id.rl_noble_grade);
        anchorTagLayout = (LinearLayout) rootView.findViewById(R.id.rl_anchor_tag_layout);
        channelIdLayout = rootView.findViewById(R.id.channel_id_layout);
        anchorTagLeftText = (TextView) rootView.findViewById(R.id.anchor_tag_left);
        anchorTagRightText = (TextView) rootView.findViewById(R.id.anchor_tag_right);
        channelIdText = (TextView) rootView.findViewById(R.id.channel_id);
        anchorTagLeftText.setOnClickListener(this);
        anchorTagRightText.setOnClickListener(this);
        // Fills in the online count text before any seat-update event arrives; outside the live
        // room it does nothing.
        updateOnlineAudienceNum();

        //  枚麦模式，要更新 mUid.目的是更新关注按钮。
        if (isMicQueueMode() && isLiveRoomUsage())
            mUid = channelCore.getCurrentTopMicId();
        // In a mic-queue live room, mUid was just replaced by the top mic id. A non-zero uid shows
        // the loading nickname until the profile arrives, and 0 shows the fixed absent-host text.
        if (mUid != 0)
            onSetNickName(mContext.getString(R.string.str_default_loading_nick));
        else
            onSetNickName("主播暂时不在");

        // Must run after the views are bound, because it sets click listeners and the root
        // visibility.
        initAnchorInfo();

        // Broadcasts creation to other program-info clients before the presenter's own onCreate
        // runs.
        CoreManager.notifyClients(IProgramInfoClient.class, "onProgramInfoCreated");
        if (presenter != null) presenter.onCreate();
        // Runs after the presenter callbacks, so the channel id reflects the channel state at view
        // creation.
        setupChannelIdView();
        MLogger.info(this, "[onCreateView] mUid=" + mUid);
        return rootView;
    }

    /**
     * Shows the current channel id and makes its text copy the id to the clipboard on tap.
     */
    private void setupChannelIdView() {
        updateChannelId(channelCore.getCurrentChannelInfo());
        channelIdText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any failure while copying or reporting is caught and logged, so a tap never
                // crashes the view.
                try {
                    if (checkActivityValid()) {
                        // The ClipData-based clipboard exists from Honeycomb on; older releases
                        // fall back to the text clipboard API with the same id string.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                            ClipboardManager clipboard = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                            ClipData clip = ClipData.newPlainText("content", String.valueOf(channelId));
                            clipboard.setPrimaryClip(clip);
                        } else {
                            android.text.ClipboardManager clipboard = (android.text.ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                            clipboard.setText(String.valueOf(channelId));
                        }
                        // The confirmation toast and the statistics report follow only a completed
                        // copy, because an exception skips straight to the catch.
                        toast(getString(R.string.str_channel_copy_tips));
                        StatisticApi statisticApi = CoreManager.getCore(StatisticApi.class);
                        statisticApi.reportLiveTab(CoreManager.getCore(IAuthCore.class).getUserId(),
                                "51019", "0005");
                    }
                } catch (Throwable e) {
                    MLogger.error(TAG, e);
                }
            }
        });
    }

    /**
     * Updates only when both info and the view exist and the user is in the channel. Example:
     * topASid 0 and topSid 12345 show 12345, while topASid 678 shows 678. The id row is visible
     * only in live-room usage.
     */
    private void updateChannelId(ChannelInfo info) {
        if (info != null && channelIdText != null) {
            if (channelCore.getChannelState() == ChannelState.In_Channel) {
                channelId = info.topASid == 0 ? info.topSid : info.topASid;
                channelIdText.setText(channelId + "");
                if (isLiveRoomUsage()) {
                    channelIdLayout.setVisibility(View.VISIBLE);
                } else {
                    channelIdLayout.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Only in a live room without official info does it queue followTipRunnable one minute ahead.
     * The pending one is removed first, so repeated joins leave a single tip timed from the latest
     * join.
     */
    private void scheduleFollowTip() {
        if (isLiveRoomUsage()) {
            OfficialInfoCore officialInfoCore = CoreManager.getCore(OfficialInfoCore.class);
            if (officialInfoCore != null && !officialInfoCore.hasOfficialInfo(channelCore.getCurrentChannelInfo().topSid)) {
                if (getHandler() != null) {
                    getHandler().removeCallbacks(followTipRunnable);
                    getHandler().postDelayed(followTipRunnable, 60000L); //1 min
                }
            }
        }
    }

    /**
     * Refreshes the channel id from the joined channel and restarts the one-minute follow tip
     * timer.
     */
    @CoreEvent(clientClass = IChannelLinkClient.class)
    public void onJoinChannelSuccess(ChannelInfo info) {
        updateChannelId(info);
        scheduleFollowTip();
    }

    /**
     * Called on every start; the follow flags are reset and the real state is rebuilt from the
     * profile and attention queries that follow.
     */
    @Override
    public void onStart() {
        super.onStart();
        MLogger.debug(this, "[onStart]");
        isFollowing = false;
        isFollowed = false;
        followIcon.setImageResource(R.drawable.bg_live_room_follow);
        if (CoreManager.getCore(IAuthCore.class).isLogined()) {
            // isFollowed was cleared just above, so both branches end in resetFollowView and the
            // button shows until the attention result arrives.
            if (isFollowed)
                followIcon.setVisibility(View.GONE);
            else
                resetFollowView();
        } else
            resetFollowView();

        // Asks for the host nickname by a second route; the answer comes back through
        // onRequestUserNickNameByIM.
        if (CoreApiManager.getInstance() != null && CoreApiManager.getInstance().getApi(ProgramInfoApi.class) != null) {
            CoreApiManager.getInstance().getApi(ProgramInfoApi.class).getAnchorNickNameByIM(mUid);
        }
        // Starts the chain: onRequestProfile stores the profile and sends an attention query, and
        // onQueryBookAnchorBatchResult then sets isFollowed and the button.
        CoreManager.getCore(ProfileCore.class).requestProfile(mUid);
        // 进频道失败的处理，init的时候特殊处理一下
        if (programInfoCore.isJoinChannelFailed()) {
            clearAnchorInfo();
        }

        // The online refresh loop starts 2 s after start and re-posts itself every 2 s while in a
        // live room; onStop removes it.
        canRefreshOnlineCount = true;
        getHandler().postDelayed(onlineRefreshRunnable, 2 * 1000);

        // Decides the root visibility from chat-send, combo and official-channel state before the
        // presenter starts.
        showProgramInfoComponent();
        if (presenter != null) presenter.onStart();
        // Set last, so subscription and attention callbacks are ignored until start has finished;
        // onStop clears it again.
        isAttached = true;
    }

    /**
     * Outside the live room, the root is shown only when neither the chat-send nor the gift-combo
     * flag is on. In the live room it needs to be in a channel with topSid above 0. Without
     * official info the same two flags decide whether it is shown. With official info the root is
     * hidden, unless the link-mic manager is in trans mode.
     */
    private void showProgramInfoComponent() {
        if (!isLiveRoomUsage()) {
            if (rootView != null && !CoreManager.getCore(FairChatContract.class).isSendEnabled() && !CoreManager.getCore(IGiftCore.class).isComboEnabled()) {
                rootView.setVisibility(View.VISIBLE);
            }
        } else {
            if (channelCore != null && channelCore.getChannelState() == ChannelState.In_Channel) {
                if (CoreManager.getChannelController().getCurrentChannelInfo() != null && CoreManager.getChannelController().getCurrentChannelInfo().topSid > 0) {
                OfficialInfo officialInfo =	 CoreManager.getCore(OfficialInfoCore.class).getOfficialInfo(CoreManager.getChannelController().getCurrentChannelInfo().topSid);
                MLogger.info(this,"ProgramInfoFragment showProgramInfoComponent chanelinfo = " + officialInfo + "  topSid = " + CoreManager.getChannelController().getCurrentChannelInfo().topSid);
                    if (officialInfo == null) {
                        if (!CoreManager.getCore(FairChatContract.class).isSendEnabled() && !CoreManager.getCore(IGiftCore.class).isComboEnabled()) {
                            if (rootView != null) {
                                rootView.setVisibility(View.VISIBLE);
                            }
                        }
                    } else {
                        // The mic core is cast to ILianMaiTransManager to read the trans-mode
                        // flag; in that mode the root keeps its current visibility.
                        if (rootView != null && !((ILianMaiTransManager) CoreManager.getCore(ILianMaiManager.class)).isTransMode()) {
                            rootView.setVisibility(View.GONE);
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (presenter != null) presenter.onResume();
    }

    /**
     * The auth-v background takes priority over the bitmap. An official live-room channel, or no
     * host at all, shows the channel logo instead of a user face. Live tags are requested only for
     * non-official live rooms, and their reply arrives in onAnchorLiveLabelResponse.
     */
    private void initAnchorInfo() {
        if (programInfoCore.getAuthVBackground() != null) {
            onSetAuthVBackground(programInfoCore.getAuthVBackground());
        } else if (programInfoCore.getAuthVBitmap() != null) {
            onSetAuthV(programInfoCore.getAuthVBitmap());
        }
        anchorHeadIcon.setOnClickListener(anchorClickListener);
        anchorInfoLayout.setOnClickListener(anchorClickListener);
        OfficialInfoCore officialInfoCore = CoreManager.getCore(OfficialInfoCore.class);
        boolean hasOfficial = officialInfoCore.hasOfficialInfo(channelCore.getCurrentChannelInfo().topSid);
        if ((hasOfficial && isLiveRoomUsage()) || mUid == 0) {
            setHeadIconAsChannelLogo();
        } else {
            CoreManager.getCore(UserCore.class).setUserVisible(mUid, false);
        }
        if (!hasOfficial && isLiveRoomUsage()){//视频生活间不去获取标签
            CoreManager.getCore(IAnchorTag.class).requestLiveLabel(mUid);
        }
        onSetAuthVListener();

        // When the profile is clickable the root is hidden. Otherwise the root is shown and the
        // clickable flag is set, and onDestroy clears that flag again.
        if (programInfoCore.isProfileClickable()) {
            rootView.setVisibility(View.GONE);
        } else {
            rootView.setVisibility(View.VISIBLE);
            programInfoCore.setProgramInfoClickable(true);
        }
    }

    /**
     * The callback is ignored on error, when info is null, when the uid is not positive or not
     * mUid, and before the views exist. It also returns early when neither name field has text, so
     * the current nickname stays.
     */
    @CoreEvent(clientClass = IUserClient.class)
    public void onRequestDetailUserInfo(long uid, UserInfo info, boolean islocalData, CoreError error) {
        MLogger.debug(this, "[onRequestDetailUserInfo] info=" + info + " isLocalData=" + islocalData + " error = " + error + " iconUrlCache=" + iconUrlCache + " nameCache=" + nickNameCache);
        if (error != null)
            return;
        if (info == null)
            return;
        if (uid <= 0 || uid != mUid)
            return;
        if (nickNameText == null)
            return;
        if (StringUtils.isNullOrEmpty(info.nickName) && StringUtils.isNullOrEmpty(info.reserve1))
            return;

        // Picks the first non-empty icon url in the order 100, 144, 640; when all three are empty
        // it stays empty.
        String iconUrl = "";
        if (!StringUtils.isNullOrEmpty(info.iconUrl_100_100)) {
            iconUrl = info.iconUrl_100_100;
        } else if (!StringUtils.isNullOrEmpty(info.iconUrl_144_144)) {
            iconUrl = info.iconUrl_144_144;
        } else if (!StringUtils.isNullOrEmpty(info.iconUrl_640_640)) {
            iconUrl = info.iconUrl_640_640;
        }
        // The face is reloaded when there is no cached url, when the new url is empty, or when the
        // two differ. Example: a cache of "a" and a new "a" skip the reload, while a new "b"
        // reloads.
        if (StringUtils.isNullOrEmpty(iconUrlCache) || StringUtils.isNullOrEmpty(iconUrl) || !iconUrlCache.equals(iconUrl)) {
            // The old face is removed from the image cache before the new load. Its key is rebuilt
            // from the cached url and index with the default decode size and transformer class
            // name.
            if (!StringUtils.isNullOrEmpty(iconUrlCache)) {
                DecodeOptions options = DecodeOptions.getDefaultOptions();
                ImageLoader.getInstance().removeFromCache(ImageRequest.buildCacheKey(FaceHelperFactory.getFaceUrl(iconUrlCache, iconIndexCache), options.getSize().getWidth(),
                        options.getSize().getHeight(), options.getTransformer() == null ? null : options.getTransformer().getClass().getName()));
            }

            FaceColorHelper.loadFace(iconUrl, info.iconIndex,
                    FaceHelperFactory.FaceType.FriendFace, anchorHeadIcon,
                    DecodeOptions.getDefaultOptions(), R.drawable.default_portrait);

            // Remembering the url and index lets the next update skip an unchanged face and evict
            // the old one when it changes.
            iconUrlCache = iconUrl;
            iconIndexCache = info.iconIndex;
        }

        //如果有设置艺名的话 用艺名显示
        if (!EmptyUtils.empty(info.reserve1)) {
            if (!info.reserve1.equals(nickNameCache)) {
                nickNameText.setText(info.reserve1);
                nickNameCache = info.reserve1;
            }
        } else {
            // nickName cannot be null here, because the earlier guard returns when both reserve1
            // and nickName are empty.
            if (!info.nickName.equals(nickNameCache)) {
                nickNameText.setText(info.nickName);
                nickNameCache = info.nickName;
            }
        }
    }

    @CoreEvent(clientClass = IProgramInfoClient.class)
    public void onRequestUserNickNameByIM(long uid, String nickName) {
        MLogger.debug(this, "[onRequestUserNickNameByIM] uid=" + uid + " nickName=" + nickName + " nameCache=" + nickNameCache);
        if (uid != mUid)
            return;
        if (StringUtils.isNullOrEmpty(nickName))
            return;
        if (StringUtils.isNullOrEmpty(nickNameCache) || (!StringUtils.isNullOrEmpty(nickNameCache) && nickNameCache.equals(nickName))) {
            nickNameText.setText(nickName);
            nickNameCache = nickName;
        }
    }

    /**
     * Only in live-room usage does it read the seat index for the current sub channel. A value of
     * 0 or less shows the placeholder count text, and a positive value shows the number followed
     * by the online suffix.
     */
    private void updateOnlineAudienceNum() {
        if (isLiveRoomUsage()) {
            if (CoreManager.getChannelController() != null) {//在线人数
                long subSid = CoreManager.getChannelController().getCurrentChannelInfo().subSid;
                mOnlineAudienceNum = CoreManager.getChannelController().getUserSeatIndex(subSid);
            }

            MLogger.info(this, " initOnlineAudienceNum  mOnlineAudienceNum =" + mOnlineAudienceNum);

            if (mOnlineAudienceNum <= 0) {
                onlineCountText.setText("...在线");
            } else {
                onlineCountText.setText(mOnlineAudienceNum + "在线");
            }
        }
    }

    @CoreEvent(clientClass = IChannelLinkClient.class)
    public void updateCurrentChannelOnlineCount(int width, TreeMap<Long, Integer> sortedSeatMap) {
        if (!checkActivityValid())
            return;
        if (!isLiveRoomUsage())
            return;

        if (canRefreshOnlineCount) {
            if (CoreManager.getChannelController() != null) {//在线人数
                long subSid = CoreManager.getChannelController().getCurrentChannelInfo().subSid;
                mOnlineAudienceNum = CoreManager.getChannelController().getUserSeatIndex(subSid);
            }

            if (onlineCountText != null) onlineCountText.setText(String.valueOf(mOnlineAudienceNum) + "在线");
        }
    }

    /**
     * A profile for the current non-zero host is stored and triggers a follow query for that
     * single uid, answered in onQueryBookAnchorBatchResult. A profile with uid 0 hides the follow
     * button.
     */
    @CoreEvent(clientClass = IProfileClient.class)
    public void onRequestProfile(EntUserInfo info) {
        MLogger.info(this, "onRequestProfile info=" + info);
        if (info != null && info.uid == mUid && mUid != 0) {
            mEntUserInfo = info;
            isProfileQueried = true;
            ArrayList<Long> uids = new ArrayList<>();
            uids.add(mUid);
            //查询当前上麦人员是否有被关注
            CoreManager.getCore(IAttentionFriendCore.class).onAttentionListUpdate(CoreManager.getCore(IAuthCore.class).getUserId(), uids);
        } else if (info != null && info.uid == 0) {
            followIcon.setVisibility(View.GONE);
        }
    }

    /**
     * 关注结果
     */
    @CoreEvent(clientClass = ISubscribeClient.class)
    public void onSubscribeResult(long anchorUid, boolean isSuccess, String errorMsg) {
        // The result is ignored when detached, in official live rooms, with no host, for another
        // uid, or when the activity is invalid. Toasts appear only for clicks from this button.
        // Only the first success while unfollowed sends the feedback broadcast.
        MLogger.info(this, "onSubscribeResult anchorUid=" + anchorUid + ",success=" + isSuccess);
        if (!isAttached) return;
        //视频生活间不去获取
        OfficialInfoCore officialInfoCore = CoreManager.getCore(OfficialInfoCore.class);
        boolean hasOfficial = officialInfoCore.getOfficialInfo(channelCore.getCurrentChannelInfo().topSid) != null;
        if (hasOfficial && isLiveRoomUsage()) return;
        if (mUid == 0)
            return;
        if (anchorUid != mUid || !checkActivityValid())
            return;
        // Setting isFollowing makes the updateFollowState call below take the animated hide path
        // when the follow succeeded.
        isFollowing = true;
        if (isSuccess) {
            if (!isFollowed) {
                if (isFollowClicked) {
                    toast(R.string.str_subscribe_succed);
                    SubscribedNotify.getInstance().showSubscribeNotifyDialog(getContext(), SubscribedNotify.TYPE.Subcribe);
                }
                isFollowed = true;
                CoreManager.getCore(SubscribeBroadcastCore.class).sendSubscribeFeedback(String.valueOf(mUid));
            }
        } else if (isFollowClicked) {
            if (!StringUtils.isBlank(errorMsg))
                toast(errorMsg);
            else
                toast(R.string.str_subscribe_failed);
        }
        updateFollowState();
        // Listeners can tell a click from this view, which sends TAG, from a subscribe started
        // elsewhere, which sends an empty source.
        if (isFollowClicked) {
            CoreManager.notifyClients(IProgramInfoClient.class, "onFollowResult", anchorUid, TAG, true, isSuccess);
        } else {
            CoreManager.notifyClients(IProgramInfoClient.class, "onFollowResult", anchorUid, "", true, isSuccess);
        }
        // Cleared after use, so a later result that this view did not start shows no toast.
        isFollowClicked = false;
        // Stores the anchor uid, the subscribe flag and the result on the shared program-info
        // core.
        CoreManager.getCore(ProgramInfoView.class).setProfileInfo(anchorUid, true, isSuccess);
    }

    /**
     * 取消关注结果
     */
    @CoreEvent(clientClass = ISubscribeClient.class)
    public void onUnSubscribeResult(long anchorUid, boolean isSuccess) {
        // Only a successful unfollow of the current non-zero host counts; it clears isFollowed,
        // removes the real-love slot and brings the follow button back.
        if (!isAttached) return;
        if (anchorUid != mUid || mUid == 0)
            return;
        MLogger.info(this, "onUnSubscribeResult anchorUid:" + anchorUid + ",success=" + isSuccess);
        if (isSuccess) {
            isFollowed = false;
            onRemoveRealLoveView();
            updateFollowState();
        }
    }

    /**
     * 查询是否已经关注某人结果
     */
    @CoreEvent(clientClass = IAttentionFriendClient.class)
    public void onQueryBookAnchorBatchResult(long currentUid, Map<Long, Boolean> friendListMap) {
        // When currentUid equals mUid, the viewer is the host and the button is hidden. Otherwise
        // the result must be for the logged-in user in a non-official room. Only the first map
        // entry is examined, and it counts only when its key is mUid.
        MLogger.info(this, "onQueryBookAnchorBatchResult uid:" + currentUid + ",friendList=" + friendListMap);
        if (!isAttached) return;
        if (currentUid == mUid) {
            if (followIcon != null)
                followIcon.setVisibility(View.GONE);
        } else {
            if (CoreManager.getCore(OfficialInfoCore.class).getOfficialInfo(channelCore.getCurrentChannelInfo().topSid) != null
                    && isLiveRoomUsage()) return;
            if (currentUid == 0)
                return;
            if (currentUid != CoreManager.getCore(IAuthCore.class).getUserId())
                return;
            if (friendListMap == null || currentUid == mUid)
                return;
            Iterator<Map.Entry<Long, Boolean>> iterator = friendListMap.entrySet().iterator();
            if (iterator.hasNext()) {
                Map.Entry<Long, Boolean> entry = iterator.next();
                // The boxed key is unboxed for the comparison with mUid, so equal values match
                // even across different Long objects.
                if (entry.getKey() == mUid) {
                    isFollowed = entry.getValue();
                    updateFollowState();
                    // isProfileQueried tells whether this answer follows this view's own profile
                    // request; it picks the source marker and is then reset.
                    if (isProfileQueried) {
                        CoreManager.notifyClients(IProgramInfoClient.class, "onFollowResult", mUid, TAG, false, entry.getValue());
                    } else {
                        CoreManager.notifyClients(IProgramInfoClient.class, "onFollowResult", mUid, "", false, entry.getValue());
                    }
                    isProfileQueried = false;
                    CoreManager.getCore(ProgramInfoView.class).setProfileInfo(mUid, false, entry.getValue());
                }
            }
        }
    }

    /**
     * The button is hidden for the user's own room and outside mic-queue mode. Example after a
     * click: the 500 ms runnable sees isFollowing true and isFollowed false and only clears
     * isFollowing. When the success result then sets both flags, the pressed icon shows, and the
     * icon fades out after 400 ms plus a 300 ms animation.
     */
    public void updateFollowState() {
        MLogger.debug(this, "[updateFollowState] isFollowing=" + isFollowing + ", isFollowed=" + isFollowed);
        if (!isAttached) return;
        if (followIcon == null)
            return;

        if (CoreManager.getAuthCore().getUserId() == mUid) {
            followIcon.setVisibility(View.GONE);
            return;
        }

        if (!isMicQueueMode()) {
            followIcon.setVisibility(View.GONE);
            return;
        }

        if (!checkActivityValid())
            return;
        // The animation is loaded on every call, so each posted runnable holds its own instance.
        final Animation shootAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.replay_shoot_screen);
        if (isFollowing) {
            if (isFollowed) {
                followIcon.setImageResource(R.drawable.live_room_follow_pressed);
                followIcon.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // If the activity has gone by the time the delayed runnable runs, the
                        // animation is skipped and the icon is hidden directly.
                        if (!checkActivityValid()) {
                            shootAnimation.setFillAfter(false);
                            followIcon.clearAnimation();
                            followIcon.setVisibility(View.GONE);
                            return;
                        }
                        shootAnimation.setDuration(300);//设置动画持续时间
                        shootAnimation.setFillAfter(false);
                        shootAnimation.setAnimationListener(new Animation.AnimationListener() {
                            @Override
                            public void onAnimationStart(Animation animation) {
                            }

                            @Override
                            public void onAnimationEnd(Animation animation) {
                                shootAnimation.setFillAfter(false);
                                followIcon.clearAnimation();
                                followIcon.setVisibility(View.GONE);
                            }

                            @Override
                            public void onAnimationRepeat(Animation animation) {
                            }
                        });
                        followIcon.startAnimation(shootAnimation);
                    }
                }, 400);
            }
            // Cleared whether or not the follow finished, so the next call takes the plain
            // follow-state path.
            isFollowing = false;
        } else {
            // When not followed, the follow drawable and visible button are restored after 300 ms;
            // when followed, the icon is hidden after 300 ms without animating.
            if (!isFollowed) {
                getHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (followIcon == null)
                            return;

                        followIcon.setImageResource(R.drawable.bg_live_room_follow);
                        resetFollowView();
                    }
                }, 300);
            } else {
                shootAnimation.setFillAfter(false);
                followIcon.clearAnimation();
                getHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (followIcon == null)
                            return;
                        followIcon.setVisibility(View.GONE);
                    }
                }, 300);
            }
        }
    }

    /**
     * Makes the follow button visible and clears the real-love slot and the right padding that
     * onAddRealLoveView reserves for it, since the two are never shown together.
     */
    private void resetFollowView() {
        if (followIcon != null) {
            followIcon.setVisibility(View.VISIBLE);
            if (realLoveLayout != null && realLoveLayout.getVisibility() == View.VISIBLE) {
                realLoveLayout.removeAllViews();
                realLoveLayout.setVisibility(View.GONE);
            }
            if (nickNameText != null) {
                nickNameText.setPadding(0, 0, 0, 0);
            }
        }
    }

    @CoreEvent(clientClass = IMediaClient.class)
    public void onMediaVideoArrive(VideoStreamInfo videoInfo, List<VideoStreamInfo> vsiList) {
        if (channelCore == null || !isLiveRoomUsage())
            return;
        long topMicQueueUid = channelCore.getCurrentTopMicId();
        if (isMicQueueMode() && topMicQueueUid != 0 && topMicQueueUid != mUid && followIcon != null) {
            if (CoreManager.getCore(IAuthCore.class).isLogined()) {
                if (isFollowed)
                    followIcon.setVisibility(View.GONE);
                else
                    resetFollowView();
            } else {
                resetFollowView();
            }
            mUid = topMicQueueUid;
            CoreManager.getCore(ProfileCore.class).requestProfile(mUid);
            CoreManager.getCore(UserCore.class).setUserVisible(mUid, false);
        }
    }

    @CoreEvent(clientClass = IChannelMicClient.class)
    public void onAudienceQueryTopMicInfo(List<MicInfo> roleList) {
        MLogger.info(this, "[onAudienceQueryTopMicInfo]");
        if (!isLiveRoomUsage()) return;
        if (isMicQueueMode()) {
            refreshAnchorInfo();
        }
    }

    @CoreEvent(clientClass = IChannelLinkClient.class)
    public void updateCurrentChannelMicQueue(List<Long> micQueueInfo, long token, long sid, boolean isNewMicChannel) {
        MLogger.info(this, "[updateCurrentChannelMicQueue]");
        if (!isLiveRoomUsage()) return;
        if (isMicQueueMode()){
            refreshAnchorInfo();
        }
    }

    @Override
    @CoreEvent(clientClass = IAuthClient.class)
    public void onLoginSucceed(long uid) {
        // Only outside the live room does login re-request the host profile; in the live room the
        // host comes from channel events instead.
        MLogger.debug(this, "[onLoginSucceed] mUid=" + mUid);
        if (!isLiveRoomUsage()) {
            CoreManager.getCore(ProfileCore.class).requestProfile(mUid);
            CoreManager.getCore(UserCore.class).setUserVisible(mUid, false);
        }
    }

    /**
     * A logged-out user always sees the follow button, so the login dialog can be reached. In the
     * live room an empty mic (top id 0) clears the host, badge and button. A different top uid
     * becomes mUid, and its profile and tags are requested unless the channel has official info.
     */
    private void refreshAnchorInfo() {
        if (!CoreManager.getCore(IAuthCore.class).isLogined())
            followIcon.setVisibility(View.VISIBLE);
        if (isLiveRoomUsage()) {
            long topMicUid = CoreManager.getChannelController().getCurrentTopMicId();
            MLogger.info(this, "[refreshAnchorInfo] topMicUid=" + topMicUid + " mUid=" + mUid);
            if (topMicUid == 0) {
                mUid = 0L;
                mEntUserInfo = null;
                if (authVIcon != null) {
                    authVIcon.setImageDrawable(null);
                    authVIcon.setBackgroundResource(0);
                    authVIcon.setVisibility(View.GONE);
                }
                followIcon.setVisibility(View.GONE);
                // 清空上麦者信息
                initMicModeEmptyInfo();
            } else {
                if (topMicUid != mUid) {
                    mUid = topMicUid;
                    if (!CoreManager.getCore(OfficialInfoCore.class).hasOfficialInfo(channelCore.getCurrentChannelInfo().topSid)) {//视频生活间不去获取
                        CoreManager.getCore(ProfileCore.class).requestProfile(mUid);
                        CoreManager.getCore(UserCore.class).setUserVisible(mUid, false);
                        CoreManager.getCore(IAnchorTag.class).requestLiveLabel(mUid);
                    }
                }
            }
        }
    }

    @CoreEvent(clientClass = IChannelLinkClient.class)
    public void updateCurrentChannelInfo(ChannelInfo channelInfo) {
        MLogger.info(this, "[updateCurrentChannelInfo]");
        if (!isLiveRoomUsage()) return;
        showProgramInfoComponent();
        ChannelController channelController = CoreManager.getChannelController();
        if (channelController.getChannelState() == ChannelState.In_Channel && !isMicQueueMode()) {
            updateFollowState();
            CoreManager.getCore(ProgramInfoView.class).setNickName(channelController.getCurrentChannelInfo().channelName);
            setHeadIconAsChannelLogo();
            onRemoveRealLoveView();
            mUid = 0L;
        } else {
            updateFollowState();
            refreshAnchorInfo();
        }
    }

    //清空上麦者数据
    public void initMicModeEmptyInfo() {
        // Only in live-room usage does it reset mUid and the cached name, write the absent-host
        // text through the shared core, and show the channel logo without tags.
        MLogger.debug(this, "[initMicModeEmptyInfo]");
        if (isLiveRoomUsage()) {
            mUid = 0L;
            CoreManager.getCore(ProgramInfoView.class).setNickName("主播暂时不在");
            nickNameCache = "";
            updateFollowState();
            setHeadIconAsChannelLogo();
            anchorTagLayout.setVisibility(View.GONE);
        }
    }

    //使用频道logo作为头像
    public void setHeadIconAsChannelLogo() {
        // Loads the channel logo sized to the current icon, falling back to the default portrait.
        // Without a logo it loads the default channel icon, provided the activity is valid. The
        // cache is updated so a later user face differs from it and gets reloaded.
        MLogger.info(this, "[setHeadIconAsChannelLogo]");
        if (!StringUtils.isNullOrEmpty(channelCore.getCurrentChannelInfo().channelLogo)) {
            ImageLoader.getInstance().loadImage(channelCore.getCurrentChannelInfo().channelLogo, anchorHeadIcon,
                    new DecodeOptions(anchorHeadIcon.getWidth(), anchorHeadIcon.getHeight()), R.drawable.default_portrait, R.drawable.default_portrait);
            iconUrlCache = channelCore.getCurrentChannelInfo().channelLogo;
        } else {
            if (checkActivityValid()) {
                ImageLoader.getInstance().loadImageResource(R.drawable.channel_icon_default, anchorHeadIcon,
                        DecodeOptions.getDefaultOptions());
            }
            iconUrlCache = "";
        }
        anchorTagLayout.setVisibility(View.GONE);
    }

    /**
     * A missing channel info or mode counts as MicQueue_Mode, so an unknown channel behaves like a
     * mic-queue one.
     */
    private ChannelInfo.ChannelMode getChannelMode() {
        ChannelController channelController = CoreManager.getChannelController();
        return (channelController.getCurrentChannelInfo() == null || channelController.getCurrentChannelInfo().channelMode == null)
                ? ChannelInfo.ChannelMode.MicQueue_Mode : channelController.getCurrentChannelInfo().channelMode;
    }

    /**
     * Needs both the In_Channel state and the mic-queue mode; outside a channel it is always
     * false.
     */
    private boolean isMicQueueMode() {
        ChannelController channelController = CoreManager.getChannelController();
        return channelController.getChannelState() == ChannelState.In_Channel && getChannelMode() == ChannelInfo.ChannelMode.MicQueue_Mode;
    }

    /**
     * Offline taps only show a toast and return. A logged-out tap opens the login dialog when that
     * API exists. A subscribe is sent only when no follow is pending or done.
     * presenter.onShowProfile runs on every tap that gets past the network check.
     */
    public View.OnClickListener followClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (!isNetworkAvailable()) {
                toast("网络不给力");
                return;
            }
            if (!isLogined()) {
                if (CoreApiManager.getInstance().getApi(BaseFragmentApi.class) != null) {
                    CoreApiManager.getInstance().getApi(BaseFragmentApi.class)
                            .showLoginDialogWithText(getActivity(), "登录后才能使用该功能");
                }
            } else {
                if (!isFollowing && !isFollowed) {
                    isFollowClicked = true;
                    CoreManager.getCore(IAttentionFriendCore.class).subscribe(mUid);
                    MLogger.info(this, "[ProgramInfoFragment fucus] onclick");
                    // isFollowing is set before the check posted at 500 ms, so repeated taps
                    // cannot send a second subscribe while the first is pending.
                    isFollowing = true;
                    followIcon.postDelayed(followStateRunnable, 500);
                }
            }
            if (presenter != null) presenter.onShowProfile(mUid);
        }
    };

    /**
     * Posted 500 ms after a follow tap; onStop and onDestroy remove it.
     */
    Runnable followStateRunnable = new Runnable() {
        @Override
        public void run() {
            updateFollowState();
        }
    };

    // 定时允许刷新在线人数
    public Runnable onlineRefreshRunnable = new Runnable() {
        @Override
        public void run() {
            canRefreshOnlineCount = true;
            if (isLiveRoomUsage()) {
                getHandler().postDelayed(onlineRefreshRunnable, 2000L);
            }
        }
    };

    /**
     * The url of the last face or logo loaded, used to skip unchanged faces and to build the cache
     * key for eviction.
     */
    private String iconUrlCache = "";
    /**
     * The icon index of the cached face; -1 until a user face is loaded.
     */
    private int iconIndexCache = -1;
    /**
     * The last nickname written to the text view; the IM and detail callbacks compare against it,
     * and resets set it to empty.
     */
    private String nickNameCache = "";
    /**
     * Outside the live room, a tap hands off to presenter.onHideProfile and returns before the
     * statistics report. In mic-queue mode with a stored non-zero profile, userType 1 opens the
     * anchor card and any other type opens the personal popup. Without a profile, the text shows
     * the absent-host text.
     */
    private ThrottledClickListener anchorClickListener = new ThrottledClickListener() {
        @Override
        public void onThrottledClick(View v) {
            if (v == anchorInfoLayout || v == anchorHeadIcon) {
                MLogger.info(TAG, "[onNoRepeatClick] isCurrentMicMode=" + isMicQueueMode() + " mEntUserInfo=" + mEntUserInfo);
                if (presenter != null && !isLiveRoomUsage()) {
                    presenter.onHideProfile(mUid);
                    return;
                }
                if (isMicQueueMode()) {
                    if (checkActivityValid() && mEntUserInfo != null && mEntUserInfo.uid != 0) {
                        try {
                            if (mEntUserInfo.userType == 1) {
                                if (getContext() != null && getContext().getResources() != null) {
                                    AnchorInfoCardPopupComponent.newInstance(
                                            mEntUserInfo.uid, iconUrlCache, false, true)
                                            .show(getChildFragmentManager(), "ANCHORINFOCARD_COMPENENT");
                                }
                            } else {
                                PersonalInfoPopupComponent popFragment = PersonalInfoPopupComponent.newInstanceWithTraesureLove(mUid, true);
                                if (popFragment != null) {
                                    popFragment.show(getChildFragmentManager(), "Personal_Info_Popup_Fragment");
                                }
                            }
                        } catch (Throwable e) {
                            e.printStackTrace();
                        }
                    } else {
                        if (nickNameText != null) {
                            nickNameText.setText("主播暂时不在");
                            nickNameCache = "";
                        }
                    }
                }
            }

            // Reported for every tap that reaches here, including taps outside mic-queue mode.
            StatisticApi statisticApi = CoreManager.getCore(StatisticApi.class);
            statisticApi.reportLiveItem(
                    CoreManager.getCore(IAuthCore.class).getUserId(),
                    "51001",
                    "0001");
        }
    };

    @Override
    public void onStop() {
        // The two delayed loops and the follow tip are removed here, so they stop while the view
        // is not started.
        super.onStop();
        Handler handler = getHandler();
        if (handler != null) {
            handler.removeCallbacks(followStateRunnable);
            handler.removeCallbacks(onlineRefreshRunnable);
            handler.removeCallbacks(followTipRunnable);
        }
        if (presenter != null) presenter.onStop();
        // Cleared last, so subscription callbacks arriving after stop are ignored.
        isAttached = false;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

    }

    @Override
    public void onDestroy() {
        // Resets follow state, drops the context and real-love views, closes any tip, clears every
        // pending message on the handler and releases the presenter.
        super.onDestroy();
        isFollowing = false;
        isFollowed = false;
        mContext = null;
        if (programInfoCore != null) {
            programInfoCore.setProgramInfoClickable(false);
        }
        if (realLoveLayout != null) {
            realLoveLayout.removeAllViews();
            realLoveLayout = null;
        }
        dismissFollowTip();

        Handler handler = getHandler();
        if (handler != null) {
            // Removing callbacks and messages with a null token clears everything still queued on
            // this handler.
            handler.removeCallbacksAndMessages(null);
            handler.removeCallbacks(followStateRunnable);
            handler.removeCallbacks(followTipRunnable);
            handler.removeCallbacks(dismissTipRunnable);
        }
        if (presenter != null) {
            presenter.onDestroy();
            presenter = null;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

    }

    /**
     * 旋转屏幕，UI显示有切换方向。
     *
     * @param screenState 旋转之后的方向状态。
     */
    @CoreEvent(clientClass = IBasicFunctionClient.class)
    public void onScreenOrientationChanged(int screenState, int oldScreenState) {
        // After rotation the host profile is requested again, which re-runs the follow query
        // chain.
        CoreManager.getCore(ProfileCore.class).requestProfile(mUid);
    }

    @CoreEvent(clientClass = IProgramInfoClient.class)
    public void onSetAuthVListener() {
        // With a valid activity, a host and a bound badge view, the badge is made visible and the
        // shared core loads the host's image into it.
        if (checkActivityValid()) {
            if(mUid != 0 && authVIcon != null){
                if (authVIcon.getVisibility()!= View.VISIBLE){
                    authVIcon.setVisibility(View.VISIBLE);
                }
                CoreManager.getCore(ProgramInfoView.class).getAvatarBitmap(mUid, authVIcon);
            }
        }
    }

    @CoreEvent(clientClass = IProgramInfoClient.class)
    public void onSetAuthV(Bitmap bitmap) {
        // Sets the bitmap and makes the badge visible; calls before the view is bound are ignored.
        if (authVIcon != null) {
            authVIcon.setImageBitmap(bitmap);
            if (authVIcon.getVisibility() != View.VISIBLE) {
                authVIcon.setVisibility(View.VISIBLE);
            }
        }
    }

    @CoreEvent(clientClass = IProgramInfoClient.class)
    public void onSetAuthVBackground(Drawable drawable) {
        // Exceptions are caught, so a call that arrives before the badge view is bound does not
        // crash.
        try {
            authVIcon.setBackgroundDrawable(drawable);
            if (authVIcon.getVisibility() != View.VISIBLE) {
                authVIcon.setVisibility(View.VISIBLE);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @CoreEvent(clientClass = IProgramInfoClient.class)
    public void onSetAuthVImgHidden(boolean isHidden) {
        // Shows or hides the badge; visibility is set only when it differs from the current state.
        if (authVIcon != null) {
            if (isHidden) {
                if (authVIcon.getVisibility() != View.GONE)
                    authVIcon.setVisibility(View.GONE);
            } else {
                if (authVIcon.getVisibility() != View.VISIBLE) {
                    authVIcon.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    @CoreEvent(clientClass = IProgramInfoClient.class)
    @Override
    public void onSetNickName(String nickName) {
        // Null or empty names are ignored, so this never blanks the text; clearAnchorInfo does
        // that directly.
        if (nickNameText != null && !StringUtils.isNullOrEmpty(nickName)) {
            nickNameText.setText(nickName);
        }
    }

    @CoreEvent(clientClass = IProgramInfoClient.class)
    public void onAddNobleGradeView(View nobleView) {
        // Social-template builds never show the noble view. Otherwise the view is moved from any
        // previous parent, because a view can have only one parent. The tag row is hidden, and the
        // channel id row is placed with a 75 dp top margin and no BELOW rule.
        MLogger.info(this, "onAddNobleGradeView");
        if (SocialTemplate.isSocialBusiness()) {
            MLogger.info(this, "SocialTemplate should not add NobleGradeView");
            return;
        }
        if (nobleView == null || nobleGradeLayout == null)
            return;

        if (nobleView.getParent() != null) {
            ((ViewGroup) nobleView.getParent()).removeView(nobleView);
        }
        nobleGradeLayout.addView(nobleView);
        anchorTagLayout.setVisibility(View.GONE);
        nobleGradeLayout.setVisibility(View.VISIBLE);

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(0, DisplayUtils.dip2px(getContext(), 75f), 0, 0);
        channelIdLayout.setLayoutParams(layoutParams);
    }

    @CoreEvent(clientClass = IProgramInfoClient.class)
    public void onRemoveNobleGradeView() {
        //如果是粉丝见面自动清空时，不再去清此view
        if (!needClearData)
            return;
        if (nobleGradeLayout == null)
            return;
        nobleGradeLayout.removeAllViews();
        nobleGradeLayout.setVisibility(View.GONE);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(0, DisplayUtils.dip2px(getContext(), 10f), 0, 0);
        layoutParams.addRule(RelativeLayout.BELOW, R.id.rl_anchor_tag_layout);
        channelIdLayout.setLayoutParams(layoutParams);
        if (!SocialTemplate.isSocialBusiness() && isLiveRoomUsage()){
            IAnchorTag iAnchorTag = CoreManager.getCore(IAnchorTag.class);
            List<String> tags = iAnchorTag.getLiveTags();
            if (tags.size() > 1) {
                anchorTagLayout.setVisibility(View.VISIBLE);
                anchorTagLeftText.setText(tags.get(0));
                anchorTagLeftText.setTag(tags.get(0));
                anchorTagRightText.setText(tags.get(1));
                anchorTagRightText.setTag(tags.get(1));
                //异形入口事件上传
                CoreManager.getCore(StatisticApi.class).reportEventExtra(CoreManager.getCore(IAuthCore.class).getUserId(),
                        "51024", "0001", Uri.encode(tags.get(0)));
                CoreManager.getCore(StatisticApi.class).reportEventExtra(CoreManager.getCore(IAuthCore.class).getUserId(),
                        "51024", "0001", Uri.encode(tags.get(1)));
            }
        }
    }

    @CoreEvent(clientClass = IProgramInfoClient.class)
    public void onAddRealLoveView(View realLoveView) {
        // Shown only in a non-official channel while the host is followed. The name gets 30 dp of
        // right padding, the follow button is hidden, and the view is moved into the slot after
        // leaving any previous parent.
        MLogger.info(this, "onAddRealLoveView");
        if (channelCore == null)
            return;
        if (channelCore.getChannelState() != ChannelState.In_Channel
                || CoreManager.getCore(OfficialInfoCore.class).getOfficialInfo(channelCore.getCurrentChannelInfo().topSid) != null)
            return;
        if (!isFollowed)
            return;
        if (nickNameText != null) {
            nickNameText.setPadding(0, 0, (int)ScreenUtils.dpToPx(30.0f, getContext()), 0);
        }
        if (followIcon != null) {
            followIcon.setVisibility(View.GONE);
        }

        if (realLoveView == null || realLoveLayout == null)
            return;

        if (realLoveView.getParent() != null) {
            ((ViewGroup) realLoveView.getParent()).removeView(realLoveView);
        }
        realLoveLayout.addView(realLoveView);
        realLoveLayout.setVisibility(View.VISIBLE);
    }

    @CoreEvent(clientClass = IProgramInfoClient.class)
    public void onRemoveRealLoveView() {
        // Ignored in official channels, when not in a channel, or when needClearData is false.
        // Otherwise the slot is cleared and the name padding that the real-love view added is
        // removed.
        MLogger.info(this, "onRemoveRealLoveView");
        if (channelCore == null)
            return;
        if (channelCore.getChannelState() != ChannelState.In_Channel
                || CoreManager.getCore(OfficialInfoCore.class).getOfficialInfo(channelCore.getCurrentChannelInfo().topSid) != null)
            return;
        //如果是粉丝见面自动清空时，不再去清此view
        if (!needClearData)
            return;
        if (realLoveLayout != null) {
            realLoveLayout.removeAllViews();
            realLoveLayout.setVisibility(View.GONE);
        }
        if (nickNameText != null) {
            nickNameText.setPadding(0, 0, 0, 0);
        }
    }

    @CoreEvent(clientClass = IChatEmotionClient.class)
    public void onChatInputSwitch(boolean isShow) {
        // In a non-official live room, the inner info block is hidden while the chat input is
        // shown and restored when it closes.
        MLogger.info(this, "onChatInputSwitch");
        if (!isLiveRoomUsage()) return;
        if (channelCore == null)
            return;
        if (channelCore.getChannelState() != ChannelState.In_Channel
                || CoreManager.getCore(OfficialInfoCore.class).getOfficialInfo(channelCore.getCurrentChannelInfo().topSid) != null)
            return;
        MLogger.info(this, "onChatInputSwitch = " + isShow);
        if (rootView != null) {
            if (isShow)
                rootView.findViewById(R.id.program_info_llt).setVisibility(View.GONE);
            else
                rootView.findViewById(R.id.program_info_llt).setVisibility(View.VISIBLE);
        }
    }

    @CoreEvent(clientClass = IChannelLinkClient.class)
    public void leaveCurrentChannel(ChannelInfo channelInfo) {
        // In the live room the host is cleared and its cached face evicted using the same key rule
        // as the detail callback. The caches and count are then reset. When the activity is valid,
        // the head, follow state, badge and noble and real-love slots are also reset.
        MLogger.info(this, "leaveChannel init data");
        if (!isLiveRoomUsage())
            return;
        mUid = 0;
        if (!StringUtils.isNullOrEmpty(iconUrlCache)) {
            DecodeOptions options = DecodeOptions.getDefaultOptions();
            ImageLoader.getInstance().removeFromCache(ImageRequest.buildCacheKey(FaceHelperFactory.getFaceUrl(iconUrlCache, iconIndexCache), options.getSize().getWidth(),
                    options.getSize().getHeight(), options.getTransformer() == null ? null : options.getTransformer().getClass().getName()));
        }
        iconUrlCache = "";
        nickNameCache = "";

        mOnlineAudienceNum = 0;
        if (onlineCountText != null)
            onlineCountText.setText("...在线");

        // Errors while resetting the views are caught, so leaving a channel always finishes.
        try {
            if (checkActivityValid()) {
                ImageLoader.getInstance().loadImageResource(R.drawable.default_portrait, anchorHeadIcon, DecodeOptions.getDefaultOptions());
                isFollowing = false;
                isFollowed = false;
                followIcon.setImageResource(R.drawable.bg_live_room_follow);
                followIcon.setVisibility(View.GONE);
                if (authVIcon != null) {
                    authVIcon.setImageDrawable(null);
                    authVIcon.setBackgroundResource(0);
                    authVIcon.setVisibility(View.GONE);
                }
                isProfileQueried = false;
                if (nobleGradeLayout != null) {
                    nobleGradeLayout.removeAllViews();
                }
                if (realLoveLayout != null)
                    realLoveLayout.removeAllViews();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @CoreEvent(clientClass = IChannelLinkClient.class)
    public void onJoinChannelProgress(long topSid, long subSid, int state) {
        // During a join in a live room, mUid follows the top mic holder in mic-queue mode, and the
        // name shows a loading text or the absent-host text.
        if (!checkActivityValid())
            return;
        if (!isLiveRoomUsage())
            return;
        if (isMicQueueMode())
            mUid = channelCore.getCurrentTopMicId();
        if (mUid != 0)
            onSetNickName(mContext.getString(R.string.str_default_loading_nick));
        else
            onSetNickName("主播暂时不在");
    }

    @CoreEvent(clientClass = IChannelLinkClient.class)
    public void onRequestJoinChannelNoChannel(ChannelInfo channelInfo, CoreError error) {
        clearAnchorInfo();
    }

    @CoreEvent(clientClass = IChannelLinkClient.class)
    public void onRequestJoinChannelError(ChannelInfo channelInfo, CoreError error) {
        clearAnchorInfo();
    }

    @CoreEvent(clientClass = IChannelLinkClient.class)
    public void onRequestJoinChannelTimeout(ChannelInfo channelInfo, CoreError error) {
        clearAnchorInfo();
    }

    /**
     * Writes empty text directly, because onSetNickName ignores empty names.
     */
    private void clearAnchorInfo() {
        if (nickNameText != null) {
            nickNameText.setText("");
        }
        if (onlineCountText != null) {
            onlineCountText.setText("");
        }
        if (followIcon != null) {
            followIcon.setVisibility(View.GONE);
        }
    }

    /**
     * Any tip already showing is dismissed and its pending auto-dismiss removed. The new tip then
     * drops below the follow button and closes after 3 s.
     */
    private void showFollowTip(String tipStr) {
        if (!EmptyUtils.empty(tipStr) && checkActivityValid()) {
            if (tipPopup != null && tipPopup.isShowing()) {
                tipPopup.dismiss();
                tipPopup = null;
            }
            getHandler().removeCallbacks(dismissTipRunnable);
            tipPopup = new TipPopup(getActivity(), tipStr);
            tipPopup.setText(tipStr);
            tipPopup.showAsDropDown(followIcon);
            getHandler().postDelayed(dismissTipRunnable, 3000L);
        }
    }

    /**
     * Safe to call more than once; the reference is cleared whether or not the tip was still
     * showing.
     */
    private void dismissFollowTip() {
        if (tipPopup != null) {
            if (tipPopup.isShowing()) {
                tipPopup.dismiss();
            }
            tipPopup = null;
        }
    }

    private TipPopup tipPopup;

    /**
     * Runs one minute after a join. The tip shows only when another user holds the top mic, touch
     * is not blocked, the root is visible and no follow is pending or done.
     */
    private Runnable followTipRunnable = new Runnable() {
        @Override
        public void run() {
            long topMicId = CoreManager.getChannelController().getCurrentTopMicId();
            long myId     = CoreManager.getAuthCore().getUserId();
            if (topMicId > 0 && topMicId != myId) {
                ITouchEnableCore tc = CoreManager.getCore(ITouchEnableCore.class);
                if (tc != null && !tc.isTouchBlocked() && checkActivityValid() && rootView != null
                    && rootView.getVisibility() == View.VISIBLE && !isFollowing && !isFollowed) {
                    showFollowTip(getContext().getResources().getString(R.string.str_follow_tips));
                }
            }
        }
    };

    private Runnable dismissTipRunnable = new Runnable() {
        @Override
        public void run() {
            dismissFollowTip();
        }
    };
    /**
     * True when no presenter is set or it is the default implementation; any other presenter means
     * the view is hosted outside the live room.
     */
    public boolean isLiveRoomUsage() {
        return presenter == null || presenter instanceof ProgramInfoPresenterImpl;
    }

    @Override
    public Component getIViewHost() {
        return this;
    }

    @Override
    public View getRootView() {
        return rootView;
    }

    @Override
    public void onLoadFace(String iconUrl, int iconIndex) {
    }

    /**
     * Loads the badge resource in full-size RGB565 and shows it; calls made before views exist are
     * ignored.
     */
    @Override
    public void onLoadAuthV(int resId) {
        if (authVIcon != null) {
            ImageLoader.getInstance().loadImageResource(resId, authVIcon, DecodeOptions.getFullSizeRgb565Options());
            authVIcon.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onUpdateOnlineCount(String text) {
        if (onlineCountText != null) {
            onlineCountText.setText(text);
        }
    }

    @Override
    public void onUpdateFollowState() {

    }

    /**
     * Exposes the displayed host uid to the presenter; 0 when nobody is shown.
     */
    @Override
    public long getCurrentUid() {
        return mUid;
    }

    @Override
    public void onProfileAnchor(long uid) {

    }

    @Override
    public void onClick(View v) {
        // Both tag texts store their label as the view tag. A tap opens an in-app label list route
        // built from that label and reports the encoded label.
        switch (v.getId()){
            case R.id.anchor_tag_left:
            case R.id.anchor_tag_right:
                String tag = (String)v.getTag();
                CoreApiManager.getInstance().getApi(NavigationUtilApi.class).navTo((Activity)mContext,
                        "garvato://YY5LiveIndex/labelList/" + tag +"/1");
                CoreManager.getCore(StatisticApi.class).reportEventExtra(
                        CoreManager.getCore(IAuthCore.class).getUserId(),
                        "51024",
                        "0002",
                        Uri.encode(tag));
                break;
        }
    }

    @CoreEvent(clientClass = IAnchorTagClient.class)
    public void onAnchorLiveLabelResponse(long uid, TagData tagData) {
        // Ignored in official channels. A response for the current host with at least two tags
        // fills the tag row, unless the noble slot is showing or it is a social-template build.
        // Any other response hides the row.
        long topUid = CoreManager.getChannelController().getCurrentTopMicId();

        OfficialInfoCore officialInfoCore = CoreManager.getCore(OfficialInfoCore.class);
        boolean hasOfficial = officialInfoCore.hasOfficialInfo(channelCore.getCurrentChannelInfo().topSid);

        //视频生活间不显示更新
        if (hasOfficial) return;

        MLogger.verbose(TAG, "onAnchorLiveLabelResponse programinfo  uid =" + uid + "  currentId = " + topUid);

        if (uid == mUid && tagData.tags.size() > 1 && nobleGradeLayout.getVisibility() == View.GONE ) {
            if (SocialTemplate.isSocialBusiness()) {
                MLogger.info(this,"SocialTemplate should not add AnchorLiveLabel");
            } else {
                anchorTagLayout.setVisibility(View.VISIBLE);
                anchorTagLeftText.setText(tagData.tags.get(0));
                anchorTagLeftText.setTag(tagData.tags.get(0));
                anchorTagRightText.setText(tagData.tags.get(1));
                anchorTagRightText.setTag(tagData.tags.get(1));
                //异形入口事件上传
                CoreManager.getCore(StatisticApi.class).reportEventExtra(CoreManager.getCore(IAuthCore.class).getUserId(),
                        "51024", "0001", Uri.encode(tagData.tags.get(0)));
                CoreManager.getCore(StatisticApi.class).reportEventExtra(CoreManager.getCore(IAuthCore.class).getUserId(),
                        "51024", "0001", Uri.encode(tagData.tags.get(1)));
            }
        } else {
            anchorTagLayout.setVisibility(View.GONE);
        }
    }
}
