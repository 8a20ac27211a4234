/*
 * Shows the current user's favorite channels in a pull-to-refresh list that also loads more while
 * scrolling. A load goes through loadFavorData or loadChannels, which pass a flag to
 * IChannelOutCore and arm a six-second timeout. The rows are filled only when onQueryChannelFavor
 * arrives; it cancels the timeout, replaces or appends the rows, and sends each channel's top and
 * sub sid back to IChannelOutCore. Live-status replies then update the adapter. The isRefresh
 * flag, set before each request, decides whether the next reply clears the rows or appends to
 * them.
 */
package com.yy.mobile.ui.profile.personal;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.duowan.mobile.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.yy.mobile.ui.BaseFragment;
import com.yy.mobile.ui.widget.EndlessListScrollListener;
import com.yy.mobile.ui.widget.StatusLayout;
import com.yy.mobile.util.log.MLogger;
import com.yy.mobile.util.valid.ValidUtils;
import com.garvato.core.CoreEvent;
import com.garvato.core.CoreManager;
import com.garvato.core.channel.channelout.ChannelSidInfo;
import com.garvato.core.channel.channelout.IChannelOutClient;
import com.garvato.core.channel.channelout.IChannelOutCore;
import com.garvato.core.channel.favor.IFavorChannelClient;
import com.garvato.core.profile.MyChannelInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 收藏的频道.
 *
 */
public class FavorChannelFragment extends BaseFragment {

	private PullToRefreshListView channelListView;
	private EndlessListScrollListener endlessScrollListener;
	private FavorChannelAdapter channelAdapter;

	private View mView;
	/**
	 * Raised by one on each endless-scroll load and reset to 1 on pull-down.
	 */
	private int pageNo = 1;
	private int pageSize = 10;

	/**
	 * Set from each favor reply; while true, shouldLoadData refuses further scroll loads.
	 */
	private boolean isLastPage = false;
	/**
	 * True means the next reply replaces the rows instead of appending to them; only onLoadData
	 * sets it false.
	 */
	private boolean isRefresh = true;
	/**
	 * Created lazily by startTimeoutCheck and nulled when a favor reply arrives, so a non-null
	 * handler means a timeout may still be pending.
	 */
	private Handler timeoutHandler;
	private Runnable timeoutRunnable;
	/**
	 * User id the shown list belongs to; onLoginSucceed compares against it.
	 */
	private long loginUid;

	public FavorChannelFragment() {

	}

	/**
	 * @return 收藏频道fragment
	 */
	public static FavorChannelFragment newInstance() {
		return new FavorChannelFragment();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.fragment_favor_channel, container, false);
		initViews(mView);
		loginUid = CoreManager.getAuthCore().getUserId();
		// mView is passed explicitly because getView() still returns null while onCreateView is
		// running.
		loadFavorData(false, mView);
		return mView;
	}

	@Override
	public void onLoginSucceed(long uid) {
		super.onLoginSucceed(uid);
		// Logging in again as the same user keeps the current list; only a change of account
		// clears and reloads it.
		if (loginUid != uid) {
			loginUid = uid;
			isRefresh = true;
			reloadChannels(true);
		}
	}

	private void initViews(View view) {
		channelListView = (PullToRefreshListView) view.findViewById(R.id.favorChannellist);
		channelListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		channelListView.setScrollingWhileRefreshingEnabled(true);
		channelAdapter = new FavorChannelAdapter(view.getContext());
		channelAdapter.mode = "favor";
		channelListView.setAdapter(channelAdapter);
		channelListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Offline, the refresh spinner is closed after 500 ms so the pull gesture does not
				// stay stuck.
				if (!checkNetToast()) {
					getHandler().postDelayed(new Runnable() {
						@Override
						public void run() {
							channelListView.onRefreshComplete();
						}
					}, 500);
				} else {
					// A pull-down always restarts at page one and replaces the rows.
					isRefresh = true;
					pageNo = 1;
					loadChannels(true);
				}
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

			}
		});

		endlessScrollListener = new EndlessListScrollListener((StatusLayout) view.findViewById(R.id.status_container));
		endlessScrollListener.setEndlessListener(new EndlessListScrollListener.EndlessListener() {

			@Override
			public void onLoadData() {
				isRefresh = false;
				pageNo++;
				loadChannels(false);
			}

			@Override
			public boolean shouldLoadData() {
				// Refusing a load still posts onLoadComplete after 500 ms so the footer indicator
				// is cleared.
				if (isLastPage || !isNetworkAvailable()) {
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							endlessScrollListener.onLoadComplete();
						}
					}, 500);
					return false;
				} else {
					return true;
				}
			}
		});

		channelListView.setOnScrollListener(endlessScrollListener);
	}

	private void startTimeoutCheck() {
		// The handler and runnable are built once and reused; a later call only cancels the
		// pending run, so at most one timeout is queued.
		if (timeoutHandler == null) {
			timeoutHandler = new Handler();
			timeoutRunnable = new Runnable() {
				@Override
				public void run() {
					hideStatus();
					endlessScrollListener.onLoadComplete();
					channelListView.onRefreshComplete();
					// On timeout with no rows, a disconnected session that was logged in gets the
					// reload prompt, and any other state gets the login prompt.
					if (channelAdapter.getData().isEmpty()) {
						if(CoreManager.getAuthCore().isDisconnectButHaveLogined()){
							showReload(mView, com.ixnofen.R.drawable.icon_error,
									com.ixnofen.R.string.click_screen_reload);
						}else {
							showReload(mView, com.ixnofen.R.drawable.icon_neirongkong,
									R.string.click_login);
						}

					}
				}
			};
		} else {
			timeoutHandler.removeCallbacks(timeoutRunnable);
		}
		// When logged out no reply is awaited, so the timeout path runs at once and shows its
		// prompt without the six-second wait.
		if (isLogined()) {
			timeoutHandler.postDelayed(timeoutRunnable, 6 * 1000);
		} else {
			timeoutRunnable.run();
		}
	}

	/**
	 * 请求收藏的频道列表
	 */
	private void loadChannels(boolean isFull) {
		// Without network the full flag is forced to false before it reaches IChannelOutCore.
		if (!isNetworkAvailable()) {
			isFull = false;
		}
		CoreManager.getCore(IChannelOutCore.class).setChannelOutEnabled(isFull);
		startTimeoutCheck();
	}

	private synchronized void handleChannelList(List<MyChannelInfo> data, boolean last) {
		// Runs for every reply, failed ones included; rows are cleared only when isRefresh is set,
		// and isRefresh itself is left unchanged.
		if (isRefresh) {
			channelAdapter.getData().clear();
		}
		isLastPage = last;
		channelAdapter.getData().addAll(data);
		channelAdapter.notifyDataSetChanged();
		channelListView.onRefreshComplete();
		endlessScrollListener.onLoadComplete();
	}


	@CoreEvent(clientClass = IFavorChannelClient.class)
	public void onQueryChannelFavor(int code, List<MyChannelInfo> idInfo, boolean isLast) {
		// Cancelling and nulling the timeout here makes the next startTimeoutCheck build a fresh
		// handler.
		hideStatus();
		if (timeoutHandler != null) {
			timeoutHandler.removeCallbacks(timeoutRunnable);
			timeoutHandler = null;
			timeoutRunnable = null;
		}
		handleChannelList(idInfo, isLast);
		// A failed reply has already gone through handleChannelList above, so the reload prompt is
		// shown over whatever rows it added.
		if (code != 0) {
			showReload(mView, com.ixnofen.R.drawable.icon_error, com.ixnofen.R.string.click_screen_reload);
		} else {
			if (ValidUtils.isEmpty(idInfo)) {
				showNoData(0,
						R.string.str_shenqu__favor_empty_tip);
			} else {
				// Each favorite becomes one ChannelSidInfo holding only its top and sub sid; three
				// favorites give a list of three.
				List<ChannelSidInfo> list = new ArrayList<>();
				ChannelSidInfo idTemp;
				for (MyChannelInfo info : idInfo) {
					idTemp = new ChannelSidInfo();
					idTemp.setTopSid(info.getTopSid());
					idTemp.setSubSid(info.getSubSid());
					list.add(idTemp);
				}
				MLogger.debug(this, "onQueryChannelFavor idList.size=" + list.size());
				CoreManager.getCore(IChannelOutCore.class).onChannelOutList(list);
			}
		}
	}


	@Override
	public View.OnClickListener getLoadListener() {
		return new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A click retries only for a session that is disconnected but was logged in; any
				// other state opens the login dialog.
				if(CoreManager.getAuthCore().isDisconnectButHaveLogined()) {
					reloadChannels(true);
				}else{
					showLoginDialog();
				}
			}
		};
	}

	@CoreEvent(clientClass = IFavorChannelClient.class)
	public void onDelChannelFavor(int result, long topSid, long subSid){
		MLogger.debug(this, "onDelChannelFavor");
		// Any successful add or removal of a favorite triggers a full refresh that replaces the
		// list.
		if (result == 0) {
			reloadChannels(true);
		}
	}

	@CoreEvent(clientClass = IFavorChannelClient.class)
	public void onAddChannelFavor(int result, long topSid, long subSid){
		MLogger.debug(this, "onAddChannelFavor");
		if (result == 0) {
			reloadChannels(true);
		}
	}

	private void reloadChannels(boolean isFull) {
        isRefresh = true;
        loadFavorData(isFull, getView());
	}

    private void loadFavorData(boolean isFull, View view) {
		// The loading indicator appears only when online; the request and its timeout are started
		// either way.
		if (isNetworkAvailable()) {
			showLoading(view);
		}
		loadChannels(isFull);
    }


    @CoreEvent(clientClass = IChannelOutClient.class)
    public void onQueryChannelLivingStatusRsp(int code, Map<String, Boolean> chanelLiveStatus) {
        MLogger.debug(this, "onQueryChannelLivingStatusRsp result=" + code + ",chanelLiveStatus=" + chanelLiveStatus);
        // Non-zero codes are ignored and keep the previous live flags.
        if (code == 0) {
            channelAdapter.updateLiveStatus(chanelLiveStatus);
        }
    }
}
