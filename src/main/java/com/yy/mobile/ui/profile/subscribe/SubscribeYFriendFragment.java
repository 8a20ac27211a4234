/*
 * A pager page listing the accounts followed by the user with uid mUid, fetched 20 per page. Every
 * fetch goes through loadAttentionFriends, which sends a core request and arms a 10-second timeout
 * task. onQueryAttentionFriendListInfoResult cancels that timeout, ends the refresh and load-more
 * indicators, and either replaces or appends adapter rows. pageNo holds the next page to request
 * and is post-incremented by every fetch. The initial load, pull-to-refresh and reload click reset
 * it to 1 with isRefreshing true, while endless scrolling clears isRefreshing so that results are
 * appended. On the signed-in user's own list, the "more" button leads to a confirmed unsubscribe,
 * and onUnSubscribeResult then removes the row.
 */
package com.yy.mobile.ui.profile.subscribe;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.duowan.mobile.utils.CollectionUtils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.yy.mobile.image.ImageLoader;
import com.yy.mobile.image.PauseOnScrollListener;
import com.yy.mobile.ui.profile.user.UserCareActivity;
import com.yy.mobile.ui.utils.NavigationUtils;
import com.yy.mobile.ui.widget.EndlessListScrollListener;
import com.yy.mobile.ui.widget.StatusLayout;
import com.yy.mobile.ui.widget.dialog.DialogButton;
import com.yy.mobile.ui.utils.dialog.DialogLinkManager;
import com.yy.mobile.ui.widget.pager.PagerFragment;
import com.yy.mobile.util.log.MLogger;
import com.garvato.core.CoreEvent;
import com.garvato.core.CoreManager;
import com.garvato.core.auth.IAuthCore;
import com.garvato.core.statistic.StatisticApi;
import com.garvato.core.subscribe.AttentionFriendInfo;
import com.garvato.core.subscribe.IAttentionFriendClient;
import com.garvato.core.subscribe.IAttentionFriendCore;
import com.garvato.core.subscribe.ISubscribeClient;
import com.ixnofen.R;

import java.util.ArrayList;
import java.util.List;

public class SubscribeYFriendFragment extends PagerFragment {
	public static final String EXTRA_UID = "extra_uid";
	/**
	 * After this delay without a result, indicators are stopped and a reload prompt is shown if
	 * there are no rows.
	 */
	private static final int REQUEST_TIMEOUT_MS = 10000;
	
	private View contentView;
	private PullToRefreshListView listView;
	private EndlessListScrollListener endlessScrollListener;
	private SubscribeYFriendAdapter adapter;
	private long mUid;
	private boolean isSelf = false;
	private Toast mToast = null;
	private DialogLinkManager dialogManager;
	/**
	 * The next page to request. For example, the initial load requests page 1 and leaves 2, then a
	 * scroll load requests page 2 and leaves 3.
	 */
	private int pageNo = 1;
	private int pageSize = 20;
	private boolean isLastPage = false;
	/**
	 * True for fetches that restart at page 1; the result handler then replaces rows instead of
	 * appending them.
	 */
	private boolean isRefreshing = false;
	/**
	 * Gates the success toast in onUnSubscribeResult so it only appears while this fragment is
	 * resumed.
	 */
	private boolean isResumed = true;

	/**
	 * Passes the uid through the fragment arguments, which onCreate reads, so the fragment should
	 * be created here.
	 */
	public static SubscribeYFriendFragment instance(long uid) {
		SubscribeYFriendFragment instance = new SubscribeYFriendFragment();
		Bundle args = new Bundle();
		args.putLong(EXTRA_UID, uid);
		instance.setArguments(args);
		return instance;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		mUid = getArguments().getLong(EXTRA_UID);
		super.onCreate(savedInstanceState);

	}

	@Override
	public View onCreateView(LayoutInflater inflater,
	                         ViewGroup container,
	                         Bundle savedInstanceState) {
		contentView = inflater.inflate(com.duowan.mobile.R.layout.fragment_subscribe_yfriend_layout, container, false);
		// Compares the list owner with the signed-in user each time the view is built; this
		// decides the "more" button and the empty-state text.
		isSelf = mUid == CoreManager.getAuthCore().getUserId() ? true : false;

		// Offline, a reload prompt is shown instead of fetching. The fetch is sent before
		// initListView runs, so the result handler relies on listView and adapter existing by the
		// time the result arrives.
		if (!isNetworkAvailable()) {
			showReload(contentView, R.drawable.icon_error, R.string.click_screen_reload);
		} else {
			showLoading(contentView, 0, 0);
			isRefreshing = true;
			pageNo = 1;
			loadAttentionFriends(mUid, pageNo++, pageSize);
		}

		initListView();

		return contentView;
	}

	@Override
	public void onResume() {
		super.onResume();
		isResumed = true;
	}

	@Override
	public void onPause() {
		super.onPause();
		isResumed = false;
	}

	/**
	 * Results for other uids are ignored. A matching result cancels the pending timeout before any
	 * state changes.
	 */
	@CoreEvent(coreClientClass = IAttentionFriendClient.class)
	public void onQueryAttentionFriendListInfoResult(long uid, List<AttentionFriendInfo> subscribeInfoList,
	                                                 int totalCunt, int totalPage, boolean isLastPage) {
		if(uid == mUid) {
			getHandler().removeCallbacks(requestTimeoutTask);
			hideStatus();
			this.isLastPage = isLastPage;
			listView.onRefreshComplete();
			endlessScrollListener.onLoadComplete();

			// An empty result switches to the no-data state on a refresh or when no rows are shown.
			if(CollectionUtils.empty(subscribeInfoList)) {
				if(isRefreshing || CollectionUtils.empty(adapter.getData())) {
					showNoData(R.drawable.icon_neirongkong, isSelf ? com.duowan.mobile.R.string.str_my_subscribe_general_no_data : com.duowan.mobile.R.string.str_its_subscribe_general_no_data);
				}
			} else if(uid == mUid && subscribeInfoList != null) {
				// Refreshes replace the rows. Scroll loads append them, but are skipped when
				// List.containsAll finds every incoming item already present, for example when the
				// same page is delivered twice.
				if(isRefreshing || pageNo == 1) {
					adapter.setData(subscribeInfoList);
				} else {
					if(!adapter.getData().containsAll(subscribeInfoList)) {
						adapter.addData(subscribeInfoList);
					}
				}
			}
		}
	}

	/**
	 * On success, the toast appears only while this page is resumed and the pager shows position
	 * 1. The row is removed either way. Failure always shows a toast.
	 */
	@CoreEvent(coreClientClass = ISubscribeClient.class)
	public void onUnSubscribeResult(long uid, boolean success) {
		if(success) {
			if(isResumed && UserCareActivity.UserCarePagerAdapter.lastPosition == 1) {
				showToast(getString(R.string.str_unsubscribe_succ));
			}
			adapter.removeByUid(uid);
		} else {
			showToast(getString(R.string.str_unsubscribe_fail));
		}
	}

	private void initListView() {
		listView = (PullToRefreshListView)contentView.findViewById(com.duowan.mobile.R.id.lv_list);
		// Pulling only from the start refreshes; further pages come from the endless scroll
		// listener instead.
		listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		listView.setScrollingWhileRefreshingEnabled(true);

		adapter = new SubscribeYFriendAdapter(getActivity(), mUid);
		adapter.setShowMoreButton(isSelf);
		listView.setAdapter(adapter);
		// Code 0 means the list became empty, and code 1 means the "more" button was tapped with
		// that row's item.
		adapter.setActionListener(new ActionCallback() {
			@Override
			public void onAction(Object param, Object data) {
				handleAction((Integer) param, data);
			}

			// 0: list became empty, 1: "more" button of an item clicked
			public void handleAction(Integer param, Object data) {
				switch (param) {
					case 0: {
						showNoData(R.drawable.icon_neirongkong, isSelf ? com.duowan.mobile.R.string.str_my_subscribe_general_no_data : com.duowan.mobile.R.string.str_its_subscribe_general_no_data);
						break;
					}
					case 1: {
						final AttentionFriendInfo friend = (AttentionFriendInfo)data;
						List<DialogButton> buttonList = new ArrayList<>(1);
						// The popup's single button closes the popup and opens an OK/Cancel
						// confirmation. OK unsubscribes and reports a statistic only when
						// checkNetToast passes.
						buttonList.add(new DialogButton("\u53d6\u6d88\u5173\u6ce8", new DialogButton.ClickAction() {
							@Override
							public void onClick() {
								getDialogManager().dismissDialog();
								if (dialogManager == null) {
									dialogManager = getDialogManager();
								}
								dialogManager.showOkCancelDialog("\u662f\u5426\u53d6\u6d88\u5173\u6ce8\uff1f", false, new DialogLinkManager.OkCancelDialogListener() {
									@Override
									public void onCancel() {

									}

									@Override
									public void onOk() {
										if (checkNetToast()) {
											unsubscribe(friend.uid);
											CoreManager.getCore(StatisticApi.class).reportLiveAction(CoreManager.getCore(IAuthCore.class).getUserId(), "50202", "0002");
										}
									}
								});
							}
						}));
						getDialogManager().showCommonPopupDialog(null, buttonList, getString(com.prinoto.R.string.cancel), true, true);
						CoreManager.getCore(StatisticApi.class).reportLiveAction(CoreManager.getCore(IAuthCore.class).getUserId(), "50202", "0001");
						break;
					}
				}
			}
		});

		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// Offline, the timeout task runs right away to stop the refresh indicator and show
				// a reload prompt if there are no rows.
				if (!checkNetToast()) {
					getHandler().post(requestTimeoutTask);
					return;
				}

				isRefreshing = true;
				pageNo = 1;
				loadAttentionFriends(mUid, pageNo++, pageSize);
			}
		});
		listView.getRefreshableView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (listView != null && listView.getRefreshableView() != null && adapter != null) {
					// ListView positions count header views, so they are subtracted. For example,
					// with one header, position 3 maps to adapter index 2.
					final int index = position - listView.getRefreshableView().getHeaderViewsCount();
					if (index < adapter.getCount()) {
						AttentionFriendInfo info = (AttentionFriendInfo) adapter.getItem(index);
						if (null != info) {
							NavigationUtils.toPersonPage(getActivity(), info.uid);
						}

					}
				}
			}
		});
		endlessScrollListener = new EndlessListScrollListener(
			(StatusLayout) contentView.findViewById(R.id.status_layout));
		endlessScrollListener.setEndlessListener(new EndlessListScrollListener.EndlessListener() {

			@Override
			public void onLoadData() {
				// Scroll loads append rows, and the next page number comes from pageNo.
				isRefreshing = false;
				loadAttentionFriends(mUid, pageNo++, pageSize);
			}

			@Override
			public boolean shouldLoadData() {
				// Once the last page has been reported, further loads are refused and the refresh
				// indicator is closed after 500 ms.
				boolean load = true;
				if (isLastPage) {
					getHandler().postDelayed(new Runnable(){

						@Override
						public void run() {
							listView.onRefreshComplete();
						}
					}, 500);

					load = false;
				}

				return load;
			}
		});
		// endlessScrollListener is passed in as the wrapped listener, so its load-more handling
		// still takes part in scrolling.
		listView.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), true, true, endlessScrollListener));
	}

	/**
	 * Any pending timeout is cleared before a new one is posted, so at most one is pending and it
	 * restarts with each request.
	 */
	private void loadAttentionFriends(long uid, int pageNo, int pageSize) {
		CoreManager.getCore(IAttentionFriendCore.class)
			.requestBookAnchorPage(uid, pageNo, pageSize);
		getHandler().removeCallbacks(requestTimeoutTask);
		getHandler().postDelayed(requestTimeoutTask, REQUEST_TIMEOUT_MS);
	}

	private void unsubscribe(long uid) {
		CoreManager.getCore(IAttentionFriendCore.class).unSubscribe(uid);
	}

	@Override
	public View.OnClickListener getLoadListener() {
		return loadListener;
	}

	/**
	 * Resets to page 1 the same way a pull-to-refresh does, but also shows the loading state
	 * first.
	 */
	private View.OnClickListener loadListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			hideStatus();
			showLoading(contentView, 0, 0);
			isRefreshing = true;
			pageNo = 1;
			loadAttentionFriends(mUid, pageNo++, pageSize);
		}
	};

	/**
	 * A single Toast is reused, so a new message replaces the shown text instead of queuing
	 * another toast.
	 */
	private void showToast(String msg) {
		if(mToast == null) {
			mToast = Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT);
		} else {
			mToast.setText(msg);
		}
		mToast.show();
	}

	/**
	 * Stops both indicators. The reload prompt appears only when there are no rows, so rows
	 * already shown stay in place.
	 */
	private Runnable requestTimeoutTask = new Runnable() {
		@Override
		public void run() {
			MLogger.debug(this, "[alex][subscribeyfriend]checkRequestTimeoutTask ");
			hideStatus();
			listView.onRefreshComplete();
			endlessScrollListener.onLoadComplete();

			if (CollectionUtils.empty(adapter.getData())) {
				showReload(contentView, R.drawable.icon_error, R.string.click_screen_reload);
			}
		}
	};

	private SubscribeYFriendAdapter.OnUnfollowListener unfollowListener = new SubscribeYFriendAdapter.OnUnfollowListener() {
		@Override
		public void onUnfollow(final long uid) {
			if (dialogManager == null) {
				dialogManager = getDialogManager();
			}
			dialogManager.showOkCancelDialog("\u662f\u5426\u53d6\u6d88\u5173\u6ce8", false,
				new DialogLinkManager.OkCancelDialogListener() {
					@Override
					public void onCancel() {

					}

					@Override
					public void onOk() {
						if (checkNetToast()) {
							if (checkNetToast()) {
								unsubscribe(uid);
							}
						}
					}
				});
		}
	};
}
