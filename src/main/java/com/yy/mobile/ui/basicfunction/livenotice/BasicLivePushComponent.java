/*
 * The concrete live-notice popup: it reuses every base-class step and only supplies the adapter,
 * an empty refresh hook and itself as the dialog component.
 */
package com.yy.mobile.ui.basicfunction.livenotice;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.yy.mobile.ui.basicfunction.livenotice.uicore.ILiveNoticeBehavior;
import com.yy.mobile.ui.widget.EndlessListScrollListener;

/**
 * 直播通知的接口实现类
 * 
 */
public class BasicLivePushComponent extends AbstractBasicLivePushComponent implements ILiveNoticeBehavior {
    private static final String TAG = "BasicLivePushComponent";
    protected PullToRefreshListView pullRefreshList;
    protected ListView listView;
    private LiveNoticeAdapter adapter;
    private View rootView;
    private EndlessListScrollListener scrollListener;
    private boolean replaceData = false;
    private boolean noMoreData2 = false;
    private int pageIndex = 1;
    private int pageSize = 40;
    public static BasicLivePushComponent newInstance() {
        return new BasicLivePushComponent();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return  super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onRefreshListener() {

    }

    @Override
    public LiveNoticeAdapter getAdapter(){
       return new LiveNoticeAdapter(getChildFragmentManager(), getActivity());
    }

    @Override
    public DialogFragment getComponent(){
        return this;
    }
}
