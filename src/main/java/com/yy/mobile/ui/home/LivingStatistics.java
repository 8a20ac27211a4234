/*
 * Builds statistics property maps for home navigation clicks, navigation exposure, guide tips and
 * label clicks, and reports them through StatisticApi with the current user id. Click and exposure
 * reports derive key1 from the business keys of the parent navigation item and the clicked
 * sub-item in the same way. Zero or -1 arguments are sent as empty strings instead of numbers.
 * Event ids and sub-ids are fixed strings, except for exposure, where the caller's from value is
 * the sub-id.
 */
package com.yy.mobile.ui.home;

import android.net.Uri;

import com.dodola.rocoo.Hack;
import com.yy.hiidostatis.defs.obj.Property;
import com.garvato.core.CoreManager;
import com.garvato.core.auth.IAuthCore;
import com.garvato.core.live.LiveCore.LiveCoreService;
import com.garvato.core.live.livenav.LiveNavInfo;
import com.garvato.core.live.livenav.LiveNavSubItem;
import com.garvato.core.live.livenav.LiveNavTab;
import com.garvato.core.statistic.StatisticApi;

public class LivingStatistics {

    public LivingStatistics() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    /**
     * 导航点击统计
     */
    public static void reportNavClick(final LiveNavInfo backSource, final LiveNavSubItem eventSource,
            final int moduleId, final int moduleIndex, final String from,
            final int moduleInnerIndex, final long cid, final long subCid, final String eventKey, final String eventKeyValue) {
        // Both items are needed to build key1, so a null for either sends no report at all.
        if (backSource == null || eventSource == null) {
            return;
        }
        String staKey1 = "";
        // A sub-item business of "idx" means the parent itself: key1 is then the parent's business
        // alone. Otherwise the two are joined, so "game" and "lol" give "game_lol". A null
        // sub-item business leaves key1 empty.
        if (eventSource.biz != null) {
            if (eventSource.biz.equals("idx")) {
                staKey1 = backSource.biz;
            } else {
                staKey1 = backSource.biz + "_" + eventSource.biz;
            }
        }
        // -1 means there is no inner index and is sent as an empty key5.
        final String staKey5 = moduleInnerIndex == -1 ? "" : String.valueOf(moduleInnerIndex);
        // key6 is filled only for module 1114, by appending the module index to key1: "game_lol"
        // at index 3 gives "game_lol_3".
        final String staKey6 = moduleId == 1114 ? staKey1 + "_" + moduleIndex : "";
        final String staKey7 = cid == 0 ? "" : String.valueOf(cid);
        final String staKey8 = subCid == 0 ? "" : String.valueOf(subCid);
        final String staKey9 = eventKey;
        final String staKey10 = eventKeyValue;
        final Property property = new Property();
        property.putString("key1", staKey1);
        property.putString("key2", String.valueOf(moduleId));
        property.putString("key3", String.valueOf(moduleIndex));
        property.putString("key4", from);
        property.putString("key5", staKey5);
        property.putString("key6", staKey6);
        property.putString("key7", staKey7);
        property.putString("key8", staKey8);
        property.putString("key9", staKey9);
        property.putString("key10", staKey10);

        // Click reports always use event 50002 with sub-id 0001 and all ten keys, even when some
        // are empty.
        CoreManager.getCore(StatisticApi.class).
                reportMapStat(CoreManager.getCore(IAuthCore.class).getUserId(), "50002", "0001", property);
    }

    /**
     * 导航统计，事件子ID由调用方传入
     */
    public static void reportNavExpose(final LiveNavInfo backSource, final LiveNavSubItem eventSource,
            final int moduleId, final int moduleIndex, final String from) {
        if (backSource == null || eventSource == null) {
            return;
        }
        String staKey1 = "";
        if (eventSource.biz != null) {
            if (eventSource.biz.equals("idx")) {
                staKey1 = backSource.biz;
            } else {
                staKey1 = backSource.biz + "_" + eventSource.biz;
            }
        }
        final Property property = new Property();
        property.putString("key1", staKey1);
        property.putString("key2", String.valueOf(moduleId));
        property.putString("key3", String.valueOf(moduleIndex));
        // Unlike the click report, only three keys are sent, and the caller's from value becomes
        // the sub-id.
        CoreManager.getCore(StatisticApi.class).
                reportMapStat(CoreManager.getCore(IAuthCore.class).getUserId(), "50002", from, property);
    }

    /**
     * 上报事件50011：showTips时上报0001，time非0时上报0002
     */
    public static void reportGuideEvent(final String biz, final boolean showTips, final int time) {
        // A null business is sent as an empty string, never as "null".
        final String biz1 = biz == null ? "" : biz;

        // The two checks are independent, so one call can send none, one or both of the 0001 and
        // 0002 reports.
        if (showTips) {
            final Property property = new Property();
            property.putString("key1", biz1);
            CoreManager.getCore(StatisticApi.class).
                    reportMapStat(CoreManager.getCore(IAuthCore.class).getUserId(), "50011", "0001", property);
        }

        if (time != 0) {
            final Property property = new Property();
            property.putString("key1", biz1);
            property.putString("key2", String.valueOf(time));
            CoreManager.getCore(StatisticApi.class).
                    reportMapStat(CoreManager.getCore(IAuthCore.class).getUserId(), "50011", "0002", property);
        }
    }

    /**
     * 按当前导航信息上报事件52201
     */
    public static void reportLabelClick(final int subCid, final long topCid, final long tagId) {
        // Nothing is reported when the live core has no current navigation tab.
        final LiveNavTab liveNav = CoreManager.getCore(LiveCoreService.class).getNavInfo();
        if (liveNav != null) {

            final String staKey7 = topCid == 0 ? "" : String.valueOf(topCid);
            final String staKey8 = tagId == 0 ? "" : String.valueOf(tagId);
            final Property property = new Property();
            // The label is URI-encoded before it goes into key1, and the tab's from value goes
            // into key2.
            property.putString("key1", Uri.encode(liveNav.label));
            property.putString("key2", liveNav.from);
            property.putString("key3", String.valueOf(subCid));
            property.putString("key4", staKey7);
            property.putString("key5", staKey8);
            CoreManager.getCore(StatisticApi.class).
                    reportMapStat(CoreManager.getCore(IAuthCore.class).getUserId(), "52201", "0002", property);
        }
    }
}
