/*
 * Fragment inside a pager that shows a paged, pull-to-refresh staggered grid of photos, either the
 * hot list (101) or the recent list (102). onActivityCreated finds the views, builds the adapter,
 * starts the first load and then wires the listeners. Requests go to IGalleryCore, and the results
 * return asynchronously through the @CoreEvent methods. Each of those ignores lists of the other
 * type, replaces the grid on page 1 and appends on later pages. pageIndex and hasMore are shared
 * by pull-to-refresh, endless scrolling and item clicks. Two Runnables on the fragment handler
 * stop the spinners after a timeout or when there is no network.
 */
package com.yy.mobile.ui.gallery;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Toast;

import com.duowan.mobile.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshStaggeredGridView;
import com.handmark.pulltorefresh.library.extras_view.StaggeredGridView;
import com.yy.mobile.image.ImageLoader;
import com.yy.mobile.image.PauseOnScrollListener;
import com.yy.mobile.ui.common.ViewInitializer;
import com.yy.mobile.ui.utils.NavigationUtils;
import com.yy.mobile.ui.widget.EndlessListScrollListener;
import com.yy.mobile.ui.widget.StatusLayout;
import com.yy.mobile.ui.widget.pager.PagerFragment;
import com.yy.mobile.util.TimeUtils;
import com.garvato.core.CoreEvent;
import com.garvato.core.CoreManager;
import com.garvato.core.auth.IAuthCore;
import com.garvato.core.gallery.IGalleryClient;
import com.garvato.core.gallery.IGalleryCore;
import com.garvato.core.gallery.IPhotoWatchCore;
import com.garvato.core.gallery.module.PhotoInfo;
import com.garvato.core.statistic.StatisticApi;

import java.util.List;

/**
 * 正在直播页面
 */
public class GalleryLivingPagerFragment extends PagerFragment implements ViewInitializer {
    private EndlessListScrollListener endlessScrollListener;
    private PullToRefreshStaggeredGridView refreshLayout;
    private StatusLayout statusLayout;
    private StaggeredGridView gridView;
    private GalleryStaggeredAdapter adapter;
    private View view;

    /**
     * One-based page number: refresh resets it to 1, loadNextPage increments it, and each result
     * overwrites it with the index it reports.
     */
    private int pageIndex = 1;
    /**
     * Copied from each result. While it is true, shouldLoadData declines loading and the
     * end-of-list toast may show.
     */
    private boolean hasMore = false;
    /**
     * Limits the end-of-list toast to once per refresh; initData and pull-to-refresh set it back
     * to true.
     */
    private boolean showEndToast = true;
    /** 101 is hot, 102 is recent */
    private int galleryType;

    public static GalleryLivingPagerFragment getInstance(int type) {
        // Maps the public type onto the request type: 1 gives 102 (recent), and any other value,
        // such as 0, gives 101 (hot).
        int priType =( type == 1 ? 102 : 101 );
        GalleryLivingPagerFragment fragment = new GalleryLivingPagerFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("galleryType", priType);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_gallery_living_pager, container, false);
        // Expects the arguments set by getInstance.
        galleryType = getArguments().getInt("galleryType");
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Order matters: init needs the views from injectView, and setListener needs the adapter
        // and endlessScrollListener created by init.
        injectView();
        init();
        setListener();
    }

    @Override
    public void injectView() {
        refreshLayout = (PullToRefreshStaggeredGridView) view.findViewById(R.id.gallery_living_list_stagger);
        // setListener later calls setOnScrollListener again on this same view, this time with
        // endlessScrollListener.
        refreshLayout.setOnScrollListener((new PauseOnScrollListener(ImageLoader.getInstance(), true, true)));
        statusLayout = (StatusLayout) view.findViewById(R.id.gallery_living_status_container_stagger);
    }

    @Override
    public void init() {
        endlessScrollListener = new EndlessListScrollListener(statusLayout);
        // The adapter is attached to the grid only in setListener.
        adapter = new GalleryStaggeredAdapter(getActivity(), refreshLayout.getRefreshableView(), true);
        initData();
    }

    @Override
    public void setListener() {
        refreshLayout.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<StaggeredGridView>() {

            @Override
            public void onRefresh(PullToRefreshBase<StaggeredGridView> refreshView) {
                // With no network, no request is made, and the spinner is stopped 300 ms later by
                // stopRefreshTask.
                if(!checkNetToast()){
                    getHandler().removeCallbacks(stopRefreshTask);
                    getHandler().postDelayed(stopRefreshTask, 300);
                }else{
                    showEndToast = true;
                    refresh();
                    getHandler().removeCallbacks(timeoutTask);
                    // Removing before posting keeps only one pending timeout per refresh.
                    getHandler().postDelayed(timeoutTask, TimeUtils.TIME_UNIT.toMillis(10));
                }
            }
        });
        endlessScrollListener.setEndlessListener(new EndlessListScrollListener.EndlessListener() {

            @Override
            public void onLoadData() {
                if(!checkNetToast()){
                    getHandler().removeCallbacks(stopRefreshTask);
                    getHandler().postDelayed(stopRefreshTask, 300);
                }else{
                    loadNextPage();
                }
            }

            @Override
            public boolean shouldLoadData() {
                // When hasMore is true, loading is declined and the scroll listener is marked
                // complete after 1000 ms.
                if(hasMore){
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            endlessScrollListener.onLoadComplete();
                        }
                    }, 1000);
                    return false;
                }else{
                    return true;
                }
            }

        });
        endlessScrollListener.setScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && view != null) {
                    // 判断是否滚动到底部
                    if (view.getLastVisiblePosition() == view.getCount() - 1) {
                        if (hasMore && showEndToast) {
                            showEndToast = false;
                            Toast.makeText(getActivity(), "已是最后一页", Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });
        refreshLayout.setOnScrollListener(endlessScrollListener);
        gridView = refreshLayout.getRefreshableView();
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
                PhotoInfo photo = adapter.getPhotoAt(position);
            	CoreManager.getCore(StatisticApi.class).reportLiveAction(CoreManager.getCore(IAuthCore.class).getUserId(),
						"1003", "0003");

                // Passes the next page number (pageIndex + 1), hasMore and galleryType, so the
                // detail screen can continue paging the same list.
                NavigationUtils.toGalleryAnchorDetailWithPhoto(getContext(), photo.photoAnchorId, photo.photoAlumId, photo, pageIndex + 1, hasMore,1,galleryType);
                // The photo id is narrowed to int for the watch counter.
                CoreManager.getCore(IPhotoWatchCore.class).addWatchCount(photo.photoAnchorId,(int)photo.photoId,1);
            }
        });
        gridView.setAdapter(adapter);
    }

    public void initData(){
        showLoading();
        showEndToast = true;
        refresh();
        getHandler().removeCallbacks(timeoutTask);
        getHandler().postDelayed(timeoutTask, TimeUtils.TIME_UNIT.toMillis(10));
    }

    private void refresh(){
        pageIndex = 1;
        // Only types 101 and 102 send a request, and any other value does nothing.
        if (galleryType == 101) {
            requesHotPhotoData(pageIndex);
        }
        if (galleryType == 102) {
            requesRecentPhotoData(pageIndex);
        }
    }

    private void loadNextPage(){
        pageIndex++;
        if (galleryType == 101) {
            requesHotPhotoData(pageIndex);
        }
        if (galleryType == 102) {
            requesRecentPhotoData(pageIndex);
        }
    }

    public void requesHotPhotoData(int pageIndex){
        CoreManager.getCore(IGalleryCore.class).queryPersonGallery(pageIndex,0);
    }

    public void requesRecentPhotoData(int pageIndex){
        CoreManager.getCore(IGalleryCore.class).refreshRecentPhotos(pageIndex);
    }

    @CoreEvent(clientClass = IGalleryClient.class)
    public void onBatchHotPhotoList(List<PhotoInfo> photoList, int index ,boolean hasMore){
        // Both fragments receive every hot and recent event, so each acts only on its own type.
        if (galleryType == 101){
            hideStatus();
            if(refreshLayout!=null){
                refreshLayout.onRefreshComplete();
            }
            if(endlessScrollListener!=null){
                endlessScrollListener.onLoadComplete();
            }
            this.hasMore = hasMore;
            // The reported index decides below whether the list is replaced (1) or appended
            // (higher).
            this.pageIndex = index;
            if(photoList!=null){
                if(this.pageIndex==1){
                    changeData(photoList);
                }else{
                    fllushData(photoList);
                }
            }
            else {
                // A null list counts as a failure: the reload view is shown and the network
                // message is checked.
                showReload();
                checkNetToast();
            }

        }
    }

    @CoreEvent(clientClass = IGalleryClient.class)
    public void onBatchRecentPhotoList(List<PhotoInfo> photoList, int index ,boolean hasMore){
        if (galleryType == 102){
            hideStatus();
            if(refreshLayout!=null){
                refreshLayout.onRefreshComplete();
            }
            if(endlessScrollListener!=null){
                endlessScrollListener.onLoadComplete();
            }
            this.hasMore = hasMore;
            this.pageIndex = index;
            if(photoList!=null && galleryType ==102){
                if(this.pageIndex==1){
                    changeData(photoList);
                }else{
                    fllushData(photoList);
                }
            }else {
                showReload();
                checkNetToast();
            }


        }
    }

    /**
     * Fires ten TIME_UNIT units after a refresh: it stops the spinner and shows the reload view
     * only if the adapter is still empty.
     */
    private Runnable timeoutTask = new Runnable(){
        @Override
        public void run() {
            hideStatus();
            refreshLayout.onRefreshComplete();
            if(adapter.getCount() == 0){
                showReload();
            }
        }
    };

    /**
     * Ends both the pull-to-refresh and the endless-load states. Its null checks cover a run that
     * comes after the views are gone.
     */
    private Runnable stopRefreshTask = new Runnable(){
        @Override
        public void run() {
            if(refreshLayout != null){
                refreshLayout.onRefreshComplete();
            }
            if(endlessScrollListener != null){
                endlessScrollListener.onLoadComplete();
            }
        }

    };

    @Override
    public View.OnClickListener getLoadListener() {
        // Reloading from the status view calls refresh directly, without posting a timeout or
        // resetting showEndToast.
        return new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                showLoading();
                refresh();
            }
        };
    }

    public void fllushData(List<PhotoInfo> photoList) {
        // Empty or null pages are skipped, so a page with no photos leaves the grid unchanged.
        if(photoList!=null && photoList.size()>0){
            adapter.addPhotos(photoList);
        }
    }

    public void changeData(List<PhotoInfo> photoList) {
        // An empty first page keeps the previous photos instead of clearing the grid.
        if(photoList!=null && photoList.size()>0){
            adapter.setPhotos(photoList);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Starts the watch report after the addWatchCount calls made while browsing this list.
        CoreManager.getCore(IPhotoWatchCore.class).startWatchReport();
    }
}
