/*
 * Runs the header strip of an official live-room channel, showing the channel logo, anchor
 * nickname, online count, contribution value, follow button, two anchor tags and a copyable
 * channel id. Most state sits in a few fields: mUid (the anchor shown), the follow flags and
 * nameCache. Channel, media, profile, subscribe and tag cores change these fields through
 * @CoreEvent callbacks, and listeners registered on the shared ProgramInfoView core feed them too.
 * The lifecycle order matters: onCreate fetches the cores, onCreateView wires the views and runs
 * setupProgramInfo, onStart resets the follow state, requests the anchor's profile and starts a
 * two-second online-count poll, and onStop clears isStarted so that follow callbacks ignore
 * results. In mic-queue mode the anchor is the top-mic user; in free or admin mode the header
 * shows the channel name and mUid is 0.
 */
package com.yy.mobile.ui.programinfo;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.duowan.mobile.entlive.R;
import com.yy.mobile.image.RecycleImageView;
import com.yy.mobile.ui.anchorInfoCard.AnchorInfoCardPopupComponent;
import com.yy.mobile.ui.basicchanneltemplate.component.Component;
import com.yy.mobile.ui.channelofficialInfo.ChannelInfoComponent;
import com.yy.mobile.ui.channelofficialInfo.uicore.OfficialInfoUi;
import com.yy.mobile.ui.chatemotion.uicore.FairChatContract;
import com.yy.mobile.ui.chatemotion.uicore.IChatEmotionClient;
import com.yy.mobile.ui.profile.PersonalInfoPopupComponent;
import com.yy.mobile.ui.programinfo.uicore.ProgramInfoView;
import com.yy.mobile.ui.programinfo.uicore.IProgramInfoClient;
import com.yy.mobile.ui.subscribeNotify.SubscribedNotify;
import com.yy.mobile.ui.subscribebroadcast.SubscribeBroadcastCore;
import com.yy.mobile.ui.touch.uicore.ITouchEnableCore;
import com.yy.mobile.ui.utils.ThrottledClickListener;
import com.yy.mobile.ui.widget.TipPopup;
import com.yy.mobile.util.StringUtils;
import com.yy.mobile.util.log.MLogger;
import com.yy.mobile.util.EmptyUtils;
import com.yy.mobile.ylink.bridge.CoreApiManager;
import com.yy.mobile.ylink.bridge.coreapi.BaseFragmentApi;
import com.yy.mobile.ylink.bridge.coreapi.NavigationUtilApi;
import com.yy.mobile.ylink.bridge.coreapi.ProgramInfoApi;
import com.garvato.core.CoreError;
import com.garvato.core.CoreEvent;
import com.garvato.core.CoreFactory;
import com.garvato.core.CoreManager;
import com.garvato.core.anchortag.IAnchorTagClient;
import com.garvato.core.anchortag.IAnchorTag;
import com.garvato.core.anchortag.TagData;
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

/**
 * Receives clicks from the logo area, the program text and the two tag labels. The nickname,
 * follow icon and channel id each end up with their own listeners.
 */
public class OfficialProgramInfoComponent extends Component implements View.OnClickListener {

    public static final String TAG = "OfficialProgramInfoComponent";
    private boolean isLandscape;

    private Context mContext;
    /**
     * Shared ProgramInfoView core. It holds display flags (nickname hidden, profile layout hidden,
     * fans count hidden, profile clickable) and the contribution and logo listeners. It is set to
     * null in onDestroy.
     */
    private ProgramInfoView programInfoCore;
    private ChannelController channelCore;

    /**
     * Last non-empty contribution string received. showContributionNms writes it back when the
     * header asks for it again.
     */
    private String contributionNms;
    private TextView contributionText;
    private OfficialPrevAnimManager prevAnimManager;
    private TextView programInfoText;

    private View rootView;
    private RelativeLayout programInfoLayout;
    private RecycleImageView adImage;
    private TextView nickNameText;
    private TextView onlineNumsText;
    private RecycleImageView attentionIcon;
    private RelativeLayout realLoveLayout;
    private EntUserInfo userInfo;
    private LinearLayout  anchorTagLayout;
    private TextView anchorTagLeftText;
    private TextView anchorTagRightText;

    /**
     * Uid of the anchor the header describes. It is 0 when there is none: free or admin mode, an
     * empty top mic, or after leaving the channel. Events whose uid is not this value are ignored.
     */
    private long mUid;
    /**
     * isFollowed says whether the viewer follows mUid. isFollowing marks a pending follow
     * transition, and updateFollowState resets it to false after acting on it.
     */
    private boolean isFollowed = false;
    private boolean isFollowing = false;
    private TextView channelIdText;
    private View liveRoomIdIcon;
    /**
     * The id shown and copied: topASid when it is nonzero, else topSid.
     */
    private long channelId = 0;

    /**
     * True only between onStart and onStop. While it is false, subscribe results, follow-query
     * results and updateFollowState do nothing.
     */
    private boolean isStarted = false;

    public static OfficialProgramInfoComponent newInstance() {
        final OfficialProgramInfoComponent fragment = new OfficialProgramInfoComponent();
        return fragment;
    }

    @Override
    public void onViewCreated(View rootView, Bundle savedInstanceState) {
        super.onViewCreated(rootView, savedInstanceState);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mContext = getActivity();
        // Both cores are read by onCreateView and setupProgramInfo, so onCreate has to run before
        // the view is built.
        programInfoCore = CoreManager.getCore(ProgramInfoView.class);
        channelCore = CoreManager.getChannelController();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is not attached to the container here; the fragment machinery adds the
        // returned view.
        rootView = inflater.inflate(R.layout.fragment_official_program_info, container, false);
        initView();

        // setupProgramInfo needs the views found by initView and the cores from onCreate, so it
        // runs after both.
        setupProgramInfo();

        // The animation manager is built after setup. Until it exists, contributionListener writes
        // text directly instead of checking contributionVisible.
        prevAnimManager = new OfficialPrevAnimManager(getContext(), getHandler(), rootView, programInfoLayout);
        return rootView;
    }

    /**
     * Finds every view and routes clicks to this class's onClick. It shows the channel id right
     * away only if the user is already in a channel; otherwise onJoinChannelSuccess fills it in
     * later.
     */
    private void initView() {
        programInfoLayout = (RelativeLayout) rootView.findViewById(R.id.basic_offical_live_program_component);
        adImage = (RecycleImageView) rootView.findViewById(R.id.img_ad_image);
        onlineNumsText = (TextView) rootView.findViewById(R.id.online_nums);
        contributionText = (TextView) rootView.findViewById(R.id.contribution);
        programInfoText = (TextView) rootView.findViewById(R.id.program_info_txt);
        nickNameText = (TextView) rootView.findViewById(R.id.tv_nick_name);
        attentionIcon = (RecycleImageView) rootView.findViewById(R.id.img_attention_icon);
        realLoveLayout = (RelativeLayout) rootView.findViewById(R.id.rl_real_love_layout);
        anchorTagLayout = (LinearLayout) rootView.findViewById(R.id.rl_anchor_tag_layout);
        anchorTagLeftText = (TextView) rootView.findViewById(R.id.anchor_tag_left);
        anchorTagRightText = (TextView) rootView.findViewById(R.id.anchor_tag_right);
        channelIdText = (TextView) rootView.findViewById(R.id.channel_id);
        liveRoomIdIcon = rootView.findViewById(R.id.liveroom_id_icon);
        programInfoText.setOnClickListener(this);
        programInfoLayout.setOnClickListener(this);
        nickNameText.setOnClickListener(this);
        anchorTagLeftText.setOnClickListener(this);
        anchorTagRightText.setOnClickListener(this);
        ChannelInfo mChannelInfo = CoreManager.getChannelController().getCurrentChannelInfo();
        if (mChannelInfo != null && channelCore.getChannelState() == ChannelState.In_Channel) {
            // For example, topASid 0 and topSid 12345 show 12345, while topASid 678 shows 678
            // whatever topSid is.
            channelId = mChannelInfo.topASid == 0 ? mChannelInfo.topSid : mChannelInfo.topASid;
            channelIdText.setText(channelId + "");
            channelIdText.setVisibility(View.VISIBLE);
            liveRoomIdIcon.setVisibility(View.VISIBLE);
        }

        channelIdText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getContext() != null) {
                    try {
                        // From Honeycomb on, the content ClipboardManager with ClipData is used;
                        // older platforms only have the text ClipboardManager.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                            ClipboardManager clip = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                            clip.setPrimaryClip(ClipData.newPlainText("content", String.valueOf(channelId)));
                        } else {
                            android.text.ClipboardManager clip = (android.text.ClipboardManager) getContext().getSystemService
                                    (Context.CLIPBOARD_SERVICE);
                            clip.setText(String.valueOf(channelId));
                        }
                        toast(getString(R.string.str_channel_copy_tips));
                        CoreFactory.getCore(StatisticApi.class).reportLiveTab(
                                CoreFactory.getCore(IAuthCore.class).getUserId(), "51019", "0005");
                    } catch (Throwable e) {
                        // Any failure while copying, showing the toast or reporting is logged and
                        // swallowed, so the tap never crashes the room.
                        MLogger.error(TAG, e);
                    }
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
    }


    /**
     * Builds the first header state: a logo background selector for the channel, the anchor uid in
     * mic-queue mode, the online count, a loading nickname, the listeners on the shared core and
     * the root visibility. Finally it tells IProgramInfoClient listeners that the header exists.
     */
    private void setupProgramInfo() {
        if (channelCore.getCurrentChannelInfo().topSid > 0) {
            programInfoLayout.setBackgroundDrawable(setbg(ChannelInfoModuleUtil.getBgResBySid(channelCore.getCurrentChannelInfo().topSid), R
                    .drawable.official_liveroom_logobg_press));
        }
        // Only mic-queue mode takes the anchor from the top mic. In other modes mUid keeps its
        // value, which is 0 on a fresh instance.
        if (isMicQueueMode()) {
            mUid = channelCore.getCurrentTopMicId();
        }

        refreshOnlineCount();

        onSetNickName(mContext.getString(R.string.str_default_loading_nick));

        // The user is hidden and live labels are requested only when the nickname-icon background
        // flag is set, an anchor is known and the channel has official info. The label response
        // arrives in onAnchorLiveLabelResponse.
        if (programInfoCore.isNickNameIconBackgroundHidden() && mUid != 0) {
            if (CoreManager.getCore(OfficialInfoCore.class).hasOfficialInfo(channelCore.getCurrentChannelInfo().topSid)) {
                CoreManager.getCore(UserCore.class).setUserVisible(mUid, false);
                CoreManager.getCore(IAnchorTag.class).requestLiveLabel(mUid);
            }
        }
        // The throttled listener is created by a field initializer, so it is already non-null
        // here. It replaces the plain `this` listener that initView set, which means nickname taps
        // never reach onClick.
        if (nickNameClickListener != null) {
            nickNameText.setOnClickListener(nickNameClickListener);
        }
        anchorTagLayout.setVisibility(View.GONE);

        attentionIcon.setOnClickListener(followClickListener);
        // The shared core later calls these back with the contribution value and the logo bitmap.
        // onDestroy clears them through clearListeners.
        programInfoCore.setNickNameListener(contributionListener);
        programInfoCore.setAuthVListener(adPicListener);

        // The shared clickable flag decides whether this header starts visible. If it is already
        // true, for example set by an earlier setup not yet destroyed, the root stays hidden.
        // Otherwise the root is shown and this instance claims the flag, which onDestroy releases.
        if (programInfoCore.isProfileClickable()) {
            rootView.setVisibility(View.GONE);
        } else {
            rootView.setVisibility(View.VISIBLE);
            programInfoCore.setProfileClickable(true);
        }
        CoreManager.notifyClients(IProgramInfoClient.class, "onProgramInfoCreated");
        MLogger.info(TAG, "[ProgramInfo]## onCreateView : " + mUid);
    }

    /**
     * Builds a two-state background selector. StateListDrawable uses the first state set that
     * matches, so the pressed+enabled entry has to be added before the plain enabled entry;
     * otherwise the normal image would match even while pressed.
     */
    public StateListDrawable setbg(int nomalbg, int clickbg) {
        StateListDrawable selector = new StateListDrawable();
        Drawable normalDrawable = getResources().getDrawable(nomalbg);
        Drawable pressedDrawable = getResources().getDrawable(clickbg);
        selector.addState(new int[]{android.R.attr.state_pressed, android.R.attr.state_enabled}, pressedDrawable);
        selector.addState(new int[]{android.R.attr.state_enabled}, normalDrawable);

        return selector;
    }

    /**
     * Decides whether the header belongs on screen. It acts only when the user is in a channel
     * with topSid > 0. If official info exists for that topSid, it refreshes the background and
     * may show the root; if not, it hides the root. onStart and updateCurrentChannelInfo call
     * this.
     */
    private void showProgramInfoComponent() {
        if (channelCore != null && channelCore.getChannelState() == ChannelState.In_Channel && CoreManager.getChannelController().getCurrentChannelInfo() != null) {
            if (CoreManager.getChannelController().getCurrentChannelInfo().topSid > 0) {
                OfficialInfo channelInfo = CoreManager.getCore(OfficialInfoCore.class).getOfficialInfo(CoreManager.getChannelController().getCurrentChannelInfo()
                        .topSid);
                MLogger.info(TAG, "OfficialProgramInfoComponent showProgramInfoComponent chanelinfo = " + channelInfo + "  topSid = " + CoreManager
                        .getChannelController().getCurrentChannelInfo().topSid);
                if (channelInfo != null) {
                    if (channelCore.getCurrentChannelInfo().topSid > 0) {
                        programInfoLayout.setBackgroundDrawable(setbg(ChannelInfoModuleUtil.getBgResBySid(channelCore.getCurrentChannelInfo()
                                .topSid), R.drawable.official_liveroom_logobg_press));
                    }

                    // The root is made visible only when chat sending and gift combo are both
                    // disabled. When either is enabled, the current visibility is left unchanged.
                    if (!CoreManager.getCore(FairChatContract.class).isSendEnabled() && !CoreManager.getCore(IGiftCore.class).isComboEnabled()
                            && rootView != null) {
                        rootView.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (rootView != null) {
                        rootView.setVisibility(View.GONE);
                    }
                }
            }
        }

    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The logo area and the program text both open the same channel info dialog.
        if (id == R.id.basic_offical_live_program_component) {
            startChannelInfoComponent(getChildFragmentManager());
        } else if (id == R.id.program_info_txt) {
            startChannelInfoComponent(getChildFragmentManager());
        } else if (id == R.id.anchor_tag_left) {
            // The tag string was stored as the view tag in onAnchorLiveLabelResponse. It is
            // appended to the label-list route as is, while the statistic receives its URI-encoded
            // form.
            String tagDataURl = (String) v.getTag();
            CoreApiManager.getInstance().getApi(NavigationUtilApi.class).navTo((Activity) mContext, "garvato://YY5LiveIndex/labelList/" + tagDataURl + "/1");
            CoreFactory.getCore(StatisticApi.class).reportEventExtra(CoreFactory.getCore(IAuthCore.class).getUserId(), "51024", "0002", Uri.encode
                    (tagDataURl));
        } else if (id == R.id.anchor_tag_right) {
            String tagDataURl = (String) v.getTag();
            CoreApiManager.getInstance().getApi(NavigationUtilApi.class).navTo((Activity) mContext, "garvato://YY5LiveIndex/labelList/" + tagDataURl + "/1");
            CoreFactory.getCore(StatisticApi.class).reportEventExtra(CoreFactory.getCore(IAuthCore.class).getUserId(), "51024", "0002", Uri.encode
                    (tagDataURl));
        }
    }

    /**
     * Opens the channel info dialog at most once at a time. A fresh instance is created on each
     * call, so the OfficialInfoUi enabled flag is what blocks a second dialog. The flag is set
     * before show, which makes repeated taps do nothing while it stays true.
     */
    public void startChannelInfoComponent(FragmentManager fm) {
        ChannelInfoComponent channelInfoComponent = new ChannelInfoComponent();
        if (!CoreManager.getCore(OfficialInfoUi.class).isEnabled() && channelInfoComponent != null &&
                !channelInfoComponent.isAdded()) {
            CoreManager.getCore(OfficialInfoUi.class).setEnabled(true);
            try {
                CoreFactory.getCore(StatisticApi.class).reportLiveTab(CoreFactory.getCore(IAuthCore.class).getUserId(), "51019", "0001");
                channelInfoComponent.show(fm, ChannelInfoComponent.TAG);
            } catch (IllegalStateException e) {
                // FragmentManager throws IllegalStateException when a dialog is shown after state
                // was saved; it is logged separately from other failures.
                MLogger.error("ChannelInfoComponent", "ChannelInfoComponent IllegalStateException " + e);
            } catch (Exception e) {
                MLogger.error("ChannelInfoComponent", "ChannelInfoComponent Exception " + e);
            }
        }
    }

    //**************************************贡献值相关逻辑******************************************************//

    //贡献值监听
    private ProgramInfoView.NickNameListener contributionListener = new ProgramInfoView.NickNameListener() {
        // The string parameter holds a contribution value. Valid input (non-empty, sid and ssid
        // not negative) is cached and shown with a suffix, so "1200" becomes "1200 贡献值". When the
        // animation manager exists, the text is written only while its contributionVisible is
        // true; otherwise showContributionNms writes the cached value later. Invalid input shows 0
        // followed by the channel_contribution string.
        @Override
        public void onNickNameLoaded(long sid, long ssid, String contribution) {
            MLogger.info(TAG, "OnContributionListener " + "sid = " + sid + "  ssid = " + ssid + "  contributionNms = " + contribution);
            // 判断当前的sid, ssid 是否正确是处理
            if (contributionText != null && !TextUtils.isEmpty(contribution) && sid >= 0 && ssid >= 0) {
                contributionNms = contribution;
                if (prevAnimManager != null) {
                    if (prevAnimManager.contributionVisible) {
                        contributionText.setText(contribution + " 贡献值");
                    }
                } else {
                    contributionText.setText(contribution + " 贡献值");
                }

            } else {
                if (contributionText != null) {
                    contributionText.setText(0 + getString(R.string.channel_contribution));
                }
            }
        }

    };


    private ProgramInfoView.AuthVListener adPicListener = new ProgramInfoView.AuthVListener() {
        @Override
        public void onAuthVLoaded(long sid, long ssid, Bitmap bit) {
            MLogger.info(TAG, "OnAdPicListener " + "sid = " + sid + "  ssid = " + ssid + "  bitmap = " + bit);
            if (adImage != null && bit != null && sid >= 0 && ssid >= 0) {
                adImage.setImageBitmap(bit);
            } else if (adImage != null) {
                adImage.setImageResource(R.drawable.official_live_room_default_logo);
                CoreManager.getCore(OfficialInfoUi.class).setIcon(getResources().getDrawable(R.drawable.official_defaultlogo));
            }
        }
    };

    @CoreEvent(clientClass = IProgramInfoClient.class)
    public void showContributionNms(boolean show) {
        MLogger.info(TAG, "showContributionNms mContributionNms = " + contributionNms);
        if (show && contributionText != null && !TextUtils.isEmpty(contributionNms)) {
            contributionText.setText(contributionNms + " 贡献值");
        }
    }

    //**************************************otheruser相关逻辑******************************************************//

    public View.OnClickListener followClickListener;
    {
        // The follow tap works in steps. Without network it shows a toast. When logged out, it
        // asks for login through BaseFragmentApi and falls back to a toast if that throws. When
        // logged in, with the profile loaded and no follow pending or done, it subscribes to mUid,
        // marks the tap as user-initiated and schedules updateFollowState after 500 ms. Every tap
        // made with network reports a statistic.
        followClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isNetworkAvailable()) {
                    toast("网络不给力");
                } else {
                    if (!isLogined() && checkActivityValid()) {//未登录且界面有效
                        try{
                            CoreApiManager.getInstance().getApi(BaseFragmentApi.class).showLoginDialogWithText(getActivity(), "登录后才能使用该功能");
                        }catch (Exception e){
                            e.printStackTrace();
                            toast("登录后才能使用该功能");
                        }
                    } else if (!isFollowing && !isFollowed && CoreManager.getCore(IAuthCore.class).isLogined()
                            && userInfo != null) {
                        // This flag makes onSubscribeResult show the success toast and
                        // notification dialog only for results of a user tap.
                        isFollowClicked = true;
                        CoreManager.getCore(IAttentionFriendCore.class).subscribe(mUid);
                        isFollowing = true;
                        // The delayed update sees isFollowing true and isFollowed false, so it
                        // only resets isFollowing. onSubscribeResult sets it again once the result
                        // arrives.
                        attentionIcon.postDelayed(updateFollowRunnable, 500l);
                    }
                    CoreFactory.getCore(StatisticApi.class).reportLiveItem(CoreFactory.getCore(IAuthCore.class).getUserId(), "51001", "0002");
                }
            }
        };
    }

    Runnable updateFollowRunnable = new Runnable() {
        @Override
        public void run() {
            updateFollowState();
        }
    };

    /**
     * iconUrlCache is passed to the anchor card and is reset only when leaving the channel.
     */
    private String iconUrlCache = "";
    /**
     * Holds the nickname currently shown. It lets callbacks skip redundant setText calls and
     * decides whether an IM nickname may replace the displayed one.
     */
    private String nameCache = "";

    //昵称点击
    private ThrottledClickListener nickNameClickListener = new ThrottledClickListener() {
        @Override
        public void onThrottledClick(View v) {
            // The popup is opened only when the tapped view is the nickname text, but the
            // statistic is reported for any view this listener receives.
            if (v == nickNameText) {
                MLogger.info(this, "[onClick] ProgramInfoClickable="+programInfoCore.isNickNameHidden()+" mEntUserInfo=" + userInfo);

                // The nickname-hidden flag is set true in mic-queue mode by
                // updateCurrentChannelInfo, which is when the nickname stands for a person.
                // Profiles with userType 1 open the anchor card with the cached icon url; others
                // open the personal popup for mUid. With no profile loaded, the text falls back to
                // a placeholder and nameCache is cleared so the next name is accepted.
                if (programInfoCore.isNickNameHidden()) {
                    if(checkActivityValid() && userInfo != null && userInfo.uid != 0){
                        try {
                            if(userInfo.userType == 1){//主播

                                if(getContext()!=null && getContext().getResources() != null){
                                    AnchorInfoCardPopupComponent.newInstance(userInfo.uid,iconUrlCache,false,true)
                                            .show(getChildFragmentManager(), "ANCHORINFOCARD_COMPENENT");
                                }
                            }else{
                                PersonalInfoPopupComponent popupComponent = PersonalInfoPopupComponent.newInstanceWithTraesureLove
                                        (mUid,true);
                                if(popupComponent!=null) popupComponent.show(getChildFragmentManager(),"Personal_Info_Popup_Fragment");
                            }
                        } catch (Throwable ex){
                            ex.printStackTrace();
                        }
                    }else if(nickNameText!= null){
                        nickNameText.setText("主播暂时不在");
                        nameCache = "";
                    }
                }
            }
            CoreFactory.getCore(StatisticApi.class).reportLiveItem(CoreFactory.getCore(IAuthCore.class).getUserId(), "51001", "0001");
        }
    };

    /**
     * A profile updates the nickname only when there is no error, uid matches mUid (and is
     * positive), the view exists and one of nickName or reserve1 is non-empty. For example,
     * reserve1 "A" with nameCache "" sets "A"; a repeat with "A" then makes no setText call.
     */
    @CoreEvent(clientClass = IUserClient.class)
    public void onRequestDetailUserInfo(long uid, UserInfo info, boolean isLocalData, CoreError error) {
        MLogger.debug(this, "[onRequestDetailUserInfo] info=" + info + " isLocalData=" + isLocalData + " error = " + error
                + " iconUrlCache=" + iconUrlCache + " nameCache=" + nameCache);
        if (error == null && info != null && uid > 0 && uid == mUid && nickNameText != null
                && (!StringUtils.isNullOrEmpty(info.nickName) || !StringUtils.isNullOrEmpty(info.reserve1))) {
            // reserve1 takes precedence over the nick name
            if (!EmptyUtils.empty(info.reserve1)) {
                if (!info.reserve1.equals(nameCache)) {
                    nickNameText.setText(info.reserve1);
                    nameCache = info.reserve1;
                }
            } else if (!info.nickName.equals(nameCache)) {
                nickNameText.setText(info.nickName);
                nameCache = info.nickName;
            }
        }
    }

    @CoreEvent(clientClass = IProgramInfoClient.class)
    public void onRequestUserNickNameByIM(long uid, String nickName) {
        MLogger.debug(this, "[onRequestUserNickNameByIM] uid=" + uid + " nickName=" + nickName + " nameCache=" + nameCache);
        // An IM nickname is applied only if no name is cached yet or the cache already equals it.
        // With nameCache "A" from a profile, an IM name "B" is ignored; with an empty cache, "B"
        // is shown and cached.
        if (uid == mUid && !StringUtils.isNullOrEmpty(nickName)
                && (StringUtils.isNullOrEmpty(nameCache) || !StringUtils.isNullOrEmpty(nameCache) && nameCache.equals(nickName))) {
            nickNameText.setText(nickName);
            nameCache = nickName;
        }
    }

    /**
     * Starts the visible phase. It resets the follow state to the unfollowed image, requests the
     * anchor's IM nickname and profile (even when mUid is 0), clears the anchor display after a
     * failed join, restarts the online-count poll, re-checks header visibility and only then sets
     * isStarted.
     */
    @Override
    public void onStart() {
        super.onStart();
        isFollowing = false;
        isFollowed = false;
        attentionIcon.setImageResource(R.drawable.bg_live_room_follow);
        // isFollowed was cleared just above, so the icon ends up visible on both branches. A later
        // onQueryBookAnchorBatchResult hides it when the viewer already follows the anchor.
        if (CoreManager.getCore(IAuthCore.class).isLogined()) {
            attentionIcon.setVisibility(View.GONE);
            if (isFollowed) {
                attentionIcon.setVisibility(View.GONE);
            } else {
                attentionIcon.setVisibility(View.VISIBLE);
            }
        } else {
            attentionIcon.setVisibility(View.VISIBLE);
        }
        CoreApiManager.getInstance().getApi(ProgramInfoApi.class).getAnchorNickNameByIM(mUid);
        CoreManager.getCore(ProfileCore.class).requestProfile(mUid);
        if (programInfoCore.isJoinChannelFailed()) {
            clearAnchorInfo();
        }
        // Removing the callback before reposting keeps a single poll chain running when onStart
        // runs more than once.
        getHandler().removeCallbacks(onlineCountRefresher);
        getHandler().postDelayed(onlineCountRefresher, 0);
        showProgramInfoComponent();
        isStarted = true;
    }


    //**************************************在线人数显示相关逻辑******************************************************//

    private long onlineCount = 0;

    /**
     * Refreshes the count, then posts itself again 2000 ms later. The chain ends only when handler
     * callbacks are removed: by onStart before it reposts, or by removeCallbacksAndMessages in
     * onDestroy.
     */
    public Runnable onlineCountRefresher = new Runnable() {
        @Override
        public void run() {
            refreshOnlineCount();

            getHandler().postDelayed(onlineCountRefresher, 2 * 1000);
        }
    };

    /**
     * Shows the value returned by getUserSeatIndex for the current subSid as the online count.
     * When subSid is not positive, the previous count is kept. A count of 0 or less shows "...在线",
     * while for example 358 shows "358 在线".
     */
    private void refreshOnlineCount() {
        if(CoreManager.getChannelController() != null) {
            long ssid = CoreManager.getChannelController().getCurrentChannelInfo().subSid;
            if (ssid > 0) {
                onlineCount = CoreManager.getChannelController().getUserSeatIndex(ssid);
            }
        }
        if (onlineCount <= 0) {
            onlineNumsText.setText("...在线");
        } else {
            onlineNumsText.setText(onlineCount + " 在线");
        }
    }


    /**
     * Set when the profile for mUid arrives. onQueryBookAnchorBatchResult consumes it once to
     * choose the source tag of its onFollowResult notification.
     */
    private boolean isProfileRequested = false;

    /**
     * 获取用户个人信息回调
     */
    @CoreEvent(clientClass = IProfileClient.class)
    public void onRequestProfile(EntUserInfo userInfo) {
        // A profile for the current anchor is stored, and a follow query is started for the
        // logged-in user with a one-element list [mUid]; the answer comes back in
        // onQueryBookAnchorBatchResult. A profile with uid 0 hides the follow icon.
        MLogger.info(this, "onRequestProfile info=" + userInfo);
        if (userInfo != null && userInfo.uid == mUid && mUid != 0) {
            this.userInfo = userInfo;
            isProfileRequested = true;
            ArrayList<Long> list = new ArrayList<>();
            list.add(mUid);
            CoreManager.getCore(IAttentionFriendCore.class).onAttentionListUpdate(CoreFactory.getCore(IAuthCore.class).getUserId(), list);
        } else if (userInfo != null && userInfo.uid == 0) {
            attentionIcon.setVisibility(View.GONE);
        }
    }

    @CoreEvent(clientClass = IMediaClient.class)
    public void onVideoChanged() {
        MLogger.info(this, "onVideoChanged");
        if (channelCore.getChannelState() == ChannelState.In_Channel) {
            if (!CoreManager.getCore(IAuthCore.class).isLogined() && attentionIcon != null) {
                attentionIcon.setImageResource(R.drawable.bg_live_room_follow);
                attentionIcon.setVisibility(View.VISIBLE);
                attentionIcon.setOnClickListener(followClickListener);
            }
        }
    }

    private boolean isFollowClicked = false;

    //关注后的反馈 -> 更新当前view 视图层级和是否关注
    @CoreEvent(clientClass = ISubscribeClient.class)
    public void onSubscribeResult(long anchorUid, boolean success, String reason) {
        // Handles the follow outcome for mUid, only while started and in an official channel. On
        // success, when the anchor was not already followed, it shows feedback for user taps, sets
        // isFollowed, animates the icon and sends subscribe feedback. On failure, only user taps
        // get a toast (the server reason if not blank) and an icon update. Either way it notifies
        // onFollowResult, with TAG as source only for user taps, then clears isFollowClicked and
        // records the result on ProgramInfoView.
        MLogger.info(this, "onSubscribeResult anchorUid=" + anchorUid + ",success=" + success);
        if(isStarted && CoreManager.getCore(OfficialInfoCore.class).getOfficialInfo(channelCore.getCurrentChannelInfo().topSid) != null){
            if (anchorUid == mUid && mUid != 0) {
                // Setting isFollowing here sends updateFollowState into its animated branch, and
                // updateFollowState resets the flag afterwards.
                isFollowing = true;
                if (success) {
                    if (!isFollowed && checkActivityValid()) {
                        if (isFollowClicked) {
                            toast(R.string.str_subscribe_succed);
                            SubscribedNotify.getInstance().showSubscribeNotifyDialog(getContext(), SubscribedNotify.TYPE.Subcribe);
                        }
                        isFollowed = true;
                        updateFollowState();
                        CoreManager.getCore(SubscribeBroadcastCore.class).sendSubscribeFeedback(String.valueOf(mUid));
                    }
                } else {
                    if (checkActivityValid()) {
                        if (isFollowClicked) {
                            if (!StringUtils.isBlank(reason)) {
                                toast(reason);
                            } else {
                                toast(R.string.str_subscribe_failed);
                            }
                            updateFollowState();
                        }
                    }
                }
                if (isFollowClicked) {
                    CoreManager.notifyClients(IProgramInfoClient.class, "onFollowResult", anchorUid, OfficialProgramInfoComponent.TAG, true, success);
                } else {
                    CoreManager.notifyClients(IProgramInfoClient.class, "onFollowResult", anchorUid, "", true, success);
                }
                isFollowClicked = false;
                CoreManager.getCore(ProgramInfoView.class).setProfileInfo(anchorUid, true, success);
            }
        }
    }

    /**
     * Applies the answer to the query sent by onRequestProfile. It is accepted only while started,
     * in an official channel, and for the logged-in user's own non-zero id with a non-null map.
     */
    @CoreEvent(clientClass = IAttentionFriendClient.class)
    public void onQueryBookAnchorBatchResult(long curId, Map<Long, Boolean> friends) {
        MLogger.info(this, "onQueryBookAnchorBatchResult uid:" + curId + ",friendList=" + friends);
        if(isStarted && CoreManager.getCore(OfficialInfoCore.class).getOfficialInfo(channelCore.getCurrentChannelInfo().topSid) != null){
            if (curId != 0 && curId == CoreManager.getCore(IAuthCore.class).getUserId() && friends != null) {
                if (curId == mUid) {
                    // When the viewer is the anchor, the icon state is left alone.
                    return;
                }

                Iterator<Map.Entry<Long, Boolean>> it = friends.entrySet().iterator();
                // Only the first entry is examined, which matches the one-element list sent from
                // onRequestProfile. Its value sets isFollowed, shows the profile layout, updates
                // the icon and is reported through onFollowResult; the fourth argument is false
                // here, where onSubscribeResult passes true.
                if (it.hasNext()) {
                    Map.Entry<Long, Boolean> entry = it.next();
                    if (entry.getKey() == mUid) {
                        isFollowed = entry.getValue();
                        CoreManager.getCore(ProgramInfoView.class).setProfileLayoutHidden(false);
                        updateFollowState();

                        if (isProfileRequested) {
                            CoreManager.notifyClients(IProgramInfoClient.class, "onFollowResult", mUid, OfficialProgramInfoComponent.TAG, false,
                                    entry.getValue());
                        } else {
                            CoreManager.notifyClients(IProgramInfoClient.class, "onFollowResult", mUid, "", false, entry.getValue());
                        }
                        isProfileRequested = false;
                        CoreManager.getCore(ProgramInfoView.class).setProfileInfo(mUid, false, entry.getValue());
                    }
                }
            }
        }
    }

    //取消关注后的反馈
    @CoreEvent(clientClass = ISubscribeClient.class)
    public void onUnSubscribeResult(long uid, boolean success) {
        // A successful unfollow of the current anchor clears isFollowed and removes any real-love
        // view, which makes the icon visible again. With both flags false, updateFollowState then
        // restores the follow image after 300 ms.
        if (isStarted && uid == mUid && mUid != 0) {
            MLogger.info(this, "onUnSubscribeResult anchorUid:" + uid + ",success=" + success);
            if (success) {
                isFollowed = false;
                onRemoveRealLoveView();
                updateFollowState();
            }
        }
    }


    /**
     * Drives the follow icon from the two flags, only while started. A hidden profile layout hides
     * the icon. Following and followed: a visible icon shows the pressed image, then 400 ms later
     * runs a 300 ms animation and hides; a hidden icon is made visible with the pressed image.
     * Following but not followed only resets isFollowing. Not following and not followed shows the
     * follow image after 300 ms. Not following but followed hides the icon after 300 ms.
     */
    public void updateFollowState() {
        MLogger.debug(this, "[ProgramInfo] 更新关注状态 isFollowing=" + isFollowing + " isFollowed=" + isFollowed);
        if (isStarted && attentionIcon != null) {
            if (programInfoCore.isProfileLayoutHidden()) {
                attentionIcon.setVisibility(View.GONE);
            } else {
                if (checkActivityValid()) {
                    // The animation is loaded for every branch, but only the followed branch
                    // starts it.
                    final Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.replay_shoot_screen);

                    if (isFollowing) {
                        if (isFollowed) {// 关注动画
                            if (attentionIcon.getVisibility() == View.VISIBLE) {
                                attentionIcon.setImageResource(R.drawable.live_room_follow_pressed);
                                attentionIcon.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        // If the activity became invalid during the 400 ms wait,
                                        // the icon is hidden without animating.
                                        if (checkActivityValid()) {
                                            animation.setDuration(300);
                                            animation.setFillAfter(false);
                                            animation.setAnimationListener(new Animation.AnimationListener() {

                                                @Override
                                                public void onAnimationStart(Animation animation) {
                                                }

                                                @Override
                                                public void onAnimationRepeat(Animation animation) {
                                                }

                                                @Override
                                                public void onAnimationEnd(Animation arg0) {
                                                    animation.setFillAfter(false);
                                                    attentionIcon.clearAnimation();
                                                    if (attentionIcon.getVisibility() != View.GONE) {
                                                        attentionIcon.setVisibility(View.GONE);
                                                    }
                                                }
                                            });
                                            attentionIcon.startAnimation(animation);
                                        } else {
                                            animation.setFillAfter(false);
                                            attentionIcon.clearAnimation();
                                            if (attentionIcon.getVisibility() != View.GONE) {
                                                attentionIcon.setVisibility(View.GONE);
                                            }
                                        }
                                    }
                                }, 400);
                            } else {
                                attentionIcon.setVisibility(View.VISIBLE);
                                attentionIcon.setImageResource(R.drawable.live_room_follow_pressed);
                            }
                        }
                        // Reset whatever the followed flag was, so the next call without a new
                        // request takes the settled branches below.
                        isFollowing = false;
                    } else {
                        if (!isFollowed) {// 取关动画
                            getHandler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if (attentionIcon != null) {
                                        attentionIcon.setVisibility(View.VISIBLE);
                                        attentionIcon.setImageResource(R.drawable.bg_live_room_follow);
                                    }
                                }
                            }, 300);
                        } else {
                            animation.setFillAfter(false);
                            attentionIcon.clearAnimation();
                            getHandler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if (attentionIcon != null && attentionIcon.getVisibility() != View.GONE) {
                                        attentionIcon.setVisibility(View.GONE);
                                    }
                                }
                            }, 300);
                        }
                    }
                }
            }
        }
    }


    //**************************************实时爱心相关逻辑******************************************************//

    //有实时爱心的直播间 把关注换成实时爱心的关注
    @CoreEvent(clientClass = IProgramInfoClient.class)
    public void onAddRealLoveView(View realLoveView) {
        // In an official channel, the supplied real-love view takes the place of the follow icon.
        // A View can have only one parent, so it is first removed from any current parent;
        // otherwise addView would throw.
        MLogger.info(this, "onAddRealLoveView");
        if (channelCore != null && channelCore.getChannelState() == ChannelState.In_Channel) {
            if (CoreManager.getCore(OfficialInfoCore.class).getOfficialInfo(channelCore.getCurrentChannelInfo().topSid) != null) {
                if (realLoveView != null && realLoveLayout != null) {
                    if (realLoveView.getParent() != null) {
                        ViewGroup p = (ViewGroup) realLoveView.getParent();
                        p.removeView(realLoveView);
                    }
                    if (realLoveLayout != null) {
                        realLoveLayout.addView(realLoveView);
                        realLoveLayout.setVisibility(View.VISIBLE);
                    }
                    if (attentionIcon != null) {
                        attentionIcon.setVisibility(View.GONE);
                    }
                }
            }
        }
    }

    /**
     * Undoes onAddRealLoveView in an official channel. It empties and hides the real-love
     * container, clears the nickname padding and shows the follow icon whatever the follow flags
     * are.
     */
    @CoreEvent(clientClass = IProgramInfoClient.class)
    public void onRemoveRealLoveView() {
        MLogger.info(this, "onRemoveRealLoveView");
        if(channelCore != null && channelCore.getChannelState() == ChannelState.In_Channel && CoreManager.getCore(OfficialInfoCore.class)
                .getOfficialInfo(channelCore.getCurrentChannelInfo().topSid) != null){
            if (realLoveLayout != null) {
                realLoveLayout.removeAllViews();
                realLoveLayout.setVisibility(View.GONE);
            }
            if (nickNameText != null) {
                nickNameText.setPadding(0, 0, 0, 0);
            }
            if (attentionIcon != null) {
                attentionIcon.setVisibility(View.VISIBLE);
            }

        }
    }

    /**
     * Hides the inner info block while the chat input panel is open and shows it again when the
     * panel closes, only in an official channel.
     */
    @CoreEvent(clientClass = IChatEmotionClient.class)
    public void onChatInputSwitch(boolean isVisible) {
        if(channelCore != null && channelCore.getChannelState() == ChannelState.In_Channel
                && CoreManager.getCore(OfficialInfoCore.class).getOfficialInfo(channelCore.getCurrentChannelInfo().topSid)!= null){
            MLogger.info(this, "onChatInputSwitch = "+ isVisible);
            if (rootView != null) {
                if (isVisible) {//键盘面板弹出
                    rootView.findViewById(R.id.offical_program_info1).setVisibility(View.GONE);
                } else {
                    rootView.findViewById(R.id.offical_program_info1).setVisibility(View.VISIBLE);
                }
            }
        }
    }

    //**************************************连麦相关逻辑******************************************************//
    @CoreEvent(clientClass = IMediaClient.class)
    public void onMediaVideoArrive(VideoStreamInfo videoStreamInfo, List<VideoStreamInfo> listSub) {
        // When video arrives in mic-queue mode and the top mic has moved to someone new, the
        // header switches to that uid and requests its profile. Unlike refreshAnchorInfo, no live
        // label is requested here.
        if (channelCore != null) {
            long topMicId = channelCore.getCurrentTopMicId();

            if (isMicQueueMode() && topMicId != 0) {
                if (topMicId != mUid) {
                    mUid = topMicId;
                    CoreManager.getCore(ProfileCore.class).requestProfile(mUid);
                    CoreManager.getCore(UserCore.class).setUserVisible(mUid, false);
                }
            }
        }
    }

    /**
     * Both mic callbacks pass their lists to refreshAnchorInfo, which ignores them and reads the
     * top mic from the channel controller. The fans count is shown once an anchor is known.
     */
    @CoreEvent(clientClass = IChannelMicClient.class)
    public void onAudienceQueryTopMicInfo(List<MicInfo> list) {
        MLogger.info(this, "[onAudienceQueryTopMicInfo]");

        if (!isMicQueueMode()) {
            MLogger.info(this, "[onAudienceQueryTopMicInfo] is not MicQueue_Mode");
            return;
        }
        refreshAnchorInfo(list, null);
        if (mUid != 0) {
            CoreManager.getCore(ProgramInfoView.class).setFansCountHidden(false);
        }
    }

    @CoreEvent(clientClass = IChannelLinkClient.class)
    public void updateCurrentChannelMicQueue(List<Long> list, long currentSid, long currentSsid, boolean changeLine) {
        MLogger.info(this, "[updateCurrentChannelMicQueue]");

        if (!isMicQueueMode()) {
            MLogger.info(this, "[onAudienceQueryTopMicInfo] is not MicQueue_Mode");
            return;
        }
        refreshAnchorInfo(null, list);
        if (mUid != 0) {
            CoreManager.getCore(ProgramInfoView.class).setFansCountHidden(false);
        }
    }

    /**
     * Syncs mUid with the current top mic. An empty mic (0) clears the anchor and shows the
     * empty-mic placeholder. A changed mic resets icon visibility by login state and switches
     * mUid; in an official channel it also requests the new anchor's profile and labels, and the
     * profile reply then triggers the follow query. For example, mUid 100 and top mic 200 give
     * mUid 200 and a profile request for 200. An unchanged mic does nothing.
     */
    private void refreshAnchorInfo(List<MicInfo> micInfos, List<Long> micQueueUids) {
        long topMicId = CoreManager.getChannelController().getCurrentTopMicId();
        MLogger.info(this, "[refreshAnchorInfo] topMicUid=" + topMicId + " mUid=" + mUid);

        if (topMicId == 0) {
            mUid = 0;
            userInfo = null;
            initMicModeEmptyInfo();
        } else if (topMicId != mUid) {
            if (CoreManager.getCore(IAuthCore.class).isLogined()) {
                attentionIcon.setVisibility(View.GONE);
            } else {
                attentionIcon.setVisibility(View.VISIBLE);
                attentionIcon.setOnClickListener(followClickListener);
            }
            mUid = topMicId;
            if (CoreManager.getCore(OfficialInfoCore.class).hasOfficialInfo(channelCore.getCurrentChannelInfo().topSid)) {
                CoreManager.getCore(ProfileCore.class).requestProfile(mUid);
                CoreManager.getCore(UserCore.class).setUserVisible(mUid, false);
                CoreManager.getCore(IAnchorTag.class).requestLiveLabel(mUid);
            }
        }
    }

    // ******************************************频道模式相关逻辑**************************************
    // 频道信息变更
    @CoreEvent(clientClass = IChannelLinkClient.class)
    public void updateCurrentChannelInfo(ChannelInfo info) {
        // Re-checks visibility, then sets the display flags by mode. In free or admin mode, the
        // channel name stands in for a nickname, the profile and fans are hidden and mUid becomes
        // 0. In any other case, including not being in a channel, the anchor view flags are set
        // and the anchor is refreshed from the top mic.
        MLogger.info(this, "[updateCurrentChannelInfo]");

        showProgramInfoComponent();
        ChannelController channelController = CoreManager.getChannelController();
        if (channelController.getChannelState() == ChannelState.In_Channel && (getChannelMode() == ChannelInfo.ChannelMode.Free_Mode || getChannelMode
                () == ChannelInfo.ChannelMode.ADMIN_Mode)) {// 自由模式
            CoreManager.getCore(ProgramInfoView.class).setNickNameHidden(false);
            CoreManager.getCore(ProgramInfoView.class).setProfileLayoutHidden(true);
            CoreManager.getCore(ProgramInfoView.class).setFansCountHidden(true);
            CoreManager.getCore(ProgramInfoView.class).setNickNameIconBackgroundHidden(false);
            CoreManager.getCore(ProgramInfoView.class).setNickName(channelController.getCurrentChannelInfo().channelName);
            mUid = 0;
        } else {// 连麦模式
            CoreManager.getCore(ProgramInfoView.class).setNickNameHidden(true);
            CoreManager.getCore(ProgramInfoView.class).setProfileLayoutHidden(false);
            CoreManager.getCore(ProgramInfoView.class).setFansCountHidden(false);
            CoreManager.getCore(ProgramInfoView.class).setNickNameIconBackgroundHidden(true);
            refreshAnchorInfo(null, null);
        }
    }


    /**
     * The placeholder goes through the ProgramInfoView core rather than straight onto the text
     * view. Clearing nameCache lets the next IM or profile nickname take effect.
     */
    public void initMicModeEmptyInfo() {
        MLogger.debug(this, "[initMicModeEmptyInfo]");
        mUid = 0;
        CoreManager.getCore(ProgramInfoView.class).setNickName("主播暂时不在");
        nameCache = "";
        CoreManager.getCore(ProgramInfoView.class).setProfileLayoutHidden(true);
        anchorTagLayout.setVisibility(View.GONE);
    }

    /**
     * A missing channel info or mode counts as MicQueue_Mode.
     */
    private ChannelInfo.ChannelMode getChannelMode() {
        ChannelController channelController = CoreManager.getChannelController();
        if (channelController.getCurrentChannelInfo() != null && channelController.getCurrentChannelInfo().channelMode != null) {
            return channelController.getCurrentChannelInfo().channelMode;
        }
        return ChannelInfo.ChannelMode.MicQueue_Mode;
    }

    /**
     * Requires being in a channel, so before joining this is false even though getChannelMode
     * defaults to mic-queue.
     */
    private boolean isMicQueueMode() {
        return CoreManager.getChannelController().getChannelState() == ChannelState.In_Channel && getChannelMode() == ChannelInfo.ChannelMode.MicQueue_Mode;
    }

    /**
     * Every join progress step resets the nickname to the loading text, as long as the activity is
     * still valid.
     */
    @CoreEvent(clientClass = IChannelLinkClient.class)
    public void onJoinChannelProgress(long sid, long ssid, int i) {
        if (checkActivityValid()) {
            onSetNickName(mContext.getString(R.string.str_default_loading_nick));
        }
    }

    /**
     * Each join failure callback (no channel, error, timeout) clears the anchor display in the
     * same way.
     */
    @CoreEvent(clientClass = IChannelLinkClient.class)
    public void onRequestJoinChannelNoChannel(ChannelInfo info, CoreError error) {
        clearAnchorInfo();
    }

    @CoreEvent(clientClass = IChannelLinkClient.class)
    public void onRequestJoinChannelError(ChannelInfo info, CoreError error) {
        clearAnchorInfo();
    }

    @CoreEvent(clientClass = IChannelLinkClient.class)
    public void onRequestJoinChannelTimeout(ChannelInfo info, CoreError error) {
        clearAnchorInfo();
    }

    /**
     * Empties the nickname and online text and hides the online count and follow icon. mUid and
     * the follow flags keep their values.
     */
    private void clearAnchorInfo() {
        if (nickNameText != null) {
            nickNameText.setText("");
            onlineNumsText.setVisibility(View.GONE);
        }
        if (onlineNumsText != null) {
            onlineNumsText.setText("");
        }
        if (attentionIcon != null) {
            attentionIcon.setVisibility(View.GONE);
        }
    }

    /**
     * Null or empty names are ignored, so the previous text stays. nameCache is not updated here.
     */
    @CoreEvent(clientClass = IProgramInfoClient.class)
    public void onSetNickName(String newNickName) {
        if (nickNameText != null && !StringUtils.isNullOrEmpty(newNickName)) {
            nickNameText.setText(newNickName);
        }
    }

    /**
     * 退出频道处理。
     */
    @CoreEvent(clientClass = IChannelLinkClient.class)
    public void leaveCurrentChannel(ChannelInfo info) {
        // Resets everything tied to the channel just left: anchor uid, caches, online count,
        // follow flags, contribution text, real-love views and logo. View changes need a valid
        // activity, but the flags are reset either way. Any exception is printed and swallowed.
        MLogger.info(this, "leaveChannel init data");

        mUid = 0;
        iconUrlCache = "";
        nameCache = "";
        onlineCount = 0;
        if (onlineNumsText != null) {
            onlineNumsText.setText("...在线");
        }
        try {
            if (checkActivityValid()) {
                isFollowed = false;
                isFollowing = false;
                attentionIcon.setImageResource(R.drawable.bg_live_room_follow);
                attentionIcon.setVisibility(View.GONE);
                if (contributionText != null) {
                    contributionText.setText("");
                }
                if (realLoveLayout != null) {
                    realLoveLayout.removeAllViews();
                }
            }
            isProfileRequested = false;
            isFollowing = false;
            isFollowed = false;

            if (adImage != null) {
                adImage.setImageResource(R.drawable.official_live_room_default_logo);
            }
            CoreManager.getCore(OfficialInfoUi.class).setIcon(null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Re-requests the anchor's profile after rotation, which in turn repeats the follow query and
     * refreshes the icon.
     */
    @Override
    public void onOrientationChanged(boolean isLandScape) {
        isLandscape = isLandScape;
        if (mUid > 0) {
            CoreManager.getCore(ProfileCore.class).requestProfile(mUid);
        }
    }

    /**
     * Cancels a pending follow tip and clears isStarted, so follow results arriving while stopped
     * are ignored.
     */
    @Override
    public void onStop() {
        super.onStop();
        if (getHandler() != null) {
            getHandler().removeCallbacks(followTipsRunnable);
        }
        isStarted = false;
    }

    /**
     * Releases shared state and views. Setting the clickable flag back to false lets the next
     * setupProgramInfo show its header. Clearing the handler also stops the online-count poll.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
// 清除数据
        isFollowing = false;
        isFollowed = false;
        if (programInfoCore != null) {
            programInfoCore.setProfileClickable(false);
            programInfoCore = null;
        }
        channelCore = null;

        mContext = null;

        contributionText = null;
        programInfoText = null;

        contributionListener = null;
        adPicListener = null;

        isFollowed = false;
        isFollowing = false;
        rootView = null;
        followClickListener = null;

        // 重要、主要成员变量清空

        programInfoLayout = null;
        adImage = null;
        attentionIcon = null;
        realLoveLayout = null;
        onlineNumsText = null;
        if (prevAnimManager != null) {
            prevAnimManager.onDestroy();
            prevAnimManager = null;
        }

        dismissFollowTips();
        Handler handler = getHandler();
        if (handler != null) {
            // Passing null removes every pending callback and message, which already covers the
            // specific removals below.
            handler.removeCallbacksAndMessages(null);
            handler.removeCallbacks(followTipsRunnable);
            handler.removeCallbacks(dismissTipsRunnable);
            dismissTipsRunnable = null;
        }

        // Fetched again from CoreManager because programInfoCore was set to null above.
        CoreManager.getCore(ProgramInfoView.class).clearListeners();
    }


    // 弹出关注指引
    private TipPopup tipsPopup;


    // 弹出事件
    private void showFollowTips(final String tips) {

        // Shows a tip under the follow icon. Any tip already showing is closed and its pending
        // auto-dismiss cancelled first, so only one tip exists at a time. The new one closes after
        // 3 s while dismissTipsRunnable is still set, which it is not after onDestroy.
        if (!EmptyUtils.empty(tips) && checkActivityValid()) {

            if (tipsPopup != null && tipsPopup.isShowing()) {
                tipsPopup.dismiss();
                tipsPopup = null;
            }

            if (dismissTipsRunnable != null) {
                getHandler().removeCallbacks(dismissTipsRunnable);
            }


            if (attentionIcon != null) {
                tipsPopup = new TipPopup(getActivity(), tips);
                tipsPopup.setText(tips);
                tipsPopup.showAsDropDown(attentionIcon);
            }

            if (dismissTipsRunnable != null) {
                getHandler().postDelayed(dismissTipsRunnable, 3 * 1000l);
            }
        }
    }

    private void dismissFollowTips() {
        if (tipsPopup != null) {
            if (tipsPopup.isShowing()) {
                tipsPopup.dismiss();
            }
            tipsPopup = null;
        }
    }

    /**
     * Runs one minute after a join. It shows the follow tip only when a top-mic anchor exists who
     * is not the viewer, touch is not blocked, the header is visible and no follow is pending or
     * done.
     */
    private Runnable followTipsRunnable = new Runnable() {
        @Override
        public void run() {
            long topMicId = CoreManager.getChannelController().getCurrentTopMicId();
            long userId = CoreManager.getAuthCore().getUserId();
            if (topMicId > 0 && topMicId != userId) {
                if (CoreManager.getCore(ITouchEnableCore.class) != null && !CoreManager.getCore(ITouchEnableCore.class).isTouchBlocked() && checkActivityValid()
                        && rootView != null && rootView.getVisibility() == View.VISIBLE) {
                    if (!isFollowing && !isFollowed) {// 弹出关注指引
                        showFollowTips(getContext().getResources().getString(R.string.str_follow_tips));
                    }
                }
            }
        }
    };


    private Runnable dismissTipsRunnable = new Runnable() {
        @Override
        public void run() {
            dismissFollowTips();
        }
    };

    /**
     * Schedules the tip only in an official channel. Removing the old callback first makes each
     * new join restart the 60000 ms timer.
     */
    private void scheduleFollowTips() {
        if(CoreManager.getCore(OfficialInfoCore.class) != null
                && CoreManager.getCore(OfficialInfoCore.class).hasOfficialInfo(channelCore.getCurrentChannelInfo().topSid)
                && getHandler() != null){
            getHandler().removeCallbacks(followTipsRunnable);
            getHandler().postDelayed(followTipsRunnable, 1000 * 60);
        }
    }

    /**
     * Shows the channel id with the same topASid-over-topSid rule as initView, then schedules the
     * follow tip.
     */
    @CoreEvent(clientClass = IChannelLinkClient.class)
    public void onJoinChannelSuccess(ChannelInfo channelInfo) {
        if (channelIdText != null && channelInfo != null) {
            channelId = channelInfo.topASid == 0 ? channelInfo.topSid : channelInfo.topASid;
            channelIdText.setText(channelId + "");
            channelIdText.setVisibility(View.VISIBLE);
            liveRoomIdIcon.setVisibility(View.VISIBLE);
        }

        scheduleFollowTips();
    }

    /**
     * In an official channel, the tag row is shown only for the current top-mic uid with at least
     * two tags. For example, tags ["A","B","C"] show A on the left and B on the right and ignore
     * C, while a single tag hides the row. Each shown tag is stored as its view's tag for onClick
     * and reported once as an exposure statistic.
     */
    @CoreEvent(clientClass = IAnchorTagClient.class)
    public void onAnchorLiveLabelResponse(long uid, TagData tagData) {
        long topMicId = CoreManager.getChannelController().getCurrentTopMicId();
        if (CoreManager.getCore(OfficialInfoCore.class).hasOfficialInfo(channelCore.getCurrentChannelInfo().topSid)) {
            MLogger.verbose(OfficialProgramInfoComponent.TAG, "onAnchorLiveLabelResponse official uid =" + uid + "  currentId = " + topMicId);
            if (uid == topMicId && tagData.tags.size() > 1) {
                anchorTagLayout.setVisibility(View.VISIBLE);
                anchorTagLeftText.setText(tagData.tags.get(0));
                anchorTagLeftText.setTag(tagData.tags.get(0));
                anchorTagRightText.setText(tagData.tags.get(1));
                anchorTagRightText.setTag(tagData.tags.get(1));
                CoreFactory.getCore(StatisticApi.class).reportEventExtra(CoreFactory.getCore(IAuthCore.class).getUserId(), "51024", "0001",
                        Uri.encode(
                                tagData.tags.get(0)));
                CoreFactory.getCore(StatisticApi.class).reportEventExtra(CoreFactory.getCore(IAuthCore.class).getUserId(), "51024", "0001",
                        Uri.encode(
                                tagData.tags.get(1)));

            } else {
                anchorTagLayout.setVisibility(View.GONE);
            }
        }

    }
}
