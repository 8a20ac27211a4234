/*
 * Shows the channels a user created or helps manage, grouped under creator and admin titles. The
 * user is the uid passed to newInstance, and the list is in manager mode when that uid is the
 * logged-in user. Loading goes through IChannelOutCore, and each request arms a six-second
 * timeout. Replies come back as @CoreEvent callbacks: onQueryMyChannel, or onQueryChannelListById
 * which funnels into it, cancels the timeout, renders the list through showChannels and passes the
 * channel ids on. The isRefresh flag is shared by the pull-down, endless-scroll and offline-cache
 * paths and decides whether a reply replaces or extends the list.
 */
package com.yy.mobile.ui.profile.personal;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.yy.mobile.ui.BaseFragment;
import com.yy.mobile.ui.common.NoDataFragmentWithBtn;
import com.yy.mobile.ui.utils.NavigationUtils;
import com.yy.mobile.ui.utils.StatisticUtils;
import com.yy.mobile.ui.widget.EndlessListScrollListener;
import com.yy.mobile.ui.widget.StatusLayout;
import com.yy.mobile.util.NetworkUtils;
import com.yy.mobile.util.log.MLogger;
import com.yy.mobile.util.valid.ValidUtils;
import com.garvato.core.CoreError;
import com.garvato.core.CoreEvent;
import com.garvato.core.CoreManager;
import com.garvato.core.channel.ChannelState;
import com.garvato.core.channel.channelout.ChannelSidInfo;
import com.garvato.core.channel.channelout.IChannelOutClient;
import com.garvato.core.channel.channelout.IChannelOutCore;
import com.garvato.core.profile.MyChannelInfo;
import com.garvato.core.profile.MyChannelTitltInfo;
import com.garvato.core.user.IUserClient;
import com.garvato.core.user.UserInfo;
import com.ixnofen.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

public class MyChannelFragment extends BaseFragment {

	public static final String ARG_STATISTIC_ID = "statisticID";
	private static final String ARG_UID = "uid";
	private static final String TAG = "MyChannelFragment";

	private PullToRefreshListView channelListView;
	private EndlessListScrollListener scrollListener;
	private MyChannelAdapter channelAdapter;
	private long loginUid;
	private UserInfo userInfo;
	private boolean isMyself;
	private String statisticId;
	/**
	 * Set from the last rendered reply; once true, endless scrolling stops asking for more pages.
	 */
	private boolean noMoreData = false;
	/**
	 * True makes showChannels clear the adapter before adding (pull-down, first load, cache
	 * replay); false appends (endless scroll).
	 */
	private boolean isRefresh = true;

	private View mView;

	/**
	 * The uid decides the mode: equal to the logged-in user id it shows one's own channels,
	 * otherwise another user's.
	 */
	public static MyChannelFragment newInstance(long uid, String statisticId) {
		MyChannelFragment fragment = new MyChannelFragment();
		Bundle bundle = new Bundle();
		bundle.putLong(ARG_UID, uid);
		bundle.putString(ARG_STATISTIC_ID, statisticId);
		fragment.setArguments(bundle);

		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mView = inflater.inflate(com.duowan.mobile.R.layout.fragment_my_channel, container, false);

		//从bundle数据中获取数据
		loginUid = getArguments().getLong(ARG_UID);
		statisticId = getArguments().getString(ARG_STATISTIC_ID);

		// When viewing another user whose info is not cached, the detail request is answered later
		// through onRequestDetailUserInfo, which hands the info to the adapter.
		isMyself = loginUid == CoreManager.getAuthCore().getUserId();
		// 如果不是自己的频道，但是有值，但是获取不到信息，则发起请求
		if(!isMyself && loginUid > 0){

			userInfo = CoreManager.getUserCore().getCachedUserInfo(loginUid);
			if(userInfo == null){
				CoreManager.getUserCore().requestDetailUserInfo(loginUid, false);
			}
		}else if(isMyself){
			userInfo = CoreManager.getUserCore().getCurrentUserInfo();
		}

		initViews(mView);

		showLoadingAndRequest(mView);

		return mView;
	}

	private void initViews(View rootView){

		channelListView = (PullToRefreshListView) rootView.findViewById(com.duowan.mobile.R.id.list_my_channel);

		// Only pull-down refresh is enabled; further pages come from the endless scroll listener,
		// so onPullUpToRefresh stays empty.
		channelListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		channelListView.setScrollingWhileRefreshingEnabled(true);

		channelAdapter = new MyChannelAdapter(getActivity());
		channelAdapter.setManagerMode(isMyself);
		channelListView.setAdapter(channelAdapter);
		if(userInfo != null){
			channelAdapter.setUserInfo(userInfo);
		}


		channelListView.getRefreshableView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if(!NetworkUtils.isNetworkAvailable(getContext())){
					Toast.makeText(getContext(), R.string.str_network_not_capable, Toast.LENGTH_SHORT).show();
				}else{
					// The list position counts header views, so they are subtracted to get the
					// adapter index; title rows and missing entries are not navigable.
					int p = position - channelListView.getRefreshableView().getHeaderViewsCount();
					MyChannelInfo channelInfo = channelAdapter.getChannel(p);
					if(channelInfo instanceof MyChannelTitltInfo || channelInfo == null){
						return;
					}
					MLogger.info(TAG, "toChannel getTopSid = "+channelInfo.getTopSid()+" info.getSubSid() = "+channelInfo.getSubSid());
					NavigationUtils.toChannel(getContext(), channelInfo.getTopSid(), channelInfo.getSubSid(),statisticId);
				}
			}
		});

		channelListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				if(checkNetToast()){
					isRefresh = true;
					requestChannels();
				}else {
					// Offline, nothing is requested, so the refresh indicator is closed after 500
					// ms instead of waiting for a reply.
					getHandler().postDelayed(new Runnable() {
						@Override
						public void run() {
							channelListView.onRefreshComplete();
						}
					}, 500);

				}
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			}
		});

		scrollListener = new EndlessListScrollListener((StatusLayout) rootView.findViewById(com.duowan.mobile.R.id.status_container));
		scrollListener.setEndlessListener(new EndlessListScrollListener.EndlessListener() {
			@Override
			public void onLoadData() {
				// Appending mode, so the next reply is added below the rows already shown.
				isRefresh = false;
				requestChannels();
			}

			@Override
			public boolean shouldLoadData() {

				// Declines the load when everything is shown or the network is down, closing the
				// load indicator after 500 ms.
				if (noMoreData || !isNetworkAvailable()) {
					getHandler().postDelayed(new Runnable() {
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

		channelListView.setOnScrollListener(scrollListener);
	}

	/**
	 * Runs when no reply arrived within six seconds: it ends both indicators and, if nothing is
	 * listed, offers a reload. For one's own list it instead offers login unless the account is
	 * disconnected but still logged in.
	 */
	private Runnable loadTimeoutTask = new Runnable() {
		@Override
		public void run() {
			hideStatus();

			scrollListener.onLoadComplete();
			channelListView.onRefreshComplete();

			if (channelAdapter.getData() == null || channelAdapter.getData().isEmpty()) {
				if(!isMyself)
					showReload(mView, R.drawable.icon_error, R.string.click_screen_reload);
				else{
					if(CoreManager.getAuthCore().isDisconnectButHaveLogined()){
						showReload(mView, R.drawable.icon_error, R.string.click_screen_reload);
					}else {
						showReload(mView, R.drawable.icon_neirongkong,com.duowan.mobile.R.string.click_login);
					}
				}
			}
		}
	};

	private void scheduleLoadTimeout() {
		// Removing first keeps only one pending timeout, restarting the six seconds on every
		// request.
		getHandler().removeCallbacks(loadTimeoutTask);
		getHandler().postDelayed(loadTimeoutTask, 6 * 1000);
	}

	private void requestChannels(){
		// Also scheduled on the offline paths; scheduled first so the cache replay can cancel it
		// in onQueryMyChannel.
		scheduleLoadTimeout();
		if (!isNetworkAvailable()) {
			//自己并且确认逻辑后
			if(isMyself && MyChannelCache.getInstance().getChannels() != null){

				isRefresh = true;
				onQueryMyChannel(0, CoreManager.getAuthCore().getUserId(),
						MyChannelCache.getInstance().getChannels(), false);

			}else if(!isMyself){
				showReload(mView, R.drawable.icon_error, R.string.click_screen_reload);
			}

		}else {
			// Online, one's own list and another user's (by loginUid) use different core calls;
			// both answer through the @CoreEvent callbacks below.
			if(isMyself)
				CoreManager.getCore(IChannelOutCore.class).onChannelOutStart();
			else
				CoreManager.getCore(IChannelOutCore.class).onChannelOutTimeout(loginUid);
		}
	}

	/**
	 * 频道列表展示
	 * @param channelInfos
	 * @param noMore
	 */
	private synchronized void showChannels(List<MyChannelInfo> channelInfos, boolean noMore){

		// Mutates the list it receives: sorted by role descending, then title rows inserted, then
		// the whole list appended to the adapter.
		if (channelInfos != null) {
			if(isRefresh){
				channelAdapter.getData().clear();
			}
			this.noMoreData = noMore;
			Collections.sort(channelInfos, new Comparator() {
				@Override
				public int compare(Object o1, Object o2) {
					return compareByRole((MyChannelInfo)o1, (MyChannelInfo)o2);
				}

				/**
				 * 按照role倒序排列
				 * */
				public int compareByRole(MyChannelInfo channelInfo1, MyChannelInfo channelInfo2) {
					return channelInfo1.getRole() > channelInfo2.getRole() ? -1 :
							(channelInfo1.getRole() == channelInfo2.getRole() ? 0 : 1);
				}
			});

			// Counts role-255 entries (creators); after the descending sort, creatorCount is the
			// index where the other roles begin.
			int creatorCount = 0;
			boolean addcreator = false;
			boolean addAdmin = false;

			for (MyChannelInfo info:channelInfos){
				if(info.getRole() == 255){
					creatorCount++;
					addcreator = true;
				}else {
					addAdmin = true;
				}
			}

			// Cached before titles are inserted, so an offline replay can render one's own
			// channels.
			if(isMyself){
				MyChannelCache.getInstance().setChannels(channelInfos);
			}

			// The admin title goes in before the creator title, because inserting at 0 first would
			// shift creatorCount by one. Example: sorted roles [255, 255, 100] give creatorCount
			// 2, so the admin title goes in at index 2, then the creator title at 0, giving
			// [creator title, 255, 255, admin title, 100].
			if(addAdmin){
				MyChannelTitltInfo channelTitltInfo = new MyChannelTitltInfo();
				channelTitltInfo.setShowTitle(isMyself ? getString(com.duowan.mobile.R.string.my_channel_admin) : getString(com.duowan.mobile.R.string.he_channel_admin));
				channelInfos.add(creatorCount, channelTitltInfo);
			}
			if(addcreator){
				MyChannelTitltInfo channelTitltInfo = new MyChannelTitltInfo();
				channelTitltInfo.setShowTitle(isMyself ? getString(com.duowan.mobile.R.string.my_channel_creator) : getString(com.duowan.mobile.R.string.he_channel_creator));
				channelInfos.add(0, channelTitltInfo);
			}

			channelAdapter.getData().addAll(channelInfos);
			channelAdapter.notifyDataSetChanged();
			channelListView.onRefreshComplete();
			scrollListener.onLoadComplete();
		}
	}

	@Override
	public View.OnClickListener getLoadListener() {
		return new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showLoadingAndRequest(getView());
				// A reload while the own list is shown and nobody is logged in also asks the user
				// to log in.
				if (isMyself && !isLogined()) {
					showLoginDialog();
				}
			}
		};
	}

	private void showLoadingAndRequest(View rootView){

		// The loading view appears only online; offline, the result of requestChannels (cache
		// replay, reload or timeout) is what the user sees.
		if (isNetworkAvailable()) {
			showLoading(rootView);
		}
		//去请求数据
		requestChannels();
	}

	@Override
	public void onLoginSucceed(long uid) {
		super.onLoginSucceed(uid);
		if (loginUid != uid) {
			// Only a fragment created without a uid (0) adopts the newly logged-in user and
			// reloads. A fragment already bound to another uid keeps it.
			if (loginUid == 0) {
				loginUid = uid;
				isRefresh = true;
				userInfo = CoreManager.getUserCore().getCurrentUserInfo();
				showLoadingAndRequest(getView());
			}
		}
	}

	@CoreEvent(clientClass = IChannelOutClient.class)
	public void onQueryChannelLivingStatusRsp(int code, Map<String, Boolean> chanelLiveStatus) {
		MLogger.debug(TAG, "onQueryChannelLivingStatusRsp result=" + code + ",chanelLiveStatus=" + chanelLiveStatus);
		if (code == 0) {
			// A non-zero code leaves the adapter's live markers unchanged.
			channelAdapter.updateLiveStatus(chanelLiveStatus);
		}
	}


	@CoreEvent(clientClass = IChannelOutClient.class)
	public void onQueryMyChannel(int code, long uid, List<MyChannelInfo> channelInfos, boolean noMore){
		hideStatus();

		// A reply arrived, so the pending timeout must not later overwrite the result with a
		// reload view.
		getHandler().removeCallbacks(loadTimeoutTask);

		// The copy is what showChannels sorts and fills with title rows, so the caller's list is
		// left untouched.
		List<MyChannelInfo> channelInfoList  = new ArrayList<MyChannelInfo>();
		channelInfoList.addAll(channelInfos);
		showChannels(channelInfoList, noMore);
		// The list is rendered even on an error code, so any rows received stay visible beneath
		// the reload prompt.
		if(code != 0){
			showReload(mView, R.drawable.icon_error, R.string.click_screen_reload);
		}else if(ValidUtils.isEmpty(channelInfoList)){

			// An empty successful reply offers channel creation to a logged-in owner, login to a
			// logged-out owner, and a plain notice for another user.
			if(isMyself){
				if(isLogined()){
					showNoMobileLiveData(0, com.duowan.mobile.R.string.str_mychannel_no_channel, com.duowan.mobile.R.string.str_mychannel_create_immediately);
				}else {
					showNoData(0, com.duowan.mobile.R.string.click_login);
				}
			}else {
				showNoData(0, com.duowan.mobile.R.string.no_ta_channel);
			}
		}else{

			// channelInfoList now holds the inserted title rows, so they are skipped and only real
			// channels' top and sub ids are sent to the core.
			List<ChannelSidInfo> idList = new ArrayList<ChannelSidInfo>();
			ChannelSidInfo channelID = null;
			for(MyChannelInfo channelInfo:channelInfoList){
				if(channelInfo instanceof MyChannelTitltInfo){
					continue;
				}
				channelID = new ChannelSidInfo();
				channelID.setTopSid(channelInfo.getTopSid());
				channelID.setSubSid(channelInfo.getSubSid());
				idList.add(channelID);
			}

			MLogger.debug(TAG, "onQueryMyChannel idList.size=" + idList.size());
			CoreManager.getCore(IChannelOutCore.class).onChannelOutList(idList);
		}
	}

	@CoreEvent(clientClass = IChannelOutClient.class)
	public void onQueryChannelListById(int code, long uid, List<MyChannelInfo> channelInfos){
		// Replies for other uids are ignored; a matching one is treated as a complete list, so
		// noMore is true and endless scrolling stops.
		if(loginUid == uid){
			onQueryMyChannel(code, uid, channelInfos, true);
		}
	}

	@CoreEvent(clientClass = IUserClient.class)
	public void onRequestDetailUserInfo(long uid, UserInfo info, boolean isUpdatePassCard, CoreError ce) {
		if(loginUid == uid && info != null){
			userInfo = info;
			if(channelAdapter != null){
				channelAdapter.setUserInfo(userInfo);
			}
		}
	}


	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Prevents the pending timeout from updating views after they are destroyed.
		getHandler().removeCallbacks(loadTimeoutTask);
	}

	/**
	 * Places a no-data page with an action button into the status_layout container. It does
	 * nothing when the activity is invalid, the view is gone or the container has no id.
	 */
	public void showNoMobileLiveData(int icon, int tip,int tip2) {
		if (checkActivityValid()) {
			if (getView() == null) {
				MLogger.error(this, "kai, showNoMobileLiveData view is NULL");
				return;
			}

			View container = getView().findViewById(R.id.status_layout);
			if (container == null || container.getId() <= 0) {
				MLogger.error(this, "kai, had not set layout id ");
				return;
			}

			NoDataFragmentWithBtn fragment = NoDataFragmentWithBtn.newInstance(icon, getString(tip));
			fragment.setNoMobileLiveDataListener(getNoMobileLiveDataListener());
			fragment.setButtonAction(getString(tip2), new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (checkNetToast()) {
						//before go to show live,check wheter is login?
						if(!CoreManager.getAuthCore().isLogined()){
							NavigationUtils.toLoginWithTag(getContext(), "MAIN_ON_LOGIN_SUCCEED_FROM_MOBILE_LIVE");
						}else {
							StatisticUtils.recordStatistic("50209","0001", null);
							if(CoreManager.getChannelController().getChannelState() != ChannelState.No_Channel){
								CoreManager.getChannelController().leaveChannel();
							}
							NavigationUtils.toCameraPerviewActivity(getContext(),"live_entrance","5");
						}
					}
				}
			});
			// commitAllowingStateLoss lets this run even after the activity state was saved, at
			// the cost of the change not being restored.
			getChildFragmentManager().beginTransaction().replace(container.getId(), fragment, "STATUS_TAG").commitAllowingStateLoss();
		}
	}

}
