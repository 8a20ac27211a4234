/*
 * Shows a user's profile card: avatar, name, signature, guild, room ID, fan count, anchor level,
 * noble badges, true-love medal, star-task medals and extra badge icons. The constructor registers
 * the view with CoreManager and inflates the layout, which callers get through getRootView.
 * updateUser(uid, iconUrl) stores the target in mUid and sends many asynchronous requests. Their
 * answers come back through the @CoreEvent methods, most of which ignore responses for any uid
 * other than mUid. Call enableTrueLove before updateUser if the true-love path is wanted, and call
 * deInit when the card is discarded so the view stops receiving events.
 */
package com.yy.mobile.ui.anchorInfoCard;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.duowan.mobile.entlive.R;
import com.yy.hiidostatis.defs.obj.Property;
import com.yy.mobile.image.CircleImageView;
import com.yy.mobile.image.DecodeOptions;
import com.yy.mobile.image.ImageLoader;
import com.yy.mobile.image.RecycleImageView;
import com.yy.mobile.ui.channelhear.IChannelHeartBaseClient;
import com.yy.mobile.ui.home.FaceHelperFactory;
import com.yy.mobile.ui.startask.TaskEffectRes;
import com.yy.mobile.ui.streamlight.NobleIconResolver;
import com.yy.mobile.ui.truelove.TreasureMedalHelper;
import com.yy.mobile.ui.widget.MarqueeLayout;
import com.yy.mobile.ui.widget.MarqueeTextView;
import com.yy.mobile.util.StringUtils;
import com.yy.mobile.util.log.MLogger;
import com.yy.mobile.ylink.bridge.CoreApiManager;
import com.yy.mobile.ylink.bridge.coreapi.BaseFragmentApi;
import com.yy.mobile.ylink.bridge.coreapi.LoginApi;
import com.yy.mobile.ylink.bridge.coreapi.NavigationUtilApi;
import com.yy.mobile.ylink.bridge.coreapi.ProgramInfoApi;
import com.yy.mobile.yyprotocol.core.Uint32;
import com.yy.social.socialtemplate.SocialTemplate;
import com.garvato.core.CoreError;
import com.garvato.core.CoreEvent;
import com.garvato.core.CoreManager;
import com.garvato.core.artist.IArtistClient;
import com.garvato.core.artist.IArtistCore;
import com.garvato.core.auth.IAuthClient;
import com.garvato.core.auth.IAuthCore;
import com.garvato.core.auth.verify.AuthVerifyService;
import com.garvato.core.auth.verify.IAuthVClient;
import com.garvato.core.basechannel.ChannelController;
import com.garvato.core.basechannel.IChannelLinkClient;
import com.garvato.core.cavalier.ICavalierClient;
import com.garvato.core.cavalier.ICavalierManager;
import com.garvato.core.channel.heart.HeartService;
import com.garvato.core.mobilelive.IMobileLiveLinkClient;
import com.garvato.core.mobilelive.MobileLiveCore;
import com.garvato.core.noble.EntIdentity;
import com.garvato.core.noble.IEntIdentityClient;
import com.garvato.core.noble.NobleInfo;
import com.garvato.core.noble.NobleService;
import com.garvato.core.pluginsconfig.PluginPropertyKey;
import com.garvato.core.pluginsconfig.PluginPropertyStore;
import com.garvato.core.profile.EntUserInfo;
import com.garvato.core.profile.IProfileClient;
import com.garvato.core.profile.ProfileCore;
import com.garvato.core.statistic.StatisticApi;
import com.garvato.core.truelove.ITrueLoveClient;
import com.garvato.core.truelove.TrueLoveData;
import com.garvato.core.truelove.TrueLoveService;
import com.garvato.core.user.IUserClient;
import com.garvato.core.user.UserInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * 主播信息卡片视图
 */
public class UserInfoView extends View {

    /**
     * Static, so every instance shares it. initView overwrites key1 with the current channel's
     * topSid, so each statistics report from any card carries the channel where the most recent
     * card was built.
     */
    public static final Property statProperty = new Property();
    private ChannelController channelCore;
    private CircleImageView headIcon;
    private MarqueeTextView nameText;
    private Button noblePrivilegeButton;
    protected RecycleImageView speakForbidIcon;
    private MarqueeLayout marqueeLayout;
    private TextView signatureText;
    private RecycleImageView anchorCardNobleIcon;
    private TextView roomIdText;
    private TextView guildText;
    private TextView fansNumText;
    private LinearLayout addIconLayout;
    private RecycleImageView startTaskLevelIcon;
    private RecycleImageView startTaskMedalIcon;
    private RecycleImageView comboTaskMedalIcon;

    private View rootView;
    private ViewHolder viewHolder;

    /**
     * Zero means no user. Callbacks compare incoming uids against this value, so it decides which
     * responses the card accepts.
     */
    public long mUid = 0;
    public String iconUrl = "";
    /**
     * Set by onLoginSucceed and cleared by the next onQueryNobleInfoByUids, which then only
     * toggles the privilege button and skips the level update.
     */
    private boolean isLoginPending = false;
    private Context mContext;
    /**
     * Last count shown. setFansNumText keeps it at zero or above, and incrementFansNum and
     * decrementFansNum build on it.
     */
    private int fansNum;
    /**
     * Cached profile of mUid. It stays null until ProfileCore has the profile cached or
     * onRequestProfile delivers it. headClickListener reads userType from it and passes 0 when it
     * is null.
     */
    private EntUserInfo userInfo;

    /**
     * Turned on only by enableTrueLove. It routes noble icons to anchorCardNobleIcon instead of
     * the header noble layout, and it allows the treasure medal to replace the noble layout.
     */
    private boolean isTrueLove = false;

    /**
     * When logged in, builds the star-task web URL from the current top mic, the channel's topSid
     * and subSid, and the viewer's own uid, then opens it in a JS-capable web view. Otherwise it
     * shows the login prompt. The statistic is reported in both cases.
     */
    private OnClickListener starTaskClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if (CoreManager.getAuthCore().isLogined()) {
                String url = EntIdentity.getWebEntryUrl(EntIdentity.WebEntry.star_task_web,
                        CoreManager.getCore(ChannelController.class).getCurrentTopMicId(),
                        CoreManager.getCore(ChannelController.class).getCurrentChannelInfo().topSid,
                        CoreManager.getCore(ChannelController.class).getCurrentChannelInfo().subSid, CoreManager.getAuthCore().getUserId());
                if (CoreApiManager.getInstance().getApi(NavigationUtilApi.class) != null) {
                    CoreApiManager.getInstance().getApi(NavigationUtilApi.class).toJSSupportedWebView((Activity) mContext, url);
                }
            } else {
                if (CoreApiManager.getInstance() != null && CoreApiManager.getInstance().getApi(BaseFragmentApi.class) != null) {
                    CoreApiManager.getInstance().getApi(BaseFragmentApi.class).showLoginDialogWithText((Activity) mContext, "请先登录");
                }
            }
            CoreManager.getCore(StatisticApi.class).reportMapStat(CoreManager.getCore(IAuthCore.class).getUserId(), "51703", "0001", statProperty);
        }
    };

    /**
     * Registers with CoreManager before inflating, so deInit must be called to unregister. An
     * inflation failure is only logged, and rootView then stays null.
     */
    public UserInfoView(Context ctx) {
        super(ctx);
        rootView = null;
        viewHolder = new ViewHolder();
        anchorCardNobleIcon = null;
        // Registration happens before inflation, so deInit is needed even when inflation fails.
        CoreManager.addClient(this);
        mContext = ctx;
        try {
            LayoutInflater inflater = LayoutInflater.from(ctx);
            // The layout is inflated with no parent, so the layout params of its XML root are not
            // applied until the caller adds rootView to a container.
            rootView = inflater.inflate(R.layout.layout_user_info, null);
            initView(rootView);
        } catch (Throwable th) {
            MLogger.error(this, "[UserInfoView] throwable:" + th);
        }
    }

    private void initView(View rootView) {
        statProperty.putString("key1", String.valueOf(CoreManager.getChannelController().getCurrentChannelInfo().topSid));
        headIcon = (CircleImageView) rootView.findViewById(R.id.head);
        nameText = (MarqueeTextView) rootView.findViewById(R.id.nameTxt);
        speakForbidIcon = (RecycleImageView) rootView.findViewById(R.id.speakForbidIv);
        noblePrivilegeButton = (Button) rootView.findViewById(R.id.noble_privilege_layout);
        this.anchorCardNobleIcon = (RecycleImageView) rootView.findViewById(R.id.nobleIv_anchorCardChange);
        viewHolder.medalImage = (RecycleImageView) rootView.findViewById(R.id.medal_image);
        viewHolder.nobleLayout = rootView.findViewById(R.id.noble_layout);
        viewHolder.headerNobleIcon = (RecycleImageView) rootView.findViewById(R.id.header_noble_icon);
        viewHolder.zhuboLevelIcon = (RecycleImageView) rootView.findViewById(R.id.zhubo_lv);
        viewHolder.nobleText = (TextView) rootView.findViewById(R.id.noble_txt);
        this.channelCore = CoreManager.getChannelController();
        this.signatureText = (TextView) rootView.findViewById(R.id.anchor_dynamic_tv);
        this.roomIdText = (TextView) rootView.findViewById(R.id.live_room_id_text);// ID
        this.guildText = (TextView) rootView.findViewById(R.id.user_info_guild);
        this.fansNumText = (TextView) rootView.findViewById(R.id.user_info_fansNum);
        this.startTaskLevelIcon = (RecycleImageView) rootView.findViewById(R.id.start_task_level_icon);
        this.startTaskMedalIcon = (RecycleImageView) rootView.findViewById(R.id.start_task_medal_icon);
        this.comboTaskMedalIcon = (RecycleImageView) rootView.findViewById(R.id.comboTask_medal_icon);
        // Always reports 51010/0009 first. For a logged-in viewer it then reports 0003 (not a
        // noble) or 0004 (already a noble), and opens the recharge entry for nobles or the
        // open-noble entry for everyone else. Viewers who are not logged in get the login prompt
        // instead.
        noblePrivilegeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                CoreManager.getCore(StatisticApi.class).reportMapStat(CoreManager.getCore(IAuthCore.class).getUserId(), "51010", "0009", statProperty);

                if (CoreManager.getAuthCore().isLogined()) {
                    if (!EntIdentity.isCurrentUserNoble()) {
                        CoreManager.getCore(StatisticApi.class).reportMapStat(CoreManager.getCore(IAuthCore.class).getUserId(), "51004", "0003", statProperty);

                    } else {
                        CoreManager.getCore(StatisticApi.class).reportMapStat(CoreManager.getCore(IAuthCore.class).getUserId(), "51004", "0004", statProperty);
                    }

                    String url = EntIdentity.getWebEntryUrl(EntIdentity.isCurrentUserNoble() ? EntIdentity.WebEntry.channelNobleRecharge : EntIdentity.WebEntry.open_noble, channelCore.getCurrentTopMicId(),
                            channelCore.getCurrentChannelInfo().topSid, channelCore.getCurrentChannelInfo().subSid, CoreManager.getAuthCore().getUserId());
                    if(CoreApiManager.getInstance().getApi(NavigationUtilApi.class) != null) {
                        CoreApiManager.getInstance().getApi(NavigationUtilApi.class).toJSSupportedWebView((Activity) mContext, url);
                    }
                } else {
                    if(CoreApiManager.getInstance() != null && CoreApiManager.getInstance().getApi(BaseFragmentApi.class) != null) {
                        CoreApiManager.getInstance().getApi(BaseFragmentApi.class).showLoginDialogWithText((Activity) mContext, "请先登录");
                    }
                }


            }
        });

        // Only setNoblePrivilegeButtonVisible and the login-pending branch of
        // onQueryNobleInfoByUids can show it again.
        noblePrivilegeButton.setVisibility(View.GONE);//默认隐藏贵族按钮
        marqueeLayout = (MarqueeLayout) rootView.findViewById(R.id.layout_marquee);
        addIconLayout = (LinearLayout) rootView.findViewById(R.id.usf_new_add_icon);
    }

    /**
     * The icon follows whether the channel's online uid list contains mUid. onRequestUserChatCtrl
     * can later change it based on disableText.
     */
    public void updateSpeakForbidIcon() {
        if (CoreManager.getChannelController().getOnlineUidList().contains(mUid)) {
            speakForbidIcon.setVisibility(View.VISIBLE);
        } else {
            speakForbidIcon.setVisibility(View.GONE);
        }
    }

    /**
     * mUid is stored before the zero check, so passing 0 leaves the card pointed at no user and
     * later callbacks for real uids are dropped. A cached profile is rendered at once; otherwise
     * requestProfile is sent and onRequestProfile does the same rendering later. The noble request
     * uses command 3, which is the only command onQueryNobleInfoByUids accepts.
     * updateNobleIcon(true) draws whatever noble info is already cached. The gold singer, auth V
     * and recharge task queries are answered through their own callbacks.
     */
    public void updateUser(long uid, String iconUrl) {
        mUid = uid;
        if (uid == 0) {
            return;
        }
        updateSpeakForbidIcon();
        this.iconUrl = iconUrl;
        ImageLoader.getInstance().loadImage(this.iconUrl, headIcon, DecodeOptions.getDefaultOptions(), R.drawable.default_portrait);
        // Answered by onRequestDetailUserInfo, which fills in the name, avatar and signature.
        CoreManager.getUserCore().requestDetailUserInfo(uid, false);
        userInfo = CoreManager.getCore(ProfileCore.class).getUserInfo(uid);
        if (userInfo == null) {
            CoreManager.getCore(ProfileCore.class).requestProfile(uid);
        } else {
            /** 主播信息数据渲染 **/
            updateGuildAndRoomText();
            /** 请求主播粉丝数 **/
            requestProfileInfo(userInfo.userType == 1);

            // This level-icon block is the same as the one in onRequestProfile. Keep the two in
            // step when changing either.
            if (userInfo.anthorLv > 0)//set zhuboLevel
            {
                viewHolder.zhuboLevelIcon.setImageResource(AnchorLevelIcons.getEaLevelIcon(userInfo.anthorLv));
                viewHolder.zhuboLevelIcon.setVisibility(View.VISIBLE);
            } else {
                viewHolder.zhuboLevelIcon.setVisibility(View.GONE);
            }
        }
        List<Uint32> uidList = new ArrayList<Uint32>();
        uidList.add(new Uint32(uid));

        //获取贵族等级
        CoreManager.getCore(NobleService.class).requestNobleInfos(CoreManager.getAuthCore().getUserId(), uidList, 3);
        CoreManager.getCore(HeartService.class).queryUserInfo(uid);

        updateNobleIcon(true);
        CoreManager.getChannelController().unmuteUser(mUid);
        CoreManager.getCore(MobileLiveCore.class).queryIsGoldSinger(this.mUid);
        CoreManager.getCore(AuthVerifyService.class).queryAuthV(mUid, null);
        CoreManager.getCore(ICavalierManager.class).requestRechargeTask(mUid);
    }

    /**
     * The guild line reads "公会：" plus signCh and is hidden when signCh is null or empty. Nothing
     * happens while userInfo is null.
     */
    private void updateGuildAndRoomText() {
        // 公会
        if (userInfo != null) {
            if (guildText != null) {
                if (null != userInfo.signCh && !userInfo.signCh.isEmpty()) {
                    guildText.setText("公会：" + userInfo.signCh);
                    guildText.setVisibility(VISIBLE);
                } else {
                    guildText.setVisibility(View.GONE);
                }
            }
            // ID
            if (roomIdText != null) {
                // For userType 1 the ID falls back in this order: roomId, roomIdLong, topId,
                // subId. The first positive value wins. For example, roomId 0, roomIdLong 0 and
                // topId 12345 give "ID：12345". If none is positive, or the user is not type 1, the
                // text is left untouched and requestChannelIdByUid is called instead.
                if (userInfo.userType == 1) {
                    if (userInfo.roomId > 0) {
                        roomIdText.setText("ID：" + String.valueOf(userInfo.roomId));
                        roomIdText.setVisibility(VISIBLE);
                    } else if (userInfo.roomIdLong > 0) {
                        roomIdText.setText("ID：" + String.valueOf(userInfo.roomIdLong));
                        roomIdText.setVisibility(VISIBLE);
                    } else if (userInfo.topId > 0) {
                        roomIdText.setText("ID：" + String.valueOf(userInfo.topId));
                        roomIdText.setVisibility(VISIBLE);
                    } else if (userInfo.subId > 0) {
                        roomIdText.setText("ID：" + String.valueOf(userInfo.subId));
                        roomIdText.setVisibility(VISIBLE);
                    } else {
                        // The answer goes to onGetChannelIdByUidRsp, which shows the returned
                        // topSid or hides the ID line on failure.
                        CoreManager.getCore(MobileLiveCore.class).requestChannelIdByUid(mUid);
                    }
                } else {
                    CoreManager.getCore(MobileLiveCore.class).requestChannelIdByUid(mUid);
                }
            }
        }
    }

    /**
     * 请求用户信息
     *
     * @param isAnchor
     */
    private void requestProfileInfo(boolean isAnchor) {
        // Anchors (userType 1) are queried through ProfileCore and answered by onQueryFansNum.
        // Other users are queried through IArtistCore and answered by onUserFansNumRsp. Both
        // answers end in setFansNumText.
        MLogger.info(this, "requestFollowInfo isAnchor:" + isAnchor + ", mUid:" + mUid);
        if (isAnchor) {
            CoreManager.getCore(ProfileCore.class).queryFansNum(mUid);
        } else {
            CoreManager.getCore(IArtistCore.class).queryUserFansNum(mUid);
        }
    }

    /**
     * Accepts only the profile of mUid. It caches the profile, then repeats the fan request, the
     * guild and ID text, and the level icon exactly as updateUser does for a cached profile.
     */
    @CoreEvent(clientClass = IProfileClient.class)
    public void onRequestProfile(EntUserInfo userInfo) {
        if (userInfo == null) {
            return;
        }

        if (userInfo.uid == mUid) {
            this.userInfo = userInfo;

            /** 请求主播粉丝数 **/
            requestProfileInfo(this.userInfo.userType == 1);

            updateGuildAndRoomText();

            if (viewHolder.zhuboLevelIcon != null) {
                if (this.userInfo.anthorLv > 0) {
                    viewHolder.zhuboLevelIcon.setImageResource(
                            AnchorLevelIcons.getEaLevelIcon(this.userInfo.anthorLv));
                    viewHolder.zhuboLevelIcon.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.zhuboLevelIcon.setVisibility(View.GONE);
                }
            }

            // A live anchor's star-task area is hidden. onCavalierOtherInfo returns early under
            // the same condition, so the area does not reappear.
            if (userInfo.isLiving == 1 && this.userInfo.userType == 1 && rootView != null) {
                View view = rootView.findViewById(R.id.startask_icon_rl);
                view.setVisibility(View.GONE);
            }
        }
    }

    /**
     * The display name follows the plugin property UserInfoCardUseReserve, which defaults to true.
     * When it is true, reserve1 wins unless it is null or empty, for example reserve1 "" and
     * nickName "abc" give "abc". When it is false, nickName is used, or "" if nickName is empty.
     */
    @CoreEvent(clientClass = IUserClient.class)
    public void onRequestDetailUserInfo(long uid, UserInfo userInfo, boolean isUserInfoExsit, CoreError error) {
        if (mUid != uid) {
            return;
        }

        if (userInfo == null) {
            return;
        }
        boolean useReserve = (Boolean) CoreManager.getCore(PluginPropertyStore.class).getProperty(PluginPropertyKey.UserInfoCardUseReserve.getKey(), true);

        if (nameText != null) {
            if (useReserve) {
                nameText.setText((StringUtils.isNullOrEmpty(userInfo.reserve1)) ? userInfo.nickName : userInfo.reserve1);
            } else {
                nameText.setText((StringUtils.isNullOrEmpty(userInfo.nickName)) ? "" : userInfo.nickName);
            }
        }
        // The generic iconUrl is used only when the 100x100 URL is empty and iconIndex is 0. In
        // every other case the 100x100 URL is passed.
        if (userInfo.iconUrl_100_100.equals("") && userInfo.iconIndex == 0) {
            FaceHelperFactory.loadFace(userInfo.iconUrl, userInfo.iconIndex, FaceHelperFactory.FaceType.FriendFace, headIcon,
                    DecodeOptions.getDefaultOptions(), R.drawable.default_portrait);
        } else {
            FaceHelperFactory.loadFace(userInfo.iconUrl_100_100, userInfo.iconIndex, FaceHelperFactory.FaceType.FriendFace, headIcon,
                    DecodeOptions.getDefaultOptions(), R.drawable.default_portrait);
        }

        // A null or empty signature shows a fixed placeholder text instead.
        if (userInfo.signature == null || userInfo.signature.equals("")) {
            signatureText.setText("这家伙很懒，什么也没留下来！");
        } else {
            signatureText.setText(userInfo.signature);
        }
    }

    /**
     * Returns the inflated card layout, not the hierarchy this View sits in, and null if inflation
     * failed. Callers attach this result to their container.
     */
    @Override
    public View getRootView() {
        return rootView;
    }

    /**
     * Reads the NobleInfo cached for mUid. When both level and actNobleType are positive, level
     * decides the icon. For example, level 0 with actNobleType 7 loads the size-120 icon for 7.
     * When both are 0, nothing is hidden, so earlier badges stay on screen.
     */
    private void updateNobleIcon(boolean isFirst) {
        // 貴族身份 Start
        NobleInfo nobleInfo = CoreManager.getCore(NobleService.class).getNobleInfo(mUid);
        int actNobleType = 0;
        int level = 0;
        if (nobleInfo != null) {
            level = nobleInfo.level;
            actNobleType = nobleInfo.actNobleType;
            viewHolder.actNobleType = nobleInfo.actNobleType;
        }

        // This runs on each call. Because updateUser and onQueryNobleInfoByUids both call here,
        // true love can be started more than once per user while logged in.
        if (isTrueLove) {
            if (CoreApiManager.getInstance().getApi(LoginApi.class) != null && CoreApiManager.getInstance().getApi(LoginApi.class).isLogined())
                CoreManager.getCore(TrueLoveService.class).startTrueLove(mUid);
        }

        viewHolder.nobleLevel = level;

        if (viewHolder.nobleLevel > 0 || actNobleType > 0) {
            if (isTrueLove) {
                // In true-love mode the badge goes to anchorCardNobleIcon and nobleLayout is left
                // untouched.
                anchorCardNobleIcon.setVisibility(View.VISIBLE);
                if (viewHolder.nobleLevel > 0) {
                    ImageLoader.getInstance().loadImage(NobleIconResolver.getNobleIconForSize(viewHolder.nobleLevel, 120), anchorCardNobleIcon, DecodeOptions.getDefaultOptions());
                } else if (actNobleType > 0) {
                    ImageLoader.getInstance().loadImage(NobleIconResolver.getNobleIconForSize(actNobleType, 120), anchorCardNobleIcon, DecodeOptions.getDefaultOptions());
                }
            } else {
                if (viewHolder.nobleLevel > 0) {
                    ImageLoader.getInstance().loadImage(NobleIconResolver.getNobleIconForSize(viewHolder.nobleLevel, 120), viewHolder.headerNobleIcon, DecodeOptions.getDefaultOptions());
                } else if (actNobleType > 0) {
                    ImageLoader.getInstance().loadImage(NobleIconResolver.getNobleIconForSize(actNobleType, 120), viewHolder.headerNobleIcon, DecodeOptions.getDefaultOptions());
                }
                viewHolder.nobleLayout.setVisibility(View.VISIBLE);
            }
        }
        // 貴族身份 End
    }

    /**
     * 获取贵族身份回调
     */
    @CoreEvent(clientClass = IEntIdentityClient.class)
    public void onQueryNobleInfoByUids(long result, int noblecmd, List<Map<String, String>> noblelist) {
        // The first response after onLoginSucceed is taken here whatever its uid or command. It
        // only shows the privilege button for a non-noble viewer outside social business. In every
        // other case, only a successful command-3 reply whose first entry is mUid is used.
        if(isLoginPending) {
            isLoginPending = false;
            if(!EntIdentity.isCurrentUserNoble() && !SocialTemplate.isSocialBusiness()){
                noblePrivilegeButton.setVisibility(VISIBLE);
            }else {
                noblePrivilegeButton.setVisibility(GONE);
            }
            return;
        } else {
            MLogger.debug(this, "result======" + result + "optType=====" + noblecmd + "list.size=====" + (noblelist == null ? 0 : noblelist.size()));
            // 更新等级
            if (result == 0
                    && noblelist != null
                    && noblelist.size() > 0
                    && noblecmd == 3
                    && StringUtils.safeParseLong(noblelist.get(0).get("uid")) == this.mUid) {

                Map<String, String> map = noblelist.get(0);
                String honorLevelStr = map.get("honourLevel");
                MLogger.debug(this, "==honorLevel==" + honorLevelStr + "==uid==" + noblelist.get(0).get("uid"));
                if (!isTrueLove) {
                	// An actNobleType of "7" overrides the honour level text with a fixed label.
                	// The label is not written in true-love mode.
                	if(noblelist.get(0).get("actNobleType") != null && noblelist.get(0).get("actNobleType").equals("7")){
	                    viewHolder.nobleText.setText("活动勋爵");
                	}else{
                		viewHolder.nobleText.setText(honorLevelStr);
                	}
                }
                // Redraws the badge from the NobleService cache instead of from this reply's map.
                updateNobleIcon(false);


            }
        }

    }


    /**
     * The answer to HeartService.queryUserInfo arrives here, but nothing on the card uses it.
     */
    @CoreEvent(clientClass = IChannelHeartBaseClient.class)
    public void onQueryUserInfoSucceed(long uid, int fansNum, int walk, int cost, int isAttention, int isFamilyMember,int isFamousAnchor) {

    }

    /**
     * The button is shown only when all of these hold: visible is true, the app is not in social
     * business, the NoblePrivilegeLayout plugin property is true (its default), the viewer is not
     * a noble, and the viewer is not live broadcasting. Nobles get the renew text but the button
     * stays hidden.
     */
    public void setNoblePrivilegeButtonVisible(boolean visible) {
        boolean noblePrivilegeLayout = (Boolean) CoreManager.getCore(PluginPropertyStore.class).getProperty(PluginPropertyKey.NoblePrivilegeLayout.getKey(), true);

        if (visible && !SocialTemplate.isSocialBusiness() && noblePrivilegeLayout) {
            if (EntIdentity.isCurrentUserNoble()) {
                noblePrivilegeButton.setText("续费贵族");
                noblePrivilegeButton.setVisibility(View.GONE);
            } else {
                noblePrivilegeButton.setText("开通贵族");

                noblePrivilegeButton.setVisibility(View.VISIBLE);
                if (CoreManager.getCore(MobileLiveCore.class).isLiveBroadcasting()) {
                    noblePrivilegeButton.setVisibility(View.GONE);
                }
            }
        } else {
            noblePrivilegeButton.setVisibility(View.GONE);
        }
    }

    public void setZhuboLevelVisible(boolean visible) {
        if (visible)
            viewHolder.zhuboLevelIcon.setVisibility(VISIBLE);
        else
            viewHolder.zhuboLevelIcon.setVisibility(GONE);
    }

    public void setAnchorCardVisible(boolean visible) {

    }

    /**
     * Opens the profile of mUid. The last argument is true while the viewer is live broadcasting,
     * and the statistic is reported only when they are not.
     */
    private OnClickListener headClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if (!CoreManager.getCore(MobileLiveCore.class).isLiveBroadcasting()) {

                CoreManager.getCore(StatisticApi.class).reportLiveTab(CoreManager.getCore(IAuthCore.class).getUserId(), "51001", "0044");

                if(CoreApiManager.getInstance() != null && CoreApiManager.getInstance().getApi(ProgramInfoApi.class) != null) {
                    CoreApiManager.getInstance().getApi(ProgramInfoApi.class).showProfileActivity(mContext, mUid, userInfo == null ? 0 : userInfo.userType, false);
                }
            } else {
                if(CoreApiManager.getInstance() != null && CoreApiManager.getInstance().getApi(ProgramInfoApi.class) != null) {
                    CoreApiManager.getInstance().getApi(ProgramInfoApi.class).showProfileActivity(mContext, mUid, userInfo == null ? 0 : userInfo.userType, true);
                }
            }
        }
    };

    /**
     * A null listener keeps the current one, which is the default head listener. In this class
     * headIcon gets a click listener only here, so taps do nothing until this is called.
     */
    public void setOnClickHeadIconListener(OnClickListener listener) {
        if (listener != null) {
            this.headClickListener = listener;
        }
        if (headIcon != null) {
            headIcon.setOnClickListener(headClickListener);
        }
    }

    /**
     * Unregisters from CoreManager so no more core events reach the view. It also stops the
     * marquee.
     */
    public void deInit() {
        CoreManager.removeClient(this);
        if (marqueeLayout != null)
            marqueeLayout.stopMarquee();
    }

    /**
     * Holds the noble, level and medal widgets. nobleLevel stays -1 until updateNobleIcon first
     * runs.
     */
    public class ViewHolder {
        private int nobleLevel = -1;
        private int actNobleType = 0;
        private RecycleImageView headerNobleIcon;
        private RecycleImageView zhuboLevelIcon;
        private TextView nobleText;
        private View nobleLayout;
        private RecycleImageView medalImage;
    }

    public interface UidCallback {
        void onUidSelected(long uid);
    }

    /**
     * Sets the pending flag so the next noble reply is used only to refresh the privilege button
     * for the viewer who just logged in.
     */
    @CoreEvent(clientClass = IAuthClient.class)
    public void onLoginSucceed(long uid) {
        isLoginPending = true;
        List<Uint32> uidList = new ArrayList<Uint32>();
        uidList.add(new Uint32(uid));

        //获取贵族等级
        CoreManager.getCore(NobleService.class).requestNobleInfos(CoreManager.getAuthCore().getUserId(), uidList, 3);
    }

    @CoreEvent(clientClass = IChannelLinkClient.class)
    public void onRequestUserChatCtrl(long topSid, long subSid, long targetUid, boolean disableText, boolean disableVoice) {
        MLogger.debug(this, "onRequestUserChatCtrl [disableText=" + disableText + ", disableVoice=" + disableVoice + "]");

        // Acts only for the current channel's topSid and subSid and for mUid. disableText alone
        // drives the icon, and disableVoice is only logged.
        if (topSid == channelCore.getCurrentChannelInfo().topSid && subSid == channelCore.getCurrentChannelInfo().subSid
                && targetUid == mUid && speakForbidIcon != null) {
            if (disableText) {
                speakForbidIcon.setVisibility(View.VISIBLE);
            } else {
                speakForbidIcon.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 添加view，icon等到主播信息卡片
     *
     * @param view  待添加的view
     * @param index view位置，为0时添加到最左侧
     * @param tag   view的标签
     */
    public void addUserInfoView(View view, int index, String tag) {
        // The view is tagged, taken out of any former parent and given 5-pixel horizontal padding.
        // Index 0 always inserts at the far left with no tag check. Any other index appends only
        // when no child already has the same tag, so a repeated "auth_orange" is dropped while a
        // repeated "gold" adds a second icon.
        MLogger.debug(this, "[addUserInfoView],view==" + view);
        if (view == null || addIconLayout == null) {
            return;
        }
        view.setTag(tag);
        if (view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        view.setPadding(5, 0, 5, 0);
        if (index == 0) {
            addIconLayout.addView(view, 0);
        } else {
            insertUserInfoView(tag, view);
        }
        addIconLayout.setVisibility(View.VISIBLE);
    }

    /**
     * The duplicate check compares the tags of the existing children with equals. A child with a
     * null tag never matches.
     */
    private void insertUserInfoView(String str, View view) {
        int childCount = addIconLayout.getChildCount();
        if (childCount == 0) {
            addIconLayout.addView(view);
            return;
        }
        for (int i = 0; i < childCount; i++) {
            Object childTag = addIconLayout.getChildAt(i).getTag();
            if (childTag != null && childTag.equals(str)) {
                return;
            }
        }
        addIconLayout.addView(view);
    }

    public void incrementFansNum() {
        fansNum++;
        setFansNumText(fansNum);
    }

    public void decrementFansNum() {
        // Going below zero is absorbed by setFansNumText, which clamps the count to 0.
        fansNum--;
        setFansNumText(fansNum);
    }

    /**
     * Negative values become 0 and also replace the stored count. Below 10000 the count is shown
     * as is, for example 9999 gives "粉丝：9999". From 10000 up it is divided by 10000 and shown with
     * one decimal and "万", for example 12345 gives "粉丝：1.2万". The default locale decides the
     * decimal separator.
     */
    public void setFansNumText(int fansNum) {
        fansNum = (fansNum < 0) ? 0 : fansNum;

        this.fansNum = fansNum;

        String fansNumber;
        if (this.fansNum < 10000) {
            fansNumber = "粉丝：" + String.valueOf(this.fansNum);
        } else {
            fansNumber = "粉丝：" + new StringBuilder().append(String.format(Locale.getDefault(), "%.1f", (this.fansNum / 10000.0))).append("万");
        }

        if (this.fansNumText != null)
            this.fansNumText.setText(fansNumber);
    }

    /***
     * 主播粉丝数回调
     *
     * @param result
     * @param uid
     * @param fansNum
     */
    @CoreEvent(clientClass = IArtistClient.class)
    public void onUserFansNumRsp(int result, long uid, int fansNum) {
        // Only successful answers for mUid update the count.
        if (result == 0 && uid == this.mUid) {
            setFansNumText(fansNum);
        }
    }

    /***
     * 用户粉丝数回调
     *
     * @param result
     * @param uid
     * @param fansNum
     */
    @CoreEvent(clientClass = IProfileClient.class)
    public void onQueryFansNum(int result, long uid, int fansNum) {
        if (result == 0 && uid == this.mUid) {
            setFansNumText(fansNum);
        }
    }

    @CoreEvent(clientClass = IMobileLiveLinkClient.class)
    public void onGetChannelIdByUidRsp(int result, long topSid) {
        // This answer has no uid, so any successful reply sets the ID line to its topSid, and a
        // failed reply hides it.
        if (roomIdText != null) {
            if (result == 0) {
                roomIdText.setText("ID：" + String.valueOf(topSid));
                roomIdText.setVisibility(VISIBLE);
            } else {
                roomIdText.setVisibility(View.GONE);
            }
        }
    }

    @CoreEvent(clientClass = IMobileLiveLinkClient.class)
    public void onPQuerySingerIsGoldSingerRsp(int result, long uid, int isGoldSinger) {
        // A confirmed gold singer gets an icon at the far left, tagged "gold".
        if (result == 0 && this.mUid == uid) {
            if (isGoldSinger == 1) {
                if (mContext != null) {
                    RecycleImageView iv = new RecycleImageView(mContext);
                    ImageLoader.getInstance().loadResImage(R.drawable.icon_gold_singer, iv, DecodeOptions.getFullSizeRgb565Options());
                    addUserInfoView(iv, 0, "gold");
                }
            }
        }
    }

    @CoreEvent(clientClass = IAuthVClient.class)
    public void onGetAuthVList(int result, HashMap<Long, Uint32> uidAuthVMap, java.util.Map<String, String> ext) {
        // Status 1 adds the orange badge and status 2 adds the blue badge. Other values add
        // nothing. Index -1 routes both through the tag check, so a repeated response does not
        // duplicate the badge.
        if (result == 0) {
            if (uidAuthVMap != null && uidAuthVMap.size() > 0) {
                if (uidAuthVMap.containsKey(this.mUid)) {
                    if (uidAuthVMap.get(this.mUid).intValue() == 1) {
                        RecycleImageView iv = new RecycleImageView(mContext);
                        ImageLoader.getInstance().loadResImage(R.drawable.common_portrait_auth_v_1_noring, iv, DecodeOptions.getFullSizeRgb565Options());
                        addUserInfoView(iv, -1, "auth_orange");
                    } else if (uidAuthVMap.get(this.mUid).intValue() == 2) {
                        RecycleImageView iv = new RecycleImageView(mContext);
                        ImageLoader.getInstance().loadResImage(R.drawable.common_portrait_auth_v_10_noring, iv, DecodeOptions.getFullSizeRgb565Options());
                        addUserInfoView(iv, -1, "auth_blue");
                    }
                }
            }
        }

    }

    /**
     * Must come before updateUser to affect that call's noble icon and its startTrueLove request.
     */
    public void enableTrueLove() {
        isTrueLove = true;
    }

    /**
     * When ext carries an anchorid, the card is reloaded for that anchor through updateUser, which
     * resends every request. The medal replaces the noble layout only in true-love mode with
     * current medal info, when both roomid and bglevel parse above 0 and a resource exists. For
     * example, bglevel "3" and roomid "100" load the resource for 3.
     */
    @CoreEvent(clientClass = ITrueLoveClient.class)
    public void onQueryLumMaiPushRsp(Uint32 result, long uid, long userId, java.util.Map<String, String> ext) {
        String bgLevel = "";
        String roomid = "";
        if (ext != null && ext.size() > 0) {
            bgLevel = ext.get("bglevel");
            roomid = ext.get("roomid");

            if (ext.get("anchorid") != null)
                updateUser(StringUtils.safeParseLong(ext.get("anchorid")), "");
        }
        if (isTrueLove
                && TreasureMedalHelper.getCurrentMedalInfo() != null
                && !TextUtils.isEmpty(roomid) && !TextUtils.isEmpty(bgLevel)
                && StringUtils.safeParseInt(roomid) > 0
                && StringUtils.safeParseInt(bgLevel) > 0) {

            int resId = TreasureMedalHelper.getInstance().getTreasureBigIconRes(StringUtils.safeParseInt(bgLevel));

            if (resId > 0) {
                viewHolder.nobleLayout.setVisibility(View.GONE);
                viewHolder.medalImage.setVisibility(View.VISIBLE);
                ImageLoader.getInstance().loadResImage(resId, viewHolder.medalImage, DecodeOptions.getDefaultOptions());
            }

        }

    }

    @CoreEvent(clientClass = ITrueLoveClient.class)
    public void onQueryMobPushRsp(long lookUpUid, long userId, java.util.Map<String, String> ext) {
        MLogger.debug(this, "wwd [onQueryMobPushRsp],extendInfo=" + ext + "uid=" + lookUpUid + "anchorid=" + userId);
        // Only pushes about the anchor now on the card are applied.
        if (mUid == userId) {
            setTLoveIcon(ext);
        }
    }

    @CoreEvent(clientClass = ITrueLoveClient.class)
    public void onAllTloveAnchor(Uint32 result, long uid, java.util.Map<Uint32, TrueLoveData.AnchorInfo> mAchorList, java.util.Map<String, String> extendInfo) {
        MLogger.debug(this, "wwd onAllTloveAnchor,result=" + result.intValue() + ",uid=" + uid + ",mAchorList=" + mAchorList.size() + ",extendInfo=" + extendInfo);
        // This callback has no uid filter, so its extendInfo is applied to whichever user the card
        // shows.
        setTLoveIcon(extendInfo);
    }


    /**
     * Unlike onQueryLumMaiPushRsp, no roomid check is made here. The noble layout becomes
     * INVISIBLE, so it keeps its space, and it is hidden even when no medal resource is found.
     */
    private void setTLoveIcon(java.util.Map<String, String> map) {
        if (map != null && map.size() > 0) {
            if (map == null) {
                return;
            }

            String mBgLevel = map.get("bglevel");

            if (isTrueLove && TreasureMedalHelper.getCurrentMedalInfo() != null) {
                int resId = TreasureMedalHelper.getInstance().getTreasureBigIconRes(StringUtils.safeParseInt(mBgLevel));
                if (resId > 0) {
                    viewHolder.medalImage.setVisibility(View.VISIBLE);
                    ImageLoader.getInstance().loadResImage(resId, viewHolder.medalImage, DecodeOptions.getDefaultOptions());
                }

                viewHolder.nobleLayout.setVisibility(View.INVISIBLE);
            }
        }
    }


    @CoreEvent(clientClass = ICavalierClient.class)
    public void onCavalierOtherInfo(long errorType, int level, int gameID, int combo) {
        // combo is used directly as the index into FLIGHT_ICONS. The combo medal is updated before
        // any other check, so it is shown even for a live anchor.
        if (combo > 0) {
            comboTaskMedalIcon.setVisibility(View.VISIBLE);
            comboTaskMedalIcon.setBackgroundResource(TaskEffectRes.FLIGHT_ICONS[combo]);
        } else {
            comboTaskMedalIcon.setVisibility(View.GONE);
        }
        // Levels below 9 leave the star-task area as it is. This callback has no uid filter.
        if (level < 9) {
            return;
        }

        if (userInfo != null && userInfo.isLiving == 1 && userInfo.userType == 1) {
            return;
        }

        if (rootView == null || startTaskLevelIcon == null) {
            return;
        }

        View startTask = rootView.findViewById(R.id.startask_icon_rl);
        startTask.setVisibility(View.VISIBLE);
        // Every level from 9 up shows the same two drawables. For example, level 12 looks the same
        // as level 9.
        startTaskLevelIcon.setImageResource(R.drawable.mission_medal_no9);
        startTaskMedalIcon.setImageResource(R.drawable.mission_medal03);
    }

}
