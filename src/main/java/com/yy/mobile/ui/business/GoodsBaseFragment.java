/*
 * Base for paged goods lists with pull-to-refresh and loading on scroll. A subclass calls init
 * with a root view holding lv_list and status_layout, overrides loadGoods to request a page, and
 * passes results back to onGoodsLoaded. The pull path and the scroll path share pageNo and
 * isRefreshing: a pull restarts at page 1 and replaces the adapter's data, while a scroll load
 * appends the next page.
 */
package com.yy.mobile.ui.business;

import android.view.View;
import android.widget.ListView;

import com.duowan.mobile.entlive.R;
import com.duowan.mobile.utils.CollectionUtils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.yy.mobile.image.ImageLoader;
import com.yy.mobile.image.PauseOnScrollListener;
import com.yy.mobile.ui.BaseLinkFragment;
import com.yy.mobile.ui.widget.EndlessListScrollListener;
import com.yy.mobile.ui.widget.StatusLayout;
import com.garvato.core.CoreEvent;
import com.garvato.core.CoreManager;
import com.garvato.core.business.BusinessGoodsInfo;
import com.garvato.core.business.BusinessSimpleGoodsInfo;
import com.garvato.core.business.IBusinessClient;

import java.util.List;

public class GoodsBaseFragment extends BaseLinkFragment {

    private PullToRefreshListView listView;
    private GoodsAdapter adapter;
    private EndlessListScrollListener scrollListener;

    /**
     * Holds the next page to request. The load paths post-increment it after each request.
     */
    private int pageNo = 1;
    private int pageSize = 10;
    /**
     * Passed to adapter.addGoods: true replaces the list, false appends to it.
     */
    private boolean isRefreshing = false;
    protected View rootView;

    protected void init(View view) {
        this.rootView = view;
        initViews(view);
    }

    protected void initViews(View contentView) {
        listView = (PullToRefreshListView) contentView.findViewById(R.id.lv_list);
        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        listView.setScrollingWhileRefreshingEnabled(true);

        adapter = new GoodsAdapter(contentView.getContext());
        listView.setAdapter(adapter);

        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // Without a network, the refresh ends through the failure runnable, which offers a
                // reload if the list is empty.
                if (!checkNetToast()) {
                    getHandler().post(refreshFinishedRunnable);
                } else {
                    loadFirstPage();
                }
            }
        });

        scrollListener = new EndlessListScrollListener((StatusLayout) rootView.findViewById(R.id.status_layout));
        scrollListener.setEndlessListener(new EndlessListScrollListener.EndlessListener() {
            @Override
            public void onLoadData() {
                isRefreshing = false;
                // Post-increment: after a first load, pageNo is 2, so this requests page 2 and
                // leaves 3.
                loadGoods(CoreManager.getAuthCore().getUserId(), pageNo++, pageSize);
            }

            @Override
            public boolean shouldLoadData() {
                // Once the adapter reports its last page, no request is made. The pull indicator
                // is closed after 500 ms instead.
                if (adapter.isLastPage()) {
                    getHandler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            listView.onRefreshComplete();
                        }
                    }, 500);
                    return false;
                }
                return true;
            }
        });
        listView.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), true, true, scrollListener));
    }

    protected void loadFirstPage() {
        isRefreshing = true;
        pageNo = 1;
        // Requests page 1 and leaves pageNo at 2 for the next scroll load.
        loadGoods(CoreManager.getAuthCore().getUserId(), pageNo++, pageSize);
    }

    /**
     * Empty hook: a subclass issues the request here and later calls onGoodsLoaded.
     */
    protected void loadGoods(long anchorUid, int pageNo, int pageSize) {
    }

    protected void onGoodsLoaded(List<BusinessGoodsInfo> data, long total) {
        // Cancels any pending failure runnable so it cannot show the reload view over data that
        // has arrived.
        getHandler().removeCallbacks(refreshFinishedRunnable);
        hideStatus();
        listView.onRefreshComplete();
        scrollListener.onLoadComplete();
        updateAdapter(data, total);
        // Checks the adapter after the merge, so an empty refresh with no earlier data shows the
        // no-data state.
        if (adapter.getData().isEmpty()) {
            showNoData();
        }
    }

    private void updateAdapter(List<BusinessGoodsInfo> data, long totalCount) {
        adapter.addGoods(data, totalCount, isRefreshing);
    }

    private View.OnClickListener retryClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            hideStatus();
            showLoading(rootView, 0, 0);
            loadFirstPage();
        }
    };

    private Runnable refreshFinishedRunnable = new Runnable() {
        @Override
        public void run() {
            hideStatus();
            listView.onRefreshComplete();
            scrollListener.onLoadComplete();
            if (CollectionUtils.empty(adapter.getData())) {
                showReload(rootView, R.drawable.icon_error, R.string.click_screen_reload);
            }
        }
    };

    @Override
    public View.OnClickListener getLoadListener() {
        return retryClickListener;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops a posted failure runnable from touching views after the fragment is destroyed.
        getHandler().removeCallbacks(refreshFinishedRunnable);
    }

    @CoreEvent(clientClass = IBusinessClient.class)
    public void onReceiveGoodsOpr(int result, List<BusinessSimpleGoodsInfo> ids,
                                  long userId, int type) {
        // Only result 1 changes the adapter's selection.
        if (result == 1) {
            adapter.updateSelection(ids, type);
        }
    }

}
