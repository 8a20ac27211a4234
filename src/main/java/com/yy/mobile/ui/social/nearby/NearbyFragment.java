/*
 * Builds a nearby screen: a tab strip over a view pager with a live page and, once enabled, a
 * people page, plus a live-notice button with a red badge and a tip text overlay. onCreateView
 * wires the views, and the pager adapter picks one or two tabs from navCount and the SocialService
 * total count, which page selection and createPage keep writing. Core events from the live and
 * social clients update the badge, the tip and the tab set. Notice polling runs while the fragment
 * is visible: onHiddenChanged stops it and records the time, and sendNoticeRequest later uses that
 * time to decide between an immediate poll and regular polling.
 */
package com.yy.mobile.ui.social.nearby;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.FixedPageFragmentAdapter;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.text.SpannableStringBuilder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.duowan.mobile.R;
import com.yy.mobile.ui.home.LiveLocationController;
import com.yy.mobile.ui.home.LiveNoticeController;
import com.yy.mobile.ui.home.LiveNoticeFragment;
import com.yy.mobile.ui.refreshutil.RefreshPrefs;
import com.yy.mobile.ui.social.common.SocialCommonHelper;
import com.yy.mobile.ui.utils.dialog.DialogLinkManager;
import com.yy.mobile.ui.widget.PagerSlidingTabStrip;
import com.yy.mobile.ui.widget.dialog.DialogButton;
import com.yy.mobile.ui.widget.pager.IPagerFragment;
import com.yy.mobile.ui.widget.pager.PagerFragment;
import com.yy.mobile.ui.widget.pager.SelectedViewPager;
import com.yy.mobile.util.log.MLogger;
import com.yy.mobile.util.DisplayUtils;
import com.yy.mobile.util.EmptyUtils;
import com.yy.mobile.util.pref.CommonPref;
import com.yy.mobile.ylink.bridge.CoreApiManager;
import com.yy.mobile.ylink.bridge.coreapi.BaseFragmentApi;
import com.garvato.core.CoreEvent;
import com.garvato.core.CoreManager;
import com.garvato.core.livepush.LivePushCore;
import com.garvato.core.media.ILiveClient;
import com.garvato.core.social.ISocialCoreClient;
import com.garvato.core.social.SocialService;
import com.garvato.core.statistic.StatisticApi;
import com.garvato.core.utils.ClientNotifier;

import java.util.ArrayList;
import java.util.List;

public class NearbyFragment extends PagerFragment {

    public NearbyFragment() {
    }

    /**
     * The arguments bundle is empty but present, so getArguments() is non-null for instances made
     * here.
     */
    public static NearbyFragment newInstance() {
        NearbyFragment fragment = new NearbyFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs on every creation, before any view or adapter exists.
        SocialCommonHelper.init();
        if (getArguments() != null || savedInstanceState == null) {
        }
    }

    /**
     * Tab count last applied by updateTabs; the adapter constructor reads it, so an adapter
     * rebuilt on a later onCreateView keeps two tabs once the people tab was enabled on this
     * instance.
     */
    private int navCount = 0;
    /**
     * Boolean preference that defaults to true and is set to false once the user confirms the
     * first trace clearing.
     */
    public static final String PREF_FIRST_CLEAR_TRACES = "shareed_pref_name_first_clear_traces";

    private View rootView;

    private SelectedViewPager viewPager;
    private PagerSlidingTabStrip tabStrip;
    private View moreButton;
    private NearbyPagerAdapter pagerAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        MLogger.info(this, "[onCreateView] - nearby");
        rootView = inflater.inflate(R.layout.fragment_nearby, container, false);
        // The notice view comes from LiveNoticeController and is placed into a container in this
        // layout; the badge and the button are looked up inside it, not in rootView.
        RelativeLayout liveNoticeview =  (RelativeLayout)LiveNoticeController.inflateRightView(getActivity());
        ViewGroup liveNoticelayout = (ViewGroup)rootView.findViewById(R.id.rl_near_by_live_notice);
        liveNoticelayout.addView(liveNoticeview);
        liveLocationView = (LiveLocationController)rootView.findViewById(R.id.rl_near_by_live_location);
        liveNoticeRedHot = liveNoticeview.findViewById(R.id.live_notice_red_hot);
        // Must run after liveNoticeRedHot is assigned, because refreshRedHot does nothing to a
        // null badge.
        refreshRedHot();
        liveNoticeButton = liveNoticeview.findViewById(R.id.img_live_notice);
        liveNoticeButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Order on tap: hide the tip and reset its count, clear the badge and live
                    // count, open the notice fragment, then stop polling.
                    hideNoticeToast();
                    hideNoticeRedHot();
                    LiveNoticeController.attachNoticeFragment(getActivity());
                    removeNoticeRequest();
                }
            });
        moreButton = rootView.findViewById(R.id.iv_nearby_more);

        moreButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showFilterMenu();

            }
        });

        // tabStrip must be assigned before the adapter is built, because the adapter constructor
        // calls updateTabs, which sets the strip's indicator height.
        tabStrip = (PagerSlidingTabStrip)rootView.findViewById(R.id.tabs_nearby);
        tabStrip.setTypeface(null, Typeface.NORMAL);
        tabStrip.setTabBackground(com.ixnofen.R.drawable.nav_white_bg);
        tabStrip.setUseFadeEffect(true);
        tabStrip.setFadeEnabled(true);
        tabStrip.setZoomMax(0.1f);


        viewPager = (SelectedViewPager) rootView.findViewById(R.id.pager_nearby);
        // The adapter takes the activity's support fragment manager, not a child manager of this
        // fragment.
        pagerAdapter = new NearbyPagerAdapter(getActivity().getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);

        tabStrip.setViewPager(viewPager);
        tabStrip.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {

                // Page 1 is the people page: it shows the filter button and hides the location
                // view, and other pages do the reverse; the visibility checks skip the change when
                // it already holds.
                if (moreButton != null) {
                    if (position == 1) {
                        if (moreButton.getVisibility() == View.INVISIBLE) {
                            moreButton.setVisibility(View.VISIBLE);
                            liveLocationView.setVisibility(View.GONE);
                        }
                    } else {
                        if (moreButton.getVisibility() == View.VISIBLE) {
                            moreButton.setVisibility(View.INVISIBLE);
                            liveLocationView.setVisibility(View.VISIBLE);
                        }
                    }
                }

                // The selected position doubles as the total count read by the adapter
                // constructor: selecting page 1 stores 1, so a rebuilt adapter gets two tabs,
                // while page 0 stores 0.
                CoreManager.getCore(SocialService.class).setTotalCount(position);
                // Saved under "refresh_interface" joined with the third TAB_SUFFIXES entry.
                RefreshPrefs.savePrefInt("refresh_interface" + RefreshPrefs.TAB_SUFFIXES[2], position);
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        liveNoticeToast = LiveNoticeController.inflateTipsView(getActivity());
        // The tip is laid over the root layout only when the root is a ViewGroup and inflation
        // returned a view.
        if((rootView instanceof ViewGroup)&&(liveNoticeToast != null)) {
            ((ViewGroup)rootView).addView(liveNoticeToast);
        }
        // The tip state is restored from the controller's counts before polling starts.
        refreshToast();
        sendNoticeRequest();
        return rootView;
    }


    /**
     * Red badge on the notice button; null until onCreateView runs.
     */
    private View liveNoticeRedHot;
    /**
     * Tip text overlay; refreshToastPos writes to it directly.
     */
    private TextView liveNoticeToast;
    private View liveNoticeButton;
    /**
     * Released and set to null in onDestroyView.
     */
    private LiveLocationController liveLocationView;

    @CoreEvent(coreClientClass = ILiveClient.class)
    public void updateLiveNoticeView(SpannableStringBuilder builder) {
        showNoticeRedHot();
        if(!canShowLiveNotice()) {
            MLogger.info(this, "[updateLiveNoticeView] only show live notice");
            return;
        }
        refreshToastPos(builder);
    }


    @CoreEvent(coreClientClass = ILiveClient.class)
    public void hideLiveNoticeView() {
        hideNoticeRedHot();
    }

    @CoreEvent(coreClientClass = ILiveClient.class)
    public void hideLiveNoticeViewTips() {
        hideNoticeToast();
    }

    /**
     * Also resets the controller's live count to 0, so a later refreshRedHot keeps the badge
     * hidden.
     */
    private void hideNoticeRedHot() {
        LiveNoticeController.peekInstance().setLiveCount(0);
        if (this.liveNoticeRedHot != null) {
            this.liveNoticeRedHot.setVisibility(View.INVISIBLE);
        }
    }

    private void showNoticeRedHot() {
        if (this.liveNoticeRedHot != null) {
            // Notice state 1 suppresses the badge, matching the check in canShowLiveNotice.
            if(LiveNoticeFragment.noticeState != 1) {
                this.liveNoticeRedHot.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Live count 0 hides the badge and 1 shows it; any other count leaves the badge as it is, so a
     * count of 2 changes nothing.
     */
    private void refreshRedHot() {
        if (LiveNoticeController.peekInstance().getLiveCount() == 0) {
            if (this.liveNoticeRedHot != null) {
                this.liveNoticeRedHot.setVisibility(View.INVISIBLE);
            }
        } else if (LiveNoticeController.peekInstance().getLiveCount() == 1) {
            if (this.liveNoticeRedHot != null) {
                this.liveNoticeRedHot.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Same scheme for the tip: sub count 0 hides it, 1 shows the controller's stored notice text,
     * and any other value leaves it unchanged.
     */
    private void refreshToast () {
        if(liveNoticeToast != null) {
            if(LiveNoticeController.peekInstance().getSubCount() == 0) {
                liveNoticeToast.setVisibility(View.INVISIBLE);
            } else if(LiveNoticeController.peekInstance().getSubCount() == 1) {
                refreshToastPos(LiveNoticeController.peekInstance().getNoticeText());
            }
        }
    }

    /**
     * An index past the last page falls back to page 0: with one tab, index 1 gives 1 > 1 false
     * and page 0. Nothing happens before onCreateView builds the adapter.
     */
    public void showNearByItem(int index) {
        if (pagerAdapter != null) {
            if (pagerAdapter.getCount() > index) {
                viewPager.setCurrentItem(index, true);
            } else {
                viewPager.setCurrentItem(0, true);
            }
            MLogger.info(this, "[showNearByItem] : position=" + index + ", count=" + pagerAdapter.getCount());

        }
    }

    public class NearbyPagerAdapter extends FixedPageFragmentAdapter {

        private String[] pageTitles;

        /**
         * navCount 2 gives two tabs; otherwise a total count of 0 gives one tab and any other
         * value gives two.
         */
        public NearbyPagerAdapter(FragmentManager fm) {
            super(fm);
            if (navCount == 2) {
                updateTabs(2);
            } else if (CoreManager.getCore(SocialService.class).getTotalCount() == 0) {
                updateTabs(1);
            } else {
                updateTabs(2);
            }
        }

        /**
         * Sets navCount and the titles only; callers that change the tab set afterwards must
         * notify both the strip and the adapter, as notifyShowNearByPeople does. One tab gets a
         * zero-height indicator, two tabs a 3dp one.
         */
        public void updateTabs(int count) {
            MLogger.info(this, "[neaby adapter setdata] : navCount=" + navCount + ", count=" + count);
            navCount = count;
            switch (count) {
                case 2:
                    pageTitles = new String[]{"直播", "人"};
                    tabStrip.setIndicatorHeight(DisplayUtils.dip2px(getContext(), 3));
                    break;
                default:
                    pageTitles = new String[]{"附近直播"};
                    tabStrip.setIndicatorHeight(0);
                    break;
            }
        }

        @Override
        public IPagerFragment getItem(int position) {
            return createPage(position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {

        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Covers a null or empty title array and positions past its end.
            if (EmptyUtils.empty(pageTitles) || position >= pageTitles.length) {
                return "";
            }
            return pageTitles[position];
        }

        public PagerFragment createPage(int position) {

            // Every page creation also overwrites the total count with the strip's current
            // position.
            if (tabStrip != null) {
                CoreManager.getCore(SocialService.class).setTotalCount(tabStrip.getCurrentPosition());
            }

            // Position 0 is the live page and 1 the people page; any other position gets a plain
            // PagerFragment.
            if (position == 0) {
                return NearByLiveFragment.newInstance();

            } else if (position == 1) {
                return NearByPeopleFragment.newInstance();
            } else {
                return new PagerFragment();
            }
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes the pager treat every page as changed on notifyDataSetChanged,
            // so pages are created again after the tab count changes.
            return POSITION_NONE;
        }

        @Override
        public int getCount() {
            // The title array defines the page count, so a one-title adapter never creates the
            // people page.
            return EmptyUtils.empty(pageTitles) ? 0 : pageTitles.length;
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Setting the field to null after release keeps onDestroy from releasing the same
        // controller again.
        if (liveLocationView != null) {
            liveLocationView.onDestroy();
            liveLocationView = null;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // liveLocationView is released in onDestroyView; this covers any view still held here.
        if (liveLocationView != null) liveLocationView.onDestroy();
    }


    @Override
    public void onLoginSucceed(long userId) {
        super.onLoginSucceed(userId);
    }

    @Override
    public void onLogout() {
        super.onLogout();

    }

    @Override
    public void onKickOff(byte[] cookie, int noticeCode) {
        super.onKickOff(cookie, noticeCode);

    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // The loading flag follows the hidden state: true while hidden, false while shown.
        CoreManager.getCore(SocialService.class).setLoading(hidden);
        if (!hidden) {
            // Badge and tip are resynced from the controller's counts, which core events may have
            // changed while hidden.
            refreshRedHot();
            refreshToast();
        }
        if (hidden) {
            // The hide time is stored so that sendNoticeRequest can measure how long polling was
            // stopped.
            CoreManager.getCore(LivePushCore.class).setTime(System.currentTimeMillis());
            removeNoticeRequest();
        }else {
            sendNoticeRequest();
        }
    }

    @CoreEvent(coreClientClass = ISocialCoreClient.class)
    public void onDelLbs(int result) {
        // Result 0 jumps to the live page; any other result shows a failure toast.
        if (result == 0) {
            showNearByItem(0);
        } else {
            Toast.makeText(getContext(), "清除个人痕迹失败", Toast.LENGTH_SHORT).show();
        }
        MLogger.info(this, "[onDelLbs] : code=" + result);
    }

    @CoreEvent(coreClientClass = ISocialCoreClient.class)
    public void onShowNearByLivePage() {
        showNearByItem(0);
    }

    @CoreEvent(coreClientClass = ISocialCoreClient.class)
    public void notifyShowNearByPeople() {
        // Order matters: titles change first, then the strip redraws its tabs, then the adapter
        // rebuilds its pages.
        if (pagerAdapter != null && tabStrip != null) {
            pagerAdapter.updateTabs(2);
            tabStrip.notifyDataSetChanged();
            pagerAdapter.notifyDataSetChanged();
            MLogger.info(this, "[notifyShowNearByPeople]");
        } else {
            MLogger.info(this, "[notifyShowNearByPeople]: adapter=null");
        }
    }

    private void showFilterMenu() {
        // Filter entries are added in key order 2, 1, 0, followed by the trace-clearing entry.
        final List<DialogButton> btns = new ArrayList<DialogButton>();
        btns.add(createFilterItem(2));
        btns.add(createFilterItem(1));
        btns.add(createFilterItem(0));
        btns.add(new DialogButton("清除痕迹并退出列表", new DialogButton.ClickAction() {

            @Override
            public void onClick() {
                // Nothing, not even the statistic report, happens when the network check fails;
                // once it passes the report is sent whether or not the user is logged in.
                if (checkNetToast()) {
                    if (isLogined()) {
                        // Only the first clearing asks for confirmation
                        if (CommonPref.instance().getBoolean(PREF_FIRST_CLEAR_TRACES, true)) {

                            getLinkDialogManager().showOkCancelDialog("清除个人痕迹，你的信息将不出现在列表里，是否清除？", "确定", "取消", true, true, new DialogLinkManager.OkCancelDialogListener() {

                                @Override
                                public void onOk() {
                                    CoreManager.getCore(SocialService.class).requestRecommend();
                                    CommonPref.instance().putBoolean(PREF_FIRST_CLEAR_TRACES, false);
                                }

                                @Override
                                public void onCancel() {
                                }
                            });
                        } else {
                            CoreManager.getCore(SocialService.class).requestRecommend();
                        }
                    } else {
                        // The login prompt is shown only when the bridge and its fragment API are
                        // both available.
                        if (CoreApiManager.getInstance() != null && CoreApiManager.getInstance().getApi(BaseFragmentApi.class) != null) {
                            CoreApiManager.getInstance().getApi(BaseFragmentApi.class).showLoginDialogWithText(getActivity(), "登录后才能使用该功能");
                        }
                    }
                    CoreManager.getCore(StatisticApi.class).reportLiveAction(CoreManager.getAuthCore().getUserId(), "52302", "0004");
                }
            }
        }));
        getDialogManager().showButtonListDialog(null, btns, "取消", true, true);
    }

    /**
     * The key is passed unchanged as the argument of the onReFreshNearByPeople notification; keys
     * other than 0, 1 and 2 return null.
     */
    private DialogButton createFilterItem(int key) {
        DialogButton btn = null;

        switch (key) {
            case 2:
                btn = new DialogButton("全部都看", 0, new DialogButton.ClickAction() {

                    @Override
                    public void onClick() {

                        // Each filter notifies social clients only after the network check passes.
                        if (checkNetToast()) {
                            CoreManager.getCore(ClientNotifier.class).notifyClients(ISocialCoreClient.class, "onReFreshNearByPeople", 2);
                        }
                    }
                });
                break;
            case 0:
                btn = new DialogButton("只看女生", 0, new DialogButton.ClickAction() {

                    @Override
                    public void onClick() {
                        if (checkNetToast()) {
                            CoreManager.getCore(ClientNotifier.class).notifyClients(ISocialCoreClient.class, "onReFreshNearByPeople", 0);
                        }
                    }
                });
                break;
            case 1:
                btn = new DialogButton("只看男生", 0, new DialogButton.ClickAction() {

                    @Override
                    public void onClick() {
                        if (checkNetToast()) {
                            CoreManager.getCore(ClientNotifier.class).notifyClients(ISocialCoreClient.class, "onReFreshNearByPeople", 1);
                        }
                    }
                });
                break;
        }
        return btn;
    }

    /**
     * True only when the activity is valid and the notice state is not 1.
     */
    private boolean canShowLiveNotice(){
        boolean ret = false;
        if(checkActivityValid()){
            if(LiveNoticeFragment.noticeState == 1) {
                MLogger.info(this, "[isShowLiveNoticeToast] only show live notice");
            } else {
                ret = true;
            }
        }
        return ret;
    }

    /**
     * The sub count is reset even when the tip is already hidden, but only while the activity is
     * valid.
     */
    private void hideNoticeToast() {
        if(checkActivityValid()){
            LiveNoticeController.peekInstance().setSubCount(0);
            if(liveNoticeToast != null && liveNoticeToast.getVisibility() == View.VISIBLE) {
                liveNoticeToast.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Stored time -1 or interval -1 always starts regular polling. Otherwise, with a 60000 ms
     * interval and a time recorded 90000 ms ago, 90000 > 60000 triggers pollNow; after 30000 ms it
     * starts regular polling.
     */
    public void sendNoticeRequest() {
        if(isLogined() && LiveNoticeController.peekInstance() != null) {
            long time = CoreManager.getCore(LivePushCore.class).getTime();
            // Request at once when the stored time passes the configured interval, otherwise start regular polling
            if(time != -1 && LiveNoticeController.configuredIntervalMs != -1 && (System.currentTimeMillis() - time) > LiveNoticeController.configuredIntervalMs){
                LiveNoticeController.peekInstance().pollNow();
                MLogger.info(this, "requestNoticeDataImmediately time = " + time + "currentTime = " + System.currentTimeMillis());
            } else {
                LiveNoticeController.peekInstance().startPolling();
                MLogger.info(this, "requestNoticeData");
            }
        }
    }

    /**
     * Stops polling only for a logged-in user with an existing controller, the same guard
     * sendNoticeRequest uses.
     */
    private void removeNoticeRequest() {
        if(isLogined() && LiveNoticeController.peekInstance() != null) {
            LiveNoticeController.peekInstance().stopPolling();
            MLogger.info(this, "removeNoticeRequest");
        }
    }

    /**
     * A null builder leaves the tip's text and visibility unchanged.
     */
    public void refreshToastPos(SpannableStringBuilder builder) {
        if(builder != null){
            liveNoticeToast.setText(builder);
            liveNoticeToast.setVisibility(View.VISIBLE);
        }

    }
}
