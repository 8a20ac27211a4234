/*
 * Builds and drives a user profile page: a header with avatar, a blurred or identity-based
 * background, nickname, signature, age, hometown, distance, common relations, photo grid and live
 * status, then a follow, sign and message bottom bar and a tabbed pager of child fragments.
 * onViewCreated reads the profile uid from arguments or saved state, builds every view through
 * initView, and fires requests at many core services. The results come back through @CoreEvent
 * callbacks, and most of them drop data for any uid other than anchorUid before writing into the
 * views kept in ViewHolder. Relationship flags such as isFollowed, fansCount, isInBlackList and
 * isFriend are changed by those callbacks, sometimes ahead of the server, and are then read by
 * click handlers and the "more" dialog. The fragment also answers the enclosing
 * NewCustomScrollView's touch queries, reporting where the tab strip sits and whether the current
 * tab page is scrolled to its top.
 */
package com.yy.mobile.ui.profile.anchor;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FixedFragmentStatePagerAdapter;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.duowan.mobile.R;
import com.im.protocol.base.Messages;
import com.yy.hiidostatis.defs.obj.Property;
import com.yy.mobile.http.DefaultRequestParams;
import com.yy.mobile.image.BitmapTransformer;
import com.yy.mobile.image.CircleImageView;
import com.yy.mobile.image.DecodeOptions;
import com.yy.mobile.image.ImageLoader;
import com.yy.mobile.image.ImageRequest;
import com.yy.mobile.image.RecycleImageView;
import com.yy.mobile.stackblur.NativeBlurProcess;
import com.yy.mobile.ui.BaseFragment;
import com.yy.mobile.ui.channelhear.IChannelHeartBaseClient;
import com.yy.mobile.ui.channeltemplate.template.mobilelive.behavior.MobileLiveNewPersonPageComponentBehavior;
import com.yy.mobile.ui.channel.sendheart.HeartLevelIcons;
import com.yy.mobile.ui.home.FaceColorHelper;
import com.yy.mobile.ui.home.FaceHelperFactory;
import com.yy.mobile.ui.home.IconResourceHelper;
import com.yy.mobile.ui.im.addfriend.AddFriendStrategyManager;
import com.yy.mobile.ui.moment.momentList.MomentListFragment;
import com.yy.mobile.ui.profile.EntIdentityBackgrounds;
import com.yy.mobile.ui.report.utils.ScreenShotUtils;
import com.yy.mobile.ui.utils.AgeUtils;
import com.yy.mobile.ui.utils.NavigationUtils;
import com.yy.mobile.ui.utils.NobleResUtils;
import com.yy.mobile.ui.utils.dialog.DialogLinkManager;
import com.yy.mobile.ui.utils.PlaneLevelUtils;
import com.yy.mobile.ui.widget.CustomHeightViewPager;
import com.yy.mobile.ui.widget.MarqueeLayout;
import com.yy.mobile.ui.widget.NewCustomScrollView;
import com.yy.mobile.ui.widget.PagerSlidingTabStrip;
import com.yy.mobile.ui.widget.SimpleTitleBar;
import com.yy.mobile.ui.widget.dialog.DialogButton;
import com.yy.mobile.ui.widget.dialog.DialogHelper;
import com.yy.mobile.ui.widget.headerviewpager.ScrollableListener;
import com.yy.mobile.ui.widget.headerviewpager.ScrollablePersonPageListener;
import com.yy.mobile.util.ScreenUtils;
import com.yy.mobile.util.EmptyUtils;
import com.yy.mobile.util.log.MLogger;
import com.yy.mobile.util.provincecity.ProvinceCityLoader;
import com.yy.mobile.ylink.bridge.CoreApiManager;
import com.yy.mobile.ylink.bridge.coreapi.NavigationUtilApi;
import com.yy.mobile.yyprotocol.core.Uint32;
import com.garvato.core.BlackList.BlackListService;
import com.garvato.core.BlackList.IImBlackListClient;
import com.garvato.core.CoreError;
import com.garvato.core.CoreEvent;
import com.garvato.core.CoreManager;
import com.garvato.core.UrlConfig;
import com.garvato.core.artist.IArtistClient;
import com.garvato.core.artist.IArtistCore;
import com.garvato.core.artist.IsSignin2EntValue;
import com.garvato.core.artist.TabInfo;
import com.garvato.core.artistname.ArtistNameInfo;
import com.garvato.core.artistname.IArtistNameClient;
import com.garvato.core.artistname.IArtistNameCore;
import com.garvato.core.auth.IAuthClient;
import com.garvato.core.auth.IAuthCore;
import com.garvato.core.auth.verify.AuthVerifyService;
import com.garvato.core.auth.verify.IAuthVClient;
import com.garvato.core.basechannel.ChannelController;
import com.garvato.core.cavalier.ICavalierClient;
import com.garvato.core.cavalier.ICavalierManager;
import com.garvato.core.foundation.CommonConcern;
import com.garvato.core.foundation.DirectSeedingRoomStatus;
import com.garvato.core.foundation.ICommonConcernClient;
import com.garvato.core.foundation.IDirectSeedingRoomStatusClient;
import com.garvato.core.foundation.JudgeProtocol;
import com.garvato.core.gallery.IGalleryClient;
import com.garvato.core.gallery.IGalleryCore;
import com.garvato.core.gallery.IPhotoWatchCore;
import com.garvato.core.gallery.module.PersonPagePhotoInfo;
import com.garvato.core.im.IImFriendClient;
import com.garvato.core.im.IImFriendCore;
import com.garvato.core.im.ImFriendInfo;
import com.garvato.core.im.ImIdGenerator;
import com.garvato.core.mobilelive.IMobileLiveClient;
import com.garvato.core.mobilelive.IMobileLiveLinkClient;
import com.garvato.core.mobilelive.IMobileLiveView;
import com.garvato.core.mobilelive.MobileLiveCore;
import com.garvato.core.mobilelive.MobileLiveInfo;
import com.garvato.core.noble.EntIdentity;
import com.garvato.core.noble.IEntIdentityClient;
import com.garvato.core.noble.data.NobleInfoKeys;
import com.garvato.core.noble.NobleInfo;
import com.garvato.core.profile.EntUserInfo;
import com.garvato.core.profile.IProfileClient;
import com.garvato.core.profile.ProfileCore;
import com.garvato.core.statistic.StatisticApi;
import com.garvato.core.subscribe.IAttentionFriendClient;
import com.garvato.core.subscribe.IAttentionFriendCore;
import com.garvato.core.subscribe.ISubscribeClient;
import com.garvato.core.truelove.TrueLoveData;
import com.garvato.core.user.IUserClient;
import com.garvato.core.user.UserCore;
import com.garvato.core.user.UserInfo;
import com.garvato.core.utils.IConnectivityClient;
import com.garvato.core.utils.IConnectivityCore;
import com.garvato.core.utils.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

/**
 * Profile page fragment that also acts as the scroll view's touch listener. Views and display
 * state live in ViewHolder from onCreateView until onDestroyView. Uid-scoped fields such as
 * anchorUid, channelId and the relationship flags live on the fragment itself and outlast that.
 */
public class NewPersonPageFragment extends BaseFragment implements NewCustomScrollView.ScrollTouchListener {
    /**
     * Set only when TabPagerAdapter.getItem builds the tab whose id is 4, so it stays null until
     * that page has been created. onPageSelected checks for null before asking it to report its
     * label impression.
     */
    AnchorDocumentFragment anchorDocumentFragment;
    private static final String TAG = "NewPersonPageFragment";
    private View rootView;
    private NewCustomScrollView scrollView;
    private PagerSlidingTabStrip tabStrip;
    private CustomHeightViewPager viewPager;
    private TabPagerAdapter pagerAdapter;
    private ViewHolder viewHolder;
    /**
     * Scroll listeners of the tab pages, keyed by pager position rather than tab id.
     * instantiateItem fills it, isSlidingTop reads the entry for the current item, and
     * onDestroyView clears it so stale fragments are not queried.
     */
    private SparseArray<ScrollablePersonPageListener> pageListeners = new SparseArray<>();
    /**
     * Starts as an empty object so the live-status click handler can read its fields before any
     * profile arrives. onRequestProfile replaces it with the server copy for this uid.
     */
    private EntUserInfo entUserInfo = new EntUserInfo();
    /**
     * Cached navigation bar height in pixels. Zero means it has not been read yet;
     * getTabStripTopHeight fills it lazily on the first touch query.
     */
    private int navBarHeight;
    private SimpleTitleBar titleBar;
    /**
     * Last value given by isTitleTop. It is reused when a nickname arrives later, so the title bar
     * keeps the style that matches the current scroll position.
     */
    private boolean titleVisible;
    private RecycleImageView levelIcon;
    private RecycleImageView medalIcon;
    /**
     * Host callback given through setMobileLiveNewPersonPageCallBack. The back button uses it only
     * when the page was opened from a live room and the callback is non-null; otherwise it
     * finishes the activity.
     */
    private MobileLiveNewPersonPageComponentBehavior mobileLiveBehavior;
    private RecycleImageView comboTaskIcon;
    // 是否来自直播间
    private boolean fromMobileLive;
    /**
     * Uid whose profile is shown. Nearly every request and callback filter keys on it; a value of
     * zero or below makes onViewCreated finish the activity.
     */
    private long anchorUid;
    /**
     * Initial tab, read only from the arguments. selectTab treats it as a pager position and
     * ignores it when it is out of range.
     */
    private int tabId;

    private UserInfo userInfo;
    private ArtistNameInfo artistNameInfo;
    private String nickname;

    /**
     * Entity id taken from the first entry of onArtistSignInfo's id set. The sign button appends
     * it to the sign-in records URL once the viewer has already signed today.
     */
    private long signinEntId = 0;
    /**
     * True when anchorUid equals the logged-in uid. It does not check login itself, which is why
     * the handlers pair it with isLogined(). onViewCreated sets it and onLoginSucceed recomputes
     * it.
     */
    private boolean isSelfPage = false;

    /**
     * Whether the profile owner is on the viewer's black list. The more dialog uses it to offer
     * block or unblock. Query results and block success set it, while following, adding a friend
     * or any unblock response clear it.
     */
    private boolean isInBlackList = false;

    /**
     * Friend state read from the IM friend cache in requestUserInfo and kept current by the add,
     * delete and block callbacks. The more dialog uses it to offer add friend or delete friend.
     */
    private boolean isFriend = false;

    /**
     * Sequence id of the last unblock request this page sent. onImDelBlackListBatchRes shows its
     * result toast only when the response carries the same sequence.
     */
    private int blackListSeq;
    /**
     * Raised when blocking succeeds so the friend-deletion notification that may follow shows no
     * "deleted" toast. onDeleteFriendNotify lowers it again after every notification, whatever its
     * uid.
     */
    private boolean suppressDeleteToast = false;

    /**
     * Uids of the common relations for this profile, in server order. onRequestBasicUserInfo maps
     * each uid's list index to one of the relation avatar slots.
     */
    private List<Long> wrapRelationUids;

    /**
     * Channel id found for the owner's uid, used as the last room fallback in the live-status
     * click handler. It is reset to 0 in onResume and onDestroy so a stale id is not used before
     * the next response.
     */
    private long channelId;
    private MobileLiveInfo mobileLiveInfo;

    /**
     * Subscription count for this profile. It is added to attentionNum to form the single "focus"
     * number shown in the header.
     */
    private long subscribeNum = 0;

    /**
     * Attention count for this profile, the other half of the focus number. Either callback can
     * arrive first, so each one recomputes the sum from both fields.
     */
    private long attentionNum = 0;

    /**
     * Statistics properties sent with the sign-records report. onViewCreated stores the current
     * channel's top sid in it under key1.
     */
    public final Property statProperty = new Property();
    /**
     * Live flag set only by updateLiveStatus. It is separate from entUserInfo.isLiving, and the
     * live-status click handler uses it to choose between the room fallbacks and the mobile live
     * template.
     */
    private Boolean isLiving = false;

    /**
     * True between onResume and onPause. Several callbacks return early while it is false, so
     * results that arrive while paused do not touch the views.
     */
    private boolean isActive = true;

    /**
     * Adapter of the photo grid. Created in initHeaderViews, filled by onQueryPersonGalleryInfo,
     * and detached from its context and dropped in onDestroy.
     */
    private PhotoGridAdapter galleryAdapter;

    /**
     * Opens the star task web page for the current channel. The URL is built from the channel's
     * current top mic, its top and sub sids and the viewer's uid. Logged-out users get the login
     * dialog, and nothing opens if no navigation API is registered.
     */
    private View.OnClickListener starTaskClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            CoreManager.getCore(StatisticApi.class).reportLiveAction(CoreManager.getCore(IAuthCore.class).getUserId(), "51703", "0002");
            if (CoreManager.getAuthCore().isLogined()) {
                String url = EntIdentity.getWebUrl(EntIdentity.WebEntry.star_task_web,
                        CoreManager.getCore(ChannelController.class).getCurrentTopMicId(),
                        CoreManager.getCore(ChannelController.class).getCurrentChannelInfo().topSid,
                        CoreManager.getCore(ChannelController.class).getCurrentChannelInfo().subSid,
                        CoreManager.getAuthCore().getUserId());
                // The navigation API is looked up through CoreApiManager and may be absent, so it
                // is checked for null before the web view is opened.
                if (CoreApiManager.getInstance().getApi(NavigationUtilApi.class) != null) {
                    CoreApiManager.getInstance().getApi(NavigationUtilApi.class)
                            .toJSSupportedWebView(getActivity(), url);
                }
            } else {
                showLoginDialog();
            }
        }
    };

    public static Fragment newInstance() {
        return new NewPersonPageFragment();
    }

    /**
     * Factory that takes launch extras. A null bundle leaves the fragment without arguments, and
     * onViewCreated then falls back to saved state or leaves anchorUid at 0.
     */
    public static Fragment newInstance(Bundle arguments) {
        NewPersonPageFragment fragment = new NewPersonPageFragment();
        if (arguments != null) {
            fragment.setArguments(arguments);
        }
        return fragment;
    }

    /**
     * Saves only uid, follow flag and launch origin; the tab id is not stored. onViewCreated reads
     * these keys only when the fragment has no arguments.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putLong("extra_anchor_uid", anchorUid);
        outState.putBoolean("extra_is_subscribed", viewHolder.isFollowed);
        outState.putBoolean("extra_from_mobile_live", fromMobileLive);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Starts the add-friend strategy manager for the life of this fragment. onDestroy stops it
        // again, so the two calls must stay paired.
        AddFriendStrategyManager.getInstance().start();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The holder is created together with the view because onViewCreated writes isFollowed
        // into it before initView runs.
        rootView = inflater.inflate(R.layout.activity_new_person_page, container, false);
        viewHolder = new ViewHolder();
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Records the current channel's top sid for statistics before any uid is known; it is
        // later sent with the sign-records report.
        statProperty.putString("key1", String.valueOf(CoreManager.getChannelController().getCurrentChannelInfo().topSid));
        // Arguments win over saved state. The saved bundle is read only when the fragment was
        // created without arguments.
        if (getArguments() != null) {
            anchorUid = getArguments().getLong("extra_anchor_uid", 0);
            tabId = getArguments().getInt("extra_tab_id", 0);
            viewHolder.isFollowed = getArguments().getBoolean("extra_is_subscribed", false);
            MLogger.info(this, "onViewCreated getArguments() isFollowed:" + viewHolder.isFollowed);
            fromMobileLive = getArguments().getBoolean("extra_from_mobile_live", false);
        } else if (savedInstanceState != null) {
            anchorUid = savedInstanceState.getLong("extra_anchor_uid", 0);
            viewHolder.isFollowed = savedInstanceState.getBoolean("extra_is_subscribed", false);
            MLogger.info(this, "onViewCreated savedInstanceState isFollowed:" + viewHolder.isFollowed);
            fromMobileLive = savedInstanceState.getBoolean("extra_from_mobile_live", false);
        }

        // finish() does not return from this method, so the setup below still runs for a
        // non-positive uid.
        if (anchorUid <= 0) {
            getActivity().finish();
        }

        // Compares against the logged-in uid without a login check; handlers that need a real self
        // view also call isLogined().
        isSelfPage = anchorUid == CoreManager.getAuthCore().getUserId();
        userInfo = CoreManager.getUserCore().getUserInfo(anchorUid);

        // The view statistic is reported only when someone opens another user's page.
        if (!isSelfPage) {
            CoreManager.getCore(StatisticApi.class).reportLiveAction(CoreManager.getCore(IAuthCore.class).getUserId(), "52501", "0001");
        }

        // initView must run first because it creates pagerAdapter and the header views that
        // requestUserInfo's callbacks and selectTab depend on.
        initView();
        requestUserInfo(false);
        if (tabId >= 0) {
            pagerAdapter.selectTab(tabId);
        }

        // Registers the uid with the room-status watcher so link-state pushes for it arrive.
        // onDestroy removes the same uid.
        if (anchorUid > 0) {
            List<Long> uIDs = new ArrayList<>();
            uIDs.add(anchorUid);
            CoreManager.getCore(DirectSeedingRoomStatus.class).addWatchedUids(uIDs);
        }
        MLogger.info(this, "anchorUid:" + anchorUid + " isFollowed:" + viewHolder.isFollowed
                + " FromMobileLive:" + fromMobileLive);
    }

    /**
     * Wires the scroll view touch listener, builds the tab pager and strip, and attaches
     * per-position statistics and the document fragment's label report. It then finds the
     * star-task and combo icons and delegates to initTitleBar and initHeaderViews, in that order.
     */
    private void initView() {
        scrollView = (NewCustomScrollView) rootView.findViewById(R.id.document_scrollview);
        scrollView.setOnTouchlistener(this);

        // tab
        this.tabStrip = (PagerSlidingTabStrip) rootView.findViewById(R.id.tabs_anchor_info);
        this.viewPager = (CustomHeightViewPager) rootView.findViewById(R.id.pager_anchor_info_tab);
        // Keeps up to four pages on each side alive. With the four tab ids handled in getItem,
        // every tab fragment stays instantiated and its scroll listener stays in pageListeners.
        viewPager.setOffscreenPageLimit(4);
        // The tab list comes from IArtistCore and is handed to the adapter as is; tab ids decide
        // each page's fragment, while list order decides its position.
        pagerAdapter = new TabPagerAdapter(getChildFragmentManager(), CoreManager.getCore(IArtistCore.class).getTabList());
        viewPager.setAdapter(pagerAdapter);
        tabStrip.setViewPager(viewPager);

        tabStrip.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Statistics are chosen by position, not tab id, with one event set for the owner
                // viewing their own page and another for everyone else. If the core's tab order
                // changes, the same position reports for a different tab.
                switch (position) {
                    case 0:
                        if (isLogined() && isSelfPage) {
                            CoreManager.getCore(StatisticApi.class).reportLiveAction(CoreManager.getCore(IAuthCore.class).getUserId(), "50207", "0007");
                        } else {
                            CoreManager.getCore(StatisticApi.class).reportLiveAction(CoreManager.getCore(IAuthCore.class).getUserId(), "52501", "0009");
                        }
                        break;
                    case 1:
                        if (isLogined() && isSelfPage) {
                            CoreManager.getCore(StatisticApi.class).reportLiveAction(CoreManager.getCore(IAuthCore.class).getUserId(), "50207", "0008");
                        } else {
                            CoreManager.getCore(StatisticApi.class).reportLiveAction(CoreManager.getCore(IAuthCore.class).getUserId(), "52501", "0010");
                        }
                        break;
                    case 2:
                        if (isLogined() && isSelfPage) {
                            CoreManager.getCore(StatisticApi.class).reportLiveAction(CoreManager.getCore(IAuthCore.class).getUserId(), "50207", "0011");
                        } else {
                            CoreManager.getCore(StatisticApi.class).reportLiveAction(CoreManager.getCore(IAuthCore.class).getUserId(), "52501", "0011");
                        }
                        break;
                    case 3:
                        // Position 3 also asks the document fragment to report its labels. This
                        // happens only if that page has been created, because the field is set in
                        // getItem.
                        if (anchorDocumentFragment != null) {
                            anchorDocumentFragment.reportLabelShow();
                        }
                        if (isLogined() && isSelfPage) {
                            CoreManager.getCore(StatisticApi.class).reportLiveAction(CoreManager.getCore(IAuthCore.class).getUserId(), "50207", "0015");
                        } else {
                            CoreManager.getCore(StatisticApi.class).reportLiveAction(CoreManager.getCore(IAuthCore.class).getUserId(), "52501", "0012");
                        }
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        // Star-task level and medal icons and the combo task icon. onCavalierOtherInfo sets their
        // images and visibility.
        levelIcon = (RecycleImageView) rootView.findViewById(R.id.start_task_level_icon);
        medalIcon = (RecycleImageView) rootView.findViewById(R.id.start_task_medal_icon);
        comboTaskIcon = (RecycleImageView) rootView.findViewById(R.id.comboTask_Iv);

        initTitleBar();
        initHeaderViews();
    }

    @Override
    @CoreEvent(clientClass = IAuthClient.class)
    public void onLoginSucceed(long curUid) {
        isSelfPage = anchorUid == CoreManager.getAuthCore().getUserId();
        requestUserInfo(false);
        if (isSelfPage) {
            updateTitleBarIcon();
        }
    }

    /**
     * Public hook rather than a Fragment lifecycle override. It refreshes the album 1000 ms later
     * through the fragment's handler, and only for a positive uid.
     */
    public void onRestart() {
        if (anchorUid > 0) {
            getHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    CoreManager.getCore(IGalleryCore.class).refreshAlbum(anchorUid);
                }
            }, 1000);
        }
    }

    /**
     * Runs on every return to the page. It clears channelId, requests profile and channel id
     * again, pushes the uid to the attention list and marks the page active. It then replays
     * cached user info and sets the bottom buttons for self or visitor.
     */
    @Override
    public void onResume() {
        super.onResume();
        channelId = 0;
        CoreManager.getCore(ProfileCore.class).requestProfile(anchorUid);
        CoreManager.getCore(MobileLiveCore.class).requestChannelIdByUid(anchorUid);

        ArrayList<Long> list = new ArrayList<Long>();
        list.add(anchorUid);
        // Passes the viewer's uid and a one-element list holding the profile uid to the attention
        // core.
        CoreManager.getCore(IAttentionFriendCore.class).onAttentionListUpdate(CoreManager.getCore(IAuthCore.class).getUserId(), list);
        isActive = true;

        // Sign-in info is asked for only when viewing someone else; isSelfUid also returns false
        // when logged out, so logged-out viewers still send the query.
        if (!isSelfUid(anchorUid)) {
            Set<Uint32> uidSet = new HashSet<Uint32>();
            uidSet.add(Uint32.toUInt(anchorUid));
            CoreManager.getCore(IArtistCore.class).questArtistSignInfo(0, uidSet, "", 1, 1, 1, 1);
        }

        // Reads whatever user info the user core already holds and feeds it through
        // onRequestDetailUserInfo as local data, so header text and avatar show before the network
        // answers. A null value is ignored by that callback.
        userInfo = CoreManager.getUserCore().getUserInfo(anchorUid);

        // 查询昵称
        if (CoreManager.getCore(IArtistNameCore.class).getArtistNameInfo(anchorUid) != null) {
            artistNameInfo = CoreManager.getCore(IArtistNameCore.class).getArtistNameInfo(anchorUid);
        }

        onRequestDetailUserInfo(anchorUid, userInfo, true, null);
        // Own page hides follow and message; each setter also runs updateBottomLayout, which may
        // collapse the bottom bar.
        if (anchorUid == CoreManager.getAuthCore().getUserId()) {
            setSendMessageVisibility(View.GONE);
            setFollowVisibility(View.GONE);
        } else {
            setSendMessageVisibility(View.VISIBLE);
            setFollowVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onPause() {
        // Clearing isActive makes the profile, sign and noble callbacks ignore results until the
        // next onResume.
        super.onPause();
        isActive = false;
    }

    @Override
    @CoreEvent(clientClass = IConnectivityClient.class)
    public void onConnectivityChange(final IConnectivityCore.ConnectivityState previousState, final IConnectivityCore.ConnectivityState currentState) {
        MLogger.info(TAG, "onConnectivityChange previousState = "
                + previousState.name() + ", currentState = " + currentState.name());
        // Only a change out of NetworkUnavailable triggers a full reload, so a switch between two
        // connected states sends nothing.
        if (previousState == IConnectivityCore.ConnectivityState.NetworkUnavailable
                && currentState != IConnectivityCore.ConnectivityState.NetworkUnavailable) {
            // 网络恢复后重新请求
            requestUserInfo(false);
        }
    }

    /**
     * Sends every request the page needs for anchorUid: black list, verification, profile and fans
     * count, subscription status, friend state, live view, sign info, recharge task, album, common
     * relations, location, link state, artist name, channel id and IM user info. Each answer comes
     * back on its own callback in any order. The flag argument is only logged.
     */
    private void requestUserInfo(boolean localUserInfo) {
        CoreManager.getCore(BlackListService.class).queryIsInBlackList(anchorUid);
        CoreManager.getCore(AuthVerifyService.class).queryAuthV(anchorUid, null);
        CoreManager.getUserCore().setUserVisible(anchorUid, false);

        MLogger.info(TAG, "requestDetailUserInfo anchorUid = " + anchorUid
                + " refresh = " + localUserInfo);
        CoreManager.getCore(ProfileCore.class).requestProfile(anchorUid);
        CoreManager.getCore(ProfileCore.class).queryFansNum(anchorUid);

        CoreManager.getCore(IAttentionFriendCore.class).queryBookAnchorLivingNum(anchorUid);
        CoreManager.getCore(IAttentionFriendCore.class).queryBookStatus(anchorUid);

        // 查询好友关系
        isFriend = CoreManager.getCore(IImFriendCore.class).isFriend(anchorUid);

        if (!isSelfUid(anchorUid)) {
            CoreManager.getCore(IAttentionFriendCore.class).queryBookAnchorBatch(anchorUid);
        }

        // Passes the uid to the live view core wrapped as an unsigned 32-bit value.
        Vector<Uint32> vsPram = new Vector<>();
        vsPram.add(Uint32.toUInt(anchorUid));
        CoreManager.getCore(IMobileLiveView.class).onUidsReceived(vsPram, 0, 0);
        if(CoreManager.getCore(IMobileLiveView.class)!=null){
            CoreManager.getCore(IMobileLiveView.class).selectChannel(anchorUid);
        }

        DefaultRequestParams requestParams = new DefaultRequestParams();
        requestParams.put("anchorUid", Long.toString(anchorUid));

        if (!isSelfUid(anchorUid)) {
            Set<Uint32> uidSet = new HashSet<Uint32>();
            uidSet.add(Uint32.toUInt(anchorUid));
            CoreManager.getCore(IArtistCore.class).questArtistSignInfo(0, uidSet, "", 1, 1, 1, 1);
        }

        CoreManager.getCore(ICavalierManager.class).requestRechargeTask(anchorUid);

        // Passes the viewer's uid and the profile uid to the live view core.
        List<Uint32> list = new ArrayList<Uint32>();
        list.add(new Uint32(anchorUid));
        CoreManager.getCore(IMobileLiveView.class).onFansListReceived(CoreManager.getAuthCore().getUserId(), list, 2);
        // Album, common relations, location and link-state queries are sent only for a positive
        // uid; their answers arrive on the gallery, common-concern and room-status callbacks.
        if (anchorUid > 0) {
            CoreManager.getCore(IGalleryCore.class).refreshAlbum(anchorUid);
            List uIDs = new ArrayList<>();
            uIDs.add(anchorUid);
            CoreManager.getCore(CommonConcern.class).requestCommonConcern(uIDs);
            CoreManager.getCore(CommonConcern.class).requestLbsInfo(uIDs);
            MLogger.info(TAG, "requestInfo IDirectSeedingRoomStatusCore  uIDs= " + uIDs);

            CoreManager.getCore(DirectSeedingRoomStatus.class).requestUserLinkState(uIDs);
        }

        // 查询昵称
        artistNameInfo = CoreManager.getCore(IArtistNameCore.class).getArtistNameInfo(anchorUid);
        if (artistNameInfo == null || EmptyUtils.empty(artistNameInfo.artistName)) {
            CoreManager.getCore(IArtistNameCore.class).queryUserArtistNameInfo(null);
        }
        CoreManager.getCore(MobileLiveCore.class).requestChannelIdByUid(anchorUid);

        requestImUserInfo(anchorUid);
    }

    /**
     * A cached IM friend record means nothing is requested; only a cache miss sends a detail
     * request.
     */
    private void requestImUserInfo(long uid) {
        ImFriendInfo mCacheInfo = CoreManager.getCore(IImFriendCore.class).getFriendInfo(uid);
        MLogger.info(this, "mCacheInfo = " + mCacheInfo);
        if (mCacheInfo != null) {
            MLogger.debug(this, "onRequestImDetailUserInfo from cache");
        } else {
            CoreManager.getCore(IImFriendCore.class).requestImDetailUserInfo(uid);
        }
    }

    /**
     * Finds the title bar, sets its right-hand layout, routes back either to the live room
     * callback or to finishing the activity, and wires the right icon. The logged-in owner gets
     * profile editing from it; everyone else gets the more-options dialog.
     */
    private void initTitleBar() {
        this.titleBar = (SimpleTitleBar) rootView.findViewById(R.id.sticky_title_bar);
        titleBar.setBottomLineVisibility(false);
        titleBar.setRightLayout(R.layout.layout_title_bar_right_anchor_info);
        titleBar.getLeftView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (fromMobileLive && mobileLiveBehavior != null) {
                    mobileLiveBehavior.onBack();
                } else {
                    getActivity().finish();
                }
            }
        });

        updateTitleBarIcon();

        titleBar.setLeftBtn(com.ixnofen.R.drawable.icon_nav_white);
        titleBar.findViewById(R.id.iv_more).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isLogined() && isSelfPage) {
                    NavigationUtils.toEditProfile(getActivity(), anchorUid);
                    CoreManager.getCore(StatisticApi.class).reportLiveAction(CoreManager.getCore(IAuthCore.class).getUserId(), "50207", "0001");
                } else {
                    CoreManager.getCore(StatisticApi.class).reportLiveAction(CoreManager.getCore(IAuthCore.class).getUserId(), "52501", "0013");
                    showMoreDialog(v.getContext());
                }
            }
        });
    }

    /**
     * Sets the white edit or more icon that matches the transparent title state. updateTitleStyle
     * swaps to the black variants once the title is shown.
     */
    private void updateTitleBarIcon() {
        if (isLogined() && isSelfPage) {
            ((ImageView) titleBar.findViewById(R.id.iv_more)).setImageResource(R.drawable.btn_edit_white);
        } else {
            ((ImageView) titleBar.findViewById(R.id.iv_more)).setImageResource(R.drawable.bth_more_white);
        }
    }

    /**
     * Finds every header, bottom bar, gallery and relation view and stores it in viewHolder,
     * attaching the click handlers. It finishes by applying noble state, header background, follow
     * state and user info, so the view lookups must all come before those four calls.
     */
    private void initHeaderViews() {
        viewHolder.headerLayout = (LinearLayout) rootView.findViewById(R.id.layout_user_info_header);

        // 头部背景的高斯模糊配置
        viewHolder.blurConfig = new DecodeOptions(DecodeOptions.ImageSize.FULL_SCALE, DecodeOptions.PixelFormat.RGB_565, new BitmapTransformer() {
            @Override
            public Bitmap transform(ImageRequest request, Bitmap bitmap) {
                MLogger.debug(this, "blurImageConfig onIntercept");
                return NativeBlurProcess.blur(bitmap, 30.0F, false);
            }
        });
        viewHolder.headerBgImage = (RecycleImageView) rootView.findViewById(R.id.iv_header_bg);
        viewHolder.signatureText = (TextView) rootView.findViewById(R.id.signature);
        viewHolder.nickNameText = (TextView) rootView.findViewById(R.id.nickName);

        viewHolder.headImage = (CircleImageView) rootView.findViewById(R.id.head);
        // Tapping the avatar opens the 640×640 photo only after onRequestDetailUserInfo has set
        // hasHdIcon and user info exists; otherwise only the statistic is sent.
        viewHolder.headImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CoreManager.getCore(StatisticApi.class).reportLiveAction(CoreManager.getCore(IAuthCore.class).getUserId(), "0901", "0001");
                if (viewHolder.hasHdIcon && userInfo != null) {
                    NavigationUtils.toPhotoDisplay(getActivity(), userInfo.iconUrl_640_640);
                }
            }
        });

        viewHolder.zhuboLevelIcon = (RecycleImageView) rootView.findViewById(R.id.zhubo_lv);
        viewHolder.authVIcon = (RecycleImageView) rootView.findViewById(R.id.img_auth_v_big);

        viewHolder.liveStatusText = (TextView) rootView.findViewById(R.id.liveStatus);
        viewHolder.liveStatusLayout = (LinearLayout) rootView.findViewById(R.id.liveStatusLayout);
        // Chooses a room in fixed order. First comes the profile's current room when
        // entUserInfo.isLiving is 1, then roomIdLong, then signChLong, then channelId, the last
        // three only while the isLiving field is false. Failing all those, the mobile live
        // template is opened when isLiving is true. Example: isLiving 0, roomIdLong 0, empty
        // signChLong and channelId 123 open channel 123 for both ids.
        viewHolder.liveStatusLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(entUserInfo != null) {
                    if (checkNetToast()) {
                        if (entUserInfo.isLiving == 1) {
                            if (isLogined() && isSelfPage) {
                                CoreManager.getCore(StatisticApi.class).reportLiveAction(CoreManager.getCore(IAuthCore.class).getUserId(), "50207", "0005");
                            } else {
                                CoreManager.getCore(StatisticApi.class).reportLiveAction(CoreManager.getCore(IAuthCore.class).getUserId(), "52501", "0004");
                            }
                            NavigationUtils.toChannel(getContext(), entUserInfo.topId, entUserInfo.subId, "12004");
                        } else if (entUserInfo.roomIdLong > 0 && !isLiving) {
                            if (isLogined() && isSelfPage) {
                                CoreManager.getCore(StatisticApi.class).reportLiveAction(CoreManager.getCore(IAuthCore.class).getUserId(), "50207", "0005");
                            } else {
                                CoreManager.getCore(StatisticApi.class).reportLiveAction(CoreManager.getCore(IAuthCore.class).getUserId(), "52501", "0004");
                            }
                            NavigationUtils.toChannel(v.getContext(), entUserInfo.roomIdLong, entUserInfo.roomIdLong, "12004");
                        } else if (!StringUtils.isEmpty(entUserInfo.signChLong) && !isLiving) {
                            if (isLogined() && isSelfPage) {
                                CoreManager.getCore(StatisticApi.class).reportLiveAction(CoreManager.getCore(IAuthCore.class).getUserId(), "50207", "0005");
                            } else {
                                CoreManager.getCore(StatisticApi.class).reportLiveAction(CoreManager.getCore(IAuthCore.class).getUserId(), "52501", "0004");
                            }
                            NavigationUtils.toChannel(v.getContext(), Long.parseLong(entUserInfo.signChLong), Long.parseLong(entUserInfo.signChLong), "12004");

                        } else if (channelId > 0 && !isLiving) {
                            if (isLogined() && isSelfPage) {
                                CoreManager.getCore(StatisticApi.class).reportLiveAction(CoreManager.getCore(IAuthCore.class).getUserId(), "50207", "0005");
                            } else {
                                CoreManager.getCore(StatisticApi.class).reportLiveAction(CoreManager.getCore(IAuthCore.class).getUserId(), "52501", "0004");
                            }
                            NavigationUtils.toChannel(v.getContext(), channelId, channelId, "12004");
                        } else if (isLiving) {
                            NavigationUtils.toMobileLiveTemplate(getActivity(), anchorUid, "", 0);
                        }
                    }
                }
            }
        });
        viewHolder.audioStreamIcon = (ImageView) rootView.findViewById(R.id.iv_audio_stream);

        viewHolder.fansNumText = (TextView) rootView.findViewById(R.id.fans_num);
        viewHolder.fansNumText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With a count of zero the tap does nothing, not even the statistic. The count
                // comes from onQueryFansNum and the local follow adjustments.
                if (viewHolder.fansCount > 0) {
                    NavigationUtils.toUserCareOrFans(getActivity(), anchorUid, 1, false);
                    if (isLogined() && isSelfPage) {
                        CoreManager.getCore(StatisticApi.class).reportLiveAction(CoreManager.getCore(IAuthCore.class).getUserId(), "50207", "0003");
                    } else {
                        CoreManager.getCore(StatisticApi.class).reportLiveAction(CoreManager.getCore(IAuthCore.class).getUserId(), "52501", "0003");
                    }
                }
            }
        });

        viewHolder.bottomLayout = (RelativeLayout) rootView.findViewById(R.id.person_page_bottom);
        viewHolder.focusNumText = (TextView) rootView.findViewById(R.id.foucs_num);
        viewHolder.followText = (TextView) rootView.findViewById(R.id.tv_follow);
        viewHolder.followLayout = rootView.findViewById(R.id.layout_follow);
        viewHolder.followIcon = (ImageView) rootView.findViewById(R.id.follow_iv);
        // Only the owner's own page hides the follow button. The visibility setter also collapses
        // the bottom bar when every button is hidden.
        if (anchorUid == CoreManager.getAuthCore().getUserId()) {
            setFollowVisibility(View.GONE);
        } else {
            setFollowVisibility(View.VISIBLE);
        }

        // A network check comes first. A followed profile gets a confirmation dialog before
        // unsubscribing. Otherwise a logged-in user subscribes and the black-list flag is cleared
        // locally, while the button text and fans count change only in onSubscribeResult.
        viewHolder.followLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(!isNetworkAvailable()) {
                    Toast.makeText(getContext(), "网络不可用", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (viewHolder.isFollowed) {
                    CoreManager.getCore(StatisticApi.class).reportLiveAction(CoreManager.getCore(IAuthCore.class).getUserId(), "52507", "0003");
                    showUnsubscribeDialog();
                } else {
                    if (CoreManager.getAuthCore().isLogined()) {
                        CoreManager.getCore(StatisticApi.class).reportLiveAction(CoreManager.getCore(IAuthCore.class).getUserId(), "52506", "0001");
                        CoreManager.getCore(IAttentionFriendCore.class).subscribe(anchorUid);
                        MLogger.info(this, "click follow...isInBlackList:" + isInBlackList);
                        isInBlackList = false;
                    } else {
                        showLoginDialog();
                    }
                }
            }
        });

        viewHolder.signText = (TextView) rootView.findViewById(R.id.tv_sign);
        viewHolder.signLayout = rootView.findViewById(R.id.layout_sign);
        // On their own page, users open their sign-in records. Other users sign in if they have
        // not signed today, or open that entity's records if they have, with an extra statistic
        // for the true-love target. Logged-out users get the login dialog.
        viewHolder.signLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(!isNetworkAvailable()) {
                    Toast.makeText(getContext(), "网络不可用", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (CoreManager.getAuthCore().isLogined()) {
                    if (isSelfUid(anchorUid)) {
                        CoreManager.getCore(StatisticApi.class).reportLiveAction(CoreManager.getCore(IAuthCore.class).getUserId(), "0901", "0009");
                        NavigationUtils.toJSSupportedWebView(getActivity(), UrlConfig.SignInAnchorRecordsUrl + "?owUid=" + CoreManager.getAuthCore().getUserId());
                    } else {
                        if (!viewHolder.isSignedToday) {
                            CoreManager.getCore(StatisticApi.class).reportLiveAction(CoreManager.getCore(IAuthCore.class).getUserId(), "52506", "0003");

                            // The sign result comes back through onArtistSign, which updates the
                            // sign text and isSignedToday when it is for the viewer's uid.
                            CoreManager.getCore(IArtistCore.class).artistSign(CoreManager.getAuthCore().getUserId(),
                                    anchorUid,
                                    1,
                                    1,
                                    1,
                                    1, 1, "1");
                        } else {
                            CoreManager.getCore(StatisticApi.class).reportObjectStat(CoreManager.getCore(IAuthCore.class).getUserId(), "50601", "0003", statProperty);
                            NavigationUtils.toJSSupportedWebView(getActivity(),
                                    UrlConfig.SignInRecordsUrl + "?owUid=" + signinEntId);

                            // Converts the uid to an unsigned 32-bit value before asking
                            // TrueLoveData whether the profile is a true-love target.
                            if (TrueLoveData.Checker.isTrueLoveTarget(Uint32.toUInt(anchorUid))) {
                                CoreManager.getCore(StatisticApi.class).reportLiveAction(CoreManager.getCore(IAuthCore.class).getUserId(), "1201", "0006");
                            }
                        }

                    }
                } else {
                    showLoginDialog();
                }
            }
        });

        viewHolder.nobleLayout = rootView.findViewById(R.id.noble_layout);
        viewHolder.nobleIcon = (RecycleImageView) rootView.findViewById(R.id.header_noble_icon);
        viewHolder.nobleText = (TextView) rootView.findViewById(R.id.noble_txt);

        // 相册
        viewHolder.galleryGrid = (GridView) rootView.findViewById(R.id.grallery);
        // The adapter gets the profile uid. Its photos and grid height are set later by
        // onQueryPersonGalleryInfo.
        galleryAdapter = new PhotoGridAdapter(getActivity(), anchorUid);
        viewHolder.galleryGrid.setAdapter(galleryAdapter);

        viewHolder.userInfoLayout = (RelativeLayout) rootView.findViewById(R.id.layout_user_infomation_header);
        viewHolder.ageText = (TextView) rootView.findViewById(R.id.age);
        viewHolder.addressText = (TextView) rootView.findViewById(R.id.address);
        viewHolder.distanceLayout = (LinearLayout) rootView.findViewById(R.id.distance_and_date);
        viewHolder.distanceText = (TextView) rootView.findViewById(R.id.distance);
        viewHolder.dateText = (TextView) rootView.findViewById(R.id.date);
        viewHolder.dotText = (TextView) rootView.findViewById(R.id.dot);
        viewHolder.infoDivider = rootView.findViewById(R.id.layout_user_infomation_line);

        viewHolder.commonInfoLayout = (RelativeLayout) rootView.findViewById(R.id.layout_user_common_info_header);
        viewHolder.commonDescText = (TextView) rootView.findViewById(R.id.common_desc);
        viewHolder.logoOne = (CircleImageView) rootView.findViewById(R.id.logo_one);
        viewHolder.logoTwo = (CircleImageView) rootView.findViewById(R.id.logo_two);
        viewHolder.logoThree = (CircleImageView) rootView.findViewById(R.id.logo_three);
        viewHolder.logoFour = (CircleImageView) rootView.findViewById(R.id.logo_four);
        viewHolder.livingLayout = (RelativeLayout) rootView.findViewById(R.id.person_page_living);
        viewHolder.livingNameText = (TextView) rootView.findViewById(R.id.person_page_living_name);

        viewHolder.sendMessageLayout = rootView.findViewById(R.id.layout_send_message);
        // By the time this call runs, sendMessageLayout and all the other bottom views have been
        // found, so this is the first updateBottomLayout call in setup that can lay out the bar.
        if (anchorUid == CoreManager.getAuthCore().getUserId()) {
            setSendMessageVisibility(View.GONE);
        } else {
            setSendMessageVisibility(View.VISIBLE);
        }

        viewHolder.sendMessageLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(!isNetworkAvailable()) {
                    Toast.makeText(getContext(), "网络不可用", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (isLogined()) {
                    CoreManager.getCore(StatisticApi.class).reportLiveAction(CoreManager.getCore(IAuthCore.class).getUserId(), "52506", "0002");
                    NavigationUtils.toPersonalChat(getActivity(), anchorUid);
                } else {
                    showLoginDialog();
                }
            }
        });

        // Tapping the common relations row opens the common-point page for a positive uid; the
        // statistic is reported only for visitors.
        viewHolder.commonInfoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (anchorUid > 0) {
                    NavigationUtils.toCommonPoint(getActivity(), anchorUid);
                    if (!isSelfPage) {
                        CoreManager.getCore(StatisticApi.class).reportLiveAction(CoreManager.getCore(IAuthCore.class).getUserId(), "52501", "0007");
                    }
                }
            }
        });


        // Passing reset=true makes updateNobleInfo skip its own background refresh. The call below
        // repaints it once, using the nobleLevel just set.
        updateNobleInfo(true);
        refreshHeaderBackground();

        // Uses the isFollowed value read from the arguments until onQueryBookAnchorBatchResult
        // replaces it.
        updateFollowState();

        updateUserInfoView();
    }


    /**
     * Shows or hides the follow button with its left divider, then re-checks whether the whole
     * bottom bar is still needed.
     */
    private void setFollowVisibility(int visibility) {
        if (rootView != null && viewHolder.followLayout != null) {
            viewHolder.followLayout.setVisibility(visibility);
            rootView.findViewById(R.id.divider_left).setVisibility(visibility);
        }
        updateBottomLayout();
    }

    /**
     * Driven by the profile's userType in onRequestProfile; hides or shows the sign button with
     * its right divider.
     */
    private void setSignVisibility(int visibility) {
        if (rootView != null && viewHolder.signLayout != null) {
            viewHolder.signLayout.setVisibility(visibility);
            rootView.findViewById(R.id.divider_right).setVisibility(visibility);
        }
        updateBottomLayout();
    }

    /**
     * Shown for visitors and hidden on the owner's own page; updateBottomLayout runs even when the
     * view is not found yet.
     */
    private void setSendMessageVisibility(int visibility) {
        if (rootView != null && viewHolder.sendMessageLayout != null) {
            viewHolder.sendMessageLayout.setVisibility(visibility);
        }
        updateBottomLayout();
    }

    // 底部按钮全部隐藏时去掉底栏及其留白
    private void updateBottomLayout() {

        // During initHeaderViews some buttons are not found yet, so early calls return here and
        // change nothing.
        if (viewHolder.followLayout == null || viewHolder.signLayout == null || viewHolder.sendMessageLayout == null || viewHolder.bottomLayout == null) {
            return;
        }

        // When follow, sign and message are all GONE, the scroll view loses its 45 dp bottom
        // margin and the bar is hidden. Example: on the owner's page follow and message are
        // hidden, so a userType of 0 removes the bar, while any other userType shows the sign
        // button and keeps the 45 dp margin.
        if (viewHolder.followLayout.getVisibility() == View.GONE && viewHolder.signLayout.getVisibility() == View.GONE && viewHolder.sendMessageLayout.getVisibility() == View.GONE) {
            // Each branch replaces the scroll view's layout params with new WRAP_CONTENT params
            // whose only margin is the bottom one.
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            params.setMargins(0, 0, 0, 0);
            scrollView.setLayoutParams(params);
            viewHolder.bottomLayout.setVisibility(View.GONE);

            if (viewPager != null) {
                // Tells the pager whether to take the bottom bar's height into account for its own
                // height.
                viewPager.updateHeightOffset(false);
            }
        } else {
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            params.setMargins(0, 0, 0, (int) ScreenUtils.dipToPx(45f, getActivity()));
            scrollView.setLayoutParams(params);
            viewHolder.bottomLayout.setVisibility(View.VISIBLE);

            if (viewPager != null) {
                viewPager.updateHeightOffset(true);
            }
        }
    }

    /**
     * Fills age and hometown from userInfo, or hides the block when there is none. A male or
     * female gender picks its icon and background, while any other value hides the age badge.
     */
    private void updateUserInfoView() {
        if (userInfo != null) {
            if (viewHolder.userInfoLayout != null) {
                viewHolder.userInfoLayout.setVisibility(View.VISIBLE);
                if (userInfo.gender == UserInfo.Gender.Male) {
                    viewHolder.ageText.setVisibility(View.VISIBLE);
                    Drawable leftDrawable = getResources().getDrawable(R.drawable.gender_logo_male);
                    leftDrawable.setBounds(0, 0, leftDrawable.getMinimumWidth(), leftDrawable.getMinimumHeight());
                    viewHolder.ageText.setCompoundDrawables(leftDrawable, null, null, null);
                    viewHolder.ageText.setBackgroundResource(com.prinoto.R.drawable.person_page_bog_and_age_bg_corner);
                } else if (userInfo.gender == UserInfo.Gender.Female) {
                    viewHolder.ageText.setVisibility(View.VISIBLE);
                    Drawable leftDrawable = getResources().getDrawable(R.drawable.gender_logo_female);
                    leftDrawable.setBounds(0, 0, leftDrawable.getMinimumWidth(), leftDrawable.getMinimumHeight());
                    viewHolder.ageText.setCompoundDrawables(leftDrawable, null, null, null);
                    viewHolder.ageText.setBackgroundResource(com.prinoto.R.drawable.person_page_gril_and_age_bg_corner);
                } else {
                    viewHolder.ageText.setVisibility(View.GONE);
                    viewHolder.ageText.setText("");
                }

                // The age is computed from the integer birthday by AgeUtils and set for every
                // gender, even when the badge is hidden.
                viewHolder.ageText.setText(String.valueOf(AgeUtils.getAgeFromIntDate(userInfo.birthday)));

                String strProvince = new String();
                // Negative province or city codes mean "not set", so no lookup happens and the
                // hometown row stays hidden.
                if (userInfo.province >= 0 && userInfo.city >= 0) {
                    strProvince = ProvinceCityLoader.getInstance(getActivity()).getCityName(userInfo.province, userInfo.city);
                }
                if (!EmptyUtils.empty(strProvince)) {
                    viewHolder.addressText.setVisibility(View.VISIBLE);
                    viewHolder.addressText.setText("家乡 " + strProvince);
                } else {
                    viewHolder.addressText.setText("");
                    viewHolder.addressText.setVisibility(View.GONE);
                }
            }
        } else {
            viewHolder.userInfoLayout.setVisibility(View.GONE);
        }
    }


    /**
     * Reads cached noble info for the uid and acts only when its level differs from the stored
     * one. nobleLevel starts at -1, so the first call always runs. Example: no info gives level 0
     * and hides the row; a later level of 3 loads the size-120 icon, shows the row, and refreshes
     * the background unless reset is true.
     */
    private void updateNobleInfo(boolean reset) {
        int level = 0;
        int actNobleType = 0;
        NobleInfo info = CoreManager.getCore(IMobileLiveView.class).getNobleInfo(anchorUid);
        if (info != null) {
            level = info.level;
            actNobleType = info.actNobleType;
            // actNobleType is stored only when info exists. The change test compares level alone,
            // so a new actNobleType with the same level changes nothing here.
            viewHolder.actNobleType = actNobleType;
        }
        if (viewHolder.nobleLevel != level) {
            viewHolder.nobleLevel = level;
            if (viewHolder.nobleLevel > 0 || actNobleType > 0) {
                if (viewHolder.nobleLevel > 0) {
                    ImageLoader.getInstance().loadImage(NobleResUtils.getNobleIconBySize(viewHolder.nobleLevel, 120), viewHolder.nobleIcon, DecodeOptions.defaultOptions());
                } else if (actNobleType > 0) {
                    ImageLoader.getInstance().loadImage(NobleResUtils.getNobleIconBySize(actNobleType, 120), viewHolder.nobleIcon, DecodeOptions.defaultOptions());
                }
                viewHolder.nobleLayout.setVisibility(View.VISIBLE);
                if (!reset) {
                    refreshHeaderBackground();
                }

            } else {
                viewHolder.nobleLayout.setVisibility(View.GONE);
            }

        }

    }

    /**
     * Picks the header background by priority: the king background when the noble flag is set,
     * then the level or activity-type background, then the default drawable for missing user info
     * or iconIndex 10001 or 32767. Otherwise the avatar is blurred, using the largest non-empty
     * URL from 640, 144 and 100 px, with the default drawable as placeholder.
     */
    private void refreshHeaderBackground() {
        if (viewHolder.hasNobleBg) {
            ImageLoader.getInstance().loadImage(EntIdentityBackgrounds.getKingBackground(), viewHolder.headerBgImage, DecodeOptions.backgroundOptions());
            rootView.findViewById(R.id.iv_header_bg_cover).setVisibility(View.VISIBLE);
        } else if (viewHolder.nobleLevel > 0 || viewHolder.actNobleType > 0) {
            if (viewHolder.nobleLevel > 0) {
                ImageLoader.getInstance().loadImage(EntIdentityBackgrounds.getEntIdentityBackgroundForLevel(viewHolder.nobleLevel), viewHolder.headerBgImage, DecodeOptions.backgroundOptions());
            } else if (viewHolder.actNobleType > 0) {
                ImageLoader.getInstance().loadImage(EntIdentityBackgrounds.getEntIdentityBackgroundForLevel(viewHolder.actNobleType), viewHolder.headerBgImage, DecodeOptions.backgroundOptions());
            }
            rootView.findViewById(R.id.iv_header_bg_cover).setVisibility(View.VISIBLE);
        } else if (userInfo == null || userInfo.iconIndex == 10001 || userInfo.iconIndex == 32767) {
            ImageLoader.getInstance().loadImage(com.ixnofen.R.drawable.info_header_bg, viewHolder.headerBgImage, DecodeOptions.defaultOptions());
            rootView.findViewById(R.id.iv_header_bg_cover).setVisibility(View.VISIBLE);
        } else {
            if (!TextUtils.isEmpty(userInfo.iconUrl_640_640)) {
                ImageLoader.getInstance().loadImage(IconResourceHelper.getFaceUrl(userInfo.iconUrl_640_640, userInfo.iconIndex), viewHolder.headerBgImage, viewHolder.blurConfig,
                        com.ixnofen.R.drawable.info_header_bg);
            } else if (!TextUtils.isEmpty(userInfo.iconUrl_144_144)) {
                ImageLoader.getInstance().loadImage(IconResourceHelper.getFaceUrl(userInfo.iconUrl_144_144, userInfo.iconIndex), viewHolder.headerBgImage, viewHolder.blurConfig,
                        com.ixnofen.R.drawable.info_header_bg);
            } else {
                ImageLoader.getInstance().loadImage(IconResourceHelper.getFaceUrl(userInfo.iconUrl_100_100, userInfo.iconIndex), viewHolder.headerBgImage, viewHolder.blurConfig,
                        com.ixnofen.R.drawable.info_header_bg);
            }
            rootView.findViewById(R.id.iv_header_bg_cover).setVisibility(View.VISIBLE);
        }
    }

    /**
     * On the viewer's own page only the sign text changes to the records label. For visitors the
     * follow icon and text show the current isFollowed value; button visibility is left alone.
     */
    private void updateFollowState() {
        if (isSelfUid(anchorUid)) {
            viewHolder.signText.setText(R.string.str_sign_record);
            viewHolder.signText.setVisibility(View.VISIBLE);
        } else {
            if (viewHolder.isFollowed) {
                viewHolder.followIcon.setVisibility(View.GONE);
                viewHolder.followText.setText("取消关注");
            } else {
                viewHolder.followIcon.setVisibility(View.VISIBLE);
                viewHolder.followText.setText("关注");
            }
        }
    }

    //取消关注的dialog
    private void showUnsubscribeDialog() {
        DialogLinkManager dialogLinkManager = new DialogLinkManager(getContext());
        dialogLinkManager.showOkCancelDialog(
                "确定不再关注吗？", //msg
                "确定", //okStr
                "取消", //canelStr
                true,//backCancelable
                true,//touchCancelable
                new DialogLinkManager.OkCancelDialogListener() {
                    @Override
                    public void onOk() {
                        CoreManager.getCore(IAttentionFriendCore.class).unSubscribe(anchorUid);
                    }

                    @Override
                    public void onCancel() {
                    }
                }
        );
    }

    /**
     * Unlike isSelfPage, this also requires a login, so it is false for every uid while logged
     * out.
     */
    protected boolean isSelfUid(long uid) {
        return isLogined() && CoreManager.getAuthCore().getUserId() == uid;
    }

    /**
     * Acts only on a successful result that contains this uid: 1 and 2 choose their verification
     * badges, and any other value hides it. Errors or a missing uid leave the badge unchanged.
     */
    @CoreEvent(clientClass = IAuthVClient.class)
    public void onGetAuthVList(int err, HashMap<Long, Uint32> result, Map<String, String> authMsg) {
        if (err == 0 && result != null && result.size() > 0 && result.containsKey(anchorUid)) {
            if (result.get(anchorUid).intValue() == 1) {
                ImageLoader.getInstance().loadImage(com.ixnofen.R.drawable.common_portrait_auth_v_1_noring, viewHolder.authVIcon, DecodeOptions.badgeOptions());
                viewHolder.authVIcon.setVisibility(View.VISIBLE);
            } else if (result.get(anchorUid).intValue() == 2) {
                ImageLoader.getInstance().loadImage(com.ixnofen.R.drawable.common_portrait_auth_v_10_noring, viewHolder.authVIcon, DecodeOptions.badgeOptions());
                viewHolder.authVIcon.setVisibility(View.VISIBLE);
            } else {
                viewHolder.authVIcon.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Called by the user core and directly by onResume with cached data. For this uid it stores
     * the info, fills the info block and signature, and resolves the nickname. It then loads the
     * avatar, notes whether a 640 px image exists and repaints the background.
     */
    @CoreEvent(clientClass = IUserClient.class)
    public void onRequestDetailUserInfo(long uid, UserInfo info, boolean localUserInfo, CoreError error) {
        MLogger.debug(this, "onRequestDetailUserInfo userId=" + uid + ",isLocalData=" + localUserInfo);
        if (anchorUid == uid && info != null) {
            MLogger.info(this, "onRequestDetailUserInfo userId = " + uid + " info.nickName = " + info.nickName
                    + " info.reserve1 = " + info.reserve1
                    + " isLocalData = " + localUserInfo);

            String oldIconUrl = this.userInfo == null ? "" : this.userInfo.iconUrl_100_100;
            this.userInfo = info;

            updateUserInfoView();

            if (viewHolder.signatureText != null) {
                viewHolder.signatureText.setVisibility(View.VISIBLE);
                // An empty signature shows a prompt on the owner's page and hides the text for
                // visitors.
                if (!EmptyUtils.empty(info.signature)) {
                    viewHolder.signatureText.setText(info.signature);
                } else if (isSelfUid(uid)) {
                    viewHolder.signatureText.setText("你还没填写个性签名");
                } else {
                    viewHolder.signatureText.setVisibility(View.GONE);
                }
            }

            // Nickname priority is artist name, then reserve1, then nickName. Example: no artist
            // name, reserve1 "A" and nickName "B" give "A". If none has text, the previous
            // nickname and title stay.
            if (artistNameInfo != null && !TextUtils.isEmpty(artistNameInfo.artistName)) {
                nickname = artistNameInfo.artistName;
            } else if (this.userInfo != null && (!TextUtils.isEmpty(this.userInfo.nickName) || !TextUtils.isEmpty(this.userInfo.reserve1))) {
                nickname = TextUtils.isEmpty(this.userInfo.reserve1) ? this.userInfo.nickName : this.userInfo.reserve1;
            }
            if (!TextUtils.isEmpty(nickname)) {
                setNickname(nickname);
                titleBar.setTitlte(nickname);
                // Re-applies the title style so the new title follows the current scroll state.
                updateTitleStyle(titleVisible);
            }
            if (oldIconUrl != null) {
                // Loads the 100 px avatar through IconResourceHelper with iconIndex, falling back
                // to the default portrait.
                IconResourceHelper.loadFace(userInfo.iconUrl_100_100, userInfo.iconIndex, FaceHelperFactory.FaceType.FriendFace, viewHolder.headImage, DecodeOptions.defaultOptions(), com.ixnofen.R.drawable.default_portrait);
            }

            if (!StringUtils.isEmpty(info.iconUrl_640_640)) {
                viewHolder.hasHdIcon = true;
            } else {
                viewHolder.hasHdIcon = false;
            }
            // The avatar may have changed, and it is the source of the blurred background when no
            // noble background applies.
            refreshHeaderBackground();
        }
        // Errors are logged even when the uid does not match this page.
        if (error != null) {
            MLogger.error(this, error.cause);
        }
    }

    /**
     * Ignored while paused or on a non-zero result. Only a response whose seq equals the viewer's
     * uid is used: continueDays decides whether today is signed, while reSeasonDays is shown
     * capped at 999. Example: continueDays 3 and reSeasonDays 1200 show 999 days.
     */
    @CoreEvent(clientClass = IArtistClient.class)
    public void onArtistSign(int result, int cmd, long seq, long anchorUid, int continueDays, int reSeasonDays, int userExp, int totalUserExp, int missedDays, int reSignCount, int statSource) {
        if (!isActive)
            return;
        if (result == 0) {
            MLogger.debug("hsj", "NewAnchorInfoActivity onArtistSign uid=" + seq + ";userExperience=" + userExp);


            if (CoreManager.getAuthCore().getUserId() == seq) {
                viewHolder.signLayout.setClickable(true);

                if (continueDays > 0) {
                    int shownDays = reSeasonDays > 999 ? 999 : reSeasonDays;
                    viewHolder.signText.setText("已连打" + shownDays + "天");
                    viewHolder.isSignedToday = true;
                } else {
                    viewHolder.signText.setText(R.string.str_heart_artistsign);
                    viewHolder.isSignedToday = false;
                }
            }
        }
    }

    @CoreEvent(clientClass = IImBlackListClient.class)
    public void onIsInBlackListRes(int seq, int err, long buddyUid, boolean isInBlackList) {
        MLogger.info(this, "onIsInBlackListRes bid = " + buddyUid
                + " anchorUid = " + anchorUid + " isBlack:" + isInBlackList);
        if (buddyUid == anchorUid) {
            this.isInBlackList = isInBlackList;
        }
    }

    @CoreEvent(clientClass = IProfileClient.class)
    public void onRequestProfile(EntUserInfo entUserInfo) {
        if (!isActive) return;
        if (entUserInfo != null) {
            if (anchorUid == entUserInfo.uid) {
                if (entUserInfo.userType == 0) {
                    setSignVisibility(View.GONE);
                } else {
                    setSignVisibility(View.VISIBLE);
                }
                this.entUserInfo = entUserInfo;
                updateUserInfoView();

                if (userInfo != null) {
                    this.entUserInfo.nickName = TextUtils.isEmpty(userInfo.reserve1) ? entUserInfo.nickName : userInfo.reserve1;
                }

                MLogger.debug(this, "liveStatusTv " + this.entUserInfo.isLiving + ",直播间：" + this.entUserInfo.roomId);

                if (this.entUserInfo.isLiving == 1) {
                    updateLiveStatus(true);
                }
            }
        }
    }

    @CoreEvent(clientClass = IArtistNameClient.class)
    public void onQueryUserArtistNameInfo(long rescode, long anchorid, String artistName, long artistNameDate, int artistStyle, Vector<String> styleList, String guild, Map<String, String> extendData) {
        MLogger.debug(this, "onQueryUserArtistNameInfo anchorid" + anchorid +
                " artistName=" + artistName + " artistStyle=" + artistStyle + " guild" + guild);
        try {
            if (anchorUid == anchorid && rescode == 0) {
                artistNameInfo = new ArtistNameInfo();
                artistNameInfo.uid = anchorid;
                artistNameInfo.artistName = artistName;
                artistNameInfo.artistNameDate = Uint32.toUInt(artistNameDate);
                artistNameInfo.artistStyle = String.valueOf(artistStyle);
                artistNameInfo.guild = guild;
                artistNameInfo.styleList = styleList;

                if (artistNameInfo != null && !TextUtils.isEmpty(artistNameInfo.artistName)) {
                    nickname = artistNameInfo.artistName;
                } else if (userInfo != null && (!TextUtils.isEmpty(userInfo.nickName) || !TextUtils.isEmpty(userInfo.reserve1))) {
                    nickname = TextUtils.isEmpty(userInfo.reserve1) ? userInfo.nickName : userInfo.reserve1;
                }
                if (!TextUtils.isEmpty(nickname)) {
                    setNickname(nickname);
                    titleBar.setTitlte(nickname);
                    updateTitleStyle(titleVisible);
                }
            }
        } catch (Throwable e) {
            MLogger.error(this, e);
        }
    }

    @CoreEvent(clientClass = IMobileLiveClient.class)
    public void onRequestLiveShowStatus(int result, MobileLiveInfo liveShowStatus) {
        if (isResumed() && liveShowStatus.anchorUid == anchorUid) {
            MLogger.info(this, "onRequestLiveShowStatus result:" + result + ", info:" + liveShowStatus);
            if (result == 0) {
                updateLiveStatus(true);
            } else {
                updateLiveStatus(false);
            }
        }
    }

    @CoreEvent(clientClass = IProfileClient.class)
    public void onQueryFansNum(int errCode, long anchorUid, int fansCount) {
        if (this.anchorUid == anchorUid && errCode == 0 && fansCount >= 0) {
            viewHolder.fansCount = fansCount;
            viewHolder.fansNumText.setText(getString(R.string.str_fans_number) +
                    fansCount);
        }
    }

    @CoreEvent(clientClass = IAttentionFriendClient.class)
    public void onQueryAttentionFriendNumResult(long uid, long count) {
        MLogger.info(this, "onQueryAttentionFriendNumResult uid=" + uid + ", count=" + count);
        if (uid == anchorUid) {
            attentionNum = count;

            if (subscribeNum + attentionNum > 0) {
                viewHolder.focusNumText.setText(getString(R.string.str_foucs_number) +
                        (subscribeNum + attentionNum));
                viewHolder.focusNumText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (subscribeNum + attentionNum > 0) {
                            NavigationUtils.toUserCareOrFans(getActivity(), anchorUid, 0, false);
                            if (isLogined() && isSelfPage) {
                                CoreManager.getCore(StatisticApi.class).reportLiveAction(CoreManager.getCore(IAuthCore.class).getUserId(), "50207", "0002");
                            } else {
                                CoreManager.getCore(StatisticApi.class).reportLiveAction(CoreManager.getCore(IAuthCore.class).getUserId(), "52501", "0002");
                            }
                        }
                    }
                });
            } else {
                viewHolder.focusNumText.setText(getString(R.string.str_foucs_number) +
                        "0");
                viewHolder.focusNumText.setOnClickListener(null);
            }
        }
    }

    @CoreEvent(clientClass = ISubscribeClient.class)
    public void onQuerySubscribeNumResult(long uid, long count) {
        //订阅数目变化通知
        if (anchorUid == uid) {
            subscribeNum = count;

            if (subscribeNum + attentionNum > 0) {
                viewHolder.focusNumText.setText(getString(R.string.str_foucs_number) +
                        (subscribeNum + attentionNum));
                viewHolder.focusNumText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (subscribeNum + attentionNum > 0) {
                            NavigationUtils.toUserCareOrFans(getActivity(), anchorUid, 0, false);
                            if (isLogined() && isSelfPage) {
                                CoreManager.getCore(StatisticApi.class).reportLiveAction(CoreManager.getCore(IAuthCore.class).getUserId(), "50207", "0002");
                            } else {
                                CoreManager.getCore(StatisticApi.class).reportLiveAction(CoreManager.getCore(IAuthCore.class).getUserId(), "52501", "0002");
                            }
                        }
                    }
                });

            } else {
                viewHolder.focusNumText.setText(getString(R.string.str_foucs_number) +
                        "0");
                viewHolder.focusNumText.setOnClickListener(null);
            }
        }

    }

    @CoreEvent(clientClass = IAttentionFriendClient.class)
    public void onQueryBookAnchorBatchResult(long anchorUid, Map<Long, Boolean> friendList) {
        MLogger.debug(this, "onQueryBookAnchorBatchResult anchorUid="
                + anchorUid + ",friendList=" + friendList);
        if (anchorUid == CoreManager.getCore(IAuthCore.class).getUserId()) {
            if (friendList != null && friendList.size() > 0 && friendList.containsKey(this.anchorUid)) {
                MLogger.info(this, "onQueryBookAnchorBatchResult isFollow:" + viewHolder.isFollowed);
                viewHolder.isFollowed = friendList.get(this.anchorUid);
            }

            updateFollowState();
        }
    }

    @CoreEvent(clientClass = IEntIdentityClient.class)
    public void onQueryNobleInfoByUids(long errorCode, int resType, List<Map<String, String>> userList) {
        MLogger.debug(this, "result======" + errorCode + "optType=====" + resType + "list.size=====" + (userList == null ? 0 : userList.size()));
        if (userList != null && userList.size() > 0) {
            if (resType == 2) {
                String honorLevel = userList.get(0).get("honourLevel");
                MLogger.debug(this, "==honorLevel==" + honorLevel + "==uid==" + userList.get(0).get("uid"));
                if (userList.get(0).get("actNobleType") != null && userList.get(0).get("actNobleType").equals("7")) {
                    viewHolder.nobleText.setText("活动勋爵");
                } else {
                    viewHolder.nobleText.setText(honorLevel);
                }
            }
        }
    }

    @CoreEvent(clientClass = IChannelHeartBaseClient.class)
    public void onQueryUserInfoSucceed(long uid, int level, int exprience, int zhubolevel, int maxExprience, int bpLevel, int actNobleType) {
        if (!isActive) return;
        MLogger.info(TAG, "shobal onQueryUserInfoSucceed zhubolevel=" + zhubolevel + ",totalExp=" + actNobleType);
        viewHolder.zhuboLevelIcon.setVisibility(View.VISIBLE);
        ImageLoader.getInstance().loadImage(HeartLevelIcons.getEuLevelIcon(zhubolevel), viewHolder.zhuboLevelIcon, DecodeOptions.defaultOptions());
    }

    @CoreEvent(clientClass = IArtistClient.class)
    public void onArtistSignInfo(int err, int customErr, long curUid, Set<Long> entIds, String organization, int reportLimit, int reportLevel, int reportRight1, int reportRight2, int reportRight3, Map<Long, IsSignin2EntValue> isSigninInfo, String permitIds) {
        if (!isActive) return;
        if (err == 0) {
            MLogger.debug("hsj", "NewAnchorInfoActivity onArtistSignInfo isSigninInfo=" + isSigninInfo.toString());

            if (CoreManager.getAuthCore().getUserId() == curUid) {
                // Which id is first depends on the Set implementation the core supplies.
                if (entIds.iterator().hasNext()) {
                    signinEntId = entIds.iterator().next();
                    IsSignin2EntValue entValue = isSigninInfo.get(signinEntId);
                    if (entValue != null) {
                        if (entValue.seq > 0) {
                            int continueDays = entValue.contCount;
                            if (continueDays > 999) {
                                continueDays = 999;
                            }
                            viewHolder.signText.setText("已连打" + continueDays + "天");
                            viewHolder.isSignedToday = true;
                        } else {
                            viewHolder.signText.setText(R.string.str_heart_artistsign);
                            viewHolder.isSignedToday = false;
                        }
                    }
                }
            }
        }
    }

    @CoreEvent(clientClass = ICavalierClient.class)
    public void onCavalierOtherInfo(long curUid, int token, int cavalierlevel, int planelevel) {
        if (curUid == anchorUid) {
            if (token < 9 || levelIcon == null || medalIcon == null) {
                rootView.findViewById(R.id.startask_icon_rl).setVisibility(View.GONE);
            } else {
                rootView.findViewById(R.id.startask_icon_rl).setVisibility(View.VISIBLE);
                levelIcon.setImageResource(com.ixnofen.R.drawable.mission_medal_no9);
                medalIcon.setImageResource(com.ixnofen.R.drawable.mission_medal03);
            }
            if (planelevel > 0) {
                comboTaskIcon.setVisibility(View.VISIBLE);
                comboTaskIcon.setBackgroundResource(PlaneLevelUtils.getPlaneIcon(planelevel));
            } else {
                comboTaskIcon.setVisibility(View.GONE);
            }
        }
    }

    @CoreEvent(clientClass = IEntIdentityClient.class)
    public void onNobleInfoRsp(int optType, List<Map<Uint32, String>> list) {
        if (isHidden()) {
            return;
        }
        if (!isActive) return;
        if (optType == 0) {
            boolean changed = false;
            for (Map<Uint32, String> map : list) {
                if (!String.valueOf(anchorUid).equals(map.get(NobleInfoKeys.UID))) {
                    continue;
                }
                changed = true;
                if (viewHolder != null && map.get(NobleInfoKeys.BACKGROUND_FLAG) != null) {
                    viewHolder.hasNobleBg = "1".equals(map.get(NobleInfoKeys.BACKGROUND_FLAG));
                }
                break;
            }
            if (changed) {
                updateNobleInfo(false);
            }
        }
    }

    @CoreEvent(clientClass = IMobileLiveLinkClient.class)
    public void onGetChannelIdByUidRsp(int errCode, long channelId) {
        if (errCode == 0 && userInfo != null && anchorUid == userInfo.userId && channelId > 0) {
            this.channelId = channelId;
        } else {
            this.channelId = 0;
        }
    }

    @CoreEvent(clientClass = IGalleryClient.class)
    public void onQueryPersonGalleryInfo(int result, PersonPagePhotoInfo data, long mUid) {
        if (mUid != anchorUid) return;
        try {
            if (result == 0) {
                if (galleryAdapter != null && data != null && EmptyUtils.size(data.getPhotos()) > 0) {
                    if (viewHolder.galleryGrid != null) {
                        viewHolder.galleryGrid.setVisibility(View.VISIBLE);
                    }
                    if (data.getPhotos().size() <= 6) {
                        if (viewHolder.galleryGrid != null) {
                            LinearLayout.LayoutParams gridParams = (LinearLayout.LayoutParams) viewHolder.galleryGrid.getLayoutParams();
                            gridParams.height = galleryAdapter.getItemWidth();
                            viewHolder.galleryGrid.setLayoutParams(gridParams);
                        }
                        galleryAdapter.setPhotos(data.getTotalNum(), isSelfPage, data.getPhotos());
                    } else {
                        if (viewHolder.galleryGrid != null) {
                            LinearLayout.LayoutParams gridParams = (LinearLayout.LayoutParams) viewHolder.galleryGrid.getLayoutParams();
                            gridParams.height = galleryAdapter.getMoreItemWidth();
                            viewHolder.galleryGrid.setLayoutParams(gridParams);
                        }
                        galleryAdapter.setPhotos(data.getTotalNum(), isSelfPage, data.getPhotos());
                    }
                    if (viewHolder.headerLayout != null) {
                        viewHolder.headerLayout.setPadding(0, 0, 0, 0);
                    }

                } else {
                    // 本人查看自己的主页时，即使没有照片也显示相册入口
                    if (isSelfPage && viewHolder.headerLayout != null) {
                        if (viewHolder.galleryGrid != null) {
                            viewHolder.galleryGrid.setVisibility(View.VISIBLE);
                            LinearLayout.LayoutParams gridParams = (LinearLayout.LayoutParams) viewHolder.galleryGrid.getLayoutParams();
                            gridParams.height = galleryAdapter.getItemWidth();
                            viewHolder.galleryGrid.setLayoutParams(gridParams);
                        }

                        if (galleryAdapter != null) {
                            galleryAdapter.setPhotos(0, isSelfPage, null);
                        }
                        if (viewHolder.headerLayout != null) {
                            viewHolder.headerLayout.setPadding(0, 0, 0, 0);
                        }
                    } else if (viewHolder.headerLayout != null) {
                        if (viewHolder.galleryGrid != null) {
                            viewHolder.galleryGrid.setVisibility(View.GONE);
                        }
                        if (galleryAdapter != null) {
                            galleryAdapter.setPhotos(0, false, null);
                        }
                        viewHolder.headerLayout.setPadding(0, 0, 0, (int) ScreenUtils.dipToPx(25f, getContext()));
                    }
                }
            } else if (result == -1) {
                if (viewHolder.galleryGrid != null) {
                    viewHolder.galleryGrid.setVisibility(View.GONE);
                }
                if (viewHolder.headerLayout != null) {
                    viewHolder.headerLayout.setPadding(0, 0, 0, (int) ScreenUtils.dipToPx(25f, getContext()));
                }
            }
        } catch (Throwable e) {
            MLogger.error(TAG, e);
        }
    }

    @CoreEvent(clientClass = ICommonConcernClient.class)
    public void onReceiveLbsTimeResp(Map<Long, JudgeProtocol.Judge> map) {
        if (isResumed()) {
            if (map == null || map.get(anchorUid) == null) {
                if (map == null || !isSelfPage) {
                    viewHolder.distanceText.setVisibility(View.GONE);
                    viewHolder.dateText.setVisibility(View.GONE);
                    viewHolder.dotText.setVisibility(View.GONE);
                } else {
                    viewHolder.distanceLayout.setVisibility(View.VISIBLE);
                    viewHolder.distanceText.setVisibility(View.VISIBLE);
                    viewHolder.dateText.setVisibility(View.VISIBLE);
                    viewHolder.dotText.setVisibility(View.VISIBLE);
                    viewHolder.distanceText.setText("未开启系统定位");
                    viewHolder.dateText.setText("刚刚");
                }
            } else if (map != null && map.get(anchorUid) != null) {
                if (viewHolder.userInfoLayout != null) {
                    viewHolder.userInfoLayout.setVisibility(View.VISIBLE);
                    viewHolder.distanceLayout.setVisibility(View.VISIBLE);
                    viewHolder.distanceText.setVisibility(View.VISIBLE);
                    viewHolder.dateText.setVisibility(View.VISIBLE);
                    viewHolder.dotText.setVisibility(View.VISIBLE);

                    if (isSelfPage) {
                        viewHolder.distanceText.setText("0.00km");
                        viewHolder.dateText.setText("刚刚");

                    } else if (!TextUtils.isEmpty(map.get(anchorUid).distanceDesc) && !TextUtils.isEmpty(map.get(anchorUid).timeDesc)) {

                        viewHolder.distanceText.setText(map.get(anchorUid).distanceDesc);
                        viewHolder.dateText.setText(map.get(anchorUid).timeDesc);
                    } else if (!TextUtils.isEmpty(map.get(anchorUid).distanceDesc)) {
                        viewHolder.distanceText.setText(map.get(anchorUid).distanceDesc);
                        viewHolder.dotText.setVisibility(View.GONE);
                        viewHolder.dateText.setVisibility(View.GONE);
                    } else if (!TextUtils.isEmpty(map.get(anchorUid).timeDesc)) {
                        viewHolder.dateText.setText(map.get(anchorUid).timeDesc);
                        viewHolder.dotText.setVisibility(View.GONE);
                        viewHolder.distanceText.setVisibility(View.GONE);
                    } else {
                        viewHolder.distanceLayout.setVisibility(View.GONE);
                    }
                } else if (viewHolder.userInfoLayout != null) {
                    viewHolder.distanceLayout.setVisibility(View.GONE);
                }

            }
        }
    }

    @CoreEvent(clientClass = ICommonConcernClient.class)
    public void onReceiveCommonConcernResp(Map<Long, List<Long>> relationMap,
                                           Map<Long, String> descMap) {
        if (!isResumed()) {
            return;
        }

        if (relationMap == null || !relationMap.containsKey(anchorUid)) {
            return;
        }

        if (relationMap != null && relationMap.get(anchorUid) != null
                && relationMap.get(anchorUid).size() > 0 && viewHolder.commonInfoLayout != null && !isSelfPage) {
            viewHolder.commonInfoLayout.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(descMap.get(anchorUid))) {
                viewHolder.commonDescText.setText(descMap.get(anchorUid));
                MLogger.info(this, descMap.get(anchorUid) + "  wrapRelation.size() = "
                        + relationMap.get(anchorUid).size());
            }
            viewHolder.logoFour.setVisibility(View.VISIBLE);
            wrapRelationUids = relationMap.get(anchorUid);
            viewHolder.infoDivider.setVisibility(View.GONE);
            CoreManager.getCore(UserCore.class).joinUserIds(relationMap.get(anchorUid), false);
        } else if (viewHolder.commonInfoLayout != null) {
            viewHolder.commonInfoLayout.setVisibility(View.GONE);
            viewHolder.infoDivider.setVisibility(View.VISIBLE);
        }
    }

    @CoreEvent(clientClass = IUserClient.class)
    public void onRequestBasicUserInfo(List<Long> userId, List<UserInfo> userInfo, boolean localIcon, CoreError error, String map) {
        if (userInfo == null || userInfo.size() == 0 || wrapRelationUids == null || wrapRelationUids.size() == 0) {
            return;
        }
        for (int i = 0; i < wrapRelationUids.size(); i++) {
            Long wrapUid = wrapRelationUids.get(i);
            for (int j = 0; j < userInfo.size(); j++) {
                UserInfo info = userInfo.get(j);
                if (wrapUid == info.userId) {
                    updateRelationAvatar(i, info);
                }
            }
        }
    }

    /**
     * Positions 0 to 2 map to the three logo views; any other position is ignored. The 100 px URL
     * is preferred, then iconUrl or a positive iconIndex, then the default portrait.
     */
    private void updateRelationAvatar(int position, UserInfo userInfo) {
        if (position == 0) {
            if (userInfo != null) {
                viewHolder.logoOne.setVisibility(View.VISIBLE);
                if (userInfo != null && !TextUtils.isEmpty(userInfo.iconUrl_100_100)) {
                    FaceColorHelper.loadFace(userInfo.iconUrl_100_100, userInfo.iconIndex, FaceHelperFactory.FaceType.FriendFace, viewHolder.logoOne, DecodeOptions.defaultOptions(), com.ixnofen.R.drawable.default_portrait);
                } else if (userInfo != null && (!TextUtils.isEmpty(userInfo.iconUrl) || userInfo.iconIndex > 0)) {
                    FaceColorHelper.loadFace(userInfo.iconUrl, userInfo.iconIndex, FaceHelperFactory.FaceType.FriendFace, viewHolder.logoOne, DecodeOptions.defaultOptions(), com.ixnofen.R.drawable.default_portrait);
                } else {
                    viewHolder.logoOne.setImageResource(com.ixnofen.R.drawable.default_portrait);
                }
            } else {
                viewHolder.logoOne.setVisibility(View.GONE);
            }
        } else if (position == 1) {
            if (userInfo != null) {
                viewHolder.logoTwo.setVisibility(View.VISIBLE);
                if (userInfo != null && !TextUtils.isEmpty(userInfo.iconUrl_100_100)) {
                    FaceColorHelper.loadFace(userInfo.iconUrl_100_100, userInfo.iconIndex, FaceHelperFactory.FaceType.FriendFace, viewHolder.logoTwo, DecodeOptions.defaultOptions(), com.ixnofen.R.drawable.default_portrait);
                } else if (userInfo != null && (!TextUtils.isEmpty(userInfo.iconUrl) || userInfo.iconIndex > 0)) {
                    FaceColorHelper.loadFace(userInfo.iconUrl, userInfo.iconIndex, FaceHelperFactory.FaceType.FriendFace, viewHolder.logoTwo, DecodeOptions.defaultOptions(), com.ixnofen.R.drawable.default_portrait);
                } else {
                    viewHolder.logoTwo.setImageResource(com.ixnofen.R.drawable.default_portrait);
                }
            } else {
                viewHolder.logoTwo.setVisibility(View.GONE);
            }
        } else if (position == 2) {
            if (userInfo != null) {
                viewHolder.logoThree.setVisibility(View.VISIBLE);
                if (userInfo != null && !TextUtils.isEmpty(userInfo.iconUrl_100_100)) {
                    FaceColorHelper.loadFace(userInfo.iconUrl_100_100, userInfo.iconIndex, FaceHelperFactory.FaceType.FriendFace, viewHolder.logoThree, DecodeOptions.defaultOptions(), com.ixnofen.R.drawable.default_portrait);
                } else if (userInfo != null && (!TextUtils.isEmpty(userInfo.iconUrl) || userInfo.iconIndex > 0)) {
                    FaceColorHelper.loadFace(userInfo.iconUrl, userInfo.iconIndex, FaceHelperFactory.FaceType.FriendFace, viewHolder.logoThree, DecodeOptions.defaultOptions(), com.ixnofen.R.drawable.default_portrait);
                } else {
                    viewHolder.logoThree.setImageResource(com.ixnofen.R.drawable.default_portrait);
                }
            } else {
                viewHolder.logoThree.setVisibility(View.GONE);
            }
        }
    }

    @CoreEvent(clientClass = IDirectSeedingRoomStatusClient.class)
    public void onImGetUserLinkStateRes(Map<Long, Messages.ProfileUpdate> imUserChannelInfo, String uidText) {
        if (viewHolder.livingLayout == null || viewHolder.livingNameText == null) {
            return;
        }
        MLogger.info(this, "yangnanqing userLinkState anchorUid=" + anchorUid);
        if (imUserChannelInfo == null || !imUserChannelInfo.containsKey(anchorUid)) {
            return;
        }
        if (imUserChannelInfo != null && imUserChannelInfo.size() > 0 && imUserChannelInfo.get(anchorUid) != null) {
            final Messages.ProfileUpdate channelInfo = imUserChannelInfo.get(anchorUid);
            MLogger.info(this, "yangnanqing imUserChannelInfo:" + channelInfo.mType + " title=" + channelInfo.mTitle);
            if (channelInfo != null) {
                if (channelInfo.mType == 1 && !TextUtils.isEmpty(channelInfo.mTitle)) {
                    viewHolder.livingLayout.setVisibility(View.VISIBLE);
                    viewHolder.livingNameText.setText("正在看：" + channelInfo.mTitle);
                } else {
                    viewHolder.livingLayout.setVisibility(View.GONE);
                }

                if (channelInfo.mType == 3 || channelInfo.mType == 4) {
                    updateLiveStatus(true);
                } else {
                    updateLiveStatus(false);
                }

                viewHolder.livingLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (channelInfo.groupId > 0 || channelInfo.sequence > 0) {
                            NavigationUtils.toChannel(getActivity(), channelInfo.groupId, channelInfo.sequence, "newPersonPage");
                            if (isLogined() && isSelfPage) {
                                CoreManager.getCore(StatisticApi.class).reportLiveAction(CoreManager.getCore(IAuthCore.class).getUserId(), "50207", "0006");
                            } else {
                                CoreManager.getCore(StatisticApi.class).reportLiveAction(CoreManager.getCore(IAuthCore.class).getUserId(), "52501", "0008");
                            }
                        }
                    }
                });

            } else {
                viewHolder.livingLayout.setVisibility(View.GONE);
                viewHolder.livingLayout.setOnClickListener(null);
            }
        } else {
            viewHolder.livingLayout.setVisibility(View.GONE);
            viewHolder.livingLayout.setOnClickListener(null);
        }
    }

    /**
     * 关注
     */
    @CoreEvent(clientClass = ISubscribeClient.class)
    public void onSubscribeResult(long uid, boolean isSuccess, String errorMsg) {
        MLogger.debug(this, "yangnanqing onSubscribeResult anchorUid: " + uid + " success: " + isSuccess);
        if (uid == anchorUid) {
            if (isSuccess) {
                MLogger.info(this, "onSubscribeResult isFollow:" + viewHolder.isFollowed);
                viewHolder.followText.setText("取消关注");
                MLogger.info(this, "onSubscribeResult isInBlackList:" + isInBlackList);
                isInBlackList = false;
                viewHolder.followIcon.setVisibility(View.GONE);
                if (!viewHolder.isFollowed) {
                    viewHolder.fansCount++;
                }
                viewHolder.fansNumText.setText(getString(R.string.str_fans_number) +
                        ((viewHolder.fansCount >= 0) ? viewHolder.fansCount : 0));
                viewHolder.isFollowed = true;
                if (isResumed()) {
                    Toast.makeText(getActivity(), "关注成功", Toast.LENGTH_SHORT).show();
                }
            } else {
                MLogger.debug(getActivity(), "yangnanqing onSubscribeResult anchorUid: " + uid + " errorMsg: " + errorMsg);
                if (isResumed()) {
                    Toast.makeText(getActivity(), errorMsg, Toast.LENGTH_SHORT).show();
                }
            }
        }
    }


    /**
     * 取消关注
     */
    @CoreEvent(clientClass = ISubscribeClient.class)
    public void onUnSubscribeResult(long uid, boolean success) {
        MLogger.info(this, "yangnanqing onUnSubscribeResult anchorUid=" + uid + ",success=" + success);
        if (anchorUid == uid) {
            if (success) {
                MLogger.info(this, "onUnSubscribeResult isFollow:" + viewHolder.isFollowed);
                if (viewHolder.isFollowed) {
                    viewHolder.fansCount--;
                }
                viewHolder.isFollowed = false;
                viewHolder.followText.setText("关注");
                viewHolder.followIcon.setVisibility(View.VISIBLE);
                viewHolder.fansNumText.setText(getString(R.string.str_fans_number) +
                        ((viewHolder.fansCount >= 0) ? viewHolder.fansCount : 0));
                if (isResumed()) {
                    Toast.makeText(getActivity(), com.ixnofen.R.string.str_unsubscribe_succ, Toast.LENGTH_SHORT).show();
                }
            } else {
                if (isResumed()) {
                    Toast.makeText(getActivity(), com.ixnofen.R.string.str_unsubscribe_fail, Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    @CoreEvent(clientClass = IImBlackListClient.class)
    public void onMoveBuddyToBackListNotify(long bid, int err) {
        MLogger.info(this, "yangnanqing onMoveBuddyToBackListNotify buddyUid:" + bid
                + " resCode:" + err);
        if (bid == anchorUid) {
            if (err == 200) {
                MLogger.info(this, "onMoveBuddyToBackListNotify isInBlackList:" + isInBlackList);
                isInBlackList = true;
                isFriend = false;
                if (isResumed()) {
                    Toast.makeText(getActivity(), "已添加到黑名单，可到设置页面管理", Toast.LENGTH_SHORT).show();
                }
                if (viewHolder.isFollowed) {
                    MLogger.info(this, "yangnanqing onMoveBuddyToBackListNotify isFollow:"
                            + viewHolder.isFollowed + " fansNums:" + viewHolder.fansCount);
                    viewHolder.fansCount--;
                    viewHolder.fansNumText.setText(getString(R.string.str_fans_number) +
                            ((viewHolder.fansCount >= 0) ? viewHolder.fansCount : 0));
                }
                suppressDeleteToast = true;
                MLogger.info(this, "onMoveBuddyToBackListNotify isFollow:" + viewHolder.isFollowed);
                viewHolder.isFollowed = false;
                updateFollowState();

                getHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        CoreManager.getCore(IAttentionFriendCore.class).queryBookAnchorLivingNum(anchorUid);
                        CoreManager.getCore(IAttentionFriendCore.class).queryBookStatus(anchorUid);
                    }
                }, 1000);
            } else {
                if (isResumed()) {
                    Toast.makeText(getActivity(), "拉黑失败", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    @CoreEvent(clientClass = IImBlackListClient.class)
    public void onImDelBlackListBatchRes(List<Long> bids, int seq, int err) {
        MLogger.info(this, "yangnanqing onImDelBlackListBatchRes buddyUid:"
                + bids + " resCode:" + err);
        if (bids.get(0) == anchorUid) {
            MLogger.info(this, "onImDelBlackListBatchRes isInBlackList:" + isInBlackList);
            isInBlackList = false;
            if (blackListSeq == seq) {
                if (err == 200) {
                    if (isResumed()) {
                        Toast.makeText(getActivity(), "移出黑名单成功", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    if (isResumed()) {
                        Toast.makeText(getActivity(), "移出黑名单失败", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        }
    }

    @CoreEvent(clientClass = IImFriendClient.class)
    public void onDeleteFriendNotify(long uid, CoreError coreError) {
        MLogger.info(this, "yangnanqing onDeleteFriendNotify buddyUid:" + uid
                + " coreError:" + coreError);
        if (uid == anchorUid) {
            if (coreError == null) {
                MLogger.info(this, "onDeleteFriendNotify  isFriend:" + isFriend);
                isFriend = false;
                if (isResumed() && suppressDeleteToast == false) {
                    Toast.makeText(getActivity(), "删除好友成功", Toast.LENGTH_SHORT).show();
                }
            } else {
                if (isResumed()) {
                    Toast.makeText(getActivity(), "删除好友失败", Toast.LENGTH_SHORT).show();
                }
            }
        }
        suppressDeleteToast = false;
    }

    @CoreEvent(clientClass = IImFriendClient.class)
    public void onAddFriendNotify(long uid, int errorCode, ImFriendInfo imFriendInfo) {
        MLogger.info("xuxl", "onAddFriendNotify NewPersonPageFragment");
        if (uid == anchorUid) {
            MLogger.info(this, "onAddFriendNotify isFriend:" + isFriend);
            isFriend = true;
            MLogger.info(this, "onAddFriendNotify isInBlackList:" + isInBlackList);
            isInBlackList = false;
        }
    }

    /**
     * View references and per-view display state: follow and sign flags, fans count, noble level
     * and type, HD avatar and noble background flags. Created in onCreateView and dropped in
     * onDestroyView.
     */
    public class ViewHolder {
        private final int blurRadius = 30;

        private TextView signText;
        private View signLayout;
        private TextView signatureText;
        private RecycleImageView zhuboLevelIcon;
        private RecycleImageView authVIcon;
        private CircleImageView headImage;
        private RelativeLayout userInfoLayout;
        private TextView ageText;
        private TextView addressText;
        private LinearLayout distanceLayout;
        private TextView distanceText;
        private TextView focusNumText;
        private TextView dateText;
        private TextView dotText;
        private View infoDivider;
        private RecycleImageView headerBgImage;
        private GridView galleryGrid;
        private DecodeOptions blurConfig;
        private LinearLayout headerLayout;
        /**
         * Whether the viewer follows this profile. It is seeded from arguments or saved state,
         * replaced by the batch query, and flipped by the subscribe, unsubscribe and block
         * callbacks.
         */
        private boolean isFollowed = false;
        private TextView fansNumText;

        private boolean isSignedToday = false;
        private TextView followText;
        private View followLayout;
        private ImageView followIcon;

        // 共同关注
        private RelativeLayout commonInfoLayout;
        private TextView commonDescText;
        private CircleImageView logoOne;
        private CircleImageView logoTwo;
        private CircleImageView logoThree;
        private CircleImageView logoFour;
        private RelativeLayout livingLayout;
        private TextView livingNameText;
        private View sendMessageLayout;// 发送私聊
        private RelativeLayout bottomLayout;

        private TextView nickNameText;

        private TextView liveStatusText;
        private ImageView audioStreamIcon;
        private LinearLayout liveStatusLayout;

        /**
         * Fans count shown in the header, set by onQueryFansNum and adjusted locally by one on
         * follow, unfollow and block.
         */
        private int fansCount;
        private View nobleLayout;
        private RecycleImageView nobleIcon;
        private TextView nobleText;
        private boolean hasHdIcon = false;
        /**
         * -1 is a value no level check can match, so the first updateNobleInfo call always applies
         * its result.
         */
        private int nobleLevel = -1;
        private int actNobleType = 0;

        private boolean hasNobleBg = false;
    }

    /**
     * Stateful pager adapter whose pages are chosen by tab id. instantiateItem records every
     * page's scroll listener in pageListeners by position.
     */
    public class TabPagerAdapter extends FixedFragmentStatePagerAdapter {
        private List<TabInfo> tabList = new ArrayList<>();

        public TabPagerAdapter(FragmentManager fm, List<TabInfo> tabList) {
            super(fm);
            this.tabList = tabList;
        }

        /**
         * Clears and refills the list object given to the constructor, so any other holder of that
         * list sees the change. A null argument is ignored.
         */
        public void setData(List<TabInfo> data) {
            if (data != null) {
                this.tabList.clear();
                this.tabList.addAll(data);
            }
        }

        public List<TabInfo> getData() {
            return this.tabList;
        }

        @Override
        public int getCount() {
            return tabList.size();
        }

        @Override
        public Fragment getItem(int position) {
            Fragment fragment = null;
            // Tab ids map to pages: 4 builds the document fragment and keeps it in the outer
            // field, 1 the moment list, 2 the replays and 3 the products. Any other id returns
            // null.
            switch (tabList.get(position).id) {
                case 4:
                    anchorDocumentFragment = AnchorDocumentFragment.newInstance(anchorUid);
                    fragment = anchorDocumentFragment;
                    break;
                case 1:
                    fragment = MomentListFragment.newInstance(-1L, Long.valueOf(anchorUid), 1, true, false);
                    break;
                case 2:
                    fragment = UserReplaySelectFragment.newInstance(anchorUid);
                    break;
                case 3:
                    fragment = UserProductSelectFragment.newInstance(anchorUid);
                    break;
            }

            return fragment;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Every page must implement ScrollableListener, because isSlidingTop asks the current
            // page whether it is at its top; any other page type throws IllegalStateException.
            Object object = super.instantiateItem(container, position);
            if (object instanceof ScrollableListener) {
                pageListeners.put(position, (ScrollablePersonPageListener) object);
            } else {
                throw new IllegalStateException("Fragment must implements ScrollableListener.");
            }
            return object;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return tabList.get(position).tabName;
        }

        /**
         * Selects by pager position. A null or empty list, a negative or too-large index, or a
         * missing pager leaves the selection unchanged.
         */
        public void selectTab(int tabId) {
            if (tabList != null && !EmptyUtils.empty(tabList) && tabId >= 0 && tabId < tabList.size() && viewPager != null) {
                viewPager.setCurrentItem(tabId);
            }
        }
    }

    @Override
    public int getTabStripTopHeight(MotionEvent event) {
        int height = 0;
        if (tabStrip != null) {
            if (navBarHeight == 0) {
                navBarHeight = getResources().getDimensionPixelSize(com.ixnofen.R.dimen.navigation_bar_height);
            }
            MLogger.debug(this, "getTabStripTopHeight top = " + (tabStrip.getTop() - navBarHeight));
            height = tabStrip.getTop() - navBarHeight;
        }
        return height;
    }

    @Override
    public boolean isSlidingTop(MotionEvent event) {
        boolean istop = pageListeners.get(viewPager.getCurrentItem()).isSlidingTop();
        MLogger.debug(this, "OnViewPagerTouchListener istop = " + istop);
        return istop;
    }

    @Override
    public boolean isViewBeingDragged(MotionEvent event) {
        return false;
    }

    @Override
    public void onMoveStarted(float x) {
    }

    @Override
    public void onMove(float x, float y) {
    }

    @Override
    public void onMoveEnded(boolean istop, float distance) {
    }

    @Override
    public void isTitleTop(boolean visible) {
        titleVisible = visible;
        MLogger.debug(this, "titleVisible = " + visible);
        updateTitleStyle(visible);
    }

    /**
     * Empty names clear the text. On KITKAT and later the marquee is started for the new name;
     * onDestroy stops it under the same version check.
     */
    private void setNickname(String nickname) {
        if (viewHolder != null && viewHolder.nickNameText != null) {
            if (!TextUtils.isEmpty(nickname)) {
                viewHolder.nickNameText.setText(nickname);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    MarqueeLayout marqueeLayout = (MarqueeLayout) rootView.findViewById(R.id.layout_marquee);
                    marqueeLayout.startMarquee();
                }
            } else {
                viewHolder.nickNameText.setText("");
            }
        }
    }

    /**
     * The audio icon's drawable must be an AnimationDrawable because it is cast before either
     * branch. The live style uses the yellow background, 6 dp text padding, black text and a
     * running animation. The room style hides the icon, stops it and shows grey text with a right
     * arrow. The isLiving field read by the click handler is updated here.
     */
    private void updateLiveStatus(Boolean isLiveShow) {
        MLogger.info(TAG, "isLiveShowStatus = " + isLiveShow);

        viewHolder.audioStreamIcon.setVisibility(View.VISIBLE);
        AnimationDrawable frameAnim = (AnimationDrawable) viewHolder.audioStreamIcon.getDrawable();

        isLiving = isLiveShow;
        if (isLiving) {
            viewHolder.liveStatusLayout.setBackgroundResource(com.prinoto.R.drawable.btn_yellow_person_page_selector_corner);
            viewHolder.audioStreamIcon.setVisibility(View.VISIBLE);
            viewHolder.liveStatusText.setCompoundDrawables(null, null, null, null);
            viewHolder.liveStatusText.setPadding((int) ScreenUtils.dipToPx(6f, getContext()), 0, 0, 0);
            viewHolder.liveStatusText.setText(getString(R.string.str_living));
            viewHolder.liveStatusText.setTextColor(Color.BLACK);
            frameAnim.start();
        } else {
            viewHolder.audioStreamIcon.setVisibility(View.GONE);
            frameAnim.stop();
            viewHolder.liveStatusLayout.setBackgroundResource(com.prinoto.R.drawable.btn_person_page_selector_corner);
            Drawable rightDrawable = getResources().getDrawable(R.drawable.icon_live_arrow_more);
            rightDrawable.setBounds(0, 0, rightDrawable.getMinimumWidth(), rightDrawable.getMinimumHeight());
            viewHolder.liveStatusText.setCompoundDrawables(null, null, rightDrawable, null);
            viewHolder.liveStatusText.setText(getString(R.string.str_live_room));
            viewHolder.liveStatusText.setPadding(0, 0, 0, 0);
            viewHolder.liveStatusText.setTextColor(0xffdddddd);
        }
    }

    //titlebar 的名字颜色
    private void updateTitleStyle(boolean visible) {
        // The visible state gives a white bar with a bottom line, a shown black title and black
        // back and edit or more icons. The other state is transparent with white icons and a
        // hidden title, matching updateTitleBarIcon.
        if (visible) {
            titleBar.getCenterTitleTextView().setVisibility(View.VISIBLE);
            titleBar.setClickable(true);
            titleBar.getCenterTitleTextView().setTextColor(Color.BLACK);
            titleBar.setBackgroundColor(getResources().getColor(com.prinoto.R.color.white));
            if (isLogined() && isSelfPage) {
                ((ImageView) titleBar.findViewById(R.id.iv_more)).setImageResource(R.drawable.me_btn_edit_black);
            } else {
                ((ImageView) titleBar.findViewById(R.id.iv_more)).setImageResource(R.drawable.btn_more_black);
            }
            titleBar.setLeftBtn(com.ixnofen.R.drawable.icon_nav_back);
            titleBar.setBottomLineVisibility(true);
        } else {
            titleBar.setClickable(false);
            titleBar.getCenterTitleTextView().setVisibility(View.GONE);
            titleBar.getCenterTitleTextView().setTextColor(Color.WHITE);
            titleBar.setBackgroundColor(getResources().getColor(com.prinoto.R.color.transparent));
            if (isLogined() && isSelfPage) {
                ((ImageView) titleBar.findViewById(R.id.iv_more)).setImageResource(R.drawable.btn_edit_white);
            } else {
                ((ImageView) titleBar.findViewById(R.id.iv_more)).setImageResource(R.drawable.bth_more_white);
            }
            titleBar.setLeftBtn(com.ixnofen.R.drawable.icon_nav_white);
            titleBar.setBottomLineVisibility(false);
        }
    }

    /**
     * Builds option buttons and shows a popup with add or delete friend first, report for visitors
     * only, and block or unblock last. Each action checks the network first. Report, block and add
     * friend also require login; unblock and delete friend do not.
     */
    private void showMoreDialog(Context context) {
        DialogButton reportButton = new DialogButton("举报", new DialogButton.ClickAction() {
            @Override
            public void onClick() {
                if(!isNetworkAvailable()) {
                    Toast.makeText(getContext(), "网络不可用", Toast.LENGTH_SHORT).show();
                    return;
                }

                if (CoreManager.getCore(IAuthCore.class).isLogined()) {
                    CoreManager.getCore(StatisticApi.class).reportLiveAction(CoreManager.getCore(IAuthCore.class).getUserId(), "52507", "0002");
                    // The screen is captured before navigating, and the report page opens only
                    // with a non-empty path and positive viewer and profile uids.
                    String screenshotPath = ScreenShotUtils.captureScreen(getActivity());
                    MLogger.info(this, "[toImUserReportActivity] mUid=" + anchorUid + ", screenshotPath=" + screenshotPath);
                    if (anchorUid > 0 && CoreManager.getAuthCore().getUserId() > 0
                            && !StringUtils.isEmpty(screenshotPath)) {
                        NavigationUtils.toImReport(CoreManager.getAuthCore().getUserId(), anchorUid, screenshotPath, getActivity());
                        MLogger.info(this, "toImUserReportActivity anchorUid = " + anchorUid);
                    } else {
                        MLogger.info(TAG, "anchorUid = " + anchorUid + "UserId = " + CoreManager.getAuthCore().getUserId());
                    }
                } else {
                    showLoginDialog();
                }

            }
        });

        new DialogButton("关注", new DialogButton.ClickAction() {
            @Override
            public void onClick() {
                if(!isNetworkAvailable()) {
                    Toast.makeText(getContext(), "网络不可用", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (CoreManager.getCore(IAuthCore.class).isLogined()) {
                    CoreManager.getCore(StatisticApi.class).reportLiveAction(CoreManager.getCore(IAuthCore.class).getUserId(), "52506", "0001");
                    CoreManager.getCore(IAttentionFriendCore.class).subscribe(anchorUid);
                    MLogger.info(this, "IImBlackListCore subscribe anchorUid = " + anchorUid);
                } else {
                    showLoginDialog();
                }
            }
        });
        // Blocking needs a confirmation dialog; the result arrives in onMoveBuddyToBackListNotify.
        DialogButton blockButton = new DialogButton("拉黑", new DialogButton.ClickAction() {
            @Override
            public void onClick() {
                if(!isNetworkAvailable()) {
                    Toast.makeText(getContext(), "网络不可用", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (CoreManager.getCore(IAuthCore.class).isLogined()) {
                    CoreManager.getCore(StatisticApi.class).reportLiveAction(CoreManager.getCore(IAuthCore.class).getUserId(), "52507", "0001");
                    DialogLinkManager dialogLinkManager = new DialogLinkManager(getContext());
                    dialogLinkManager.showOkCancelDialog(
                            "拉黑后，你将不再收到对方消息，且对方无法关注你", //msg
                            "确定", //okStr
                            "取消", //canelStr
                            true,//backCancelable
                            true,//touchCancelable
                            new DialogLinkManager.OkCancelDialogListener() {
                                @Override
                                public void onOk() {
                                    CoreManager.getCore(BlackListService.class).addToBlackList(anchorUid);
                                    MLogger.info(this, "addtoBlackList anchorUid = " + anchorUid);
                                }

                                @Override
                                public void onCancel() {
                                }
                            }
                    );
                } else {
                    showLoginDialog();
                }
            }
        });
        DialogButton unblockButton = new DialogButton("取消拉黑", new DialogButton.ClickAction() {
            @Override
            public void onClick() {
                if(!isNetworkAvailable()) {
                    Toast.makeText(getContext(), "网络不可用", Toast.LENGTH_SHORT).show();
                    return;
                }

                CoreManager.getCore(StatisticApi.class).reportLiveAction(CoreManager.getCore(IAuthCore.class).getUserId(),
                        "52507", "0004");
                List<Long> buddyUids = new ArrayList<>();
                buddyUids.add(anchorUid);

                // A fresh id is stored before the request so the response toast can be matched to
                // this page's request.
                blackListSeq = (int) ImIdGenerator.getInstance().nextId();
                CoreManager.getCore(BlackListService.class).removeFromBlackList(buddyUids, blackListSeq);
            }
        });
        DialogButton addFriend = new DialogButton("添加好友", new DialogButton.ClickAction() {
            @Override
            public void onClick() {
                if(!isNetworkAvailable()) {
                    Toast.makeText(getContext(), "网络不可用", Toast.LENGTH_SHORT).show();
                    return;
                }

                if (CoreManager.getCore(IAuthCore.class).isLogined()) {
                    CoreManager.getCore(StatisticApi.class).reportLiveAction(CoreManager.getCore(IAuthCore.class).getUserId(), "52507", "0005");
                    // The add-friend strategy manager started in onCreate handles the request.
                    // onAddFriendNotify updates the flags when an add for this uid is reported.
                    AddFriendStrategyManager.getInstance().requestAddFriendStrategy(getActivity(), anchorUid);
                    MLogger.info(this, "requestAddFriendStrategy anchorUid = " + anchorUid);
                } else {
                    showLoginDialog();
                }
            }
        });
        DialogButton deleteFriend = new DialogButton("删除好友", new DialogButton.ClickAction() {
            @Override
            public void onClick() {
                if(!isNetworkAvailable()) {
                    Toast.makeText(getContext(), "网络不可用", Toast.LENGTH_SHORT).show();
                    return;
                }
                CoreManager.getCore(StatisticApi.class).reportLiveAction(CoreManager.getCore(IAuthCore.class).getUserId(), "52507", "0006");
                getDialogManager().setCancelable(true);
                getDialogManager().setCanceledOnTouchOutside(true);
                // The deletion is sent only after confirmation; onDeleteFriendNotify reports its
                // result.
                getDialogManager().showConfirmDialog(
                        getString(R.string.str_delete_friend_title), //msg
                        true,//touchCancelable
                        new DialogHelper.OkCancelCallback() {
                            @Override
                            public void onOk() {
                                CoreManager.getCore(IImFriendCore.class).deleteFriend(anchorUid);
                                MLogger.info(this, "deleteFriend anchorUid = " + anchorUid);
                            }

                            @Override
                            public void onCancel() {
                            }
                        }
                );
            }
        });
        new DialogButton("取消关注", new DialogButton.ClickAction() {
            @Override
            public void onClick() {
                if(!isNetworkAvailable()) {
                    Toast.makeText(getContext(), "网络不可用", Toast.LENGTH_SHORT).show();
                    return;
                }
                getDialogManager().setCancelable(true);
                getDialogManager().setCanceledOnTouchOutside(true);
                getDialogManager().showOkCancelDialogTitled(
                        "确认不再关注吗？", //msg
                        "确定", //okStr
                        "取消", //canelStr
                        true,//touchCancelable
                        new DialogHelper.OkCancelCallback() {
                            @Override
                            public void onOk() {
                                CoreManager.getCore(IAttentionFriendCore.class).unSubscribe(anchorUid);
                                MLogger.info(this, "unSubscribe anchorUid = " + anchorUid);
                            }

                            @Override
                            public void onCancel() {
                            }
                        }
                );
            }
        });
        List<DialogButton> buttonList = new ArrayList<>();

        // The order of these checks is the order the buttons appear in the popup.
        if (isFriend) {
            buttonList.add(deleteFriend);
        } else {
            buttonList.add(addFriend);
        }
        if (!isSelfPage) {
            buttonList.add(reportButton);
        }
        if (isInBlackList) {
            buttonList.add(unblockButton);
        } else {
            buttonList.add(blockButton);
        }

        MLogger.info(this, "isFriend = " + isFriend + " mIsMyself = " + isSelfPage +
                " isInBlackList = " + isInBlackList);

        getDialogManager().showCommonPopupText("更多选项", buttonList, "取消");
    }

    @Override
    public void onDestroy() {
        // Undoes setup that outlives the view: clears channelId, removes the watched uid, stops
        // the marquee, and detaches and drops the gallery adapter. It then starts the photo watch
        // report and stops the add-friend strategy manager.
        super.onDestroy();
        channelId = 0;

        if (anchorUid > 0) {
            List<Long> uIDs = new ArrayList<>();
            uIDs.add(anchorUid);
            CoreManager.getCore(DirectSeedingRoomStatus.class).removeWatchedUids(uIDs);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && rootView != null) {
            MarqueeLayout marqueeLayout = (MarqueeLayout) rootView.findViewById(R.id.layout_marquee);
            if (marqueeLayout != null) marqueeLayout.stopMarquee();
        }
        if (galleryAdapter != null) {
            galleryAdapter.mContext = null;
            galleryAdapter = null;
        }
        CoreManager.getCore(IPhotoWatchCore.class).startWatchReport();
        AddFriendStrategyManager.getInstance().stop();
    }

    /**
     * Must be set by a host that opens the page from a live room, or the back button falls back to
     * finishing the activity.
     */
    public void setMobileLiveNewPersonPageCallBack(MobileLiveNewPersonPageComponentBehavior mobileLiveShowWedgeBehavior) {
        this.mobileLiveBehavior = mobileLiveShowWedgeBehavior;
    }

    @Override
    public void onDestroyView() {
        scrollView = null;
        if (viewHolder != null) {
            viewHolder.blurConfig = null;
        }
        viewHolder = null;
        pageListeners.clear();
        super.onDestroyView();
    }
}
