package com.yy.mobile.ui.home;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FixedFragmentStatePagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ListView;

import com.garvato.core.CoreEvent;
import com.garvato.core.CoreManager;
import com.garvato.core.live.LiveCore.ILiveCoreClient;
import com.garvato.core.live.LiveCore.LiveCoreService;
import com.garvato.core.live.livenav.LiveNavInfo;
import com.ixnofen.R;
import com.yy.mobile.ui.BaseFragment;
import com.yy.mobile.ui.widget.PagerSlidingTabStrip;
import com.yy.mobile.ui.widget.pager.SelectedViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * The home tab of MainActivity (tag TAG_LIVING_FRAGMENT): one LivingHomeFragment page per live
 * navigation of the live core, with the navigations also shown as a popup list and as a grid.
 */
public class LivingPagerFragment extends BaseFragment {
    private final List<LiveNavInfo> navs = new ArrayList<>();
    private SelectedViewPager pager;
    private PagerSlidingTabStrip tabStrip;
    private ListView popupNav;
    private GridView gridNav;

    public static LivingPagerFragment newInstance() {
        return new LivingPagerFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_living_pager, container, false);
        pager = (SelectedViewPager) root.findViewById(R.id.living_pager);
        popupNav = (ListView) root.findViewById(R.id.living_pager_popup_nav);
        gridNav = (GridView) root.findViewById(R.id.living_pager_grid_nav);
        pager.setAdapter(new FixedFragmentStatePagerAdapter(getChildFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // The nav's home page, under the sub-item the live core requests it with.
                LiveNavInfo nav = navs.get(position);
                return LivingHomeFragment.newInstance(nav, 0, nav.homeSubItem());
            }

            @Override
            public int getCount() {
                return navs.size();
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return navs.get(position).name;
            }
        });
        // The navs' titles, one tab per page.
        tabStrip = (PagerSlidingTabStrip) root.findViewById(R.id.living_pager_tabs);
        tabStrip.setViewPager(pager);
        LiveCoreService liveCore = CoreManager.getCore(LiveCoreService.class);
        if (liveCore != null && liveCore.getNavItems() != null) {
            showNavs(liveCore.getNavItems());
        }
        return root;
    }

    /**
     * Reloads the navigations from the live core when they are not loaded yet; they come back to
     * onRequestLiveNavInfo.
     */
    public void requestLivingNavData() {
        LiveCoreService liveCore = CoreManager.getCore(LiveCoreService.class);
        if (liveCore != null && !liveCore.isNavLoaded()) {
            liveCore.resetLiveState();
            liveCore.clearNavCache();
            liveCore.reloadNav();
            liveCore.clearLiveList();
            liveCore.clearCache();
        }
    }

    @CoreEvent(clientClass = ILiveCoreClient.class)
    public void onRequestLiveNavInfo(List<LiveNavInfo> navList) {
        showNavs(navList);
    }

    private void showNavs(List<LiveNavInfo> navList) {
        navs.clear();
        if (navList != null) {
            navs.addAll(navList);
        }
        if (pager != null) {
            pager.getAdapter().notifyDataSetChanged();
            tabStrip.notifyDataSetChanged();
            // The page shown first is told it is the selected one, as a swipe tells the others.
            pager.notifySelectedPage();
        }
    }

    private ArrayAdapter<String> navNames() {
        List<String> names = new ArrayList<>();
        for (LiveNavInfo nav : navs) {
            names.add(nav.name);
        }
        return new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, names);
    }

    /** Shows the navigations as a list over the pages. */
    public void setPopupNavData() {
        popupNav.setAdapter(navNames());
        popupNav.setOnItemClickListener((parent, view, position, id) -> {
            pager.setCurrentItem(position);
            hideLivingNavLayout();
        });
        popupNav.setVisibility(View.VISIBLE);
    }

    /** Shows the navigations as a grid over the pages. */
    public void showNavLayout() {
        gridNav.setAdapter(navNames());
        gridNav.setOnItemClickListener((parent, view, position, id) -> {
            pager.setCurrentItem(position);
            hideNavLayout();
        });
        gridNav.setVisibility(View.VISIBLE);
    }

    public boolean isNavShown() {
        return popupNav != null && (popupNav.getVisibility() == View.VISIBLE || gridNav.getVisibility() == View.VISIBLE);
    }

    public void hideLivingNavLayout() {
        popupNav.setVisibility(View.GONE);
    }

    public void hideNavLayout() {
        gridNav.setVisibility(View.GONE);
    }
}
