/*
 * A paged live-notice list popup. onCreate picks a dialog style from the current screen
 * orientation. onCreateView wires a pull-to-refresh list, an endless-scroll loader and a
 * subclass-supplied adapter, and onViewCreated sends the first page request to LivePushCore.
 * Results arrive asynchronously through the onQueryLivePushList core event, which updates
 * pageIndex, noMoreData and replaceData and feeds the adapter. Pull-to-refresh, login success and
 * the reload button all restart from page 1, and onDestroy resets the paging state and unregisters
 * from CoreManager.
 */
package com.yy.mobile.ui.basicfunction.livenotice;

import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.duowan.mobile.livecore.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.yy.mobile.image.ImageLoader;
import com.yy.mobile.image.PauseOnScrollListener;
import com.yy.mobile.ui.basicchanneltemplate.component.BasePopupComponent;
import com.yy.mobile.ui.basicfunction.livenotice.model.SubscriptionInfo;
import com.yy.mobile.ui.basicfunction.uicore.IBasicFunctionCore;
import com.yy.mobile.ui.widget.EndlessListScrollListener;
import com.yy.mobile.ui.widget.StatusLayout;
import com.yy.mobile.util.log.MLogger;
import com.garvato.core.CoreEvent;
import com.garvato.core.CoreManager;
import com.garvato.core.auth.IAuthCore;
import com.garvato.core.livepush.ILivePushClient;
import com.garvato.core.livepush.LivePushCore;

import java.util.List;

/**
 * 直播通知的抽象基类
 * 
 */
public abstract class AbstractBasicLivePushComponent extends BasePopupComponent implements LiveNoticeListAccessor {

	public static final String TAG = "BasicLivePushComponent";
    protected PullToRefreshListView pullRefreshList;
    protected ListView listView;
    private LiveNoticeAdapter adapter;
    private View rootView;
    private EndlessListScrollListener scrollListener;
    /**
     * Passed to adapter.setData; set true only by a result with rows == 1 while pageIndex is still
     * 1.
     */
    private boolean replaceData = false;
    /**
     * While true, the endless listener refuses to load and a tap-through load shows a last-page
     * toast; set by a rows == 1 result after the first page.
     */
    private boolean noMoreData = false;
    /**
     * Page number sent with the next request; it starts at 1 and changes only in
     * onQueryLivePushList and the restart paths, not when a request is sent.
     */
    private int pageIndex = 1;
    private int pageSize = 50;
    protected boolean landscape;
    private ImageView backButton;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Orientation is read once here to choose the style; onOrientationChanged later updates
        // the field but does not restyle.
        landscape = CoreManager.getCore(IBasicFunctionCore.class).getScreenOrientation() == Configuration.ORIENTATION_LANDSCAPE;
        if (landscape) {
            setStyle(STYLE_NO_TITLE, R.style.fullscreen_micgragment);
        } else {
            setStyle(STYLE_NO_TITLE, R.style.fullscreen_livenoticeagment);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        MLogger.info(TAG, "onCreateView");
        rootView = inflater.inflate(R.layout.fragment_basic_live_push, container, false);
        backButton = (ImageView) rootView.findViewById(R.id.back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismissAllowingStateLoss();
            }
        });
        pullRefreshList = (PullToRefreshListView) rootView.findViewById(R.id.lv_live_push);
        pullRefreshList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // With a network, paging restarts at page 1 and the subclass hook runs. Without
                // one, no request is sent, so nothing would end the refresh and it is ended 100 ms
                // later instead.
                if (checkNetToast()) {
                    replaceData = false;
                    noMoreData = false;
                    pageIndex = 1;
                    requestData();
                    onRefreshListener();
                } else {
                    getHandler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            pullRefreshList.onRefreshComplete();
                        }
                    }, 100);
                }
            }
        });
        // A subclass adapter is used when provided; a null one falls back to a default
        // LiveNoticeAdapter.
        adapter = getAdapter();
        if(adapter == null){
            adapter = new LiveNoticeAdapter(getChildFragmentManager(), getActivity());
        }
        pullRefreshList.setAdapter(adapter);
        listView = pullRefreshList.getRefreshableView();
        scrollListener= new EndlessListScrollListener((StatusLayout) rootView.findViewById(R.id.status_layout_audience_fragment));
        scrollListener.setEndlessListener(new EndlessListScrollListener.EndlessListener() {
            @Override
            public void onLoadData() {
                if (!noMoreData) {
                    requestData();
                } else {
                    Toast.makeText(getActivity(),"已是最后一页",Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public boolean shouldLoadData() {
                // Refusing still has to end the listener's loading state, which is done 500 ms
                // later on a Handler bound to the calling thread's looper.
                if (noMoreData) {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            scrollListener.onLoadComplete();
                        }
                    }, 500);
                    return false;
                }
                return true;
            }
        });
        // Scroll events reach the endless listener through the image-pausing wrapper.
        pullRefreshList.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), true, true, scrollListener));
        adapter.setClickListener(dismissListener);
        // Shows the loading state with a network, otherwise the reload state.
        if (isNetworkAvailable()) {
            showLoading(rootView);
        } else {
            showReload(rootView, 0, 0);
        }
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        MLogger.info(TAG, "onViewCreated");
        // The first page is requested once the view and list exist, so the result event has a list
        // to fill.
        request();
    }

    @Override
    public void onOrientationChanged(boolean isLandspace) {
        landscape = isLandspace;
    }

    public void request() {
        pageIndex = 1;
        requestData();
    }

    private void requestData() {
        // The call is asynchronous; the reply comes back through onQueryLivePushList for the
        // current user id.
        CoreManager.getCore(LivePushCore.class).sendLivePushListRequest(CoreManager.getCore(IAuthCore.class).getUserId(),pageIndex,pageSize);
    }

    @Override
    public void onLoginSucceed(long yyuid) {
        super.onLoginSucceed(yyuid);
        // A new login reloads page 1 for that user.
        pageIndex = 1;
        requestData();
    }

    @Override
    public View.OnClickListener getLoadListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The reload button requests page 1 again and returns to the loading state.
                request();//重新加载数据
                showLoading(rootView);
            }
        };
    }

    @Override
    public void onResume() {
        super.onResume();
    }



    @Override
    public void onDestroy() {
        super.onDestroy();
        // Resets paging and detaches the item click listener so the adapter no longer calls back
        // into this fragment.
        pageIndex = 1;
        noMoreData = false;
        replaceData = false;
        if(adapter!=null){
            adapter.setClickListener(null);
        }
        CoreManager.getCore(LivePushCore.class).setAnimationPending(false);
        // Unregisters from core events, so later list results are not delivered to this fragment.
        CoreManager.removeClient(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @CoreEvent(clientClass = ILivePushClient.class)
    public void onQueryLivePushList(int code, int page, int rows, int tot, List<SubscriptionInfo> infoList,long scId) {
        // Code 0 is treated as success, and both the pull and the endless loading indicators are
        // ended before the data is used. Any other code resets pageIndex to 1 and shows the
        // no-data state.
        if (code == 0) {
            hideStatus();
            pullRefreshList.onRefreshComplete();
            scrollListener.onLoadComplete();
            if (infoList != null && infoList.size() > 0) {
                // With rows == 1 and pageIndex still 1, the list is replaced; with rows == 1 after
                // the first page, items are appended, pageIndex takes the returned page and
                // noMoreData stops further loads.
                if (rows == 1) {
                    if (pageIndex == 1) {
                        pageIndex = 1;
                        replaceData = true;
                        noMoreData = false;
                    } else {
                        pageIndex = page;
                        replaceData = false;
                        noMoreData = true;
                    }
                } else if (rows == 2) {
                    pageIndex = page;
                    pageIndex++;
                    replaceData = false;
                    noMoreData = false;
                }
                adapter.setData(infoList, replaceData);
          } else {
                pageIndex = 1;
                hideStatus();
                showNoData();
            }
        } else {
            pageIndex = 1;
            showNoData();
            pullRefreshList.onRefreshComplete();
            scrollListener.onLoadComplete();
        }
    }

    /**
     * Closes this popup when an adapter item is clicked.
     */
    private LiveNoticeAdapter.OnItemClickListener dismissListener = new LiveNoticeAdapter.OnItemClickListener() {
        @Override
        public void onClick() {
            dismiss();
        }
    };
}
