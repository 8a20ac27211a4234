/*
 * Lists the user's IM groups in a plain ListView. A tap opens the group chat or, when the host
 * MyChatActivity is in share-ticket mode, sends the shared text into that group and finishes the
 * activity. getGroupDataList reads the whole group list from IImGroupCore and either shows the
 * no-data view or replaces the adapter's data. It runs in onCreateView, on every resume, from the
 * retry button and from each group @CoreEvent, always at once with no debouncing, and the adapter
 * here is never registered with CoreManager.
 */
package com.yy.mobile.ui.im;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.duowan.mobile.R;
import com.yy.hiidostatis.defs.obj.Property;
import com.yy.mobile.ui.utils.NavigationUtils;
import com.yy.mobile.ui.widget.dialog.DialogHelper;
import com.yy.mobile.ui.widget.pager.PagerFragment;
import com.yy.mobile.util.EmptyUtils;
import com.yy.mobile.util.log.MLogger;
import com.garvato.core.CoreError;
import com.garvato.core.CoreEvent;
import com.garvato.core.CoreManager;
import com.garvato.core.auth.IAuthCore;
import com.garvato.core.im.IImFriendCore;
import com.garvato.core.im.IImGroupClient;
import com.garvato.core.im.IImGroupCore;
import com.garvato.core.im.ImFriendInfo;
import com.garvato.core.im.ImGroupInfo;
import com.garvato.core.im.ImGroupMsgCore;
import com.garvato.core.im.ImLoginCore;
import com.garvato.core.statistic.StatisticApi;

import java.util.List;

public class MyGroupListFragment extends PagerFragment {

	private ListView listView;
	/**
	 * Set in onCreateView; getGroupDataList dereferences it, so that method needs the view to
	 * exist first.
	 */
	private GroupListAdapter groupAdapter;
	private RelativeLayout searchContainer;

	public static PagerFragment getInstance() {
		MyGroupListFragment fragment = new MyGroupListFragment();
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = LayoutInflater.from(getActivity()).inflate(R.layout.im_group_list, container, false);
		listView = (ListView) view.findViewById(R.id.im_list);
		groupAdapter = new GroupListAdapter(getActivity());
		listView.setAdapter(groupAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					final int position, long id) {
				if (isShareTicketMode()) {
					showShareTicketDialog(new DialogHelper.ShareTicketCallback() {
						
						@Override
						public void onCancel() {
						}
						
						@Override
						public void onSend(String content1, String content2) {
							// Sending needs an IM login and the current user's own entry from the
							// friend core, whose nickName goes with each group message. If either
							// is missing, the failure toast shows and nothing is sent.
							if (CoreManager.getCore(ImLoginCore.class).isImLoggedIn()) {
								ImFriendInfo info = CoreManager.getCore(
										IImFriendCore.class).getFriendInfo(
										CoreManager.getAuthCore().getUserId());
								if (info == null) {
									Toast.makeText(
											getActivity(),
											getString(R.string.str_share_channel_ticket_failed),
											Toast.LENGTH_SHORT).show();
								} else {
									String nickName = info.nickName;
									// 第一步将内容发送
									CoreManager.getCore(ImGroupMsgCore.class).findGroupMsg(groupAdapter.getGroup(position).groupId,
											groupAdapter.getGroup(position).folderId, content1,nickName);
									// As in the friend list, the optional second text goes out as
									// a second message only when it is not empty.
									if (!EmptyUtils.empty(content2)) {
										CoreManager.getCore(ImGroupMsgCore.class).findGroupMsg(groupAdapter.getGroup(position).groupId,
												groupAdapter.getGroup(position).folderId, content2,nickName);
									}
									Property property = new Property();
									property.putString("key1", "4");
									property.putString("key2", "07");
									// Reported only on this success path, before the success
									// toast.
									CoreManager.getCore(
											StatisticApi.class)
											.reportObjectStat(CoreManager.getAuthCore()
													.getUserId(),
													"52101", "0002",
													property);
									Toast.makeText(
											getActivity(),
											getString(R.string.str_share_channel_ticket_succ),
											Toast.LENGTH_SHORT).show();
									// The result is set before finish so the launching activity
									// receives it in its result callback.
									getActivity()
											.setResult(
													5002);
									getActivity().finish();
								}
							} else {
								Toast.makeText(
										getActivity(),
										getString(R.string.str_share_channel_ticket_failed),
										Toast.LENGTH_SHORT).show();
							}
							
						}
					});
				} else {
					// Outside share mode the chat entry is recorded for statistics, then the group
					// chat opens with the tapped group's groupId and folderId.
					CoreManager.getCore(StatisticApi.class).recordChannelEvent(CoreManager.getCore(IAuthCore.class).getUserId(), "InChatUI");
					NavigationUtils.toGroupChat(getActivity(), groupAdapter.getGroup(position).groupId,groupAdapter.getGroup(position).folderId,0);
				}
			}});
		searchContainer = (RelativeLayout) view.findViewById(R.id.search_text_container);
		View.OnClickListener seachClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MLogger.debug(this, "zs -- onclick");
				// Opens the search with flag false, where MyFriendListFragment passes true.
				SearchFragmentManager.getInstance().getSearchFragment(getActivity()).setFlag(false);
			}
		};
		searchContainer.setOnClickListener(seachClickListener);
		// Loads synchronously here, unlike the friend list, which posts its first load; onResume
		// then loads again.
		getGroupDataList();
		return view;
	}
	

	@Override
	public void onResume() {
		super.onResume();
		getGroupDataList();
	}
	
	private boolean isShareTicketMode() {	//是否需要分享飞机票
		return getActivity() instanceof MyChatActivity ? 
				((MyChatActivity) getActivity()).isShareTicket() : false;
	}
	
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
				getGroupDataList();
			}
		};
	}

	/**
	 * An empty list shows the no-data view and leaves the adapter's old data in place; otherwise
	 * the status is hidden and the adapter gets the core's full list.
	 */
	public void getGroupDataList() {
		List<ImGroupInfo> groupIdlist = CoreManager.getCore(
				IImGroupCore.class).getGroupList();//获取所有的群组信息
		if (groupIdlist.size() == 0) {
			showNoData(com.ixnofen.R.drawable.icon_neirongkong, R.string.str_no_group);
		} else {
			hideStatus();
			groupAdapter.setData(groupIdlist);
			groupAdapter.notifyDataSetChanged();
		}
	}

	// 拿到群列表的处理
	@CoreEvent(clientClass = IImGroupClient.class)
	public void onRequestGroupList(List<ImGroupInfo> groups, CoreError error) {
		MLogger.debug(this,"zs onRequestGroupListerror=%s ",error);
		// The passed list only decides between the no-data view and a reload; the reload then
		// reads the core's own list, not this argument.
		if (groups != null) {
			if (groups.size() == 0) {
				showNoData(com.ixnofen.R.drawable.icon_neirongkong, R.string.str_no_group);
			} else {
				hideStatus();
				getGroupDataList();
			}
		} else {
			MLogger.debug(this,"zs onRequestGroupList is null",error);
			showNoData(com.ixnofen.R.drawable.icon_neirongkong, R.string.str_no_group);
		}
	}

	@CoreEvent(clientClass = IImGroupClient.class)
	public void onRequestDetailGroupInfo(List<ImGroupInfo> arg0, CoreError arg1) {
		// The arguments are ignored; each detail reply simply reloads the whole list from the
		// core.
		getGroupDataList();

	}
	@CoreEvent(clientClass = IImGroupClient.class)
	public void onRequestDetailFolderInfo(List<ImGroupInfo> arg0, CoreError arg1) {
		getGroupDataList();
	
	}
	@CoreEvent(clientClass = IImGroupClient.class)
	public void onQuitGroupOrFolderNotify(long arg0, long arg1, CoreError arg2) {
		// This handler and every notification handler below reload the full list, whatever group
		// or folder the arguments name.
		getGroupDataList();
	}

	@CoreEvent(clientClass = IImGroupClient.class)
	public void onAcceptInvitationNotify(long arg0, long arg1,
			long arg2, boolean arg3, CoreError arg4) {
		getGroupDataList();
	}

	@CoreEvent(clientClass = IImGroupClient.class)
	public void onKickGrpOrFldMemberNotify(long arg0, long arg1,
			String arg2, long arg3, CoreError arg4) {
		getGroupDataList();
	}

	@CoreEvent(clientClass = IImGroupClient.class)
	public void onDismissGroupOrFolderNotify(long arg0, long arg1,
			long arg2, String arg3, String arg4, CoreError arg5) {
		getGroupDataList();
	}

	@CoreEvent(clientClass = IImGroupClient.class)
	public void onGroupOrFolderBanMeNotify(long arg0, long arg1,
			long arg2) {
		getGroupDataList();
	}

	@CoreEvent(clientClass = IImGroupClient.class)
	public void onGroupOrFolderUnbanMeNotify(long arg0, long arg1,
			long arg2) {
		getGroupDataList();
	}

	@CoreEvent(clientClass = IImGroupClient.class)
	public void onJoinGroupWithVerifyNotify(long arg0, CoreError arg1) {
		getGroupDataList();
	}

	@CoreEvent(clientClass = IImGroupClient.class)
	public void onJoinGroupOrFolderNotify(long arg0, long arg1,
			CoreError arg2) {
		getGroupDataList();
	}

	@CoreEvent(clientClass = IImGroupClient.class)
	public void onAcceptJoinGroupInvitationFromChannelNotify(
			long arg0, long arg1, long arg2, CoreError arg3) {
		getGroupDataList();
	}

}
