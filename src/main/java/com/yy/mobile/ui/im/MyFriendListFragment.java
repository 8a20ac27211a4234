/*
 * Shows the user's IM friends in an expandable list grouped by folder. A tap on a friend either
 * opens a one-to-one chat or, when the host MyChatActivity is in share-ticket mode, sends the
 * shared text to that friend and finishes the activity. getFriendDataList pulls friends and folder
 * names from IImFriendCore, rebuilds the folder-to-friends map, hands it to the adapter and then
 * asks for the live-link state of every shown uid; that reply is merged into the adapter's status
 * map. List and online-status events go through scheduleRefresh, which keeps only one pending
 * refresh, while add, delete and info-change events reload at once.
 */
package com.yy.mobile.ui.im;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.duowan.mobile.R;
import com.im.protocol.base.Messages;
import com.yy.hiidostatis.defs.obj.Property;
import com.yy.mobile.ui.utils.NavigationUtils;
import com.yy.mobile.ui.widget.FloatingGroupExpandableListView;
import com.yy.mobile.ui.widget.dialog.DialogHelper;
import com.yy.mobile.ui.widget.pager.PagerFragment;
import com.yy.mobile.util.EmptyUtils;
import com.yy.mobile.util.log.MLogger;
import com.garvato.core.CoreError;
import com.garvato.core.CoreEvent;
import com.garvato.core.CoreManager;
import com.garvato.core.auth.IAuthCore;
import com.garvato.core.foundation.DirectSeedingRoomStatus;
import com.garvato.core.foundation.IDirectSeedingRoomStatusClient;
import com.garvato.core.im.IImFriendClient;
import com.garvato.core.im.IImFriendCore;
import com.garvato.core.im.ImFriendInfo;
import com.garvato.core.im.ImLoginCore;
import com.garvato.core.im.Im1v1MsgCore;
import com.garvato.core.statistic.StatisticApi;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class MyFriendListFragment extends PagerFragment {
	private FloatingGroupExpandableListView expandListView;
	private String titleText;
	private RelativeLayout searchContainer;// 搜索结果的界面
	/**
	 * Created in onCreateView and registered with CoreManager there; it stays null if no view was
	 * ever made, which onDestroy checks before removing it.
	 */
	private FriendListAdapter friendAdapter = null;

	public static PagerFragment getInstance() {
		MyFriendListFragment fragment = new MyFriendListFragment();
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (friendAdapter != null) {
			CoreManager.removeClient(friendAdapter);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The passed inflater is not used; the activity's inflater builds the layout, and
		// attachToRoot is false because the fragment manager adds the returned view itself.
		View view = LayoutInflater.from(getActivity()).inflate(
				R.layout.im_friend_list, container, false);
		MLogger.debug(this,"MyFriendListFragment onCreateView");

		expandListView = (FloatingGroupExpandableListView) view
				.findViewById(R.id.im_list_expand);
		friendAdapter = new FriendListAdapter(getActivity());
		CoreManager.addClient(friendAdapter);
		expandListView.setGroupIndicator(null);
		expandListView
				.setAdapter(new FloatingGroupExpandableListView.WrapperExpandableListAdapter(friendAdapter));
		expandListView
				.setDescendantFocusability(ExpandableListView.FOCUS_AFTER_DESCENDANTS);
		expandListView
				.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

					@Override
					public boolean onGroupClick(ExpandableListView parent,
							View v, int groupPosition, long id) {
						// Returning false leaves the tap unhandled, so ExpandableListView runs its
						// default expand or collapse of the group.
						return false;
					}
				});
		expandListView
				.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

					@Override
					public boolean onChildClick(ExpandableListView arg0,
							View arg1, final int groupPosition, final int childPosition, long arg4) {
						// Share mode applies only when the host is a MyChatActivity whose
						// isShareTicket is true; in any other host the tap opens a chat.
						if (isShareTicketMode()) {
							showShareTicketDialog(new DialogHelper.ShareTicketCallback() {

								@Override
								public void onCancel() {
								}

								@Override
								public void onSend(String content1, String content2) {
									// Nothing is sent unless IM is logged in; otherwise a failure
									// toast shows and the activity stays open. The friend is
									// looked up again from the captured positions when onSend
									// runs, not at tap time.
									if (CoreManager.getCore(ImLoginCore.class).isImLoggedIn()) {
										// 第一步将文字内容已消息的形式发送
										CoreManager.getCore(Im1v1MsgCore.class).findMsgByKey(friendAdapter
												.getChildFriend(groupPosition, childPosition).id, content1);
										// The second text is optional, so one or two messages go
										// out; an empty second field sends nothing more.
										if (!EmptyUtils.empty(content2)) {
											CoreManager.getCore(Im1v1MsgCore.class).findMsgByKey(friendAdapter
													.getChildFriend(groupPosition, childPosition).id, content2);
										}

										// A statistics event is reported only on this success
										// path, after the messages were handed to the core and
										// before the success toast.
										Property property = new Property();
										property.putString("key1", "4");
										property.putString("key2", "07");
										CoreManager.getCore(StatisticApi.class).reportObjectStat(CoreManager.getAuthCore().getUserId(),
												"52101", "0002", property);

										Toast.makeText(
												getActivity(),
												getString(R.string.str_share_channel_ticket_succ),
												Toast.LENGTH_SHORT).show();
										// The result code is set before finish so the activity
										// that launched this one receives it in its result
										// callback.
										getActivity().setResult(5002);
										getActivity().finish();
									} else {
										Toast.makeText(
												getActivity(),
												getString(R.string.str_share_channel_ticket_failed),
												Toast.LENGTH_SHORT).show();
									}
								}
								
							});
						} else {
							// Outside share mode the chat entry is recorded for statistics, then
							// the personal chat opens with the tapped friend's id.
							CoreManager.getCore(StatisticApi.class).recordChannelEvent(CoreManager.getCore(IAuthCore.class).getUserId(), "InChatUI");
							NavigationUtils.toPersonalChat(getActivity(),
									friendAdapter.getChildFriend(groupPosition,
											childPosition).id);
						}
						// True marks the child click as handled.
						return true;
					}
				});

		searchContainer = (RelativeLayout) view
				.findViewById(R.id.search_text_container);

		View.OnClickListener seachClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MLogger.debug(this, "zs -- onclick");
				// Opens the search fragment with flag true; MyGroupListFragment passes false here,
				// so the flag is the only difference between the two entry points.
				SearchFragmentManager.getInstance()
						.getSearchFragment(getActivity()).setFlag(true);
			}

		};

		searchContainer.setOnClickListener(seachClickListener);
		// The first load is posted rather than run inline, so it happens after onCreateView
		// returns; a later scheduleRefresh removes this pending post and replaces it with a
		// delayed one.
		getHandler().post(refreshRunnable);
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Reloads on every resume so changes made while the fragment was hidden show up; on first
		// display this runs in addition to the posted load.
		getFriendDataList();
	}

	private boolean isShareTicketMode() {	//是否需要分享飞机票
		// False for any other host, including when getActivity() returns null.
		return getActivity() instanceof MyChatActivity ? 
				((MyChatActivity) getActivity()).isShareTicket() : false;
	}
	
	/**
	 * With any other host this does nothing and the callback is never called.
	 */
	private void showShareTicketDialog(DialogHelper.ShareTicketCallback callback) {
		if (getActivity() instanceof MyChatActivity) {
			((MyChatActivity) getActivity()).popShareFlyTicketWin(callback);
		}
	}
	
	@Override
	public View.OnClickListener getLoadListener() {
		return new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MLogger.debug(this, "ly--getLoadListener--");
				getFriendDataList();
			}
		};
	}

	/**
	 * Rebuilds the list from the core's cached data. The no-data view shows when there are no
	 * friends and at most one folder; in that branch the adapter is not updated and add() is not
	 * called, so the adapter keeps whatever it held before.
	 */
	public void getFriendDataList() {
		List<ImFriendInfo> friendList = CoreManager.getCore(IImFriendCore.class)
				.getFriendList();

		Map<Integer, String> mapfriendgroup = CoreManager.getCore(IImFriendCore.class)
				.getGroupNameMap();
		MLogger.debug(this,
				"zs --- getFriendDataList mapfriendgroup.size=%s,listfriendinfo.size=%s,",
				mapfriendgroup.size(), friendList.size());
		Map<String, List<ImFriendInfo>> datamap = new HashMap<String, List<ImFriendInfo>>();
		List<String> groupList = new ArrayList<String>();
		if ((mapfriendgroup.size() == 0 && friendList.size() == 0)
				|| (mapfriendgroup.size() == 1 && friendList.size() == 0)) {
			// 当既没有组，也没有好友的时候，显示没有数据／组的错误的提示界面
			showNoData(com.ixnofen.R.drawable.icon_neirongkong, R.string.str_no_friend);//没有好友
			groupList.add("我的好友");
		} else {
			// Friends are looked up and stored under the name mapped from folderId, so all
			// friends of one folder collect in one list.
			for (ImFriendInfo friendinfo : friendList) {
				int mfolderId = friendinfo.folderId;		//table中的信息
				// Example: folders {1:"A", 2:"B"} with f1 and f2 in folder 1 and f3 in folder 2
				// give {"A":[f1,f2], "B":[f3]}. A folderId missing from the map yields a null
				// name, and HashMap stores those friends under the null key, which no entry of
				// groupList names.
				String sname = mapfriendgroup.get(mfolderId);			//需要显示的table_title
				List<ImFriendInfo> data = datamap.get(sname);
				if (data == null) {
					data = new ArrayList<ImFriendInfo>();
				}
				data.add(friendinfo);
				// Putting back an existing list is harmless; the put matters only for a list
				// created just above.
				datamap.put(sname, data);
			}
			// Group titles come from every folder in the map's iteration order, so a folder with
			// no friends still appears as an empty group.
			for (Map.Entry<Integer, String> entry : mapfriendgroup.entrySet()) {
				groupList.add(entry.getValue());		//显示的table_title
			}

			hideStatus();
			friendAdapter.setData(datamap, groupList,isShareTicketMode());
			friendAdapter.notifyDataSetChanged();
			// Runs after setData because add() reads the uids from the adapter.
			add();
		}

	}
	
	/** 调度刷新：合并短时间内的多次刷新请求，避免频繁刷新 */ 
	private Runnable refreshRunnable = new Runnable() {
		@Override
		public void run() {
			// Both the initial post and scheduleRefresh use this same instance, which is what lets
			// removeCallbacks cancel a pending run.
			getFriendDataList();
		}
	};
	
	/**
	 * Each call cancels the pending run and restarts the 2000 ms delay, so events at 0, 500 and
	 * 1500 ms cause one refresh at 3500 ms.
	 */
	private void scheduleRefresh() {
		getHandler().removeCallbacks(refreshRunnable);
		getHandler().postDelayed(refreshRunnable, 2000);
	}

	@CoreEvent(clientClass = IImFriendClient.class)
	public void onRequestFriendList(List<ImFriendInfo> friends, CoreError error) {
		// A null list shows the no-data view without a reload. A non-empty list hides the status
		// at once, and any non-null list, empty included, schedules a refresh.
		if (friends != null) {
			if (friends.size() != 0) {
				hideStatus();
			}
			scheduleRefresh();
		} else {
			showNoData(com.ixnofen.R.drawable.icon_neirongkong, R.string.str_no_friend);
		}
	}

	@CoreEvent(clientClass = IImFriendClient.class)
	public void onRequestFriendOnlineStatus(Map<Long, ImFriendInfo.ImOnlineStatus> statusMap, CoreError error) {
		scheduleRefresh();
	}
	
	@CoreEvent(clientClass = IImFriendClient.class)
	public void onDeleteFriendNotify(long uid, CoreError error) {
		// Membership and profile changes reload immediately rather than through scheduleRefresh.
		getFriendDataList();
	}

	@CoreEvent(clientClass = IImFriendClient.class)
	public void onDeleteFriendFolderNotify(int folderId, CoreError error) {
		getFriendDataList();
	}

	@CoreEvent(clientClass = IImFriendClient.class)
	public void onFriendInfoChangedNotify(ImFriendInfo uinfo) {
		getFriendDataList();
	}

	@CoreEvent(clientClass = IImFriendClient.class)
	public void onFriendOnlineStatusChangedNotify(long uid,
			ImFriendInfo.ImOnlineStatus status) {
		// Online-status changes can arrive in bursts, so they share the debounced refresh.
		scheduleRefresh();
	}

	@CoreEvent(clientClass = IImFriendClient.class)
	public void onAddFriendNotify(long uid, int folderId, ImFriendInfo uinfo) {
		getFriendDataList();
	}

	/**
	 * Collects the id of every friend in every adapter group and requests their live-link state in
	 * one call; with no friends, no request is made.
	 */
	private void add() {
		if (expandListView != null && expandListView.getAdapter() != null) {
			List<Long> uidList = new ArrayList<Long>();
			int groupCount = friendAdapter.getGroupCount();
			for (int i = 0; i < groupCount; i++) {
				List<ImFriendInfo> childCount = friendAdapter
						.getGroupFriends(i);
				if (childCount != null && childCount.size() > 0) {
					for (ImFriendInfo friend : childCount) {
						uidList.add(friend.id);
					}
				}
			}
			if (uidList.size() > 0) {
				// 通过id 去请求直播data
				MLogger.debug(this, "[requestFriendLiveState] uidList="
						+ uidList);
				CoreManager.getCore(
						DirectSeedingRoomStatus.class).requestUserLinkState(
						uidList);
			}
		}
	}

	@CoreEvent(clientClass = IDirectSeedingRoomStatusClient.class)
	public void onImGetUserLinkStateRes(
			Map<Long, Messages.ProfileUpdate> userLinkState, String err) {
		MLogger.debug(this, "[onImGetUserLinkStateRes] userLinkState size="
				+ (userLinkState == null ? 0 : userLinkState.size()));
		// Replies that arrive while the fragment is not resumed are dropped; the next onResume
		// reload sends a fresh request through add().
		if (isResumed()) {
			// Works on a copy of the adapter's current map and sets it back, so statuses missing
			// from this reply are kept. Example: current {1:a, 2:b}, reply {2:c, 9:d} and friend
			// uids {1, 2} give {1:a, 2:c}; uid 9 is skipped because it is not a friend.
			Map<Long, Messages.ProfileUpdate> liveStateMap = (friendAdapter == null || friendAdapter
					.getChildStatusMap() == null) ? new HashMap<Long, Messages.ProfileUpdate>()
					: new HashMap<Long, Messages.ProfileUpdate>(
							friendAdapter.getChildStatusMap());
			Set<Long> friendUids = CoreManager.getCore(
					IImFriendCore.class).getFriendUidSet();
			if (userLinkState != null && userLinkState.size() > 0) {
				if (friendUids != null && friendUids.size() > 0) {
					for (long uid : userLinkState.keySet()) {
						if (friendUids.contains(uid)) {
							liveStateMap.put(uid, userLinkState.get(uid));
						}
					}
				} else {
					// With no known friend uid the reply is ignored and the adapter's map is left
					// as it was.
					return;
				}
			} else {
				// 数据置空
				liveStateMap.clear();
			}
			friendAdapter.setChildStatusMap(liveStateMap);
		}
	}
}
