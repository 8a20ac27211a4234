/*
 * Drives the host header of a live channel: avatar, verification badge, prefixed nickname, online
 * count, follow button, channel id, two anchor tags, and the noble-grade and real-love views that
 * other code hands in. Core events (user info, profile, subscribe and attention results, channel
 * link changes) arrive by callback, and each is applied only when its uid matches mUid, the host
 * currently shown, where 0 means no host. mUid comes from the ProgramInfoView core in onCreateView
 * and onSetProgramUid, from the top mic in refreshAnchorInfo, or is restored after rejoining the
 * same channel. Following runs from click to subscribe to onSubscribeResult to updateFollowState,
 * while a profile answer triggers an attention query whose answer sets isFollowed. Lifecycle calls
 * are passed on to the presenter, and isResumed, true between onStart and onStop, gates the follow
 * callbacks.
 */
package com.yy.mobile.ui.programinfo;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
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
import com.yy.mobile.util.StringChecker;
import com.yy.mobile.util.StringUtils;
import com.yy.mobile.util.log.MLogger;
import com.yy.mobile.ylink.bridge.CoreApiManager;
import com.yy.mobile.ylink.bridge.coreapi.BaseFragmentApi;
import com.yy.mobile.ylink.bridge.coreapi.NavigationUtilApi;
import com.yy.mobile.ylink.bridge.coreapi.ProgramInfoApi;
import com.garvato.core.CoreError;
import com.garvato.core.CoreEvent;
import com.garvato.core.CoreFactory;
import com.garvato.core.CoreManager;
import com.garvato.core.anchortag.IAnchorTag;
import com.garvato.core.anchortag.IAnchorTagClient;
import com.garvato.core.anchortag.TagData;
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

/**
 * 频道主体头像信息等
 */
public class ProgramInfoPkFragment extends Component implements View.OnClickListener, IProgramInfoView<Component> {

    public final static String TAG = "ProgramInfoPkFragment";

    public static final String EXTRA_UID = "extra_uid";

    /**
     * Created once in onCreate as a ProgramInfoPresenterImpl and nulled in onDestroy; its presence
     * and type decide isLiveRoomUsage, which many branches below test.
     */
    private ProgramInfoPresenter presenter;
    /**
     * Set from getActivity in onCreate and cleared in onDestroy; used for string lookups and cast
     * to Activity when a tag is clicked.
     */
    private Context mContext;

    private View rootView;

    private CircleImageView anchorHeadView;
    private RecycleImageView authVImage;
    private RelativeLayout anchorInfoLayout;

    private CircleImageView followIcon;

    private TextView nickNameView;
    private TextView onlineCountView;
    private View channelIdLayout;

    private TextView channelIdView;
    private RelativeLayout realLoveLayout;

    private RelativeLayout nobleGradeLayout;
    private LinearLayout anchorTagLayout;
    private TextView anchorTagLeftView;
    private TextView anchorTagRightView;

    /**
     * Last profile that matched mUid in onRequestProfile; the anchor click reads its uid and
     * userType to choose which popup to open, and null means no host to show.
     */
    private EntUserInfo entUserInfo;
    /**
     * Uid of the host whose info is displayed; 0 means none, and callbacks carrying another uid
     * are ignored.
     */
    private long mUid;

    /**
     * Whether the viewer follows mUid, set from subscribe and attention-query results and cleared
     * on unsubscribe, onStart, leave and destroy.
     */
    private boolean isFollowed = false;
    /**
     * Marks a subscribe that was just sent or answered; updateFollowState uses it to pick the
     * animated hide and then clears it.
     */
    private boolean isFollowing = false;

    private ChannelController channelCore;
    /**
     * True only from a click-triggered subscribe until its result is handled, so toasts and the
     * source tag in onFollowResult appear only for the viewer's own action.
     */
    private boolean isUserFollowAction = false;

    private ProgramInfoView programInfoCore;

    /**
     * Gate for removing the noble-grade and real-love views; set true in onCreate.
     */
    private boolean canShowExtras = true;

    private TipPopup tipsPopup;
    /**
     * Channel number shown and copied; taken from topASid when that is nonzero, otherwise from
     * topSid.
     */
    private long channelId = 0;

    /**
     * Despite its name this is set at the end of onStart and cleared in onStop; the subscribe,
     * attention and follow-state handlers do nothing while it is false.
     */
    private boolean isResumed = false;
    /**
     * When true, as onCreate sets it, updateCurrentChannelInfo returns early so the host is not
     * switched to the top mic, and onStart requests a profile only when mUid is already known.
     */
    private boolean nonUseTopMicUid = true;
    /**
     * Drawn in a colored span before the nickname by onSetNickName; an empty prefix shows the
     * plain name instead.
     */
    private String prefixStr = "";//昵称前缀，如 主持:

    public static ProgramInfoPkFragment newInstance() {
        ProgramInfoPkFragment fragment = new ProgramInfoPkFragment();
        return fragment;
    }

    /**
     * Follow-button handler: checks the network first, asks a logged-out user to log in, and
     * otherwise sends one subscribe for mUid.
     */
    public View.OnClickListener followClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            if (isNetworkAvailable()) {
                // The login dialog is shown only if the bridge returns a BaseFragmentApi;
                // otherwise the click just falls through to the presenter call.
                if (!isLogined()) {
                    if (CoreApiManager.getInstance().getApi(BaseFragmentApi.class) != null) {
                        CoreApiManager.getInstance().getApi(BaseFragmentApi.class).showLoginDialogWithText(getActivity(), "登录后才能使用该功能");
                    }
                } else {
                    // Skips a second subscribe while one is pending or the host is already
                    // followed, so repeated taps send one request.
                    if (!isFollowing && !isFollowed) {

                        isUserFollowAction = true;
                        CoreManager.getCore(IAttentionFriendCore.class).subscribe(mUid);
                        MLogger.info(this, "[ProgramInfoFragment fucus] onclick");

                        // Setting isFollowing before the result arrives makes updateFollowState
                        // take the pressed-image and animated-hide path once isFollowed turns
                        // true.
                        isFollowing = true;

                        // Refreshes the button 500 ms later on the icon's own message queue,
                        // whether or not onSubscribeResult has arrived by then.
                        followIcon.postDelayed(updateFollowRunnable, 500);
                    }
                }

                // Reached on every click while online, logged in or not, so the presenter is told
                // about the profile even when no subscribe was sent.
                if (presenter != null) {
                    presenter.onShowProfile(mUid);
                }
            } else {
                toast("网络不给力");
            }
        }
    };

    /**
     * Deferred updateFollowState used by the follow click; onStop and onDestroy remove it from the
     * component handler.
     */
    Runnable updateFollowRunnable = new Runnable() {
        @Override
        public void run() {
            updateFollowState();
        }
    };

    /**
     * Url of the avatar last loaded (or the channel logo); used to skip reloading the same image,
     * to evict the old one from the image cache, and as the avatar passed to the anchor card.
     */
    private String iconUrlCache = "";
    /**
     * Face index paired with iconUrlCache when building the cache key for eviction; starts at -1
     * before any avatar is loaded.
     */
    private int iconIndexCache = -1;
    /**
     * Last nickname applied; an incoming name equal to it is not reapplied, and clearing it to ""
     * lets the next name through.
     */
    private String nickNameCache = "";
    public static final String CLEAR_DATA_EXTRA = "IS_NEED_CLEAR_DATA";

    /**
     * Fetches the program-info and channel cores, resets mUid to 0 and creates the presenter only
     * if none exists yet, so a retained instance keeps its presenter.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getActivity();
        programInfoCore = CoreManager.getCore(ProgramInfoView.class);
        channelCore = CoreManager.getChannelController();
        canShowExtras = true;
        mUid = 0;
        if (presenter == null) {
            presenter = new ProgramInfoPresenterImpl(this);
        }
        setNonUseTopMicUid(true);
    }

    /**
     * Inflates the layout and binds every view before anything reads them; the calls after binding
     * depend on this order.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_program_info, container, false);

        anchorInfoLayout = (RelativeLayout) rootView.findViewById(R.id.rl_anchor_info_layout);
        anchorHeadView = (CircleImageView) rootView.findViewById(R.id.img_anchor_head_big);
        authVImage = (RecycleImageView) rootView.findViewById(R.id.img_auth_v_big);

        followIcon = (CircleImageView) rootView.findViewById(R.id.img_attention_icon);

        followIcon.setOnClickListener(followClickListener);
        nickNameView = (TextView) rootView.findViewById(R.id.tv_nick_name);
        onlineCountView = (TextView) rootView.findViewById(R.id.tv_online_count);

        realLoveLayout = (RelativeLayout) rootView.findViewById(R.id.rl_real_love_layout);
        nobleGradeLayout = (RelativeLayout) rootView.findViewById(R.id.rl_noble_grade);
        anchorTagLayout = (LinearLayout) rootView.findViewById(R.id.rl_anchor_tag_layout);
        channelIdLayout = rootView.findViewById(R.id.channel_id_layout);

        anchorTagLeftView = (TextView) rootView.findViewById(R.id.anchor_tag_left);
        anchorTagRightView = (TextView) rootView.findViewById(R.id.anchor_tag_right);
        channelIdView = (TextView) rootView.findViewById(R.id.channel_id);

        anchorTagLeftView.setOnClickListener(this);
        anchorTagRightView.setOnClickListener(this);
        // Needs onlineCountView bound, since it writes the starting count text.
        initOnlineAudienceNum();

        // The prefix and leavingNick must be set before any nickname reaches onSetNickName, which
        // compares against both.
        setPrefixStr("主持:");
        leavingNick = getContext().getResources().getString(R.string.str_default_leaving_nick);
        // Shows the loading placeholder until a real nickname arrives.
        setNickText(mContext.getString(R.string.str_default_loading_nick));
        // mUid is read from the core before initAnchorViews, which requests labels and the badge
        // for that uid.
        mUid = CoreManager.getCore(ProgramInfoView.class).getProgramUid();
        initAnchorViews();
        // Tells listeners the view exists; they may answer with calls such as onSetNickName or
        // onAddNobleGradeView on the views just bound.
        CoreManager.notifyClients(IProgramInfoClient.class, "onProgramInfoCreated");
        if (presenter != null) {
            presenter.onCreate();
        }
        // Shows the current channel id and installs the tap-to-copy handler.
        setupChannelIdCopy();
        MLogger.info(this, "[onCreateView] mUid=" + mUid);
        return rootView;
    }

    public void setNonUseTopMicUid(boolean use) {
        this.nonUseTopMicUid = use;
    }

    public void setPrefixStr(String prefixStr) {
        this.prefixStr = prefixStr;
    }

    /**
     * Fills in the channel id now, then copies channelId to the clipboard on tap, shows a tip and
     * reports a statistic; any Throwable is logged instead of crashing the click.
     */
    private void setupChannelIdCopy() {
        updateChannelInfo(channelCore.getCurrentChannelInfo());
        channelIdView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                boolean isActivityValid = checkActivityValid();
                try {
                    if (isActivityValid) {
                        // API 11 introduced android.content.ClipboardManager with ClipData; older
                        // releases only have the text-only android.text.ClipboardManager.
                        if (Build.VERSION.SDK_INT >= 11) {
                            ClipboardManager clipboard = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                            ClipData clip = ClipData.newPlainText("content", String.valueOf(channelId));
                            clipboard.setPrimaryClip(clip);
                        } else {
                            android.text.ClipboardManager clipboard = (android.text.ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                            clipboard.setText(String.valueOf(channelId));
                        }
                        toast(getString(R.string.str_channel_copy_tips));
                        CoreFactory.getCore(StatisticApi.class).reportLiveTab(CoreFactory.getCore(IAuthCore.class).getUserId(), "51019", "0005");
                    }
                } catch (Throwable e) {
                    MLogger.error(TAG, e);
                }
            }
        });
    }

    /**
     * Applies only while in a channel. Example: topASid 0 and topSid 12345 show 12345, while
     * topASid 678 shows 678; the id row is visible only in live-room usage.
     */
    private void updateChannelInfo(ChannelInfo channelInfo) {
        if (channelInfo != null && channelIdView != null) {
            if (channelCore.getChannelState() == ChannelState.In_Channel) {
                channelId = channelInfo.topASid == 0 ? channelInfo.topSid : channelInfo.topASid;
                channelIdView.setText("" + channelId);

                if (isLiveRoomUsage()) {
                    channelIdLayout.setVisibility(View.VISIBLE);
                } else {
                    channelIdLayout.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Resets the follow flags and button image so state from a previous start is not reused, then
     * re-requests the nickname and profile and starts the count timer.
     */
    @Override
    public void onStart() {
        super.onStart();
        MLogger.debug(this, "[onStart]");

        isFollowing = false;
        isFollowed = false;
        followIcon.setImageResource(R.drawable.bg_live_room_follow);
        // With both flags just cleared, either branch ends in showFollowButton; a later attention
        // or subscribe result hides the button if the host is already followed.
        if (CoreManager.getCore(IAuthCore.class).isLogined()) {
            if (isFollowed) {
                followIcon.setVisibility(View.GONE);
            } else {
                showFollowButton();
            }
        } else {
            showFollowButton();
        }
        // Asks the bridge for the host nickname over IM; the answer comes back through
        // onRequestUserNickNameByIM.
        if (CoreApiManager.getInstance() != null && CoreApiManager.getInstance().getApi(ProgramInfoApi.class) != null) {
            CoreApiManager.getInstance().getApi(ProgramInfoApi.class).getAnchorNickNameByIM(mUid);
        }

        //不使用topMic Uid，或已有有效uid时请求资料
        if (!nonUseTopMicUid || (nonUseTopMicUid && mUid != 0)) {
            CoreManager.getCore(ProfileCore.class).requestProfile(mUid);
        }
        // A failed join leaves nothing valid to show, so the name, count and follow button are
        // cleared.
        if (programInfoCore.isJoinChannelFailed()) {
            resetAnchorViews();
        }
        // Allows count updates again and starts the 2 s refresh loop; onStop removes the loop.
        canRefreshCount = true;
        getHandler().postDelayed(onlineCountRunnable, 2000);

        showProgramInfoComponent();

        if (presenter != null) {
            presenter.onStart();
        }
        // Set last, after the follow state has been rebuilt for this start.
        isResumed = true;
    }

    /**
     * Outside live-room usage the header is made visible only when neither chat sending nor gift
     * combo is enabled. In live-room usage it is decided only while in a channel with topSid above
     * 0: official info for the channel hides it, its absence shows it under the same two
     * conditions.
     */
    private void showProgramInfoComponent() {
        if (!isLiveRoomUsage()) {
            if (rootView != null && !CoreManager.getCore(FairChatContract.class).isSendEnabled() && !CoreManager.getCore(IGiftCore.class).isComboEnabled()) {
                rootView.setVisibility(View.VISIBLE);
            }
        } else {
            if (channelCore != null && channelCore.getChannelState() == ChannelState.In_Channel) {
                if (CoreManager.getChannelController().getCurrentChannelInfo() != null && CoreManager.getChannelController().getCurrentChannelInfo().topSid > 0) {
                    OfficialInfo chanelinfo = CoreManager.getCore(OfficialInfoCore.class).getOfficialInfo(CoreManager.getChannelController().getCurrentChannelInfo().topSid);
                    MLogger.info(this, "ProgramInfoFragment showProgramInfoComponent chanelinfo = " + chanelinfo + "  topSid = " + CoreManager.getChannelController().getCurrentChannelInfo().topSid);
                    if (chanelinfo == null) {
                        if (!CoreManager.getCore(FairChatContract.class).isSendEnabled() && !CoreManager.getCore(IGiftCore.class).isComboEnabled()) {
                            if (rootView != null) {
                                rootView.setVisibility(View.VISIBLE);
                            }
                        }
                    } else {
                        if (rootView != null) {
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
        if (presenter != null) {
            presenter.onResume();
        }
    }

    /**
     * Applies any badge the core already holds, wires the avatar clicks, requests labels for a
     * known host and sets the header's starting visibility.
     */
    private void initAnchorViews() {

        // A badge background is preferred; the bitmap is used only when no background is stored.
        if (programInfoCore.getAuthVBackground() != null) {
            onSetAuthVBackground(programInfoCore.getAuthVBackground());
        } else if (programInfoCore.getAuthVBitmap() != null) {
            onSetAuthV(programInfoCore.getAuthVBitmap());
        }
        anchorHeadView.setOnClickListener(anchorClickListener);

        anchorInfoLayout.setOnClickListener(anchorClickListener);

        // Label and visibility requests need a real uid, so they are skipped while mUid is 0; the
        // label answer arrives in onAnchorLiveLabelResponse.
        if (isLiveRoomUsage() && mUid != 0) {
            CoreManager.getCore(UserCore.class).setUserVisible(mUid, false);
            CoreManager.getCore(IAnchorTag.class).requestLiveLabel(mUid);
        }

        onSetAuthVListener();

        // When the core reports the profile as clickable the header starts hidden; otherwise it is
        // shown and the core is marked clickable, which onDestroy resets to false.
        if (programInfoCore.isProfileClickable()) {
            rootView.setVisibility(View.GONE);
        } else {
            rootView.setVisibility(View.VISIBLE);
            programInfoCore.setProgramInfoClickable(true);
        }
    }

    /**
     * Applies the detailed user info only when there is no error, the uid is positive and equals
     * mUid, and the nickname is not empty.
     */
    @CoreEvent(coreClientClass = IUserClient.class)
    public void onRequestDetailUserInfo(long uid, UserInfo userInfo, boolean isLocalData, CoreError error) {
        MLogger.debug(this, "[onRequestDetailUserInfo] info=" + userInfo + " isLocalData=" + isLocalData + " error = " + error + " iconUrlCache=" + iconUrlCache + " nameCache=" + nickNameCache);
        if (error == null) {
            if (userInfo != null && uid > 0) {
                if (uid == mUid) {
                    if (nickNameView != null && !StringUtils.isNullOrEmpty(userInfo.nickName)) {

                        String iconUrl = "";
                        // Picks the first nonempty avatar size in the order 100, 144, 640; if all
                        // are empty iconUrl stays "".
                        if (!StringUtils.isNullOrEmpty(userInfo.iconUrl_100_100)) {
                            iconUrl = userInfo.iconUrl_100_100;
                        } else if (!StringUtils.isNullOrEmpty(userInfo.iconUrl_144_144)) {
                            iconUrl = userInfo.iconUrl_144_144;
                        } else if (!StringUtils.isNullOrEmpty(userInfo.iconUrl_640_640)) {
                            iconUrl = userInfo.iconUrl_640_640;
                        }

                        // Reloads unless both urls are nonempty and equal. Example: cache "a" and
                        // new "a" skips the load; cache "a" and new "b" evicts "a" and loads "b";
                        // an empty cache always loads.
                        if (StringUtils.isNullOrEmpty(iconUrlCache) || StringUtils.isNullOrEmpty(iconUrl) || !iconUrlCache.equals(iconUrl)) {
                            if (!StringUtils.isNullOrEmpty(iconUrlCache)) {
                                DecodeOptions options = DecodeOptions.getDefaultOptions();
                                // The key is built from the old face url, its index and the
                                // default decode size and transformer, so the previous avatar is
                                // dropped from the image cache before the new one is loaded.
                                ImageLoader.getInstance().removeFromCache(ImageRequest.buildCacheKey(FaceHelperFactory.getFaceUrl(iconUrlCache, iconIndexCache), options.getSize().getWidth(), options.getSize().getHeight(),
                                    options.getTransformer() != null ? options.getTransformer().getClass().getName() : null));
                            }

                            if (anchorHeadView != null) {
                                FaceColorHelper.loadFace(iconUrl, userInfo.iconIndex, FaceHelperFactory.FaceType.FriendFace, anchorHeadView, DecodeOptions.getDefaultOptions(), R.drawable.default_portrait);
                            }

                            iconUrlCache = iconUrl;
                            iconIndexCache = userInfo.iconIndex;
                        }
                        // Reapplies the nickname only when it differs from the cached one, so
                        // repeated callbacks do not redraw the text.
                        if (!userInfo.nickName.equals(nickNameCache)) {
                            onSetNickName(userInfo.nickName);
                            nickNameCache = userInfo.nickName;
                        }
                    }
                }
            }
        }
    }

    /**
     * Uid 0 clears the host and shows the loading placeholder; any other uid triggers profile and
     * visibility requests whose answers fill in the views.
     */
    @CoreEvent(coreClientClass = IProgramInfoClient.class)
    public void onSetProgramUid(long uid) {
        MLogger.info(TAG, "onSetProgramUid uid:" + uid);
        mUid = uid;
        if (mUid == 0) {
            resetAnchorInfo();
            setNickText(mContext.getString(R.string.str_default_loading_nick));
        } else {
            CoreManager.getCore(ProfileCore.class).requestProfile(mUid);
            CoreManager.getCore(UserCore.class).setUserVisible(mUid, false);
        }
    }

    /**
     * Takes the IM nickname for the current host only when no name is cached or the cached name is
     * the same; a different name already applied from user info is kept.
     */
    @CoreEvent(coreClientClass = IProgramInfoClient.class)
    public void onRequestUserNickNameByIM(long uid, String nick) {
        MLogger.debug(this, "[onRequestUserNickNameByIM] uid=" + uid + " nickName=" + nick + " nameCache=" + nickNameCache);
        if (uid == mUid && !StringUtils.isNullOrEmpty(nick)) {
            if (StringUtils.isNullOrEmpty(nickNameCache) || !StringUtils.isNullOrEmpty(nickNameCache) && nickNameCache.equals(nick)) {
                onSetNickName(nick);
                nickNameCache = nick;
            }
        }
    }

    /**
     * 初始化在线用户数
     */
    private void initOnlineAudienceNum() {
        if (isLiveRoomUsage()) {

            if (CoreManager.getChannelController() != null) {
                long num = CoreManager.getChannelController().getCurrentChannelInfo().subSid;
                onlineAudienceNum = CoreManager.getChannelController().getUserSeatIndex(num);
            }
            MLogger.info(this, " initOnlineAudienceNum  mOnlineAudienceNum =" + onlineAudienceNum);
            if (onlineAudienceNum <= 0) {
                onlineCountView.setText("...在线");
            } else {
                onlineCountView.setText(onlineAudienceNum + "在线");
            }
        }
    }

    /**
     * Checked by updateCurrentChannelOnlineCount before it writes the count; set true in onStart
     * and by the refresh loop.
     */
    boolean canRefreshCount = true;
    private long onlineAudienceNum = 0;
    /**
     * Reposts itself every 2 s while in live-room usage; onStop removes it and onDestroy clears
     * all handler callbacks.
     */
    public Runnable onlineCountRunnable = new Runnable() {
        @Override
        public void run() {
            canRefreshCount = true;
            if (isLiveRoomUsage()) {
                getHandler().postDelayed(onlineCountRunnable, 2 * 1000);
            }
        }
    };

    /**
     * The userCount and queue parameters are not used; the value is recomputed as in
     * initOnlineAudienceNum, and unlike there a value of 0 is shown as a number rather than the
     * placeholder.
     */
    @CoreEvent(coreClientClass = IChannelLinkClient.class)
    public void updateCurrentChannelOnlineCount(int userCount, TreeMap<Long, Integer> onlineQueueInfo) {
        if (!checkActivityValid() || !isLiveRoomUsage() || !canRefreshCount) {
            return;
        }
        if (CoreManager.getChannelController() != null) {
            long num = CoreManager.getChannelController().getCurrentChannelInfo().subSid;
            onlineAudienceNum = CoreManager.getChannelController().getUserSeatIndex(num);
        }
        if (onlineCountView != null) {
            onlineCountView.setText(String.valueOf(onlineAudienceNum) + "在线");
        }
    }

    /**
     * Ignores a null profile, a profile for another uid, or any profile while mUid is 0; a profile
     * whose uid is 0 also hides the follow button.
     */
    @CoreEvent(coreClientClass = IProfileClient.class)
    public void onRequestProfile(EntUserInfo info) {
        MLogger.info(this, "onRequestProfile info=" + info);
        if (info == null || info.uid != mUid || mUid == 0) {
            if (info != null && info.uid == 0 && followIcon != null) {
                followIcon.setVisibility(View.GONE);
            }
            return;
        }

        this.entUserInfo = info;
        // Marks the attention query as coming from here, so the first matching answer reports this
        // component as its source.
        isSubscribeQueryPending = true;
        ArrayList<Long> uids = new ArrayList<>();
        uids.add(mUid);
        // Asks the attention core whether the logged-in viewer follows mUid; the result comes back
        // in onQueryBookAnchorBatchResult.
        CoreManager.getCore(IAttentionFriendCore.class).onAttentionListUpdate(CoreFactory.getCore(IAuthCore.class).getUserId(), uids);
    }

    @CoreEvent(coreClientClass = ISubscribeClient.class)
    public void onSubscribeResult(long anchor, boolean result, String reason) {
        MLogger.info(this, "onSubscribeResult anchorUid=" + anchor + ",success=" + result);
        // Acts only when resumed, with a known host matching the result and a valid activity;
        // isFollowing is set so updateFollowState plays the followed animation.
        if (isResumed && mUid != 0 && anchor == mUid && checkActivityValid()) {
            isFollowing = true;
            if (result) {
                // The success toast, subscribe dialog and broadcast feedback run once, only when
                // the host was not already marked as followed.
                if (!isFollowed) {
                    if (isUserFollowAction) {
                        toast(R.string.str_subscribe_succed);
                        SubscribedNotify.getInstance().showSubscribeNotifyDialog(getContext(), SubscribedNotify.TYPE.Subcribe);
                    }
                    isFollowed = true;

                    CoreManager.getCore(SubscribeBroadcastCore.class).sendSubscribeFeedback(String.valueOf(mUid));
                }
            } else {
                // Failure messages are shown only for the viewer's own tap, preferring the
                // server's reason when it is not blank.
                if (isUserFollowAction) {
                    if (!StringUtils.isBlank(reason)) {
                        toast(reason);
                    } else {
                        toast(R.string.str_subscribe_failed);
                    }
                }
            }

            updateFollowState();
            // Listeners get this component's name as the source only for a user-initiated follow;
            // background results pass an empty source.
            if (isUserFollowAction) {
                CoreManager.notifyClients(IProgramInfoClient.class, "onFollowResult", anchor, "ProgramInfoPkFragment", true, result);
            } else {
                CoreManager.notifyClients(IProgramInfoClient.class, "onFollowResult", anchor, "", true, result);
            }
            isUserFollowAction = false;
            // Records the outcome in the ProgramInfoView core; the true argument matches the one
            // sent in onFollowResult for subscribe results, while attention answers pass false.
            CoreManager.getCore(ProgramInfoView.class).setProfileInfo(anchor, true, result);
        }
    }

    /**
     * A successful unsubscribe of the current host clears isFollowed, removes the real-love view
     * and lets updateFollowState show the follow button again after its delay.
     */
    @CoreEvent(coreClientClass = ISubscribeClient.class)
    public void onUnSubscribeResult(long anchor, boolean result) {
        if (isResumed) {
            if (anchor == mUid && mUid != 0) {
                MLogger.info(this, "onUnSubscribeResult anchorUid:" + anchor + ",success=" + result);
                if (result) {
                    isFollowed = false;
                    onRemoveRealLoveView();
                    updateFollowState();
                }
            }
        }
    }

    /**
     * Set when onRequestProfile sends an attention query and cleared when a matching answer is
     * handled or the channel is left.
     */
    private boolean isSubscribeQueryPending = false;

    /**
     * Answers the follow query: a yyno equal to the host hides the button; otherwise, for a
     * logged-in viewer outside an official live channel, the answer for the viewer's own uid sets
     * isFollowed for the host.
     */
    @CoreEvent(coreClientClass = IAttentionFriendClient.class)
    public void onQueryBookAnchorBatchResult(long yyno, Map<Long, Boolean> friendList) {
        MLogger.info(this, "onQueryBookAnchorBatchResult uid:" + yyno + ",friendList=" + friendList);
        if (isResumed) {
            if (yyno != 0 && yyno == mUid && followIcon != null) {
                followIcon.setVisibility(View.GONE);
            } else {
                if (CoreManager.getAuthCore().isLogined()) {
                    if (CoreManager.getCore(OfficialInfoCore.class).getOfficialInfo(channelCore.getCurrentChannelInfo().topSid) != null && isLiveRoomUsage()) {
                        return;
                    }
                    if (yyno != 0 && yyno == CoreManager.getCore(IAuthCore.class).getUserId() && friendList != null && yyno != mUid) {
                        // 只检查返回结果中的第一项
                        Iterator<Map.Entry<Long, Boolean>> iterator = friendList.entrySet().iterator();
                        if (iterator.hasNext()) {
                            Map.Entry<Long, Boolean> entry = iterator.next();
                            // The Long key is unboxed for the comparison with the long mUid, so
                            // values are compared, not references.
                            if (entry.getKey() == mUid) {
                                isFollowed = entry.getValue();
                                updateFollowState();
                                // Reports this component as the source only for the query sent
                                // from onRequestProfile, then clears the flag so later answers
                                // report an empty source.
                                if (isSubscribeQueryPending) {
                                    CoreManager.notifyClients(IProgramInfoClient.class, "onFollowResult", mUid, "ProgramInfoPkFragment", false, entry.getValue());
                                } else {
                                    CoreManager.notifyClients(IProgramInfoClient.class, "onFollowResult", mUid, "", false, entry.getValue());
                                }
                                isSubscribeQueryPending = false;
                                CoreManager.getCore(ProgramInfoView.class).setProfileInfo(mUid, false, entry.getValue());
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * 更新订阅状态
     */
    public void updateFollowState() {
        MLogger.debug(this, "[updateFollowState] isFollowing=" + isFollowing + ", isFollowed=" + isFollowed);
        if (isResumed) {
            if (followIcon != null) {
                if (CoreManager.getAuthCore().getUserId() == mUid) {
                    followIcon.setVisibility(View.GONE);
                } else if (!isMicQueueMode()) {
                    followIcon.setVisibility(View.GONE);
                } else {
                    if (!checkActivityValid()) {
                        return;
                    }
                    final Animation shootAnim = AnimationUtils.loadAnimation(
                        getContext(), R.anim.replay_shoot_screen);
                    // Right after a subscribe: if it succeeded, the pressed image shows at once,
                    // and 400 ms later a 300 ms animation plays and then hides the icon. A failed
                    // subscribe only clears isFollowing and leaves the icon as it is.
                    if (isFollowing) {
                        if (isFollowed) {
                            followIcon.setImageResource(R.drawable.live_room_follow_pressed);
                            followIcon.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    // If the activity became invalid during the 400 ms delay, the
                                    // icon is hidden without animating.
                                    if (!checkActivityValid()) {
                                        shootAnim.setFillAfter(false);
                                        followIcon.clearAnimation();
                                        followIcon.setVisibility(View.GONE);
                                        return;
                                    }

                                    shootAnim.setDuration(300);
                                    shootAnim.setFillAfter(false);
                                    shootAnim.setAnimationListener(new Animation.AnimationListener() {
                                        @Override
                                        public void onAnimationStart(Animation animation) {

                                        }

                                        @Override
                                        public void onAnimationEnd(Animation animation) {
                                            shootAnim.setFillAfter(false);
                                            followIcon.clearAnimation();

                                            followIcon.setVisibility(View.GONE);
                                        }

                                        @Override
                                        public void onAnimationRepeat(Animation animation) {

                                        }
                                    });

                                    followIcon.startAnimation(shootAnim);
                                }
                            }, 400);
                        }
                        isFollowing = false;
                    } else {
                        // Without a pending subscribe the button is shown after 300 ms when not
                        // followed, or hidden after 300 ms when followed.
                        if (!isFollowed) {
                            getHandler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if (followIcon != null) {
                                        followIcon.setImageResource(R.drawable.bg_live_room_follow);
                                        showFollowButton();
                                    }
                                }
                            }, 300);
                        } else if (isFollowed) {
                            shootAnim.setFillAfter(false);
                            followIcon.clearAnimation();
                            getHandler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if (followIcon != null) {
                                        followIcon.setVisibility(View.GONE);
                                    }
                                }
                            }, 300);
                        }
                    }
                }
            }
        }
    }

    /**
     * The follow button and the real-love view share the space beside the nickname, so showing the
     * button removes the real-love view and undoes the 30 dp padding that onAddRealLoveView added.
     */
    private void showFollowButton() {
        if (followIcon != null) {
            followIcon.setVisibility(View.VISIBLE);
            if (realLoveLayout != null) {
                if (realLoveLayout.getVisibility() == View.VISIBLE) {
                    realLoveLayout.removeAllViews();
                    realLoveLayout.setVisibility(View.GONE);
                }
            }
            if (nickNameView != null) {
                nickNameView.setPadding(0, 0, 0, 0);
            }
        }
    }

    @CoreEvent(coreClientClass = IMediaClient.class)
    public void onMediaVideoArrive(VideoStreamInfo currentVideoStreamInfo, List<VideoStreamInfo> videoList) {
    }

    @CoreEvent(coreClientClass = IChannelMicClient.class)
    public void onAudienceQueryTopMicInfo(List<MicInfo> attentionMicinfo) {
    }

    @CoreEvent(coreClientClass = IChannelLinkClient.class)
    public void updateCurrentChannelMicQueue(List<Long> micQueueList, long topMicId, long switchMicSubSid, boolean isMicInviteStatus) {
    }

    /**
     * Outside live-room usage a login re-requests the current host's profile so the follow state
     * can be queried for the new account.
     */
    @Override
    @CoreEvent(coreClientClass = IAuthClient.class)
    public void onLoginSucceed(long yyNum) {
        MLogger.debug(this, "[onLoginSucceed] mUid=" + mUid);
        if (!isLiveRoomUsage()) {
            CoreManager.getCore(ProfileCore.class).requestProfile(mUid);
            CoreManager.getCore(UserCore.class).setUserVisible(mUid, false);
        }
    }

    /**
     * Syncs the host with the top mic in live-room usage: no top mic clears the host, badge and
     * follow button and shows the empty text; a different top mic becomes mUid, with profile,
     * visibility and label requests sent only when the channel has no official info.
     */
    private void refreshAnchorInfo() {
        // A logged-out viewer always sees the button, since tapping it leads to the login prompt.
        if (!CoreManager.getCore(IAuthCore.class).isLogined()) {
            followIcon.setVisibility(View.VISIBLE);
        }
        if (isLiveRoomUsage()) {
            long topMicUid = CoreManager.getChannelController().getCurrentTopMicId();
            MLogger.info(this, "[refreshAnchorInfo] topMicUid=" + topMicUid + " mUid=" + mUid);
            if (topMicUid == 0) {
                mUid = 0;
                entUserInfo = null;
                if (authVImage != null) {
                    authVImage.setImageDrawable(null);
                    authVImage.setBackgroundResource(0);
                    authVImage.setVisibility(View.GONE);
                }
                followIcon.setVisibility(View.GONE);

                initMicModeEmptyInfo();
            } else {
                if (topMicUid != mUid) {
                    mUid = topMicUid;
                    if (!CoreManager.getCore(OfficialInfoCore.class).hasOfficialInfo(channelCore.getCurrentChannelInfo().topSid)) {
                        CoreManager.getCore(ProfileCore.class).requestProfile(mUid);
                        CoreManager.getCore(UserCore.class).setUserVisible(mUid, false);
                        CoreManager.getCore(IAnchorTag.class).requestLiveLabel(mUid);
                    }
                }
            }
        }
    }

    /**
     * Does nothing outside live-room usage or while nonUseTopMicUid is true, which onCreate sets;
     * only when both allow does the host follow the channel.
     */
    @CoreEvent(coreClientClass = IChannelLinkClient.class)
    public void updateCurrentChannelInfo(ChannelInfo channelInfo) {
        MLogger.info(this, "[updateCurrentChannelInfo]");
        if (!isLiveRoomUsage() || nonUseTopMicUid) {
            return;
        }
        showProgramInfoComponent();
        ChannelController channelController = CoreManager.getChannelController();

        if (channelController.getChannelState() == ChannelState.In_Channel) {
            // In a channel that is not in mic-queue mode there is no single host, so the button is
            // hidden, the core is given the channel name as nickname and mUid is cleared.
            if (!isMicQueueMode()) {
                updateFollowState();
                CoreManager.getCore(ProgramInfoView.class).setNickName(channelController.getCurrentChannelInfo().channelName);
                onRemoveRealLoveView();
                mUid = 0;
                return;
            }
        }
        updateFollowState();
        refreshAnchorInfo();
    }

    /**
     * 显示麦序排队模式信息
     */
    public void initMicModeEmptyInfo() {
        MLogger.debug(this, "[initMicModeEmptyInfo]");
        if (isLiveRoomUsage()) {
            mUid = 0;
            setNickText("主播暂时不在");
            nickNameCache = "";
            updateFollowState();
            anchorTagLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 设置当前频道icon
     */
    public void setHeadIconAsChannelLogo() {
        MLogger.info(this, "[setHeadIconAsChannelLogo]");
        if (!StringUtils.isNullOrEmpty(channelCore.getCurrentChannelInfo().channelLogo)) {
            ImageLoader.getInstance().loadImage(channelCore.getCurrentChannelInfo().channelLogo,
                anchorHeadView,
                new DecodeOptions(anchorHeadView.getWidth(), anchorHeadView.getHeight()),
                R.drawable.default_portrait, R.drawable.default_portrait);
            iconUrlCache = channelCore.getCurrentChannelInfo().channelLogo;
        } else {
            if (checkActivityValid()) {
                ImageLoader.getInstance().loadResource(R.drawable.channel_icon_default, anchorHeadView, DecodeOptions.getDefaultOptions());
            }
            iconUrlCache = "";
        }
        anchorTagLayout.setVisibility(View.GONE);
    }

    /**
     * Falls back to MicQueue_Mode when there is no channel info or it has no mode, so an unknown
     * mode is treated as mic queue.
     */
    private ChannelInfo.ChannelMode getChannelMode() {
        ChannelController channelCore = CoreManager.getChannelController();

        if (channelCore.getCurrentChannelInfo() != null && channelCore.getCurrentChannelInfo().channelMode != null) {
            return channelCore.getCurrentChannelInfo().channelMode;
        } else {
            return ChannelInfo.ChannelMode.MicQueue_Mode;
        }
    }

    /**
     * 当前频道是否是麦序排队模式频道
     */
    private boolean isMicQueueMode() {
        ChannelController controller = CoreManager.getChannelController();
        boolean isMicQueueMode = (controller.getChannelState() == ChannelState.In_Channel && getChannelMode() == ChannelInfo.ChannelMode.MicQueue_Mode);
        return isMicQueueMode;
    }

    @CoreEvent(coreClientClass = IChannelLinkClient.class)
    public void onJoinChannelProgress(long topsid, long subsid, int percent) {
    }

    @CoreEvent(coreClientClass = IChannelLinkClient.class)
    public void onRequestJoinChannelNoChannel(ChannelInfo channelInfo, CoreError error) {
        // Each failed join outcome clears the name, count and follow button.
        resetAnchorViews();
    }

    @CoreEvent(coreClientClass = IChannelLinkClient.class)
    public void onRequestJoinChannelError(ChannelInfo channelInfo, CoreError error) {
        resetAnchorViews();
    }

    @CoreEvent(coreClientClass = IChannelLinkClient.class)
    public void onRequestJoinChannelTimeout(ChannelInfo channelInfo, CoreError error) {
        resetAnchorViews();
    }

    /**
     * Writes "" directly because setNickText ignores empty text.
     */
    private void resetAnchorViews() {
        if (nickNameView != null) {
            nickNameView.setText("");
        }
        if (onlineCountView != null) {
            onlineCountView.setText("");
        }
        if (followIcon != null) {
            followIcon.setVisibility(View.GONE);
        }
    }

    /**
     * Removes the follow, count and top-mic runnables and clears isResumed so follow callbacks are
     * ignored while stopped.
     */
    @Override
    public void onStop() {
        super.onStop();
        if (getHandler() != null) {
            getHandler().removeCallbacks(updateFollowRunnable);
            getHandler().removeCallbacks(onlineCountRunnable);
            getHandler().removeCallbacks(topMicCheckRunnable);
        }
        if (presenter != null) {
            presenter.onStop();
        }
        isResumed = false;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Clears follow flags, resets the program uid and clickable flag in the core, drops child
     * views, dismisses the tip and every pending handler message, then destroys the presenter.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        isFollowing = false;
        isFollowed = false;

        mContext = null;

        CoreManager.getCore(ProgramInfoView.class).setProgramUid(0);
        if (programInfoCore != null) {
            programInfoCore.setProgramInfoClickable(false);
        }

        if (realLoveLayout != null) {
            realLoveLayout.removeAllViews();
            realLoveLayout = null;
        }
        dismissTipsPopup();

        Handler handler = getHandler();
        if (handler != null) {
            // Passing null removes every callback and message posted to this handler, not only the
            // runnables named below.
            handler.removeCallbacksAndMessages(null);//移除所有未处理的消息和事件
            handler.removeCallbacks(updateFollowRunnable);
            handler.removeCallbacks(topMicCheckRunnable);
            handler.removeCallbacks(dismissTipsRunnable);
        }
        if (presenter != null) {
            // With presenter null afterwards, isLiveRoomUsage returns true for any late call.
            presenter.onDestroy();
            presenter = null;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * Re-requests the current host's profile after rotation, even when mUid is 0.
     */
    @CoreEvent(coreClientClass = IBasicFunctionClient.class)
    public void onScreenOrientationChanged(int screenOrientation, int videoHeight) {
        CoreManager.getCore(ProfileCore.class).requestProfile(mUid);
    }

    /**
     * Needs a valid activity and a known host; makes the badge visible and asks the core to load
     * the host's image into it.
     */
    @CoreEvent(coreClientClass = IProgramInfoClient.class)
    public void onSetAuthVListener() {
        if (!checkActivityValid() || mUid == 0) {
            return;
        }

        if (authVImage != null) {
            if (authVImage.getVisibility() != View.VISIBLE) {
                authVImage.setVisibility(View.VISIBLE);
            }
            CoreManager.getCore(ProgramInfoView.class).getAvatarBitmap(mUid, authVImage);
        }
    }

    @CoreEvent(coreClientClass = IProgramInfoClient.class)
    public void onSetAuthV(Bitmap imgBitmap) {
        if (authVImage != null) {
            authVImage.setImageBitmap(imgBitmap);

            if (authVImage.getVisibility() != View.VISIBLE) {
                authVImage.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * authVImage is not null-checked here; any exception, including one raised before the view is
     * bound, is caught and printed.
     */
    @CoreEvent(coreClientClass = IProgramInfoClient.class)
    public void onSetAuthVBackground(Drawable background) {
        try {
            authVImage.setBackgroundDrawable(background);
            if (authVImage.getVisibility() != View.VISIBLE) {
                authVImage.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 设置是否显示认证标
     */
    @CoreEvent(coreClientClass = IProgramInfoClient.class)
    public void onSetAuthVImgHidden(boolean hidden) {
        if (authVImage != null) {
            if (hidden) {
                if (authVImage.getVisibility() != View.GONE) {
                    authVImage.setVisibility(View.GONE);
                }
            } else {

                if (authVImage.getVisibility() != View.VISIBLE) {
                    authVImage.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * Throttled so rapid taps on the avatar or info area open at most one popup.
     */
    private ThrottledClickListener anchorClickListener = new ThrottledClickListener() {
        @Override
        public void onThrottledClick(View v) {
            if (v == anchorInfoLayout || v == anchorHeadView) {
                MLogger.info(TAG, "[onNoRepeatClick] isCurrentMicMode=" + isMicQueueMode() + " mEntUserInfo=" + entUserInfo);

                // Outside live-room usage the tap only tells the presenter to hide the profile and
                // returns before the statistic is reported.
                if (presenter != null && !isLiveRoomUsage()) {
                    presenter.onHideProfile(mUid);
                    return;
                }
                // Without a valid activity or a real host profile the tap shows the host-absent
                // text and clears the cached name so the next real name is applied.
                if (!checkActivityValid() || entUserInfo == null || entUserInfo.uid == 0) {
                    if (nickNameView != null) {
                        nickNameView.setText("主播暂时不在");
                        nickNameCache = "";
                    }
                } else {
                    try {
                        // userType 1 opens the anchor info card with the cached avatar url; any
                        // other type opens the personal info popup for mUid.
                        if (entUserInfo.userType == 1) {
                            if (getContext() != null && getContext().getResources() != null) {
                                AnchorInfoCardPopupComponent.newInstance(entUserInfo.uid, iconUrlCache, false, true)
                                    .show(getChildFragmentManager(), "ANCHORINFOCARD_COMPENENT");
                            }
                        } else {
                             PersonalInfoPopupComponent pcomp = PersonalInfoPopupComponent.newInstanceWithTraesureLove(mUid, true);
                             if (pcomp != null) {
                                 pcomp.show(getChildFragmentManager(), "Personal_Info_Popup_Fragment");
                             }
                        }
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                }
            }
            // Reported for any view this listener receives, after the popup logic.
            CoreFactory.getCore(StatisticApi.class).reportLiveItem(CoreFactory.getCore(IAuthCore.class).getUserId(), "51001", "0001");
        }
    };

    /**
     * Ignores empty names. The leaving nickname, or an empty prefix, resets the host (mUid becomes
     * 0) and shows the name plainly; otherwise the prefix is colored. Example: prefix "主持:" has
     * length 3, so characters 0 to 2 are drawn in #ffdd00 before the name.
     */
    @Override
    @CoreEvent(coreClientClass = IProgramInfoClient.class)
    public void onSetNickName(String nickName) {
        if (StringChecker.empty(nickName)) {
            return;
        }
        if (leavingNick.equals(nickName) || StringChecker.empty(prefixStr)) {
            resetAnchorInfo();
            setNickText(nickName);
            return;
        }
        SpannableString spannableString = new SpannableString(prefixStr + nickName);
        ForegroundColorSpan span = new ForegroundColorSpan(Color.parseColor("#ffdd00"));
        spannableString.setSpan(span, 0, prefixStr.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        setNickText(spannableString);
    }

    /**
     * Clears the host uid and cached nickname, hides the follow button and restores the default
     * avatar.
     */
    private void resetAnchorInfo() {
        mUid = 0;
        nickNameCache = "";
        if (followIcon != null) {
            followIcon.setVisibility(View.GONE);
        }
        if (anchorHeadView != null) {
            ImageLoader.getInstance().loadResource(R.drawable.default_portrait, anchorHeadView, DecodeOptions.getDefaultOptions());
        }
    }

    /**
     * Empty text is ignored, so a missing name never blanks the view through this method.
     */
    private void setNickText(CharSequence charSequence) {
        if (nickNameView == null || StringChecker.empty(charSequence)) {
            return;
        }
        nickNameView.setText(charSequence);
    }

    /**
     * Loaded from resources in onCreateView; before that it is "", so an early onSetNickName
     * compares against "".
     */
    private String leavingNick = "";

    /**
     * The view is detached from any previous parent first, because adding a child that still has a
     * parent throws; the tags are hidden while the noble grade shows, and the channel id row moves
     * to a 75 dp top margin.
     */
    @CoreEvent(coreClientClass = IProgramInfoClient.class)
    public void onAddNobleGradeView(View view) {
        MLogger.info(this, "onAddNobleGradeView");

        if (view != null && nobleGradeLayout != null) {

            if (view.getParent() != null) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            nobleGradeLayout.addView(view);
            //隐藏标签
            anchorTagLayout.setVisibility(View.GONE);
            nobleGradeLayout.setVisibility(View.VISIBLE);

            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.setMargins(0, DisplayUtils.dip2px(getContext(), 75), 0, 0);
            channelIdLayout.setLayoutParams(params);
        }
    }

    /**
     * Removes the noble grade, puts the channel id row back 10 dp below the tag layout and, in
     * live-room usage, shows the core's live tags again when at least two exist, reporting each.
     */
    @CoreEvent(coreClientClass = IProgramInfoClient.class)
    public void onRemoveNobleGradeView() {

        if (canShowExtras && nobleGradeLayout != null) {

            nobleGradeLayout.removeAllViews();
            nobleGradeLayout.setVisibility(View.GONE);

            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.setMargins(0, DisplayUtils.dip2px(getContext(), 10), 0, 0);
            params.addRule(RelativeLayout.BELOW, R.id.rl_anchor_tag_layout);
            channelIdLayout.setLayoutParams(params);

            if (isLiveRoomUsage()) {
                List<String> tags = CoreManager.getCore(IAnchorTag.class).getLiveTags();
                if (tags.size() > 1) {
                    anchorTagLayout.setVisibility(View.VISIBLE);
                    anchorTagLeftView.setText(tags.get(0));
                    anchorTagLeftView.setTag(tags.get(0));
                    anchorTagRightView.setText(tags.get(1));
                    anchorTagRightView.setTag(tags.get(1));
                    CoreFactory.getCore(StatisticApi.class).reportEventExtra(CoreFactory.getCore(IAuthCore.class).getUserId(), "51024", "0001", Uri.encode(tags.get(0)));
                    CoreFactory.getCore(StatisticApi.class).reportEventExtra(CoreFactory.getCore(IAuthCore.class).getUserId(), "51024", "0001", Uri.encode(tags.get(1)));
                }
            }
        }
    }

    /**
     * Adds the real-love view only while in a non-official channel and only when the viewer
     * follows the host; it takes the follow button's place and the nickname gets 30 dp of right
     * padding to leave room for it.
     */
    @CoreEvent(coreClientClass = IProgramInfoClient.class)
    public void onAddRealLoveView(View view) {
        MLogger.info(this, "onAddRealLoveView");
        if (channelCore != null && channelCore.getChannelState() == ChannelState.In_Channel) {
            if (CoreManager.getCore(OfficialInfoCore.class).getOfficialInfo(channelCore.getCurrentChannelInfo().topSid) != null) {
                return;
            }
        } else {
            return;
        }
        if (!isFollowed) {
            return;
        }
        if (nickNameView != null) {
            nickNameView.setPadding(0, 0, (int) ScreenUtils.dipToPx(30f, getContext()), 0);
        }
        if (followIcon != null) {
            followIcon.setVisibility(View.GONE);
        }
        if (view != null && realLoveLayout != null) {

            if (view.getParent() != null) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            realLoveLayout.addView(view);
            realLoveLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Uses the same channel guards as the add path; clears the real-love view and nickname padding
     * when extras are allowed.
     */
    @CoreEvent(coreClientClass = IProgramInfoClient.class)
    public void onRemoveRealLoveView() {
        MLogger.info(this, "onRemoveRealLoveView");
        if (channelCore != null && channelCore.getChannelState() == ChannelState.In_Channel) {
            if (CoreManager.getCore(OfficialInfoCore.class).getOfficialInfo(channelCore.getCurrentChannelInfo().topSid) != null) {
                return;
            }
        } else {
            return;
        }

        if (canShowExtras) {
            if (realLoveLayout != null) {
                realLoveLayout.removeAllViews();
                realLoveLayout.setVisibility(View.GONE);
            }
            if (nickNameView != null) {
                nickNameView.setPadding(0, 0, 0, 0);
            }
        }
    }

    /**
     * In a non-official live channel, hides the inner info row while the chat input is open and
     * shows it again when it closes.
     */
    @CoreEvent(coreClientClass = IChatEmotionClient.class)
    public void onChatInputSwitch(boolean isShow) {
        MLogger.info(this, "onChatInputSwitch");
        if (!isLiveRoomUsage()) {
            return;
        }
        if (channelCore != null && channelCore.getChannelState() == ChannelState.In_Channel) {
            if (CoreManager.getCore(OfficialInfoCore.class).getOfficialInfo(channelCore.getCurrentChannelInfo().topSid) != null) {
                return;
            }
        } else {
            return;
        }
        MLogger.info(this, "onChatInputSwitch = " + isShow);
        if (rootView != null) {
            if (isShow) {
                rootView.findViewById(R.id.program_info_llt).setVisibility(View.GONE);
            } else {
                rootView.findViewById(R.id.program_info_llt).setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Saves the channel and host before clearing them so onJoinChannelSuccess can restore the host
     * on rejoin; evicts the cached avatar and resets the count at once, and resets views only
     * while the activity is valid.
     */
    @CoreEvent(coreClientClass = IChannelLinkClient.class)
    public void leaveCurrentChannel(ChannelInfo channelInfo) {
        MLogger.info(this, "leaveChannel init data");
        if (!isLiveRoomUsage()) {
            return;
        }

        if (channelInfo != null) {
            lastTopSid = channelInfo.topSid;
            lastSubSid = channelInfo.subSid;
            lastUid = mUid;
        }

        mUid = 0;
        if (!StringUtils.isNullOrEmpty(iconUrlCache)) {
            DecodeOptions options = DecodeOptions.getDefaultOptions();
            ImageLoader.getInstance().removeFromCache(ImageRequest.buildCacheKey(FaceHelperFactory.getFaceUrl(iconUrlCache, iconIndexCache), options.getSize().getWidth(), options.getSize().getHeight(),
                options.getTransformer() != null ? options.getTransformer().getClass().getName() : null));
        }

        iconUrlCache = "";
        nickNameCache = "";

        onlineAudienceNum = 0;
        if (onlineCountView != null) onlineCountView.setText("...在线");
        try {
            if (checkActivityValid()) {
                ImageLoader.getInstance().loadResource(R.drawable.default_portrait, anchorHeadView, DecodeOptions.getDefaultOptions());
                isFollowing = false;
                isFollowed = false;
                followIcon.setImageResource(R.drawable.bg_live_room_follow);
                followIcon.setVisibility(View.GONE);

                if (authVImage != null) {
                    authVImage.setImageDrawable(null);
                    authVImage.setBackgroundResource(0);
                    authVImage.setVisibility(View.GONE);
                }

                isSubscribeQueryPending = false;

                if (nobleGradeLayout != null) {
                    nobleGradeLayout.removeAllViews();
                }

                if (realLoveLayout != null) {
                    realLoveLayout.removeAllViews();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Channel ids and host saved by leaveCurrentChannel and compared in onJoinChannelSuccess.
     */
    private long lastTopSid;
    private long lastSubSid;
    private long lastUid;

    /**
     * Restores the host only when rejoining the same top and sub channel. Example: leaving 100/200
     * with host 9 and rejoining 100/200 restores 9 and re-requests the profile; joining 100/201
     * keeps mUid at 0.
     */
    @CoreEvent(coreClientClass = IChannelLinkClient.class)
    public void onJoinChannelSuccess(ChannelInfo channelInfo) {
        if (channelInfo != null && channelInfo.topSid == lastTopSid && channelInfo.subSid == lastSubSid) {
            mUid = lastUid; // 把mUid置回leaveChannel前的mUid
            CoreManager.getCore(ProfileCore.class).requestProfile(mUid);
            CoreManager.getCore(UserCore.class).setUserVisible(mUid, false);
        }
        updateChannelInfo(channelInfo);
        scheduleTopMicCheck();
    }

    /**
     * 关注引导
     */
    private void scheduleTopMicCheck() {
        if (isLiveRoomUsage() && CoreManager.getCore(OfficialInfoCore.class) != null &&
            !CoreManager.getCore(OfficialInfoCore.class).hasOfficialInfo(channelCore.getCurrentChannelInfo().topSid)) {
            if (getHandler() != null) {
                getHandler().removeCallbacks(topMicCheckRunnable);
                getHandler().postDelayed(topMicCheckRunnable, 60 * 1000);
            }
        }
    }

    /**
     * After the delay, shows the follow tip only if there is a top mic other than the viewer,
     * touch is not blocked, the header is visible, and the viewer neither follows nor is
     * following.
     */
    private Runnable topMicCheckRunnable = new Runnable() {
        @Override
        public void run() {
            long topMicId = CoreManager.getChannelController().getCurrentTopMicId();
            long my = CoreManager.getAuthCore().getUserId();
            if (topMicId > 0 && topMicId != my && CoreManager.getCore(ITouchEnableCore.class) != null && !CoreManager.getCore(ITouchEnableCore.class).isTouchBlocked()
                && checkActivityValid() && rootView != null && rootView.getVisibility() == View.VISIBLE) {
                if (!isFollowing && !isFollowed) {
                    showTipsPopup(getContext().getResources().getString(R.string.str_follow_tips));
                }
            }
        }
    };

    private Runnable dismissTipsRunnable = new Runnable() {
        @Override
        public void run() {
            dismissTipsPopup();
        }
    };

    /**
     * Replaces any tip already showing, anchors the new one below the follow button and dismisses
     * it after 3 s.
     */
    private void showTipsPopup(String text) {
        if (StringChecker.empty(text)) {
            return;
        }
        if (!checkActivityValid()) {
            return;
        }
        if (tipsPopup != null && tipsPopup.isShowing()) {
            tipsPopup.dismiss();
            tipsPopup = null;
        }
        getHandler().removeCallbacks(dismissTipsRunnable);
        tipsPopup = new TipPopup(getActivity(), text);
        tipsPopup.setText(text);
        tipsPopup.showAsDropDown(followIcon);
        getHandler().postDelayed(dismissTipsRunnable, 3000);
    }

    /**
     * Safe to call repeatedly; the popup reference is always cleared.
     */
    private void dismissTipsPopup() {
        if (tipsPopup == null) {
            return;
        }

        if (tipsPopup.isShowing()) tipsPopup.dismiss();
        tipsPopup = null;
    }

    /**
     * True when there is no presenter or it is a ProgramInfoPresenterImpl; other presenter types
     * switch click handling, login refresh and visibility rules to the non-live branches.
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
     * Loads the badge resource at full size with RGB565 options and shows it.
     */
    @Override
    public void onLoadAuthV(int iconRes) {
        if (authVImage != null) {
            ImageLoader.getInstance().loadResource(iconRes, authVImage, DecodeOptions.getFullSizeRgb565Options());
            authVImage.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onUpdateOnlineCount(String count) {
        if (onlineCountView != null) {
            onlineCountView.setText(count);
        }
    }

    @Override
    public void onUpdateFollowState() {

    }

    /**
     * Lets the presenter read the host uid currently shown, 0 when none.
     */
    @Override
    public long getCurrentUid() {
        return mUid;
    }

    @Override
    public void onProfileAnchor(long uid) {

    }

    /**
     * Tag views carry their label as the view tag, set when the tags are shown; a tap navigates to
     * the label-list route built from that tag and reports it URL-encoded.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.anchor_tag_left:
            case R.id.anchor_tag_right:
                String tag = (String) v.getTag();
                CoreApiManager.getInstance().
                    getApi(NavigationUtilApi.class).
                    navTo((Activity) mContext, "garvato://YY5LiveIndex/labelList/" + tag + "/1");
                CoreFactory.getCore(StatisticApi.class).reportEventExtra(
                    CoreFactory.getCore(IAuthCore.class).getUserId(),
                    "51024", "0002", Uri.encode(tag));
                break;
            default:
                break;
        }
    }

    /**
     * Ignored in official channels; shows the first two tags only for the current host, when at
     * least two exist and the noble grade is hidden, and otherwise hides the tag row; topMicId is
     * read only for logging.
     */
    @CoreEvent(coreClientClass = IAnchorTagClient.class)
    public void onAnchorLiveLabelResponse(long anchorUid, TagData tagData) {
        long topMicId = CoreManager.getChannelController().getCurrentTopMicId();
        if (CoreManager.getCore(OfficialInfoCore.class).hasOfficialInfo(channelCore.getCurrentChannelInfo().topSid)) {
            return;
        }
        MLogger.verbose(TAG, "onAnchorLiveLabelResponse programinfo  uid =" + anchorUid + "  currentId = " + topMicId);
        if (anchorUid == mUid && tagData.tags.size() > 1 && nobleGradeLayout.getVisibility() == View.GONE) {
            anchorTagLayout.setVisibility(View.VISIBLE);
            anchorTagLeftView.setText(tagData.tags.get(0));
            anchorTagLeftView.setTag(tagData.tags.get(0));
            anchorTagRightView.setText(tagData.tags.get(1));
            anchorTagRightView.setTag(tagData.tags.get(1));
            CoreFactory.getCore(StatisticApi.class).reportEventExtra(CoreFactory.getCore(IAuthCore.class).getUserId(), "51024", "0001", Uri.encode(tagData.tags.get(0)));
            CoreFactory.getCore(StatisticApi.class).reportEventExtra(CoreFactory.getCore(IAuthCore.class).getUserId(), "51024", "0001", Uri.encode(tagData.tags.get(1)));
        } else {
            anchorTagLayout.setVisibility(View.GONE);
        }
    }
}
