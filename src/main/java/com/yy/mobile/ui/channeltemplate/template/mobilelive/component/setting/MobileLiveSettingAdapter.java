/*
 * Splits the settings items into pages of ITEMS_PER_PAGE for a fragment pager. Every change
 * through addItem or removeItem runs notifyDataSetChanged, which sorts items by level before the
 * pager recounts pages. getItem builds a page fragment from a slice of the sorted list and records
 * it by position, so later changes can refill fragments that already exist. release drops both
 * collections and must come after the last change to the adapter.
 */
package com.yy.mobile.ui.channeltemplate.template.mobilelive.component.setting;

import android.os.Parcelable;
import android.support.v4.app.FixedFragmentStatePagerAdapter;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;

import com.dodola.rocoo.Hack;
import com.yy.mobile.util.log.MLogger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;

/**
 * setting设置项分页，按级别排序，每页最多ITEMS_PER_PAGE个
 *
 */
public class MobileLiveSettingAdapter extends FixedFragmentStatePagerAdapter {

    private static final String TAG = "MobileLiveSettingAdapter";
    public static final int ITEMS_PER_PAGE = 10;
    /**
     * Orders by the level's declaration order in the enum, lowest ordinal first; since
     * Collections.sort is stable, equal levels keep insertion order.
     */
    private Comparator<MobileLiveSettingViewItem> comparator = new Comparator() {
        {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public int compare(Object o1, Object o2) {
            return compareItems((MobileLiveSettingViewItem) o1, (MobileLiveSettingViewItem) o2);
        }

        public int compareItems(MobileLiveSettingViewItem item1, MobileLiveSettingViewItem item2) {
            return item1.level.ordinal() - item2.level.ordinal();
        }
    };
    private ArrayList<MobileLiveSettingViewItem> items = new ArrayList<>();
    /**
     * Page fragments by position, kept so notifyDataSetChanged can push new views into them.
     */
    private Map<Integer, MobileLiveSettingViewListFragment> pageFragments = new HashMap<>();


    public MobileLiveSettingAdapter(FragmentManager fm) {
        super(fm);
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public void addItem(MobileLiveSettingViewItem viewItem) {
        // The item class does not override equals, so this rejects only the same instance added
        // twice.
        if (!items.contains(viewItem)) {
            items.add(viewItem);
            notifyDataSetChanged();
        }
    }

    public void removeItem(MobileLiveSettingViewItem viewItem) {
        MLogger.info(TAG, "removeViewId view:" + viewItem + " isContains:" + items.contains(viewItem));
        if (items.contains(viewItem)) {
            items.remove(viewItem);
            notifyDataSetChanged();
        }
    }


    @Override
    public void notifyDataSetChanged() {
        // Sorting first means the page slices and the page count both reflect the new order.
        Collections.sort(items, comparator);
        super.notifyDataSetChanged();
        // Fragments already created hold their own copy of the views, so each one that still has a
        // page is refilled and rebuilt here. Fragments past the last page are skipped but kept,
        // since the pager may still hold them and show them again, without getItem, when their
        // pages come back.
        for (Integer position : pageFragments.keySet()) {
            if (position >= getCount()) {
                continue;
            }
            pageFragments.get(position).setViews(getPageViews(position));
            pageFragments.get(position).initView();
        }
    }


    @Override
    public Fragment getItem(int position) {
        MLogger.info(TAG, "getItem =" + position);
        MobileLiveSettingViewListFragment mobileLiveSettingViewListFragment = MobileLiveSettingViewListFragment.newInstance(getPageViews(position), ITEMS_PER_PAGE);
        pageFragments.put(position, mobileLiveSettingViewListFragment);
        return mobileLiveSettingViewListFragment;
    }


    /**
     * Slices the sorted items for one page: with 23 items, page 1 gets indexes 10 to 19, and page
     * 2, which fails the full-page check, gets 20 to 22.
     */
    private ArrayList<View> getPageViews(int position) {
        ArrayList<View> views = new ArrayList<>();
        if (items.size() >= (position + 1) * ITEMS_PER_PAGE) {
            for (MobileLiveSettingViewItem item : items.subList(position * ITEMS_PER_PAGE, (position + 1) * ITEMS_PER_PAGE)) {
                views.add(item.view);
            }
        } else {
            for (MobileLiveSettingViewItem item : items.subList(position * ITEMS_PER_PAGE, items.size())) {
                views.add(item.view);
            }
        }
        return views;
    }

    @Override
    public int getCount() {
        if (items == null || items.size() == 0) {
            return 0;
        } else {
            // Rounds up: 23 items make 2 full pages plus 1 partial, so 3; returns 0 after release,
            // when items is null.
            return items.size() / ITEMS_PER_PAGE + (items.size() % ITEMS_PER_PAGE > 0 ? 1 : 0);
        }
    }

    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {
    }

    @Override
    public Parcelable saveState() {
        return super.saveState();
    }

    /**
     * Afterwards only getCount and getItemCount cope with the null collections.
     */
    public void release() {
        items.clear();
        items = null;
        pageFragments.clear();
        pageFragments = null;
    }

    public int getItemCount() {
        return items != null ? items.size() : 0;
    }
}
