/*
 * Shows a paged, pull-to-refresh list of the accounts a user follows, taking the uid from the
 * fragment arguments. Page requests go to the attention-friend core, and results come back through
 * the @CoreEvent methods; updateData then either replaces or extends the adapter's list. The
 * fields pageNo, shouldClearData and hasNoMoreData are shared by every request path, and each
 * request also starts a ten-second timeout runnable that a matching result cancels. When the list
 * is the viewer's own, the title-bar buttons and a long press toggle an edit mode. Unfollowing
 * asks for confirmation and removes the row only when the core reports success. The follow counts
 * arrive in two steps: a total and then a live number, shown as "(live/total)".
 */
package com.yy.mobile.ui.profile.subscribe;

import android.app.Activity;
import android.database.DataSetObserver;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.duowan.mobile.R;
import com.duowan.mobile.utils.CollectionUtils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.yy.mobile.image.ImageLoader;
import com.yy.mobile.image.PauseOnScrollListener;
import com.yy.mobile.ui.profile.user.UserCareActivity;
import com.yy.mobile.ui.utils.NavigationUtils;
import com.yy.mobile.ui.widget.EndlessListScrollListener;
import com.yy.mobile.ui.widget.SimpleTitleBar;
import com.yy.mobile.ui.widget.StatusLayout;
import com.yy.mobile.ui.widget.dialog.DialogButton;
import com.yy.mobile.ui.utils.dialog.DialogLinkManager;
import com.yy.mobile.ui.widget.pager.PagerFragment;
import com.yy.mobile.util.log.MLogger;
import com.garvato.core.BlackList.IImBlackListClient;
import com.garvato.core.CoreEvent;
import com.garvato.core.CoreFactory;
import com.garvato.core.CoreManager;
import com.garvato.core.auth.IAuthCore;
import com.garvato.core.statistic.IStatisticCore;
import com.garvato.core.subscribe.IAttentionFriendClient;
import com.garvato.core.subscribe.IAttentionFriendCore;
import com.garvato.core.subscribe.ISubscribeClient;
import com.garvato.core.subscribe.SubscribeInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 关注列表主页面
 */
public class SubscribeFragment extends PagerFragment {

    /**
     * Argument keys written by instance(); EXTRA_UID is read in onCreate and FROM in onCreateView
     * and setupListView.
     */
    public static final String EXTRA_UID = "extra_uid";
    public static final String FROM = "from";
    /**
     * FROM_PROFILE_PAGE shows the title bar with its edit buttons; any other FROM value hides the
     * title bar.
     */
    public static final int FROM_PROFILE_PAGE = 0;
    public static final int FROM_OTHER_PAGE = 1;

    /**
     * Action codes that the adapter passes as the first argument of ActionCallback.onAction; they
     * are handled in setupListView.
     */
    public static final int ACTION_LOAD = 0;
    public static final int ACTION_SUBSCRIBE_CHANGED = 1;
    public static final int ACTION_UNSUBSCRIBE = 2;

    /**
     * Delay in milliseconds before reloadRunnable fires, unless a matching list result removes it
     * first.
     */
    private static final int TIMEOUT_MILLIS = 10 * 1000;

    View rootView;

    private SimpleTitleBar titleBar;
    private View deleteButton;
    private View doneButton;

    private PullToRefreshListView listView;
    private EndlessListScrollListener endlessScrollListener;
    private SubscribeListAdapter adapter;

    private long mUid;
    private boolean isMySelf;
    /**
     * Next page to request. Every request passes pageNo++, so a reload that sets it to 1 asks for
     * page 1 and leaves it at 2 for the endless loader.
     */
    private int pageNo = 1;
    private int pageSize = 20;
    /**
     * Copied from each non-null result; once it is true, endless loading stops and ACTION_LOAD
     * shows the empty view instead of requesting.
     */
    private boolean hasNoMoreData = false;

    /**
     * True for first-page loads (initial, reload click, pull refresh, ACTION_LOAD), so updateData
     * replaces the rows; false for endless appends.
     */
    private boolean shouldClearData = false;

    private long unusedLong = 0;

    private IAttentionFriendCore subscribeCore;

    /**
     * Cleared in onStop and set again in onResume; list and unfollow results are dropped while it
     * is false. It starts true, so results that arrive before the first onResume are handled.
     */
    private boolean shouldHandleData = true;

    /**
     * Runs the timeout and the delayed refresh-complete calls on the UI thread; onDestroyView
     * clears all of its callbacks.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    private DialogLinkManager dialogManager;

    private View headView;

    private TextView anchorNumberTitle;
    private TextView anchorNumber;
    private View floatHeadNumber;

    private View secondPlaceholderView;
    private View placeholderView;

    private long defaultUid = -1;

    /**
     * Total from onQuerySubscribeNumResult, used as the denominator of the "(live/total)" text; it
     * stays 0 until that result arrives.
     */
    private long subscribeCount = 0;

    /**
     * Adapter callback for unfollowing a row. It opens a confirm dialog and calls unsubscribe only
     * on OK with a network available; the row itself goes away later, in onUnSubscribeResult.
     */
    private SubscribeListAdapter.OnUnfollowListener unsubscribeListener = new SubscribeListAdapter.OnUnfollowListener() {
        @Override
        public void onUnfollow(final long uid) {
            // The dialog manager is fetched lazily and then reused.
            if (dialogManager == null)
                dialogManager = getDialogManager();
            dialogManager.showOkCancelDialog(
                    getString(R.string.str_subscribe_cancel_confirm), false,
                    new DialogLinkManager.OkCancelDialogListener() {
                        @Override
                        public void onOk() {
                            if (checkNetToast()) {
                                unsubscribe(uid);
                            }
                        }

                        @Override
                        public void onCancel() {
                        }
                    });
        }
    };

    private EditModeListener editModeListener;

    /**
     * Click handler returned by getLoadListener; it restarts from page 1 with a loading view and
     * clears the old rows on result.
     */
    private View.OnClickListener loadListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            hideStatus();
            showLoading(rootView, 0, 0);
            shouldClearData = true;
            pageNo = 1;
            requestSubscribeList(mUid, pageNo++, pageSize);
        }
    };

    private Toast mToast = null;

    /**
     * Runs on timeout, or at once when a refresh has no network. It stops both the pull and the
     * endless indicators, and shows the reload view only when the adapter holds no rows, so rows
     * already loaded stay visible.
     */
    private Runnable reloadRunnable = new Runnable() {
        @Override
        public void run() {
            hideStatus();
            listView.onRefreshComplete();
            endlessScrollListener.onLoadComplete();

            if (CollectionUtils.empty(adapter.getData())) {  //没有数据时才显示，有数到不显示
                showReload(rootView, com.ixnofen.R.drawable.icon_error,
                        com.ixnofen.R.string.click_screen_reload);
            }
        }
    };

    /**
     * Packs uid and origin into the arguments. onCreate and onCreateView read getArguments()
     * without a null check, so the fragment needs these arguments set.
     */
    public static SubscribeFragment instance(final long uid, final int from) {
        SubscribeFragment fragment = new SubscribeFragment();

        Bundle args = new Bundle();
        args.putLong(SubscribeFragment.EXTRA_UID, uid);
        args.putInt(SubscribeFragment.FROM, from);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mUid = getArguments().getLong(EXTRA_UID);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_subscribe_layout,
                container, false);

        // Compares against the logged-in user id; the result picks the texts and enables the edit
        // buttons, the long press and the delete observer.
        isMySelf = mUid == CoreFactory.getAuthCore().getUserId();
        MLogger.info(this,
                "jordan, isMySelf = " + isMySelf + ", uid = " + mUid
                        + ", login uid = " + CoreFactory.getAuthCore().getUserId());

        TextView tvTACare = (TextView) rootView.findViewById(R.id.tv_ta_care);
        if (isMySelf) {
            tvTACare.setText(R.string.str_my_subscribe_anchor);
        } else {
            tvTACare.setText(R.string.str_its_subscribe_anchor);
        }

        int mFrom = getArguments().getInt(FROM);
        if (mFrom == FROM_PROFILE_PAGE) {
            initTitleBar();
        } else {
            rootView.findViewById(R.id.title_bar).setVisibility(View.GONE);
        }

        floatHeadNumber = rootView.findViewById(R.id.float_head_number);

        anchorNumber = (TextView) rootView.findViewById(R.id.anchor_number);

        // setupListView must run before any request, because results write into its adapter,
        // listView and endlessScrollListener.
        setupListView(inflater, container, savedInstanceState);

        initYFriendHeader();

        // subscribeCore must be set before the request below, which calls it directly.
        subscribeCore = CoreManager.getCore(IAttentionFriendCore.class);

        // With no network, no request is made and no timeout is posted; only the reload view is
        // shown.
        if (!isNetworkAvailable()) {
            showReload(rootView, com.ixnofen.R.drawable.icon_error,
                    com.ixnofen.R.string.click_screen_reload);
        } else {
            showLoading(rootView, 0, 0);
            shouldClearData = true;
            pageNo = 1;
            requestSubscribeList(mUid, pageNo++, pageSize);
        }

        return rootView;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host activity is optional; without it, notifyEditModeChanged does nothing.
        if (activity instanceof EditModeListener) {
            editModeListener = (EditModeListener) activity;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        editModeListener = null;
    }

    /**
     * Adds the followed-friends header into its own layout, outside the list. A tap opens that
     * screen for mUid; the header starts hidden, and updateData keeps it hidden once the list has
     * rows.
     */
    private void initYFriendHeader() {

        LinearLayout linearLayout = (LinearLayout) rootView.findViewById(R.id.layout_subscribe_yyfriend);
        linearLayout.setVisibility(View.VISIBLE);
        headView = LayoutInflater.from(getContext()).inflate(R.layout.fragment_subscribe_head_layout, null, false);
        TextView tvCare = (TextView) headView.findViewById(R.id.head_care_tv);
        tvCare.setText(isMySelf ? "我关注的Y友" : "TA关注的Y友");
        headView.findViewById(R.id.head_care_friend).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                NavigationUtils.toSubscribeYFriend(getActivity(), mUid);

            }
        });
        linearLayout.addView(headView);
        headView.setVisibility(View.GONE);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-enables result handling and refreshes the live count each time the fragment returns
        // to the foreground.
        this.shouldHandleData = true;
        subscribeCore.queryBookAnchorLivingNum(mUid);
    }

    @Override
    public void onStop() {
        super.onStop();
        this.shouldHandleData = false;
    }

    /**
     * Called only for FROM_PROFILE_PAGE; otherwise deleteButton and doneButton stay null. Both
     * start hidden, and for the viewer's own list the data-set observer in setupListView makes one
     * of them visible.
     */
    private void initTitleBar() {
        titleBar = (SimpleTitleBar) rootView.findViewById(R.id.title_bar);
        titleBar.setTitlte(isMySelf ? "我的关注" : getString(R.string.str_its_subscribe));
        titleBar.setLeftBtnWithListener(com.ixnofen.R.drawable.icon_nav_back,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        getActivity().onBackPressed();
                    }
                });
        titleBar.setRightLayout(R.layout.layout_title_bar_right_subscribe_list);
        deleteButton = titleBar.findViewById(R.id.iv_delete);
        deleteButton.setVisibility(View.GONE);
        doneButton = titleBar.findViewById(R.id.btn_done);
        doneButton.setVisibility(View.GONE);
        if (isMySelf) {
            deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Enters edit mode: it tells the host, redraws the rows, and shows Done in
                    // place of Delete. notifyDataSetChanged also triggers the observer, which sets
                    // the same button states.
                    adapter.setEditMode(true);
                    notifyEditModeChanged();
                    adapter.notifyDataSetChanged();
                    deleteButton.setVisibility(View.GONE);
                    doneButton.setVisibility(View.VISIBLE);
                }
            });

            doneButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Leaves edit mode, mirroring the delete button handler.
                    adapter.setEditMode(false);
                    notifyEditModeChanged();
                    adapter.notifyDataSetChanged();
                    deleteButton.setVisibility(View.VISIBLE);
                    doneButton.setVisibility(View.GONE);
                }
            });
        }
    }

    /**
     * Wires the list to the adapter, item actions, pull refresh, edit toggling and endless paging.
     */
    private void setupListView(LayoutInflater inflater, ViewGroup container,
                               Bundle savedInstanceState) {
        listView = (PullToRefreshListView) rootView
                .findViewById(R.id.lv_list);
        // Only pulling from the top refreshes; paging at the bottom is left to
        // endlessScrollListener.
        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        listView.setScrollingWhileRefreshingEnabled(true);
        // This listener is replaced at the end of this method by endlessScrollListener, which
        // carries its own PauseOnScrollListener.
        listView.setOnScrollListener(new PauseOnScrollListener(ImageLoader
                .getInstance(), true, true));

        adapter = new SubscribeListAdapter(getActivity(), mUid);

        adapter.setUnfollowListener(unsubscribeListener);
        adapter.setActionListener(new ActionCallback() {
            @Override
            public void onAction(final Object o, final Object o2) {
                // o must be an Integer action code, or the cast throws; o2 is the payload, a
                // SubscribeInfo for ACTION_UNSUBSCRIBE.
                final int action = (Integer) o;
                final Object data = o2;
                switch (action) {
                    case ACTION_LOAD:
                        // ACTION_LOAD either shows the empty view, when the last result said there
                        // was no more data, or reloads from page 1.
                        if (hasNoMoreData) {
                            showNoData(com.ixnofen.R.drawable.icon_no_anchors, isMySelf ? R.string.str_my_subscribe_no_data : R.string.str_its_subscribe_no_data);
                        } else {
                            shouldClearData = true;
                            pageNo = 1;
                            requestSubscribeList(mUid, pageNo++, pageSize);
                        }
                        break;
                    case ACTION_SUBSCRIBE_CHANGED:
                        subscribeCore.queryBookAnchorLivingNum(mUid);
                        break;
                    case ACTION_UNSUBSCRIBE:
                        // Opens a one-button popup and records a statistic. The button closes the
                        // popup and opens a confirmation; confirming with a network sends the
                        // unfollow and records a second statistic.
                        final SubscribeInfo subscribeInfo = ((SubscribeInfo) data);

                        List<DialogButton> list = new ArrayList<>(1);
                        list.add(new DialogButton("取消关注", new DialogButton.ClickAction() {
                            @Override
                            public void onClick() {
                                getDialogManager().dismissDialog();
                                if (dialogManager == null)
                                    dialogManager = getDialogManager();
                                dialogManager.showOkCancelDialog(
                                        getString(R.string.str_subscribe_cancel_confirm),
                                        false,
                                        new DialogLinkManager.OkCancelDialogListener() {
                                            @Override
                                            public void onOk() {
                                                if (checkNetToast()) {
                                                    unsubscribe(subscribeInfo.uid);
                                                    IStatisticCore iStatisticCore = CoreManager.getCore(IStatisticCore.class);
                                                    iStatisticCore.reportLiveAction(CoreManager.getCore(IAuthCore.class).getUserId(), "50202", "0002");
                                                }
                                            }

                                            @Override
                                            public void onCancel() {
                                            }
                                        });
                            }

                        }));
                        getDialogManager().showCommonPopupDialog(null, list, getString(com.prinoto.R.string.cancel), true, true);

                        IStatisticCore iStatisticCore = CoreManager.getCore(IStatisticCore.class);
                        iStatisticCore.reportLiveAction(CoreManager.getCore(IAuthCore.class).getUserId(), "50202", "0001");

                        break;
                }

            }
        });

        listView.setAdapter(adapter);

        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(final PullToRefreshBase<ListView> refreshView) {

                // With no network, reloadRunnable is posted at once so the refresh spinner stops.
                if (!checkNetToast()) {
                    mainHandler.post(reloadRunnable);
                } else {
                    shouldClearData = true;
                    pageNo = 1;
                    requestSubscribeList(mUid, pageNo++, pageSize);
                }

            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
                // The item comes from the parent's adapter so that the list itself resolves the
                // position; items that are not SubscribeInfo are ignored.
                Object obj = parent.getAdapter().getItem(position);
                if (obj != null && obj instanceof SubscribeInfo) {
                    SubscribeInfo subscribeInfo = (SubscribeInfo) obj;
                    // In edit mode, taps do not open the person page.
                    if (!adapter.isEditMode()) {
                        if (!isMySelf) {
                            IStatisticCore iStatisticCore = CoreManager.getCore(IStatisticCore.class);
                            iStatisticCore.reportLiveAction(CoreManager.getCore(IAuthCore.class).getUserId(), "TaInfo", "ClickAnchor");
                        }
                        NavigationUtils.toNewPersonPageSubscribed(getActivity(), subscribeInfo.uid, isMySelf);
                    }

                }
            }
        });
        // The observer keeps the buttons in step with the data: both are hidden when the list is
        // empty, and otherwise whichever one matches the current edit mode is shown.
        if (isMySelf) {
            // 从个人页进入时，根据列表数据切换编辑按钮状态
            if (getArguments().getInt(FROM) == FROM_PROFILE_PAGE) {
                adapter.registerDataSetObserver(new DataSetObserver() {
                    @Override
                    public void onChanged() {
                        super.onChanged();
                        if (adapter.getCount() == 0) {
                            deleteButton.setVisibility(View.GONE);
                            doneButton.setVisibility(View.GONE);
                        } else {
                            if (adapter.isEditMode()) {
                                deleteButton.setVisibility(View.GONE);
                                doneButton.setVisibility(View.VISIBLE);
                            } else {
                                deleteButton.setVisibility(View.VISIBLE);
                                doneButton.setVisibility(View.GONE);
                            }
                        }
                    }
                });
            }
            // A long press toggles edit mode. It returns true to consume the press, so no item
            // click follows.
            listView.getRefreshableView().setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                @Override
                public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                    adapter.setEditMode(!adapter.isEditMode());
                    notifyEditModeChanged();
                    adapter.notifyDataSetChanged();
                    return true;
                }
            });
        }
        // Bottom-of-list paging. shouldLoadData vetoes loading once hasNoMoreData is set, and ends
        // any refresh after 500 ms.
        endlessScrollListener = new EndlessListScrollListener(
                (StatusLayout) rootView.findViewById(com.ixnofen.R.id.status_layout));
        endlessScrollListener
                .setEndlessListener(new EndlessListScrollListener.EndlessListener() {
                    @Override
                    public void onLoadData() {
                        shouldClearData = false;
                        // Appends without clearing: with pageNo at 2 after the first load, this
                        // asks for page 2 and leaves pageNo at 3.
                        requestSubscribeList(mUid, pageNo++, pageSize);
                    }

                    @Override
                    public boolean shouldLoadData() {
                        if (hasNoMoreData) {
                            mainHandler.postDelayed(new Runnable() {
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
        endlessScrollListener.setScrollListener(new PauseOnScrollListener((ImageLoader
                .getInstance()), true, true, new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(final AbsListView view, final int scrollState) {
            }

            @Override
            public void onScroll(final AbsListView view, final int firstVisibleItem, final int visibleItemCount, final int totalItemCount) {

            }
        }));
        listView.setOnScrollListener(endlessScrollListener);
    }

    /**
     * Lets the host leave edit mode; unlike the in-fragment toggles, it does not call back to
     * editModeListener.
     */
    public void onCancelEdit() {
        adapter.setEditMode(false);
        adapter.notifyDataSetChanged();
    }

    private void notifyEditModeChanged() {
        if (editModeListener != null) {
            editModeListener.onEditModeChanged(adapter.isEditMode());
        }
    }

    /**
     * Sends the page request, then restarts the timeout. Removing the callback first keeps only
     * one timeout pending, measured from the latest request. The live count is refreshed as well.
     */
    private void requestSubscribeList(final long uid, int pNo, int pSize) {
        subscribeCore.requestAttentionFriendList(uid, pNo, pSize);
        mainHandler.removeCallbacks(reloadRunnable);
        mainHandler.postDelayed(reloadRunnable, TIMEOUT_MILLIS);

        subscribeCore.queryBookAnchorLivingNum(uid);
    }

    private void unsubscribe(final long uid) {
        subscribeCore.unSubscribe(uid);
    }

    /**
     * Handles only results for mUid while shouldHandleData is true. It cancels the timeout, stops
     * the indicators and merges the rows. A null list skips updateData, so hasNoMoreData and the
     * existing rows stay as they were.
     */
    @CoreEvent(clientClass = ISubscribeClient.class)
    public void onGetSubscribeList(long uid,
                                   List<SubscribeInfo> subscribeInfoList, boolean noMoreData) {
        if (uid == mUid && shouldHandleData) {
            mainHandler.removeCallbacks(reloadRunnable);
            MLogger.info(this, "[sam][subscribe][onGetSubscribeList][ui] "
                    + "uid = " + uid + ", SubscribeInfo list = "
                    + (subscribeInfoList == null ? 0 : subscribeInfoList.size()));

            hideStatus();
            listView.onRefreshComplete();
            endlessScrollListener.onLoadComplete();
            if (uid == mUid && subscribeInfoList != null) {
                updateData(subscribeInfoList, noMoreData);
            }
            // Checked after the merge: the empty view appears only when nothing is shown, so an
            // empty later page leaves the earlier rows in place.
            if (CollectionUtils.empty(subscribeInfoList) && adapter != null && adapter.getData().size() <= 0) {
                showNoData(com.ixnofen.R.drawable.icon_no_anchors, isMySelf ? R.string.str_my_subscribe_no_data : R.string.str_its_subscribe_no_data);  // 没有关注的显示（没有关注数据）
            }

        } else {
            MLogger.info(this,
                    "[sam][subscribe][onGetSubscribeList] " + "uid = "
                            + uid + ", loginUid = " + mUid
                            + ", shouldHandleData = " + shouldHandleData);
        }
    }

    /**
     * Only logs the blacklist notification.
     */
    @CoreEvent(clientClass = IImBlackListClient.class)
    public void onMoveBuddyToBackListNotify(long buddyUid, int resCode) {
        MLogger.debug(this,
                "robin onMoveBuddyToBackListNotify,buddyUid: "
                        + buddyUid + " resCode: " + resCode);
    }

    @Override
    public void showNoData(int iconRes, int textRes) {
        super.showNoData(iconRes, textRes);
    }

    @Override
    public View.OnClickListener getLoadListener() {
        return loadListener;
    }

    /**
     * On success, the row is removed by uid, with a toast only when UserCareActivity's pager last
     * position is 0. A failure always shows a toast. Both cases are ignored while stopped.
     */
    @CoreEvent(clientClass = ISubscribeClient.class)
    public void onUnSubscribeResult(long buddyUid, boolean result) {
        if (shouldHandleData) {
            if (result) {

                if (UserCareActivity.UserCarePagerAdapter.lastPosition == 0) {
                    showToast(getString(com.ixnofen.R.string.str_unsubscribe_succ));
                }

                adapter.removeByUid(buddyUid);
            } else {
                showToast(getString(com.ixnofen.R.string.str_unsubscribe_fail));
            }
        }
    }

    /**
     * Stores the total for mUid, then asks the core for the live number, which completes the
     * "(live/total)" text.
     */
    @CoreEvent(clientClass = ISubscribeClient.class)
    public void onQuerySubscribeNumResult(final long uid, final long number) {
        if (uid == mUid) {
            MLogger.debug(this, "[sam] onQuerySubscribeNumResult uid=" + uid + " count=" + number);
            subscribeCount = number;
            MLogger.debug(this, "[sam] queryBookAnchorLivingNumReq 查询正在主播的主播数");
            CoreManager.getCore(IAttentionFriendCore.class).queryBookLivingNum(uid);
        }
    }

    /**
     * Writes "(live/total)"; for example, numLiving 3 with subscribeCount 12 gives "(3/12)". It
     * returns early once the fragment is no longer attached to an activity.
     */
    @CoreEvent(clientClass = IAttentionFriendClient.class)
    public void onQueryBookAnchorLivingNumResult(final long uid, final long numLiving) {
        MLogger.debug(this, "[sam] onQueryBookAnchorLivingNumResult uid=" + uid + " count=" + numLiving);
        if (uid == mUid) {
            if (getActivity() == null) return;
            if (anchorNumberTitle != null) {
                anchorNumberTitle.setText("(" + numLiving + "/" + subscribeCount + ")");
            }
            if (anchorNumber != null) {
                anchorNumber.setText("(" + numLiving + "/" + subscribeCount + ")");
            }
        }
    }

    /**
     * Clears the rows first for page-1 loads, records hasNoMoreData, appends the new rows and
     * notifies the adapter, which also runs the button observer. The header is hidden whenever
     * rows exist.
     */
    private synchronized void updateData(
            List<SubscribeInfo> subscribeInfoList, boolean noMoreData) {
        if (shouldClearData) {
            adapter.getData().clear();
        }
        MLogger.debug(this, "[sam] updateData shouldClear=" + shouldClearData);
        hasNoMoreData = noMoreData;
        if (subscribeInfoList != null) {
            adapter.getData().addAll(subscribeInfoList);
        }
        adapter.notifyDataSetChanged();
        if (adapter.getCount() > 0) {
            headView.setVisibility(View.GONE);
        }
    }

    /**
     * Reuses one Toast, so rapid messages replace the current text instead of queueing separate
     * toasts.
     */
    private void showToast(String text) {
        if (mToast == null) {
            mToast = Toast
                    .makeText(getActivity(), text, Toast.LENGTH_SHORT);
        } else {
            mToast.setText(text);
        }
        mToast.show();
    }

    @Override
    public void onDestroyView() {
        // Drops every pending callback, including the timeout and the delayed refresh-complete, so
        // none of them runs against views that no longer exist.
        mainHandler.removeCallbacksAndMessages(null);
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        mainHandler.removeCallbacks(reloadRunnable);
        super.onDestroy();
    }

    /**
     * Implemented by a host activity, bound in onAttach and cleared in onDetach; it receives the
     * new edit state after each in-fragment toggle.
     */
    public interface EditModeListener {
        void onEditModeChanged(boolean isEditMode);
    }

}
