/*
 * Shows the anchor's list popup: a ViewPager with a mic-order tab, an online-audience tab and, in
 * some cases, a link-mic apply-list tab. onCreate fixes tabCount and builds the adapter, so it
 * must run before onCreateView, which wires the tab views and picks the start page. Tab clicks and
 * page swipes both pass through changeTabStatus, which restyles the headers; clicks also send
 * statistics reports. The adapter takes each page's fragment from the channel template's
 * registered components and falls back to new instances. Core events close the popup when the
 * invitee answers a link-mic invite for the current user and channel, or, after a 500 ms delay,
 * when the profile click event arrives.
 */
package com.yy.mobile.ui.channeltemplate.template.mobilelive.component;

import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.FixedFragmentStatePagerAdapter;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.duowan.mobile.entlive.R;
import com.yy.mobile.statistic.StatTaskScheduler;
import com.yy.mobile.ui.audience.uicore.IMicAudienceClient;
import com.yy.mobile.ui.basicchanneltemplate.ChannelTemplateSession;
import com.yy.mobile.ui.basicchanneltemplate.component.BasePopupComponent;
import com.yy.mobile.ui.basicchanneltemplate.component.PopupComponent;
import com.yy.mobile.ui.lianmai.mobilelive.behavior.ILianMaiApplyListBehavior;
import com.yy.mobile.ui.lianmai.mobilelive.behavior.IMobileLiveAnchorLianMaiBehavior;
import com.yy.mobile.ui.mic.MicOrderComponent;
import com.yy.mobile.ui.mic.OnlineComponent;
import com.yy.mobile.ui.mic.uicore.IMicBehavior;
import com.yy.mobile.ui.mic.uicore.IOnlineBehavior;
import com.yy.mobile.ui.profile.uicore.IProfileBasicClient;
import com.yy.mobile.liveapi.yyconnector.YyConnectorApi;
import com.yy.mobile.util.log.MLogger;
import com.garvato.core.CoreEvent;
import com.garvato.core.CoreManager;
import com.garvato.core.anchorlunmaiauth.AnchorLunMaiAuthInfo;
import com.garvato.core.anchorlunmaiauth.AnchorLunMaiAuthService;
import com.garvato.core.auth.IAuthCore;
import com.garvato.core.basechannel.ChannelController;
import com.garvato.core.lianmai.ILianMaiClient;
import com.garvato.core.lianmai.ILianMaiManager;
import com.garvato.core.mobilelive.MobileLiveCore;
import com.garvato.core.statistic.StatisticApi;
import com.garvato.core.statistic.mobilelive.AnchorMikeSeqListLoadTimecost;

/**
 * <p>
 * 主播在线观众界面
 *
 */
public class MicOnlineAnchorViewPagerComponent extends BasePopupComponent implements ViewPager
        .OnPageChangeListener, View.OnClickListener, IMobileLiveAnchorLianMaiBehavior {

    public static final String TAG = MicOnlineAnchorViewPagerComponent.class.getSimpleName();

    private View rootView;

    private ViewPager viewPager;

    private TabPagerAdapter pagerAdapter;

    private View maixuTab; // 麦序tab
    private View audienceTab; // 观众tab
    private View applyTab; // 申请列表tab


    private TextView maixuTitle;
    private TextView audienceTitle;
    private TextView applyTitle;


    private View maixuDivider;
    private View audienceDivider;
    private View applyDivider;

    private ImageView backButton;

    /**
     * Number of pages, either 2 or 3. The adapter's getCount and the offscreen limit both read it.
     */
    private int tabCount;

    private boolean isLandscape;

    public static MicOnlineAnchorViewPagerComponent newInstance() {
        return new MicOnlineAnchorViewPagerComponent();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MLogger.info(TAG, "onCreate");

        isLandscape = getActivity().getResources().getConfiguration().orientation ==
                Configuration.ORIENTATION_LANDSCAPE;
        MLogger.debug(TAG, "isLandscape = " + isLandscape);

        setStyle(STYLE_NO_TITLE, R.style.translucent_micgragment);

        // There are three tabs only when the link-mic manager reports a trans channel and the
        // connector is not connected; otherwise there are two and the apply tab is hidden.
        if (CoreManager.getCore(ILianMaiManager.class).isTransChannel() &&
                !CoreManager.getCore(YyConnectorApi.class).isConnected()) {
            tabCount = 3;
        } else {
            tabCount = 2;
        }

        //创建Pager Adapter
        pagerAdapter = new TabPagerAdapter(getChildFragmentManager(), getTemplate());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        rootView = inflater.inflate(R.layout.fragment_anchor_mic_online_layout, container, false);

        initView();

        // With three tabs, a multi-mic type above 0 opens the apply page (index 2); every other
        // case opens index 0. changeTabStatus is called directly because setCurrentItem on the
        // page already showing does not fire onPageSelected.
        if (tabCount == 3) {
            int multiMicType = CoreManager.getCore(ILianMaiManager.class).getMultiMicType();
            if (multiMicType > 0) {
                changeTabStatus(2);
                viewPager.setCurrentItem(2);
            } else {
                changeTabStatus(0);
                viewPager.setCurrentItem(0);
            }
        } else {
            changeTabStatus(0);
            viewPager.setCurrentItem(0);
            applyTab.setVisibility(View.GONE);
        }

        return rootView;
    }

    private void initView() {
        backButton = (ImageView) rootView.findViewById(R.id.back);

        audienceTab = rootView.findViewById(R.id.llt_audience);
        applyTab = rootView.findViewById(R.id.llt_apply);
        maixuTab = rootView.findViewById(R.id.llt_maixu);

        maixuTitle = (TextView) rootView.findViewById(R.id.title_maixu);
        audienceTitle = (TextView) rootView.findViewById(R.id.title_audience);
        applyTitle = (TextView) rootView.findViewById(R.id.title_apply);

        maixuDivider = rootView.findViewById(R.id.divier_maixu);
        audienceDivider = rootView.findViewById(R.id.divier_audience);
        applyDivider = rootView.findViewById(R.id.divier_aplly);

        viewPager = (ViewPager) rootView.findViewById(R.id.viewpager);
        // An offscreen limit equal to tabCount keeps every other page alive, so switching tabs
        // does not rebuild a page.
        viewPager.setOffscreenPageLimit(tabCount);
        viewPager.setOnPageChangeListener(this);
        viewPager.setAdapter(pagerAdapter);
        maixuTab.setOnClickListener(this);
        audienceTab.setOnClickListener(this);
        applyTab.setOnClickListener(this);
        backButton.setOnClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Ends the AnchorMikeSeqListLoadTimecost timing task held by StatTaskScheduler when the
        // popup resumes.
        StatTaskScheduler.getInstance().get(AnchorMikeSeqListLoadTimecost.class).end();
    }

    @Override
    public void onOrientationChanged(boolean isLandscape) {
        // Only records the new orientation.
        this.isLandscape = isLandscape;
    }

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


    /**
     * Highlights the header at the given index with the pressed colour, fake bold text and a
     * visible divider, and resets the other two. Dividers become INVISIBLE rather than GONE, so
     * the header layout keeps its size. Any index other than 0, 1 or 2 changes nothing.
     */
    private void changeTabStatus(int onSelectedIndex) {
        if (onSelectedIndex == 0) {
            maixuTitle.setTextColor(getActivity().getResources().getColor(R.color.press_title_color));
            audienceTitle.setTextColor(getActivity().getResources().getColor(R.color.normal_title_color));
            applyTitle.setTextColor(getActivity().getResources().getColor(R.color.normal_title_color));
            maixuTitle.getPaint().setFakeBoldText(true);
            audienceTitle.getPaint().setFakeBoldText(false);
            applyTitle.getPaint().setFakeBoldText(false);

            maixuDivider.setVisibility(View.VISIBLE);
            audienceDivider.setVisibility(View.INVISIBLE);
            applyDivider.setVisibility(View.INVISIBLE);
        } else if (onSelectedIndex == 1) {
            maixuTitle.setTextColor(getActivity().getResources().getColor(R.color.normal_title_color));
            audienceTitle.setTextColor(getActivity().getResources().getColor(R.color.press_title_color));
            applyTitle.setTextColor(getActivity().getResources().getColor(R.color.normal_title_color));
            maixuTitle.getPaint().setFakeBoldText(false);
            audienceTitle.getPaint().setFakeBoldText(true);
            applyTitle.getPaint().setFakeBoldText(false);

            maixuDivider.setVisibility(View.INVISIBLE);
            audienceDivider.setVisibility(View.VISIBLE);
            applyDivider.setVisibility(View.INVISIBLE);

            // Selecting the audience page, by click or by swipe, also reports the auth statistic.
            addOnlineTabStatistic();
        } else if (onSelectedIndex == 2) {
            applyTitle.setTextColor(getActivity().getResources().getColor(R.color.press_title_color));
            maixuTitle.setTextColor(getActivity().getResources().getColor(R.color.normal_title_color));
            audienceTitle.setTextColor(getActivity().getResources().getColor(R.color.normal_title_color));
            maixuTitle.getPaint().setFakeBoldText(false);
            audienceTitle.getPaint().setFakeBoldText(false);
            applyTitle.getPaint().setFakeBoldText(true);

            maixuDivider.setVisibility(View.INVISIBLE);
            audienceDivider.setVisibility(View.INVISIBLE);
            applyDivider.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        // Each tab click selects its page and, for the first two tabs, sends fixed statistics
        // codes for the current user.
        if (v.getId() == R.id.llt_maixu) {
            changeTabStatus(0);
            viewPager.setCurrentItem(0);
            CoreManager.getCore(StatisticApi.class).reportLiveAction(CoreManager.getCore(IAuthCore
                    .class).getUserId(), "0202", "0007");
        } else if (v.getId() == R.id.llt_audience) {
            // Styling is applied here only when page 1 is already showing. Otherwise
            // setCurrentItem fires onPageSelected, which styles the tab, so the audience statistic
            // is not sent twice.
            if (viewPager.getCurrentItem() == 1) {
                changeTabStatus(1);
            }
            viewPager.setCurrentItem(1);
            // Which audience-tab code is reported depends on whether a live broadcast is running.
            // A second fixed code is then reported in either case.
            if (CoreManager.getCore(MobileLiveCore.class).isLiveBroadcasting()) {
                CoreManager.getCore(StatisticApi.class).reportLiveAction(CoreManager.getCore(IAuthCore
                        .class).getUserId(), "51306", "0001");
            } else {
                CoreManager.getCore(StatisticApi.class).reportLiveAction(CoreManager.getCore(IAuthCore
                        .class).getUserId(), "51017", "0001");
            }
            CoreManager.getCore(StatisticApi.class).reportLiveAction(CoreManager.getCore(IAuthCore
                    .class).getUserId(), "0202", "0008");
        } else if (v.getId() == R.id.llt_apply) {
            changeTabStatus(2);
            viewPager.setCurrentItem(2);
        } else if (v.getId() == R.id.back) {
            dismissAllowingStateLoss();
        }
    }

    private void addOnlineTabStatistic() {
        // Looks up the current user's auth info for the current channel's top and sub sid. The
        // report is sent only when that info exists and says the auth is available.
        AnchorLunMaiAuthInfo info = CoreManager.getCore(AnchorLunMaiAuthService.class).getAnchorLunMaiAuthInfo(CoreManager.getCore(IAuthCore
                .class).getUserId(), CoreManager.getChannelController().getCurrentChannelInfo().topSid, CoreManager.getChannelController()
                .getCurrentChannelInfo().subSid);

        if (info != null && info.anchorLunMaiAuthAvailable()) {
            CoreManager.getCore(StatisticApi.class).reportLiveAction(CoreManager.getCore(IAuthCore
                    .class).getUserId(), "51003", "0006");
        }
    }

    @Override
    public PopupComponent getComponent() {
        return this;
    }

    /**
     * Non-static inner class, because getCount reads the outer tabCount.
     */
    public class TabPagerAdapter extends FixedFragmentStatePagerAdapter {

        private ChannelTemplateSession template;

        public TabPagerAdapter(FragmentManager fm,ChannelTemplateSession template) {
            super(fm);
            this.template = template;
        }

        /**
         * Positions 0, 1 and 2 map to the mic order, online and apply-list pages. Each page
         * prefers the fragment of the component registered in the template under its behaviour
         * interface. A new instance is made when the template is null, no component is registered,
         * or the component returns no fragment. Any other position gets a new MicOrderComponent.
         */
        @Override
        public Fragment getItem(int position) {
            if (position == 0) { // 麦序
                if (template != null) {
                    if (template.findComponentByInterface(IMicBehavior.class) != null) {
                        IMicBehavior micClient = template.findComponentByInterface(IMicBehavior.class);
                        Fragment micFragment = micClient.getComponent();
                        if (micFragment == null) {
                            micFragment = MicOrderComponent.newInstance();
                        }
                        return micFragment;
                    } else {
                        return MicOrderComponent.newInstance();
                    }
                } else {
                    return MicOrderComponent.newInstance();
                }
            } else if (position == 1) {
                if (template != null) {
                    if (template.findComponentByInterface(IOnlineBehavior.class) != null) {
                        IOnlineBehavior onlineClient = template.findComponentByInterface(IOnlineBehavior.class);
                        Fragment onlineFragment = onlineClient.getComponent();
                        if (onlineFragment == null) {
                            onlineFragment = OnlineComponent.newInstance();
                        }
                        return onlineFragment;
                    } else {
                        return OnlineComponent.newInstance();
                    }
                } else {
                    return OnlineComponent.newInstance();
                }
            } else if (position == 2) {
                if (template != null) {
                    if (template.findComponentByInterface(ILianMaiApplyListBehavior.class) != null) {
                        ILianMaiApplyListBehavior lianMaiApplyListBehavior = template.findComponentByInterface
                                (ILianMaiApplyListBehavior.class);
                        Fragment component = lianMaiApplyListBehavior.getComponent();
                        if (component == null) {
                            component = MobileLiveLianMaiApplyListComponent.newInstance();
                        }
                        return component;
                    } else {
                        return MobileLiveLianMaiApplyListComponent.newInstance();
                    }
                } else {
                    return MobileLiveLianMaiApplyListComponent.newInstance();
                }
            } else {
                return MicOrderComponent.newInstance();
            }
        }

        @Override
        public int getCount() {
            return tabCount;
        }

        /**
         * Does not call the superclass, so saved page state handed back here is dropped.
         */
        @Override
        public void restoreState(Parcelable arg0, ClassLoader arg1) {
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes the pager's child views and drops the adapter and button references, then tells
        // IMicAudienceClient listeners that the online view is no longer shown.
        if (viewPager != null) {
            viewPager.removeAllViews();
        }
        pagerAdapter = null;
        backButton = null;
        CoreManager.notifyClients(IMicAudienceClient.class, "onOnlineShowState", false);
    }

    /**
     * Hides the popup only for a success code of 0 whose top and sub sid match the current channel
     * and whose uid is the logged-in user. For example, code 0 with a different subSid leaves it
     * open.
     */
    @CoreEvent(clientClass = ILianMaiClient.class)
    public void onInviteeRespondLianMai(long uid, long ret, long topSid, long subSid, long code, String message) {
        // 观众响应了主播的连麦邀请,主播关闭菜单窗口
        if (0 == code) {
            if (CoreManager.getCore(ChannelController.class).getCurrentChannelInfo().topSid == topSid
                    && CoreManager.getCore(ChannelController.class).getCurrentChannelInfo().subSid == subSid &&
                    uid == CoreManager.getAuthCore().getUserId()) {
                MLogger.info(TAG, "onInviteeRespondLianMai hide MicOnlineAnchorViewPagerComponent");
                hide();
            }
        }
    }


    /**
     * Dismisses the popup 500 ms after the event, through this component's handler; state loss is
     * allowed because it may run after state is saved.
     */
    @CoreEvent(clientClass = IProfileBasicClient.class)
    public void notifyMicOrderComponentOnClickEvent() {

        getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                //半全屏隐藏当前页面
                dismissAllowingStateLoss();
            }
        }, 500);
    }

}
