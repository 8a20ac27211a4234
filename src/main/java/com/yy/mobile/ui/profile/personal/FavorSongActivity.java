/*
 * Shows a user's favorite songs in a pull-to-refresh list that loads further pages while
 * scrolling. The user id comes from the launching intent. Online requests go to
 * ShenquService.fetchVideoPage with a six-second timeout, and replies arrive at
 * onQueryShenquFavorList, which cancels the timeout and hands the rows to handleSongList.
 * handleSongList also gives each received page to ShenquDetailCache, and offline requests replay
 * that cached list through the same reply method. isRefresh and pageNo, reset together before
 * every fresh load, decide whether a reply replaces or appends rows and which page is asked for
 * next.
 */
package com.yy.mobile.ui.profile.personal;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ListView;

import com.duowan.mobile.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.yy.mobile.image.ImageLoader;
import com.yy.mobile.image.PauseOnScrollListener;
import com.yy.mobile.ui.BaseActivity;
import com.yy.mobile.ui.widget.EndlessListScrollListener;
import com.yy.mobile.ui.widget.SimpleTitleBar;
import com.yy.mobile.ui.widget.StatusLayout;
import com.yy.mobile.util.log.MLogger;
import com.yy.mobile.util.valid.ValidUtils;
import com.garvato.core.CoreEvent;
import com.garvato.core.CoreManager;
import com.garvato.core.shenqu.IShenquClient;
import com.garvato.core.shenqu.ShenquDetailMarshall;
import com.garvato.core.shenqu.ShenquService;

import java.util.List;

public class FavorSongActivity extends BaseActivity {

	private PullToRefreshListView songListView;
	private EndlessListScrollListener endlessScrollListener;
	private ShenquSongAdapter songAdapter;

	/**
	 * Next page to request; handleSongList moves it forward only while more pages remain.
	 */
	private int pageNo = 1;
	private int pageSize = 20;

	private boolean isLastPage = false;
	/**
	 * True makes the next handled list replace the rows; scroll loads set it false so rows are
	 * appended.
	 */
	private boolean isRefresh = true;

	private Handler timeoutHandler;
	private Runnable timeoutRunnable;
	/**
	 * Stays 0 when there is no intent or no uid extra.
	 */
	private long uid = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_favor_song);
		Intent intent = getIntent();
		if (intent != null) {
			uid = intent.getLongExtra("uid", 0);
		}
		MLogger.info(this, "zg, get uid = " + uid);
		initTitleBar();
		initListView();
		loadFirstPage();
	}

	private void initTitleBar() {
		SimpleTitleBar titleBar = (SimpleTitleBar) findViewById(R.id.title_bar);
		titleBar.setLeftBtnWithListener(com.ixnofen.R.drawable.icon_nav_back, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		titleBar.setTitlte("收藏的神曲");
	}

	private void initListView() {
		songListView = (PullToRefreshListView) findViewById(R.id.favorSonglist);
		songListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		songListView.setScrollingWhileRefreshingEnabled(true);
		// The adapter gets the same uid that the requests use.
		songAdapter = new ShenquSongAdapter(getContext(),uid);

		songListView.setAdapter(songAdapter);

		songListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						if (!checkNetToast()){
							new Handler().postDelayed(new Runnable() {
								@Override
								public void run() {
									songListView.onRefreshComplete();
								}
							}, 500);
							checkNetToast();
						}else {
							// A pull-down restarts from page one and replaces all rows.
							isRefresh = true;
							pageNo = 1;
							requestFavorSongs(pageNo, pageSize);
						}
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {

					}
				});

		endlessScrollListener = new EndlessListScrollListener(
				(StatusLayout) findViewById(R.id.status_container));
		endlessScrollListener
				.setEndlessListener(new EndlessListScrollListener.EndlessListener() {

					@Override
					public boolean shouldLoadData() {
						// Each refusal posts onLoadComplete after 500 ms so the loading footer is
						// cleared.
						if (isLastPage) {
							new Handler().postDelayed(new Runnable() {
								@Override
								public void run() {
									endlessScrollListener.onLoadComplete();
								}
							}, 500);
							return false;
						}
						if (!isNetworkAvailable()) {
							new Handler().postDelayed(new Runnable() {
								@Override
								public void run() {
									endlessScrollListener.onLoadComplete();
								}
							}, 500);
							return false;
						}
						return true;
					}

					@Override
					public void onLoadData() {
						// pageNo is not raised here, because handleSongList already advanced it
						// when the previous page arrived.
						isRefresh = false;
						requestFavorSongs(pageNo, pageSize);
					}
				});

		// Set once endlessScrollListener exists. The image loader's listener wraps it so both
		// receive the scroll events.
		songListView.setOnScrollListener(new PauseOnScrollListener(ImageLoader
				.getInstance(), true, true, endlessScrollListener));
	}

	private void requestFavorSongs(int pageNo, int pageSize) {
		boolean hasCachedData = false;
		if (isNetworkAvailable()) {
			MLogger.debug(this, "reqQuerySongFavor mPageNo=%d,mPageSize=%d",
					pageNo, pageSize);

			ShenquService service = CoreManager.getCore(ShenquService.class);
			// When the service is absent, nothing is requested and no timeout is armed.
			if (service != null) {
				service.fetchVideoPage(uid, pageNo, pageSize);
				startTimeoutCheck();
			}
		} else {
			// Offline, both spinners are closed after 500 ms, and the cached page, if there is
			// one, is shown as a successful reply that is not the last page.
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					endlessScrollListener.onLoadComplete();
					songListView.onRefreshComplete();
				}
			}, 500);

            List<ShenquDetailMarshall> shenquDetailList = ShenquDetailCache.getInstance().getShenquDetails();
            if (shenquDetailList != null) {
                // Forcing isRefresh makes the cached rows replace the list instead of being
                // appended to it.
                isRefresh = true;
                hasCachedData = true;
                onQueryShenquFavorList(0, ShenquDetailCache.getInstance()
                        .getShenquDetails(), false);
			} else {
				showReload(com.ixnofen.R.drawable.icon_error,
						com.ixnofen.R.string.click_screen_reload);
			}

			// The status layer is hidden 500 ms later, after the cached list has been shown.
			if (hasCachedData) {
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						hideStatus();
					}
				}, 500);
			}
		}
	}

	private synchronized void handleSongList(List<ShenquDetailMarshall> tempList,
			boolean isLastPage) {
		if (isRefresh) {
			songAdapter.getData().clear();
		}

        // Every handled page is passed to ShenquDetailCache, and the offline branch of
        // requestFavorSongs reads it back.
        ShenquDetailCache.getInstance().setShenquDetails(tempList);
		this.isLastPage = isLastPage;
		// Example: page 1 arriving with isLastPage false sets pageNo to 2, so the next scroll asks
		// for page 2; on the last page pageNo stays where it is.
		pageNo = this.isLastPage ? pageNo : pageNo + 1;
		songAdapter.getData().addAll(tempList);
		songAdapter.notifyDataSetChanged();
		songListView.onRefreshComplete();
		endlessScrollListener.onLoadComplete();
	}

	/**
	 * 收藏歌曲列表
	 */
	@CoreEvent(clientClass = IShenquClient.class)
	public void onQueryShenquFavorList(int result,
			List<ShenquDetailMarshall> shenquDetailMarshalls, boolean lastPage) {
		MLogger.debug(this,
				"onQueryShenquFavorList result=%d,list=%s,isEnd=%s", result,
				shenquDetailMarshalls, lastPage);

		hideStatus();
		if (timeoutHandler != null) {
			timeoutHandler.removeCallbacks(timeoutRunnable);
			timeoutHandler = null;
			timeoutRunnable = null;
		}
		// A failed reply leaves the rows untouched and only stops the indicators before showing
		// the reload prompt.
		if (result != 0) {
			songListView.onRefreshComplete();
			endlessScrollListener.onLoadComplete();
			showReloadError();
		} else {
			handleSongList(shenquDetailMarshalls, lastPage);
			// The check uses the adapter's total rows, so an empty appended page shows no tip; the
			// tip chosen depends on whether uid is the logged-in user.
			if (ValidUtils.isEmpty(songAdapter.getData())) {
				if (uid == CoreManager.getAuthCore().getUserId()) {
					showNoData(0,
							R.string.str_shenqu__favor_empty_tip);
				} else {
					showNoData(0,
							R.string.str_shenqu__favor_ta_empty_tip);
				}
			}
		}
	}

	private void showReloadError() {
		showReload();
	}

	@Override
	public View.OnClickListener getLoadListener() {
		return new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pageNo = 1;
				isRefresh = true;
				loadFirstPage();
			}
		};
	}

	@Override
	public void onLoginSucceed(long uid) {
		super.onLoginSucceed(uid);
		pageNo = 1;
		isRefresh = true;
		loadFirstPage();
	}

	/**
	 * The timeout is always armed for six seconds, whatever the login state; it shows the reload
	 * prompt only when no rows are shown.
	 */
	private void startTimeoutCheck() {
		if (timeoutHandler == null) {
			timeoutHandler = new Handler();
			timeoutRunnable = new Runnable() {
				@Override
				public void run() {
					hideStatus();
					endlessScrollListener.onLoadComplete();
					songListView.onRefreshComplete();
					if (songAdapter.getData().isEmpty()) {
						showReloadError();
					}
				}
			};
		} else {
			timeoutHandler.removeCallbacks(timeoutRunnable);
		}
		timeoutHandler.postDelayed(timeoutRunnable, 6 * 1000);
	}

	@CoreEvent(clientClass = IShenquClient.class)
	public void onAddShenquFavor(int result, long shenquId) {
		MLogger.debug(this, "onAddShenquFavor");
		if (result == 0) {
			// A successful add or cancel reloads from page one and replaces the list.
			pageNo = 1;
			isRefresh = true;
			loadFirstPage();
		}
	}

	@CoreEvent(clientClass = IShenquClient.class)
	public void onCancelShenquFavor(int result, long shenquId) {
		MLogger.debug(this, "onCancelShenquFavor");
		if (result == 0) {
			pageNo = 1;
			isRefresh = true;
			loadFirstPage();
		}
	}

	private void loadFirstPage() {
		// Requests the current pageNo; callers that want the first page reset it to 1 beforehand,
		// and it starts at 1 for onCreate.
		showLoading();
		requestFavorSongs(pageNo, pageSize);
	}

}
