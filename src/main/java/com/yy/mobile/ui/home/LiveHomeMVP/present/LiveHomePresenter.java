/*
 * Drives one live home tab: it loads cached rows or asks LiveCoreService for a page, then receives
 * the reply through the onRequestHomePage core event and pushes it into a LiveHomeView. The
 * constructor registers the presenter with CoreManager, which routes the @CoreEvent callbacks
 * here, and reads throttling settings from the service's business map. requestHomePage records its
 * from value in TAG, and replies carrying a different from are not shown. Each shown page is
 * indexed by user id and event id, and these indexes feed follow updates, pageable event ids,
 * load-more requests and reservation results.
 */
package com.yy.mobile.ui.home.LiveHomeMVP.present;

import android.support.annotation.NonNull;

import com.yy.mobile.ui.home.LiveHomeMVP.view.LiveHomeView;
import com.yy.mobile.ui.refreshutil.RefreshPrefs;
import com.yy.mobile.util.StringUtils;
import com.yy.mobile.util.asynctask.ScheduledTaskExecutor;
import com.yy.mobile.util.log.MLogger;
import com.garvato.core.CoreEvent;
import com.garvato.core.CoreManager;
import com.garvato.core.live.LiveCore.ILiveCoreClient;
import com.garvato.core.live.LiveCore.LiveCoreService;
import com.garvato.core.live.livedata.HomeItemInfo;
import com.garvato.core.live.livedata.LineData;
import com.garvato.core.live.livenav.LiveNavInfo;
import com.garvato.core.live.livenav.LiveNavSubItem;
import com.garvato.core.statistic.HomeFragmentLoadSampling;
import com.garvato.core.statistic.MainPageFirstLoadStat;
import com.garvato.core.statistic.StatisticManager;
import com.garvato.core.subscribe.IAttentionFriendCore;
import com.yy.mobile.statistic.StatTaskScheduler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LiveHomePresenter extends BasePresent {
    private LiveCoreService liveCoreClient;
    private LiveHomeView view;
    private String TAG;
    private LiveNavInfo navInfo;
    private LiveNavSubItem subNavItem;
    private List<LineData> dataList;
    /**
     * Tab position; while it is -1, checkCondition fails.
     */
    private int mIndex;
    /**
     * Time the current request cycle began; it stays 0 until the first cycled request.
     */
    private long zeroBaseTime;
    /**
     * Time of the last request actually sent, compared against reqInterval.
     */
    private long lastRequestTime;
    private long currentTime;
    private long zeroInterval;
    private long reqInterval;
    /**
     * Calls made in the current cycle; count % modCount is the index that gets requested.
     */
    private int count;
    /**
     * Cycle length from initConfig; 0 turns throttling off.
     */
    private int modCount;
    /**
     * Maps each uid to its items on the latest shown page; indexItems rebuilds it.
     */
    private Map<Long, List<HomeItemInfo>> itemMapIndex;
    /**
     * Event ids gathered since page 1, handed to the service as pageable ids.
     */
    private List<Integer> eventIds;

    public LiveHomePresenter(@NonNull LiveHomeView view, LiveNavInfo navInfo, LiveNavSubItem subNavItem, String tag, int index) {
        liveCoreClient = CoreManager.getCore(LiveCoreService.class);
        TAG = "";
        mIndex = -1;
        dataList = new ArrayList<>();
        zeroBaseTime = 0L;
        lastRequestTime = 0L;
        currentTime = 0L;
        zeroInterval = 0L;
        reqInterval = 0L;
        count = 0;
        modCount = 0;
        itemMapIndex = new HashMap<>();
        eventIds = new ArrayList<>();
        this.view = view;
        this.navInfo = navInfo;
        this.subNavItem = subNavItem;
        TAG = tag;
        mIndex = index;
        CoreManager.addClient(this);
        initConfig();
    }

    /**
     * Keys are parsed in the order modCount, zeroInterval, reqInterval, and a parse failure skips
     * the rest: a bad modCount leaves it and both intervals at 0, which disables throttling in
     * loadDataFromHttp.
     */
    private void initConfig() {
        HashMap<String, String> map = CoreManager.getCore(LiveCoreService.class).getBizMapSnapshot();
        try {
            if (!StringUtils.empty(map)) {
                if (map.containsKey("modCount")) modCount = Integer.parseInt(map.get("modCount"));
                if (map.containsKey("zeroInterval"))
                    zeroInterval = Long.parseLong(map.get("zeroInterval"));
                if (map.containsKey("reqInterval"))
                    reqInterval = Long.parseLong(map.get("reqInterval"));
            }
        } catch (Exception e) {
            MLogger.info(this, "initConfig error");
        }
    }

    /**
     * Replaces dataList with a copy of the cached rows for TAG, or an empty list when the service
     * has none; onReservationProgramReq later edits these rows.
     */
    public List<LineData> loadDataFromCache() {
        dataList = new ArrayList<>();
        if (CoreManager.getCore(LiveCoreService.class).getLiveDataItems(TAG) != null)
            dataList.addAll(CoreManager.getCore(LiveCoreService.class).getLiveDataItems(TAG));
        return dataList;
    }

    /**
     * With modCount 0, every call requests index 0 at once. Otherwise requests cycle through count
     * % modCount. A call within reqInterval of the last request is posted to run after
     * reqInterval, and once zeroInterval has passed since zeroBaseTime the cycle restarts at 0.
     * Example with modCount 3 and reqInterval 1000: a first call at T requests index 0 and sets
     * zeroBaseTime to T; a call at T+500 schedules index 1 for T+1500.
     */
    public void loadDataFromHttp() {
        boolean needRequest = true;
        if (modCount == 0) {
            StatisticManager.getInstance().getOrCreateTimecost(navInfo.biz).begin();
            requestHomePage(navInfo, subNavItem, 0,TAG);
        } else {
            // On the first call zeroBaseTime is still 0, so that call always requests immediately.
            if (zeroBaseTime != 0) {
                currentTime = System.currentTimeMillis();
                if (currentTime - lastRequestTime < reqInterval)
                    needRequest = false;
                if (currentTime - zeroBaseTime > zeroInterval) {
                    count = 0;
                    zeroBaseTime = lastRequestTime;
                }
            }
            if (needRequest) {
                StatisticManager.getInstance().getOrCreateTimecost(navInfo.biz).begin();
                lastRequestTime = System.currentTimeMillis();
                requestHomePage(navInfo, subNavItem, count % modCount,TAG);
            } else {
                // The delayed task uses the index taken now, before the increment below.
                final int delayedIndex = count % modCount;
                ScheduledTaskExecutor.getInstance().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        StatisticManager.getInstance().getOrCreateTimecost(navInfo.biz).begin();
                        lastRequestTime = System.currentTimeMillis();
                        requestHomePage(navInfo, subNavItem, delayedIndex,TAG);
                    }
                }, reqInterval);
            }
            // Marks a cycle start; in the delayed branch lastRequestTime still holds the previous
            // request time at this point.
            if (count % modCount == 0)
                zeroBaseTime = lastRequestTime;

            count++;
        }
    }

    /**
     * Storing from in TAG is what lets onRequestHomePage accept replies carrying that same from
     * value.
     */
    public void requestHomePage(LiveNavInfo navInfo, LiveNavSubItem subNavItem, int index, String from) {
        liveCoreClient.requestHomePage(navInfo, subNavItem, index, from);
        TAG = from;
    }

    /**
     * A single shared instance, so removeCheckRequestTimeoutTask can cancel exactly what
     * startCheckRequestTimeoutTask posted.
     */
    private Runnable timeoutTask = new Runnable() {
        @Override
        public void run() {
            view.onRequestTimeout();
        }
    };

    public void startCheckRequestTimeoutTask(int time) {
        ScheduledTaskExecutor.getInstance().postDelayed(timeoutTask, time);
    }

    public void removeCheckRequestTimeoutTask() {
        ScheduledTaskExecutor.getInstance().removeCallbacks(timeoutTask);
    }

    @CoreEvent(clientClass = ILiveCoreClient.class)
    public void onRequestHomePage(List<LineData> data, String from, int hasMore) {
        if (checkCondition()) {
            removeCheckRequestTimeoutTask();
            MLogger.info(this, "onRequestHomePage size=" + (data == null ? 0 : data.size()) + ",tag=" + from + ",has=" + hasMore);
            if (TAG.equals(from)) {
                view.setLoadingState(false);
                if (StringUtils.empty(data))
                    view.showEmptyData();
                else {
                    view.showHomePage(data, hasMore);
                    // 更新follow的用户数据
                    List<Long> uids = new ArrayList<>();
                    // indexItems fills uids and eventIds; both are pushed to the services only for
                    // a logged-in user.
                    indexItems(data, uids);

                    // 更新预约数据
                    if (CoreManager.getAuthCore().isLogined()) {
                        if (!StringUtils.empty(uids)) {
                            long uid = CoreManager.getAuthCore().getUserId();
                            CoreManager.getCore(IAttentionFriendCore.class).onBookListUpdate(uid, uids);
                        }
                        if (!StringUtils.empty(eventIds))
                            CoreManager.getCore(LiveCoreService.class).setPageableIds(eventIds);
                    }

                    //统计
                    StatTaskScheduler.getInstance().get(HomeFragmentLoadSampling.class).end();
                    StatTaskScheduler.getInstance().get(MainPageFirstLoadStat.class).end();
                }
            }
        }
    }

    /**
     * Acts only when the nav is not loaded and the network is up: it resets live state, clears nav
     * data, lists and caches, and asks for the nav again.
     */
    public void requestHomeData() {
        if (!CoreManager.getCore(LiveCoreService.class).isNavLoaded()) {
            if (isNetworkAvailable()) {
                CoreManager.getCore(LiveCoreService.class).resetLiveState();
                CoreManager.getCore(LiveCoreService.class).clearNavCache();
                CoreManager.getCore(LiveCoreService.class).reloadNav();
                CoreManager.getCore(LiveCoreService.class).clearLiveList();
                CoreManager.getCore(LiveCoreService.class).clearCache();
            }
        }
    }

    /**
     * Reads the service's pageable event ids stored under the current TAG.
     */
    public List<Integer> getPageableIds(String from) {
        return CoreManager.getCore(LiveCoreService.class).getPageableIds(TAG);
    }

    public Map<Long, List<HomeItemInfo>> getItemMapIndex() {
        return itemMapIndex;
    }

    public List<Integer> getEventIds() {
        return eventIds;
    }

    /**
     * Rebuilds itemMapIndex from this page alone, but clears eventIds only on page 1, so later
     * pages append. Rows of module type 1009 hold one HomeItemInfo each, grouped by uid, and every
     * such row adds its uid to uids, so a repeated uid appears twice. Types 10021 and 10022 hold
     * an ArrayList of HomeItemInfo whose event ids are collected.
     */
    private void indexItems(List<LineData> data, List<Long> uids) {
        itemMapIndex.clear();
        if (view.getPageNo() == 1) {
            eventIds.clear();
        }
        for (int i = 0; i < data.size(); i++) {
            int moduleType = data.get(i).moduleType;
            if (moduleType == 1009) {
                HomeItemInfo item = (HomeItemInfo) data.get(i).data;

                if (itemMapIndex.containsKey(item.uid))
                    itemMapIndex.get(item.uid).add(item);
                else {
                    List<HomeItemInfo> items = new ArrayList<>();
                    items.add(item);
                    itemMapIndex.put(item.uid, items);
                }

                uids.add(item.uid);

            } else if (moduleType == 10021 || moduleType == 10022) {
                ArrayList<HomeItemInfo> items = (ArrayList<HomeItemInfo>) data.get(i).data;
                for (HomeItemInfo item : items) {
                    eventIds.add(item.eventId);
                }
            }
        }
    }

    /**
     * Starts the timeout check before anything else, then requests the next page for the pageable
     * id at the view's selected index. The result is false only when there are no pageable ids; an
     * exception, such as a selected index past the end of the list, is logged and still returns
     * true.
     */
    public boolean loadMorePage(int pageNo, String from) {
        boolean isLoadMore = false;
        startCheckRequestTimeoutTask(10000);
        // This local list shadows the eventIds field, which stays untouched here.
        List<Integer> eventIds = CoreManager.getCore(LiveCoreService.class).getPageableIds(TAG);
        try {
            if (!StringUtils.empty(eventIds)) {
                isLoadMore = true;
                CoreManager.getCore(LiveCoreService.class).requestNavDataAsync(navInfo, subNavItem, eventIds.get(view.getSelectedIndex()), view.getPageNo(), pageNo, from);
            }
        } catch (Exception e) {
            MLogger.error(this, e);
            isLoadMore = true;
        }
        return isLoadMore;
    }

    @CoreEvent(clientClass = ILiveCoreClient.class)
    public void onReservationProgramReq(Map<Integer, Boolean> result) {
        if (!StringUtils.empty(eventIds) && !StringUtils.empty(result)) {
            for (int i = 0; i < dataList.size(); i++) {
                int moduleType = dataList.get(i).moduleType;
                if ((moduleType == 10021 || moduleType == 10022) && dataList.get(i).data != null) {
                    ArrayList<HomeItemInfo> items = (ArrayList<HomeItemInfo>) dataList.get(i).data;
                    if (!StringUtils.empty(items)) {
                        for (HomeItemInfo info : items) {
                            if (result.containsKey(info.eventId)) {
                                info.isFollow = result.get(info.eventId);
                            }
                        }
                    }
                }
            }
            view.notifyFollowChanged();
        }
    }

    /**
     * getLiveItemCount gives -1 when nothing is stored for this biz; in that case position 0 is
     * stored and returned.
     */
    public int getSubNavSelected() {
        int subItemCount = CoreManager.getCore(LiveCoreService.class).getLiveItemCount(navInfo.biz);
        if (subItemCount != -1) {
            return subItemCount;
        } else {
            CoreManager.getCore(LiveCoreService.class).setLivePosition(navInfo.biz, 0);
            return 0;
        }
    }

    /**
     * Runs only for the tab whose mIndex equals the service's total count; the index is saved
     * under tab 1 with an offset of 100, so index 2 is stored as 102.
     */
    public void saveRefreshInfo(int index) {
        boolean isPopularTab = CoreManager.getCore(LiveCoreService.class).getTotalCount() == mIndex;
        if (isPopularTab) {
            RefreshPrefs.saveTabAndInterval(1, index + 100);
            RefreshPrefs.savePrefInt(RefreshPrefs.getInterfaceKey(1), index + 100);
        }
    }


    /**
     * If this is false, onRequestHomePage ignores every reply.
     */
    public boolean checkCondition() {
        return navInfo != null && subNavItem != null && mIndex != -1;
    }
}
