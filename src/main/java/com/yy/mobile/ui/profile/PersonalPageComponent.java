/*
 * Shows one user's profile card: avatar and nickname, signature, location, fan count, counts of
 * gallery photos, replays and short clips, a follow button, and a private-chat entry with an
 * unread badge. onCreate reads the uid and the chat flag from the arguments. onCreateView inflates
 * the layout once and attaches the current click listeners through the public setters. Each
 * onResume calls requestData, which reads cached user data and sends asynchronous core requests.
 * Their answers come back through the @CoreEvent callbacks, which act only when the uid in the
 * answer matches mUid and then update the fields and views. The follow button works through three
 * flags: isFollowing, followRequesting and subscribeRequested, which the follow click sets and
 * onSubscribeResult clears.
 */
package com.yy.mobile.ui.profile;

import android.os.Bundle;
import android.view.InflateException;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.duowan.mobile.entlive.R;
import com.yy.mobile.config.AppConfig;
import com.yy.mobile.image.CircleImageView;
import com.yy.mobile.image.DecodeOptions;
import com.yy.mobile.image.RecycleImageView;
import com.yy.mobile.ui.basicchanneltemplate.component.Component;
import com.yy.mobile.ui.home.FaceColorHelper;
import com.yy.mobile.ui.home.FaceHelperFactory;
import com.yy.mobile.ui.privatechat.uicore.IPrivateChatClient;
import com.yy.mobile.ui.privatechat.uicore.IPrivateChatCore;
import com.yy.mobile.ui.profile.uicore.IProfileBasicBehavior;
import com.yy.mobile.ui.profile.uicore.IProfileBasicClient;
import com.yy.mobile.ui.profile.uicore.ProfileComponent;
import com.yy.mobile.ui.widget.MarqueeLayout;
import com.yy.mobile.ui.widget.MarqueeTextView;
import com.yy.mobile.util.StringUtils;
import com.yy.mobile.util.log.MLogger;
import com.yy.mobile.util.provincecity.ProvinceCityLoader;
import com.yy.mobile.ylink.bridge.CoreApiManager;
import com.yy.mobile.ylink.bridge.coreapi.BaseFragmentApi;
import com.yy.mobile.ylink.bridge.coreapi.ProgramInfoApi;
import com.garvato.core.CoreError;
import com.garvato.core.CoreEvent;
import com.garvato.core.CoreFactory;
import com.garvato.core.CoreManager;
import com.garvato.core.artist.IArtistClient;
import com.garvato.core.artist.IArtistCore;
import com.garvato.core.auth.IAuthCore;
import com.garvato.core.mobilelive.IMobileLiveLinkClient;
import com.garvato.core.mobilelive.MobileLiveCore;
import com.garvato.core.profile.EntUserInfo;
import com.garvato.core.profile.IProfileClient;
import com.garvato.core.profile.ProfileCore;
import com.garvato.core.statistic.StatisticApi;
import com.garvato.core.subscribe.IAttentionFriendClient;
import com.garvato.core.subscribe.IAttentionFriendCore;
import com.garvato.core.subscribe.ISubscribeClient;
import com.garvato.core.user.IUserClient;
import com.garvato.core.user.IUserInfoClient;
import com.garvato.core.user.UserCore;
import com.garvato.core.user.UserInfo;
import com.garvato.core.user.UserStateCore;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 主播个人资料页/个人中心
 */
public class PersonalPageComponent extends Component implements IProfileBasicBehavior {
    /**
     * UID
     */
    public static final String EXTRA_UID = "extra_uid";
    /**
     * 显示私聊按钮
     */
    public static final String SHOW_PRIVATE_CHAT_BTN = "show_private_chat_btn";
    public static final String PAGE_FRAGMENT_TAG = "Personal_Page_Fragment";

    /**
     * Inflated only once and then reused: onCreateView inflates only while this is null, so a
     * second onCreateView returns the same root with its listeners already attached.
     */
    private View rootView = null;

    private View followLayout = null;
    private TextView followText = null;
    private TextView fansNumText = null;
    private TextView signatureText = null;
    private TextView locationText = null;

    private TextView photosText = null;
    private TextView videosText = null;
    private TextView duanpaiText = null;
    private TextView chatText = null;
    private TextView chatTipsText = null;
    private View chatLayout = null;

    private ProgressBar followProgress = null;
    private CircleImageView headImage = null;
    private RecycleImageView authVIcon = null;

    private MarqueeTextView nickText = null;

    /**
     * 贵族爵位图标
     */
    private ViewGroup nobleIconLayout = null;
    /**
     * Null until a cached profile is found in requestData or onRequestProfile delivers one; its
     * userType chooses which follow and fan-count queries requestFollowInfo sends, and the avatar
     * click passes it on, or 0 while it is null.
     */
    private EntUserInfo profileInfo = null;
    private UserInfo userInfo = null;
    /**
     * Whether the viewer already follows mUid. It is set by onQueryBookAnchorBatchResult or by a
     * successful subscribe, and once it is true the follow click only reports its statistic.
     */
    private boolean isFollowing = false;
    /**
     * True while a subscribe started here is pending; updateFollowState shows the progress bar
     * instead of the text while it is set.
     */
    private boolean followRequesting = false;
    /**
     * Starts as true; the arguments or saved state can turn it off. When it is false, onCreateView
     * hides the chat layout and the unread badge is never updated.
     */
    private boolean showPrivateChat = true;

    /**
     * 相册数
     */
    private int galleryCount = 0;
    /**
     * 回放数
     */
    private int replayCount = 0;
    /**
     * 短拍数
     */
    private int qupaiCount = 0;
    /**
     * 粉丝数
     */
    private int fansCount = 0;
    /**
     * Uid of the profile being shown. 0 means none was supplied, and onRequestProfile,
     * onSubscribeResult, onRequestDetailUserInfo and the follow-batch callback refuse to act while
     * it is 0.
     */
    private long mUid = 0;
    /**
     * 是否本人个人资料
     */
    private boolean isSelf = false;
    /**
     * Set only when this card's follow click sends a subscribe, so onSubscribeResult ignores
     * results it did not ask for. The first result seen clears it, whatever uid that result
     * carries.
     */
    private boolean subscribeRequested = false;

    public PersonalPageComponent() {
    }

    /**
     * Stores only the uid, so onCreate falls back to the default of true for showing the
     * private-chat button.
     */
    public static PersonalPageComponent newInstance(long uid) {
        PersonalPageComponent f = new PersonalPageComponent();
        Bundle bundle = new Bundle();
        bundle.putLong(EXTRA_UID, uid);
        f.setArguments(bundle);
        return f;
    }

    /**
     * @param uid             用户UID
     * @param showPrivateChat 显示私聊
     */
    public static PersonalPageComponent newInstance(long uid, boolean showPrivateChat) {
        PersonalPageComponent f = new PersonalPageComponent();
        Bundle bundle = new Bundle();
        bundle.putLong(EXTRA_UID, uid);
        // Read back in onCreate; false makes onCreateView remove the chat click and hide the chat
        // layout.
        bundle.putBoolean(SHOW_PRIVATE_CHAT_BTN, showPrivateChat);
        f.setArguments(bundle);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Cleared on each creation so the first updateFollowState draws the plain followed or
        // unfollowed look rather than the progress bar.
        followRequesting = false;
        // Arguments take precedence, and saved state is read only when no arguments exist. For
        // example, newInstance(42) gives mUid 42 and showPrivateChat true whatever
        // savedInstanceState holds.
        if (getArguments() != null) {
            mUid = getArguments().getLong(EXTRA_UID, mUid);
            showPrivateChat = getArguments().getBoolean(SHOW_PRIVATE_CHAT_BTN, true);
        } else if (savedInstanceState != null) {
            mUid = savedInstanceState.getLong(EXTRA_UID, mUid);
            showPrivateChat = savedInstanceState.getBoolean(SHOW_PRIVATE_CHAT_BTN, true);
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Views are looked up and listeners attached only on the first call; later calls skip this
        // block and only refresh the avatar.
        if (null == rootView) {
            // If inflation fails or memory runs out, the error is logged and the still-null
            // rootView is returned, so no findViewById runs against a layout that was never
            // created.
            try {
                rootView = inflater.inflate(R.layout.fragment_personal_page, container, false);
            } catch (InflateException e) {
                MLogger.error(this, "PersonalPageComponent onCreateView()" + e);
                return rootView;
            } catch (java.lang.OutOfMemoryError e) {
                MLogger.error(this, "PersonalPageComponent onCreateView()" + e);
                return rootView;
            }

            nickText = (MarqueeTextView) rootView.findViewById(R.id.mtv_personal_nick);
            fansNumText = (TextView) rootView.findViewById(R.id.tv_personal_fans_num);
            signatureText = (TextView) rootView.findViewById(R.id.tv_personal_signature);
            locationText = (TextView) rootView.findViewById(R.id.tv_personal_location);

            photosText = (TextView) rootView.findViewById(R.id.tv_personal_photos);
            // Goes through the public setter, so a listener injected before the view existed
            // replaces the default and is now attached; passing the field itself keeps the
            // default.
            setOnClickPhotosListener(photosListener);

            videosText = (TextView) rootView.findViewById(R.id.tv_personal_videos);
            setOnClickReplayListener(replayListener);

            duanpaiText = (TextView) rootView.findViewById(R.id.tv_personal_duanpai);
            setOnClickDuanpaiListener(duanpaiListener);

            chatLayout = rootView.findViewById(R.id.tpersonal_chat_layout);
            chatText = (TextView) rootView.findViewById(R.id.tv_personal_chat);
            setOnClickPrivateListener(privateChatListener);
            chatTipsText = (TextView) rootView.findViewById(R.id.tv_personal_chat_tips);

            headImage = (CircleImageView) rootView.findViewById(R.id.iv_head_image);
            setOnClickHeadIconListener(headIconListener);

            authVIcon = (RecycleImageView) rootView.findViewById(R.id.iv_head_auth_v);
            followText = (TextView) rootView.findViewById(R.id.tv_personal_follow);
            followProgress = (ProgressBar) rootView.findViewById(R.id.pb_following);
            followLayout = rootView.findViewById(R.id.personal_follow_layout);
            // The follow click is attached directly and cannot be replaced from outside, unlike
            // the other click targets.
            followLayout.setOnClickListener(followClickListener);

            nobleIconLayout = (ViewGroup) rootView.findViewById(R.id.header_noble_icon_layout);

            // The chat click is removed as well as the layout hidden; showPrivateChatBtn(true) can
            // restore both later.
            if (!showPrivateChat) {
                chatText.setOnClickListener(null);
                chatLayout.setVisibility(View.GONE);
            }
        }
        // Runs on every onCreateView, including when the root is reused, so the avatar and
        // nickname pick up whatever UserCore has cached at that moment.
        updateUserHeadIcon();
        return rootView;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only the uid is saved. onCreate reads it back only when the component has no arguments.
        outState.putLong(EXTRA_UID, mUid);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Data is fetched again on every resume, so counts, the badge and the follow state are
        // requested afresh after the user returns from a screen opened by one of the click
        // listeners.
        requestData();
    }

    @Override
    public void onDestroy() {
        // Stops the nickname marquee before teardown; this is skipped when inflation failed and no
        // root exists.
        if(rootView != null) {
            ((MarqueeLayout)rootView.findViewById(R.id.personal_marquee_layout)).stopMarquee();
        }
        super.onDestroy();
    }

    /**
     * 拉取个人中心相关数据
     */
    public void requestData() {
        // Both lookups come from cache and either may be null. A null profile causes
        // requestProfile below, and the detailed user info arrives later through
        // onRequestDetailUserInfo.
        userInfo = CoreManager.getCore(UserCore.class).getUserInfo(mUid);
        profileInfo = CoreManager.getCore(ProfileCore.class).getUserInfo(mUid);
        // The unread badge is capped for display: 5 shows "5", 150 shows "99+", and 0 or less
        // hides the badge. UpdateUnReadMessageCount applies the same rule to later pushes.
        if (showPrivateChat && (CoreManager.getCore(IPrivateChatCore.class) != null)) {
            int unreadCount = CoreManager.getCore(IPrivateChatCore.class).getUnreadCountFor(mUid);
            if (chatTipsText != null) {
                if (unreadCount > 0 && unreadCount <= 99) {
                    chatTipsText.setText(String.valueOf(unreadCount));
                    chatTipsText.setVisibility(View.VISIBLE);
                } else if (unreadCount > 99) {
                    chatTipsText.setText("99+");
                    chatTipsText.setVisibility(View.VISIBLE);
                } else {
                    chatTipsText.setVisibility(View.GONE);
                }
            }
        }

        // On the viewer's own profile the follow button is hidden and isSelf is set; isSelf then
        // picks which statistic codes the click listeners report.
        if ((mUid != 0) && (mUid == CoreManager.getAuthCore().getUserId())) {
            isSelf = true;
            followLayout.setVisibility(View.GONE);
        }
        // Without a cached profile, the follow and fan queries wait until onRequestProfile
        // supplies one and calls requestFollowInfo. In both cases userType 1 is passed as
        // isAnchor.
        if (profileInfo == null) {
            CoreManager.getCore(ProfileCore.class).requestProfile(mUid);
        } else {
            requestFollowInfo(profileInfo.userType == 1);
        }
        // These requests answer asynchronously; for example, queryReplayNum comes back through
        // onGetReplayNum.
        CoreManager.getUserCore().setUserVisible(mUid, true);
        CoreManager.getCore(UserStateCore.class).requestBlockList(mUid);
        CoreManager.getCore(MobileLiveCore.class).queryReplayNum(mUid);
        CoreManager.getCore(UserStateCore.class).requestFollowInfo(mUid);
        //请求认证状态
        CoreManager.getCore(ProfileComponent.class).loadAuthIcon(mUid, authVIcon);
    }

    /**
     * 请求粉丝数，和是否关注
     */
    private void requestFollowInfo(boolean isAnchor) {
        MLogger.info(this, "requestFollowInfo isAnchor:" + isAnchor + ", mUid:" + mUid);
        // There are two query paths. For userType 1, follow state comes from queryBookAnchorBatch
        // through onQueryBookAnchorBatchResult, and the fan count from ProfileCore.queryFansNum
        // through onQueryFansNum. Otherwise onBookListUpdate is called with the viewer's uid, and
        // the fan count comes from IArtistCore.queryUserFansNum through onUserFansNumRsp.
        if (isAnchor) {
            CoreManager.getCore(IAttentionFriendCore.class).queryBookAnchorBatch(mUid);
            // 请求粉丝数
            CoreManager.getCore(ProfileCore.class).queryFansNum(mUid);
        } else {
            // One-element list holding only the shown uid, because the call takes a list.
            List<Long> list = new ArrayList<>();
            list.add(mUid);
            CoreManager.getCore(IAttentionFriendCore.class).onBookListUpdate(CoreManager.getAuthCore().getUserId(), list);
            CoreManager.getCore(IArtistCore.class).queryUserFansNum(mUid);// 请求粉丝数
        }
    }

    /**
     * 查询粉丝数 返回
     */
    @CoreEvent(clientClass = IArtistClient.class)
    public void onUserFansNumRsp(int result, long uid, int count) {
        // Accepts only result 0 for the shown uid with a non-negative count; any other answer
        // leaves fansCount unchanged.
        if (0 == result && uid == mUid && count >= 0) {
            fansCount = count;
            updateFansCount();
        }
    }

    @CoreEvent(clientClass = IProfileClient.class)
    public void onQueryFansNum(int result, long anchorId, int count) {
        MLogger.debug(this, "onQueryFansNum result=" + result + ", anchorId=" + anchorId + ",count=" + count);
        // The same acceptance rule as onUserFansNumRsp, for fan counts answered on the userType 1
        // path.
        if (result == 0 && anchorId == mUid && count >= 0) {
            fansCount = count;
            updateFansCount();
        }
    }

    @CoreEvent(clientClass = IAttentionFriendClient.class)
    public void onQueryBookAnchorBatchResult(long anchorUid, Map<Long, Boolean> friendList) {
        MLogger.debug(this, "onQueryBookAnchorBatchResult anchorUid=" + anchorUid + ",friendList=" + friendList);
        // Applies only to a query made for the logged-in viewer. The map is scanned for mUid, and
        // the first match sets isFollowing and redraws the button. If mUid is absent, the follow
        // state stays as it was.
        if (anchorUid == CoreManager.getCore(IAuthCore.class).getUserId() && mUid != 0) {
            Set<Map.Entry<Long, Boolean>> entrySet = friendList.entrySet();
            for (Map.Entry<Long, Boolean> entry : entrySet) {
                if (entry.getKey() == mUid) {
                    isFollowing = entry.getValue();
                    updateFollowState();
                    return;
                }
            }
        }
    }

    /**
     * 更新粉丝数
     */
    private void updateFansCount() {
        // The null check covers calls that arrive before onCreateView or after inflation failed.
        if (fansNumText != null)
            fansNumText.setText(getString(R.string.str_fans_count_format, fansCount));
    }

    /**
     * 更新贵族图标
     */
    private void updateNobleIcon(View nobleIcon) {
        // Any previous icon is removed before the new one is added, so the container holds a
        // single icon; a null icon hides the container instead.
        if (nobleIconLayout != null) {
            if (null != nobleIcon) {
                if (nobleIconLayout.getChildCount() > 0)
                    nobleIconLayout.removeAllViews();
                nobleIconLayout.addView(nobleIcon);
                nobleIconLayout.setVisibility(View.VISIBLE);
            } else {
                nobleIconLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 更新头像
     */
    private void updateUserHeadIcon() {
        // Reads the cache again rather than trusting the field, and does nothing when the user is
        // unknown or the userId is not positive.
        userInfo = CoreManager.getCore(UserCore.class).getUserInfo(mUid);
        if (userInfo != null && userInfo.userId > 0) {
            if (headImage != null) {
                FaceColorHelper.loadFace(userInfo.iconUrl_100_100, userInfo.iconIndex, FaceHelperFactory.FaceType.FriendFace, headImage
                        , DecodeOptions.getDefaultOptions(), R.drawable.default_portrait);
            }
            if (nickText != null) {
                nickText.setText(userInfo.nickName);
            }
        }
    }

    /**
     * 点击头像触发的动作
     */
    private View.OnClickListener headIconListener = new View.OnClickListener() {
        @Override
        public void onClick(final View view) {
            // Opens the profile screen only when ProgramInfoApi is available, then runs
            // dismissListener with the clicked view 500 ms later. The statistic report and the
            // client notification below run even when the API is missing.
            if (CoreApiManager.getInstance() != null && CoreApiManager.getInstance().getApi(ProgramInfoApi.class) != null) {
                CoreApiManager.getInstance().getApi(ProgramInfoApi.class).showProfileActivity(getActivity(),
                        mUid, profileInfo == null ? 0 : profileInfo.userType, false);
                getHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (dismissListener != null) {
                            dismissListener.onClick(view);
                        }
                    }
                }, 500);
            }

            // Only the viewer's own avatar click reports a statistic; clicks on other users'
            // avatars report nothing.
            if (isSelf) {
                CoreFactory.getCore(StatisticApi.class).reportLiveItem(CoreFactory.getCore(IAuthCore.class).getUserId(), "51001", "0033");
            }
            CoreManager.notifyClients(IProfileBasicClient.class, "notifyMicOrderComponentOnClickEvent");
        }
    };

    @Override
    public void setOnClickHeadIconListener(View.OnClickListener onClickListener) {
        // A null argument keeps the current listener but still attaches it again. The avatar and
        // the nickname share the same listener.
        if (onClickListener != null)
            headIconListener = onClickListener;
        if (headImage != null)
            headImage.setOnClickListener(headIconListener);
        if (nickText != null)
            nickText.setOnClickListener(headIconListener);
    }

    /**
     * 跳转到相册界面
     */
    private View.OnClickListener photosListener = new View.OnClickListener() {
        @Override
        public void onClick(final View view) {
            // Uses the same open-then-dismiss pattern as the avatar click, with the gallery screen
            // as target.
            if (CoreApiManager.getInstance() != null && CoreApiManager.getInstance().getApi(ProgramInfoApi.class) != null) {
                CoreApiManager.getInstance().getApi(ProgramInfoApi.class).showUserGalleryActivity(getActivity(), mUid);
                getHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (dismissListener != null) {
                            dismissListener.onClick(view);
                        }

                    }
                }, 500);

            }
            // isSelf chooses which of two statistic code pairs is reported.
            if (isSelf) {
                CoreFactory.getCore(StatisticApi.class).reportLiveItem(CoreFactory.getCore(IAuthCore.class).getUserId(), "51001", "0035");
            } else {
                CoreFactory.getCore(StatisticApi.class).reportLiveItem(CoreFactory.getCore(IAuthCore.class).getUserId(), "51002", "0002");
            }
            CoreManager.notifyClients(IProfileBasicClient.class, "notifyMicOrderComponentOnClickEvent");

        }
    };

    @Override
    public void setOnClickPhotosListener(View.OnClickListener onClickListener) {
        if (onClickListener != null)
            photosListener = onClickListener;
        if (photosText != null)
            photosText.setOnClickListener(photosListener);
    }

    /**
     * 跳转到回放界面
     */
    private View.OnClickListener replayListener = new View.OnClickListener() {
        @Override
        public void onClick(final View view) {
            // Uses the same open-then-dismiss pattern, with the replay screen as target.
            if (CoreApiManager.getInstance() != null && CoreApiManager.getInstance().getApi(ProgramInfoApi.class) != null) {
                CoreApiManager.getInstance().getApi(ProgramInfoApi.class).showUserReplayActivity(getActivity(), mUid);
                getHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (dismissListener != null) {
                            dismissListener.onClick(view);
                        }

                    }
                }, 500);
            }
            if (isSelf) {
                CoreFactory.getCore(StatisticApi.class).reportLiveItem(CoreFactory.getCore(IAuthCore.class).getUserId(), "51001", "0034");
            } else {
                CoreFactory.getCore(StatisticApi.class).reportLiveItem(CoreFactory.getCore(IAuthCore.class).getUserId(), "51002", "0001");
            }
            CoreManager.notifyClients(IProfileBasicClient.class, "notifyMicOrderComponentOnClickEvent");
        }
    };

    @Override
    public void setOnClickReplayListener(View.OnClickListener onClickListener) {
        if (onClickListener != null)
            replayListener = onClickListener;
        if (videosText != null)
            videosText.setOnClickListener(replayListener);
    }

    /**
     * 跳转到短拍界面
     */
    private View.OnClickListener duanpaiListener = new View.OnClickListener() {
        @Override
        public void onClick(final View view) {
            // Uses the same open-then-dismiss pattern, with the short-clip screen as target.
            if (CoreApiManager.getInstance() != null && CoreApiManager.getInstance().getApi(ProgramInfoApi.class) != null) {
                CoreApiManager.getInstance().getApi(ProgramInfoApi.class).showUserDuanpaiActivity(getActivity(), mUid);
                getHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (dismissListener != null) {
                            dismissListener.onClick(view);
                        }

                    }
                }, 500);
            }
            if (isSelf) {
                CoreFactory.getCore(StatisticApi.class).reportLiveItem(CoreFactory.getCore(IAuthCore.class).getUserId(), "51001", "0036");
            } else {
                CoreFactory.getCore(StatisticApi.class).reportLiveItem(CoreFactory.getCore(IAuthCore.class).getUserId(), "51002", "0003");
            }
            CoreManager.notifyClients(IProfileBasicClient.class, "notifyMicOrderComponentOnClickEvent");
        }
    };

    @Override
    public void setOnClickDuanpaiListener(View.OnClickListener onClickListener) {
        if (onClickListener != null)
            duanpaiListener = onClickListener;

        if (duanpaiText != null)
            duanpaiText.setOnClickListener(duanpaiListener);
    }

    /**
     * 跳转私聊界面
     */
    private View.OnClickListener privateChatListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // A logged-in viewer has listeners asked to show the chat screen for mUid. A
            // logged-out viewer with a valid activity gets the login dialog, provided
            // BaseFragmentApi is available.
            if (isLogined()) {
                CoreManager.notifyClients(IProfileBasicClient.class, "showPrivateChatFragment", mUid);
            } else if (checkActivityValid()) {
                if (CoreApiManager.getInstance() != null) {
                    if (CoreApiManager.getInstance().getApi(BaseFragmentApi.class) != null) {
                        CoreApiManager.getInstance().getApi(BaseFragmentApi.class).showLoginDialogWithText(getActivity(), "登录后才能使用该功能");
                    }
                }
            }
            // Unlike the navigation clicks, this dismiss runs at once, not after 500 ms, and it
            // runs whether or not the viewer is logged in.
            if (null != dismissListener) {
                dismissListener.onClick(view);
            }
            if (isSelf) {
                CoreFactory.getCore(StatisticApi.class).reportLiveItem(CoreFactory.getCore(IAuthCore.class).getUserId(), "51001", "0032");
            } else {
                CoreFactory.getCore(StatisticApi.class).reportLiveItem(CoreFactory.getCore(IAuthCore.class).getUserId(), "51002", "0004");
            }
        }
    };

    @Override
    public void setOnClickPrivateListener(View.OnClickListener onClickListener) {
        // Replaces the chat listener only when the argument is non-null; showPrivateChatBtn
        // attaches this same field again when the button is shown.
        if (onClickListener != null)
            privateChatListener = onClickListener;
        if (chatText != null)
            chatText.setOnClickListener(privateChatListener);
    }

    /**
     * Null until setOnDismissListener is called; the navigation and chat listeners check it before
     * each use.
     */
    View.OnClickListener dismissListener;

    /**
     * 设置消失监听
     */
    public void setOnDismissListener(View.OnClickListener onClickListener) {
        // Passing null switches off the dismiss calls made after clicks.
        dismissListener = onClickListener;
    }

    /**
     * 获取个人信息
     */
    @CoreEvent(clientClass = IProfileClient.class)
    public void onRequestProfile(EntUserInfo profileInfo) {
        MLogger.info(this, "onRequestProfile info=" + profileInfo);
        // Stores only a profile for the shown, non-zero uid, then starts the follow and fan
        // queries that requestData put off because no profile was cached.
        if (profileInfo != null && profileInfo.uid == mUid && mUid != 0) {
            this.profileInfo = profileInfo;
            requestFollowInfo(profileInfo.userType == 1);
        }
    }

    /**
     * 添加或取消关注返回
     */
    @CoreEvent(clientClass = ISubscribeClient.class)
    public void onSubscribeResult(long anchorUid, boolean success, String errMsg) {
        MLogger.info(this, "onSubscribeResult anchorUid=" + anchorUid + ",success=" + success);
        // Only a subscribe this card started is handled, and only when the result is for mUid.
        // Success and failure both clear followRequesting before the button is redrawn.
        if (subscribeRequested) {
            subscribeRequested = false;
            if (anchorUid == mUid && mUid != 0) {
                if (success) {
                    isFollowing = true;
                    followRequesting = false;
                    // The fan count is increased locally without asking the server again, so 120
                    // becomes 121.
                    fansCount++;
                    updateFansCount();
                    updateFollowState();
                    toast(R.string.str_subscribe_succed);
                } else {
                    followRequesting = false;
                    updateFollowState();
                    if (!StringUtils.isEmpty(errMsg)) {
                        toast(errMsg);
                    } else {
                        toast(R.string.str_subscribe_failed);
                    }
                }
            }
        }
    }

    /**
     * 相册数获取
     */
    @CoreEvent(clientClass = IUserInfoClient.class)
    public void onGalleryInfoRsp(int result, final long uid, String rightsImage, Map<String, String> contentInfo) {
        // A missing "count" key keeps the previous galleryCount, and a non-numeric value resets it
        // to 0. The display is capped at 99: 150 shows "99+" and 42 shows "42".
        if ((0 == result) && (mUid == uid) && (null != contentInfo)) {
            try {
                if ((contentInfo.containsKey("count"))) {
                    galleryCount = Integer.parseInt(contentInfo.get("count"));
                }
            } catch (NumberFormatException e) {
                galleryCount = 0;
            }

            String text;
            if (galleryCount > 99) {
                text = "相册 " + "99+";
            } else {
                text = "相册 " + String.valueOf(galleryCount);
            }
            if (null != photosText)
                photosText.setText(text);
        }
    }

    /**
     * 回放数目返回
     */
    @CoreEvent(clientClass = IMobileLiveLinkClient.class)
    public void onGetReplayNum(long anchorId, int count) {
        MLogger.info(this, "onGetReplayNum  uid=" + anchorId + ",count=" + count);
        // No result code is checked here; any count for mUid is shown as given, and anything above
        // 99 shows as "99+".
        if (anchorId == mUid) {
            replayCount = count;
            String text;
            if (replayCount > 99) {
                text = "回放 " + "99+";
            } else {
                text = "回放 " + String.valueOf(replayCount);
            }
            if (null != videosText)
                videosText.setText(text);
        }
    }

    /**
     * 短拍数目
     */
    @CoreEvent(clientClass = IUserInfoClient.class)
    public void onQupaiInfoRsp(int result, final long uid, String rigChannelInfo, Map<String, String> contentInfo) {
        MLogger.info(this, "onQupaiInfoRsp result=" + result + ", uid=" + uid + ",url=" + rigChannelInfo + ",contentInfo=" + contentInfo);
        // Follows the same parsing and 99 cap as onGalleryInfoRsp, applied to the short-clip
        // count.
        if ((0 == result) && (mUid == uid) && (null != contentInfo)) {
            try {
                if ((contentInfo.containsKey("count"))) {
                    qupaiCount = Integer.parseInt(contentInfo.get("count"));
                }
            } catch (NumberFormatException e) {
                qupaiCount = 0;
            }

            String text;
            if (qupaiCount > 99) {
                text = "短拍 " + "99+";
            } else {
                text = "短拍 " + String.valueOf(qupaiCount);
            }
            if (null != duanpaiText) {
                duanpaiText.setText(text);
            }
        }
    }

    @CoreEvent(clientClass = IUserClient.class)
    public void onRequestDetailUserInfo(long uid, UserInfo ui, boolean isLocalData, CoreError error) {
        MLogger.info(this, "PersonalPageComponent onRequestDetailUserInfo userId=" + uid + ",isLocalData=" + isLocalData);
        // Ignores answers that carry an error, a null user, another uid, or come while mUid is 0.
        // isLocalData is only logged, so cached answers and fresh ones are treated alike.
        if ((mUid == uid) && (mUid != 0) && ui != null && error == null) {
            userInfo = ui;
            if (nickText != null) {
                // Only female and male set an end icon; any other gender leaves whatever icon the
                // nickname already had.
                if (userInfo.gender == UserInfo.Gender.Female) {
                    nickText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_personal_female, 0);
                } else if (userInfo.gender == UserInfo.Gender.Male) {
                    nickText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_personal_male, 0);
                }
                nickText.setText(userInfo.nickName);
            }

            if (headImage != null) {
                String newUrl = FaceColorHelper.getFaceUrl(userInfo.iconUrl_100_100, userInfo.iconIndex);
                // The face URL is stored in the image tag, so the avatar is loaded again only when
                // the URL changes. updateUserHeadIcon does not set the tag, so the first detailed
                // answer after it always loads.
                if (newUrl != null && !newUrl.equals(headImage.getTag())) {
                    FaceColorHelper.loadFace(userInfo.iconUrl_100_100, userInfo.iconIndex, FaceHelperFactory.FaceType.FriendFace, headImage
                            , DecodeOptions.getDefaultOptions(), R.drawable.default_portrait);
                    headImage.setTag(newUrl);
                }
            }
            // A null or empty signature falls back to the default string.
            if (signatureText != null)
                if (!StringUtils.isNullOrEmpty(userInfo.signature) && userInfo.signature.length() > 0) {
                    signatureText.setText(userInfo.signature);
                } else {
                    signatureText.setText(R.string.str_personal_default_signature);
                }
            // Province and city names are shown only when area is 156 and both indexes are
            // non-negative; otherwise the default location text is shown.
            if (locationText != null)
                if (userInfo.area == 156 && userInfo.province >= 0 && userInfo.city >= 0) {
                    locationText.setText(ProvinceCityLoader.getInstance(getActivity()).getProvinceName(userInfo.province) + " " + ProvinceCityLoader.getInstance(getActivity()).getCityName(userInfo.province, userInfo.city));
                } else {
                    locationText.setText(R.string.str_personal_default_location);
                }
        }
    }

    /**
     * 更新本地关注状态
     */
    private void updateFollowState() {
        // Draws one of three states. On the viewer's own profile the button is hidden. While a
        // request is pending, the progress bar shows and the text is INVISIBLE, so the text keeps
        // its space. Otherwise it applies the followed or unfollowed text, color, left icon,
        // padding and background.
        if (followText != null) {
            if ((mUid != 0) && (mUid == CoreManager.getAuthCore().getUserId()))
                followLayout.setVisibility(View.GONE);
            else if (followRequesting) {
                followProgress.setVisibility(View.VISIBLE);
                followText.setVisibility(View.INVISIBLE);
            } else {
                if (isFollowing) {
                    followProgress.setVisibility(View.GONE);
                    followText.setText(R.string.str_gallery_guanzhu);
                    followText.setTextColor(AppConfig.getInstance().getAppContext().getResources().getColor(R.color.txt_color_unfollow));
                    followText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    followText.setCompoundDrawablePadding(0);
                    followLayout.setBackgroundResource(R.drawable.personal_followed_bkg);
                } else {
                    followProgress.setVisibility(View.GONE);
                    followText.setText(R.string.str_gallery_no_guanzhu);
                    followText.setTextColor(AppConfig.getInstance().getAppContext().getResources().getColor(R.color.txt_color_follow));
                    followText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.living_icon_follow_new, 0, 0, 0);
                    followText.setCompoundDrawablePadding(AppConfig.getInstance().getAppContext().getResources().getDimensionPixelSize(R.dimen.user_info_pop_follow_drawable_padding));
                    followLayout.setBackgroundResource(R.drawable.btn_focus_selector);
                }
                followText.setVisibility(View.VISIBLE);
                followLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * 显示V 表示该用户是认证用户
     */
    @CoreEvent(clientClass = IProfileBasicClient.class)
    public void showAuthVIcon() {
        // Only shows the icon; nothing in this class hides it again.
        if (null != authVIcon) {
            authVIcon.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 显示贵族图标
     */
    @CoreEvent(clientClass = IProfileBasicClient.class)
    public void addNobleIcon(View nobleIcon) {
        // Forwards to updateNobleIcon, where a null view hides the container.
        updateNobleIcon(nobleIcon);
    }

    /**
     * 关注逻辑处理
     */
    private View.OnClickListener followClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // The statistic is reported on every click, including when the viewer already follows
            // and the click does nothing more.
            CoreFactory.getCore(StatisticApi.class).reportLiveItem(CoreFactory.getCore(IAuthCore.class).getUserId(), "51002", "0005");
            if (!isFollowing) {
                if (isLogined()) {
                    // Without a loaded profile no subscribe is sent and the flags stay unset; the
                    // delayed redraw below still runs and just draws the current state again.
                    if (profileInfo != null) {
                        followRequesting = true;
                        subscribeRequested = true;
                        CoreManager.getCore(IAttentionFriendCore.class).subscribe(mUid);
                    }
                    // The redraw is delayed 500 ms through the follow text's handler, so the
                    // progress bar appears only after that delay. If onSubscribeResult has arrived
                    // by then, the final state is drawn instead.
                    followText.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            updateFollowState();
                        }

                    }, 500);
                } else {
                    if ((CoreApiManager.getInstance() != null) && (CoreApiManager.getInstance().getApi(BaseFragmentApi.class) != null)) {
                        CoreApiManager.getInstance().getApi(BaseFragmentApi.class).showLoginDialogWithText(getActivity(), "登录后才能使用该功能");
                    }
                }
            }
        }
    };

    @Override
    public void showPrivateChatBtn(boolean show) {
        // Only chatLayout is null-checked. Showing attaches privateChatListener again and hiding
        // removes the click. showPrivateChat is not changed, so the badge still follows the flag
        // set at creation.
        if (chatLayout != null) {
            chatText.setOnClickListener(show ? privateChatListener : null);
            chatLayout.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * 未读消息
     */
    @CoreEvent(clientClass = IPrivateChatClient.class)
    public void UpdateUnReadMessageCount(int unReadCount) {
        // Uses the same cap as requestData: 1 to 99 are shown as the number, above 99 as "99+",
        // and 0 or less hides the badge. Pushes are ignored when the chat button was turned off at
        // creation.
        if (showPrivateChat) {
            if (null != chatTipsText) {
                if (unReadCount > 0 && unReadCount <= 99) {
                    chatTipsText.setText(String.valueOf(unReadCount));
                    chatTipsText.setVisibility(View.VISIBLE);
                } else if (unReadCount > 99) {
                    chatTipsText.setText("99+");
                    chatTipsText.setVisibility(View.VISIBLE);
                } else {
                    chatTipsText.setVisibility(View.GONE);
                }
            }
        }
    }
}
