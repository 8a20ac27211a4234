/*
 * Shows a popup dialog with a two-page ViewPager: the mic-order list on page 0 and the online list
 * on page 1, with two tab headers styled to match the current page. onCreate picks a dialog style
 * from the screen orientation and builds the pager adapter, which prefers page fragments already
 * registered in the channel template session. onCreateView then inflates the layout, wires the
 * views and styles tab 0. Every page change, whether by swipe or by a tab click that moves the
 * pager, goes through onPageSelected to changeTabStatus, which on page 1 may also report a
 * statistic. The dialog closes from the back button or 500 ms after a profile client event, and
 * onDestroy sends onOnlineShowState false to audience clients.
 */
package com.yy.mobile.ui.mic;

import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FixedFragmentStatePagerAdapter;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dodola.rocoo.Hack;
import com.duowan.mobile.entlive.R;
import com.yy.mobile.ui.audience.uicore.IMicAudienceClient;
import com.yy.mobile.ui.basicchanneltemplate.ChannelTemplateSession;
import com.yy.mobile.ui.basicchanneltemplate.component.BasePopupComponent;
import com.yy.mobile.ui.mic.uicore.IMicAndOnlineBehavior;
import com.yy.mobile.ui.mic.uicore.IMicBehavior;
import com.yy.mobile.ui.mic.uicore.IOnlineBehavior;
import com.yy.mobile.ui.profile.uicore.IProfileBasicClient;
import com.yy.mobile.util.log.MLogger;
import com.garvato.core.CoreEvent;
import com.garvato.core.CoreManager;
import com.garvato.core.anchorlunmaiauth.AnchorLunMaiAuthInfo;
import com.garvato.core.anchorlunmaiauth.AnchorLunMaiAuthService;
import com.garvato.core.auth.IAuthCore;
import com.garvato.core.mobilelive.MobileLiveCore;
import com.garvato.core.statistic.StatisticApi;

/**
 * Serves the channel template as its IMicAndOnlineBehavior component, and getComponent hands back
 * this dialog itself.
 */
public class MicOnlineViewPagerComponent extends BasePopupComponent
        implements ViewPager.OnPageChangeListener, View.OnClickListener, IMicAndOnlineBehavior {
    public final static String TAG = MicOnlineViewPagerComponent.class.getSimpleName();

    private ViewPager viewPager;
    private View leftTab;
    private View rightTab;
    private ImageView backButton;
    private TextView leftTitle;
    private TextView rightTitle;
    private View leftDivider;
    private View rightDivider;
    private View contentView;
    private MicPagerAdapter pagerAdapter;
    /**
     * Set from the configuration in onCreate and updated by onOrientationChanged. It is read only
     * when onCreate chooses the style, so a later rotation does not restyle an open dialog.
     */
    private boolean isLandscape;//横竖屏标记

    public MicOnlineViewPagerComponent() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public static MicOnlineViewPagerComponent newInstance() {
        MicOnlineViewPagerComponent micOnlineViewPagerComponent = new MicOnlineViewPagerComponent();
        return micOnlineViewPagerComponent;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MLogger.info(TAG, "onCreate");

        // Any orientation other than landscape, including portrait or undefined, takes the
        // translucent style below.
        isLandscape = getActivity().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        MLogger.debug(TAG, "isLandscape = " + isLandscape);

        if (isLandscape) {
            setStyle(DialogFragment.STYLE_NO_TITLE, R.style.fullscreen_micgragment);
        } else {
            setStyle(DialogFragment.STYLE_NO_TITLE, R.style.translucent_micgragment);
        }
        // Built here, before any view exists, so that initView can attach it. The child fragment
        // manager makes the page fragments children of this dialog.
        pagerAdapter = new MicPagerAdapter(getChildFragmentManager(), getTemplate());
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        contentView = inflater.inflate(R.layout.fragment_mic_online_layout, container, false);
        initView();
        // Needs the views that initView found. The pager opens on page 0, and onPageSelected is
        // not called for that first page, so the tabs are styled for it here.
        changeTabStatus(0);
        return contentView;
    }

    private void initView() {
        backButton = (ImageView) contentView.findViewById(R.id.back);
        leftTab = contentView.findViewById(R.id.llt_left);
        rightTab = contentView.findViewById(R.id.llt_right);
        leftTitle = (TextView) contentView.findViewById(R.id.title_left);
        rightTitle = (TextView) contentView.findViewById(R.id.title_right);
        leftDivider = contentView.findViewById(R.id.divier_left);
        rightDivider = contentView.findViewById(R.id.divier_right);
        viewPager = (ViewPager) contentView.findViewById(R.id.viewpager);
        // With only two pages, a limit of 2 keeps both page fragments alive while the other one is
        // shown.
        viewPager.setOffscreenPageLimit(2);

        viewPager.setOnPageChangeListener(this);
        viewPager.setAdapter(pagerAdapter);

        leftTab.setOnClickListener(this);
        rightTab.setOnClickListener(this);
        backButton.setOnClickListener(this);
    }

    @Override
    public void onOrientationChanged(boolean isLandscape) {
        this.isLandscape = isLandscape;
    }
    //横竖屏通知重写

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        changeTabStatus(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
    //ViewPager.OnPageChangeListener的3个方法

    private void changeTabStatus(int pos) {
        // Page 0 highlights the left title and divider and page 1 the right ones, through color,
        // fake bold and divider visibility; any other position changes nothing. Selecting page 1
        // also runs addOnlineTabStatistic, so that statistic may go out on every entry to page 1.
        // Colors are read through getActivity(), so the dialog must be attached.
        if (pos == 0) {
            leftTitle.setTextColor(getActivity().getResources().getColor(R.color.press_title_color));
            rightTitle.setTextColor(getActivity().getResources().getColor(R.color.normal_title_color));
            leftTitle.getPaint().setFakeBoldText(true);
            rightTitle.getPaint().setFakeBoldText(false);
            leftDivider.setVisibility(View.VISIBLE);
            rightDivider.setVisibility(View.INVISIBLE);
        } else if (pos == 1) {
            leftTitle.setTextColor(getActivity().getResources().getColor(R.color.normal_title_color));
            rightTitle.setTextColor(getActivity().getResources().getColor(R.color.press_title_color));
            leftTitle.getPaint().setFakeBoldText(false);
            rightTitle.getPaint().setFakeBoldText(true);
            leftDivider.setVisibility(View.INVISIBLE);
            rightDivider.setVisibility(View.VISIBLE);
            addOnlineTabStatistic();
        }
    }
    //切换成选中和未选中的状态

    @Override
    public void onClick(View v) {
        // The left tab styles the tabs and moves the pager. The right tab leaves its styling to
        // onPageSelected and styles here only when already selected, so its statistic goes out once
        // per click. Back dismisses with state loss allowed, so it cannot throw after state has been
        // saved.
        if (v.getId() == R.id.llt_left) {
            changeTabStatus(0);
            viewPager.setCurrentItem(0);
        } else if (v.getId() == R.id.llt_right) {
            if (viewPager.getCurrentItem() == 1) {
                changeTabStatus(1);
            }
            viewPager.setCurrentItem(1);
            // Sent on every right-tab click, even when page 1 is already shown. The action code
            // depends on whether a live broadcast is running.
            if (CoreManager.getCore(MobileLiveCore.class).isLiveBroadcasting()) {
                CoreManager.getCore(StatisticApi.class).reportLiveAction(CoreManager.getCore(IAuthCore.class).getUserId(), "51306", "0001");
            } else {
                CoreManager.getCore(StatisticApi.class).reportLiveAction(CoreManager.getCore(IAuthCore.class).getUserId(), "51017", "0001");
            }
        } else if (v.getId() == R.id.back) {
            dismissAllowingStateLoss();
        }
    }
    //点击事件

    private void addOnlineTabStatistic() {
        // Looks up the auth info for the current user id from IAuthCore, in the current channel
        // addressed by its topSid and subSid.
        AnchorLunMaiAuthInfo info = CoreManager.getCore(AnchorLunMaiAuthService.class).getAnchorLunMaiAuth(CoreManager.getCore(IAuthCore.class)
                .getUserId(), CoreManager.getChannelController().getCurrentChannelInfo().topSid, CoreManager.getChannelController().getCurrentChannelInfo().subSid);
        // A missing record, or one that reports itself unavailable, sends nothing.
        if (info != null && info.anchorLunMaiAuthAvailable()) {
            CoreManager.getCore(StatisticApi.class).reportLiveAction(CoreManager.getCore(IAuthCore.class).getUserId(), "51003", "0006");
        }
    }

    @Override
    public DialogFragment getComponent() {
        return this;
    }

    /**
     * On this IProfileBasicClient event, the dialog closes 500 ms later through the component's
     * handler. State loss is allowed because the dismiss may run after the host has saved its
     * state.
     */
    @CoreEvent(clientClass = IProfileBasicClient.class)
    public void notifyMicOrderComponentOnClickEvent() {
        getHandler().postDelayed(new Runnable() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void run() {
                dismissAllowingStateLoss();
            }
        }, 500);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The check covers onDestroy running before onCreateView has set the pager.
        if (viewPager != null) {
            viewPager.removeAllViews();
        }
        backButton = null;
        pagerAdapter = null;
        CoreManager.notifyClients(IMicAudienceClient.class, "onOnlineShowState", false);
    }

    /**
     * Supplies exactly two page fragments from getItem. restoreState is overridden to do nothing,
     * so any page state the pager tries to restore is dropped and the pages come back from
     * getItem.
     */
    public class MicPagerAdapter extends FixedFragmentStatePagerAdapter {
        private ChannelTemplateSession channelTemplate;

        public MicPagerAdapter(FragmentManager fm, ChannelTemplateSession channelTemplate) {
            super(fm);
            this.channelTemplate = channelTemplate;
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        /**
         * Page 0 uses the template's IMicBehavior component and page 1 its IOnlineBehavior
         * component. When the template is null, has no such component, or that component's
         * getComponent returns null, a new MicOrderComponent or OnlineComponent is made instead,
         * and any other index falls back to a new MicOrderComponent. For example, getItem(1) with
         * an OnlineComponent registered in the template returns that same instance rather than a
         * new one.
         */
        @Override
        public Fragment getItem(int i) {
            Fragment micOrderComponent;
            if (i == 0) {
                if (channelTemplate != null && channelTemplate.findComponentByInterface(IMicBehavior.class) != null) {
                    micOrderComponent = channelTemplate.findComponentByInterface(IMicBehavior.class).getComponent();
                    if (micOrderComponent == null) {
                        micOrderComponent = MicOrderComponent.newInstance();
                    }
                } else {
                    micOrderComponent = MicOrderComponent.newInstance();
                }
            } else if (i == 1) {
                if (channelTemplate != null && channelTemplate.findComponentByInterface(IOnlineBehavior.class) != null) {
                    micOrderComponent = channelTemplate.findComponentByInterface(IOnlineBehavior.class).getComponent();
                    if (micOrderComponent == null) {
                        micOrderComponent = OnlineComponent.newInstance();
                    }
                } else {
                    micOrderComponent = OnlineComponent.newInstance();
                }
            } else {
                micOrderComponent = MicOrderComponent.newInstance();
            }
            return micOrderComponent;
        }
        //改写return的fragment：麦序还是在线都是从Behavior层拿Component，无法拿到的情况就新建一个

        @Override
        public int getCount() {
            // Fixed at 2 to match the two tab headers.
            return 2;
        }

        @Override
        public void restoreState(Parcelable state, ClassLoader loader) {
        }
    }
}
