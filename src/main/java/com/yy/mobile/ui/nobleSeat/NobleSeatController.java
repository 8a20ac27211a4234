/*
 * Drives a horizontal strip of seat avatars in a live channel: noble seat users from the seat
 * protocol come first, then, while there are fewer than twenty nobles, plain audience members and
 * mic users fill the rest. Core events deliver seat lists, removals, audience lists and user
 * details, and each one merges into the nobleSeats, removedUids or audienceSeats vectors.
 * updateUiRunnable later copies those vectors into the adapter. Sorting runs on a private
 * HandlerThread under seatLock, while removals, refreshes and the audience poll run on the main
 * looper. init must run once before events matter, and dispose undoes what init set up.
 */
package com.yy.mobile.ui.nobleSeat;

import android.app.Activity;
import android.os.HandlerThread;
import android.os.Looper;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.duowan.mobile.entlive.R;
import com.yy.hiidostatis.defs.obj.Property;
import com.yy.mobile.image.CircleImageView;
import com.yy.mobile.ui.anchorInfoCard.uicore.IAnchorInfoCardCore;
import com.yy.mobile.ui.audience.uicore.AudienceUiContract;
import com.yy.mobile.ui.audience.uicore.IMicAudienceClient;
import com.yy.mobile.ui.nobleSeat.core.INobleSeatClient;
import com.yy.mobile.ui.nobleSeat.core.NobleSeatCore;
import com.yy.mobile.ui.nobleSeat.core.NobleSeatCoreImpl;
import com.yy.mobile.ui.nobleSeat.core.NobleSeatProtocol;
import com.yy.mobile.ui.nobleSeat.ui.NobleSeatAdapter;
import com.yy.mobile.ui.profile.PersonalInfoPopupComponent;
import com.yy.mobile.ui.profile.uicore.ProfileComponent;
import com.yy.mobile.ui.widget.horizontallist.AbsHListView;
import com.yy.mobile.ui.widget.horizontallist.AdapterView;
import com.yy.mobile.ui.widget.horizontallist.HListView;
import com.yy.mobile.util.ScreenUtils;
import com.yy.mobile.util.SafeHandler;
import com.yy.mobile.util.StringUtils;
import com.yy.mobile.util.log.MLogger;
import com.yy.mobile.ylink.bridge.CoreApiManager;
import com.yy.mobile.ylink.bridge.coreapi.BaseFragmentApi;
import com.yy.mobile.ylink.bridge.coreapi.NavigationUtilApi;
import com.yy.mobile.yyprotocol.core.Uint32;
import com.garvato.core.CoreError;
import com.garvato.core.CoreEvent;
import com.garvato.core.CoreManager;
import com.garvato.core.auth.IAuthCore;
import com.garvato.core.basechannel.ChannelController;
import com.garvato.core.basechannel.IChannelLinkClient;
import com.garvato.core.channel.ChannelInfo;
import com.garvato.core.channel.ChannelState;
import com.garvato.core.channel.audience.AudienceInfo;
import com.garvato.core.channel.audience.IAudienceClient;
import com.garvato.core.channel.audience.AudienceService;
import com.garvato.core.mobilelive.MobileLiveCore;
import com.garvato.core.noble.EntIdentity;
import com.garvato.core.noble.IEntIdentityClient;
import com.garvato.core.pluginsconfig.PluginPropertyKey;
import com.garvato.core.pluginsconfig.PluginPropertyStore;
import com.garvato.core.profile.EntUserInfo;
import com.garvato.core.profile.IProfileClient;
import com.garvato.core.profile.ProfileCore;
import com.garvato.core.statistic.StatisticApi;
import com.garvato.core.user.IUserClient;
import com.garvato.core.user.UserCore;
import com.garvato.core.user.UserInfo;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

/**
 * Built once per screen; the topSid and subSid fields read the current channel info at
 * construction, so a current channel must already exist when the object is created.
 */
public class NobleSeatController {
    private Activity activity;
    private FragmentManager fragmentManager;
    private HListView listView;
    private NobleSeatAdapter adapter;

    private ChannelController channelCore;
    private CircleImageView nobleIcon;
    private LinearLayout footerLayout;
    /**
     * Recorded by onOrientationChanges and passed to the anchor card so the card matches the
     * screen orientation.
     */
    private boolean isLandscape = false;
    /**
     * These three fields hold a top-mic click whose profile was not cached yet; onRequestProfile
     * finishes it when a profile with the matching uid arrives.
     */
    private boolean isWaitingProfile = false;
    private long pendingProfileUid = 0;
    private String pendingProfileIcon = "";

    /**
     * Delay used by onResume to restart the audience poll; it equals ONLINE_LIST_TIMEOUT_MILLS,
     * which the poll uses to reschedule itself.
     */
    private static final int ONLINE_LIST_INTERVAL = 30000;

    /**
     * Worker thread that runs only sortRunnable; init starts it and dispose quits its looper, so
     * it can serve one init/dispose cycle.
     */
    private HandlerThread mThread = new HandlerThread("nobleSeatTask");
    private SafeHandler workHandler;
    /**
     * All UI refreshes, removals and polling go through this main-looper handler, so the runnables
     * it posts may touch views directly.
     */
    private SafeHandler mainHandler = new SafeHandler(Looper.getMainLooper());

    /**
     * Uids reported as removed that have not yet been applied to nobleSeats; removeRunnable
     * consumes them and clears the vector.
     */
    private Vector<Uint32> removedUids = new Vector<Uint32>();
    private Vector<NobleSeatProtocol.NobleSeatUser> nobleSeats = new Vector<NobleSeatProtocol.NobleSeatUser>();
    /**
     * Guards compound updates of nobleSeats and removedUids, and the in-place sort of nobleSeats.
     * Each Vector call is synchronized on its own, but clear followed by addAll is not.
     */
    private byte[] seatLock = new byte[0];
    /**
     * Upper bound on noble seats kept and on noble plus filler seats built; updateUiRunnable uses
     * a literal 20 with the same meaning.
     */
    private int maxSeatCount = 20;
    /**
     * True until the first noble seat response after init or a channel join; while true, that
     * response gets short sort and refresh delays, and onResume does not restart polling.
     */
    private boolean isFirst = true;
    /**
     * Lets exactly one removal event holding only the current user's uid be ignored after init or
     * a join; onNobleSeatInfoRemoveRsp clears it when that happens.
     */
    private boolean skipSelfRemove = true;

    private boolean isInitialized = false;
    /**
     * Tracks the list's touch-scroll state so removeRunnable can hold back a refresh while the
     * user is dragging.
     */
    private boolean isScrollIdle = true;
    /**
     * Seeded at construction and refreshed by each audience poll; onGetAudienceList drops replies
     * whose channel ids differ from these two fields.
     */
    private long topSid = CoreManager.getChannelController().getCurrentChannelInfo().topSid;
    private long subSid = CoreManager.getChannelController().getCurrentChannelInfo().subSid;

    private AbsHListView.OnScrollListener scrollListener = new AbsHListView.OnScrollListener() {

        @Override
        public void onScroll(AbsHListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        }

        @Override
        public void onScrollStateChanged(AbsHListView view, int scrollState) {
            // 1: touch scroll, 0: idle
            if (scrollState == 1) {
                // Only the states 1 and 0 change the flag; any other state leaves the previous
                // value in place.
                isScrollIdle = false;
            } else if (scrollState == 0) {
                isScrollIdle = true;
            }
        }
    };

    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // A missing item leaves uid 0 and an empty icon, and that zero uid then goes through
            // the same top-mic comparison and popup path.
            long uid = 0;
            String icon = "";
            if (adapter.getItemAt(position) != null) {
                uid = adapter.getItemAt(position).uid.longValue();
                icon = adapter.getItemAt(position).extend.get("icon");
            }
            // Only the current top-mic user can open an anchor card; anyone else always opens the
            // personal info popup.
            if (CoreManager.getChannelController().getCurrentTopMicId() == uid) {
                EntUserInfo userInfo = CoreManager.getCore(ProfileCore.class).getUserInfo(uid);
                // With no cached profile the click is parked, and onRequestProfile completes it
                // once the requested profile is delivered.
                if (userInfo == null) {
                    isWaitingProfile = true;
                    pendingProfileUid = uid;
                    pendingProfileIcon = icon;
                    CoreManager.getCore(ProfileCore.class).requestProfile(pendingProfileUid);
                } else {
                    // userType 1 selects the anchor card; any other type falls back to the
                    // personal popup, the same split that onRequestProfile uses.
                    if (userInfo.userType == 1) {
                        if (CoreManager.getCore(IAnchorInfoCardCore.class) != null)
                            CoreManager.getCore(IAnchorInfoCardCore.class).showCard(uid, isLandscape, icon);
                    } else {
                        if (CoreManager.getCore(ProfileComponent.class) != null) {
                            PersonalInfoPopupComponent fragment = PersonalInfoPopupComponent.newInstanceWithOpenNobel(uid, true);
                            if (fragment != null)
                                fragment.show(fragmentManager, "Personal_Info_Popup_Fragment");
                        }
                    }
                }
            } else {
                if (CoreManager.getCore(ProfileComponent.class) != null) {
                    PersonalInfoPopupComponent fragment = PersonalInfoPopupComponent.newInstanceWithOpenNobel(uid, true);
                    if (fragment != null)
                        fragment.show(fragmentManager, "Personal_Info_Popup_Fragment");
                }
            }

            // The click statistic is reported on every path, including the one still waiting for a
            // profile.
            CoreManager.getCore(StatisticApi.class).reportObjectStat(CoreManager.getCore(IAuthCore.class).getUserId(), "51001", "0020", statProperty);

        }
    };
    private long lastUpdateTime = 0;
    private long lastSortTime = 0;

    /**
     * Runs on the worker thread as an in-place bubble sort: n-1 passes, each swapping adjacent
     * entries that are out of order. For example, left (hasSeat "0", grade 3) and right (hasSeat
     * "1", grade 5) swap because hasSeat wins. Two entries with grade 2 and productTotalValues 100
     * and 250 also swap, so the 250 entry comes first.
     */
    private Runnable sortRunnable = new Runnable() {

        @Override
        public void run() {
            // The lock keeps removeRunnable and onJoinChannelSuccess from clearing or refilling
            // the vector halfway through a pass, which would shift the indices used by get and
            // set.
            synchronized (seatLock) {
                try {
                    for (int i = 0; i < (nobleSeats.size() - 1); i++) {
                        for (int j = 1; j < (nobleSeats.size() - i); j++) {
                            String curIdentity = nobleSeats.get(j).extend.get("hasSeat");
                            String pre = nobleSeats.get(j - 1).extend.get("hasSeat");
                            boolean isNeedSort = false;
                            // An item moves ahead of its left neighbour when it has hasSeat "1" and
                            // the neighbour does not, or, with the same hasSeat, when its grade
                            // value is lower. On equal grade the larger productTotalValues goes
                            // first, then the larger curHonour. Swaps happen only on a strict win,
                            // so ties keep their order.
                            if ("1".equals(pre) && !("1".equals(curIdentity))) {
                                isNeedSort = false;
                            } else if (("1".equals(curIdentity) && !("1".equals(pre))) || (nobleSeats.get(j).grade.intValue() < nobleSeats.get(j - 1).grade.intValue())) {
                                isNeedSort = true;
                            } else if (nobleSeats.get(j).grade.intValue() == nobleSeats.get(j - 1).grade.intValue()) {
                                if (StringUtils.parseNumber(nobleSeats.get(j).extend.get("productTotalValues")) > StringUtils.parseNumber(nobleSeats.get(j - 1).extend.get("productTotalValues"))) {
                                    isNeedSort = true;
                                } else if (StringUtils.parseNumber(nobleSeats.get(j).extend.get("productTotalValues")) == StringUtils.parseNumber(nobleSeats.get(j - 1).extend.get("productTotalValues"))) {
                                    if (nobleSeats.get(j).curHonour.intValue() > nobleSeats.get(j - 1).curHonour.intValue()) {
                                        isNeedSort = true;
                                    }
                                }
                            }
                            if (isNeedSort) {
                                NobleSeatProtocol.NobleSeatUser temp = nobleSeats.get(j - 1);
                                nobleSeats.set(j - 1, nobleSeats.get(j));
                                nobleSeats.set(j, temp);
                            }
                        }
                    }
                } catch (Exception e) {
                    MLogger.debug("hsj", "nobleseat error:" + e.getMessage());
                }
            }
        }
    };

    /**
     * Guarded by isInitialized so the HandlerThread is started only once. A second call, even
     * after dispose, does nothing.
     */
    public void init(Activity activity, FragmentManager fragmentManager) {
        if (!isInitialized) {
            isInitialized = true;
            // With a null activity the controller is not registered for core events, so none of
            // the event handlers below will be called.
            if (activity != null) {
                CoreManager.addClient(this);
                this.activity = activity;
                this.fragmentManager = fragmentManager;
            }

            channelCore = CoreManager.getChannelController();

            // statProperty is static, so this key is shared by every instance and every statistic
            // report that passes it.
            statProperty.putString("key1", String.valueOf(CoreManager.getChannelController().getCurrentChannelInfo().topSid));

            mThread.start();
            // HandlerThread.getLooper blocks until the thread has created its looper, so
            // workHandler is ready before initView can trigger a sort.
            workHandler = new SafeHandler(mThread.getLooper());
            // The seat core is registered on demand so that initView and the event handlers can
            // always fetch it through CoreManager.
            if (!CoreManager.isRegistered(NobleSeatCore.class)) {
                CoreManager.registerCore(NobleSeatCore.class, NobleSeatCoreImpl.class);
            }

            initView();
        }
    }


    /**
     * Rebuilds the adapter list from scratch on the main thread: a fresh copy of nobleSeats,
     * followed by the audience filler only when there are fewer than 20 nobles. For example, 7
     * nobles plus 13 filler seats give 20 items.
     */
    private Runnable updateUiRunnable = new Runnable() {

        @Override
        public void run() {
            Vector<NobleSeatProtocol.NobleSeatUser> adapterList = new Vector<>();
            adapterList.addAll(nobleSeats);
            if (adapterList.size() < 20)
                if (audienceSeats != null && audienceSeats.size() > 0)
                    adapterList.addAll(audienceSeats);
            adapter.setItems(adapterList);
        }
    };

    /**
     * Applies queued removals on the main thread. tempList collects each seat whose uid matches no
     * entry in removedUids, and nobleSeats is then replaced by that list under the lock.
     */
    private Runnable removeRunnable = new Runnable() {

        @Override
        public void run() {
            if (adapter != null) {
                synchronized (seatLock) {
                    boolean isRemove = false;
                    Vector<NobleSeatProtocol.NobleSeatUser> tempList = new Vector<>();
                    for (int i = 0; i < nobleSeats.size(); i++) {
                        isRemove = true;
                        for (int j = 0; j < removedUids.size(); j++) {
                            if (nobleSeats.get(i).uid.longValue() == removedUids.get(j).longValue()) {
                                isRemove = false;
                                break;
                            }
                        }

                        if (isRemove) {
                            tempList.add(nobleSeats.get(i));
                        }
                    }

                    nobleSeats.clear();
                    nobleSeats.addAll(tempList);
                    // While the user is scrolling, the data is still pruned but no refresh is
                    // posted; the change shows with the next refresh from another path.
                    if (isScrollIdle) {
                        mainHandler.removeCallbacks(updateUiRunnable);
                        MLogger.info(this, "[wwd removeDataRunnable updateNobleUI ()]");
                        // Any pending refresh is replaced, so bursts of removals lead to one
                        // adapter update 1300 ms after the last one.
                        mainHandler.postDelayed(updateUiRunnable, 800 + 500);
                    }

                    // The queue is cleared inside the same lock that applied it, so uids added
                    // concurrently by onNobleSeatInfoRemoveRsp wait until this block finishes.
                    removedUids.clear();
                }
            }
        }
    };

    private long lastRemoveTime = 0;

    /**
     * Builds the list, its adapter and a footer with the open-noble icon. If already in a channel,
     * it asks for seat data and then starts the audience poll 100 ms later. Any failure is caught
     * and logged, which can leave some views null.
     */
    private void initView() {
        MLogger.debug("hsj", "NobleSeatController initView>>>>");
        try {
            adapter = new NobleSeatAdapter(activity);
            listView = new HListView(activity);
            listView.setDividerWidth((int) ScreenUtils.dpToPx(4, activity));
            // 去掉滚动到边缘的阴影
            listView.setOverScrollMode(HListView.OVER_SCROLL_NEVER);
            RelativeLayout.LayoutParams layoutParam = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            listView.setLayoutParams(layoutParam);

            footerLayout = new LinearLayout(activity);
            nobleIcon = new CircleImageView(activity);
            nobleIcon.setImageResource(R.drawable.noble_open_icon);
            // A logged-in user with noble identity goes to the recharge page and any other
            // logged-in user goes to the open-noble page; the URL carries the top-mic uid, both
            // channel ids and the user id.
            nobleIcon.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    CoreManager.getCore(StatisticApi.class).reportObjectStat(CoreManager.getCore(IAuthCore.class).getUserId(), "51010", "0010", statProperty);
                    if (CoreManager.getAuthCore().isLogined()) {
                        if (EntIdentity.hasNobleIdentity()) {
                            CoreManager.getCore(StatisticApi.class).reportObjectStat(CoreManager.getCore(IAuthCore.class).getUserId(), "51004", "0004", statProperty);
                        } else {
                            CoreManager.getCore(StatisticApi.class).reportObjectStat(CoreManager.getCore(IAuthCore.class).getUserId(), "51004", "0003", statProperty);
                        }
                        String url = EntIdentity.getWebUrl(EntIdentity.hasNobleIdentity() ?
                                        EntIdentity.WebEntry.channelNobleRecharge : EntIdentity.WebEntry.open_noble,
                                channelCore.getCurrentTopMicId(),
                                channelCore.getCurrentChannelInfo().topSid,
                                channelCore.getCurrentChannelInfo().subSid,
                                CoreManager.getAuthCore().getUserId());
                        // The web view opens only when the navigation API is available; otherwise
                        // the click does nothing beyond its statistics.
                        if (CoreApiManager.getInstance().getApi(NavigationUtilApi.class) != null)
                            CoreApiManager.getInstance().getApi(NavigationUtilApi.class).toJSSupportedWebView(activity, url);
                    } else {
                        //未登录
                        if (CoreApiManager.getInstance() != null)
                            if (CoreApiManager.getInstance().getApi(BaseFragmentApi.class) != null)
                                CoreApiManager.getInstance().getApi(BaseFragmentApi.class).showLoginDialogWithText(activity, "请先登录");
                    }
                }
            });

            // Runs only after nobleIcon exists, because updateNobleIconVisibility dereferences it
            // without a null check.
            updateNobleIconVisibility();
            footerLayout.addView(nobleIcon);
            listView.addFooterView(footerLayout);

            listView.setAdapter(adapter);
            listView.setOnItemClickListener(itemClickListener);
            listView.setOnScrollListener(scrollListener);
            listView.setSelector(R.color.transparent);

            // The flags are reset so that the first response gets short delays and the first lone
            // self-removal is ignored, matching what onJoinChannelSuccess does on a later join.
            if (CoreManager.getChannelController().getChannelState() == ChannelState.In_Channel) {
                isFirst = true;
                skipSelfRemove = true;
                CoreManager.getCore(NobleSeatCore.class).requestNobleSeatInfo(0);
            }

            // When the contribution list is already visible, the list view is attached now instead
            // of waiting for the audience notification.
            if (CoreManager.getCore(AudienceUiContract.class).isContributionListVisible()) {
                onOnlineAudienceSuccessedNotify();
            }

            postOnlineListRequest(100);
        } catch (Throwable t) {
            MLogger.error(this, "initListView error! " + t);
        }
    }

    @CoreEvent(clientClass = IMicAudienceClient.class)
    public void onOnlineAudienceSuccessedNotify() {
        // The parent check keeps repeated notifications from adding the same view twice and skips
        // the call after dispose has nulled listView.
        if (listView != null && listView.getParent() == null)
            CoreManager.getCore(AudienceUiContract.class).addAudienceListView(listView);
    }

    @CoreEvent(clientClass = IProfileClient.class)
    public void onRequestProfile(EntUserInfo userInfo) {
        // The profile is used only if it matches the parked uid and a click is still waiting; the
        // flag is cleared first so a duplicate reply cannot open a second popup.
        if (userInfo != null && userInfo.uid == pendingProfileUid && isWaitingProfile) {
            isWaitingProfile = false;
            if (userInfo.userType == 1) {
                if (CoreManager.getCore(IAnchorInfoCardCore.class) != null)
                    CoreManager.getCore(IAnchorInfoCardCore.class).showCard(pendingProfileUid, isLandscape, pendingProfileIcon);
            } else {
                if (CoreManager.getCore(ProfileComponent.class) != null) {
                    PersonalInfoPopupComponent fragment = PersonalInfoPopupComponent.newInstanceWithOpenNobel(pendingProfileUid, true);
                    if (fragment != null)
                        fragment.show(fragmentManager, "Personal_Info_Popup_Fragment");
                }
            }
        }
    }

    public void onOrientationChanges(boolean isLandscape) {
        this.isLandscape = isLandscape;
    }

    /**
     * Places the list 60 dp from the top and 188 dp from the left. The cast depends on initView
     * having given the list RelativeLayout params.
     */
    private void setScreenPortrait() {
        if (listView != null) {
            RelativeLayout.LayoutParams listViewParam = (RelativeLayout.LayoutParams) listView.getLayoutParams();
            listViewParam.topMargin = (int) ScreenUtils.dpToPx(60, activity);
            listViewParam.leftMargin = (int) ScreenUtils.dpToPx(188, activity);
            listView.setLayoutParams(listViewParam);
        }
    }

    /**
     * Landscape variant of the placement: 8 dp from the top and 350 dp from the left, using the
     * same RelativeLayout params cast.
     */
    private void setScreenLandscape() {
        if (listView != null) {
            RelativeLayout.LayoutParams listViewParam = (RelativeLayout.LayoutParams) listView.getLayoutParams();
            listViewParam.topMargin = (int) ScreenUtils.dpToPx(8, activity);
            listViewParam.leftMargin = (int) ScreenUtils.dpToPx(350, activity);
            listView.setLayoutParams(listViewParam);
        }
    }

    /**
     * After dispose nobleIcon is null, so this does nothing. Polling restarts 30 s later only once
     * the first seat response has cleared isFirst.
     */
    public void onResume() {
        if (nobleIcon != null) {
            updateNobleIconVisibility();
            if (!isFirst)
                postOnlineListRequest(ONLINE_LIST_INTERVAL);

        }
    }

    /**
     * The icon is hidden for users who already have noble identity and in social business mode;
     * otherwise the plugin property decides, and it defaults to shown.
     */
    private void updateNobleIconVisibility() {
        if (EntIdentity.hasNobleIdentity() || com.yy.social.socialtemplate.SocialTemplate.isSocialBusiness()) {
            nobleIcon.setVisibility(View.GONE);
        } else {
            boolean visible = (Boolean) CoreManager.getCore(PluginPropertyStore.class)
                    .getProperty(PluginPropertyKey.OpenNobleIcon.getKey(), true);
            nobleIcon.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    @CoreEvent(clientClass = IEntIdentityClient.class)
    public void onQueryNobleInfoByUids(long id,int type, List<Map<String, String>> results) {
        // A noble info query can change the user's own identity, so the icon visibility is
        // rechecked; the null check covers events arriving before initView or after dispose.
        if (nobleIcon != null) {
            updateNobleIconVisibility();
        }
    }

    /**
     * The client is removed first so no event arrives during teardown. The sort, polling, removal
     * and refresh runnables are cancelled and shared data is cleared under the lock before the
     * worker looper quits and views are dropped.
     */
    public void dispose() {
        MLogger.debug("this", "onDispose");
        CoreManager.removeClient(this);

        if (adapter != null)
            adapter.preloadIcons();

        if (sortRunnable != null) {
            workHandler.removeCallbacks(sortRunnable);
        }
        if (requestOnlineListRunnable != null) {
            mainHandler.removeCallbacks(requestOnlineListRunnable);
        }
        if (removeRunnable != null) {
            mainHandler.removeCallbacks(removeRunnable);
        }
        mainHandler.removeCallbacks(updateUiRunnable);

        synchronized (seatLock) {
            nobleSeats.clear();
            removedUids.clear();
        }

        // Quitting the looper drops any sort that is still queued on the worker thread.
        if (mThread != null && mThread.getLooper() != null)
            mThread.getLooper().quit();

        // The views are nulled so that later calls such as onResume and removeRunnable take their
        // null-guarded branches.
        activity = null;
        footerLayout = null;
        fragmentManager = null;
        listView = null;
        nobleIcon = null;
        adapter = null;
    }

    @CoreEvent(clientClass = IChannelLinkClient.class)
    public void onJoinChannelSuccess(ChannelInfo channelInfo) {
        MLogger.info(this, "onJoinChannelSuccess >>>>");

        // Everything is reset only once the channel state is In_Channel; other join notifications
        // are ignored.
        if (CoreManager.getChannelController().getChannelState() == ChannelState.In_Channel) {
            synchronized (seatLock) {
                nobleSeats.clear();
                removedUids.clear();
                // audienceSeats is cleared under the same lock, so the filler from the previous
                // channel cannot reappear on the next refresh.
                audienceSeats.clear();
            }

            if (adapter != null) {
                adapter.preloadIcons();
                // The adapter's own list is emptied at once, so seats from the old channel
                // disappear before the new data arrives.
                adapter.getItems().clear();
                adapter.notifyDataSetChanged();
            }

            isFirst = true;

            if (requestOnlineListRunnable != null) {
                mainHandler.removeCallbacks(requestOnlineListRunnable);
            }
            skipSelfRemove = true;
            // Zero timestamps make isIntervalElapsed return true, so the first sort, refresh and
            // removal after the join run without waiting.
            lastUpdateTime = 0;
            lastSortTime = 0;
            lastRemoveTime = 0;
            CoreManager.getCore(NobleSeatCore.class).requestNobleSeatInfo(0);
            // The poll that starts 100 ms later also refreshes topSid and subSid, so
            // onGetAudienceList accepts replies for the new channel.
            postOnlineListRequest(100);

            statProperty.putString("key1", String.valueOf(channelInfo.topSid));
        }
    }

    @CoreEvent(clientClass = INobleSeatClient.class)
    public void onNobleSeatInfoRsp(Vector<NobleSeatProtocol.NobleSeatUser> nobleList) {
        if (nobleList != null) {
            MLogger.info(this, "nobleList.size =" + nobleList.size());
            Vector<NobleSeatProtocol.NobleSeatUser> tempList = new Vector<>();
            tempList.addAll(nobleSeats);
            boolean isInList = false;
            for (int i = 0; i < nobleList.size(); i++) {
                if (i >= maxSeatCount)
                    break;
                isInList = false;
                // 如果存在则替换
                for (int m = 0; m < nobleSeats.size(); m++) {
                    if (nobleList.get(i).uid.longValue() == nobleSeats.get(m).uid.longValue()) {
                        isInList = true;
                        tempList.set(m, nobleList.get(i));
                        break;
                    }
                }
                // 不然则添加到尾部
                if (!isInList && tempList.size() < maxSeatCount) {
                    tempList.add(nobleList.get(i));
                }
            }

            // The merged copy is swapped in under the lock so sortRunnable and removeRunnable
            // never see a half-filled vector.
            synchronized (seatLock) {
                nobleSeats.clear();
                nobleSeats.addAll(tempList);
            }

            // After the first response, sort and refresh are throttled to once per 15 s. Responses
            // inside that window still merge but are neither sorted nor shown until a later
            // refresh runs.
            int sortDelay = 15000;
            int updateDelay = 15000;
            if (isFirst) {
                isFirst = false;
                sortDelay = 800;
                updateDelay = 1000;
            }

            final long now = System.currentTimeMillis();
            // The sort goes to the worker thread while the refresh below goes to the main thread;
            // each is throttled by its own timestamp.
            if (isIntervalElapsed(now, lastSortTime, sortDelay)) {
                lastSortTime = now;
                workHandler.postDelayed(sortRunnable, 0);
            }

            if (isIntervalElapsed(now, lastUpdateTime, updateDelay)) {
                lastUpdateTime = now;
                MLogger.info(this, "[wwd onNobleSeatInfoRsp updateNobleUI ()]");
                mainHandler.postDelayed(updateUiRunnable, 0);
            }
        }
    }

    @CoreEvent(clientClass = INobleSeatClient.class)
    public void onNobleSeatInfoRemoveRsp(Vector<Uint32> removedUids) {
        if (removedUids != null && removedUids.size() > 0) {
            // The exemption applies only to a list holding exactly the current user's uid. Any
            // other list is queued and leaves the flag set for a later match.
            if (skipSelfRemove && removedUids.size() == 1 && removedUids.get(0).longValue() == CoreManager.getAuthCore().getUserId()) {
                skipSelfRemove = false;
            } else {
                synchronized (seatLock) {
                    this.removedUids.addAll(removedUids);
                }

                final long now = System.currentTimeMillis();
                if (isIntervalElapsed(now, lastRemoveTime, 3000)) {
                    lastRemoveTime = now;
                    mainHandler.removeCallbacks(removeRunnable);
                    mainHandler.postDelayed(removeRunnable, 0);
                }
            }
        }
    }

    /**
     * A lastTime of 0 means the action never ran and always passes. Otherwise the elapsed
     * milliseconds are compared with the interval: with last 10000, now 24000 and interval 15000,
     * the difference of 14000 fails.
     */
    private boolean isIntervalElapsed(long currentTime, long lastTime, int interval) {
        if (lastTime == 0)
            return true;
        Date current = new Date(currentTime);
        Date last = new Date(lastTime);
        long diff = current.getTime() - last.getTime();

        return diff >= interval;
    }

    private static final int ONLINE_LIST_TIMEOUT_MILLS = 30000;
    /**
     * Polling loop on the main handler: each run reschedules itself 30 s later whether or not it
     * requested anything. A request is made only while the audience list component is hidden, the
     * noble seats are not full and topSid is non-zero.
     */
    private Runnable requestOnlineListRunnable = new Runnable() {
        @Override
        public void run() {
            MLogger.info(this, "[audienceComponentHide] onGetAudienceList isOnlineCopmonentShowState " + isOnlineComponentShowing());
            if (!isOnlineComponentShowing()) {
                MLogger.info(this, "[wwd requestOnlineListTimerRunner()]");
                if (nobleSeats.size() < maxSeatCount) {
                    // These fields are refreshed before the request so that onGetAudienceList
                    // matches the reply against the channel that was asked.
                    topSid = CoreManager.getChannelController().getCurrentChannelInfo().topSid;
                    subSid = CoreManager.getChannelController().getCurrentChannelInfo().subSid;
                    if (topSid != 0) {
                        MLogger.info(this, "[wwd requestOnlineListTimerRunner>>getAudienceList]");
                        CoreManager.getCore(AudienceService.class).requestAudienceList(topSid, subSid, 1, 21, 0);
                    }
                }
            }

            postOnlineListRequest(ONLINE_LIST_TIMEOUT_MILLS);
        }
    };

    /**
     * Filler seats built from audience and mic users; unlike the noble vectors, most updates to it
     * happen outside seatLock.
     */
    private Vector<NobleSeatProtocol.NobleSeatUser> audienceSeats = new Vector<NobleSeatProtocol.NobleSeatUser>();

    /**
     * Rebuilds the filler from scratch and leaves it empty once the noble seats are full. The
     * current top-mic user and anyone with nobleLevel above 0 are skipped, and collection stops
     * before noble plus filler reaches maxSeatCount.
     */
    private void buildAudienceSeats(List<AudienceInfo> infos) {
        audienceSeats.clear();
        if (nobleSeats.size() < maxSeatCount) {
            int nobleSize = nobleSeats.size();
            Vector<Long> items = new Vector<Long>();
            int total = 0;
            for (int i = 0; i < infos.size(); i++) {
                Long tmp = infos.get(i).uid;
                if (tmp != CoreManager.getCore(ChannelController.class).getCurrentTopMicId()) {
                    if (infos.get(i).nobleLevel <= 0) {
                        // total is computed before the add, so after a pass with no break it is
                        // one below the real count. With 15 nobles and 4 filler seats, total ends
                        // at 18, and the mic pass can still add one uid to reach 20.
                        total = items.size() + nobleSize;
                        if (total >= maxSeatCount) {
                            break;
                        } else {
                            items.add(tmp);
                        }
                    }
                }
            }

            if (total < maxSeatCount) {
                boolean isNeedAdd = true;
                // Mic uids fill remaining room only when the audience pass stayed below
                // maxSeatCount. Uids that already hold a noble seat or are already listed are
                // skipped.
                for (Long tmp : CoreManager.getCore(MobileLiveCore.class).getMicUidList()) {
                    isNeedAdd = true;
                    for (NobleSeatProtocol.NobleSeatUser info : nobleSeats) {
                        if (info.uid.longValue() == tmp.longValue()) {
                            isNeedAdd = false;
                            break;
                        }
                    }
                    if (isNeedAdd && !items.contains(tmp)) {
                        if (items.size() + nobleSize >= maxSeatCount) {
                            break;
                        } else {
                            items.add(tmp);
                        }
                    }
                }
            }

            // Each collected uid becomes a seat whose extend map holds an icon URL, or an empty
            // icon plus iconIndex when no URL is known. An iconUrl of "" or "null" counts as no
            // URL.
            UserInfo userInfo;
            NobleSeatProtocol.NobleSeatUser nobleseat;
            for (Long tmp : items) {
                userInfo = CoreManager.getCore(UserCore.class).getUserInfo(tmp);
                nobleseat = new NobleSeatProtocol.NobleSeatUser();
                nobleseat.uid = new Uint32(tmp.longValue());
                Map<String, String> map = new HashMap<String, String>();
                // With no cached user info, setUserVisible(uid, false) is called and the seat gets
                // index "0"; onRequestDetailUserInfo fills in the icon later if details arrive.
                if (userInfo == null) {
                    CoreManager.getCore(UserCore.class).setUserVisible(tmp, false);
                    map.put("icon", "");
                    map.put("iconIndex", "0");
                } else {
                    if (userInfo.iconUrl == null) {
                        map.put("icon", "");
                        map.put("iconIndex", String.valueOf(userInfo.iconIndex));
                    } else {
                        boolean isNull = userInfo.iconUrl.equals("") || userInfo.iconUrl.equals("null");
                        if (isNull) {
                            map.put("icon", "");
                            map.put("iconIndex", String.valueOf(userInfo.iconIndex));
                        } else {
                            map.put("icon", userInfo.iconUrl);
                        }
                    }
                }
                nobleseat.extend = map;
                audienceSeats.add(nobleseat);
            }

            // Clears the local uid list; the built seats already sit in audienceSeats.
            items.clear();
        }
    }

    @CoreEvent(clientClass = IAudienceClient.class)
    public void onGetAudienceList(long topSid, long subSid, List<AudienceInfo> list, boolean ending) {
        MLogger.info(this, "[onGetAudienceList] topSid = " + topSid + ", subSid = " + subSid
                + " System.currentTimeMillis() = " + System.currentTimeMillis());
        if ((topSid == this.topSid) && (subSid == this.subSid)) {
            if ((list != null) && (!list.isEmpty())) {
                MLogger.info(this, "[onGetAudienceList], NobleSeatController list.size() = " + list.size());
                if (nobleSeats.size() < maxSeatCount) {
                    buildAudienceSeats(list);
                    mainHandler.removeCallbacks(updateUiRunnable);
                    MLogger.info(this, "[wwd onGetAudienceList updateNobleUI ()]");
                    mainHandler.postDelayed(updateUiRunnable, 1300);
                }

            }
        }
    }

    @CoreEvent(clientClass = IUserClient.class)
    public void onRequestDetailUserInfo(long uid, UserInfo userInfo, boolean bVip, CoreError coreError) {
        if (userInfo != null) {
            NobleSeatProtocol.NobleSeatUser nobleSeat;
            boolean isNeedUpdate = false;
            for (int i = 0; i < audienceSeats.size(); i++) {
                nobleSeat = audienceSeats.get(i);
                if (nobleSeat != null && nobleSeat.uid.longValue() == uid) {
                    if (!StringUtils.isEmpty(userInfo.iconUrl)) {
                        nobleSeat.extend.put("icon", userInfo.iconUrl);
                    } else if (!StringUtils.isEmpty(userInfo.iconUrl_100_100)) {
                        nobleSeat.extend.put("icon", userInfo.iconUrl_100_100);
                    } else if (!StringUtils.isEmpty(userInfo.iconUrl_144_144)) {
                        nobleSeat.extend.put("icon", userInfo.iconUrl_144_144);
                    }
                    nobleSeat.extend.put("iconIndex", userInfo.iconIndex + "");
                    isNeedUpdate = true;
                    break;
                }
            }

            if (isNeedUpdate) {
                mainHandler.removeCallbacks(updateUiRunnable);
                MLogger.info(this, "[wwd onRequestDetailUserInfo updateNobleUI ()]");
                mainHandler.postDelayed(updateUiRunnable, 1000);
            }
        }
    }

    /**
     * With no audience UI core registered, the component counts as hidden, so polling keeps
     * requesting lists.
     */
    private boolean isOnlineComponentShowing() {
        if (CoreManager.getCore(AudienceUiContract.class) != null)
            return CoreManager.getCore(AudienceUiContract.class).isAudienceListVisible();
        else
            return false;
    }

    public void onPause() {
        // Stops the audience poll while paused; onResume restarts it.
        mainHandler.removeCallbacks(requestOnlineListRunnable);
    }

    /**
     * The remove-then-post pattern keeps at most one poll pending, so overlapping calls from init,
     * joins and resume never run the loop twice.
     */
    public void postOnlineListRequest(int delayMills) {
        MLogger.info(this, "[wwd startRunOnlineListRunnable time =s] " + delayMills);
        mainHandler.removeCallbacks(requestOnlineListRunnable);
        mainHandler.postDelayed(requestOnlineListRunnable, delayMills);
    }

    /**
     * Static statistics property shared by every instance; init and onJoinChannelSuccess set its
     * key1 to the current topSid, and the click handlers pass it to each report.
     */
    public static final Property statProperty = new Property();
}
