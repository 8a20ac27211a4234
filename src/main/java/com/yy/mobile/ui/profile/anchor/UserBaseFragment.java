package com.yy.mobile.ui.profile.anchor;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.yy.mobile.ui.BaseFragment;
import com.yy.mobile.ui.widget.EndlessListScrollListener;
import com.yy.mobile.ui.widget.StatusLayout;
import com.yy.mobile.ui.widget.headerviewpager.AbsListViewDelegate;
import com.yy.mobile.ui.widget.headerviewpager.ScrollDelegate;
import com.yy.mobile.ui.widget.headerviewpager.ScrollableListener;
import com.garvato.core.CoreManager;
import com.ixnofen.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The list page of a personal page tab (products, replays, shenqu, duanpai): a top bar with the
 * list title and the sort choice, which opens the host's menu (UserMoreListentner), a
 * pull-to-refresh list with endless paging, a footer shown when no more pages follow, and the
 * status area for loading, failure and no-data states.
 */
public class UserBaseFragment extends BaseFragment implements ScrollableListener<AbsListView> {

    protected View selectorView;
    protected TextView listTitleText;
    protected TextView selectorText;
    protected PullToRefreshListView pullToRefreshListView;
    /** The same list, under the name the shenqu page uses. */
    protected PullToRefreshListView pullRefreshListView;
    protected EndlessListScrollListener endlessScrollListener;
    /** The same listener, under the name the replay page uses. */
    protected EndlessListScrollListener endlessListScrollListener;
    protected View footerView;
    /** The status area; the pages name it by the state they show in it. */
    protected View noDataView;
    protected View errorView;
    protected View emptyView;

    private final AbsListViewDelegate delegate = new AbsListViewDelegate();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_user_base_list, container, false);
        selectorView = view.findViewById(R.id.user_base_top_bar);
        listTitleText = (TextView) view.findViewById(R.id.user_base_list_title);
        selectorText = (TextView) view.findViewById(R.id.user_base_selector_text);
        pullToRefreshListView = (PullToRefreshListView) view.findViewById(R.id.user_base_list);
        pullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        pullRefreshListView = pullToRefreshListView;
        StatusLayout statusLayout = (StatusLayout) view.findViewById(R.id.status_layout);
        endlessScrollListener = new EndlessListScrollListener(statusLayout);
        endlessListScrollListener = endlessScrollListener;
        noDataView = statusLayout;
        errorView = statusLayout;
        emptyView = statusLayout;
        footerView = inflater.inflate(R.layout.layout_user_base_footer, null);
        setTopBarOnClick();
        return view;
    }

    /** Lets a tap on the top bar open the host's sort/type menu again. */
    public void setTopBarOnClick() {
        if (selectorView == null) {
            return;
        }
        selectorView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Fragment parent = getParentFragment();
                if (parent instanceof UserMoreListentner) {
                    ((UserMoreListentner) parent).clickMoreListentner(v);
                }
            }
        });
    }

    public void setListTitle(String title) {
        if (listTitleText != null) {
            listTitleText.setText(title);
        }
    }

    public void setTopBarTitle(String title) {
        setListTitle(title);
    }

    public void setTitleText(String title) {
        setListTitle(title);
    }

    public void setSelectorText(String text) {
        if (selectorText != null) {
            selectorText.setText(text);
        }
    }

    public void setSortTitle(String text) {
        setSelectorText(text);
    }

    public void showLoadFailure() {
        noDataView.setVisibility(View.VISIBLE);
        showReload(R.drawable.icon_error, R.string.click_screen_reload);
    }

    public void showLoadFailureAndHideSelector() {
        selectorView.setVisibility(View.GONE);
        showLoadFailure();
    }

    /** No rows: the no-data state under the top bar. */
    public void showNoDataWithTitle(int iconRes, int textRes) {
        noDataView.setVisibility(View.VISIBLE);
        showNoData(iconRes, textRes);
    }

    public void showNoDataAndHideSelector(int iconRes, int textRes) {
        selectorView.setVisibility(View.GONE);
        showNoDataWithTitle(iconRes, textRes);
    }

    /** No replays of uid: the replay no-data page, without the top bar when hideSelector. */
    public void showNoDataForReplay(long uid, boolean hideSelector) {
        if (hideSelector) {
            selectorView.setVisibility(View.GONE);
        }
        noDataView.setVisibility(View.VISIBLE);
        showNoMobileLivePersonalReplayData(uid, uid == CoreManager.getAuthCore().getUserId());
    }

    /** A count as shown under a cover: 12345 gives "1.2万". */
    public String formatCount(int count) {
        if (count < 10000) {
            return String.valueOf(count);
        }
        return String.format(Locale.getDefault(), "%.1f万", count / 10000f);
    }

    public String formatPlayCount(int count) {
        return formatCount(count);
    }

    /** A start time in milliseconds as a date, e.g. "2016-03-01". */
    public String formatDate(long timeMillis) {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date(timeMillis));
    }

    @Override
    public ScrollDelegate<AbsListView> getViewDelegate() {
        return delegate;
    }

    @Override
    public AbsListView getDelegateView() {
        return pullToRefreshListView == null ? null : pullToRefreshListView.getRefreshableView();
    }
}
