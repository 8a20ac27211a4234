/*
 * Shows the bottom beauty and sticker popup as a dialog whose pager holds one child popup per tab.
 * onCreate picks simple or full mode before anything else runs. Simple mode has two tabs and full
 * mode adds a face-sticker tab in the middle. onCreateView inflates the layout, styles the tab
 * strip, and attaches a fresh adapter. The adapter builds each page and passes it this popup's
 * template. A registered visibility listener is told true when the view is created and false when
 * the dialog is dismissed.
 */
package com.yy.mobile.ui.channeltemplate.template.mobilelive.component;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FixedFragmentStatePagerAdapter;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.duowan.mobile.entlive.R;
import com.yy.hiidostatis.defs.obj.Property;
import com.yy.mobile.ui.basicchanneltemplate.component.ChannelComponent;
import com.yy.mobile.ui.basicchanneltemplate.component.PopupComponent;
import com.yy.mobile.ui.widget.ControlTouchViewPager;
import com.yy.mobile.ui.widget.PagerSlidingTabStrip;
import com.yy.mobile.util.DisplayUtils;
import com.yy.mobile.util.ScreenUtils;
import com.garvato.core.CoreManager;
import com.garvato.core.config.ConfigService;
import com.garvato.core.config.model.MobileLiveConfig;
import com.garvato.core.media.LiveConfig;
import com.garvato.core.statistic.StatisticApi;

public class MobileLiveFilterAndStickerComponent extends PopupComponent {
    public static final int DEFAULT_TAB = 1;

    private View rootView;
    private ControlTouchViewPager viewPager;
    private PagerSlidingTabStrip tabStrip;
    private String[] tabTitles;
    private StickerPagerAdapter pagerAdapter;
    private PagerSlidingTabStrip.OnTabClickCallBack tabClickCallback;
    private FragmentVisibilityListener visibilityListener;
    private boolean isSimpleMode;
    /**
     * Selecting index 1 sends a statistics event carrying the user id. In simple mode that index
     * is the plain sticker tab; in full mode it is the face-sticker tab.
     */
    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            // 切换到index=1的页面时上报
            if (position == 1) {
                Property property = new Property();
                property.putString("key1", String.valueOf(CoreManager.getAuthCore().getUserId()));
                CoreManager.getCore(StatisticApi.class).reportObjectStat(CoreManager.getAuthCore().getUserId(), "51307", "0002", property);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };

    public static  MobileLiveFilterAndStickerComponent newInstance() {
        return new MobileLiveFilterAndStickerComponent();
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Mode and titles are set before super.onCreate, so they exist before any view or adapter
        // reads tabTitles.
        setStyle(DialogFragment.STYLE_NORMAL, android.R.style.Theme_Black_NoTitleBar);
        // A DOUBLE live config always forces simple mode. Otherwise simple mode is used only when
        // the device model is in the configured blackModelList.
        if (CoreManager.getMediaCore().getLiveConfig().type == LiveConfig.Type.DOUBLE) {
            isSimpleMode = true;
        } else {
            isSimpleMode = CoreManager.getCore(ConfigService.class).findConfig(MobileLiveConfig.class).getData().blackModelList.contains(Build.MODEL);
        }

        // The number of titles fixes the page count, so these arrays must stay in step with the
        // switch cases in StickerPagerAdapter.getItem.
        if (isSimpleMode) {
            tabTitles = new String[]{"   美颜   ", "   贴纸   "};
        } else {
            tabTitles = new String[]{"   美颜   ", " 萌系贴纸 ", "   贴纸   "};
        }

        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_filter_sticker_layout, container, false);
        initViews(rootView);
        // setNavList needs the viewPager and tabStrip that initViews just looked up, so the two
        // calls must stay in this order.
        setNavList();

        // The listener only hears this if it was set before the view was created.
        if (visibilityListener != null) {
            visibilityListener.onFragmentVisiable(true);
        }
        return rootView;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);

        // The dialog height depends on orientation: 180dp in landscape and 220dp in portrait,
        // anchored to the bottom, with no dimming and cancelled by an outside touch.
        boolean isLand = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;

        dialog.setCanceledOnTouchOutside(true);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setWindowAnimations(R.style.DialogAnimation);
        dialog.getWindow().setBackgroundDrawableResource(R.color.transparent);
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, (int) ScreenUtils.dpToPx(isLand ? 180 : 220, getContext()));
        dialog.getWindow().setGravity(Gravity.BOTTOM);

        return dialog;
    }

    private void initViews(View rootView) {
        viewPager = (ControlTouchViewPager) rootView.findViewById(R.id.pager);
        tabStrip = (PagerSlidingTabStrip) rootView.findViewById(R.id.tabs);
        tabStrip.setTypeface(null, 0);
        tabStrip.setShouldExpand(true);
        tabStrip.setTabBackground(R.drawable.nav_white_bg);
        tabStrip.setUseFadeEffect(true);
        tabStrip.setFadeEnabled(true);
        tabStrip.setZoomMax(0.1f);
        tabStrip.setTextColor(getResources().getColor(R.color.social_color_9_transparent_30));
        tabStrip.setPressTextColor(getResources().getColor(R.color.social_color_10));
        tabStrip.setUnderlineColor(Color.TRANSPARENT);
        tabStrip.setTextSize(DisplayUtils.sp2px(getActivity(), 13));
        // The tab click callback is deliberately empty; tab switching itself goes through the
        // strip's link to the pager.
        tabClickCallback = new PagerSlidingTabStrip.OnTabClickCallBack() {
            @Override
            public void onTabClick(int pos) {

            }
        };
        tabStrip.setOnClickCallBack(tabClickCallback);
    }

    public void setNavList() {
        // The child fragment manager makes the pages children of this dialog rather than of the
        // hosting activity.
        pagerAdapter = new StickerPagerAdapter(getChildFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        viewPager.setCanScroll(false);
        tabStrip.setViewPager(viewPager);
        viewPager.setOffscreenPageLimit(1);
        // The page listener is registered on the tab strip, which is bound to the pager on the
        // line above.
        tabStrip.setOnPageChangeListener(pageChangeListener);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // viewPager is null if the view was never created, so the check prevents a crash in that
        // case.
        if (viewPager != null) {
            viewPager.removeAllViews();
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // This pairs with the true notification in onCreateView.
        if (visibilityListener != null) {
            visibilityListener.onFragmentVisiable(false);
        }
    }

    public void setVisibilityListener(FragmentVisibilityListener listener) {
        visibilityListener = listener;
    }


    /**
     * The adapter builds a new page component for each position and hands it this popup's
     * template.
     */
    private class StickerPagerAdapter extends FixedFragmentStatePagerAdapter {
        public StickerPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Each switch only covers the positions that match tabTitles. For example, in simple
            // mode position 1 is MobileLiveStickerComponent, while in full mode it is
            // MobileLiveFaceStickerComponent.
            PopupComponent fragment = null;
            if (isSimpleMode) {
                switch (position) {
                    case 0:
                        fragment = MobileLiveFilterSelectComponent.newInstance();
                        break;
                    case 1:
                        fragment = MobileLiveStickerComponent.newInstance();
                        break;
                }
            } else {
                switch (position) {
                    case 0:
                        fragment = MobileLiveFilterSelectComponent.newInstance();
                        break;
                    case 1:
                        fragment = MobileLiveFaceStickerComponent.create();
                        break;
                    case 2:
                        fragment = MobileLiveStickerComponent.newInstance();
                        break;
                }
            }

            ((ChannelComponent)fragment).setTemplate(getTemplate());
            return fragment;
        }

        @Override
        public int getCount() {
            return tabTitles.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return tabTitles[position];
        }

        // 不恢复已保存的页面状态
        @Override
        public void restoreState(Parcelable arg0, ClassLoader arg1) {
        }
    }
}
