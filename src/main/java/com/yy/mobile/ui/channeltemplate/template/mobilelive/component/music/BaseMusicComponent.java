/*
 * Base for the song-request popup lists. It builds a pull-to-refresh list with an endless-scroll
 * loader and pages results through the shared fields page, isLastPage and isRefreshing.
 * Pull-to-refresh, the reload click and the first load in initView reset page to 1 before calling
 * requestMusicList, while scrolling to the end increments page first. Subclasses pass each reply
 * to updateData, which replaces or appends adapter rows, records the last-page flag and rolls page
 * back when a later page fails. Music-client events only ask the adapter to redraw.
 */
package com.yy.mobile.ui.channeltemplate.template.mobilelive.component.music;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.duowan.mobile.entlive.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.yy.mobile.image.ImageLoader;
import com.yy.mobile.image.PauseOnScrollListener;
import com.yy.mobile.ui.basicchanneltemplate.component.BasePopupComponent;
import com.yy.mobile.ui.widget.EndlessListScrollListener;
import com.yy.mobile.ui.widget.StatusLayout;
import com.yy.mobile.util.EmptyUtils;
import com.yy.mobile.util.log.MLogger;
import com.garvato.core.CoreEvent;
import com.garvato.core.mobilelive.IMobileliveMusicClient;
import com.garvato.core.mobilelive.MobileLiveMusicInfo;
import com.garvato.core.mobilelive.MobileLiveServerMusicInfo;

import java.util.List;

/**
 * @description: 点歌组件的基类
 */
public abstract class BaseMusicComponent extends BasePopupComponent implements IMusicComponentBehavior {
    public static final String TAG = BaseMusicComponent.class.getSimpleName();
    protected View rootView;
    protected View footerView;
    protected PullToRefreshListView pullToRefreshListView;
    protected ListView listView;
    protected EndlessListScrollListener endlessScrollListener;
    protected HotMusicAdapter musicAdapter;
    protected String searchKeyword;
    /**
     * Each load-more asks for page + 1, and a failed later page steps it back, so after a reply
     * page is the highest page that loaded.
     */
    protected int page = 1;//当前第几页，从1开始
    /**
     * Set from the lastPage flag in updateData; while it is true, shouldLoadData refuses to fetch
     * more.
     */
    protected boolean isLastPage = false;//是否是最后一页了
    /**
     * Set true by every path that restarts at page 1 and false by load-more.
     */
    protected boolean isRefreshing = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        MLogger.info(TAG, "onCreateView");
        rootView = inflater.inflate(R.layout.component_mobilelive_music, container, false);
        // Inflated with no parent so it can be attached to the ListView as an end-of-list footer,
        // which updateData does only once the last page is reached.
        footerView = inflater.inflate(R.layout.item_home_footer, null, false);
        // initView finds pullToRefreshListView, so it must run before the header is added below.
        initView();
        // Subclass hook; returning null adds no header.
        View headerView = getHeaderView(inflater);
        if (headerView != null) {
            pullToRefreshListView.getRefreshableView().addHeaderView(headerView);
        }
        return rootView;
    }

    public void initView() {
        pullToRefreshListView = (PullToRefreshListView) rootView.findViewById(R.id.music_list);
        pullToRefreshListView.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), true, true));
        pullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // With network, a pull restarts paging: page 1, last-page flag cleared and end
                // footer removed, then a new request.
                if (checkNetToast()) {
                    isRefreshing = true;
                    isLastPage = false;
                    page = 1;
                    if (pullToRefreshListView != null && pullToRefreshListView.getRefreshableView() != null && footerView != null) {
                        pullToRefreshListView.getRefreshableView().removeFooterView(footerView);
                    }
                    requestMusicList();
                    onRefreshListener();
                } else {
                    // No request is made here, so nothing will call updateData to close the
                    // refresh indicator; it is closed after 100 ms instead.
                    getHandler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            pullToRefreshListView.onRefreshComplete();
                        }
                    }, 100);
                }
            }
        });

        musicAdapter = new HotMusicAdapter(getActivity(), getTemplate());
        // The adapter was just built, so this clear only acts if it starts with rows.
        if (musicAdapter != null && musicAdapter.getCount() > 0) {
            musicAdapter.clearAll();
        }
        pullToRefreshListView.setAdapter(musicAdapter);
        listView = pullToRefreshListView.getRefreshableView();

        endlessScrollListener = new EndlessListScrollListener((StatusLayout) rootView.findViewById(R.id.status_layout));
        endlessScrollListener.setEndlessListener(new EndlessListScrollListener.EndlessListener() {

            @Override
            public void onLoadData() {
                //加载更多
                isRefreshing = false;
                // Advance before requesting; if this page fails, updateData steps back, e.g. page
                // 2 becomes 3, fails, and returns to 2.
                page += 1;
                requestMusicList();
                if (pullToRefreshListView != null && pullToRefreshListView.getRefreshableView() != null && footerView != null) {
                    pullToRefreshListView.getRefreshableView().removeFooterView(footerView);
                }

            }

            @Override
            public boolean shouldLoadData() {
                // On the last page no request is made, so the loader is closed here after 500 ms
                // rather than by updateData.
                if (isLastPage) {
                    // 500毫秒延迟到了
                    getHandler().postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            endlessScrollListener.onLoadComplete();
                        }
                    }, 500);
                    return false;
                }
                return true;

            }

        });

        pullToRefreshListView.setOnScrollListener(endlessScrollListener);

        // Without network a reload screen is shown and its click uses getLoadListener; with
        // network only the hot-music subclass shows loading and requests here, and for other
        // subclasses initView makes no request.
        if (!isNetworkAvailable()) {
            showReload(rootView, R.drawable.icon_error, R.string.click_screen_reload);
        } else {
            isRefreshing = true;
            page = 1;
            if (getComponent() instanceof MobileLiveHotMusicComponent) {
                showLoading(rootView, 0, 0);
                requestMusicList();
            }
            if (pullToRefreshListView != null && pullToRefreshListView.getRefreshableView() != null && footerView != null) {
                pullToRefreshListView.getRefreshableView().removeFooterView(footerView);
            }
        }
    }

    @Override
    public View.OnClickListener getLoadListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same restart as pull-to-refresh, but with the loading view shown and isLastPage
                // left as it was.
                showLoading(rootView);
                isRefreshing = true;
                page = 1;
                requestMusicList();
                if (pullToRefreshListView != null && pullToRefreshListView.getRefreshableView() != null && footerView != null) {
                    pullToRefreshListView.getRefreshableView().removeFooterView(footerView);
                }
            }
        };
    }


    /**
     * Success means result 0 with a non-null list. Both the refresh indicator and the endless
     * loader are closed first so that neither stays busy on any outcome.
     */
    public void updateData(int result, List<MobileLiveServerMusicInfo> musicDatas, int lastPage) {
        hideStatus();
        // ListView 已经停止下拉刷新
        pullToRefreshListView.onRefreshComplete();
        endlessScrollListener.onLoadComplete();
        if (result == 0 && musicDatas != null) {
            // Only lastPage == 1 marks the final page; any other value allows further loads.
            isLastPage = (lastPage == 1);
            // Page 1 replaces the adapter contents; later pages append to them.
            if (page == 1) {
                if (EmptyUtils.empty(musicDatas)) {
                    musicAdapter.clearAll();
                    // An empty first page from the search component with no keyword leaves the
                    // list blank without the no-data view.
                    if (EmptyUtils.empty(searchKeyword) && getComponent() instanceof MobileLiveSearchMusicComponent) {
                        // 不显示
                        // 第一页 并且没有数据
                    }else{
                        showNoData();
                    }
                } else {
                    musicAdapter.setData(musicDatas);
                }
            } else {
                musicAdapter.addData(musicDatas);
            }
        } else {
            // When page 1 fails but rows are already shown, they are kept and only the network
            // check runs; with no rows a network error or no-data view is shown.
            if (page == 1) {
                // 如果有数据
                if (musicAdapter != null && musicAdapter.getCount() > 0) {
                    checkNetToast();
                } else {
                    // 并且没有数据，务必要显示加载失败视图
                    if (!isNetworkAvailable()) {
                        showNetworkErr();
                    } else {
                        if (EmptyUtils.empty(searchKeyword) && getComponent() instanceof MobileLiveSearchMusicComponent) {
                            // 不显示
                            // 第一页 并且没有数据
                        }else{
                            showNoData();
                        }
                    }
                }
            } else {
                // Undo the increment from onLoadData so the next scroll retries the same page:
                // page 4 fails, page becomes 3, and the next load-more asks for 4 again.
                page -= 1;// 说明数据加载失败了，page需要进行相应的减
                checkNetToast();
            }
        }
        // The footer is removed before it is added so it is never attached twice; it appears only
        // on the last page of a non-empty list and is not selectable.
        if (isLastPage && footerView != null && pullToRefreshListView != null && pullToRefreshListView.getRefreshableView() != null && musicAdapter != null && musicAdapter.getCount() > 0) {
            pullToRefreshListView.getRefreshableView().removeFooterView(footerView);
            pullToRefreshListView.getRefreshableView().addFooterView(footerView, null, false);
        }
    }

    @CoreEvent(clientClass = IMobileliveMusicClient.class)
    public void onMusicStop(String nick) {
        MLogger.debug(this, "onMusicStop called");
        musicAdapter.notifyDataSetChanged();
    }

    @CoreEvent(clientClass = IMobileliveMusicClient.class)
    public void onAnchorMusicListChangeNotify(List<MobileLiveMusicInfo> list) {
        musicAdapter.notifyDataSetChanged();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        MLogger.info(TAG, "onViewCreated");
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the adapter rows and resets paging so a later view starts again from page 1.
        if (musicAdapter != null) {
            musicAdapter.clearAll();
            musicAdapter = null;
        }
        isLastPage = false;
        isRefreshing = false;
        page = 1;
        MLogger.info(this, "onDestroy   mIsLastPage = " + isLastPage);
    }
}
