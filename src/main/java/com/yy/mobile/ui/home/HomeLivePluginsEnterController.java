/*
 * Splices configured entry items into the home page's line data and then hands the lines to a
 * HomeModuleAdapter. When the current tab matches, each entry item not yet placed is matched to a
 * line by module id. It goes either into that line's nested list or, for live-card lines, in as a
 * new 1004 line at a counted position. Every object it adds is remembered per entry title in
 * pendingModules. The next call, or an empty item list, strips those objects out again so entries
 * are not duplicated. totalLiveCount carries live counts across pages until a refresh resets it.
 */
package com.yy.mobile.ui.home;

import android.os.Looper;
import android.text.TextUtils;

import com.dodola.rocoo.Hack;

import com.yy.mobile.util.log.MLogger;
import com.garvato.core.live.livedata.HomeItemInfo;
import com.garvato.core.live.livedata.LineData;
import com.garvato.core.live.livedata.LiveCard;
import com.garvato.core.live.livedata.LiveDataParser;
import com.garvato.core.live.livedata.RecommendItem;
import com.garvato.core.live.livedata.TextBannerInfo;
import com.garvato.core.live.livenav.LiveNavInfo;
import com.garvato.core.live.livenav.LiveNavSubItem;
import com.garvato.core.plugincenter.HomeEnterInfo;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Predicate;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 首页插入其他栏目数据
 *
 */
public class HomeLivePluginsEnterController {
    public static final String TAG = "HomeLivePluginsEnterController";

    /**
     * Live slots counted on earlier pages since the last refresh; added to the current count when
     * comparing against an item's sort position.
     */
    private int totalLiveCount = 0;
    /**
     * Largest per-item live count seen in the current call; folded into totalLiveCount when the
     * item stream completes.
     */
    private int batchLiveCount = 0;
    /**
     * Per entry title, the objects this class added to the lines or to their nested lists; created
     * lazily and set to null by onDestroy.
     */
    private Map<String, List<Object>> pendingModules;

    /**
     * The branch in this and the anonymous initializers below never runs, since Boolean.FALSE
     * unboxes to false.
     */
    public HomeLivePluginsEnterController() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    /**
     * Any Exception thrown while inserting is logged as a warning and not rethrown; if it is
     * thrown before a notify step, the adapter is not updated by this call.
     */
    public void insertPlugins(final HomeModuleAdapter adapter, final List<LineData> lines, final HomeEnterInfo homeEnterInfo,
                                   final boolean isRefresh, final LiveNavInfo currentNavInfo, final LiveNavSubItem currentNavSubInfo) {
        try {
            doInsertPlugins(adapter, lines, homeEnterInfo, isRefresh, currentNavInfo, currentNavSubInfo);
        } catch (Exception e) {
            MLogger.warn(TAG, " insert plugins enter to home failed。 " + e);
        }
    }

    private void doInsertPlugins(final HomeModuleAdapter adapter, final List<LineData> lines, final HomeEnterInfo homeEnterInfo,
                                 final boolean isRefresh, final LiveNavInfo currentNavInfo, final LiveNavSubItem currentNavSubInfo) {
        // When the tab is not a target or there are no lines, the lines go to the adapter
        // unchanged.
        if (!isTabToInsert(homeEnterInfo, currentNavInfo, currentNavSubInfo) || lines == null) {
            notifyListener(adapter, lines, isRefresh);
            return;
        }
        // An empty item list means nothing is to be shown, so entries added earlier are removed
        // instead.
        if (homeEnterInfo.items == null || homeEnterInfo.items.isEmpty()) {
            mergeCachedModules(adapter, lines, homeEnterInfo);
            return;
        }

        // A refresh restarts placement: every item may be inserted again and live positions are
        // counted from zero.
        if (isRefresh) {
            homeEnterInfo.resetHadInsert();
            totalLiveCount = 0;
        }
        batchLiveCount = 0;

        if (pendingModules == null) {
            pendingModules = new HashMap<>();
        }

        // pendingList is keyed by title, so two HomeEnterInfo objects with the same title share
        // one cache.
        List<Object> pendingList;
        if (pendingModules.containsKey(homeEnterInfo.title)) {
            pendingList = pendingModules.get(homeEnterInfo.title);
        } else {
            pendingList = new ArrayList<>();
            pendingModules.put(homeEnterInfo.title, pendingList);
        }

        // Removes the 1004 lines added by the previous call from lines; the nested entries are
        // removed later, per matching line.
        removeCommonItems(pendingList, lines);

        // A final alias is needed because pendingList is assigned in two branches and the
        // anonymous observer captures it.
        final List<Object> cached = pendingList;
        // Module entries added in this call; merged into cached once all items are placed.
        final List<Object> inserted = new ArrayList<>();
        // With no scheduler given, the stream runs synchronously on the calling thread, so
        // onComplete and the notify happen before this method returns.
        Observable.fromIterable(homeEnterInfo.items)
                         .filter(new Predicate<HomeEnterInfo.HomeEnterItemInfo>() {
                             {
                                 if (Boolean.FALSE) {
                                     System.out.println(Hack.class);
                                 }
                             }

                             // Items already placed are skipped, so paging without refresh only
                             // tries items that have not found a slot yet.
                             public boolean test(@io.reactivex.annotations.NonNull final HomeEnterInfo.HomeEnterItemInfo homeEnterItemInfo) {
                                 return !homeEnterItemInfo.hadInsert;
                             }
                         })
                         .subscribe(new Observer<HomeEnterInfo.HomeEnterItemInfo>() {
                             {
                                 if (Boolean.FALSE) {
                                     System.out.println(Hack.class);
                                 }
                             }

                             // No Disposable is kept; the synchronous stream cannot be cancelled.
                             @Override
                             public void onSubscribe(final Disposable d) {
                             }

                             public void onNext(final HomeEnterInfo.HomeEnterItemInfo homeEnterItemInfo) {
                                 insertItem(homeEnterItemInfo);
                             }

                             // Scans lines in order and stops at the first line where the item is
                             // placed, so each item lands in at most one place.
                             public void insertItem(final HomeEnterInfo.HomeEnterItemInfo homeEnterItemInfo) {
                                 int column = -1;
                                 LineData lineData = null;
                                 boolean canInsert = false;
                                 // 运营自定义插入位置,从配置文件中1开始
                                 int index = homeEnterItemInfo.sort - 1;
                                 int type = homeEnterItemInfo.type;
                                 int moduleId = homeEnterItemInfo.moduleId;
                                 // Example: sort 0 or negative gives index 0; sort 3 gives index
                                 // 2.
                                 index = index < 0 ? 0 : index;
                                 int liveCount = 0;
                                 for (int i = 0; i < lines.size(); i++) {
                                     final LineData item = lines.get(i);
                                     // Only lines whose id equals the item's moduleId are
                                     // considered; if none match, hadInsert stays false and the
                                     // item is retried next call.
                                     if (moduleId == item.id) {
                                         switch (item.moduleType) {
                                             case 1003:
                                                 if (type == item.moduleType) {
                                                     // Strips earlier entries from this nested list
                                                     // before adding, then clamps the index. Example:
                                                     // sort 5 with three entries left gives index 4,
                                                     // clamped to 3, so the new entry is appended.
                                                     final List<HomeItemInfo> channelGroups = (ArrayList<HomeItemInfo>) item.data;
                                                     removeCommonItems(cached, channelGroups);

                                                     index = index > channelGroups.size() ? channelGroups.size() : index;
                                                     final HomeItemInfo homeItemInfo = new HomeItemInfo();
                                                     homeItemInfo.name = homeEnterItemInfo.name;
                                                     homeItemInfo.pic = homeEnterItemInfo.thumb;
                                                     homeItemInfo.url = homeEnterItemInfo.url;
                                                     homeItemInfo.id = homeEnterItemInfo.moduleId;
                                                     channelGroups.add(index, homeItemInfo);
                                                     inserted.add(homeItemInfo);
                                                     MLogger.info(TAG, "insert Live_MODULE_TOPICS_CODE insertIndex = " + index);
                                                     canInsert = true;
                                                 }
                                                 break;
                                             case 1006:
                                                 if (type == item.moduleType) {
                                                     final List<LiveCard> bannerInfos = (ArrayList<LiveCard>) item.data;
                                                     removeCommonItems(cached, bannerInfos);

                                                     index = index > bannerInfos.size() ? bannerInfos.size() : index;
                                                     final LiveCard bannerInfo = new LiveCard();
                                                     bannerInfo.pic = homeEnterItemInfo.thumb;
                                                     bannerInfo.thumb = homeEnterItemInfo.thumb;
                                                     bannerInfo.url = homeEnterItemInfo.url;
                                                     bannerInfo.title = homeEnterItemInfo.name;
                                                     bannerInfo.tag = 0;
                                                     bannerInfos.add(index, bannerInfo);
                                                     inserted.add(bannerInfo);
                                                     MLogger.info(TAG, "insert Live_MODULE_BANNER_CODE insertIndex = " + index);
                                                     canInsert = true;
                                                 }
                                                 break;
                                             case 1011:
                                                 if (type == item.moduleType) {
                                                     final List<TextBannerInfo> bannerTagList = (List<TextBannerInfo>) item.data;
                                                     removeCommonItems(cached, bannerTagList);

                                                     index = index > bannerTagList.size() ? bannerTagList.size() : index;
                                                     final TextBannerInfo tagInfo = new TextBannerInfo(homeEnterItemInfo.moduleId, homeEnterItemInfo.url, 0, 0, homeEnterItemInfo.name, type);
                                                     bannerTagList.add(index, tagInfo);
                                                     inserted.add(tagInfo);
                                                     MLogger.info(TAG, "insert Live_MODULE_TAG_CODE insertIndex = " + index);

                                                     canInsert = true;
                                                 }
                                                 break;
                                             // Each matching live line of these types counts as
                                             // two slots. Example: index 3 and totalLiveCount 0;
                                             // the first matching line gives 2, not above 3; the
                                             // second gives 4, so the item goes before that second
                                             // line.
                                             case 1005:
                                             case 1007:
                                             case 1008:
                                             case 1116:
                                                 liveCount += 2;
                                                 MLogger.debug(TAG, " liveCount = " + liveCount + " , mAllLiveCount = " + totalLiveCount + " , index = " + index + " , type = " + type
                                                         + " , subType = " + homeEnterItemInfo.subType + " , moduleType = " + item.moduleType);
                                                 if (totalLiveCount + liveCount > index && type == item.moduleType) {
                                                     // Only subType 9 creates a line; other subtypes
                                                     // leave canInsert false, so hadInsert stays false.
                                                     if (homeEnterItemInfo.subType == 9) {
                                                         canInsert = true;
                                                         // The third argument is one more than the position
                                                         // of 1004 in LiveDataParser.typeIds, or 0 if 1004 is
                                                         // absent.
                                                         lineData = new LineData(homeEnterItemInfo.moduleId, 1004,
                                                                 LiveDataParser.typeIds.indexOf(Integer.valueOf(1004)) + 1);
                                                         lineData.data = new RecommendItem(homeEnterItemInfo.moduleId, homeEnterItemInfo.thumb, homeEnterItemInfo.url, type, 0, index, -1, 0);
                                                         // Inserting at i puts the new line before the live
                                                         // line that crossed the threshold.
                                                         column = i;
                                                         MLogger.info(TAG, "insert LIVING_TYPE_COLUMN_MODULE insertIndex = " + (totalLiveCount + liveCount - 1));
                                                     }
                                                 }
                                                 break;
                                             default:
                                                 break;
                                         }
                                         // Written for each matching line, so the last matching
                                         // line scanned decides the flag when none accepts the
                                         // item.
                                         homeEnterItemInfo.hadInsert = canInsert;
                                         batchLiveCount = batchLiveCount < liveCount ? liveCount : batchLiveCount;
                                         if (canInsert) {
                                             // The new line goes straight into cached rather than
                                             // into inserted; adding it at i is followed by the
                                             // return, so the loop never continues over the
                                             // shifted list.
                                             if (lineData != null && column >= 0 && column <= lines.size()) {
                                                 lines.add(column, lineData);
                                                 cached.add(lineData);
                                             }
                                             return;
                                         }
                                     }
                                 }
                             }

                             @Override
                             public void onError(final Throwable e) {
                                 // Entries already placed are still recorded and the adapter still
                                 // notified, so a failure part way does not leave untracked
                                 // entries.
                                 cached.addAll(inserted);
                                 notifyListener(adapter, lines, isRefresh);
                             }

                             @Override
                             public void onComplete() {
                                 // Only on success is the batch's live count carried forward for
                                 // the next page's position comparisons.
                                 totalLiveCount += batchLiveCount;
                                 cached.addAll(inserted);
                                 notifyListener(adapter, lines, isRefresh);
                             }
                         });
    }

    /**
     * Removes every cached object for this title from the lines and their nested lists, then
     * empties the cache and notifies the adapter as a refresh.
     */
    public void mergeCachedModules(final HomeModuleAdapter adapter, final List<LineData> lines, final HomeEnterInfo homeEnterInfo) {
        List<Object> cached = null;
        if (pendingModules != null && pendingModules.containsKey(homeEnterInfo.title)) {
            cached = pendingModules.get(homeEnterInfo.title);
        }

        // With no cache for this title there is nothing to strip, and the lines go to the adapter
        // as a refresh.
        if (lines == null || cached == null) {
            notifyListener(adapter, lines, true);
            return;
        }
        // Removes the cached 1004 lines first; those objects are then dropped from cached, leaving
        // only nested entries for the loop.
        removeCommonItems(cached, lines);
        // Goes through the text-tag, banner and topic lines, removing cached entries from their
        // data lists; case 1011 has no break, so it continues into the 1006 call on the same list.
        for (int i = 0; i < lines.size(); i++) {
            final LineData item = lines.get(i);
            switch (item.moduleType) {
                case 1011:
                    removeCommonItems(cached, (List<TextBannerInfo>) item.data);
                case 1006:
                    removeCommonItems(cached, (ArrayList<LiveCard>) item.data);
                    break;
                case 1003:
                    removeCommonItems(cached, (ArrayList<HomeItemInfo>) item.data);
                    break;
                default:
                    break;
            }
        }
        // Clears entries that were not found too, so later calls start from an empty cache for
        // this title.
        cached.clear();
        notifyListener(adapter, lines, true);
    }

    /**
     * 运营的插件是否要插入到当前的栏目。
     *
     * @param info            接口返回数据
     * @param navInfo         一级导航栏目
     * @param subNavInfo      二级导航栏目
     * @return 是否插入
     */
    public boolean isTabToInsert(final HomeEnterInfo info, final LiveNavInfo navInfo, final LiveNavSubItem subNavInfo) {
        // True only when backgroundUrl is non-empty and equals navInfo.biz, and either jumpUrl is
        // empty or subNavInfo is non-null with biz equal to jumpUrl. Example: jumpUrl "b" with a
        // sub tab whose biz is "c" takes the empty branch and returns false.
        if (info != null && navInfo != null) {
            if (!TextUtils.isEmpty(info.backgroundUrl) && info.backgroundUrl.equals(navInfo.biz)) {
                if (!TextUtils.isEmpty(info.jumpUrl) && (subNavInfo == null || !info.jumpUrl.equals(subNavInfo.biz))) {
                } else {
                    MLogger.info(TAG, " isTabToInsert navInfo = " + navInfo + " , subNavInfo = " + subNavInfo + " , " + info.backgroundUrl + " , " + true);
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * On the main thread the adapter is updated synchronously; from other threads the update is
     * posted to the main thread.
     */
    private void notifyListener(final HomeModuleAdapter adapter, final List<LineData> lines, final boolean isRefresh) {
        if (Looper.myLooper() == Looper.getMainLooper() && adapter != null) {
            adapter.updateData(lines, isRefresh);
        } else {
            // Reached on the main thread too when adapter is null; the filter then drops the value
            // and nothing happens.
            Observable.just(isRefresh)
                    .filter(new Predicate<Boolean>() {
                        {
                            if (Boolean.FALSE) {
                                System.out.println(Hack.class);
                            }
                        }

                        public boolean test(@io.reactivex.annotations.NonNull final Boolean aBoolean) {
                            return adapter != null;
                        }
                    })
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<Boolean>() {
                        {
                            if (Boolean.FALSE) {
                                System.out.println(Hack.class);
                            }
                        }

                        public void accept(@io.reactivex.annotations.NonNull final Boolean aBoolean) {
                            adapter.updateData(lines, isRefresh);
                        }
                    });
        }
    }

    // Removes every item of left from right, and drops from left the items that right contained.
    private void removeCommonItems(final List<Object> left, final List<? extends Object> right) {
        // Uses equals through contains and remove, and List.remove(Object) drops only the first
        // equal element. Example: left [A, B], right [B, C] becomes left [A], right [C]. Matches
        // are gathered in common first so left is not modified while being iterated.
        if (left == null || right == null) {
            return;
        }
        final List<Object> common = new ArrayList<>();
        for (Object item : left) {
            if (right.contains(item)) {
                common.add(item);
            }
            right.remove(item);
        }
        for (Object item : common) {
            left.remove(item);
        }
    }

    /**
     * Empties the list but keeps its key, so a later mergeCachedModules finds an empty cache and
     * removes nothing.
     */
    public void clearPendingModules(final HomeEnterInfo enterInfo) {
        if (pendingModules != null && enterInfo != null && pendingModules.containsKey(enterInfo.title)) {
            final List<Object> modules = pendingModules.get(enterInfo.title);
            if (modules != null) {
                modules.clear();
            }
        }
    }

    /**
     * The next doInsertPlugins creates a fresh map; until then mergeCachedModules only notifies
     * the adapter.
     */
    public void onDestroy() {
        pendingModules = null;
    }
}
