/*
 * Supplies tab pages whose count and titles come from dataList, a list of MenuInfo menus, while
 * each page is a GalleryLivingPagerFragment built from its position alone. The page marked primary
 * is kept so callers can reach it through getCurrentFragment. dataList is public and read on every
 * getCount and getPageTitle, so its contents must match what the pager was last told.
 */
package com.yy.mobile.ui.gallery;

import android.support.v4.app.FixedPageFragmentAdapter;
import android.support.v4.app.FragmentManager;
import android.view.ViewGroup;

import com.yy.mobile.ui.widget.pager.IPagerFragment;
import com.yy.mobile.ui.widget.pager.PagerFragment;
import com.yy.mobile.util.log.MLogger;
import com.garvato.core.live.gson.MenuInfo;

import java.util.ArrayList;
import java.util.List;

public class GalleryLivingPagerAdapter extends FixedPageFragmentAdapter {

    private GalleryLivingPagerFragment currentFragment;

    public List<MenuInfo> dataList = new ArrayList<MenuInfo>();

    @Override
    public IPagerFragment getItem(int position) {
        return createFragment(position);
    }

    public GalleryLivingPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        // The cast relies on every page coming from createFragment, which returns
        // GalleryLivingPagerFragment instances.
        currentFragment = (GalleryLivingPagerFragment)object;
    }

    public GalleryLivingPagerFragment getCurrentFragment() {
        return currentFragment;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        super.destroyItem(container, position, object);
    }

    public PagerFragment createFragment(int position) {
        MLogger.verbose("GalleryLivingListAdapter",""+ position);
        return GalleryLivingPagerFragment.getInstance(position);
    }

    @Override
    public int getCount() {
        return dataList.size();
    }

    public List<MenuInfo> getData() {
        return dataList;
    }

    /**
     * A null list keeps the old tabs; nothing here notifies the pager, so the new count is seen
     * only after a notify elsewhere.
     */
    public void setData(List<MenuInfo> albums) {
        if (albums != null) {
            dataList.clear();
            dataList.addAll(albums);
        }
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // A position outside dataList throws, as List.get does.
        return dataList.get(position).tabName;
    }
}
