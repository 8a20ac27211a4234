/*
 * Shows the current channel's audience as a paged list in a popup, with pull-to-refresh and
 * load-more. onCreate gets the channel controller and audience service and starts a load-time
 * measurement. onCreateView builds the list, adapter, optional header and endless-scroll listener,
 * and onViewCreated asks for the first page. requestData asks the audience service for the next
 * page, and onGetAudienceList either replaces the list or appends to it. The fields page,
 * refreshing and lastPage link the refresh, load-more and response paths, while a runnable reposts
 * itself every 2 seconds to update the adapter's top count.
 */
package com.yy.mobile.ui.mic;

import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.DialogFragment;
import android.support.v4.util.LongSparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.duowan.mobile.entlive.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.yy.mobile.image.ImageLoader;
import com.yy.mobile.image.PauseOnScrollListener;
import com.yy.mobile.statistic.StatTaskScheduler;
import com.yy.mobile.ui.audience.uicore.AudienceUiContract;
import com.yy.mobile.ui.basicchanneltemplate.component.BasePopupComponent;
import com.yy.mobile.ui.mic.uicore.IVirtualAudienceClient;
import com.yy.mobile.ui.mic.uicore.OnlineBehaviorCallback;
import com.yy.mobile.ui.widget.EndlessListScrollListener;
import com.yy.mobile.ui.widget.StatusLayout;
import com.yy.mobile.util.log.MLogger;
import com.garvato.core.CoreEvent;
import com.garvato.core.CoreManager;
import com.garvato.core.basechannel.ChannelController;
import com.garvato.core.channel.AdminInfo;
import com.garvato.core.channel.audience.AudienceInfo;
import com.garvato.core.channel.audience.AudienceService;
import com.garvato.core.channel.audience.IAudienceClient;
import com.garvato.core.statistic.mobilelive.OnlineViewerListLoadTimecost;

import java.util.List;

public abstract class AbstractOnLineComponent extends BasePopupComponent implements OnlineBehaviorCallback {
    public static final String TAG = AbstractOnLineComponent.class.getSimpleName();

    protected PullToRefreshListView pullToRefreshList;
    protected ListView listView;
    protected MicOnlineAdapter audienceAdapter;
    protected boolean landscape;
    /**
     * Next 1-based page to request; requestData increments it after each request, so any
     * first-page load must reset it to 1.
     */
    private int page = 1;
    private int pageSize = 40;
    /**
     * Copied from the last accepted response; while true, shouldLoadData refuses further load-more
     * requests.
     */
    private boolean lastPage = false;
    /**
     * Tells onGetAudienceList whether to clear the adapter before adding: true for a first-page
     * load, false for a load-more append.
     */
    private boolean refreshing = false;
    private EndlessListScrollListener endlessScrollListener;
    private AudienceService audienceCore;
    private ChannelController channelCore;
    private View rootView;
    /**
     * Channel ids captured when a request is sent; onGetAudienceList drops any response whose ids
     * differ from these.
     */
    private long topSid;
    private long subSid;
    // Periodically refreshes the online count shown by the adapter
    private Runnable updateRunnable = new Runnable() {
        @Override
        public void run() {
            // Stops rescheduling itself once the activity is invalid or onDestroy has released the
            // adapter; otherwise it passes the user's seat index for the current sub channel to
            // setTopOnlineCount and runs again 2000 ms later.
            if (checkActivityValid() && audienceAdapter != null && CoreManager.getChannelController() != null) {
                long sid = CoreManager.getChannelController().getCurrentChannelInfo().subSid;
                int index = CoreManager.getChannelController().getUserSeatIndex(sid);
                audienceAdapter.setTopOnlineCount(index);
                getHandler().postDelayed(updateRunnable, 2000);
            }
        }
    };
    /**
     * The adapter queries this checker, which reports the landscape flag kept current by
     * onCreateView and onOrientationChanged.
     */
    private MicOnlineAdapter.AnchorChecker landscapeChecker = new MicOnlineAdapter.AnchorChecker() {
        @Override
        public boolean isAnchor() {
            return landscape;
        }
    };

    public AbstractOnLineComponent() {
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        channelCore = CoreManager.getChannelController();
        audienceCore = CoreManager.getCore(AudienceService.class);
        // Ended in onGetAudienceList once a response has been applied.
        StatTaskScheduler.getInstance().get(OnlineViewerListLoadTimecost.class).begin();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        MLogger.info(TAG, "onCreateView");

        // The orientation read here picks the dialog style and is also what landscapeChecker
        // reports.
        landscape = getActivity().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;

        if (landscape) {
            setStyle(DialogFragment.STYLE_NO_TITLE, R.style.fullscreen_micgragment);
        } else {
            setStyle(DialogFragment.STYLE_NO_TITLE, R.style.translucent_micgragment);
        }

        rootView = inflater.inflate(R.layout.fragment_basic_online_layout, container, false);
        pullToRefreshList = (PullToRefreshListView) rootView.findViewById(R.id.lv_audience);
        pullToRefreshList.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(),
                true, true));

        pullToRefreshList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // With network, a refresh goes back to page 1 with refreshing set, so the response
                // replaces the list, and clears lastPage so load-more works again. Without
                // network, the pull indicator is closed after 100 ms, because no request is made
                // and no response will close it.
                if (checkNetToast()) {
                    refreshing = true;
                    lastPage = false;
                    page = 1;
                    requestData();
                    onRefreshListener();
                } else {
                    getHandler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            pullToRefreshList.onRefreshComplete();
                        }
                    }, 100);
                }
            }
        });

        // Subclasses may supply their own adapter through getAdapter; a null result falls back to
        // a plain MicOnlineAdapter.
        audienceAdapter = getAdapter();
        if (audienceAdapter == null) {
            audienceAdapter = new MicOnlineAdapter(getChildFragmentManager(), getActivity());
        }
        audienceAdapter.setOperateListener(landscapeChecker);
        pullToRefreshList.setAdapter(audienceAdapter);
        listView = pullToRefreshList.getRefreshableView();
        View v = getHeaderView(inflater);
        if (v != null) {
            listView.addHeaderView(v);
        }
        endlessScrollListener = new EndlessListScrollListener((StatusLayout)
                rootView.findViewById(R.id.status_layout_audience_fragment));
        endlessScrollListener.setEndlessListener(new EndlessListScrollListener.EndlessListener() {
            @Override
            public void onLoadData() {
                // Load-more appends: page keeps the value left by the previous request, e.g. 3
                // after pages 1 and 2.
                refreshing = false;
                requestData();
            }

            @Override
            public boolean shouldLoadData() {
                // At the last page no request is made, so the listener's loading state is closed
                // 500 ms later instead of by a response.
                boolean needLoadMore = !lastPage;
                if (!needLoadMore) {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            endlessScrollListener.onLoadComplete();
                        }
                    }, 500);
                }
                return needLoadMore;
            }
        });
        pullToRefreshList.setOnScrollListener(endlessScrollListener);
        if (isNetworkAvailable()) {
            showLoading(rootView);
        } else {
            showReload(rootView, 0, 0);
        }
        // Removing first keeps a recreated view from running two copies of the updater.
        getHandler().removeCallbacks(updateRunnable);
        getHandler().postDelayed(updateRunnable, 50);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        MLogger.info(TAG, "onViewCreated");
        request();
    }


    @Override
    public void onResume() {
        super.onResume();

        audienceComponentShow();
    }

    @Override
    public void onPause() {
        super.onPause();

        audienceComponentHide();
    }

    private void audienceComponentShow() {
        MLogger.info(this, "[audienceComponentShow] onGetAudienceList");

        if (CoreManager.getCore(AudienceUiContract.class) != null) {
            CoreManager.getCore(AudienceUiContract.class).setAudienceListVisible(true);
        }
    }

    private void audienceComponentHide() {
        MLogger.info(this, "[audienceComponentHide] onGetAudienceList");

        if (CoreManager.getCore(AudienceUiContract.class) != null) {
            CoreManager.getCore(AudienceUiContract.class).setAudienceListVisible(false);
        }
    }


    /**
     * First-page load that replaces the list; used by onViewCreated and the reload button. It does
     * not clear lastPage.
     */
    public void request() {
        refreshing = true;
        page = 1;
        requestData();
    }


    private void requestData() {
        MLogger.info(TAG, "requestData");

        // Ids are read fresh on every request and stored so the response can be matched. A topSid
        // of 0 sends nothing and leaves page unchanged; otherwise page 1 is requested and page
        // becomes 2.
        topSid = channelCore.getCurrentChannelInfo().topSid;
        subSid = channelCore.getCurrentChannelInfo().subSid;

        if (topSid == 0) {
            return;
        }

        audienceCore.requestAudienceList(topSid, subSid, page++, pageSize, 1);
    }

    @Override
    public View.OnClickListener getLoadListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLoading(rootView);
                request();
            }
        };
    }

    @CoreEvent(clientClass = IVirtualAudienceClient.class)
    public void virtualAudienceCount(long count) {
        // Only positive counts reach the adapter, and nothing happens after onDestroy has released
        // it.
        if (checkActivityValid() && count > 0 && audienceAdapter != null) {
            audienceAdapter.setSubOnlineCount(count);
        }
    }

    @CoreEvent(clientClass = IAudienceClient.class)
    public void onGetAudienceList(long topSid, long subSid, List<AudienceInfo> audiences, boolean isLastPage) {

        MLogger.info(TAG, "dexian, onGetAudienceList : topSid = " + topSid
                + ", subSid = " + subSid + ", this.topSid = " + this.topSid + ", this.subSid = " + this.subSid + "   " +
                "System.currentTimeMillis() = " + System.currentTimeMillis());

        // Results for another channel, results after onDestroy, and null lists are dropped. In
        // those cases the loading status and the pull indicator are left as they are.
        if (topSid != this.topSid || subSid != this.subSid || audiences == null ||
                audienceAdapter == null) {
            return;
        }
        MLogger.info(TAG, "dexian, onGetAudienceList: is the same channel, " +
                "update data , list.size() = " + audiences.size());

        // An accepted response closes all three loading indicators (status layout, pull header and
        // endless footer) before the data changes.
        hideStatus();
        pullToRefreshList.onRefreshComplete();
        endlessScrollListener.onLoadComplete();
        lastPage = isLastPage;

        // A refresh clears the list and reloads the admin map from the channel controller, setting
        // it when non-empty and clearing it otherwise, then adds the page. A load-more only
        // appends.
        if (refreshing) {
            audienceAdapter.clearAudienceList();
            LongSparseArray<AdminInfo> admins = CoreManager.getCore(ChannelController.class).getAdminMap();
            if (admins != null && admins.size() > 0) {
                audienceAdapter.setAdminList(admins);
            } else {
                audienceAdapter.clearAdminList();
            }
            audienceAdapter.addAudienceList(audiences);
        } else {
            audienceAdapter.addAudienceList(audiences);
        }
        // Runs for every accepted response, load-more pages included.
        StatTaskScheduler.getInstance().get(OnlineViewerListLoadTimecost.class).end();
    }

    @Override
    public void onOrientationChanged(boolean landscape) {
        // Only the flag changes; the dialog style chosen in onCreateView stays as it is.
        this.landscape = landscape;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops the 2-second updater when the view goes away.
        if (getHandler() != null) {
            getHandler().removeCallbacks(updateRunnable);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Setting the adapter to null makes the updater, virtualAudienceCount and
        // onGetAudienceList ignore any later calls.
        if (audienceAdapter != null) {
            audienceAdapter.onDestroy();
            audienceAdapter = null;
        }
        // Resets paging so reuse starts at page 1. With ids at 0, a late response for a real
        // channel no longer matches and is dropped.
        lastPage = false;
        refreshing = false;
        topSid = 0;
        subSid = 0;
        page = 1;
        MLogger.info(this, "onDestroy mIsLastPage = " + lastPage);
    }

}
