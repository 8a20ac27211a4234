/*
 * Popup listing the user's win records page by page in a pull-to-refresh list. requestRecords
 * sends a query for pageIndex with a 10 s timeout; the reply comes back through the
 * onTurnChairMyRecord core event, which cancels the timeout and either replaces rows on page 1 or
 * appends rows for later pages. Pull-to-refresh and the retry listener go back to page 1 through
 * reload, while scrolling near the end calls loadNextPage until lastPageReached is set. pageIndex,
 * reloading, lastPageReached and dropLateReply are shared between the request methods, the reply
 * handler and the timeout.
 */
package com.yy.mobile.ui.swivelChair;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.duowan.mobile.entlive.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.yy.mobile.ui.basicchanneltemplate.component.BasePopupComponent;
import com.yy.mobile.ui.widget.EndlessListScrollListener;
import com.yy.mobile.ui.widget.SimpleTitleBar;
import com.yy.mobile.ui.widget.StatusLayout;
import com.garvato.core.CoreError;
import com.garvato.core.CoreEvent;
import com.garvato.core.CoreManager;
import com.garvato.core.turnchair.ITurnChairClient;
import com.garvato.core.turnchair.ITurnChairCore;
import com.garvato.core.user.IUserClient;
import com.garvato.core.user.UserInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SwivelChairMyRecord extends BasePopupComponent {

    private View titleView;
    private View noDataView;

    private SimpleTitleBar titleBar;

    private PullToRefreshListView listView;
    private SwivelChairRecordAdapter adapter;
    private EndlessListScrollListener scrollListener;

    /**
     * One-based page number of the latest request; it is increased before a load and stepped back
     * when that load fails or times out.
     */
    private int pageIndex = 1;
    private int pageSize = 20;

    private boolean lastPageReached = false;

    // Set when a timeout steps a later page back, so that page's late reply is dropped.
    private boolean dropLateReply = false;

    /**
     * True when the latest request came from reload, which lets an empty reply show the no-data
     * view even if old rows are still listed.
     */
    private boolean reloading = false;

    /**
     * Runs if no reply comes within 10 s. If rows are already shown they are kept and a later page
     * is stepped back, so the next scroll retries the same page; a late reply arriving before that
     * retry is dropped. With nothing shown, the network error is displayed.
     */
    private Runnable timeoutRunnable = new Runnable() {
        @Override
        public void run() {
            getHandler().removeCallbacks(timeoutRunnable);
            stopRefreshing();
            if (adapter != null && adapter.getCount() > 0) {
                checkNetToast();
                if (pageIndex > 1) {
                    --pageIndex;
                    dropLateReply = true;
                }
            } else {
                showNetworkErr();
            }
        }
    };

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NORMAL, R.style.translucent_micgragment);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.swivelchair_myrecord_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        initViews(view);
    }



    @Override
    public void onDestroy() {
        // Stops a pending timeout from firing after the popup is gone.
        getHandler().removeCallbacks(timeoutRunnable);
        super.onDestroy();
    }


    @CoreEvent(clientClass = ITurnChairClient.class)
    public void onTurnChairMyRecord(int request, ArrayList<Map<String, String>> data) {

        // Any reply cancels the timeout, including one that is about to be dropped below.
        getHandler().removeCallbacks(timeoutRunnable);

        if (dropLateReply) {
            dropLateReply = false;
            return;
        }

        if (!checkActivityValid() || adapter == null) {
            return;
        }
        stopRefreshing();
        hideStatus();
        // A request value of 1 is handled like a failed load: on the first page the network error
        // view is shown, on later pages the page is stepped back so the next scroll asks for it
        // again.
        if (request == 1) {
            if (pageIndex == 1) {
                showNetworkErr();
            } else {
                --pageIndex;
            }
        } else {
            // Reset on every successful reply so only this reply decides whether loading stops.
            lastPageReached = false;
            // Empty reply: with no rows yet or after a reload, show the no-data view; otherwise
            // add a single "isLastPage" marker row.
            if (data == null || data.size() == 0) {
                if (reloading || adapter.getCount() == 0) {
                    adapter.setRecords(new ArrayList<Map<String, String>>(), true);
                    if (noDataView != null && titleView != null) {
                        noDataView.setVisibility(View.VISIBLE);
                        titleView.setVisibility(View.GONE);
                    }
                } else {
                    lastPageReached = true;
                    Map<String, String> tipData = new HashMap<>();
                    tipData.put("isLastPage", "1");
                    ArrayList<Map<String, String>> emptyData = new ArrayList<>();
                    emptyData.add(tipData);
                    adapter.setRecords(emptyData, false);
                }
            } else {
                if (noDataView != null) {
                    noDataView.setVisibility(View.GONE);
                }
                if (titleView != null) {
                    titleView.setVisibility(View.VISIBLE);
                }
                if (pageIndex == 1) {
                    // On page 1 the true flag is passed, which is also how a reload replaces rows
                    // already shown.
                    adapter.setRecords(data, true);
                } else {
                    // Example: page 2 returning 7 rows is shorter than 20, so a marker row is
                    // added and 8 entries are passed; scrolling then stops loading.
                    if (data.size() < pageSize) {
                        lastPageReached = true;
                        Map<String, String> tipData = new HashMap<>();
                        tipData.put("isLastPage", "1");
                        data.add(tipData);
                    }

                    adapter.setRecords(data, false);
                }
            }
        }
    }


    @CoreEvent(clientClass = IUserClient.class)
    public void onRequestBasicUserInfo(List<Long> uids, List<UserInfo> list, boolean fromNet, CoreError error, String desc) {
        // Forwards every user info reply to the adapter for its icons, whatever the uids, source
        // or error.
        if (adapter != null) {
            adapter.updateAnchorIcons(list);
        }
    }

    private void initViews(View v) {
        titleView = v.findViewById(R.id.turnchair_myrecord_title);
        noDataView = v.findViewById(R.id.turnchair_nodata_lay);

        titleBar = (SimpleTitleBar) v.findViewById(R.id.title_bar);
        titleBar.setTitlte("中奖记录");
        titleBar.setLeftBtnWithListener(R.drawable.icon_nav_back, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checkActivityValid()) {
                    dismissAllowingStateLoss();
                }
            }
        });

        v.findViewById(R.id.no_data_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checkActivityValid()) {
                    dismissAllowingStateLoss();
                }
            }
        });

        listView = (PullToRefreshListView) v.findViewById(R.id.turnchair_myrecord_listview);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                reload();
            }
        });
        adapter = new SwivelChairRecordAdapter(getActivity());
        listView.setAdapter(adapter);

        listView.getRefreshableView().setSelector(R.drawable.transparent);
        scrollListener = new EndlessListScrollListener((StatusLayout) v.findViewById(R.id.status_layout));
        scrollListener.setThreshold(3);
        scrollListener.setEndlessListener(new EndlessListScrollListener.EndlessListener() {
            @Override
            public void onLoadData() {
                // If the network check fails, the loading indicator is stopped so the list does
                // not stay in a loading state.
                if (checkNetToast()) {
                    if (!lastPageReached) {
                        loadNextPage();
                    }
                } else {
                    stopRefreshing();
                }
            }

            @Override
            public boolean shouldLoadData() {
                // Gates the scroll listener so no further pages are requested after the last one
                // or while offline.
                return checkNetToast() && !lastPageReached;
            }
        });
        listView.setOnScrollListener(scrollListener);

        showLoading();
        // The first load runs with reloading still false; an empty first reply still shows the
        // no-data view because the adapter is empty.
        requestRecords();
    }

    private void reload() {
        pageIndex = 1;
        // Set before the request so the reply handler knows rows on screen are about to be
        // replaced.
        reloading = true;
        requestRecords();
    }

    private void loadNextPage() {
        // The page is increased before the request; the reply handler and the timeout step it back
        // if the load does not succeed.
        ++pageIndex;
        reloading = false;
        requestRecords();
    }

    private void requestRecords() {
        // Replaces any earlier timeout so only the newest request is timed, and clears
        // dropLateReply so this request's own reply is processed.
        getHandler().removeCallbacks(timeoutRunnable);
        dropLateReply = false;
        getHandler().postDelayed(timeoutRunnable, 10 * 1000);
        CoreManager.getCore(ITurnChairCore.class).queryMyRecord(CoreManager.getAuthCore().getUserId(), pageIndex, pageSize);
    }

    /**
     * Ends both the pull-to-refresh and the endless-scroll loading states, since a reply may
     * answer either kind of request.
     */
    private void stopRefreshing() {
        if (listView != null) {
            listView.onRefreshComplete();
        }
        if (scrollListener != null) {
            scrollListener.onLoadComplete();
        }
    }

    @Override
    public View.OnClickListener getLoadListener() {
        return retryListener;
    }

    /**
     * Handed to the base component through getLoadListener; shows loading and restarts from page
     * 1.
     */
    private View.OnClickListener retryListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            showLoading();
            reload();
        }
    };
}
