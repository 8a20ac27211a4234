/*
 * Shows a full-window dialog that holds one or two music pages in a ViewPager. Tapping a tab
 * header or swiping switches pages. onCreate reads the music manager's isMusicPaused result into
 * isAnchor, and that value decides the page count, the title and whether the last tab is restored
 * per user. Header taps and page selection both go through changeTabStatus, which restyles the
 * headers and keeps selectedTab matched to the visible page. onDestroyView saves selectedTab for
 * the user, while a shared-preference flag and the core event handler drive the iv_music_red
 * indicator on tab 1.
 */
package com.yy.mobile.ui.channeltemplate.template.mobilelive.component.music;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.FixedFragmentStatePagerAdapter;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dodola.rocoo.Hack;
import com.duowan.mobile.entlive.R;
import com.yy.mobile.ui.basicchanneltemplate.component.BasePopupComponent;
import com.yy.mobile.ui.basicchanneltemplate.component.PopupComponent;
import com.yy.mobile.ui.basicchanneltemplate.component.ShowableComponent;
import com.yy.mobile.ui.widget.SimpleTitleBar;
import com.yy.mobile.util.pref.CommonPrefs;
import com.yy.mobile.util.pref.UidPref;
import com.garvato.core.CoreEvent;
import com.garvato.core.CoreManager;
import com.garvato.core.auth.IAuthCore;
import com.garvato.core.mobilelive.IMobileliveMusicClient;
import com.garvato.core.mobilelive.MobileLiveMusicManager;
import com.garvato.core.statistic.StatisticApi;

public class MobileLiveMusicComponent extends BasePopupComponent implements
        ViewPager.OnPageChangeListener, View.OnClickListener {

    /**
     * Per-user preference key for the tab index last shown, read in onCreateView and written in
     * onDestroyView.
     */
    public static final String MUSIC_BANZOU_TAB_KEY = "mobilelive_music_banzou_tab";
    private View rootView;
    private SimpleTitleBar titleBar;
    private RelativeLayout scanLocalMusicButton;
    private RelativeLayout leftTabButton;
    private RelativeLayout rightTabButton;
    private TextView nativeMusicTab;
    private TextView hotRecommendTab;
    private View rightDivider;
    private View leftDivider;
    private ViewPager viewPager;
    private TabPagerAdapter pagerAdapter;
    /**
     * Index of the highlighted tab, 0 or 1, set only by changeTabStatus.
     */
    private int selectedTab;
    /**
     * Holds the isMusicPaused result from onCreate: true gives two pages, the music title and a
     * restored tab, false gives one page with the header hidden.
     */
    private boolean isAnchor;

    public MobileLiveMusicComponent() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public static MobileLiveMusicComponent newInstance() {
        return new MobileLiveMusicComponent();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Landscape uses the fullscreen style, any other orientation the translucent one.
        if (getResources().getConfiguration().orientation == getResources()
                .getConfiguration().ORIENTATION_LANDSCAPE) {
            setStyle(STYLE_NO_TITLE, R.style.fullscreen_micgragment);
        } else {
            setStyle(STYLE_NO_TITLE, R.style.translucent_micgragment);
        }

        isAnchor = CoreManager.getCore(MobileLiveMusicManager.class).isMusicPaused();
        // The adapter must exist before onCreateView, because initView attaches it to the pager.
        if (!isAnchor) {
            pagerAdapter = new TabPagerAdapter(getChildFragmentManager(), 1);
        } else {
            pagerAdapter = new TabPagerAdapter(getChildFragmentManager(), 2);
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Strips the title, drops the dim behind the dialog, makes its background transparent and
        // stretches it over the whole screen.
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setWindowAnimations(R.style.DialogAnimation);
        dialog.getWindow().setBackgroundDrawableResource(R.color.transparent);
        dialog.getWindow().clearFlags(
                WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT);
        return dialog;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.mobile_live_music_component,
                container, false);
        initTitleBar();
        initView();
        if (isAnchor) {
            // With no saved value the default of 1 opens the second page on first use.
            selectedTab = UidPref.forUid(CoreManager.getAuthCore().getUserId()).getInt(MUSIC_BANZOU_TAB_KEY, 1);
        } else {
            // There is only one page here, so the tab header is hidden and the tab is fixed at 0.
            rootView.findViewById(R.id.list_title).setVisibility(View.GONE);
            selectedTab = 0;
        }
        // Called directly because setCurrentItem on the page already current, such as 0, does not
        // fire onPageSelected, so the header would stay unstyled.
        changeTabStatus(selectedTab);
        viewPager.setCurrentItem(selectedTab);
        // The indicator appears on open only when the dialog starts on tab 1 and the new-entries
        // flag is still set.
        if (viewPager.getCurrentItem() == 1 && com.yy.mobile.util.pref.CommonPrefs.getInstance().getBoolean("anchor_music_list_has_new", false)) {
            rootView.findViewById(R.id.iv_music_red).setVisibility(View.VISIBLE);
        }
        return rootView;
    }

    private void initView() {
        leftTabButton = (RelativeLayout) rootView.findViewById(R.id.llt_left);
        rightTabButton = (RelativeLayout) rootView.findViewById(R.id.llt_right);
        nativeMusicTab = (TextView) rootView.findViewById(R.id.native_music);
        hotRecommendTab = (TextView) rootView.findViewById(R.id.hot_recommend);
        scanLocalMusicButton = (RelativeLayout) rootView.findViewById(R.id.tv_scan_local_music);
        leftDivider = rootView.findViewById(R.id.divier_left);
        rightDivider = rootView.findViewById(R.id.divier_right);
        viewPager = (ViewPager) rootView.findViewById(R.id.viewpager);
        // A limit of 2 keeps both pages alive while they are off screen.
        viewPager.setOffscreenPageLimit(2);
        viewPager.setOnPageChangeListener(this);
        viewPager.setAdapter(pagerAdapter);
        leftTabButton.setOnClickListener(this);
        rightTabButton.setOnClickListener(this);
        scanLocalMusicButton.setOnClickListener(this);
    }

    private void initTitleBar() {
        titleBar = (SimpleTitleBar) rootView.findViewById(R.id.title_bar);
        if (isAnchor) {
            titleBar.setTitlte(getString(R.string.str_mobilelive_music));
        } else {
            titleBar.setTitlte(getString(R.string.str_mobilelive_mine_music));
        }
        titleBar.setLeftBtnWithListener(R.drawable.icon_nav_back,
                new View.OnClickListener() {
                    {
                        if (Boolean.FALSE) {
                            System.out.println(Hack.class);
                        }
                    }

                    @Override
                    public void onClick(View v) {
                        // Skips the dismiss once the fragment is detached;
                        // dismissAllowingStateLoss also works after the state has been saved.
                        if (isAdded()) {
                            dismissAllowingStateLoss();
                        }
                    }
                });
    }

    @Override
    public void onPageScrolled(int position, float positionOffset,
                               int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        changeTabStatus(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    /**
     * Swaps the highlight colour, bold text and divider between the two headers; any position
     * other than 0 or 1 changes nothing.
     */
    private void changeTabStatus(int position) {
        if (position == 0) {
            nativeMusicTab.setTextColor(getActivity().getResources().getColor(
                    R.color.press_title_color));
            hotRecommendTab.setTextColor(getActivity().getResources().getColor(
                    R.color.normal_title_color));
            nativeMusicTab.getPaint().setFakeBoldText(true);
            hotRecommendTab.getPaint().setFakeBoldText(false);
            leftDivider.setVisibility(View.VISIBLE);
            rightDivider.setVisibility(View.INVISIBLE);
            selectedTab = 0;
            // Showing tab 0 hides the indicator and clears the flag, so it does not appear again
            // on the next open.
            rootView.findViewById(R.id.iv_music_red).setVisibility(View.GONE);
            com.yy.mobile.util.pref.CommonPrefs.getInstance().putBoolean("anchor_music_list_has_new", false);
        } else if (position == 1) {
            nativeMusicTab.setTextColor(getActivity().getResources().getColor(
                    R.color.normal_title_color));
            hotRecommendTab.setTextColor(getActivity().getResources().getColor(
                    R.color.press_title_color));
            nativeMusicTab.getPaint().setFakeBoldText(false);
            hotRecommendTab.getPaint().setFakeBoldText(true);
            leftDivider.setVisibility(View.INVISIBLE);
            rightDivider.setVisibility(View.VISIBLE);
            selectedTab = 1;

        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.llt_left) {
            changeTabStatus(0);
            viewPager.setCurrentItem(0);
        } else if (v.getId() == R.id.llt_right) {
            changeTabStatus(1);
            viewPager.setCurrentItem(1);
        } else if (v.getId() == R.id.back) {
            hide();
        } else if (v.getId() == R.id.tv_scan_local_music) {
            // Logs the scan action for the current user with fixed codes before the popup is
            // opened.
            CoreManager.getCore(StatisticApi.class).reportLiveAction(CoreManager.getCore(IAuthCore.class).getUserId(), "51308", "0002");
            if (getTemplate() != null && getTemplate().findComponent(MobileLiveLocalMusicPopupComponent.class) != null) {
                final ShowableComponent cp = getTemplate().findComponent(MobileLiveLocalMusicPopupComponent.class);
                // Shows the popup only when it is not already added, so repeated taps do not show
                // it twice.
                if (cp != null && !((Fragment) cp).isAdded()) {
                    cp.show(null);
                }
            }
        }
    }

    /**
     * Supplies the pages: index 0 is the anchor music list and index 1 is the hot music component,
     * and the count is fixed when the adapter is built.
     */
    private class TabPagerAdapter extends FixedFragmentStatePagerAdapter {
        private int tabCount;

        public TabPagerAdapter(FragmentManager fm, int tabCount) {
            super(fm);
            this.tabCount = tabCount;
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public Fragment getItem(int i) {
            return getComponent(i);
        }

        @Override
        public void restoreState(Parcelable state, ClassLoader loader) {
        }

        public PopupComponent getComponent(int index) {
            if (index == 0) {
                // Reuses the template's instance when the template has one; otherwise a new one is
                // built, which the template cannot find.
                return (getTemplate() != null && getTemplate().findComponent(MobileLiveAnchorMusicListComponent.class) != null)
                        ? getTemplate().findComponent(MobileLiveAnchorMusicListComponent.class)
                        : new MobileLiveAnchorMusicListComponent();
            } else if (index == 1) {
                return (getTemplate() != null && getTemplate().findComponent(MobileLiveHotMusicComponent.class) != null)
                        ? getTemplate().findComponent(MobileLiveHotMusicComponent.class)
                        : MobileLiveHotMusicComponent.newInstance();
            }
            // Any index past 1 falls back to a new hot music component.
            return MobileLiveHotMusicComponent.newInstance();
        }

        @Override
        public int getCount() {
            return tabCount;
        }

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stores the tab under the current user ID, so each account reopens on its own last tab.
        UidPref.forUid(CoreManager.getAuthCore().getUserId()).putInt(MUSIC_BANZOU_TAB_KEY, selectedTab);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // viewPager is still null if onCreateView never ran.
        if (viewPager != null) {
            viewPager.removeAllViews();
        }
        // Drops the adapter so the destroyed fragment does not keep holding the child fragment
        // manager.
        pagerAdapter = null;
    }

    @CoreEvent(clientClass = IMobileliveMusicClient.class)
    public void onHasNewMusicNotify() {
        // Ignores the event when the activity is no longer valid or the view has not been built.
        if (checkActivityValid() && viewPager != null) {
            switch (viewPager.getCurrentItem()) {
                // On tab 0 the new entries are treated as seen, so only the flag is cleared.
                case 0:
                    com.yy.mobile.util.pref.CommonPrefs.getInstance().putBoolean("anchor_music_list_has_new", false);
                    break;
                // On tab 1 the indicator is shown at once, without setting the flag.
                case 1:
                    rootView.findViewById(R.id.iv_music_red).setVisibility(View.VISIBLE);
                    break;
            }
        }
    }
}
