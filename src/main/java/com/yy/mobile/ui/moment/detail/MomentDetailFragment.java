/*
 * Shows one moment and its share, comment and like tabs in a pull-to-refresh list. onCreate takes
 * a MomentInfo from the arguments or, given only an id, queries MomentService; onQueryMomentRsp
 * then fills momentInfo and calls initView, which needs it to be non-null. Two
 * MomentDetailTabFragment copies, one a list header and one a floating bar, copy each other's tab
 * position and broadcast it to IMomentClient. The paging cursor (lastMid, mLastTimeStamp) is reset
 * on pull-down and moved forward by onQueryMomentDetailListRsp, which takes only the response to
 * the latest request for the current tab.
 */
package com.yy.mobile.ui.moment.detail;

import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;

import com.duowan.mobile.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.yy.mobile.image.ImageLoader;
import com.yy.mobile.image.PauseOnScrollListener;
import com.yy.mobile.statistic.StatTaskScheduler;
import com.yy.mobile.ui.BaseActivity;
import com.yy.mobile.ui.BaseFragment;
import com.yy.mobile.ui.moment.detail.fragment.MomentDetailTabFragment;
import com.yy.mobile.ui.moment.detail.fragment.OnTabPositionListener;
import com.yy.mobile.ui.moment.momentList.MomentBodyFragment;
import com.yy.mobile.ui.utils.NavigationUtils;
import com.yy.mobile.ui.widget.EndlessListScrollListener;
import com.yy.mobile.ui.widget.SimpleTitleBar;
import com.yy.mobile.ui.widget.StatusLayout;
import com.yy.mobile.util.log.MLogger;
import com.yy.mobile.util.valid.ValidUtils;
import com.garvato.core.CoreEvent;
import com.garvato.core.CoreManager;
import com.garvato.core.auth.IAuthCore;
import com.garvato.core.ent.EntError;
import com.garvato.core.moment.IMomentClient;
import com.garvato.core.moment.MomentInfo;
import com.garvato.core.moment.MomentService;
import com.garvato.core.statistic.MomentDetailLoadStat;
import com.garvato.core.statistic.StatisticApi;
import com.garvato.core.utils.ClientNotifier;

import java.util.List;

/**
 * desc:moment detail list
 */
public class MomentDetailFragment extends BaseFragment {
	public static final String TAG = "MomentDetailFragment";
	public static final int TAB_POSITION_0 = 0;
	public static final int TAB_POSITION_1 = 1;
	public static final int TAB_POSITION_2 = 2;

	/**
	 * Set by each newInstance call and cleared in onDestroy, so getInstance returns null when no
	 * fragment is alive.
	 */
	private static MomentDetailFragment instance;

	private View rootView;
	private MomentInfo momentInfo;
	private SimpleTitleBar titleBar;
	private com.yy.mobile.ui.moment.detail.MomentDetailAdapter momentDetailAdapter;
	private PullToRefreshListView pullToRefreshListView;
	private EndlessListScrollListener endlessScrollListener;
	private MomentDetailTabFragment tabFragment;
	private MomentDetailTabFragment headTabFragment;
	private ImageView likeButton;
	/**
	 * Request id returned by queryMomentDetailList; list responses with any other id are ignored.
	 */
	private String momentListRequestId;
	/**
	 * Starts on tab 1 and is compared with the type of each list response.
	 */
	private int mCurrentPosition = TAB_POSITION_1;

	/**
	 * A page with fewer than 20 items marks the last page.
	 */
	private static final int pageSize = 20;
	private boolean isLastPage = false;
	private boolean isRefreshing = false;

	/**
	 * Cursor taken from the last item of the latest page; a pull-down resets it to 0 and "0" to
	 * request the first page.
	 */
	private long mLastTimeStamp = 0;
	private String lastMid = "0";
	private OnLoadTabDataListener tabDataListener;

	public static MomentDetailFragment newInstance(Bundle args) {
		instance = new MomentDetailFragment();
		instance.setArguments(args);
		return instance;
	}

	public static MomentDetailFragment newInstance(String id) {
		instance = new MomentDetailFragment();
		Bundle args = new Bundle();
		args.putString(MomentDetailActivity.MOMENT_ID_KEY, id);
		instance.setArguments(args);
		return instance;
	}

	public static MomentDetailFragment getInstance() {
		return instance;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A full MomentInfo is used directly. With only an id, nothing is shown until
		// onQueryMomentRsp arrives, because onCreateView skips initView while momentInfo is null.
		if (null != getArguments().getSerializable(MomentDetailActivity.BUNDLE_DATA_MOMENT_INFO_KEY)) {
			momentInfo = (MomentInfo) getArguments().getSerializable(MomentDetailActivity.BUNDLE_DATA_MOMENT_INFO_KEY);
		} else if (null != getArguments().getString(MomentDetailActivity.MOMENT_ID_KEY)) {
			getDialogManager().showProgressDialog(getContext(), "正在加载");
			// This timing starts only on the id path and is ended in onQueryMomentRsp.
			StatTaskScheduler.getInstance().get(MomentDetailLoadStat.class).begin();
			CoreManager.getCore(MomentService.class).queryMoment(getArguments().getString(MomentDetailActivity.MOMENT_ID_KEY));
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_moment_detail, container, false);
		initTitleView();
		if (null != momentInfo) {
			initView();
		}
		return rootView;
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		instance = null;
	}

	private void initTitleView() {
		titleBar = (SimpleTitleBar) rootView.findViewById(R.id.title_moment_detail);
		titleBar.setCenterTitleStyled("动态详情", getResources().getColor(com.ixnofen.R.color.common_color_23), 16);
		titleBar.setLeftBtnWithListener(com.ixnofen.R.drawable.icon_nav_back, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (checkActivityValid()) {
					getActivity().finish();
				}
			}
		});
	}

	/**
	 * Keeps the returned id so that onQueryMomentDetailListRsp can discard responses to older
	 * requests.
	 */
	public void requestMomentList(String momentId, String mid, long timeStamp, int pageSize, int position) {
		momentListRequestId = CoreManager.getCore(MomentService.class).queryMomentDetailList(momentId, mid, timeStamp, pageSize, position);
	}

	private void initView() {
		rootView.findViewById(R.id.iv_moment_detail_send_other_moment).setOnClickListener(onButtonClickListener);
		rootView.findViewById(R.id.tv_moment_detail_comment).setOnClickListener(onButtonClickListener);
		likeButton = (ImageView) rootView.findViewById(R.id.iv_moment_detail_like);
		if (!momentInfo.isMyLove) {
			likeButton.setImageResource(R.drawable.input_btn_like_off_selector);
		} else {
			likeButton.setImageResource(R.drawable.photo_like_press);
		}
		likeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Liking works one way only: once isMyLove is true, the button does nothing. State
				// and icon change before the server answers; onAddLikeMomentRsp re-queries on
				// success and puts them back on failure.
				if (!momentInfo.isMyLove) {
					if (!isLogined()) {
						showLoginDialog();
					} else {
						CoreManager.getCore(StatisticApi.class).reportLiveAction(CoreManager.getCore(IAuthCore.class).getUserId(),
								"50501", "0007");
						momentInfo.isMyLove = true;
						likeButton.setImageResource(R.drawable.photo_like_press);
						CoreManager.notifyClients(IMomentClient.class, "onLikeStatusChanged", momentInfo.mid, momentInfo.isMyLove);
						addLikeMoment(momentInfo.mid);
					}
				}
			}
		});

		// The header copy scrolls with the list; the second copy goes into the floating frame that
		// onScroll shows once the list has scrolled down.
		headTabFragment = MomentDetailTabFragment.newInstance(momentInfo.shareNum, momentInfo.commNum, momentInfo.loveNum);
		headTabFragment.setTabPositionChangedListener(new OnTabPositionListener() {
			@Override
			public void onTabPositionChanged(int position) {
				// Each tab listener pushes the position to the other copy so both show the same
				// tab, and clears the refreshing flag so a tab switch is not reported as a
				// pull-down.
				mCurrentPosition = position;
				if(tabFragment != null)
					tabFragment.setTabPosition(position);
				CoreManager.getCore(MomentService.class).setListRefreshing(false);
				CoreManager.getCore(ClientNotifier.class).notifyClients(IMomentClient.class, "MomentBodyListTabPosition",position, momentInfo.mid);
			}
		});
		tabFragment = MomentDetailTabFragment.newInstance(momentInfo.shareNum, momentInfo.commNum, momentInfo.loveNum);
		tabFragment.setTabPositionChangedListener(new OnTabPositionListener() {
			@Override
			public void onTabPositionChanged(int position) {
				mCurrentPosition = position;
				if(headTabFragment != null)
					headTabFragment.setTabPosition(position);
				CoreManager.getCore(MomentService.class).setListRefreshing(false);
				CoreManager.getCore(ClientNotifier.class).notifyClients(IMomentClient.class, "MomentBodyListTabPosition",position, momentInfo.mid);
			}
		});
		getChildFragmentManager().beginTransaction()
				.replace(R.id.fl_moment_detail_fragment_tab, tabFragment)
				.commitAllowingStateLoss();

		pullToRefreshListView = (PullToRefreshListView) rootView.findViewById(R.id.lv_moment_detail);
		// Only pulling from the start refreshes; onPullUpToRefresh is empty, and later pages come
		// from the scroll listener below.
		pullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		pullToRefreshListView.setScrollingWhileRefreshingEnabled(true);
		pullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				if (checkNetToast()) {
					//reset
					if (null != momentInfo) {
						// Example: after paging to lastMid "abc", a pull-down resets the cursor to
						// 0 and "0" and asks for the first page of the current tab. It also
						// re-queries the moment, and because momentInfo is non-null,
						// onQueryMomentRsp only updates the tab counts.
						isRefreshing = true;
						CoreManager.getCore(MomentService.class).setListRefreshing(isRefreshing);
						mLastTimeStamp = 0;
						lastMid = "0";
						requestMomentList(momentInfo.mid, lastMid, mLastTimeStamp, pageSize, mCurrentPosition);
						//update Data
						CoreManager.getCore(MomentService.class).queryMoment(momentInfo.mid);
					}
				}
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			}
		});
		endlessScrollListener = new EndlessListScrollListener((StatusLayout) rootView.findViewById(com.ixnofen.R.id.status_layout));
		endlessScrollListener.setScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Every time scrolling stops, the current cursor goes to tabDataListener if one is
				// set; isLastPage is not consulted here.
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
					if(tabDataListener != null) {
						tabDataListener.loadMoreMoments(momentInfo.mid, lastMid, mLastTimeStamp, pageSize, mCurrentPosition);
					}
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// The floating tab bar is visible only while the first visible position is greater
				// than 1, so it appears once the top rows have scrolled away.
				rootView.findViewById(R.id.fl_moment_detail_fragment_tab).setVisibility(
						firstVisibleItem > 1 ? View.VISIBLE : View.GONE);
			}
		});
		// The image loader wrapper passes scroll events on to endlessScrollListener, which in turn
		// calls the listener above.
		pullToRefreshListView.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(),
				false, true, endlessScrollListener));
		// The adapter's single row hosts its fragment through this child fragment manager.
		momentDetailAdapter = new com.yy.mobile.ui.moment.detail.MomentDetailAdapter(getContext(), getChildFragmentManager(), momentInfo);
		pullToRefreshListView.setAdapter(momentDetailAdapter);

		final ListView listView = pullToRefreshListView.getRefreshableView();
		View headMomentInfo = View.inflate(getContext(), R.layout.view_moment_deatil_head_moment_info, null);
		headMomentInfo.setPadding(0, 0, 0, 0);
		// Headers are added in order: moment body first, then the tab header, so the tab header is
		// the last header added.
		listView.addHeaderView(headMomentInfo);


		getChildFragmentManager().beginTransaction()
				.replace(R.id.fl_moment_detail_list_head_moment_info, MomentBodyFragment.newInstance(momentInfo))
				.commitAllowingStateLoss();

		View headTab = View.inflate(getContext(), R.layout.view_moment_deatil_tab, null);
		headTab.setPadding(0, 0, 0, 0);
		listView.addHeaderView(headTab);
		getChildFragmentManager().beginTransaction()
				.replace(R.id.fl_moment_detail_list_head_tab, headTabFragment)
				.commitAllowingStateLoss();

		// When opened from a comment, the list jumps to the last header so the tabs sit at the
		// top. The jump is repeated on layout passes while the list has focus, and the listener
		// removes itself after two such passes. Passes made while the list is unfocused do not
		// count.
		if(getActivity().getIntent().getBooleanExtra(MomentDetailActivity.IS_FROM_COMMENT_KEY, false)) {
			// 滑动到评论item
			listView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
				int remainingLayoutPasses = 2;
				@Override
				public void onGlobalLayout() {
					if(listView.isFocused()) {
						listView.setSelection(listView.getHeaderViewsCount() - 1);
						remainingLayoutPasses--;
						if (remainingLayoutPasses == 0) {
							// removeOnGlobalLayoutListener exists only from API 16 (JELLY_BEAN);
							// older releases use the older method name.
							if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
								listView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
							} else {
								listView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
							}
						}
					}
				}
			});
		}
	}

	/**
	 * Without a listener set here, stopping the scroll loads no further pages.
	 */
	public void setOnLoadTabDataListener(OnLoadTabDataListener listener) {
		this.tabDataListener = listener;
	}

	public interface OnLoadTabDataListener {
		void loadMoreMoments(String momentId, String mid, long timeStamp, int pageSize, int position);
	}

	private View.OnClickListener onButtonClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// With no network the click does nothing at all; without login, a dialog opens and the
			// click stops there.
			if (isNetworkAvailable()) {
				if (!isLogined()) {
					((BaseActivity) getActivity()).showLoginDialogWithText(getString(R.string
							.mobile_live_unlogin_notice));
					return;
				}

				switch (v.getId()) {
					case R.id.iv_moment_detail_send_other_moment:
						CoreManager.getCore(StatisticApi.class).reportLiveAction(CoreManager.getCore(IAuthCore.class).getUserId(),
								"50501", "0003");
						if(null != momentInfo) {
							// A forwarded moment whose referenced moment is marked deleted
							// (referIsDelete 1) cannot be forwarded again; a toast shows instead.
							if(momentInfo.referIsDelete == 1) {
								toast("抱歉，该条动态已被用户删除");
							}
							else {
								NavigationUtils.toForwardMoment(getContext(), momentInfo);
							}
						}
						break;

					case R.id.tv_moment_detail_comment:
						CoreManager.getCore(StatisticApi.class).reportLiveAction(CoreManager.getCore(IAuthCore.class).getUserId(),
								"50501", "0005");
						if(checkNetToast()) {
							NavigationUtils.toMomentComment(getContext(), momentInfo.mid);
						}
						break;
					default:
				}
			}
		}
	};

	/**
	 * Stops both loading indicators after a failed list request; the cursor stays as it was, so
	 * the next load retries the same page.
	 */
	@CoreEvent(clientClass = IMomentClient.class)
	public void MomentDetailListReqError(EntError error) {
		MLogger.error(this, "==MomentDetailListReqError==");
		endlessScrollListener.onLoadComplete();
		pullToRefreshListView.onRefreshComplete();
	}

	@CoreEvent(clientClass = IMomentClient.class)
	public void onQueryMomentDetailListRsp(int result, int type, List<MomentInfo> momentInfo, String requestId) {
		// Responses to older requests are dropped, and so are responses for a tab other than the
		// selected one. Their loading indicators stay on until a matching response arrives.
		if (!ValidUtils.isBlank(momentListRequestId) && momentListRequestId.equals(requestId)) {
			MLogger.debug(this, "onQueryMomentDetailListRsp result = " + result + " type = " + type + " mCurrentPosition = " + mCurrentPosition + " momentInfo = " + momentInfo);
			if (!ValidUtils.isEmpty(momentInfo)) {
				MLogger.info(this, "momentInfo.size = " + momentInfo.size());
			}
			if (mCurrentPosition == type) {
				hideStatus();
				endlessScrollListener.onLoadComplete();
				pullToRefreshListView.onRefreshComplete();
				// Example with pageSize 20: 20 items move the cursor to item 19's timestamp and
				// mid, with isLastPage false. 7 items move it to item 6 and set isLastPage true.
				// An empty list sets isLastPage and leaves the cursor alone. A nonzero result only
				// stops the indicators.
				if (result == 0) {
					if (ValidUtils.isEmpty(momentInfo)) {
						isLastPage = true;
					}
					else {
						isLastPage = false;
						mLastTimeStamp = momentInfo.get(momentInfo.size() - 1).timeStamp;
						lastMid = momentInfo.get(momentInfo.size() - 1).mid;
						if (momentInfo.size() < pageSize) {
							isLastPage = true;
						}
					}
				}
			}
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		CoreManager.getCore(MomentService.class).setListRefreshing(false);
		// Position -1 is broadcast on view teardown, together with the moment's mid, or "" when
		// there is none.
		CoreManager.getCore(ClientNotifier.class).notifyClients(IMomentClient.class, "MomentBodyListTabPosition",-1, null != momentInfo && null != momentInfo.mid ? momentInfo.mid : "");
	}

	private void addLikeMoment(String momentId) {
		// Operation code 0 adds a like; removeLikeMoment sends 1 for the same call.
		CoreManager.getCore(MomentService.class).operateLikeMoment(0, momentId);
	}

	private void removeLikeMoment(String momentId) {
		CoreManager.getCore(MomentService.class).operateLikeMoment(1, momentId);
	}

	@CoreEvent(clientClass = IMomentClient.class)
	public void onQueryMomentRsp(int result, final List<MomentInfo> momentInfo) {
		// The response is taken when no moment is loaded yet, when the list is null or empty, or
		// when its first item has the shown moment's mid. A response for a different moment is
		// ignored.
		if (null == this.momentInfo || null == momentInfo || momentInfo.size() <= 0 || this.momentInfo.mid.equals(momentInfo.get(0).mid)) {
			MLogger.debug(this, "onQueryMomentRsp result == " + result + " mMomentDetailInfo = " + this.momentInfo);
			if (!ValidUtils.isEmpty(momentInfo)) {
				MLogger.debug(this, "onQueryMomentRsp momentInfo.size() = " + momentInfo.size());
			}
			hideStatus();
			getDialogManager().dismissDialog();
			if (result == 0) {
				if (!ValidUtils.isEmpty(momentInfo) && momentInfo.size() > 0) {
					// The view changes are posted to the UI thread through the activity.
					getActivity().runOnUiThread(new Runnable() {
						@Override
						public void run() {
							// First load: the moment arrives for the first time, so initView
							// builds the whole screen, unless the moment is marked deleted
							// (isDelete 1).
							if (ValidUtils.isNull(MomentDetailFragment.this.momentInfo)) {
								MomentDetailFragment.this.momentInfo = momentInfo.get(0);
								if(!ValidUtils.isNull(MomentDetailFragment.this.momentInfo) && MomentDetailFragment.this.momentInfo.isDelete == 1) {
									toast("抱歉，该条动态已被用户删除");
									showNoData();
								}
								else {
									initView();
								}
							} else {
								// Refresh: the stored moment is replaced, and only the counts on
								// both tab copies are updated, without rebuilding the views.
								MomentDetailFragment.this.momentInfo = momentInfo.get(0);
								if(!ValidUtils.isNull(MomentDetailFragment.this.momentInfo) && MomentDetailFragment.this.momentInfo.isDelete == 1) {
									toast("抱歉，该条动态已被用户删除");
									showNoData();
								}
								else {
									headTabFragment.setTabData(momentInfo.get(0).shareNum, momentInfo.get(0).commNum, momentInfo.get(0).loveNum);
									tabFragment.setTabData(momentInfo.get(0).shareNum, momentInfo.get(0).commNum, momentInfo.get(0).loveNum);
								}
							}
						}
					});
				} else {
					toast("动态信息不存在");
					showNoData();
				}
			} else {
				toast("加载失败");
				showNoData();
			}
			// Ends the timing started in onCreate, and is reached for every accepted response,
			// success or failure.
			StatTaskScheduler.getInstance().get(MomentDetailLoadStat.class).end();
		}
	}

	@CoreEvent(clientClass = IMomentClient.class)
	public void onAddLikeMomentRsp(int result, String momentId) {
		MLogger.debug(this, "onAddLikeMomentRsp " + result);
		if (result == 0) {
			// On success the moment is queried again, so onQueryMomentRsp brings the counts on
			// both tabs up to date.
			CoreManager.getCore(MomentService.class).queryMoment(momentInfo.mid);
		} else if (null != momentInfo && null != likeButton && momentInfo.mid.equals(momentId)) {
			// On failure the liked state and icon go back so the user can like again.
			momentInfo.isMyLove = false;
			// The icon is reset through the button's post, so the change runs on the UI thread
			// whichever thread delivered the event.
			likeButton.post(new Runnable() {
				@Override
				public void run() {
					likeButton.setImageResource(R.drawable.input_btn_like_off_selector);
				}
			});
			CoreManager.notifyClients(IMomentClient.class, "onLikeStatusChanged", momentInfo.mid, momentInfo.isMyLove);
		}
	}

	@CoreEvent(clientClass = IMomentClient.class)
	public void onDeleteMoment(String momentId) {
		// The moment id is only logged; every delete event closes the screen while the activity is
		// still valid.
		MLogger.debug(this, "onDeleteMoment " + momentId);
		if (checkActivityValid()) {
			getActivity().finish();
		}
	}
}
