/*
 * Shows a horizontal strip of noble-seat users over a channel view, and opens a profile card when
 * an item is tapped. Seat lists and removal lists arrive as core events and are merged into
 * seatUsers. Delayed, debounced tasks then sort seatUsers on a private worker thread and push
 * seatUsers followed by extraUsers into the adapter on the main thread. When seats are not full,
 * extraUsers is padded from live and mic uids. start must run before any event arrives, since it
 * creates the worker handler and the list view, and release cancels the pending tasks and quits
 * the worker looper.
 */
package com.yy.mobile.ui.nobleSeat;

import android.app.Activity;
import android.os.HandlerThread;
import android.os.Looper;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.RelativeLayout;

import com.duowan.mobile.entlive.R;
import com.yy.hiidostatis.defs.obj.Property;
import com.yy.mobile.ui.anchorInfoCard.uicore.IAnchorInfoCardCore;
import com.yy.mobile.ui.nobleSeat.core.INobleSeatClient;
import com.yy.mobile.ui.nobleSeat.core.NobleSeatCore;
import com.yy.mobile.ui.nobleSeat.core.NobleSeatCoreImpl;
import com.yy.mobile.ui.nobleSeat.core.NobleSeatProtocol.NobleSeatUser;
import com.yy.mobile.ui.nobleSeat.ui.NobleSeatAdapter;
import com.yy.mobile.ui.profile.ProfilePopupHelper;
import com.yy.mobile.ui.profile.uicore.ProfileComponent;
import com.yy.mobile.ui.widget.horizontallist.AbsHListView;
import com.yy.mobile.ui.widget.horizontallist.AdapterView;
import com.yy.mobile.ui.widget.horizontallist.HListView;
import com.yy.mobile.util.ScreenUtils;
import com.yy.mobile.util.SafeHandler;
import com.yy.mobile.util.StringUtils;
import com.yy.mobile.util.log.MLogger;
import com.yy.mobile.yyprotocol.core.Uint32;
import com.garvato.core.CoreError;
import com.garvato.core.CoreEvent;
import com.garvato.core.CoreManager;
import com.garvato.core.auth.IAuthCore;
import com.garvato.core.basechannel.ChannelController;
import com.garvato.core.basechannel.IChannelLinkClient;
import com.garvato.core.channel.ChannelInfo;
import com.garvato.core.channel.ChannelState;
import com.garvato.core.mobilelive.ILiveUidsProvider;
import com.garvato.core.mobilelive.MobileLiveCore;
import com.garvato.core.noble.IEntIdentityClient;
import com.garvato.core.profile.EntUserInfo;
import com.garvato.core.profile.IProfileClient;
import com.garvato.core.profile.ProfileCore;
import com.garvato.core.statistic.StatisticApi;
import com.garvato.core.user.IUserClient;
import com.garvato.core.user.UserCore;
import com.garvato.core.user.UserInfo;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Vector;

public class UserListController {

    /**
     * Shared by all instances; key1 holds the current top channel id, set in start and on each
     * channel join, and is sent with every item-click statistic.
     */
    public static final Property statProperty = new Property();

    private boolean isLandscape = false;

    //是否在等待请求profile
    private boolean waitingProfile = false;

    /**
     * Uid whose profile was requested from a tap; onRequestProfile acts only on a reply for this
     * uid while waitingProfile is true.
     */
    private long pendingProfileUid = 0L;

    private String pendingProfileIcon = ""; //请求profile的头像

    private Activity activity;

    private FragmentManager fragmentManager;

    private View rootView;

    private ChannelController channelCore;

    private NobleSeatAdapter adapter;

    private HListView listView;

    /**
     * Worker thread that runs only sortSeatsTask; it is started in start and its looper is quit in
     * release.
     */
    private HandlerThread mThread = new HandlerThread("userListTask");

    private SafeHandler workHandler;

    private SafeHandler mainHandler = new SafeHandler(Looper.getMainLooper());

    /**
     * Uids waiting to be dropped from seatUsers; they pile up across removal events until
     * removeSeatsTask applies them all at once and clears the list.
     */
    private Vector<Uint32> removedUids = new Vector<>();

    private Vector<NobleSeatUser> seatUsers = new Vector<>();

    /**
     * Non-seated live and mic users padded after the seats so the strip reaches maxSeatCount; they
     * are rebuilt from scratch by fillExtraUsers.
     */
    private Vector<NobleSeatUser> extraUsers = new Vector<>();

    /**
     * Guards batch replacement of the three vectors and the in-place sort of seatUsers. Vector
     * itself only synchronizes single calls.
     */
    private byte[] dataLock = new byte[0];

    /**
     * Upper bound on seats and on seats plus extras shown; with 20, a reply listing 25 users has
     * only its first 20 considered.
     */
    private int maxSeatCount = 20;

    private long lastExtraRefreshTime = 0L;

    /**
     * Milliseconds between extra-user rebuilds, so 30 s.
     */
    private int extraRefreshInterval = 30 * 1000;

    /**
     * Set before each seat request so that a first removal event naming only the local user is
     * dropped once; see onNobleSeatInfoRemoveRsp.
     */
    private boolean ignoreSelfRemove = true;

    /**
     * Never reset, so start does its work at most once per instance, even after release.
     */
    private boolean started = false;

    /**
     * False while the user drags the strip; both adapter-refresh paths skip setItems while it is
     * false.
     */
    private boolean scrollIdle = true;

    /**
     * Wires the controller into the core event bus, starts the worker thread and builds the list
     * view. Core clients and the view references are only set when act is non-null.
     */
    public void start(Activity act, FragmentManager fm, View root) {
        if (!started) {
            started = true;
            if (act != null) {
                CoreManager.addClient(this);
                activity = act;
                fragmentManager = fm;
                rootView = root;
            }
            channelCore = CoreManager.getChannelController();
            statProperty.putString("key1", String.valueOf(CoreManager.getChannelController().getCurrentChannelInfo().topSid));

            mThread.start();
            // The worker handler exists only after the thread has started, so sortSeatsTask cannot
            // be posted before this point.
            workHandler = new SafeHandler(mThread.getLooper());

            // Registers the seat core on demand so that initView and the event handlers can fetch
            // it.
            if (!CoreManager.isRegistered(NobleSeatCore.class)) {
                CoreManager.registerCore(NobleSeatCore.class, NobleSeatCoreImpl.class);
            }

            initView();
        }
    }

    /**
     * Builds the horizontal list with a 5 dp divider, full width and wrapped height, and adds it
     * to rootView, which must be a ViewGroup. If the user is already in a channel, it also asks
     * for the seat list. Any failure is logged and leaves the view unattached.
     */
    private void initView() {
        MLogger.debug("hsj", "UserListController initView");
        try {
            adapter = new NobleSeatAdapter(activity);
            listView = new HListView(activity);
            listView.setDividerWidth((int) ScreenUtils.dipToPx(5, activity));

            listView.setOverScrollMode(View.OVER_SCROLL_NEVER);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            listView.setLayoutParams(layoutParams);
            listView.setAdapter(adapter);
            listView.setOnItemClickListener(itemClickListener);
            listView.setOnScrollListener(scrollListener);
            listView.setSelector(R.color.transparent);

            // The seat request is made only inside a channel; otherwise onJoinChannelSuccess sends
            // it later.
            if (CoreManager.getChannelController().getChannelState() == ChannelState.In_Channel) {
                ignoreSelfRemove = true;
                CoreManager.getCore(NobleSeatCore.class).requestNobleSeatInfo(0);
            }
            ((ViewGroup) rootView).addView(listView);
        } catch (Throwable e) {
            MLogger.error(this, "initListView error! " + e);
        }
    }

    /**
     * Completes a tap whose profile was not cached. userType 1 opens the anchor card with the
     * tapped icon and the current orientation, and any other type opens the personal popup.
     * Replies for other uids, or that arrive when no tap is waiting, are ignored.
     */
    @CoreEvent(clientClass = IProfileClient.class)
    public void onRequestProfile(final EntUserInfo entUserInfo) {
        if (entUserInfo != null && entUserInfo.uid == pendingProfileUid && waitingProfile) {
            waitingProfile = false;
            //点击主播就显示主播信息卡片
            if (entUserInfo.userType == 1) {
                if ( CoreManager.getCore(IAnchorInfoCardCore.class) != null) {
                    CoreManager.getCore(IAnchorInfoCardCore.class).showCard(pendingProfileUid, isLandscape, pendingProfileIcon);
                }
            } else {
                //其他人显示个人信息卡popUp，传递fragmentManger
                if ( CoreManager.getCore(ProfileComponent.class) != null) {
                    ProfilePopupHelper.showPersonalInfoPopup(pendingProfileUid, fragmentManager);
                }
            }
        }
    }

    /**
     * 横屏、竖屏切换时调用
     */
    public void onOrientationChanges(boolean isLandscape) {
        MLogger.debug("hsj", "UserListController isLandscape =" + isLandscape);
        this.isLandscape = isLandscape;
    }

    /**
     * Places the strip 60 dp from the top and 188 dp from the left in portrait.
     */
    private void setScreenPortrait(){
        if (listView != null) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) listView.getLayoutParams();
            layoutParams.topMargin = (int) ScreenUtils.dipToPx(60, activity);
            layoutParams.leftMargin = (int) ScreenUtils.dipToPx(188, activity);
            listView.setLayoutParams(layoutParams);
        }
    }

    /**
     * Places the strip 8 dp from the top and 350 dp from the left in landscape.
     */
    private void setScreenLandscape(){
        if (listView != null) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) listView.getLayoutParams();
            layoutParams.topMargin = (int) ScreenUtils.dipToPx(8, activity);
            layoutParams.leftMargin = (int) ScreenUtils.dipToPx(350, activity);
            listView.setLayoutParams(layoutParams);
        }
    }

    public void onResume() {

    }

    //region 贵族信息
    @CoreEvent(clientClass = IEntIdentityClient.class)
    public void onQueryNobleInfoByUids(long retCode, int retrievedCount, List<Map<String, String>> items) {

    }

    /**
     * Stops event delivery, cancels the three pending tasks and empties the data under dataLock,
     * then quits the worker looper so the thread can end.
     */
    public void release() {
        CoreManager.removeClient(this);
        if (sortSeatsTask != null) {
            workHandler.removeCallbacks(sortSeatsTask);
        }
        if (refreshAdapterTask != null) {
            mainHandler.removeCallbacks(refreshAdapterTask);
        }
        if (removeSeatsTask != null) {
            mainHandler.removeCallbacks(removeSeatsTask);
        }
        synchronized (dataLock) {
            seatUsers.clear();
            removedUids.clear();
            extraUsers.clear();
        }
        if (mThread != null && mThread.getLooper() != null) {
            mThread.getLooper().quit();
        }
    }

    /**
     * On entering a channel, clears both the adapter and the data, re-arms the one-time
     * self-removal skip, requests a fresh seat list and records the new top channel id for
     * statistics.
     */
    @CoreEvent(clientClass = IChannelLinkClient.class)
    public void onJoinChannelSuccess(ChannelInfo channelInfo) {
        if (CoreManager.getChannelController().getChannelState() == ChannelState.In_Channel) {
            if (adapter != null) {
                adapter.getItems().clear();
                adapter.notifyDataSetChanged();
            }
            synchronized (dataLock) {
                seatUsers.clear();
                removedUids.clear();
                extraUsers.clear();
            }
            ignoreSelfRemove = true;
            CoreManager.getCore(NobleSeatCore.class).requestNobleSeatInfo(0);
            statProperty.putString("key1", String.valueOf(channelInfo.topSid));
        }
    }

    /**
     * Merges a seat reply into the current seats. An incoming user whose uid is already seated
     * replaces that entry at the same index. A new uid is appended only while fewer than
     * maxSeatCount seats are held. For example, with 19 seats and three new uids, only the first
     * new one is added. The merged copy then replaces seatUsers under dataLock.
     */
    @CoreEvent(clientClass = INobleSeatClient.class)
    public void onNobleSeatInfoRsp(Vector<NobleSeatUser> seatUserList) {
        if (seatUserList != null) {
            Vector<NobleSeatUser> newSeats = new Vector<>();
            newSeats.addAll(seatUsers);
            for (int i = 0; i < seatUserList.size(); ++i) {
                if (i >= maxSeatCount) {
                    break;
                }
                boolean isExist = false;
                for (int j = 0; j < seatUsers.size(); ++j) {
                    if (seatUserList.get(i).uid.longValue() == seatUsers.get(j).uid.longValue()) {
                        isExist = true;
                        newSeats.set(j, seatUserList.get(i));
                        break;
                    }
                }
                //不是当前坐席用户，坐席未满，放在坐席末尾
                if (!isExist && newSeats.size() < maxSeatCount) {
                    newSeats.add(seatUserList.get(i));
                }
            }

            // Cancels any queued sort before swapping the data; with the re-post below, a burst of
            // replies yields one sort 800 ms after the last reply.
            workHandler.removeCallbacks(sortSeatsTask);
            //更新后从新排序
            synchronized (dataLock) {
                seatUsers.clear();
                seatUsers.addAll(newSeats);
            }
            workHandler.postDelayed(sortSeatsTask, 800);

            // The refresh is queued 1000 ms out, after the 800 ms sort, so the adapter normally
            // receives the sorted order; it is also debounced across bursts.
            mainHandler.removeCallbacks(refreshAdapterTask);
            mainHandler.postDelayed(refreshAdapterTask, 1000);
        }
    }

    /**
     * Queues uids for removal and applies them 3000 ms after the last removal event, so several
     * events are handled in one pass.
     */
    @CoreEvent(clientClass = INobleSeatClient.class)
    public void onNobleSeatInfoRemoveRsp(Vector<Uint32> uids) {
        if (uids != null) {
            //首次只移除自己时忽略一次
            if (ignoreSelfRemove && uids.size() == 1 && uids.get(0).longValue() == CoreManager.getAuthCore().getUserId()) {
                ignoreSelfRemove = false;
                return;
            }
            synchronized (dataLock) {
                removedUids.addAll(uids);
            }
            mainHandler.removeCallbacks(removeSeatsTask);
            mainHandler.postDelayed(removeSeatsTask, 3000);
        }
    }

    /**
     * Fills the icon of the first extra user matching uid. It prefers iconUrl, then the 100x100
     * URL, then the 144x144 URL, and always writes iconIndex. A debounced adapter refresh follows
     * only when a match was found, so seated users are never changed here.
     */
    @CoreEvent(clientClass = IUserClient.class)
    public void onRequestDetailUserInfo(long uid, final UserInfo userInfo, boolean isUserInfoChanged, CoreError error) {
        if (userInfo != null) {
            boolean result = false;
            for (int i = 0; i < extraUsers.size(); ++i) {
                NobleSeatUser info = extraUsers.get(i);
                if (info != null && info.uid.longValue() == uid) {
                    if (!StringUtils.isEmpty(userInfo.iconUrl)) {
                        info.extend.put("icon", userInfo.iconUrl);
                    } else if (!StringUtils.isEmpty(userInfo.iconUrl_100_100)) {
                        info.extend.put("icon", userInfo.iconUrl_100_100);
                    } else if (!StringUtils.isEmpty(userInfo.iconUrl_144_144)) {
                        info.extend.put("icon", userInfo.iconUrl_144_144);
                    }
                    info.extend.put("iconIndex", userInfo.iconIndex + "");
                    result = true;
                    break;
                }
            }

            if (result) {
                mainHandler.removeCallbacks(refreshAdapterTask);
                mainHandler.postDelayed(refreshAdapterTask, 1000);
            }
        }
    }

    /**
     * 坐席未满时用直播间用户和麦序用户补足，没有头像的需要请求
     */
    private void fillExtraUsers() {
        extraUsers.clear();
        // With 18 seats and a limit of 20, at most two extras are added; when seats are full,
        // extraUsers just stays empty.
        if (seatUsers.size() < maxSeatCount) {
            int seatCount = seatUsers.size();
            LinkedList<Long> participants = CoreManager.getCore(ILiveUidsProvider.class).getLiveUids();
            Vector<Long> extraUids = new Vector<>();
            int currentCount = 0;
            // Walks the live uid list from its last entry to its first, so later entries are
            // picked first when room is short.
            for (int i = participants.size() - 1; i > -1; i--) {
                Long uid = participants.get(i);
                boolean isExist = false;
                for (NobleSeatUser seat : seatUsers) {
                    if (seat.uid.longValue() == uid.longValue()) {
                        isExist = true;
                        break;
                    }
                }
                //过滤已上座和自己
                if (!isExist && uid.longValue() != CoreManager.getAuthCore().getUserId()) {
                    // currentCount is the total before this add, so after the loop it can be one
                    // below the real total; the mic loop below does its own size check for that
                    // reason.
                    currentCount = extraUids.size() + seatCount;
                    if (currentCount >= maxSeatCount) {
                        break;
                    }
                    extraUids.add(uid);
                }
            }

            //加麦序
            if (currentCount < maxSeatCount) {
                // Mic users are added after live users and are skipped if they are already seated,
                // already picked or the local user.
                List<Long> uidList = CoreManager.getCore(MobileLiveCore.class).getMicUidList();
                for (Long micUid : uidList) {
                    boolean isExist = false;
                    for (NobleSeatUser seat : seatUsers) {
                        if (seat.uid.longValue() == micUid.longValue()) {
                            isExist = true;
                            break;
                        }
                    }
                    //是否存在
                    if (!isExist && !extraUids.contains(micUid) && micUid.longValue() != CoreManager.getAuthCore().getUserId()) {
                        if (extraUids.size() + seatCount >= maxSeatCount) {
                            break;
                        }
                        extraUids.add(micUid);
                    }
                }
            }

            for (Long uid : extraUids) {
                UserInfo userInfo = CoreManager.getCore(UserCore.class).getUserInfo(uid);
                NobleSeatUser seatUser = new NobleSeatUser();
                seatUser.uid = new Uint32(uid.longValue());
                Map<String, String> extend = new HashMap<>();
                // With no cached user info, the entry starts with an empty icon and index "0";
                // onRequestDetailUserInfo fills it in when the details arrive.
                if (userInfo == null) {
                    //userCore还没存或请求，需要请求
                    CoreManager.getCore(UserCore.class).setUserVisible(uid, false);
                    extend.put("icon", "");
                    extend.put("iconIndex", "0");
                } else {
                    if (userInfo.iconUrl == null) {
                        extend.put("icon", "");
                        extend.put("iconIndex", String.valueOf(userInfo.iconIndex));
                    } else {
                        // A literal "null" string is treated like an empty URL, so the entry falls
                        // back to iconIndex.
                        boolean isEmpty = userInfo.iconUrl.equals("") || userInfo.iconUrl.equals("null");
                        if (isEmpty) {
                            extend.put("icon", "");
                            extend.put("iconIndex", String.valueOf(userInfo.iconIndex));
                        } else {
                            extend.put("icon", userInfo.iconUrl);
                        }
                    }
                }

                seatUser.extend = extend;
                extraUsers.add(seatUser);
            }
            extraUids.clear();
        }
    }

    /**
     * Rebuilds extraUsers at most once per extraRefreshInterval. Because lastExtraRefreshTime
     * starts at 0, the first call always passes; a call 10 s after a rebuild is ignored. The
     * timestamp is updated even when seats are full and nothing is rebuilt.
     */
    public void refreshExtraUsersThrottled() {
        if (System.currentTimeMillis() - lastExtraRefreshTime > extraRefreshInterval) {
            lastExtraRefreshTime = System.currentTimeMillis();
            if (seatUsers.size() < maxSeatCount) {
                fillExtraUsers();

                mainHandler.removeCallbacks(refreshAdapterTask);
                // Refresh is queued 1300 ms out and replaces any refresh already pending.
                mainHandler.postDelayed(refreshAdapterTask, 1300);
            }
        }
    }


    //endregion


    private AbsHListView.OnScrollListener scrollListener = new AbsHListView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(AbsHListView absHListView, int scrollState) {
            // Only touch-scroll and idle change the flag; a fling state leaves it as it was.
            if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
                //拖动
                scrollIdle = false;
            } else if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                //停止
                scrollIdle = true;
            }
        }

        @Override
        public void onScroll(AbsHListView absHListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

        }
    };

    /**
     * Opens a profile for the tapped item and reports a click statistic every time. A null item
     * leaves uid 0 and an empty icon.
     */
    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            long uid = 0;
            String icon = "";
            if (adapter.getItemAt(position) != null) {
                uid = adapter.getItemAt(position).uid.longValue();
                icon = adapter.getItemAt(position).extend.get("icon");
            }
            // Only the user on the top mic position can get the anchor card; everyone else goes
            // straight to the personal popup.
            if (CoreManager.getChannelController().getCurrentTopMicId() == uid) {
                EntUserInfo userInfo = CoreManager.getCore(ProfileCore.class).getUserInfo(uid);
                // With no cached profile, the tap is remembered in the pending fields and finished
                // by onRequestProfile when the profile reply arrives.
                if (userInfo == null) {
                    //profile还没有，先请求
                    waitingProfile = true;
                    pendingProfileUid = uid;
                    pendingProfileIcon = icon;
                    CoreManager.getCore(ProfileCore.class).requestProfile(pendingProfileUid);
                } else {
                    //点击主播就显示主播信息卡片
                    if (userInfo.userType == 1) {
                        if (CoreManager.getCore(IAnchorInfoCardCore.class) != null) {
                            CoreManager.getCore(IAnchorInfoCardCore.class).showCard(uid, isLandscape, icon);
                        }
                    } else {
                        //其他人显示个人信息卡popUp，传递fragmentManger
                        if (CoreManager.getCore(ProfileComponent.class) != null) {
                            ProfilePopupHelper.showPersonalInfoPopup(uid, fragmentManager);
                        }
                    }
                }
            } else {
                //其他人显示个人信息卡popUp，传递fragmentManger
                if (CoreManager.getCore(ProfileComponent.class) != null) {
                    ProfilePopupHelper.showPersonalInfoPopup(uid, fragmentManager);
                }
            }
            //统计使用点击
            CoreManager.getCore(StatisticApi.class).reportMapStat(CoreManager.getCore(IAuthCore.class).getUserId(), "51001", "0020", statProperty);
        }
    };

    /**
     * Bubble sort in place on the work thread. A pair is swapped when the later entry has hasSeat
     * "1" and the earlier does not, or, with the same hasSeat, when the later has a lower grade. At
     * equal grade, it is swapped when it has higher productTotalValues, or equal values with higher
     * curHonour. An exception is logged and leaves the order partly sorted.
     */
    private Runnable sortSeatsTask = new Runnable() {
        @Override
        public void run() {
            // Sorting holds dataLock for the whole pass, so removeSeatsTask and the batch swaps in
            // onNobleSeatInfoRsp and release wait until it ends.
            long now = System.currentTimeMillis();
            try {
                synchronized (dataLock) {
                    for (int i = 0; i < seatUsers.size() - 1; ++i) {
                        // After pass i, the last i+1 positions are settled, so each pass stops one
                        // slot earlier.
                        for (int j = 1; j < seatUsers.size() - i; ++j) {
                            boolean flag = false;
                            String extend0 = seatUsers.get(j).extend.get("hasSeat");
                            String extend1 = seatUsers.get(j - 1).extend.get("hasSeat");
                            // Entries marked hasSeat "1" move ahead of unmarked ones; when both or
                            // neither are marked, the later branches decide by grade.
                            if (!"1".equals(extend1) && "1".equals(extend0)) {
                                flag = true;
                            } else if ("1".equals(extend1) && !"1".equals(extend0)) {
                                flag = false;
                            }else if (seatUsers.get(j).grade.intValue() < seatUsers.get(j - 1).grade.intValue()) {
                                flag = true;
                            } else if (seatUsers.get(j).grade.intValue() == seatUsers.get(j - 1).grade.intValue()) {
                                // Missing or non-numeric totals go through safeParseInt before
                                // they are compared.
                                int product0 = StringUtils.safeParseInt(seatUsers.get(j).extend.get("productTotalValues"));
                                int product1 = StringUtils.safeParseInt(seatUsers.get(j - 1).extend.get("productTotalValues"));
                                if (product0 > product1) {
                                    flag = true;
                                } else if (product0 == product1 && seatUsers.get(j).curHonour.intValue() > seatUsers.get(j - 1).curHonour.intValue()) {
                                    flag = true;
                                }
                            }
                            if (flag) {
                                NobleSeatUser seatUser = seatUsers.get(j - 1);
                                seatUsers.set(j - 1, seatUsers.get(j));
                                seatUsers.set(j, seatUser);
                            }
                        }
                    }
                }
            } catch (Exception e){
                MLogger.debug("hsj", "UserListController error:" + e.getMessage());
            }
            now = System.currentTimeMillis();
        }
    };

    /**
     * Runs on the main thread and shows seatUsers followed by extraUsers as a fresh copy, so later
     * changes to the vectors do not reach the adapter until the next refresh. While a drag is in
     * progress it does nothing, and the adapter keeps its current items.
     */
    private Runnable refreshAdapterTask = new Runnable() {
        @Override
        public void run() {
            //为了滑动停止后拖动时，不刷新信息，导致动画卡屏,这里可以注意下
            if (scrollIdle) {
                Vector<NobleSeatUser> displayUsers = new Vector<>();
                displayUsers.addAll(seatUsers);
                displayUsers.addAll(extraUsers);
                adapter.setItems(displayUsers);
            }
        }
    };

    /**
     * Applies every queued removal in one pass, keeping the order of the remaining seats. It then
     * shows the result if not dragging, and clears the queue whether or not the display was
     * updated. Extra users are not filtered by removedUids.
     */
    private Runnable removeSeatsTask = new Runnable() {
        @Override
        public void run() {
            if (adapter != null) {
                synchronized (dataLock) {
                    Vector<NobleSeatUser> newSeats = new Vector<>();
                    for (int i = 0; i < seatUsers.size(); ++i) {
                        boolean isKept = true;
                        for (int j = 0; j < removedUids.size(); ++j) {
                            if (seatUsers.get(i).uid.longValue() == removedUids.get(j).longValue()) {
                                isKept = false;
                                break;
                            }
                        }
                        if (isKept) {
                            newSeats.add(seatUsers.get(i));
                        }
                    }
                    seatUsers.clear();
                    seatUsers.addAll(newSeats);

                    //为了滑动停止后拖动时，不刷新信息，导致动画卡屏,这里可以注意下
                    if (scrollIdle) {
                        Vector<NobleSeatUser> displayUsers = new Vector<>();
                        displayUsers.addAll(seatUsers);
                        displayUsers.addAll(extraUsers);
                        adapter.setItems(displayUsers);
                    }

                    // Cleared inside the lock, so uids queued by a removal event while this runs
                    // are not lost between the filter and the clear.
                    removedUids.clear();
                }
            }
        }
    };
}
