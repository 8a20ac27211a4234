/*
 * Shows a paged list of one user's replays, requesting PAGE_SIZE items at a time through
 * MobileLiveCore.queryRecordHistory and receiving them in onQueryRecordListInfo. Pull-to-refresh
 * clears the adapter and reloads from the start, while scrolling near the end requests the next
 * page at the adapter's current count. Timers of 10 seconds end the refresh spinner or show the
 * empty view when no reply arrives. Delete mode disables pulling and paging and lets the adapter
 * select items; confirming sends the selection to deleteReplayHistories, and a successful delete
 * reloads the list. The isWaitingResponse flag gates both list replies and delete replies, and
 * every state change is reported to the host through DeleteStateListener.
 */
package com.yy.mobile.ui.mobilelive;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.duowan.mobile.entlive.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.yy.mobile.image.RecycleImageView;
import com.yy.mobile.ui.LiveBaseFragment;
import com.yy.mobile.ui.utils.dialog.DialogLinkManager;
import com.yy.mobile.ui.widget.EndlessListScrollListener;
import com.yy.mobile.ui.widget.StatusLayout;
import com.garvato.core.CoreEvent;
import com.garvato.core.CoreManager;
import com.garvato.core.mobilelive.IMobileLiveClient;
import com.garvato.core.mobilelive.MobileLiveCore;
import com.garvato.core.mobilelive.ReplayListPage;
import com.garvato.core.profile.ProfileCore;

/**
 * 个人回看列表
 */

public class MobileLivePersonalReplayFragment extends LiveBaseFragment {
    private static final String TAG = "MobileLivePersonalReplayFragment";
    private static final String UID_KEY = "UID";
    private static final int PAGE_SIZE = 10;

    private PullToRefreshListView listView;
    private PersonalReplayListAdapter adapter;
    private EndlessListScrollListener scrollListener;

    /**
     * 是否在刷新中。
     */
    private boolean isRefreshing = false;

    /**
     * 是否已是最后一页
     */
    private boolean isLastPage;

    /**
     * True while the request in flight is for the first page; only then does an empty reply clear
     * the list and show the empty view.
     */
    private boolean reloading;
    /**
     * Set when a list request or a delete request is sent and cleared by the matching reply; core
     * events that arrive while it is false are ignored.
     */
    private boolean isWaitingResponse = false;
    private long userId;
    private View confirmDeleteButton;
    private View divider;
    private RecycleImageView confirmDeleteImage;
    private TextView confirmDeleteText;

    private DialogLinkManager mDialogManager;
    private DeleteStateListener deleteStateListener;

    /**
     * Setting the mode to DISABLED also stops paging, because shouldLoadData checks for that mode.
     */
    public void startDelete() {
        listView.setMode(PullToRefreshBase.Mode.DISABLED);
        adapter.setDeleteMode(true);
        confirmDeleteButton.setVisibility(View.VISIBLE);
        divider.setVisibility(View.VISIBLE);
    }

    /**
     * This does the same as exitDeleteMode but does not notify the listener, because the activity
     * calls it and updates its own state right after.
     */
    public void cancelDelete() {
        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        adapter.setDeleteMode(false);
        confirmDeleteButton.setVisibility(View.GONE);
        divider.setVisibility(View.GONE);
    }

    private void exitDeleteMode() {
        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        adapter.setDeleteMode(false);
        confirmDeleteButton.setVisibility(View.GONE);
        divider.setVisibility(View.GONE);
        // There is no null check here, so setmDeleteStateListener must have been called before the
        // confirm flow reaches this line.
        deleteStateListener.updateState(DeleteStateListener.State.ShowDeleteState);
    }

    public void setmDeleteStateListener(DeleteStateListener mDeleteStateListener) {
        this.deleteStateListener = mDeleteStateListener;
    }

    /**
     * The uid is stored in the arguments so that onCreateView can read it back from getArguments.
     */
    public static MobileLivePersonalReplayFragment newInstance(long uid) {
        MobileLivePersonalReplayFragment mobileLivePersonalReplayFragment = new MobileLivePersonalReplayFragment();
        Bundle bundle = new Bundle();
        bundle.putLong(UID_KEY, uid);
        mobileLivePersonalReplayFragment.setArguments(bundle);
        return mobileLivePersonalReplayFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_mobilelive_personal_replay, container, false);
        userId = getArguments().getLong(UID_KEY);
        // The profile is requested only when the launch intent carries the path extra and no user
        // info is cached for this id.
        if (getActivity().getIntent().hasExtra("to_mobile_live_replay_path") && CoreManager.getCore(ProfileCore.class).getUserInfo(userId) == null) {
            CoreManager.getCore(ProfileCore.class).requestProfile(userId);
        }
        confirmDeleteImage = (RecycleImageView) view.findViewById(R.id.confirm_del_image);
        confirmDeleteButton = view.findViewById(R.id.comfirm_del_btn);
        divider = view.findViewById(R.id.replay_line);
        mDialogManager = new DialogLinkManager(getActivity());
        confirmDeleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialogManager.showOkCancelDialog("若删除，则无法找回，是否确定删除?", "确认", "取消", new DialogLinkManager.OkCancelDialogListener() {
                    @Override
                    public void onOk() {
                        confirmDelete();
                    }

                    @Override
                    public void onCancel() {

                    }
                });
            }
        });
        confirmDeleteText = (TextView) view.findViewById(R.id.confirm_del_text);
        listView = (PullToRefreshListView) view.findViewById(R.id.listview);
        adapter = new PersonalReplayListAdapter(getActivity());
        listView.setAdapter(adapter);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                isRefreshing = true;
                loadFirstPage();
                // 10s还没刷新出来的话
                getHandler().postDelayed(refreshTimeoutRunnable, 10 * 1000L);
            }
        });
        adapter.setOnItemCountChangedListener(new PersonalReplayListAdapter.OnItemCountChangedListener() {
            @Override
            public void onItemCountChanged(int itemCount) {
                // With no items the confirm button can't be clicked and its label is greyed out; a
                // count above zero makes it clickable again.
                if (itemCount > 0) {
                    confirmDeleteButton.setClickable(true);
                    confirmDeleteButton.setEnabled(true);
                    confirmDeleteImage.setEnabled(true);
                    confirmDeleteText.setTextColor(Color.parseColor("#F95B4F"));
                } else {
                    confirmDeleteText.setTextColor(Color.parseColor("#2A000000"));
                    confirmDeleteText.setEnabled(false);
                    confirmDeleteImage.setEnabled(false);
                    confirmDeleteButton.setClickable(false);
                }
            }
        });
        scrollListener = new EndlessListScrollListener((StatusLayout) view.findViewById(R.id.status_container));
        scrollListener.setThreshold(3);
        scrollListener.setEndlessListener(new EndlessListScrollListener.EndlessListener() {
            @Override
            public void onLoadData() {
                loadNextPage();
            }

            @Override
            public boolean shouldLoadData() {
                // 1.删除模式时不读取更多
                // 2.最后一页时不读取更多
                // 3.无网时不读取更多
                if (listView.getMode() == PullToRefreshBase.Mode.DISABLED || !checkNetToast()) {
                    // 延迟结束加载状态
                    getHandler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            scrollListener.onLoadComplete();
                        }
                    }, 500L);
                    return false;
                }
                return !isLastPage;
            }
        });

        listView.setOnScrollListener(scrollListener);
        showLoading(view);
        // On first load the empty view appears after 10 seconds unless a reply arrives first and
        // removes this callback; isRefreshing is false, so nothing is cleared.
        getHandler().postDelayed(noDataRunnable, 10 * 1000L);
        isRefreshing = false;
        loadFirstPage();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    private Runnable noDataRunnable = new Runnable() {
        @Override
        public void run() {
            showNoMobileLivePersonalReplayData(userId, showTips);
        }
    };

    /**
     * Without a network nothing is sent and isWaitingResponse is left unchanged. The offset is
     * read after the optional clear; for example, with 20 replays loaded the next page asks for
     * offset 20 and size 10.
     */
    private void requestReplayList() {
        if (checkNetToast()) {
            if (isRefreshing) {
                adapter.clear();
            }
            isWaitingResponse = true;
            int offset = adapter.getReplayCount();
            CoreManager.getCore(MobileLiveCore.class).queryRecordHistory(userId, offset, PAGE_SIZE);
        }
    }

    private void loadFirstPage() {
        reloading = true;
        requestReplayList();
    }

    /**
     * isRefreshing is reset so that the next page is neither cleared first nor treated as a
     * refresh by the adapter.
     */
    private void loadNextPage() {
        reloading = false;
        isRefreshing = false;
        requestReplayList();
    }

    private void finishRefresh() {
        if (listView != null) {
            listView.onRefreshComplete();
        }
        if (scrollListener != null) {
            scrollListener.onLoadComplete();
        }
    }

    /**
     * Set only by showReplayShowTips and passed both to the adapter and to the empty view.
     */
    private boolean showTips = false;

    @CoreEvent(clientClass = IMobileLiveClient.class)
    public void onQueryRecordListInfo(int flag, long userUid, ReplayListPage page) {
        if (!isWaitingResponse || userUid != userId) {
            // 只处理当前用户且正在等待的请求结果
            return;
        }
        isWaitingResponse = false;
        getHandler().removeCallbacks(noDataRunnable);
        getHandler().removeCallbacks(refreshTimeoutRunnable);
        hideStatus();
        finishRefresh();
        // A null page, a null list and an empty list are all handled as "no data".
        boolean isList = page != null && page.replayList != null && page.replayList.size() != 0;
        if (flag == 0 && isList) {
            isLastPage = page.isLastPage();
            // isRefreshing is passed so the adapter knows whether this page comes from a refresh,
            // and it is reset only after this call.
            adapter.setReplayList(page.replayList, isRefreshing, isLastPage, showTips);
            isRefreshing = false;
            if (deleteStateListener != null)
                deleteStateListener.updateState(DeleteStateListener.State.ShowDeleteState);
        } else if (flag == 0 && !isList) {
            // An empty page always marks the end; during paging (reloading false) the items
            // already loaded stay, and only the loading state ends.
            isLastPage = true;
            if (reloading) {
                if (adapter != null) {
                    adapter.clear();
                    adapter.notifyEmpty();
                }
                showNoMobileLivePersonalReplayData(userId, showTips);
                if (deleteStateListener != null)
                    deleteStateListener.updateState(DeleteStateListener.State.HideState);
            }
        } else if (flag != 0) {
            // Any nonzero flag shows the network error, whatever the page contains.
            showNetworkErr();
        }
    }

    @CoreEvent(clientClass = IMobileLiveClient.class)
    public void onDeleteMobileLiveReplayHistories(int result) {
        // Handled only while isWaitingResponse is set, which confirmDelete does right after
        // sending the delete.
        if (isWaitingResponse) {
            isWaitingResponse = false;
            switch (result) {
                case 0:
                    // On success the list is cleared and reloaded from offset 0, so deleted items
                    // disappear.
                    isRefreshing = true;
                    loadFirstPage();
                    Toast.makeText(getContext(), "删除成功", Toast.LENGTH_SHORT).show();
                    break;
                default:
                    Toast.makeText(getContext(), getResources().getString(R.string.replay_delete_failed_toast_text), Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public View.OnClickListener getNoMobileLiveDataListener() {
        return noDataClickListener;
    }

    /**
     * Retrying from the empty view repeats the initial load: loading view, 10-second no-data
     * timer, and first page without clearing.
     */
    private View.OnClickListener noDataClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            showLoading();
            getHandler().postDelayed(noDataRunnable, 10 * 1000L);
            isRefreshing = false;
            loadFirstPage();
        }
    };

    /**
     * exitDeleteMode runs even without a network, so the list always leaves delete mode; in that
     * case nothing is sent and the selection is dropped.
     */
    private void confirmDelete() {
        if (checkNetToast()) {
            deleteStateListener.updateState(DeleteStateListener.State.ShowDeleteState);
            CoreManager.getCore(MobileLiveCore.class).deleteReplayHistories(adapter.getSelectedReplays());
            isWaitingResponse = true;
        }
        exitDeleteMode();
    }

    /**
     * The host implements this interface to keep its title bar in step; HideState means no delete
     * control is shown.
     */
    public interface DeleteStateListener {
        enum State {
            HideState, ShowDeleteState, ShowCancelState
        }

        void updateState(State state);
    }

    /**
     * Only ends the pull and paging indicators; it neither cancels the request nor resets
     * isWaitingResponse.
     */
    private Runnable refreshTimeoutRunnable = new Runnable() {
        @Override
        public void run() {
            finishRefresh();
        }
    };

    @CoreEvent(clientClass = IReplayShowTipsClient.class)
    public void showReplayShowTips(boolean ifNoPermission) {
        // Applies only when this list belongs to the signed-in user; a true value never turns the
        // tips off once they are on.
        if (userId == CoreManager.getAuthCore().getUserId()) {
            if (!ifNoPermission) {
                showTips = true;
                if (adapter != null) {
                    adapter.setShowTips(showTips);
                }
            }
        }

    }
}
